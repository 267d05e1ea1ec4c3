/*
 * Shows a form for adding an expense to one booking: the driver picks an expense type, enters an
 * amount and an optional note, and submits. onCreateView reads the access token and booking id
 * from the arguments, then init styles the views and asks BookingsAPIPresenter for the expense
 * types. The reply fills the spinner, and Apply sends the form through addBookingExpense. A
 * progress view is shown before each request and hidden in onSuccessExpenseTypes, onAddExpense or
 * onFailureAPICall. The host's chrome is adjusted depending on whether the host is
 * ProcessRideFlowActivity or BookingDetailsActivity.
 */
package com.caltelin.driverapp.bookings.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltelin.driverapp.bookings.activities.BookingDetailsActivity;
import com.caltelin.driverapp.bookings.activities.ProcessRideFlowActivity;
import com.caltelin.driverapp.bookings.adapters.ExpenseTypeSpinnerAdapter;
import com.caltelin.driverapp.bookings.contract.BookingsAPIContract;
import com.caltelin.driverapp.bookings.models.AddExpenseReqParams;
import com.caltelin.driverapp.bookings.models.BookingDetails;
import com.caltelin.driverapp.bookings.models.BookingExpenses;
import com.caltelin.driverapp.bookings.models.BookingsResponse;
import com.caltelin.driverapp.bookings.models.ExpenseTypes;
import com.caltelin.driverapp.bookings.models.FlagDownBookingComplete;
import com.caltelin.driverapp.bookings.presenter.BookingsAPIPresenter;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.excel.cab9.driversapp.R;

import java.util.ArrayList;
import java.util.List;

public class AddExpenseFragment extends Fragment implements BookingsAPIPresenter.ViewInteract {

