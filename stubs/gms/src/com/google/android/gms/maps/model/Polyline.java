// Stand-in for the Google Play services client class com.google.android.gms.maps.model.Polyline
// (play-services-maps). The real client only proxies to the Google Play services app, which
// these machines lack; see README. Members are those the app calls, nothing more.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A line through points on a map, made by GoogleMap.addPolyline; remove() takes it off the map.
 */
public final class Polyline {

    private final Collection<Polyline> map;
    private final List<LatLng> points;
    private final float width;
    private final int color;
    private boolean removed;

    /** Made by the map that shows the polyline; map is the map's collection of polylines. */
    public Polyline(Collection<Polyline> map, PolylineOptions options) {
        this.map = map;
        this.points = new ArrayList<>(options.points);
        this.width = options.width;
        this.color = options.color;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            map.remove(this);
        }
    }
}
