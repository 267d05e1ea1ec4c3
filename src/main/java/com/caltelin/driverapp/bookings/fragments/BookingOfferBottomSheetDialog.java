/*
 * Shows an incoming booking offer to the driver in a bottom sheet that cannot be cancelled and
 * stays fully expanded. While it is open it plays a looping alert and counts down to the offer's
 * expiry, and it lets the driver accept or reject the offer and, after accepting, start the ride.
 * The offer id, booking id and expiry come from the fragment arguments. init marks the offer as
 * read and fetches the booking details through the presenter, and the presenter's ViewInteract
 * callbacks drive every later step. Accepting and rejecting go through bookingOfferAction;
 * starting a ride chains checkDriverStart, updateBookingStatus and a second fetchBookingDetails,
 * after which isRideStarted sends the details to RideFlowActivity instead of the sheet. The
 * booking is copied into a RideFlowDetails held by ApplicationClass, and onDismiss clears
 * MainActivity.isOfferBottomSheetAlreadyOpen.
 */
package com.caltelin.driverapp.bookings.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.auth.models.LoginResponse;
import com.caltelin.driverapp.bookings.activities.RideFlowActivity;
import com.caltelin.driverapp.bookings.adapters.ViaStopsRecyclerAdapter;
import com.caltelin.driverapp.bookings.contract.BookingsAPIContract;
import com.caltelin.driverapp.bookings.models.BookingDetails;
import com.caltelin.driverapp.bookings.models.BookingExpenses;
import com.caltelin.driverapp.bookings.models.BookingStop;
import com.caltelin.driverapp.bookings.models.BookingsResponse;
import com.caltelin.driverapp.bookings.models.ExpenseTypes;
import com.caltelin.driverapp.bookings.models.FlagDownBookingComplete;
import com.caltelin.driverapp.bookings.models.RideFlowDetails;
import com.caltelin.driverapp.bookings.presenter.BookingsAPIPresenter;
import com.caltelin.driverapp.common.activities.MainActivity;
import com.caltelin.driverapp.common.adapters.VerticalSpaceItemDecoration;
import com.caltelin.driverapp.common.utils.FunctionUtils;
import com.caltelin.driverapp.common.utils.SharedPreferencesRepository;
import com.caltelin.driverapp.common.utils.SwipeButton;
import com.caltelin.driverapp.common.utils.SwipeButtonCustomItems;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.excel.cab9.driversapp.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the presenter's ViewInteract so that the BookingsAPIPresenter created in init, with
 * this sheet as its view, reports each API result back to one of the callbacks below. Every
 * callback that does work wraps it in a try block that prints and swallows exceptions.
 */
public class BookingOfferBottomSheetDialog extends BottomSheetDialogFragment implements BookingsAPIPresenter.ViewInteract {

