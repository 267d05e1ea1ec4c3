/*
 * Tests the NEW_BOOKING_OFFER push arriving while MainActivity is shown. The offer sheet opens,
 * marks the offer read, loads the booking, loops a beep and counts down to the expiry in the push.
 * Each test builds its state in the same order, through offered or by hand: Pushes.device before
 * the test, sign in, go online if needed, set the app state, then send the push. Checks read the
 * sheet's views through its dialog and match recorded requests by method, host path and reply
 * code. The ride-start test also runs the tracking service and feeds it a GPS fix, so the app
 * holds a location before the ride starts.
 */
package com.caltelin.driverapp.push;

import static com.caltelin.driverapp.support.Ui.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.bookings.activities.RideFlowActivity;
import com.caltelin.driverapp.bookings.models.RideFlowDetails;
import com.caltelin.driverapp.common.activities.AlertDialogActivity;
import com.caltelin.driverapp.common.activities.MainActivity;
import com.caltelin.driverapp.common.services.ApplicationService;
import com.caltelin.driverapp.support.Backend;
import com.caltelin.driverapp.support.Driver;
import com.caltelin.driverapp.support.Ui;
import com.excel.cab9.driversapp.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * Job 3 of the push messages: a NEW_BOOKING_OFFER push while MainActivity is on top opens the offer sheet;
 * accept then start later or start the ride, reject, an offer that has already expired, the countdown, and an
 * offer withdrawn while its sheet is open.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingOfferTest {
    /**
     * Driver API prefix for matching recorded requests; a path is appended, as in API +
     * "booking-offer/read?offerId=o-5001".
     */
    private static final String API = "nodejs-api.fleetapp.example/v1.1/driver-api/";

    /**
     * Resets the backend and prepares the push device before any test signs in.
     */
    @Before
    public void setUp() {
        Backend.reset();
        Pushes.device();
    }

    /** Signed in (and online), then offered b-3001 with a push whose Expires is this many seconds away. */
    private static MainActivity offered(boolean online, String offerId, long expiresIn) {
        // The offer id is passed through, but the booking is always b-3001. An expiresIn of -600
        // puts the expiry ten minutes in the past.
        MainActivity main = Pushes.signedIn();
        if (online) Pushes.goOnline(main);
        Driver.appState(true, true);
        Driver.push("NEW_BOOKING_OFFER", "New booking offer", "You have a new booking offer",
                Pushes.offer(offerId, "b-3001", Pushes.inSeconds(expiresIn)));
        return main;
    }

    /**
     * Looks the view up in the sheet's dialog rather than the activity, because the sheet's views
     * live in that dialog. The sheet must be open when this is called.
     */
    private static View view(MainActivity main, int id) {
        return Pushes.sheet(main).getDialog().findViewById(id);
    }

    /**
     * The Accept label reads "Accept (n)" while the countdown runs and plain "Accept" when it does
     * not.
     */
    private static String accept(MainActivity main) {
        return ((TextView) view(main, R.id.btnAccept)).getText().toString();
    }

    @Test
    public void offerOnMainOpensTheSheetWithItsDetailsBeepAndCountdown() {
        MainActivity main = offered(false, "o-5001", 170);
        String texts = Pushes.sheetWithDetails(main);

        // Opening the sheet must mark the offer read with one PUT and fetch the booking details
        // once.
        assertEquals(1, Backend.requests("PUT " + API + "booking-offer/read?offerId=o-5001", "-> 200").size());
        assertEquals(1, Backend.requests("GET " + API + "booking/details?bookingId=b-3001", "-> 200").size());
        for (String shown : new String[]{"British Museum, Great Russell Street, London, WC1B 3DG",
                "Natural History Museum, Cromwell Road, London, SW7 5BD", "Cash Booking", "4mi", "£4.13",
                "Meet at the main entrance."}) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }
        // The regexes accept any date and time; they check only how the pickup line and the
        // passenger and bag counts are laid out.
        assertTrue(texts, texts.matches(".*Passengers \\| 2 \\| Bags \\| 2 .*"));
        assertTrue(texts, texts.matches(".*\\d\\d \\w{3} \\d{4} \\| Pickup time \\| \\d\\d:\\d\\d .*"));
        MediaPlayer beep = Pushes.player(R.raw.beep);
        assertTrue("the beep loops", beep.isLooping());
        assertTrue("the beep plays", Pushes.playing(beep));
        Ui.waitUntil("countdown", () -> accept(main).startsWith("Accept ("));
        // Strips every non-digit to get the seconds left, so "Accept (163)" gives 163. With the
        // expiry 170 s away, the time spent opening the sheet should leave a value above 140 and
        // below 170.
        int left = Integer.parseInt(accept(main).replaceAll("\\D", ""));
        assertTrue(accept(main), left > 140 && left < 170);
    }

    @Test
    public void acceptThenStartLaterPutsTheBookingInUpcoming() {
        MainActivity main = offered(true, "o-5001", 170);
        Pushes.sheetWithDetails(main);
        view(main, R.id.btnAccept).performClick();

        // Accepting swaps the offer content for the start buttons: inner_layout goes GONE,
        // start_ride_layout becomes visible, and the beep stops.
        Ui.waitUntil("start buttons", () -> view(main, R.id.start_ride_layout).getVisibility() == View.VISIBLE);
        assertEquals(1, Backend.requests("PUT " + API + "booking-offer/accept?offerId=o-5001", "-> 200").size());
        assertEquals(View.GONE, view(main, R.id.inner_layout).getVisibility());
        assertFalse("the beep stops", Pushes.playing(Pushes.player(R.raw.beep)));

        // Counts the upcoming-bookings reads before the swipe, so the wait below needs a strictly
        // later read, not the one made at sign-in.
        int lists = Backend.requests("GET " + API + "booking/upcoming-bookings").size();
        swipe(view(main, R.id.btnStartLater));
        Ui.waitUntil("sheet closed", () -> !Pushes.sheetShowing(main));
        Ui.waitUntil("upcoming refreshed", () -> Backend.requests("GET " + API + "booking/upcoming-bookings", "-> 200").size() > lists);
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        // getBadge returns null until a badge exists, so null is checked before the number. The
        // count must reach 4 with the accepted booking included.
        Ui.waitUntil("badge of 4 upcoming", () -> nav.getBadge(R.id.navigation_upcoming) != null
                && nav.getBadge(R.id.navigation_upcoming).getNumber() == 4);
        main.findViewById(R.id.navigation_upcoming).performClick();
        RecyclerView list = main.findViewById(R.id.upcoming_booking_list_recyclerView);
        Ui.waitUntil("4 bookings listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        // Scrolls to position 1 and lets 100 ms of looper time pass, so that row is laid out
        // before the list's texts are read.
        list.scrollToPosition(1);
        Ui.advance(100);
        assertTrue(Ui.texts(list), Ui.texts(list).contains("British Museum"));
    }

    @Test
    public void acceptThenStartRideSetsOffAndOpensTheRideFlow() {
        MainActivity main = Pushes.signedIn();
        Pushes.goOnline(main);
        // the tracking service the home screen started gets the device's fix
        Intent tracking = null;
        // Takes started-service intents one by one until it finds action start_service. Other
        // intents are skipped, and null ends the loop.
        for (Intent i = shadowOf(Pushes.app()).getNextStartedService(); i != null && tracking == null; i = shadowOf(Pushes.app()).getNextStartedService()) {
            if ("start_service".equals(i.getAction())) tracking = i;
        }
        assertNotNull("tracking started", tracking);
        // Runs the tracking service by hand with create and startCommand, because Robolectric only
        // records started services and does not run them.
        ServiceController<ApplicationService> service = Robolectric.buildService(ApplicationService.class, tracking).create().startCommand(0, 1);
        try {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(51.5194);
            fix.setLongitude(-0.1270);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            // The shadow location manager hands the fix to its listeners. The wait confirms the
            // app stored a location.
            shadowOf((LocationManager) Pushes.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            Ui.waitUntil("location", () -> ApplicationClass.getInstance().getLocation() != null);

            // b-3002 is picked up in half an hour: within the server's start window
            Driver.appState(true, true);
            Driver.push("NEW_BOOKING_OFFER", "New booking offer", "You have a new booking offer",
                    Pushes.offer("o-5002", "b-3002", Pushes.inSeconds(170)));
            Pushes.sheetWithDetails(main);
            view(main, R.id.btnAccept).performClick();
            Ui.waitUntil("start buttons", () -> view(main, R.id.start_ride_layout).getVisibility() == View.VISIBLE);
            swipe(view(main, R.id.btnStartRide));

            Intent[] ride = new Intent[1];
            // The lambda fills ride[0] as a side effect, since a captured local must be
            // effectively final. The wait ends once a RideFlowActivity intent has been started.
            Ui.waitUntil("ride flow", () -> (ride[0] = Ui.nextStarted(RideFlowActivity.class)) != null);
            assertEquals(1, Backend.requests("GET apim.fleetapp.example/api/bookings/CheckDriverStart?", "BookingId=b-3002", "-> 200").size());
            assertEquals(1, Backend.requests("PUT " + API + "booking/status/onroute?bookingId=b-3002", "-> 200").size());
            // The ride flow receives the booking under "bookings", already marked OnRoute after
            // the status PUT.
            RideFlowDetails details = (RideFlowDetails) ride[0].getSerializableExtra("bookings");
            assertEquals("b-3002", details.getId());
            assertEquals("OnRoute", details.getBookingStatus());
            assertEquals("James", details.getPassenger().getFirstname());
        } finally {
            // Destroys the service even when an assertion fails, so its location work does not run
            // on into later tests.
            service.destroy();
        }
    }

    @Test
    public void rejectEndsTheOffer() {
        MainActivity main = offered(true, "o-5001", 170);
        Pushes.sheetWithDetails(main);
        view(main, R.id.btnReject).performClick();
        // Reject closes the sheet without waiting for the reply: 100 ms later it is gone, and only
        // then is the PUT awaited.
        Ui.advance(100);
        assertFalse(Pushes.sheetShowing(main));
        Ui.waitUntil("rejected", () -> Backend.requests("PUT " + API + "booking-offer/reject?offerId=o-5001", "-> 200").size() == 1);
        Ui.waitUntil("its answer handled (the progress dialog closes)", () -> Ui.dialogTexts().isEmpty());

        // the same offer again: it has ended, so accepting it is refused with the server's reason
        Driver.push("NEW_BOOKING_OFFER", "New booking offer", "You have a new booking offer",
                Pushes.offer("o-5001", "b-3001", Pushes.inSeconds(160)));
        Pushes.sheetWithDetails(main);
        view(main, R.id.btnAccept).performClick();
        // The refusal banner shows the server's own reason, and the sheet closes after it.
        Ui.waitUntil("refused", () -> Ui.banner().equals("This booking offer has already been rejected."));
        Ui.waitUntil("sheet closed", () -> !Pushes.sheetShowing(main));
    }

    @Test
    public void expiredOfferIsRefused() {
        MainActivity main = offered(true, "o-5000", -600);
        Pushes.sheetWithDetails(main);
        // With the expiry already past, 1.5 s of looper time leaves the label as plain Accept
        // because no countdown starts. The tap still reaches the server, which answers 500 with
        // its expired message.
        Ui.advance(1500);
        assertEquals("no countdown for a past expiry", "Accept", accept(main));
        view(main, R.id.btnAccept).performClick();

        Ui.waitUntil("refused", () -> Ui.banner().equals("This booking offer has expired."));
        Ui.waitUntil("sheet closed", () -> !Pushes.sheetShowing(main));
        assertEquals(1, Backend.requests("PUT " + API + "booking-offer/accept?offerId=o-5000", "-> 500").size());
    }

    @Test
    public void countdownClosesTheSheetAtZero() {
        // An 8 s expiry lets the countdown run out inside the waits. At zero the sheet must close
        // by itself and the beep must stop.
        MainActivity main = offered(false, "o-5001", 8);
        Ui.waitUntil("sheet", () -> Pushes.sheetShowing(main));
        Ui.waitUntil("countdown", () -> accept(main).startsWith("Accept ("));
        Ui.waitUntil("sheet closed at 0", () -> !Pushes.sheetShowing(main));
        assertFalse("the beep stops", Pushes.playing(Pushes.player(R.raw.beep)));
    }

    @Test
    public void unallocatedBookingClosesItsOfferSheet() {
        MainActivity main = offered(false, "o-5001", 170);
        Pushes.sheetWithDetails(main);
        // An unallocation push naming the offered booking closes its sheet and starts
        // AlertDialogActivity titled "Booking Unallocated".
        Driver.push("BOOKING_UNALLOCATED", "Booking unallocated", "A booking was withdrawn", "{\"BookingId\":\"b-3001\"}");
        Ui.waitUntil("sheet closed", () -> !Pushes.sheetShowing(main));
        Intent alert = Ui.nextStarted(AlertDialogActivity.class);
        assertEquals("Booking Unallocated", alert.getStringExtra("title"));
    }

}
