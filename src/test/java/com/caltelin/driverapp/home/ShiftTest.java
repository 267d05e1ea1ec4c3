/*
 * Robolectric tests of the driver's shift on the home screen: going online with the start button,
 * a start refused by the server, the status sheet's shift figures and its seek bars that switch
 * between break, available and offline, the mobile state restored with a current booking, and an
 * expired stored token. Steps the app would take on other screens are made beforehand with call(),
 * using the driver's token. Results are read from the status in ApplicationClass's mobile state,
 * from the requests recorded by Backend, from the service intents sent by the app, and from the
 * views. drag() drives a SeekBar through its own listener, in the order a touch would produce.
 */
package com.caltelin.driverapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.caltelin.driverapp.support.Ui.text;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.auth.models.LoginResponse;
import com.caltelin.driverapp.bookings.activities.RideFlowActivity;
import com.caltelin.driverapp.bookings.models.RideFlowDetails;
import com.caltelin.driverapp.common.activities.MainActivity;
import com.caltelin.driverapp.common.fragments.HomeFragment;
import com.caltelin.driverapp.common.models.MobileState;
import com.caltelin.driverapp.common.utils.SharedPreferencesRepository;
import com.caltelin.driverapp.support.Backend;
import com.caltelin.driverapp.support.Driver;
import com.caltelin.driverapp.support.Ui;
import com.excel.cab9.driversapp.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Jobs 3, 4 and 5: going online, the status sheet and the mobile state; a refused change; an expired stored token. */
@RunWith(RobolectricTestRunner.class)
public class ShiftTest {

    /**
     * Before each test, Backend is reset and the device flag is turned on, so the shift requests
     * are counted from zero.
     */
    @Before
    public void setUp() {
        Backend.reset();
        Driver.device(true);
    }

