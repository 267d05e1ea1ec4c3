/*
 * Gson data class for the driver's current shift, nested in MobileState, holding the shift id,
 * start time, last known position and stats behind plain getters and setters.
 */
package com.caltelin.driverapp.common.models;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CurrentShift implements Serializable {

    @SerializedName("Id")
    @Expose
    private String id;
    /**
     * Kept as the raw JSON string; no date parsing happens here.
     */
    @SerializedName("ShiftStart")
    @Expose
    private String shiftStart;
    /**
     * Typed Object, so Gson keeps whatever JSON value arrives: a number comes back as Double, a
     * string as String, and an absent or null value as null. Callers must check the type before
     * using it as a coordinate, and the same holds for the longitude below.
     */
    @SerializedName("LastKnownLatitude")
    @Expose
    private Object lastKnownLatitude;
    @SerializedName("LastKnownLongitude")
    @Expose
    private Object lastKnownLongitude;
    @SerializedName("Stats")
    @Expose
    private Stats stats;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShiftStart() {
        return shiftStart;
    }

    public void setShiftStart(String shiftStart) {
        this.shiftStart = shiftStart;
    }

    public Object getLastKnownLatitude() {
        return lastKnownLatitude;
    }

    public void setLastKnownLatitude(Object lastKnownLatitude) {
        this.lastKnownLatitude = lastKnownLatitude;
    }

    public Object getLastKnownLongitude() {
        return lastKnownLongitude;
    }

    public void setLastKnownLongitude(Object lastKnownLongitude) {
        this.lastKnownLongitude = lastKnownLongitude;
    }

    public Stats getStats() {
        return stats;
    }

    public void setStats(Stats stats) {
        this.stats = stats;
    }

}
