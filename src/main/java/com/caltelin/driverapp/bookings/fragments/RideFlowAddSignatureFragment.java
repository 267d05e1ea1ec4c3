/*
 * Shows the last payment step of a ride to the driver: the amount to collect or the payment
 * method, a fare breakdown for cash rides, and the passenger signature. It then hands over to the
 * passenger rating step. Setup reads the argument bundle ("bookings", "actualCost" and, for
 * flag-down rides, "flag_down_complete") and then calls init, which loads the access token and
 * fills the payment and signature sections. A new signature goes in this order: the bottom sheet
 * is given this fragment as its callback, uploadSignature keeps the bytes and sends them through
 * the presenter, and onSignatureUpload shows those same kept bytes once the presenter reports the
 * result.
 */
package com.caltelin.driverapp.bookings.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.auth.models.LoginResponse;
import com.caltelin.driverapp.bookings.activities.BookingDetailsActivity;
import com.caltelin.driverapp.bookings.adapters.BookingExtrasItemsRecyclerAdapter;
import com.caltelin.driverapp.bookings.adapters.CashBreakupItemsRecyclerAdapter;
import com.caltelin.driverapp.bookings.contract.BookingsAPIContract;
import com.caltelin.driverapp.bookings.models.Adjustment;
import com.caltelin.driverapp.bookings.models.BookingDetails;
import com.caltelin.driverapp.bookings.models.BookingExpenses;
import com.caltelin.driverapp.bookings.models.BookingExtras;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the presenter's view, receiving API results, and as the signature callback. Most
 * presenter callbacks are left empty because this screen only reacts to booking details, signature
 * upload results and API failures.
 */
public class RideFlowAddSignatureFragment extends Fragment implements BookingsAPIPresenter.ViewInteract, SignatureView.FragmentCallback {
    /**
     * Root view inflated in onCreateView; ButterKnife binds every annotated field below against
     * it.
     */
    View view;
    @BindView(R.id.waitingTotal_View)
    LinearLayout waitingTotalView;
    @BindView(R.id.lbl_sign_here)
    TextView lblSignHere;
    @BindView(R.id.lbl_payment_mode)
    TextView lblPaymentMode;
    @BindView(R.id.txt_payment_mode)
    TextView txtPaymentMode;
    @BindView(R.id.btnProceed)
    Button btnProceed;
    @BindView(R.id.btnRideSummary)
    TextView btnRideSummary;
    @BindView(R.id.lbl_terms)
    TextView lblTerms;
    @BindView(R.id.signature_view_img)
    ImageView signatureViewImg;
    @BindView(R.id.floating_btn_add_signature)
    FloatingActionButton btnAddSign;
    @BindView(R.id.lbl_customer_sign)
    TextView lblCustomerSign;
    @BindView(R.id.txt_add_signature)
    TextView txtAddSign;
    @BindView(R.id.signature_view_layout)
    LinearLayout signatureViewLayout;
    @BindView(R.id.img_progressBar)
    ProgressBar imgProgressBar;
    @BindView(R.id.add_sign_layout)
    LinearLayout addSignLayout;
    @BindView(R.id.signature_img_layout)
    RelativeLayout signatureImgLayout;
    @BindView(R.id.signature_info_layout)
    LinearLayout signatureInfoLayout;
    @BindView(R.id.lbl_cost)
    TextView lblCost;
    @BindView(R.id.lbl_total)
    TextView lblTotal;
    @BindView(R.id.txt_total)
    TextView txtTotal;
    @BindView(R.id.cost_breakup_view)
    LinearLayout costBreakupView;
    @BindView(R.id.cost_break_up_list_recyclerView)
    RecyclerView costBreakUpListRecyclerView;
    @BindView(R.id.extras_break_up_list_recyclerView)
    RecyclerView extrasBreakUpListRecyclerView;
    @BindView(R.id.lbl_waiting_total)
    TextView lblWaitingTotal;
    @BindView(R.id.txt_waiting_total)
    TextView txtWaitingTotal;
    @BindView(R.id.txt_collective_cash)
    TextView txtCollectiveCash;
    @BindView(R.id.lbl_actual_cost)
    TextView lblActualCost;
    @BindView(R.id.txt_actual_cost)
    TextView txtActualCost;
    @BindView(R.id.see_ride_layout)
    FrameLayout seeRideSummary;