    LoginResponse loginResponseData;
    /**
     * Created in init; every booking API call made by this sheet goes through it and answers
     * through the ViewInteract callbacks.
     */
    BookingsAPIContract bookingsAPIContract;
    private static final String TAG = BookingOfferBottomSheetDialog.class.getSimpleName();
    @BindView(R.id.txt_booking_date)
    TextView txtBookingDate;
    @BindView(R.id.txt_pickup_time)
    TextView txtPickupTime;
    @BindView(R.id.img_progressBar)
    ProgressBar progressBar;
    @BindView(R.id.content_layout)
    LinearLayout contentLayout;
    @BindView(R.id.txt_passengersNo)
    TextView txtPassengersNo;
    @BindView(R.id.txt_bagsNo)
    TextView txtBagsNo;
    @BindView(R.id.txt_booking_type)
    TextView txtPaymentType;
    @BindView(R.id.txt_distance)
    TextView txtDistance;
    @BindView(R.id.txt_payment_mode)
    TextView txtPaymentMode;
    @BindView(R.id.txt_commission)
    TextView txtCommission;
    @BindView(R.id.lbl_pickup)
    TextView lblPickup;
    @BindView(R.id.txt_pickup)
    TextView txtPickup;
    @BindView(R.id.via_stops_recycler_view)
    RecyclerView viaStopsRecyclerView;
    @BindView(R.id.lbl_flight_no)
    TextView lblFlightNo;
    @BindView(R.id.txt_flightNo)
    TextView txtFlightNo;
    @BindView(R.id.lbl_drop)
    TextView lblDrop;
    @BindView(R.id.txt_drop)
    TextView txtDrop;
    @BindView(R.id.lbl_notes)
    TextView lblNotes;
    @BindView(R.id.txt_notes)
    TextView txtNotes;
    @BindView(R.id.lbl_new_booking)
    TextView lblNewBooking;
    @BindView(R.id.btnReject)
    Button btnReject;
    @BindView(R.id.btnAccept)
    Button btnAccept;
    @BindView(R.id.lbl_distance)
    TextView lblDistance;
    @BindView(R.id.lbl_commission)
    TextView lblCommission;
    @BindView(R.id.lbl_pickup_time)
    TextView lblPickupTime;
    @BindView(R.id.lbl_payment_mode)
    TextView lblPaymentMode;
    @BindView(R.id.lbl_passengersNo)
    TextView lblPassengersNo;
    @BindView(R.id.lbl_bagsNo)
    TextView lblBagsNo;
    @BindView(R.id.pax_layout)
    LinearLayout paxLayout;
    @BindView(R.id.bax_layout)
    LinearLayout baxLayout;
    @BindView(R.id.via_layout)
    LinearLayout viaLayout;
    @BindView(R.id.flight_info_layout)
    LinearLayout flightInfoLayout;
    @BindView(R.id.notes_info_layout)
    LinearLayout notesInfoLayout;
    @BindView(R.id.routeImg)
    ImageView imgRoute;
    @BindView(R.id.img_loader)
    ProgressBar imgLoader;
    @BindView(R.id.img_flight)
    ImageView imgFlight;
    @BindView(R.id.img_notes)
    ImageView imgNotes;
    @BindView(R.id.inner_layout)
    LinearLayout innerLayout;
    @BindView(R.id.start_ride_layout)
    RelativeLayout startRideLayout;
    @BindView(R.id.btnStartLater)
    SwipeButton btnStartRideLater;
    @BindView(R.id.btnStartRide)
    SwipeButton btnStartRide;
    @BindView(R.id.map_layout)
    RelativeLayout mapLayout;
    @BindView(R.id.button_layout)
    LinearLayout buttonLayout;
    @BindView(R.id.txt_loading)
    TextView txtLoading;
    /**
     * Swipe behaviour for the start and ride-later buttons. Both objects are built in init before
     * setSwipeButton runs, because setSwipeButton dereferences them.
     */
    SwipeButtonCustomItems swipeButtonSettings;
    SwipeButtonCustomItems rideLaterButtonSettings;
    Typeface boldTypeFace;
    Typeface regTypeFace;
    Typeface semiBoldTypeFace;
    Typeface mediumTypeFace;
    /**
     * One progress dialog is reused for every request: each request shows it, and each callback
     * dismisses it before deciding what to show next.
     */
    ProgressDialog mProgressDialog;
    ViaStopsRecyclerAdapter viaStopsRecyclerAdapter;
    /**
     * Looping alert sound: created in init, started in onResume, and stopped and released by
     * stopSound on accept or destroy.
     */
    MediaPlayer mediaPlayer;
    Gson gson;
    /**
     * Both ids come from the fragment arguments. offerId addresses the offer actions; bookingId
     * addresses the detail, start-check and status calls.
     */
    public String offerId;
    public String bookingId;
    /**
     * Built from fetched details by setUpRideFlowDetails or navigateToRideFlow and also stored in
     * ApplicationClass. Accepting the offer changes its status to OnRoute.
     */
    RideFlowDetails rideFlowDetails;
    SharedPreferencesRepository mPreferencesRepository;
    public String accessToken;
    /**
     * Countdown created in setUpTimer and cancelled on accept, on dismiss and on destroy.
     */
    Timer timer;
    /**
     * Offer expiry in UTC, expected in the form yyyy-MM-dd'T'HH:mm:ss'Z' with a literal Z;
     * setUpTimer turns it into the countdown.
     */
    public String expiryTime;
    /**
     * Action strings read from resources in onCreateView. The same values are sent to
     * bookingOfferAction and compared against the action handed back to the callbacks, so they
     * must stay distinct from each other.
     */
    String offerRead, offerAccepted, offerRejected;
    /**
     * Routes onSuccessBookingDetails: false fills the sheet, true hands the booking to
     * RideFlowActivity. It is set once the ride may start and reset in onDismiss.
     */
    boolean isRideStarted = false;
    boolean isOfferAccepted = false;

    public BookingOfferBottomSheetDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the sheet's own dialog theme; setStyle has to run before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.BiddingBottomSheetDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.booking_offer_bottom_sheet, container, false);
        // Binds the @BindView fields to the inflated view, so everything that touches them,
        // starting with init, must come after this line.
        ButterKnife.bind(this, v);
        // Without arguments, offerId, bookingId and expiryTime stay null: the offer and detail
        // calls receive null ids, and setUpTimer fails to parse the expiry and starts no
        // countdown.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            offerId = bundle.getString("offerId");
            bookingId = bundle.getString("bookingId");
            expiryTime = bundle.getString("expires");
            Log.i(TAG, "expiryTime: " + expiryTime);
        }
        // Resolved here because init sends offerRead straight away and the callbacks compare
        // against these values.
        offerAccepted = getActivity().getString(R.string.label_booking_offer_accept);
        offerRead = getActivity().getString(R.string.label_booking_offer_read);
        offerRejected = getActivity().getString(R.string.label_booking_offer_reject);
        // init must run after binding and after reading the arguments, since it styles the bound
        // views and uses offerId, bookingId and expiryTime.
        init();
        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rejectOffer();
            }
        });
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Accepting is allowed only while the mobile state reports the driver status
                    // as exactly Available. Any other status shows a banner; an exception, such as
                    // one from a missing mobile state, is only printed.
                    if (ApplicationClass.getInstance().getMobileState().getDriverStatus().equals("Available")) {
                        acceptOffer();
                    } else {
                        UIStyleUtils.showBannerToast(getActivity(), getString(R.string.cannot_start_ride_offline));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the alert sound each time the sheet returns to the foreground. The player
        // already exists, because init runs earlier in onCreateView.
        playSound();
    }

    @Override
    public void onDestroy() {
        // Stops the sound and the countdown so that neither outlives the fragment.
        stopSound();
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With cancelling turned off, the driver cannot close the sheet with the back button or a
        // tap outside it; it closes through its own calls to dismiss.
        setCancelable(false);
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Styles the bound text views, then wires up the presenter, starts the two opening requests,
     * and sets up the swipe buttons, the sound and the countdown. Everything from reading
     * login_response onward sits in one try block, so an exception there skips all later steps,
     * for example creating the media player and the timer.
     */
    void init() {
        boldTypeFace = UIStyleUtils.setBoldFontType(getActivity());
        regTypeFace = UIStyleUtils.setRegularFontType(getActivity());
        semiBoldTypeFace = UIStyleUtils.setSemiBoldFontType(getActivity());
        mediumTypeFace = UIStyleUtils.setMediumFontType(getActivity());
        txtBookingDate.setTypeface(boldTypeFace);
        txtPickupTime.setTypeface(boldTypeFace);
        txtPaymentType.setTypeface(regTypeFace);
        lblPickupTime.setTypeface(regTypeFace);
        lblPickup.setTypeface(regTypeFace);
        txtPickup.setTypeface(semiBoldTypeFace);
        lblFlightNo.setTypeface(regTypeFace);
        txtFlightNo.setTypeface(semiBoldTypeFace);
        lblDrop.setTypeface(regTypeFace);
        txtDrop.setTypeface(semiBoldTypeFace);
        lblNotes.setTypeface(regTypeFace);
        txtNotes.setTypeface(semiBoldTypeFace);
        lblNewBooking.setTypeface(semiBoldTypeFace);
        txtLoading.setTypeface(mediumTypeFace);
        btnAccept.setTypeface(mediumTypeFace);
        btnReject.setTypeface(mediumTypeFace);
        lblDistance.setTypeface(regTypeFace);
        txtDistance.setTypeface(semiBoldTypeFace);
        lblPaymentMode.setTypeface(regTypeFace);
        txtPaymentMode.setTypeface(semiBoldTypeFace);
        lblCommission.setTypeface(regTypeFace);
        txtCommission.setTypeface(boldTypeFace);
        lblPassengersNo.setTypeface(regTypeFace);
        txtPassengersNo.setTypeface(boldTypeFace);
        lblBagsNo.setTypeface(regTypeFace);
        txtBagsNo.setTypeface(boldTypeFace);
        mPreferencesRepository = ApplicationClass.getInstance().getSharedPrefsInstance(getActivity());
        bookingsAPIContract = new BookingsAPIPresenter(getActivity(), this);
        mProgressDialog = new ProgressDialog(getActivity());
        try {
            gson = new Gson();
            String jsonString = mPreferencesRepository.getStringValue("login_response");
            loginResponseData = gson.fromJson(jsonString, LoginResponse.class);
            accessToken = ApplicationClass.getInstance().getAccessToken();
            // Tells the backend the offer has been seen before the details are loaded. If this
            // read action fails, onBookingOfferActionFailure ignores it.
            bookingsAPIContract.bookingOfferAction(accessToken, offerId, offerRead);
            mProgressDialog.setMessage(getString(R.string.please_wait));
            // The progress dialog stays up until onSuccessBookingDetails or onFailureAPICall
            // closes it.
            mProgressDialog.show();
            bookingsAPIContract.fetchBookingDetails(accessToken, bookingId);
            // Swiping the start button begins the start check in startRide.
            swipeButtonSettings = new SwipeButtonCustomItems() {
                @Override
                public void onSwipeConfirm() {
                    /** user has swiped the btn. Perform your async operation now */
                    startRide();
                }
            };
            // The ride-later swipe closes the sheet and sends a local broadcast whose
            // broadcast_intent extra is refresh_booking, for receivers registered on that action.
            rideLaterButtonSettings = new SwipeButtonCustomItems() {
                @Override
                public void onSwipeConfirm() {
                    /** user has swiped the btn. Perform your async operation now */
                    dismiss();
                    Intent intent = new Intent("com.somerset.android.driverApp.broadcast");
                    intent.putExtra("broadcast_intent", "refresh_booking");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                }
            };
            // Must follow the two assignments above, since setSwipeButton styles both settings
            // objects.
            setSwipeButton();
            // Created here, before onResume, so playSound has a player to start; looping keeps the
            // beep going until stopSound.
            mediaPlayer = MediaPlayer.create(getActivity(), R.raw.beep);
            mediaPlayer.setLooping(true);
            // Uses the same literal-Z UTC pattern as the booked time parsed in
            // loadBottomSheetData.
            setUpTimer(expiryTime, "yyyy-MM-dd'T'HH:mm:ss'Z'");
            // The resolution string is split on a comma into width, then height; for example
            // 1080,2340 gives 1080 and 2340. Screens at least 1080 wide and taller than 1920 make
            // the map layout visible. Others, including exactly 1080 by 1920, keep the layout's
            // own visibility and get a fixed height of 320 pixels.
            String screenResolution = FunctionUtils.getInstance().getScreenResolution(getActivity());
            String[] strs = screenResolution.split(",");
            int screenWidth = Integer.parseInt(strs[0]);
            int screenHeight = Integer.parseInt(strs[1]);
            if (screenWidth >= 1080 && screenHeight > 1920) {
                mapLayout.setVisibility(View.VISIBLE);
            } else {
                mapLayout.getLayoutParams().height = 320;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the sheet fully open and stops the driver dragging it. BottomSheetBehavior is read by
     * reflection from a field named behavior declared on the dialog's runtime class. If that field
     * is absent or inaccessible, the exception is printed and none of the behaviour settings below
     * are applied.
     */
    @Override
    public void setupDialog(Dialog d, int style) {
        BottomSheetDialog dialog = (BottomSheetDialog) d;
        dialog.setContentView(R.layout.signature_bottom_sheet);
        dialog.setCanceledOnTouchOutside(false);
        try {
            Field mBehaviorField = dialog.getClass().getDeclaredField("behavior");
            mBehaviorField.setAccessible(true);
            final BottomSheetBehavior behavior = (BottomSheetBehavior) mBehaviorField.get(dialog);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setDraggable(false);
            // As a second guard, any drag that still starts is snapped back to the expanded state.
            behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    Log.i("onStateChanged", "" + newState);
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                }
            });
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts down to the offer expiry. The UTC string is parsed, formatted in the device zone and
     * parsed back in that zone. time is then the seconds from now until that date, truncated
     * toward zero by the integer division; for example, an expiry 90.7 seconds ahead gives 90.
     */
    void setUpTimer(String endString, String pattern) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            SimpleDateFormat targetFormat = new SimpleDateFormat(pattern);
            targetFormat.setTimeZone(TimeZone.getDefault());
            Date uTCDate = format.parse(endString);
            String convertedDate = targetFormat.format(uTCDate);
            Date localDate = targetFormat.parse(convertedDate);
            Log.i(TAG, "local time" + localDate);
            Date currentDate = new Date();
            Log.i(TAG, "current time" + currentDate);
            final int time = (int) ((localDate.getTime() - currentDate.getTime()) / 1000);
            Log.i(TAG, "seconds diff" + time);
            // The timer is created even when the offer has already expired, but then no task is
            // scheduled, so there is no countdown and no automatic close.
            timer = new Timer(false);
            if (time > 0) {
                TimerTask timerTask = new TimerTask() {
                    // Each tick lowers timeRemaining first and then checks it. Starting from 90,
                    // the first tick, one second in, shows Accept (89s); tick 89 shows Accept
                    // (1s); tick 90 reaches 0, cancels the timer and closes the sheet.
                    int timeRemaining = time;

                    @Override
                    public void run() {
                        try {
                            // A TimerTask runs on the timer's own thread, so the text change and
                            // dismiss are posted to the UI thread. If the fragment has no
                            // activity, the exception is printed and that tick does not count
                            // down.
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        timeRemaining = timeRemaining - 1;
                                        if (timeRemaining <= 0) {
                                            timer.cancel();
                                            dismiss();
                                        } else {
                                            btnAccept.setText("Accept (" + timeRemaining + "s)");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                // The first tick comes after one second, then one every second at a fixed rate.
                timer.scheduleAtFixedRate(timerTask, 1000, 1000);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the sheet from fetched details, but only while the booking status is exactly Incoming.
     * For an Incoming booking the details are first stored as RideFlowDetails, so an accept can
     * build on them. An exception, such as a date parse failure or an empty stop list, leaves the
     * remaining fields unset.
     */
    void loadBottomSheetData(BookingDetails response) {
        // Reveals the content and hides the loading spinner and text before any field is filled.
        contentLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        txtLoading.setVisibility(View.GONE);
        try {
            if (response.getBookingStatus().equals("Incoming")) {
                setUpRideFlowDetails(response);
                // The booked time carries a 'Z', so it is read as UTC; date and time are shown
                // in the device's default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date strDate = sdf.parse(response.getBookedDateTime());
                SimpleDateFormat formatterDates = new SimpleDateFormat("dd MMM yyyy");
                SimpleDateFormat formatterTime = new SimpleDateFormat("HH:mm");

                String bookingDate = formatterDates.format(strDate);
                String bookingTime = formatterTime.format(strDate);
                txtBookingDate.setText(bookingDate);
                txtPickupTime.setText(bookingTime);
                // Picasso loads the route image when the URL is non-empty. If the load fails, or
                // there is no URL, the spinner is hidden and a placeholder map is shown.
                if (response.getImageUrl() != null && !response.getImageUrl().equals("")) {
                    Picasso.with(getActivity()).load(response.getImageUrl()).into(imgRoute, new Callback() {
                        @Override
                        public void onSuccess() {
                            imgLoader.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            imgLoader.setVisibility(View.GONE);
                            imgRoute.setImageResource(R.drawable.ic_map_placeholder);
                        }
                    });
                } else {
                    imgLoader.setVisibility(View.GONE);
                    imgRoute.setImageResource(R.drawable.ic_map_placeholder);
                }
                // The passenger and bag rows become visible only when the counts are present;
                // otherwise they keep their layout visibility.
                if (response.getPax() != null) {
                    paxLayout.setVisibility(View.VISIBLE);
                    txtPassengersNo.setText("" + response.getPax());
                }
                if (response.getBax() != null) {
                    baxLayout.setVisibility(View.VISIBLE);
                    txtBagsNo.setText("" + response.getBax());
                }
                // The first stop is the pickup and the last is the drop; anything between them is
                // a via stop. With four stops, indices 1 and 2 go into the via list; with two
                // stops the via section stays hidden; with one stop, pickup and drop show the same
                // stop.
                if (response.getBookingStops() != null) {
                    if (!response.getAsDirected()) {
                        txtPickup.setText(response.getBookingStops().get(0).getStopSummary());
                        txtDrop.setText(response.getBookingStops().get(response.getBookingStops().size() - 1).getStopSummary());
                        if (response.getBookingStops().size() > 2) {
                            viaLayout.setVisibility(View.VISIBLE);
                            List<BookingStop> viaStops = new ArrayList<>();
                            for (int i = 1; i < response.getBookingStops().size() - 1; i++) {
                                BookingStop stop = response.getBookingStops().get(i);
                                viaStops.add(stop);
                            }
                            viaStopsRecyclerAdapter = new ViaStopsRecyclerAdapter(getActivity(), viaStops);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                            viaStopsRecyclerView.setLayoutManager(mLayoutManager);
                            VerticalSpaceItemDecoration verticalSpaceItemDecoration = new VerticalSpaceItemDecoration(40);
                            viaStopsRecyclerView.addItemDecoration(verticalSpaceItemDecoration);
                            viaStopsRecyclerView.setAdapter(viaStopsRecyclerAdapter);
                        }
                    } else {
                        // An as-directed booking shows only the first stop, with a fixed label in
                        // place of a destination.
                        txtPickup.setText(response.getBookingStops().get(0).getStopSummary());
                        txtDrop.setText(getString(R.string.label_as_directed));
                    }
                }
                // OnAccount is matched ignoring case, while Cash and Card are substrings matched
                // with case. For example, onaccount gets the account label, CashBooking gets the
                // cash label, and an unmatched method such as Invoice is shown as it is.
                if (response.getPaymentMethod().equalsIgnoreCase("OnAccount")) {
                    txtPaymentType.setText(getString(R.string.label_on_account));
                } else if (response.getPaymentMethod().contains("Cash")) {
                    txtPaymentType.setText(getString(R.string.label_cash_booking));
                } else if (response.getPaymentMethod().contains("Card")) {
                    txtPaymentType.setText(getString(R.string.label_card_booking));
                } else {
                    txtPaymentType.setText(response.getPaymentMethod());
                }
                if (response.getFlightInfo() != null) {
                    flightInfoLayout.setVisibility(View.VISIBLE);
                    imgFlight.setVisibility(View.VISIBLE);
                    txtFlightNo.setText(response.getFlightInfo().getFlightNumber());
                }
                if (response.getDriverNotes() != null && !response.getDriverNotes().equals("")) {
                    notesInfoLayout.setVisibility(View.VISIBLE);
                    imgNotes.setVisibility(View.VISIBLE);
                    txtNotes.setText(response.getDriverNotes());
                }
                // The estimated distance is rounded half up to whole miles: 12.5 becomes 13mi and
                // 12.4 becomes 12mi.
                int distanceInMiles = (int) Math.round(response.getEstimatedDistance());
                txtDistance.setText(distanceInMiles + "mi");
                // The payment mode row shows the raw method string, not the mapped label set
                // above.
                txtPaymentMode.setText(response.getPaymentMethod());
                if (response.getDriverCommission() != null) {
                    double commission = response.getDriverCommission();
                    // Two decimals in the device's default locale, after the pound symbol
                    // resource; for example, 7.5 shows as 7.50.
                    String formattedValue = String.format("%.2f", commission);
                    txtCommission.setText(getString(R.string.pound_symbol) + "" + formattedValue);
                } else {
                    txtCommission.setText(getString(R.string.not_available));
                }
            } else {
                // Any status other than Incoming closes the sheet without showing the details.
                dismiss();
                MainActivity.isOfferBottomSheetAlreadyOpen = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs whenever the dialog closes, whichever path called dismiss. It resets the shared open
     * flag, stops the countdown and clears isRideStarted.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        MainActivity.isOfferBottomSheetAlreadyOpen = false;
        if (timer != null) {
            timer.cancel();
        }
        isRideStarted = false;
    }

    /**
     * Styles both swipe buttons and attaches them to their views, so both settings objects must
     * already exist. A missing resource is printed and leaves the rest of the chain, and the
     * second button if the error comes first, unapplied.
     */
    void setSwipeButton() {
        try {
            swipeButtonSettings.setBackground(getActivity().getResources().getDrawable(R.drawable.custom_button_ride_action))
                    .setGradientColor1(getActivity().getResources().getColor(R.color.color_swipe_gradient))
                    .setGradientColor2(getActivity().getResources().getColor(R.color.colorPrimary))
                    .setGradientColor2Width(60)
                    .setGradientColor3(getActivity().getResources().getColor(R.color.colorPrimary))
                    .setPostConfirmationDrawable(getActivity().getResources().getDrawable(R.drawable.custom_button_ride_action));
            // Each view is null-checked before its settings are attached.
            if (btnStartRide != null) {
                btnStartRide.setSwipeButtonCustomItems(swipeButtonSettings, getActivity());
            }

            //setup another btn for the ride later action
            rideLaterButtonSettings.setBackground(getActivity().getResources().getDrawable(R.drawable.custom_button_ride_later))
                    .setGradientColor1(getActivity().getResources().getColor(R.color.light_white))
                    .setGradientColor2(getActivity().getResources().getColor(R.color.gray_view))
                    .setGradientColor2Width(60)
                    .setGradientColor3(getActivity().getResources().getColor(R.color.gray_view))
                    .setPostConfirmationDrawable(getActivity().getResources().getDrawable(R.drawable.custom_button_ride_later));
            if (btnStartRideLater != null) {
                btnStartRideLater.setSwipeButtonCustomItems(rideLaterButtonSettings, getActivity());
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the fetched booking field by field into a new RideFlowDetails and stores it in
     * ApplicationClass; onBookingOfferActionSuccess later changes its status and stores it again.
     */
    void setUpRideFlowDetails(BookingDetails response) {
        try {
            rideFlowDetails = new RideFlowDetails();
            rideFlowDetails.setId(response.getId());
            rideFlowDetails.setActualCost(response.getActualCost());
            rideFlowDetails.setAsDirected(response.getAsDirected());
            rideFlowDetails.setBookedDateTime(response.getBookedDateTime());
            rideFlowDetails.setBookingStatus(response.getBookingStatus());
            rideFlowDetails.setBookingStops(response.getBookingStops());
            rideFlowDetails.setDriverNotes(response.getDriverNotes());
            rideFlowDetails.setDriverCommission(response.getDriverCommission());
            rideFlowDetails.setEstimatedDistance(response.getEstimatedDistance());
            rideFlowDetails.setFlightInfo(response.getFlightInfo());
            rideFlowDetails.setImageUrl(response.getImageUrl());
            rideFlowDetails.setJobClearDateTime(response.getJobClearDateTime());
            rideFlowDetails.setLocalId(response.getLocalId());
            rideFlowDetails.setSignatureRequired(response.getSignatureRequired());
            rideFlowDetails.setPaymentMethod(response.getPaymentMethod());
            rideFlowDetails.setTenantId(response.getTenantId());
            rideFlowDetails.setNextStop(response.getNextStop());
            rideFlowDetails.setPassengerSignatureImageUrl(response.getPassengerSignatureImageUrl());
            rideFlowDetails.setPassenger(response.getPassenger());
            rideFlowDetails.setPassengerNotificationPhone(response.getPassengerNotificationPhone());
            rideFlowDetails.setFlagDown(response.getFlagDown());
            rideFlowDetails.setBookingEnRouteAfterAccept(response.getBookingEnRouteAfterAccept());
            rideFlowDetails.setAdjustments(response.getAdjustments());
            rideFlowDetails.setWaitingTotal(response.getWaitingTotal());
            rideFlowDetails.setExtras(response.getExtras());
            ApplicationClass.getInstance().setRideFlowDetails(rideFlowDetails);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same copy as setUpRideFlowDetails from freshly fetched details, then opens
     * RideFlowActivity and closes the sheet. The open flag is cleared before the activity starts.
     */
    void navigateToRideFlow(BookingDetails response) {
        try {
            rideFlowDetails = new RideFlowDetails();
            rideFlowDetails.setId(response.getId());
            rideFlowDetails.setActualCost(response.getActualCost());
            rideFlowDetails.setAsDirected(response.getAsDirected());
            rideFlowDetails.setBookedDateTime(response.getBookedDateTime());
            rideFlowDetails.setBookingStatus(response.getBookingStatus());
            rideFlowDetails.setBookingStops(response.getBookingStops());
            rideFlowDetails.setDriverNotes(response.getDriverNotes());
            rideFlowDetails.setDriverCommission(response.getDriverCommission());
            rideFlowDetails.setEstimatedDistance(response.getEstimatedDistance());
            rideFlowDetails.setFlightInfo(response.getFlightInfo());
            rideFlowDetails.setImageUrl(response.getImageUrl());
            rideFlowDetails.setJobClearDateTime(response.getJobClearDateTime());
            rideFlowDetails.setLocalId(response.getLocalId());
            rideFlowDetails.setSignatureRequired(response.getSignatureRequired());
            rideFlowDetails.setPaymentMethod(response.getPaymentMethod());
            rideFlowDetails.setTenantId(response.getTenantId());
            rideFlowDetails.setNextStop(response.getNextStop());
            rideFlowDetails.setPassengerSignatureImageUrl(response.getPassengerSignatureImageUrl());
            rideFlowDetails.setPassenger(response.getPassenger());
            rideFlowDetails.setPassengerNotificationPhone(response.getPassengerNotificationPhone());
            rideFlowDetails.setFlagDown(response.getFlagDown());
            rideFlowDetails.setBookingEnRouteAfterAccept(response.getBookingEnRouteAfterAccept());
            rideFlowDetails.setAdjustments(response.getAdjustments());
            rideFlowDetails.setWaitingTotal(response.getWaitingTotal());
            rideFlowDetails.setExtras(response.getExtras());
            ApplicationClass.getInstance().setRideFlowDetails(rideFlowDetails);
            MainActivity.isOfferBottomSheetAlreadyOpen = false;
            Intent rideFlowIntent = new Intent(getActivity(), RideFlowActivity.class);
            // The bookings extra is read back from ApplicationClass, which is the object stored
            // just above.
            rideFlowIntent.putExtra("bookings", ApplicationClass.getInstance().getRideFlowDetails());
            startActivity(rideFlowIntent);
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the sheet first, then shows the progress dialog and sends the rejected action. The
     * reply arrives in onBookingOfferActionSuccess, which dismisses again, or in the failure
     * callback, which shows the error message.
     */
    void rejectOffer() {
        dismiss();
        MainActivity.isOfferBottomSheetAlreadyOpen = false;
        mProgressDialog.setMessage(getString(R.string.please_wait));
        mProgressDialog.show();
        bookingsAPIContract.bookingOfferAction(accessToken, offerId, offerRejected);
    }

    /**
     * Sends the accepted action; the sheet stays open until onBookingOfferActionSuccess decides
     * the next step.
     */
    void acceptOffer() {
        mProgressDialog.setMessage(getString(R.string.please_wait));
        mProgressDialog.show();
        bookingsAPIContract.bookingOfferAction(accessToken, offerId, offerAccepted);
    }

    /**
     * A start check needs a known location. Without one, the progress dialog shown just above is
     * closed and the driver gets an error banner.
     */
    void startRide() {
        try {
            mProgressDialog.setMessage(getString(R.string.please_wait));
            mProgressDialog.show();
            if (ApplicationClass.getInstance().getLocation() != null) {
                double latitude = ApplicationClass.getInstance().getLocation().getLatitude();
                double longitude = ApplicationClass.getInstance().getLocation().getLongitude();
                mProgressDialog.setMessage(getString(R.string.please_wait));
                mProgressDialog.show();
                // The coordinates go out as String.valueOf strings, and the answer arrives in
                // onCanDriverStart or onCanDriverStartError.
                bookingsAPIContract.checkDriverStart(accessToken, bookingId, String.valueOf(latitude), String.valueOf(longitude));
            } else {
                mProgressDialog.dismiss();
                UIStyleUtils.showBannerToast(getActivity(), getString(R.string.error_starting_ride));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown when an offer is accepted while the driver is on a job or clearing. Only agreeing
     * closes the sheet; the cancel and deny overrides just call their super methods, leaving it
     * open with the sound and countdown already stopped.
     */
    void showUserWarningDialog() {
        try {
            String mMessage;
            mMessage = getActivity().getString(R.string.accepted_offer_alert);
            UIStyleUtils.DialogActionCallBacks callBacks = new UIStyleUtils.DialogActionCallBacks() {
                @Override
                public void onAgreed() {
                    super.onAgreed();
                    dismiss();
                    MainActivity.isOfferBottomSheetAlreadyOpen = false;
                }

                @Override
                public void onCanceled() {
                    super.onCanceled();
                }

                @Override
                public void onDenied() {
                    super.onDenied();
                }
            };
            // The dialog has the title Alert, the positive label Done and an empty second label.
            UIStyleUtils.showActionAlertDialog(getActivity(), "Alert", mMessage, "Done", "", callBacks);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ViewInteract callbacks that this sheet does not act on are left empty.
     */
    @Override
    public void onSuccessBookingsList(List<BookingsResponse> response) {

    }

    @Override
    public void onSuccessBookingExpenses(ArrayList<BookingExpenses> response) {

    }

    @Override
    public void onSuccessExpenseTypes(ArrayList<ExpenseTypes> response) {

    }

    /**
     * Both kinds of detail fetch end here: the one from init fills the sheet, and later ones, made
     * after isRideStarted is set, open the ride flow. The progress dialog is closed only while its
     * owning activity exists and is not finishing.
     */
    @Override
    public void onSuccessBookingDetails(BookingDetails response) {
        try {
            Activity activity = mProgressDialog.getOwnerActivity();
            if (activity != null && !activity.isFinishing()) {
                mProgressDialog.dismiss();
            }
            if (isRideStarted) {
                navigateToRideFlow(response);
            } else {
                loadBottomSheetData(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAddExpense(String response) {

    }

    @Override
    public void onRatingPassenger(boolean response) {

    }

    @Override
    public void onSignatureUpload(String response) {

    }

    @Override
    public void onCompleteAsDirectedBooking(String response) {

    }

    @Override
    public void onDriverAcknowledge(String response) {

    }

    @Override
    public void onFlagDownBookingCreated(String response) {

    }

    @Override
    public void onFlagDownBookingCompleted(FlagDownBookingComplete response) {

    }

    @Override
    public void onFlagDownBookingUpdate(String response) {

    }

    @Override
    public void onFlagDownBookingFailure(String errorMessage) {

    }

    /**
     * Any failure reported here hides the loaders, shows a generic error banner and closes the
     * sheet.
     */
    @Override
    public void onFailureAPICall(String errorMessage) {
        try {
            mProgressDialog.dismiss();
            progressBar.setVisibility(View.GONE);
            txtLoading.setVisibility(View.GONE);
            UIStyleUtils.showBannerToast(getActivity(), getActivity().getString(R.string.common_error_message));
            dismiss();
            MainActivity.isOfferBottomSheetAlreadyOpen = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the returned action against the resource strings. Rejected closes the sheet.
     * Accepted marks the stored booking OnRoute and stops the sound and countdown. Then a driver
     * who is OnJob or Clearing gets the warning dialog. Otherwise, if the booking is not en route
     * after accept, the start-ride swipes replace the offer content; if it is, isRideStarted is
     * set and the details are fetched again to open the ride flow.
     */
    @Override
    public void onBookingOfferActionSuccess(String action) {
        try {
            mProgressDialog.dismiss();
            if (action.equals(offerRejected)) {
                dismiss();
                MainActivity.isOfferBottomSheetAlreadyOpen = false;
            } else if (action.equals(offerAccepted)) {
                isOfferAccepted = true;
                // Relies on rideFlowDetails built by an earlier Incoming details load; without it
                // the exception is printed and the rest of this branch is skipped.
                rideFlowDetails.setBookingStatus("OnRoute");
                ApplicationClass.getInstance().setRideFlowDetails(rideFlowDetails);
                stopSound();
                if (timer != null) {
                    timer.cancel();
                }
                if (ApplicationClass.getInstance().getMobileState().getDriverStatus().equals("OnJob") || ApplicationClass.getInstance().getMobileState().getDriverStatus().equals("Clearing")) {
                    showUserWarningDialog();
                } else {
                    if (!rideFlowDetails.getBookingEnRouteAfterAccept()) {
                        startRideLayout.setVisibility(View.VISIBLE);
                        innerLayout.setVisibility(View.GONE);
                    } else {
                        isRideStarted = true;
                        mProgressDialog.setMessage(getString(R.string.please_wait));
                        mProgressDialog.show();
                        bookingsAPIContract.fetchBookingDetails(accessToken, bookingId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed read action stays silent. A failed accept or reject shows the server message and
     * closes the sheet.
     */
    @Override
    public void onBookingOfferActionFailure(String action, String errorMessage) {
        try {
            mProgressDialog.dismiss();
            if (!action.equals(offerRead)) {
                UIStyleUtils.showBannerToast(getActivity(), errorMessage);
                dismiss();
                MainActivity.isOfferBottomSheetAlreadyOpen = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the status EnRoute To Passenger continues: isRideStarted is set and the details are
     * fetched again, so onSuccessBookingDetails opens the ride flow. Any other status just closes
     * the progress dialog.
     */
    @Override
    public void onBookingStatusSuccess(String status) {
        try {
            mProgressDialog.dismiss();
            if (status.equals("EnRoute To Passenger")) {
                isRideStarted = true;
                mProgressDialog.setMessage(getString(R.string.please_wait));
                mProgressDialog.show();
                bookingsAPIContract.fetchBookingDetails(accessToken, bookingId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A permitted start moves the booking to EnRoute To Passenger, with the reply handled in
     * onBookingStatusSuccess. A refused start shows the early-start dialog, whose OK button closes
     * the sheet.
     */
    @Override
    public void onCanDriverStart(boolean driverCanStart) {
        try {
            Activity activity = mProgressDialog.getOwnerActivity();
            if (activity != null && !activity.isFinishing()) {
                mProgressDialog.dismiss();
            }
            if (driverCanStart) {
                mProgressDialog.setMessage(getString(R.string.please_wait));
                mProgressDialog.show();
                bookingsAPIContract.updateBookingStatus(accessToken, bookingId, "EnRoute To Passenger");
            } else {
                showStartErrorDialog(getActivity(), "Booking Offers", getString(R.string.early_start_ride_msg), getString(R.string.title_ok));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An error from the start check only shows a generic banner; the sheet stays open.
     */
    @Override
    public void onCanDriverStartError() {
        try {
            Activity activity = mProgressDialog.getOwnerActivity();
            if (activity != null && !activity.isFinishing()) {
                mProgressDialog.dismiss();
            }
            UIStyleUtils.showBannerToast(getActivity(), getString(R.string.common_error_message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed status update shows the server message and closes the sheet.
     */
    @Override
    public void onBookingStatusFailure(String errorMessage) {
        try {
            Activity activity = mProgressDialog.getOwnerActivity();
            if (activity != null && !activity.isFinishing()) {
                mProgressDialog.dismiss();
            }
            UIStyleUtils.showBannerToast(getActivity(), errorMessage);
            dismiss();
            MainActivity.isOfferBottomSheetAlreadyOpen = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Raises the music stream to its maximum on every call, passing no flags so no volume UI
     * appears, then starts the looping beep if it is not already playing. Exceptions, such as one
     * from a missing player, are printed.
     */
    public void playSound() {
        try {
            AudioManager audio = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a player that is currently playing is stopped and released; the field keeps its
     * reference afterwards.
     */
    private void stopSound() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    // Release mediaplayer object
                    mediaPlayer.release();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a dialog that cannot be cancelled, with one button that closes both the dialog and
     * the sheet. An empty message or title is not set.
     */
    void showStartErrorDialog(Context context, String title, String msg, String button) {
        try {
            // Specify the alert dialog to display
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            // Display a message on alert dialog
            if (!msg.equals("")) {
                builder.setMessage(msg);
            }

            // Set a positive button and its click listener on alert dialog
            builder.setCancelable(false)
                    .setPositiveButton(button, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            dismiss();
                            MainActivity.isOfferBottomSheetAlreadyOpen = false;
                        }
                    });

            // Create the alert dialog
            AlertDialog dialog = builder.create();
            if (!title.equals("")) {
                dialog.setTitle(title);
            }
            // Display the alert dialog on interface
            dialog.show();
            TextView title1 = new TextView(context);
            title1.setText(title);
            title1.setTextSize(25f);
            builder.setCustomTitle(title1);
            // Change the positive button's text color
            Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
