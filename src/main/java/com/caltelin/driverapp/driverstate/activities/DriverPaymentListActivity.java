/*
 * Shows a driver's payments for one month of either the current or the previous calendar year,
 * fetched through the presenter. The years list holds two entries, current then previous. The
 * arrow buttons switch between them and rebuild the month strip: the current year from the
 * past-months utility, the previous year from the all-months utility. Building a strip or picking
 * a month sets selectedMonth and calls getDriverPayments, which asks the presenter for that year
 * and month. The presenter answers through onGetDriverPaymentSuccess, which fills the payment
 * list, or onDriverPaymentsFailure, which only hides the progress view. Tapping a payment row
 * opens PaymentSummaryActivity with that payment.
 */
package com.caltelin.driverapp.driverstate.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.common.adapters.DividerItemDecorator;
import com.caltelin.driverapp.common.utils.FunctionUtils;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.caltelin.driverapp.driverstate.adapters.PaymentMonthsRecyclerAdapter;
import com.caltelin.driverapp.driverstate.adapters.PaymentYearsRecyclerAdapter;
import com.caltelin.driverapp.driverstate.adapters.PaymentsDataRecyclerAdapter;
import com.caltelin.driverapp.driverstate.contract.DriverStateContract;
import com.caltelin.driverapp.driverstate.models.DriverPayment;
import com.caltelin.driverapp.driverstate.presenter.DriverStatePresenter;
import com.excel.cab9.driversapp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * This class is for showing list of Driver payments
 */
public class DriverPaymentListActivity extends AppCompatActivity implements DriverStatePresenter.viewInteract {

    private static final String TAG = "DriverPaymentListActivity";

    @BindView(R.id.toolbar_payment_list)
    Toolbar toolbarPaymentList;

    @BindView(R.id.toolbar_title)
    TextView txtToolbarTitle;

    @BindView(R.id.left_arrow)
    ImageView imgBack;

    @BindView(R.id.right_arrow)
    ImageView imgForward;

    @BindView(R.id.years_list_recyclerView)
    RecyclerView yearsListRecyclerView;

    @BindView(R.id.months_list_recyclerView)
    RecyclerView monthsListRecyclerView;

    @BindView(R.id.payments_data_recyclerView)
    RecyclerView paymentsDataRecyclerView;

    @BindView(R.id.closing_border_line)
    View closingBorder;

    List<String> yearsList = new ArrayList<>();

    List<String> monthsList = new ArrayList<>();

    List<DriverPayment> driverPaymentsList = new ArrayList<>();

    PaymentYearsRecyclerAdapter paymentYearsRecyclerAdapter;

    PaymentMonthsRecyclerAdapter paymentMonthsRecyclerAdapter;

    PaymentsDataRecyclerAdapter paymentsDataRecyclerAdapter;

    LinearLayoutManager yearsLayoutManager;

    Typeface semiBoldTypeFace;

    /**
     * Year and month sent with each payments request. selectedYear must be set before any month
     * strip is built, because building a strip starts a fetch at once.
     */
    String selectedMonth, selectedYear;

    /**
     * clickedMonthsPosition is the index into monthsList of the selected month and is passed to
     * each new month adapter as its starting selection.
     */
    int clickedMonthsPosition, clickedYearsPosition;

    DriverStateContract driverStateContract;

