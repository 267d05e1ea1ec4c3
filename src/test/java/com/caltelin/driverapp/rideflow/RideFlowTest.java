/*
 * Runs RideFlowActivity against Backend on a phone-sized screen. setUp starts the splash screen,
 * signs driver1 in and puts the shift online. Each test then calls openRide, which moves the
 * booking on route, loads the mobile state and launches the screen with the booking's details. The
 * tests swipe the ride button through its statuses and check the screen text, the requests
 * recorded by Backend, the booking as re-read from the API and the next intent started. Map state
 * is read by reflection from the private fields of RideFlowActivity's GoogleMap, comparing
 * coordinates with the near tolerance. Everything built through opened is closed in tearDown, so
 * receivers and timers end with their test.
 */
package com.caltelin.driverapp.rideflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.caltelin.driverapp.support.Ui.toastText;
import static com.caltelin.driverapp.support.Ui.text;
import static com.caltelin.driverapp.support.Ui.swipe;
import static com.caltelin.driverapp.support.Ui.touchable;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.bookings.activities.BookingDetailsActivity;
import com.caltelin.driverapp.bookings.activities.ProcessRideFlowActivity;
import com.caltelin.driverapp.bookings.activities.RideFlowActivity;
import com.caltelin.driverapp.bookings.activities.RideFlowMenuActivity;
import com.caltelin.driverapp.bookings.fragments.RideFlowAddSignatureFragment;
import com.caltelin.driverapp.bookings.models.AddExpenseReqParams;
import com.caltelin.driverapp.bookings.models.RideFlowDetails;
import com.caltelin.driverapp.bookings.models.maps.DirectionUtils;
import com.caltelin.driverapp.bookings.utils.DirectionsJSONParser;
import com.caltelin.driverapp.common.activities.MainActivity;
import com.caltelin.driverapp.common.activities.SplashScreenActivity;
import com.caltelin.driverapp.common.models.MobileState;
import com.caltelin.driverapp.common.models.locationparsing.GoogleAddressPredictions;
import com.caltelin.driverapp.common.models.placesId.GooglePlacesGeocoding;
import com.caltelin.driverapp.common.presenter.CommonPresenter;
import com.caltelin.driverapp.common.services.FCMDataReceiverService;
import com.caltelin.driverapp.common.services.FireBaseMessagingService;
import com.caltelin.driverapp.support.Backend;
import com.caltelin.driverapp.support.Driver;
import com.caltelin.driverapp.support.Opened;
import com.caltelin.driverapp.support.Ui;
import com.excel.cab9.driversapp.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** A phone-sized screen, so the map has room for the route with the app's padding. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class RideFlowTest {

    /**
     * The Robolectric application, used for permissions, package-manager entries and local
     * broadcasts.
     */
    private Application app;
    /**
     * Token returned at sign-in; call and loadMobileState pass it on each request, so it must be
     * set by setUp before any test step.
     */
    private String token;
    /**
     * Collects each activity and service controller that a test builds, and tearDown closes them
     * in one place.
     */
    private final Opened opened = new Opened();

    /** Closes what a test opened, so receivers, sockets and timers don't reach into the next test. */
    @After
    public void tearDown() {
        opened.close();
    }

    @Before
    public void setUp() {
        Backend.reset();
        app = RuntimeEnvironment.getApplication();
        // CALL_PHONE is granted here so that the menu's Call button can start an ACTION_CALL
        // intent in the passenger-contact test.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
        // The app's start: the splash screen stores the default theme on the first run.
        opened.add(Robolectric.buildActivity(SplashScreenActivity.class).setup());
        // The splash screen is advanced 2100 ms; the intent read next is dropped, since tests
        // compare later intents only with the screens the ride starts.
        Ui.advance(2100);
        Ui.nextStarted();
        // Signs in without LoginActivity and puts the shift online, so every test opens its ride
        // for an online driver.
        signIn();
    }

    // ---------------------------------------------------------------------------------------------

    @Test
    public void routeEtaAndCarMarkerFollowTheFixes() {
        // Tracking must run before the first fix is sent, or Driver.trackedFix has no service to
        // deliver it through.
        startTracking();
        Driver.trackedFix(51.5200, -0.1600);
        RideFlowActivity ride = openRide("b-2001");
        // Two markers are expected once the route is drawn, and index 1 is checked below as the
        // pickup.
        Ui.waitUntil("route drawn", () -> !polylines(ride).isEmpty() && markers(ride).size() == 2);
        // One directions request from the car's fix (51.52,-0.16) to the pickup
        // (51.523767,-0.158555), so the route starts at the tracked position, not at a stored
        // address.
        assertEquals(1, Backend.requests("GET directions.example/route?point=51.52,-0.16&point=51.523767,-0.158555", "-> 200").size());
        List<LatLng> route = points(polylines(ride).get(0));
        assertNear(51.52, -0.16, route.get(0));
        assertNear(51.523767, -0.158555, route.get(route.size() - 1));
        assertNear(51.523767, -0.158555, markers(ride).get(1).getPosition());
        LatLng camera = map(ride).getCameraPosition().target;
        // The camera target must lie between the car's and the pickup's latitudes with zoom above
        // 12, which holds only if the camera was fitted to the whole route.
        assertTrue("camera fitted to the route", camera.latitude > 51.52 && camera.latitude < 51.523767
                && map(ride).getCameraPosition().zoom > 12);
        // The ETA must be digits followed by "sec" or "m", for example "40sec" or "5m", with
        // nothing else around it.
        assertTrue(text(ride, R.id.txt_eta), text(ride, R.id.txt_eta).matches("\\d+(sec|m)"));

        // The tracking loop starts 2 s after the route and then reads the latest fix every 3 s; the car
        // slides to each new fix and the camera follows it, turned to the heading.
        Driver.trackedFix(51.5205, -0.1598);
        // Two fixes moving north and slightly east; after 2100 ms the car must sit at the second,
        // the newest one.
        Driver.trackedFix(51.5210, -0.1596);
        Ui.advance(2100);
        Marker car = markers(ride).get(markers(ride).size() - 1);
        assertNear(51.5210, -0.1596, car.getPosition());
        assertNear(51.5210, -0.1596, map(ride).getCameraPosition().target);
        // Following the car sets zoom 17; the bearing must lie between 5 and 30 degrees, a heading
        // a little east of north like the fixes' movement.
        assertEquals(17f, map(ride).getCameraPosition().zoom, 0.01);
        assertTrue(map(ride).getCameraPosition().bearing > 5 && map(ride).getCameraPosition().bearing < 30);
    }

    @Test
    public void swipesTakeAMultiStopRideThroughItsStopsToCompletion() {
        startTracking();
        // Car position for booking b-2002, whose stops are the pickup, a via stop and a drop.
        Driver.trackedFix(51.5150, -0.1750);
        RideFlowActivity ride = openRide("b-2002");
        Ui.waitUntil("en route", () -> text(ride, R.id.btn_ride_action).equals("Swipe on Arrival"));
        assertEquals("EnRoute To Passenger", text(ride, R.id.txtToolbarRideStatus));

        swipe(ride.findViewById(R.id.btn_ride_action));
        Ui.waitUntil("arrived", () -> text(ride, R.id.btn_ride_action).equals("Start Journey"));
        assertEquals("Awaiting Passenger", text(ride, R.id.txtToolbarRideStatus));
        // Exactly one arrived request, carrying this booking's id, must succeed for this swipe.
        assertEquals(1, Backend.requests("PUT nodejs-api.fleetapp.example/v1.1/driver-api/booking/status/arrived?bookingId=b-2002", "-> 200").size());

        swipe(ride.findViewById(R.id.btn_ride_action));
        // After Start Journey the button reads Next Stop and the address field shows the via stop,
        // Waterloo Station, as the current target.
        Ui.waitUntil("first leg", () -> text(ride, R.id.btn_ride_action).equals("Next Stop")
                && text(ride, R.id.txt_pickup).startsWith("Waterloo Station"));
        assertEquals(1, Backend.requests("PUT", "/driver-api/booking/status/inprogress?bookingId=b-2002", "-> 200").size());
        // The redrawn route must end at the via coordinates within the near tolerance, not at the
        // final drop.
        Ui.waitUntil("route to the via", () -> routeEndsAt(ride, 51.503299, -0.112316));

        swipe(ride.findViewById(R.id.btn_ride_action));
        Ui.waitUntil("last leg", () -> text(ride, R.id.btn_ride_action).equals("End Journey")
                && text(ride, R.id.txt_pickup).startsWith("Tower of London"));
        assertEquals("Drop", text(ride, R.id.lbl_pickup));
        // Moving to the last leg sends next-stop with nextStop=2, and the booking re-read from the
        // API stores NextStop as "2".
        assertEquals(1, Backend.requests("PUT", "/driver-api/booking/next-stop?", "bookingId=b-2002", "nextStop=2", "-> 200").size());
        assertEquals("2", details("b-2002").get("NextStop").getAsString());
        Ui.waitUntil("route to the drop", () -> routeEndsAt(ride, 51.508112, -0.075949));

        swipe(ride.findViewById(R.id.btn_ride_action));
        Intent[] next = new Intent[1];
        // Intent[] holds the started intent because a lambda cannot assign a local variable; the
        // wait ends once any intent has been started.
        Ui.waitUntil("completion screen", () -> (next[0] = Ui.nextStarted()) != null);
        assertEquals(ProcessRideFlowActivity.class.getName(), next[0].getComponent().getClassName());
        // The completion screen is opened on its signature step and receives the whole
        // RideFlowDetails of b-2002.
        assertEquals("signature", next[0].getStringExtra("intent"));
        assertEquals("b-2002", ((RideFlowDetails) next[0].getSerializableExtra("bookings")).getId());
        assertTrue(ride.isFinishing());
        JsonObject done = details("b-2002");
        assertEquals("Completed", done.get("BookingStatus").getAsString());
        // Completion stamps a clear time on the booking, so JobClearDateTime must not be JSON
        // null.
        assertTrue(!done.get("JobClearDateTime").isJsonNull());
        // The mobile state the screen reloads: the driver is clearing, no booking under way.
        Ui.waitUntil("mobile state", () -> ApplicationClass.getInstance().getMobileState() != null
                && "Clearing".equals(ApplicationClass.getInstance().getMobileState().getDriverStatus()));
        assertEquals(null, ApplicationClass.getInstance().getMobileState().getCurrentBooking());
    }

    @Test
    public void asDirectedJobEndsWhereTheCarIs() {
        startTracking();
        // This fix is where the car is when the as-directed job starts; a later fix replaces it
        // before the end.
        Driver.trackedFix(51.5178, -0.0823);
        RideFlowActivity ride = openRide("b-2003");
        Ui.waitUntil("en route", () -> text(ride, R.id.btn_ride_action).equals("Swipe on Arrival"));
        swipe(ride.findViewById(R.id.btn_ride_action));
        Ui.waitUntil("arrived", () -> text(ride, R.id.btn_ride_action).equals("Start Journey"));
        swipe(ride.findViewById(R.id.btn_ride_action));
        Ui.waitUntil("in progress", () -> text(ride, R.id.btn_ride_action).equals("End Journey"));
        assertEquals("As Directed", text(ride, R.id.txt_pickup));
        // An as-directed booking has no destination, so the ETA view stays GONE.
        assertEquals(View.GONE, ride.findViewById(R.id.txt_eta).getVisibility());

        // Navigation has no destination: the maps apps open at the car's own position.
        Driver.trackedFix(51.5300, -0.1000);
        ride.findViewById(R.id.btnNavigation).performClick();
        Intent chooser = Ui.nextStarted();
        // The geo URI carries the latest fix, 51.53,-0.1, with trailing zeros dropped from 51.5300
        // and -0.1000.
        assertEquals("geo:51.53,-0.1", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        swipe(ride.findViewById(R.id.btn_ride_action));
        Intent[] next = new Intent[1];
        Ui.waitUntil("completion screen", () -> (next[0] = Ui.nextStarted()) != null);
        assertEquals(ProcessRideFlowActivity.class.getName(), next[0].getComponent().getClassName());
        // The complete request must carry the same latitude 51.53 and longitude -0.1, the car's
        // position when the swipe was made.
        assertEquals(1, Backend.requests("PUT", "/driver-api/booking/status/complete?", "bookingId=b-2003", "latitude=51.53", "longitude=-0.1", "-> 200").size());
        // Cost of the distance from the pickup to where the job ended, no longer the quote.
        JsonObject done = details("b-2003");
        assertEquals("Completed", done.get("BookingStatus").getAsString());
        // The completed ActualCost must differ from 45.0.
        assertTrue(done.get("ActualCost").getAsDouble() != 45.0);
    }

    @Test
    public void endingAnAsDirectedJobBeforeAnyFixLeavesTheScreenFree() {
        // No tracking: no position has come in yet.
        RideFlowActivity ride = openRide("b-2003");
        // The swipe is made only after each expected label appears, so a swipe is never sent while
        // a status request is still pending.
        for (String next : new String[]{"Swipe on Arrival", "Start Journey"}) {
            Ui.waitUntil(next, () -> text(ride, R.id.btn_ride_action).equals(next));
            swipe(ride.findViewById(R.id.btn_ride_action));
        }
        Ui.waitUntil("in progress", () -> text(ride, R.id.btn_ride_action).equals("End Journey"));
        swipe(ride.findViewById(R.id.btn_ride_action));
        Ui.advance(100);
        // With no fix to end at, the end swipe must leave the screen touchable and must send no
        // complete request, asserted as zero matching requests.
        assertTrue(Ui.touchable(ride));
        assertEquals(0, Backend.requests("/driver-api/booking/status/complete?").size());
    }

    @Test
    public void refusedStepReloadsTheStatusFromTheMobileState() {
        RideFlowActivity ride = openRide("b-2001");
        Ui.waitUntil("en route", () -> text(ride, R.id.btn_ride_action).equals("Swipe on Arrival"));
        // Meanwhile the booking moved on elsewhere (the dispatcher marked the arrival).
        call("PUT", "driver-api/booking/status/arrived?bookingId=b-2001");

        swipe(ride.findViewById(R.id.btn_ride_action));
        Ui.waitUntil("redrawn as arrived", () -> text(ride, R.id.btn_ride_action).equals("Start Journey"));
        assertEquals("Awaiting Passenger", text(ride, R.id.txtToolbarRideStatus));
        List<String> sent = Backend.requests();
        // The refused arrived request is logged with status 500; the two spaces before "->" are
        // part of the expected line.
        int refused = indexOf(sent, "PUT nodejs-api.fleetapp.example/v1.1/driver-api/booking/status/arrived?bookingId=b-2001  -> 500");
        // The mobile-state GET must come after the refused request: it is searched in the sublist
        // that starts at the refusal and must have an index above 0.
        assertTrue(refused >= 0 && indexOf(sent.subList(refused, sent.size()), "GET nodejs-api.fleetapp.example/v1.1/driver-api/mobile-state") > 0);
        assertEquals("Arrived", ApplicationClass.getInstance().getRideFlowDetails().getBookingStatus());
    }

    @Test
    public void coaAfterArrivalCancelsTheJob() {
        RideFlowActivity ride = openRide("b-2001");
        Ui.waitUntil("en route", () -> text(ride, R.id.btn_ride_action).equals("Swipe on Arrival"));
        // COA is hidden en route and is offered only after the arrived swipe.
        assertEquals(View.GONE, ride.findViewById(R.id.btn_COA).getVisibility());
        swipe(ride.findViewById(R.id.btn_ride_action));
        Ui.waitUntil("COA offered", () -> ride.findViewById(R.id.btn_COA).getVisibility() == View.VISIBLE);

        swipe(ride.findViewById(R.id.btn_COA));
        Ui.waitUntil("COA answered", () -> Backend.requests("POST nodejs-api.fleetapp.example/v1.1/driver-api/booking/status/COA?bookingId=b-2001", "-> 200").size() == 1
                && touchable(ride));
        // A successful COA shows no toast, so any toast here, such as an error message, fails the
        // test.
        assertEquals(null, ShadowToast.getLatestToast());
        assertEquals("COA", details("b-2001").get("BookingStatus").getAsString());

        // The driver is no longer on a job: MainActivity tells the open ride screen.
        loadMobileState();
        assertEquals("Available", ApplicationClass.getInstance().getMobileState().getDriverStatus());
        // MainActivity's status-change broadcast is sent by hand with the action and extra the
        // ride screen listens for.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.somerset.android.driverApp.broadcast")
                .putExtra("intent", "driver_status_change"));
        Ui.waitUntil("cancelled dialog", () -> Ui.dialogTexts().contains("This booking has been cancelled"));
        Ui.confirmDialog();
        // Advancing by zero runs the tasks already queued by the confirm, so the MainActivity
        // start is recorded before it is read.
        Ui.advance(0);
        assertEquals(MainActivity.class.getName(), Ui.nextStarted().getComponent().getClassName());
        assertTrue(ride.isFinishing());
    }

    @Test
    public void navigationOffersMapsAndWazeForTheDestination() {
        RideFlowActivity ride = openRide("b-2001");
        Ui.waitUntil("en route", () -> text(ride, R.id.btn_ride_action).equals("Swipe on Arrival"));
        ride.findViewById(R.id.btnNavigation).performClick();
        Intent chooser = Ui.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent maps = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Google Maps gets a navigation URI to the pickup and is bound to its package; the Waze
        // intent is passed in EXTRA_INITIAL_INTENTS, and its URI has a space after the comma.
        assertEquals("google.navigation:q=51.523767,-0.158555", maps.getDataString());
        assertEquals("com.google.android.apps.maps", maps.getPackage());
        Intent waze = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("waze://?ll=51.523767, -0.158555&navigate=yes", waze.getDataString());
        assertEquals("com.waze", waze.getPackage());
    }

    @Test
    public void cashBookingShowsWhatToCollectAndEndsWithTheFinalCost() {
        RideFlowActivity ride = openRide("b-2001");
        Ui.waitUntil("en route", () -> text(ride, R.id.btn_ride_action).equals("Swipe on Arrival"));
        // Cash to collect is hidden until the journey starts.
        assertEquals(View.GONE, ride.findViewById(R.id.cash_layout).getVisibility());
        swipe(ride.findViewById(R.id.btn_ride_action));
        Ui.waitUntil("arrived", () -> text(ride, R.id.btn_ride_action).equals("Start Journey"));
        swipe(ride.findViewById(R.id.btn_ride_action));
        Ui.waitUntil("cash shown", () -> ride.findViewById(R.id.cash_layout).getVisibility() == View.VISIBLE);
        // Fare 18.50 with the adjustments +3.50 and -2.00.
        assertEquals("£20.00", text(ride, R.id.txt_cash));
        assertEquals(View.GONE, ride.findViewById(R.id.cost_breakup_view).getVisibility());
        ride.findViewById(R.id.lbl_cash_details).performClick();
        View breakup = ride.findViewById(R.id.cost_breakup_view);
        assertEquals(View.VISIBLE, breakup.getVisibility());
        // Advanced before reading, so the breakup's rows are laid out when its texts are
        // collected.
        Ui.advance(100);
        String shown = Ui.texts(breakup);
        assertTrue(shown, shown.contains("Parking") && shown.contains("Discount") && shown.contains("- £2.00")
                && shown.contains("£18.50") && shown.contains("£20.00"));

        swipe(ride.findViewById(R.id.btn_ride_action));
        Intent[] next = new Intent[1];
        Ui.waitUntil("completion screen", () -> (next[0] = Ui.nextStarted()) != null);
        assertEquals(ProcessRideFlowActivity.class.getName(), next[0].getComponent().getClassName());
        // Exactly two booking-details GETs are recorded for b-2001 by the time the completion
        // screen opens.
        assertEquals(2, Backend.requests("GET", "/driver-api/booking/details?bookingId=b-2001").size());
        double finalCost = details("b-2001").get("ActualCost").getAsDouble();
        assertTrue(finalCost != 18.5);
        // The actualCost extra given to the completion screen must equal the ActualCost stored on
        // the booking, which differs from the 18.50 fare.
        assertEquals(finalCost, next[0].getDoubleExtra("actualCost", -1), 0.001);
        assertFalse("no longer on a ride", ApplicationClass.getInstance().getIsOnRide());

        ProcessRideFlowActivity process = opened.open(ProcessRideFlowActivity.class, next[0]);
        // The completion activity opens on the signature fragment, matching the "signature" extra.
        assertTrue(process.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof RideFlowAddSignatureFragment);
    }

    @Test
    public void rideMenuShowsDetailsContactsThePassengerAndHandsBack() {
        RideFlowActivity ride = openRide("b-2001");
        Ui.waitUntil("en route", () -> text(ride, R.id.btn_ride_action).equals("Swipe on Arrival"));
        ride.findViewById(R.id.imgMenu).performClick();
        Intent menuIntent = Ui.nextStarted();
        assertEquals(RideFlowMenuActivity.class.getName(), menuIntent.getComponent().getClassName());
        RideFlowMenuActivity menu = opened.open(RideFlowMenuActivity.class, menuIntent);

        menu.findViewById(R.id.ride_details_card).performClick();
        Intent detailsIntent = Ui.nextStarted();
        assertEquals(BookingDetailsActivity.class.getName(), detailsIntent.getComponent().getClassName());
        assertEquals("ride_flow", detailsIntent.getStringExtra("type"));
        assertEquals("b-2001", ((RideFlowDetails) detailsIntent.getSerializableExtra("bookings")).getId());

        menu.findViewById(R.id.call_passenger_card).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCall).performClick();
        Intent dial = Ui.nextStarted();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        // ACTION_CALL dials the passenger's number in international form with a leading plus.
        assertEquals("tel:+447700900101", dial.getDataString());

        Intent sms = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:447700900101"));
        ResolveInfo smsApp = new ResolveInfo();
        smsApp.activityInfo = new ActivityInfo();
        smsApp.activityInfo.packageName = "com.example.sms";
        smsApp.activityInfo.name = "com.example.sms.Compose";
        // Registers an activity for the sms: intent, so the Message button has an app to resolve
        // and the test can see its start.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(sms, smsApp);
        menu.findViewById(R.id.call_passenger_card).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnMessage).performClick();
        // Unlike the tel: URI, the sms: URI carries the number without the plus.
        assertEquals("sms:447700900101", Ui.nextStarted().getDataString());

        assertEquals(View.VISIBLE, menu.findViewById(R.id.hand_back_card_view).getVisibility());
        menu.findViewById(R.id.hand_back_layout).performClick();
        assertTrue(Ui.dialogTexts(), Ui.dialogTexts().contains("You want to Handback this Job?"));
        Ui.confirmDialog();
        Ui.advance(0);
        Ui.waitUntil("hand back answered", () -> Backend.requests("POST nodejs-api.fleetapp.example/v1.1/driver-api/booking/status/handback?bookingId=b-2001", "-> 200").size() == 1
                && touchable(menu));
        // The return home is delayed: nothing has started 1900 ms after the answer, and
        // MainActivity has started by 2100 ms.
        Ui.advance(1900);
        assertEquals(null, Ui.nextStarted());
        Ui.advance(200);
        Intent home = Ui.nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The home intent carries FLAG_ACTIVITY_CLEAR_TOP, checked as a bit test because other
        // flags may be set too.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The booking has left the driver.
        JsonObject handedBack = new Gson().fromJson(call("GET", "driver-api/booking/details?bookingId=b-2001"), JsonObject.class);
        assertTrue(handedBack.get("BookingStatus").getAsString().equals("Unallocated"));
        loadMobileState();
        assertEquals(null, ApplicationClass.getInstance().getMobileState().getCurrentBooking());
    }

    @Test
    public void passengerWithoutANumberCannotBeCalled() {
        RideFlowActivity ride = openRide("b-2001");
        // A booking whose details came without the passenger's number.
        ApplicationClass.getInstance().getRideFlowDetails().setPassengerNotificationPhone(null);
        ride.findViewById(R.id.imgMenu).performClick();
        RideFlowMenuActivity menu = opened.open(RideFlowMenuActivity.class, Ui.nextStarted());
        menu.findViewById(R.id.call_passenger_card).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCall).performClick();
        // With no number, Call starts nothing and shows the "not available" toast instead.
        assertEquals(null, Ui.nextStarted());
        assertEquals("Passenger number not available", toastText());
    }

    @Test
    public void pushesUnallocateOrRedrawTheRide() {
        RideFlowActivity ride = openRide("b-2001");
        Ui.waitUntil("en route", () -> text(ride, R.id.btn_ride_action).equals("Swipe on Arrival"));

        // Refresh: MainActivity found the booking moved on (arrived), updated the shared ride and tells the screen.
        call("PUT", "driver-api/booking/status/arrived?bookingId=b-2001");
        loadMobileState();
        // Copies the booking status from the reloaded mobile state into the shared ride before the
        // refresh broadcast, so the screen has the new status to redraw from.
        ApplicationClass.getInstance().getRideFlowDetails().setBookingStatus(
                ApplicationClass.getInstance().getMobileState().getCurrentBooking().getBookingStatus());
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.somerset.android.driverApp.broadcast")
                .putExtra("intent", "refresh_activity").putExtra("booking_status", "refresh").putExtra("bookingId", "b-2001"));
        Ui.waitUntil("redrawn", () -> text(ride, R.id.btn_ride_action).equals("Start Journey"));

        // Unallocated by the office: a push reaches the screen through the push service.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // Android reports the app's process at foreground importance before the push is delivered.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        // Gives each sound source a default MediaInfo, so any player the push path creates can be
        // prepared under the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Map<String, String> data = new HashMap<>();
        data.put("type", "BOOKING_UNALLOCATED");
        data.put("title", "Booking unallocated");
        data.put("body", "Booking 2001 has been unallocated");
        data.put("payload", "{\"BookingId\":\"b-2001\"}");
        ServiceController<FireBaseMessagingService> messaging = Robolectric.buildService(FireBaseMessagingService.class).create();
        opened.add(messaging);
        messaging.get().onMessageReceived(new RemoteMessage(data));
        // The messaging service starts another service; that started intent is built as
        // FCMDataReceiverService and given one start command to carry the push to the screen.
        opened.add(Robolectric.buildService(FCMDataReceiverService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1));
        Ui.waitUntil("unallocated dialog", () -> Ui.dialogTexts().contains("This booking has been unallocated from you."));
        assertTrue(Ui.dialogTexts().contains("Booking Unallocated"));
        Ui.confirmDialog();
        Ui.advance(0);
        assertEquals(MainActivity.class.getName(), Ui.nextStarted().getComponent().getClassName());
        assertTrue(ride.isFinishing());
    }

    @Test
    public void parserReadsARouteWithSeveralLegs() throws Exception {
        // Fetched over real HTTP with OkHttp: a route from the pickup through the via to the drop,
        // in JSON.
        String reply = get("http://routing.example/route?point=51.515419,-0.175519&point=51.503299,-0.112316"
                + "&point=51.508112,-0.075949&type=json&locale=en-US&vehicle=car&weighting=fastest&elevation=false");
        DirectionUtils[] delivered = new DirectionUtils[1];
        // The parser hands its DirectionUtils to the listener on the CustomDirection singleton;
        // the array captures it from the lambda.
        AddExpenseReqParams.CustomDirection.getInstance().setListener(d -> delivered[0] = d);
        // parse is read through a raw List, cast to one map of string fields per route point.
        @SuppressWarnings({"unchecked", "rawtypes"})
        List<HashMap<String, String>> points = (List) new DirectionsJSONParser().parse(new JSONObject(reply));

        assertNear(51.515419, -0.175519, latLng(points.get(0)));
        assertNear(51.508112, -0.075949, latLng(points.get(points.size() - 1)));
        boolean passesVia = false;
        // Uses |= so that a single point near the via is enough and the loop need not stop early.
        for (HashMap<String, String> p : points) passesVia |= near(51.503299, -0.112316, latLng(p));
        assertTrue("route passes the via point", passesVia);
        JsonObject path = new Gson().fromJson(reply, JsonObject.class).getAsJsonArray("paths").get(0).getAsJsonObject();
        // The delivered duration is the path's total "time", copied as a string.
        assertEquals(path.get("time").getAsString(), delivered[0].getDuration());
        // Each point carries its leg's instruction: the first leg's at the start, the second leg's after the via.
        JsonArray instructions = path.getAsJsonArray("instructions");
        assertEquals(instructions.get(0).getAsJsonObject().get("text").getAsString(), points.get(0).get("instructions"));
        assertEquals(instructions.get(0).getAsJsonObject().get("time").getAsString(), points.get(0).get("duration"));
        // The second-to-last point carries the second-to-last instruction's text.
        assertEquals(instructions.get(instructions.size() - 2).getAsJsonObject().get("text").getAsString(),
                points.get(points.size() - 2).get("instructions"));
        // A reply with an empty paths array parses to zero points and no exception.
        assertEquals(new DirectionsJSONParser().parse(new JSONObject("{\"paths\":[]}")).size(), 0);
    }

    // ---------------------------------------------------------------------------------------------

    private void signIn() {
        token = Driver.signInQuietly("driver1", "Secret123");
        // Puts the shift online, so that the booking status changes later are made for an online
        // driver.
        call("POST", "driver-api/shift/online");
    }

    /** The tracking service as MainActivity starts it: fixes reach ApplicationClass through it. */
    private void startTracking() {
        opened.add(Driver.startTracking());
    }

    /** Sets off to the pickup, loads the mobile state, and opens the ride as the upcoming list does. */
    private RideFlowActivity openRide(String bookingId) {
        // The booking must be on route before the mobile state is loaded, so the state lists it as
        // the current booking.
        call("PUT", "driver-api/booking/status/onroute?bookingId=" + bookingId);
        loadMobileState();
        RideFlowDetails details = new Gson().fromJson(call("GET", "driver-api/booking/details?bookingId=" + bookingId), RideFlowDetails.class);
        // The same details are stored in ApplicationClass and passed as the "bookings" extra;
        // tests that change the shared ride, such as the missing phone number, edit this stored
        // object.
        ApplicationClass.getInstance().setRideFlowDetails(details);
        Intent intent = new Intent(app, RideFlowActivity.class).putExtra("bookings", details);
        return opened.open(RideFlowActivity.class, intent);
    }

    private void loadMobileState() {
        // Only the success callback sets the flag; every other callback is empty, so a failed load
        // never ends the wait.
        boolean[] done = new boolean[1];
        new CommonPresenter(app, new CommonPresenter.viewInteract() {
            @Override
            public void onSuccessInitialState(retrofit2.Response<MobileState> response) {
                done[0] = true;
            }

            @Override
            public void onFailureInitialState() {
            }

            @Override
            public void onSuccessGooglePredictions(GoogleAddressPredictions googleAddressPredictions) {
            }

            @Override
            public void onGooglePredictionsFailure(String message) {
            }

            @Override
            public void onSuccessGoogleGeoCoding(GooglePlacesGeocoding googlePlacesGeocoding) {
            }
        }).getInitialState(token);
        Ui.waitUntil("mobile state", () -> done[0]);
    }

    /** A request to the API host with the driver's token (setup steps made elsewhere in the app). */
    private String call(String method, String path) {
        // The null argument is passed through to Backend.call unchanged; the reply body is
        // returned as a string for Gson to read.
        return Backend.call(token, method, path, null);
    }

    private JsonObject details(String bookingId) {
        // Re-reads the booking from the API on each call, so assertions see the state stored
        // there, not what the screen holds.
        return new Gson().fromJson(call("GET", "driver-api/booking/details?bookingId=" + bookingId), JsonObject.class);
    }

    private static String get(String url) throws IOException {
        // try-with-resources closes the response, and with it the body, after the string is read.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }

    private static int indexOf(List<String> lines, String part) {
        // Returns the index of the first line containing the part, or -1 when none does.
        for (int i = 0; i < lines.size(); i++) if (lines.get(i).contains(part)) return i;
        return -1;
    }

    private static LatLng latLng(HashMap<String, String> point) {
        // The point map stores coordinates as strings under "lat" and "lng"; a missing key makes
        // parseDouble throw a NullPointerException.
        return new LatLng(Double.parseDouble(point.get("lat")), Double.parseDouble(point.get("lng")));
    }

    private static boolean routeEndsAt(RideFlowActivity ride, double lat, double lng) {
        // Until a route is drawn there is no polyline, so the wait keeps polling instead of
        // throwing.
        if (polylines(ride).isEmpty()) return false;
        List<LatLng> route = points(polylines(ride).get(0));
        return near(lat, lng, route.get(route.size() - 1));
    }

    private static boolean near(double lat, double lng, LatLng at) {
        // 2e-5 degrees is about 2.2 m of latitude; for example, 51.52001 is near 51.52 but 51.5201
        // is not.
        return Math.abs(at.latitude - lat) < 2e-5 && Math.abs(at.longitude - lng) < 2e-5;
    }

    private static void assertNear(double lat, double lng, LatLng at) {
        assertTrue(at.latitude + "," + at.longitude + " is not at " + lat + "," + lng, near(lat, lng, at));
    }

    private static GoogleMap map(RideFlowActivity ride) {
        return (GoogleMap) field(ride, "googleMap");
    }

    @SuppressWarnings("unchecked")
    private static List<Marker> markers(RideFlowActivity ride) {
        // Before the map is ready googleMap is null and both lists come back empty, so waits on
        // them keep polling.
        return map(ride) == null ? Collections.emptyList() : (List<Marker>) field(map(ride), "markers");
    }

    @SuppressWarnings("unchecked")
    private static List<Polyline> polylines(RideFlowActivity ride) {
        return map(ride) == null ? Collections.emptyList() : (List<Polyline>) field(map(ride), "polylines");
    }

    @SuppressWarnings("unchecked")
    private static List<LatLng> points(Polyline polyline) {
        return (List<LatLng>) field(polyline, "points");
    }

    private static Object field(Object owner, String name) {
        // Walks up from the runtime class, because the field may be declared on a superclass.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look further up
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // Reached only when no class in the chain declares the name, so a misspelled field fails
        // at once with that name.
        throw new IllegalArgumentException(name);
    }

}
