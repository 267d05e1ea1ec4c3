package com.caltelin.driverapp.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file. Obtained through ApplicationClass.getSharedPrefsInstance. A
 * missing string reads as "", a missing boolean as false and a missing number as 0.
 */
public class SharedPreferencesRepository {

    private static final String PREFERENCES_NAME = "driver_app_preferences";
    private static final String KEY_UPCOMING_BOOKING_COUNT = "upcoming_booking_count";
    private static final String KEY_JOB_POOL_BOOKING_COUNT = "job_pool_booking_count";
    private static final String KEY_OVERLAY_PERMISSION_DENIED = "overlay_permission_denied";

    private final SharedPreferences sharedPreferences;

    public SharedPreferencesRepository(Context context) {
        sharedPreferences = context.getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public String getStringValue(String key) {
        return sharedPreferences.getString(key, "");
    }

    public void setStringValue(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public void removeStringValue(String key) {
        sharedPreferences.edit().remove(key).apply();
    }

    public boolean getBooleanValue(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public void setBooleanValue(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public int getIntValue(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    public void setIntValue(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public void removeIntValue(String key) {
        sharedPreferences.edit().remove(key).apply();
    }

    /**
     * Number of new upcoming bookings shown as the badge of the Upcoming tab.
     */
    public int getUpcomingBookingCount() {
        return sharedPreferences.getInt(KEY_UPCOMING_BOOKING_COUNT, 0);
    }

    public void setUpcomingBookingCount(int count) {
        sharedPreferences.edit().putInt(KEY_UPCOMING_BOOKING_COUNT, count).apply();
    }

    /**
     * Number of new job pool bookings shown as the badge of the Job Pool tab.
     */
    public int getJobPoolBookingCount() {
        return sharedPreferences.getInt(KEY_JOB_POOL_BOOKING_COUNT, 0);
    }

    public void setJobPoolBookingCount(int count) {
        sharedPreferences.edit().putInt(KEY_JOB_POOL_BOOKING_COUNT, count).apply();
    }

    /**
     * True once the driver has declined the display-over-other-apps permission, so it is not asked
     * for again.
     */
    public boolean isOverlayPermissionDenied() {
        return sharedPreferences.getBoolean(KEY_OVERLAY_PERMISSION_DENIED, false);
    }

    public void setOverlayPermissionDenied(boolean denied) {
        sharedPreferences.edit().putBoolean(KEY_OVERLAY_PERMISSION_DENIED, denied).apply();
    }
}
