package com.caltelin.driverapp.profile.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one vehicle assigned to the driver, as GET driver-api/vehicles returns it. The id
 * is compared with MobileState's current vehicle id to mark the vehicle in use.
 */
public class DriverVehicle {

    @SerializedName("Id")
    @Expose
    private String id;
    @SerializedName("Registration")
    @Expose
    private String registration;
    @SerializedName("Make")
    @Expose
    private String make;
    @SerializedName("Model")
    @Expose
    private String model;
    @SerializedName("Colour")
    @Expose
    private String colour;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRegistration() {
        return registration;
    }

    public void setRegistration(String registration) {
        this.registration = registration;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getColour() {
        return colour;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    /**
     * The name a vehicle row shows: make and model, then the colour in brackets, leaving out
     * whatever is missing, e.g. "Toyota Prius (Silver)".
     */
    public String getNameForRecyclerView() {
        StringBuilder name = new StringBuilder();
        if (make != null && !make.trim().isEmpty()) {
            name.append(make.trim());
        }
        if (model != null && !model.trim().isEmpty()) {
            if (name.length() > 0) {
                name.append(" ");
            }
            name.append(model.trim());
        }
        if (colour != null && !colour.trim().isEmpty()) {
            if (name.length() > 0) {
                name.append(" (").append(colour.trim()).append(")");
            } else {
                name.append(colour.trim());
            }
        }
        return name.toString();
    }
}
