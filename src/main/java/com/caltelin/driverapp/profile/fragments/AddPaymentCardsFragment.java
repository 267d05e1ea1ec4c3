/*
 * Collects a new payment card from the driver, checks it on the device and sends it to the profile
 * API through ProfileAPIPresenter. onCreateView binds the views and calls init, which styles them,
 * reads the access token from the stored login response and wires the expiry, save and CVV
 * listeners. The expiry picker reports back through onDateSet, which fills expiryMonth, expiryYear
 * and isValidExpiryDate. The save button sets isValidCardNum and runs validateForm, which calls
 * addCardNumber only when every check passes. The card type comes from the static
 * CreditCardEditText.mCurrentCreditCardMatch, shared with the card number field, and it sets both
 * the CVV length and the request type. The presenter answers through the ViewInteract callbacks,
 * and only the two payment-card ones act here.
 */
package com.caltelin.driverapp.profile.fragments;

import android.app.DatePickerDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.auth.models.LoginResponse;
import com.caltelin.driverapp.common.utils.MonthYearPickerDialog;
import com.caltelin.driverapp.common.utils.SharedPreferencesRepository;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.caltelin.driverapp.profile.contract.ProfileAPIContract;
import com.caltelin.driverapp.profile.models.DriverProfile;
import com.caltelin.driverapp.profile.models.DriverVehicle;
import com.caltelin.driverapp.profile.models.PaymentCardParams;
import com.caltelin.driverapp.profile.models.PaymentCardsResponse;
import com.caltelin.driverapp.profile.presenter.ProfileAPIPresenter;
import com.caltelin.driverapp.profile.utils.CreditCardEditText;
import com.excel.cab9.driversapp.R;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.List;

