/*
 * A plain holder that callers fill through the setters and whose getters return the values
 * unchanged. Gson takes each JSON key from the SerializedName annotation, so renaming a field
 * leaves the request alone, while editing an annotation changes what the server receives.
 */
package com.caltelin.driverapp.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body of the device-token upload: the push token of this device and what the device is.
 */
public class DeviceTokenParams {

    @SerializedName("DeviceModel")
    @Expose
    private String deviceModel;
    @SerializedName("DeviceName")
    @Expose
    private String deviceName;
    /**
     * "Android" for this app.
     */
    @SerializedName("DeviceType")
    @Expose
    private String deviceType;
    /**
     * Sent under the key FcmToken; CommonAPIInterface.updateDeviceToken posts this whole object as
     * its request body.
     */
    @SerializedName("FcmToken")
    @Expose
    private String fcmToken;

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }
}