    View view;
    /**
     * Read from the fragment arguments; both stay null when no arguments bundle was supplied and
     * are passed to the presenter unchanged.
     */
    String accessToken, bookingId;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.label)
    TextView label;
    @BindView(R.id.label_1)
    TextView txtLabel1;
    @BindView(R.id.label_2)
    TextView txtLabel2;
    @BindView(R.id.label_3)
    TextView txtLabel3;
    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(R.id.btnApply)
    Button btnApply;
    @BindView(R.id.spinner_expense_type)
    Spinner spinnerTypes;
    @BindView(R.id.edit_expense_amount)
    EditText editExpenseAmt;
    @BindView(R.id.edit_notes)
    EditText editNotes;

    /**
     * Set to the host activity in onCreateView and later used to tell which activity hosts the
     * fragment.
     */
    Context mContext;
    Typeface mediumTypeFace, regTypeFace, semiBoldTypeFace, boldTypeFace;
    ExpenseTypeSpinnerAdapter spinnerAdapter;
    /**
     * Created in init with this fragment as the callback target, so presenter replies arrive in
     * the ViewInteract methods below.
     */
    BookingsAPIContract bookingsAPIContract;

    /**
     * Set by the spinner listener on each selection and copied into the request by
     * addExpenseAmount; they keep their last values until another item is selected.
     */
    String expenseId, expenseName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_add_expense, container, false);
        // Binding must happen before init and the listeners, which all touch the bound views.
        ButterKnife.bind(this, view);
        mContext = getActivity();
        try {
            Bundle bundle = getArguments();
            if(bundle != null) {
                accessToken = bundle.getString("accessToken");
                bookingId = bundle.getString("bookingId");
            }

            init();

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });

            btnApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Apply is refused while the expense types have not arrived (adapter still
                    // null). It is also refused while the spinner sits on the position equal to
                    // spinnerAdapter.getCount(), which is where loadSpinnerData leaves the hint
                    // entry selected.
                    if(spinnerAdapter != null && spinnerTypes.getSelectedItemPosition() != spinnerAdapter.getCount()) {
                        // Only an exactly empty string is rejected; otherwise the amount is sent
                        // as typed, without parsing, so spaces or non-numeric text reach the
                        // request.
                        if (!editExpenseAmt.getText().toString().equals("")) {
                            // The progress view shown here is hidden in onAddExpense or
                            // onFailureAPICall.
                            UIStyleUtils.getInstance().showProgressingView(getActivity());
                            addExpenseAmount();
                        } else {
                            UIStyleUtils.showBannerToast(getActivity(),
                                    getString(R.string.expense_amount_empty));
                        }
                    }else {
                        UIStyleUtils.showBannerToast(getActivity(),
                                getString(R.string.select_expense_type));
                    }
                }
            });

            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    void init() {
        regTypeFace = UIStyleUtils.setRegularFontType(getActivity());
        semiBoldTypeFace = UIStyleUtils.setSemiBoldFontType(getActivity());
        mediumTypeFace = UIStyleUtils.setMediumFontType(getActivity());
        boldTypeFace = UIStyleUtils.setBoldFontType(getActivity());
        label.setTypeface(semiBoldTypeFace);
        txtLabel1.setTypeface(mediumTypeFace);
        txtLabel2.setTypeface(mediumTypeFace);
        txtLabel3.setTypeface(regTypeFace);
        editNotes.setTypeface(regTypeFace);
        editExpenseAmt.setTypeface(boldTypeFace);
        btnApply.setTypeface(mediumTypeFace);
        btnCancel.setTypeface(mediumTypeFace);

        label.setText(R.string.label_add_expense);

        // The request is asynchronous: the spinner stays empty and the progress view visible until
        // onSuccessExpenseTypes or onFailureAPICall runs.
        UIStyleUtils.getInstance().showProgressingView(getActivity());
        bookingsAPIContract = new BookingsAPIPresenter(getActivity(), this);
        bookingsAPIContract.getExpenseTypes(accessToken);

        spinnerTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Every adapter item, the hint included, is an ExpenseTypes, so the cast holds;
                // choosing the hint copies the hint's own id and name.
                ExpenseTypes expenseType = (ExpenseTypes)adapterView.getSelectedItem();

                expenseId = expenseType.getExpenseId();
                expenseName = expenseType.getExpenseName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    void loadSpinnerData(ArrayList<ExpenseTypes> responseData) {
        try {
            // Builds the adapter from the server list, then adds after those entries a hint
            // ExpenseTypes whose only set field is its display name. It then selects the position
            // equal to getCount(). For example, with three server types the hint follows them, and
            // the Apply check compares the selection with that same getCount() to tell that no
            // real type was chosen.
            spinnerAdapter = new ExpenseTypeSpinnerAdapter(
                    getActivity(), responseData);
            spinnerAdapter.setDropDownViewResource(R.layout.expense_type_spinner_dropdown);
            ExpenseTypes expenseTypes = new ExpenseTypes();
            expenseTypes.setExpenseName(getString(R.string.hint_select_expense_type));
            spinnerAdapter.add(expenseTypes);
            spinnerTypes.setAdapter(spinnerAdapter);
            spinnerTypes.setSelection(spinnerAdapter.getCount());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    void addExpenseAmount() {
        // Copies the form straight into AddExpenseReqParams; the amount stays a string and the
        // note may be empty.
        AddExpenseReqParams reqParams = new AddExpenseReqParams();
        reqParams.setBookingId(bookingId);
        reqParams.setExpenseAmount(editExpenseAmt.getText().toString());
        reqParams.setNote(editNotes.getText().toString());
        reqParams.setExpenseId(expenseId);
        reqParams.setExpenseName(expenseName);
        bookingsAPIContract.addBookingExpense(accessToken, reqParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // In the ride flow the back arrow is hidden; in booking details the host toolbar is
            // switched with setToolbarTitle(true), which onStop reverses with false.
            if (mContext instanceof ProcessRideFlowActivity) {
                imgBack.setVisibility(View.GONE);
            } else if (mContext instanceof BookingDetailsActivity) {
                ((BookingDetailsActivity) mContext).setToolbarTitle(true);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            if (mContext instanceof BookingDetailsActivity) {
                ((BookingDetailsActivity) mContext).setToolbarTitle(false);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAddExpense(String response) {
        try {
            // Runs after a successful add: it hides progress, shows the server message, refreshes
            // the host's expense list when the host is BookingDetailsActivity, and then closes the
            // form.
            UIStyleUtils.getInstance().hideProgressingView(getActivity());
            UIStyleUtils.showBannerToast(getActivity(), response);
            if (getActivity() instanceof BookingDetailsActivity) {
                ((BookingDetailsActivity) getActivity()).fetchDriverExpenses();
            }
            getActivity().onBackPressed();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This screen only calls getExpenseTypes and addBookingExpense, so this callback and the
     * others for unrelated calls are left empty.
     */
    @Override
    public void onSuccessBookingExpenses(ArrayList<BookingExpenses> responseData) {

    }

    @Override
    public void onSuccessExpenseTypes(ArrayList<ExpenseTypes> responseData) {
        // Clears the progress view shown in init before filling the spinner.
        UIStyleUtils.getInstance().hideProgressingView(getActivity());
        loadSpinnerData(responseData);
    }

    @Override
    public void onSignatureUpload(String response) {

    }

    @Override
    public void onBookingStatusSuccess(String response) {

    }

    @Override
    public void onBookingStatusFailure(String response) {

    }


    @Override
    public void onCompleteAsDirectedBooking(String response) {
    }

    @Override
    public void onDriverAcknowledge(String response) {

    }

    @Override
    public void onSuccessBookingDetails(BookingDetails responseData) {

    }

    @Override
    public void onSuccessBookingsList(List<BookingsResponse> responseData) {

    }

    @Override
    public void onRatingPassenger(boolean data) {

    }

    @Override
    public void onBookingOfferActionSuccess(String response) {

    }

    @Override
    public void onBookingOfferActionFailure(String response, String offerType) {

    }

    @Override
    public void onFailureAPICall(String response) {
        // Shared error path for both requests: it hides the progress view and shows the message,
        // leaving the form open for another try.
        UIStyleUtils.getInstance().hideProgressingView(getActivity());
        UIStyleUtils.showBannerToast(getActivity(), response);
    }

    @Override
    public void onCanDriverStart(boolean data) {

    }

    @Override
    public void onCanDriverStartError() {

    }

    @Override
    public void onFlagDownBookingCreated(String response) {

    }

    @Override
    public void onFlagDownBookingUpdate(String response) {

    }

    @Override
    public void onFlagDownBookingCompleted(FlagDownBookingComplete response) {

    }

    @Override
    public void onFlagDownBookingFailure(String response) {

    }
}
