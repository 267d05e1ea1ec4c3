/*
 * Shows the cost of a finished flag-down ride so the driver can confirm or change it, then sends
 * it to the server. onCreate reads the ride and completion objects from the intent extras, and
 * init builds the presenter and fills the amount field from the completion's actual cost. Submit
 * shows a progress view and sends the access token, booking id and typed amount through
 * BookingsAPIContract. The presenter answers through ViewInteract: the update and failure
 * callbacks both hide the progress view and show a banner, and success also closes the screen. A
 * separate tap opens the ride's details.
 */
package com.caltelin.driverapp.bookings.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.bookings.contract.BookingsAPIContract;
import com.caltelin.driverapp.bookings.models.BookingDetails;
import com.caltelin.driverapp.bookings.models.BookingExpenses;
import com.caltelin.driverapp.bookings.models.BookingsResponse;
import com.caltelin.driverapp.bookings.models.ExpenseTypes;
import com.caltelin.driverapp.bookings.models.FlagDownBookingComplete;
import com.caltelin.driverapp.bookings.models.RideFlowDetails;
import com.caltelin.driverapp.bookings.presenter.BookingsAPIPresenter;
import com.caltelin.driverapp.common.utils.FunctionUtils;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.excel.cab9.driversapp.R;

import java.util.ArrayList;
import java.util.List;

public class FlagDownBookingCompleteActivity extends AppCompatActivity implements BookingsAPIPresenter.ViewInteract {

    /**
     * Built once in init and shared by the bound text views; bold is used for the amount and
     * currency, medium for labels and buttons, semi-bold for the header.
     */
    Typeface mediumTypeFace, boldTypeFace, semiBoldTypeFace;
    BookingsAPIContract bookingsAPIContract;
    RideFlowDetails rideFlowDetails;
    /**
     * Supplies the booking id sent on submit and the actual cost shown in the field, so it must be
     * set before init runs.
     */
    FlagDownBookingComplete flagDownBookingComplete;

