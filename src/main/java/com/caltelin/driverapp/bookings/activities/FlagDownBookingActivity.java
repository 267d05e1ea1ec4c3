/*
 * Lets a driver start a flag-down booking from where they are now. The pickup address is
 * reverse-geocoded from the app-wide location, and an optional drop address is chosen from Google
 * place predictions that are fetched while the driver types. Picking a prediction starts a
 * place-id lookup, and its coordinates fill dropLat and dropLong. Swiping the button asks for
 * confirmation, then posts either a booking with drop coordinates or an as-directed one with only
 * the pickup. When the server returns the new booking, its details are fetched and copied into the
 * shared ride-flow details, and the ride-flow screen is opened.
 */
package com.caltelin.driverapp.bookings.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.auth.models.LoginResponse;
import com.caltelin.driverapp.bookings.contract.BookingsAPIContract;
import com.caltelin.driverapp.bookings.models.BookingDetails;
import com.caltelin.driverapp.bookings.models.BookingExpenses;
import com.caltelin.driverapp.bookings.models.BookingsResponse;
import com.caltelin.driverapp.bookings.models.ExpenseTypes;
import com.caltelin.driverapp.bookings.models.FlagDownBookingComplete;
import com.caltelin.driverapp.bookings.models.FlagDownBookingParams;
import com.caltelin.driverapp.bookings.models.RideFlowDetails;
import com.caltelin.driverapp.bookings.presenter.BookingsAPIPresenter;
import com.caltelin.driverapp.common.adapters.GooglePredictionsAdapter;
import com.caltelin.driverapp.common.contract.CommonAPIContract;
import com.caltelin.driverapp.common.models.MobileState;
import com.caltelin.driverapp.common.models.locationparsing.AddressPredictions;
import com.caltelin.driverapp.common.models.locationparsing.GoogleAddressPredictions;
import com.caltelin.driverapp.common.models.placesId.GooglePlacesGeocoding;
import com.caltelin.driverapp.common.presenter.CommonPresenter;
import com.caltelin.driverapp.common.utils.FunctionUtils;
import com.caltelin.driverapp.common.utils.SharedPreferencesRepository;
import com.caltelin.driverapp.common.utils.SwipeButton;
import com.caltelin.driverapp.common.utils.SwipeButtonCustomItems;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.excel.cab9.driversapp.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Response;

/**
 * Acts as the view for both presenters. Most callbacks from the bookings and common contracts are
 * left empty, because this screen uses only flag-down creation, booking details, failures and the
 * Google prediction and geocoding results.
 */
public class FlagDownBookingActivity extends AppCompatActivity implements BookingsAPIPresenter.ViewInteract, CommonPresenter.viewInteract {

