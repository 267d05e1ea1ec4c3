/*
 * Shows one booking's details to a driver and lets the driver acknowledge it, start the ride, add
 * expenses and capture a passenger signature. onCreate reads the RideFlowDetails, list position
 * and type from the intent, then init creates the presenter and sends fetchBookingDetails. Results
 * come back through the ViewInteract callbacks, which hide the progress view and update the
 * screen. Starting a ride chains checkDriverStart, a confirm dialog, updateBookingStatus and a
 * second fetch; isRideStarted then sends the reloaded details to navigateToRideFlow, which opens
 * RideFlowActivity and closes this screen. rideFlowDetails is shared state: it comes from the
 * intent, setBookingData fills it in, and it is stored on ApplicationClass.
 */
package com.caltelin.driverapp.bookings.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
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
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.auth.models.LoginResponse;
import com.caltelin.driverapp.bookings.adapters.ExpensesListRecyclerAdapter;
import com.caltelin.driverapp.bookings.adapters.ViaStopsRecyclerAdapter;
import com.caltelin.driverapp.bookings.contract.BookingsAPIContract;
import com.caltelin.driverapp.bookings.fragments.AddExpenseFragment;
import com.caltelin.driverapp.bookings.fragments.SignatureBottomSheetDialog;
import com.caltelin.driverapp.bookings.models.BookingDetails;
import com.caltelin.driverapp.bookings.models.BookingExpenses;
import com.caltelin.driverapp.bookings.models.BookingStop;
import com.caltelin.driverapp.bookings.models.BookingsResponse;
import com.caltelin.driverapp.bookings.models.ExpenseTypes;
import com.caltelin.driverapp.bookings.models.FlagDownBookingComplete;
import com.caltelin.driverapp.bookings.models.RideFlowDetails;
import com.caltelin.driverapp.bookings.presenter.BookingsAPIPresenter;
import com.caltelin.driverapp.common.adapters.VerticalSpaceItemDecoration;
import com.caltelin.driverapp.common.utils.FunctionUtils;
import com.caltelin.driverapp.common.utils.SharedPreferencesRepository;
import com.caltelin.driverapp.common.utils.SignatureView;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.excel.cab9.driversapp.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Serves as the presenter's view. BookingsAPIPresenter is built with this activity and calls the
 * ViewInteract methods below. Callbacks for requests this screen never sends are left empty.
 */
