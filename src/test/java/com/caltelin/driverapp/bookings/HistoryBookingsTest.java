/*
 * Robolectric tests of the history screen reached from the action menu: on opening it loads
 * today's finished bookings, it reloads for a day picked in the date dialog, and it shows an empty
 * state for a day without bookings. A past booking opens into its details with its expenses and
 * waiting cost. openHistory signs in, taps the first menu card and waits for today's list. pickDay
 * drives the date dialog and waits for the matching request and a changed list. shown reduces the
 * list's state to one string that the assertions read.
 */
package com.caltelin.driverapp.bookings;

import static com.caltelin.driverapp.bookings.BookingScreens.loaded;
import static com.caltelin.driverapp.bookings.BookingScreens.signIn;
import static com.caltelin.driverapp.support.Ui.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.caltelin.driverapp.bookings.activities.BookingDetailsActivity;
import com.caltelin.driverapp.bookings.activities.HistoryBookingsListActivity;
import com.caltelin.driverapp.common.activities.ActionMenuActivity;
import com.caltelin.driverapp.support.Backend;
import com.caltelin.driverapp.support.Ui;
import com.excel.cab9.driversapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The 2000dp height lets each list lay out all its rows as child views, which getChildAt and
 * Ui.texts on the list depend on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HistoryBookingsTest {
    /**
     * Prefix of every history request; callers append from= and to= fragments to match one day's
     * request.
     */
    static final String HISTORY = "GET nodejs-api.fleetapp.example/v1.1/driver-api/booking/historic-bookings?";

    @Before
    public void setUp() {
        // Backend and the granted location permission are set up again for each test, so no test
        // sees another's state or a permission prompt.
        Backend.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** History from the action menu, once its first list (today's) has come. */
    static HistoryBookingsListActivity openHistory() {
        signIn("driver1", "Secret123");
        ActionMenuActivity menu = Robolectric.buildActivity(ActionMenuActivity.class).setup().get();
        RecyclerView rows = menu.findViewById(R.id.menu_recycler_view);
        // The menu's rows exist only after layout, so the click waits for at least one; the first
        // card is the one that starts the history screen.
        Ui.waitUntil("menu rows", () -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.menu_card).performClick();
        HistoryBookingsListActivity history = started(HistoryBookingsListActivity.class);
        // Both conditions are needed: the request was sent, and the list has left its loading
        // state (shown no longer null).
        Ui.waitUntil("today's history", () -> !Backend.requests(HISTORY).isEmpty() && shown(history) != null);
        return history;
    }

    /** The list's rows joined, "" for the empty state, null while loading. */
    static String shown(HistoryBookingsListActivity history) {
        RecyclerView list = history.findViewById(R.id.history_booking_list_recyclerView);
        // The empty layout is checked first, so the empty state wins even if the list still holds
        // rows from an earlier day.
        if (history.findViewById(R.id.no_bookings_layout).getVisibility() == View.VISIBLE) return "";
        // A hidden list or one without children counts as still loading and gives null.
        return list.getVisibility() == View.VISIBLE && list.getChildCount() > 0 ? Ui.texts(list) : null;
    }

    /** Picks a day in the calendar and waits for that day's list. */
    static String pickDay(HistoryBookingsListActivity history, Calendar day) {
        // The day is formatted in the device's zone, as the screen builds its query: a day D is
        // awaited as from=DT00%3A00%3A00Z and to=DT23%3A59%3A59Z, with %3A the URL-encoded colon.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        RecyclerView list = history.findViewById(R.id.history_booking_list_recyclerView);
        View empty = history.findViewById(R.id.no_bookings_layout);
        // The current adapter and empty state are kept so the wait below can tell a new result
        // from the one already shown.
        RecyclerView.Adapter<?> before = list.getAdapter();
        boolean wasEmpty = empty.getVisibility() == View.VISIBLE;
        history.findViewById(R.id.img_calender).performClick();
        // Tapping the calendar icon shows a DatePickerDialog, taken as the latest dialog
        // Robolectric recorded.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, as updateDate also expects, so the month passes through
        // unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Done once that day's request answered 200 and the list changed: either a new adapter, or
        // the empty view appearing where it was hidden before.
        Ui.waitUntil("history of " + date, () -> !Backend.requests(HISTORY + "from=" + date + "T00%3A00%3A00Z",
                "to=" + date + "T23%3A59%3A59Z", "-> 200").isEmpty()
                && (list.getAdapter() != before || !wasEmpty && empty.getVisibility() == View.VISIBLE) && shown(history) != null);
        return shown(history);
    }

    /**
     * Now minus the given minutes in the device's zone; 24 * 60 gives the same clock time
     * yesterday.
     */
    static Calendar minutesAgo(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, -minutes);
        return c;
    }

    /**
     * Compares day strings only, so a time three hours ago counts as today except in the first
     * three hours after midnight.
     */
    static boolean today(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()).equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
    }

    @Test
    public void historyListsTodaysFinishedBookingsAndThoseOfAPickedDay() {
        HistoryBookingsListActivity history = openHistory();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Opening the screen sends exactly one request for today's full range, and it succeeds.
        assertEquals(1, Backend.requests(HISTORY + "from=" + today + "T00%3A00%3A00Z", "to=" + today + "T23%3A59%3A59Z", "-> 200").size());
        String shown = shown(history);
        // Seeded finished today: b-1001 three hours ago (Victoria), b-1003 forty minutes ago (The O2).
        assertEquals(today(minutesAgo(180)), shown.contains("Victoria Station"));
        assertEquals(today(minutesAgo(40)), shown.contains("The O2"));
        // Baker Street is an upcoming booking's pickup, and Start Ride belongs to upcoming cards;
        // neither may show in history.
        assertTrue(shown, !shown.contains("Start Ride") && !shown.contains("Baker Street"));

        String yesterday = pickDay(history, minutesAgo(24 * 60));
        assertTrue(yesterday, yesterday.contains("Euston Station | NW1 2RT | One Canada Square | E14 5AB"));

        // Ten days back has no seeded bookings, so pickDay returns "" and the empty layout carries
        // its message.
        assertEquals("", pickDay(history, minutesAgo(10 * 24 * 60)));
        assertTrue(Ui.texts(history.findViewById(R.id.no_bookings_layout)).contains("You had no bookings on this date."));
    }

    @Test
    public void aPastBookingShowsItsExpensesAndWaitingCost() {
        HistoryBookingsListActivity history = openHistory();
        // Picking the day of three hours ago finds the Victoria booking even when that day is
        // yesterday.
        pickDay(history, minutesAgo(180));
        RecyclerView list = history.findViewById(R.id.history_booking_list_recyclerView);
        int row = 0;
        while (!Ui.texts(list.getChildAt(row)).contains("Victoria Station")) row++;
        list.getChildAt(row).findViewById(R.id.upcoming_booking_card_view).performClick();
        BookingDetailsActivity details = loaded(started(BookingDetailsActivity.class));
        Ui.waitUntil("expenses", () -> details.findViewById(R.id.expenses_list_recyclerView).getVisibility() == View.VISIBLE);
        // Waits for both seeded expenses to be laid out before reading the card's text.
        Ui.waitUntil("expense rows", () -> ((RecyclerView) details.findViewById(R.id.expenses_list_recyclerView)).getChildCount() == 2);
        String expenses = Ui.texts(details.findViewById(R.id.expenses_card_view));
        assertTrue(expenses, expenses.contains("Parking | £6.00 | Approved"));
        assertTrue(expenses, expenses.contains("Congestion charge | £15.00 | Pending"));
        assertTrue(expenses, expenses.contains("Waiting time | 9mins | Waiting cost | £4.50"));
        // The details screen fetches the booking's expenses once, by its id.
        assertEquals(1, Backend.requests("GET nodejs-api.fleetapp.example/v1.1/driver-api/booking/expenses?bookingId=b-1001", "-> 200").size());
        // A past booking can't be started, so its start button is gone.
        assertEquals(View.GONE, details.findViewById(R.id.btn_startRide).getVisibility());
    }
}
