/*
 * Drives the driver's home map screen. It shows the car's position, a shift timer, and the
 * go-online and flag-down controls, and it switches between two location modes. In online mode,
 * fixes come as Messenger messages to the handler passed in the ApplicationService start intent.
 * In offline mode, fixes come from a fused location client owned here. Startup runs onCreateView,
 * init and loadMap; onMapReady then checks location settings and permission, and onConnected picks
 * the mode from the cached MobileState driver status. Going online calls the driver-state API and
 * then the initial-state API, which starts the chronometer and the service; stopLocationService
 * reverses this and restarts offline updates.
 */
package com.caltelin.driverapp.common.fragments;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.auth.models.LoginResponse;
import com.caltelin.driverapp.bookings.activities.FlagDownBookingActivity;
import com.caltelin.driverapp.bookings.activities.FlagDownBookingRideFlowActivity;
import com.caltelin.driverapp.bookings.activities.RideFlowActivity;
import com.caltelin.driverapp.bookings.contract.BookingsAPIContract;
import com.caltelin.driverapp.bookings.models.BookingDetails;
import com.caltelin.driverapp.bookings.models.BookingExpenses;
import com.caltelin.driverapp.bookings.models.BookingsResponse;
import com.caltelin.driverapp.bookings.models.ExpenseTypes;
import com.caltelin.driverapp.bookings.models.FlagDownBookingComplete;
import com.caltelin.driverapp.bookings.models.RideFlowDetails;
import com.caltelin.driverapp.bookings.presenter.BookingsAPIPresenter;
import com.caltelin.driverapp.common.activities.ActionMenuActivity;
import com.caltelin.driverapp.common.activities.MainActivity;
import com.caltelin.driverapp.common.activities.NoNetworkActivity;
import com.caltelin.driverapp.common.constants.ClassConstants;
import com.caltelin.driverapp.common.contract.CommonAPIContract;
import com.caltelin.driverapp.common.models.CurrentBooking;
import com.caltelin.driverapp.common.models.MobileState;
import com.caltelin.driverapp.common.models.locationparsing.GoogleAddressPredictions;
import com.caltelin.driverapp.common.models.placesId.GooglePlacesGeocoding;
import com.caltelin.driverapp.common.presenter.CommonPresenter;
import com.caltelin.driverapp.common.services.AlarmReceiver;
import com.caltelin.driverapp.common.services.ApplicationService;
import com.caltelin.driverapp.common.utils.CircleTransform;
import com.caltelin.driverapp.common.utils.FunctionUtils;
import com.caltelin.driverapp.common.utils.LatLngInterpolator;
import com.caltelin.driverapp.common.utils.MarkerAnimation;
import com.caltelin.driverapp.common.utils.SharedPreferencesRepository;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.caltelin.driverapp.driverstate.contract.DriverStateContract;
import com.caltelin.driverapp.driverstate.models.DriverPayment;
import com.caltelin.driverapp.driverstate.presenter.DriverStatePresenter;
import com.caltelin.driverapp.profile.contract.ProfileAPIContract;
import com.caltelin.driverapp.profile.models.DriverProfile;
import com.caltelin.driverapp.profile.models.DriverVehicle;
import com.caltelin.driverapp.profile.models.PaymentCardsResponse;
import com.caltelin.driverapp.profile.presenter.ProfileAPIPresenter;
import com.excel.cab9.driversapp.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.maps.android.SphericalUtil;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Response;

/**
 * Acts as the callback target for the map, the Play services client, camera movement, framework
 * location, and four presenters, so most interface methods are called by other objects rather than
 * by this class; the many empty overrides exist only to satisfy those interfaces.
 */
