/*
 * Wraps the single OpenToBid flag that Gson reads from a JSON object; it is null when the key is
 * absent.
 */
package com.caltelin.driverapp.bookings.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OpenToBid {

    @SerializedName("OpenToBid")
    @Expose
    private Boolean OpenToBid;

    public Boolean getOpenToBid() {
        return OpenToBid;
    }

    public void setOpenToBid(Boolean openToBid) {
        OpenToBid = openToBid;
    }

}
