/*
 * Checks the payments screens against the test backend, with each test starting from a reset
 * backend and a driver signed in through the login screen. The list tests reach the payment list
 * by tapping the action menu's second row, then check the month strip and the from/to month ranges
 * the app asks for. The summary tests open this month's newest week from that list, then check its
 * figures and the PDF download. The download is checked with and without a registered PDF viewer,
 * and for when the token and then the stored login are refused.
 */
package com.caltelin.driverapp.payments;

import static com.caltelin.driverapp.support.Ui.started;
import static com.caltelin.driverapp.support.Ui.text;
import static com.caltelin.driverapp.support.Ui.banner;
import static com.caltelin.driverapp.support.Ui.touchable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.caltelin.driverapp.common.activities.ActionMenuActivity;
import com.caltelin.driverapp.driverstate.activities.DriverPaymentListActivity;
import com.caltelin.driverapp.driverstate.activities.PaymentSummaryActivity;
import com.caltelin.driverapp.driverstate.models.DriverPayment;
import com.caltelin.driverapp.support.Backend;
import com.caltelin.driverapp.support.Driver;
import com.caltelin.driverapp.support.Ui;
import com.excel.cab9.driversapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.YearMonth;
import java.time.temporal.IsoFields;
import java.util.Calendar;
import java.util.Date;