    /**
     * Token taken from the stored login response in init, and sent with each signature upload.
     */
    String accessToken;
    LoginResponse loginResponseData;
    SharedPreferencesRepository mPreferencesRepository;
    Gson gson;
    Typeface boldTypeface;
    Typeface mediumTypeface;
    Typeface regularTypeFace;
    /**
     * Ride being finished, read from the "bookings" argument; nearly every branch in this screen
     * depends on it.
     */
    RideFlowDetails rideFlowDetails;
    BookingsAPIContract bookingsAPIContract;
    CashBreakupItemsRecyclerAdapter cashBreakupItemsRecyclerAdapter;
    BookingExtrasItemsRecyclerAdapter extrasItemsRecyclerAdapter;
    /**
     * Set only for flag-down rides; init's flag-down branch reads its actual cost as the amount to
     * collect.
     */
    FlagDownBookingComplete flagDownBookingComplete;
    /**
     * Fare passed in as "actualCost". It replaces the ride's own actual cost in the fare row and
     * the totals only when the ride is as-directed.
     */
    double asDirectedActualCost;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them, which is
     * why all data arrives through the argument bundle.
     */
    public RideFlowAddSignatureFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be inflated and bound before any typeface or text is set on the bound fields
        // below.
        view = inflater.inflate(R.layout.fragment_ride_flow_add_signature, container, false);
        ButterKnife.bind(this, view);

        mediumTypeface = UIStyleUtils.setMediumFontType(getActivity());
        boldTypeface = UIStyleUtils.setBoldFontType(getActivity());
        regularTypeFace = UIStyleUtils.setRegularFontType(getActivity());


        txtPaymentMode.setTypeface(boldTypeface);
        lblSignHere.setTypeface(boldTypeface);
        lblTerms.setTypeface(regularTypeFace);
        btnProceed.setTypeface(mediumTypeface);
        btnRideSummary.setTypeface(mediumTypeface);
        lblPaymentMode.setTypeface(mediumTypeface);
        lblCustomerSign.setTypeface(mediumTypeface);
        txtAddSign.setTypeface(mediumTypeface);
        txtCollectiveCash.setTypeface(boldTypeface);
        lblCost.setTypeface(mediumTypeface);
        lblTotal.setTypeface(boldTypeface);
        txtTotal.setTypeface(boldTypeface);
        lblActualCost.setTypeface(mediumTypeface);
        txtActualCost.setTypeface(boldTypeface);
        lblWaitingTotal.setTypeface(mediumTypeface);
        txtWaitingTotal.setTypeface(boldTypeface);