    String accessToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_payment_list);
        ButterKnife.bind(this);
        ApplicationClass.getInstance().getUtilsClassInstance().transparentStatusAndNavigation(this);

        toolbarPaymentList.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DriverPaymentListActivity.this.finish();
            }
        });
        init();
    }

    /**
     * Used for initializing view components
     */
    void init() {
        semiBoldTypeFace = UIStyleUtils.setSemiBoldFontType(DriverPaymentListActivity.this);
        txtToolbarTitle.setTypeface(semiBoldTypeFace);

        /*Driver State Contract initialization*/
        driverStateContract = new DriverStatePresenter(DriverPaymentListActivity.this, this);

        /*disabling right arrow initially*/
        imgForward.setEnabled(false);

        /*getting driver access token*/
        accessToken = ApplicationClass.getInstance().getAccessToken();

        /*Initializing clicked years and months position */
        clickedMonthsPosition = 0;
        clickedYearsPosition = 0;

        /*setting up both years and months recyclerView*/
        setUpYearsRecyclerView();
        // Build the years list first: it sets selectedYear, and building the current-year months
        // sends a request that also needs the presenter and access token set above.
        setUpCurrentYearsMonthsRecyclerView();

        // The left arrow moves to the previous year at index 1. Only one arrow is enabled at a
        // time, which fits the two entries in yearsList.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yearsListRecyclerView.smoothScrollToPosition(1);
                imgForward.setEnabled(true);
                imgBack.setEnabled(false);
                selectedYear = yearsList.get(1);
                // Start the previous-year strip at its first month.
                resetClickedMonthPosition();
                setUpPreviousYearsMonthsRecyclerView();
            }
        });

        imgForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right arrow returns to the current year at index 0 and re-enables the left
                // arrow.
                yearsListRecyclerView.smoothScrollToPosition(0);
                imgBack.setEnabled(true);
                imgForward.setEnabled(false);
                selectedYear = yearsList.get(0);
                // Reset before rebuilding. A position kept from the twelve-month previous-year
                // strip can lie past the end of the shorter current-year strip, so monthsList.get
                // would throw into the catch and no payments would load.
                resetClickedMonthPosition();
                setUpCurrentYearsMonthsRecyclerView();
            }
        });
    }

    /**
     * Method for setting up recyclerView for years
     */
    void setUpYearsRecyclerView() {
        try {
            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            int previousYear = currentYear - 1;

            // The guard stops a second call from adding the two years again.
            if (yearsList.size() <= 0) {
                yearsList.add(String.valueOf(currentYear));
                yearsList.add(String.valueOf(previousYear));
            }

            // Index 0 is the current year, the one shown when the screen opens.
            selectedYear = yearsList.get(0);

            paymentYearsRecyclerAdapter = new PaymentYearsRecyclerAdapter(DriverPaymentListActivity.this, yearsList, 0);
            // With reverseLayout true, index 0 is drawn at the far end. For a list [Y, Y-1], Y-1
            // then sits on the left and Y on the right, matching the left arrow going to index 1
            // and the right arrow going to index 0.
            yearsLayoutManager = new LinearLayoutManager(DriverPaymentListActivity.this, LinearLayoutManager.HORIZONTAL, true);

            yearsListRecyclerView.setLayoutManager(yearsLayoutManager);
            yearsListRecyclerView.setAdapter(paymentYearsRecyclerAdapter);

        } catch (Exception ss) {
            ss.printStackTrace();
        }
    }

    /**
     * Method for setting up current year months
     * Means all months up to current month by excluding future months
     */
    void setUpCurrentYearsMonthsRecyclerView() {
        try {
            // The old list is emptied, then the field is replaced by the utility's list, and its
            // order is reversed so that index 0 holds the utility's last entry.
            monthsList.clear();
            monthsList = FunctionUtils.getPastMonthsOfCurrentYear();
            Collections.reverse(monthsList);

            paymentMonthsRecyclerAdapter = new PaymentMonthsRecyclerAdapter(DriverPaymentListActivity.this, monthsList, clickedMonthsPosition, new PaymentMonthsRecyclerAdapter.ClickListener() {
                @Override
                public void onItemSelected(int position) {
                    // The listener reads the monthsList field when the click happens, so it
                    // indexes the list this adapter was built with until the strip is rebuilt.
                    selectedMonth = monthsList.get(position);
                    clickedMonthsPosition = position;
                    getDriverPayments();
                }
            });
            LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(DriverPaymentListActivity.this, LinearLayoutManager.HORIZONTAL, false);

            monthsListRecyclerView.setLayoutManager(horizontalLayoutManagaer);
            monthsListRecyclerView.setAdapter(paymentMonthsRecyclerAdapter);

            // Reading the month at clickedMonthsPosition and fetching straight away means every
            // year switch loads payments without a tap.
            selectedMonth = monthsList.get(clickedMonthsPosition);

            getDriverPayments();

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Method for setting up Previous years months
     * Means setting up all months
     */
    void setUpPreviousYearsMonthsRecyclerView() {
        try {
            monthsList.clear();

            monthsList = FunctionUtils.getAllMonths();
            Collections.reverse(monthsList);

            paymentMonthsRecyclerAdapter = new PaymentMonthsRecyclerAdapter(DriverPaymentListActivity.this, monthsList, clickedMonthsPosition, new PaymentMonthsRecyclerAdapter.ClickListener() {
                @Override
                public void onItemSelected(int position) {
                    selectedMonth = monthsList.get(position);
                    clickedMonthsPosition = position;
                    getDriverPayments();
                }
            });
            LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(DriverPaymentListActivity.this, LinearLayoutManager.HORIZONTAL, false);

            monthsListRecyclerView.setLayoutManager(horizontalLayoutManagaer);
            monthsListRecyclerView.setAdapter(paymentMonthsRecyclerAdapter);
            // Same as the current-year path, but over the full month list.
            selectedMonth = monthsList.get(clickedMonthsPosition);
            getDriverPayments();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method for getting driver payments
     */
    void getDriverPayments() {
        // The list is only non-empty after a success callback that also built
        // paymentsDataRecyclerAdapter, so the adapter is non-null when it is notified here.
        if (driverPaymentsList != null && driverPaymentsList.size() > 0) {
            driverPaymentsList.clear();
            paymentsDataRecyclerAdapter.notifyDataSetChanged();
        }
        UIStyleUtils.getInstance().showProgressingView(DriverPaymentListActivity.this);
        // selectedMonth holds the label shown in the strip; getMonthValue turns it into the month
        // value the request takes, paired with the year string.
        String month = FunctionUtils.getInstance().getMonthValue(selectedMonth);
        String year = selectedYear;
        driverStateContract.callDriverPaymentsAPI(accessToken, year, month);

    }

    /**
     * Method for resetting clicked month value
     */
    void resetClickedMonthPosition() {
        clickedMonthsPosition = 0;

    }

    @Override
    public void onGetDriverPaymentSuccess(List<DriverPayment> paymentsList) {
        // The field is replaced by the presenter's list, which the row click listener below reads
        // by position.
        driverPaymentsList = paymentsList;
        UIStyleUtils.getInstance().hideProgressingView(DriverPaymentListActivity.this);
        try {

            if (driverPaymentsList != null && driverPaymentsList.size() > 0) {
                closingBorder.setVisibility(View.VISIBLE);

                paymentsDataRecyclerAdapter = new PaymentsDataRecyclerAdapter(DriverPaymentListActivity.this, driverPaymentsList, new PaymentsDataRecyclerAdapter.ClickListener() {
                    @Override
                    public void onItemSelected(int position) {
                        //navigating to payment summary screen (from list)
                        Intent paymentSummaryIntent = new Intent(DriverPaymentListActivity.this, PaymentSummaryActivity.class);
                        // The payment at the tapped position goes to the summary screen under the
                        // "payment_details" key.
                        paymentSummaryIntent.putExtra("payment_details", driverPaymentsList.get(position));
                        startActivity(paymentSummaryIntent);
                    }
                });
                LinearLayoutManager paymentLayoutManager = new LinearLayoutManager(DriverPaymentListActivity.this, LinearLayoutManager.VERTICAL, false);
                paymentsDataRecyclerView.setLayoutManager(paymentLayoutManager);
                DividerItemDecorator dividerItemDecoration = new DividerItemDecorator(ContextCompat.getDrawable(this, R.drawable.recycler_item_divider));
                // Each success builds a new adapter and sets it again, so this check stops another
                // divider from being added on every load.
                if (paymentsDataRecyclerView.getItemDecorationCount() == 0) {
                    paymentsDataRecyclerView.addItemDecoration(dividerItemDecoration);
                }
                paymentsDataRecyclerView.setAdapter(paymentsDataRecyclerAdapter);

            } else {
                // A null or empty result hides the closing border and shows a banner saying no
                // payment data was found.
                closingBorder.setVisibility(View.GONE);
                UIStyleUtils.showBannerToast(DriverPaymentListActivity.this, getString(R.string.payment_data_not_found));
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onDriverPaymentsFailure(String faliureMsg) {
        // Only the progress view is hidden; no message is shown.
        UIStyleUtils.getInstance().hideProgressingView(DriverPaymentListActivity.this);

    }

    /**
     * The remaining callbacks belong to the shared presenter interface; this screen takes no
     * action on them.
     */
    @Override
    public void onPDFLoaded(String filePathURL) {

    }

    @Override
    public void onPDFFailure(String failureMsg) {

    }


    @Override
    public void onFailureDriverStateAPIResponse(String failureMsg) {

    }

    @Override
    public void onSuccessDriverStateAPIResponse(String successMsg) {

    }
}
