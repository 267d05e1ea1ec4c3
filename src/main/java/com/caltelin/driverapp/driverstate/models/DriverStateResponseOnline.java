package com.caltelin.driverapp.driverstate.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the reply to POST driver-api/shift/online, e.g. {"Success": true}. Going online
 * is judged by HTTP 200 alone, so the flag is only kept, not checked.
 */
public class DriverStateResponseOnline {

    @SerializedName(value = "Success", alternate = {"success"})
    @Expose
    private Boolean success;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }
}
