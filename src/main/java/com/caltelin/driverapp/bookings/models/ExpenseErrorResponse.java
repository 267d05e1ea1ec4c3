package com.caltelin.driverapp.bookings.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the error body the server sends with a 500 when an expense or an offer
 * acceptance is refused, e.g. {"message": "..."}.
 */
public class ExpenseErrorResponse {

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
