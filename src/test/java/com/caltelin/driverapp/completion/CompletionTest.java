/*
 * Robolectric tests of what follows the end of a ride: ProcessRideFlowActivity's summary fragment
 * with the amount to collect, its cost breakdown and the passenger's signature, then the rating
 * fragment and the add-expense form. Signature and expense entry from a past booking's details
 * screen are covered too, as are failed requests. setUp signs in quietly and keeps the token,
 * endRideIntent takes a booking through the status endpoints to Completed, and the completion
 * screen opens with the extras the ride screen passes. Every screen built through opened is closed
 * in tearDown. openSheet and laidOutSheet wait for the signature pad to have a size, sign draws on
 * it with touch events, and addExpense fills and applies the form.
 */
package com.caltelin.driverapp.completion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.caltelin.driverapp.support.Ui.banner;
import static com.caltelin.driverapp.support.Ui.touchable;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltelin.driverapp.bookings.activities.BookingDetailsActivity;
import com.caltelin.driverapp.bookings.activities.ProcessRideFlowActivity;
import com.caltelin.driverapp.bookings.fragments.AddExpenseFragment;
import com.caltelin.driverapp.bookings.fragments.RatePassengerFragment;
import com.caltelin.driverapp.bookings.fragments.SignatureBottomSheetDialog;
import com.caltelin.driverapp.bookings.models.RideFlowDetails;
import com.caltelin.driverapp.common.activities.MainActivity;
import com.caltelin.driverapp.common.utils.SignatureView;
import com.caltelin.driverapp.support.Backend;
import com.caltelin.driverapp.support.Driver;
import com.caltelin.driverapp.support.Opened;
import com.caltelin.driverapp.support.Ui;
import com.excel.cab9.driversapp.R;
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

