// Stand-in for the Google Play services client class com.google.android.gms.maps.model.Marker
// (play-services-maps). The real client only proxies to the Google Play services app, which
// these machines lack; see README. Members are those the app calls, nothing more.
package com.google.android.gms.maps.model;

import java.util.Collection;

/**
 * A marker on a map, made by GoogleMap.addMarker. It keeps the position, image, anchor, rotation
 * and flatness it was given; once removed (remove() or GoogleMap.clear()) it is off the map and
 * no longer visible.
 */
public final class Marker {

    private final Collection<Marker> map;
    private LatLng position;
    private final BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private float rotation;
    private final boolean flat;
    private boolean removed;

    /** Made by the map that shows the marker; map is the map's collection of markers. */
    public Marker(Collection<Marker> map, MarkerOptions options) {
        if (options.position == null) {
            throw new IllegalArgumentException("Marker position must be set");
        }
        this.map = map;
        this.position = options.position;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.rotation = options.rotation;
        this.flat = options.flat;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        this.position = latLng;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /** A marker shows until it is removed. */
    public boolean isVisible() {
        return !removed;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            map.remove(this);
        }
    }
}