        // A failure anywhere in setup is only logged; the view is still returned, and the steps
        // after the failing one do not run.
        try {
            bookingsAPIContract = new BookingsAPIPresenter(getActivity(), this);
            final Bundle bundle = getArguments();
            rideFlowDetails = (RideFlowDetails) bundle.getSerializable("bookings");
            // Bundle.getDouble gives 0.0 when "actualCost" is absent, so an as-directed ride
            // without this key shows and totals a base fare of zero.
            asDirectedActualCost = bundle.getDouble("actualCost");
            if(rideFlowDetails.getFlagDown()) {
                flagDownBookingComplete = (FlagDownBookingComplete) bundle.getSerializable("flag_down_complete");
            }
            // init reads rideFlowDetails and, for flag-down rides, flagDownBookingComplete, so
            // both must be assigned before this call.
            init();
            btnAddSign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initSignatureView();
                }
            });

            btnProceed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The same argument bundle is handed on, so the rating screen receives the
                    // ride, the cost and any flag-down result unchanged.
                    Fragment fragment = new RatePassengerFragment();
                    fragment.setArguments(bundle);
                    // Replacing into the shared container and adding to the back stack lets the
                    // back button return to this signature screen.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName())
                            .addToBackStack(null)
                            .commit();

                }
            });

            seeRideSummary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the ride details screen with fixed extras: position 1 and type
                    // "upcoming", alongside the current ride.
                    Intent i = new Intent(getActivity(), BookingDetailsActivity.class);
                    i.putExtra("bookings", rideFlowDetails);
                    i.putExtra("position", 1);
                    i.putExtra("type", "upcoming");
                    startActivity(i);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        return view;
    }

    /**
     * Loads the login token, then fills the payment and signature sections from the ride; errors
     * are logged and leave the remaining views as inflated.
     */
    void init() {
        try {
            // The login response is stored as JSON under "login_response" and parsed with Gson
            // only to obtain the access token.
            mPreferencesRepository = ApplicationClass.getInstance().getSharedPrefsInstance(getActivity());
            gson = new Gson();
            String loginResponse = mPreferencesRepository.getStringValue("login_response");
            loginResponseData = gson.fromJson(loginResponse, LoginResponse.class);
            accessToken = loginResponseData.getAccessToken();

            // For normal rides, only "Cash" (exact match) triggers the full cash breakdown. "Card"
            // is also matched exactly and "OnAccount" ignoring case, while any other method shows
            // its raw name.
            if(!rideFlowDetails.getFlagDown()) {
                if (rideFlowDetails.getPaymentMethod().equals("Cash")) {
                    lblPaymentMode.setText("Please Collect");
                    calculateTotalCashToBePaid();
                } else if (rideFlowDetails.getPaymentMethod().equals("Card")) {
                    lblPaymentMode.setText("Payment Method");
                    txtPaymentMode.setText("Card");
                } else if (rideFlowDetails.getPaymentMethod().equalsIgnoreCase("OnAccount")) {
                    lblPaymentMode.setText("Payment Method");
                    txtPaymentMode.setText("OnAccount");
                } else {
                    lblPaymentMode.setText("Payment Method");
                    txtPaymentMode.setText(rideFlowDetails.getPaymentMethod());
                }
            }else {
                // A flag-down ride always asks the driver to collect, using the actual cost from
                // the completion result instead of the ride's own fare.
                lblPaymentMode.setText("Please Collect");
                txtPaymentMode.setText(getString(R.string.pound_symbol)+FunctionUtils.getInstance().convertToTwoDecimalDigits(flagDownBookingComplete.getActualCost()));
            }

            // The signature area appears only when the ride demands a signature. A stored
            // signature URL means one already exists, so it is shown and the add button is hidden.
            if (rideFlowDetails.getSignatureRequired()) {
                signatureViewLayout.setVisibility(View.VISIBLE);
                if (rideFlowDetails.getPassengerSignatureImageUrl() != null && !rideFlowDetails.getPassengerSignatureImageUrl().equals("")) {
                    signatureImgLayout.setVisibility(View.VISIBLE);
                    // The progress bar is hidden on both outcomes; when the load fails, a
                    // placeholder drawable is shown in the signature image instead.
                    Picasso.with(getActivity()).load(rideFlowDetails.getPassengerSignatureImageUrl())
                            .into(signatureViewImg, new Callback() {
                                @Override
                                public void onSuccess() {
                                    imgProgressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                    imgProgressBar.setVisibility(View.GONE);
                                    Picasso.with(getActivity()).load(R.drawable.ic_map_placeholder)
                                            .into(signatureViewImg);
                                }
                            });
                    addSignLayout.setVisibility(View.GONE);
                    lblCustomerSign.setVisibility(View.VISIBLE);
                } else {
                    signatureImgLayout.setVisibility(View.GONE);
                    addSignLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // Without a required signature, all four signature-related views are hidden,
                // including the info text.
                signatureViewLayout.setVisibility(View.GONE);
                addSignLayout.setVisibility(View.GONE);
                lblCustomerSign.setVisibility(View.GONE);
                signatureInfoLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the signature bottom sheet tagged "rideFlow" on the child fragment manager, passing
     * this fragment as the callback that receives the drawn image.
     */
    void initSignatureView() {
        SignatureBottomSheetDialog signatureBottomSheetDialog = new SignatureBottomSheetDialog("rideFlow", this);
        signatureBottomSheetDialog.show(getChildFragmentManager(), "SignatureBottomSheet");
    }

    @Override
    public void onSuccessBookingsList(List<BookingsResponse> bookingsList) {

    }

    @Override
    public void onSuccessBookingDetails(BookingDetails bookingDetails) {
        // When details arrive, their actual cost is written into the payment text as pounds with
        // two decimals, replacing whatever init put there.
        if(bookingDetails!=null) {
            txtPaymentMode.setText(getString(R.string.pound_symbol)+FunctionUtils.getInstance().convertToTwoDecimalDigits(bookingDetails.getActualCost()));
        }
    }

    @Override
    public void onAddExpense(String message) {

    }

    @Override
    public void onSignatureUpload(String message) {
        // The progress view shown by uploadSignature is hidden first, whatever the outcome.
        try {
            UIStyleUtils.getInstance().hideProgressingView(getActivity());
            // The result is treated as a failure whenever the message contains "Error"
            // (case-sensitive); any other message counts as success.
            if (message.contains("Error")) {
                UIStyleUtils.showBannerToast(getActivity(), message);
            } else {
                // The image shown is the locally kept byte array from uploadSignature, not a
                // server copy, scaled to 200 by 150 pixels without filtering.
                Bitmap decodeStream = BitmapFactory.decodeByteArray(savedSignatureImage, 0, savedSignatureImage.length);
                Bitmap bitmap = Bitmap.createScaledBitmap(decodeStream, 200, 150, false);
                signatureViewImg.setImageBitmap(bitmap);
                signatureImgLayout.setVisibility(View.VISIBLE);
                signatureViewImg.setVisibility(View.VISIBLE);
                // After a successful upload, the add button and its label are hidden, so a second
                // signature cannot be started from this screen.
                btnAddSign.setVisibility(View.GONE);
                txtAddSign.setVisibility(View.GONE);
                imgProgressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the last signature bytes between the upload request and its result; onSignatureUpload
     * reads it to draw the preview.
     */
    byte[] savedSignatureImage;

    @Override
    public void uploadSignature(byte[] mContent) {
        // The bytes are kept before the request is sent so the success handler has them to
        // display.
        savedSignatureImage = mContent;
        UIStyleUtils.getInstance().showProgressingView(getActivity());
        bookingsAPIContract.updatePassengerSignature(accessToken, rideFlowDetails.getId(), mContent);
    }

    @Override
    public void onSuccessExpenseTypes(ArrayList<ExpenseTypes> response) {

    }

    @Override
    public void onSuccessBookingExpenses(ArrayList<BookingExpenses> bookingExpenses) {

    }

    /**
     * Any API failure clears the progress view, which uploadSignature may have left showing, and
     * displays the error text in a banner.
     */
    @Override
    public void onFailureAPICall(String error) {
        UIStyleUtils.getInstance().hideProgressingView(getActivity());
        UIStyleUtils.showBannerToast(getActivity(), error);
    }

    @Override
    public void onDriverAcknowledge(String status) {

    }

    @Override
    public void onBookingStatusSuccess(String successMessage) {

    }

    @Override
    public void onBookingStatusFailure(String message) {

    }

    @Override
    public void onCompleteAsDirectedBooking(String message) {

    }

    @Override
    public void onRatingPassenger(final boolean ratedPassenger) {

    }

    @Override
    public void onBookingOfferActionSuccess(String message) {

    }

    @Override
    public void onBookingOfferActionFailure(String status, String message) {

    }

    @Override
    public void onCanDriverStart(boolean data) {

    }

    @Override
    public void onCanDriverStartError() {

    }

    /**
     * Builds the cash breakdown and the amount to collect. The base fare is asDirectedActualCost
     * for as-directed rides and the ride's actual cost otherwise. Waiting, extras and adjustments
     * are added only when present and non-zero. Example: base 20.00, waiting 3.50, extras 2.00 and
     * 1.25, adjustment -5.00 gives 20 + 3.5 + 3.25 - 5 = 21.75.
     */
    void calculateTotalCashToBePaid() {
        try {
            double extrasTotal = 0;
            double waitingTotal = 0;
            // A null or zero waiting total stays at 0, so it adds nothing and its row is not
            // shown.
            if (rideFlowDetails.getWaitingTotal() != null && rideFlowDetails.getWaitingTotal() != 0) {
                waitingTotal = rideFlowDetails.getWaitingTotal();
            }

            if (rideFlowDetails.getExtras() != null) {
                List<BookingExtras> list = new ArrayList<>();
                for (int i = 0; i < rideFlowDetails.getExtras().size(); i++) {
                    // Only extras with a non-null, non-zero amount are summed and listed;
                    // zero-amount entries are dropped from both.
                    if (rideFlowDetails.getExtras().get(i).getAmount() != null && rideFlowDetails.getExtras().get(i).getAmount() != 0) {
                        extrasTotal = extrasTotal + rideFlowDetails.getExtras().get(i).getAmount();
                        list.add(rideFlowDetails.getExtras().get(i));
                    }
                }

                // The extras list and the cost breakdown become visible only if at least one extra
                // survived the filter.
                if (list.size() > 0) {
                    costBreakupView.setVisibility(View.VISIBLE);
                    extrasBreakUpListRecyclerView.setVisibility(View.VISIBLE);
                    // This cost line uses the base fare. It is rewritten further down
                    // only when adjustments are listed.
                    txtActualCost.setText(getString(R.string.pound_symbol) + String.format("%.2f", rideFlowDetails.getAsDirected() ? asDirectedActualCost : rideFlowDetails.getActualCost()));

                    extrasItemsRecyclerAdapter = new BookingExtrasItemsRecyclerAdapter(getActivity(), list);
                    RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                    extrasBreakUpListRecyclerView.setLayoutManager(layoutManager2);
                    VerticalSpaceItemDecoration verticalSpaceItemDecoration3 = new VerticalSpaceItemDecoration(15);
                    extrasBreakUpListRecyclerView.addItemDecoration(verticalSpaceItemDecoration3);
                    extrasBreakUpListRecyclerView.setAdapter(extrasItemsRecyclerAdapter);
                }
            }

            // The waiting row appears only for a positive total, while a negative value would
            // still be added to the gross totals below.
            if (waitingTotal > 0) {
                costBreakupView.setVisibility(View.VISIBLE);
                waitingTotalView.setVisibility(View.VISIBLE);
                txtWaitingTotal.setText(getString(R.string.pound_symbol) + String.format("%.2f", waitingTotal));
                txtActualCost.setText(getString(R.string.pound_symbol) + String.format("%.2f", rideFlowDetails.getAsDirected() ? asDirectedActualCost : rideFlowDetails.getActualCost()));
            }

            if (rideFlowDetails.getAdjustments() != null) {
                List<Adjustment> lists = new ArrayList<>();
                double adjustmentTotal = 0;
                for (int j = 0; j < rideFlowDetails.getAdjustments().size(); j++) {
                    // Adjustments are filtered like extras, and their sum may be negative, which
                    // lowers the gross total.
                    if (rideFlowDetails.getAdjustments().get(j).getAmount() != null && rideFlowDetails.getAdjustments().get(j).getAmount() != 0) {
                        adjustmentTotal = adjustmentTotal + rideFlowDetails.getAdjustments().get(j).getAmount();
                        lists.add(rideFlowDetails.getAdjustments().get(j));
                    }
                }

                // With at least one adjustment listed, the single payment amount is hidden. The
                // full sum, including adjustments, goes to both the collective cash text and the
                // total.
                if (lists.size() > 0) {
                    costBreakupView.setVisibility(View.VISIBLE);
                    costBreakUpListRecyclerView.setVisibility(View.VISIBLE);
                    txtPaymentMode.setVisibility(View.GONE);
                    cashBreakupItemsRecyclerAdapter = new CashBreakupItemsRecyclerAdapter(getActivity(), lists);
                    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                    costBreakUpListRecyclerView.setLayoutManager(layoutManager);
                    VerticalSpaceItemDecoration verticalSpaceItemDecoration = new VerticalSpaceItemDecoration(15);
                    costBreakUpListRecyclerView.addItemDecoration(verticalSpaceItemDecoration);
                    costBreakUpListRecyclerView.setAdapter(cashBreakupItemsRecyclerAdapter);

                    double grossTotal = 0;
                    if (!rideFlowDetails.getAsDirected()) {
                        grossTotal = rideFlowDetails.getActualCost() + waitingTotal + extrasTotal + adjustmentTotal;
                        txtActualCost.setText(getString(R.string.pound_symbol) + String.format("%.2f", rideFlowDetails.getActualCost()));
                    } else {
                        grossTotal = asDirectedActualCost + waitingTotal + extrasTotal + adjustmentTotal;
                        txtActualCost.setText(getString(R.string.pound_symbol) + String.format("%.2f", asDirectedActualCost));
                    }

                    txtCollectiveCash.setText(getString(R.string.pound_symbol) + String.format("%.2f", grossTotal));
                    txtTotal.setText(getString(R.string.pound_symbol) + String.format("%.2f", grossTotal));

                } else {
                    // The adjustments list exists but every amount is null or zero, so the gross
                    // without adjustments is written to the payment amount and the total text is
                    // left unset.
                    double grossTotal = 0;
                    if (!rideFlowDetails.getAsDirected()) {
                        grossTotal = rideFlowDetails.getActualCost() + waitingTotal + extrasTotal;
                    } else {
                        grossTotal = asDirectedActualCost + waitingTotal + extrasTotal;
                    }
                    txtPaymentMode.setText(getString(R.string.pound_symbol) + FunctionUtils.getInstance().convertToTwoDecimalDigits(grossTotal));
                }
            } else {
                // With no adjustments list, the gross always goes to the total. Example: base
                // 15.00 with no waiting and no extras shows 15.00 as the payment amount. Add 2.00
                // of waiting and the payment amount is hidden, while 17.00 appears as collective
                // cash.
                double grossTotal = 0;
                if (!rideFlowDetails.getAsDirected()) {
                    grossTotal = rideFlowDetails.getActualCost() + waitingTotal + extrasTotal;
                } else {
                    grossTotal = asDirectedActualCost + waitingTotal + extrasTotal;
                }


                txtTotal.setText(getString(R.string.pound_symbol) + FunctionUtils.getInstance().convertToTwoDecimalDigits(grossTotal));
                if (waitingTotal == 0 && extrasTotal == 0) {
                    txtPaymentMode.setText(getString(R.string.pound_symbol) + FunctionUtils.getInstance().convertToTwoDecimalDigits(grossTotal));
                } else {
                    txtPaymentMode.setVisibility(View.GONE);
                    txtCollectiveCash.setText(getString(R.string.pound_symbol) + FunctionUtils.getInstance().convertToTwoDecimalDigits(grossTotal));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flag-down creation, update and completion results are not handled here; this screen receives
     * a flag-down result only through its arguments.
     */
    @Override
    public void onFlagDownBookingCreated(String status) {

    }

    @Override
    public void onFlagDownBookingUpdate(String status) {

    }

    @Override
    public void onFlagDownBookingCompleted(FlagDownBookingComplete flagDownBookingComplete) {

    }

    @Override
    public void onFlagDownBookingFailure(String status) {

    }
}
