/*
 * Collects a pickup point and a drop point, each as a latitude, a longitude and a text summary,
 * plus an AsDirected flag, all set and read through plain accessors.
 */
package com.caltelin.driverapp.bookings.models;

public class FlagDownBookingParams {
    private String PickupLatitude;
    private String PickupLongitude;

    private String PickupStopSummary;
    /**
     * This is a primitive boolean, so it can never be null. It reads as false until
     * setAsDirected(true) is called, unlike the Boolean fields of the booking models.
     */
    private boolean AsDirected;

    /**
     * The drop fields start null, and nothing here requires them to be set, so an instance can
     * carry a pickup with no drop.
     */
    private String DropLatitude;
    private String DropLongitude;
    private String DropStopSummary;

    public String getPickupLatitude() {
        return PickupLatitude;
    }

    public void setPickupLatitude(String pickupLatitude) {
        PickupLatitude = pickupLatitude;
    }

    public String getPickupLongitude() {
        return PickupLongitude;
    }

    public void setPickupLongitude(String pickupLongitude) {
        PickupLongitude = pickupLongitude;
    }

    public String getPickupStopSummary() {
        return PickupStopSummary;
    }

    public void setPickupStopSummary(String pickupStopSummary) {
        PickupStopSummary = pickupStopSummary;
    }

    public boolean isAsDirected() {
        return AsDirected;
    }

    public void setAsDirected(boolean asDirected) {
        AsDirected = asDirected;
    }

    public String getDropLatitude() {
        return DropLatitude;
    }

    public void setDropLatitude(String dropLatitude) {
        DropLatitude = dropLatitude;
    }

    public String getDropLongitude() {
        return DropLongitude;
    }

    public void setDropLongitude(String dropLongitude) {
        DropLongitude = dropLongitude;
    }

    public String getDropStopSummary() {
        return DropStopSummary;
    }

    public void setDropStopSummary(String dropStopSummary) {
        DropStopSummary = dropStopSummary;
    }
}
