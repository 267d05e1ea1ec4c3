/*
 * Robolectric tests of the path from launch to MainActivity: the splash screen's delay, the login
 * button's enabling, a sign in that succeeds or fails against Backend, and what a remembered login
 * does on the next launch. Each test drives the screens through their views, reads the activity
 * the app starts from Ui.nextStarted, and counts the Token requests Backend saw. Backend is reset
 * and fine location is granted before each test, so counts start at zero and location is already
 * allowed.
 */
package com.caltelin.driverapp.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;


import com.caltelin.driverapp.auth.activities.LoginActivity;
import com.caltelin.driverapp.common.activities.MainActivity;
import com.caltelin.driverapp.common.activities.SplashScreenActivity;
import com.caltelin.driverapp.support.Backend;
import com.caltelin.driverapp.support.Driver;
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
        // Leaves the remember box unchecked unless a test asks for it.
        return typeAndLogin(user, password, false);
    }

    private LoginActivity typeAndLogin(String user, String password, boolean remember) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_userName)).setText(user);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_remember)).setChecked(remember);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** The activity the app starts next, waited for while the server answers. */
    private static Intent awaitStarted() {
        // A one-element array, because the lambda cannot assign a local; the condition both takes
        // the intent off the queue and tests it.
        Intent[] next = new Intent[1];
        Ui.waitUntil("a started activity", () -> (next[0] = Ui.nextStarted()) != null);
        return next[0];
    }

    @Test
    public void splashOpensLoginAfterTwoSeconds() {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // 1900 ms and then 200 more bracket a two-second delay: nothing is started at 1.9 s, and
        // LoginActivity is started by 2.1 s.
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
        // A failed sign in stays on the login screen, with no activity started.
        assertEquals(null, Ui.nextStarted());
    }

    @Test
    public void loginStaysDisabledWhileAFieldIsEmpty() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_userName)).setText("driver1");
        // With the password still empty the button stays off; one character is enough to turn it
        // on.
        assertFalse(login.findViewById(R.id.btnLogin).isEnabled());
        ((EditText) login.findViewById(R.id.edit_password)).setText("x");
        assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
    }

    @Test
    public void signedInLaunchWithExtrasHandsThemToMainActivity() {
        typeAndLogin("driver1", "Secret123");
        // Takes the sign in's MainActivity intent off the queue, so the next nextStarted reads
        // what the splash starts.
        awaitStarted();
        Intent push = new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class)
                .putExtra("type", "NEW_BOOKING");
        Robolectric.buildActivity(SplashScreenActivity.class, push).setup();
        Intent next = Ui.nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The launch extras arrive bundled under notification_intent, not as top-level extras.
        Bundle forwarded = next.getBundleExtra("notification_intent");
        assertEquals("NEW_BOOKING", forwarded.getString("type"));
        // Past the splash's two-second delay nothing more is started, so the LoginActivity start
        // seen in the splash test does not happen here.
        Ui.advance(2500);
        assertEquals(null, Ui.nextStarted());
    }

    @Test
    public void rememberedDriverWithAValidTokenGoesStraightToMainActivity() {
        typeAndLogin("driver1", "Secret123", true);
        awaitStarted();
        // A second LoginActivity, as on the next launch: it fills both fields from the stored
        // login and moves on by itself.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("driver1", ((EditText) next.findViewById(R.id.edit_userName)).getText().toString());
        assertEquals("Secret123", ((EditText) next.findViewById(R.id.edit_password)).getText().toString());
        assertEquals(MainActivity.class.getName(), Ui.nextStarted().getComponent().getClassName());
        assertTrue(next.isFinishing());
        // Still one Token request in all, so no second sign in was posted.
        assertEquals(1, Backend.requests("POST apim.fleetapp.example/Token").size());
    }

    @Test
    public void rememberedDriverWhoseTokenExpiredSignsInAgain() {
        typeAndLogin("driver1", "Secret123", true);
        awaitStarted();
        // time passes: the stored token's expiry is behind us, and the server's token has lapsed too
        Driver.expireStoredLogin();
        // With both the stored token and the server's token lapsed, the next launch posts its own
        // Token request, so two are counted in all.
        Backend.expireTokens();

        Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals(2, Backend.requests("POST apim.fleetapp.example/Token", "username=driver1", "-> 200").size());
    }
}
