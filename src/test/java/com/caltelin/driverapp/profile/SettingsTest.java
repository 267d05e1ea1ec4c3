/*
 * Tests the Settings screen reached from the action menu's row at index 3: choosing the current
 * vehicle and choosing the display theme. The vehicle tests sign in, build MainActivity from the
 * intent the login started, and wait for the app's mobile state before opening Settings. They then
 * confirm a choice in an alert dialog and check the PUT, which row is ticked, and that the mobile
 * state object was replaced by a reloaded one. The theme test checks AppCompatDelegate's night
 * mode and the kept preference. tearDown clears that mode after each test because it belongs to
 * the whole process.
 */
package com.caltelin.driverapp.profile;

import static com.caltelin.driverapp.support.Ui.banner;
import static com.caltelin.driverapp.profile.ProfileScreens.fromMenu;
import static com.caltelin.driverapp.profile.ProfileScreens.signIn;
import static com.caltelin.driverapp.support.Ui.started;
import static com.caltelin.driverapp.profile.ProfileScreens.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.common.activities.DisplaySettingsActivity;
import com.caltelin.driverapp.common.activities.MainActivity;
import com.caltelin.driverapp.common.activities.SettingsActivity;
import com.caltelin.driverapp.common.activities.SplashScreenActivity;
import com.caltelin.driverapp.common.models.MobileState;
import com.caltelin.driverapp.profile.activities.VehicleSettingsActivity;
import com.caltelin.driverapp.support.Backend;
import com.caltelin.driverapp.support.Ui;
import com.excel.cab9.driversapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** The action menu's Settings: the current vehicle and the display theme. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Resets the backend so the request counts are exact, and grants fine location before any
     * activity is built.
     */
    @Before
    public void setUp() {
        Backend.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        // The night mode is process-wide: leave it as a fresh start finds it.
        Ui.forgetOpenActivitiesAndNightMode();
    }

    /** Signs in, lets the home screen load the mobile state, and opens Settings > Vehicle. */
    private static VehicleSettingsActivity vehicleSettings(String user, String password, int vehicles) {
        signIn(user, password);
        // The intent the login screen started is used to build MainActivity. The wait that follows
        // holds until the app has a mobile state, which the vehicle test compares against later.
        Robolectric.buildActivity(MainActivity.class, Ui.nextStarted()).setup();
        Ui.waitUntil("mobile state", () -> ApplicationClass.getInstance().getMobileState() != null);
        fromMenu(3, SettingsActivity.class).findViewById(R.id.vehicle_settings_card).performClick();
        VehicleSettingsActivity screen = started(VehicleSettingsActivity.class);
        RecyclerView list = screen.findViewById(R.id.vehicle_list_recycler_view);
        // Waits for an adapter and for exactly the expected number of laid-out rows, so
        // row(screen, i) returns real children. Any other count never satisfies the wait.
        Ui.waitUntil("vehicles", () -> list.getAdapter() != null && list.getChildCount() == vehicles);
        return screen;
    }

    /**
     * getChildAt indexes only the attached views. These equal list positions here because the wait
     * in vehicleSettings saw every row laid out.
     */
    private static View row(VehicleSettingsActivity screen, int index) {
        return ((RecyclerView) screen.findViewById(R.id.vehicle_list_recycler_view)).getChildAt(index);
    }

    /**
     * A row counts as chosen only when its check image is VISIBLE; both INVISIBLE and GONE read as
     * not chosen.
     */
    private static boolean ticked(View row) {
        return row.findViewById(R.id.checked_img).getVisibility() == View.VISIBLE;
    }

    /** Taps the row and confirms. */
    private static void choose(VehicleSettingsActivity screen, int index) {
        row(screen, index).findViewById(R.id.content_layout).performClick();
        // The latest dialog is the confirmation the tap opened. Its texts must include the confirm
        // title before the positive button is pressed.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Ui.dialogTexts().contains(string(R.string.vehicle_update_confirm_title)));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitUntil("vehicle set", () -> banner().equals(string(R.string.current_vehicle_update)));
    }

    @Test
    public void choosingAnotherVehicleMakesItCurrentInTheMobileState() {
        VehicleSettingsActivity screen = vehicleSettings("driver1", "Secret123", 2);
        assertEquals("Toyota Prius (Silver)", ((TextView) row(screen, 0).findViewById(R.id.txt_vehicle_name)).getText().toString());
        assertEquals("AB12 CDE", ((TextView) row(screen, 0).findViewById(R.id.txt_reg_number)).getText().toString());
        assertTrue(ticked(row(screen, 0)));
        assertTrue(!ticked(row(screen, 1)));

        // Keeps the state from before the change. The wait compares identities with !=,
        // assertNotSame repeats that check, and the reloaded state must name veh-2 as the current
        // vehicle.
        MobileState before = ApplicationClass.getInstance().getMobileState();
        choose(screen, 1);
        assertEquals(1, Backend.requests("PUT", "/driver-api/vehicles/set-current?vehicleId=veh-2", "-> 200").size());
        assertTrue(ticked(row(screen, 1)));
        assertTrue(!ticked(row(screen, 0)));
        Ui.waitUntil("mobile state reloaded", () -> ApplicationClass.getInstance().getMobileState() != before);
        assertNotSame(before, ApplicationClass.getInstance().getMobileState());
        assertEquals("veh-2", ApplicationClass.getInstance().getMobileState().getCurrentVehicleId());
    }

    @Test
    public void driverWithoutAVehicleCanChooseOne() {
        VehicleSettingsActivity screen = vehicleSettings("driver3", "Secret789", 1);
        // The third driver starts with its single vehicle unticked. Choosing it ticks it and sends
        // the same set-current PUT with its id.
        assertTrue(!ticked(row(screen, 0)));
        choose(screen, 0);
        assertTrue(ticked(row(screen, 0)));
        assertEquals(1, Backend.requests("PUT", "set-current?vehicleId=veh-2", "-> 200").size());
    }

    @Test
    public void darkModeIsKeptTickedAndAppliedAtTheNextStart() throws Exception {
        // This test does not sign in, so it clears the open activities and night mode first rather
        // than relying on an earlier test's tearDown.
        Ui.forgetOpenActivitiesAndNightMode();
        fromMenu(3, SettingsActivity.class).findViewById(R.id.display_card_settings).performClick();
        DisplaySettingsActivity display = started(DisplaySettingsActivity.class);
        // Choosing dark sets MODE_NIGHT_YES at once, keeps "dark" under app_theme, and finishes
        // the screen; the next three asserts check each of these.
        display.findViewById(R.id.dark_mode_layout).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals("dark", ApplicationClass.getInstance().getSharedPrefsInstance(display).getStringValue("app_theme"));
        assertTrue(display.isFinishing());

        // A new DisplaySettingsActivity must read the kept choice: dark shown ticked, light GONE.
        DisplaySettingsActivity restarted = started(DisplaySettingsActivity.class);
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.dark_mode_checked_layout).getVisibility());
        assertEquals(View.GONE, restarted.findViewById(R.id.light_mode_checked_layout).getVisibility());
        // Auto sets MODE_NIGHT_FOLLOW_SYSTEM. Dark is then picked again, so the restart below has
        // a dark choice to restore.
        restarted.findViewById(R.id.auto_mode_layout).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        restarted = started(DisplaySettingsActivity.class);
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.auto_mode_checked_layout).getVisibility());
        restarted.findViewById(R.id.dark_mode_layout).performClick();

        // A new start of the app: the night mode comes from the kept choice.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
        // After the mode is set to unspecified, building the splash screen must restore
        // MODE_NIGHT_YES from the kept choice.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }
}
