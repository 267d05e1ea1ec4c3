/*
 * Shows the driver's upcoming bookings with status "Allocated" in a swipe-to-refresh list, and
 * starts a ride from one of them. Loads come from setUpFragment, swipe-to-refresh, onResume after
 * a pause, and local broadcasts. Each load goes through the BookingsAPIPresenter, which answers
 * through the ViewInteract callbacks in this class. Starting a ride is a chain of calls:
 * onStartButtonClick stores the RideFlowDetails, then startRide checks driver status and location
 * and asks the presenter whether the driver may start. After that, onCanDriverStart confirms and
 * sets the status to "EnRoute To Passenger", onBookingStatusSuccess fetches details, and
 * onSuccessBookingDetails merges them and opens RideFlowActivity. accessToken and
 * mPreferencesRepository are filled by initialiseAccessToken, which has to run before a fetch or a
 * badge update uses them.
 */
package com.caltelin.driverapp.bookings.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.auth.models.LoginResponse;
import com.caltelin.driverapp.bookings.activities.RideFlowActivity;
import com.caltelin.driverapp.bookings.adapters.BookingsRecyclerAdapter;
import com.caltelin.driverapp.bookings.contract.BookingsAPIContract;
import com.caltelin.driverapp.bookings.models.BookingDetails;
import com.caltelin.driverapp.bookings.models.BookingExpenses;
import com.caltelin.driverapp.bookings.models.BookingsResponse;
import com.caltelin.driverapp.bookings.models.ExpenseTypes;
import com.caltelin.driverapp.bookings.models.FlagDownBookingComplete;
import com.caltelin.driverapp.bookings.models.RideFlowDetails;
import com.caltelin.driverapp.bookings.presenter.BookingsAPIPresenter;
import com.caltelin.driverapp.common.activities.MainActivity;
import com.caltelin.driverapp.common.utils.FunctionUtils;
import com.caltelin.driverapp.common.utils.SharedPreferencesRepository;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.excel.cab9.driversapp.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the presenter's view callback and as the list adapter's listener for start-button
 * clicks. The callbacks for expenses, flag-down bookings, offers, signatures and ratings have
 * empty bodies, so this screen ignores those results.
 */
