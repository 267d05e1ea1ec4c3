/*
 * Declares the login and password-reset actions a presenter must offer.
 */
package com.caltelin.driverapp.auth.contract;

public interface AuthContract {
    void loginUser(String username, String password);
    void forgotPwd(String username);
}
