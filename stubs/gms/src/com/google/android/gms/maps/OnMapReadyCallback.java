// Stand-in for the Google Play services client class com.google.android.gms.maps.OnMapReadyCallback
// (play-services-maps). The real client only proxies to the Google Play services app, which
// these machines lack; see README. Members are those the app calls, nothing more.
package com.google.android.gms.maps;

/**
 * Gets the GoogleMap of a MapView once it is ready (MapView.getMapAsync).
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
