/*
 * Drives the flag-down ride flow end to end under Robolectric, from the booking form through the
 * ride screen's statuses to the completion screen and its fare update. Each test starts from the
 * same state built in setUp: the backend is reset, the geocoder's addresses are cleared, location
 * permission is granted, the splash screen runs, the driver signs in and goes online, tracking
 * starts, and a fix lands beside the one known pickup address. Tests either go through the form
 * (openForm, pickDrop) or create and advance bookings straight on the backend with call, then
 * reopen the ride screen through rideIntent, which caches the booking in ApplicationClass first.
 * DeviceGeocoder stands in for Geocoder so reverse lookups answer from a fixed address list. Every
 * screen opened goes into opened, which tearDown closes.
 */
package com.caltelin.driverapp.flagdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.caltelin.driverapp.support.Ui.toastText;
import static com.caltelin.driverapp.support.Ui.text;
import static com.caltelin.driverapp.support.Ui.swipe;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.bookings.activities.BookingDetailsActivity;
import com.caltelin.driverapp.bookings.activities.FlagDownBookingActivity;
import com.caltelin.driverapp.bookings.activities.FlagDownBookingCompleteActivity;
import com.caltelin.driverapp.bookings.activities.FlagDownBookingRideFlowActivity;
import com.caltelin.driverapp.bookings.models.FlagDownBookingComplete;
import com.caltelin.driverapp.bookings.models.RideFlowDetails;
import com.caltelin.driverapp.common.activities.SplashScreenActivity;
import com.caltelin.driverapp.support.Backend;
import com.caltelin.driverapp.support.Driver;
import com.caltelin.driverapp.support.Opened;
import com.caltelin.driverapp.support.Ui;
import com.excel.cab9.driversapp.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** A street hail taken from the kerb, driven through its statuses, completed and its fare corrected. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = FlagDownTest.DeviceGeocoder.class)
public class FlagDownTest {
    /**
     * Equals the three lines registered in setUp joined by ", ": "Trafalgar Square", "London WC2N
     * 5DN" and "UK" give this string, which the form shows as the pickup.
     */
    private static final String PICKUP = "Trafalgar Square, London WC2N 5DN, UK";
    /**
     * Matches the row the Waterloo prediction shows and the text the drop field takes once that
     * prediction is picked.
     */
    private static final String WATERLOO = "Waterloo Station, Waterloo Road, London SE1 8SW, UK";

    /**
     * Used as the context for every intent the tests build and for the local broadcast in the
     * refresh test.
     */
    private Application app;
    /**
     * Set by signIn and then sent with every backend call; the ride-screen intents also carry it
     * under "token".
     */
    private String token;
    /**
     * Collects the activities, controllers and the tracking service opened during a test so
     * tearDown can close them together.
     */
    private final Opened opened = new Opened();

    /**
     * The device's geocoder: the addresses it finds for points on the map (Robolectric's own shadow keeps its
     * answer per Geocoder object, and the app makes a new one for each lookup).
     */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static, so it outlives a single test; setUp clears it before registering the pickup, or
         * addresses added by one test would leak into the next.
         */
        static final List<Address> KNOWN = new ArrayList<>();

