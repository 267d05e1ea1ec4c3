// Stand-in for the Google Play services client class com.google.android.gms.location.LocationRequest
// (play-services-location). The real client only proxies to the Google Play services app, which
// these machines lack; see README. Members are those the app calls, nothing more.
package com.google.android.gms.location;

/**
 * How often and how precisely a caller wants location fixes.
 */
public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    private long intervalMillis = 60L * 60L * 1000L;

    public LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        this.intervalMillis = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public long getInterval() {
        return intervalMillis;
    }

    public int getPriority() {
        return priority;
    }
}
