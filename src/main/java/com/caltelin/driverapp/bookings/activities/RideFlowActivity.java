/*
 * Runs the driver's screen for one booking on a map, from heading to the pickup, through arrival
 * and the journey, to completion. The booking arrives as an intent extra and is mirrored into the
 * application-wide ride details. setRideFlowData turns its status into a toolbar title, a swipe
 * button style and a route request. Each swipe sends the next status through the bookings
 * presenter, and onBookingStatusSuccess advances the same fields and draws the next leg. Each
 * route is fetched by DownloadTask and parsed by ParserTask, which fill polylineList before the
 * markers and camera are placed. A handler loop and a local broadcast receiver keep the car marker
 * and the booking state current until onPause or onDestroy stops them.
 */
package com.caltelin.driverapp.bookings.activities;

import android.content.ActivityNotFoundException;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.bookings.adapters.CashBreakupItemsRecyclerAdapter;
import com.caltelin.driverapp.bookings.contract.BookingsAPIContract;
import com.caltelin.driverapp.bookings.models.AddExpenseReqParams;
import com.caltelin.driverapp.bookings.models.Adjustment;
import com.caltelin.driverapp.bookings.models.BookingDetails;
import com.caltelin.driverapp.bookings.models.BookingExpenses;
import com.caltelin.driverapp.bookings.models.BookingStop;
import com.caltelin.driverapp.bookings.models.BookingsResponse;
import com.caltelin.driverapp.bookings.models.ExpenseTypes;
import com.caltelin.driverapp.bookings.models.FlagDownBookingComplete;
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
import com.caltelin.driverapp.common.adapters.VerticalSpaceItemDecoration;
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
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.maps.android.SphericalUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * Besides the map and presenter callbacks it uses, the class implements several listener
 * interfaces whose methods are left empty here. This includes the location-client connection
 * callbacks, the place and prediction callbacks, and most of the booking presenter's offer and
 * expense callbacks.
 */