    @Test
    public void startGoesOnlineAndStartsTheShift() {
        HomeFragment home = Driver.home(Driver.start("driver1", "Secret123"));
        TextView start = home.getView().findViewById(R.id.textView_start);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();

        // The status changes only after the server replies, so the test waits for "Available"
        // before checking the views.
        Ui.waitUntil("online state", () -> "Available".equals(ApplicationClass.getInstance().getMobileState().getDriverStatus()));
        Ui.advance(100);
        assertEquals(1, Backend.requests("POST nodejs-api.fleetapp.example/v1.1/driver-api/shift/online", "-> 200").size());
        assertEquals(View.GONE, start.getVisibility());
        // drawableId reads the resource the image's drawable was created from, so the online icon
        // is told apart from the other status icons.
        assertEquals(R.drawable.ic_status_online, drawableId(home.getView().findViewById(R.id.status_symbol_img)));
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.btn_flagDown).getVisibility());
        // Going online must have sent the intent found under "start_service".
        Intent tracking = Driver.service("start_service");
        assertNotNull("the tracking service starts", tracking);

        // the service's first fix shows the timer, which runs from the shift start
        Driver.serviceFix(tracking, 51.5074, -0.1278);
        // Advancing two seconds lets the timer tick. The pattern "00:00:0\d" allows from 0 to 9
        // seconds since the shift start, and the failure message shows the actual text.
        Ui.advance(2000);
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.chronometer_layout).getVisibility());
        assertTrue(home.chronometer.getText().toString(), home.chronometer.getText().toString().matches("00:00:0\\d"));
    }

    @Test
    public void refusedStartShowsTheError() {
        // driver3 has no vehicle set, so the server refuses the shift
        HomeFragment home = Driver.home(Driver.start("driver3", "Secret789"));
        home.getView().findViewById(R.id.textView_start).performClick();
        Ui.waitUntil("banner", () -> Ui.banner().contains("Error updating driver status to Available"));
        // The shift/online request was answered with 400.
        assertEquals(1, Backend.requests("driver-api/shift/online", "-> 400").size());
        // After the refusal the start button stays visible.
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.textView_start).getVisibility());
        // No tracking service is started after the refusal.
        assertEquals(null, Driver.service("start_service"));
    }

    @Test
    public void statusSheetShowsTheShiftAndChangesTheStatus() {
        // a shift under way in which the driver has completed one ride (steps made elsewhere in the app)
        Intent toMain = Driver.signIn("driver1", "Secret123");
        // Going online and moving b-2001 through onroute, arrived, inprogress and complete before
        // MainActivity opens means the app loads a shift with one completed booking.
        call("POST", "driver-api/shift/online");
        for (String step : new String[]{"onroute", "arrived", "inprogress", "complete"}) {
            call("PUT", "driver-api/booking/status/" + step + "?bookingId=b-2001");
        }
        // The booking's ActualCost is read back from the server, so the expected earnings do not
        // depend on a hard-coded figure.
        double cost = new JsonParser().parse(call("GET", "driver-api/booking/details?bookingId=b-2001"))
                .getAsJsonObject().get("ActualCost").getAsDouble();
        MainActivity main = Driver.open(toMain);
        HomeFragment home = Driver.home(main);
        // As in the first test, a fix to the tracking service makes the timer layout appear, so it
        // can be tapped.
        Driver.serviceFix(Driver.service("start_service"), 51.5074, -0.1278);

        // Tapping the timer layout expands the status sheet; the 500 ms advance lets the sheet
        // settle before its state is read.
        home.getView().findViewById(R.id.chronometer_layout).performClick();
        Ui.advance(500);
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(main.findViewById(R.id.bottom_sheet));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        Calendar now = Calendar.getInstance();
        assertTrue(text(main, R.id.textView_date), text(main, R.id.textView_date).startsWith(
                new SimpleDateFormat("MMMM", Locale.UK).format(now.getTime()) + " " + now.get(Calendar.DAY_OF_MONTH)));
        // Two decimals with a pound sign, so an ActualCost of 24.5 must read "£24.50".
        assertEquals(String.format(Locale.UK, "£%.2f", cost), text(main, R.id.txt_earnings_amount));
        assertEquals("1", text(main, R.id.txt_bookings_value));
        // The time online in the sheet must match the home screen's timer text.
        assertEquals(home.chronometer.getText().toString(), text(main, R.id.txt_time_online_value));

        // In this test, seekBar moved to 10 leads to OnBreak and moved to 90 leads to Offline,
        // while seekBar2 moved to 50 leads back to Available.
        drag(main, R.id.seekBar, 10);
        Ui.waitUntil("on break", () -> "OnBreak".equals(ApplicationClass.getInstance().getMobileState().getDriverStatus()));
        Ui.advance(500);
        assertEquals(1, Backend.requests("POST nodejs-api.fleetapp.example/v1.1/driver-api/shift/onbreak", "-> 200").size());
        // After a status change the sheet collapses, so it is tapped open again before each drag.
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
        assertEquals(R.drawable.ic_status_onbreak, drawableId(home.getView().findViewById(R.id.status_symbol_img)));

        home.getView().findViewById(R.id.chronometer_layout).performClick();
        drag(main, R.id.seekBar2, 50);
        Ui.waitUntil("online", () -> "Available".equals(ApplicationClass.getInstance().getMobileState().getDriverStatus()));
        Ui.advance(500);
        assertEquals(R.drawable.ic_status_online, drawableId(home.getView().findViewById(R.id.status_symbol_img)));

        home.getView().findViewById(R.id.chronometer_layout).performClick();
        drag(main, R.id.seekBar, 90);
        Ui.waitUntil("offline", () -> "Offline".equals(ApplicationClass.getInstance().getMobileState().getDriverStatus()));
        Ui.advance(500);
        assertEquals(1, Backend.requests("POST nodejs-api.fleetapp.example/v1.1/driver-api/shift/offline", "-> 200").size());
        // Going offline sends the stop_service intent, hides the timer and shows the start button
        // again.
        assertNotNull("the tracking service stops", Driver.service("stop_service"));
        assertEquals(View.GONE, home.getView().findViewById(R.id.chronometer_layout).getVisibility());
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.textView_start).getVisibility());
    }

    @Test
    public void mobileStateIsKeptAndItsCurrentBookingOpensTheRide() {
        // a driver who set off to a pickup reopens the app (steps made elsewhere in the app)
        Intent toMain = Driver.signIn("driver1", "Secret123");
        call("POST", "driver-api/shift/online");
        call("PUT", "driver-api/booking/status/onroute?bookingId=b-2001");
        MainActivity main = Driver.open(toMain);

        // The state is read right after MainActivity opens, so these values come from what the app
        // loaded at start-up.
        MobileState state = ApplicationClass.getInstance().getMobileState();
        assertEquals("OnJob", state.getDriverStatus());
        assertNotNull(state.getCurrentShift().getShiftStart());
        // The count is 0 because b-2001 is only on route, not completed.
        assertEquals(0, (int) state.getCurrentShift().getStats().getBookingCount());
        assertEquals("b-2001", state.getCurrentBooking().getId());
        assertEquals("OnRoute", state.getCurrentBooking().getBookingStatus());
        assertEquals("veh-1", state.getCurrentVehicleId());
        assertEquals("veh-1", state.getCurrentVehicle().getId());
        // All three flags must be true for this driver.
        assertTrue(state.getCanDriverCOA() && state.getCanDriverHandback() && state.getTenantFlagDownConfig());

        View bar = main.findViewById(R.id.ongoing_booking_layout);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.performClick();
        // A one-element array lets the lambda store the intent it finds.
        Intent[] ride = new Intent[1];
        Ui.waitUntil("ride screen", () -> (ride[0] = Ui.nextStarted(RideFlowActivity.class)) != null);
        // The started RideFlowActivity receives the booking as the serializable extra "bookings".
        assertEquals("b-2001", ((RideFlowDetails) ride[0].getSerializableExtra("bookings")).getId());
        // Exactly one details request for b-2001 was recorded, answered with 200.
        assertEquals(1, Backend.requests("GET nodejs-api.fleetapp.example/v1.1/driver-api/booking/details?bookingId=b-2001", "-> 200").size());
    }

    @Test
    public void expiredStoredTokenSignsInAgainBeforeTheCall() {
        Intent toMain = Driver.signIn("driver1", "Secret123");
        // Backend.expireTokens() runs before the stored login is edited; the stored token is
        // parsed first so it can be compared with the new one at the end.
        Backend.expireTokens();
        LoginResponse stored = new Gson().fromJson(prefs().getStringValue("login_response"), LoginResponse.class);
        JsonObject login = new JsonParser().parse(prefs().getStringValue("login_response")).getAsJsonObject();
        // The ".expires" field is set to a date in the past, so the app treats the stored token as
        // expired when it next reads it.
        login.addProperty(".expires", "Mon, 01 Jan 2024 00:00:00 GMT");
        prefs().setStringValue("login_response", login.toString());
        HomeFragment home = Driver.home(Driver.open(toMain));
        // Waiting until the token has been sent lets the start-up requests finish, so `before`
        // marks where the start button's requests begin.
        Ui.waitUntil("start-up calls", () -> ApplicationClass.getInstance().isIsFCMTokenUpdated());
        int before = Backend.requests().size();

        home.getView().findViewById(R.id.textView_start).performClick();
        Ui.waitUntil("online", () -> "Available".equals(ApplicationClass.getInstance().getMobileState().getDriverStatus()));
        // Only the requests recorded after the tap are checked.
        List<String> sent = Backend.requests().subList(before, Backend.requests().size());
        int online = indexOf(sent, "driver-api/shift/online");
        assertTrue(sent.get(online), sent.get(online).endsWith("-> 200"));
        // The Token request for driver1 must come before shift/online: the app signs in again
        // before the call instead of after a failed attempt.
        assertTrue(sent.toString(), indexOf(sent, "POST apim.fleetapp.example/Token username=driver1") < online);
        // No request anywhere in the test may be answered with 401.
        assertEquals(0, Backend.requests("-> 401").size());
        // The access token must have been replaced.
        assertNotEquals(stored.getAccessToken(), ApplicationClass.getInstance().getAccessToken());
    }

    private static SharedPreferencesRepository prefs() {
        return ApplicationClass.getInstance().getSharedPrefsInstance(Driver.app());
    }

    /**
     * Unlike a plain lookup, a missing request fails the test with the full list instead of
     * returning -1.
     */
    private static int indexOf(List<String> lines, String part) {
        for (int i = 0; i < lines.size(); i++) if (lines.get(i).contains(part)) return i;
        throw new AssertionError("no request " + part + " in " + lines);
    }

    /** The driver drags the status bar's thumb to the position and lets go. */
    private static void drag(MainActivity main, int barId, int progress) {
        SeekBar bar = main.findViewById(barId);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        // The listener is called in touch order, start then stop, so code in onStopTrackingTouch
        // sees the new progress.
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    private static int drawableId(ImageView view) {
        // Returns the resource id the shadow recorded when the drawable was created.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** A request to the API host with the driver's token, for steps made elsewhere in the app. */
    private static String call(String method, String path) {
        // Sends the request with no body.
        return Backend.call(ApplicationClass.getInstance().getAccessToken(), method, path, null);
    }
}
