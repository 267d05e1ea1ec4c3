// Stand-in for the Google Play services client class com.google.android.gms.maps.model.BitmapDescriptor
// (play-services-maps). The real client only proxies to the Google Play services app, which
// these machines lack; see README. Members are those the app calls, nothing more.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * A marker image, recording what it was made from: a resource id, a bitmap, or the default pin
 * tinted with a hue.
 */
public final class BitmapDescriptor {

    final int resourceId;
    final Bitmap bitmap;
    final Float defaultMarkerHue;

    BitmapDescriptor(int resourceId, Bitmap bitmap, Float defaultMarkerHue) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
        this.defaultMarkerHue = defaultMarkerHue;
    }
}