public class RideFlowActivity extends AppCompatActivity implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleMap.OnMapLoadedCallback, GoogleApiClient.OnConnectionFailedListener
        , GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraMoveListener,
        GoogleMap.OnCameraMoveCanceledListener, GoogleMap.OnCameraIdleListener, DirectionListener, PlaceListener, BookingsAPIPresenter.ViewInteract, CommonPresenter.viewInteract {
    private static final String TAG = "RideFlowActivity";
    /**
     * Appended after the two point parameters in getDirectionsUrl. It asks for a JSON route for a
     * car, weighted for the fastest path, without elevation data.
     */
    private static final String DIRECTIONS_END_URL = "&type=json&locale=en-US&vehicle=car&weighting=fastest&elevation=false";
    /**
     * Milliseconds between ticks of runnableLocationTracking. It is also the delay before the
     * first tick wherever the loop is started.
     */
    private static final int TRACKING_DURATION = 3000;
    /**
     * Static, so it is shared by every instance of this activity. It is set true in onStart and
     * onResume and false in onPause and onDestroy. The tracking runnable reads it to decide
     * whether to keep rescheduling itself.
     */
    public static boolean isActive;
    /**
     * Null until onMapReady runs. onNewLocation and setUpLocationMarker check it, while
     * animateCamera, startRouteAnimations and onBookingStatusSuccess rely on their catch blocks if
     * it is still null.
     */
    GoogleMap googleMap;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread, so every tick runs on the UI thread and may touch map objects.
     */
    Handler handlerLocationTracking = new Handler();
    // Periodically feeds the latest known location to the map while the activity is active
    Runnable runnableLocationTracking = new Runnable() {
        @Override
        public void run() {
            try {
                Log.i("isActive", "" + isActive);
                // A tick that was already queued before onPause ends the loop here instead of
                // posting itself again.
                if (!isActive) {
                    removeRunnableCallBack();
                    return;
                }
                // Reads the location cached on the application object rather than subscribing to
                // updates. A null location means no fix yet, and the tick simply reschedules.
                Location currentLocation = ApplicationClass.getInstance().getLocation();
                if (currentLocation != null) {
                    onNewLocation(currentLocation);
                }
                // Posting itself again is what makes this a loop. It keeps running until
                // removeRunnableCallBack drops the pending post.
                handlerLocationTracking.postDelayed(RideFlowActivity.this.runnableLocationTracking, TRACKING_DURATION);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    @BindView(R.id.ride_map)
    MapView mapView;
    @BindView(R.id.cost_break_up_list_recyclerView)
    RecyclerView costBreakUpListRecyclerView;
    @BindView(R.id.cost_breakup_view)
    LinearLayout costBreakupView;

    /**
     * The working copy of the booking. It is swapped for the application-wide copy after status
     * successes, refresh broadcasts and initial-state responses, and replaced by a fresh object in
     * onSuccessBookingDetails.
     */
    RideFlowDetails rideFlowDetails;
    @BindView(R.id.btn_ride_action)
    SwipeButton btnRideAction;

    /**
     * The car marker is removed and re-added in several places. googleMap.clear(), called in
     * onBookingStatusSuccess and ParserTask, wipes both markers from the map without nulling these
     * fields.
     */
    Marker destinationMarker, mCurrLocationMarker;
    @BindView(R.id.txt_eta)
    TextView txtETA;
    @BindView(R.id.txt_flight_no)
    TextView txtFlightNo;
    @BindView(R.id.btnNavigation)
    Button btnNavigation;
    @BindView(R.id.btn_COA)
    SwipeButton swipeBtnCOA;
    @BindView(R.id.txt_pickup)
    TextView txtPickup;
    @BindView(R.id.img_flight)
    ImageView imgFlight;
    @BindView(R.id.img_notes)
    ImageView imgNotes;
    @BindView(R.id.imgMenu)
    ImageView imgMenu;
    @BindView(R.id.cash_layout)
    LinearLayout cashLayout;
    @BindView(R.id.lbl_eta)
    TextView lblETA;
    @BindView(R.id.lbl_pickup)
    TextView lblPickup;
    @BindView(R.id.txtToolbarRideStatus)
    TextView txtToolbarRideStatus;
    @BindView(R.id.label_collect_cash)
    TextView lblCollectCash;
    @BindView(R.id.txt_cash)
    TextView txtCash;
    @BindView(R.id.lbl_cash_details)
    TextView lblCashDetails;
    @BindView(R.id.txt_collective_cash)
    TextView txtCollectiveCash;
    @BindView(R.id.lbl_cost)
    TextView lblCost;
    @BindView(R.id.lbl_total)
    TextView lblTotal;
    @BindView(R.id.txt_total)
    TextView txtTotal;
    @BindView(R.id.lbl_actual_cost)
    TextView lblActualCost;
    @BindView(R.id.txt_actual_cost)
    TextView txtActualCost;
    @BindView(R.id.toolbar_rideFlow)
    Toolbar toolbar;
    /**
     * The first point of the parsed route. startRouteAnimations places the initial car marker
     * there.
     */
    double polylineStartLatitude;
    double polylineStartLongitude;
    /**
     * The target handed to openNavigation by the navigation button. It is set whenever a leg's
     * destination is chosen, and it stays 0.0 until the first leg is computed.
     */
    double navigationLat;
    double navigationLng;
    /**
     * A drawable resource id chosen by theme in init. If the theme preference is none of dark,
     * light or auto, it keeps its default of 0.
     */
    int carMarker;

    /**
     * Both lists are rebuilt in ParserTask.onPostExecute with one entry per route point, in the
     * same order as polylineList.
     */
    private List<RouteData> routeDataList;
    private List<String> instructsList;
    @BindView(R.id.icon_layout)
    LinearLayout iconLayout;

    Typeface semiBoldTypeFace, regularTypeFace, boldTypeface, mediumTypeface;

    Location mCurrentLocation, mPreviousLocation;
    GoogleApiClient mGoogleApiClient;
    SharedPreferencesRepository mPreferencesRepository;
    CashBreakupItemsRecyclerAdapter cashBreakupItemsRecyclerAdapter;
    BookingsAPIContract bookingsAPIContract;
    CommonAPIContract commonAPIContract;
    Gson gson;
    /**
     * swipeButtonSettings carries the status-advancing swipe logic built in init, and
     * setSwipeButton restyles and re-attaches it. swipeCOAButtonSettings carries the
     * cancel-on-arrival swipe.
     */
    SwipeButtonCustomItems swipeButtonSettings, swipeCOAButtonSettings;
    /**
     * The label the swipe handler switches on: Allocated, Awaiting Passenger, Journey In progress
     * or Completed. It differs from the model's own status words (OnRoute, Arrived, InProgress),
     * and setRideFlowData maps one onto the other. It stays null if the model status is none of
     * those three.
     */
    String currentBookingStatus;
    String accessToken;
    BookingStop bookingStop;
    DirectionUtils directionUtils;
    /**
     * Kept because mapView.onCreate is called from setRideFlowData rather than from onCreate, and
     * it needs this bundle.
     */
    Bundle savedInstanceState;
    Polyline mPolyline;
    Context mContext;
    /**
     * Padding in pixels kept around the route bounds when the camera frames a whole leg.
     */
    int BOUND_PADDING = 100;
    /**
     * Index of the stop for the current leg in a multi-stop booking. It is restored from the
     * in_progress_next_stop preference on each rebuild, and a stored 0 is read as 1. After each
     * leg is drawn it is incremented, and the new value is what the next swipe sends to
     * updateBookingNextStop.
     */
    int currentStop = 1;
    /**
     * Set true once a status change has been accepted. It makes startRouteAnimations skip its own
     * car marker and loop start, and it makes setUpLocationMarker redraw the marker after a 2000
     * ms delay instead of animating it. The delayed redraw resets it.
     */
    boolean isRideStatusChanged = false;
    /**
     * True from a gesture-driven camera move until the camera goes idle or the move is cancelled.
     * While it is true, the camera-move listener set in onMapReady pushes the car marker update
     * with the gesture flag on.
     */
    boolean isMapUserGestured;
    /**
     * Registered in onCreate and unregistered in onDestroy, so broadcasts keep arriving while the
     * activity is paused.
     */
    NotificationBroadCastReceiver notificationBroadCastReceiver;
    /**
     * Points of the leg now drawn. ParserTask clears and refills it,
     * animateCameraToPolylinePosition frames it, and startRouteAnimations puts the destination
     * marker on its last element.
     */
    List<LatLng> polylineList = new ArrayList<>();
    /**
     * Guards mapView.onCreate so that it runs only once, even though setRideFlowData runs on every
     * resume.
     */
    private boolean isMapViewCreated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_flow);
        // Binding has to come before init, since init styles and wires the bound views.
        ButterKnife.bind(this);
        try {
            this.savedInstanceState = savedInstanceState;
            // Keeps the display awake for as long as this window is shown during the ride.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            ApplicationClass.getInstance().getUtilsClassInstance().transparentStatusAndNavigation(this);
            mContext = this;
            // The bookings extra must be a serialized RideFlowDetails. If there is no extras
            // bundle, this throws into the catch below, which also skips the toolbar listener and
            // the receiver registration.
            rideFlowDetails = (RideFlowDetails) getIntent().getExtras().getSerializable("bookings");
            // Other callbacks in this class re-read the booking from the application object, so
            // both copies must start out as the same instance.
            ApplicationClass.getInstance().setRideFlowDetails(rideFlowDetails);
            // The toolbar's back arrow does the same as onBackPressed: it finishes this screen and
            // opens MainActivity with the exit and enter animations.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    Intent home = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(home);
                    overridePendingTransition(R.anim.exit, R.anim.enter);
                }
            });

            notificationBroadCastReceiver = new NotificationBroadCastReceiver();
            // A local broadcast, so only senders in the same process reach it, and only with this
            // exact action string.
            LocalBroadcastManager.getInstance(this).registerReceiver(notificationBroadCastReceiver, new IntentFilter("com.somerset.android.driverApp.broadcast"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // init is called outside the try, so it still runs when the setup above throws.
        init();
    }

    void init() {
        try {
            // Picks the car marker by the stored theme preference; auto follows the system's dark
            // mode. Each branch reads the preference again rather than caching it.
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

            // Marks the app as being on a ride in both shared places. The completion paths and
            // navigateToBookingCompletionPage set these back to false.
            OnGoingBookingUIInterfaceModel.getInstance().changeState(true);
            ApplicationClass.getInstance().setIsOnRide(true);

            semiBoldTypeFace = UIStyleUtils.setSemiBoldFontType(mContext);
            regularTypeFace = UIStyleUtils.setRegularFontType(mContext);
            boldTypeface = UIStyleUtils.setBoldFontType(mContext);
            mediumTypeface = UIStyleUtils.setMediumFontType(mContext);

            mPreferencesRepository = ApplicationClass.getInstance().getSharedPrefsInstance(mContext);


            // Each presenter gets this activity as both context and callback receiver, so its
            // results come back through methods such as onBookingStatusSuccess and
            // onSuccessInitialState.
            bookingsAPIContract = new BookingsAPIPresenter(this, this);
            commonAPIContract = new CommonPresenter(this, this);
            gson = new Gson();
            // The access token is read once here and reused for every booking call this screen
            // makes. Some completion paths read it afresh from ApplicationClass instead.
            accessToken = ApplicationClass.getInstance()
                    .getAccessToken();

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
            lblCashDetails.setTypeface(semiBoldTypeFace);
            txtCollectiveCash.setTypeface(boldTypeface);
            lblCost.setTypeface(mediumTypeface);
            lblTotal.setTypeface(boldTypeface);
            txtTotal.setTypeface(boldTypeface);
            lblActualCost.setTypeface(mediumTypeface);
            txtActualCost.setTypeface(boldTypeface);

            swipeBtnCOA.setTypeface(mediumTypeface);
            // A placeholder until startRouteAnimations writes the real ETA once a route is parsed.
            txtETA.setText("Calculating..");
            // Index 0 is the pickup stop; a booking with no stops throws here into the outer
            // catch.
            txtPickup.setText(rideFlowDetails.getBookingStops().get(0).getStopSummary());

            if (rideFlowDetails.getFlightInfo() != null) {
                imgFlight.setVisibility(View.VISIBLE);
                txtFlightNo.setVisibility(View.VISIBLE);
                txtFlightNo.setText(rideFlowDetails.getFlightInfo().getFlightNumber());
            }

            // The notes icon appears only when the notes are non-null and non-empty.
            if (rideFlowDetails.getDriverNotes() != null && !rideFlowDetails.getDriverNotes().equals("")) {
                imgNotes.setVisibility(View.VISIBLE);
            }


            // Fixed-destination bookings open turn-by-turn navigation to navigationLat and
            // navigationLng. As-directed bookings have no destination, so they open a map at the
            // driver's own position. Without a cached location that call throws, and the catch
            // shows the common error banner.
            btnNavigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!rideFlowDetails.getAsDirected()) {
                            openNavigation(navigationLat, navigationLng);
                        } else {
                            openMaps(ApplicationClass.getInstance().getLocation().getLatitude(),
                                    ApplicationClass.getInstance().getLocation().getLongitude());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        UIStyleUtils.showBannerToast(getApplicationContext(), getString(R.string.common_error_message));
                    }
                }
            });

            // As-directed bookings never draw a route, so the ETA is hidden and the location loop
            // is started here. For routed bookings, startRouteAnimations starts it instead.
            if (rideFlowDetails.getAsDirected()) {
                lblETA.setVisibility(View.GONE);
                txtETA.setVisibility(View.GONE);
                handlerLocationTracking.postDelayed(runnableLocationTracking, TRACKING_DURATION);
            }

            // The menu screen gets the same booking object as an extra.
            imgMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent routeFlowMenuScreen = new Intent(getApplicationContext(), RideFlowMenuActivity.class);
                    routeFlowMenuScreen.putExtra("bookings", rideFlowDetails);
                    startActivity(routeFlowMenuScreen);
                }
            });

            // Registers this activity on a shared singleton so that onDirectionsData receives the
            // DirectionUtils whose duration feeds the ETA.
            AddExpenseReqParams.CustomDirection.getInstance().setListener(this);

            // Each swipe sends the status after currentBookingStatus, and onBookingStatusSuccess
            // then moves currentBookingStatus forward. For example, Allocated sends Awaiting
            // Passenger, and a success with that string sets currentBookingStatus to Awaiting
            // Passenger, so the next swipe sends Journey In progress.
            swipeButtonSettings = new SwipeButtonCustomItems() {
                @Override
                public void onSwipeConfirm() {
                    try {
                        // A null currentBookingStatus throws here, and the catch hides the
                        // progress view again.
                        if (currentBookingStatus.equals("Allocated")) {
                            UIStyleUtils.getInstance().showProgressingView(RideFlowActivity.this);
                            bookingsAPIContract.updateBookingStatus(accessToken, rideFlowDetails.getId(), "Awaiting Passenger");
                        } else if (currentBookingStatus.equals("Awaiting Passenger")) {
                            UIStyleUtils.getInstance().showProgressingView(RideFlowActivity.this);
                            bookingsAPIContract.updateBookingStatus(accessToken, rideFlowDetails.getId(), "Journey In progress");
                        } else if (currentBookingStatus.equals("Journey In progress")) {
                            UIStyleUtils.getInstance().showProgressingView(RideFlowActivity.this);
                            if (rideFlowDetails.getAsDirected()) {
                                // Ending an as-directed job sends the driver's current position as
                                // the drop-off point. If no location is known yet, this throws and
                                // the catch below takes the progress view away again.
                                bookingsAPIContract.completeAsDirectedBooking(accessToken, rideFlowDetails.getId(),
                                        ApplicationClass.getInstance().getLocation().getLatitude(),
                                        ApplicationClass.getInstance().getLocation().getLongitude());
                            } else {
                                // Shadows the field with the application-wide copy, which
                                // onBookingStatusSuccess keeps up to date.
                                RideFlowDetails rideFlowDetails = ApplicationClass.getInstance().getRideFlowDetails();
                                // Trace with 4 stops, where size - 1 is 3. Starting the journey
                                // leaves currentStop at 2, so the next swipe sends next stop 2,
                                // which moves it to 3. The swipe after that still passes 3 <= 3
                                // and sends next stop 3, which moves it to 4. The swipe after that
                                // fails the check and completes the booking.
                                if (rideFlowDetails.getBookingStops().size() > 2) {
                                    if (currentStop <= rideFlowDetails.getBookingStops().size() - 1) {
                                        bookingsAPIContract.updateBookingNextStop(accessToken, rideFlowDetails.getId(), currentStop, "Journey In progress");
                                    } else {
                                        bookingsAPIContract.updateBookingStatus(accessToken, rideFlowDetails.getId(), "Completed");
                                    }
                                } else {
                                    bookingsAPIContract.updateBookingStatus(accessToken, rideFlowDetails.getId(), "Completed");
                                }

                            }
                        }
                    } catch (Exception e) {
                        UIStyleUtils.getInstance().hideProgressingView(RideFlowActivity.this);
                        e.printStackTrace();
                    }
                }
            };


            // Sends cancel-on-arrival for this booking; the outcome arrives in
            // onDriverAcknowledge.
            swipeCOAButtonSettings = new SwipeButtonCustomItems() {
                @Override
                public void onSwipeConfirm() {
                    UIStyleUtils.getInstance().showProgressingView(RideFlowActivity.this);
                    bookingsAPIContract.bookingCOA(accessToken, rideFlowDetails.getId());
                }
            };


            // Tapping the cash-details label toggles the adjustment breakdown between shown and
            // gone.
            lblCashDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (costBreakupView.getVisibility() == View.GONE) {
                        costBreakupView.setVisibility(View.VISIBLE);
                    } else {
                        costBreakupView.setVisibility(View.GONE);
                    }
                }
            });
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // isActive is also set in onResume; both are needed before the tracking runnable's check
        // can pass.
        isActive = true;
    }

    /**
     * getMapAsync is called on every resume, so this runs again each time and re-registers all of
     * these listeners on the same map.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.setOnMapLoadedCallback(this);
        this.googleMap.setBuildingsEnabled(true);
        this.googleMap.setTrafficEnabled(false);
        this.googleMap.setIndoorEnabled(false);
        this.googleMap.getUiSettings().setZoomControlsEnabled(false);
        this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        this.googleMap.setOnCameraIdleListener(this);
        this.googleMap.setOnCameraMoveStartedListener(this);
        this.googleMap.setOnCameraMoveListener(this);
        this.googleMap.setOnCameraMoveCanceledListener(this);

        try {
            // The night style is applied when the preference is dark or when the system is in dark
            // mode, so a light preference still gets it under system dark mode.
            if (ApplicationClass.getInstance().getSharedPrefsInstance(mContext).getStringValue("app_theme").equals("dark") ||
                    FunctionUtils.getInstance().isDarkModeOn(mContext)) {
                this.googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(mContext, R.raw.map_style_night));
            }

            // Replaces the camera-move listener registered a few lines above, so the empty
            // onCameraMove of this class is not what the map calls.
            this.googleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                @Override
                public void onCameraMove() {
                    // During a drag the marker update runs with the gesture flag on, so it still
                    // moves the marker for fixes that fail the accuracy and speed check.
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
        isActive = true;
        // Clears a gesture flag that may have been left set before the pause, then rebuilds the
        // screen from the current booking.
        isMapUserGestured = false;
        setRideFlowData();
    }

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
     * Rebuilds the whole screen from rideFlowDetails' status. It is called on resume, on a refresh
     * broadcast and after an initial-state response, so every branch sets the labels, the swipe
     * style and the route from scratch.
     */
    void setRideFlowData() {
        try {
            // The MapView lifecycle is driven from here instead of onCreate. The map is created
            // once and resumed on each resume. getMapAsync then calls onMapReady again each time.
            if (!isMapViewCreated) {
                // The MapView is created once and resumed on every resume. getMapAsync then calls
                // onMapReady again each time.
                mapView.onCreate(savedInstanceState);
                isMapViewCreated = true;
            }
            mapView.onResume();
            mapView.onEnterAmbient(null);
            mapView.getMapAsync(this);

            // Called on every resume. Its connection callbacks here are empty, and the location
            // this screen uses comes from ApplicationClass.
            buildGoogleApiClient();

            // The stored value is the index of the stop being driven to. For example, a stored 2
            // on a four-stop booking draws the leg to stop 2 below and leaves currentStop at 3. A
            // missing or zero value starts at stop 1.
            currentStop = mPreferencesRepository.getIntValue("in_progress_next_stop");
            Log.i(TAG, "currentStop: " + currentStop);
            if (currentStop == 0) {
                currentStop = currentStop + 1;
            }

            Log.i(TAG, "ride status:" + rideFlowDetails.getBookingStatus());
            // OnRoute maps to the Allocated swipe label. The leg runs from the driver's cached
            // position to the pickup stop.
            if (rideFlowDetails.getBookingStatus().equals("OnRoute")) {
                currentBookingStatus = "Allocated";
                txtToolbarRideStatus.setText("EnRoute To Passenger");
                btnRideAction.setText(getString(R.string.label_swipe_on_arrival));
                btnRideAction.setBackground(getResources().getDrawable(R.drawable.custom_button_ride_action));
                setSwipeButton("OnRoute");
                if (!rideFlowDetails.getAsDirected()) {
                    double startLat, startLng;
                    if (ApplicationClass.getInstance().location != null) {
                        startLat = ApplicationClass.getInstance().location.getLatitude();
                        startLng = ApplicationClass.getInstance().location.getLongitude();
                    } else {
                        // With no cached location the origin is the pickup itself, so the route
                        // request asks for a leg from a point to the same point.
                        startLat = rideFlowDetails.getBookingStops().get(0).getLatitude();
                        startLng = rideFlowDetails.getBookingStops().get(0).getLongitude();
                    }
                    LatLng origin = new LatLng(startLat, startLng);
                    LatLng dest = new LatLng(rideFlowDetails.getBookingStops().get(0).getLatitude(), rideFlowDetails.getBookingStops().get(0).getLongitude());
                    navigationLat = rideFlowDetails.getBookingStops().get(0).getLatitude();
                    navigationLng = rideFlowDetails.getBookingStops().get(0).getLongitude();
                    generatePolyline(origin, dest);
                } else {
                    // Removing any pending post first keeps repeated resumes from stacking a
                    // second loop.
                    handlerLocationTracking.removeCallbacks(runnableLocationTracking);
                    handlerLocationTracking.postDelayed(runnableLocationTracking, TRACKING_DURATION);
                }
            } else if (rideFlowDetails.getBookingStatus().equals("Arrived")) {
                currentBookingStatus = "Awaiting Passenger";
                txtToolbarRideStatus.setText("Awaiting Passenger");
                btnRideAction.setText(getString(R.string.button_start_journey));
                btnRideAction.setBackground(getResources().getDrawable(R.drawable.custom_button_start_journey));
                setSwipeButton("Arrived");
                if (!rideFlowDetails.getAsDirected()) {
                    double startLat, startLng;
                    if (ApplicationClass.getInstance().getLocation() != null) {
                        startLat = ApplicationClass.getInstance().getLocation().getLatitude();
                        startLng = ApplicationClass.getInstance().getLocation().getLongitude();
                    } else {
                        startLat = rideFlowDetails.getBookingStops().get(0).getLatitude();
                        startLng = rideFlowDetails.getBookingStops().get(0).getLongitude();
                    }

                    LatLng origin = new LatLng(startLat, startLng);
                    LatLng dest = new LatLng(rideFlowDetails.getBookingStops().get(rideFlowDetails.getBookingStops().size() - 1).getLatitude(),
                            rideFlowDetails.getBookingStops().get(rideFlowDetails.getBookingStops().size() - 1).getLongitude());
                    navigationLat = rideFlowDetails.getBookingStops().get(rideFlowDetails.getBookingStops().size() - 1).getLatitude();
                    navigationLng = rideFlowDetails.getBookingStops().get(rideFlowDetails.getBookingStops().size() - 1).getLongitude();
                    generatePolyline(origin, dest);
                } else {
                    handlerLocationTracking.removeCallbacks(runnableLocationTracking);
                    handlerLocationTracking.postDelayed(runnableLocationTracking, TRACKING_DURATION);
                }

            } else if (rideFlowDetails.getBookingStatus().equals("InProgress")) {
                if (rideFlowDetails.getAsDirected()) {
                    currentBookingStatus = "Journey In progress";
                    txtToolbarRideStatus.setText("Journey In progress");
                    btnRideAction.setText(getString(R.string.button_end_journey));
                    lblPickup.setText(getString(R.string.label_drop));
                    txtPickup.setText(getString(R.string.label_as_directed));
                    btnRideAction.setBackground(getResources().getDrawable(R.drawable.custom_button_end_journey));
                    setSwipeButton("InProgress");

                    txtETA.setVisibility(View.GONE);
                    lblETA.setVisibility(View.GONE);

                    // For cash payments the cash panel is shown. With no adjustments the plain
                    // actual cost is written here; otherwise calculateTotalCashToBePaid, after
                    // these branches, fills the figure.
                    if (rideFlowDetails.getPaymentMethod().equalsIgnoreCase("Cash")) {
                        cashLayout.setVisibility(View.VISIBLE);
                        if (rideFlowDetails.getAdjustments() == null) {
                            txtCash.setText(getString(R.string.pound_symbol) + FunctionUtils.getInstance().convertToTwoDecimalDigits(rideFlowDetails.getActualCost()));
                        }
                    }
                    handlerLocationTracking.removeCallbacks(runnableLocationTracking);
                    handlerLocationTracking.postDelayed(runnableLocationTracking, TRACKING_DURATION);
                } else if (rideFlowDetails.getBookingStops().size() == 2) {
                    currentBookingStatus = "Journey In progress";
                    txtToolbarRideStatus.setText("Journey In progress");
                    btnRideAction.setText(getString(R.string.button_end_journey));
                    lblPickup.setText(getString(R.string.label_drop));
                    txtPickup.setText(rideFlowDetails.getBookingStops().get(rideFlowDetails.getBookingStops().size() - 1).getStopSummary());
                    btnRideAction.setBackground(getResources().getDrawable(R.drawable.custom_button_end_journey));
                    setSwipeButton("InProgress");

                    if (rideFlowDetails.getPaymentMethod().equalsIgnoreCase("Cash")) {
                        cashLayout.setVisibility(View.VISIBLE);
                        if (rideFlowDetails.getAdjustments() == null) {
                            txtCash.setText(getString(R.string.pound_symbol) + FunctionUtils.getInstance().convertToTwoDecimalDigits(rideFlowDetails.getActualCost()));
                        }
                    }
                    if (!rideFlowDetails.getAsDirected()) {
                        double startLat, startLng;
                        if (ApplicationClass.getInstance().getLocation() != null) {
                            startLat = ApplicationClass.getInstance().getLocation().getLatitude();
                            startLng = ApplicationClass.getInstance().getLocation().getLongitude();
                        } else {
                            startLat = rideFlowDetails.getBookingStops().get(0).getLatitude();
                            startLng = rideFlowDetails.getBookingStops().get(0).getLongitude();
                        }

                        LatLng origin = new LatLng(startLat, startLng);
                        LatLng dest = new LatLng(rideFlowDetails.getBookingStops().get(1).getLatitude(), rideFlowDetails.getBookingStops().get(1).getLongitude());
                        navigationLat = rideFlowDetails.getBookingStops().get(1).getLatitude();
                        navigationLng = rideFlowDetails.getBookingStops().get(1).getLongitude();
                        generatePolyline(origin, dest);
                    }
                } else if (rideFlowDetails.getBookingStops().size() > 2) {
                    currentBookingStatus = "Journey In progress";
                    // Any stop other than the last gets the Next Stop label and styling; only the
                    // final stop gets the End Journey button and the cash panel.
                    if (currentStop != rideFlowDetails.getBookingStops().size() - 1) {
                        // not the destination stop
                        bookingStop = rideFlowDetails.getBookingStops().get(currentStop - 1);
                        double startLat, startLng, destLat, destLng;
                        if (ApplicationClass.getInstance().getLocation() != null) {
                            startLat = ApplicationClass.getInstance().getLocation().getLatitude();
                            startLng = ApplicationClass.getInstance().getLocation().getLongitude();
                        } else {
                            startLat = bookingStop.getLatitude();
                            startLng = bookingStop.getLongitude();
                        }
                        destLat = rideFlowDetails.getBookingStops().get(currentStop).getLatitude();
                        destLng = rideFlowDetails.getBookingStops().get(currentStop).getLongitude();
                        LatLng origin = new LatLng(startLat, startLng);
                        LatLng dest = new LatLng(destLat, destLng);
                        navigationLat = destLat;
                        navigationLng = destLng;
                        generatePolyline(origin, dest);
                        lblPickup.setText(getString(R.string.button_next_stop));
                        txtPickup.setText(rideFlowDetails.getBookingStops().get(currentStop).getStopSummary());
                        txtToolbarRideStatus.setText("Journey In progress");
                        btnRideAction.setText(getString(R.string.button_next_stop));
                        setSwipeButton("Next Stop");

                    } else {
                        // destination stop
                        bookingStop = rideFlowDetails.getBookingStops().get(currentStop - 1);
                        double startLat, startLng, destLat, destLng;
                        if (ApplicationClass.getInstance().getLocation() != null) {
                            startLat = ApplicationClass.getInstance().getLocation().getLatitude();
                            startLng = ApplicationClass.getInstance().getLocation().getLongitude();
                        } else {
                            startLat = bookingStop.getLatitude();
                            startLng = bookingStop.getLongitude();
                        }

                        destLat = rideFlowDetails.getBookingStops().get(currentStop).getLatitude();
                        destLng = rideFlowDetails.getBookingStops().get(currentStop).getLongitude();
                        LatLng origin = new LatLng(startLat, startLng);
                        LatLng dest = new LatLng(destLat, destLng);
                        navigationLat = destLat;
                        navigationLng = destLng;
                        generatePolyline(origin, dest);
                        lblPickup.setText(getString(R.string.label_drop));
                        txtPickup.setText(rideFlowDetails.getBookingStops().get(currentStop).getStopSummary());
                        txtToolbarRideStatus.setText("Journey In progress");
                        btnRideAction.setText(getString(R.string.button_end_journey));
                        btnRideAction.setBackground(getResources().getDrawable(R.drawable.custom_button_end_journey));
                        setSwipeButton("InProgress");

                        if (rideFlowDetails.getPaymentMethod().equalsIgnoreCase("Cash")) {
                            cashLayout.setVisibility(View.VISIBLE);
                            if (rideFlowDetails.getAdjustments() == null) {
                                txtCash.setText(getString(R.string.pound_symbol) + FunctionUtils.getInstance().convertToTwoDecimalDigits(rideFlowDetails.getActualCost()));
                            }
                        }
                    }
                    // After this, currentStop is the index that the next swipe sends to
                    // updateBookingNextStop, or it exceeds size - 1 when the swipe should complete
                    // the booking.
                    currentStop++;
                }
            }


            // Runs for every status, not only for a journey in progress, so the breakdown is ready
            // before the cash panel is shown.
            if (rideFlowDetails.getPaymentMethod().equalsIgnoreCase("Cash")) {
                if (rideFlowDetails.getAdjustments() != null) {
                    calculateTotalCashToBePaid();
                } else {
                    lblCashDetails.setVisibility(View.GONE);
                }
            }

            // The cancel-on-arrival swipe shows only when the mobile state allows it and the
            // booking is Arrived. A null mobile state leaves its visibility as it was.
            if (ApplicationClass.getInstance().getMobileState() != null) {
                if (ApplicationClass.getInstance().getMobileState().getCanDriverCOA()) {
                    if (rideFlowDetails.getBookingStatus().equals("Arrived")) {
                        setBookingCOAButton();
                        swipeBtnCOA.setVisibility(View.VISIBLE);
                    } else {
                        swipeBtnCOA.setVisibility(View.GONE);
                    }
                } else {
                    swipeBtnCOA.setVisibility(View.GONE);
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Four styles. OnRoute and Next Stop share the blue one, Arrived uses the start-journey
     * colours, and InProgress uses the red end-journey colours. Any other status keeps the
     * previous style but still re-attaches it.
     */
    public void setSwipeButton(String status) {
        try {
            // Re-fetches the same bound view, so a null from ButterKnife does not leave the button
            // unattached.
            btnRideAction = findViewById(R.id.btn_ride_action);

            if (status.equals("OnRoute")) {
                swipeButtonSettings
                        .setBackground(getResources().getDrawable(R.drawable.custom_button_ride_action))
                        .setGradientColor1(getResources().getColor(R.color.color_swipe_gradient))
                        .setGradientColor2(getResources().getColor(R.color.colorPrimary))
                        .setGradientColor2Width(60)
                        .setGradientColor3(getResources().getColor(R.color.colorPrimary))
                        .setPostConfirmationDrawable(getResources().getDrawable(R.drawable.custom_button_ride_action));
            } else if (status.equals("Arrived")) {
                swipeButtonSettings
                        .setBackground(getResources().getDrawable(R.drawable.custom_button_start_journey))
                        .setGradientColor1(getResources().getColor(R.color.online_status_color))
                        .setGradientColor2(getResources().getColor(R.color.online_status_color))
                        .setGradientColor2Width(60)
                        .setGradientColor3(getResources().getColor(R.color.online_status_color))
                        .setPostConfirmationDrawable(getResources().getDrawable(R.drawable.custom_button_start_journey));
            } else if (status.equals("InProgress")) {
                swipeButtonSettings
                        .setBackground(getResources().getDrawable(R.drawable.custom_button_end_journey))
                        .setGradientColor1(getResources().getColor(R.color.color_swipe_red_gradient))
                        .setGradientColor2(getResources().getColor(R.color.offline_status_color))
                        .setGradientColor2Width(60)
                        .setGradientColor3(getResources().getColor(R.color.offline_status_color))
                        .setPostConfirmationDrawable(getResources().getDrawable(R.drawable.custom_button_end_journey));
            } else if (status.equals("Next Stop")) {
                swipeButtonSettings
                        .setBackground(getResources().getDrawable(R.drawable.custom_button_ride_action))
                        .setGradientColor1(getResources().getColor(R.color.color_swipe_gradient))
                        .setGradientColor2(getResources().getColor(R.color.colorPrimary))
                        .setGradientColor2Width(60)
                        .setGradientColor3(getResources().getColor(R.color.colorPrimary))
                        .setPostConfirmationDrawable(getResources().getDrawable(R.drawable.custom_button_ride_action));
            }
            if (btnRideAction != null) {
                btnRideAction.setSwipeButtonCustomItems(swipeButtonSettings, this);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same red style as the end-journey swipe; the confirmed swipe calls
     * swipeCOAButtonSettings.onSwipeConfirm.
     */
    void setBookingCOAButton() {
        swipeCOAButtonSettings
                .setBackground(getResources().getDrawable(R.drawable.custom_button_end_journey))
                .setGradientColor1(getResources().getColor(R.color.color_swipe_red_gradient))
                .setGradientColor2(getResources().getColor(R.color.offline_status_color))
                .setGradientColor2Width(60)
                .setGradientColor3(getResources().getColor(R.color.offline_status_color))
                .setPostConfirmationDrawable(getResources().getDrawable(R.drawable.custom_button_end_journey));
        swipeBtnCOA.setSwipeButtonCustomItems(swipeCOAButtonSettings, this);
    }


    /**
     * Keeps a connected client as it is. A client that exists but is not connected, including one
     * still connecting from a previous resume, is disconnected and replaced by a new one.
     */
    protected synchronized void buildGoogleApiClient() {
        try {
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * LatLngBounds.Builder.build throws IllegalStateException when no point was included, so an
     * empty polylineList leaves the camera where it is.
     */
    void animateCameraToPolylinePosition() {
        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng latLng : polylineList) {
                builder.include(latLng);
            }
            LatLngBounds bounds = builder.build();
            final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, BOUND_PADDING);
            googleMap.animateCamera(cu);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first fix since the last pause (onPause nulls mCurrentLocation) places a fresh marker
     * and centres on it. Later fixes shift the current location into mPreviousLocation so that a
     * heading can be computed.
     */
    public void onNewLocation(Location location) {
        try {
            if (mCurrentLocation == null) {
                Log.i(TAG, "inside mCurrentLocation null");
                mCurrentLocation = location;
                LatLng currPos = new LatLng(location.getLatitude(), location.getLongitude());
                if (googleMap != null) {
                    Log.i(TAG, "inside map not null");
                    // Removing old marker logic
                    if (mCurrLocationMarker != null) {
                        mCurrLocationMarker.remove();
                        mCurrLocationMarker = null;
                    }
                    // Place current location marker
                    if (mCurrLocationMarker == null || !mCurrLocationMarker.isVisible()) {
                        mCurrLocationMarker = googleMap.addMarker(new MarkerOptions()
                                .icon(bitmapDescriptorFromVector(carMarker))
                                .position(currPos)
                                .rotation(location.getBearing())
                                .anchor(0.5f, 0.5f)
                                .flat(true));
                        Log.i(TAG, "setting 1st marker");
                        // With no previous point yet, the fix's own bearing orients both the
                        // marker and the camera.
                        animateCamera(location.getBearing(), currPos);
                    }
                }
            } else {
                Log.i(TAG, "inside mCurrentLocation not null");
                mPreviousLocation = mCurrentLocation;
                mCurrentLocation = location;
            }
            // On the very first fix there is no previous location, so this returns without doing
            // anything.
            setUpLocationMarker(mCurrentLocation, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs two fixes. The heading comes from SphericalUtil.computeHeading, in degrees clockwise
     * from north within [-180, 180). For example, a current fix due east of the previous one gives
     * 90, so the flat marker points east and the camera rotates to match.
     */
    void setUpLocationMarker(Location currentLocation, boolean isUserGestured) {
        try {
            if (currentLocation != null && mPreviousLocation != null) {
                LatLng prevPos = new LatLng(mPreviousLocation.getLatitude(), mPreviousLocation.getLongitude());
                LatLng currPos = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                double targetBearing = SphericalUtil.computeHeading(prevPos, currPos);

                if (googleMap != null) {
                    // After a status change the marker is rebuilt after 2000 ms rather than
                    // animated. The runnable captures this call's position and heading.
                    if (isRideStatusChanged) {
                        Log.i(TAG, "inside isRideStatusChanged");
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (mCurrLocationMarker != null) {
                                    mCurrLocationMarker.remove();
                                    mCurrLocationMarker = null;
                                }
                                mCurrLocationMarker = googleMap.addMarker(new MarkerOptions()
                                        .icon(bitmapDescriptorFromVector(carMarker))
                                        .position(currPos)
                                        .rotation((float) targetBearing)
                                        .anchor(0.5f, 0.5f)
                                        .flat(true));
                                animateCamera(targetBearing, currPos);
                                isRideStatusChanged = false;
                            }
                        }, 2000);
                    } else {
                        Log.i(TAG, "inside not isRideStatusChanged");
                        if (mCurrLocationMarker != null && mCurrLocationMarker.isVisible()) {
                            // Location accuracy is in metres and speed in metres per second. A fix
                            // accurate to 25 m taken at 2 m/s moves nothing unless the user is
                            // dragging the map, while one accurate to 8 m, or any fix above 5 m/s,
                            // moves the marker and the camera.
                            if (currentLocation.getAccuracy() <= 10 || currentLocation.getSpeed() > 5) {
                                mCurrLocationMarker.setRotation((float) targetBearing);
                                MarkerAnimation.animateMarkerToCurrentLocation(mCurrLocationMarker, currPos, new LatLngInterpolator.Spherical());
                                animateCamera(targetBearing, currPos);
                                Log.i(TAG, "updating marker");
                            } else if (isUserGestured) {
                                mCurrLocationMarker.setRotation((float) targetBearing);
                                MarkerAnimation.animateMarkerToCurrentLocation(mCurrLocationMarker, currPos, new LatLngInterpolator.Spherical());
                                animateCamera(targetBearing, currPos);
                                Log.i(TAG, "user gestured");
                            }
                        } else {
                            mCurrLocationMarker = googleMap.addMarker(new MarkerOptions()
                                    .icon(bitmapDescriptorFromVector(carMarker))
                                    .position(currPos)
                                    .rotation((float) targetBearing)
                                    .anchor(0.5f, 0.5f)
                                    .flat(true));
                            Log.i(TAG, "setting marker on lost");
                            animateCamera(targetBearing, currPos);
                        }
                    }
                } else {
                    Log.i(TAG, "google map null");
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zoom stays fixed at 17, and the bearing rotates the map so that the direction of travel
     * points up.
     */
    void animateCamera(double bearing, LatLng currPos) {
        try {
            CameraPosition.Builder pos = CameraPosition.builder();
            pos.zoom(17.0f);
            pos.bearing((float) bearing);
            pos.target(currPos);
            final CameraUpdate cu = CameraUpdateFactory.newCameraPosition(pos.build());
            googleMap.animateCamera(cu);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCameraMove() {
    }

    /**
     * Rasterises the drawable at its intrinsic size, because BitmapDescriptorFactory.fromResource
     * does not accept vector drawables.
     */
    private BitmapDescriptor bitmapDescriptorFromVector(int vectorResId) {
        Drawable vectorDrawable = ContextCompat.getDrawable(mContext, vectorResId);
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    void generatePolyline(LatLng startPos, LatLng endPos) {
        drawPolyLineOnMap(startPos, endPos);
    }

    //Polyline functions

    public void drawPolyLineOnMap(LatLng origin, LatLng dest) {
        try {
            //origin is start location and dest is end location
            String url = getDirectionsUrl(origin, dest);
            DownloadTask downloadTask = new DownloadTask();
            // Start downloading polyline json response
            downloadTask.execute(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Example: an origin of (51.5, -0.12) becomes point=51.5,-0.12. The origin comes first and the
     * destination second, and the fixed options follow.
     */
    private String getDirectionsUrl(LatLng origin, LatLng dest) {
        // Origin of route
        String str_origin = "point=" + origin.latitude + "," + origin.longitude;
        // Destination of route
        String str_dest = "point=" + dest.latitude + "," + dest.longitude;
        // Building the parameters to the web service

        String completeURL = "http://directions.example/route?" + str_origin + "&" + str_dest + DIRECTIONS_END_URL;
        Log.i("DIRECTIONS_URL", completeURL);
        return completeURL;

    }

    /**
     * Stored for startRouteAnimations. If none has arrived yet, reading its duration there throws,
     * and the catch skips the ETA, the markers and the camera move for that route.
     */
    @Override
    public void onDirectionsData(DirectionUtils directionUtils) {
        this.directionUtils = directionUtils;
    }

    /**
     * Reads the whole body into one string, with lines joined without newlines. Errors while
     * connecting or reading are logged and give an empty string; only errors while closing in
     * finally propagate as IOException.
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);
            // Creating an http connection to communicate with url
            urlConnection = (HttpURLConnection) url.openConnection();
            // Connecting to url
            urlConnection.connect();
            // Reading data from url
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
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }

    /**
     * The download runs off the main thread. onPostExecute, back on the UI thread, hands the body
     * to a new ParserTask. An empty body fails JSON parsing there and ends in the route-not-found
     * banner.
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

        // Executes in UI thread, after the execution of doInBackground()
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            ParserTask parserTask = new ParserTask();
            // Invokes the thread for parsing the JSON data
            parserTask.execute(result);
        }
    }

    /**
     * The duration is treated as milliseconds and split into three colon-separated fields. For
     * example, 01:05:00 shows 01h 05m, 00:12:30 shows 12m, and 00:00:45 shows 45sec. A null or
     * empty duration shows NA.
     */
    private void startRouteAnimations(Double startLat, Double startLng) {
        try {
            LatLng currPos = new LatLng(startLat, startLng);
            String duration;
            if (directionUtils.getDuration() != null && !directionUtils.getDuration().equalsIgnoreCase("")) {
                duration = FunctionUtils.getInstance().convertMilliSecToHMS(Long.valueOf(directionUtils.getDuration()));
                txtETA.setText(duration + "m");
                String[] timeArray = duration.split(":");
                if (!timeArray[0].contains("00")) {
                    txtETA.setText(timeArray[0] + "h " + timeArray[1] + "m");
                } else if (!timeArray[1].contains("00")) {
                    txtETA.setText(timeArray[1] + "m");
                } else {
                    txtETA.setText(timeArray[2] + "sec");
                }
            } else {
                txtETA.setText("NA");
            }

            // Only on a route drawn without a status change does this add the car marker and start
            // the location loop, 2000 ms later plus the loop's own delay. After a status change,
            // setUpLocationMarker re-adds the marker instead.
            if (!isRideStatusChanged) {
                mCurrLocationMarker = googleMap.addMarker(new MarkerOptions()
                        .position(currPos)
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_car_marker)));

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        handlerLocationTracking.postDelayed(runnableLocationTracking, TRACKING_DURATION);
                    }
                }, 2000);
            }
            //Adding Marker to destination location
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
     * Turns the downloaded JSON into points and draws them. The parse and the empty-route banner
     * happen in the background, and the map work happens in onPostExecute on the UI thread.
     */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        // Parsing the data in non-ui thread
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {
            List<List<HashMap<String, String>>> routes = new ArrayList<>();
            try {
                JSONObject jObject = new JSONObject(jsonData[0]);
                DirectionsJSONParser parser = new DirectionsJSONParser();
                Log.e("JsonObject", jObject.toString());
                routes = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A parse failure leaves routes as the empty list created above, so both a bad body
            // and a route with no points reach the banner.
            if (routes != null) {
                if (routes.size() == 0) {
                    // A toast needs the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UIStyleUtils.showBannerToast(getApplicationContext(), "Problem in finding route, Please try again.");
                        }
                    });
                }
            }
            return routes;
        }

        // Executes in UI thread, after the parsing process
        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            try {
                if (result != null && result.size() > 0) {

                    // Removes the old line, then clears every marker and shape, so each leg is
                    // drawn on an empty map.
                    if (mPolyline != null) {
                        mPolyline.remove();
                    }

                    googleMap.clear();
                    polylineList.clear();

                    ArrayList<LatLng> points = new ArrayList<>();
                    instructsList = new ArrayList<>();
                    routeDataList = new ArrayList<RouteData>();

                    // Each element of result is read as one point map, keyed lat, lng,
                    // instructions, distance and duration. A missing or non-numeric lat or lng
                    // throws, and the catch drops the whole route.
                    polylineStartLatitude = Double.parseDouble((String) ((HashMap) result.get(0)).get("lat"));
                    polylineStartLongitude = Double.parseDouble((String) ((HashMap) result.get(0)).get("lng"));

                    // Traversing through all the route points
                    for (int i = 0; i < result.size(); i++) {
                        HashMap point = (HashMap) result.get(i);

                        double lat = Double.parseDouble((String) point.get("lat"));
                        double lng = Double.parseDouble((String) point.get("lng"));
                        LatLng position = new LatLng(lat, lng);

                        polylineList.add(position);
                        instructsList.add((String) point.get("instructions"));
                        RouteData tempRouteData = new RouteData();
                        tempRouteData.setLatitude(lat);
                        tempRouteData.setLongitude(lng);
                        tempRouteData.setInstruction((String) point.get("instructions"));
                        tempRouteData.setDistance((String) point.get("distance"));
                        tempRouteData.setDuration((String) point.get("duration"));
                        routeDataList.add(tempRouteData);
                        points.add(position);
                    }

                    PolylineOptions lineOptions = new PolylineOptions();
                    lineOptions.addAll(points);
                    // The line width is in screen pixels.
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
     * The chooser's main target is turn-by-turn navigation in the Maps app, and the Waze intent is
     * offered as an extra initial choice. Both set explicit packages, so only those two apps can
     * handle them; if neither can, the failure is caught and logged.
     */
    void openNavigation(Double lat, Double lng) {
        try {
            String uri = "waze://?ll=" + lat + ", " + lng + "&navigate=yes";
            Intent wazeIntent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse(uri));
            wazeIntent.setPackage("com.waze");

            String uriBegin = "google.navigation:q=" + lat + "," + lng;
            Intent mapsIntent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse(uriBegin));
            mapsIntent.setPackage("com.google.android.apps.maps");

            Intent openInChooser = Intent.createChooser(mapsIntent, "Choose your navigation");

            Intent[] intentArray = new Intent[1];
            intentArray[0] = wazeIntent;
            openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            openInChooser.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(openInChooser);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses geo: URIs, so the apps show a point on a map instead of starting navigation. The same
     * two-app chooser is used.
     */
    void openMaps(Double lat, Double lng) {
        try {
            Intent wazeIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng));
            wazeIntent.setPackage("com.waze");

            Intent mapsIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng));
            mapsIntent.setPackage("com.google.android.apps.maps");

            Intent openInChooser = Intent.createChooser(mapsIntent, "Choose your navigation");

            Intent[] intentArray = new Intent[1];
            intentArray[0] = wazeIntent;
            openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            startActivity(openInChooser);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onGooglePredictionsFailure(String error) {
    }


    @Override
    public void onSuccessGooglePredictions(GoogleAddressPredictions googleAddressPredictions) {
    }

    @Override
    public void onSuccessGoogleGeoCoding(GooglePlacesGeocoding googlePlacesGeocoding) {
    }

    @Override
    public void onPlace(Place place) {
    }


    /**
     * Compares against the same status strings the swipe handler sends. Each branch updates the
     * local and the application-wide booking, so a later resume rebuilds the same screen.
     */
    @Override
    public void onBookingStatusSuccess(String bookingStatus) {
        try {
            // clear map if booking status is success cause that means booking status changed
            googleMap.clear();
            if (bookingStatus.equals("Awaiting Passenger")) {
                currentBookingStatus = "Awaiting Passenger";
                txtToolbarRideStatus.setText(getString(R.string.title_waiting_passenger));
                btnRideAction.setText(getString(R.string.button_start_journey));
                btnRideAction.setBackground(getResources().getDrawable(R.drawable.custom_button_start_journey));

                if (ApplicationClass.getInstance().getMobileState().getCanDriverCOA()) {
                    swipeBtnCOA.setVisibility(View.VISIBLE);
                    setBookingCOAButton();
                } else {
                    swipeBtnCOA.setVisibility(View.GONE);
                }
                RideFlowDetails rideFlowDetails = ApplicationClass.getInstance().getRideFlowDetails();
                // Awaiting Passenger is stored back as the model status Arrived, which
                // setRideFlowData maps to the same screen.
                rideFlowDetails.setBookingStatus("Arrived");
                ApplicationClass.getInstance().setRideFlowDetails(rideFlowDetails);
                this.rideFlowDetails = rideFlowDetails;

                setSwipeButton("Arrived");

                // With this set, the next location fix recreates the car marker after 2000 ms, and
                // startRouteAnimations skips adding its own.
                isRideStatusChanged = true;
                double destLat, destLng;
                destLat = rideFlowDetails.getBookingStops().get(rideFlowDetails.getBookingStops().size() - 1).getLatitude();
                destLng = rideFlowDetails.getBookingStops().get(rideFlowDetails.getBookingStops().size() - 1).getLongitude();
                LatLng dest = new LatLng(destLat, destLng);
                navigationLat = destLat;
                navigationLng = destLng;
                double startLat, startLng;
                if (ApplicationClass.getInstance().getLocation() != null) {
                    startLat = ApplicationClass.getInstance().getLocation().getLatitude();
                    startLng = ApplicationClass.getInstance().getLocation().getLongitude();
                } else {
                    startLat = rideFlowDetails.getBookingStops().get(0).getLatitude();
                    startLng = rideFlowDetails.getBookingStops().get(0).getLongitude();
                }
                generatePolyline(new LatLng(startLat, startLng), dest);
            } else if (bookingStatus.equals("Journey In progress")) {
                currentBookingStatus = "Journey In progress";
                txtToolbarRideStatus.setText(getString(R.string.title_in_progress));
                RideFlowDetails rideFlowDetails = ApplicationClass.getInstance().getRideFlowDetails();
                swipeBtnCOA.setVisibility(View.GONE);

                Log.i(TAG, "onsuccess stops size:" + rideFlowDetails.getBookingStops().size());
                // More than two stops. While currentStop is below size - 1, the leg goes to stop
                // currentStop and the button reads Next Stop. When it equals size - 1, the leg
                // goes to the final stop and the button ends the journey.
                if (rideFlowDetails.getBookingStops().size() > 2) {
                    // round trip or multi stop scenario
                    if (currentStop < rideFlowDetails.getBookingStops().size() - 1) {
                        // not a last stop
                        rideFlowDetails.setBookingStatus("InProgress");
                        // Picks the stop at index currentStop.
                        for (int i = 0; i < rideFlowDetails.getBookingStops().size(); i++) {
                            if (currentStop == i) {
                                bookingStop = rideFlowDetails.getBookingStops().get(i);
                            }
                        }
                        double startLat, startLng;
                        if (ApplicationClass.getInstance().getLocation() != null) {
                            startLat = ApplicationClass.getInstance().getLocation().getLatitude();
                            startLng = ApplicationClass.getInstance().getLocation().getLongitude();
                        } else {
                            startLat = rideFlowDetails.getBookingStops().get(currentStop - 1).getLatitude();
                            startLng = rideFlowDetails.getBookingStops().get(currentStop - 1).getLongitude();
                        }

                        ApplicationClass.getInstance().setRideFlowDetails(rideFlowDetails);
                        this.rideFlowDetails = rideFlowDetails;

                        isRideStatusChanged = true;
                        double destLat, destLng;
                        destLat = bookingStop.getLatitude();
                        destLng = bookingStop.getLongitude();
                        LatLng origin = new LatLng(startLat, startLng);
                        LatLng dest = new LatLng(destLat, destLng);
                        navigationLat = destLat;
                        navigationLng = destLng;
                        generatePolyline(origin, dest);

                        btnRideAction.setText(getString(R.string.button_next_stop));
                        txtToolbarRideStatus.setText(getString(R.string.title_in_progress));
                        btnRideAction.setBackground(getResources().getDrawable(R.drawable.custom_button_ride_action));
                        txtPickup.setText(bookingStop.getStopSummary());
                        lblPickup.setText(getString(R.string.button_next_stop));
                        ++currentStop;
                        // Stores the index of the stop now being driven to. For example,
                        // currentStop 2 becomes 3 and 2 is stored, so a resume redraws the leg to
                        // stop 2.
                        mPreferencesRepository.setIntValue("in_progress_next_stop", currentStop - 1);
                        setSwipeButton("Next Stop");
                    } else if (currentStop == rideFlowDetails.getBookingStops().size() - 1) {
                        // last stop  destination
                        double startLat, startLng;
                        if (ApplicationClass.getInstance().getLocation() != null) {
                            startLat = ApplicationClass.getInstance().getLocation().getLatitude();
                            startLng = ApplicationClass.getInstance().getLocation().getLongitude();
                        } else {
                            startLat = rideFlowDetails.getBookingStops().get(currentStop - 1).getLatitude();
                            startLng = rideFlowDetails.getBookingStops().get(currentStop - 1).getLongitude();
                        }

                        isRideStatusChanged = true;
                        double destLat, destLng;
                        destLat = rideFlowDetails.getBookingStops().get(currentStop).getLatitude();
                        destLng = rideFlowDetails.getBookingStops().get(currentStop).getLongitude();
                        LatLng origin = new LatLng(startLat, startLng);
                        LatLng dest = new LatLng(destLat, destLng);
                        navigationLat = destLat;
                        navigationLng = destLng;
                        generatePolyline(origin, dest);
                        rideFlowDetails.setBookingStatus("InProgress");
                        ApplicationClass.getInstance().setRideFlowDetails(rideFlowDetails);
                        this.rideFlowDetails = rideFlowDetails;

                        btnRideAction.setText(getString(R.string.button_end_journey));
                        btnRideAction.setBackground(getResources().getDrawable(R.drawable.custom_button_end_journey));
                        setSwipeButton("InProgress");
                        txtPickup.setText(rideFlowDetails.getBookingStops().get(currentStop).getStopSummary());
                        lblPickup.setText(getString(R.string.label_drop));
                        if (rideFlowDetails.getPaymentMethod().equalsIgnoreCase("Cash")) {
                            cashLayout.setVisibility(View.VISIBLE);
                            if (rideFlowDetails.getAdjustments() == null) {
                                txtCash.setText(getString(R.string.pound_symbol) + FunctionUtils.getInstance().convertToTwoDecimalDigits(rideFlowDetails.getActualCost()));
                            }
                        }
                        ++currentStop;
                        mPreferencesRepository.setIntValue("in_progress_next_stop", currentStop - 1);
                    }
                } else {
                    // one way journey  drop destination
                    btnRideAction.setText(getString(R.string.button_end_journey));
                    rideFlowDetails.setBookingStatus("InProgress");
                    ApplicationClass.getInstance().setRideFlowDetails(rideFlowDetails);
                    this.rideFlowDetails = rideFlowDetails;
                    btnRideAction.setBackground(getResources().getDrawable(R.drawable.custom_button_end_journey));

                    double startLat, startLng;
                    if (ApplicationClass.getInstance().getLocation() != null) {
                        startLat = ApplicationClass.getInstance().getLocation().getLatitude();
                        startLng = ApplicationClass.getInstance().getLocation().getLongitude();
                    } else {
                        startLat = rideFlowDetails.getBookingStops().get(0).getLatitude();
                        startLng = rideFlowDetails.getBookingStops().get(0).getLongitude();
                    }
                    isRideStatusChanged = true;
                    if (!rideFlowDetails.getAsDirected()) {
                        double destLat, destLng;
                        destLat = rideFlowDetails.getBookingStops().get(1).getLatitude();
                        destLng = rideFlowDetails.getBookingStops().get(1).getLongitude();
                        LatLng origin = new LatLng(startLat, startLng);
                        LatLng dest = new LatLng(destLat, destLng);
                        navigationLat = destLat;
                        navigationLng = destLng;
                        generatePolyline(origin, dest);
                        txtPickup.setText(rideFlowDetails.getBookingStops().get(currentStop).getStopSummary());
                        lblPickup.setText(getString(R.string.label_drop));
                    } else {
                        txtPickup.setText(getString(R.string.label_as_directed));
                        lblPickup.setText(getString(R.string.label_drop));
                        lblETA.setVisibility(View.GONE);
                        txtETA.setVisibility(View.GONE);
                    }

                    setSwipeButton("InProgress");
                    if (rideFlowDetails.getPaymentMethod().equalsIgnoreCase("Cash")) {
                        cashLayout.setVisibility(View.VISIBLE);
                        if (rideFlowDetails.getAdjustments() == null) {
                            txtCash.setText(getString(R.string.pound_symbol) + FunctionUtils.getInstance().convertToTwoDecimalDigits(rideFlowDetails.getActualCost()));
                        }
                    }
                }
            } else if (bookingStatus.equals("Completed")) {
                if (rideFlowDetails.getPaymentMethod().equals("Cash")) {
                    bookingsAPIContract.fetchBookingDetails(accessToken, rideFlowDetails.getId());
                } else {
                    currentBookingStatus = "Completed";
                    OnGoingBookingUIInterfaceModel.getInstance().changeState(false);
                    ApplicationClass.getInstance().setIsOnRide(false);
                    ApplicationClass.getInstance().setRideFlowDetails(null);
                    commonAPIContract.getInitialState(ApplicationClass.getInstance().getAccessToken());
                    Intent processActivity = new Intent(RideFlowActivity.this, ProcessRideFlowActivity.class);
                    processActivity.putExtra("bookings", rideFlowDetails);
                    processActivity.putExtra("intent", "signature");
                    // Removing the stored stop index lets the next booking start from stop 1.
                    mPreferencesRepository.removeIntValue("in_progress_next_stop");
                    startActivity(processActivity);
                    finish();
                }
            }
            // Reached after any status the branches above do not match as well, so the progress
            // view is hidden either way.
            UIStyleUtils.getInstance().hideProgressingView(this);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBookingStatusFailure(String errorMessage) {
        try {
            UIStyleUtils.getInstance().hideProgressingView(this);
            // This message means the local status no longer matches the server's. The initial
            // state is re-fetched, and onSuccessInitialState copies the server status and rebuilds
            // the screen.
            if (errorMessage.equalsIgnoreCase("Incorrect booking state")) {
                UIStyleUtils.getInstance().showProgressingView(this);
                commonAPIContract.getInitialState(accessToken);
            } else {
                UIStyleUtils.showBannerToast(this, errorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dropping the marker and nulling mCurrentLocation sends the first fix after resume through
     * the initial branch of onNewLocation, which draws a new marker.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            isActive = false;
            if (mCurrLocationMarker != null) {
                mCurrLocationMarker.remove();
                mCurrLocationMarker = null;
            }
            mCurrentLocation = null;
            removeRunnableCallBack();
            // Pairs with mapView.onResume in setRideFlowData.
            mapView.onPause();
            Log.i(TAG, "onPause");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            isActive = false;
            removeRunnableCallBack();
            // Unregisters the receiver registered in onCreate; this is the only place it is
            // released.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationBroadCastReceiver);

            if (mGoogleApiClient != null) {
                mGoogleApiClient.disconnect();
            }
            mapView.onDestroy();

            Log.i(TAG, "onDestroy");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending post on this handler, including the
     * tracking runnable.
     */
    public void removeRunnableCallBack() {
        handlerLocationTracking.removeCallbacks(runnableLocationTracking);
        handlerLocationTracking.removeCallbacksAndMessages(null);
    }

    @Override
    public void onSignatureUpload(String responseMessage) {

    }

    @Override
    public void onCanDriverStart(boolean status) {

    }

    @Override
    public void onCanDriverStartError() {

    }

    /**
     * Result of the cancel-on-arrival swipe. Every reply except the cancelled message is shown as
     * a banner.
     */
    @Override
    public void onDriverAcknowledge(String bookingStatus) {
        UIStyleUtils.getInstance().hideProgressingView(this);
        if (!bookingStatus.equals("Booking cancelled on COA")) {
            UIStyleUtils.showBannerToast(this, bookingStatus);
        }
    }

    @Override
    public void onSuccessBookingsList(List<BookingsResponse> listBookings) {

    }

    /**
     * A null body or a response with no current booking leaves the screen as it is. Otherwise the
     * server's status is written into the application-wide booking and the screen is rebuilt from
     * it.
     */
    @Override
    public void onSuccessInitialState(Response<MobileState> response) {
        try {
            UIStyleUtils.getInstance().hideProgressingView(this);
            MobileState mobileState = response.body();
            if (mobileState != null && mobileState.getCurrentBooking() != null) {
                ApplicationClass.getInstance().getRideFlowDetails()
                        .setBookingStatus(mobileState.getCurrentBooking().getBookingStatus());
                rideFlowDetails = ApplicationClass.getInstance().getRideFlowDetails();
                setRideFlowData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailureInitialState() {

    }


    /**
     * Mirrors the Completed branch of onBookingStatusSuccess. The application-wide booking is
     * cleared first, while the field still holds it for the id and the payment method.
     */
    @Override
    public void onCompleteAsDirectedBooking(String statu) {
        try {
            currentBookingStatus = "Completed";
            OnGoingBookingUIInterfaceModel.getInstance().changeState(false);
            ApplicationClass.getInstance().setIsOnRide(false);
            ApplicationClass.getInstance().setRideFlowDetails(null);
            mPreferencesRepository.removeIntValue("in_progress_next_stop");

            if (rideFlowDetails.getPaymentMethod().equals("Cash")) {
                bookingsAPIContract.fetchBookingDetails(accessToken, rideFlowDetails.getId());
            } else {
                commonAPIContract.getInitialState(ApplicationClass.getInstance().getAccessToken());
                Intent processActivity = new Intent(RideFlowActivity.this, ProcessRideFlowActivity.class);
                processActivity.putExtra("bookings", rideFlowDetails);
                processActivity.putExtra("intent", "signature");
                startActivity(processActivity);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFlagDownBookingCreated(String s) {

    }

    @Override
    public void onBookingOfferActionSuccess(String s) {

    }

    @Override
    public void onBookingOfferActionFailure(String s, String fromAction) {

    }

    @Override
    public void onSuccessBookingExpenses(ArrayList<BookingExpenses> bookingExpensesArrayList) {

    }

    @Override
    public void onSuccessExpenseTypes(ArrayList<ExpenseTypes> expenseTypesArrayList) {

    }

    @Override
    public void onAddExpense(String s) {

    }

    @Override
    public void onFlagDownBookingCompleted(FlagDownBookingComplete bookingComplete) {

    }

    @Override
    public void onFlagDownBookingFailure(String errorMessage) {

    }

    @Override
    public void onFlagDownBookingUpdate(String status) {

    }

    @Override
    public void onCameraIdle() {
        // An idle camera ends any drag, so fixes go back to passing the accuracy and speed filter.
        isMapUserGestured = false;
    }

    @Override
    public void onCameraMoveStarted(int i) {
        // Only user gestures set the flag. The camera moves this class starts itself do not, so
        // the drag-follow logic reacts only to the driver touching the map.
        if (i == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            isMapUserGestured = true;
        }
    }

    @Override
    public void onCameraMoveCanceled() {
        // A cancelled move also ends the drag state.
        isMapUserGestured = false;
    }


    @Override
    public void onFailureAPICall(String s) {

    }

    @Override
    public void onRatingPassenger(boolean isUpdated) {

    }

    /**
     * Copies the listed fields into a new RideFlowDetails, because the completion screen takes
     * that type. Fields not copied keep their defaults in the new object.
     */
    @Override
    public void onSuccessBookingDetails(BookingDetails bookingDetails) {
        try {
            rideFlowDetails = new RideFlowDetails();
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
            rideFlowDetails.setNextStop(bookingDetails.getNextStop());
            rideFlowDetails.setPassengerSignatureImageUrl(bookingDetails.getPassengerSignatureImageUrl());
            rideFlowDetails.setPassenger(bookingDetails.getPassenger());
            rideFlowDetails.setPassengerNotificationPhone(bookingDetails.getPassengerNotificationPhone());
            rideFlowDetails.setFlagDown(bookingDetails.getFlagDown());
            rideFlowDetails.setBookingEnRouteAfterAccept(bookingDetails.getBookingEnRouteAfterAccept());
            rideFlowDetails.setAdjustments(bookingDetails.getAdjustments());
            rideFlowDetails.setWaitingTotal(bookingDetails.getWaitingTotal());
            rideFlowDetails.setExtras(bookingDetails.getExtras());

            ApplicationClass.getInstance().setRideFlowDetails(rideFlowDetails);
            navigateToBookingCompletionPage(bookingDetails.getActualCost());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Like the other completion paths, but it also passes the fetched actual cost as an extra.
     */
    void navigateToBookingCompletionPage(Double actualCost) {
        try {
            OnGoingBookingUIInterfaceModel.getInstance().changeState(false);
            ApplicationClass.getInstance().setIsOnRide(false);
            commonAPIContract.getInitialState(ApplicationClass.getInstance().getAccessToken());
            Intent processActivity = new Intent(RideFlowActivity.this, ProcessRideFlowActivity.class);
            processActivity.putExtra("bookings", rideFlowDetails);
            processActivity.putExtra("intent", "signature");
            processActivity.putExtra("actualCost", actualCost);
            mPreferencesRepository.removeIntValue("in_progress_next_stop");
            startActivity(processActivity);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not call super. It finishes and opens MainActivity, and the ride stays marked as
     * ongoing.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent home = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(home);
        overridePendingTransition(R.anim.exit, R.anim.enter);
    }

    /*BroadCast receiver to monitor booking and driver status changes*/
    private class NotificationBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                try {
                    String intentName = intent.getStringExtra("intent");
                    String status = intent.getStringExtra("booking_status");
                    if (intentName != null) {
                        if (intentName.equals("refresh_activity")) {
                            rideFlowDetails = ApplicationClass.getInstance().getRideFlowDetails();
                            // A null booking_status or bookingId extra throws, and the catch below
                            // swallows it.
                            if (status.equals("unallocated")) {
                                if (intent.getStringExtra("bookingId").equalsIgnoreCase(rideFlowDetails.getId())) {
                                    mPreferencesRepository.removeIntValue("in_progress_next_stop");
                                    showAlertDialog();
                                }
                            } else if (status.equals("updated")) {
                                // updated only reloads the booking, while refresh also rebuilds
                                // the screen from it.
                                if (intent.getStringExtra("bookingId").equalsIgnoreCase(rideFlowDetails.getId())) {
                                    mPreferencesRepository.removeIntValue("in_progress_next_stop");
                                    rideFlowDetails = ApplicationClass.getInstance().getRideFlowDetails();
                                }
                            } else if (status.equals("refresh")) {
                                if (intent.getStringExtra("bookingId").equalsIgnoreCase(rideFlowDetails.getId())) {
                                    mPreferencesRepository.removeIntValue("in_progress_next_stop");
                                    rideFlowDetails = ApplicationClass.getInstance().getRideFlowDetails();
                                    setRideFlowData();
                                }
                            }

                        } else if (intentName.equals("driver_status_change")) {
                            if (!ApplicationClass.getInstance().getMobileState().getDriverStatus().equals("OnJob") ||
                                    ApplicationClass.getInstance().getMobileState().getDriverStatus().equals("Clearing")) {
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
     * Only the OK button has a label. Agreeing finishes this screen and opens MainActivity, while
     * cancel and deny do nothing beyond their defaults.
     */
    void showAlertDialog() {
        UIStyleUtils.DialogActionCallBacks dialogActionCallBacks = new UIStyleUtils.DialogActionCallBacks() {
            @Override
            public void onAgreed() {
                super.onAgreed();
                finish();
                Intent home = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(home);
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

        UIStyleUtils.showNotificationsAlertDialog(this, getString(R.string.title_booking_unallocated),
                getString(R.string.message_booking_unallocated),
                getString(R.string.title_ok), "",
                dialogActionCallBacks);
    }

    /**
     * The same dialog flow as showAlertDialog, with fixed cancellation text.
     */
    void showCancelledAlertDialog() {
        UIStyleUtils.DialogActionCallBacks dialogActionCallBacks = new UIStyleUtils.DialogActionCallBacks() {
            @Override
            public void onAgreed() {
                super.onAgreed();
                finish();
                Intent home = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(home);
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

        UIStyleUtils.showNotificationsAlertDialog(this, "Booking Cancelled",
                "This booking has been cancelled",
                getString(R.string.title_ok), "",
                dialogActionCallBacks);
    }

    /**
     * Adds only non-null, non-zero adjustments. Example: an actual cost of 20.00 with adjustments
     * 3.50, 0.0, -1.25 and null lists two rows. It totals 2.25 and shows 22.25 as the cash to
     * collect and as the total, and 20.00 as the actual cost. When none qualify, the breakdown
     * link is hidden and the cash shows the actual cost.
     */
    void calculateTotalCashToBePaid() {
        try {
            if (rideFlowDetails.getAdjustments() != null) {
                List<Adjustment> adjustmentList = new ArrayList<>();
                double adjustmentTotal = 0.0;
                for (int i = 0; i < rideFlowDetails.getAdjustments().size(); i++) {
                    // Adjustments with amount 0.0 or a null amount are skipped.
                    if (rideFlowDetails.getAdjustments().get(i).getAmount() != null && !(rideFlowDetails.getAdjustments().get(i).getAmount() == 0.0)) {
                        adjustmentTotal = adjustmentTotal + rideFlowDetails.getAdjustments().get(i).getAmount();
                        adjustmentList.add(rideFlowDetails.getAdjustments().get(i));
                    }
                }

                if (adjustmentList.size() > 0) {
                    cashBreakupItemsRecyclerAdapter = new CashBreakupItemsRecyclerAdapter(this, adjustmentList);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                    costBreakUpListRecyclerView.setLayoutManager(linearLayoutManager);
                    VerticalSpaceItemDecoration verticalSpaceItemDecoration = new VerticalSpaceItemDecoration(10);
                    // The decoration is added only once, so repeated redraws keep the same spacing.
                    if (costBreakUpListRecyclerView.getItemDecorationCount() == 0) {
                        costBreakUpListRecyclerView.addItemDecoration(verticalSpaceItemDecoration);
                    }
                    costBreakUpListRecyclerView.setAdapter(cashBreakupItemsRecyclerAdapter);

                    double finalPrice = rideFlowDetails.getActualCost() + adjustmentTotal;
                    // String.format uses the default locale, so in some locales the decimal point
                    // shows as a comma.
                    txtActualCost.setText(getString(R.string.pound_symbol) + String.format("%.2f", rideFlowDetails.getActualCost()));
                    txtCollectiveCash.setText(getString(R.string.pound_symbol) + String.format("%.2f", finalPrice));
                    txtTotal.setText(getString(R.string.pound_symbol) + String.format("%.2f", finalPrice));
                    txtCash.setText(getString(R.string.pound_symbol) + String.format("%.2f", finalPrice));
                } else {
                    lblCashDetails.setVisibility(View.GONE);
                    txtCash.setText(getString(R.string.pound_symbol) + FunctionUtils.getInstance().convertToTwoDecimalDigits(rideFlowDetails.getActualCost()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
