/*
 * Shows the driver's history bookings for one day, starting with today and switching to any day
 * picked from a date dialog. onCreate binds the views, wires the back, settings and calendar taps,
 * then calls init, which loads preferences, fonts, the access token and the presenter before
 * sending the first request. Each request sends a whole-day range built from the yyyy-MM-dd
 * formatter plus the startTime and endTime suffixes, and shows a progress view that the success or
 * failure callback hides. A non-empty result installs a fresh list adapter, an empty one shows the
 * no-bookings panel, and a failure opens an error screen and closes the activity.
 */
package com.caltelin.driverapp.bookings.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.auth.models.LoginResponse;
import com.caltelin.driverapp.bookings.adapters.BookingsRecyclerAdapter;
import com.caltelin.driverapp.bookings.contract.BookingsAPIContract;
import com.caltelin.driverapp.bookings.models.BookingDetails;
import com.caltelin.driverapp.bookings.models.BookingExpenses;
import com.caltelin.driverapp.bookings.models.BookingsResponse;
import com.caltelin.driverapp.bookings.models.ExpenseTypes;
import com.caltelin.driverapp.bookings.models.FlagDownBookingComplete;
import com.caltelin.driverapp.bookings.models.RideFlowDetails;
import com.caltelin.driverapp.bookings.presenter.BookingsAPIPresenter;
import com.caltelin.driverapp.common.utils.FunctionUtils;
import com.caltelin.driverapp.common.utils.SharedPreferencesRepository;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.excel.cab9.driversapp.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the presenter's view and as the list adapter's event listener; of all the callbacks,
 * only onSuccessBookingsList and onFailureAPICall do any work.
 */
public class HistoryBookingsListActivity extends AppCompatActivity implements BookingsAPIPresenter.ViewInteract, BookingsRecyclerAdapter.eventListener {

    @BindView(R.id.img_back)
    ImageView navigationImg;

    @BindView(R.id.lbl_history)
    TextView lblHistory;

    @BindView(R.id.img_calender)
    ImageView imgCalender;

    @BindView(R.id.history_booking_list_recyclerView)
    RecyclerView historyBookingListRecyclerView;

    @BindView(R.id.txt_no_bookings)
    TextView txtNoBookings;

    @BindView(R.id.txt_no_bookings_allocated)
    TextView txtNoBookingsAllocated;

    @BindView(R.id.no_bookings_layout)
    RelativeLayout noBookingsLayout;

    @BindView(R.id.lbl_no_internet)
    TextView lblNoInternet;

    @BindView(R.id.txt_no_internet)
    TextView txtNoInternet;

    @BindView(R.id.btnSettings)
    Button btnSettings;

    @BindView(R.id.no_internet_layout)
    RelativeLayout noInternetLayout;

    @BindView(R.id.navigation_layout)
    LinearLayout navigationLayout;


    /**
     * calendar is set once in init to the current time and never changed, so the date dialog
     * always opens on the day the screen was created, not on the last picked day.
     */
    DatePickerDialog datePickerDialog;
    Calendar calendar;

    Gson gson;
    SharedPreferencesRepository mPreferencesRepository;

    /**
     * Both are set in init and reused by every later request made from the date dialog.
     */
    BookingsAPIContract bookingsAPIContract;
    String accessToken;
    LoginResponse loginResponseData;

    Typeface semiBoldTypeFace, boldTypeFace, mediumTypeFace, regTypeFace;
    BookingsRecyclerAdapter bookingsRecyclerAdapter;

    /**
     * These suffixes are appended to a "yyyy-MM-dd" date to form the request range, e.g.
     * 2024-03-05 becomes "2024-03-05T00:00:00Z" to "2024-03-05T23:59:59Z". The range covers the
     * day up to its last second.
     */
    String startTime = "T00:00:00Z";
    String endTime = "T23:59:59Z";