    private static final String TAG = "FlagDownBookingActivity";
    @BindView(R.id.txt_toolbar)
    TextView txtToolbar;
    @BindView(R.id.toolbar_flagdown)
    Toolbar toolbar;
    @BindView(R.id.content_layout)
    RelativeLayout relativeLayout;
    @BindView(R.id.lbl_pickup_location)
    TextView lblPickupLocation;
    @BindView(R.id.txt_pickup_location)
    TextView txtPickupLocation;
    @BindView(R.id.lbl_drop_location)
    TextView lblDropLocation;
    @BindView(R.id.desc_drop_location)
    TextView txtDescDropLocation;
    @BindView(R.id.edit_drop_location)
    EditText editDropLocation;
    @BindView(R.id.btn_ride_action)
    SwipeButton btnRideAction;
    @BindView(R.id.google_predictions_list_recyclerView)
    RecyclerView predictionsListRecyclerView;
    @BindView(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;
    Typeface semiBoldTypeFace;
    Typeface regularTypeFace;
    Typeface mediumTypeface;
    Typeface boldTypeface;
    /**
     * Pickup position taken from the application in init. A booking goes ahead only when the
     * pickup text is filled, and init fills it only when this is set.
     */
    Location location;
    String accessToken;
    LoginResponse loginResponseData;
    SharedPreferencesRepository mPreferencesRepository;
    BookingsAPIContract bookingsAPIContract;
    CommonAPIContract commonAPIContract;
    GooglePredictionsAdapter googlePredictionsAdapter;
    ArrayList<AddressPredictions> predictionsList = new ArrayList<>();
    Gson gson;
    /**
     * Set just before a chosen prediction is written into the drop field, so the text-change
     * callback that follows skips a new prediction request. The callback clears it again.
     */
    boolean isAddressSelected = false;
    /**
     * Drop coordinates from geocoding. 0.0 means not yet known, and createNormalBooking treats
     * that as no drop.
     */
    double dropLat = 0.0;
    double dropLong = 0.0;
    /**
     * Description of the last chosen prediction, sent as the drop stop summary.
     */
    String dropSummery;
    /**
     * Records which kind of booking was last requested, so that onSuccessBookingDetails can pass
     * it on after the server replies.
     */
    boolean asDirected = false;
    SwipeButtonCustomItems swipeButtonSettings;
    /**
     * Replaced on every keystroke, because a cancelled Timer cannot schedule new tasks.
     */
    private Timer timer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flag_down_booking);
        ButterKnife.bind(this);
        ApplicationClass.getInstance().getUtilsClassInstance().transparentStatusAndNavigation(FlagDownBookingActivity.this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The presenter is built on each confirmed swipe, so bookingsAPIContract stays null until
        // the first swipe. Every booking request and booking callback on this screen depends on
        // it.
        swipeButtonSettings = new SwipeButtonCustomItems() {
            @Override
            public void onSwipeConfirm() {
                bookingsAPIContract = new BookingsAPIPresenter(FlagDownBookingActivity.this, FlagDownBookingActivity.this);
                showFlagDownAlert();
            }
        };

        // Debounce prediction requests while the driver is typing
        editDropLocation.addTextChangedListener(new TextWatcher() {
            // Quiet period in milliseconds. If "Lon" is typed within 700 ms, the tasks for "L" and
            // "Lo" are cancelled, and only one request is sent, 700 ms after the last key.
            private final long DELAY = 700;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // A manual edit clears the drop coordinates, so a geocode for an earlier choice is
                // never sent with different text.
                if (!isAddressSelected) {
                    dropLat = 0.0;
                    dropLong = 0.0;
                    // Cancelling drops the pending request from the previous keystroke, and a
                    // fresh Timer is needed because a cancelled one rejects new tasks.
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    Log.i("inside", "afterTextChanged");
                                    // Reads the field when the task fires rather than when it was
                                    // scheduled, so the latest text is used. An empty field sends
                                    // nothing.
                                    String pickedUpAddress = editDropLocation.getText().toString();
                                    if (!pickedUpAddress.isEmpty()) {
                                        // Requests predictions with the query from
                                        // googlePredictionParams and the API key from the saved
                                        // login. Results come back in onSuccessGooglePredictions
                                        // or onGooglePredictionsFailure.
                                        commonAPIContract.getGoogleAddressPredictions(googlePredictionParams(pickedUpAddress), loginResponseData.getGoogleApiKey());
                                    }
                                }
                            },
                            DELAY
                    );
                }
                // Cleared after every change, so only the one change caused by selecting a
                // prediction is skipped.
                isAddressSelected = false;
            }
        });
        init();
    }

    @Override
    protected void onDestroy() {
        // Stops a pending prediction request from firing after the screen is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Sets up fonts, the common presenter, the saved login data and the pickup address, then wires
     * the swipe button and the prediction list. It needs the views bound first. An exception at
     * any step skips the remaining steps and is only printed.
     */
    void init() {
        try {
            semiBoldTypeFace = UIStyleUtils.setSemiBoldFontType(this);
            regularTypeFace = UIStyleUtils.setRegularFontType(this);
            boldTypeface = UIStyleUtils.setBoldFontType(this);
            mediumTypeface = UIStyleUtils.setMediumFontType(this);


            txtToolbar.setTypeface(semiBoldTypeFace);
            lblPickupLocation.setTypeface(mediumTypeface);
            txtPickupLocation.setTypeface(semiBoldTypeFace);
            lblDropLocation.setTypeface(mediumTypeface);
            txtDescDropLocation.setTypeface(regularTypeFace);
            editDropLocation.setTypeface(semiBoldTypeFace);
            btnRideAction.setTypeface(mediumTypeface);

            commonAPIContract = new CommonPresenter(this, this);
            mPreferencesRepository = ApplicationClass.getInstance().getSharedPrefsInstance(FlagDownBookingActivity.this);
            gson = new Gson();
            String loginResponse = mPreferencesRepository.getStringValue("login_response");
            // The saved login response supplies the Google API key used for predictions and for
            // place-id lookups.
            loginResponseData = gson.fromJson(loginResponse, LoginResponse.class);
            accessToken = ApplicationClass.getInstance().getAccessToken();
            // Without a known location, the pickup field is left unset and no progress view is
            // shown.
            if (ApplicationClass.getInstance().getLocation() != null) {
                location = ApplicationClass.getInstance().getLocation();
                UIStyleUtils.getInstance().showProgressingView(FlagDownBookingActivity.this);

                // Turns the current position into a text address. An empty result leaves the
                // pickup field unset, and showFlagDownAlert then shows an error instead of the
                // confirmation dialog.
                String address = FunctionUtils.getInstance().getCompleteAddressString(this, location.getLatitude(), location.getLongitude()).trim();
                Log.i(TAG, "address is:  " + address);

                if (!address.equals("")) {
                    txtPickupLocation.setText(address);
                    UIStyleUtils.getInstance().hideProgressingView(FlagDownBookingActivity.this);
                } else {
                    UIStyleUtils.getInstance().hideProgressingView(FlagDownBookingActivity.this);
                    UIStyleUtils.showBannerToast(FlagDownBookingActivity.this, getString(R.string.error_finding_current_address));
                }

            }
            // The adapter starts with the initial empty list. Later results are handed to it
            // through addPredictions.
            googlePredictionsAdapter = new GooglePredictionsAdapter(this.predictionsList, this);
            swipeButtonSettings
                    .setBackground(getResources().getDrawable(R.drawable.custom_button_ride_action))
                    .setGradientColor1(getResources().getColor(R.color.color_swipe_gradient))
                    .setGradientColor2(getResources().getColor(R.color.colorPrimary))
                    .setGradientColor2Width(60)
                    .setGradientColor3(getResources().getColor(R.color.colorPrimary))
                    .setPostConfirmationDrawable(getResources().getDrawable(R.drawable.custom_button_ride_action));
            // The settings built in onCreate carry the swipe confirmation callback to the button.
            if (btnRideAction != null) {
                btnRideAction.setSwipeButtonCustomItems(swipeButtonSettings, this);
            }

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(FlagDownBookingActivity.this, LinearLayoutManager.VERTICAL, false);
            predictionsListRecyclerView.setLayoutManager(linearLayoutManager);
            predictionsListRecyclerView.setAdapter(googlePredictionsAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the prediction query from the typed text as input, plus a components filter that
     * limits results to the UK.
     */
    private Map<String, String> googlePredictionParams(String address) {
        Map<String, String> params = new HashMap<>();
        params.put("input", address);
        params.put("sensor", "true");
        params.put("components", "country:UK");
        return params;
    }

    /**
     * Runs on swipe confirm. An empty pickup text shows an error instead of a dialog. An empty
     * drop field only switches the confirmation message to the as-directed one. Only agreeing
     * creates the booking; deny and cancel do nothing further.
     */
    void showFlagDownAlert(){
        try {
            if(!txtPickupLocation.getText().toString().equals("")){
                UIStyleUtils.DialogActionCallBacks alertCallbacks = new UIStyleUtils.DialogActionCallBacks() {
                    @Override
                    public void onAgreed() {
                        super.onAgreed();
                        createFlagDownBooking();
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
                if(editDropLocation.getText().toString().equals("")){
                    UIStyleUtils.showActionAlertDialog(this, getString(R.string.are_you_sure),
                            getString(R.string.start_flag_down_as_directed_booking), getString(R.string.title_confirm),
                            getString(R.string.title_cancel), alertCallbacks);
                }else {
                    UIStyleUtils.showActionAlertDialog(this, getString(R.string.are_you_sure),
                            getString(R.string.start_flag_down_booking), getString(R.string.title_confirm),
                            getString(R.string.title_cancel), alertCallbacks);
                }

            }else {
                UIStyleUtils.showAlertDialog(this, "Error occurred", getString(R.string.error_finding_current_address), getString(R.string.title_confirm), "", true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The progress view shown here is hidden by onFlagDownBookingFailure, onFailureAPICall or
     * onSuccessBookingDetails. Whether the drop field is empty decides which request is built.
     */
    void createFlagDownBooking() {
        UIStyleUtils.getInstance().showProgressingView(FlagDownBookingActivity.this);
        if (editDropLocation.getText().toString().equals("")) {
            asDirected = true;
            createBookingAsDirected();
        } else {
            asDirected = false;
            createNormalBooking();
        }
    }

    /**
     * Sends only the pickup coordinates and summary, with asDirected true. Coordinates are sent as
     * strings built by concatenation, so 51.5 becomes "51.5".
     */
    void createBookingAsDirected() {
        try {
            FlagDownBookingParams flagDownBookingParams = new FlagDownBookingParams();
            flagDownBookingParams.setAsDirected(true);
            flagDownBookingParams.setPickupLatitude("" + location.getLatitude());
            flagDownBookingParams.setPickupLongitude("" + location.getLongitude());
            flagDownBookingParams.setPickupStopSummary(txtPickupLocation.getText().toString());
            bookingsAPIContract.createFlagDownBooking(accessToken, flagDownBookingParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void createNormalBooking() {
        try {
            // Drop text alone is not enough. If the geocode has not arrived yet or has failed, or
            // if either coordinate is exactly 0, the request falls back to an as-directed booking,
            // and asDirected is flipped to match.
            if (dropLat != 0 && dropLong != 0) {
                FlagDownBookingParams flagDownBookingParams = new FlagDownBookingParams();
                flagDownBookingParams.setAsDirected(false);
                flagDownBookingParams.setPickupLatitude("" + location.getLatitude());
                flagDownBookingParams.setPickupLongitude("" + location.getLongitude());
                flagDownBookingParams.setPickupStopSummary(txtPickupLocation.getText().toString());
                flagDownBookingParams.setDropLatitude("" + dropLat);
                flagDownBookingParams.setDropLongitude("" + dropLong);
                flagDownBookingParams.setDropStopSummary(dropSummery);
                bookingsAPIContract.createFlagDownBooking(accessToken, flagDownBookingParams);
            } else {
                asDirected = true;
                createBookingAsDirected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    @Override
    public void onSuccessBookingsList(List<BookingsResponse> bookingsList) {

    }

    @Override
    public void onCanDriverStart(boolean isQueueHeadBooking) {

    }

    @Override
    public void onCanDriverStartError() {

    }

    @Override
    public void onFlagDownBookingCreated(String response) {
        // The response is passed to fetchBookingDetails as the new booking's id. The progress view
        // stays up until the details arrive or a failure callback runs.
        if (response != null) {
            bookingsAPIContract.fetchBookingDetails(accessToken, response);
        }
    }

    @Override
    public void onSuccessBookingExpenses(ArrayList<BookingExpenses> expenses) {

    }

    @Override
    public void onSuccessExpenseTypes(ArrayList<ExpenseTypes> expenseTypes) {

    }

    @Override
    public void onFlagDownBookingUpdate(String response) {

    }

    @Override
    public void onAddExpense(String expenseId) {

    }

    @Override
    public void onFlagDownBookingCompleted(FlagDownBookingComplete flagDownBookingComplete) {

    }

    @Override
    public void onFlagDownBookingFailure(String response) {
        // Hides the progress view started in createFlagDownBooking and shows the server's message.
        UIStyleUtils.getInstance().hideProgressingView(this);
        UIStyleUtils.showBannerToast(this, response);
    }

    @Override
    public void onSuccessBookingDetails(BookingDetails bookingDetails) {
        // Copies the fetched details into a RideFlowDetails stored on the application object,
        // where the ride-flow screen can read them, then starts that screen with the as-directed
        // flag and token as extras. A null result only hides the progress view.
        UIStyleUtils.getInstance().hideProgressingView(this);
        if (bookingDetails != null) {
            try {
                RideFlowDetails rideFlowDetails = new RideFlowDetails();
                rideFlowDetails.setId(bookingDetails.getId());
                rideFlowDetails.setActualCost(bookingDetails.getActualCost());
                rideFlowDetails.setAsDirected(bookingDetails.getAsDirected());
                rideFlowDetails.setBookedDateTime(bookingDetails.getBookedDateTime());
                rideFlowDetails.setBookingStatus(bookingDetails.getBookingStatus());
                rideFlowDetails.setBookingStops(bookingDetails.getBookingStops());
                rideFlowDetails.setDriverNotes(bookingDetails.getDriverNotes());
                rideFlowDetails.setDriverCommission(bookingDetails.getDriverCommission());
                rideFlowDetails.setEstimatedDistance(bookingDetails.getEstimatedDistance());
                rideFlowDetails.setFlightInfo(bookingDetails.getFlightInfo());
                rideFlowDetails.setImageUrl(bookingDetails.getImageUrl());
                rideFlowDetails.setJobClearDateTime(bookingDetails.getJobClearDateTime());
                rideFlowDetails.setLocalId(bookingDetails.getLocalId());
                rideFlowDetails.setSignatureRequired(bookingDetails.getSignatureRequired());
                rideFlowDetails.setPaymentMethod(bookingDetails.getPaymentMethod());
                rideFlowDetails.setTenantId(bookingDetails.getTenantId());
                rideFlowDetails.setPassengerSignatureImageUrl(bookingDetails.getPassengerSignatureImageUrl());
                // Overrides the server's asDirected value set above with the flag recorded locally
                // when the request was sent, which covers the fallback case too.
                rideFlowDetails.setAsDirected(asDirected);
                rideFlowDetails.setFlagDown(bookingDetails.getFlagDown());
                rideFlowDetails.setPassenger(bookingDetails.getPassenger());
                rideFlowDetails.setPassengerNotificationPhone(bookingDetails.getPassengerNotificationPhone());
                rideFlowDetails.setAdjustments(bookingDetails.getAdjustments());
                rideFlowDetails.setWaitingTotal(bookingDetails.getWaitingTotal());
                rideFlowDetails.setExtras(bookingDetails.getExtras());
                ApplicationClass.getInstance().setRideFlowDetails(rideFlowDetails);
                Intent bookingRideFlowIntent = new Intent(FlagDownBookingActivity.this, FlagDownBookingRideFlowActivity.class);
                bookingRideFlowIntent.putExtra("intent", asDirected);
                bookingRideFlowIntent.putExtra("token", accessToken);
                // finish is called before startActivity, so this screen leaves the back stack and
                // pressing back from the ride flow does not return here.
                finish();
                startActivity(bookingRideFlowIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailureAPICall(String response) {
        // Shared failure callback. It also hides a progress view that a booking request may have
        // left showing.
        UIStyleUtils.getInstance().hideProgressingView(FlagDownBookingActivity.this);
        UIStyleUtils.showBannerToast(this, response);
    }

    @Override
    public void onFailureInitialState() {

    }

    @Override
    public void onSuccessInitialState(Response<MobileState> response) {

    }

    @Override
    public void onBookingOfferActionSuccess(String response) {

    }

    @Override
    public void onBookingOfferActionFailure(String response, String json) {

    }

    @Override
    public void onSignatureUpload(String imagePath) {

    }

    @Override
    public void onRatingPassenger(boolean isSend) {

    }

    @Override
    public void onDriverAcknowledge(String response) {

    }

    @Override
    public void onBookingStatusSuccess(String response) {

    }

    @Override
    public void onBookingStatusFailure(String response) {

    }

    @Override
    public void onCompleteAsDirectedBooking(String response) {

    }

    @Override
    public void onSuccessGooglePredictions(GoogleAddressPredictions googleAddressPredictions) {
        try {
            // Keeps the latest prediction list. An empty result leaves the shown list as it is and
            // only shows a banner.
            this.predictionsList = googleAddressPredictions.predictions;
            if (this.predictionsList.size() > 0) {
                if (predictionsListRecyclerView.getVisibility() == View.GONE) {
                    predictionsListRecyclerView.setVisibility(View.VISIBLE);
                }
                googlePredictionsAdapter.addPredictions(googleAddressPredictions.predictions);
                // Posted so it runs after the list has been laid out with its new items, when its
                // width and height are known. Requesting its own bounds makes the enclosing scroll
                // view bring the list into view.
                nestedScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Rect scrollBounds = new Rect(0, 0, predictionsListRecyclerView.getWidth(), predictionsListRecyclerView.getHeight());
                            predictionsListRecyclerView.requestRectangleOnScreen(scrollBounds, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                UIStyleUtils.showBannerToast(FlagDownBookingActivity.this, getString(R.string.google_location_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccessGoogleGeoCoding(GooglePlacesGeocoding googlePlacesGeocoding) {
        try {
            // Only the first geocoding result is used. An empty result throws inside the try,
            // which leaves both coordinates at 0, so a booking falls back to as directed.
            dropLat = googlePlacesGeocoding.results.get(0).geometry.location.lat;
            dropLong = googlePlacesGeocoding.results.get(0).geometry.location.lng;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGooglePredictionsFailure(String message) {
        // Only reports the error; the prediction list keeps what it showed before.
        UIStyleUtils.showBannerToast(this, message);
    }

    /**
     * Closes the soft keyboard using the content view's window token, and does nothing if the
     * activity has no content view.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.findViewById(android.R.id.content);
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Called with the prediction the driver picked; a null item is ignored.
     */
    public void onAddressItemClicked(AddressPredictions addressPredictions) {
        if (addressPredictions != null) {
            try {
                // Must be set before setText, because setText runs afterTextChanged at once, and
                // this flag makes that call skip a new prediction request.
                isAddressSelected = true;
                editDropLocation.setText(addressPredictions.description);
                dropSummery = addressPredictions.description;
                // Hides the list once a choice is made; the next non-empty prediction result shows
                // it again.
                predictionsListRecyclerView.setVisibility(View.GONE);
                hideKeyboard(FlagDownBookingActivity.this);
                // The drop coordinates arrive later in onSuccessGoogleGeoCoding; until then
                // dropLat and dropLong are 0.
                dropLat = 0.0;
                dropLong = 0.0;
                // Looks up coordinates for the chosen place id. The result arrives in
                // onSuccessGoogleGeoCoding, and a booking swiped before then is sent as directed.
                commonAPIContract.getLatLongFormPlaceId(addressPredictions.placeId, loginResponseData.getGoogleApiKey());

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
