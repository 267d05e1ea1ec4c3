/*
 * Shows one job-pool booking that the driver can accept or bid on, using the job object passed in
 * the launching intent. onCreate reads the launch type and the job and labels the action button,
 * then init creates the two presenters, registers a local broadcast receiver and starts the
 * network calls, and setUpTypeFace ends by drawing the job in loadData. Presenter results come
 * back through the callback methods. Booking details add passenger and bag counts, the
 * availability check for archived jobs shows or hides the button, and a bid result either closes
 * the screen or shows an error banner. The receiver closes the screen when this booking is
 * reported unallocated, and onDestroy unregisters it.
 */
package com.caltelin.driverapp.bookings.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.auth.models.LoginResponse;
import com.caltelin.driverapp.bookings.adapters.JobPoolViaStopsRecyclerAdapter;
import com.caltelin.driverapp.bookings.contract.BiddingsAPIContract;
import com.caltelin.driverapp.bookings.contract.BookingsAPIContract;
import com.caltelin.driverapp.bookings.fragments.BiddingBottomSheetDialog;
import com.caltelin.driverapp.bookings.models.BookingDetails;
import com.caltelin.driverapp.bookings.models.BookingExpenses;
import com.caltelin.driverapp.bookings.models.BookingsResponse;
import com.caltelin.driverapp.bookings.models.ExpenseTypes;
import com.caltelin.driverapp.bookings.models.FlagDownBookingComplete;
import com.caltelin.driverapp.bookings.models.JobPoolBidding;
import com.caltelin.driverapp.bookings.models.JobsBookingStops;
import com.caltelin.driverapp.bookings.presenter.BiddingsAPIPresenter;
import com.caltelin.driverapp.bookings.presenter.BookingsAPIPresenter;
import com.caltelin.driverapp.common.adapters.VerticalSpaceItemDecoration;
import com.caltelin.driverapp.common.utils.FunctionUtils;
import com.caltelin.driverapp.common.utils.SharedPreferencesRepository;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.excel.cab9.driversapp.R;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Acts as the view for both presenters and for the bidding sheet's list callback. Only the
 * callbacks for booking details, bid offers and bid availability have bodies; the rest are empty
 * and leave the screen unchanged.
 */