/** After "end journey": what to collect, the passenger's signature, the rating and the expenses. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class CompletionTest {
    /**
     * Upload request prefix; callers append the booking id and, where needed, the multipart
     * content type.
     */
    private static final String SIGNATURE = "POST apim.fleetapp.example/api/booking/passenger-signature?bookingId=";

    /**
     * The application, used to build intents and read expected strings.
     */
    private Application app;
    /**
     * The driver's token from setUp; call sends it with every request the test makes straight to
     * the server.
     */
    private String token;
    /**
     * Tracks each screen a test opens so tearDown can close them all.
     */
    private final Opened opened = new Opened();

    /** Closes the screens a test opened, so their broadcast receivers don't hear the next test. */
    @After
    public void tearDown() {
        opened.close();
    }

    @Before
    public void setUp() {
        // The reset comes before the sign-in, so the new session exists in the fresh backend.
        Backend.reset();
        app = RuntimeEnvironment.getApplication();
        token = Driver.signInQuietly("driver1", "Secret123");
    }

    // ---------------------------------------------------------------------------------------------

    @Test
    public void cashSummaryListsExtrasAndAdjustmentsAndNeedsNoSignature() {
        // b-2001 is a cash booking that needs no signature.
        ProcessRideFlowActivity process = endRide("b-2001");
        // The fare is read back from the server so the expected amounts follow the seeded cost.
        double fare = details("b-2001").get("ActualCost").getAsDouble();
        View screen = current(process).getView();
        assertEquals("Please Collect", text(screen, R.id.lbl_payment_mode));
        // For this booking the amount is in the breakdown and totals, not beside the label.
        assertEquals(View.GONE, screen.findViewById(R.id.txt_payment_mode).getVisibility());
        // Gives the breakdown view time to fill before its text is read.
        Ui.advance(100);
        String breakdown = Ui.texts(screen.findViewById(R.id.cost_breakup_view));
        // The fare, the child seat (+5.00), parking (+3.50) and the discount (-2.00).
        assertTrue(breakdown, breakdown.contains(pounds(fare)) && breakdown.contains("Child seat")
                && breakdown.contains("Parking") && breakdown.contains("Discount"));
        // The extras and adjustments add 5.00 + 3.50 - 2.00 = 6.50, so a fare of 20.00 would show
        // £26.50 both to collect and as the total.
        assertEquals(pounds(fare + 6.5), text(screen, R.id.txt_collective_cash));
        assertEquals(pounds(fare + 6.5), text(screen, R.id.txt_total));
        // Neither the signature pad nor the button to add one shows for this booking.
        assertEquals(View.GONE, screen.findViewById(R.id.signature_view_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.add_sign_layout).getVisibility());

        screen.findViewById(R.id.btnProceed).performClick();
        // Runs the pending fragment transaction so the rating fragment is current.
        Ui.advance(0);
        assertTrue(current(process) instanceof RatePassengerFragment);
    }

    @Test
    public void theSignatureDrawnOnThePadIsUploadedAndShown() {
        // b-1003 is a completed booking that asks for a signature; endRideIntent skips its status
        // steps.
        ProcessRideFlowActivity process = endRide("b-1003");
        View screen = current(process).getView();
        assertEquals("Please Collect", text(screen, R.id.lbl_payment_mode));
        // Here the amount to collect shows beside the label.
        assertEquals("£14.80", text(screen, R.id.txt_payment_mode));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.add_sign_layout).getVisibility());

        SignatureBottomSheetDialog sheet = openSheet(screen, current(process).getChildFragmentManager());
        View submit = sheet.getView().findViewById(R.id.btnSubmit);
        View clear = sheet.getView().findViewById(R.id.txt_clear);
        // Submit stays disabled and clear hidden until something is drawn; clearing returns both
        // to that state.
        assertFalse(submit.isEnabled());
        assertEquals(View.GONE, clear.getVisibility());
        sign(pad(sheet));
        assertTrue(submit.isEnabled());
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertFalse(submit.isEnabled());
        assertEquals(View.GONE, clear.getVisibility());

        // The clear erased the first drawing, so the pad is signed again before submitting.
        sign(pad(sheet));
        submit.performClick();
        // Waits for the uploaded signature to show and for touchable(process) to hold again.
        Ui.waitUntil("signature shown", () -> screen.findViewById(R.id.signature_view_img).getVisibility() == View.VISIBLE
                && touchable(process));
        assertEquals(View.GONE, screen.findViewById(R.id.floating_btn_add_signature).getVisibility());
        // One multipart upload for the booking, sent as a JPEG image.
        assertEquals(1, Backend.requests(SIGNATURE + "b-1003 [multipart/form-data", "-> 200").size());
        assertEquals(1, Backend.requests("signature for b-1003:", "sent as image/jpeg, content image/jpeg").size());
        // The server records the upload's address on the booking.
        assertEquals("https://apim.fleetapp.example/api/booking/passenger-signature?bookingId=b-1003",
                details("b-1003").get("PassengerSignatureImageUrl").getAsString());

        screen.findViewById(R.id.btnProceed).performClick();
        Ui.advance(0);
        assertTrue(current(process) instanceof RatePassengerFragment);
    }

    @Test
    public void theSignatureSheetOutlivesTheScreenBeingRecreated() {
        // The controller is built here instead of through endRide, because recreate is called on
        // it; it still goes into opened for tearDown.
        ActivityController<ProcessRideFlowActivity> controller = Robolectric.buildActivity(ProcessRideFlowActivity.class,
                endRideIntent("b-1003")).setup();
        opened.add(controller);
        openSheet(current(controller.get()).getView(), current(controller.get()).getChildFragmentManager());

        // A rotation, or a return after the system reclaimed the app.
        controller.recreate();
        // After recreate the controller holds a new activity; the earlier instance and its views
        // are not used again.
        ProcessRideFlowActivity process = controller.get();
        View screen = current(process).getView();
        // The sheet is looked up again in the new child fragment manager, so it has to come back
        // by itself after the recreation.
        SignatureBottomSheetDialog sheet = laidOutSheet(current(process).getChildFragmentManager());
        sign(pad(sheet));
        sheet.getView().findViewById(R.id.btnSubmit).performClick();
        Ui.waitUntil("signature shown", () -> screen.findViewById(R.id.signature_view_img).getVisibility() == View.VISIBLE
                && touchable(process));
        // The sheet restored after the recreation sends the signature exactly once.
        assertEquals(1, Backend.requests(SIGNATURE + "b-1003 [multipart/form-data", "-> 200").size());
    }

    @Test
    public void ratingThePassengerEndsOnTheMainScreen() {
        ProcessRideFlowActivity process = endRide("b-2001");
        current(process).getView().findViewById(R.id.btnProceed).performClick();
        Ui.advance(0);
        View rating = current(process).getView();
        // The rating screen shows the passenger's full name and, in the avatar, its first letter.
        assertEquals("Emma Watson", text(rating, R.id.txt_passenger_name));
        assertEquals("E", text(rating, R.id.txt_passenger_img_name));

        // Submitting before any stars are set shows the please-rate banner and sends nothing.
        rating.findViewById(R.id.btnSubmit).performClick();
        assertEquals(app.getString(R.string.please_rate_passenger), banner());
        ((RatingBar) rating.findViewById(R.id.passenger_rating_bar)).setRating(5f);
        assertEquals("Awesome Ride!!", text(rating, R.id.lbl_ride_experience));
        ((RatingBar) rating.findViewById(R.id.passenger_rating_bar)).setRating(4f);
        assertEquals("How was your ride?", text(rating, R.id.lbl_ride_experience));
        rating.findViewById(R.id.btnSubmit).performClick();

        // A one-element array lets the lambda keep the intent it pops, since Ui.nextStarted
        // returns each started intent only once.
        Intent[] next = new Intent[1];
        Ui.waitUntil("main screen", () -> (next[0] = Ui.nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(process.isFinishing());
        // The last rating set, 4, is what the request carries.
        assertEquals(1, Backend.requests("PUT nodejs-api.fleetapp.example/v1.1/driver-api/booking/rate-passenger?",
                "bookingId=b-2001", "rating=4", "-> 200").size());
    }

    @Test
    public void anExpenseAddedAfterTheRideIsListedPendingApproval() {
        ProcessRideFlowActivity process = endRide("b-2001");
        current(process).getView().findViewById(R.id.btnProceed).performClick();
        Ui.advance(0);
        View rating = current(process).getView();
        // Waits for the rating screen's own expenses request to have answered before the form is
        // opened.
        Ui.waitUntil("expenses loaded", () -> !Backend.requests("GET nodejs-api.fleetapp.example/v1.1/driver-api/booking/expenses?bookingId=b-2001", "-> 200").isEmpty());
        rating.findViewById(R.id.floating_btn_add_expense).performClick();
        Ui.advance(0);
        assertTrue(current(process) instanceof AddExpenseFragment);
        View form = current(process).getView();
        // Opened from the rating screen, the form shows no back button.
        assertEquals(View.GONE, form.findViewById(R.id.img_back).getVisibility());

        // An empty amount is refused on the spot: a banner and no add-expense request.
        addExpense(form, "", "");
        assertEquals(app.getString(R.string.expense_amount_empty), banner());
        assertEquals(0, Backend.requests("add-expense").size());
        // The amount goes as typed, "12.5", with the first type, Parking; the list later shows it
        // as £12.50, Pending.
        addExpense(form, "12.5", "Car park at King's Cross");
        Ui.waitUntil("back on the rating screen", () -> current(process) instanceof RatePassengerFragment && touchable(process));
        assertEquals(app.getString(R.string.expense_added), banner());
        assertEquals(1, Backend.requests("POST nodejs-api.fleetapp.example/v1.1/driver-api/booking/add-expense?bookingId=b-2001",
                "\"ExpenseId\":\"exp-parking\"", "\"DriverAmount\":\"12.5\"", "-> 200").size());
        RecyclerView list = current(process).getView().findViewById(R.id.expenses_list_recyclerView);
        // The list refills after the form closes, so each check first advances 50 ms.
        Ui.waitUntil("expense listed", () -> {
            Ui.advance(50);
            return list.getVisibility() == View.VISIBLE && Ui.texts(list).contains("Parking | £12.50 | Pending");
        });
    }

    @Test
    public void fromThePastBookingsDetailsTheSignatureAndAnExpenseAreAdded() {
        // The details screen is opened as the history list does, with the booking under
        // "bookings", its row position and type "history".
        Intent open = new Intent(app, BookingDetailsActivity.class).putExtra("bookings", ride("b-1003"))
                .putExtra("position", 0).putExtra("type", "history");
        BookingDetailsActivity details = opened.open(BookingDetailsActivity.class, open);
        // Waits for the booking's details to load, which shows its local id.
        Ui.waitUntil("booking details", () -> text(details.getWindow().getDecorView(), R.id.txtBookingLocalId).equals("# 1003"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.floating_btn_add_signature).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.btn_addExpense).getVisibility());

        // On this screen the sheet is shown by the activity's own fragment manager, not a
        // fragment's child manager.
        SignatureBottomSheetDialog sheet = openSheet(details.getWindow().getDecorView(), details.getSupportFragmentManager());
        sign(pad(sheet));
        sheet.getView().findViewById(R.id.btnSubmit).performClick();
        Ui.waitUntil("signature shown", () -> details.findViewById(R.id.signature_img_view).getVisibility() == View.VISIBLE
                && touchable(details));
        assertEquals(View.GONE, details.findViewById(R.id.floating_btn_add_signature).getVisibility());
        assertEquals(1, Backend.requests(SIGNATURE + "b-1003 [multipart/form-data", "-> 200").size());

        details.findViewById(R.id.btn_addExpense).performClick();
        Ui.advance(0);
        Fragment form = details.getSupportFragmentManager().findFragmentById(R.id.expense_fragment_container);
        assertTrue(form instanceof AddExpenseFragment);
        // While the form is open the title reads "Add Expense"; it returns to the booking id once
        // the form closes.
        assertEquals("Add Expense", text(details.getWindow().getDecorView(), R.id.txtBookingLocalId));
        // The note may stay empty; the amount 8 is listed as £8.00.
        addExpense(form.getView(), "8", "");
        // Done once the form is removed from its container and the screen takes touches again.
        Ui.waitUntil("form closed", () -> details.getSupportFragmentManager().findFragmentById(R.id.expense_fragment_container) == null
                && touchable(details));
        assertEquals("# 1003", text(details.getWindow().getDecorView(), R.id.txtBookingLocalId));
        RecyclerView list = details.findViewById(R.id.expenses_list_recyclerView);
        Ui.waitUntil("expense listed", () -> {
            Ui.advance(50);
            return list.getVisibility() == View.VISIBLE && Ui.texts(list).contains("Parking | £8.00 | Pending");
        });
    }

    @Test
    public void failedUploadAndFailedRatingLeaveTheDriverFreeToTryAgain() {
        // The stored login has expired and, with no remembered credentials, its renewal is refused.
        Driver.expireStoredLogin();
        // Opened with the stored login already expired, so the upload must first renew the token.
        ProcessRideFlowActivity process = endRide("b-1003");
        View screen = current(process).getView();

        SignatureBottomSheetDialog sheet = openSheet(screen, current(process).getChildFragmentManager());
        sign(pad(sheet));
        sheet.getView().findViewById(R.id.btnSubmit).performClick();
        // The failed renewal leaves a general error banner and a usable screen.
        Ui.waitUntil("renewal refused", () -> banner().equals(app.getString(R.string.common_error_message)) && touchable(process));
        // The renewal is refused with 400, and no upload is attempted.
        assertEquals(1, Backend.requests("POST apim.fleetapp.example/Token", "-> 400").size());
        assertEquals(0, Backend.requests(SIGNATURE).size());
        // The add-signature button is still there and no image shows, so the driver can sign
        // again.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.floating_btn_add_signature).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.signature_img_layout).getVisibility());

        // Signed in again, but the server no longer accepts the token the app believes valid.
        Driver.signInQuietly("driver1", "Secret123");
        // The server now rejects every token it issued, though the app still holds one it thinks
        // valid.
        Backend.expireTokens();

        screen.findViewById(R.id.btnProceed).performClick();
        Ui.advance(0);
        View rating = current(process).getView();
        ((RatingBar) rating.findViewById(R.id.passenger_rating_bar)).setRating(3f);
        rating.findViewById(R.id.btnSubmit).performClick();
        // The rating request fails with 401 and the error banner shows.
        Ui.waitUntil("rating refused", () -> banner().equals(app.getString(R.string.error_rating_passenger)) && touchable(process));
        assertEquals(1, Backend.requests("driver-api/booking/rate-passenger?", "-> 401").size());
        // A failed rating starts no screen and leaves the completion screen open for another try.
        assertEquals(null, Ui.nextStarted());
        assertFalse(process.isFinishing());
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * Ends the ride on the server (the status steps) and opens the completion screen as the ride screen
     * does for a cash booking: the booking's details after completion under "bookings", "intent"
     * "signature" and the final cost as "actualCost".
     */
    private ProcessRideFlowActivity endRide(String bookingId) {
        // The screen is registered with opened, so tearDown closes it.
        return opened.open(ProcessRideFlowActivity.class, endRideIntent(bookingId));
    }

    private Intent endRideIntent(String bookingId) {
        // A booking already Completed, such as b-1003, skips the status steps.
        if (!details(bookingId).get("BookingStatus").getAsString().equals("Completed")) {
            // The steps run in the order the ride screen takes them: on route, arrived, in
            // progress, complete.
            for (String step : new String[]{"onroute", "arrived", "inprogress", "complete"}) {
                call("PUT", "driver-api/booking/status/" + step + "?bookingId=" + bookingId);
            }
        }
        // The booking is read back after completion so the extras carry its final cost.
        RideFlowDetails ride = ride(bookingId);
        return new Intent(app, ProcessRideFlowActivity.class).putExtra("bookings", ride)
                .putExtra("intent", "signature").putExtra("actualCost", ride.getActualCost());
    }

    /**
     * The fragment currently in the completion screen's container: summary, rating or expense
     * form.
     */
    private static Fragment current(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Presses the "add signature" button and waits for the sheet's pad to be laid out. */
    private static SignatureBottomSheetDialog openSheet(View screen, FragmentManager manager) {
        screen.findViewById(R.id.floating_btn_add_signature).performClick();
        // Runs the pending transaction that shows the sheet.
        Ui.advance(0);
        return laidOutSheet(manager);
    }

    /** The sheet shown in the manager, once its pad is laid out. */
    private static SignatureBottomSheetDialog laidOutSheet(FragmentManager manager) {
        // The sheet is found by its tag in the given manager, which is how it is found again after
        // a recreation.
        SignatureBottomSheetDialog sheet = (SignatureBottomSheetDialog) manager.findFragmentByTag("SignatureBottomSheet");
        // Each poll advances 20 ms until the pad has a size, since sign scales its points by the
        // pad's width and height and a zero size would draw nothing.
        Ui.waitUntil("signature pad", () -> {
            Ui.advance(20);
            return pad(sheet).getWidth() > 0 && pad(sheet).getHeight() > 0;
        });
        return sheet;
    }

    private static SignatureView pad(SignatureBottomSheetDialog sheet) {
        // The pad is the first child of the sheet's signature layout.
        return (SignatureView) ((ViewGroup) sheet.getView().findViewById(R.id.signature_view_layout)).getChildAt(0);
    }

    /** A finger's zigzag across the pad. */
    private static void sign(View pad) {
        // Down at (0.1w, 0.7h); eight moves every 15 ms to x = 0.2w … 0.9w with y at 0.3h on odd
        // steps and 0.7h on even ones; up at (0.9w, 0.5h) after 150 ms.
        long t = SystemClock.uptimeMillis();
        float w = pad.getWidth(), h = pad.getHeight();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.1f, h * 0.7f, 0));
        for (int i = 1; i <= 8; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 15, MotionEvent.ACTION_MOVE, w * (0.1f + 0.1f * i),
                    h * (i % 2 == 0 ? 0.7f : 0.3f), 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, w * 0.9f, h * 0.5f, 0));
    }

    /** Presses Apply first with the type hint still showing, then picks the first type, types and applies. */
    private void addExpense(View form, String amount, String note) {
        Spinner types = form.findViewById(R.id.spinner_expense_type);
        Ui.waitUntil("expense types", () -> types.getAdapter() != null);
        // A selected position equal to the adapter's count means no real type is chosen and the
        // hint shows; on later calls a type is already chosen and this step is skipped.
        if (types.getSelectedItemPosition() == types.getAdapter().getCount()) {
            form.findViewById(R.id.btnApply).performClick();
            assertEquals(app.getString(R.string.select_expense_type), banner());
            // The first type is Parking, the type the tests then expect in the expense list.
            assertEquals("Parking", ((com.caltelin.driverapp.bookings.models.ExpenseTypes) types.getAdapter().getItem(0)).getExpenseName());
            types.setSelection(0);
            // Gives the selection time to reach the form before the amount is typed.
            Ui.advance(100);
        }
        ((EditText) form.findViewById(R.id.edit_expense_amount)).setText(amount);
        ((EditText) form.findViewById(R.id.edit_notes)).setText(note);
        form.findViewById(R.id.btnApply).performClick();
    }

    /**
     * The booking's details parsed into the model passed to the screens.
     */
    private RideFlowDetails ride(String bookingId) {
        return new Gson().fromJson(call("GET", "driver-api/booking/details?bookingId=" + bookingId), RideFlowDetails.class);
    }

    private JsonObject details(String bookingId) {
        // The same details as raw JSON, for fields the tests read directly: status, actual cost,
        // signature address.
        return new Gson().fromJson(call("GET", "driver-api/booking/details?bookingId=" + bookingId), JsonObject.class);
    }

    /** A request to the API host with the driver's token (steps made elsewhere in the app). */
    private String call(String method, String path) {
        // No request body is sent.
        return Backend.call(token, method, path, null);
    }

    private static String pounds(double amount) {
        // Always two decimals, so 26.5 gives £26.50.
        return "£" + String.format("%.2f", amount);
    }

    private static String text(View root, int id) {
        // The view's current text as a plain string.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

}
