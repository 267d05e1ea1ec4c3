package com.caltelin.driverapp.profile.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the error body the server sends when POST driver-api/payment-card refuses a
 * card, e.g. {"Message": "Card number is not valid"}; the message is shown to the driver.
 */
public class PaymentCardErrorResponse {

    @SerializedName(value = "Message", alternate = {"message"})
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
