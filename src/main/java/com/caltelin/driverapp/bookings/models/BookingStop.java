/*
 * Holds one stop of a booking as Gson reads it from the server's JSON: a summary line, the first
 * address line, the postcode and the coordinates. Serializable lets the stop be written out along
 * with whatever booking holds it.
 */
package com.caltelin.driverapp.bookings.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of one stop of a booking (an element of the "BookingStops" array): index 0 is the
 * pickup, the last one the drop, any in between are vias.
 */
public class BookingStop implements Serializable {

    @SerializedName("StopSummary")
    @Expose
    private String stopSummary;
    @SerializedName("Address1")
    @Expose
    private String address1;
    @SerializedName("Postcode")
    @Expose
    private String postcode;
    /**
     * Latitude and longitude are boxed Doubles, so Gson leaves either one null when its key is
     * missing or null. Check both before unboxing them into a position, since unboxing a null
     * would throw.
     */
    @SerializedName("Latitude")
    @Expose
    private Double latitude;
    @SerializedName("Longitude")
    @Expose
    private Double longitude;

    public String getStopSummary() {
        return stopSummary;
    }

    public void setStopSummary(String stopSummary) {
        this.stopSummary = stopSummary;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
