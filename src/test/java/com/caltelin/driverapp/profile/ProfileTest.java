/*
 * Drives the profile screens under Robolectric. Each test signs in through ProfileScreens, walks
 * from the action menu to the profile page and its detail rows, and changes a field or the
 * password. It then checks both what the screen shows and the requests Backend recorded. Saves and
 * reads reply asynchronously, so every check that depends on a reply waits through Ui.waitUntil,
 * most often for the success banner. One test also changes the password straight on the login host
 * over OkHttp, so the app still holds a password the server no longer accepts.
 */
package com.caltelin.driverapp.profile;

import static com.caltelin.driverapp.support.Ui.banner;
import static com.caltelin.driverapp.support.Ui.touchable;
import static com.caltelin.driverapp.profile.ProfileScreens.details;
import static com.caltelin.driverapp.profile.ProfileScreens.profilePage;
import static com.caltelin.driverapp.profile.ProfileScreens.signIn;
import static com.caltelin.driverapp.support.Ui.started;
import static com.caltelin.driverapp.profile.ProfileScreens.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.auth.activities.ForgotPwdActivity;
import com.caltelin.driverapp.common.activities.WebViewActivity;
import com.caltelin.driverapp.profile.activities.ProfileDetailsActivity;
import com.caltelin.driverapp.profile.activities.ProfilePageActivity;
import com.caltelin.driverapp.profile.models.DriverProfile;
import com.caltelin.driverapp.support.Backend;
import com.caltelin.driverapp.support.Ui;
import com.excel.cab9.driversapp.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torveza.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The profile page, personal info, account info and the password change. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Before each test the backend is reset, so counts such as exactly one PUT or zero
     * ChangePassword calls cover only that test. Fine location is granted before any screen is
     * built.
     */
    @Before
    public void setUp() {
        Backend.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * The second driver's page must show the name and vehicle id, and a visible one-letter badge.
     * The About row must then open WebViewActivity.
     */
    @Test
    public void profilePageShowsTheDriverAndAboutOpensTheAboutPage() {
        signIn("driver2", "Secret456");
        ProfilePageActivity page = profilePage();
        assertEquals("Alex Rider", ((TextView) page.findViewById(R.id.txt_userName)).getText().toString());
        assertEquals("D102", ((TextView) page.findViewById(R.id.txt_vehicleId)).getText().toString());
        TextView badge = page.findViewById(R.id.textView_profileImg);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("A", badge.getText().toString());

        // The WebView's shadow gives the last URL passed to it, which must be the fixed About
        // constant.
        page.findViewById(R.id.about_layout).performClick();
        WebViewActivity about = started(WebViewActivity.class);
        assertEquals(Constants.ABOUT_URL, shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void personalInfoSavesTheMobileNumberAndTheNextReadShowsIt() {
        signIn("driver1", "Secret123");
        ProfileDetailsActivity screen = details(profilePage(), R.id.personal_info_layout);
        EditText mobile = screen.findViewById(R.id.edit_mobile);
        // Waits for the stored number itself rather than any text, because the field can exist
        // before the profile read fills it.
        Ui.waitUntil("personal info", () -> mobile.getText().toString().equals("+447700900001"));
        assertEquals("Sam", ((TextView) screen.findViewById(R.id.txt_fName)).getText().toString());

        // txt_edit works as a toggle here: the first click opens the field for editing, and the
        // second click, after the new text, saves it.
        screen.findViewById(R.id.txt_edit).performClick();
        mobile.setText("07123456789");
        screen.findViewById(R.id.txt_edit).performClick();
        Ui.waitUntil("saved", () -> banner().equals(string(R.string.mobile_num_updated)));
        // Exactly one PUT whose JSON body holds only Mobile and which got a 200 reply. A second
        // save, or a body with other fields, fails this count.
        assertEquals(1, Backend.requests("PUT", "/driver-api/profile", "{\"Mobile\":\"07123456789\"}", "-> 200").size());

        // Keeps the cached profile object so a reload can be proved by identity. assertNotSame
        // shows a fresh read replaced it, and the new object's mobile shows the server kept the
        // save.
        DriverProfile cached = ApplicationClass.getInstance().getDriverProfile();
        profilePage();
        assertNotSame(cached, ApplicationClass.getInstance().getDriverProfile());
        assertEquals("07123456789", ApplicationClass.getInstance().getDriverProfile().getMobile());
    }

    @Test
    public void accountInfoRefusesAnInvalidEmailAndSavesAValidOne() {
        signIn("driver1", "Secret123");
        ProfileDetailsActivity screen = details(profilePage(), R.id.account_info_layout);
        TextView shown = screen.findViewById(R.id.txt_email);
        EditText email = screen.findViewById(R.id.edit_email);
        Ui.waitUntil("account info", () -> shown.getText().toString().equals("sam.driver@example.com"));
        assertEquals("driver1", ((TextView) screen.findViewById(R.id.txt_UName)).getText().toString());

        // A doubled @ must be refused on the device: the invalid-email banner shows and no profile
        // PUT is sent at all.
        screen.findViewById(R.id.txt_edit).performClick();
        email.setText("sam@@example");
        screen.findViewById(R.id.txt_edit).performClick();
        assertEquals(string(R.string.enter_valid_email_id), banner());
        assertEquals(0, Backend.requests("PUT", "/driver-api/profile").size());

        // The same screen is edited again after the refusal, so a refused entry must leave the
        // edit toggle working.
        screen.findViewById(R.id.txt_edit).performClick();
        email.setText("sam.new@example.com");
        screen.findViewById(R.id.txt_edit).performClick();
        Ui.waitUntil("saved", () -> banner().equals(string(R.string.email_id_updated)));
        // The shown email updates from the save itself, before any reload.
        assertEquals("sam.new@example.com", shown.getText().toString());
        assertEquals(1, Backend.requests("PUT", "/driver-api/profile", "{\"Email\":\"sam.new@example.com\"}", "-> 200").size());

        // Reopening the profile page reloads the app-wide profile, so its email now comes from the
        // server.
        profilePage();
        assertEquals("sam.new@example.com", ApplicationClass.getInstance().getDriverProfile().getEmail());
    }

    /**
     * Opens account info, then its password form. Both waits look for a view inside the same
     * ProfileDetailsActivity, because the form swaps in there instead of starting a new activity.
     */
    private static ProfileDetailsActivity changePasswordScreen() {
        ProfileDetailsActivity screen = details(profilePage(), R.id.account_info_layout);
        Ui.waitUntil("account info", () -> screen.findViewById(R.id.txt_change) != null);
        screen.findViewById(R.id.txt_change).performClick();
        Ui.waitUntil("change password", () -> screen.findViewById(R.id.btnSave) != null);
        return screen;
    }

    /**
     * Fills current, new and repeat in that order, then presses Save. Callers choose the values,
     * including any mismatch.
     */
    private static void typePasswords(ProfileDetailsActivity screen, String current, String next, String repeat) {
        ((EditText) screen.findViewById(R.id.edit_current_pwd)).setText(current);
        ((EditText) screen.findViewById(R.id.edit_new_pwd)).setText(next);
        ((EditText) screen.findViewById(R.id.edit_confirm_pwd)).setText(repeat);
        screen.findViewById(R.id.btnSave).performClick();
    }

    @Test
    public void changedPasswordWorksAtTheNextSignIn() {
        signIn("driver1", "Secret123");
        ProfileDetailsActivity screen = changePasswordScreen();
        typePasswords(screen, "Secret123", "Fresh456", "Fresh456");
        Ui.waitUntil("changed", () -> banner().equals(string(R.string.password_changed)));
        // The change goes to a different host from the profile PUTs. The one matching request must
        // carry both the current and the new password and get a 200 reply.
        assertEquals(1, Backend.requests("PUT apim.fleetapp.example/api/Account/ChangePassword",
                "\"CurrentPassword\":\"Secret123\"", "\"NewPassword\":\"Fresh456\"", "-> 200").size());
        Ui.waitUntil("back on account info", () -> screen.findViewById(R.id.txt_email) != null);

        // The new password must now get through the login screen.
        signIn("driver1", "Fresh456");
    }

    @Test
    public void goingBackBeforeTheChangeRepliesKeepsTheNewPasswordAsTheCurrentOne() {
        signIn("driver1", "Secret123");
        ProfileDetailsActivity screen = changePasswordScreen();
        typePasswords(screen, "Secret123", "Fresh456", "Fresh456");
        // Back is pressed right after Save, while the change request may still be in flight.
        screen.onBackPressed();
        // Waits for the single 200 reply and for the screen to take touches again, so the clicks
        // that follow are not dropped.
        Ui.waitUntil("reply", () -> Backend.requests("ChangePassword", "-> 200").size() == 1 && touchable(screen));
        Ui.waitUntil("back on account info", () -> screen.findViewById(R.id.txt_change) != null);

        // The screen checks the current password against the one it keeps.
        screen.findViewById(R.id.txt_change).performClick();
        Ui.waitUntil("change password", () -> screen.findViewById(R.id.btnSave) != null);
        // The new password is now given as the current one. Success shows the screen kept it even
        // though Back was pressed before the reply.
        typePasswords(screen, "Fresh456", "Newer789", "Newer789");
        Ui.waitUntil("changed", () -> banner().equals(string(R.string.password_changed)));
    }

    @Test
    public void mismatchIsRefusedAndForgotPasswordOpensItsScreen() {
        signIn("driver1", "Secret123");
        ProfileDetailsActivity screen = changePasswordScreen();
        // The repeat differs by one character, so the form refuses before any network call: the
        // mismatch banner shows and no ChangePassword request is recorded.
        typePasswords(screen, "Secret123", "Fresh456", "Fresh457");
        assertEquals(string(R.string.new_pwd_confirm_pwd_not_matching), banner());
        assertEquals(0, Backend.requests("ChangePassword").size());

        screen.findViewById(R.id.txt_forgot_pwd).performClick();
        started(ForgotPwdActivity.class);
    }

    @Test
    public void wrongCurrentPasswordShowsTheServersError() throws Exception {
        signIn("driver1", "Secret123");
        // Changed meanwhile from elsewhere: the app still remembers the old one.
        changePasswordElsewhere("driver1", "Secret123", "Other789");
        ProfileDetailsActivity screen = changePasswordScreen();
        // The app sends the old password as current. The test expects the server's 500 reply, its
        // message in the error view, and the generic failure banner.
        typePasswords(screen, "Secret123", "Fresh456", "Fresh456");
        TextView error = screen.findViewById(R.id.txt_error_message);
        Ui.waitUntil("server error", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("Incorrect password.", error.getText().toString());
        assertEquals(string(R.string.password_change_failed), banner());
        assertTrue(Backend.requests("ChangePassword", "-> 500").size() == 1);
    }

    /**
     * Changes the password directly on the login host. It first posts the password grant to /Token
     * for a bearer token, then PUTs the change with that token. Any reply other than 200 fails the
     * test here.
     */
    private static void changePasswordElsewhere(String user, String current, String next) throws Exception {
        OkHttpClient http = new OkHttpClient();
        Request token = new Request.Builder().url(Constants.BASE_URL_LOGIN + "/Token").post(new FormBody.Builder()
                .add("username", user).add("password", current).add("grant_type", "password").build()).build();
        String accessToken;
        try (Response r = http.newCall(token).execute()) {
            // Takes access_token out of the token reply's JSON. If that field is missing, the get
            // returns null and this line throws.
            accessToken = new JsonParser().parse(r.body().string()).getAsJsonObject().get("access_token").getAsString();
        }
        JsonObject body = new JsonObject();
        body.addProperty("UserName", user);
        body.addProperty("CurrentPassword", current);
        body.addProperty("NewPassword", next);
        // NewPasswordRepeat gets the same value as NewPassword, as the app's own repeat field
        // would.
        body.addProperty("NewPasswordRepeat", next);
        Request change = new Request.Builder().url(Constants.BASE_URL_LOGIN + "/api/Account/ChangePassword")
                .header("Authorization", "Bearer " + accessToken)
                .put(RequestBody.create(MediaType.get("application/json"), body.toString())).build();
        try (Response r = http.newCall(change).execute()) {
            assertEquals(200, r.code());
        }
    }
}