    @BindView(R.id.label_header)
    TextView labelHeader;
    @BindView(R.id.lbl_collect_cash)
    TextView lblCollectCash;
    @BindView(R.id.edit_ride_amount)
    EditText editRideAmount;
    @BindView(R.id.img_currency)
    TextView txtImgCurrency;
    @BindView(R.id.btnRideSummary)
    TextView btnRideSummary;
    @BindView(R.id.see_ride_layout)
    FrameLayout seeRideLayout;
    @BindView(R.id.btnSubmit)
    Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_flag_down_booking);
        ButterKnife.bind(this);
        ApplicationClass.getInstance().getUtilsClassInstance().transparentStatusAndNavigation(this);
        // Keeps the keyboard closed when the screen opens, even if the amount field takes focus.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The keys "bookings" and "flag_down_complete" must match the extras put by the
            // activity that starts this screen.
            this.rideFlowDetails = (RideFlowDetails) bundle.getSerializable("bookings");
            this.flagDownBookingComplete = (FlagDownBookingComplete) bundle.getSerializable("flag_down_complete");
        }

        // Runs after ButterKnife.bind because it styles bound views, and after the extras are read
        // because it reads flagDownBookingComplete.
        init();

        // To see ride details
        seeRideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses the ride details received in the intent; the fixed position 1 and type
                // "upcoming" are passed as they stand for BookingDetailsActivity to read.
                Intent seeDetailsIntent = new Intent(FlagDownBookingCompleteActivity.this, BookingDetailsActivity.class);
                seeDetailsIntent.putExtra("bookings", rideFlowDetails);
                seeDetailsIntent.putExtra("position", 1);
                seeDetailsIntent.putExtra("type", "upcoming");
                startActivity(seeDetailsIntent);
            }
        });

        // To update the ride cost
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress view stays up until onFlagDownBookingUpdate or
                // onFlagDownBookingFailure hides it.
                UIStyleUtils.getInstance().showProgressingView(FlagDownBookingCompleteActivity.this);
                // The amount goes out as the field's text, exactly as typed or as filled in by
                // init.
                bookingsAPIContract.updateFlagDownBookingCost(ApplicationClass.getInstance().getAccessToken(),
                        flagDownBookingComplete.getId(), editRideAmount.getText().toString());
            }
        });

        editRideAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    // To initialise the required props
    void init() {
        // Initialising the contracts
        bookingsAPIContract = new BookingsAPIPresenter(FlagDownBookingCompleteActivity.this, this);

        // Setting up the typefaces
        mediumTypeFace = UIStyleUtils.setMediumFontType(FlagDownBookingCompleteActivity.this);
        boldTypeFace = UIStyleUtils.setBoldFontType(FlagDownBookingCompleteActivity.this);
        semiBoldTypeFace = UIStyleUtils.setSemiBoldFontType(FlagDownBookingCompleteActivity.this);

        // The amount and currency symbol share the bold face so the figure reads as one value.
        editRideAmount.setTypeface(boldTypeFace);
        lblCollectCash.setTypeface(mediumTypeFace);
        labelHeader.setTypeface(semiBoldTypeFace);

        btnRideSummary.setTypeface(mediumTypeFace);
        btnSubmit.setTypeface(mediumTypeFace);
        txtImgCurrency.setTypeface(boldTypeFace);
        // The symbol comes from a string resource, not from the booking data.
        txtImgCurrency.setText(getString(R.string.pound_symbol));

        // Appending "" turns the formatted cost into text, whatever type the formatter returns,
        // before it is placed in the field.
        editRideAmount.setText(FunctionUtils.getInstance().convertToTwoDecimalDigits(flagDownBookingComplete.getActualCost()) + "");
    }


    /**
     * With back doing nothing, the only call to finish in this class is after a successful update.
     */
    @Override
    public void onBackPressed() {
        // To restrict backpress
    }



    /**
     * Hides the keyboard when a touch that began while an EditText had focus ends outside that
     * field.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Focus is read before the event is dispatched, so the check is about the field that held
        // focus when the touch arrived.
        View v = getCurrentFocus();
        // The event is handled normally first and its result is returned unchanged; hiding the
        // keyboard is only a side effect.
        boolean ret = super.dispatchTouchEvent(event);
        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Raw screen position minus the view's on-screen origin gives the offset inside the
            // view; adding left and top moves it into the parent's coordinates used below.
            // Example: view at screen x 100 with left 20, touch at raw x 50 gives x = 50 + 20 -
            // 100 = -30, which is below left 20, so it is outside.
            float x = event.getRawX() + w.getLeft() - scrcoords[0];
            float y = event.getRawY() + w.getTop() - scrcoords[1];
            // Only the lift of the finger counts; the right edge is treated as outside and the
            // bottom edge as inside.
            if (event.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight()
                    || y < w.getTop() || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return ret;
    }

    @Override
    public void onSuccessBookingsList(List<BookingsResponse> bookingsResponses) {

    }

    @Override
    public void onFailureAPICall(String message) {

    }

    @Override
    public void onSuccessExpenseTypes(ArrayList<ExpenseTypes> expenseTypes) {

    }

    @Override
    public void onAddExpense(String message) {

    }

    @Override
    public void onSuccessBookingExpenses(ArrayList<BookingExpenses> bookingExpenses) {

    }

    @Override
    public void onBookingOfferActionSuccess(String message) {

    }

    @Override
    public void onBookingOfferActionFailure(String message, String mode) {

    }

    @Override
    public void onDriverAcknowledge(String message) {

    }

    @Override
    public void onSuccessBookingDetails(BookingDetails bookingDetails) {

    }

    @Override
    public void onBookingStatusSuccess(String message) {

    }

    @Override
    public void onBookingStatusFailure(String message) {

    }

    @Override
    public void onRatingPassenger(boolean isPassengerRated) {

    }

    @Override
    public void onCanDriverStart(boolean canStart) {

    }

    @Override
    public void onCanDriverStartError() {

    }

    @Override
    public void onCompleteAsDirectedBooking(String message) {

    }

    @Override
    public void onSignatureUpload(String message) {

    }

    @Override
    public void onFlagDownBookingCreated(String message) {

    }

    @Override
    public void onFlagDownBookingCompleted(FlagDownBookingComplete flagDownBookingComplete) {

    }

    /**
     * Success of the cost update: clear the progress view, show the server's message, and close
     * this screen.
     */
    @Override
    public void onFlagDownBookingUpdate(String message) {
        UIStyleUtils.getInstance().hideProgressingView(FlagDownBookingCompleteActivity.this);
        UIStyleUtils.showBannerToast(FlagDownBookingCompleteActivity.this, message);
        finish();
    }

    /**
     * On failure the screen stays open with the amount still in the field, so the driver can
     * correct it and submit again.
     */
    @Override
    public void onFlagDownBookingFailure(String message) {
        UIStyleUtils.getInstance().hideProgressingView(FlagDownBookingCompleteActivity.this);
        UIStyleUtils.showBannerToast(FlagDownBookingCompleteActivity.this, message);
    }
}
