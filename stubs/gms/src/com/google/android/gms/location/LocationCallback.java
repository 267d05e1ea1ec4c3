// Stand-in for the Google Play services client class com.google.android.gms.location.LocationCallback
// (play-services-location). The real client only proxies to the Google Play services app, which
// these machines lack; see README. Members are those the app calls, nothing more.
package com.google.android.gms.location;

/**
 * Receives the fixes requested with FusedLocationProviderClient.requestLocationUpdates; callers
 * override onLocationResult.
 */
public abstract class LocationCallback {

    public void onLocationResult(LocationResult locationResult) {
    }
}
