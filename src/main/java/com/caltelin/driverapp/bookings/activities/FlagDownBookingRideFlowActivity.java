/*
 * Runs the driver's map screen for a flag-down ride. It reads the shared ride details from the
 * ApplicationClass singleton and shows the pickup or drop stop. It fetches a route over HTTP
 * through two chained AsyncTasks, draws the route, and moves a car marker from a location poll
 * that runs every 3 seconds. A swipe button moves the booking through its statuses by calling the
 * bookings presenter, and the success callbacks redraw the route and save the next-stop index in
 * shared preferences so a resumed screen can continue. Completing the ride, or a cancellation
 * broadcast, ends the screen and opens the next one.
 */
package com.caltelin.driverapp.bookings.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.bookings.contract.BookingsAPIContract;
import com.caltelin.driverapp.bookings.models.AddExpenseReqParams;
import com.caltelin.driverapp.bookings.models.BookingDetails;
import com.caltelin.driverapp.bookings.models.BookingExpenses;
import com.caltelin.driverapp.bookings.models.BookingStop;
import com.caltelin.driverapp.bookings.models.BookingsResponse;
import com.caltelin.driverapp.bookings.models.ExpenseTypes;
import com.caltelin.driverapp.bookings.models.FlagDownBookingComplete;
import com.caltelin.driverapp.bookings.models.FlagDownBookingParams;
import com.caltelin.driverapp.bookings.models.OnGoingBookingUIInterfaceModel;
import com.caltelin.driverapp.bookings.models.RideFlowDetails;
import com.caltelin.driverapp.bookings.models.maps.DirectionUtils;
import com.caltelin.driverapp.bookings.models.maps.Place;
import com.caltelin.driverapp.bookings.models.maps.RouteData;
import com.caltelin.driverapp.bookings.presenter.BookingsAPIPresenter;
import com.caltelin.driverapp.bookings.utils.DirectionListener;
import com.caltelin.driverapp.bookings.utils.DirectionsJSONParser;
import com.caltelin.driverapp.bookings.utils.PlaceListener;
import com.caltelin.driverapp.common.activities.MainActivity;
import com.caltelin.driverapp.common.contract.CommonAPIContract;
import com.caltelin.driverapp.common.models.MobileState;
import com.caltelin.driverapp.common.models.locationparsing.GoogleAddressPredictions;
import com.caltelin.driverapp.common.models.placesId.GooglePlacesGeocoding;
import com.caltelin.driverapp.common.presenter.CommonPresenter;
import com.caltelin.driverapp.common.utils.FunctionUtils;
import com.caltelin.driverapp.common.utils.LatLngInterpolator;
import com.caltelin.driverapp.common.utils.MarkerAnimation;
import com.caltelin.driverapp.common.utils.SharedPreferencesRepository;
import com.caltelin.driverapp.common.utils.SwipeButton;
import com.caltelin.driverapp.common.utils.SwipeButtonCustomItems;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.excel.cab9.driversapp.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.JsonSyntaxException;
import com.google.maps.android.SphericalUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * Implements the map, camera, location-client, direction and presenter callback interfaces so that
 * this one object receives every event. Many of those callbacks are empty because only the
 * booking-status, flag-down and camera events drive this screen.
 */