    /**
     * Locale.US keeps the digits and separators in ASCII whatever the device language, so the
     * request always carries the same date format.
     */
    SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_bookings_list);
        // Binding has to come before init, because init sets typefaces on the bound views, which
        // would still be null otherwise.
        ButterKnife.bind(this);
        ApplicationClass.getInstance().getUtilsClassInstance().transparentStatusAndNavigation(this);

        // The back area closes this activity.
        navigationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        init();

        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent settingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    // Opens the wireless settings so the driver can turn on a connection;
                    // exceptions, for example when no settings screen handles the intent, are only
                    // printed.
                    startActivityForResult(settingsIntent, 101);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        imgCalender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUpDatePicker();
            }
        });

    }


    /**
     * Runs once, after binding. Fonts and the token are loaded before the connectivity check, so
     * they are ready even when offline. Any exception is printed and the remaining steps of init
     * are skipped, which can leave later fields unset.
     */
    void init() {
        try {
            mPreferencesRepository = ApplicationClass.getInstance().getSharedPrefsInstance(this);
            bookingsAPIContract = new BookingsAPIPresenter(this, this);
            gson = new Gson();
            String loginDataResp = mPreferencesRepository.getStringValue("login_response");
            loginResponseData = gson.fromJson(loginDataResp, LoginResponse.class);
            semiBoldTypeFace = UIStyleUtils.setSemiBoldFontType(HistoryBookingsListActivity.this);
            boldTypeFace = UIStyleUtils.setBoldFontType(HistoryBookingsListActivity.this);
            regTypeFace = UIStyleUtils.setRegularFontType(HistoryBookingsListActivity.this);
            mediumTypeFace = UIStyleUtils.setMediumFontType(HistoryBookingsListActivity.this);

            lblHistory.setTypeface(semiBoldTypeFace);
            txtNoBookings.setTypeface(boldTypeFace);
            txtNoBookingsAllocated.setTypeface(regTypeFace);
            lblNoInternet.setTypeface(boldTypeFace);
            txtNoInternet.setTypeface(regTypeFace);
            btnSettings.setTypeface(mediumTypeFace);

            accessToken = ApplicationClass.getInstance().getAccessToken();

            calendar = Calendar.getInstance();

            // When offline, only the no-internet panel is shown, and neither a request nor the
            // progress view starts.
            if (!FunctionUtils.isInternetConnected(HistoryBookingsListActivity.this)) {
                noInternetLayout.setVisibility(View.VISIBLE);
            } else {
                // Takes today's date from the device clock in its default time zone.
                Date date = calendar.getTime();
                String startDate = dateFormatter.format(date) + startTime;
                String endDate = dateFormatter.format(date) + endTime;
                ApplicationClass.getInstance().getUtilsClassInstance().showProgressingView(HistoryBookingsListActivity.this);
                bookingsAPIContract.fetchHistoryBookings(accessToken, startDate, endDate);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    void setUpDatePicker() {
        // A new dialog is built on each tap, preset to the date held in the calendar field.
        datePickerDialog = new DatePickerDialog(HistoryBookingsListActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // This local Calendar hides the field of the same name, so picking a date leaves
                // the field unchanged. DatePicker months start at 0, as Calendar's do, so picking
                // 5 March 2024 gives month 2, which formats as 2024-03-05.
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, dayOfMonth);
                Log.i("selected date", "" + dateFormatter.format(calendar.getTime()));
                String startDate = dateFormatter.format(calendar.getTime()) + startTime;
                String endDate = dateFormatter.format(calendar.getTime()) + endTime;

                // The progress view shown here is hidden again by onSuccessBookingsList or
                // onFailureAPICall.
                ApplicationClass.getInstance().getUtilsClassInstance().showProgressingView(HistoryBookingsListActivity.this);
                bookingsAPIContract.fetchHistoryBookings(accessToken, startDate, endDate);
            }

        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));


        datePickerDialog.show();

    }


    @Override
    public void onSuccessBookingsList(List<BookingsResponse> bookingsResponses) {
        ApplicationClass.getInstance().getUtilsClassInstance().hideProgressingView(HistoryBookingsListActivity.this);
        try {
            noInternetLayout.setVisibility(View.GONE);
            if (bookingsResponses.size() > 0) {
                historyBookingListRecyclerView.setVisibility(View.VISIBLE);
                noBookingsLayout.setVisibility(View.GONE);

                // Each result gets a new adapter and layout manager instead of refilling the old
                // adapter; the "history" string is passed to the adapter along with the list.
                bookingsRecyclerAdapter = new BookingsRecyclerAdapter(HistoryBookingsListActivity.this, bookingsResponses, "history", HistoryBookingsListActivity.this);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(HistoryBookingsListActivity.this, LinearLayoutManager.VERTICAL, false);
                historyBookingListRecyclerView.setLayoutManager(mLayoutManager);
                historyBookingListRecyclerView.setAdapter(bookingsRecyclerAdapter);

            } else {
                // An empty list swaps the list view for the no-bookings panel and its
                // history-specific message.
                noBookingsLayout.setVisibility(View.VISIBLE);
                historyBookingListRecyclerView.setVisibility(View.GONE);

                txtNoBookingsAllocated.setText(getString(R.string.no_history_bookings_allocated));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCanDriverStart(boolean canStart) {

    }

    @Override
    public void onCanDriverStartError() {

    }

    @Override
    public void onAddExpense(String message) {

    }

    @Override
    public void onCompleteAsDirectedBooking(String message) {

    }

    @Override
    public void onSuccessExpenseTypes(ArrayList<ExpenseTypes> expenseTypesArrayList) {

    }

    @Override
    public void onSuccessBookingDetails(BookingDetails bookingDetails) {

    }

    @Override
    public void onSuccessBookingExpenses(ArrayList<BookingExpenses> list) {

    }

    @Override
    public void onFlagDownBookingCreated(String message) {

    }

    @Override
    public void onFlagDownBookingFailure(String message) {

    }

    @Override
    public void onBookingStatusSuccess(String status) {

    }

    @Override
    public void onBookingStatusFailure (String message ) {

    }

    @Override
    public void onFlagDownBookingCompleted(FlagDownBookingComplete response) {

    }

    @Override
    public void onSignatureUpload(String message) {

    }

    @Override
    public void onDriverAcknowledge(String message) {

    }

    @Override
    public void onRatingPassenger(boolean b) {

    }

    @Override
    public void onFailureAPICall(String error) {
        // On any API failure, the progress view and list are hidden, the error screen is shown,
        // and this activity finishes, so a failed date change also closes the history screen.
        Log.i("inside", "onFailureAPICall");
        ApplicationClass.getInstance().getUtilsClassInstance().hideProgressingView(HistoryBookingsListActivity.this);
        historyBookingListRecyclerView.setVisibility(View.GONE);
        FunctionUtils.getInstance().showErrorScreen(HistoryBookingsListActivity.this, true);
        finish();

    }

    @Override
    public void onFlagDownBookingUpdate(String message) {

    }

    @Override
    public void onBookingOfferActionFailure(String message, String msg) {

    }

    @Override
    public void onBookingOfferActionSuccess(String msg) {

    }

    /**
     * Start taps reported by the adapter are ignored on this screen.
     */
    @Override
    public void onStartButtonClick(String id, RideFlowDetails rideFlowDetails) {

    }


}
