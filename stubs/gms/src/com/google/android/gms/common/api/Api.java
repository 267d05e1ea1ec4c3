// Stand-in for the Google Play services client class com.google.android.gms.common.api.Api
// (play-services-base). The real client only proxies to the Google Play services app, which
// these machines lack; see README. Members are those the app calls, nothing more.
package com.google.android.gms.common.api;

/**
 * Names a service of the device's services host that a GoogleApiClient asks for
 * (LocationServices.API).
 */
public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
