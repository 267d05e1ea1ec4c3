/*
 * Lists the profile actions a presenter offers to a screen; every method returns nothing, so
 * results come back through callbacks, and all but the password change take the access token
 * directly.
 */
package com.caltelin.driverapp.profile.contract;

import com.caltelin.driverapp.profile.models.ChangePasswordParams;
import com.caltelin.driverapp.profile.models.PaymentCardParams;

public interface ProfileAPIContract {

    void getDriverProfile(String accessToken);
    void getPaymentCards(String accessToken);
    void addNewPaymentCard(String accessToken, PaymentCardParams paymentCardParams);
    void makeCardAsDefault(String accessToken, String cardId);
    void deletePaymentCard(String accessToken, String cardId);
    void getDriverVehicles(String accessToken);
    void updateDriverVehicle(String accessToken, String vehicleID);
    /**
     * source names which field is being changed; the account screen passes "email".
     */
    void updateMobileAndEmail(String accessToken, String MobileNumber, String Email, String source);
    void changePassword(ChangePasswordParams changePasswordParams);
}
