package com.caltelin.driverapp.common.utils;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Slides a map marker from where it is to a new position instead of jumping there.
 */
public class MarkerAnimation {

    private static final long DURATION_MS = 1000;

    /**
     * Animates the marker's position from its current one to finalPosition over one second, on
     * the calling (main) thread, each frame placed by the given interpolator.
     */
    public static void animateMarkerToCurrentLocation(final Marker marker, final LatLng finalPosition, final LatLngInterpolator latLngInterpolator) {
        final LatLng startPosition = marker.getPosition();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(DURATION_MS);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                marker.setPosition(latLngInterpolator.interpolate(fraction, startPosition, finalPosition));
            }
        });
        valueAnimator.start();
    }
}
