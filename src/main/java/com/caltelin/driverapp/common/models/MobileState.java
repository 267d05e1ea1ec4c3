/*
 * Gson data class for the driver's state as sent to the mobile app: identity, tenant, current
 * booking, shift and vehicle, and permission flags. Gson builds the nested objects from the
 * matching JSON keys. The flat Id fields sit beside those objects as separate values, so this
 * class does not keep an id and its object in step. Apart from getTenantFlagDownConfig, the
 * getters return stored values untouched, including null for keys missing from the JSON.
 */
package com.caltelin.driverapp.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MobileState implements Serializable {

    @SerializedName("Id")
    @Expose
    private String id;
    @SerializedName("TenantId")
    @Expose
    private String tenantId;
    @SerializedName("Firstname")
    @Expose
    private String firstname;
    @SerializedName("Surname")
    @Expose
    private String surname;
    @SerializedName("Callsign")
    @Expose
    private String callsign;
    @SerializedName("Mobile")
    @Expose
    private String mobile;
    /**
     * Typed Object, so Gson stores a JSON number as Double, a string as String and null as null.
     * The setter accepts a CurrentBooking and stores it in this same field, so getCurrentBookingId
     * may return either form.
     */
    @SerializedName("CurrentBookingId")
    @Expose
    private Object currentBookingId;
    @SerializedName("CurrentBooking")
    @Expose
    private CurrentBooking currentBooking;
    @SerializedName("CurrentShiftId")
    @Expose
    private String currentShiftId;
    @SerializedName("CurrentShift")
    @Expose
    private CurrentShift currentShift;
    @SerializedName("CurrentVehicleId")
    @Expose
    private String currentVehicleId;
    @SerializedName("CurrentVehicle")
    @Expose
    private CurrentVehicle currentVehicle;
    /**
     * These Boolean flags are wrappers that stay null when their key is absent. Unboxing
     * getCanDriverCOA or getCanDriverHandback in a condition then throws NullPointerException.
     */
    @SerializedName("CanDriverCOA")
    @Expose
    private Boolean CanDriverCOA;
    /**
     * Held as the raw string from the payload; no set of allowed values is checked here.
     */
    @SerializedName("DriverStatus")
    @Expose
    private String DriverStatus;
    @SerializedName("CanDriverHandback")
    @Expose
    private Boolean CanDriverHandback;
    @SerializedName("TenantFlagDownConfig")
    @Expose
    private Boolean tenantFlagDownConfig;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getCallsign() {
        return callsign;
    }

    public void setCallsign(String callsign) {
        this.callsign = callsign;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Object getCurrentBookingId() {
        return currentBookingId;
    }

    public void setCurrentBookingId(CurrentBooking currentBookingId) {
        this.currentBookingId = currentBookingId;
    }

    public CurrentBooking getCurrentBooking() {
        return currentBooking;
    }

    public void setCurrentBooking(CurrentBooking currentBooking) {
        this.currentBooking = currentBooking;
    }

    public String getCurrentShiftId() {
        return currentShiftId;
    }

    public void setCurrentShiftId(String currentShiftId) {
        this.currentShiftId = currentShiftId;
    }

    public CurrentShift getCurrentShift() {
        return currentShift;
    }

    public void setCurrentShift(CurrentShift currentShift) {
        this.currentShift = currentShift;
    }

    public String getCurrentVehicleId() {
        return currentVehicleId;
    }

    public void setCurrentVehicleId(String currentVehicleId) {
        this.currentVehicleId = currentVehicleId;
    }

    public CurrentVehicle getCurrentVehicle() {
        return currentVehicle;
    }

    public void setCurrentVehicle(CurrentVehicle currentVehicle) {
        this.currentVehicle = currentVehicle;
    }

    public Boolean getCanDriverCOA() {
        return CanDriverCOA;
    }

    /**
     * The capitalized field name differs from the parameter only in case, so the plain assignment
     * writes the field without this.
     */
    public void setCanDriverCOA(Boolean canDriverCOA) {
        CanDriverCOA = canDriverCOA;
    }

    public Boolean getCanDriverHandback() {
        return CanDriverHandback;
    }

    public void setCanDriverHandback(Boolean canDriverHandback) {
        CanDriverHandback = canDriverHandback;
    }

    /**
     * Maps a missing or null TenantFlagDownConfig to false, so callers can unbox the result
     * directly. For example, JSON without the key yields false, while an explicit true yields
     * true.
     */
    public Boolean getTenantFlagDownConfig() {
        if (tenantFlagDownConfig != null) {
            return tenantFlagDownConfig;
        }
        return false;
    }

    public void setTenantFlagDownConfig(Boolean tenantFlagDownConfig) {
        this.tenantFlagDownConfig = tenantFlagDownConfig;
    }

    public String getDriverStatus() {
        return DriverStatus;
    }

    public void setDriverStatus(String driverStatus) {
        DriverStatus = driverStatus;
    }
}