public class UpcomingBookingFragment extends Fragment implements BookingsAPIPresenter.ViewInteract,
        BookingsRecyclerAdapter.eventListener {
    private static final String TAG = "UpcomingBookingFragment";
    View rootView;
    @BindView(R.id.lbl_upcoming)
    TextView lblUpcoming;
    @BindView(R.id.upcoming_booking_list_recyclerView)
    RecyclerView upcomingBookingListRecyclerView;
    @BindView(R.id.txt_no_bookings)
    TextView txtNoBookings;
    @BindView(R.id.txt_no_bookings_allocated)
    TextView txtNoBookingsAllocated;
    @BindView(R.id.no_bookings_layout)
    RelativeLayout noBookingsLayout;
    @BindView(R.id.img_no_network)
    ImageView imgNoNetwork;
    @BindView(R.id.lbl_no_internet)
    TextView lblNoInternet;
    @BindView(R.id.txt_no_internet)
    TextView txtNoInternet;
    @BindView(R.id.btnSettings)
    Button btnSettings;
    @BindView(R.id.no_internet_layout)
    RelativeLayout noInternetLayout;
    //Bookings list swipe layout
    @BindView(R.id.bookings_list_swipe_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    BookingsAPIContract bookingsAPIContract;
    BookingsRecyclerAdapter bookingsRecyclerAdapter;
    /**
     * Set in onCreateView and when the tab is shown offline, and cleared after a successful list
     * load, so setUpFragment shows the progress view and fetches only while a load is needed.
     */
    boolean isAPICallRequired = false;
    /**
     * Set to true in onPause and never set back to false, so after the first pause every later
     * resume can trigger a refetch in onResume.
     */
    boolean isResumingFromOtherScreens = false;
    /**
     * Set only by the broadcast receiver. onSuccessBookingsList updates the MainActivity badge and
     * the stored upcoming count only while this is true, then clears it, so swipe, resume and
     * setUpFragment loads leave the badge unchanged.
     */
    boolean isBadgeDisplayRequired = false;
    /**
     * Assigned in initialiseAccessToken, so it is null until onResume or setUpFragment has loaded
     * the token.
     */
    SharedPreferencesRepository mPreferencesRepository;
    Typeface regTypeFace, boldTypeFace,mediumTypeFace;
    BookingsResponse bookingsResponse;
    String accessToken;
    /**
     * The booking whose start button was pressed. Later steps of the start chain read its id and
     * copy the fetched details into it.
     */
    RideFlowDetails rideFlowDetails;
    LoginResponse loginResponseData;
    Gson gson;
    NotificationBroadCastReceiver notificationBroadCastReceiver;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_upcoming_bookings, container, false);
        ButterKnife.bind(this, rootView);
        init();
        // Set after init so that the first setUpFragment call shows the progress view and fetches.
        isAPICallRequired = true;
        return rootView;
    }


    /**
     * All setup runs inside one try block. If an exception is thrown part way, the later steps
     * (receiver registration, button and swipe listeners) are skipped and the exception is only
     * printed.
     */
    void init() {
        try {
            bookingsAPIContract = new BookingsAPIPresenter(getActivity(), this);
            boldTypeFace = UIStyleUtils.setBoldFontType(getActivity());
            regTypeFace = UIStyleUtils.setRegularFontType(getActivity());
            mediumTypeFace = UIStyleUtils.setMediumFontType(getActivity());
            lblUpcoming.setTypeface(boldTypeFace);
            txtNoBookings.setTypeface(boldTypeFace);
            txtNoBookingsAllocated.setTypeface(regTypeFace);
            lblNoInternet.setTypeface(boldTypeFace);
            txtNoInternet.setTypeface(regTypeFace);
            btnSettings.setTypeface(mediumTypeFace);
            //Receiver for booking refresh broadcasts
            notificationBroadCastReceiver = new NotificationBroadCastReceiver();
            // Registered with the host activity's LocalBroadcastManager and unregistered in
            // onDestroy. The receiver also checks the "broadcast_intent" extra, so intents with
            // this action but without that extra are ignored.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(notificationBroadCastReceiver,
                    new IntentFilter("com.somerset.android.driverApp.broadcast"));
            btnSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent mIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        // Opens the system wireless settings with request code 101. Returning to
                        // this screen goes through onResume, which refetches when the tab is
                        // active and the device is online.
                        startActivityForResult(mIntent, 101);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            //Swipe to refresh list
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefreshLayout.setRefreshing(true);
                    // Uses the current accessToken. The spinner is stopped by stopRefreshLoader in
                    // both the success and the failure callback.
                    bookingsAPIContract.fetchUpcomingBookings(accessToken);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the token from stored preferences on every resume, so fetches after this point
        // use the latest stored login response.
        initialiseAccessToken();
        // Assumes the host activity is MainActivity. A refetch needs three things: this is the
        // active fragment, it has been paused before, and the device is online. For example, the
        // first resume after creation skips the fetch, because isResumingFromOtherScreens is still
        // false, and the initial load is left to setUpFragment.
        if (((MainActivity) getActivity()).getActiveFragment() == UpcomingBookingFragment.this &&
                isResumingFromOtherScreens && FunctionUtils.isInternetConnected(getActivity())) {
            bookingsAPIContract.fetchUpcomingBookings(accessToken);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumingFromOtherScreens = true;
    }

    /**
     * When online and a load is pending, shows the progress view and fetches, loading the token
     * first if it is still null. When offline, shows the no-internet layout, hides the list and
     * label, and sets isAPICallRequired so that the next call fetches. When online with no pending
     * load, it does nothing.
     */
    public void setUpFragment() {
        if (FunctionUtils.isInternetConnected(getActivity())) {
            if (isAPICallRequired) {
                UIStyleUtils.getInstance().showProgressingView(getActivity());
                if (accessToken != null) {
                    bookingsAPIContract.fetchUpcomingBookings(accessToken);
                } else {
                    initialiseAccessToken();
                    bookingsAPIContract.fetchUpcomingBookings(accessToken);
                }
            }
        } else {
            noInternetLayout.setVisibility(View.VISIBLE);
            upcomingBookingListRecyclerView.setVisibility(View.GONE);
            lblUpcoming.setVisibility(View.GONE);
            isAPICallRequired = true;
        }
    }

    /**
     * Always hides the progress view and the refresh spinner and clears the pending-load flag,
     * even if processing below fails. The exception is caught and printed, leaving the views as
     * already set.
     */
    @Override
    public void onSuccessBookingsList(List<BookingsResponse> bookingsResponseList) {
        UIStyleUtils.getInstance().hideProgressingView(getActivity());
        stopRefreshLoader();
        noInternetLayout.setVisibility(View.GONE);
        isAPICallRequired = false;
        try {
            // An empty server list skips filtering and shows the no-bookings layout, and the badge
            // becomes zero if it was requested.
            if (bookingsResponseList.size() > 0) {
                upcomingBookingListRecyclerView.setVisibility(View.VISIBLE);
                lblUpcoming.setVisibility(View.VISIBLE);
                List<BookingsResponse> filteredList = new ArrayList<BookingsResponse>();
                for (int x = 0; x < bookingsResponseList.size(); x++) {
                    // Keeps only bookings whose status is exactly "Allocated", case-sensitive. For
                    // example, statuses Allocated, Completed, Allocated give a filtered list of 2,
                    // so the adapter shows 2 rows and a requested badge shows 2.
                    if (bookingsResponseList.get(x).getBookingStatus().equals("Allocated")) {
                        filteredList.add(bookingsResponseList.get(x));
                    }
                }
                // When nothing is Allocated, the list is hidden and a broadcast refresh sets the
                // badge to zero.
                if (filteredList.size() > 0) {
                    // Builds a new adapter and layout manager on every load, replacing the
                    // previous list entirely. "upcoming" tells the adapter which list it serves,
                    // and this fragment receives its start-button clicks.
                    bookingsRecyclerAdapter = new BookingsRecyclerAdapter(getActivity(), filteredList,
                            "upcoming", UpcomingBookingFragment.this);
                    LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                    upcomingBookingListRecyclerView.setLayoutManager(manager);
                    noBookingsLayout.setVisibility(View.GONE);
                    upcomingBookingListRecyclerView.setAdapter(bookingsRecyclerAdapter);
                    // Writes the same count to the MainActivity badge and to preferences, so both
                    // stay equal after a broadcast-triggered load.
                    if (isBadgeDisplayRequired) {
                        ((MainActivity) getActivity()).setBookingBadgeCount("upcoming", filteredList.size());
                        mPreferencesRepository.setUpcomingBookingCount(filteredList.size());
                        isBadgeDisplayRequired = false;
                    }
                } else {
                    upcomingBookingListRecyclerView.setVisibility(View.GONE);
                    noBookingsLayout.setVisibility(View.VISIBLE);
                    if (isBadgeDisplayRequired) {
                        ((MainActivity) getActivity()).setBookingBadgeCount("upcoming", filteredList.size());
                        mPreferencesRepository.setUpcomingBookingCount(filteredList.size());
                        isBadgeDisplayRequired = false;
                    }
                }
            } else {
                upcomingBookingListRecyclerView.setVisibility(View.GONE);
                noBookingsLayout.setVisibility(View.VISIBLE);
                if (isBadgeDisplayRequired) {
                    ((MainActivity) getActivity()).setBookingBadgeCount("upcoming", bookingsResponseList.size());
                    mPreferencesRepository.setUpcomingBookingCount(bookingsResponseList.size());
                    isBadgeDisplayRequired = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSuccessBookingDetails(BookingDetails bookingDetails) {
        try {
            rideFlowDetails.setFlagDown(bookingDetails.getFlagDown());
            rideFlowDetails.setSignatureRequired(bookingDetails.getSignatureRequired());
            rideFlowDetails.setPassengerSignatureImageUrl(bookingDetails.getPassengerSignatureImageUrl());
            rideFlowDetails.setPassenger(bookingDetails.getPassenger());
            rideFlowDetails.setPassengerNotificationPhone(bookingDetails.getPassengerNotificationPhone());
            rideFlowDetails.setAdjustments(bookingDetails.getAdjustments());
            rideFlowDetails.setWaitingTotal(bookingDetails.getWaitingTotal());
            rideFlowDetails.setExtras(bookingDetails.getExtras());
            ApplicationClass.getInstance().setRideFlowDetails(rideFlowDetails);
            if (bookingsRecyclerAdapter.getItemCount() > 0) {
                mPreferencesRepository.setUpcomingBookingCount(bookingsRecyclerAdapter.getItemCount() - 1);
            }
            Intent intent = new Intent(getActivity(), RideFlowActivity.class);
            intent.putExtra("bookings", rideFlowDetails);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailureAPICall(String errorStr) {
        ApplicationClass.getInstance().getUtilsClassInstance().hideProgressingView(getActivity());
        stopRefreshLoader();
        upcomingBookingListRecyclerView.setVisibility(View.GONE);
        noBookingsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCanDriverStart(boolean canStart) {
        UIStyleUtils.getInstance().hideProgressingView(getActivity());
        if (canStart) {
            UIStyleUtils.DialogActionCallBacks actionCallBacks = new UIStyleUtils.DialogActionCallBacks() {
                @Override
                public void onAgreed() {
                    super.onAgreed();
                    UIStyleUtils.getInstance().showProgressingView(getActivity());
                    bookingsAPIContract.updateBookingStatus(accessToken, rideFlowDetails.getId(),
                            "EnRoute To Passenger");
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
            UIStyleUtils.showActionAlertDialog(getActivity(), getString(R.string.are_you_sure),
                    getString(R.string.update_booking_en_route), getString(R.string.title_confirm),
                    getString(R.string.title_cancel), actionCallBacks);
        } else {
            // The server refused the start, and this message tells the driver the ride cannot
            // start yet.
            UIStyleUtils.showBannerToast(getActivity(), getString(R.string.early_start_ride_msg));
        }
    }

    @Override
    public void onCanDriverStartError() {
        UIStyleUtils.getInstance().hideProgressingView(getActivity());
        UIStyleUtils.showBannerToast(getActivity(), getString(R.string.common_error_message));
    }

    /**
     * Parses the login response stored as JSON under "login_response" with a fresh Gson instance
     * and takes its access token. The preferences repository is cached here as well for the badge
     * and count updates.
     */
    void initialiseAccessToken() {
        gson = new Gson();
        mPreferencesRepository = ApplicationClass.getInstance().getSharedPrefsInstance(getActivity());
        String gsonStr = mPreferencesRepository.getStringValue("login_response");
        loginResponseData = gson.fromJson(gsonStr, LoginResponse.class);
        accessToken = loginResponseData.getAccessToken();
    }

    /**
     * Refuses to start while the driver status is "Offline" or "OnBreak", and requires a known
     * location from ApplicationClass. Latitude and longitude are sent as strings to
     * checkDriverStart. Any exception during these checks shows the generic error banner.
     */
    public void startRide(String bookingID) {
        try {
            if (ApplicationClass.getInstance().getMobileState().getDriverStatus().equals("Offline")
                    || ApplicationClass.getInstance().getMobileState().getDriverStatus().equals("OnBreak")) {
                UIStyleUtils.showBannerToast(getActivity(), getString(R.string.cannot_start_ride_offline));
            } else {
                if (ApplicationClass.getInstance().getLocation() != null) {
                    double lat = ApplicationClass.getInstance().getLocation().getLatitude();
                    double lng = ApplicationClass.getInstance().getLocation().getLongitude();
                    UIStyleUtils.getInstance().showProgressingView(getActivity());
                    bookingsAPIContract.checkDriverStart(accessToken, bookingID, String.valueOf(lat), String.valueOf(lng));
                } else {
                    UIStyleUtils.showBannerToast(getActivity(), getString(R.string.error_starting_ride));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            UIStyleUtils.showBannerToast(getActivity(), getString(R.string.common_error_message));
        }
    }


    @Override
    public void onBookingStatusSuccess(String status) {
        UIStyleUtils.getInstance().hideProgressingView(getActivity());
        if (status.equals("EnRoute To Passenger")) {
            bookingsAPIContract = new BookingsAPIPresenter(getActivity(), this);
            bookingsAPIContract.fetchBookingDetails(ApplicationClass.getInstance().getAccessToken(),
                    rideFlowDetails.getId());
        }
    }

    @Override
    public void onBookingStatusFailure(String message) {
        UIStyleUtils.getInstance().hideProgressingView(getActivity());
        UIStyleUtils.showBannerToast(getActivity(), message);
    }

    @Override
    public void onStartButtonClick(String bookingID, RideFlowDetails rideFlowDetails) {
        this.rideFlowDetails = rideFlowDetails;
        startRide(bookingID);
    }

    //Stop Refresh animator
    void stopRefreshLoader() {
        // Checks the state first, so calling this after a load that was not swipe-triggered has no
        // effect.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * A "refresh_booking" broadcast always refetches and requests a badge update. A
     * "main_activity_refresh" broadcast with action "unallocated" does the same, but only while
     * this fragment is not the active one in MainActivity.
     */
    private class NotificationBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                try {
                    String action = intent.getStringExtra("broadcast_intent");
                    if (action != null) {
                        if (action.equals("refresh_booking")) {
                            isBadgeDisplayRequired = true;
                            bookingsAPIContract.fetchUpcomingBookings(accessToken);
                        } else if (action.equals("main_activity_refresh")) {
                            String activityRefresh = intent.getStringExtra("action");
                            if (activityRefresh != null && activityRefresh.equals("unallocated")) {
                                //Check active fragments/Activities
                                if (((MainActivity) getActivity()).getActiveFragment() != UpcomingBookingFragment.this) {
                                    isBadgeDisplayRequired = true;
                                    bookingsAPIContract.fetchUpcomingBookings(accessToken);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in init. It must stay before the activity reference is lost,
        // since getActivity() supplies the broadcast manager.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(notificationBroadCastReceiver);
    }

    @Override
    public void onSuccessBookingExpenses(ArrayList<BookingExpenses> bookingExpenses) {

    }

    @Override
    public void onSuccessExpenseTypes(ArrayList<ExpenseTypes> expenseTypes) {

    }

    @Override
    public void onAddExpense(String bookingID) {

    }

    @Override
    public void onCompleteAsDirectedBooking(String bookingId) {

    }

    @Override
    public void onRatingPassenger(boolean isRatingRequired) {

    }

    @Override
    public void onSignatureUpload(String signatureUrl) {

    }

    @Override
    public void onFlagDownBookingCompleted(FlagDownBookingComplete flagDownBookingComplete) {

    }

    @Override
    public void onFlagDownBookingFailure(String errorMessage) {

    }

    @Override
    public void onFlagDownBookingCreated(String bookingID) {

    }

    @Override
    public void onFlagDownBookingUpdate(String bookingID) {

    }

    @Override
    public void onBookingOfferActionSuccess(String message) {

    }

    @Override
    public void onBookingOfferActionFailure(String message, String action) {

    }

    @Override
    public void onDriverAcknowledge(String bookingID) {

    }
}
