package com.caltelin.driverapp.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import com.caltelin.driverapp.auth.activities.LoginActivity;
import com.caltelin.driverapp.common.activities.MainActivity;
import com.caltelin.driverapp.common.activities.SplashScreenActivity;
import com.caltelin.driverapp.support.Backend;
import com.caltelin.driverapp.support.Ui;
import com.excel.cab9.driversapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Before
    public void setUp() {
        Backend.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private LoginActivity typeAndLogin(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_userName)).setText(user);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void splashOpensLoginAfterTwoSeconds() {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Ui.advance(1900);
        assertEquals(null, Ui.nextStarted());
        Ui.advance(200);
        assertEquals(LoginActivity.class.getName(), Ui.nextStarted().getComponent().getClassName());
    }

    @Test
    public void signInOpensMainActivity() {
        typeAndLogin("driver1", "Secret123");
        Intent[] next = new Intent[1];
        Ui.waitUntil("MainActivity", () -> (next[0] = Ui.nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(1, Backend.requests("POST apim.fleetapp.example/Token", "username=driver1", "-> 200").size());
    }

    @Test
    public void wrongPasswordShowsTheServersError() {
        typeAndLogin("driver1", "nope");
        Ui.waitUntil("error dialog", () -> Ui.dialogTexts().contains("The user name or password is incorrect."));
        assertTrue(Ui.dialogTexts().startsWith("Error"));
        assertEquals(null, Ui.nextStarted());
    }

    @Test
    public void loginStaysDisabledWhileAFieldIsEmpty() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_userName)).setText("driver1");
        assertFalse(login.findViewById(R.id.btnLogin).isEnabled());
        ((EditText) login.findViewById(R.id.edit_password)).setText("x");
        assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
    }
}
