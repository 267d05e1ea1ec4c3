/*
 * Robolectric tests of the upcoming bookings tab: a refresh broadcast sets the tab's badge, the
 * list shows allocated bookings by time, and pull-to-refresh reloads it and can leave only the
 * empty state. Other tests cover a driver with none, and starting a booking. startFirstBooking
 * presses a card's start button, confirms the dialog and returns the intent of the ride flow it
 * opens. pullToRefresh fires the swipe layout's listener as the gesture would and waits for the
 * reload. Before each test Backend is reset and location granted; after each,
 * BookingScreens.stopTracking runs.
 */
package com.caltelin.driverapp.bookings;

import static com.caltelin.driverapp.support.Ui.banner;
import static com.caltelin.driverapp.support.Ui.confirmDialog;
import static com.caltelin.driverapp.bookings.BookingScreens.goOnline;
import static com.caltelin.driverapp.bookings.BookingScreens.openUpcomingTab;
import static com.caltelin.driverapp.bookings.BookingScreens.signIn;
import static com.caltelin.driverapp.bookings.BookingScreens.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.bookings.activities.RideFlowActivity;
import com.caltelin.driverapp.bookings.models.RideFlowDetails;
import com.caltelin.driverapp.common.activities.MainActivity;
import com.caltelin.driverapp.support.Backend;
import com.caltelin.driverapp.support.Ui;
import com.excel.cab9.driversapp.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class UpcomingBookingsTest {
    /**
     * Host and path shared by the booking endpoints; callers add the method in front and the
     * endpoint after.
     */
    static final String API = "nodejs-api.fleetapp.example/v1.1/driver-api/booking/";

    @Before
    public void setUp() {
        Backend.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        BookingScreens.stopTracking();
    }

    @Test
    public void upcomingTabListsAllocatedBookingsByTimeRefreshesAndCountsThemOnTheBadge() {
        MainActivity main = signIn("driver1", "Secret123");
        // A booking allocated while another tab shows: the refresh broadcast puts the count on the badge.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("com.somerset.android.driverApp.broadcast")
                .putExtra("broadcast_intent", "refresh_booking"));
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        // The badge is set when the broadcast is handled, so it is awaited before its count is
        // read.
        Ui.waitUntil("badge", () -> nav.getBadge(R.id.navigation_upcoming) != null);
        // Three bookings are allocated to driver1, so the badge counts three.
        assertEquals(3, nav.getBadge(R.id.navigation_upcoming).getNumber());

        View tab = openUpcomingTab(main);
        RecyclerView list = tab.findViewById(R.id.upcoming_booking_list_recyclerView);
        // Opening the tab clears the badge.
        assertNull(nav.getBadge(R.id.navigation_upcoming));
        // The adapter's count covers every booking, unlike the child count, which depends on
        // layout.
        assertEquals(3, list.getAdapter().getItemCount());
        String first = Ui.texts(list.getChildAt(0));
        // Rows follow pickup time: today's booking with its Start Ride button first, then one
        // without a fixed drop-off, then tomorrow's.
        assertTrue(first, first.contains("Today | BA117 | £2.78 | Saloon | 221B Baker Street | NW1 6XE | King's Cross Station | N1 9AL | Start Ride"));
        String second = Ui.texts(list.getChildAt(1));
        assertTrue(second, second.contains("£6.75 | Saloon | Liverpool Street Station | EC2M 7PY | As Directed"));
        String third = Ui.texts(list.getChildAt(2));
        assertTrue(third, third.contains("Tomorrow | £4.80 | Executive | Paddington Station | W2 1HQ | + 1 | Tower of London | EC3N 4AB"));

        SwipeRefreshLayout swipe = tab.findViewById(R.id.bookings_list_swipe_layout);
        // The count before the refresh lets the assertion prove the pull made exactly one more
        // successful request.
        int before = Backend.requests("GET " + API + "upcoming-bookings", "-> 200").size();
        pullToRefresh(swipe);
        assertEquals(before + 1, Backend.requests("GET " + API + "upcoming-bookings", "-> 200").size());

        // once none is Allocated any more (set off elsewhere), a refresh leaves only the empty state
        for (String id : new String[]{"b-2001", "b-2002", "b-2003"}) {
            // Each booking is set on route straight on the server with the app's current token,
            // outside the UI, so only the next refresh can notice.
            Backend.call(ApplicationClass.getInstance().getAccessToken(), "PUT", "driver-api/booking/status/onroute?bookingId=" + id, null);
        }
        pullToRefresh(swipe);
        // With no booking left in Allocated status, the refresh hides the list and shows the empty
        // layout.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.no_bookings_layout).getVisibility());
    }

    @Test
    public void aDriverWithoutBookingsSeesTheEmptyState() {
        MainActivity main = signIn("driver2", "Secret456");
        View empty = openUpcomingTab(main).findViewById(R.id.no_bookings_layout);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(Ui.texts(empty), Ui.texts(empty).contains("No Upcoming Bookings"));
        // Opening the tab asks for upcoming bookings exactly once.
        assertEquals(1, Backend.requests("GET " + API + "upcoming-bookings", "-> 200").size());
    }

    /** The pull-down gesture's end: the layout shows its spinner and tells its listener. */
    static void pullToRefresh(SwipeRefreshLayout swipe) {
        try {
            // SwipeRefreshLayout offers no public way to fire its listener, so the private field
            // is read by reflection; this depends on the androidx field being named mListener.
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            // The spinner is switched on first, as the gesture does, so the wait below can see the
            // screen switch it off when its reload ends.
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test as an assertion rather than a checked
            // exception.
            throw new AssertionError(e);
        }
        // Returns only once the screen has finished its refresh and cleared the spinner.
        Ui.waitUntil("refreshed", () -> !swipe.isRefreshing());
    }

    /** Starts the first card's booking through the start check and the confirm dialog; returns the ride flow's intent. */
    static Intent startFirstBooking(RecyclerView list) {
        // The first card is the earliest booking; its start button first asks the server whether
        // the driver may start.
        list.getChildAt(0).findViewById(R.id.btn_startRide).performClick();
        Ui.waitUntil("confirm dialog", () -> Ui.dialogTexts().contains(string(R.string.update_booking_en_route)));
        confirmDialog();
        // Returns the intent of the RideFlowActivity started after the dialog is confirmed.
        return BookingScreens.nextStarted(RideFlowActivity.class);
    }

    @Test
    public void startingTheFirstBookingChecksSetsItOnRouteAndOpensTheRideFlow() {
        MainActivity main = signIn("driver1", "Secret123");
        // These coordinates are the ones later expected as the Latitude and Longitude of the start
        // check.
        goOnline(main, 51.5226, -0.1571);
        Intent rideFlow = startFirstBooking(openUpcomingTab(main).findViewById(R.id.upcoming_booking_list_recyclerView));

        // The start check carries the booking id and the driver's position; only after it passes
        // is the booking set on route.
        assertEquals(1, Backend.requests("GET apim.fleetapp.example/api/bookings/CheckDriverStart?",
                "BookingId=b-2001", "Latitude=51.5226", "Longitude=-0.1571", "-> 200").size());
        assertEquals(1, Backend.requests("PUT " + API + "status/onroute?bookingId=b-2001", "-> 200").size());
        // The ride flow receives the booking, now OnRoute, as a serialized RideFlowDetails under
        // "bookings", with its passenger, adjustments and extras.
        RideFlowDetails ride = (RideFlowDetails) rideFlow.getSerializableExtra("bookings");
        assertEquals("b-2001", ride.getId());
        assertEquals("OnRoute", ride.getBookingStatus());
        assertEquals("Emma", ride.getPassenger().getFirstname());
        assertEquals("447700900101", ride.getPassengerNotificationPhone());
        assertEquals(2, ride.getAdjustments().size());
        assertEquals(1, ride.getExtras().size());
        // The application object holds the same ride as the intent.
        assertEquals("b-2001", ApplicationClass.getInstance().getRideFlowDetails().getId());
    }

    @Test
    public void aStartTheServerRefusesShowsTheEarlyStartMessageAndStartsNothing() {
        MainActivity main = signIn("driver1", "Secret123");
        goOnline(main, 51.5226, -0.1571);
        View tab = openUpcomingTab(main);
        RecyclerView list = tab.findViewById(R.id.upcoming_booking_list_recyclerView);
        // The first start succeeds, which leaves b-2001 on route and off the list after the
        // refresh.
        startFirstBooking(list);
        // Back on the list, the next booking heads it; its pickup is three hours away.
        pullToRefresh(tab.findViewById(R.id.bookings_list_swipe_layout));
        // Empties the queue of started screens, so the final assertNull sees only what the refused
        // start does.
        while (Ui.nextStarted() != null) {
            // screens started before this point are not this test's concern
        }
        // Two bookings remain once b-2001 is on route.
        assertEquals(2, list.getAdapter().getItemCount());
        // The latest dialog is kept so the test can prove the refused start opens no new confirm
        // dialog.
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();

        list.getChildAt(0).findViewById(R.id.btn_startRide).performClick();
        // The start check itself answers 200, but the app shows the early-start message instead of
        // asking to confirm.
        Ui.waitUntil("refused", () -> banner().equals(string(R.string.early_start_ride_msg)));
        assertEquals(1, Backend.requests("CheckDriverStart?BookingId=b-2003", "-> 200").size());
        assertEquals(confirm, ShadowDialog.getLatestDialog());
        // A refused start sends no on-route request and starts no screen.
        assertTrue(Backend.requests("status/onroute?bookingId=b-2003").isEmpty());
        assertNull(Ui.nextStarted());
    }
}