public class JobPoolDetailsActivity extends AppCompatActivity implements BiddingsAPIPresenter.ViewInteract ,
        BiddingBottomSheetDialog.updateJobsList , BookingsAPIPresenter.ViewInteract {

    /**
     * The job taken from the "job_detail" extra. loadData, the button handler, the availability
     * check and the broadcast receiver all read it, matching this booking by its getId().
     */
    JobPoolBidding biddingJobs;

    /**
     * Handles the bid calls: the availability check and the direct bid offer. Their results arrive
     * in onSuccessBookingAvailableToBid, onSuccessBidOffer and the matching failure callbacks.
     */
    BiddingsAPIContract biddingsAPIContract;

    //SharedPreferences
    SharedPreferencesRepository mPreferencesRepository;

    /**
     * The four typefaces are filled in by setUpTypeFace and used only there.
     */
    Typeface boldTypeFace;
    Typeface regTypeFace;
    Typeface semiBoldTypeFace;
    Typeface mediumTypeFace;

    //JSON parsing
    Gson gson;
    /**
     * Parsed in init from the JSON stored under "login_response".
     */
    LoginResponse loginResponseData;

    //Views
    @BindView(R.id.toolbar_booking_details)
    Toolbar toolbar;

    @BindView(R.id.txtBookingLocalId)
    TextView txtBookingLocalId;

    @BindView(R.id.txt_booking_date)
    TextView txtBookingDate;

    @BindView(R.id.txt_booking_type)
    TextView txtBookingType;

    @BindView(R.id.txt_vehicleType)
    TextView txtVehicleType;

    @BindView(R.id.txt_pickup_time)
    TextView txtPickupTime;

    /**
     * Stays in its layout state until onSuccessBookingDetails returns a passenger count.
     */
    @BindView(R.id.pax_layout)
    LinearLayout paxLayout;

    @BindView(R.id.txt_passengersNo)
    TextView txtPassengersNo;

    @BindView(R.id.lbl_passengersNo)
    TextView lblPassengersNo;

    /**
     * Made visible only when onSuccessBookingDetails returns a bag count.
     */
    @BindView(R.id.bax_layout)
    LinearLayout baxLayout;

    @BindView(R.id.txt_bagsNo)
    TextView txtBagsNo;

    @BindView(R.id.lbl_bagsNo)
    TextView lblBagsNo;

    @BindView(R.id.lbl_pickup_time)
    TextView lblPickupTime;

    @BindView(R.id.lbl_passengerName)
    TextView lblPassengerName;

    @BindView(R.id.txt_passengerName)
    TextView txtPassengerName;

    @BindView(R.id.lbl_pickup)
    TextView lblPickup;

    @BindView(R.id.txt_pickup)
    TextView txtPickup;

    /**
     * Made visible only when the job has more than two stops.
     */
    @BindView(R.id.via_layout)
    LinearLayout viaLayout;

    @BindView(R.id.txt_drop)
    TextView txtDrop;

    @BindView(R.id.txt_flightNo)
    TextView txtFlightNo;

    @BindView(R.id.lbl_flight_no)
    TextView lblFlightNo;

    @BindView(R.id.txt_arriving_from)
    TextView txtArrivingFrom;

    @BindView(R.id.lbl_arriving_from)
    TextView lblArrivingFrom;

    @BindView(R.id.lbl_drop)
    TextView lblDrop;

    @BindView(R.id.txt_notes)
    TextView txtNotes;

    @BindView(R.id.lbl_notes)
    TextView lblNotes;

    @BindView(R.id.txt_distance)
    TextView txtDistance;

    @BindView(R.id.lbl_distance)
    TextView lblDistance;

    @BindView(R.id.txt_payment_mode)
    TextView txtPaymentMode;

    @BindView(R.id.lbl_payment_mode)
    TextView lblPaymentMode;

    @BindView(R.id.txt_commission)
    TextView txtCommission;

    @BindView(R.id.lbl_commission)
    TextView lblCommission;

    @BindView(R.id.booking_route_img)
    ImageView bookingRouteImg;

    /**
     * Its label and visibility depend on the launch type, on whether the job is an auction and,
     * for archived jobs, on the availability check.
     */
    @BindView(R.id.btn_startRide)
    Button btnStartRide;

    @BindView(R.id.btn_addExpense)
    Button btnAddExpense;

    @BindView(R.id.lbl_expenses)
    TextView lblExpenses;

    /**
     * Made visible by loadData before any job field is read.
     */
    @BindView(R.id.main_layout)
    LinearLayout mainLayout;

    @BindView(R.id.lbl_vehicleType)
    TextView lblVehicleType;

    //View Variables
    String accessToken;

    //Via Stops Recycler
    @BindView(R.id.via_stops_recycler_view)
    RecyclerView viaStopsRecyclerView;
    JobPoolViaStopsRecyclerAdapter viaStopsRecyclerAdapter;

    /**
     * The "type" extra. "new" and "archived" allow the action button; every other value keeps it
     * hidden.
     */
    String intentType;

    /**
     * Fetches the full booking details, which supply the passenger and bag counts that the
     * job-pool object does not show.
     */
    BookingsAPIContract bookingsAPIContract;

    //flight info id
    @BindView(R.id.flight_info_layout)
    LinearLayout flightInfoLayout;

    /**
     * Made visible only when the job has non-empty driver notes.
     */
    @BindView(R.id.notes_info_layout)
    LinearLayout notesInfoLayout;

    //Expense list
    @BindView(R.id.expenses_card_view)
    CardView expensesCardView;
    @BindView(R.id.expenses_list_recyclerView)
    RecyclerView expensesListRecyclerView;

    /**
     * Hidden once Picasso reports either success or error for the route image.
     */
    @BindView(R.id.img_progressBar)
    ProgressBar imgProgressBar;
    @BindView(R.id.img_flight)
    ImageView imgFlight;
    @BindView(R.id.img_notes)
    ImageView imgNotes;

    @BindView(R.id.upcoming_booking_card_view_1)
    CardView upcomingBookingCardView1;

    @BindView(R.id.upcoming_booking_card_view_2)
    CardView upcomingBookingCardView2;

    @BindView(R.id.button_layout)
    LinearLayout buttonLayout;

    //Local Broadcast receiver
    NotificationBroadCastReceiver notificationBroadCastReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_details);

        // Binding has to happen before init and setUpTypeFace, because both use the bound views.
        ButterKnife.bind(this);

        ApplicationClass.getInstance().getUtilsClassInstance().transparentStatusAndNavigation(this);

        Intent intent = getIntent();
        if(intent != null) {
            intentType = intent.getStringExtra("type");
            biddingJobs = (JobPoolBidding) intent.getSerializableExtra("job_detail");

            // A "new" job shows the button right away. Auction jobs get a bid label, with the job
            // amount appended when it is present, and other jobs get the accept label. Any other
            // type hides the button; for "archived", onSuccessBookingAvailableToBid may show it
            // again.
            if(intentType.equals("new")) {
                btnStartRide.setVisibility(View.VISIBLE);

                if(biddingJobs.getIsAuctionBooking()) {
                    if(biddingJobs.getAmount() != null)
                        btnStartRide.setText("Bid for less than " + biddingJobs.getAmount());
                    else
                        btnStartRide.setText("Bid for this booking");
                } else
                    btnStartRide.setText(getResources().getString(R.string.button_accept_booking));
            } else {
                btnStartRide.setVisibility(View.GONE);
            }
        }

        // The toolbar's navigation arrow simply closes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // init runs last, after the launch type and job have been read, because it branches on
        // both.
        init();
    }

    void init() {
        mPreferencesRepository = ApplicationClass.getInstance().getSharedPrefsInstance(JobPoolDetailsActivity.this);
        lblPassengerName.setVisibility(View.GONE);
        txtPassengerName.setVisibility(View.GONE);

        //Login response
        gson = new Gson();
        String loginResponse = mPreferencesRepository.getStringValue("login_response");
        loginResponseData = gson.fromJson(loginResponse, LoginResponse.class);

        accessToken = ApplicationClass.getInstance().getAccessToken();

        biddingsAPIContract = new BiddingsAPIPresenter(JobPoolDetailsActivity.this, this);
        bookingsAPIContract = new BookingsAPIPresenter(JobPoolDetailsActivity.this, this);

        notificationBroadCastReceiver = new NotificationBroadCastReceiver();
        // Listens for local broadcasts on this action so the receiver can close the screen.
        // onDestroy removes the registration.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                notificationBroadCastReceiver, new IntentFilter("com.somerset.android.driverApp.broadcast"));

        // Only archived jobs are checked for bid availability. The progress view stays up until
        // either availability callback hides it.
        if(intentType.equals("archived")) {
            ApplicationClass.getInstance().getUtilsClassInstance().showProgressingView(JobPoolDetailsActivity.this);
            biddingsAPIContract.checkBookingAvailableToBid(accessToken, biddingJobs.getId());
        }

        // Runs for every launch type. A successful result only adds the passenger and bag rows.
        bookingsAPIContract.fetchBookingDetails(accessToken, biddingJobs.getId());

        // Fonts have to be set before the data is drawn, and setUpTypeFace calls loadData at its
        // end.
        setUpTypeFace();

        //Accept booking
        btnStartRide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The button acts only for "new" and "archived", which are the only types that
                    // can make it visible.
                    if(intentType.equals("archived") || intentType.equals("new")) {
                        // For auction jobs the bidding happens in a bottom sheet. It receives the
                        // job, the access token and a flag telling it to close this activity when
                        // it finishes.
                        if(biddingJobs.getIsAuctionBooking()) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("data", biddingJobs);
                            bundle.putString("token", accessToken);
                            bundle.putBoolean("finishCurrentActivity", true);

                            BiddingBottomSheetDialog biddingBottomSheetDialog = new BiddingBottomSheetDialog(JobPoolDetailsActivity.this);
                            biddingBottomSheetDialog.setArguments(bundle);
                            biddingBottomSheetDialog.show(getSupportFragmentManager(), "BiddingBottomSheet");
                        } else {
                            // A non-auction job is accepted by sending a bid offer for the job's
                            // own amount. The result returns through onSuccessBidOffer or
                            // onFailureBidOffer.
                            UIStyleUtils.getInstance().showProgressingView(JobPoolDetailsActivity.this);
                            biddingsAPIContract.setBidOfferOnBooking(accessToken, biddingJobs.getAmount(), biddingJobs.getId());
                        }
                    }
                } catch (Exception e) {
                    // Any exception in the click is only logged, so the driver sees no message.
                    e.printStackTrace();
                }
            }
        });
    }

    void setUpTypeFace() {
        boldTypeFace = UIStyleUtils.setBoldFontType(JobPoolDetailsActivity.this);
        regTypeFace = UIStyleUtils.setRegularFontType(JobPoolDetailsActivity.this);
        semiBoldTypeFace = UIStyleUtils.setSemiBoldFontType(JobPoolDetailsActivity.this);
        mediumTypeFace = UIStyleUtils.setMediumFontType(JobPoolDetailsActivity.this);

        txtBookingLocalId.setTypeface(semiBoldTypeFace);
        txtBookingDate.setTypeface(boldTypeFace);
        txtPickupTime.setTypeface(boldTypeFace);

        txtBookingType.setTypeface(regTypeFace);
        lblPickupTime.setTypeface(regTypeFace);

        lblPassengerName.setTypeface(regTypeFace);
        txtPassengerName.setTypeface(semiBoldTypeFace);
        lblPickup.setTypeface(regTypeFace);
        txtPickup.setTypeface(semiBoldTypeFace);
        lblFlightNo.setTypeface(regTypeFace);
        txtFlightNo.setTypeface(semiBoldTypeFace);
        lblArrivingFrom.setTypeface(regTypeFace);
        txtArrivingFrom.setTypeface(semiBoldTypeFace);
        lblDrop.setTypeface(regTypeFace);
        txtDrop.setTypeface(semiBoldTypeFace);
        lblNotes.setTypeface(regTypeFace);
        txtNotes.setTypeface(semiBoldTypeFace);
        lblDistance.setTypeface(regTypeFace);
        txtDistance.setTypeface(semiBoldTypeFace);
        lblPaymentMode.setTypeface(regTypeFace);
        txtPaymentMode.setTypeface(semiBoldTypeFace);
        lblCommission.setTypeface(regTypeFace);
        txtCommission.setTypeface(boldTypeFace);
        btnStartRide.setTypeface(mediumTypeFace);
        btnAddExpense.setTypeface(mediumTypeFace);
        lblExpenses.setTypeface(mediumTypeFace);

        lblVehicleType.setTypeface(regTypeFace);
        txtVehicleType.setTypeface(semiBoldTypeFace);

        lblPassengersNo.setTypeface(regTypeFace);
        txtPassengersNo.setTypeface(boldTypeFace);

        lblBagsNo.setTypeface(regTypeFace);
        txtBagsNo.setTypeface(boldTypeFace);

        // The job is drawn only after every label has its font.
        loadData();
    }

    void loadData() {
        if(biddingJobs != null) {
            // The layout is shown first, so a failure in any later step still leaves it visible
            // behind the error screen that the catch opens.
            mainLayout.setVisibility(View.VISIBLE);
            try {
                txtBookingLocalId.setText("# " + biddingJobs.getLocalId());

                if(biddingJobs.getVehicleType() != null)
                    txtVehicleType.setText(biddingJobs.getVehicleType());

                //Square map image sized to the screen width
                int w = this.getWindowManager().getDefaultDisplay().getWidth();
                bookingRouteImg.setLayoutParams(new RelativeLayout.LayoutParams(w, w));

                //Map Image
                if(biddingJobs.getImageUrl() != null && !biddingJobs.getImageUrl().equals("")) {
                    Picasso.with(this)
                            .load(biddingJobs.getImageUrl())
                            .into(bookingRouteImg, new Callback() {
                                @Override
                                public void onSuccess() {
                                    imgProgressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                    imgProgressBar.setVisibility(View.GONE);
                                    bookingRouteImg.setImageResource(R.drawable.ic_map_placeholder);
                                }
                            });
                }

                // The booked time is read as UTC and shown in the device's default time zone.
                // On a UTC device a value such as ...T14:30:00 shows its day as "dd MMM yyyy" and
                // "14:30" as the pickup time. A parse failure throws and lands in the catch below,
                // which shows the error screen.
                SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date bookingDate = utcFormat.parse(biddingJobs.getBookedDateTime());
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

                String formattedDate = dateFormat.format(bookingDate);
                String formattedTime = timeFormat.format(bookingDate);

                txtBookingDate.setText(formattedDate);
                txtPickupTime.setText(formattedTime);

                // Stop 0 is the pickup and the last stop is the drop. An empty stop list throws at
                // get(0), and the catch turns that into the error screen.
                if(biddingJobs.getBookingStops() != null) {
                    // Not as-directed: with a single stop, pickup and drop show the same summary.
                    if(biddingJobs.getAsDirected() == false) {
                        txtPickup.setText(biddingJobs.getBookingStops().get(0).getStopSummary());
                        int lastPosition = biddingJobs.getBookingStops().size() - 1;
                        txtDrop.setText(biddingJobs.getBookingStops().get(lastPosition).getStopSummary());

                        // The via list holds the stops between the first and the last. With 4
                        // stops, the loop copies indices 1 and 2. With 2 stops, the via section
                        // stays hidden.
                        if(biddingJobs.getBookingStops().size() > 2) {
                            viaLayout.setVisibility(View.VISIBLE);
                            List<JobsBookingStops> jobsBookingStopsList = new ArrayList<>();
                            for (int i = 1; i < biddingJobs.getBookingStops().size() - 1; i++) {
                                jobsBookingStopsList.add(biddingJobs.getBookingStops().get(i));
                            }

                            viaStopsRecyclerAdapter = new JobPoolViaStopsRecyclerAdapter(JobPoolDetailsActivity.this, jobsBookingStopsList);
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(JobPoolDetailsActivity.this, LinearLayoutManager.VERTICAL, false);
                            viaStopsRecyclerView.setLayoutManager(mLayoutManager);
                            VerticalSpaceItemDecoration verticalSpaceItemDecoration = new VerticalSpaceItemDecoration(40);
                            viaStopsRecyclerView.addItemDecoration(verticalSpaceItemDecoration);
                            viaStopsRecyclerView.setAdapter(viaStopsRecyclerAdapter);
                        }
                    } else {
                        // As-directed jobs show only the first stop, with a fixed label in place
                        // of the drop.
                        txtPickup.setText(biddingJobs.getBookingStops().get(0).getStopSummary());
                        txtDrop.setText(getResources().getString(R.string.label_as_directed));
                    }
                }

                // The distance is rounded to the nearest whole number, so 12.5 shows as "13mi" and
                // 12.4 as "12mi".
                int distance = (int) Math.round(biddingJobs.getEstimatedDistance());
                txtDistance.setText(distance + "mi");
                txtPaymentMode.setText(biddingJobs.getPaymentMethod());

                // The checks run in order. "onaccount" in any case gives the on-account label.
                // Next, a case-sensitive "Cash" match wins over "Card", so "CashOrCard" gives the
                // cash label, while "card" in lower case falls through and is shown as it is.
                if(biddingJobs.getPaymentMethod().equalsIgnoreCase("OnAccount"))
                    txtBookingType.setText(getString(R.string.label_on_account));
                else if(biddingJobs.getPaymentMethod().contains("Cash"))
                    txtBookingType.setText(getString(R.string.label_cash_booking));
                else if(biddingJobs.getPaymentMethod().contains("Card"))
                    txtBookingType.setText(getString(R.string.label_card_booking));
                else
                    txtBookingType.setText(biddingJobs.getPaymentMethod());

                // An amount of 12.5 is shown as the pound symbol followed by "12.50". Without an
                // amount the not-available text is shown.
                if(biddingJobs.getAmount() != null) {
                    double bookingAmount = biddingJobs.getAmount();
                    txtCommission.setText(getString(R.string.pound_symbol) + String.format("%.2f", bookingAmount));
                } else
                    txtCommission.setText(getString(R.string.not_available));

                // The flight section is shown only when the job carries a flight info id. The
                // flight number and origin are then read with toString().
                if(biddingJobs.getFlightInfoId() != null) {
                    flightInfoLayout.setVisibility(View.VISIBLE);
                    txtFlightNo.setText(biddingJobs.getFlightNumber().toString());
                    txtArrivingFrom.setText(biddingJobs.getOrigin().toString());
                }

                if(biddingJobs.getDriverNotes() != null && !biddingJobs.getDriverNotes().equals("")) {
                    notesInfoLayout.setVisibility(View.VISIBLE);
                    txtNotes.setText(biddingJobs.getDriverNotes().toString());
                }
            } catch (Exception ex) {
                // Every failure after the layout was shown ends here: a formatting error, a bad
                // date, missing stops or a null payment method.
                ex.printStackTrace();
                FunctionUtils.getInstance().showErrorScreen(JobPoolDetailsActivity.this, true);
            }
        } else {
            // With no job in the intent, the screen shows only the error screen.
            FunctionUtils.getInstance().showErrorScreen(JobPoolDetailsActivity.this, true);
        }
    }

    /**
     * The list callbacks are left empty because this screen shows a single job.
     */
    @Override
    public void onSuccessBiddingsList(List<JobPoolBidding> jobPoolBidding) {

    }

    @Override
    public void onSuccessNewBiddingsList(List<JobPoolBidding> jobPoolBidding) {

    }

    @Override
    public void onSuccessArchivedList(List<JobPoolBidding> jobPoolBidding) {

    }

    @Override
    public void onSuccessBookingsList(List<BookingsResponse> bookingsResponseList) {

    }

    @Override
    public void onSuccessBookingDetails(BookingDetails bookingDetails) {
        // Each count row appears only when its value is present. Failures are logged, and the rows
        // stay hidden.
        if(bookingDetails != null) {
            try {
                if(bookingDetails.getPax() != null) {
                    paxLayout.setVisibility(View.VISIBLE);
                    txtPassengersNo.setText(bookingDetails.getPax() + "");
                }

                if(bookingDetails.getBax() != null) {
                    baxLayout.setVisibility(View.VISIBLE);
                    txtBagsNo.setText(bookingDetails.getBax() + "");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Empty, so a failure reported here leaves the screen as loadData drew it.
     */
    @Override
    public void onFailureAPICall(String error) {

    }

    /**
     * These booking-progress, archive and offer callbacks are empty because this screen does not
     * start those actions.
     */
    @Override
    public void onDriverAcknowledge(String responseText) {

    }

    @Override
    public void onCanDriverStart(boolean canStart) {

    }

    @Override
    public void onCanDriverStartError() {

    }

    @Override
    public void onBookingStatusSuccess(String responseText) {

    }

    @Override
    public void onBookingStatusFailure(String errorResponse) {

    }

    @Override
    public void onCompleteAsDirectedBooking(String status) {

    }

    @Override
    public void onSuccessBookingExpenses(ArrayList<BookingExpenses> bookingExpensesArrayList) {

    }

    @Override
    public void onFailureBookingArchive(String errorBody) {

    }

    @Override
    public void onSuccessBookingArchived() {

    }

    @Override
    public void onBookingOfferActionSuccess(String responseText) {

    }

    @Override
    public void onBookingOfferActionFailure(String error, String message) {

    }

    @Override
    public void onSuccessBidOffer() {
        // After a successful offer the screen closes and returns to the screen that opened it.
        ApplicationClass.getInstance().getUtilsClassInstance().hideProgressingView(JobPoolDetailsActivity.this);
        finish();
    }

    @Override
    public void onFailureBidOffer(String error) {
        // On failure the screen stays open with a generic banner, so the driver can press the
        // button again.
        ApplicationClass.getInstance().getUtilsClassInstance().hideProgressingView(JobPoolDetailsActivity.this);
        UIStyleUtils.showBannerToast(JobPoolDetailsActivity.this, getResources().getString(R.string.common_error_message));
    }

    /**
     * Empty because this screen does not load expense types.
     */
    @Override
    public void onSuccessExpenseTypes(ArrayList<ExpenseTypes> expenseTypesArrayList) {

    }

    @Override
    public void onSuccessBookingAvailableToBid(boolean canBid) {
        // The progress view is hidden first, whatever the result.
        ApplicationClass.getInstance().getUtilsClassInstance().hideProgressingView(JobPoolDetailsActivity.this);

        // When bidding is allowed, the labels match those set in onCreate for "new" jobs. When it
        // is not, the button is hidden and an alert explains why.
        if(canBid) {
            btnStartRide.setVisibility(View.VISIBLE);

            if(biddingJobs.getIsAuctionBooking()) {
                if(biddingJobs.getAmount() != null)
                    btnStartRide.setText("Bid for less than " + biddingJobs.getAmount());
                else
                    btnStartRide.setText("Bid for this booking");
            } else
                btnStartRide.setText(getResources().getString(R.string.button_accept_booking));
        } else {
            btnStartRide.setVisibility(View.GONE);
            UIStyleUtils.showAlertDialog(JobPoolDetailsActivity.this, "", "This booking is not open to Bid", "OK", "", false);
        }
    }

    @Override
    public void onFailureBookingAvailableToBid(String error) {
        // Only the progress view is hidden. The button keeps the state that onCreate gave archived
        // jobs, which is hidden.
        ApplicationClass.getInstance().getUtilsClassInstance().hideProgressingView(JobPoolDetailsActivity.this);
    }

    /**
     * Flag-down, rating, signature and expense callbacks are empty because this screen triggers
     * none of them.
     */
    @Override
    public void onFlagDownBookingCreated(String responseText) {

    }

    @Override
    public void onFlagDownBookingCompleted(FlagDownBookingComplete flagDownBookingComplete) {

    }

    @Override
    public void onFlagDownBookingUpdate(String status) {

    }

    @Override
    public void onFlagDownBookingFailure(String errorBody) {

    }

    @Override
    public void onRatingPassenger(boolean isSucess) {

    }

    @Override
    public void onSignatureUpload(String imagePath) {

    }

    @Override
    public void onAddExpense(String expense) {

    }

    /**
     * Empty, so the bidding sheet's list update changes nothing on this screen.
     */
    @Override
    public void updateJobList() {
    }

    /**
     * Closes the screen in the same way as the toolbar arrow, for code that holds a reference to
     * this activity.
     */
    public void finishActivity() {
        finish();
    }

    /**
     * Closes this screen when a broadcast reports that this booking was unallocated.
     */
    private class NotificationBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if(intent != null) {
                    // Only an "unallocated" action whose bookingId matches this job closes the
                    // screen. The ids are compared without regard to case. A broadcast without an
                    // action or bookingId throws inside the try and is only logged.
                    if(intent.getStringExtra("action").equals("unallocated")) {
                        String bookingId = intent.getStringExtra("bookingId");
                        if(bookingId.equalsIgnoreCase(biddingJobs.getId()))
                            finish();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init. Without it, the broadcast manager would keep a
        // reference to this destroyed activity and would still deliver broadcasts to its receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationBroadCastReceiver);
    }
}
