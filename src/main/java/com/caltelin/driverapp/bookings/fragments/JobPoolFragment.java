/*
 * Shows a driver's job pool as three tabs (new, bidded and archived) and loads each tab page by
 * page through a presenter. Tab clicks, pull-to-refresh, resume, scrolling to the bottom, refresh
 * broadcasts and the bottom sheet callback all funnel into getJobPools or loadMore. Those dispatch
 * on selectedBiddingType to a fetch method, which picks either the week window or the single day
 * selected in the date strip. Results come back through the ViewInteract callbacks, which append
 * to the tab's list, advance pageNo and either build a new adapter for a first page or announce
 * inserted rows. Most calls read or set a shared group of flags (isLoaderShowing,
 * isLoadMoreRequired, isFilteredApplied and the others), so the order of reset, clear and fetch
 * matters. Swipes on cards are handled by an ItemTouchHelper that hands the swiped position to the
 * adapter.
 */
package com.caltelin.driverapp.bookings.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.auth.models.LoginResponse;
import com.caltelin.driverapp.bookings.adapters.BiddingDatesRecyclerAdapter;
import com.caltelin.driverapp.bookings.adapters.BiddingJobsRecyclerAdapter;
import com.caltelin.driverapp.bookings.contract.BiddingsAPIContract;
import com.caltelin.driverapp.bookings.models.ArchivedBookingsReqParams;
import com.caltelin.driverapp.bookings.models.JobPoolBidding;
import com.caltelin.driverapp.bookings.models.OfferedBookingsReqParams;
import com.caltelin.driverapp.bookings.presenter.BiddingsAPIPresenter;
import com.caltelin.driverapp.common.activities.MainActivity;
import com.caltelin.driverapp.common.utils.FunctionUtils;
import com.caltelin.driverapp.common.utils.RecyclerViewGridSpacing;
import com.caltelin.driverapp.common.utils.SharedPreferencesRepository;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.excel.cab9.driversapp.R;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Implements ViewInteract so the presenter can deliver list, bid, archive and availability results
 * here. Implements updateJobsList so a bidding bottom sheet given this fragment can trigger a
 * reload of the current tab.
 */
public class JobPoolFragment extends Fragment implements BiddingsAPIPresenter.ViewInteract, BiddingBottomSheetDialog.updateJobsList {

    /**
     * Horizontal strip of 14 day chips; its visibility also serves as the "date filter open" state
     * checked by onResume and the calendar icon.
     */
    @BindView(R.id.dates_list_recyclerView)
    RecyclerView datesListRecyclerView;

    View rootView;

    /**
     * Opens the system wireless settings screen; see clickListeners.
     */
    @BindView(R.id.btnSettings)
    Button btnSettings;

    @BindView(R.id.img_calender)
    ImageView imgCalender;

    @BindView(R.id.img_filter)
    ImageView imgFilter;

    @BindView(R.id.job_pool_types_card_view)
    CardView jobPoolTypesCardView;

    @BindView(R.id.lbl_job_pool)
    TextView lblJobPool;

    @BindView(R.id.lbl_new)
    TextView lblNew;

    @BindView(R.id.lbl_bidded)
    TextView lblBidded;

    @BindView(R.id.lbl_archived)
    TextView lblArchived;

    /**
     * Shows the selected tab's jobs; a new adapter is attached each time a first page for a tab
     * arrives.
     */
    @BindView(R.id.jobs_list_recyclerView)
    RecyclerView jobsListRecyclerView;

    /**
     * Shown in place of the list when a tab comes back empty, or when a request fails before any
     * page has loaded.
     */
    @BindView(R.id.no_bookings_layout)
    RelativeLayout noBookingsLayout;

    @BindView(R.id.txt_no_bookings)
    TextView txtNoBookings;

    @BindView(R.id.txt_no_bookings_allocated)
    TextView txtNoBookingsAllocated;

    /**
     * Made visible whenever a request is skipped for lack of network; only the three list success
     * callbacks hide it again.
     */
    @BindView(R.id.no_internet_layout)
    RelativeLayout noInternetLayout;

    @BindView(R.id.lbl_no_internet)
    TextView lblNoInternet;

    @BindView(R.id.txt_no_internet)
    TextView txtNoInternet;

    @BindView(R.id.img_roadBlock)
    ImageView imgRoadBlock;

    @BindView(R.id.img_no_network)
    ImageView imgNoNetwork;

