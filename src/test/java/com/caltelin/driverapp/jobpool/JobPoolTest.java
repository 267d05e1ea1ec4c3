package com.caltelin.driverapp.jobpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.bookings.activities.JobPoolDetailsActivity;
import com.caltelin.driverapp.bookings.fragments.JobPoolFragment;
import com.caltelin.driverapp.common.activities.MainActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The Job pool tab: the new jobs of the week by page, the New / Bidded / Archived tabs, the day strip,
 * pull to refresh and the tab's badge; bidding by swiping right (a fixed-price job at its price, an auction job
 * through the bid sheet), archiving by swiping left, bidding again on an archived job after the availability
 * check, the details screen (bid or accept there; it closes when a push says the job was withdrawn), and a bid
 * on a job that is no longer open. Rows are named by their pickup; the seeded pool (stubs/server/data/jobpool.json)
 * as driver1 sees it: New = Euston Station (fixed £24.50, in 2 h), Heathrow Terminal 5 (auction up to £60, in 1 day),
 * Camden Market (as directed, in 2 days), Gatwick South Terminal (auction without a ceiling, in 3 days); Bidded =
 * Tate Modern (in 5 days); Archived = British Museum (in 1 day, allocated to another driver since), Greenwich Park
 * (fixed £38, in 3 days, open).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class JobPoolTest {
    private static final String POOL = "nodejs-api.fleetapp.example/v1.1/driver-api/job-pool/";
    private static final String EUSTON = "Euston Station", HEATHROW = "Heathrow Terminal 5", CAMDEN = "Camden Market",
            GATWICK = "Gatwick South Terminal", GREENWICH = "Greenwich Park", TATE = "Tate Modern",
            MUSEUM = "British Museum";

    private MainActivity main;
    private JobPoolFragment pool;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Ui.forgetLocalBroadcastReceivers();
    }

    @Test
    public void newJobsOfTheWeekByPageAndEachTabItsOwnList() {
        openJobPool();
        assertShows(EUSTON, HEATHROW, CAMDEN, GATWICK);
        assertEquals(1, Backend.requests("GET " + POOL + "all?pageNumber=1&records=50&endDate=" + day(7)
                + "T23%3A59%3A59Z&startDate=" + day(0) + "T00%3A00%3A00Z", "-> 200").size());
        String rows = Ui.texts(list);
        for (String shown : new String[]{"£24.50 | Saloon | Euston Station | NW1 2RT | The Shard | SE1 9SG",
                "Tomorrow | EZY8012 | £60.00 | Estate | Heathrow Terminal 5 | TW6 2GA | + 1 | One Canada Square",
                "£45.00 | MPV | Camden Market | NW1 8AF | As Directed", "N/A | Executive | Gatwick South Terminal | RH6 0NP | Oxford Street"}) {
            assertTrue(shown + " in " + rows, rows.contains(shown));
        }
        // the whole week fits on page 1: the list asks for page 2 once it is scrolled to its end, which is empty
        Ui.waitUntil("page 2", () -> Backend.requests("GET " + POOL + "all?pageNumber=2&records=50", "-> 200").size() == 1);
        assertShows(EUSTON, HEATHROW, CAMDEN, GATWICK);

        tab(R.id.lbl_bidded);
        assertShows(TATE);
        assertEquals(1, Backend.requests("GET " + POOL + "bid-offered?pageNumber=1&records=50&endDate=" + day(7)
                + "T23%3A59%3A59Z&startDate=" + day(0) + "T00%3A00%3A00Z", "-> 200").size());
        tab(R.id.lbl_archived);
        assertShows(MUSEUM, GREENWICH);
        assertEquals(1, Backend.requests("GET " + POOL + "archived-bookings?pageNumber=1&records=50", "-> 200").size());
        tab(R.id.lbl_new);
        assertShows(EUSTON, HEATHROW, CAMDEN, GATWICK);
    }

    @Test
    public void dayStripShowsOneDaysJobsOfTheTabAndClosingItGoesBackToTheWeek() {
        openJobPool();
        assertShows(EUSTON, HEATHROW, CAMDEN, GATWICK);
        RecyclerView days = pool.getView().findViewById(R.id.dates_list_recyclerView);
        pool.getView().findViewById(R.id.img_calender).performClick();
        Ui.waitUntil("day strip", () -> days.isShown() && days.findViewHolderForAdapterPosition(3) != null);
        Ui.waitUntil("today's jobs", () -> Backend.requests("GET " + POOL + "all?pageNumber=1&", "startDate=" + day(0) + "T00%3A00%3A00Z",
                "endDate=" + day(0) + "T23%3A59%3A59Z", "-> 200").size() == 1);
        settle();

        days.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertShows(GATWICK);
        assertEquals(1, Backend.requests("GET " + POOL + "all?pageNumber=1&", "startDate=" + day(3) + "T00%3A00%3A00Z",
                "endDate=" + day(3) + "T23%3A59%3A59Z", "-> 200").size());
        tab(R.id.lbl_archived);
        assertShows(GREENWICH);

        pool.getView().findViewById(R.id.img_calender).performClick();
        assertFalse(days.isShown());
        assertShows(MUSEUM, GREENWICH);
    }

    @Test
    public void pullToRefreshReloadsTheTabAndAPushedNewJobSetsTheBadge() {
        // on the Home tab, a NEW_BIDDING push reloads the pool behind it and badges the tab with the count
        main = signIn();
        Driver.appState(true, true);
        Driver.push("NEW_BIDDING", "New job", "A new job is in the job pool", "{}");
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        Ui.waitUntil("job pool badge", () -> nav.getBadge(R.id.navigation_jobPool) != null);
        assertEquals(4, nav.getBadge(R.id.navigation_jobPool).getNumber());
        assertEquals(4, ApplicationClass.getInstance().getSharedPrefsInstance(app()).getJobPoolBookingCount());

        showJobPool();
        assertNull(nav.getBadge(R.id.navigation_jobPool));
        assertShows(EUSTON, HEATHROW, CAMDEN, GATWICK);
        operator("withdraw", "jp-4002");
        pull(pool.getView().findViewById(R.id.job_pool_list_swipe_layout));
        assertShows(EUSTON, CAMDEN, GATWICK);
    }

    @Test
    public void swipingRightBidsAFixedPriceJobAtItsPriceAndAnAuctionJobThroughTheBidSheet() {
        openJobPool();
        assertShows(EUSTON, HEATHROW, CAMDEN, GATWICK);
        swipe(0, true);
        Ui.waitUntil("bid sent", () -> Backend.requests("POST " + POOL + "offer?amount=24.5&bookingId=jp-4001", "-> 200").size() == 1);
        assertShows(HEATHROW, CAMDEN, GATWICK);

        swipe(0, true);
        DialogFragment sheet = bidSheet();
        String texts = Ui.texts(sheet.getDialog().getWindow().getDecorView());
        assertTrue(texts, texts.contains("Please enter an amount less than £60.0"));
        EditText amount = sheet.getDialog().findViewById(R.id.edit_bid_amount);
        assertEquals("60.0", amount.getText().toString());
        sheet.getDialog().findViewById(R.id.img_subtract).performClick();
        assertEquals("59.0", amount.getText().toString());
        // an empty amount or one above the ceiling is not sent
        amount.setText("");
        sheet.getDialog().findViewById(R.id.btnSubmit).performClick();
        amount.setText("75");
        sheet.getDialog().findViewById(R.id.btnSubmit).performClick();
        assertEquals(string(R.string.bidding_for_higher_amount), Ui.banner());
        Ui.advance(500);
        assertTrue(Backend.requests(POOL + "offer?", "jp-4002").isEmpty());

        amount.setText("52.5");
        sheet.getDialog().findViewById(R.id.btnSubmit).performClick();
        Ui.waitUntil("bid sheet closed", () -> bidSheet() == null);
        assertEquals(1, Backend.requests("POST " + POOL + "offer?amount=52.5&bookingId=jp-4002", "-> 200").size());
        assertShows(CAMDEN, GATWICK);

        // an auction without a ceiling takes the amount entered
        swipe(1, true);
        amount = bidSheet().getDialog().findViewById(R.id.edit_bid_amount);
        amount.setText("30");
        bidSheet().getDialog().findViewById(R.id.btnSubmit).performClick();
        Ui.waitUntil("bid sheet closed", () -> bidSheet() == null);
        assertEquals(1, Backend.requests("POST " + POOL + "offer?amount=30.0&bookingId=jp-4004", "-> 200").size());
        // an as-directed job at a fixed price is not bid by a swipe, and the screen stays free
        settle();
        swipe(0, true);
        settle();
        assertTrue(Ui.touchable(main));
        assertTrue(Backend.requests(POOL + "offer?", "jp-4003").isEmpty());

        tab(R.id.lbl_bidded);
        assertShows(EUSTON, HEATHROW, GATWICK, TATE);
    }

    @Test
    public void swipingLeftArchivesTheJob() {
        openJobPool();
        assertShows(EUSTON, HEATHROW, CAMDEN, GATWICK);
        swipe(2, false);
        Ui.waitUntil("archived", () -> Backend.requests("POST " + POOL + "archive?bookingId=jp-4003", "-> 200").size() == 1);
        assertShows(EUSTON, HEATHROW, GATWICK);

        tab(R.id.lbl_archived);
        assertShows(MUSEUM, CAMDEN, GREENWICH);
        tab(R.id.lbl_new);
        assertShows(EUSTON, HEATHROW, GATWICK);
    }

    @Test
    public void anArchivedJobIsCheckedThenBidOnAgain() {
        openJobPool();
        assertShows(EUSTON, HEATHROW, CAMDEN, GATWICK);
        tab(R.id.lbl_archived);
        assertShows(MUSEUM, GREENWICH);
        swipe(1, true);
        Ui.waitUntil("bid sent", () -> Backend.requests("POST " + POOL + "offer?amount=38.0&bookingId=jp-4005", "-> 200").size() == 1);
        List<String> calls = Backend.requests(POOL);
        int check = indexOf(calls, "GET " + POOL + "check-booking-available?bookingId=jp-4005  -> 200");
        assertTrue(calls.toString(), check >= 0 && check < indexOf(calls, "POST " + POOL + "offer?"));
        assertShows(MUSEUM);

        tab(R.id.lbl_bidded);
        assertShows(GREENWICH, TATE);
        tab(R.id.lbl_archived);
        assertShows(MUSEUM);
    }

    @Test
    public void detailsShowTheJobAndBidOrAcceptThere() {
        openJobPool();
        assertShows(EUSTON, HEATHROW, CAMDEN, GATWICK);
        JobPoolDetailsActivity details = openCard(1);
        String texts = Ui.texts(details.getWindow().getDecorView());
        for (String shown : new String[]{"# 4002", "On Account", "Heathrow Terminal 5, Wallis Road, Hounslow, TW6 2GA",
                "Hammersmith Broadway, Hammersmith, London, W6 9YD", "Canary Wharf, One Canada Square, London, E14 5AB",
                "EZY8012", "Geneva", "19mi", "£60.00", "Estate", "Bid for less than 60.0"}) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }
        // the route image of the job's ImageUrl (the image loader batches on a clock that must run)
        Ui.waitUntil("route image", () -> {
            Ui.advance(250);
            return details.findViewById(R.id.img_progressBar).getVisibility() == View.GONE;
        });
        assertNotEquals(R.drawable.ic_map_placeholder,
                shadowOf(((ImageView) details.findViewById(R.id.booking_route_img)).getDrawable()).getCreatedFromResId());
        assertEquals(1, Backend.requests("GET " + POOL + "route-image?bookingId=jp-4002", "-> 200").size());
        details.findViewById(R.id.btn_startRide).performClick();
        Ui.advance(100);
        DialogFragment sheet = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag("BiddingBottomSheet");
        ((EditText) sheet.getDialog().findViewById(R.id.edit_bid_amount)).setText("48");
        sheet.getDialog().findViewById(R.id.btnSubmit).performClick();
        Ui.waitUntil("details closed", details::isFinishing);
        assertEquals(1, Backend.requests("POST " + POOL + "offer?amount=48.0&bookingId=jp-4002", "-> 200").size());

        JobPoolDetailsActivity fixedPrice = openCard(0);
        assertEquals("Accept Booking", ((TextView) fixedPrice.findViewById(R.id.btn_startRide)).getText().toString());
        fixedPrice.findViewById(R.id.btn_startRide).performClick();
        Ui.waitUntil("details closed", fixedPrice::isFinishing);
        assertEquals(1, Backend.requests("POST " + POOL + "offer?amount=24.5&bookingId=jp-4001", "-> 200").size());

        tab(R.id.lbl_bidded);
        assertShows(EUSTON, HEATHROW, TATE);
    }

    @Test
    public void detailsCloseWhenAPushSaysTheJobWasWithdrawn() {
        openJobPool();
        assertShows(EUSTON, HEATHROW, CAMDEN, GATWICK);
        JobPoolDetailsActivity details = openCard(3);
        operator("withdraw", "jp-4004");
        Driver.push("CANCEL_BIDDING", "Job withdrawn", "A job was withdrawn from the job pool", "{\"BookingId\":\"jp-4004\"}");
        Ui.waitUntil("details closed", details::isFinishing);
        assertShows(EUSTON, HEATHROW, CAMDEN);
    }

    @Test
    public void aBidOnAJobNoLongerOpenIsRefused() {
        openJobPool();
        assertShows(EUSTON, HEATHROW, CAMDEN, GATWICK);
        // the operator withdraws the job before its push reaches the phone, and the driver swipes it
        operator("withdraw", "jp-4001");
        swipe(0, true);
        Ui.waitUntil("bid refused", () -> Backend.requests("POST " + POOL + "offer?amount=24.5&bookingId=jp-4001", "-> 500").size() == 1);
        Ui.waitUntil("refusal shown", () -> Ui.banner().equals("Internal Server Error"));
        assertShows(HEATHROW, CAMDEN, GATWICK);

        // an archived job allocated to another driver since: the check says it is closed, and no bid goes out
        tab(R.id.lbl_archived);
        assertShows(MUSEUM, GREENWICH);
        swipe(0, true);
        Ui.waitUntil("bid expired", () -> Ui.dialogTexts().contains("This booking is no longer open for bidding."));
        assertTrue(Ui.dialogTexts().startsWith("Bid Expired"));
        assertEquals(1, Backend.requests("GET " + POOL + "check-booking-available?bookingId=jp-4008  -> 200").size());
        assertTrue(Backend.requests(POOL + "offer?", "jp-4008").isEmpty());
        settle();

        tab(R.id.lbl_bidded);
        assertShows(TATE);
    }

    // ---------------------------------------------------------------------------------------------------------

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String string(int id) {
        return app().getString(id);
    }

    /** The date n days from today, as the app writes it in its ranges (yyyy-MM-dd). */
    private static String day(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, n);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Signs in as driver1 through the login screen and opens the main screen it leads to. */
    private static MainActivity signIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Driver.signInAtLoginScreen("driver1", "Secret123")).setup().get();
        Ui.waitUntil("mobile state", () -> ApplicationClass.getInstance().getMobileState() != null);
        return main;
    }

    private void openJobPool() {
        main = signIn();
        showJobPool();
    }

    /** The bottom navigation's Job pool item. */
    private void showJobPool() {
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_jobPool);
        pool = (JobPoolFragment) main.getSupportFragmentManager().findFragmentByTag("1");
        list = pool.getView().findViewById(R.id.jobs_list_recyclerView);
    }

    private void tab(int label) {
        pool.getView().findViewById(label).performClick();
    }

    /** The pickups of the rows the list shows, in order (none while the "no jobs" page is up). */
    private List<String> shown() {
        List<String> out = new ArrayList<>();
        if (!list.isShown() || list.getAdapter() == null) return out;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            out.add(row == null ? "?" : ((TextView) row.itemView.findViewById(R.id.txt_upcoming_booking_source)).getText().toString());
        }
        return out;
    }

    /** Waits for the list to show these rows; fails showing what it shows instead. */
    private void assertShows(String... pickups) {
        List<String> expected = Arrays.asList(pickups);
        try {
            Ui.waitUntil("rows " + expected, () -> shown().equals(expected));
        } catch (AssertionError e) {
            assertEquals(expected, shown());
        }
        settle();
    }

    /** Lets the requests the screen sends on its own (the next page once the list is laid out) come back. */
    private static void settle() {
        int seen = -1;
        while (seen != Backend.requests().size()) {
            seen = Backend.requests().size();
            Ui.advance(100);
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            Ui.advance(100);
        }
    }

    /** A finger drags the row across most of the list, right or left, and lifts (the list's ItemTouchHelper). */
    private void swipe(int position, boolean right) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f, w = list.getWidth();
        float x = right ? w * 0.2f : w * 0.8f, dx = (right ? 1 : -1) * w * 0.7f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, x + dx, y, 0));
        Ui.advance(1000);
    }

    /**
     * The driver pulls the list down from its top. Robolectric does not draw, so the spinner's animation that ends
     * the pull never ends: the layout's refresh listener is called as that animation's end would call it.
     */
    private static void pull(SwipeRefreshLayout layout) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private DialogFragment bidSheet() {
        DialogFragment sheet = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("BiddingBottomSheet");
        return sheet == null || sheet.getDialog() == null || !sheet.getDialog().isShowing() ? null : sheet;
    }

    /** Taps the row's card and opens the details screen it starts. */
    private JobPoolDetailsActivity openCard(int position) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.upcoming_booking_card_view).performClick();
        Intent started = Ui.nextStarted(JobPoolDetailsActivity.class);
        assertEquals("new", started.getStringExtra("type"));
        JobPoolDetailsActivity details = Robolectric.buildActivity(JobPoolDetailsActivity.class, started).setup().get();
        Ui.advance(300);
        return details;
    }

    /** The index of the first line containing the part, or -1. */
    private static int indexOf(List<String> lines, String part) {
        for (int i = 0; i < lines.size(); i++) if (lines.get(i).contains(part)) return i;
        return -1;
    }

    /** The operator's side of the job pool (the stub server's hook), e.g. withdrawing a job. */
    private static void operator(String action, String bookingId) {
        Request request = new Request.Builder().url("https://apim.fleetapp.example/_stub/job-pool/" + action + "?bookingId=" + bookingId)
                .post(RequestBody.create(MediaType.get("application/json"), "{}")).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
