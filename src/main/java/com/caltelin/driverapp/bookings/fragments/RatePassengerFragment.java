/*
 * Shows the end-of-ride screen on which the driver rates the passenger and reviews the booking's
 * expenses before finishing the ride. onCreateView reads the RideFlowDetails argument, builds a
 * BookingsAPIPresenter with this fragment as its callback target, fills in the passenger header
 * through init and wires the rating bar and both buttons. onResume requests the booking's
 * expenses, and onSuccessBookingExpenses shows them in the list. Submitting sends the rounded star
 * rating. onRatingPassenger then clears the on-ride state and returns the driver to MainActivity.
 * The presenter reports failures through onFailureAPICall.
 */
package com.caltelin.driverapp.bookings.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.auth.models.LoginResponse;
import com.caltelin.driverapp.bookings.adapters.ExpensesListRecyclerAdapter;
import com.caltelin.driverapp.bookings.contract.BookingsAPIContract;
import com.caltelin.driverapp.bookings.models.BookingDetails;
import com.caltelin.driverapp.bookings.models.BookingExpenses;
import com.caltelin.driverapp.bookings.models.BookingsResponse;
import com.caltelin.driverapp.bookings.models.ExpenseTypes;
import com.caltelin.driverapp.bookings.models.FlagDownBookingComplete;
import com.caltelin.driverapp.bookings.models.RideFlowDetails;
import com.caltelin.driverapp.bookings.presenter.BookingsAPIPresenter;
import com.caltelin.driverapp.common.activities.MainActivity;
import com.caltelin.driverapp.common.utils.CircleTransform;
import com.caltelin.driverapp.common.utils.SharedPreferencesRepository;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.excel.cab9.driversapp.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Only onRatingPassenger, onFailureAPICall, onSuccessBookingExpenses and onBookingStatusFailure
 * act on presenter results; the other callbacks are left empty.
 */
public class RatePassengerFragment extends Fragment implements BookingsAPIPresenter.ViewInteract {

    @BindView(R.id.lbl_ride_experience)
    TextView lblRideExperience;
    @BindView(R.id.passenger_img)
    ImageView passengerImg;
    @BindView(R.id.txt_passenger_name)
    TextView txtPassengerName;
    @BindView(R.id.txt_passenger_img_name)
    TextView txtPassengerImgName;
    @BindView(R.id.expenses_layout)
    LinearLayout expensesLayout;
    @BindView(R.id.lbl_ride_expense)
    TextView lblRideExpense;
    @BindView(R.id.add_expense_layout)
    LinearLayout addExpenseLayout;
    @BindView(R.id.btnSubmit)
    Button btnSubmit;
    @BindView(R.id.floating_btn_add_expense)
    FloatingActionButton btnAddExpense;
    @BindView(R.id.txt_add_Expense)
    TextView txtAddExpense;
    @BindView(R.id.passenger_rating_bar)
    RatingBar ratingBar;
    /**
     * Loaded from the host activity in onCreateView before any text is styled.
     */
    Typeface mediumTypeface, boldTypeface, regularTypeFace;
    @BindView(R.id.expenses_list_recyclerView)
    RecyclerView expensesListRecyclerView;

    ExpensesListRecyclerAdapter expensesListRecyclerAdapter;

    /**
     * Read from the "bookings" argument; init, onResume and both button handlers use its id, so it
     * must be set before any of them run.
     */
    RideFlowDetails rideFlowDetails;

    /**
     * Filled in by init from ApplicationClass and passed along with every request and to
     * AddExpenseFragment.
     */
    String accessToken;

    View view;

    LoginResponse loginResponseData;
    SharedPreferencesRepository mPreferencesRepository;

    Gson gson;

    BookingsAPIContract bookingsAPIContract;

    /**
     * The rounded star value; 0 means the driver has not rated yet, and submitting is refused
     * while it stays 0.
     */
    private int customerRating = 0;

