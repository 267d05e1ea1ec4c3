package com.caltelin.driverapp.driverstate.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the reply to POST driver-api/shift/offline and driver-api/shift/onbreak, e.g.
 * {"Success": true}. A 200 reply still counts as a failure unless Success is true.
 */
public class DriverStateResponseAway {

    @SerializedName(value = "Success", alternate = {"success"})
    @Expose
    private Boolean success;

    /**
     * A missing flag reads as false, since the presenter unboxes it inside its callback.
     */
    public boolean getSuccess() {
        return success != null && success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }
}
