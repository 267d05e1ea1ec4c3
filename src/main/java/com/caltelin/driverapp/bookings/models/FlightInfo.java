package com.caltelin.driverapp.bookings.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of the flight a booking meets (the "FlightInfo" object).
 */
public class FlightInfo implements Serializable {

    @SerializedName("FlightNumber")
    @Expose
    private String flightNumber;
    /**
     * Airport or city the flight arrives from.
     */
    @SerializedName("Origin")
    @Expose
    private String origin;

    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }
}
