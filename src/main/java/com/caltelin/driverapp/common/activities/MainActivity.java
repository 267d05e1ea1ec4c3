/*
 * Runs the driver's main screen: four tab fragments under a bottom navigation bar, a pull-up sheet
 * whose three seek bars change the driver's status, and a banner for the booking in progress.
 * Setup loads the saved login to get the access token, builds the presenters, adds the fragments
 * and requests the mobile state. Most later behaviour starts from that state response, which
 * drives HomeFragment, the on-ride flag held in ApplicationClass and the banner. Status changes go
 * through DriverStatePresenter and end by requesting the state again. Push notification extras, a
 * local refresh broadcast and a GPS provider broadcast feed back into the same state refresh.
 */
package com.caltelin.driverapp.common.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.auth.models.LoginResponse;
import com.caltelin.driverapp.bookings.activities.FlagDownBookingRideFlowActivity;
import com.caltelin.driverapp.bookings.activities.RideFlowActivity;
import com.caltelin.driverapp.bookings.contract.BookingsAPIContract;
import com.caltelin.driverapp.bookings.fragments.BookingOfferBottomSheetDialog;
import com.caltelin.driverapp.bookings.fragments.JobPoolFragment;
import com.caltelin.driverapp.bookings.fragments.UpcomingBookingFragment;
import com.caltelin.driverapp.bookings.models.BookingDetails;
import com.caltelin.driverapp.bookings.models.BookingExpenses;
import com.caltelin.driverapp.bookings.models.BookingsResponse;
import com.caltelin.driverapp.bookings.models.ExpenseTypes;
import com.caltelin.driverapp.bookings.models.FlagDownBookingComplete;
import com.caltelin.driverapp.bookings.models.OnGoingBookingUIInterfaceModel;
import com.caltelin.driverapp.bookings.models.RideFlowDetails;
import com.caltelin.driverapp.bookings.presenter.BookingsAPIPresenter;
import com.caltelin.driverapp.common.contract.CommonAPIContract;
import com.caltelin.driverapp.common.fragments.DriverChatFragment;
import com.caltelin.driverapp.common.fragments.HomeFragment;
import com.caltelin.driverapp.common.models.BookingOfferInterfaceModel;
import com.caltelin.driverapp.common.models.CurrentBooking;
import com.caltelin.driverapp.common.models.DeviceTokenParams;
import com.caltelin.driverapp.common.models.MobileState;
import com.caltelin.driverapp.common.models.locationparsing.GoogleAddressPredictions;
import com.caltelin.driverapp.common.models.placesId.GooglePlacesGeocoding;
import com.caltelin.driverapp.common.presenter.CommonPresenter;
import com.caltelin.driverapp.common.services.ApplicationService;
import com.caltelin.driverapp.common.utils.FunctionUtils;
import com.caltelin.driverapp.common.utils.SharedPreferencesRepository;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.caltelin.driverapp.driverstate.contract.DriverStateContract;
import com.caltelin.driverapp.driverstate.models.DriverPayment;
import com.caltelin.driverapp.driverstate.presenter.DriverStatePresenter;
import com.excel.cab9.driversapp.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * Answers five presenter and model callback interfaces; only the state, driver-status,
 * booking-details, ongoing-booking and offer callbacks do any work, and the rest have empty
 * bodies.
 */
