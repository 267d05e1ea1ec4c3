package com.caltelin.driverapp.bookings.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of one stop of a job-pool job (an element of its "BookingStops" array): index 0 is
 * the pickup, the last one the drop.
 */
public class JobsBookingStops implements Serializable {

    @SerializedName("StopSummary")
    @Expose
    private String stopSummary;
    @SerializedName("Address1")
    @Expose
    private String address1;
    @SerializedName("Postcode")
    @Expose
    private String postcode;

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
}
