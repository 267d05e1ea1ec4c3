// Stand-in for the Google Play services client class com.google.android.gms.location.LocationResult
// (play-services-location). The real client only proxies to the Google Play services app, which
// these machines lack; see README. Members are those the app calls, nothing more.
package com.google.android.gms.location;

import android.location.Location;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The fixes delivered to a LocationCallback in one go, oldest first.
 */
public final class LocationResult {

    private final List<Location> locations;

    LocationResult(List<Location> locations) {
        this.locations = new ArrayList<>(locations);
    }

    /** The newest fix of this result. */
    @Nullable
    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }
}