public class MainActivity extends AppCompatActivity implements CommonPresenter.viewInteract, DriverStatePresenter.viewInteract,
        OnGoingBookingUIInterfaceModel.OngoingBookingLayout, BookingOfferInterfaceModel.BookingOfferBottomSheet, BookingsAPIPresenter.ViewInteract {

    /**
     * Called by the layout listener installed in setKeyboardListener, only when the estimated
     * keyboard visibility flips, never on every layout pass.
     */
    public interface OnKeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    private static final String TAG = "MainActivity";
    @BindView(R.id.nav_view)
    BottomNavigationView navView;
    /**
     * This is the root coordinator, bound through an id from the androidx navigation R class; the
     * keyboard listener resets its padding.
     */
    @BindView(androidx.navigation.ui.R.id.container)
    CoordinatorLayout constraintLayout;
    /**
     * Only one of the three status seek bars is shown at a time; openBottomSheet and the
     * stop-touch handlers swap them to match the current or requested status.
     */
    @BindView(R.id.seekBar)
    SeekBar seekBarOnline;
    @BindView(R.id.textView_date)
    TextView textViewDate;
    @BindView(R.id.seekBar2)
    SeekBar seekBarOnBreak;
    @BindView(R.id.seekBar3)
    SeekBar seekBarOffline;
    @BindView(R.id.textView_swipe)
    TextView textViewSwipe;
    @BindView(R.id.txt_status_label)
    TextView txtStatusLabel;
    @BindView(R.id.txt_break)
    TextView txtBreak;
    @BindView(R.id.txt_online)
    TextView txtOnline;
    @BindView(R.id.txt_offline)
    TextView txtOffline;
    @BindView(R.id.label_status_layout)
    LinearLayout layoutStatus;
    /**
     * The status sheet is moved only through bottomSheetBehavior, which is created from this view
     * in onCreate.
     */
    @BindView(R.id.bottom_sheet)
    LinearLayout bottomSheet;
    @BindView(R.id.txt_earnings_amount)
    TextView txtEarningsAmount;
    @BindView(R.id.txt_earnings_label)
    TextView txtEarningsLabel;
    @BindView(R.id.txt_bookings_label)
    TextView txtBookingsLabel;
    @BindView(R.id.txt_time_online_label)
    TextView txtTimeOnlineLabel;
    @BindView(R.id.txt_bookings_value)
    TextView txtBookingsValue;
    @BindView(R.id.txt_time_online_value)
    TextView txtTimeOnlineValue;
    @BindView(R.id.txt_ongoing_booking)
    TextView txtOngoingBooking;
    /**
     * Banner for the booking in progress; setOngoingBookingLayout shows it, the non-home tabs hide
     * it, and tapping it opens the ride flow through HomeFragment.
     */
    @BindView(R.id.ongoing_booking_layout)
    FrameLayout onGoingBookingLayout;
    @BindView(R.id.seekbar_layout)
    LinearLayout seekbarLayout;
    /**
     * Its alpha follows the sheet's slide offset and it is hidden again when the sheet collapses.
     */
    @BindView(R.id.dim_bg)
    View dimBgView;
    @BindView(R.id.booking_type_img)
    ImageView bookingTypeImg;
    @BindView(R.id.relativeLayout_container)
    RelativeLayout containerLayout;
    /**
     * Last progress reported by whichever status seek bar moved; all three bars write it and every
     * onStopTrackingTouch reads it to pick a zone.
     */
    int seekBarValue;
    /**
     * Matched in onActivityResult to pass the outcome of the GPS-enable request on to
     * HomeFragment.
     */
    static final int REQUEST_LOCATION_CODE = 199;
    /**
     * When a result with this code comes back, onActivityResult checks the overlay permission and
     * opens its settings screen if it is not granted.
     */
    private static final int REQUEST_BATTER_IGNORE_CODE = 1;
    /**
     * Request code for the overlay settings screen that RuntimePermissionForUser starts; its
     * result may show a dialog offering to open the screen again.
     */
    private static final int REQUEST_ALERT_WINDOW_CODE = 177;
    Gson gson;
    /**
     * Parsed from the saved login JSON by getAccessToken; onCreate reads the driver id from it.
     */
    LoginResponse loginResponseData;
    /**
     * The fragment currently shown, or the one to show next. The navigate methods hide whatever it
     * points to before showing their target. init may redirect it from notification extras, and
     * onResume selects the matching tab from its tag.
     */
    public Fragment activeFragment;
    /**
     * Refreshed by every getAccessToken call and passed to each presenter request made from this
     * screen.
     */
    String accessToken;
    /**
     * Status read by the seek bar handlers. It is set only in the home tab handler and in
     * openBottomSheet; onSuccessInitialState uses a local variable of the same name and leaves
     * this field alone.
     */
    String driverStatus;
    SharedPreferencesRepository mPreferencesRepository;
    CommonAPIContract commonContract;
    BookingsAPIContract bookingsAPIContract;
    DriverStateContract driverStateContract;
    /**
     * Created from the bound bottomSheet in onCreate. The state callbacks and the stop-touch
     * handlers depend on it.
     */
    BottomSheetBehavior bottomSheetBehavior;
    /**
     * Loaded once in init and reused by the three sheet-highlight methods to mark the selected
     * status label.
     */
    Typeface regTypeFace, boldTypeFace, mediumTypeFace, semiBoldTypeFace;
    /**
     * One dialog instance, created in init and reused for every booking offer; only its arguments
     * are replaced before each showing.
     */
    BookingOfferBottomSheetDialog offersBottomSheetDialog;
    /**
     * Found by tag "2" after the fragments are added. Because the adding transactions are
     * committed asynchronously, it can still be null, so several callbacks look it up again before
     * use.
     */
    HomeFragment homeFragment;
    /**
     * Last non-null booking passed to setCurrentBooking; the banner click hands it to the ride
     * flow page.
     */
    CurrentBooking currentBooking;
    /**
     * Created only by the instance that registers the refresh receiver, so it stays null in any
     * instance that found the app-wide flag already set.
     */
    RefreshBroadCastReceiver refreshBroadCastReceiver;
    /**
     * Static, so it is shared by every instance of this activity. showBookingOfferBottomSheet sets
     * it once the dialog is shown, and it is read before another offer is shown and when a refresh
     * broadcast names a booking.
     */
    public static boolean isOfferBottomSheetAlreadyOpen = false;

    /**
     * Setup order matters: views are bound, then preferences, then presenters, and the token is
     * read before the driver id is stored. Any exception is printed and ends setup at the step
     * that failed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        Log.i(TAG, "onCreate");
        try {
            // Needs the bottomSheet field, so it has to run after ButterKnife.bind.
            bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
            // Must be set before getAccessToken, which reads the saved login through this
            // repository.
            mPreferencesRepository = ApplicationClass.getInstance().getSharedPrefsInstance(this);
            // The selection listener is attached later in init, so this call only highlights the
            // home item and does not run any navigation.
            navView.setSelectedItemId(R.id.navigation_home);
            navView.setBackgroundColor(getResources().getColor(R.color.rgb_249_249_249));
            ApplicationClass.getInstance().getUtilsClassInstance().transparentStatusAndNavigation(this);
            // Each presenter gets the activity as both context and callback target, so its results
            // arrive in the override methods below.
            commonContract = new CommonPresenter(this, this);
            driverStateContract = new DriverStatePresenter(this, this);
            bookingsAPIContract = new BookingsAPIPresenter(this, this);
            // If the saved login parses to null, the next line throws and the catch below skips
            // the rest of setup, including the receivers and listeners.
            getAccessToken();
            ApplicationClass.getInstance().setDriverId(loginResponseData.getDriverId());
            // Registers this activity with the two shared singleton models so they can toggle the
            // ongoing banner and show offer sheets on it.
            OnGoingBookingUIInterfaceModel.getInstance().setListener(this);
            BookingOfferInterfaceModel.getInstance().setListener(this);
            // Registered here and removed in onDestroy through unregisterGPSBroadCast.
            startGPSStateBroadcast();
            // An app-wide flag stops a second instance from registering another refresh receiver;
            // unregisterRefreshBroadCast clears it.
            if (!ApplicationClass.getInstance().isMainActivityBroadcastRegistered()) {
                refreshBroadCastReceiver = new RefreshBroadCastReceiver();
                // onSuccessInitialState sends on this same action for the ride screens. Those
                // intents carry an "intent" extra, not "broadcast_intent", so this receiver
                // ignores them.
                LocalBroadcastManager.getInstance(this).registerReceiver(refreshBroadCastReceiver, new IntentFilter("com.somerset.android.driverApp.broadcast"));
                ApplicationClass.getInstance().setMainActivityBroadcastRegistered(true);
            }
            // init needs the presenters built above, because it calls getMobileState and
            // updateFCMToken.
            init();
            listeners();
            // Hides the bottom navigation while the keyboard appears to be open and shows it again
            // once it closes.
            setKeyboardListener(new OnKeyboardVisibilityListener() {
                @Override
                public void onVisibilityChanged(boolean visible) {
                    if (visible) {
                        navView.setVisibility(View.GONE);
                        // Both branches set the padding to zero; only the navigation bar's
                        // visibility differs.
                        constraintLayout.setPadding(0, 0, 0, 0);
                    } else {
                        constraintLayout.setPadding(0, 0, 0, 0);
                        navView.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Subscribes this device to a fixed messaging topic; the outcome is only logged.
            FirebaseMessaging.getInstance().subscribeToTopic("driver_app_v3_test")
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (!task.isSuccessful()) {
                                Log.i(TAG, "topic registration failed");
                            } else {
                                Log.i(TAG, "topic subscribed");
                            }
                        }
                    });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Styles the labels, registers the push token, adds the tab fragments, asks for the mobile
     * state, then reads any notification bundle to open an offer sheet or pick the starting tab.
     * Exceptions are printed and stop the remaining steps.
     */
    void init() {
        try {
            regTypeFace = UIStyleUtils.setRegularFontType(this);
            boldTypeFace = UIStyleUtils.setBoldFontType(this);
            mediumTypeFace = UIStyleUtils.setMediumFontType(this);
            semiBoldTypeFace = UIStyleUtils.setSemiBoldFontType(this);
            textViewDate.setTypeface(semiBoldTypeFace);
            txtEarningsLabel.setTypeface(regTypeFace);
            txtEarningsAmount.setTypeface(semiBoldTypeFace);
            txtBookingsLabel.setTypeface(regTypeFace);
            txtTimeOnlineLabel.setTypeface(regTypeFace);
            txtBookingsValue.setTypeface(semiBoldTypeFace);
            txtTimeOnlineValue.setTypeface(semiBoldTypeFace);
            txtStatusLabel.setTypeface(mediumTypeFace);
            txtBreak.setTypeface(mediumTypeFace);
            txtOnline.setTypeface(mediumTypeFace);
            txtOffline.setTypeface(mediumTypeFace);
            textViewSwipe.setTypeface(regTypeFace);
            txtOngoingBooking.setTypeface(mediumTypeFace);
            // Token retrieval is asynchronous, so the device-token request is sent later from its
            // completion listener, not during init.
            updateFCMToken();
            // The transactions are committed asynchronously, so the lookup on the next line can
            // return null until they execute; later code repeats the lookup when that happens.
            addFragments();
            homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("2");
            // Home is the default; the notification handling below may point this at another tab.
            activeFragment = fragmentHome;
            // Sends the initial state request; the answer arrives in onSuccessInitialState or
            // onFailureInitialState.
            getMobileState();
            // Attached after the home item was already selected in onCreate, so from here on tab
            // taps run the navigate methods.
            navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
            offersBottomSheetDialog = new BookingOfferBottomSheetDialog();
            // Extras from a tapped notification; with no bundle the screen opens on home with no
            // offer sheet.
            Bundle bundle = getIntent().getBundleExtra("notification_intent");
            if (bundle != null) {
                // A missing "type" key throws here and the catch skips the rest of the
                // notification handling.
                String type = bundle.get("type").toString();
                // Two offer formats are normalised into the same three keys. The push format
                // carries a JSON payload with capitalised keys, while the in-app format has flat
                // keys.
                if (type.equals("NEW_BOOKING_OFFER")) {
                    Bundle bookingOfferData = new Bundle();
                    JSONObject payload = new JSONObject(bundle.get("payload").toString());
                    bookingOfferData.putString("offerId", payload.get("OfferId").toString());
                    bookingOfferData.putString("bookingId", payload.get("BookingId").toString());
                    bookingOfferData.putString("expires", payload.get("Expires").toString());
                    showBookingOfferBottomSheet(bookingOfferData);
                } else if (type.equals("new_booking_offer_in_app")) {
                    Bundle bookingOfferData = new Bundle();
                    bookingOfferData.putString("offerId", bundle.get("offerId").toString());
                    bookingOfferData.putString("bookingId", bundle.get("bookingId").toString());
                    bookingOfferData.putString("expires", bundle.get("expires").toString());
                    showBookingOfferBottomSheet(bookingOfferData);
                }
                // These branches only change activeFragment. The visible switch happens in
                // onResume, which selects the nav item matching the fragment's tag.
                if (type.equals("NEW_BOOKING")) {
                    activeFragment = fragmentUpcoming;
                } else if (type.equals("NEW_BIDDING")) {
                    activeFragment = fragmentJobPool;
                } else if (type.equals("SHIFT_TIMEOUT_ALERT")) {
                    activeFragment = fragmentHome;
                } else if (type.equals("NEW_CHAT_MESSAGE")) {
                    activeFragment = fragmentChat;
                } else if (type.equals("SHIFT_CLOSED_ALERT")) {
                    activeFragment = fragmentHome;
                    // Set before the second state request so that an Offline response runs
                    // updateUIOnForceShiftClose.
                    isShiftEndNotificationClicked = true;
                    getMobileState();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Fragments
    public final Fragment fragmentJobPool = new JobPoolFragment();
    /**
     * The four tab fragments are created with the activity object and later added with the tags
     * "1" job pool, "2" home, "3" upcoming and "4" chat; lookups by those tags rely on this
     * mapping.
     */
    public final Fragment fragmentHome = new HomeFragment();
    public final Fragment fragmentUpcoming = new UpcomingBookingFragment();
    public final Fragment fragmentChat = new DriverChatFragment();

    /**
     * Adds home visible and the other three hidden, each in its own transaction, all into the same
     * container. It runs from init and again from onResume when home is not added.
     */
    void addFragments() {
        try {
            getSupportFragmentManager().beginTransaction().add(R.id.nav_host_fragment, fragmentHome, "2").commit();
            getSupportFragmentManager().beginTransaction().add(R.id.nav_host_fragment, fragmentJobPool, "1").hide(fragmentJobPool).commit();
            getSupportFragmentManager().beginTransaction().add(R.id.nav_host_fragment, fragmentUpcoming, "3").hide(fragmentUpcoming).commit();
            getSupportFragmentManager().beginTransaction().add(R.id.nav_host_fragment, fragmentChat, "4").hide(fragmentChat).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the saved login JSON again on every call. As a side effect it refreshes the gson,
     * loginResponseData and accessToken fields.
     */
    private String getAccessToken() {
        gson = new Gson();
        String loginResponse = mPreferencesRepository.getStringValue("login_response");
        loginResponseData = gson.fromJson(loginResponse, LoginResponse.class);
        accessToken = loginResponseData.getAccessToken();
        return accessToken;
    }

    /**
     * Makes the selected tab match activeFragment, restores badge counts from preferences and
     * re-applies the font scale. Exceptions are printed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (activeFragment != null) {
                if (activeFragment.getTag().equals("2")) {
                    // On home, the tab is reselected only while the ride-finishing flag is set, so
                    // the home handler re-runs its banner logic.
                    if (ApplicationClass.getInstance().IsFinishingRide()) {
                        navView.setSelectedItemId(R.id.navigation_home);
                    }
                } else {
                    // The banner belongs to the home tab, so it is hidden before another tab is
                    // restored.
                    if (onGoingBookingLayout.getVisibility() == View.VISIBLE) {
                        onGoingBookingLayout.setVisibility(View.GONE);
                    }
                    // Home is added visible, and the navigate methods below hide activeFragment,
                    // which is already the target here, so Home is hidden first.
                    getSupportFragmentManager().beginTransaction().hide(fragmentHome).commit();
                    if (activeFragment.getTag().equals("3")) {
                        navView.setSelectedItemId(R.id.navigation_upcoming);
                    } else if (activeFragment.getTag().equals("1")) {
                        navView.setSelectedItemId(R.id.navigation_jobPool);
                    } else if (activeFragment.getTag().equals("4")) {
                        navView.setSelectedItemId(R.id.navigation_chat);
                    }
                }
            }
            // Adds all four fragments again if home is not attached.
            if (!fragmentHome.isAdded()) {
                addFragments();
            }
            // A stored count of zero changes nothing here. setBookingBadgeCount also skips the tab
            // that is already active.
            if (mPreferencesRepository.getUpcomingBookingCount() > 0) {
                setBookingBadgeCount("upcoming", mPreferencesRepository.getUpcomingBookingCount());
            } else {
                Log.i("upcoming badge", "" + mPreferencesRepository.getUpcomingBookingCount());
            }
            if (mPreferencesRepository.getJobPoolBookingCount() > 0) {
                setBookingBadgeCount("job pool", mPreferencesRepository.getJobPoolBookingCount());
            }
            // Applied to a copy of the current configuration on every resume.
            UIStyleUtils.adjustFontScale(this, new Configuration(getResources().getConfiguration()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the chat fragment's setUpFragment run only on its first visit during this activity's
     * life.
     */
    boolean isChatViewClicked = false;
    /**
     * Each case switches the fragment, then sets the banner: hidden on job pool, upcoming and
     * chat, decided by status on home. Returning true keeps the item selected.
     */
    private final BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_jobPool:
                    navigateToJobPoolPage();
                    if (onGoingBookingLayout.getVisibility() == View.VISIBLE) {
                        onGoingBookingLayout.setVisibility(View.GONE);
                    }
                    return true;
                case R.id.navigation_home:
                    navigateToHomePage();
                    // The banner is set only for OnJob, Clearing or Available, using the on-ride
                    // flag; with any other status, such as OnBreak, or with no cached state, it
                    // keeps its current visibility.
                    if (ApplicationClass.getInstance().getMobileState() != null) {
                        driverStatus = ApplicationClass.getInstance().getMobileState().getDriverStatus();
                        if (driverStatus.equals("OnJob") || driverStatus.equals("Clearing")) {
                            if (ApplicationClass.getInstance().getIsOnRide()) {
                                onGoingBookingLayout.setVisibility(View.VISIBLE);
                            } else {
                                onGoingBookingLayout.setVisibility(View.GONE);
                            }
                        } else if (driverStatus.equals("Available")) {
                            if (ApplicationClass.getInstance().getIsOnRide()) {
                                onGoingBookingLayout.setVisibility(View.VISIBLE);
                            } else {
                                onGoingBookingLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                    return true;
                case R.id.navigation_upcoming:
                    navigateToUpcomingJobsPage();
                    if (onGoingBookingLayout.getVisibility() == View.VISIBLE) {
                        onGoingBookingLayout.setVisibility(View.GONE);
                    }
                    return true;
                case R.id.navigation_chat:
                    navigateToChatPage();
                    if (onGoingBookingLayout.getVisibility() == View.VISIBLE) {
                        onGoingBookingLayout.setVisibility(View.GONE);
                    }
                    return true;
            }
            return true;
        }
    };

    /**
     * Guesses keyboard visibility by how much of the root view is not in the visible window frame.
     * Example: at density 3.0 the threshold is 148dp, or 444px; a root 2400px high with a 1500px
     * visible frame gives 900, which is at least 444, so the keyboard counts as shown.
     */
    public final void setKeyboardListener(final OnKeyboardVisibilityListener listener) {
        final View activityRootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect r = new Rect();
            private final int DefaultKeyboardDP = 100;
            // The threshold is 100dp on older releases and 148dp from Lollipop on.
            private final int EstimatedKeyboardDP = DefaultKeyboardDP + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0);
            private boolean wasOpened;

            @Override
            public void onGlobalLayout() {
                // Converted from dp to pixels on every layout pass using the current display
                // metrics.
                final int estimatedKeyboardHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EstimatedKeyboardDP, activityRootView.getResources().getDisplayMetrics());
                activityRootView.getWindowVisibleDisplayFrame(r);
                final boolean isShown = activityRootView.getRootView().getHeight() - (r.bottom - r.top) >= estimatedKeyboardHeight;
                // wasOpened starts false, so the first report happens only when the keyboard is
                // first judged shown.
                if (isShown == wasOpened) {
                    return;
                }
                wasOpened = isShown;
                listener.onVisibilityChanged(isShown);
            }
        });
    }

    /**
     * Parses the token again and asks for the driver's state; the progress view shown by the
     * status handlers is hidden when this request answers.
     */
    public void getMobileState() {
        commonContract.getInitialState(getAccessToken());
    }

    /**
     * "job pool" updates the job pool badge and any other type updates upcoming. Nothing changes
     * if that tab is active, and a count of zero or less removes the badge. Example: ("upcoming",
     * 3) while home is active shows 3 on the upcoming item.
     */
    public void setBookingBadgeCount(String type, int count) {
        Log.i("badge count", "" + count);
        if (type.equals("job pool")) {
            if (!activeFragment.equals(fragmentJobPool)) {
                if (count > 0) {
                    navView.getOrCreateBadge(R.id.navigation_jobPool).setNumber(count);
                } else {
                    navView.removeBadge(R.id.navigation_jobPool);
                }
            }
        } else {
            if (!activeFragment.equals(fragmentUpcoming)) {
                if (count > 0) {
                    navView.getOrCreateBadge(R.id.navigation_upcoming).setNumber(count);
                } else {
                    navView.removeBadge(R.id.navigation_upcoming);
                }
            }
        }
    }

    /**
     * Wires the sheet's dimming, the three status seek bars and the banner click. Exceptions are
     * printed and skip the remaining wiring.
     */
    void listeners() {
        try {
            // Makes the sheet ignore the system gesture inset at the bottom of the screen when
            // placing itself.
            bottomSheetBehavior.setGestureInsetBottomIgnored(true);
            bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    // Dragging and settling states are left to onSlide; only a full collapse
                    // clears the dim view and the status bar colour.
                    switch (newState) {
                        case BottomSheetBehavior.STATE_COLLAPSED:
                            dimBgView.setVisibility(View.GONE);
                            getWindow().setStatusBarColor(Color.TRANSPARENT);
                            break;
                        case BottomSheetBehavior.STATE_EXPANDED:
                            dimBgView.setVisibility(View.VISIBLE);
                            break;
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    // The dim alpha tracks slideOffset, so a sheet halfway open dims at 0.5, and
                    // the status bar takes the sheet colour while it moves.
                    dimBgView.setVisibility(View.VISIBLE);
                    dimBgView.setAlpha(slideOffset);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getWindow().setStatusBarColor(getResources().getColor(R.color.bottom_sheet_view_bg));
                    }
                }
            });
            // Zones: 0–25 asks for a break, 26–75 for online, 76 and up for offline. A zone is
            // acted on only when the current status differs. Acting highlights the label, swaps in
            // the matching bar with the same progress, shows the progress view and calls the
            // presenter.
            seekBarOnline.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    seekBarValue = progress;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Example: releasing at 20 while Available highlights the break label, swaps
                    // in the break bar at 20 and sends the break request.
                    if (seekBarValue >= 0 && seekBarValue <= 25) {
                        if (!driverStatus.equals("OnBreak")) {
                            setonBreakBottomSheet(true);
                            seekBarOnline.setVisibility(View.GONE);
                            seekBarOffline.setVisibility(View.GONE);
                            seekBarOnBreak.setVisibility(View.VISIBLE);
                            seekBarOnBreak.setProgress(seekBarValue);
                            ApplicationClass.getInstance().getUtilsClassInstance().showProgressingView(MainActivity.this);
                            driverStateContract.makeDriverStatusOnBreak(accessToken);
                        }
                    } else if (seekBarValue >= 26 && seekBarValue <= 75) {
                        // This bar skips the online request for Available, OnJob and Clearing; the
                        // break and offline bars skip it only for Available.
                        if (!driverStatus.equals("Available") && !driverStatus.equals("OnJob") && !driverStatus.equals("Clearing")) {
                            setOnlineBottomSheet(true);
                            // The online bar is already the visible one, so only its progress is
                            // set.
                            seekBarOnline.setProgress(seekBarValue);
                            ApplicationClass.getInstance().getUtilsClassInstance().showProgressingView(MainActivity.this);
                            driverStateContract.makeDriverStatusOnline(accessToken);
                        }
                    } else if (seekBarValue >= 76) {
                        if (!driverStatus.equals("Offline")) {
                            setOfflineBottomSheet(true);
                            seekBarOnline.setVisibility(View.GONE);
                            seekBarOnBreak.setVisibility(View.GONE);
                            seekBarOffline.setVisibility(View.VISIBLE);
                            seekBarOffline.setProgress(seekBarValue);
                            ApplicationClass.getInstance().getUtilsClassInstance().showProgressingView(MainActivity.this);
                            driverStateContract.makeDriverStatusOffline(accessToken);
                        }
                    }
                }
            });
            // Same zones as the online bar. The progress shown is copied onto whichever bar
            // becomes visible, and the swap triggers no new request because setProgress does not
            // call onStopTrackingTouch.
            seekBarOnBreak.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    seekBarValue = progress;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (seekBarValue >= 0 && seekBarValue <= 25) {
                        if (!driverStatus.equals("OnBreak")) {
                            setonBreakBottomSheet(true);
                            // Here seekBar is the break bar itself, so it stays visible and only
                            // its progress is set.
                            seekBar.setProgress(seekBarValue);
                            ApplicationClass.getInstance().getUtilsClassInstance().showProgressingView(MainActivity.this);
                            driverStateContract.makeDriverStatusOnBreak(accessToken);
                        }
                    } else if (seekBarValue >= 26 && seekBarValue <= 75) {
                        if (!driverStatus.equals("Available")) {
                            setOnlineBottomSheet(true);
                            seekBarOnline.setVisibility(View.VISIBLE);
                            seekBarOffline.setVisibility(View.GONE);
                            seekBarOnBreak.setVisibility(View.GONE);
                            seekBarOnline.setProgress(seekBarValue);
                            ApplicationClass.getInstance().getUtilsClassInstance().showProgressingView(MainActivity.this);
                            driverStateContract.makeDriverStatusOnline(accessToken);
                        }
                    } else if (seekBarValue >= 76) {
                        if (!driverStatus.equals("Offline")) {
                            setOfflineBottomSheet(true);
                            seekBarOnline.setVisibility(View.GONE);
                            seekBarOnBreak.setVisibility(View.GONE);
                            seekBarOffline.setVisibility(View.VISIBLE);
                            seekBarOffline.setProgress(seekBarValue);
                            ApplicationClass.getInstance().getUtilsClassInstance().showProgressingView(MainActivity.this);
                            driverStateContract.makeDriverStatusOffline(accessToken);
                        }
                    }
                }
            });
            // Offline bar with the same three zones; releasing inside the zone of the current
            // status sends nothing.
            seekBarOffline.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    seekBarValue = progress;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (seekBarValue >= 0 && seekBarValue <= 25) {
                        if (!driverStatus.equals("OnBreak")) {
                            setonBreakBottomSheet(true);
                            seekBarOnline.setVisibility(View.GONE);
                            seekBarOffline.setVisibility(View.GONE);
                            seekBarOnBreak.setVisibility(View.VISIBLE);
                            seekBarOnBreak.setProgress(seekBarValue);
                            ApplicationClass.getInstance().getUtilsClassInstance().showProgressingView(MainActivity.this);
                            driverStateContract.makeDriverStatusOnBreak(accessToken);
                        }
                    } else if (seekBarValue >= 26 && seekBarValue <= 75) {
                        if (!driverStatus.equals("Available")) {
                            setOnlineBottomSheet(true);
                            seekBarOnline.setVisibility(View.VISIBLE);
                            seekBarOffline.setVisibility(View.GONE);
                            seekBarOnBreak.setVisibility(View.GONE);
                            seekBarOnline.setProgress(seekBarValue);
                            ApplicationClass.getInstance().getUtilsClassInstance().showProgressingView(MainActivity.this);
                            driverStateContract.makeDriverStatusOnline(accessToken);
                        }
                    } else if (seekBarValue >= 76) {
                        if (!driverStatus.equals("Offline")) {
                            setOfflineBottomSheet(true);
                            // The offline bar is already the visible one, so no visibility swap is
                            // needed.
                            seekBarOffline.setProgress(seekBarValue);
                            ApplicationClass.getInstance().getUtilsClassInstance().showProgressingView(MainActivity.this);
                            driverStateContract.makeDriverStatusOffline(accessToken);
                        }
                    }
                }
            });
            // Looks up home again if the field is still null, then opens the ride flow for the
            // last stored booking.
            onGoingBookingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (homeFragment == null) {
                        homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("2");
                    }
                    homeFragment.navigateToRideFlowPage(currentBooking);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the push token asynchronously. A failed task is dropped. The device details are sent
     * only while ApplicationClass reports the token as not yet updated, and this method only reads
     * that flag.
     */
    void updateFCMToken() {
        try {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            if (!task.isSuccessful()) {
                                return;
                            }
                            String deviceToken = task.getResult();
                            Log.i("is fcm updated", "" + ApplicationClass.getInstance().isIsFCMTokenUpdated());
                            if (!ApplicationClass.getInstance().isIsFCMTokenUpdated()) {
                                ApplicationClass.getInstance().setFcmToken(deviceToken);
                                DeviceTokenParams deviceTokenParams = new DeviceTokenParams();
                                deviceTokenParams.setDeviceModel(Build.MODEL);
                                deviceTokenParams.setDeviceName(Build.DEVICE);
                                deviceTokenParams.setDeviceType("Android");
                                deviceTokenParams.setFcmToken(deviceToken);
                                // Uses the accessToken field, which getAccessToken has set in
                                // onCreate before init runs.
                                commonContract.updateDeviceToken(deviceTokenParams, accessToken);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the previous tab, shows upcoming and refreshes it if found. It then clears the badge
     * and the stored count, so onResume does not show the badge again.
     */
    void navigateToUpcomingJobsPage() {
        getSupportFragmentManager().beginTransaction().hide(activeFragment).show(fragmentUpcoming).commit();
        activeFragment = fragmentUpcoming;
        UpcomingBookingFragment upcomingBookingFragment = (UpcomingBookingFragment) getSupportFragmentManager().findFragmentByTag("3");
        if (upcomingBookingFragment != null) {
            upcomingBookingFragment.setUpFragment();
        }
        navView.removeBadge(R.id.navigation_upcoming);
        mPreferencesRepository.setUpcomingBookingCount(0);
    }

    /**
     * Same as the upcoming switch, for the fragment tagged "1"; this one calls setUpFragment
     * without checking the lookup for null.
     */
    void navigateToJobPoolPage() {
        getSupportFragmentManager().beginTransaction().hide(activeFragment).show(fragmentJobPool).commit();
        activeFragment = fragmentJobPool;
        JobPoolFragment jobPoolFragment = (JobPoolFragment) getSupportFragmentManager().findFragmentByTag("1");
        jobPoolFragment.setUpFragment();
        navView.removeBadge(R.id.navigation_jobPool);
        mPreferencesRepository.setJobPoolBookingCount(0);
    }

    /**
     * Chat is set up only the first time it is opened; later visits only show it.
     */
    void navigateToChatPage() {
        getSupportFragmentManager().beginTransaction().hide(activeFragment).show(fragmentChat).commit();
        activeFragment = fragmentChat;
        if (!isChatViewClicked) {
            isChatViewClicked = true;
            DriverChatFragment driverChatFragment = (DriverChatFragment) getSupportFragmentManager().findFragmentByTag("4");
            driverChatFragment.setUpFragment();
        }
    }

    /**
     * Shows home without changing the banner; the home nav handler decides the banner after
     * calling this.
     */
    void navigateToHomePage() {
        getSupportFragmentManager().beginTransaction().hide(activeFragment).show(fragmentHome).commit();
        activeFragment = fragmentHome;
    }

    /**
     * Handles three request codes; any other code, and any unlisted result code for the location
     * request, only reaches super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK asks HomeFragment to re-check location permission; RESULT_CANCELED shows its
        // no-location message.
        if (requestCode == REQUEST_LOCATION_CODE) {
            switch (resultCode) {
                case RESULT_OK:
                    if (homeFragment == null) {
                        homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("2");
                    }
                    homeFragment.checkLocationPermission(true);
                    break;
                case RESULT_CANCELED:
                    if (homeFragment == null) {
                        homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("2");
                    }
                    homeFragment.handleNoLocationPermission("Please turn on your device GPS to continue");
                    break;
            }
        } else if (requestCode == REQUEST_BATTER_IGNORE_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    RuntimePermissionForUser();
                } else {
                    Log.i(TAG, "permission granted");
                }
            }
        } else if (requestCode == REQUEST_ALERT_WINDOW_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    Log.i(TAG, "permission not granted");
                    UIStyleUtils.showActionAlertDialog(this, "", "Enable Display over other apps permission to see the floating widget",
                            "YES", "IGNORE", new UIStyleUtils.DialogActionCallBacks() {
                                @Override
                                public void onAgreed() {
                                    super.onAgreed();
                                    RuntimePermissionForUser();
                                }

                                @Override
                                public void onCanceled() {
                                    super.onCanceled();
                                    mPreferencesRepository.setOverlayPermissionDenied(true);
                                    UIStyleUtils.showShortLengthToast(MainActivity.this, "Permission to Display over other apps denied, you can still go to the settings and enable it manually");
                                }

                                @Override
                                public void onDenied() {
                                    super.onDenied();

                                }
                            });
                }
            }
        }
    }

    /**
     * Opens the system overlay permission screen for a fixed package URI; its result comes back
     * under REQUEST_ALERT_WINDOW_CODE.
     */
    public void RuntimePermissionForUser() {
        Intent overLayPermissionIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:com.somerset.android.driverApp"));
        startActivityForResult(overLayPermissionIntent, REQUEST_ALERT_WINDOW_CODE);
    }

    /**
     * Toggles the status sheet. When opening it fills the stats and shows the bar for the cached
     * status, with its progress in that zone: 50 for online, 100 for offline, 0 for break.
     * setProgress only calls onProgressChanged, so no status request is sent.
     */
    public void openBottomSheet() {
        driverStatus = ApplicationClass.getInstance().getMobileState().getDriverStatus();
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            fillBottomSheetData();
            // OnJob and Clearing are shown as online. Any other status leaves the bars as they
            // were.
            if (driverStatus.equals("Available")
                    || driverStatus.equals("OnJob")
                    || driverStatus.equals("Clearing")) {
                seekBarOnline.setVisibility(View.VISIBLE);
                seekBarOffline.setVisibility(View.GONE);
                seekBarOnBreak.setVisibility(View.GONE);
                seekBarOnline.setProgress(50);
                setOnlineBottomSheet(false);
            } else if (driverStatus.equals("Offline")) {
                seekBarOffline.setVisibility(View.VISIBLE);
                seekBarOnline.setVisibility(View.GONE);
                seekBarOnBreak.setVisibility(View.GONE);
                seekBarOffline.setProgress(100);
                setOfflineBottomSheet(false);
            } else if (driverStatus.equals("OnBreak")) {
                seekBarOffline.setVisibility(View.GONE);
                seekBarOnline.setVisibility(View.GONE);
                seekBarOnBreak.setVisibility(View.VISIBLE);
                seekBarOnBreak.setProgress(0);
                setonBreakBottomSheet(false);
            }
        } else {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * The three highlight methods share one pattern: the chosen label turns semibold white, the
     * other two turn regular light white, and the strip takes that status's colour.
     */
    void setOnlineBottomSheet(boolean isAnimate) {
        txtOnline.setTypeface(semiBoldTypeFace);
        txtBreak.setTypeface(regTypeFace);
        txtOffline.setTypeface(regTypeFace);
        txtOnline.setTextColor(getResources().getColor(R.color.white));
        txtBreak.setTextColor(getResources().getColor(R.color.light_white));
        txtOffline.setTextColor(getResources().getColor(R.color.light_white));
        seekbarLayout.setBackgroundColor(getResources().getColor(R.color.online_status_color));
    }

    void setOfflineBottomSheet(boolean isAnimate) {
        txtOffline.setTypeface(semiBoldTypeFace);
        txtBreak.setTypeface(regTypeFace);
        txtOnline.setTypeface(regTypeFace);
        txtOffline.setTextColor(getResources().getColor(R.color.white));
        txtOnline.setTextColor(getResources().getColor(R.color.light_white));
        txtBreak.setTextColor(getResources().getColor(R.color.light_white));
        seekbarLayout.setBackgroundColor(getResources().getColor(R.color.offline_status_color));
    }

    void setonBreakBottomSheet(boolean isAnimate) {
        txtBreak.setTypeface(semiBoldTypeFace);
        txtOnline.setTypeface(regTypeFace);
        txtOffline.setTypeface(regTypeFace);
        txtBreak.setTextColor(getResources().getColor(R.color.white));
        txtOnline.setTextColor(getResources().getColor(R.color.light_white));
        txtOffline.setTextColor(getResources().getColor(R.color.light_white));
        seekbarLayout.setBackgroundColor(getResources().getColor(R.color.on_break_status_color));
    }

    /**
     * Fills the sheet with today's date, shift earnings, booking count and time online from the
     * cached mobile state. An exception, such as a missing shift, keeps the values set before it.
     */
    void fillBottomSheetData() {
        try {
            MobileState mobileResponse = ApplicationClass.getInstance().getMobileState();
            final String UTC_FORMAT_MS = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'";
            SimpleDateFormat utcFormatMs = new SimpleDateFormat(UTC_FORMAT_MS);
            // Formats now and parses it straight back with the same pattern and zone, so now holds
            // the current instant to the millisecond.
            String utcNowMs = utcFormatMs.format(Calendar.getInstance().getTime());
            Date now = utcFormatMs.parse(utcNowMs);
            @SuppressLint("SimpleDateFormat") SimpleDateFormat dayOfMonthFormat = new SimpleDateFormat("dd");
            dayOfMonthFormat.setTimeZone(TimeZone.getDefault());
            String dayOfMonth = dayOfMonthFormat.format(now);
            String monthName = FunctionUtils.getInstance().getMonthName(now);
            // Example: "07" becomes 7 before getDateStands turns it into the text placed after the
            // month name.
            int day = Integer.parseInt(dayOfMonth);
            String date = monthName + " " + FunctionUtils.getInstance().getDateStands(day);
            Double earnings = mobileResponse.getCurrentShift().getStats().getEarnings();
            int bookingCount = mobileResponse.getCurrentShift().getStats().getBookingCount();
            textViewDate.setText(date);
            txtBookingsValue.setText(String.valueOf(bookingCount));
            // Two decimals after the currency symbol resource; 12.5 is shown as "12.50".
            txtEarningsAmount.setText(getString(R.string.pound_symbol) + String.format("%.2f", earnings));
            // Time online is copied from HomeFragment's chronometer text, so it matches that
            // running display.
            String time = homeFragment.chronometer.getText().toString();
            txtTimeOnlineValue.setText(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Fragment getActiveFragment() {
        return activeFragment;
    }

    /**
     * When location providers change and location mode is not off, the home fragment reloads;
     * turning location off triggers nothing here.
     */
    private final BroadcastReceiver gpsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().matches("android.location.PROVIDERS_CHANGED")) {
                int locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
                if (locationMode != Settings.Secure.LOCATION_MODE_OFF) {
                    HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("2");
                    homeFragment.reloadFragment();
                }
            }
        }
    };

    /**
     * Paired with unregisterGPSBroadCast in onDestroy.
     */
    public void startGPSStateBroadcast() {
        registerReceiver(gpsReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
    }

    /**
     * A null booking hides the banner and turns the flag-down UI back on. Otherwise the booking is
     * stored and the banner shown. If the cached ride details have the same id, their status is
     * updated and full details are fetched, arriving in onSuccessBookingDetails.
     */
    public void setCurrentBooking(CurrentBooking currentBooking) {
        try {
            if (currentBooking != null) {
                this.currentBooking = currentBooking;
                if (ApplicationClass.getInstance().getRideFlowDetails() != null &&
                        ApplicationClass.getInstance().getRideFlowDetails().getId().equals(currentBooking.getId())) {
                    ApplicationClass.getInstance().getRideFlowDetails().setBookingStatus(currentBooking.getBookingStatus());
                    bookingsAPIContract.fetchBookingDetails(accessToken, currentBooking.getId());
                }
                setOngoingBookingLayout(true);
            } else {
                setOngoingBookingLayout(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One-shot flag set by the shift-closed notification or the refresh_mobile_state broadcast.
     * onSuccessInitialState clears it after an Offline response and leaves it set otherwise.
     */
    boolean isShiftEndNotificationClicked = false;

    /**
     * Brings home to the offline view after a shift was closed elsewhere: the chronometer stops,
     * the location service stops if running, and the status UI shows Offline.
     */
    void updateUIOnForceShiftClose() {
        try {
            homeFragment.stopChronometer();
            // The location service is stopped only if it is actually running.
            if (FunctionUtils.getInstance().isMyServiceRunning(ApplicationService.class, getApplicationContext())) {
                homeFragment.stopLocationService();
            }
            homeFragment.updateUIOnDriverStatusChange("Offline");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The banner and the flag-down UI are mutually exclusive; showing one turns the other off. The
     * shared ongoing-booking model can also call this.
     */
    @Override
    public void setOngoingBookingLayout(boolean disp) {
        if (disp) {
            homeFragment.setFlagDownUI(false);
            onGoingBookingLayout.setVisibility(View.VISIBLE);
        } else {
            homeFragment.setFlagDownUI(true);
            onGoingBookingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the progress view, then updates home from the returned state. In-shift statuses
     * restart the chronometer and tracking. OnJob and Clearing set the on-ride flag and current
     * booking; other statuses clear the flag. An Offline reply consumes the shift-end flag.
     */
    @Override
    public void onSuccessInitialState(Response<MobileState> response) {
        try {
            ApplicationClass.getInstance().getUtilsClassInstance().hideProgressingView(MainActivity.this);
            String driverStatus = response.body().getDriverStatus();
            if (homeFragment == null) {
                homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("2");
            }
            // These four statuses count as being on shift, so the chronometer starts from the
            // shift start time and tracking starts.
            if (driverStatus.equals("Available") ||
                    driverStatus.equals("OnBreak") ||
                    driverStatus.equals("OnJob")
                    || driverStatus.equals("Clearing")) {
                String shiftStart = response.body().getCurrentShift().getShiftStart();
                homeFragment.startChronometer(shiftStart);
                homeFragment.startLocationTrackingService(false);
            }
            homeFragment.updateUIOnDriverStatusChange(driverStatus);
            homeFragment.SetProfileData(response);
            // During a job the current booking is refreshed through setCurrentBooking, which also
            // toggles the banner.
            if (driverStatus.equals("OnJob") || driverStatus.equals("Clearing")) {
                ApplicationClass.getInstance().setIsOnRide(true);
                setCurrentBooking(response.body().getCurrentBooking());
                // The ride screens expose static isActive flags; the refresh is broadcast only
                // while one of them is open.
                if (RideFlowActivity.isActive || FlagDownBookingRideFlowActivity.isActive) {
                    // Sent on the same action this activity's refresh receiver uses; that receiver
                    // reads a different extra and ignores it.
                    Intent intent = new Intent("com.somerset.android.driverApp.broadcast");
                    intent.putExtra("intent", "refresh_activity");
                    intent.putExtra("booking_status", "refresh");
                    intent.putExtra("bookingId", response.body().getCurrentBooking().getId());
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                }
            } else {
                ApplicationClass.getInstance().setIsOnRide(false);
                if (RideFlowActivity.isActive || FlagDownBookingRideFlowActivity.isActive) {
                    Intent intent = new Intent("com.somerset.android.driverApp.broadcast");
                    intent.putExtra("intent", "driver_status_change");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                    if (onGoingBookingLayout.getVisibility() == View.VISIBLE) {
                        onGoingBookingLayout.setVisibility(View.GONE);
                    }
                }
            }
            // Only a shift-end request followed by an Offline reply forces the shift-close UI; the
            // flag is then reset.
            if (driverStatus.equals("Offline") && isShiftEndNotificationClicked) {
                updateUIOnForceShiftClose();
                isShiftEndNotificationClicked = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the progress view is cleared; cached state and UI keep their last values.
     */
    @Override
    public void onFailureInitialState() {
        ApplicationClass.getInstance().getUtilsClassInstance().hideProgressingView(MainActivity.this);
    }

    /**
     * Interface callbacks this screen does not act on are left with empty bodies.
     */
    @Override
    public void onPDFLoaded(String storagePath) {
    }

    @Override
    public void onPDFFailure(String message) {
    }

    /**
     * Collapses the sheet and asks for the state again; that request's answer hides the progress
     * view the status handlers showed. Going offline also stops location tracking and the
     * chronometer straight away.
     */
    @Override
    public void onSuccessDriverStateAPIResponse(String status) {
        try {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            commonContract.getInitialState(accessToken);
            if (status.equals("Offline")) {
                if (homeFragment == null) {
                    homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("2");
                }
                homeFragment.stopLocationService();
                homeFragment.stopChronometer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The sheet collapses with the dragged bar and colours unchanged. The next openBottomSheet
     * resets them from the cached status, which this failure did not change.
     */
    @Override
    public void onFailureDriverStateAPIResponse(String status) {
        ApplicationClass.getInstance().getUtilsClassInstance().hideProgressingView(MainActivity.this);
        UIStyleUtils.showBannerToast(MainActivity.this, "Error updating driver status to " + status);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Removes both receivers; the refresh receiver is removed only by the instance that registered
     * it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterGPSBroadCast();
        unregisterRefreshBroadCast();
    }

    /**
     * Clears the app-wide flag so the next instance of this activity can register its own refresh
     * receiver.
     */
    public void unregisterRefreshBroadCast() {
        if (refreshBroadCastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshBroadCastReceiver);
            ApplicationClass.getInstance().setMainActivityBroadcastRegistered(false);
        }
    }

    /**
     * The GPS receiver is registered in onCreate. If setup stopped before that, there is nothing to
     * unregister here.
     */
    public void unregisterGPSBroadCast() {
        try {
            unregisterReceiver(gpsReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes on the "broadcast_intent" extra; unknown values and intents without it are ignored,
     * and any exception is printed.
     */
    private class RefreshBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent != null) {
                try {
                    String intentData = intent.getStringExtra("broadcast_intent");
                    if (intentData != null) {
                        // A general refresh asks for the state again. When an action extra is
                        // present and the open offer has the same booking id, compared without
                        // case, that offer sheet is dismissed.
                        if (intentData.equals("main_activity_refresh")) {
                            getMobileState();
                            if (intent.getStringExtra("action") != null) {
                                if (isOfferBottomSheetAlreadyOpen) {
                                    if (intent.getStringExtra("bookingId").equalsIgnoreCase(offersBottomSheetDialog.bookingId)) {
                                        offersBottomSheetDialog.dismiss();
                                    }
                                }
                            }
                        } else if (intentData.equals("shift_closed")) {
                            // Updates the home UI for a closed shift straight away, without asking
                            // for the state.
                            updateUIOnForceShiftClose();
                        } else if (intentData.equals("refresh_mobile_state")) {
                            // Sets the shift-end flag before the request so that an Offline reply
                            // also runs the shift-close UI.
                            isShiftEndNotificationClicked = true;
                            getMobileState();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reuses the single dialog; one still marked open is dismissed first, then the new offer's
     * arguments are set and it is shown. An exception leaves the flag as it was.
     */
    @Override
    public void showBookingOfferBottomSheet(Bundle bookingOfferData) {
        try {
            if (isOfferBottomSheetAlreadyOpen) {
                offersBottomSheetDialog.dismiss();
            }
            offersBottomSheetDialog.setArguments(bookingOfferData);
            offersBottomSheetDialog.show(getSupportFragmentManager(), "bookingOfferBottomSheet");
            // Set only after show returns without throwing.
            isOfferBottomSheetAlreadyOpen = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * super is not called, so the back button does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Booking and driver callbacks from here on have empty bodies; only onSuccessBookingDetails
     * acts.
     */
    @Override
    public void onSuccessGooglePredictions(GoogleAddressPredictions googleAddressPredictions) {

    }

    @Override
    public void onFailureAPICall(String message) {

    }

    @Override
    public void onSuccessGoogleGeoCoding(GooglePlacesGeocoding googlePlaces) {

    }

    @Override
    public void onFlagDownBookingCompleted(FlagDownBookingComplete response) {

    }

    @Override
    public void onCanDriverStart(boolean isFirstRide) {

    }

    @Override
    public void onCanDriverStartError() {

    }

    @Override
    public void onFlagDownBookingCreated(String bookingId) {

    }

    @Override
    public void onFlagDownBookingFailure(String error) {

    }

    @Override
    public void onFlagDownBookingUpdate(String value) {

    }

    /**
     * Runs after the details fetch that setCurrentBooking starts. It copies the listed fields into
     * a new RideFlowDetails and replaces the cached ride; fields not copied keep whatever a new
     * RideFlowDetails holds. A null result is ignored.
     */
    @Override
    public void onSuccessBookingDetails(BookingDetails bookingDetails) {
        if (bookingDetails != null) {
            try {
                RideFlowDetails ride = new RideFlowDetails();
                ride.setId(bookingDetails.getId());
                ride.setActualCost(bookingDetails.getActualCost());
                ride.setAsDirected(bookingDetails.getAsDirected());
                ride.setBookedDateTime(bookingDetails.getBookedDateTime());
                ride.setBookingStatus(bookingDetails.getBookingStatus());
                ride.setBookingStops(bookingDetails.getBookingStops());
                ride.setDriverNotes(bookingDetails.getDriverNotes());
                ride.setDriverCommission(bookingDetails.getDriverCommission());
                ride.setEstimatedDistance(bookingDetails.getEstimatedDistance());
                ride.setPaymentMethod(bookingDetails.getPaymentMethod());
                ride.setFlightInfo(bookingDetails.getFlightInfo());
                ride.setImageUrl(bookingDetails.getImageUrl());
                ride.setJobClearDateTime(bookingDetails.getJobClearDateTime());
                ride.setLocalId(bookingDetails.getLocalId());
                ride.setPassengerNotificationPhone(bookingDetails.getPassengerNotificationPhone());
                ride.setNextStop(bookingDetails.getNextStop());
                ride.setTenantId(bookingDetails.getTenantId());
                ride.setSignatureRequired(bookingDetails.getSignatureRequired());
                ride.setPassengerSignatureImageUrl(bookingDetails.getPassengerSignatureImageUrl());
                ride.setPassenger(bookingDetails.getPassenger());
                ride.setFlagDown(bookingDetails.getFlagDown());
                ride.setAdjustments(bookingDetails.getAdjustments());
                ride.setWaitingTotal(bookingDetails.getWaitingTotal());
                ride.setExtras(bookingDetails.getExtras());
                // Replaces the cached ride object; setCurrentBooking compares booking ids against
                // this object.
                ApplicationClass.getInstance().setRideFlowDetails(ride);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccessBookingsList(List<BookingsResponse> bookingsList) {

    }

    @Override
    public void onBookingStatusSuccess(String upcomingOrJobPool) {

    }

    @Override
    public void onBookingStatusFailure(String error) {

    }

    @Override
    public void onGooglePredictionsFailure(String message) {

    }

    @Override
    public void onAddExpense(String success) {

    }

    @Override
    public void onSuccessExpenseTypes(ArrayList<ExpenseTypes> expenseTypesArrayList) {

    }

    @Override
    public void onSuccessBookingExpenses(ArrayList<BookingExpenses> bookingExpensesArrayList) {

    }

    @Override
    public void onCompleteAsDirectedBooking(String message) {

    }

    @Override
    public void onBookingOfferActionSuccess(String action) {

    }

    @Override
    public void onBookingOfferActionFailure(String error, String action) {

    }

    @Override
    public void onGetDriverPaymentSuccess(List<DriverPayment> driverPaymentList) {

    }

    @Override
    public void onSignatureUpload(String imageUrl) {

    }

    @Override
    public void onRatingPassenger(boolean isSuccess) {

    }

    @Override
    public void onDriverAcknowledge(String bookingId) {

    }

    @Override
    public void onDriverPaymentsFailure(String message) {

    }
}