public class FlagDownBookingRideFlowActivity extends AppCompatActivity implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleMap.OnMapLoadedCallback,
        GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraMoveListener, GoogleMap.OnCameraMoveCanceledListener, GoogleMap.OnCameraIdleListener, DirectionListener, PlaceListener, BookingsAPIPresenter.ViewInteract, CommonPresenter.viewInteract {

    private static final String TAG = FlagDownBookingRideFlowActivity.class.getSimpleName();
    /**
     * Suffix appended to every routing request built in getDirectionsUrl. It asks for a JSON
     * response, car routing, the fastest weighting and no elevation data.
     */
    private static final String DIRECTIONS_END_URL = "&type=json&locale=en-US&vehicle=car&weighting=fastest&elevation=false";

    @BindView(R.id.ride_map)
    MapView mapView;
    @BindView(R.id.toolbar_rideFlow)
    Toolbar toolbar;
    @BindView(R.id.txtToolbarRideStatus)
    TextView txtToolbarRideStatus;
    @BindView(R.id.txt_eta)
    TextView txtETA;
    @BindView(R.id.txt_pickup)
    TextView txtPickup;
    @BindView(R.id.lbl_eta)
    TextView lblETA;
    @BindView(R.id.lbl_pickup)
    TextView lblPickup;
    @BindView(R.id.img_flight)
    ImageView imgFlight;
    @BindView(R.id.img_notes)
    ImageView imgNotes;
    /**
     * Swipe control whose confirm gesture runs swipeButtonSettings.onSwipeConfirm; setSwipeButton
     * restyles it and re-attaches the same settings object on each status change.
     */
    @BindView(R.id.btn_ride_action)
    SwipeButton btnRideAction;
    @BindView(R.id.txt_flight_no)
    TextView txtFlightNo;
    /**
     * Opens external turn-by-turn navigation to navigationLat/navigationLng; it is dimmed and
     * disabled for as-directed rides, which have no fixed destination.
     */
    @BindView(R.id.btnNavigation)
    Button btnNavigation;
    @BindView(R.id.imgMenu)
    ImageView imgMenu;
    @BindView(R.id.txt_cash)
    TextView txtCash;
    @BindView(R.id.label_collect_cash)
    TextView lblCollectCash;
    @BindView(R.id.icon_layout)
    LinearLayout iconLayout;
    /**
     * Cash row, made visible in onCreate and again when a journey reaches its drop stop; the
     * amount is filled in only for rides paid in cash.
     */
    @BindView(R.id.cash_layout)
    LinearLayout cashLayout;

    /**
     * Null until onMapReady stores it; route drawing, marker and camera code all depend on it and
     * rely on their catch blocks if it is still missing.
     */
    GoogleMap googleMap;

    /**
     * Fixed zoom used by animateCamera for every follow-the-car camera move.
     */
    float ZOOM_LEVEL = 17;

    /**
     * Poll period in milliseconds for runnableLocationTracking, and also the delay before its
     * first run.
     */
    private static final int TRACKING_DURATION = 3000;
    /**
     * Padding in pixels kept around the route bounds when animateCameraToPolylinePosition fits the
     * whole route on screen.
     */
    int BOUND_PADDING = 100;

    /**
     * Loaded once in init and applied to the labels and buttons; each weight is kept in its own
     * field.
     */
    Typeface semiBoldTypeFace, regularTypeFace, boldTypeface, mediumTypeface;

    /**
     * Consecutive fixes used to compute the car heading in setUpLocationMarker; onPause clears
     * mCurrentLocation so the first fix after a resume goes through the first-fix branch of
     * onNewLocation.
     */
    Location mPreviousLocation, mCurrentLocation;
    /**
     * The car marker; it is replaced rather than moved whenever the map has been cleared for a new
     * route.
     */
    Marker mCurrLocationMarker;
    GoogleApiClient mGoogleApiClient;
    Context mContext;

    /**
     * Supplied through onDirectionsData; startRouteAnimations reads its duration for the ETA, so
     * it must be set before a route finishes parsing.
     */
    DirectionUtils directionUtils;
    /**
     * Kept because setRideFlowData, which runs on every resume, passes it to mapView.onCreate.
     */
    Bundle savedInstanceState;
    private boolean isMapViewCreated;

    /**
     * isMapUserGestured is true while the driver drags the map, which makes the camera-move
     * listener keep snapping back to the car. isRideStatusChanged is set after a status success so
     * the next marker update rebuilds the marker after a delay, and startRouteAnimations skips
     * adding its own marker while it is set.
     */
    boolean isMapUserGestured, isRideStatusChanged = false;
    BookingsAPIContract bookingsAPIContract;
    /**
     * Copy taken from ApplicationClass in onCreate; several callbacks read a fresh local copy from
     * the singleton instead, and the receiver reassigns this field.
     */
    RideFlowDetails rideFlowDetails;
    /**
     * The route line currently on the map, removed before a new route is drawn.
     */
    Polyline mPolyline;
    Marker destinationMarker;
    /**
     * The intermediate stop chosen as the next destination in the multi-stop branch of
     * onBookingStatusSuccess.
     */
    BookingStop bookingStop;
    SharedPreferencesRepository mPreferencesRepository;
    /**
     * Read from the boolean "intent" extra and used only by the InProgress branch of
     * setRideFlowData; every other as-directed check reads the flag from rideFlowDetails.
     */
    boolean asDirected;

    /**
     * One settings object shared by every status; its onSwipeConfirm reads currentBookingStatus to
     * decide which request to send.
     */
    SwipeButtonCustomItems swipeButtonSettings;
    /**
     * Created only when a flag-down booking completes, to request a fresh initial state.
     */
    CommonAPIContract commonAPIContract;

    /**
     * Points of the route now drawn. ParserTask rebuilds it, animateCameraToPolylinePosition fits
     * the camera to it, and its last point places the destination marker.
     */
    List<LatLng> polylineList = new ArrayList<>();
    /**
     * Filled in step with the route points in ParserTask: one instruction per point and one
     * RouteData holding the position, instruction, distance and duration.
     */
    private List<String> instructsList;
    private List<RouteData> routeDataList;
    /**
     * Coordinates of the first route point, where startRouteAnimations places the car marker.
     */
    double polylineStartLatitude, polylineStartLongitude;
    /**
     * Created with the activity on the main thread, so posted runnables run there and can touch
     * the map and views.
     */
    Handler handlerLocationTracking = new Handler();
    /**
     * Target of the navigation button; updated every time a route is generated, and left at 0,0
     * until the first route.
     */
    double navigationLat, navigationLng;
    /**
     * Marker drawable chosen in init from the theme preference; it stays 0 when the stored theme
     * matches none of the three values.
     */
    int carMarker;
    /**
     * Static flag set true in onResume and false in onPause, and in onDestroy unless the screen
     * is finishing; the polling runnable checks it on each run and stops itself once it is false.
     */
    public static boolean isActive;

    /**
     * Local key for the swipe action: "Allocated" leads to "Awaiting Passenger", then "Journey In
     * progress", then next stops or completion. It is set by setRideFlowData from the server
     * status and by onBookingStatusSuccess.
     */
    String accessToken, currentBookingStatus;
    /**
     * Index into the booking stops of the next destination, where stop 0 is the pickup. It is
     * restored from the "in_progress_next_stop" preference on every resume.
     */
    int currentStop = 1;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    NotificationBroadCastReceiver notificationBroadCastReceiver;


    /**
     * Polling loop: each run takes the latest location from ApplicationClass, feeds it to
     * onNewLocation and posts itself again 3000 ms later. Once isActive is false it clears the
     * handler instead, which ends the loop.
     */
    Runnable runnableLocationTracking = new Runnable() {
        @Override
        public void run() {
            try {
                if (isActive) {
                    Location location = ApplicationClass.getInstance().getLocation();
                    if (location != null) {
                        onNewLocation(location);
                    }
                    // Reposting from inside run makes the loop periodic; the gap is 3000 ms
                    // measured after onNewLocation returns, so processing time adds to the period.
                    handlerLocationTracking.postDelayed(runnableLocationTracking, TRACKING_DURATION);
                } else {
                    removeRunnableCallBack();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_flow);
        // Must follow setContentView so the @BindView fields can find their views in the inflated
        // layout.
        ButterKnife.bind(this);
        try {
            this.savedInstanceState = savedInstanceState;
            // Keeps the display on while this activity's window is visible during the ride.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            ApplicationClass.getInstance().getUtilsClassInstance().transparentStatusAndNavigation(this);
            mContext = this;
            // The presenter is given this activity as its view, so its results arrive in
            // onBookingStatusSuccess, onFlagDownBookingCompleted and the failure callbacks.
            bookingsAPIContract = new BookingsAPIPresenter(this, this);

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The boolean extra sets asDirected; the token extra is passed to every bookings
                // API call made from this screen.
                asDirected = extras.getBoolean("intent");
                accessToken = extras.getString("token");
            }

            // The ride comes from the application singleton, not from the launching intent, so it
            // must be set before this activity starts.
            rideFlowDetails = ApplicationClass.getInstance().getRideFlowDetails();
            txtToolbarRideStatus.setText(rideFlowDetails.getBookingStatus());
            cashLayout.setVisibility(View.VISIBLE);

            // The toolbar's up arrow finishes this screen and starts MainActivity with the same
            // transition as onBackPressed.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    Intent intent1 = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent1);
                    overridePendingTransition(R.anim.exit, R.anim.enter);
                }
            });
            notificationBroadCastReceiver = new NotificationBroadCastReceiver();
            // Listens only for local broadcasts with this fixed action;
            // NotificationBroadCastReceiver handles refresh and driver-status messages.
            LocalBroadcastManager.getInstance(this).registerReceiver(notificationBroadCastReceiver, new IntentFilter("com.somerset.android.driverApp.broadcast"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called outside the try block, so init still runs when the setup above threw part way
        // through.
        init();
    }

    /**
     * Sets up everything that does not depend on the booking status: marker icon, typefaces,
     * pickup text, flight and notes icons, the navigation and menu buttons, and the swipe action.
     * Status-specific text and routes are set later in setRideFlowData on each resume.
     */
    void init() {
        try {
            // Picks the car icon from the "app_theme" preference. "auto" follows the system dark
            // mode, so dark gives the dark icon and light the normal one; any other value leaves
            // carMarker unset.
            if (ApplicationClass.getInstance().getSharedPrefsInstance(mContext).getStringValue("app_theme").equals("dark")) {
                carMarker = R.mipmap.ic_car_marker_dark;
            } else if (ApplicationClass.getInstance().getSharedPrefsInstance(mContext).getStringValue("app_theme").equals("light")) {
                carMarker = R.mipmap.ic_car_marker;
            } else if (ApplicationClass.getInstance().getSharedPrefsInstance(mContext).getStringValue("app_theme").equals("auto")) {
                if (FunctionUtils.getInstance().isDarkModeOn(mContext)) {
                    carMarker = R.mipmap.ic_car_marker_dark;
                } else {
                    carMarker = R.mipmap.ic_car_marker;
                }
            }

            // Marks the app as being on a ride; both flags are cleared again when the booking
            // completes.
            OnGoingBookingUIInterfaceModel.getInstance().changeState(true);
            ApplicationClass.getInstance().setIsOnRide(true);

            //Initializing Typefaces
            semiBoldTypeFace = UIStyleUtils.setSemiBoldFontType(mContext);
            regularTypeFace = UIStyleUtils.setRegularFontType(mContext);
            boldTypeface = UIStyleUtils.setBoldFontType(mContext);
            mediumTypeface = UIStyleUtils.setMediumFontType(mContext);
            mPreferencesRepository = ApplicationClass.getInstance().getSharedPrefsInstance(mContext);

            txtToolbarRideStatus.setTypeface(semiBoldTypeFace);
            lblETA.setTypeface(regularTypeFace);
            lblPickup.setTypeface(regularTypeFace);
            txtPickup.setTypeface(semiBoldTypeFace);
            txtETA.setTypeface(boldTypeface);

            txtFlightNo.setTypeface(boldTypeface);
            btnNavigation.setTypeface(semiBoldTypeFace);
            btnRideAction.setTypeface(mediumTypeface);
            lblCollectCash.setTypeface(regularTypeFace);
            txtCash.setTypeface(semiBoldTypeFace);

            // Placeholder until startRouteAnimations replaces it with the route duration or "NA".
            txtETA.setText("Calculating..");
            // Shows the first stop, the pickup, so the booking must have at least one stop.
            txtPickup.setText(rideFlowDetails.getBookingStops().get(0).getStopSummary());

            if (rideFlowDetails.getFlightInfo() != null) {
                imgFlight.setVisibility(View.VISIBLE);
                txtFlightNo.setText(rideFlowDetails.getFlightInfo().getFlightNumber());
            }

            // The notes icon appears only when the notes are non-null and not an empty string.
            if (rideFlowDetails.getDriverNotes() != null && !rideFlowDetails.getDriverNotes().equals("")) {
                imgNotes.setVisibility(View.VISIBLE);
            }

            // Builds a navigation URI from the current target and sends it to the maps app package
            // only. If that app is missing, startActivity throws, and the catch shows the common
            // error banner.
            btnNavigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String navigationString = "google.navigation:q=" + navigationLat + "," + navigationLng;
                        Uri navigationUri = Uri.parse(navigationString);
                        Intent navigationIntent = new Intent(Intent.ACTION_VIEW, navigationUri);
                        navigationIntent.setPackage("com.google.android.apps.maps");
                        startActivity(navigationIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        UIStyleUtils.showBannerToast(getApplicationContext(), getString(R.string.common_error_message));
                    }
                }
            });

            // Alpha 150 of 255 dims the disabled button. Fixed-destination rides instead show the
            // cost rounded to two decimals in the cash label, for example an actual cost of 12.5
            // shows as 12.50.
            if (rideFlowDetails.getAsDirected()) {
                btnNavigation.getBackground().setAlpha(150);
                btnNavigation.setEnabled(false);
            } else {
                if (rideFlowDetails.getActualCost() != null) {
                    BigDecimal costBigDecimal = FunctionUtils.getInstance().convertToTwoDecimalDigits(rideFlowDetails.getActualCost());
                    lblCollectCash.setText(getString(R.string.collect_cash) + " " + getString(R.string.pound_symbol) + costBigDecimal + " at drop" + " off");
                }
            }

            // Sends the current ride to the menu screen as the "bookings" extra.
            imgMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), RideFlowMenuActivity.class);
                    intent.putExtra("bookings", rideFlowDetails);
                    startActivity(intent);
                }
            });

            // Registers this activity to receive the DirectionUtils that later supply the ETA
            // duration.
            AddExpenseReqParams.CustomDirection.getInstance().setListener(this);

            // Each branch of onSwipeConfirm shows a progress view first; it is hidden in the
            // presenter's success or failure callback.
            swipeButtonSettings = new SwipeButtonCustomItems() {
                @Override
                public void onSwipeConfirm() {
                    try {

                        Log.i("currentBookingStatus", currentBookingStatus);

                        if (currentBookingStatus.equals("Allocated")) {
                            UIStyleUtils.getInstance().showProgressingView(FlagDownBookingRideFlowActivity.this);
                            bookingsAPIContract.updateBookingStatus(accessToken, rideFlowDetails.getId(), "Awaiting Passenger");
                        } else if (currentBookingStatus.equals("Awaiting Passenger")) {
                            UIStyleUtils.getInstance().showProgressingView(FlagDownBookingRideFlowActivity.this);
                            bookingsAPIContract.updateBookingStatus(accessToken, rideFlowDetails.getId(), "Journey In progress");
                        } else if (currentBookingStatus.equals("Journey In progress")) {
                            UIStyleUtils.getInstance().showProgressingView(FlagDownBookingRideFlowActivity.this);
                            // This local copy hides the field and is re-read from the singleton,
                            // so it reflects status changes saved by onBookingStatusSuccess.
                            RideFlowDetails rideFlowDetails = ApplicationClass.getInstance().getRideFlowDetails();
                            if (rideFlowDetails != null) {
                                // More than two stops means there are intermediate stops. With 4
                                // stops (indices 0 to 3), a currentStop of 1, 2 or 3 sends a
                                // next-stop update, and once it reaches 4 the swipe completes the
                                // booking. With two or fewer stops, the swipe in this state always
                                // completes.
                                if (rideFlowDetails.getBookingStops().size() > 2) {
                                    if (currentStop <= rideFlowDetails.getBookingStops().size() - 1) {
                                        bookingsAPIContract.updateBookingNextStop(accessToken, rideFlowDetails.getId(), currentStop, "Journey In progress");
                                    } else {
                                        completeBooking();
                                    }
                                } else {
                                    completeBooking();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Such as ending the journey before any location fix: no request went out.
                        UIStyleUtils.getInstance().hideProgressingView(FlagDownBookingRideFlowActivity.this);
                        e.printStackTrace();
                    }
                }
            };

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the ride at the car's current position rather than at the planned last stop. It
     * reverse-geocodes that position into an address and sends both to the flag-down complete API;
     * onFlagDownBookingCompleted or onFlagDownBookingFailure handles the reply.
     */
    void completeBooking() {
        double latitude = ApplicationClass.getInstance().getLocation().getLatitude();
        double longitude = ApplicationClass.getInstance().getLocation().getLongitude();
        String dropLocation = FunctionUtils.getInstance().getCompleteAddressString(getApplicationContext(), latitude, longitude);
        FlagDownBookingParams flagDownBookingParams = new FlagDownBookingParams();
        flagDownBookingParams.setAsDirected(rideFlowDetails.getAsDirected());
        flagDownBookingParams.setDropLatitude(String.valueOf(latitude));
        flagDownBookingParams.setDropLongitude(String.valueOf(longitude));
        flagDownBookingParams.setDropStopSummary(dropLocation);
        bookingsAPIContract.completeFlagDownBooking(accessToken, rideFlowDetails.getId(), flagDownBookingParams);
    }

    //Map Related Functions
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the map and sets plain road display, with buildings on and traffic, indoor maps
        // and zoom buttons off.
        this.googleMap = googleMap;
        googleMap.setOnMapLoadedCallback(this);
        this.googleMap.setBuildingsEnabled(true);
        this.googleMap.setTrafficEnabled(false);
        this.googleMap.setIndoorEnabled(false);
        this.googleMap.getUiSettings().setZoomControlsEnabled(false);
        this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // Registers the camera listeners that track whether the driver is dragging the map.
        this.googleMap.setOnCameraIdleListener(this);
        this.googleMap.setOnCameraMoveStartedListener(FlagDownBookingRideFlowActivity.this);
        this.googleMap.setOnCameraMoveListener(FlagDownBookingRideFlowActivity.this);
        this.googleMap.setOnCameraMoveCanceledListener(FlagDownBookingRideFlowActivity.this);

        try {
            // Night styling is applied when the preference is "dark" or when the system is in dark
            // mode, so a "light" preference still gets the night map under system dark mode.
            if (ApplicationClass.getInstance().getSharedPrefsInstance(mContext).getStringValue("app_theme").equals("dark") || FunctionUtils.getInstance().isDarkModeOn(mContext)) {
                googleMap.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(
                                mContext, R.raw.map_style_night));
            }

            // Replaces the move listener set just above, so the activity's own onCameraMove does
            // not run. While a drag is in progress, every camera move re-runs setUpLocationMarker
            // with the gesture flag, which animates the camera back to the car. If the style load
            // throws, this replacement is skipped.
            this.googleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                @Override
                public void onCameraMove() {
                    if (isMapUserGestured) {
                        setUpLocationMarker(mCurrentLocation, true);
                    }
                }
            });

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onMapLoaded() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before setRideFlowData so the polling runnable it may schedule keeps running.
        isActive = true;
        isMapUserGestured = false;
        setRideFlowData();
    }

    /**
     * Runs on every resume and on a matching "refresh" broadcast. It attaches the map view,
     * restores the stop index, and maps the server status to the local swipe status and UI. It
     * also starts a route or the location poll.
     */
    void setRideFlowData() {
        try {

            // Forwards the create lifecycle call to the MapView once and the resume call each
            // time, then asks for the map; onMapReady arrives later and stores googleMap.
            if (!isMapViewCreated) {
                mapView.onCreate(savedInstanceState);
                isMapViewCreated = true;
            }
            mapView.onResume();
            mapView.getMapAsync(this);
            buildGoogleApiClient();


            // A stored value of 0, whether missing or cleared, becomes 1, the first stop after the
            // pickup. The saved value is the index of the stop being driven to, so after routing
            // to stop 2 the restore reads 2; the "InProgress" branch below routes there and moves
            // on to 3.
            int currentStop = mPreferencesRepository.getIntValue("in_progress_next_stop");
            this.currentStop = currentStop;
            if (currentStop == 0) {
                this.currentStop = currentStop + 1;
            }

            Log.i(TAG, "ride status:" + rideFlowDetails.getBookingStatus());

            // Server status "OnRoute" becomes local "Allocated", so the first swipe reports
            // arrival by sending "Awaiting Passenger".
            if (rideFlowDetails.getBookingStatus().equals("OnRoute")) {
                currentBookingStatus = "Allocated";

                txtToolbarRideStatus.setText("EnRoute To Passenger");
                btnRideAction.setText(getString(R.string.label_swipe_on_arrival));
                setSwipeButton("OnRoute");

                // For a fixed-destination ride, routes from the latest fix, or from the pickup
                // itself when there is no fix yet, to the pickup stop.
                if (!rideFlowDetails.getAsDirected()) {

                    double origin_latitude;
                    double origin_longitude;
                    if (ApplicationClass.getInstance().location != null) {
                        origin_latitude = ApplicationClass.getInstance().location.getLatitude();
                        origin_longitude = ApplicationClass.getInstance().location.getLongitude();
                    } else {
                        origin_latitude = rideFlowDetails.getBookingStops().get(0).getLatitude();
                        origin_longitude = rideFlowDetails.getBookingStops().get(0).getLongitude();
                    }
                    LatLng origin = new LatLng(origin_latitude, origin_longitude);
                    LatLng destination = new LatLng(rideFlowDetails.getBookingStops().get(0).getLatitude(), rideFlowDetails.getBookingStops().get(0).getLongitude());

                    navigationLat = rideFlowDetails.getBookingStops().get(0).getLatitude();
                    navigationLng = rideFlowDetails.getBookingStops().get(0).getLongitude();

                    generatePolyline(origin, destination);
                }

            } else if (rideFlowDetails.getBookingStatus().equals("Arrived")) {
                // Set after arrival: the screen shows and routes as onBookingStatusSuccess left it,
                // so the first swipe starts the journey.
                currentBookingStatus = "Awaiting Passenger";

                txtToolbarRideStatus.setText(getString(R.string.title_waiting_passenger));
                btnRideAction.setText(getString(R.string.button_start_journey));
                btnRideAction.setBackground(getResources().getDrawable(R.drawable.custom_button_start_journey));
                setSwipeButton("Arrived");

                if (!rideFlowDetails.getAsDirected()) {
                    Location location = ApplicationClass.getInstance().getLocation();
                    BookingStop pickup = rideFlowDetails.getBookingStops().get(0);
                    BookingStop drop = rideFlowDetails.getBookingStops().get(rideFlowDetails.getBookingStops().size() - 1);
                    LatLng origin = location != null ? new LatLng(location.getLatitude(), location.getLongitude())
                            : new LatLng(pickup.getLatitude(), pickup.getLongitude());

                    navigationLat = drop.getLatitude();
                    navigationLng = drop.getLongitude();

                    generatePolyline(origin, new LatLng(drop.getLatitude(), drop.getLongitude()));
                }

            } else if (rideFlowDetails.getBookingStatus().equals("InProgress")) {
                currentBookingStatus = "Journey In progress";

                txtToolbarRideStatus.setText("Journey In progress");
                btnRideAction.setText(getString(R.string.button_end_journey));
                lblPickup.setText(getString(R.string.label_drop));
                btnRideAction.setBackground(getResources().getDrawable(R.drawable.custom_button_end_journey));
                setSwipeButton("InProgress");
                cashLayout.setVisibility(View.VISIBLE);

                if (!asDirected) {
                    // Shows the last stop as the drop but routes to the stop being driven to, as
                    // restored above; for a two-stop ride these are the same. The route is drawn
                    // only when a location fix exists.
                    txtPickup.setText(rideFlowDetails.getBookingStops().get(rideFlowDetails.getBookingStops().size() - 1).getStopSummary());

                    if (ApplicationClass.getInstance().getLocation() != null) {
                        double origin_latitude = ApplicationClass.getInstance().getLocation().getLatitude();
                        double origin_longitude = ApplicationClass.getInstance().getLocation().getLongitude();
                        LatLng origin = new LatLng(origin_latitude, origin_longitude);
                        LatLng destination = new LatLng(rideFlowDetails.getBookingStops().get(this.currentStop).getLatitude(), rideFlowDetails.getBookingStops().get(this.currentStop).getLongitude());
                        navigationLat = rideFlowDetails.getBookingStops().get(this.currentStop).getLatitude();
                        navigationLng = rideFlowDetails.getBookingStops().get(this.currentStop).getLongitude();
                        generatePolyline(origin, destination);
                    }
                    // Past the stop being driven to, as onBookingStatusSuccess leaves it, so the
                    // next swipe reports the following stop or completes.
                    this.currentStop++;

                } else {
                    // An as-directed ride has no known drop, so the ETA row is hidden.
                    txtPickup.setText("As Directed By Passenger");
                    txtETA.setVisibility(View.GONE);
                    lblETA.setVisibility(View.GONE);
                }
            }

            // As-directed rides draw no route, so startRouteAnimations never schedules the poll
            // for them; it is started here instead.
            if (rideFlowDetails.getAsDirected()) {
                handlerLocationTracking.postDelayed(runnableLocationTracking, TRACKING_DURATION);
            }
        } catch (Resources.NotFoundException rex) {
            rex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restyles the swipe control for a status: "OnRoute" and "Next Stop" share one look, "Arrived"
     * and "InProgress" each have their own. An unknown status leaves the button as it is. Each
     * branch re-attaches the shared settings object so the confirm action is kept.
     */
    public void setSwipeButton(String status) {
        try {
            if (status.equals("OnRoute")) {
                swipeButtonSettings.setBackground(getResources().getDrawable(R.drawable.custom_button_ride_action))
                        .setGradientColor1(getResources().getColor(R.color.color_swipe_gradient))
                        .setGradientColor2(getResources().getColor(R.color.colorPrimary))
                        .setGradientColor2Width(60)
                        .setGradientColor3(getResources().getColor(R.color.colorPrimary))
                        .setPostConfirmationDrawable(getResources().getDrawable(R.drawable.custom_button_ride_action));

                if (btnRideAction != null) {
                    btnRideAction.setSwipeButtonCustomItems(swipeButtonSettings, this);
                }


            } else if (status.equals("Arrived")) {
                swipeButtonSettings.setBackground(getResources().getDrawable(R.drawable.custom_button_start_journey))
                        .setGradientColor1(getResources().getColor(R.color.online_status_color))
                        .setGradientColor2(getResources().getColor(R.color.online_status_color))
                        .setGradientColor2Width(60)
                        .setGradientColor3(getResources().getColor(R.color.online_status_color))
                        .setPostConfirmationDrawable(getResources().getDrawable(R.drawable.custom_button_start_journey));
                if (btnRideAction != null) {
                    btnRideAction.setSwipeButtonCustomItems(swipeButtonSettings, this);
                }

            } else if (status.equals("InProgress")) {
                swipeButtonSettings.setBackground(getResources().getDrawable(R.drawable.custom_button_end_journey))
                        .setGradientColor1(getResources().getColor(R.color.color_swipe_red_gradient))
                        .setGradientColor2(getResources().getColor(R.color.offline_status_color))
                        .setGradientColor2Width(60)
                        .setGradientColor3(getResources().getColor(R.color.offline_status_color))
                        .setPostConfirmationDrawable(getResources().getDrawable(R.drawable.custom_button_end_journey));
                if (btnRideAction != null) {
                    btnRideAction.setSwipeButtonCustomItems(swipeButtonSettings, this);
                }

            } else if (status.equals("Next Stop")) {
                swipeButtonSettings.setBackground(getResources().getDrawable(R.drawable.custom_button_ride_action))
                        .setGradientColor1(getResources().getColor(R.color.color_swipe_gradient))
                        .setGradientColor2(getResources().getColor(R.color.colorPrimary)).setGradientColor2Width(60)
                        .setGradientColor3(getResources().getColor(R.color.colorPrimary))
                        .setPostConfirmationDrawable(getResources().getDrawable(R.drawable.custom_button_ride_action));
                if (btnRideAction != null) {
                    btnRideAction.setSwipeButtonCustomItems(swipeButtonSettings, this);
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and connects a location-services client when there is none or the existing one is not
     * connected; since this runs on every resume, a client that is still connecting is also
     * replaced. Its connection callbacks are empty, and positions come from ApplicationClass
     * instead.
     */
    protected synchronized void buildGoogleApiClient() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
            mGoogleApiClient.connect();
        } else if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
            mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
            mGoogleApiClient.connect();
        }
    }

    /**
     * Fits the camera to every route point plus BOUND_PADDING. If polylineList is empty,
     * LatLngBounds.Builder.build throws IllegalStateException, which the catch absorbs, and the
     * camera stays where it is.
     */
    void animateCameraToPolylinePosition() {
        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng latLng : polylineList) {
                builder.include(latLng);
            }
            LatLngBounds bounds = builder.build();
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, BOUND_PADDING);
            googleMap.animateCamera(cu);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Connection events are ignored here; the polling runnable reads positions from
     * ApplicationClass.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * First fix after start or pause: stores it, places a fresh car marker rotated to the fix
     * bearing and centres the camera. Later fixes shift the current fix into mPreviousLocation.
     * Every fix then goes to setUpLocationMarker, which does nothing until a previous fix exists.
     */
    public void onNewLocation(Location location) {
        try {

            if (mCurrentLocation == null) {
                mCurrentLocation = location;
                LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());

                if (googleMap != null) {
                    if (mCurrLocationMarker != null) {
                        mCurrLocationMarker.remove();
                        mCurrLocationMarker = null;
                    }

                    // The block above always leaves the marker null, so this is true whenever the
                    // map exists.
                    if (mCurrLocationMarker == null || !mCurrLocationMarker.isVisible()) {
                        mCurrLocationMarker = googleMap.addMarker(new MarkerOptions()
                                .icon(bitmapDescriptorFromVector(carMarker))
                                .position(latlng)
                                .rotation(location.getBearing())
                                .anchor(0.5f, 0.5f)
                                .flat(true));
                        animateCamera(location.getBearing(), latlng);

                    }
                }
            } else {
                mPreviousLocation = mCurrentLocation;
                mCurrentLocation = location;
            }
            setUpLocationMarker(location, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Turns the move from the previous fix to the new one into a heading and rotates the marker
     * and camera to it. SphericalUtil.computeHeading returns degrees clockwise from north, for
     * example about 0 when moving north and about 90 when moving east. Nothing happens without a
     * previous fix or a map.
     */
    void setUpLocationMarker(Location location, boolean hasGesturedOnMap) {
        try {
            if (location != null) {
                if (mPreviousLocation != null) {
                    LatLng oldL = new LatLng(mPreviousLocation.getLatitude(), mPreviousLocation.getLongitude());
                    LatLng newL = new LatLng(location.getLatitude(), location.getLongitude());
                    double heading = SphericalUtil.computeHeading(oldL, newL);

                    if (googleMap != null) {

                        // After a status change, the map was cleared for a new route, so the
                        // marker is rebuilt after 2000 ms instead of animated. The flag is reset
                        // only inside the delayed task, so every update arriving in those 2
                        // seconds schedules another rebuild.
                        if (isRideStatusChanged) {

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mCurrLocationMarker != null) {
                                        mCurrLocationMarker.remove();
                                        mCurrLocationMarker = null;
                                    }
                                    mCurrLocationMarker = googleMap.addMarker(new MarkerOptions()
                                            .icon(bitmapDescriptorFromVector(carMarker))
                                            .position(newL)
                                            .rotation((float) heading)
                                            .anchor(0.5f, 0.5f)
                                            .flat(true));
                                    animateCamera(heading, newL);
                                    isRideStatusChanged = false;
                                }
                            }, 2000);

                        } else {

                            // Recreates the marker when it is missing or hidden, for example after
                            // it was removed.
                            if (mCurrLocationMarker == null || !mCurrLocationMarker.isVisible()) {
                                mCurrLocationMarker = googleMap.addMarker(new MarkerOptions()
                                        .icon(bitmapDescriptorFromVector(carMarker))
                                        .position(newL)
                                        .rotation((float) heading)
                                        .anchor(0.5f, 0.5f)
                                        .flat(true));
                                animateCamera(heading, newL);
                            } else if (location.getAccuracy() <= 10 || location.getSpeed() > 5) {
                                mCurrLocationMarker.setRotation((float) heading);
                                MarkerAnimation.animateMarkerToCurrentLocation(mCurrLocationMarker, newL, new LatLngInterpolator.Spherical());
                                animateCamera(heading, newL);
                            } else if (hasGesturedOnMap) {
                                mCurrLocationMarker.setRotation((float) heading);
                                MarkerAnimation.animateMarkerToCurrentLocation(mCurrLocationMarker, newL, new LatLngInterpolator.Spherical());
                                animateCamera(heading, newL);
                            }

                        }

                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Centres the camera on the car at zoom 17, rotated so the direction of travel points up; if
     * googleMap is still null, the catch absorbs the error.
     */
    void animateCamera(double bearing, LatLng location) {
        try {
            CameraPosition cameraPosition = CameraPosition.builder()
                    .zoom(ZOOM_LEVEL)
                    .bearing((float) bearing)
                    .target(location)
                    .build();
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
            googleMap.animateCamera(cameraUpdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rasterises the drawable at its natural size into an ARGB_8888 bitmap, since a marker icon
     * must be a bitmap and this lets vector resources be used. It needs a valid resource id; when
     * carMarker is 0, ContextCompat.getDrawable throws and the calling method's catch absorbs it.
     */
    private BitmapDescriptor bitmapDescriptorFromVector(int vectorResId) {
        Drawable vectorDrawable = ContextCompat.getDrawable(mContext, vectorResId);
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    void generatePolyline(LatLng origin, LatLng destination) {
        drawPolyLineOnMap(origin, destination);
    }

    //Polyline related methods
    public void drawPolyLineOnMap(LatLng origin, LatLng destination) {
        try {
            String url = getDirectionsUrl(origin, destination);
            FlagDownBookingRideFlowActivity.DownloadTask downloadTask = new FlagDownBookingRideFlowActivity.DownloadTask();
            downloadTask.execute(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the routing request with two point parameters, each written as latitude,longitude,
     * origin first; the full request is logged.
     */
    private String getDirectionsUrl(LatLng origin, LatLng dest) {
        String str_origin = "point=" + origin.latitude + "," + origin.longitude;
        String str_dest = "point=" + dest.latitude + "," + dest.longitude;
        String url = "http://routing.example/route?" + str_origin + "&" + str_dest + DIRECTIONS_END_URL;
        Log.i("DIRECTIONS_URL", url);
        return url;
    }

    @Override
    public void onDirectionsData(DirectionUtils directionUtils) {
        this.directionUtils = directionUtils;
    }

    /**
     * Reads the whole response body line by line and joins the lines without separators, which
     * keeps the JSON intact. Errors while connecting or reading are logged and give an empty
     * string; only an IOException from closing the stream reaches the caller. It runs on the
     * AsyncTask background thread.
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            iStream = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuilder sb = new StringBuilder();
            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            data = sb.toString();
            br.close();

        } catch (Exception e) {
            Log.d("Exceptiondownloading", e.toString());
        } finally {
            if (iStream != null)
                iStream.close();
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return data;
    }

    /**
     * Downloads on a background thread, then hands the body to a new ParserTask on the main
     * thread; an empty body makes the parser fail and nothing is drawn.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... url) {
            String data = "";

            try {
                data = downloadUrl(url[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            FlagDownBookingRideFlowActivity.ParserTask parserTask = new FlagDownBookingRideFlowActivity.ParserTask();
            parserTask.execute(result);
        }
    }

    /**
     * Parses the routing JSON off the main thread with DirectionsJSONParser. A parse failure
     * returns null, and the drawing step then does nothing.
     */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(
                String... jsonData) {
            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;

            try {

                jObject = new JSONObject(jsonData[0]);
                DirectionsJSONParser parser = new DirectionsJSONParser();

                Log.e("JsonObject", jObject.toString());

                routes = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A non-null but empty result gives the route-not-found banner, shown on the main
            // thread; a null result gives no message.
            if (routes != null && routes.size() == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UIStyleUtils.showBannerToast(getApplicationContext(), "Problem in finding route, Please try again.");
                    }
                });
            }
            return routes;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onPostExecute(
                List<List<HashMap<String, String>>> result) {
            try {
                if (result != null && result.size() > 0) {
                    if (mPolyline != null) {
                        mPolyline.remove();
                    }
                    // Clearing the map also removes the car and destination markers;
                    // startRouteAnimations or setUpLocationMarker adds the car again.
                    googleMap.clear();
                    polylineList.clear();
                    instructsList = new ArrayList<>();
                    routeDataList = new ArrayList<>();

                    ArrayList<LatLng> points = new ArrayList<>();

                    PolylineOptions lineOptions = new PolylineOptions();

                    // Each element of the parsed result is read as a single route point map
                    HashMap<String, String> startPoint = (HashMap<String, String>) (Object) result.get(0);
                    // The first point becomes the start position of the car marker.
                    polylineStartLatitude = Double.parseDouble(startPoint.get("lat"));
                    polylineStartLongitude = Double.parseDouble(startPoint.get("lng"));

                    // Each entry must hold parseable "lat" and "lng" values. A bad entry throws
                    // into the catch after the map was already cleared, leaving the map without a
                    // route.
                    for (int i = 0; i < result.size(); i++) {
                        HashMap<String, String> map = (HashMap<String, String>) (Object) result.get(i);

                        double lat = Double.parseDouble(map.get("lat"));
                        double lon = Double.parseDouble(map.get("lng"));
                        LatLng position = new LatLng(lat, lon);

                        polylineList.add(position);
                        instructsList.add(map.get("instructions"));

                        RouteData routeData = new RouteData();
                        routeData.setLatitude(lat);
                        routeData.setLongitude(lon);
                        routeData.setInstruction(map.get("instructions"));
                        routeData.setDistance(map.get("distance"));
                        routeData.setDuration(map.get("duration"));

                        routeDataList.add(routeData);
                        points.add(position);
                    }

                    lineOptions.addAll(points);
                    // Width is in pixels; the colour comes from the app's route colour resource.
                    lineOptions.width(20);
                    lineOptions.color(getResources().getColor(R.color.maps_polyline_color));

                    mPolyline = googleMap.addPolyline(lineOptions);
                    startRouteAnimations(polylineStartLatitude, polylineStartLongitude);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the ETA and adds the car and destination markers, then fits the camera. The duration
     * is read as milliseconds and formatted, and the format is expected to be
     * hours:minutes:seconds. For example, 01:25:10 shows "01h 25m", 00:07:30 shows "07m" and
     * 00:00:45 shows "45sec". A missing or empty duration shows "NA".
     */
    private void startRouteAnimations(Double latitude, Double longitude) {
        try {
            LatLng latLng = new LatLng(latitude, longitude);
            if (directionUtils.getDuration() != null && !directionUtils.getDuration().equalsIgnoreCase("")) {
                String timeDuration = FunctionUtils.getInstance().convertMilliSecToHMS(Long.valueOf(directionUtils.getDuration()));
                txtETA.setText(timeDuration + "m");
                String[] timeValues = timeDuration.split(":");
                if (!timeValues[0].contains("00")) {
                    txtETA.setText(timeValues[0] + "h " + timeValues[1] + "m");
                } else if (!timeValues[1].contains("00")) {
                    txtETA.setText(timeValues[1] + "m");
                } else {
                    txtETA.setText(timeValues[2] + "sec");
                }
            } else {
                txtETA.setText("NA");
            }

            // Only when no status change is pending does it add a car marker at the route start
            // and start polling. The poll is posted after 2000 ms and first runs 3000 ms after
            // that, so about 5 seconds after the route is drawn. This is where polling starts for
            // fixed-destination rides.
            if (!isRideStatusChanged) {
                mCurrLocationMarker = googleMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.mipmap.ic_car_marker)));

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handlerLocationTracking.postDelayed(runnableLocationTracking, TRACKING_DURATION);
                    }
                }, 2000);
            }

            // Red default pin on the last route point, which is the destination.
            destinationMarker = googleMap.addMarker(new MarkerOptions()
                    .position(polylineList.get(polylineList.size() - 1))
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));

            animateCameraToPolylinePosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Place lookups and signature uploads are not used on this screen, so these callbacks do
     * nothing.
     */
    @Override
    public void onPlace(Place place) {

    }

    @Override
    public void onSignatureUpload(String fileId) {

    }

    /**
     * Applies a confirmed status change. It hides the progress view, clears the map and, based on
     * the status, updates the local status, the shared ride details, the swipe styling and the
     * route. For a completed booking, it leaves the screen.
     */
    @Override
    public void onBookingStatusSuccess(String status) {
        try {
            UIStyleUtils.getInstance().hideProgressingView(this);
            googleMap.clear();
            // Arrival confirmed: the shared ride is marked "Arrived" and a route is drawn to the
            // last stop. The origin is the current fix, or the pickup when there is none.
            if (status.equals("Awaiting Passenger")) {
                currentBookingStatus = "Awaiting Passenger";

                txtToolbarRideStatus.setText(getString(R.string.title_waiting_passenger));
                btnRideAction.setText(getString(R.string.button_start_journey));
                btnRideAction.setBackground(getResources().getDrawable(R.drawable.custom_button_start_journey));
                RideFlowDetails rideFlowDetails = ApplicationClass.getInstance().getRideFlowDetails();
                rideFlowDetails.setBookingStatus("Arrived");
                ApplicationClass.getInstance().setRideFlowDetails(rideFlowDetails);
                setSwipeButton("Arrived");
                isRideStatusChanged = true;

                double destination_lat = (rideFlowDetails.getBookingStops().get(rideFlowDetails.getBookingStops().size() - 1).getLatitude());
                double destination_long = (rideFlowDetails.getBookingStops().get(rideFlowDetails.getBookingStops().size() - 1).getLongitude());
                LatLng destination = new LatLng(destination_lat, destination_long);

                navigationLat = destination_lat;
                navigationLng = destination_long;

                double origin_latitude;
                double origin_longitude;
                if (ApplicationClass.getInstance().getLocation() != null) {
                    origin_latitude = ApplicationClass.getInstance().getLocation().getLatitude();
                    origin_longitude = ApplicationClass.getInstance().getLocation().getLongitude();
                } else {
                    origin_latitude = rideFlowDetails.getBookingStops().get(0).getLatitude();
                    origin_longitude = rideFlowDetails.getBookingStops().get(0).getLongitude();
                }

                LatLng origin = new LatLng(origin_latitude, origin_longitude);

                generatePolyline(origin, destination);
            } else if (status.equals("Journey In progress")) {
                currentBookingStatus = "Journey In progress";

                txtToolbarRideStatus.setText(getString(R.string.title_in_progress));
                RideFlowDetails rideFlowDetails = ApplicationClass.getInstance().getRideFlowDetails();
                // Trace with 4 stops: a currentStop of 1 or 2 takes the first branch, routes to
                // that stop and adds 1. At 3, which equals size - 1, it routes to the drop with
                // End Journey styling and becomes 4. The next swipe then completes the booking.
                if (rideFlowDetails.getBookingStops().size() > 2) {

                    if (currentStop < rideFlowDetails.getBookingStops().size() - 1) {

                        rideFlowDetails.setBookingStatus("InProgress");

                        // Leaves bookingStop set to the stop at index currentStop.
                        for (int i = 0; i < rideFlowDetails.getBookingStops().size(); i++) {

                            if (currentStop == i) {
                                bookingStop = rideFlowDetails.getBookingStops().get(i);
                            }

                        }

                        double origin_latitude;
                        double origin_longitude;
                        // Without a fix, the route starts at the previous stop, index currentStop
                        // - 1.
                        if (ApplicationClass.getInstance().getLocation() != null) {
                            origin_latitude = ApplicationClass.getInstance().getLocation().getLatitude();
                            origin_longitude = ApplicationClass.getInstance().getLocation().getLongitude();
                        } else {
                            origin_latitude = rideFlowDetails.getBookingStops().get(currentStop - 1).getLatitude();
                            origin_longitude = rideFlowDetails.getBookingStops().get(currentStop - 1).getLongitude();
                        }

                        ApplicationClass.getInstance().setRideFlowDetails(rideFlowDetails);
                        isRideStatusChanged = true;

                        double destination_lat = (bookingStop.getLatitude());
                        double destination_long = bookingStop.getLongitude();
                        LatLng origin = new LatLng(origin_latitude, origin_longitude);
                        LatLng destination = new LatLng(destination_lat, destination_long);


                        navigationLat = destination_lat;
                        navigationLng = destination_long;

                        generatePolyline(origin, destination);
                        btnRideAction.setText(getString(R.string.button_next_stop));
                        txtToolbarRideStatus.setText(getString(R.string.title_in_progress));
                        btnRideAction.setBackground(getResources().getDrawable(R.drawable.custom_button_ride_action));
                        txtPickup.setText(bookingStop.getStopSummary());
                        lblPickup.setText(getString(R.string.button_next_stop));
                        // Moves on to the following stop and saves the index of the stop now being
                        // driven to; setRideFlowData reads it back on resume.
                        currentStop++;
                        mPreferencesRepository.setIntValue("in_progress_next_stop", currentStop - 1);
                        setSwipeButton("Next Stop");

                    } else if (currentStop == rideFlowDetails.getBookingStops().size() - 1) {

                        double origin_latitude;
                        double origin_longitude;
                        if (ApplicationClass.getInstance().getLocation() != null) {
                            origin_latitude = ApplicationClass.getInstance().getLocation().getLatitude();
                            origin_longitude = ApplicationClass.getInstance().getLocation().getLongitude();
                        } else {
                            origin_latitude = rideFlowDetails.getBookingStops().get(currentStop - 1).getLatitude();
                            origin_longitude = rideFlowDetails.getBookingStops().get(currentStop - 1).getLongitude();
                        }

                        isRideStatusChanged = true;

                        double destination_lat = (rideFlowDetails.getBookingStops().get(currentStop).getLatitude());
                        double destination_long = rideFlowDetails.getBookingStops().get(currentStop).getLongitude();
                        LatLng origin = new LatLng(origin_latitude, origin_longitude);
                        LatLng destination = new LatLng(destination_lat, destination_long);

                        navigationLat = destination_lat;
                        navigationLng = destination_long;

                        generatePolyline(origin, destination);
                        rideFlowDetails.setBookingStatus("InProgress");

                        ApplicationClass.getInstance().setRideFlowDetails(rideFlowDetails);
                        btnRideAction.setText(getString(R.string.button_end_journey));
                        btnRideAction.setBackground(getResources().getDrawable(R.drawable.custom_button_end_journey));
                        setSwipeButton("InProgress");

                        txtPickup.setText(rideFlowDetails.getBookingStops().get(currentStop).getStopSummary());
                        lblPickup.setText(getString(R.string.label_drop));
                        // For cash rides (matched case-insensitively), shows the actual cost
                        // rounded to two decimals; that cost must be set for such rides.
                        if (rideFlowDetails.getPaymentMethod().equalsIgnoreCase("Cash")) {
                            cashLayout.setVisibility(View.VISIBLE);
                            txtCash.setText(getString(R.string.pound_symbol) + FunctionUtils.getInstance().convertToTwoDecimalDigits(rideFlowDetails.getActualCost().doubleValue()));
                        }
                        currentStop++;
                        mPreferencesRepository.setIntValue("in_progress_next_stop", currentStop - 1);
                    }
                } else if (asDirected) {
                    // No drop and so no stop 1: drawn as setRideFlowData draws an as-directed ride
                    // in progress, with no route and no ETA.
                    rideFlowDetails.setBookingStatus("InProgress");
                    ApplicationClass.getInstance().setRideFlowDetails(rideFlowDetails);
                    btnRideAction.setText(getString(R.string.button_end_journey));
                    lblPickup.setText(getString(R.string.label_drop));
                    btnRideAction.setBackground(getResources().getDrawable(R.drawable.custom_button_end_journey));
                    setSwipeButton("InProgress");
                    cashLayout.setVisibility(View.VISIBLE);
                    txtPickup.setText("As Directed By Passenger");
                    txtETA.setVisibility(View.GONE);
                    lblETA.setVisibility(View.GONE);
                } else {
                    btnRideAction.setText(getString(R.string.button_end_journey));
                    rideFlowDetails.setBookingStatus("InProgress");
                    ApplicationClass.getInstance().setRideFlowDetails(rideFlowDetails);
                    btnRideAction.setBackground(getResources().getDrawable(R.drawable.custom_button_end_journey));

                    double origin_latitude;
                    double origin_longitude;
                    if (ApplicationClass.getInstance().getLocation() != null) {
                        origin_latitude = ApplicationClass.getInstance().getLocation().getLatitude();
                        origin_longitude = ApplicationClass.getInstance().getLocation().getLongitude();
                    } else {
                        origin_latitude = rideFlowDetails.getBookingStops().get(0).getLatitude();
                        origin_longitude = rideFlowDetails.getBookingStops().get(0).getLongitude();
                    }

                    isRideStatusChanged = true;

                    double destination_lat = (rideFlowDetails.getBookingStops().get(1).getLatitude());
                    double destination_long = rideFlowDetails.getBookingStops().get(1).getLongitude();
                    LatLng origin = new LatLng(origin_latitude, origin_longitude);
                    LatLng destination = new LatLng(destination_lat, destination_long);

                    navigationLat = destination_lat;
                    navigationLng = destination_long;

                    generatePolyline(origin, destination);

                    setSwipeButton("InProgress");

                    txtPickup.setText(rideFlowDetails.getBookingStops().get(currentStop).getStopSummary());
                    lblPickup.setText(getString(R.string.label_drop));
                    if (rideFlowDetails.getPaymentMethod().equalsIgnoreCase("Cash")) {
                        cashLayout.setVisibility(View.VISIBLE);
                        txtCash.setText(getString(R.string.pound_symbol) + FunctionUtils.getInstance().convertToTwoDecimalDigits(rideFlowDetails.getActualCost().doubleValue()));
                    }
                }
            } else if (status.equals("Completed")) {
                currentBookingStatus = "Completed";

                OnGoingBookingUIInterfaceModel.getInstance().changeState(false);
                ApplicationClass.getInstance().setIsOnRide(false);
                ApplicationClass.getInstance().setRideFlowDetails(null);

                Intent intent = new Intent(FlagDownBookingRideFlowActivity.this, ProcessRideFlowActivity.class);
                intent.putExtra("bookings", rideFlowDetails);
                intent.putExtra("intent", "signature");
                mPreferencesRepository.removeIntValue("in_progress_next_stop");
                startActivity(intent);
                finish();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only hides the progress view; currentBookingStatus is unchanged, so the next swipe repeats
     * the same request.
     */
    @Override
    public void onBookingStatusFailure(String message) {
        UIStyleUtils.getInstance().hideProgressingView(this);
    }

    /**
     * Stops polling and removes the car marker. Clearing mCurrentLocation makes the first fix
     * after a resume recreate the marker and centre the camera.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            isActive = false;
            removeRunnableCallBack();

            if (mCurrLocationMarker != null) {
                mCurrLocationMarker.remove();
                mCurrLocationMarker = null;
            }
            mCurrentLocation = null;
            mapView.onPause();

            Log.i(TAG, "onPause");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends polling, stops receiving local broadcasts and disconnects the location client.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // A finishing screen may already have been replaced by its relaunch (the refresh
            // broadcast), whose flag must stay set; onPause has already cleared this one's.
            if (!isFinishing()) {
                isActive = false;
            }
            removeRunnableCallBack();
            LocalBroadcastManager.getInstance(FlagDownBookingRideFlowActivity.this).unregisterReceiver(notificationBroadCastReceiver);
            if (mGoogleApiClient != null) {
                mGoogleApiClient.disconnect();
            }
            mapView.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The second call drops every pending post on this handler. A delayed start posted on the
     * separate Handler in startRouteAnimations can still fire later; the runnable then stops
     * itself if isActive is false.
     */
    void removeRunnableCallBack() {
        handlerLocationTracking.removeCallbacks(runnableLocationTracking);
        handlerLocationTracking.removeCallbacksAndMessages(null);
    }

    @Override
    public void onFlagDownBookingCreated(String status) {

    }

    /**
     * Ride finished: clears the app-wide ride state and requests a fresh initial state, whose
     * result callbacks are empty here. It then opens the flag-down completion screen with the
     * ride, the completion data and the token, and removes the saved stop index.
     */
    @Override
    public void onFlagDownBookingCompleted(FlagDownBookingComplete complete) {
        UIStyleUtils.getInstance().hideProgressingView(this);
        OnGoingBookingUIInterfaceModel.getInstance().changeState(false);
        ApplicationClass.getInstance().setIsOnRide(false);
        ApplicationClass.getInstance().setRideFlowDetails(null);
        commonAPIContract = new CommonPresenter(this, this);
        commonAPIContract.getInitialState(ApplicationClass.getInstance().getAccessToken());
        Intent intent = new Intent(FlagDownBookingRideFlowActivity.this, FlagDownBookingCompleteActivity.class);
        intent.putExtra("bookings", rideFlowDetails);
        intent.putExtra("flag_down_complete", complete);
        intent.putExtra("token", accessToken);
        mPreferencesRepository.removeIntValue("in_progress_next_stop");
        startActivity(intent);
        finish();
    }

    /**
     * Shows the server message; the ride stays on its current status so the driver can swipe
     * again.
     */
    @Override
    public void onFlagDownBookingFailure(String message) {
        UIStyleUtils.getInstance().hideProgressingView(this);
        UIStyleUtils.showBannerToast(FlagDownBookingRideFlowActivity.this, message);
    }

    /**
     * The bookings-list, details, acknowledgement, rating, update and expense callbacks are not
     * used on this screen and do nothing.
     */
    @Override
    public void onSuccessBookingsList(List<BookingsResponse> bookingsResponseList) {

    }

    @Override
    public void onFailureAPICall(String error) {

    }

    @Override
    public void onSuccessBookingDetails(BookingDetails bookingDetails) {

    }

    @Override
    public void onDriverAcknowledge(String status) {

    }

    @Override
    public void onRatingPassenger(boolean isRatingSubmitted) {

    }

    @Override
    public void onFlagDownBookingUpdate(String key) {

    }

    @Override
    public void onSuccessExpenseTypes(ArrayList<ExpenseTypes> expenseTypes) {

    }

    @Override
    public void onSuccessBookingExpenses(ArrayList<BookingExpenses> bookingExpenses) {

    }

    @Override
    public void onAddExpense(String expenseRecordId) {

    }

    /**
     * Camera movement has stopped, so the move listener stops snapping back to the car.
     */
    @Override
    public void onCameraIdle() {
        isMapUserGestured = false;
    }

    /**
     * Geocoding and initial-state callbacks are unused here; the initial-state request made on
     * completion ignores its result.
     */
    @Override
    public void onSuccessGoogleGeoCoding(GooglePlacesGeocoding googlePlacesGeocoding) {

    }

    @Override
    public void onFailureInitialState() {

    }

    /**
     * A cancelled move also ends the drag state.
     */
    @Override
    public void onCameraMoveCanceled() {
        isMapUserGestured = false;
    }

    /**
     * Runs only if onMapReady failed before replacing the move listener; otherwise the anonymous
     * listener set there handles camera moves.
     */
    @Override
    public void onCameraMove() {

    }

    /**
     * Only a drag or other user gesture sets the flag; camera moves started by animateCamera
     * report a different reason and leave it false.
     */
    @Override
    public void onCameraMoveStarted(int i) {
        if (i == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            isMapUserGestured = true;
        }
    }

    /**
     * Address prediction and initial-state results are not used on this screen.
     */
    @Override
    public void onGooglePredictionsFailure(String status) {

    }

    @Override
    public void onSuccessGooglePredictions(GoogleAddressPredictions googleAddressPredictions) {

    }

    @Override
    public void onSuccessInitialState(Response<MobileState> response) {

    }

    @Override
    public void onBackPressed() {
        // Return to the home screen instead of the default back behaviour
        finish();
        // Starts the home screen as a new launch after finishing, with the same transition as the
        // toolbar arrow.
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        overridePendingTransition(R.anim.exit, R.anim.enter);
    }

    /**
     * Booking-offer, start-check and as-directed completion results are not used on this screen.
     */
    @Override
    public void onBookingOfferActionFailure(String bookingId, String status) {

    }

    @Override
    public void onBookingOfferActionSuccess(String bookingId) {

    }

    @Override
    public void onCanDriverStart(boolean canStartRideFlow) {

    }

    @Override
    public void onCanDriverStartError() {

    }

    @Override
    public void onCompleteAsDirectedBooking(String status) {

    }

    /**
     * Handles two local messages. "refresh_activity" restarts this screen and, depending on
     * "booking_status", clears the saved stop index. "driver_status_change" shows the cancellation
     * dialog when the driver is no longer on a job.
     */
    private class NotificationBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String bookingStatus;
                try {
                    String message = intent.getStringExtra("intent");
                    bookingStatus = intent.getStringExtra("booking_status");

                    if (message != null) {
                        if (message.equals("refresh_activity")) {
                            // Relaunches the screen with the same intent and extras; startActivity
                            // only queues the launch, so the lines below still run on this
                            // finishing instance.
                            FlagDownBookingRideFlowActivity.this.finish();
                            FlagDownBookingRideFlowActivity.this.startActivity(FlagDownBookingRideFlowActivity.this.getIntent());
                            rideFlowDetails = ApplicationClass.getInstance().getRideFlowDetails();
                            // The "booking_status" extra must be present. "unallocated" always
                            // clears the saved stop. "updated" and "refresh" clear it only when
                            // the "bookingId" extra matches the current ride, and "refresh" also
                            // re-runs setRideFlowData here.
                            if (bookingStatus.equals("unallocated")) {
                                mPreferencesRepository.removeIntValue("in_progress_next_stop");
                            } else if (bookingStatus.equals("updated")) {
                                String bookingId = intent.getStringExtra("bookingId");
                                if (bookingId.equalsIgnoreCase(rideFlowDetails.getId())) {
                                    mPreferencesRepository.removeIntValue("in_progress_next_stop");
                                    rideFlowDetails = ApplicationClass.getInstance().getRideFlowDetails();
                                }
                            } else if (bookingStatus.equals("refresh")) {
                                String bookingId = intent.getStringExtra("bookingId");
                                if (bookingId.equalsIgnoreCase(rideFlowDetails.getId())) {
                                    mPreferencesRepository.removeIntValue("in_progress_next_stop");
                                    rideFlowDetails = ApplicationClass.getInstance().getRideFlowDetails();
                                    setRideFlowData();
                                }
                            }
                        } else if (message.equals("driver_status_change")) {
                            // Any driver status other than "OnJob" is treated as the booking
                            // having been cancelled.
                            String driverStatus = ApplicationClass.getInstance().getMobileState().getDriverStatus();
                            if (!driverStatus.equals("OnJob") || ApplicationClass.getInstance().getMobileState().getDriverStatus().equals("Clearing")) {
                                mPreferencesRepository.removeIntValue("in_progress_next_stop");
                                showCancelledAlertDialog();
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the cancellation notice with only an OK button, since the second button's text is
     * empty. Agreeing finishes this screen and opens MainActivity; denying or cancelling leaves
     * the screen open.
     */
    void showCancelledAlertDialog() {
        UIStyleUtils.DialogActionCallBacks dialogActionCallBacks = new UIStyleUtils.DialogActionCallBacks() {
            @Override
            public void onAgreed() {
                super.onAgreed();
                FlagDownBookingRideFlowActivity.this.finish();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                FlagDownBookingRideFlowActivity.this.startActivity(intent);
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
        UIStyleUtils.showNotificationsAlertDialog(this, "Booking Cancelled", "This booking has been cancelled", getString(R.string.title_ok), "", dialogActionCallBacks);
    }
}