/** The driver's payments by year and month, a week's summary, and its PDF. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
    private static final String[] MONTHS = {"January", "February", "March", "April", "May", "June", "July",
            "August", "September", "October", "November", "December"};

    @Before
    public void setUp() {
        // The backend is reset before every test so that the request counts asserted later hold
        // only the calls this test made.
        Backend.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void listShowsThisYearsMonthsAndLastYearsTwelveAndEachMonthsPayments() {
        // The final true asks the login screen to remember the credentials; the failed-download
        // test passes false so that a token refresh cannot succeed.
        signIn("driver1", "Secret123", true);
        DriverPaymentListActivity list = paymentList();
        RecyclerView months = list.findViewById(R.id.months_list_recyclerView);
        RecyclerView rows = list.findViewById(R.id.payments_data_recyclerView);
        LocalDate today = LocalDate.now(ZoneOffset.UTC);

        // this year: January up to this month, this month first and loaded at once
        assertEquals(today.getMonthValue(), months.getAdapter().getItemCount());
        // Position 0 holds the current month, so in May the strip has five entries and the first
        // reads May.
        assertEquals(MONTHS[today.getMonthValue() - 1], monthText(months, 0));
        Ui.waitUntil("this month's payments", () -> Ui.texts(rows).contains("£1,250.50"));
        // Exactly one successful request for this month's range shows the month was loaded once on
        // opening, not again when it was shown.
        assertEquals(1, Backend.requests("GET", "/driver-api/payments?" + range(YearMonth.from(today)), "-> 200").size());
        assertTrue(Ui.texts(rows), Ui.texts(rows).startsWith("Week " + today.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)
                + " | Commission | £1,250.50 | To Company | £197.40"));

        // last year: all twelve, December first
        list.findViewById(R.id.left_arrow).performClick();
        // December sits at position 0 and January at position 11.
        assertEquals(12, months.getAdapter().getItemCount());
        assertEquals("December", monthText(months, 0));
        YearMonth lastDecember = YearMonth.of(today.getYear() - 1, 12);
        Ui.waitUntil("last December", () -> Backend.requests("/driver-api/payments?" + range(lastDecember)).size() == 1);

        // picking the month of last year's seeded week asks for that month and lists it
        LocalDate yearAgo = today.minusDays(365);
        // The request count before the tap lets the wait detect one new request, and get(asked)
        // reads that request, because the index of the newest entry is the old size.
        int asked = Backend.requests("/driver-api/payments?").size();
        // With December at position 0, month m is at position 12 - m, so a March a year ago is
        // tapped at position 9.
        tapMonth(months, 12 - yearAgo.getMonthValue());
        Ui.waitUntil("the picked month", () -> Backend.requests("/driver-api/payments?").size() == asked + 1
                && Ui.texts(rows).contains("£1,034.40"));
        String last = Backend.requests("/driver-api/payments?").get(asked);
        assertTrue(last, last.contains(range(YearMonth.from(yearAgo))) && last.endsWith("-> 200"));
        assertTrue(Ui.texts(rows), Ui.texts(rows).contains("Commission | £1,034.40 | To Company | £161.16"));
    }

    @Test
    public void aMonthWithoutPaymentsShowsNotFound() {
        signIn("driver3", "Secret789", true);
        DriverPaymentListActivity list = paymentList();
        Ui.waitUntil("not found", () -> banner().equals(list.getString(R.string.payment_data_not_found)));
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.payments_data_recyclerView)).getChildCount());
        assertTrue(touchable(list));
    }

    @Test
    public void aPaymentOpensItsWeeksSummary() {
        signIn("driver1", "Secret123", true);
        PaymentSummaryActivity summary = summaryOfThisMonthsNewestWeek();
        DriverPayment payment = (DriverPayment) summary.getIntent().getSerializableExtra("payment_details");
        assertEquals("pay-1001-1", payment.getId());
        // The week's first day is read from getPaymentTo, and the end shown is six days later, so
        // a start of Mar 04 is expected to display as "Mar 04 - Mar 10".
        Date start = Date.from(java.time.Instant.parse(payment.getPaymentTo()));
        Calendar end = Calendar.getInstance();
        end.setTime(start);
        end.add(Calendar.DATE, 6);
        SimpleDateFormat day = new SimpleDateFormat("MMM dd");

        // The week number is taken in UTC from the same instant, so it matches the list's "Week n"
        // label for that payment.
        assertEquals("Week " + start.toInstant().atZone(ZoneOffset.UTC).get(IsoFields.WEEK_OF_WEEK_BASED_YEAR), text(summary, R.id.txt_week_num));
        assertEquals(day.format(start) + " - " + day.format(end.getTime()), text(summary, R.id.txt_week_dates));
        assertEquals("£1,250.50", text(summary, R.id.txt_received_value));
        assertEquals("£1,236.00", text(summary, R.id.txt_booking_commission_value));
        assertEquals("£25.00", text(summary, R.id.txt_bonus_value));
        assertEquals("£14.50", text(summary, R.id.txt_adjustments_value));
        // To Company is the sum of the two company lines below, 185.40 + 12.00 = 197.40.
        assertEquals("£197.40", text(summary, R.id.txt_pay_to_comp_value));
        assertEquals("£185.40", text(summary, R.id.txt_booking_commission_comp));
        assertEquals("£12.00", text(summary, R.id.txt_adjustments_comp));
        // Total receivable is received minus paid to company, 1,250.50 - 197.40 = 1,053.10, and
        // the text is checked exactly, with no thousands separator.
        assertEquals("£1053.10", text(summary, R.id.txt_total_receivable));
    }

    @Test
    public void viewDownloadsThePdfAndOpensItInAPdfViewer() throws Exception {
        signIn("driver1", "Secret123", true);
        PaymentSummaryActivity summary = summaryOfThisMonthsNewestWeek();

        // no PDF viewer on the device
        summary.findViewById(R.id.button_view).performClick();
        // With no activity able to view PDFs, the app shows this banner, but the file is still
        // downloaded and saved, as the checks below show.
        Ui.waitUntil("can't open", () -> banner().equals("Sorry, file can't be opened"));
        assertTrue(touchable(summary));
        File saved = new File(summary.getExternalFilesDir(null), "driver payments pay-1001-1.pdf");
        // ISO-8859-1 maps each byte to one character, so binary PDF content reads without decoding
        // errors and the header and trailer can be compared as text.
        String pdf = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF-1.4") && pdf.trim().endsWith("%%EOF"));

        // with one installed
        ComponentName viewer = new ComponentName("com.example.pdfviewer", "com.example.pdfviewer.ViewerActivity");
        // Registering an activity with a VIEW, DEFAULT, application/pdf filter lets the package
        // manager resolve the app's view intent to it.
        shadowOf(summary.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/pdf");
        shadowOf(summary.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        summary.findViewById(R.id.button_view).performClick();
        Intent[] opened = new Intent[1];
        // The one-element array carries the intent out of the lambda, which can only capture
        // effectively final locals.
        Ui.waitUntil("the viewer", () -> (opened[0] = Ui.nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        assertEquals("application/pdf", opened[0].getType());
        assertEquals(FileProvider.getUriForFile(summary, "com.somerset.android.driverApp.provider", saved), opened[0].getData());
        // The read grant is needed for the viewer to open the content URI that the FileProvider
        // gives for the saved file.
        assertTrue((opened[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Two successful downloads, one per click, show that the second click fetches the PDF
        // again rather than opening the file saved by the first.
        assertEquals(2, Backend.requests("GET apim.fleetapp.example/api/DriverPayments/pdf?paymentId=pay-1001-1", "-> 200").size());
    }

    @Test
    public void aFailedDownloadShowsItsBannerAndFreesTheScreen() {
        signIn("driver1", "Secret123", false);
        PaymentSummaryActivity summary = summaryOfThisMonthsNewestWeek();

        // the server no longer takes the token
        Backend.expireTokens();
        summary.findViewById(R.id.button_view).performClick();
        Ui.waitUntil("download failed", () -> banner().equals(summary.getString(R.string.payment_pdf_download_failed)));
        assertTrue(touchable(summary));
        // One 401 shows the refused download is not retried while the stored login is still valid.
        assertEquals(1, Backend.requests("/api/DriverPayments/pdf", "-> 401").size());

        // the stored login has expired too, and without remembered credentials it can't be renewed
        Driver.expireStoredLogin();
        summary.findViewById(R.id.button_view).performClick();
        Ui.waitUntil("refresh failed", () -> banner().equals(summary.getString(R.string.common_error_message)));
        assertTrue(touchable(summary));
        // A single 400 from the token endpoint shows the failed refresh is reported as the common
        // error and not retried.
        assertEquals(1, Backend.requests("POST apim.fleetapp.example/Token", "-> 400").size());
    }

    private static void signIn(String user, String password, boolean remember) {
        Driver.signInAtLoginScreen(user, password, remember);
    }

    /** The action menu's Payments row, as the driver taps it. */
    private static DriverPaymentListActivity paymentList() {
        // Index 1 of the menu is the Payments row, so the wait needs more than one row to be laid
        // out before that child can be clicked.
        ActionMenuActivity menu = Robolectric.buildActivity(ActionMenuActivity.class).setup().get();
        RecyclerView rows = menu.findViewById(R.id.menu_recycler_view);
        Ui.waitUntil("menu rows", () -> rows.getChildCount() > 1);
        rows.getChildAt(1).findViewById(R.id.menu_card).performClick();
        return started(DriverPaymentListActivity.class);
    }

    private static PaymentSummaryActivity summaryOfThisMonthsNewestWeek() {
        RecyclerView rows = paymentList().findViewById(R.id.payments_data_recyclerView);
        // Child 0 is this month's newest week, since the list puts the current week first.
        Ui.waitUntil("payments", () -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        return started(PaymentSummaryActivity.class);
    }

    /** The from/to query the app sends for a month. */
    private static String range(YearMonth month) {
        try {
            // Gives the first day at midnight and the last day at 23:59:59, with colons
            // URL-encoded as %3A; a 30-day month ends at day 30, and a leap-year February at day
            // 29.
            return "from=" + URLEncoder.encode(month.atDay(1) + "T00:00:00", "UTF-8")
                    + "&to=" + URLEncoder.encode(month.atEndOfMonth() + "T23:59:59", "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static TextView monthView(RecyclerView months, int position) {
        // A holder exists only once its row is bound, so the strip is scrolled to the position and
        // the wait runs until layout has produced that holder.
        months.scrollToPosition(position);
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        Ui.waitUntil("month " + position, () -> (holder[0] = months.findViewHolderForAdapterPosition(position)) != null);
        return holder[0].itemView.findViewById(R.id.textView_month);
    }

    private static String monthText(RecyclerView months, int position) {
        return monthView(months, position).getText().toString();
    }

    private static void tapMonth(RecyclerView months, int position) {
        monthView(months, position).performClick();
    }

}
