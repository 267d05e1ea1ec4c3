package com.caltelin.driverapp.auth.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the OAuth password-grant reply of the Token endpoint. The whole object is written
 * back to preferences under "login_response" with Gson and read again from there, so the
 * SerializedName keys are both the server's keys and the stored ones.
 */
public class LoginResponse {

    @SerializedName("access_token")
    @Expose
    private String accessToken;
    @SerializedName("token_type")
    @Expose
    private String tokenType;
    /**
     * Lifetime of the token in seconds.
     */
    @SerializedName("expires_in")
    @Expose
    private Long expiresIn;
    @SerializedName("userName")
    @Expose
    private String userName;
    @SerializedName(".issued")
    @Expose
    private String issued;
    /**
     * Expiry as an HTTP date, e.g. "Mon, 03 Jun 2024 10:15:30 GMT"; FunctionUtils.isValidToken
     * compares it with the current time.
     */
    @SerializedName(".expires")
    @Expose
    private String expires;
    /**
     * Null for an account that is not a driver; AuthPresenter then refuses the login.
     */
    @SerializedName("DriverId")
    @Expose
    private String driverId;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("GoogleApiKey")
    @Expose
    private String googleApiKey;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public Long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(Long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIssued() {
        return issued;
    }

    public void setIssued(String issued) {
        this.issued = issued;
    }

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGoogleApiKey() {
        return googleApiKey;
    }

    public void setGoogleApiKey(String googleApiKey) {
        this.googleApiKey = googleApiKey;
    }
}