public class BookingDetailsActivity extends AppCompatActivity implements BookingsAPIPresenter.ViewInteract {
    @BindView(R.id.toolbar_booking_details)Toolbar toolbar;
    @BindView(R.id.floating_btn_add_signature)FloatingActionButton floatingActionAddSignButton;
    @BindView(R.id.txt_add_signature) TextView txtAddSign;
    @BindView(R.id.main_layout)LinearLayout mainLayout;
    @BindView(R.id.btn_startRide) Button btnStartRide;
    @BindView(R.id.btn_addExpense)Button btnAddExpense;
    @BindView(R.id.btn_ack)Button btnAck;
    @BindView(R.id.txt_clientName)TextView txtClientName;
    @BindView(R.id.lbl_clientName)TextView lblClientName;
    @BindView(R.id.via_layout)LinearLayout viaLayout;
    @BindView(R.id.notes_info_layout)LinearLayout notesInfoLayout;
    @BindView(R.id.lbl_drop)TextView lblDrop;
    @BindView(R.id.txt_drop)TextView txtDrop;
    @BindView(R.id.txt_pickup)TextView txtPickup;
    @BindView(R.id.flight_info_layout)LinearLayout flightInfoLayout;
    @BindView(R.id.booking_route_img)ImageView bookingRouteImg;
    @BindView(R.id.lbl_signature)TextView lblSignature;
    @BindView(R.id.img_progressBar) ProgressBar imgProgressBar;
    @BindView(R.id.add_signature_card_view)CardView signatureCardView;
    @BindView(R.id.via_stops_recycler_view)RecyclerView viaStopsRecyclerView;
    @BindView(R.id.waiting_cost_layout)LinearLayout waitingCostLayout;
    @BindView(R.id.expenses_layout)LinearLayout expensesLayout;
    @BindView(R.id.lbl_expenses)TextView lblExpenses;
    @BindView(R.id.expenses_list_recyclerView)RecyclerView expensesListRecyclerView;
    @BindView(R.id.expenses_card_view)CardView expensesCardView;
    @BindView(R.id.txtBookingLocalId)TextView txtBookingLocalId;
    @BindView(R.id.txt_booking_date)TextView txtBookingDate;
    @BindView(R.id.txt_pickup_time)TextView txtPickupTime;
    @BindView(R.id.lbl_pickup_time)TextView lblPickupTime;
    @BindView(R.id.lbl_passengerName)TextView lblPassengerName;
    @BindView(R.id.txt_passengerName)TextView txtPassengerName;
    @BindView(R.id.lbl_pickup)TextView lblPickup;
    @BindView(R.id.lbl_flight_no)TextView lblFlightNo;
    @BindView(R.id.txt_flightNo)TextView txtFlightNo;
    @BindView(R.id.lbl_arriving_from) TextView lblArrivingFrom;
    @BindView(R.id.txt_arriving_from)TextView txtArrivingFrom;
    @BindView(R.id.lbl_distance)TextView lblDistance;
    @BindView(R.id.txt_distance)TextView txtDistance;
    @BindView(R.id.lbl_payment_mode)TextView lblPaymentMode;
    @BindView(R.id.txt_payment_mode)TextView txtPaymentMode;
    @BindView(R.id.lbl_commission)TextView lblCommission;
    @BindView(R.id.txt_commission)TextView txtCommission;
    @BindView(R.id.txt_notes)TextView txtNotes;
    @BindView(R.id.lbl_notes)TextView lblNotes;
    @BindView(R.id.lbl_vehicleType)TextView lblVehicleType;
    @BindView(R.id.txt_vehicleType)TextView txtVehicleType;
    @BindView(R.id.lbl_waiting_time)TextView lblWaitingTime;
    @BindView(R.id.lbl_waiting_cost)TextView lblWaitingCost;
    @BindView(R.id.txt_waiting_time)TextView txtWaitingTime;
    @BindView(R.id.txt_waiting_cost)TextView txtWaitingCost;
    @BindView(R.id.signature_layout)LinearLayout signatureLayout;
    @BindView(R.id.signature_img_view) ImageView signatureImgView;
    @BindView(R.id.txt_passengersNo) TextView txtPassengersNo;
    @BindView(R.id.lbl_passengersNo) TextView lblPassengersNo;
    @BindView(R.id.txt_bagsNo) TextView txtBagsNo;
    @BindView(R.id.lbl_bagsNo) TextView lblBagsNo;
    @BindView(R.id.txt_booking_type) TextView txtPaymentType;
    @BindView(R.id.pax_layout) LinearLayout paxLayout;
    @BindView(R.id.bax_layout) LinearLayout baxLayout;
    @BindView(R.id.upcoming_booking_card_view_1) CardView upcomingBookingCardView1;
    @BindView(R.id.upcoming_booking_card_view_2)CardView upcomingBookingCardView2;
    @BindView(R.id.img_notes)ImageView imgNotes;
    @BindView(R.id.img_flight)ImageView imgFlight;
    @BindView(R.id.button_layout)LinearLayout buttonLayout;
    @BindView(R.id.waiting_time_layout)RelativeLayout waitingTimeLayout;
    /**
     * Registered in init and unregistered in onDestroy, so it listens for as long as the activity
     * exists.
     */
    NotificationBroadCastReceiver notificationBroadCastReceiver;
    BookingsAPIContract bookingsAPIContract;
    Fragment expenseFragment;
    /**
     * bookingType starts empty, so neither branch in init runs when the intent has no extras.
     * accessToken is filled in init from ApplicationClass, before any API call is made.
     */
    String bookingId,accessToken,bookingType="";
    Gson gson;
    SharedPreferencesRepository mPreferencesRepository;
    /**
     * Holds the bytes passed to uploadSignature, so onSignatureUpload can draw the same image once
     * the server replies.
     */
    byte[] savedSignatureImage;
    SignatureView mSignatureView;
    ExpensesListRecyclerAdapter expensesListRecyclerAdapter;
    ViaStopsRecyclerAdapter viaStopsRecyclerAdapter;
    Typeface boldTypeFace,regTypeFace,semiBoldTypeFace,mediumTypeFace;
    LoginResponse loginResponseData;
    BookingDetails mBookingDetails;
    /**
     * Starts as the object passed in the intent. setBookingData adds fields to it, and
     * navigateToRideFlow replaces it with a new object built from the reloaded booking.
     */
    RideFlowDetails rideFlowDetails;
    private static String TAG = "BookingDetailsActivity";
    /**
     * False on the first load. Set true by onBookingStatusSuccess, so the next
     * onSuccessBookingDetails opens the ride flow instead of redrawing this screen.
     */
    boolean isRideStarted = false;
    /**
     * Index of this booking in the upcoming list. Only index 0 gets the Start Ride button.
     */
    int position;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_details);
        ButterKnife.bind(this);
        ApplicationClass.getInstance().getUtilsClassInstance().transparentStatusAndNavigation(this);

        // Expects the extras "bookings" (a serialized RideFlowDetails), "position" and "type".
        Bundle args = getIntent().getExtras();
        if (args != null) {
            rideFlowDetails = (RideFlowDetails) args.getSerializable("bookings");
            // This id is used for every API call on this screen and for matching unallocated
            // broadcasts in the receiver.
            bookingId = rideFlowDetails.getId();
            position = args.getInt("position");
            bookingType = args.getString("type");
        }


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // init has to run after the extras are read, because it branches on bookingType and
        // position and fetches by bookingId.
        init();

        btnAddExpense.setOnClickListener(new
                 View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                        // Builds a new fragment on each tap, with the token and booking id as
                        // arguments. It is added to the back stack, so Back removes it and shows
                        // the details again.
                        expenseFragment = new AddExpenseFragment();
                         Bundle bundle = new Bundle();
                         bundle.putString("accessToken", accessToken);
                         bundle.putString("bookingId", bookingId);
                         expenseFragment.setArguments(bundle);
                         getSupportFragmentManager().beginTransaction().
                                 replace(R.id.expense_fragment_container, expenseFragment, expenseFragment.getClass().getSimpleName()).
                                 addToBackStack(null).commit();

                     }
                 });

        floatingActionAddSignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSignatureView();
            }
        });

        btnStartRide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               try {
                   // A driver whose status is Offline or OnBreak cannot start. Any other status
                   // still needs a location fix before the server is asked.
                   if (ApplicationClass.getInstance().getMobileState().getDriverStatus().equals("Offline") || ApplicationClass.getInstance().getMobileState().getDriverStatus().equals("OnBreak")) {
                       UIStyleUtils.showBannerToast(BookingDetailsActivity.this, getString(R.string.cannot_start_ride_offline));
                   } else {
                       if (ApplicationClass.getInstance().getLocation() != null) {
                           double latitude = ApplicationClass.getInstance().getLocation().getLatitude();
                           double longitude = ApplicationClass.getInstance().getLocation().getLongitude();

                           UIStyleUtils.getInstance().showProgressingView(BookingDetailsActivity.this);
                           // The progress view stays up until onCanDriverStart or
                           // onCanDriverStartError hides it.
                           bookingsAPIContract.checkDriverStart(accessToken, bookingId, String.valueOf(latitude), String.valueOf(longitude));
                       } else {
                           UIStyleUtils.showBannerToast(BookingDetailsActivity.this, getString(R.string.error_starting_ride));
                       }
                   }
               }catch (Exception e){
                   e.printStackTrace();
                   UIStyleUtils.showBannerToast(BookingDetailsActivity.this, getString(R.string.common_error_message));
               }
            }
        });

        btnAck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only onAgreed sends a request. Denying or cancelling just closes the dialog.
                UIStyleUtils.DialogActionCallBacks dialogActionCallBacks = new UIStyleUtils.DialogActionCallBacks() {
                    @Override
                    public void onAgreed() {
                        super.onAgreed();
                        UIStyleUtils.getInstance().showProgressingView(BookingDetailsActivity.this);
                        // The reply arrives in onDriverAcknowledge, which hides the progress view.
                        bookingsAPIContract.acknowledgeBooking(accessToken, bookingId);
                    }

                    @Override
                    public void onDenied() {
                        super.onDenied();
                    }

                    @Override
                    public void onCanceled() {
                        super.onCanceled();
                    }
                };

                UIStyleUtils.showActionAlertDialog(BookingDetailsActivity.this, "Please Confirm","On clicking this button, you are acknowledging the job.", getString(R.string.title_confirm), getString(R.string.title_cancel), dialogActionCallBacks);

            }
        });
    }

    /**
     * Order matters: the presenter and access token must exist before the fetch at the end. The
     * login response is parsed from the JSON stored under "login_response".
     */
    void init(){
        mPreferencesRepository = ApplicationClass.getInstance().getSharedPrefsInstance(this);
        bookingsAPIContract = new BookingsAPIPresenter(this,this);

        gson = new Gson();
        String loginDataStr = mPreferencesRepository.getStringValue("login_response");
        loginResponseData = gson.fromJson(loginDataStr, LoginResponse.class);
        accessToken =  ApplicationClass.getInstance().getAccessToken();

        notificationBroadCastReceiver = new NotificationBroadCastReceiver();
        // LocalBroadcastManager delivers only in-process broadcasts with this exact action to the
        // receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationBroadCastReceiver, new IntentFilter("com.somerset.android.driverApp.broadcast"));

        // History bookings hide Start Ride and load expenses. Upcoming bookings show Start Ride
        // only at position 0 and hide both the expense button and the expense card. Any other type
        // keeps the layout's default visibility.
        if(bookingType.equals("history")){
            btnStartRide.setVisibility(View.GONE);
            fetchDriverExpenses();
        }else if(bookingType.equals("upcoming")){
            if(position==0){
                btnStartRide.setVisibility(View.VISIBLE);
            }else {
                btnStartRide.setVisibility(View.GONE);
            }
            btnAddExpense.setVisibility(View.GONE);
            expensesCardView.setVisibility(View.GONE);
        }


        ApplicationClass.getInstance().getUtilsClassInstance().showProgressingView(this);
        // The progress view shown just above is hidden by onSuccessBookingDetails or
        // onFailureAPICall.
        bookingsAPIContract.fetchBookingDetails(accessToken,bookingId);

        setUpTypeFace();

    }

    /**
     * Loads four font weights once. Labels get regular, values get semi-bold or bold, and buttons
     * and section headers get medium.
     */
    void setUpTypeFace(){
        boldTypeFace = UIStyleUtils.setBoldFontType(this);
        regTypeFace = UIStyleUtils.setRegularFontType(this);
        semiBoldTypeFace = UIStyleUtils.setSemiBoldFontType(this);
        mediumTypeFace = UIStyleUtils.setMediumFontType(this);

        txtBookingLocalId.setTypeface(semiBoldTypeFace);
        txtBookingDate.setTypeface(boldTypeFace);
        txtPickupTime.setTypeface(boldTypeFace);
        txtPaymentType.setTypeface(regTypeFace);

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
        lblSignature.setTypeface(mediumTypeFace);
        txtAddSign.setTypeface(mediumTypeFace);

        lblVehicleType.setTypeface(regTypeFace);
        txtVehicleType.setTypeface(semiBoldTypeFace);

        btnAck.setTypeface(mediumTypeFace);

        lblWaitingTime.setTypeface(regTypeFace);
        txtWaitingTime.setTypeface(boldTypeFace);

        lblWaitingCost.setTypeface(regTypeFace);
        txtWaitingCost.setTypeface(boldTypeFace);

        lblClientName.setTypeface(regTypeFace);
        txtClientName.setTypeface(semiBoldTypeFace);

        lblPassengersNo.setTypeface(regTypeFace);
        txtPassengersNo.setTypeface(semiBoldTypeFace);

        lblBagsNo.setTypeface(regTypeFace);
        txtBagsNo.setTypeface(semiBoldTypeFace);
    }

   /**
    * The list arrives in onSuccessBookingExpenses.
    */
   public void fetchDriverExpenses(){
       bookingsAPIContract.getBookingExpenses(accessToken,bookingId);
    }

    void initSignatureView(){
        // Each tap creates and shows a new sheet under the tag "SignatureBottomSheet".
        SignatureBottomSheetDialog signatureBottomSheetDialog = new SignatureBottomSheetDialog("bookingDetails",null);
        signatureBottomSheetDialog.show(getSupportFragmentManager(),"SignatureBottomSheet");
    }

    /**
     * The bytes are stored before the request goes out, so the success callback can draw them
     * without asking the server for the image.
     */
    public void uploadSignature(byte[] signBytes){

        savedSignatureImage = signBytes;
        UIStyleUtils.getInstance().showProgressingView(BookingDetailsActivity.this);
        bookingsAPIContract.updatePassengerSignature(accessToken,bookingId,signBytes);
    }

    @Override
    public void onSuccessBookingDetails(BookingDetails bookingDetailsList) {
        // Kept for setToolbarTitle, which reads the loaded booking.
        this.mBookingDetails = bookingDetailsList;
        ApplicationClass.getInstance().getUtilsClassInstance().hideProgressingView(BookingDetailsActivity.this);
        mainLayout.setVisibility(View.VISIBLE);
        // false on the first load, so the details are drawn. After the booking is marked en route,
        // the same callback hands the fresh details to the ride flow instead.
        if(!isRideStarted){
            setBookingData(bookingDetailsList);
        }else {
            navigateToRideFlow(bookingDetailsList);
        }

    }

    @Override
    public void onSuccessBookingsList(List<BookingsResponse> bookingsResponses) {

    }

    @Override
    public void onSuccessExpenseTypes(ArrayList<ExpenseTypes> expenseTypes) {

    }

    @Override
    public void onSuccessBookingExpenses(ArrayList<BookingExpenses> bookingExpenses) {
        // A null or empty list changes nothing, so views hidden in init stay hidden. Otherwise a
        // new adapter and a vertical layout manager are set up on each call.
        if(bookingExpenses!=null &&  bookingExpenses.size()>0){
               expensesListRecyclerView.setVisibility(View.VISIBLE);
               expensesCardView.setVisibility(View.VISIBLE);
               expensesListRecyclerAdapter = new ExpensesListRecyclerAdapter(this,bookingExpenses);
               LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,  false);
               expensesListRecyclerView.setLayoutManager(layoutManager);
               expensesListRecyclerView.setAdapter(expensesListRecyclerAdapter);
        }
    }

    @Override
    public void onRatingPassenger(boolean isPassengerRated) {

    }

    /**
     * Shows the signature card in its "add" state: prompt text and button visible, image hidden.
     */
    void showAddSignatureView(){
        signatureCardView.setVisibility(View.VISIBLE);
        signatureImgView.setVisibility(View.GONE);
        txtAddSign.setVisibility(View.VISIBLE);
        floatingActionAddSignButton.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the signature card with the image and hides the add prompt and button, so a second
     * signature cannot be started.
     */
    void showAddedSignatureView(){
        signatureCardView.setVisibility(View.VISIBLE);
        signatureImgView.setVisibility(View.VISIBLE);
        txtAddSign.setVisibility(View.GONE);
        floatingActionAddSignButton.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init. Without it, the receiver would keep the finished
        // activity reachable and keep handling broadcasts.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationBroadCastReceiver);
    }

    @Override
    public void onFailureAPICall(String failureMessage) {
        // Every API failure routed here gives the same result: the spinner is hidden and the error
        // screen is shown, whatever the message.
        ApplicationClass.getInstance().getUtilsClassInstance().hideProgressingView(BookingDetailsActivity.this);
        FunctionUtils.getInstance().showErrorScreen(this,true);
    }

    @Override
    public void onFlagDownBookingCreated(String createdBookingId) {

    }

    @Override
    public void onFlagDownBookingFailure(String errorMsg) {

    }

    @Override
    public void onFlagDownBookingUpdate(String message) {

    }

    @Override
    public void onFlagDownBookingCompleted(FlagDownBookingComplete completedBookingResponse) {

    }

    @Override
    public void onAddExpense(String message) {

    }

    @Override
    public void onSignatureUpload(String message) {
        try {
            UIStyleUtils.getInstance().hideProgressingView(BookingDetailsActivity.this);
            // A reply that contains "Error" is shown as a banner and the add button stays. Any
            // other reply counts as success: the saved bytes are decoded and scaled to 200 by 150
            // pixels without filtering, then the add controls are hidden.
            if(message.contains("Error"))
            {
                UIStyleUtils.showBannerToast(BookingDetailsActivity.this, message);
            }
            else
            {
                Bitmap bitmap = BitmapFactory.decodeByteArray(savedSignatureImage, 0, savedSignatureImage.length);
                bitmap = Bitmap.createScaledBitmap(bitmap, 200, 150, false);
                signatureImgView.setImageBitmap(bitmap);
                signatureImgView.setVisibility(View.VISIBLE);
                floatingActionAddSignButton.setVisibility(View.GONE);
                txtAddSign.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBookingOfferActionFailure(String msg,String actionType) {

    }

    @Override
    public void onBookingOfferActionSuccess(String bookingId) {

    }

    @Override
    public void onCompleteAsDirectedBooking(String message) {

    }

    @Override
    public void onCanDriverStart(boolean isDriverStarted) {
        UIStyleUtils.getInstance().hideProgressingView(this);
        // true means the server allows the start now, and the driver is asked to confirm. false
        // shows the early-start message in a plain OK dialog.
        if(isDriverStarted){
            UIStyleUtils.DialogActionCallBacks dialogActionCallBacks = new UIStyleUtils.DialogActionCallBacks() {
                @Override
                public void onAgreed() {
                    super.onAgreed();
                    UIStyleUtils.getInstance().showProgressingView(BookingDetailsActivity.this);
                    // Uses the id from rideFlowDetails, which onCreate also copied into bookingId.
                    // The reply arrives in onBookingStatusSuccess or onBookingStatusFailure.
                    bookingsAPIContract.updateBookingStatus(accessToken,rideFlowDetails.getId(), "EnRoute To Passenger");
                }

                @Override
                public void onDenied() {
                    super.onDenied();
                }

                @Override
                public void onCanceled() {
                    super.onCanceled();
                }
            };

            UIStyleUtils.showActionAlertDialog(this,  "Are you sure?", "This booking will be marked EnRoute.", getString(R.string.title_confirm), getString(R.string.title_cancel), dialogActionCallBacks);
        }else {
            UIStyleUtils.showAlertDialog(this,  getString(R.string.early_start_ride_msg), "", getString(R.string.title_ok), "", false);
        }

    }

    @Override
    public void onCanDriverStartError() {
        UIStyleUtils.getInstance().hideProgressingView(this);
        UIStyleUtils.showBannerToast(this, getString(R.string.common_error_message));
    }

    @Override
    public void onBookingStatusSuccess(String bookingStatus) {
        UIStyleUtils.getInstance().hideProgressingView(this);
        // Only an "EnRoute To Passenger" reply moves the flow on. The local status becomes
        // "OnRoute", the booking is fetched again, and isRideStarted makes that fetch's callback
        // call navigateToRideFlow.
        if(bookingStatus.equals("EnRoute To Passenger")){
            rideFlowDetails.setBookingStatus("OnRoute");
            ApplicationClass.getInstance().getUtilsClassInstance().showProgressingView(BookingDetailsActivity.this);
            bookingsAPIContract.fetchBookingDetails(accessToken,bookingId);
            isRideStarted = true;
        }
    }

    @Override
    public void onBookingStatusFailure(String  message) {
        UIStyleUtils.getInstance().hideProgressingView(this);
        UIStyleUtils.showBannerToast(this, message);
    }

    @Override
    public void onDriverAcknowledge(String message) {
        UIStyleUtils.getInstance().hideProgressingView(this);
        UIStyleUtils.showBannerToast(this, message);
        // Only this exact message hides the acknowledge button. Any other message is just shown in
        // the banner, and the button stays visible.
        if(message.equals("You have Acknowledged the job")){
            btnAck.setVisibility(View.GONE);
        }
    }

    /**
     * true shows the add-expense title. false restores "# " plus the local id, which needs
     * mBookingDetails to be loaded already.
     */
    public void setToolbarTitle(boolean canShow){
        if(canShow){
            txtBookingLocalId.setText(getString(R.string.label_add_expense));
        }else {
            txtBookingLocalId.setText("# "+mBookingDetails.getLocalId());
        }
    }


    /**
     * Fills every section from the fetched booking, then copies the fields the ride flow needs
     * into rideFlowDetails.
     */
    void setBookingData(BookingDetails bookingDetailsList){
        try {
            txtBookingLocalId.setText("# "+bookingDetailsList.getLocalId());
            if(bookingDetailsList.getPassenger()!=null)
            {
                String passengerName = bookingDetailsList.getPassenger().getFirstname()+" "+bookingDetailsList.getPassenger().getSurname();
                txtPassengerName.setText(passengerName);
            }

            //For showing acknowledge button
            if(bookingType.equals("upcoming") &&  bookingDetailsList.getDoesDriverHardAcknowledge()!=null && bookingDetailsList.getDoesDriverHardAcknowledge()){
                if(bookingDetailsList.getDriverAck()!=null && !bookingDetailsList.getDriverAck()){
                    btnAck.setVisibility(View.VISIBLE);
                }
            }
            // The client name is shown for any non-history booking that has one.
            if(!bookingType.equals("history") && bookingDetailsList.getClientName()!=null){
                lblClientName.setVisibility(View.VISIBLE);
                txtClientName.setVisibility(View.VISIBLE);
                txtClientName.setText(bookingDetailsList.getClientName());
            }

            if(bookingDetailsList.getPax()!=null){
                paxLayout.setVisibility(View.VISIBLE);
                txtPassengersNo.setText(bookingDetailsList.getPax()+"");
            }
            if(bookingDetailsList.getBax()!=null){
                baxLayout.setVisibility(View.VISIBLE);
                txtBagsNo.setText(bookingDetailsList.getBax()+"");
            }
            if(bookingDetailsList.getVehicleType()!=null){
                txtVehicleType.setText(bookingDetailsList.getVehicleType());
            }

            // Makes the route image a square as wide as the display. For example, a display 1080
            // pixels wide gives a 1080 by 1080 image.
            Display display = getWindowManager().getDefaultDisplay();
            int width = display.getWidth();

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
            bookingRouteImg.setLayoutParams(layoutParams);

            // A null or empty URL goes straight to the placeholder. When loading, the progress bar
            // is hidden on both success and error, and an error also falls back to the
            // placeholder.
            if(bookingDetailsList.getImageUrl()!=null && !bookingDetailsList.getImageUrl().equals("")) {
                Picasso.with(this).load(bookingDetailsList.getImageUrl()).into( bookingRouteImg, new Callback() {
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
            }else {
                imgProgressBar.setVisibility(View.GONE);
                bookingRouteImg.setImageResource(R.drawable.ic_map_placeholder);
            }


            // 'Z' is a literal here, so the time is read as UTC explicitly and shown in the
            // device's default zone. For example, "...T08:05:00Z" shows as pickup time "08:05" on a UTC device.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = formatter.parse(bookingDetailsList.getBookedDateTime());


            // Both formatters use the device's default zone and locale, so the same instant can
            // show a different date and time on other devices.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
            SimpleDateFormat fmt = new SimpleDateFormat("HH:mm");
            String bookingDate = simpleDateFormat.format(date);
            String time = fmt.format(date);

            txtBookingDate.setText(bookingDate);
            txtPickupTime.setText(time);

            // Stops are ordered: index 0 is the pickup and the last index is the drop-off. An
            // as-directed booking shows only the pickup, with the as-directed label as the
            // drop-off.
            if(bookingDetailsList.getBookingStops()!=null) {
                if (!bookingDetailsList.getAsDirected()) {
                    txtPickup.setText(bookingDetailsList.getBookingStops().get(0).getStopSummary());


                    int lastIndex = bookingDetailsList.getBookingStops().size() - 1;
                    if (bookingDetailsList.getBookingStops().get(lastIndex).getStopSummary() != null) {
                        txtDrop.setText(bookingDetailsList.getBookingStops().get(lastIndex).getStopSummary());
                    } else {
                        txtDrop.setText(getString(R.string.not_available));
                    }

                    // Only stops between the first and the last are vias. With 4 stops the loop
                    // takes indexes 1 and 2. With 2 stops there are none, and the via section
                    // stays hidden.
                    if (bookingDetailsList.getBookingStops().size() > 2) {
                        viaLayout.setVisibility(View.VISIBLE);
                        List<BookingStop> viaStopsList = new ArrayList<>();
                        for (int i = 1; i < bookingDetailsList.getBookingStops().size() - 1; i++) {
                            viaStopsList.add(bookingDetailsList.getBookingStops().get(i));
                        }
                        viaStopsRecyclerAdapter = new ViaStopsRecyclerAdapter(this, viaStopsList);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                        viaStopsRecyclerView.setLayoutManager(layoutManager);
                        // Adds 40 units of vertical spacing between via rows.
                        VerticalSpaceItemDecoration verticalSpaceItemDecoration = new VerticalSpaceItemDecoration(40);
                        viaStopsRecyclerView.addItemDecoration(verticalSpaceItemDecoration);
                        viaStopsRecyclerView.setAdapter(viaStopsRecyclerAdapter);
                    }

                } else {
                    txtPickup.setText(bookingDetailsList.getBookingStops().get(0).getStopSummary());
                    txtDrop.setText(getResources().getString(R.string.label_as_directed));
                }
            }

            // Only history bookings get the post-job section: the expense and signature window,
            // then the waiting cost.
            if(bookingType.equals("history")) {

                if(!bookingDetailsList.getFlagDown() && bookingDetailsList.getJobClearDateTime()!=null && !bookingDetailsList.getJobClearDateTime().equals("")) {
                    // Expenses and a signature can only be added within 30 minutes of the job being cleared
                    double diffInMins = FunctionUtils.getInstance().calculateTimeDifferenceInMinutes(bookingDetailsList.getJobClearDateTime(), "yyyy-MM-dd'T'HH:mm:ss'Z'");
                    // Skipped for flag-down bookings and bookings with no clear time. For example,
                    // a job cleared 45 minutes ago hides Add Expense and only shows an existing
                    // signature. One cleared 20 minutes ago shows Add Expense, plus either the
                    // existing signature, an add prompt when a signature is required, or no card
                    // at all.
                    if (diffInMins > 30) {
                        btnAddExpense.setVisibility(View.GONE);
                        if (bookingDetailsList.getPassengerSignatureImageUrl() != null && !bookingDetailsList.getPassengerSignatureImageUrl().equals("")) {
                            Picasso.with(this).load(bookingDetailsList.getPassengerSignatureImageUrl()).into( signatureImgView);
                            showAddedSignatureView();
                        }
                    } else {
                        btnAddExpense.setVisibility(View.VISIBLE);
                        if (bookingDetailsList.getPassengerSignatureImageUrl() != null && !bookingDetailsList.getPassengerSignatureImageUrl().equals("")) {
                            Picasso.with(this).load(bookingDetailsList.getPassengerSignatureImageUrl()).into( signatureImgView);
                            showAddedSignatureView();
                        }else {
                            if(bookingDetailsList.getSignatureRequired()){
                                showAddSignatureView();
                            }else {
                                signatureCardView.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                if (bookingDetailsList.getWaitingCost() != null) {
                    // A zero waiting cost keeps the section hidden. A cost of 3.5 shows as the
                    // pound symbol followed by "3.50", with the waiting time plus "mins".
                    if(bookingDetailsList.getWaitingCost().floatValue() != 0.0) {
                        expensesCardView.setVisibility(View.VISIBLE);
                        waitingTimeLayout.setVisibility(View.VISIBLE);
                        waitingCostLayout.setVisibility(View.VISIBLE);
                        txtWaitingTime.setText(bookingDetailsList.getWaitingTime() + "mins");
                        String waitingCost = getString(R.string.pound_symbol) + String.format("%.2f", bookingDetailsList.getWaitingCost());
                        txtWaitingCost.setText(waitingCost);
                    }
                }

            }
            // The estimated distance is rounded to a whole number before display. For example,
            // 12.6 shows as "13mi".
            int distanceInMts = (int) Math.round(bookingDetailsList.getEstimatedDistance().doubleValue());
            txtDistance.setText(distanceInMts + "mi");



            txtPaymentMode.setText(bookingDetailsList.getPaymentMethod());

            // Checks run in order: "OnAccount" in any case, then any method containing "Cash",
            // then any containing "Card". A method that matches none of these is shown as it is.
            if(bookingDetailsList.getPaymentMethod().equalsIgnoreCase("OnAccount")){
                txtPaymentType.setText(getString(R.string.label_on_account));
            }else  if(bookingDetailsList.getPaymentMethod().contains("Cash")){
                txtPaymentType.setText(getString(R.string.label_cash_booking));
            }else if(bookingDetailsList.getPaymentMethod().contains("Card")){
                txtPaymentType.setText(getString(R.string.label_card_booking));
            }else {
                txtPaymentType.setText(bookingDetailsList.getPaymentMethod());
            }

            // The commission is shown to two decimals after the pound symbol, or as not-available
            // when the booking has none.
            if (bookingDetailsList.getDriverCommission() != null) {
                double commission =  bookingDetailsList.getDriverCommission();
                String commissionAmt = getString(R.string.pound_symbol) + String.format("%.2f", commission);
                txtCommission.setText(commissionAmt);
            }else {
                String commissionAmt = getString(R.string.not_available);
                txtCommission.setText(commissionAmt);
            }

            if(bookingDetailsList.getFlightInfo()!=null){
                flightInfoLayout.setVisibility(View.VISIBLE);
            txtFlightNo.setText(bookingDetailsList.getFlightInfo().getFlightNumber());
            txtArrivingFrom.setText(bookingDetailsList.getFlightInfo().getOrigin());
            }

            if(bookingDetailsList.getDriverNotes()!=null && !bookingDetailsList.getDriverNotes().equals("")){
                notesInfoLayout.setVisibility(View.VISIBLE);
                txtNotes.setText(bookingDetailsList.getDriverNotes());
            }

            // Copies the loaded fields into the shared rideFlowDetails and publishes it on
            // ApplicationClass, so later ride-flow screens see the full booking.
            this.rideFlowDetails.setFlagDown(bookingDetailsList.getFlagDown());
            this.rideFlowDetails.setSignatureRequired(bookingDetailsList.getSignatureRequired());
            rideFlowDetails.setPassengerSignatureImageUrl(bookingDetailsList.getPassengerSignatureImageUrl());
            rideFlowDetails.setPassenger(bookingDetailsList.getPassenger());
            rideFlowDetails.setPassengerNotificationPhone(bookingDetailsList.getPassengerNotificationPhone());
            rideFlowDetails.setSignatureRequired(bookingDetailsList.getSignatureRequired());

            rideFlowDetails.setAdjustments(bookingDetailsList.getAdjustments());
            rideFlowDetails.setWaitingTotal(bookingDetailsList.getWaitingTotal());
            rideFlowDetails.setExtras(bookingDetailsList.getExtras());

            ApplicationClass.getInstance().setRideFlowDetails(rideFlowDetails);

        }catch (Exception e){
            e.printStackTrace();
            BookingDetailsActivity.this.finish();
            FunctionUtils.getInstance().showErrorScreen(BookingDetailsActivity.this, true);
        }
    }

    void navigateToRideFlow(BookingDetails bookingDetailsList){
        try {
            // Builds a new object from the details reloaded after the status change, so the ride
            // flow gets the server's current status and stops. It is stored on ApplicationClass
            // and passed under "bookings". finish removes this screen from the back stack.
            rideFlowDetails = new RideFlowDetails();

            rideFlowDetails.setId(bookingDetailsList.getId());
            rideFlowDetails.setActualCost(bookingDetailsList.getActualCost());
            rideFlowDetails.setAsDirected(bookingDetailsList.getAsDirected());
            rideFlowDetails.setBookedDateTime(bookingDetailsList.getBookedDateTime());
            rideFlowDetails.setBookingStatus(bookingDetailsList.getBookingStatus());
            rideFlowDetails.setBookingStops(bookingDetailsList.getBookingStops());
            rideFlowDetails.setDriverNotes(bookingDetailsList.getDriverNotes());
            rideFlowDetails.setDriverCommission(bookingDetailsList.getDriverCommission());
            rideFlowDetails.setEstimatedDistance(bookingDetailsList.getEstimatedDistance());
            rideFlowDetails.setFlightInfo(bookingDetailsList.getFlightInfo());
            rideFlowDetails.setImageUrl(bookingDetailsList.getImageUrl());
            rideFlowDetails.setJobClearDateTime(bookingDetailsList.getJobClearDateTime());
            rideFlowDetails.setLocalId(bookingDetailsList.getLocalId());
            rideFlowDetails.setSignatureRequired(bookingDetailsList.getSignatureRequired());
            rideFlowDetails.setPaymentMethod(bookingDetailsList.getPaymentMethod());
            rideFlowDetails.setTenantId(bookingDetailsList.getTenantId());
            rideFlowDetails.setNextStop(bookingDetailsList.getNextStop());
            rideFlowDetails.setPassengerSignatureImageUrl(bookingDetailsList.getPassengerSignatureImageUrl());
            rideFlowDetails.setPassenger(bookingDetailsList.getPassenger());
            rideFlowDetails.setPassengerNotificationPhone(bookingDetailsList.getPassengerNotificationPhone());
            rideFlowDetails.setFlagDown(bookingDetailsList.getFlagDown());
            rideFlowDetails.setBookingEnRouteAfterAccept(bookingDetailsList.getBookingEnRouteAfterAccept());

            rideFlowDetails.setAdjustments(bookingDetailsList.getAdjustments());
            rideFlowDetails.setWaitingTotal(bookingDetailsList.getWaitingTotal());
            rideFlowDetails.setExtras(bookingDetailsList.getExtras());

            ApplicationClass.getInstance().setRideFlowDetails(rideFlowDetails);

            Intent jobMarkInRouteIntent = new Intent(BookingDetailsActivity.this, RideFlowActivity.class);
            jobMarkInRouteIntent.putExtra("bookings", rideFlowDetails);
            startActivity(jobMarkInRouteIntent);
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Acts only on the "unallocated" action. Other actions are ignored, and any exception, such as
     * a missing extra, is only printed.
     */
    private class NotificationBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent != null) {
                    String action = intent.getStringExtra("action");
                    if (action.equals("unallocated")) {
                        String bkId = intent.getStringExtra("bookingId");
                        // Ids are compared ignoring case, against the id from the intent, so a
                        // notice that arrives before the details load still closes the screen.
                        if (bkId.equalsIgnoreCase(bookingId)) {
                          BookingDetailsActivity.this.finish();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