    /**
     * Pull-to-refresh container; stopRefreshLoader ends its spinner in every list callback,
     * success or failure.
     */
    @BindView(R.id.job_pool_list_swipe_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Loaded once in init from UIStyleUtils; semiBoldTypeFace is also used for the swipe labels
     * drawn on the canvas.
     */
    Typeface boldTypeFace, semiBoldTypeFace, mediumTypeFace, regTypeFace;

    /**
     * Read once in init and passed unchanged to every presenter call.
     */
    String accessToken;


    /**
     * Fourteen "yyyy-MM-dd" strings from today onwards, indexed by
     * datesRecyclerAdapter.selectedPosition when a date filter is applied.
     */
    String[] calendarDays;

    BiddingDatesRecyclerAdapter datesRecyclerAdapter;
    /**
     * Recreated for each first page of any tab, so it always wraps the list of the tab that loaded
     * last.
     */
    BiddingJobsRecyclerAdapter jobsRecyclerAdapter;

    /**
     * Job held between setToBidFromArchived and onSuccessBookingAvailableToBid, which reads it
     * after the availability check returns.
     */
    JobPoolBidding biddingJobs;

    /**
     * Presenter created in init with this fragment as its view; any fetch before init would find
     * it null.
     */
    BiddingsAPIContract biddingsAPIContract;
    /**
     * Parsed in init from the "login_response" preference string.
     */
    LoginResponse loginResponseData;

    // Canvas instance for drawing text values
    Canvas canvas;

    SharedPreferencesRepository mPreferencesRepository;
    Gson gson;

    /**
     * Set to this fragment in init.
     */
    BiddingBottomSheetDialog.updateJobsList updateInterface;

    //Receives local broadcasts to refresh the job lists or drop an unallocated job
    NotificationBroadCastReceiver notificationBroadCastReceiver;

    /**
     * isInitialAPICallRequired marks a load still pending for setUpFragment. isLoadMoreRequired is
     * set by each list success and cleared by resetPageNoValue and onPause, and it gates paging on
     * scroll. isFilteredApplied is true while the date strip is open, so fetches use the selected
     * day. isLoaderShowing marks a shown progress view or request in flight and blocks paging.
     * isResumingFromOtherScreens makes onResume reload. isBadgeDisplayRequired is a one-shot
     * permit consumed by updateBadgeCount.
     */
    boolean isInitialAPICallRequired = false, isLoadMoreRequired = false, isFilteredApplied = false, isLoaderShowing = false, isResumingFromOtherScreens = false, isBadgeDisplayRequired =false;

    //swiped position of a selected card
    int swipedPosition = 0;

    /**
     * The success callbacks may replace these fields with the list objects they receive, so code
     * should not hold on to an older reference.
     */
    List<JobPoolBidding> biddingJobsList = new ArrayList<>(), archivedJobsList = new ArrayList<>(), newJobsList = new ArrayList<>(); //bidded, archived and new job lists

    /**
     * startTime and endTime are appended to "yyyy-MM-dd" strings to build day bounds. For example,
     * "2024-01-05" becomes "2024-01-05T00:00:00Z" to "2024-01-05T23:59:59Z".
     */
    String selectedBiddingType = "new", nextWeekDate, previousDate, startTime = "T00:00:00Z", endTime = "T23:59:59Z";

    private static final String TAG = "JobPoolFragment";

    /**
     * pageNo is the next page to request and starts at 1; each success with at least one job
     * advances it. NO_OF_RECORDS is the page size, 50. newJobsCount is the running count of
     * new-tab jobs sent to the badge.
     */
    int pageNo = 1, NO_OF_RECORDS = 50, newJobsCount=0;

    /**
     * Registered in init and unregistered in onDestroy, so it only acts while this fragment
     * exists.
     */
    private class NotificationBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception here is printed and dropped so a malformed broadcast cannot crash the
            // screen.
            try {
                if (intent != null) {
                    // A "broadcast_intent" extra selects the refresh path. Intents without it are
                    // checked for an "unallocated" action instead.
                    String intentCall = intent.getStringExtra("broadcast_intent");
                    if (intentCall != null) {
                        Log.i(TAG, "inside onReceive");
                        if (intentCall.equals("refresh_bidding")) {
                            // Resetting the page and emptying all three lists makes the coming
                            // response be treated as a fresh first page with a new adapter.
                            resetPageNoValue();
                            clearList();
                            // updateBadgeCount only sends a count while this flag is true, so only
                            // a refresh or a removal updates the tab bar badge.
                            isBadgeDisplayRequired = true;
                            // A refresh broadcast reloads the list of the selected tab and filter,
                            // without a progress view. A new-jobs response arrives in
                            // onSuccessNewBiddingsList, and isBadgeDisplayRequired lets that
                            // response update the badge.
                            isLoaderShowing = true;
                            getJobPools();
                        }
                    }else{
                        // Unallocation broadcasts carry the booking id to drop from whichever list
                        // holds it.
                        String fromAction = intent.getStringExtra("action");
                        if(fromAction != null && fromAction.equals("unallocated")){
                            String bookingId = intent.getStringExtra("bookingId");
                            removeUnallocatedJobFromList(bookingId);

                        }

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * This only fetches, from page 1 of the selected tab, while a load is pending. onCreateView and
     * showing the tab offline set the flag, and any successful list response clears it.
     */
    public void setUpFragment() {
        // When online, it only fetches if the flag is still set; a successful list response clears
        // it, so repeated calls do not reload.
        if (FunctionUtils.isInternetConnected(getActivity())) {
            if (isInitialAPICallRequired) {
                resetPageNoValue();
                getJobPools();
            }
        } else {
            noInternetLayout.setVisibility(View.VISIBLE);
            jobsListRecyclerView.setVisibility(View.GONE);
            // Keeps the load pending so the next call, once online, performs it.
            isInitialAPICallRequired = true;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must be bound before init, because init touches the bound views
        // straight away.
        rootView = inflater.inflate(R.layout.fragment_job_pool, container, false);
        ButterKnife.bind(this, rootView);
        // Marks the first load as pending; the request itself is left to setUpFragment.
        isInitialAPICallRequired = true;
        init();
        return rootView;
    }

    /**
     * Order matters: fonts and dates need the bound views, the presenter must exist before any
     * fetch, and the receiver and listeners come last so no event can reach a half-built fragment.
     */
    void init() {
        try {
            boldTypeFace = UIStyleUtils.setBoldFontType(getActivity());
            semiBoldTypeFace = UIStyleUtils.setSemiBoldFontType(getActivity());
            mediumTypeFace = UIStyleUtils.setMediumFontType(getActivity());
            regTypeFace = UIStyleUtils.setRegularFontType(getActivity());

            //Set Custom Font Type to Labels and TextViews
            lblJobPool.setTypeface(boldTypeFace);
            lblArchived.setTypeface(mediumTypeFace);
            lblBidded.setTypeface(mediumTypeFace);
            lblNew.setTypeface(semiBoldTypeFace);
            txtNoBookings.setTypeface(boldTypeFace);
            txtNoBookingsAllocated.setTypeface(regTypeFace);
            lblNoInternet.setTypeface(boldTypeFace);
            txtNoInternet.setTypeface(regTypeFace);
            btnSettings.setTypeface(mediumTypeFace);
            // Held so the fragment can be passed as the bottom sheet's updateJobsList callback.
            updateInterface = this;
            //Set up the filter dates starting from today
            setUpFilterDates();
            // The preferences repository is also used later by updateBadgeCount to store the job
            // pool count.
            mPreferencesRepository = ApplicationClass.getInstance().getSharedPrefsInstance(getActivity());
            gson = new Gson();
            //Get login response data in preferences
            String jsonLoginData = mPreferencesRepository.getStringValue("login_response");
            loginResponseData = gson.fromJson(jsonLoginData, LoginResponse.class);
            accessToken = ApplicationClass.getInstance().getAccessToken();
            // The presenter reports back through this fragment's ViewInteract methods.
            biddingsAPIContract = new BiddingsAPIPresenter(getActivity(), this);


            //register for local broadcasts while on this screen
             notificationBroadCastReceiver = new NotificationBroadCastReceiver();
             // Listens on the local broadcast action used by the rest of the app for booking
             // refreshes and unallocations.
             LocalBroadcastManager.getInstance(getActivity()).registerReceiver(notificationBroadCastReceiver,
             new IntentFilter("com.somerset.android.driverApp.broadcast"));

            // Tab, calendar and settings listeners and the swipe helper are installed after the
            // presenter exists, since each can start a request.
            clickListeners();

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Restarting at page 1 also clears isLoadMoreRequired, so scrolling cannot
                    // request page 2 while the refresh is pending.
                    resetPageNoValue();
                    swipeRefreshLayout.setRefreshing(true);
                    // Clears only the current tab's list before fetching, so the response becomes
                    // a first page and rebuilds the adapter.
                    PullToRefresh();

                }
            });


            // Drives paging: when the list can no longer scroll down, the next page is requested.
            jobsListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // canScrollVertically(1) is false once the bottom edge is reached, or when the
                    // content does not fill the view.
                    if (!jobsListRecyclerView.canScrollVertically(1)) {
                        // isLoadMoreRequired is only true after a page has arrived, and
                        // isLoaderShowing stays true while a request runs, so at most one page
                        // request is outstanding.
                        if (isLoadMoreRequired && !isLoaderShowing) {
                            loadMore();

                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // The first onResume after creation does not reload here, because
        // isResumingFromOtherScreens is only set by onPause.
        Log.i(TAG, "onResume");
        //reload the jobs when the user returns from other screens
        if(((MainActivity) getActivity()).getActiveFragment() == this && isResumingFromOtherScreens) {
            // Reloads the current tab from page 1 when this fragment is the active one in
            // MainActivity.
            resetPageNoValue();
            // An open date filter is closed and reset first, so the reload uses the week window
            // instead of a selected day.
            if (datesListRecyclerView.getVisibility() == View.VISIBLE) {
                isFilteredApplied = false;
                resetDatesRecyclerView();
                datesListRecyclerView.setVisibility(View.GONE);
                imgCalender.setColorFilter(ContextCompat.getColor(getActivity(), R.color.calender_icon_color), PorterDuff.Mode.SRC_IN);
            }
            // Clears only the current tab's list; the other tabs keep their data until they are
            // reloaded.
            getJobPools();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "inside onPause");
        resetPageNoValue();
        isResumingFromOtherScreens = true;
        isLoadMoreRequired = false;
    }

    /**
     * Clears the selected tab's list before fetching, so the success callback sees an empty list
     * and treats the response as a first page. A type other than the three names does nothing.
     */
    void getJobPools() {
        if (selectedBiddingType.equals("new")) {
            newJobsList.clear();
            getAllBiddings(); //get new bidding jobs
        } else if (selectedBiddingType.equals("bidded")) {
            biddingJobsList.clear();
            fetchBiddedJobs(); //get bidded bidding jobs
        } else if (selectedBiddingType.equals("archived")) {
            archivedJobsList.clear();
            fetchArchivedJobs(); //get archived bidding jobs
        }
    }

    //when pull to down refresh
    void PullToRefresh() {
        // Same dispatch as getJobPools, but it also blanks the list on screen before the request;
        // the caller has already reset pageNo.
        try {
            if (selectedBiddingType.equals("new")) {
                newJobsList.clear();
                //reset data in adapter
                if (jobsRecyclerAdapter != null) {
                    // Redraws the adapter after the clear so the old rows do not linger during the
                    // refresh.
                    jobsRecyclerAdapter.notifyDataSetChanged();
                }
                //remove view in recycler view
                jobsListRecyclerView.removeAllViewsInLayout();
                // Uses the selected day when the date filter is open, otherwise the week window.
                getAllBiddings();
            } else if (selectedBiddingType.equals("bidded")) {
                biddingJobsList.clear(); // remove old jobs list in bidding new list, so that no duplicates would clutter the data set when more list of bookings are coming from backend
                if (jobsRecyclerAdapter != null) {
                    jobsRecyclerAdapter.notifyDataSetChanged();
                }
                //remove view in recycler view
                jobsListRecyclerView.removeAllViewsInLayout();
                fetchBiddedJobs();

            } else if (selectedBiddingType.equals("archived")) {
                archivedJobsList.clear(); // remove old jobs list in bidding new list, so that no duplicates would clutter the data set when more list of bookings are coming from backend
                if (jobsRecyclerAdapter != null) {
                    jobsRecyclerAdapter.notifyDataSetChanged();
                }
                //remove view in recycler view
                jobsListRecyclerView.removeAllViewsInLayout();
                fetchArchivedJobs();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // load more jobs which is passed by server
    void loadMore() {
        // Unlike getJobPools this does not clear, so the success callback appends; pageNo already
        // points at the next page.
        if (selectedBiddingType.equals("new")) {
            getAllBiddings();
        } else if (selectedBiddingType.equals("bidded")) {
            fetchBiddedJobs();
        } else if (selectedBiddingType.equals("archived")) {
            fetchArchivedJobs();
        }
    }

    public void resetPageNoValue(){
        // Back to the first page.
        pageNo =1;
        // a reload from page 1 asks for no further page until its first page has arrived
        isLoadMoreRequired = false;
    }

    //get all new bidding jobs api call
    public void getAllBiddings() {
        // Shows the progress view only if one is not already up; the tab click handlers show it
        // themselves and set the flag first.
        if (!isLoaderShowing) {
            UIStyleUtils.getInstance().showProgressingView(getActivity());
            isLoaderShowing = true;
        }


        // With a filter, the request covers only the selected day: for example, chip 2 requests
        // calendarDays[2] + "T00:00:00Z" to calendarDays[2] + "T23:59:59Z".
        if (isFilteredApplied) {
            fetchFilteredJobs(calendarDays[datesRecyclerAdapter.selectedPosition] + startTime, calendarDays[datesRecyclerAdapter.selectedPosition] + endTime);
        } else {

            // Without a filter the request covers the window from setDateRangeForGetAllJobPools.
            biddingsAPIContract.getAllJobPoolBookings(accessToken, pageNo, NO_OF_RECORDS, previousDate, nextWeekDate);
        }
    }

    void setUpFilterDates() {
        try {
            // Each call builds its own formatter with a fixed US locale, so digits and month
            // numbers do not vary with the device language.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US); //Date format
            Calendar calendar = Calendar.getInstance();
            //Get filter dates: today and the following 13 days
            calendarDays = new String[14];
            // Index 0 holds today and each later index the next calendar day, so index 13 is today
            // plus 13 days.
            for (int i = 0; i < calendarDays.length; i++) {
                calendarDays[i] = dateFormat.format(calendar.getTime());
                calendar.add(Calendar.DATE, 1);
            }
            // The week window is computed before the date strip is built, and both come from the
            // same clock reading date.
            setDateRangeForGetAllJobPools();
            //setup Filter dates recycler view adapter
            setUpDatesRecyclerView();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //get next week date for calling get all JobPools/Boookings UI from backend
    void setDateRangeForGetAllJobPools(){
        // Builds the unfiltered range: previousDate is today at T00:00:00Z, and nextWeekDate is
        // the date seven days later at T23:59:59Z. For example, a day D gives D T00:00:00Z to
        // (D+7) T23:59:59Z, which covers eight calendar days.
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US); //Date format
            Calendar calendar = Calendar.getInstance();
            String todayDate = dateFormat.format(calendar.getTime());
            Log.i("currentDate", "" +todayDate);
            previousDate = todayDate +startTime;
            Log.i("previousDate", "" +previousDate);
            // The calendar is moved after today's string is taken, so the end date lies seven days
            // after the start date.
            calendar.add(Calendar.DATE, 7);
            nextWeekDate = dateFormat.format(calendar.getTime());
            nextWeekDate =nextWeekDate+endTime;
            Log.i("nextWeekDate", "" +nextWeekDate);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //setup Filter dates recycler view adapter
    void setUpDatesRecyclerView() {
        // The adapter receives the 14 day strings, an initial selected position of 0 and this
        // fragment.
        datesRecyclerAdapter = new BiddingDatesRecyclerAdapter(getActivity(), calendarDays, 0, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        datesListRecyclerView.setLayoutManager(layoutManager);
        // Adds spacing of size_8 between the chips; the method is only called from
        // setUpFilterDates during init.
        RecyclerViewGridSpacing recyclerViewGridSpacing = new RecyclerViewGridSpacing(getActivity(), R.dimen.size_8);
        datesListRecyclerView.addItemDecoration(recyclerViewGridSpacing);
        datesListRecyclerView.setAdapter(datesRecyclerAdapter);
    }

    void resetDatesRecyclerView() {
        // Scrolls the strip back to today's chip and then asks the adapter to reset itself.
        datesListRecyclerView.getLayoutManager().scrollToPosition(0);
        datesRecyclerAdapter.resetAdapter();
    }

    void clickListeners() {
        // The swipe helper is attached to the jobs list before any click listener is installed.
        ManageCardSwipeAction();

        //on click of New Jobs type
        lblNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Styles New as selected and the other two tabs as unselected before switching
                    // the type.
                    lblNew.setBackground(getResources().getDrawable(R.drawable.job_pool_selected_type_bg));
                    lblNew.setTextSize(15);
                    lblNew.setTextColor(getResources().getColor(R.color.selected_job_pool_title_type));
                    lblBidded.setTextColor(getResources().getColor(R.color.unselected_job_pool_title_type));
                    lblArchived.setTextColor(getResources().getColor(R.color.unselected_job_pool_title_type));
                    lblBidded.setTextSize(14);
                    lblArchived.setTextSize(14);
                    lblBidded.setBackground(null);
                    lblArchived.setBackground(null);
                    // The type is changed before the reset and fetch, because every fetch and
                    // swipe rule reads selectedBiddingType.
                    selectedBiddingType = "new"; //set the current selected Bidding Type
                    resetPageNoValue();
                    // All three lists are emptied, so switching back to another tab later always
                    // reloads that tab from scratch.
                    clearList();
                    if (FunctionUtils.isInternetConnected(getActivity())) {
                        // The progress view is shown and the flag set first, so getAllBiddings'
                        // own check does not show it a second time.
                        UIStyleUtils.getInstance().showProgressingView(getActivity());
                        isLoaderShowing = true;
                        getAllBiddings();
                    }else{
                        // When offline, no request is made and the pending-load flag is left as it
                        // was.
                        noInternetLayout.setVisibility(View.VISIBLE);
                        jobsListRecyclerView.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        //on click of Jobs Bidded so far
        lblBidded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Same pattern as the New tab, with the bidded style and fetchBiddedJobs.
                    lblBidded.setBackground(getResources().getDrawable(R.drawable.job_pool_bidded_type_bg));
                    lblBidded.setTextSize(15);
                    lblBidded.setTextColor(getResources().getColor(R.color.selected_job_pool_title_type));
                    lblNew.setTextColor(getResources().getColor(R.color.unselected_job_pool_title_type));
                    lblArchived.setTextColor(getResources().getColor(R.color.unselected_job_pool_title_type));
                    lblNew.setTextSize(14);
                    lblArchived.setTextSize(14);
                    lblNew.setBackground(null);
                    lblArchived.setBackground(null);
                    // Bidded jobs get no swipe directions in getMovementFlags, so cards on this
                    // tab cannot be swiped.
                    selectedBiddingType = "bidded"; //set the current selected Bidding Type
                    resetPageNoValue();
                    clearList();

                    // A progress view is shown before fetchBiddedJobs, which then skips its own
                    // because the flag is already set.
                    if (FunctionUtils.isInternetConnected(getActivity())) {
                        UIStyleUtils.getInstance().showProgressingView(getActivity());
                        isLoaderShowing = true;
                        fetchBiddedJobs();
                    }else{
                        noInternetLayout.setVisibility(View.VISIBLE);
                        jobsListRecyclerView.setVisibility(View.GONE);
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        //on click of Jobs Archived which is previously swiped from New Jobs pool
        lblArchived.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Same pattern again; archived cards can only be swiped right, to bid.
                    lblArchived.setBackground(getResources().getDrawable(R.drawable.job_pool_archived_type_bg));
                    lblArchived.setTextSize(15);
                    lblArchived.setTextColor(getResources().getColor(R.color.selected_job_pool_title_type));
                    lblNew.setTextColor(getResources().getColor(R.color.unselected_job_pool_title_type));
                    lblBidded.setTextColor(getResources().getColor(R.color.unselected_job_pool_title_type));
                    lblNew.setTextSize(14);
                    lblBidded.setTextSize(14);
                    lblNew.setBackground(null);
                    lblBidded.setBackground(null);
                    selectedBiddingType = "archived"; //set the current selected Bidding Type
                    resetPageNoValue();
                    clearList();
                    // When offline, the archived list stays empty and the no-internet layout
                    // replaces the jobs list.
                    if (FunctionUtils.isInternetConnected(getActivity())) {
                        UIStyleUtils.getInstance().showProgressingView(getActivity());
                        isLoaderShowing = true;

                        fetchArchivedJobs();
                    } else {
                        noInternetLayout.setVisibility(View.VISIBLE);
                        jobsListRecyclerView.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        //on click of Calender Filter Icon, to show Filter Dates
        imgCalender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Every toggle restarts at page 1, whether the filter is being opened or
                    // closed.
                    resetPageNoValue();
                    //hide the filter dates if they are showing, otherwise show them
                    if (datesListRecyclerView.getVisibility() == View.VISIBLE) {
                        // Closing the filter always reloads, so a progress view is shown first
                        // unless one is already up.
                        if (!isLoaderShowing) {
                            UIStyleUtils.getInstance().showProgressingView(getActivity());
                            isLoaderShowing = true;
                        }
                        // Paging is also blocked while the unfiltered list is requested again.
                        isLoadMoreRequired = false;
                        //on close of further filters should reset the data with new lists and current date values
                        clearList();
                        // The strip is reset to today before the flag is cleared, so the next
                        // opening starts from the first chip.
                        resetDatesRecyclerView();
                        isFilteredApplied = false;

                        datesListRecyclerView.setVisibility(View.GONE);
                        imgCalender.setColorFilter(ContextCompat.getColor(getActivity(), R.color.calender_icon_color), PorterDuff.Mode.SRC_IN);

                        //make an api call when user closes this filters UI
                        if (selectedBiddingType.equals("new")) {
                            // The new tab calls the presenter directly with the week window; the
                            // progress view was already handled above.
                            biddingsAPIContract.getAllJobPoolBookings(accessToken, pageNo, NO_OF_RECORDS, previousDate, nextWeekDate);
                        } else if (selectedBiddingType.equals("bidded")) {
                            fetchBiddedJobs();
                        } else if (selectedBiddingType.equals("archived")) {
                            fetchArchivedJobs();
                        }
                    } else {
                        // Opening the filter makes no request. Paging is turned off when the
                        // current list has items, so scrolling cannot fetch the next unfiltered
                        // page into a filtered view.
                        if (selectedBiddingType.equals("new")) {
                            if (newJobsList.size() > 0) {
                                Log.i("isLoadMoreReq", "" + newJobsList.size());
                                isLoadMoreRequired = false;
                            }
                        } else if (selectedBiddingType.equals("bidded")) {
                            if (biddingJobsList.size() > 0) {
                                isLoadMoreRequired = false;
                            }
                        } else if (selectedBiddingType.equals("archived")) {
                            if (archivedJobsList.size() > 0) {
                                isLoadMoreRequired = false;
                            }
                        }

                        // From here on, fetches and paging use the day at
                        // datesRecyclerAdapter.selectedPosition.
                        isFilteredApplied = true;
                        datesListRecyclerView.setVisibility(View.VISIBLE);
                        // The icon is tinted with the primary colour while the filter is open, and
                        // back to its normal colour when it closes.
                        imgCalender.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    // Opens the system wireless settings so the driver can restore a connection.
                    startActivityForResult(intent, 101);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    public void fetchFilteredJobs(String startDate, String endDate) {
        try {
            // Only the new tab uses the dates passed in; bidded and archived rebuild their range
            // from the selected chip inside their own fetch methods.
            if (FunctionUtils.isInternetConnected(getActivity())) {
                Log.i("inside", "fetchFilteredJobs");
                // A first-page request empties all three lists, so the response rebuilds the
                // adapter. When loading more, the lists are kept and the response is appended.
                if (!isLoadMoreRequired) {
                    clearList();
                }
                if (selectedBiddingType.equals("new")) {
                    biddingsAPIContract.getFilteredJobPoolBookings(accessToken, startDate, endDate, pageNo, NO_OF_RECORDS);
                } else if (selectedBiddingType.equals("bidded")) {
                    fetchBiddedJobs();
                } else if (selectedBiddingType.equals("archived")) {
                    fetchArchivedJobs();
                }
            } else {
                noInternetLayout.setVisibility(View.VISIBLE);
                jobsListRecyclerView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void clearList(){
        // Empties all three lists but does not touch the adapter; callers fetch straight
        // afterwards.
        newJobsList.clear();
        archivedJobsList.clear();
        biddingJobsList.clear();
    }

    void fetchArchivedJobs() {
        // Shows a progress view unless the caller has already shown one.
        if (!isLoaderShowing) {
            UIStyleUtils.getInstance().showProgressingView(getActivity());
            isLoaderShowing = true;
        }
        // The request body carries the page number, the page size and the date range.
        ArchivedBookingsReqParams archivedBookingsReqParams = new ArchivedBookingsReqParams();
        archivedBookingsReqParams.setPageNumber(pageNo);
        archivedBookingsReqParams.setRecords(NO_OF_RECORDS);

        // With the filter open, the range is the selected chip's day; otherwise it is the week
        // window.
        if (isFilteredApplied) {
            String sDate = calendarDays[datesRecyclerAdapter.selectedPosition] + startTime;
            String eDate = calendarDays[datesRecyclerAdapter.selectedPosition] + endTime;
            archivedBookingsReqParams.setStartDate(sDate);
            archivedBookingsReqParams.setEndDate(eDate);
        }else{
            archivedBookingsReqParams.setStartDate(previousDate);
            archivedBookingsReqParams.setEndDate(nextWeekDate);
        }

        //get archived bidding bookings API call
        biddingsAPIContract.getArchivedBookings(accessToken, archivedBookingsReqParams, pageNo, NO_OF_RECORDS, previousDate, nextWeekDate);
    }

    void fetchBiddedJobs() {
        // Mirror of fetchArchivedJobs for the bidded tab, built with OfferedBookingsReqParams.
        if (!isLoaderShowing) {
            UIStyleUtils.getInstance().showProgressingView(getActivity());
            isLoaderShowing = true;
        }
        OfferedBookingsReqParams offeredBookingsReqParams = new OfferedBookingsReqParams();
        offeredBookingsReqParams.setPageNumber(pageNo);
        offeredBookingsReqParams.setRecords(NO_OF_RECORDS);

        // Builds the same one-day range from the selected chip as the archived fetch does.
        if (isFilteredApplied) {
            String sDate = calendarDays[datesRecyclerAdapter.selectedPosition] + startTime;
            String eDate = calendarDays[datesRecyclerAdapter.selectedPosition] + endTime;
            offeredBookingsReqParams.setStartDate(sDate);
            offeredBookingsReqParams.setEndDate(eDate);
        }else{
            offeredBookingsReqParams.setStartDate(previousDate);
            offeredBookingsReqParams.setEndDate(nextWeekDate);
        }

        //get bidded bidding bookings API call
        biddingsAPIContract.getOfferedBookings(accessToken, offeredBookingsReqParams, pageNo, NO_OF_RECORDS, previousDate, nextWeekDate);
    }

    public void callToBid(JobPoolBidding biddingJobs, int position) {
        try {
            // The adapter's swapItems is called with the position before the connectivity check,
            // so it runs even when offline.
            jobsRecyclerAdapter.swapItems(position);
            if (FunctionUtils.isInternetConnected(getActivity())) {
                // Auction bookings open the price bottom sheet with the job, the token and
                // finishCurrentActivity false. The sheet gets this fragment as its callback so it
                // can ask for a reload.
                if (biddingJobs.getIsAuctionBooking()) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", biddingJobs);
                    bundle.putString("token", accessToken);
                    bundle.putBoolean("finishCurrentActivity", false);

                    BiddingBottomSheetDialog editReviewSheet = new BiddingBottomSheetDialog(this);
                    editReviewSheet.setArguments(bundle);
                    editReviewSheet.show(getActivity().getSupportFragmentManager(), "BiddingBottomSheet");
                } else {
                    // A non-auction job that is marked as directed sends no bid, so no progress
                    // view is shown for it.
                    if (!biddingJobs.getAsDirected()) {
                        // The bid offer uses the job's own amount and id; onSuccessBidOffer or
                        // onFailureBidOffer hides the progress view afterwards.
                        UIStyleUtils.getInstance().showProgressingView(getActivity());
                        isLoaderShowing = true;
                        biddingsAPIContract.setBidOfferOnBooking(accessToken, biddingJobs.getAmount(), biddingJobs.getId());
                    }
                }
            } else {
                noInternetLayout.setVisibility(View.VISIBLE);
                jobsListRecyclerView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void callToArchive(JobPoolBidding biddingJobs, int position) {
        try {
            // Archiving starts with the same swapItems call used by the bid paths.
            jobsRecyclerAdapter.swapItems(position);
            if (FunctionUtils.isInternetConnected(getActivity())) {
                UIStyleUtils.getInstance().showProgressingView(getActivity());
                isLoaderShowing = true;
                // The archive request is followed by onSuccessBookingArchived or
                // onFailureBookingArchive, and neither of them reloads the list.
                biddingsAPIContract.setBookingAsArchive(accessToken, biddingJobs.getId());
            } else {
                noInternetLayout.setVisibility(View.VISIBLE);
                jobsListRecyclerView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setToBidFromArchived(JobPoolBidding biddingJobs, int position) {
        try {
            jobsRecyclerAdapter.swapItems(position);
            // Stored for onSuccessBookingAvailableToBid, which decides between the bottom sheet
            // and a direct bid offer.
            this.biddingJobs = biddingJobs;
            if (FunctionUtils.isInternetConnected(getActivity())) {
                UIStyleUtils.getInstance().showProgressingView(getActivity());
                isLoaderShowing = true;
                // Bidding from the archive first asks whether the booking still accepts bids; the
                // progress view stays up until that answer arrives.
                biddingsAPIContract.checkBookingAvailableToBid(accessToken, biddingJobs.getId());
            } else {
                noInternetLayout.setVisibility(View.VISIBLE);
                jobsListRecyclerView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Draw a swipe label text on the canvas
    void drawTextOnCanvas(Canvas canvas, String text, Float positionX, Float positionY) {
        // The canvas is also kept in a field; a new Paint is built per call, drawing white text at
        // size 42 centred horizontally on positionX.
        this.canvas = canvas;
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(42);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(semiBoldTypeFace);
        canvas.drawText(text, positionX, positionY, paint);
    }


    public void showProgressBar() {
        // Shows a progress view only when none is marked as showing, and marks it.
        if (!isLoaderShowing) {
            UIStyleUtils.getInstance().showProgressingView(getActivity());
            isLoaderShowing = true;
        }
    }

    @Override
    public void onSuccessNewBiddingsList(List<JobPoolBidding> newJobPoolList) {
        // Any response ends the loader and refresh spinner, allows paging and cancels the pending
        // first load.
        UIStyleUtils.getInstance().hideProgressingView(getActivity());
        noInternetLayout.setVisibility(View.GONE);
        isLoaderShowing =false;
        isLoadMoreRequired =true;
        isInitialAPICallRequired =false;
        stopRefreshLoader();
        try {
           // pageNo only advances for a non-empty page. An empty page leaves it unchanged, so the
           // next scroll to the bottom asks for the same page again.
           if(newJobPoolList.size() >0) {
               pageNo = pageNo+1; //increment the Page no value for loading more records
           }

           Log.i("new jobs list: ",""+newJobPoolList.size());
            // When jobs are already held, the response is appended. Otherwise the field is
            // replaced by the received list object itself.
            if (newJobsList.size() > 0) {
                if (newJobPoolList.size() > 0) {

                    for (int i = 0; i < newJobPoolList.size(); i++) {

                        JobPoolBidding jobPoolBidding = newJobPoolList.get(i);
                        newJobsList.add(jobPoolBidding);
                    }
                }
            }else{
                newJobsList = newJobPoolList;
            }
            if (newJobsList.size() > 0) {
                // Equal sizes mean nothing was held before this response, so it is a first page.
                // For example, a first page of 50 gives 50 == 50 and a new adapter, while a second
                // page of 20 gives 70 held and notifyItemRangeInserted(50, 20).
                if (newJobPoolList.size() == newJobsList.size()) {
                    jobsListRecyclerView.setVisibility(View.VISIBLE);
                    noBookingsLayout.setVisibility(View.GONE);
                    jobsRecyclerAdapter = new BiddingJobsRecyclerAdapter(getActivity(), newJobsList, this, selectedBiddingType);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
                    jobsListRecyclerView.setLayoutManager(layoutManager);
                    jobsListRecyclerView.setAdapter(jobsRecyclerAdapter);

                    // A first page resets the badge count to the number of jobs shown.
                    newJobsCount = newJobsList.size();
                    //update the list count value for this badge on Tabbar item
                    updateBadgeCount(newJobsCount);
                } else if (newJobPoolList.size() > 0) {
                    // Only the appended rows are announced, starting at the index where the old
                    // list ended.
                    jobsRecyclerAdapter.notifyItemRangeInserted(newJobsList.size() - newJobPoolList.size(), newJobPoolList.size());
                    newJobsCount = newJobsCount + newJobPoolList.size();
                    //update the list count value for this badge on Tabbar item
                    updateBadgeCount(newJobsCount);
                }
            }else{
                // An empty result on an empty list shows the no-bookings layout with the new-jobs
                // messages and sends a badge count of 0.
                noBookingsLayout.setVisibility(View.VISIBLE);
                jobsListRecyclerView.setVisibility(View.GONE);
                txtNoBookingsAllocated.setText(getString(R.string.no_bidding_jobs_allocated));
                txtNoBookings.setText(getString(R.string.no_new_biddings));
                updateBadgeCount(newJobsList.size());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onSuccessBiddingsList(List<JobPoolBidding> biddingJobPoolList) {
        // Same flow as the new-jobs callback, except that no badge count is kept or sent.
        UIStyleUtils.getInstance().hideProgressingView(getActivity());
        noInternetLayout.setVisibility(View.GONE);
        isLoaderShowing =false;
        isInitialAPICallRequired =false;
        isLoadMoreRequired =true;
        stopRefreshLoader();
        try {
            // An empty response leaves pageNo unchanged, just as in the new-jobs callback.
            if(biddingJobPoolList.size() >0) {
                pageNo = pageNo+1; //increment the Page no value for loading more records
            }

            Log.i("bidding list: ",""+biddingJobPoolList.size());
            if (biddingJobsList.size() > 0) {
                if (biddingJobPoolList.size() > 0) {

                    for (int i = 0; i < biddingJobPoolList.size(); i++) {

                        JobPoolBidding jobPoolBidding = biddingJobPoolList.get(i);
                        biddingJobsList.add(jobPoolBidding);
                    }
                }
            }else{
                biddingJobsList = biddingJobPoolList;
            }
            if (biddingJobsList.size() > 0) {
                // A first page gets a new adapter and layout manager; later pages only announce
                // the inserted range.
                if (biddingJobPoolList.size() == biddingJobsList.size()) {
                    jobsListRecyclerView.setVisibility(View.VISIBLE);
                    noBookingsLayout.setVisibility(View.GONE);
                    jobsRecyclerAdapter = new BiddingJobsRecyclerAdapter(getActivity(), biddingJobsList, this, selectedBiddingType);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
                    jobsListRecyclerView.setLayoutManager(layoutManager);
                    jobsListRecyclerView.setAdapter(jobsRecyclerAdapter);
                } else if (biddingJobPoolList.size() > 0) {
                    jobsRecyclerAdapter.notifyItemRangeInserted(biddingJobsList.size() - biddingJobPoolList.size(), biddingJobPoolList.size());
                }
            }else{
                noBookingsLayout.setVisibility(View.VISIBLE);
                jobsListRecyclerView.setVisibility(View.GONE);
                // Sets the bidded-tab messages in the shared no-bookings layout.
                txtNoBookingsAllocated.setText(getString(R.string.no_bidded_jobs_allocated));
                txtNoBookings.setText(getString(R.string.no_bidded));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onSuccessArchivedList(List<JobPoolBidding> archivedJobPoolList) {
        // Same flow as the other list callbacks, for the archived tab.
        UIStyleUtils.getInstance().hideProgressingView(getActivity());
        isLoaderShowing =false;
        isInitialAPICallRequired =false;
        isLoadMoreRequired =true;
        noInternetLayout.setVisibility(View.GONE);
        stopRefreshLoader();
        try {
            // Advances the page only when this response holds at least one archived job.
            if(archivedJobPoolList.size() >0) {
                pageNo = pageNo+1; //increment the Page no value for loading more records
            }
            if (archivedJobsList.size() > 0) {
                if (archivedJobPoolList.size() > 0) {

                    for (int i = 0; i < archivedJobPoolList.size(); i++) {

                        JobPoolBidding jobPoolBidding = archivedJobPoolList.get(i);
                        archivedJobsList.add(jobPoolBidding);
                    }
                }
            }else{
                archivedJobsList = archivedJobPoolList;
            }

            if (archivedJobsList.size() > 0) {
                // Equal sizes again identify a first page; for example, 50 held after a 50-job
                // response rebuilds the adapter.
                if (archivedJobPoolList.size() == archivedJobsList.size()) {
                    jobsListRecyclerView.setVisibility(View.VISIBLE);
                    noBookingsLayout.setVisibility(View.GONE);
                    jobsRecyclerAdapter = new BiddingJobsRecyclerAdapter(getActivity(), archivedJobsList, this, selectedBiddingType);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
                    jobsListRecyclerView.setLayoutManager(layoutManager);
                    jobsListRecyclerView.setAdapter(jobsRecyclerAdapter);
                } else if (archivedJobPoolList.size() > 0) {
                    jobsRecyclerAdapter.notifyItemRangeInserted(archivedJobsList.size() - archivedJobPoolList.size(), archivedJobPoolList.size());
                }
            }else {
                // The shared no-bookings layout gets the archived-tab messages.
                noBookingsLayout.setVisibility(View.VISIBLE);
                txtNoBookingsAllocated.setText(getString(R.string.no_archived_jobs_allocated));
                txtNoBookings.setText(getString(R.string.no_archived));
                jobsListRecyclerView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onFailureAPICall(String responseMessage) {
        // A failure ends the spinner and the loader but leaves isLoadMoreRequired as it was.
        stopRefreshLoader();
        UIStyleUtils.getInstance().hideProgressingView(getActivity());
        isLoaderShowing =false;
        // pageNo is still 1 when no page has arrived since the last reset, so the list is replaced
        // by the no-bookings layout, whose texts keep their last values.
        if (pageNo == 1) {
            jobsListRecyclerView.setVisibility(View.GONE);
            noBookingsLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccessBidOffer() {
        // Only the progress view is cleared; the list is not reloaded by this callback.
        UIStyleUtils.getInstance().hideProgressingView(getActivity());
        isLoaderShowing = false;
    }

    @Override
    public void onFailureBidOffer(String responseMessage) {
        // The message is shown as a banner unless it is empty.
        UIStyleUtils.getInstance().hideProgressingView(getActivity());
        isLoaderShowing = false;
        if (!responseMessage.equals("")) {
            UIStyleUtils.showBannerToast(getActivity(), responseMessage);
        }
    }

    @Override
    public void onSuccessBookingArchived() {
        // Clears the progress view started by callToArchive; the list is left as it is.
        UIStyleUtils.getInstance().hideProgressingView(getActivity());
        isLoaderShowing = false;
    }

    @Override
    public void onFailureBookingArchive(String responseMessage) {
        // Same handling as a failed bid: hide the progress view, then show a banner for any
        // non-empty message.
        UIStyleUtils.getInstance().hideProgressingView(getActivity());
        isLoaderShowing = false;
        if (!responseMessage.equals("")) {
            UIStyleUtils.showBannerToast(getActivity(), responseMessage);
        }
    }

    @Override
    public void onSuccessBookingAvailableToBid(boolean isAvailable) {

        //a booking no longer open to bids gets the bid-expired alert and no bid
        if (!isAvailable) {
            onFailureBookingAvailableToBid("");
            return;
        }
        //auction bookings open the price bottom sheet, other bookings get the bid offer posted directly
        if (biddingJobs.getIsAuctionBooking()) {
            // The progress view is hidden before the sheet opens, since the sheet itself handles
            // the bid.
            UIStyleUtils.getInstance().hideProgressingView(getActivity());
            isLoaderShowing = false;
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", biddingJobs);
            bundle.putString("token", accessToken);
            bundle.putBoolean("finishCurrentActivity", false);

            //-------------------- Show the bottom Sheet Dialog for Price Bidding -------------
            BiddingBottomSheetDialog editReviewSheet = new BiddingBottomSheetDialog(this);
            editReviewSheet.setArguments(bundle);
            editReviewSheet.show(getActivity().getSupportFragmentManager(), "BiddingBottomSheet");
        } else {
            // The progress view stays up until onSuccessBidOffer or onFailureBidOffer arrives.
            biddingsAPIContract.setBidOfferOnBooking(accessToken, biddingJobs.getAmount(), biddingJobs.getId());
        }
    }

    @Override
    public void onFailureBookingAvailableToBid(String responseMessage) {
        UIStyleUtils.getInstance().hideProgressingView(getActivity());
        isLoaderShowing = false;
        UIStyleUtils.showAlertDialog(getActivity(), getResources().getString(R.string.title_bid_expired), getResources().getString(R.string.message_bid_expired), getResources().getString(R.string.title_ok), "", false);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        //unregister broadcast reciever
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(notificationBroadCastReceiver);
    }


    void stopRefreshLoader() {
      // Only turns the spinner off when it is running.
      if(swipeRefreshLayout.isRefreshing()) {
          swipeRefreshLayout.setRefreshing(false);
      }
    }

    @Override
    public void updateJobList() {
            resetPageNoValue();
            //reload the jobs of the currently selected type
            getJobPools();

    }


    /**
     * One-shot: after a count is sent the flag is cleared, so later page loads do not change the
     * badge until another refresh or removal sets it again.
     */
    void updateBadgeCount(int itemCount) {
        if(isBadgeDisplayRequired) {
            ((MainActivity) getActivity()).setBookingBadgeCount("job pool", itemCount);
            // The count is both shown on the MainActivity tab bar and stored in preferences.
            mPreferencesRepository.setJobPoolBookingCount(itemCount);
            isBadgeDisplayRequired =false;
        }
    }

    //remove an unallocated job from the new, bidded or archived jobs list
     void removeUnallocatedJobFromList(String bookingId){
        // Matches ids case-insensitively and searches the new list first, then the bidded list,
        // then the archived list; a later list is only searched when no earlier one matched.
        try{
            boolean isFoundInList = false;
            if(newJobsList.size() >0){

                for(int i=0;i< newJobsList.size();i++){
                    if(newJobsList.get(i).getId().equalsIgnoreCase(bookingId)){

                        newJobsList.remove(i);
                        jobsRecyclerAdapter.notifyDataSetChanged();
                        // The flag is set just before updateBadgeCount, so a removal from the new
                        // list always updates the badge with the reduced size.
                        isBadgeDisplayRequired = true;
                        isFoundInList = true;
                        txtNoBookingsAllocated.setText(getString(R.string.no_bidding_jobs_allocated));
                        txtNoBookings.setText(getString(R.string.no_new_biddings));
                        updateBadgeCount(newJobsList.size());

                    }
                }
                // If the removal emptied the new list, the no-bookings layout (its texts set
                // above) replaces the jobs list.
                if(isFoundInList && newJobsList.size() <=0){
                    noBookingsLayout.setVisibility(View.VISIBLE);
                    jobsListRecyclerView.setVisibility(View.GONE);
                }
            }
            // Bidded removals do not touch the badge or the empty-state layout.
            if(!isFoundInList){
                if(biddingJobsList.size() >0){
                    for(int i=0;i< biddingJobsList.size();i++){
                        if(biddingJobsList.get(i).getId().equalsIgnoreCase(bookingId)){
                            biddingJobsList.remove(i);
                            jobsRecyclerAdapter.notifyDataSetChanged();
                            isFoundInList = true;

                        }
                    }
                }
            }
            // Archived matches are removed and the adapter redrawn, with no empty-state change.
            if(!isFoundInList){
                if(archivedJobsList.size() >0){
                    for(int i=0;i< archivedJobsList.size();i++){
                        if(archivedJobsList.get(i).getId().equalsIgnoreCase(bookingId)){
                            archivedJobsList.remove(i);
                            jobsRecyclerAdapter.notifyDataSetChanged();

                        }
                    }
                }
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    //---------------- Set up ItemTouchHelper for recycler view or specifically on recyclerview item cards ------------
    // ------------------------- New jobs: swipe RIGHT to bid, swipe LEFT to archive --------------------------------
    // ------------------------- Archived jobs: swipe RIGHT to bid ---------------------------------------------------

    void ManageCardSwipeAction() {

        // One callback is built for the fragment's lifetime; it reads selectedBiddingType on each
        // touch, so the allowed swipes follow the current tab.
        try {
            // The directions passed here are replaced per touch by getMovementFlags below.
            ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
                @Override
                public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder viewHolder1) {
                    // Returning false means a drag never reorders cards.
                    return false;
                }

                @Override
                public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int swipeDirection) {

                    try {
                        if (selectedBiddingType.equals("new")) {
                            //swiping right for new jobs list to bid
                            if (swipeDirection == ItemTouchHelper.RIGHT) {
                                // The position is read when the swipe completes and passed to the
                                // adapter with a label naming the action.
                                swipedPosition = viewHolder.getAdapterPosition();
                                BiddingJobsRecyclerAdapter adapter = (BiddingJobsRecyclerAdapter) jobsListRecyclerView.getAdapter();
                                // Skips the call when the adapter holds no rows.
                                if (adapter.getItemCount() > 0) {
                                    adapter.remove(swipedPosition, "bidding");
                                }
                            }

                            //swiping left for new jobs list to archive
                            if (swipeDirection == ItemTouchHelper.LEFT) {
                                swipedPosition = viewHolder.getAdapterPosition();
                                BiddingJobsRecyclerAdapter adapter = (BiddingJobsRecyclerAdapter) jobsListRecyclerView.getAdapter();
                                if (adapter.getItemCount() > 0) {
                                    adapter.remove(swipedPosition, "archived");
                                }
                            }
                        } else if (selectedBiddingType.equals("archived")) {

                            //swiping right on archived jobs list to bid
                            if (swipeDirection == ItemTouchHelper.RIGHT) {
                                // On the archived tab only a right swipe is handled, with its own
                                // label.
                                swipedPosition = viewHolder.getAdapterPosition();
                                BiddingJobsRecyclerAdapter adapter = (BiddingJobsRecyclerAdapter) jobsListRecyclerView.getAdapter();
                                if (adapter.getItemCount() > 0) {
                                    adapter.remove(swipedPosition, "bidding from archived");
                                }
                            }

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }


                @Override
                public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    // New jobs swipe left or right, archived jobs only right, and any other type,
                    // such as bidded, gets swipe flags 0 and cannot be swiped.
                    if (selectedBiddingType.equals("new")) {
                        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);//new jobs
                    } else if (selectedBiddingType.equals("archived")) {// archived jobs
                        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.RIGHT);
                    } else {
                        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);//bidded so far
                    }
                }

                @Override
                public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                    // The parent moves the card by dX. The backgrounds are then painted by
                    // ItemTouchHelper's decoration pass, beneath the item views.
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                    drawRecyclerViewBackGround(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

                }

                @Override
                public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                    // Nothing is added to the parent's reset of a released card.
                    super.clearView(recyclerView, viewHolder);

                }

            };


            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
            itemTouchHelper.attachToRecyclerView(jobsListRecyclerView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void drawRecyclerViewBackGround(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        // Draw the swipe background colours, icons and labels

        ColorDrawable acceptColor = new ColorDrawable(getResources().getColor(R.color.archive_blue_background));
        // Both colour layers are first drawn from x = 0 to the card's left plus dX, and then
        // redrawn with their final bounds in the branch below.
        acceptColor.setBounds(0, viewHolder.itemView.getTop(), (int) (viewHolder.itemView.getLeft() + dX), viewHolder.itemView.getBottom());
        acceptColor.draw(canvas);


        ColorDrawable archiveColor = new ColorDrawable(getResources().getColor(R.color.on_break_status_color));
        archiveColor.setBounds(0, viewHolder.itemView.getTop(), (int) (viewHolder.itemView.getLeft() + dX), viewHolder.itemView.getBottom());
        archiveColor.draw(canvas);


        // Icons are fetched on every draw call, so their bounds never carry over from an earlier
        // frame.
        Drawable acceptIcon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_wallet);
        Drawable archiveIcon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_archive);

        View itemView = viewHolder.itemView;

        // The horizontal inset equals the vertical gap that would centre the icon. For example, a
        // 200 px card with a 48 px icon gives (200 - 48) / 2 = 76 px.
        int acceptIconMargin = (itemView.getHeight() - acceptIcon.getIntrinsicHeight()) / 2;
        // The icon top sits a third of the way down (card height plus icon height). With 200 and
        // 48 that is 248 / 3 = 82 px below the card top, so the bottom is 130 px.
        int acceptIconTop = (itemView.getTop()) + ((itemView.getHeight() + archiveIcon.getIntrinsicHeight()) / 3);
        int acceptIconBottom = acceptIconTop + acceptIcon.getIntrinsicHeight();

        int archiveIconMargin = (itemView.getHeight() - archiveIcon.getIntrinsicHeight()) / 2;
        int archiveIconTop = (itemView.getTop()) + ((itemView.getHeight() + archiveIcon.getIntrinsicHeight()) / 3);
        int archiveIconBottom = archiveIconTop + archiveIcon.getIntrinsicHeight();


        // A right swipe reveals the accept colour from the card's left edge to 30 px past the
        // dragged distance, with the icon inset from the left.
        if (dX > 0) { //Swiping from left to right
            int acceptIconLeft = itemView.getLeft() + acceptIconMargin;
            int acceptIconRight = acceptIconLeft + acceptIcon.getIntrinsicWidth();
            acceptIcon.setBounds(acceptIconLeft, acceptIconTop, acceptIconRight, acceptIconBottom);
            acceptColor.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + (int) dX + 30, itemView.getBottom());
            acceptColor.draw(canvas);
            acceptIcon.draw(canvas);

            // The label is centred 30 px right of the icon's left edge and 40 px below its bottom.
            drawTextOnCanvas(canvas, "Accept", (float) (acceptIconLeft + 30), (float) (acceptIconBottom + 40));

        } else if (dX < 0) {//Swiping from right to left
            // A left swipe mirrors the layout from the right edge: the icon is inset by its margin
            // and the colour runs from 30 px before the dragged edge to the right side.
            int archiveIconLeft = itemView.getRight() - archiveIconMargin - archiveIcon.getIntrinsicWidth();
            int archiveIconRight = itemView.getRight() - archiveIconMargin;
            archiveIcon.setBounds(archiveIconLeft, archiveIconTop, archiveIconRight, archiveIconBottom);
            archiveColor.setBounds(itemView.getRight() + (int) dX - 30, itemView.getTop(), itemView.getRight(), itemView.getBottom());
            archiveColor.draw(canvas);
            archiveIcon.draw(canvas);
            drawTextOnCanvas(canvas, "Archive", (float) (archiveIconRight - 30), (float) (archiveIconBottom + 40));

        } else {
            // With no horizontal offset, every drawable gets empty bounds and nothing more is
            // drawn.
            acceptIcon.setBounds(0, 0, 0, 0);
            archiveIcon.setBounds(0, 0, 0, 0);
            archiveColor.setBounds(0, 0, 0, 0);
            acceptColor.setBounds(0, 0, 0, 0);


        }
    }

}
