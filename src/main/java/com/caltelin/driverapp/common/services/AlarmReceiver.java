package com.caltelin.driverapp.common.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.ContextCompat;

/**
 * Target of the alarm that ApplicationService schedules every 15 minutes. On "start location
 * update" it starts ApplicationService again with "start_service", which brings tracking back if
 * the system stopped it and schedules the next alarm. The start carries no messenger, so a running
 * service keeps its own, and a new one asks the UI for one.
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = AlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent != null && "start location update".equals(intent.getAction())) {
                Log.i(TAG, "restarting location service");
                Intent serviceIntent = new Intent(context, ApplicationService.class);
                serviceIntent.setAction("start_service");
                ContextCompat.startForegroundService(context, serviceIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
