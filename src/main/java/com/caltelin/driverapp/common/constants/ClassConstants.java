package com.caltelin.driverapp.common.constants;

/**
 * Values shared between classes that must agree on them.
 */
public class ClassConstants {

    /**
     * Request code of the alarm PendingIntent: ApplicationService schedules the location alarm with
     * it and HomeFragment cancels the same alarm with it.
     */
    public static final int ALARM_INTENT_REQUEST_CODE = 1001;
}
