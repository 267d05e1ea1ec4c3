package com.caltelin.driverapp.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of the vehicle the driver is currently using, as carried inside MobileState. Only its
 * id is kept; the app reads the vehicle through MobileState's CurrentVehicleId. Serializable
 * because MobileState is.
 */
public class CurrentVehicle implements Serializable {

    @SerializedName("Id")
    @Expose
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
