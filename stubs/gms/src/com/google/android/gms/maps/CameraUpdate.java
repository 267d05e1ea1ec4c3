// Stand-in for the Google Play services client class com.google.android.gms.maps.CameraUpdate
// (play-services-maps). The real client only proxies to the Google Play services app, which
// these machines lack; see README. Members are those the app calls, nothing more.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move, made by CameraUpdateFactory: either to a given camera position, or to the view
 * that fits a rectangle into the map with some padding.
 */
public final class CameraUpdate {

    /** Tiles are 256 dp wide: the whole world is 256 dp wide at zoom 0. */
    private static final double WORLD_DP_AT_ZOOM_0 = 256.0;
    /** Web Mercator shows latitudes up to this limit. */
    private static final double MAX_MERCATOR_LATITUDE = 85.05112878;

    private final CameraPosition position;
    private final LatLngBounds bounds;
    private final int paddingPx;

    CameraUpdate(CameraPosition position) {
        this.position = position;
        this.bounds = null;
        this.paddingPx = 0;
    }

    CameraUpdate(LatLngBounds bounds, int paddingPx) {
        this.position = null;
        this.bounds = bounds;
        this.paddingPx = paddingPx;
    }

    /**
     * The camera after this move, for a map of the given size in pixels. A bounds move centres the
     * rectangle (in the Mercator projection) and takes the largest zoom at which it fits inside the
     * map less the padding on each side, with bearing 0; it needs a laid-out map.
     */
    CameraPosition apply(int mapWidthPx, int mapHeightPx, float density) {
        if (position != null) {
            return position;
        }
        if (mapWidthPx == 0 || mapHeightPx == 0) {
            throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occurred for the map view.");
        }
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) {
            lngSpan += 360.0;
        }
        double ySouth = mercatorY(bounds.southwest.latitude);
        double yNorth = mercatorY(bounds.northeast.latitude);
        double availableWidthDp = Math.max(1, mapWidthPx - 2 * paddingPx) / density;
        double availableHeightDp = Math.max(1, mapHeightPx - 2 * paddingPx) / density;
        double zoomForWidth = log2(availableWidthDp / (WORLD_DP_AT_ZOOM_0 * lngSpan / 360.0));
        double zoomForHeight = log2(availableHeightDp / (WORLD_DP_AT_ZOOM_0 * (yNorth - ySouth) / (2 * Math.PI)));
        double zoom = Math.min(zoomForWidth, zoomForHeight);
        double centerLatitude = Math.toDegrees(2 * Math.atan(Math.exp((ySouth + yNorth) / 2)) - Math.PI / 2);
        LatLng target = new LatLng(centerLatitude, bounds.getCenter().longitude);
        return CameraPosition.builder().target(target).zoom((float) zoom).bearing(0f).build();
    }

    private static double mercatorY(double latitude) {
        double clamped = Math.max(-MAX_MERCATOR_LATITUDE, Math.min(MAX_MERCATOR_LATITUDE, latitude));
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(clamped) / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
