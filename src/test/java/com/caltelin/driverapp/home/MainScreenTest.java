/*
 * Robolectric tests of the main screen: the bottom tabs and their badges, the push token sent with
 * the device details, the avatar image or letter, the chat tab's web page, and the action menu
 * with its logout flow. Each test starts from a reset Backend and the device flag on. The tab
 * fragments are looked up by the tags "1" to "4"; the tests show that these stand for Job Pool,
 * Home, Upcoming and Chat. Several checks count the requests recorded by Backend, so the waits
 * come before the counts.
 */
package com.caltelin.driverapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.auth.activities.LoginActivity;
import com.caltelin.driverapp.bookings.activities.HistoryBookingsListActivity;
import com.caltelin.driverapp.common.activities.ActionMenuActivity;
import com.caltelin.driverapp.common.activities.MainActivity;
import com.caltelin.driverapp.common.activities.SettingsActivity;
import com.caltelin.driverapp.common.fragments.HomeFragment;
import com.caltelin.driverapp.common.services.ApplicationService;
import com.caltelin.driverapp.common.utils.SharedPreferencesRepository;
import com.caltelin.driverapp.driverstate.activities.DriverPaymentListActivity;
import com.caltelin.driverapp.profile.activities.ProfilePageActivity;
import com.caltelin.driverapp.support.Backend;
import com.caltelin.driverapp.support.Driver;
import com.caltelin.driverapp.support.Ui;
import com.excel.cab9.driversapp.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.torveza.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Jobs 1, 6, 7, 8 and 9: the tabs, the push token, the avatar, the chat tab and the action menu. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Resets the recorded requests and turns the device flag on before each test, so the request
     * counts below start from zero.
     */
    @Before
    public void setUp() {
        Backend.reset();
        Driver.device(true);
    }

    @Test
    public void tabsShowTheirFragmentsAndOpeningATabClearsItsBadge() {
        Intent toMain = Driver.signIn("driver1", "Secret123");
        SharedPreferencesRepository prefs = ApplicationClass.getInstance().getSharedPrefsInstance(Driver.app());
        // The counts are stored before MainActivity opens, so the screen reads them on start and
        // shows badges of 3 on Upcoming and 2 on Job Pool.
        prefs.setUpcomingBookingCount(3);
        prefs.setJobPoolBookingCount(2);
        MainActivity main = Driver.open(toMain);
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        // The badge numbers appear among the navigation texts. The regex removes each " | "
        // followed by digits, so "Job Pool | 2 | Home | Upcoming | 3 | Chat" becomes the bare tab
        // list.
        assertEquals("Job Pool | Home | Upcoming | Chat", Ui.texts(nav).replaceAll(" \\| \\d+", ""));
        assertEquals(3, nav.getBadge(R.id.navigation_upcoming).getNumber());
        assertEquals(2, nav.getBadge(R.id.navigation_jobPool).getNumber());
        // Home, tag "2", is the fragment shown first.
        assertTrue(shows(main, "2"));

        nav.findViewById(R.id.navigation_upcoming).performClick();
        Ui.advance(100);
        assertTrue(shows(main, "3"));
        // Opening a tab removes its badge and also sets the stored count back to 0, so the badge
        // does not come back on the next start.
        assertNull(nav.getBadge(R.id.navigation_upcoming));
        assertEquals(0, prefs.getUpcomingBookingCount());

        nav.findViewById(R.id.navigation_jobPool).performClick();
        Ui.advance(100);
        assertTrue(shows(main, "1"));
        assertNull(nav.getBadge(R.id.navigation_jobPool));
        assertEquals(0, prefs.getJobPoolBookingCount());

        nav.findViewById(R.id.navigation_home).performClick();
        Ui.advance(100);
        // Going back to Home hides the Job Pool fragment again and shows tag "2".
        assertTrue(shows(main, "2"));
    }

    @Test
    public void chatTabShowsTheChatPageOnItsFirstVisit() {
        MainActivity main = Driver.start("driver1", "Secret123");
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).findViewById(R.id.navigation_chat).performClick();
        Ui.advance(100);
        assertTrue(shows(main, "4"));
        // The chat tab's fragment, tag "4", holds the web view that must have loaded
        // Constants.BASE_URL_CHAT.
        WebView chat = main.getSupportFragmentManager().findFragmentByTag("4").getView().findViewById(R.id.chat_web_view);
        assertEquals(Constants.BASE_URL_CHAT, shadowOf(chat).getLastLoadedUrl());
    }

    @Test
    public void pushTokenIsSentWithTheDeviceOnceTaken() {
        Intent toMain = Driver.signIn("driver1", "Secret123");
        Driver.open(toMain);
        // The token is read after the screen has opened, so it is the same value the app sent.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        Ui.waitUntil("token sent", () -> ApplicationClass.getInstance().isIsFCMTokenUpdated());
        // Exactly one recorded device-token POST must carry this device's model, name, type
        // "Android" and the token, and must have been answered with 200.
        assertEquals(1, Backend.requests("POST nodejs-api.fleetapp.example/v1.1/driver-api/device-token",
                "\"DeviceModel\":\"" + Build.MODEL + "\"", "\"DeviceName\":\"" + Build.DEVICE + "\"",
                "\"DeviceType\":\"Android\"", "\"FcmToken\":\"" + token + "\"", "-> 200").size());

        // MainActivity opens again (e.g. back from the action menu): the token is not sent again
        Driver.open(toMain);
        // isIsFCMTokenUpdated stays set on the application instance, so reopening MainActivity
        // sends no second device-token request.
        assertEquals(1, Backend.requests("driver-api/device-token").size());
    }

    @Test
    public void avatarShowsTheProfileImage() {
        // driver1 has a profile image; driver2, in the next test, has none.
        HomeFragment home = Driver.home(Driver.start("driver1", "Secret123"));
        ImageView avatar = home.getView().findViewById(R.id.imageView_avatar);
        // Picasso hands its result over after a short batching delay on the device's clock
        Ui.waitUntil("avatar image", () -> {
            // Each poll moves the clock by 50 ms, so the delayed hand-over can run between checks.
            Ui.advance(50);
            return avatar.getDrawable() instanceof BitmapDrawable;
        });
        assertEquals(View.VISIBLE, avatar.getVisibility());
        // When the image is shown, the letter view is hidden.
        assertEquals(View.GONE, home.getView().findViewById(R.id.textView_profileImg).getVisibility());
    }

    @Test
    public void avatarWithoutImageShowsTheFirstLetter() {
        HomeFragment home = Driver.home(Driver.start("driver2", "Secret456"));
        TextView letter = home.getView().findViewById(R.id.textView_profileImg);
        Ui.waitUntil("letter", () -> letter.getText().length() > 0);
        assertEquals("A", letter.getText().toString());
        assertEquals(View.VISIBLE, letter.getVisibility());
        // The letter comes from a single profile request; a second fetch would make this count 2.
        assertEquals(1, Backend.requests("GET nodejs-api.fleetapp.example/v1.1/driver-api/profile", "-> 200").size());
    }

    @Test
    public void actionMenuOpensEachScreenAndLeavingItReturnsToMain() {
        MainActivity main = Driver.start("driver2", "Secret456");
        TextView letter = Driver.home(main).getView().findViewById(R.id.textView_profileImg);
        Ui.waitUntil("letter", () -> letter.getText().length() > 0);
        // Tapping the letter finishes MainActivity and starts ActionMenuActivity. Robolectric does
        // not launch started activities, so the test builds the menu itself from the recorded
        // intent.
        letter.performClick();
        assertTrue(main.isFinishing());
        ActionMenuActivity menu = Robolectric.buildActivity(ActionMenuActivity.class, Ui.nextStarted(ActionMenuActivity.class)).setup().get();
        RecyclerView rows = menu.findViewById(R.id.menu_recycler_view);
        // The menu rows are laid out asynchronously, so the test waits for all five.
        Ui.waitUntil("menu rows", () -> rows.getChildCount() == 5);
        assertEquals("History | Payments | Profile | Settings | Logout", Ui.texts(rows));

        Class<?>[] screens = {HistoryBookingsListActivity.class, DriverPaymentListActivity.class,
                ProfilePageActivity.class, SettingsActivity.class};
        // Only the first four rows are clicked here; the fifth, Logout, opens a confirmation
        // dialog and is covered by the logout test.
        for (int i = 0; i < screens.length; i++) {
            rows.getChildAt(i).findViewById(R.id.menu_card).performClick();
            Intent opened = Ui.nextStarted();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
        }

        // Leaving the menu starts MainActivity again and finishes the menu.
        menu.onBackPressed();
        assertEquals(MainActivity.class.getName(), Ui.nextStarted().getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void logoutAsksFirstThenSignsOutAndTheNextDriverGetsTheirOwnProfileAndToken() {
        MainActivity main = Driver.start("driver1", "Secret123");
        // Waits for both driver1's profile and token, so the totals of 2 at the end are one for
        // each driver.
        Ui.waitUntil("profile and token", () -> ApplicationClass.getInstance().getDriverProfile() != null
                && ApplicationClass.getInstance().isIsFCMTokenUpdated());
        Driver.home(main).getView().findViewById(R.id.imageView_avatar).performClick();
        ActionMenuActivity menu = Robolectric.buildActivity(ActionMenuActivity.class, Ui.nextStarted(ActionMenuActivity.class)).setup().get();
        RecyclerView rows = menu.findViewById(R.id.menu_recycler_view);
        Ui.waitUntil("menu rows", () -> rows.getChildCount() == 5);
        // the tracking service is running (it runs while a shift lasts)
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        // The shadow ActivityManager reports ApplicationService as running, which is the state in
        // which logout must send the stop_service intent checked below.
        running.service = new ComponentName(Driver.app(), ApplicationService.class);
        shadowOf((ActivityManager) Driver.app().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));

        // Row 4 is Logout, the last of the five rows.
        rows.getChildAt(4).findViewById(R.id.menu_card).performClick();
        // The dialog texts are passed as the failure message, so a mismatch shows what the dialog
        // said.
        assertTrue(Ui.dialogTexts(), Ui.dialogTexts().contains("Are you sure you want to logout?"));
        // The dialog alone does not sign the driver out; is_logged_in only turns false after
        // confirming.
        assertTrue(ApplicationClass.getInstance().getSharedPrefsInstance(Driver.app()).getBooleanValue("is_logged_in"));
        Ui.confirmDialog();
        Ui.advance(100);

        assertFalse(ApplicationClass.getInstance().getSharedPrefsInstance(Driver.app()).getBooleanValue("is_logged_in"));
        assertNotNull("tracking stops", Driver.service("stop_service"));
        Intent login = Ui.nextStarted(LoginActivity.class);
        assertNotNull(login);
        // Masking with FLAG_ACTIVITY_CLEAR_TASK checks that this flag is set, whatever other flags
        // the intent has.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // the login screen stays: the remembered driver is not signed in again by itself
        LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // Three seconds gives any automatic sign-in of the remembered driver time to run; no
        // MainActivity may start.
        Ui.advance(3000);
        assertNull(Ui.nextStarted(MainActivity.class));

        // another driver signs in without the app restarting: their own letter, profile and push token
        HomeFragment home = Driver.home(Driver.open(Driver.signIn(loginScreen, "driver2", "Secret456", null)));
        // driver2 signed in from the same process, so these checks catch profile data left over
        // from driver1.
        TextView letter = home.getView().findViewById(R.id.textView_profileImg);
        Ui.waitUntil("letter", () -> letter.getText().length() > 0);
        assertEquals("A", letter.getText().toString());
        // driver2 has no image, so the avatar must stay hidden rather than keep driver1's picture.
        assertEquals(View.GONE, home.getView().findViewById(R.id.imageView_avatar).getVisibility());
        Ui.waitUntil("token sent", () -> ApplicationClass.getInstance().isIsFCMTokenUpdated());
        // One profile request and one token request per driver: the second driver's sign-in
        // fetches both afresh.
        assertEquals(2, Backend.requests("GET nodejs-api.fleetapp.example/v1.1/driver-api/profile", "-> 200").size());
        assertEquals(2, Backend.requests("POST nodejs-api.fleetapp.example/v1.1/driver-api/device-token", "-> 200").size());
    }

    /** The tab fragment with that tag is the one shown; the others are hidden. */
    private static boolean shows(MainActivity main, String tag) {
        // Every one of the four tags must already have a fragment, or isHidden throws a
        // NullPointerException.
        for (String t : new String[]{"1", "2", "3", "4"}) {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(t);
            // Fails when a fragment's hidden state equals whether it is the wanted tag. For
            // example, with "2" the test fails if fragment "2" is hidden or if any of "1", "3" or
            // "4" is visible.
            if (f.isHidden() == t.equals(tag)) return false;
        }
        return true;
    }
}
