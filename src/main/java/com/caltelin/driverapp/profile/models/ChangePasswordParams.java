package com.caltelin.driverapp.profile.models;

/**
 * What the change password screen hands the presenter. The presenter sends UserName,
 * CurrentPassword, NewPassword and NewPasswordRepeat as the JSON body and the access token as the
 * Authorization header.
 */
public class ChangePasswordParams {
    private String AccessToken;
    private String DriverId;
    private String UserName;
    private String CurrentPassword;
    private String NewPassword;
    private String NewPasswordRepeat;

    public String getAccessToken() {
        return AccessToken;
    }

    public void setAccessToken(String accessToken) {
        AccessToken = accessToken;
    }

    public String getDriverId() {
        return DriverId;
    }

    public void setDriverId(String driverId) {
        DriverId = driverId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getCurrentPassword() {
        return CurrentPassword;
    }

    public void setCurrentPassword(String currentPassword) {
        CurrentPassword = currentPassword;
    }

    public String getNewPassword() {
        return NewPassword;
    }

    public void setNewPassword(String newPassword) {
        NewPassword = newPassword;
    }

    public String getNewPasswordRepeat() {
        return NewPasswordRepeat;
    }

    public void setNewPasswordRepeat(String newPasswordRepeat) {
        NewPasswordRepeat = newPasswordRepeat;
    }
}
