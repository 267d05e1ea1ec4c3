package com.caltelin.driverapp.profile.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the error body PUT /api/Account/ChangePassword sends with a 500, e.g.
 * {"Message": "An error has occurred.", "ExceptionMessage": "Incorrect password."}; the
 * exception message is what the driver sees.
 */
public class ChangePasswordError {

    @SerializedName("ExceptionMessage")
    @Expose
    private String exceptionMessage;

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    public void setExceptionMessage(String exceptionMessage) {
        this.exceptionMessage = exceptionMessage;
    }
}