public class AddPaymentCardsFragment extends Fragment
        implements ProfileAPIPresenter.ViewInteract,
        DatePickerDialog.OnDateSetListener {

    View view;
    /**
     * Set only by onDateSet when it accepts a month; validateForm will not submit until it is
     * true.
     */
    boolean isValidExpiryDate = false;
    /**
     * Recomputed from the card number text on each save tap, just before validateForm reads it.
     */
    boolean isValidCardNum = false;
    Typeface regTypeFace, semiBoldTypeFace, mediumTypeFace;
    @BindView(R.id.label)
    TextView label;
    @BindView(R.id.edit_card_number)
    CreditCardEditText editCardNum;
    @BindView(R.id.lbl_card_details)
    TextView lblCardDetails;
    @BindView(R.id.lbl_card_number)
    TextView lblCardNumber;
    @BindView(R.id.lbl_card_name)
    TextView lblCardName;
    @BindView(R.id.edit_card_name)
    EditText editCardName;
    @BindView(R.id.edit_expiry_date)
    EditText editExpiryDate;
    @BindView(R.id.txt_expiry_date_error_msg)
    TextView txtExpiryDateErrMsg;
    @BindView(R.id.edit_cvv)
    EditText editCvv;
    @BindView(R.id.lbl_billing_details)
    TextView lblBillingDetails;
    @BindView(R.id.edit_adress)
    EditText editAdress;
    @BindView(R.id.edit_post_code)
    EditText editPostCode;
    @BindView(R.id.switch_default)
    Switch switchDefault;
    @BindView(R.id.btnSave)
    Button btnSave;
    SharedPreferencesRepository mPreferencesRepository;
    Gson gson;
    LoginResponse loginResponseData;
    /**
     * Read once in init from the stored login response and sent with the add-card request.
     */
    String accessToken;
    ProfileAPIContract profileAPIContract;
    DriverProfile driverProfile;
    /**
     * Month and year as last accepted by onDateSet; they go unchanged into the request.
     */
    int expiryMonth, expiryYear;
    /**
     * Captured each time the picker opens, so onDateSet compares the chosen month with the date at
     * that moment.
     */
    Calendar calendar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_add_payment_cards, container, false);
        // The views must be bound before init, which styles them and wires their listeners.
        ButterKnife.bind(AddPaymentCardsFragment.this, view);
        init();
        return view;
    }

    void init() {
        try {
            regTypeFace = UIStyleUtils.setRegularFontType(getActivity());
            semiBoldTypeFace = UIStyleUtils.setSemiBoldFontType(getActivity());
            mediumTypeFace = UIStyleUtils.setMediumFontType(getActivity());

            label.setTypeface(semiBoldTypeFace);
            lblCardDetails.setTypeface(semiBoldTypeFace);
            lblCardNumber.setTypeface(regTypeFace);
            editCardNum.setTypeface(semiBoldTypeFace);
            lblCardName.setTypeface(regTypeFace);
            editCardName.setTypeface(semiBoldTypeFace);
            editExpiryDate.setTypeface(regTypeFace);
            editCvv.setTypeface(regTypeFace);
            editAdress.setTypeface(regTypeFace);
            editPostCode.setTypeface(regTypeFace);
            lblBillingDetails.setTypeface(semiBoldTypeFace);
            switchDefault.setTypeface(regTypeFace);
            btnSave.setTypeface(mediumTypeFace);
            txtExpiryDateErrMsg.setTypeface(regTypeFace);

            // The login response is kept as JSON in shared preferences under "login_response" and
            // is parsed here for the access token. Any exception in init is caught at its end,
            // which leaves the listeners below unset.
            mPreferencesRepository = ApplicationClass.getInstance().getSharedPrefsInstance(getActivity());
            gson = new Gson();
            String json = mPreferencesRepository.getStringValue("login_response");
            loginResponseData = gson.fromJson(json, LoginResponse.class);
            accessToken = loginResponseData.getAccessToken();
            driverProfile = ApplicationClass.getInstance().getDriverProfile();

            editExpiryDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setUpDatePicker();
                }
            });

            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The check runs on tap, not while typing, so the flag always matches the text
                    // being submitted.
                    isValidCardNum = editCardNum.isValidCardNumber(editCardNum.getText().toString());
                    Log.i("isValid", String.valueOf(isValidCardNum));
                    validateForm();
                }
            });

            // Each time the CVV field gains focus, its length limit is set from the detected card
            // type: 4 digits for "amex" and 3 for any other. The field is then cleared, so a value
            // typed for another type cannot remain. With no detected type the previous limit
            // stays.
            editCvv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        try {
                            if (CreditCardEditText.mCurrentCreditCardMatch != null) {
                                if (CreditCardEditText.mCurrentCreditCardMatch.getType().equals("amex")) {
                                    editCvv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                                } else {
                                    editCvv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                                }
                            }
                            editCvv.getText().clear();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void setUpDatePicker() {
        try {

            // A fresh calendar is taken each time the picker opens; onDateSet reads it.
            calendar = Calendar.getInstance();
            MonthYearPickerDialog monthYearPickerDialog = new MonthYearPickerDialog();
            // This fragment is the listener, so the picked value arrives in onDateSet.
            monthYearPickerDialog.setListener(this);
            monthYearPickerDialog.show(getChildFragmentManager(), "MonthYearPickerDialog");
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        try {
            // The month is only checked when the chosen year equals the current one. It is
            // compared with Calendar.MONTH + 1, so it is treated as 1 to 12: in May, MONTH is 4,
            // so picking 4 shows the error while 5 or later is accepted.
            if (year == calendar.get(Calendar.YEAR)) {
                if (month < (calendar.get(Calendar.MONTH) + 1)) {
                    // A refused month only shows the error label; the field text, the stored month
                    // and year and isValidExpiryDate keep their earlier values.
                    txtExpiryDateErrMsg.setVisibility(View.VISIBLE);
                } else {
                    // The text is the month, a slash, then the year, with no zero padding.
                    editExpiryDate.setText((month) + "/" + year);
                    expiryMonth = month;
                    expiryYear = year;
                    isValidExpiryDate = true;
                    if (txtExpiryDateErrMsg.getVisibility() == View.VISIBLE) {
                        txtExpiryDateErrMsg.setVisibility(View.GONE);
                    }
                }
            } else {
                editExpiryDate.setText((month) + "/" + year);
                expiryMonth = month;
                expiryYear = year;
                isValidExpiryDate = true;
                if (txtExpiryDateErrMsg.getVisibility() == View.VISIBLE) {
                    txtExpiryDateErrMsg.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Checks run in a fixed order and stop at the first failure, each with its own banner. The
     * order is: text fields filled, card number valid, expiry chosen, card type known, then CVV
     * length matching the type (4 for "amex", 3 otherwise). Only a full pass reaches
     * addCardNumber.
     */
    void validateForm() {
        try {
            // Name, address and postcode must be non-empty; whitespace alone counts as filled.
            if (!editCardName.getText().toString().equals("") &&
                    !editAdress.getText().toString().equals("") &&
                    !editPostCode.getText().toString().equals("")) {

                if (isValidCardNum) {

                    if (isValidExpiryDate) {

                        if (CreditCardEditText.mCurrentCreditCardMatch.getType() != null) {

                            if (CreditCardEditText.mCurrentCreditCardMatch.getType().equals("amex")) {
                                // Only the length is checked: for example, an amex card with a
                                // 3-character CVV is refused.
                                if (editCvv.getText().length() == 4) {
                                    addCardNumber();
                                } else {
                                    UIStyleUtils.showBannerToast(getActivity(), "Please enter valid CVV");
                                }
                            } else {
                                if (editCvv.getText().length() == 3) {
                                    addCardNumber();
                                } else {
                                    UIStyleUtils.showBannerToast(getActivity(), "Please enter valid CVV");
                                }
                            }
                        } else {
                            UIStyleUtils.showBannerToast(getActivity(), "Invalid Card number");
                        }

                    } else {
                        UIStyleUtils.showBannerToast(getActivity(), "Invalid Expiry date");
                    }

                } else {
                    UIStyleUtils.showBannerToast(getActivity(), "Please enter valid card number");
                }

            } else {
                UIStyleUtils.showBannerToast(getActivity(), "All fields are required");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the request from the form fields and from the values stored by onDateSet and the save
     * tap, then sends it with the access token. The card number is sent as the raw field text.
     */
    void addCardNumber() {
        try {
            PaymentCardParams request = new PaymentCardParams();
            request.setBillingAddress(editAdress.getText().toString());
            request.setBillingName(editCardName.getText().toString());
            request.setBillingPostcode(editPostCode.getText().toString());
            request.setCardNumber(editCardNum.getText().toString());

            // Only the three listed types are copied; any other detected type leaves the request
            // type unset.
            if (CreditCardEditText.mCurrentCreditCardMatch.getType().equals("amex")) {
                request.setType("amex");
            } else if (CreditCardEditText.mCurrentCreditCardMatch.getType().equals("visa")) {
                request.setType("visa");
            } else if (CreditCardEditText.mCurrentCreditCardMatch.getType().equals("mastercard")) {
                request.setType("mastercard");
            }

            request.setExpirationMonth(expiryMonth);
            request.setExpirationYear(expiryYear);
            request.setCvc(editCvv.getText().toString());
            request.setDefaultCard(switchDefault.isChecked());

            // A new presenter is made for each submission, with this fragment as the target for
            // the reply.
            profileAPIContract = new ProfileAPIPresenter(getActivity(), this);
            // The progress view stays up until onSuccessPaymentCardAdd or onFailurePaymentCard
            // hides it.
            UIStyleUtils.getInstance().showProgressingView(getActivity());
            profileAPIContract.addNewPaymentCard(accessToken, request);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These callbacks serve other profile requests; this screen only adds a card, so they do
     * nothing.
     */
    @Override
    public void onSuccessGetVehicles(List<DriverVehicle> vehicleDetails) {

    }

    @Override
    public void onSuccessUpdateVehicles(String action) {

    }

    @Override
    public void onFailureDriverProfile(String msg) {

    }

    @Override
    public void onUpdateDriverData(String msg) {

    }

    @Override
    public void onSuccessDriverProfile(DriverProfile driverProfile) {

    }

    @Override
    public void onFailureDriverVehicles(String msg) {

    }

    /**
     * On success the screen shows the confirmation and then leaves through the activity's back
     * handling.
     */
    @Override
    public void onSuccessPaymentCardAdd(PaymentCardsResponse response) {
        UIStyleUtils.getInstance().hideProgressingView(getActivity());
        UIStyleUtils.showBannerToast(getActivity(), getString(R.string.payment_card_added));
        getActivity().onBackPressed();
    }

    @Override
    public void onSuccessGetPaymentCard(List<PaymentCardsResponse> paymentCardsResponse) {

    }

    @Override
    public void onSuccessCardAction(String action) {

    }

    /**
     * The presenter's message is shown as it is, and the form stays filled for another try.
     */
    @Override
    public void onFailurePaymentCard(String msg) {
        UIStyleUtils.getInstance().hideProgressingView(getActivity());
        UIStyleUtils.showBannerToast(getActivity(), msg);
    }
}
