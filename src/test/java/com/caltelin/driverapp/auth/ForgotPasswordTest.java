/*
 * Robolectric tests of the password reset flow against the Backend test server: the login screen's
 * link leads to ForgotPwdActivity, a username is submitted there, and the dialog that answers is
 * checked. A known user gets the success dialog, exactly one recorded ForgotPassword request, and
 * a screen that finishes once the dialog is confirmed; an unknown user sees the server's own
 * message.
 */
package com.caltelin.driverapp.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.caltelin.driverapp.auth.activities.ForgotPwdActivity;
import com.caltelin.driverapp.auth.activities.LoginActivity;
import com.caltelin.driverapp.support.Backend;
import com.caltelin.driverapp.support.Ui;
import com.excel.cab9.driversapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    @Before
    public void setUp() {
        // Clears what earlier tests left in Backend, so request counts start from zero.
        Backend.reset();
    }

    /** Login screen, "Forgot password?", the username typed and submitted. */
    private ForgotPwdActivity submit(String user) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txtForgotPwd).performClick();
        Intent next = Ui.nextStarted();
        assertEquals(ForgotPwdActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records the started intent, so the screen is built from that intent to
        // carry its extras.
        ForgotPwdActivity forgot = Robolectric.buildActivity(ForgotPwdActivity.class, next).setup().get();
        ((EditText) forgot.findViewById(R.id.edit_emailID)).setText(user);
        forgot.findViewById(R.id.btnSubmit).performClick();
        return forgot;
    }

    @Test
    public void knownUserGetsRequestSubmitted() {
        ForgotPwdActivity forgot = submit("driver1");
        // The answer is not in place when the click returns, so the dialog is waited for.
        Ui.waitUntil("success dialog", () -> Ui.dialogTexts().startsWith("Request Submitted"));
        assertTrue(Ui.dialogTexts().contains(forgot.getString(R.string.forgot_pwd_success)));
        assertEquals(1, Backend.requests("POST apim.fleetapp.example/api/CustomerApp/ForgotPassword?username=driver1", "-> 200").size());
        Ui.confirmDialog();
        // Runs any work the confirm left due before isFinishing is read.
        Ui.advance(0);
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void unknownUserGetsTheServersMessage() {
        submit("nobody");
        Ui.waitUntil("error dialog", () -> Ui.dialogTexts().startsWith("No driver is registered with the user name 'nobody'."));
    }
}
