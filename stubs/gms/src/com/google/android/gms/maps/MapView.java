// Stand-in for the Google Play services client class com.google.android.gms.maps.MapView
// (play-services-maps). The real client only proxies to the Google Play services app, which
// these machines lack; see README. Members are those the app calls, nothing more.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A view holding one GoogleMap. The owner forwards its lifecycle; getMapAsync hands the map to
 * the callback on the main looper unless the view has been destroyed by then.
 */
public class MapView extends FrameLayout {

    private static final int INITIALIZED = 0;
    private static final int CREATED = 1;
    private static final int RESUMED = 2;
    private static final int DESTROYED = 3;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final GoogleMap map = new GoogleMap(this);
    private int state = INITIALIZED;
    private boolean ambient;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        state = CREATED;
    }

    public void onResume() {
        state = RESUMED;
    }

    public void onPause() {
        state = CREATED;
    }

    /** Ambient (always-on, low power) display mode of wearables. */
    public void onEnterAmbient(Bundle ambientDetails) {
        ambient = true;
    }

    /** The map holds no tiles or caches, so there is nothing to free. */
    public void onLowMemory() {
    }

    public void onDestroy() {
        state = DESTROYED;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (state != DESTROYED) {
                    callback.onMapReady(map);
                }
            }
        });
    }
}
