package com.caltelin.driverapp.bookings.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the error body the server sends with a 500 when a booking status change is refused,
 * e.g. {"message": "Incorrect booking state"}.
 */
public class BookingStatusUpdateError {

    @SerializedName(value = "message", alternate = {"Message"})
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
