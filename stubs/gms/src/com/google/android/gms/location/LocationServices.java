// Stand-in for the Google Play services client class com.google.android.gms.location.LocationServices
// (play-services-location). The real client only proxies to the Google Play services app, which
// these machines lack; see README. Members are those the app calls, nothing more.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

/**
 * Entry points of the location services: the API a GoogleApiClient asks for, the location settings
 * check and the fused location client.
 */
public class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    /**
     * Answers SUCCESS when the providers the requests need are on (GPS for a high-accuracy request,
     * GPS or network otherwise), else RESOLUTION_REQUIRED with a resolution that opens the
     * device's location settings screen.
     */
    public static final SettingsApi SettingsApi = new SettingsApi() {
        @Override
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                           LocationSettingsRequest locationSettingsRequest) {
            Context context = client.getContext();
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean gpsOn = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkOn = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            boolean needsGps = false;
            for (LocationRequest request : locationSettingsRequest.getRequests()) {
                if (request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY) {
                    needsGps = true;
                }
            }
            boolean satisfied = needsGps ? gpsOn : (gpsOn || networkOn);
            Status status;
            if (satisfied) {
                status = new Status(CommonStatusCodes.SUCCESS);
            } else {
                Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                PendingIntent resolution = PendingIntent.getActivity(context, 0, settingsIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                status = new Status(CommonStatusCodes.RESOLUTION_REQUIRED,
                        null, resolution);
            }
            final LocationSettingsResult result = new LocationSettingsResult(status);
            return new PendingResult<LocationSettingsResult>() {
                @Override
                public void setResultCallback(@NonNull final ResultCallback<? super LocationSettingsResult> callback) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(result);
                        }
                    });
                }
            };
        }
    };

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(@NonNull Context context) {
        return new FusedLocationProviderClient(context);
    }
}
