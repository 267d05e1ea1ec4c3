/*
 * Robolectric tests of screens shared across the app: the terms, privacy and about pages in
 * WebViewActivity, the no-internet dialog at login, NoNetworkActivity closing once a connection
 * returns, and GeneralExceptionActivity after showErrorScreen. network sets the shadow
 * ConnectivityManager's active network, typeAndLogin fills and submits the login form, and
 * pageOpenedBy taps a view and builds the started web screen to read the URL it loaded.
 * Robolectric does not run a started activity itself, so each test builds the next screen from the
 * intent Ui.nextStarted returns.
 */
package com.caltelin.driverapp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.caltelin.driverapp.auth.activities.LoginActivity;
import com.caltelin.driverapp.common.activities.GeneralExceptionActivity;
import com.caltelin.driverapp.common.activities.MainActivity;
import com.caltelin.driverapp.common.activities.NoNetworkActivity;
import com.caltelin.driverapp.common.activities.WebViewActivity;
import com.caltelin.driverapp.common.utils.FunctionUtils;
import com.caltelin.driverapp.profile.activities.ProfilePageActivity;
import com.caltelin.driverapp.support.Backend;
import com.caltelin.driverapp.support.Driver;
import com.caltelin.driverapp.support.Ui;
import com.excel.cab9.driversapp.R;
import com.torveza.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The screens every area shares: web pages, the no-internet paths and the general error screen. */
@RunWith(RobolectricTestRunner.class)
public class CommonScreensTest {
    @Before
    public void setUp() {
        Backend.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Builds a fresh login screen, fills it with driver1's credentials and the remember choice,
     * and presses the login button.
     */
    private static LoginActivity typeAndLogin(boolean remember) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_userName)).setText("driver1");
        ((EditText) login.findViewById(R.id.edit_password)).setText("Secret123");
        ((CheckBox) login.findViewById(R.id.cb_remember)).setChecked(remember);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    private static void signIn(boolean remember) {
        Driver.signInAtLoginScreen("driver1", "Secret123", remember);
    }

    /** The device's connection: up, or down as with no network at all. */
    private static void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports no connection at all; up gives a
        // connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(up
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    /** Taps the view and opens the WebViewActivity it starts: the URL its WebView loaded. */
    private static String pageOpenedBy(Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        Intent next = Ui.nextStarted();
        // The tap must start WebViewActivity and nothing else.
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        // The URL the page's WebView was last asked to load, as recorded by its Robolectric
        // shadow.
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void termsPrivacyAndAboutOpenTheirPages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(Constants.TERMS_CONDITIONS_URL, pageOpenedBy(login, R.id.lbl_terms_conditions));
        assertEquals(Constants.PRIVACY_POLICY_URL, pageOpenedBy(login, R.id.lbl_privacy_policy));

        // The about link is on the profile screen, opened here after a sign-in that does not
        // remember the credentials.
        signIn(false);
        ProfilePageActivity profile = Robolectric.buildActivity(ProfilePageActivity.class).setup().get();
        assertEquals(Constants.ABOUT_URL, pageOpenedBy(profile, R.id.about_layout));
    }

    @Test
    public void noInternetAtLoginShowsTheNoInternetDialog() {
        network(false);
        typeAndLogin(false);
        // The dialog's texts joined with " | ": title, message and its one button.
        assertEquals("No Internet | Please check your internet connection! | OK", Ui.dialogTexts());
        // After half a second no /Token request has gone out, so the dialog stops the login rather
        // than just showing beside it.
        Ui.advance(500);
        assertEquals(0, Backend.requests("/Token").size());
    }

    @Test
    public void noNetworkScreenClosesItselfOnceTheConnectionIsBack() {
        // The sign-in is remembered, then the network goes down; creating the login screen now
        // starts NoNetworkActivity.
        signIn(true);
        network(false);
        Robolectric.buildActivity(LoginActivity.class).setup();
        Intent next = Ui.nextStarted();
        assertEquals(NoNetworkActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<NoNetworkActivity> screen = Robolectric.buildActivity(NoNetworkActivity.class, next).setup();
        // The screen stays open while offline.
        assertFalse(screen.get().isFinishing());

        network(true);
        // A pause and resume makes the screen look at the connection again; with it back, the
        // screen finishes.
        screen.pause().resume();
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void errorScreenOpensMainActivityOnOkWhenAsked() {
        // Runs once with each value of the flag: the error screen shows either way, and the flag
        // decides only what OK does next.
        for (boolean newIntentRequired : new boolean[]{true, false}) {
            FunctionUtils.getInstance().showErrorScreen(RuntimeEnvironment.getApplication(), newIntentRequired);
            Intent next = Ui.nextStarted();
            assertEquals(GeneralExceptionActivity.class.getName(), next.getComponent().getClassName());
            GeneralExceptionActivity error = Robolectric.buildActivity(GeneralExceptionActivity.class, next).setup().get();
            error.findViewById(R.id.btnOK).performClick();
            // OK always closes the error screen.
            assertTrue(error.isFinishing());
            Intent after = Ui.nextStarted();
            // With the flag true OK also starts MainActivity; with it false no screen is started.
            assertEquals(newIntentRequired ? MainActivity.class.getName() : null,
                    after == null ? null : after.getComponent().getClassName());
        }
    }
}
