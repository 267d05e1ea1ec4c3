package com.caltelin.driverapp.bookings.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of the completed flag-down booking the server returns from complete-booking; it
 * travels in intent extras, hence Serializable.
 */
public class FlagDownBookingComplete implements Serializable {

    @SerializedName("Id")
    @Expose
    private String id;
    /**
     * Fare the server worked out for the ride.
     */
    @SerializedName("ActualCost")
    @Expose
    private Double actualCost;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Double getActualCost() {
        return actualCost;
    }

    public void setActualCost(Double actualCost) {
        this.actualCost = actualCost;
    }
}
