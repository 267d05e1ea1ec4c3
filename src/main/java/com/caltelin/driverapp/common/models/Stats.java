package com.caltelin.driverapp.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of the running totals of the current shift, shown on the status bottom sheet.
 */
public class Stats implements Serializable {

    /**
     * Money earned in this shift, in pounds.
     */
    @SerializedName("Earnings")
    @Expose
    private Double earnings;
    /**
     * Number of bookings done in this shift. Boxed, so an absent key stays null.
     */
    @SerializedName("BookingCount")
    @Expose
    private Integer bookingCount;

    public Double getEarnings() {
        return earnings;
    }

    public void setEarnings(Double earnings) {
        this.earnings = earnings;
    }

    public Integer getBookingCount() {
        return bookingCount;
    }

    public void setBookingCount(Integer bookingCount) {
        this.bookingCount = bookingCount;
    }
}