        /** The geocoder finds this address for points within 50 m of it. */
        static void knows(double lat, double lng, String... lines) {
            // Locale.UK is fixed here so the address does not depend on the machine's default
            // locale.
            Address address = new Address(Locale.UK);
            // Lines go in at indexes 0, 1, 2 in the given order, which is the order the app joins
            // them in for the displayed address.
            for (int i = 0; i < lines.length; i++) address.setAddressLine(i, lines[i]);
            address.setLatitude(lat);
            address.setLongitude(lng);
            KNOWN.add(address);
        }

        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder backend as available, so code that checks Geocoder.isPresent
            // before looking up an address goes on to getFromLocation.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int maxResults) {
            // Always returns a list, possibly empty. An empty result is how the far-away fix in
            // fixWithoutAnAddressShowsTheErrorAndCreatesNothing produces the "Unable to find your
            // current address." toast.
            List<Address> found = new ArrayList<>();
            // Location.distanceBetween writes the distance in metres into element 0 of this array.
            float[] metres = new float[1];
            for (Address a : KNOWN) {
                Location.distanceBetween(lat, lng, a.getLatitude(), a.getLongitude(), metres);
                // Example: the setUp fix (51.50805, -0.12795) is about 5.6 m north and 3.5 m east
                // of the Trafalgar entry, roughly 6.5 m in all, so it matches. The fix at
                // (51.70000, -0.50000) is tens of kilometres away and matches nothing. Matches
                // come in insertion order and stop at maxResults.
                if (metres[0] < 50 && found.size() < maxResults) found.add(a);
            }
            return found;
        }
    }

    @Before
    public void setUp() {
        // Backend state, including recorded requests and bookings, is wiped first so request
        // counts in each test start from zero.
        Backend.reset();
        DeviceGeocoder.KNOWN.clear();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The app's start: the splash screen stores the default theme on the first run.
        opened.add(Robolectric.buildActivity(SplashScreenActivity.class).setup());
        // Moves the clock 2100 ms so the work the splash screen schedules runs. nextStarted then
        // takes the screen it started, so later nextStarted checks only see intents the test
        // itself causes.
        Ui.advance(2100);
        Ui.nextStarted();
        // Signing in must come before startTracking and before any call, because call sends the
        // token that signIn stores.
        signIn();
        startTracking();
        DeviceGeocoder.knows(51.50800, -0.12800, "Trafalgar Square", "London WC2N 5DN", "UK");
        // This fix lies within 50 m of the address above, so the form's pickup resolves to PICKUP.
        Driver.trackedFix(51.50805, -0.12795);
    }

    @After
    public void tearDown() {
        opened.close();
    }

    // ---------------------------------------------------------------------------------------------

    @Test
    public void pickupIsTheAddressOfTheCurrentFix() {
        FlagDownBookingActivity form = openForm();
        assertEquals(PICKUP, text(form, R.id.txt_pickup_location));
        // A null toast means the lookup succeeded without any error message.
        assertEquals(null, toastText());
    }

    @Test
    public void fixWithoutAnAddressShowsTheErrorAndCreatesNothing() {
        // Replaces the setUp fix with one that no registered address is near, so the reverse
        // lookup returns an empty list.
        Driver.trackedFix(51.70000, -0.50000);
        FlagDownBookingActivity form = openForm();
        assertEquals("", text(form, R.id.txt_pickup_location));
        assertEquals("Unable to find your current address.", toastText());

        // Swiping with no pickup address must show an error dialog; confirming it closes the form.
        // The check on the "flagdown" request count shows no booking was posted.
        swipe(form.findViewById(R.id.btn_ride_action));
        assertTrue(Ui.dialogTexts(), Ui.dialogTexts().contains("Error occurred"));
        Ui.confirmDialog();
        // advance(0) runs the tasks already queued on the main looper, here the ones the dialog's
        // confirm posted.
        Ui.advance(0);
        assertTrue(form.isFinishing());
        assertEquals(0, Backend.requests("flagdown").size());
    }

    @Test
    public void typedDropIsSearchedOnceTypingPausesAndThePredictionsListed() {
        FlagDownBookingActivity form = openForm();
        EditText drop = form.findViewById(R.id.edit_drop_location);
        // Four separate edits ("s", "st", "sta", "stat"). The single search asserted below shows
        // the screen waits for typing to pause and searches only the final text.
        for (String key : new String[]{"s", "t", "a", "t"}) drop.append(key);
        RecyclerView list = form.findViewById(R.id.google_predictions_list_recyclerView);
        // Three rows are expected, one per UK station asserted below.
        Ui.waitUntil("predictions", () -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 3);

        List<String> searches = Backend.requests("GET maps.googleapis.com/maps/api/place/autocomplete/json?");
        assertEquals(searches.toString(), 1, searches.size());
        // The query must carry the full typed text, a UK country filter, sensor=true and the
        // places key.
        assertTrue(searches.get(0), searches.get(0).contains("input=stat") && searches.get(0).contains("components=country%3AUK")
                && searches.get(0).contains("sensor=true") && searches.get(0).contains("key=stub-places-key"));
        // The UK stations of the address list, each as its name over where it is.
        String rows = Ui.texts(list);
        // Each row reads as "name | address". The Heuston check requires that no Heuston row is
        // listed.
        assertTrue(rows, rows.contains("King's Cross Station | Euston Road, London N1 9AL, UK")
                && rows.contains("Paddington Station | Praed Street, London W2 1HQ, UK")
                && rows.contains("Waterloo Station | Waterloo Road, London SE1 8SW, UK")
                && !rows.contains("Heuston"));
        // The first row must have an icon drawable set for its address type.
        assertTrue(((ImageView) list.getChildAt(0).findViewById(R.id.item_address_type_icon)).getDrawable() != null);
    }

    @Test
    public void searchWithoutMatchesShowsTheMessage() {
        FlagDownBookingActivity form = openForm();
        ((EditText) form.findViewById(R.id.edit_drop_location)).setText("Atlantis");
        // Polls until the toast appears, since the search answers asynchronously.
        Ui.waitUntil("message", () -> "No matching locations found.".equals(toastText()));
        // Exactly one successful search for the typed text; an empty result still hides the list,
        // as the next check shows.
        assertEquals(1, Backend.requests("autocomplete/json?", "input=Atlantis", "-> 200").size());
        assertEquals(View.GONE, form.findViewById(R.id.google_predictions_list_recyclerView).getVisibility());
    }

    @Test
    public void pickedPredictionFillsTheDropAndGeocodesItsPlace() throws InterruptedException {
        FlagDownBookingActivity form = openForm();
        pickDrop(form, "Waterloo");
        // Picking the prediction writes its full description into the drop field and hides the
        // list.
        assertEquals(WATERLOO, text(form, R.id.edit_drop_location));
        assertEquals(View.GONE, form.findViewById(R.id.google_predictions_list_recyclerView).getVisibility());
        // The pick leads to one geocode request by place id, which supplies the drop's latitude
        // and longitude for the booking.
        assertEquals(1, Backend.requests("GET maps.googleapis.com/maps/api/geocode/json?", "place_id=stub-place-waterloo",
                "key=stub-places-key", "-> 200").size());
        // The text set from the list starts no new search.
        Thread.sleep(900);
        Ui.advance(0);
        assertEquals(1, Backend.requests("autocomplete/json?").size());
    }

    @Test
    public void createdBookingOpensTheRideWhichRunsTheStatuses() {
        FlagDownBookingActivity form = openForm();
        pickDrop(form, "Waterloo");
        swipe(form.findViewById(R.id.btn_ride_action));
        assertTrue(Ui.dialogTexts(), Ui.dialogTexts().contains("Start this flag-down booking?"));
        Ui.confirmDialog();
        // A one-element array lets the lambda below store the intent it found, since lambdas can
        // only capture effectively final locals.
        Intent[] next = new Intent[1];
        Ui.waitUntil("ride screen", () -> (next[0] = Ui.nextStarted()) != null);
        assertEquals(FlagDownBookingRideFlowActivity.class.getName(), next[0].getComponent().getClassName());
        // The default passed is true, so the test passes only if the form sets the extra to false
        // for a booking with a drop. The as-directed test expects true.
        assertFalse(next[0].getBooleanExtra("intent", true));
        assertEquals(token, next[0].getStringExtra("token"));
        assertTrue(form.isFinishing());
        String created = Backend.requests("POST nodejs-api.fleetapp.example/v1.1/driver-api/flagdown/booking", "-> 200").get(0);
        // The drop point comes from the geocoded place (51.503299, -0.112316). The pickup latitude
        // is the tracked fix 51.50805, not the address's own 51.50800.
        assertTrue(created, created.contains("\"AsDirected\":\"false\"") && created.contains("\"DropLatitude\":\"51.503299\"")
                && created.contains("\"DropLongitude\":\"-0.112316\"") && created.contains("\"PickupStopSummary\":\"" + PICKUP + "\"")
                && created.contains("\"PickupLatitude\":\"51.50805\""));
        // The form caches the created booking in ApplicationClass; its id is used to match the
        // status requests below.
        String id = ApplicationClass.getInstance().getRideFlowDetails().getId();
        assertTrue(ApplicationClass.getInstance().getRideFlowDetails().getFlagDown());

        FlagDownBookingRideFlowActivity ride = opened.open(FlagDownBookingRideFlowActivity.class, next[0]);
        // Each swipe sends one status change, and the button label shows the next step: "Swipe on
        // Arrival" while en route, then "Start Journey", then "End Journey".
        Ui.waitUntil("en route", () -> text(ride, R.id.btn_ride_action).equals("Swipe on Arrival"));
        assertEquals(PICKUP, text(ride, R.id.txt_pickup));
        swipe(ride.findViewById(R.id.btn_ride_action));
        Ui.waitUntil("arrived", () -> text(ride, R.id.btn_ride_action).equals("Start Journey"));
        assertEquals("Awaiting Passenger", text(ride, R.id.txtToolbarRideStatus));
        swipe(ride.findViewById(R.id.btn_ride_action));
        Ui.waitUntil("in progress", () -> text(ride, R.id.btn_ride_action).equals("End Journey"));
        // Once the journey is in progress, the same txt_pickup field shows the drop address
        // instead of the pickup.
        assertEquals(WATERLOO, text(ride, R.id.txt_pickup));
        assertEquals(1, Backend.requests("PUT", "/driver-api/booking/status/arrived?bookingId=" + id, "-> 200").size());
        assertEquals(1, Backend.requests("PUT", "/driver-api/booking/status/inprogress?bookingId=" + id, "-> 200").size());
        // Confirms on the backend, not only on screen, that the booking reached InProgress.
        assertEquals("InProgress", details(id).get("BookingStatus").getAsString());
    }

    @Test
    public void emptyDropCreatesAnAsDirectedBooking() {
        FlagDownBookingActivity form = openForm();
        swipe(form.findViewById(R.id.btn_ride_action));
        // An empty drop field changes the confirmation text to offer an as-directed booking.
        assertTrue(Ui.dialogTexts(), Ui.dialogTexts().contains("No drop address given. Start an as-directed flag-down booking?"));
        Ui.confirmDialog();
        Intent[] next = new Intent[1];
        Ui.waitUntil("ride screen", () -> (next[0] = Ui.nextStarted()) != null);
        assertTrue(next[0].getBooleanExtra("intent", false));
        String created = Backend.requests("POST", "/driver-api/flagdown/booking", "-> 200").get(0);
        // No field whose name contains "Drop" may be sent for an as-directed booking.
        assertTrue(created, created.contains("\"AsDirected\":\"true\"") && !created.contains("Drop"));
        JsonObject booking = details(ApplicationClass.getInstance().getRideFlowDetails().getId());
        assertTrue(booking.get("AsDirected").getAsBoolean() && booking.get("FlagDown").getAsBoolean());
        // An as-directed booking holds only its pickup stop.
        assertEquals(1, booking.getAsJsonArray("BookingStops").size());

        FlagDownBookingRideFlowActivity ride = opened.open(FlagDownBookingRideFlowActivity.class, next[0]);
        Ui.waitUntil("en route", () -> text(ride, R.id.btn_ride_action).equals("Swipe on Arrival"));
        // The navigation button stays disabled for a booking with no drop point.
        assertFalse(ride.findViewById(R.id.btnNavigation).isEnabled());
        swipe(ride.findViewById(R.id.btn_ride_action));
        Ui.waitUntil("arrived", () -> text(ride, R.id.btn_ride_action).equals("Start Journey"));
        swipe(ride.findViewById(R.id.btn_ride_action));
        Ui.waitUntil("in progress", () -> text(ride, R.id.btn_ride_action).equals("End Journey"));
        // In progress, the label reads "Drop" and the address field holds the as-directed text
        // instead of an address.
        assertEquals("Drop | As Directed By Passenger", text(ride, R.id.lbl_pickup) + " | " + text(ride, R.id.txt_pickup));
        // No ETA is shown when there is no drop to estimate.
        assertEquals(View.GONE, ride.findViewById(R.id.txt_eta).getVisibility());
    }

    @Test
    public void rideReopenedAfterArrivalStartsTheJourney() {
        String id = created();
        // The arrival is set on the backend before the screen opens, so the screen must read the
        // Arrived status from the cached details and start at "Start Journey".
        call("PUT", "driver-api/booking/status/arrived?bookingId=" + id, null);
        FlagDownBookingRideFlowActivity ride = reopen(id);
        Ui.waitUntil("arrived", () -> text(ride, R.id.btn_ride_action).equals("Start Journey"));
        assertEquals("Awaiting Passenger", text(ride, R.id.txtToolbarRideStatus));
        swipe(ride.findViewById(R.id.btn_ride_action));
        Ui.waitUntil("in progress", () -> text(ride, R.id.btn_ride_action).equals("End Journey"));
        assertEquals(1, Backend.requests("PUT", "/driver-api/booking/status/inprogress?bookingId=" + id, "-> 200").size());
    }

    @Test
    public void rideWithAViaResumedOnTheLastLegNavigatesToTheDropAndEnds() {
        // A ride with a stop on the way (Waterloo) to the drop (Tower of London), on this screen.
        call("PUT", "driver-api/booking/status/onroute?bookingId=b-2002", null);
        ActivityController<FlagDownBookingRideFlowActivity> screen = Robolectric.buildActivity(FlagDownBookingRideFlowActivity.class,
                rideIntent("b-2002")).setup();
        opened.add(screen);
        FlagDownBookingRideFlowActivity ride = screen.get();
        // Waits for each label before swiping, because each swipe completes asynchronously. The
        // sequence is en route to arrived, arrived to first leg, then first leg to the Waterloo
        // stop.
        for (String next : new String[]{"Swipe on Arrival", "Start Journey", "Next Stop"}) {
            Ui.waitUntil(next, () -> text(ride, R.id.btn_ride_action).equals(next));
            swipe(ride.findViewById(R.id.btn_ride_action));
        }
        Ui.waitUntil("last leg", () -> text(ride, R.id.btn_ride_action).equals("End Journey")
                && text(ride, R.id.txt_pickup).startsWith("Tower of London"));
        // Moving past the via sends one next-stop request with nextStop=2, the index of the drop.
        assertEquals(1, Backend.requests("PUT", "/driver-api/booking/next-stop?", "bookingId=b-2002", "nextStop=2", "-> 200").size());

        // A pause and resume of the same screen; navigation afterwards must still aim at the last
        // leg's drop.
        screen.pause().resume();
        ride.findViewById(R.id.btnNavigation).performClick();
        // The navigation intent's point must be the drop's coordinates, with six decimals.
        assertEquals("google.navigation:q=51.508112,-0.075949", Ui.nextStarted().getData().toString());
        swipe(ride.findViewById(R.id.btn_ride_action));
        Ui.waitUntil("ended", () -> Backend.requests("POST", "/driver-api/flagdown/complete-booking?bookingId=b-2002").size() == 1);
        // Ending the journey sends no further next-stop request; the count stays at the one from
        // the via.
        assertEquals(1, Backend.requests("/driver-api/booking/next-stop?").size());
    }

    @Test
    public void relaunchedByARefreshTheScreenKeepsFollowingTheCar() {
        String id = underWay();
        ActivityController<FlagDownBookingRideFlowActivity> first = Robolectric.buildActivity(FlagDownBookingRideFlowActivity.class,
                rideIntent(id)).setup();
        opened.add(first);
        Ui.waitUntil("in progress", () -> text(first.get(), R.id.btn_ride_action).equals("End Journey"));

        // MainActivity's refresh for the current booking: the screen finishes and starts again.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.somerset.android.driverApp.broadcast")
                .putExtra("intent", "refresh_activity").putExtra("booking_status", "refresh").putExtra("bookingId", id));
        Ui.advance(0);
        assertTrue(first.get().isFinishing());
        Intent again = Ui.nextStarted();
        // The order copies a real relaunch: the old screen pauses, the new one is created, and
        // only then does the old one stop and get destroyed. This checks that the old screen's
        // teardown does not stop the new one's tracking.
        first.pause();
        FlagDownBookingRideFlowActivity ride = opened.open(FlagDownBookingRideFlowActivity.class, again);
        first.stop().destroy();
        // Each poll moves the clock 500 ms until the new screen has placed its car marker, read
        // from its mCurrLocationMarker field.
        Ui.waitUntil("car shown", () -> {
            Ui.advance(500);
            return Driver.field(ride, "mCurrLocationMarker") != null;
        });

        Driver.trackedFix(51.50600, -0.12000);
        // After a new fix and 4200 ms, the marker must sit exactly on the new fix (to 1e-6
        // degrees), showing the relaunched screen still receives fixes.
        Ui.advance(4200);
        LatLng car = ((Marker) Driver.field(ride, "mCurrLocationMarker")).getPosition();
        assertEquals(51.50600, car.latitude, 1e-6);
        assertEquals(-0.12000, car.longitude, 1e-6);
    }

    @Test
    public void endingTheJourneyBeforeAnyFixLeavesTheScreenFree() {
        String id = underWay();
        // A new process: no position has come in yet.
        ApplicationClass.getInstance().setLocation(null);
        FlagDownBookingRideFlowActivity ride = reopen(id);
        Ui.waitUntil("in progress", () -> text(ride, R.id.btn_ride_action).equals("End Journey"));
        swipe(ride.findViewById(R.id.btn_ride_action));
        Ui.advance(100);
        // Ending with no fix must send no completion and must leave the screen accepting touches
        // rather than stuck behind a progress block.
        assertTrue(Ui.touchable(ride));
        assertEquals(0, Backend.requests("complete-booking").size());
    }

    @Test
    public void completedRideShowsTheFareWhichTheDriverCorrects() {
        String id = underWay();
        FlagDownBookingRideFlowActivity ride = reopen(id);
        Ui.waitUntil("in progress", () -> text(ride, R.id.btn_ride_action).equals("End Journey"));

        // The passenger gets out short of the station.
        DeviceGeocoder.knows(51.50400, -0.11400, "York Road", "London SE1 7ND", "UK");
        Driver.trackedFix(51.50400, -0.11400);
        swipe(ride.findViewById(R.id.btn_ride_action));
        Intent[] next = new Intent[1];
        Ui.waitUntil("complete screen", () -> (next[0] = Ui.nextStarted()) != null);
        assertEquals(FlagDownBookingCompleteActivity.class.getName(), next[0].getComponent().getClassName());
        String completed = Backend.requests("POST", "/driver-api/flagdown/complete-booking?bookingId=" + id, "-> 200").get(0);
        assertTrue(completed, completed.contains("\"DropStopSummary\":\"York Road, London SE1 7ND, UK\"")
                && completed.contains("\"DropLatitude\":\"51.504\"") && completed.contains("\"AsDirected\":\"false\""));
        double fare = details(id).get("ActualCost").getAsDouble();
        // The fare handed to the completion screen must equal the ActualCost the backend stored,
        // within 0.001.
        assertEquals(fare, ((FlagDownBookingComplete) next[0].getSerializableExtra("flag_down_complete")).getActualCost(), 0.001);
        assertTrue(ride.isFinishing());

        FlagDownBookingCompleteActivity complete = opened.open(FlagDownBookingCompleteActivity.class, next[0]);
        EditText amount = complete.findViewById(R.id.edit_ride_amount);
        // The amount field shows the fare with two decimals in the UK locale, for example 9.5
        // becomes "9.50".
        assertEquals(String.format(Locale.UK, "%.2f", fare), amount.getText().toString());
        assertEquals("£", text(complete, R.id.img_currency));

        // "See ride" opens the booking details for this booking as an upcoming item at position 1;
        // the details screen then shows the corrected drop.
        complete.findViewById(R.id.see_ride_layout).performClick();
        Intent seeRide = Ui.nextStarted();
        assertEquals(BookingDetailsActivity.class.getName(), seeRide.getComponent().getClassName());
        assertEquals(id, ((RideFlowDetails) seeRide.getSerializableExtra("bookings")).getId());
        assertEquals("upcoming", seeRide.getStringExtra("type"));
        assertEquals(1, seeRide.getIntExtra("position", 0));
        BookingDetailsActivity shown = opened.open(BookingDetailsActivity.class, seeRide);
        Ui.waitUntil("details shown", () -> Ui.texts(shown.getWindow().getDecorView()).contains("Drop | York Road, London SE1 7ND, UK"));

        // Submitting an edited amount sends it as typed ("12.00"), closes the screen with a toast,
        // and the backend's ActualCost becomes 12.0.
        amount.setText("12.00");
        complete.findViewById(R.id.btnSubmit).performClick();
        Ui.waitUntil("updated", () -> complete.isFinishing());
        assertEquals("Ride amount updated", toastText());
        assertEquals(1, Backend.requests("PUT", "/driver-api/flagdown/update-booking?", "bookingId=" + id, "amount=12.00", "-> 200").size());
        assertEquals(12.0, details(id).get("ActualCost").getAsDouble(), 0.001);
    }

    // ---------------------------------------------------------------------------------------------

    private void signIn() {
        // The token is kept for every later call; the shift is then set online on the backend
        // directly.
        token = Driver.signInQuietly("driver1", "Secret123");
        call("POST", "driver-api/shift/online", null);
    }

    /** The tracking service as MainActivity starts it: fixes reach ApplicationClass through it. */
    private void startTracking() {
        // The tracking service is kept in opened so tearDown stops it.
        opened.add(Driver.startTracking());
    }

    /** The home screen's flag-down button opens the form with no extras. */
    private FlagDownBookingActivity openForm() {
        // No extras are given, so the form must work only from the stored fix and its own input.
        return opened.open(FlagDownBookingActivity.class, new Intent(app, FlagDownBookingActivity.class));
    }

    /** Searches the text and taps the first prediction; waits for its place's point. */
    private void pickDrop(FlagDownBookingActivity form, String typed) {
        ((EditText) form.findViewById(R.id.edit_drop_location)).setText(typed);
        RecyclerView list = form.findViewById(R.id.google_predictions_list_recyclerView);
        // Waits for at least one row because the search answers asynchronously.
        Ui.waitUntil("predictions", () -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.item_address_root_header).performClick();
        // Only one geocode may succeed per form, since the check is for exactly one. advance(0)
        // then runs the main-looper tasks that apply the geocoded point.
        Ui.waitUntil("geocoded", () -> Backend.requests("maps/api/geocode/json?", "-> 200").size() == 1);
        Ui.advance(0);
    }

    /** A flag-down booking from the pickup to Waterloo, as the form creates it. */
    private String created() {
        // Posts the same body the form sends for a Waterloo drop (compare the request checked in
        // createdBookingOpensTheRideWhichRunsTheStatuses) and returns the new booking's Id from
        // the response.
        return new Gson().fromJson(call("POST", "driver-api/flagdown/booking", "{\"PickupLatitude\":\"51.50805\","
                + "\"PickupLongitude\":\"-0.12795\",\"PickupStopSummary\":\"" + PICKUP + "\",\"AsDirected\":\"false\","
                + "\"DropLatitude\":\"51.503299\",\"DropLongitude\":\"-0.112316\",\"DropStopSummary\":\"" + WATERLOO + "\"}"),
                JsonObject.class).get("Id").getAsString();
    }

    /** A flag-down ride under way. */
    private String underWay() {
        String id = created();
        // Arrived must precede inprogress, matching the order the ride screen's swipes send.
        call("PUT", "driver-api/booking/status/arrived?bookingId=" + id, null);
        call("PUT", "driver-api/booking/status/inprogress?bookingId=" + id, null);
        return id;
    }

    /** The ride screen as the home screen reopens it. */
    private FlagDownBookingRideFlowActivity reopen(String id) {
        return opened.open(FlagDownBookingRideFlowActivity.class, rideIntent(id));
    }

    /** How the home screen reopens a ride: the booking's details cached, the screen's intent. */
    private Intent rideIntent(String id) {
        // The details are fetched and cached in ApplicationClass before the intent is built, since
        // the ride screen reads its booking from there, not from the intent.
        RideFlowDetails details = new Gson().fromJson(call("GET", "driver-api/booking/details?bookingId=" + id, null), RideFlowDetails.class);
        ApplicationClass.getInstance().setRideFlowDetails(details);
        // "intent" false marks a booking with a drop, and the token is passed as the form passes
        // it.
        return new Intent(app, FlagDownBookingRideFlowActivity.class).putExtra("intent", false).putExtra("token", token);
    }

    /** A request to the API host with the driver's token (steps made elsewhere in the app). */
    private String call(String method, String path, String json) {
        // The token is null until signIn runs, so every call made before it would go without one.
        return Backend.call(token, method, path, json);
    }

    private JsonObject details(String bookingId) {
        // Parsed as a raw JsonObject so tests can read single fields such as BookingStatus,
        // ActualCost and BookingStops.
        return new Gson().fromJson(call("GET", "driver-api/booking/details?bookingId=" + bookingId, null), JsonObject.class);
    }

}