    public RatePassengerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_rate_passenger, container, false);
        // Binding must happen before the typeface calls below, which would otherwise hit null
        // views.
        ButterKnife.bind(this, view);

        mediumTypeface = UIStyleUtils.setMediumFontType(getActivity());
        boldTypeface = UIStyleUtils.setBoldFontType(getActivity());
        regularTypeFace = UIStyleUtils.setRegularFontType(getActivity());

        lblRideExpense.setTypeface(boldTypeface);
        txtPassengerName.setTypeface(boldTypeface);
        lblRideExperience.setTypeface(mediumTypeface);
        btnSubmit.setTypeface(mediumTypeface);
        txtAddExpense.setTypeface(mediumTypeface);

        // Any exception in this block is only printed: the remaining setup is skipped, but the
        // inflated view is still returned.
        try {

            bookingsAPIContract = new BookingsAPIPresenter(getActivity(), this);

            // The argument under "bookings" must be a Serializable RideFlowDetails. Without
            // arguments, getArguments() returns null and the catch below is reached.
            rideFlowDetails = (RideFlowDetails) getArguments().getSerializable("bookings");

            init();

            btnAddExpense.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                }
            });

            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    try {
                        // Rounds half-stars up: 4.5 becomes 5 and shows "Awesome Ride!!", while
                        // 4.4 becomes 4 and keeps the question text.
                        customerRating = Math.round(rating);
                        if (customerRating > 4) {
                            lblRideExperience.setText("Awesome Ride!!");
                        } else {
                            lblRideExperience.setText("How was your ride?");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            btnAddExpense.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Fragment fragment = new AddExpenseFragment();

                    Bundle bundle = new Bundle();
                    // AddExpenseFragment receives the token and booking id rather than the whole
                    // RideFlowDetails.
                    bundle.putString("accessToken", accessToken);
                    bundle.putString("bookingId", rideFlowDetails.getId());
                    fragment.setArguments(bundle);

                    // The replace is added to the back stack, so Back brings this fragment back
                    // and onResume fetches the expenses again, including any just added.
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName())
                            .addToBackStack(null)
                            .commit();

                }
            });

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                        // A rating of 0.4 rounds to 0 and is refused, while 0.5 rounds to 1 and is
                        // sent.
                        if(customerRating > 0) {
                            // The progress view shown here is hidden by onRatingPassenger on
                            // success or by onFailureAPICall on failure.
                            UIStyleUtils.getInstance().showProgressingView(getActivity());
                            bookingsAPIContract.ratePassenger(accessToken, rideFlowDetails.getId(), customerRating);
                        } else {
                            UIStyleUtils.showBannerToast(getActivity(), getString(R.string.please_rate_passenger));
                        }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }

        return view;
    }


    /**
     * Relies on rideFlowDetails having been set, which onCreateView does just before calling this.
     */
    void init() {
        try {

            // The stored login response is parsed from its JSON text, although only the access
            // token read below is used by this fragment.
            mPreferencesRepository = ApplicationClass.getInstance().getSharedPrefsInstance(getActivity());

            gson = new Gson();
            String loginResponse = mPreferencesRepository.getStringValue("login_response");
            loginResponseData = gson.fromJson(loginResponse, LoginResponse.class);
            accessToken = ApplicationClass.getInstance().getAccessToken();

            // Without a passenger object, the image, initial and name views keep their layout
            // defaults.
            if (rideFlowDetails.getPassenger() != null) {
                if (rideFlowDetails.getPassenger().getImageUrl() != null && !rideFlowDetails.getPassenger().getImageUrl().equals("")) {
                    // A non-empty image URL is loaded and cropped to a circle. Otherwise the image
                    // is hidden, and the first letter of the first name is shown in its place.
                    Picasso.with(getActivity())
                            .load(rideFlowDetails.getPassenger().getImageUrl())
                            .transform(new CircleTransform())
                            .into(passengerImg);
                } else {
                    passengerImg.setVisibility(View.GONE);
                    txtPassengerImgName.setVisibility(View.VISIBLE);
                    // A missing or empty first name leaves the initial blank.
                    String firstname = rideFlowDetails.getPassenger().getFirstname();
                    if (firstname != null && !firstname.isEmpty()) {
                        String customerFirstLetter = String.valueOf(firstname.charAt(0));
                        txtPassengerImgName.setText(customerFirstLetter);
                    }
                }
                // The name is shown as first name and surname joined by a single space.
                txtPassengerName.setText(rideFlowDetails.getPassenger().getFirstname() + " " + rideFlowDetails.getPassenger().getSurname());
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from AddExpenseFragment, so the list reflects
        // newly added expenses.
        bookingsAPIContract.getBookingExpenses(accessToken, rideFlowDetails.getId());
    }

    @Override
    public void onRatingPassenger(boolean status) {
        // The two flags are set before the activity is closed, so MainActivity starts with the
        // ride marked as finishing and no longer in progress.
        ApplicationClass.getInstance().setIsFinishingRide(true);
        ApplicationClass.getInstance().setIsOnRide(false);
        UIStyleUtils.getInstance().hideProgressingView(getActivity());
        // The host activity is finished first, then MainActivity is started from it, which leaves
        // the rating screen off the task's history.
        getActivity().finish();
        startActivity(new Intent(getActivity(), MainActivity.class));
    }

    @Override
    public void onFailureAPICall(String message) {
        // The expenses request fails with an empty message; it has no progress view and nothing to show.
        if (!message.equals("")) {
            UIStyleUtils.getInstance().hideProgressingView(getActivity());
            UIStyleUtils.showBannerToast(getActivity(), message);
        }
    }

    @Override
    public void onAddExpense(String message) {

    }

    @Override
    public void onSuccessExpenseTypes(ArrayList<ExpenseTypes> expenseTypes) {

    }

    @Override
    public void onSuccessBookingExpenses(ArrayList<BookingExpenses> bookingExpenses) {
        // A null or empty result changes nothing, so the list keeps whatever visibility and
        // contents it already had.
        if (bookingExpenses != null && bookingExpenses.size() > 0) {
            expensesListRecyclerView.setVisibility(View.VISIBLE);
            // A new adapter and layout manager are built on each result, which replaces the
            // previous list rather than adding to it.
            expensesListRecyclerAdapter = new ExpensesListRecyclerAdapter(getActivity(), bookingExpenses);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            expensesListRecyclerView.setLayoutManager(mLayoutManager);
            expensesListRecyclerView.setAdapter(expensesListRecyclerAdapter);
        }
    }

    @Override
    public void onBookingOfferActionSuccess(String response) {
    }

    @Override
    public void onBookingOfferActionFailure(String message, String actionType) {
    }

    @Override
    public void onFlagDownBookingCreated(String message) {
    }

    @Override
    public void onFlagDownBookingFailure(String message) {
    }

    @Override
    public void onSuccessBookingDetails(BookingDetails bookingDetails) {
    }

    @Override
    public void onSignatureUpload(String message) { }

    @Override
    public void onSuccessBookingsList(List<BookingsResponse> bookingsResponse) {

    }

    @Override
    public void onCanDriverStart(boolean isValid) {

    }

    @Override
    public void onCanDriverStartError() {

    }

    @Override
    public void onFlagDownBookingUpdate(String message) {

    }

    @Override
    public void onFlagDownBookingCompleted(FlagDownBookingComplete flagDownBookingComplete) {

    }

    @Override
    public void onCompleteAsDirectedBooking(String message) {

    }

    @Override
    public void onDriverAcknowledge(String message) {

    }

    @Override
    public void onBookingStatusFailure(String message) {
        // Status failures go through the same path, so an empty message shows nothing and any
        // other message hides the progress view and shows a banner.
        onFailureAPICall(message);
    }

    @Override
    public void onBookingStatusSuccess(String message) {

    }
}