public class HomeFragment extends Fragment implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleMap.OnMapLoadedCallback, GoogleApiClient.OnConnectionFailedListener,
        DriverStatePresenter.viewInteract, CommonPresenter.viewInteract, GoogleMap.OnCameraMoveStartedListener,
        GoogleMap.OnCameraMoveListener, GoogleMap.OnCameraMoveCanceledListener, GoogleMap.OnCameraIdleListener,
        LocationListener, BookingsAPIPresenter.ViewInteract, ProfileAPIPresenter.ViewInteract {

    private static final String TAG = "HomeFragment";
    @BindView(R.id.map_view_layout)
    RelativeLayout rootLayout;
    @BindView(R.id.map)
    MapView mapView;
    @BindView(R.id.textView_start)
    TextView textViewStart;
    @BindView(R.id.text_no_location)
    TextView textViewNoLocation;
    @BindView(R.id.content_layout)
    RelativeLayout contentLayout;
    @BindView(R.id.chronometer_layout)
    LinearLayout chronometerLayout;
    @BindView(R.id.status_indicator_layout)
    LinearLayout statusIndicatorLayout;
    @BindView(R.id.img_back_from_notification)
    ImageView imgBackFromNotification;
    @BindView(R.id.img_recenter)
    ImageView imgRecenter;
    @BindView(R.id.chat_img)
    ImageView chatImg;
    @BindView(R.id.status_symbol_img)
    ImageView chronometerStatusImg;
    @BindView(R.id.btn_flagDown)
    Button btnFlagDown;
    @BindView(R.id.text_notifications_off)
    TextView textNotificationsOff;
    @BindView(R.id.text_notifications_off_description)
    TextView textNotificationsOffDescription;
    @BindView(R.id.btnNotifySettings)
    Button btnNotifySettings;
    @BindView(R.id.txt_last_shift_status)
    TextView txtLastShiftStatusReceived;
    @BindView(R.id.txt_location_data)
    TextView txtLocationData;
    @BindView(R.id.txt_status)
    TextView txtSocketStatus;
    @BindView(R.id.txt_no_internet_msg)
    TextView txtNoInternet;
    @BindView(R.id.btnSettings)
    Button btnLocationSettings;

    @BindView(R.id.no_gps_layout)
    RelativeLayout noGPSLayout;
    @BindView(R.id.no_internet_layout)
    RelativeLayout noInternetLayout;
    @BindView(R.id.notifications_off_layout)
    RelativeLayout notificationsOffLayout;
    @BindView(R.id.imageView_avatar)
    ImageView profileImg;
    @BindView(R.id.textView_profileImg)
    TextView textProfileImage;

    /**
     * Public so other classes can reach it; startChronometer and stopChronometer keep its running
     * state in step with isChronometerRunning.
     */
    @BindView(R.id.chronometer)
    public Chronometer chronometer;

    /**
     * Last heading in degrees. It is taken from the first fix's bearing, then from computeHeading
     * between consecutive online fixes.
     */
    double prevBearing;

    /**
     * Message codes read from Message.what in MessageHandler; any other code is ignored there.
     */
    private final int LOCATION_CHANGED = 1;
    private final int DRIVER_STATE_CHANGED = 2;
    /**
     * Request code for the location-settings resolution dialog; the dialog is started on the
     * activity, so the result goes to the activity rather than to this fragment.
     */
    private static final int REQUEST_LOCATION_CODE = 199;
    /**
     * Request code for the fine-location permission prompt, matched in onRequestPermissionsResult.
     */
    private static final int LOCATION_REQUEST_PERMISSION = 99;
    private static final int REQUEST_BATTER_IGNORE_CODE = 144;
    GoogleMap googleMap;
    GoogleApiClient mGoogleApiClient;
    /**
     * Kept so loadMap, which may run long after onCreateView, can hand the same bundle to
     * MapView.onCreate.
     */
    Bundle savedInstanceState;
    DriverStateContract driverStateContract;
    CommonAPIContract commonContract;
    BookingsAPIContract bookingsAPIContract;
    ProfileAPIContract profileAPIContract;
    ServiceStatusBroadcastReceiver serviceStatusBroadcastReceiver;
    ApplicationService applicationService;
    String accessToken;
    LoginResponse loginResponseData;
    SharedPreferencesRepository mPreferencesRepository;
    Gson gson;
    Date shiftStartDate;
    /**
     * Offline-mode location source; onPause sets it to null so that onResume, seeing null,
     * requests updates again.
     */
    private FusedLocationProviderClient offlineFusedLocationClient;
    private LocationCallback offlineLocationCallback;
    LocationRequest offlineLocationRequest;
    /**
     * mCurrentLocation holds the latest online fix and mOfflineLocation the latest offline fix;
     * the recenter button reads the one that matches the driver status.
     */
    Location mCurrentLocation, mOfflineLocation;
    /**
     * The online fix before mCurrentLocation. setUpLocationMarker needs it to compute heading and
     * distance, so nothing is drawn from that method until two online fixes exist.
     */
    Location mPreviousLocation;
    Context mContext;
    /**
     * isMapUserGestured is true from a gesture-driven camera start until the camera is idle or
     * cancelled, and is also cleared on resume.
     */
    boolean isFragmentPaused, isChronometerRunning, isMapUserGestured;
    /**
     * The online and offline car markers are separate; each location path removes the other path's
     * marker, so the two are not meant to show together.
     */
    Marker mCurrLocationMarker;
    Marker mOfflineLocationMarker;
    Typeface mediumTypeface, robotoMediumTypeface, semiBoldTypeFace, regularTypeFace, boldTypeface;
    /**
     * Drawable id of the car icon chosen from the theme in onResume; it is read whenever a marker
     * is created.
     */
    int carMarker;
    /**
     * Guards setUpOfflineLocationRequest so repeated calls do not register a second set of
     * updates; it is reset wherever offline updates are removed.
     */
    boolean isOfflineLocRequestSet = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isChronometerRunning = false;
        // The activity is attached by onCreate, so getActivity() is usable here; the same Context
        // is reused for all later resource and service calls.
        mContext = getActivity();
        // The flag is added to the activity's window, so the screen stays on for as long as that
        // window is shown, not just while this fragment is.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Binding must happen before any bound view is touched below; every @BindView field is
        // null until this call.
        ButterKnife.bind(this, view);
        Log.i(TAG, "inside onCreateView");
        this.savedInstanceState = savedInstanceState;
        // Typefaces are loaded once per view creation and applied to each text view below.
        mediumTypeface = UIStyleUtils.setMediumFontType(mContext);
        robotoMediumTypeface = UIStyleUtils.setRobotoMediumFontType(mContext);
        semiBoldTypeFace = UIStyleUtils.setSemiBoldFontType(mContext);
        regularTypeFace = UIStyleUtils.setRegularFontType(mContext);
        boldTypeface = UIStyleUtils.setBoldFontType(mContext);
        textViewStart.setTypeface(robotoMediumTypeface);
        textViewNoLocation.setTypeface(regularTypeFace);
        chronometer.setTypeface(robotoMediumTypeface);
        btnFlagDown.setTypeface(semiBoldTypeFace);
        txtNoInternet.setTypeface(regularTypeFace);
        textNotificationsOff.setTypeface(boldTypeface);
        textNotificationsOffDescription.setTypeface(regularTypeFace);
        btnNotifySettings.setTypeface(mediumTypeface);
        txtLastShiftStatusReceived.setTypeface(mediumTypeface);
        txtLocationData.setTypeface(mediumTypeface);
        txtSocketStatus.setTypeface(mediumTypeface);

        // An instance is created here, but the service is actually run through Intents in
        // startLocationTrackingService and stopLocationService.
        applicationService = new ApplicationService();
        serviceStatusBroadcastReceiver = new ServiceStatusBroadcastReceiver();
        // Registered before init so a messenger request from the service can be answered as soon
        // as the view exists.
        registerServiceStatusBroadCast();
        // Listeners are attached even when init is skipped below, so clicks can arrive before the
        // presenters exist.
        listeners();
        // init runs only when both the network and location are on. Otherwise, the map and
        // presenters stay unset until reloadFragment, checkLocationPermission(true) or
        // startLocationTrackingService(true) calls init later.
        if (FunctionUtils.isInternetConnected(mContext)) {
            contentLayout.setVisibility(View.VISIBLE);
            txtNoInternet.setVisibility(View.GONE);
            if (FunctionUtils.isLocationEnabled(mContext)) {
                contentLayout.setVisibility(View.VISIBLE);
                noInternetLayout.setVisibility(View.GONE);
                noGPSLayout.setVisibility(View.GONE);
                init();
            } else {
                contentLayout.setVisibility(View.GONE);
                noInternetLayout.setVisibility(View.GONE);
                noGPSLayout.setVisibility(View.VISIBLE);
            }
        } else {
            contentLayout.setVisibility(View.GONE);
            txtNoInternet.setVisibility(View.VISIBLE);
            // With no network, the content is hidden and a separate activity is opened on top of
            // this screen.
            startActivity(new Intent(mContext, NoNetworkActivity.class));
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "inside onResume");
        // A gesture cannot still be in progress after a pause, so the flag is cleared to keep
        // camera moves from being treated as user drags.
        isMapUserGestured = false;
        isFragmentPaused = false;

        try {
            // Picks the car icon from the stored theme. For "auto", the device's dark mode
            // decides. Any other stored value leaves carMarker at its previous value.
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
            // Restores the screen for the cached driver status. Each working status restarts the
            // shift timer from the server shift start; startChronometer ignores the call if the
            // timer is already running.
            if (ApplicationClass.getInstance().getMobileState() != null) {
                MobileState mobileState = ApplicationClass.getInstance().getMobileState();
                String driverStatus = mobileState.getDriverStatus();
                switch (driverStatus) {
                    case "OnBreak":
                        Log.i(TAG, "DRIVER_ONBREAK");
                        textViewStart.setVisibility(View.GONE);
                        startChronometer(mobileState.getCurrentShift().getShiftStart());
                        if (mobileState.getTenantFlagDownConfig()) {
                            btnFlagDown.setVisibility(View.VISIBLE);
                        }
                        updateUIOnDriverStatusChange("OnBreak");
                        break;
                    case "Available":
                        Log.i(TAG, "DRIVER_ONLINE");
                        textViewStart.setVisibility(View.GONE);
                        startChronometer(mobileState.getCurrentShift().getShiftStart());
                        if (mobileState.getTenantFlagDownConfig()) {
                            btnFlagDown.setVisibility(View.VISIBLE);
                        }
                        updateUIOnDriverStatusChange("Available");
                        break;
                    // OnJob and Clearing share one branch, which passes "Available" to
                    // updateUIOnDriverStatusChange, so these statuses get the online icon and the
                    // tenant-controlled flag-down button.
                    case "OnJob":
                    case "Clearing":
                        Log.i(TAG, "DRIVER_ONJOB");
                        textViewStart.setVisibility(View.GONE);
                        startChronometer(mobileState.getCurrentShift().getShiftStart());
                        updateUIOnDriverStatusChange("Available");
                        break;
                    // In offline mode, a still-running tracking service is stopped. Offline
                    // updates are requested only when onPause has cleared the client, which avoids
                    // a second registration.
                    case "Offline":
                        Log.i(TAG, "DRIVER_OFFLINE");
                        updateUIOnDriverStatusChange("Offline");
                        if (FunctionUtils.getInstance().isMyServiceRunning(ApplicationService.class, getActivity())) {
                            stopLocationService();
                        }
                        if (offlineFusedLocationClient == null) {
                            Log.i(TAG, "client null");
                            setUpOfflineLocationRequest();
                        }
                        break;
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void init() {
        try {
            // The map is loaded only once per fragment view; onDestroy sets googleMap to null, so
            // a new view reloads it.
            if (googleMap == null) {
                Log.i(TAG, "google map null");
                loadMap();
            }
            driverStateContract = new DriverStatePresenter(mContext, this);
            commonContract = new CommonPresenter(mContext, this);
            bookingsAPIContract = new BookingsAPIPresenter(getActivity(), this);
            profileAPIContract = new ProfileAPIPresenter(getActivity(), this);
            mPreferencesRepository = ApplicationClass.getInstance().getSharedPrefsInstance(mContext);
            gson = new Gson();
            // The access token is read from the stored login JSON. If that JSON is missing or
            // malformed, the catch below ends init before the profile step.
            String loginResponse = mPreferencesRepository.getStringValue("login_response");
            loginResponseData = gson.fromJson(loginResponse, LoginResponse.class);
            accessToken = loginResponseData.getAccessToken();
            DriverProfile driverProfile = ApplicationClass.getInstance().getDriverProfile();
            // A cached profile avoids a network call; otherwise the result comes back through
            // onSuccessDriverProfile or onFailureDriverProfile.
            if (driverProfile != null) {
                loadProfileImage(driverProfile);
            } else {
                profileAPIContract.getDriverProfile(accessToken);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void listeners() {
        // Both profile views open the action menu and finish the hosting activity, so returning
        // from the menu means the activity is started again.
        textProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(mContext, ActionMenuActivity.class);
                startActivity(mainIntent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });
        profileImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(mContext, ActionMenuActivity.class);
                startActivity(mainIntent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });
        imgRecenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The offline branch uses the offline fix and marker. If no offline fix has
                    // arrived yet, the null access throws and the catch ignores the tap.
                    if (ApplicationClass.getInstance().getMobileState().getDriverStatus().equals("Offline")) {
                        LatLng updatedLatLng = new LatLng(mOfflineLocation.getLatitude(), mOfflineLocation.getLongitude());
                        mOfflineLocationMarker.setRotation(mOfflineLocation.getBearing());
                        MarkerAnimation.animateMarkerToCurrentLocation(mOfflineLocationMarker, updatedLatLng, new LatLngInterpolator.Spherical());
                        animateCamera(mOfflineLocation.getBearing(), updatedLatLng);
                    } else {
                        // Passing true skips the movement threshold in setUpLocationMarker, so the
                        // car and camera jump to the latest online fix even when it barely moved.
                        setUpLocationMarker(mCurrentLocation, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        textViewStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress view shown here is hidden by onFailureDriverStateAPIResponse, or
                // after the follow-up call, by onSuccessInitialState or onFailureInitialState.
                ApplicationClass.getInstance().getUtilsClassInstance().showProgressingView(getActivity());
                driverStateContract.makeDriverStatusOnline(accessToken);
            }
        });

        btnLocationSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the same settings check as onMapReady, which leads back to the permission
                // check when settings are satisfied.
                setGPSLocationRequest();
            }
        });

        btnNotifySettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNotificationSettingPage();
            }
        });

        imgBackFromNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentLayout.setVisibility(View.VISIBLE);
                notificationsOffLayout.setVisibility(View.GONE);
                // Rebuilding the client makes onConnected run again, which restarts online or
                // offline tracking for the current driver status.
                buildGoogleApiClient();
            }
        });

        btnFlagDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent flagDownBookingIntent = new Intent(mContext, FlagDownBookingActivity.class);
                startActivity(flagDownBookingIntent);
            }
        });

        // Replaces the chronometer's text on each tick with elapsed wall-clock time since the base
        // set in startChronometer.
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                try {
                    Date currentDate;
                    // The current time is formatted and parsed back with the same pattern and
                    // zone, giving the same instant to the millisecond.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'");
                    formatter.setTimeZone(TimeZone.getDefault());
                    String dateStr = formatter.format(Calendar.getInstance().getTime());
                    currentDate = formatter.parse(dateStr);
                    // Example: a base 3,723,000 ms in the past gives h = 1, m = 2, s = 3, shown as
                    // "01:02:03". Hours are not wrapped at 24, so a 25-hour shift shows "25".
                    long time = currentDate.getTime() - chronometer.getBase();
                    int h = (int) (time / 3600000);
                    int m = (int) (time / 60000 % 60);
                    int s = (int) (time / 1000 % 60);
                    String hh = h < 10 ? "0" + h : h + "";
                    String mm = m < 10 ? "0" + m : m + "";
                    String ss = s < 10 ? "0" + s : s + "";
                    chronometer.setText(hh + ":" + mm + ":" + ss);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Assumes the host activity is MainActivity; the bottom sheet belongs to that activity.
        chronometerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).openBottomSheet();
            }
        });

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            this.googleMap = googleMap;
            // The settings check starts as soon as the map exists, so permission and tracking
            // setup follow map readiness rather than view creation.
            this.googleMap.setOnMapLoadedCallback(this);
            setGPSLocationRequest();
            this.googleMap.setBuildingsEnabled(true);
            this.googleMap.setTrafficEnabled(true);
            this.googleMap.setIndoorEnabled(true);
            this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            this.googleMap.getUiSettings().setZoomControlsEnabled(false);
            this.googleMap.getUiSettings().setCompassEnabled(false);
            this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            this.googleMap.getUiSettings().setRotateGesturesEnabled(true);
            this.googleMap.getUiSettings().setScrollGesturesEnabled(true);
            this.googleMap.getUiSettings().setTiltGesturesEnabled(false);
            this.googleMap.getUiSettings().setZoomGesturesEnabled(true);
            this.googleMap.getUiSettings().setIndoorLevelPickerEnabled(true);
            this.googleMap.getUiSettings().setMapToolbarEnabled(false);
            this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            // Camera listeners keep isMapUserGestured in step with user drags; the move listener
            // registered here is replaced a few lines below.
            this.googleMap.setOnCameraIdleListener(this);
            this.googleMap.setOnCameraMoveStartedListener(this);
            this.googleMap.setOnCameraMoveListener(this);
            this.googleMap.setOnCameraMoveCanceledListener(this);
            try {
                // The night style is applied when the stored theme is "dark" or when the device
                // reports dark mode; otherwise the default map style stays.
                if (ApplicationClass.getInstance().getSharedPrefsInstance(mContext).getStringValue("app_theme").equals("dark") || FunctionUtils.getInstance().isDarkModeOn(mContext)) {
                    if (this.googleMap != null) {
                        this.googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(mContext, R.raw.map_style_night));
                    }
                }
                // A map holds only one move listener, so this replaces the fragment itself as the
                // listener. While a user gesture is in progress, each camera move pulls the view
                // back to the car through setUpLocationMarker with recentering.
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
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure during map setup shows the shared error screen instead of a blank map.
            FunctionUtils.getInstance().showErrorScreen(mContext, false);
        }
    }

    private void setGPSLocationRequest() {
        try {
            // Marks the login as complete in preferences every time the location settings are
            // checked.
            ApplicationClass.getInstance().getSharedPrefsInstance(mContext).setBooleanValue("is_already_logged_in", true);
            // High accuracy with a 5-second interval describes the settings the device must meet.
            // setAlwaysShow(true) below asks the system to show its enable-location dialog when
            // the settings fall short.
            LocationRequest mLocationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(5000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(mLocationRequest)
                    .setAlwaysShow(true);
            // A fresh client is built and connected first; its onConnected later starts tracking.
            buildGoogleApiClient();
            LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build())
                    .setResultCallback(new ResultCallback<LocationSettingsResult>() {
                        @Override
                        public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                            final Status status = locationSettingsResult.getStatus();
                            // SUCCESS goes straight to the permission check. RESOLUTION_REQUIRED
                            // shows the system dialog, with the result going to the activity under
                            // REQUEST_LOCATION_CODE. Other status codes are not acted on.
                            switch (status.getStatusCode()) {
                                case LocationSettingsStatusCodes.SUCCESS:
                                    checkLocationPermission(false);
                                    break;
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        status.startResolutionForResult(getActivity(), REQUEST_LOCATION_CODE);
                                    } catch (IntentSender.SendIntentException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkLocationPermission(boolean isLoadingViews) {
        try {
            // Without fine location, the permission is requested through the fragment, so the
            // answer arrives in this class's onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        LOCATION_REQUEST_PERMISSION);
            } else {
                // With notifications off for the app's channel, the map content is replaced by the
                // notifications-off panel until the driver returns through
                // imgBackFromNotification.
                if (!FunctionUtils.getInstance().isNotificationChannelEnabled(getActivity())) {
                    contentLayout.setVisibility(View.GONE);
                    notificationsOffLayout.setVisibility(View.VISIBLE);
                } else {
                    if (contentLayout.getVisibility() == View.GONE) {
                        contentLayout.setVisibility(View.VISIBLE);
                        noGPSLayout.setVisibility(View.GONE);
                    }
                    // The overlay permission is only requested on API 23 and later, and only while
                    // the driver has not declined it before, as recorded in preferences.
                    if ((Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(getActivity()))) {
                        if (!mPreferencesRepository.isOverlayPermissionDenied()) {
                            RuntimePermissionForOverlay();
                        }
                    }
                    // True only for callers that need the presenters and map set up at this point.
                    if (isLoadingViews) {
                        init();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void askIgnoreOptimization() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.i("package:", getActivity().getPackageName());
            // Opens the system prompt to exempt this package from battery optimization. The result
            // is delivered to the activity under request code 1.
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + getActivity().getPackageName()));
            getActivity().startActivityForResult(intent, 1);

        }
    }

    public void RuntimePermissionForOverlay() {
        // The result of this settings screen is delivered to the activity under request code 177.
        Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:com.somerset.android.driverApp"));
        getActivity().startActivityForResult(myIntent, 177);
    }

    public void goToNotificationSettingPage() {
        try {
            Intent intent = new Intent();
            // Above API 25, the standard package extra selects the app. From API 21 to 25, the
            // app_package and app_uid extras are used. Older versions open the app details page.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", getActivity().getPackageName());
                intent.putExtra("app_uid", getActivity().getApplicationInfo().uid);
            } else {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            if (requestCode == LOCATION_REQUEST_PERMISSION) {
                // An empty grantResults array means the request was interrupted, and it is treated
                // like a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (noGPSLayout.getVisibility() == View.VISIBLE) {
                        noGPSLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // After the permission is granted, the driver is also asked to exempt the
                        // app from battery optimization if it is not already exempt.
                        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (pm != null && !pm.isIgnoringBatteryOptimizations(getActivity().getPackageName())) {
                                askIgnoreOptimization();
                            } else {
                                Log.i("BatteryOptimizations", "already ignored");
                            }
                        }

                    }
                    // Reconnecting triggers onConnected, which starts online or offline tracking
                    // now that the permission exists.
                    mGoogleApiClient.disconnect();
                    buildGoogleApiClient();
                } else {
                    handleNoLocationPermission("Location permission is required to continue using the app");
                }
            } else if (requestCode == REQUEST_BATTER_IGNORE_CODE) {
                Log.i("inside home", "REQUEST_BATTER_IGNORE_CODE");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reloadFragment() {
        // Only acts when the no-GPS panel is showing, so repeated calls do not re-run init.
        if (noGPSLayout.getVisibility() == View.VISIBLE) {
            noGPSLayout.setVisibility(View.GONE);
            init();
        }
    }

    public void loadMap() {
        // MapView does not follow the fragment lifecycle by itself, so creation and resume are
        // forwarded here by hand, and getMapAsync then calls onMapReady.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        mapView.onEnterAmbient(null);
        mapView.getMapAsync(this);
    }

    protected synchronized void buildGoogleApiClient() {
        Log.i(TAG, "buildGoogleApiClient");
        // The previous client is disconnected before it is replaced, so only the newest client's
        // callbacks drive tracking.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        // Connection is asynchronous; success arrives in onConnected, and onConnectionFailed does
        // nothing.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        try {
            Log.i(TAG, "inside onConnected");
            // Online tracking is chosen only when a MobileState is cached and its status is not
            // "Offline". A missing state falls back to offline updates.
            if (ApplicationClass.getInstance().getMobileState() != null
                    && !ApplicationClass.getInstance().getMobileState().getDriverStatus().equals("Offline")) {
                Log.i(TAG, "inside onConnected online");
                startLocationTrackingService(false);
            } else {
                setUpOfflineLocationRequest();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void setUpOfflineLocationRequest() {
        if (!isOfflineLocRequestSet) {
            Log.i(TAG, "inside setUpOfflineLocationRequest");
            // Offline mode uses balanced power accuracy at a 5-second interval, which is coarser
            // than the high-accuracy check made for online tracking.
            offlineLocationRequest = new LocationRequest();
            offlineLocationRequest.setInterval(5000);
            offlineLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);


            // A new client and callback are created each time the guard passes; onPause and
            // startLocationTrackingService remove updates through these fields.
            offlineFusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);
            offlineLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    // Only the most recent fix in a batch is used; it goes through
                    // onLocationChanged like a framework location update.
                    Location location = locationResult.getLastLocation();
                    onLocationChanged(location);
                }
            };
            // Without the location permission no updates are requested
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            offlineFusedLocationClient.requestLocationUpdates(offlineLocationRequest, offlineLocationCallback, Looper.getMainLooper());
            // Set only after a successful request. When the permission is missing, the early
            // return leaves it false so a later call can try again.
            isOfflineLocRequestSet = true;
        } else {
            Log.i(TAG, "isOfflineLocRequestSet set");
        }
    }

    void loadProfileImage(DriverProfile driverProfile) {
        try {
            // A null or empty image URL falls back to the first letter of the login name.
            if (driverProfile.getImageUrl() != null
                    && !driverProfile.getImageUrl().equals("")) {
                textProfileImage.setVisibility(View.GONE);
                profileImg.setVisibility(View.VISIBLE);
                // Picasso loads the image asynchronously and crops it to a circle before setting
                // it on the view.
                Picasso.with(mContext)
                        .load(driverProfile.getImageUrl())
                        .transform(new CircleTransform())
                        .into(profileImg);
            } else {
                // An empty name throws at charAt(0); the catch swallows it and leaves the letter
                // view unchanged.
                String fName = loginResponseData.getName();
                String firstName = String.valueOf(fName.charAt(0));
                textProfileImage.setVisibility(View.VISIBLE);
                textProfileImage.setText(firstName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccessDriverProfile(DriverProfile driverProfile) {
        loadProfileImage(driverProfile);
    }

    @Override
    public void onFailureDriverProfile(String errorMsg) {
        try {
            // Same initial-letter fallback as loadProfileImage, used when the profile fetch fails.
            String fName = loginResponseData.getName();
            String firstName = String.valueOf(fName.charAt(0));
            textProfileImage.setVisibility(View.VISIBLE);
            textProfileImage.setText(firstName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for online fixes from MessageHandler. The first fix creates the car marker and
     * zooms the camera to 17; later fixes shift the current fix into mPreviousLocation before
     * drawing.
     */
    public void onNewLocation(Location location) {
        try {
            Log.i(TAG, "online loc:" + location);
            if (mCurrentLocation == null) {
                mCurrentLocation = location;
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                prevBearing = location.getBearing();
                // If the map is not ready yet, the first fix is stored without a marker.
                // setUpLocationMarker creates the marker on a later fix once the map exists.
                if (googleMap != null
                        && mCurrLocationMarker == null) {
                    Log.i(TAG, "inside mcurr null");
                    mCurrLocationMarker = googleMap.addMarker(
                            new MarkerOptions().icon(bitmapDescriptorFromVector(carMarker)).
                                    position(latLng).anchor(0.5f, 0.5f)
                                    .rotation(location.getBearing()).flat(true));
                    CameraUpdate center = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                            .zoom(17)
                            .bearing(location.getBearing())
                            .target(new LatLng(location.getLatitude(), location.getLongitude())).build());
                    googleMap.animateCamera(center);
                }
            } else {
                mPreviousLocation = mCurrentLocation;
                mCurrentLocation = location;
            }
            // On the very first fix, mPreviousLocation is still null, so this call draws nothing.
            setUpLocationMarker(location, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void setUpLocationMarker(Location location, boolean isRecentered) {
        try {
            if (location != null) {
                // Heading and distance need two fixes, so nothing happens until mPreviousLocation
                // is set.
                if (mPreviousLocation != null) {
                    LatLng prevLatLng = new LatLng(mPreviousLocation.getLatitude(), mPreviousLocation.getLongitude());
                    LatLng currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    // computeHeading returns degrees clockwise from north, in the range -180 to
                    // 180; it rotates the flat marker and the camera together.
                    double bearing = SphericalUtil.computeHeading(prevLatLng,
                            currentLatLng);
                    prevBearing = bearing;
                    double distance = SphericalUtil.computeDistanceBetween(prevLatLng,
                            currentLatLng);
                    Log.i("distance:", distance + "");
                    Log.i("accuracy:", location.getAccuracy() + "");
                    Log.i("speed:", location.getSpeed() + "");
                    if (googleMap != null) {
                        if (mCurrLocationMarker == null) {
                            Log.i(TAG, "inside not visible & null");
                            mCurrLocationMarker = googleMap.addMarker(
                                    new MarkerOptions().icon(bitmapDescriptorFromVector(carMarker))
                                            .position(currentLatLng).rotation((float) bearing).flat(true));
                            animateCamera(bearing, currentLatLng);
                        } else {
                            // Recentering always moves the marker. Otherwise, a fix moves it only
                            // when it is accurate to within 10 m, faster than 5 m/s, or more than
                            // 10 m from the previous fix. For example, accuracy 15, speed 2 and
                            // distance 4 is skipped, while distance 12 moves it.
                            if (isRecentered) {
                                mCurrLocationMarker.setRotation((float) bearing);
                                MarkerAnimation.animateMarkerToCurrentLocation(mCurrLocationMarker, currentLatLng, new LatLngInterpolator.Spherical());
                                animateCamera(bearing, currentLatLng);
                            } else if (location.getAccuracy() <= 10
                                    || location.getSpeed() > 5
                                    || distance > 10) {
                                mCurrLocationMarker.setRotation((float) bearing);
                                MarkerAnimation.animateMarkerToCurrentLocation(mCurrLocationMarker, currentLatLng, new LatLngInterpolator.Spherical());
                                animateCamera(bearing, currentLatLng);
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

    @Override
    public void onLocationChanged(Location location) {
        Log.i(TAG, "offline location:" + location);
        mOfflineLocation = location;
        try {
            if (googleMap != null) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                // The online marker is removed so only the offline car shows while in offline
                // mode.
                removeOnlineCarMarker();
                // The first offline fix creates the marker and zooms to 17; later fixes animate
                // the existing marker and camera to the new point.
                if (mOfflineLocationMarker == null) {
                    mOfflineLocationMarker = googleMap.addMarker(
                            new MarkerOptions()
                                    .icon(bitmapDescriptorFromVector(carMarker))
                                    .position(latLng).anchor(0.5f, 0.5f)
                                    .rotation(location.getBearing())
                                    .flat(true));
                    CameraUpdate center =
                            CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                                    .zoom(17)
                                    .bearing(location.getBearing())
                                    .target(new LatLng(location.getLatitude(), location.getLongitude()))
                                    .build());
                    googleMap.animateCamera(center);
                } else {
                    mOfflineLocationMarker.setRotation(location.getBearing());
                    MarkerAnimation.animateMarkerToCurrentLocation(mOfflineLocationMarker, latLng, new LatLngInterpolator.Spherical());
                    animateCamera(location.getBearing(), latLng);
                }
            }
            // A fix arriving before the map exists triggers loading the map; that fix is stored
            // but not drawn.
            if (googleMap == null) {
                Log.i(TAG, "google map null");
                loadMap();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Centres the camera at zoom 17 with the given heading. If googleMap is null, the call throws
     * and the catch ignores it.
     */
    void animateCamera(double bering, LatLng latLng) {
        try {
            CameraPosition.Builder centerBuilder = CameraPosition.builder();
            centerBuilder.zoom(17);
            centerBuilder.bearing(((float) bering));
            centerBuilder.target(latLng);
            CameraUpdate center = CameraUpdateFactory.newCameraPosition(centerBuilder.build());
            googleMap.animateCamera(center);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the drawable into an ARGB_8888 bitmap at its intrinsic size, which lets a vector
     * resource be used as a marker icon. A resource id that does not resolve makes the lookup
     * throw, and the caller's catch skips the marker.
     */
    private BitmapDescriptor bitmapDescriptorFromVector(int vectorDrawableResourceId) {
        Drawable vectorDrawable = ContextCompat.getDrawable(mContext, vectorDrawableResourceId);
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "inside onPause");
        isFragmentPaused = true;
        // Offline updates stop while the screen is paused. Clearing the client and the guard flag
        // lets onResume request them again for an offline driver. The online service is left
        // running.
        if (offlineFusedLocationClient != null) {
            offlineFusedLocationClient.removeLocationUpdates(offlineLocationCallback);
        }
        offlineFusedLocationClient = null;
        removeOfflineCarMarker();
        isOfflineLocRequestSet = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // MapView is destroyed with the fragment, since its lifecycle is forwarded by hand.
            if (mapView != null) {
                mapView.onDestroy();
            }
            // Disconnects the client, stops the timer and removes offline updates, then drops the
            // map and the online marker so a new view starts from a clean state.
            stopLocationUpdates();
            stopChronometer();
            if (offlineFusedLocationClient != null) {
                offlineFusedLocationClient.removeLocationUpdates(offlineLocationCallback);
                isOfflineLocRequestSet = false;
            }
            googleMap = null;
            removeOnlineCarMarker();
            // The other half of the pair registered in onCreateView.
            unRegisterServiceStatusBroadCast();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void stopLocationUpdates() {
        try {
            // Only the client connection is ended; a running ApplicationService is not stopped
            // here.
            if (mGoogleApiClient != null) {
                mGoogleApiClient.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onMapLoaded() {

    }

    public void setFlagDownUI(boolean isFlagDown) {
        // Has no effect when the tenant's flag-down option is off, leaving the button as it is.
        if (ApplicationClass.getInstance().getMobileState().getTenantFlagDownConfig()) {
            if (isFlagDown) {
                btnFlagDown.setVisibility(View.VISIBLE);
            } else {
                btnFlagDown.setVisibility(View.GONE);
            }
        }
    }

    public void handleNoLocationPermission(String message) {
        // The message argument is not displayed; the method disconnects the client and swaps the
        // content for the no-GPS panel.
        stopLocationUpdates();
        contentLayout.setVisibility(View.GONE);
        noGPSLayout.setVisibility(View.VISIBLE);
    }

    public void startLocationTrackingService(boolean isLoadHomeUI) {
        try {
            Log.i(TAG, "inside startLocationTrackingService");
            // Offline updates and the offline marker are removed first so the online path owns the
            // map from here on.
            if (offlineFusedLocationClient != null) {
                Log.i(TAG, "remove offline loc update");
                offlineFusedLocationClient.removeLocationUpdates(offlineLocationCallback);
                isOfflineLocRequestSet = false;
            } else {
                Log.i(TAG, "remove offline loc null");
            }
            removeOfflineCarMarker();

            if (isLoadHomeUI) {
                init();
            }

            // The Messenger wraps a new MessageHandler created on the calling thread. Messages
            // sent to it with what values 1 or 2 are handled there.
            Intent Service = new Intent(getActivity(), ApplicationService.class);
            MessageHandler handler = new MessageHandler();
            Service.setAction("start_service");
            Service.putExtra("handler", new Messenger(handler));
            // On API 26 and later, the service is started as a foreground service; the platform
            // requires such a service to call startForeground shortly after it starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getActivity().startForegroundService(Service);
            } else {
                getActivity().startService(Service);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void startChronometer(String serverShiftTime) {
        // Repeated calls while the timer runs are ignored; stopChronometer clears the flag so a
        // new shift can start it again.
        if (!isChronometerRunning) {
            Date date;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On API 26 and later, any ISO offset in the string is honoured. Moving to the
                    // system zone and back yields the same instant.
                    OffsetDateTime offsetDateTime = OffsetDateTime.parse(serverShiftTime, DateTimeFormatter.ISO_DATE_TIME);
                    Instant localDt = offsetDateTime.atZoneSameInstant(ZoneId.systemDefault()) // Adjust offset to time zone
                            .toLocalDateTime().atZone(ZoneId.systemDefault()).toInstant();
                    date = Date.from(localDt);
                } else {
                    // Below API 26 the pattern needs a fraction and a literal 'Z', read as UTC.
                    // SimpleDateFormat treats the fraction digits as a millisecond count, so the
                    // fraction is cut to three digits before parsing.
                    SimpleDateFormat serverDateFormat =
                            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'");
                    serverDateFormat.setTimeZone(TimeZone.getTimeZone("UTC")); // Server times are in UTC
                    // Example: a fraction ".1234567" becomes ".123", which is read as 123 ms.
                    date = serverDateFormat.parse(serverShiftTime.replaceFirst("(\\.\\d{3})\\d+", "$1"));
                }
                // Formatting and parsing with the same zone gives back the same instant, so the
                // base is the shift start in epoch milliseconds. The tick listener compares this
                // value against the current wall-clock time.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'");
                formatter.setTimeZone(TimeZone.getDefault());
                String dateStr = formatter.format(date);
                Log.i("local date:", dateStr);
                shiftStartDate = formatter.parse(dateStr);
                long base = shiftStartDate.getTime();
                chronometer.setBase(base);
                chronometer.start();
                chronometer.setVisibility(View.VISIBLE);
                isChronometerRunning = true;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopLocationService() {
        try {
            Intent Service = new Intent(getActivity(), ApplicationService.class);
            Service.setAction("stop_service");
            Log.i(TAG, "stop foreground service");
            // The stop request is sent as an Intent with action "stop_service". ContextCompat uses
            // a plain service start below API 26.
            ContextCompat.startForegroundService(getActivity(), Service);

            AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(getActivity(), AlarmReceiver.class);
            alarmIntent.setAction("start location update");

            // Cancel Any pending alarm
            PendingIntent pi = PendingIntent.getBroadcast(getActivity(), ClassConstants.ALARM_INTENT_REQUEST_CODE, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (pi != null && alarmManager != null) {
                alarmManager.cancel(pi);
            }
            // The header is switched to disconnected with a red timer border; MessageHandler
            // restores the green border on the next online fix.
            txtSocketStatus.setText("DISCONNECTED");
            txtSocketStatus.setTextColor(getResources().getColor(R.color.offline_status_color));
            chronometerLayout.setBackground(getResources().getDrawable(R.drawable.shift_timer_red_border));
            // mCurrentLocation and mPreviousLocation are cleared so the next online session treats
            // its first fix as the first one and rebuilds the marker and camera.
            mCurrentLocation = null;
            mPreviousLocation = null;
            // The online car is removed and offline updates are restarted so the map keeps showing
            // a position after going offline.
            removeOnlineCarMarker();
            // The guard is reset first so setUpOfflineLocationRequest registers new updates even
            // if an earlier request was still marked as set.
            isOfflineLocRequestSet = false;
            setUpOfflineLocationRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateUIOnDriverStatusChange(String status) {
        try {
            // status = Available, OnBreak, Offline, OnJob, Clearing
            if (status.equals("Available")) {
                // Available shows the online icon and shows or hides flag-down from the tenant
                // setting.
                chronometerStatusImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_status_online));
                textViewStart.setVisibility(View.GONE);
                if (ApplicationClass.getInstance().getMobileState().getTenantFlagDownConfig()) {
                    btnFlagDown.setVisibility(View.VISIBLE);
                } else {
                    btnFlagDown.setVisibility(View.GONE);
                }
            } else if (status.equals("OnBreak")) {
                // OnBreak shows the break icon and hides flag-down; the timer keeps running.
                chronometerStatusImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_status_onbreak));
                textViewStart.setVisibility(View.GONE);
                if (btnFlagDown.getVisibility() == View.VISIBLE) {
                    btnFlagDown.setVisibility(View.GONE);
                }
            } else if (status.equals("Offline")) {
                // Offline shows the start button again and stops the timer only if the timer
                // header is visible.
                textViewStart.setVisibility(View.VISIBLE);
                if (btnFlagDown.getVisibility() == View.VISIBLE) {
                    btnFlagDown.setVisibility(View.GONE);
                }
                if (chronometerLayout.getVisibility() == View.VISIBLE) {
                    stopChronometer();
                }
            } else if (status.equals("OnJob") || status.equals("Clearing")) {
                // OnJob and Clearing keep the online icon but always hide flag-down, whatever the
                // tenant setting.
                chronometerStatusImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_status_online));
                textViewStart.setVisibility(View.GONE);
                btnFlagDown.setVisibility(View.GONE);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public void stopChronometer() {
        try {
            // Stopping hides both the header and the timer and clears the running flag, allowing
            // startChronometer to restart it.
            chronometer.stop();
            chronometerLayout.setVisibility(View.GONE);
            chronometer.setVisibility(View.GONE);
            isChronometerRunning = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    void removeOnlineCarMarker() {
        // Setting the field to null after removal lets onNewLocation and setUpLocationMarker
        // create a new marker on the next fix.
        if (mCurrLocationMarker != null) {
            mCurrLocationMarker.remove();
            mCurrLocationMarker = null;
        }
    }

    void removeOfflineCarMarker() {
        if (mOfflineLocationMarker != null) {
            mOfflineLocationMarker.remove();
            mOfflineLocationMarker = null;
        }
    }

    public void navigateToRideFlowPage(CurrentBooking currentBooking) {
        try {
            // If the cached ride details belong to the same booking, the ride screen opens at
            // once. Otherwise, fresh details are fetched and onSuccessBookingDetails opens the
            // screen.
            if (ApplicationClass.getInstance().getRideFlowDetails() != null) {
                if (ApplicationClass.getInstance().getRideFlowDetails().getId().equals(currentBooking.getId())) {
                    RideFlowDetails rideFlowDetails = ApplicationClass.getInstance().getRideFlowDetails();
                    // Flag-down rides get the as-directed value and token; other rides get the
                    // whole details object as an extra.
                    if (rideFlowDetails.getFlagDown()) {
                        Intent ridePageIntent = new Intent(getActivity(), FlagDownBookingRideFlowActivity.class);
                        ridePageIntent.putExtra("intent", rideFlowDetails.getAsDirected());
                        ridePageIntent.putExtra("token", accessToken);
                        startActivity(ridePageIntent);
                    } else {
                        Intent ridePageIntent = new Intent(getActivity(), RideFlowActivity.class);
                        ridePageIntent.putExtra("bookings", rideFlowDetails);
                        startActivity(ridePageIntent);
                    }
                } else {
                    Log.i(TAG, "inside other booking");
                    UIStyleUtils.getInstance().showProgressingView(getActivity());
                    // The presenter is created on demand, since init may not have run on this
                    // view.
                    if (bookingsAPIContract == null) {
                        bookingsAPIContract = new BookingsAPIPresenter(getActivity(), this);
                    }
                    bookingsAPIContract.fetchBookingDetails(accessToken, currentBooking.getId());
                }
            } else {
                UIStyleUtils.getInstance().showProgressingView(getActivity());
                if (bookingsAPIContract == null) {
                    bookingsAPIContract = new BookingsAPIPresenter(getActivity(), this);
                }
                bookingsAPIContract.fetchBookingDetails(accessToken, currentBooking.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure clears the progress view and shows a generic error banner, so the screen
            // does not stay blocked.
            UIStyleUtils.getInstance().hideProgressingView(getActivity());
            UIStyleUtils.showBannerToast(getActivity(), getString(R.string.common_error_message));
        }

    }

    public void SetProfileData(Response<MobileState> response) {

    }

    @Override
    public void onSuccessDriverStateAPIResponse(String driverStatus) {
        try {
            Log.i(TAG, "onSuccessDriverStateAPIResponse");
            // The token is read from preferences again before the follow-up call, and the initial
            // state fetched next drives the timer and service start.
            String loginResponse = mPreferencesRepository.getStringValue("login_response");
            loginResponseData = gson.fromJson(loginResponse, LoginResponse.class);
            accessToken = loginResponseData.getAccessToken();
            commonContract.getInitialState(accessToken);
            textViewStart.setVisibility(View.GONE);
            chronometerStatusImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_status_online));
            // A server status of "Offline" stops the tracking service and switches to offline
            // updates.
            if (driverStatus.equals("Offline")) {
                stopLocationService();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailureDriverStateAPIResponse(String driverStatus) {
        ApplicationClass.getInstance().getUtilsClassInstance().hideProgressingView(getActivity());
        UIStyleUtils.showBannerToast(mContext, "Error updating driver status to " + driverStatus);
    }

    @Override
    public void onSuccessInitialState(Response<MobileState> mobileStateResponse) {
        try {
            // The progress view from the go-online tap is hidden first so it clears even if the
            // response cannot be read.
            ApplicationClass.getInstance().getUtilsClassInstance().hideProgressingView(getActivity());
            // A null body or shift throws here; the catch skips the timer and service start.
            String serverShiftTime = mobileStateResponse.body().getCurrentShift().getShiftStart();
            Log.i(TAG, "shiftStart:" + serverShiftTime);
            startChronometer(serverShiftTime);
            // The branch runs for every status except "Offline", since "OnJob" and "Clearing"
            // already pass the first test. It shows flag-down when enabled and starts the service
            // after re-running init.
            if (!mobileStateResponse.body().getDriverStatus().equals("Offline") || mobileStateResponse.body().getDriverStatus().equals("OnJob") || mobileStateResponse.body().getDriverStatus().equals("Clearing")) {
                if (mobileStateResponse.body().getTenantFlagDownConfig()) {
                    btnFlagDown.setVisibility(View.VISIBLE);
                }
                Log.i(TAG, "from inside onSuccessInitialState");
                startLocationTrackingService(true);
            } else {
                btnFlagDown.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailureInitialState() {
        ApplicationClass.getInstance().getUtilsClassInstance().hideProgressingView(getActivity());
    }

    @Override
    public void onCameraIdle() {
        isMapUserGestured = false;
    }

    @Override
    public void onCameraMoveCanceled() {
        isMapUserGestured = false;
    }

    @Override
    public void onCameraMoveStarted(int i) {
        // Only gesture-driven moves set the flag; camera moves from animateCamera use a different
        // reason and leave it as it is.
        if (i == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            isMapUserGestured = true;
        }
    }

    @Override
    public void onCameraMove() {

    }

    /**
     * Runs on the Looper of the thread that created it and is handed to ApplicationService inside
     * a Messenger.
     */
    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case LOCATION_CHANGED:
                        // Fixes are dropped while the fragment is detached or hidden. Each
                        // accepted fix also shows the timer header with a green border, undoing
                        // the red border set on disconnect.
                        if (getActivity() != null && isVisible()) {
                            Location location = (Location) msg.obj;
                            onNewLocation(location);
                            chronometerLayout.setVisibility(View.VISIBLE);
                            chronometerLayout.setBackground(getResources().getDrawable(R.drawable.shift_timer_green_border));
                        }
                        break;
                    case DRIVER_STATE_CHANGED:
                        // A state change stops the timer and the tracking service, which also
                        // restarts offline updates, and then tells the driver the new shift status
                        // in a dialog.
                        if (getActivity() != null) {
                            String driverState = (String) msg.obj;
                            updateUIOnDriverStatusChange(driverState);
                            stopChronometer();
                            stopLocationService();
                            UIStyleUtils.showAlertDialog(getActivity(), getString(R.string.title_shift_close), "Your shift status has been changed to " + driverState, getString(R.string.title_ok), "", false);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccessBookingDetails(BookingDetails bookingDetails) {
        // The progress view is always hidden; a null result opens nothing.
        UIStyleUtils.getInstance().hideProgressingView(getActivity());
        if (bookingDetails != null) {
            try {
                // Copies the booking fields into RideFlowDetails and caches it, so a later
                // navigateToRideFlowPage call for the same id opens the ride screen without
                // another fetch.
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
                rideFlowDetails.setPaymentMethod(bookingDetails.getPaymentMethod());
                rideFlowDetails.setFlightInfo(bookingDetails.getFlightInfo());
                rideFlowDetails.setImageUrl(bookingDetails.getImageUrl());
                rideFlowDetails.setJobClearDateTime(bookingDetails.getJobClearDateTime());
                rideFlowDetails.setLocalId(bookingDetails.getLocalId());
                rideFlowDetails.setPassengerNotificationPhone(bookingDetails.getPassengerNotificationPhone());
                rideFlowDetails.setNextStop(bookingDetails.getNextStop());
                rideFlowDetails.setTenantId(bookingDetails.getTenantId());
                rideFlowDetails.setSignatureRequired(bookingDetails.getSignatureRequired());
                rideFlowDetails.setPassengerSignatureImageUrl(bookingDetails.getPassengerSignatureImageUrl());
                rideFlowDetails.setPassenger(bookingDetails.getPassenger());
                rideFlowDetails.setFlagDown(bookingDetails.getFlagDown());
                rideFlowDetails.setAdjustments(bookingDetails.getAdjustments());
                rideFlowDetails.setWaitingTotal(bookingDetails.getWaitingTotal());
                rideFlowDetails.setExtras(bookingDetails.getExtras());
                ApplicationClass.getInstance().setRideFlowDetails(rideFlowDetails);
                // The screen is chosen by the same flag-down test used in navigateToRideFlowPage.
                if (bookingDetails.getFlagDown()) {
                    Intent ridePageIntent = new Intent(getActivity(), FlagDownBookingRideFlowActivity.class);
                    ridePageIntent.putExtra("intent", bookingDetails.getAsDirected());
                    ridePageIntent.putExtra("token", accessToken);
                    startActivity(ridePageIntent);
                } else {
                    Intent ridePageIntent = new Intent(getActivity(), RideFlowActivity.class);
                    ridePageIntent.putExtra("bookings", rideFlowDetails);
                    startActivity(ridePageIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onFailureAPICall(String errorMsg) {
        // Shared failure callback for the booking and profile presenters; it clears the progress
        // view and shows the server message.
        UIStyleUtils.getInstance().hideProgressingView(getActivity());
        UIStyleUtils.showBannerToast(getActivity(), errorMsg);
    }

    @Override
    public void onSuccessBookingsList(List<BookingsResponse> bookingsList) {

    }

    @Override
    public void onBookingStatusSuccess(String status) {

    }

    @Override
    public void onBookingStatusFailure(String status) {

    }

    @Override
    public void onGooglePredictionsFailure(String errorMsg) {

    }

    @Override
    public void onSuccessGooglePredictions(GoogleAddressPredictions googleAddressPredictions) {

    }

    @Override
    public void onSuccessGoogleGeoCoding(GooglePlacesGeocoding googlePlacesGeocoding) {

    }

    @Override
    public void onUpdateDriverData(String message) {

    }

    @Override
    public void onSuccessExpenseTypes(ArrayList<ExpenseTypes> expenseTypesArrayList) {

    }

    @Override
    public void onSuccessBookingExpenses(ArrayList<BookingExpenses> bookingExpensesDataArrayList) {

    }

    @Override
    public void onAddExpense(String status) {

    }

    @Override
    public void onBookingOfferActionSuccess(String status) {

    }

    @Override
    public void onBookingOfferActionFailure(String status, String offerBookingId) {

    }

    /**
     * Registered in onCreateView and unregistered only in onDestroy, so each fragment instance
     * pairs the two calls exactly once. Local, because ApplicationService asks for a messenger
     * through LocalBroadcastManager.
     */
    public void registerServiceStatusBroadCast() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(serviceStatusBroadcastReceiver, new IntentFilter("com.somerset.android.driverApp.broadcast"));
    }

    public void unRegisterServiceStatusBroadCast() {
        // Called from onDestroy; getActivity() must still return the activity at that point.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(serviceStatusBroadcastReceiver);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onSignatureUpload(String message) {

    }

    @Override
    public void onCompleteAsDirectedBooking(String bookingId) {

    }

    @Override
    public void onSuccessUpdateVehicles(String message) {

    }

    @Override
    public void onFailureDriverVehicles(String message) {

    }

    @Override
    public void onSuccessGetVehicles(List<DriverVehicle> DriverVehiclesResponse) {

    }

    @Override
    public void onGetDriverPaymentSuccess(List<DriverPayment> driverPaymentListResponse) {

    }

    @Override
    public void onDriverPaymentsFailure(String message) {

    }

    @Override
    public void onFailurePaymentCard(String errorMsg) {

    }

    @Override
    public void onSuccessGetPaymentCard(List<PaymentCardsResponse> paymentCardsResponseList) {

    }

    @Override
    public void onSuccessPaymentCardAdd(PaymentCardsResponse paymentCardsResponse) {

    }

    @Override
    public void onSuccessCardAction(String message) {

    }

    @Override
    public void onPDFLoaded(String pdfUrl) {

    }

    @Override
    public void onPDFFailure(String errorMsg) {

    }

    @Override
    public void onRatingPassenger(boolean paymentSuccess) {

    }

    @Override
    public void onDriverAcknowledge(String bookingId) {

    }

    @Override
    public void onCanDriverStart(boolean canDriverStart) {

    }

    @Override
    public void onCanDriverStartError() {

    }

    @Override
    public void onFlagDownBookingCreated(String bookingId) {

    }

    @Override
    public void onFlagDownBookingFailure(String errorMsg) {

    }

    @Override
    public void onFlagDownBookingCompleted(FlagDownBookingComplete flagDownBookingComplete) {

    }

    @Override
    public void onFlagDownBookingUpdate(String bookingId) {

    }

    /**
     * Answers a local broadcast with the "initialize_messenger" value in the "intent" extra. It
     * restarts the service with a new MessageHandler so location and state messages reach this
     * fragment again.
     */
    private class ServiceStatusBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent extras) {
            try {
                if (extras != null) {
                    // Any other broadcast value, or a missing extra, is ignored.
                    if ("initialize_messenger".equals(extras.getStringExtra("intent"))) {
                        Intent mServiceIntent = new Intent(getActivity(), ApplicationService.class);
                        MessageHandler messageHandler = new MessageHandler();
                        mServiceIntent.setAction("start_service");
                        mServiceIntent.putExtra("handler", new Messenger(messageHandler));
                        // Uses the same foreground-start rule as startLocationTrackingService, but
                        // leaves offline updates and markers untouched.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            getActivity().startForegroundService(mServiceIntent);
                        } else {
                            getActivity().startService(mServiceIntent);
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
