// Stand-in for the Google Play services client class com.google.android.gms.location.LocationSettingsStatusCodes
// (play-services-location). The real client only proxies to the Google Play services app, which
// these machines lack; see README. Members are those the app calls, nothing more.
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

/**
 * Status codes of a location settings check: SUCCESS and RESOLUTION_REQUIRED, as in
 * CommonStatusCodes.
 */
public final class LocationSettingsStatusCodes extends CommonStatusCodes {

    private LocationSettingsStatusCodes() {
    }
}
