/*
 * Shows the driver's first name, surname, joined address and mobile number, and lets only the
 * mobile number be edited and passed to ProfileAPIPresenter for update. onCreateView binds the
 * views, sets fonts, wires the edit button and reads the access token. onResume then fills the
 * views from the profile held by ApplicationClass each time the screen returns. The text of
 * txtEdit doubles as the edit mode: Edit opens the field, and Save closes it and runs
 * validateMobileNumber, which on a match calls updateMobileNumber. The presenter answers through
 * the ViewInteract callbacks, where onUpdateDriverData and onFailureDriverProfile hide the
 * progress view shown before the request.
 */
package com.caltelin.driverapp.profile.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.caltelin.driverapp.profile.contract.ProfileAPIContract;
import com.caltelin.driverapp.profile.models.DriverProfile;
import com.caltelin.driverapp.profile.models.DriverVehicle;
import com.caltelin.driverapp.profile.models.PaymentCardsResponse;
import com.caltelin.driverapp.profile.presenter.ProfileAPIPresenter;
import com.excel.cab9.driversapp.R;

import java.util.List;

public class PersonalInfoFragment extends Fragment implements ProfileAPIPresenter.ViewInteract {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.label)
    TextView label;
    @BindView(R.id.lbl_fName)
    TextView lblFName;
    @BindView(R.id.txt_fName)
    TextView txtFName;
    @BindView(R.id.first_name_layout)
    RelativeLayout firstNameLayout;
    @BindView(R.id.lbl_lName)
    TextView lblLName;
    @BindView(R.id.txt_LName)
    TextView txtLName;
    @BindView(R.id.last_name_layout)
    RelativeLayout lastNameLayout;
    @BindView(R.id.lbl_address)
    TextView lblAddress;
    @BindView(R.id.txt_address)
    TextView txtAddress;
    @BindView(R.id.address_layout)
    RelativeLayout addressLayout;
    @BindView(R.id.lbl_mobile)
    TextView lblMobile;
    @BindView(R.id.edit_mobile)
    EditText editMobile;
    @BindView(R.id.txt_edit)
    TextView txtEdit;
    @BindView(R.id.mobile_num_layout)
    RelativeLayout mobileNumLayout;

    /**
     * Loaded in onCreateView and applied to labels (regular) and to values (semi-bold).
     */
    Typeface semiBoldTypeFace, regTypeFace;
    /**
     * Profile read in onResume and again after a successful update; the click handler,
     * setMobileNumberOnView and updateMobileNumber dereference it, so they depend on onResume
     * having found a profile.
     */
    DriverProfile driverProfile;
    /**
     * Reset to empty on every onResume so parts from an earlier visit are not appended twice.
     */
    String fullAddress = "";
    View view;
    ProfileAPIContract profileAPIContract;
    /**
     * newMobileNumber keeps the number last sent so onUpdateDriverData can show it once the
     * request succeeds.
     */
    String accessToken, newMobileNumber;

    public PersonalInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_personal_info, container, false);
        // Must run before any bound field is touched, since it fills every @BindView field from
        // the inflated view.
        ButterKnife.bind(this, view);

        regTypeFace = UIStyleUtils.setRegularFontType(getActivity());
        semiBoldTypeFace = UIStyleUtils.setSemiBoldFontType(getActivity());
        label.setTypeface(semiBoldTypeFace);
        lblAddress.setTypeface(regTypeFace);
        txtAddress.setTypeface(semiBoldTypeFace);
        lblFName.setTypeface(regTypeFace);
        lblLName.setTypeface(regTypeFace);
        lblMobile.setTypeface(regTypeFace);
        txtEdit.setTypeface(semiBoldTypeFace);
        txtFName.setTypeface(semiBoldTypeFace);
        txtLName.setTypeface(semiBoldTypeFace);
        editMobile.setTypeface(semiBoldTypeFace);

        clickListeners();

        // Read once per view creation and reused for every update request made from this screen.
        accessToken = ApplicationClass.getInstance().getAccessToken();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Read on every resume so changes made while paused show up; if no profile is held,
            // the views keep their layout text.
            driverProfile = ApplicationClass.getInstance().getDriverProfile();
            if (driverProfile != null) {
                txtFName.setText(driverProfile.getFirstname());
                txtLName.setText(driverProfile.getSurname());
                setMobileNumberOnView();

                // Each non-null part is followed by ", ", so an address1 of "12 Park Rd" and a
                // postcode of "LS1 1AA" alone give "12 Park Rd, LS1 1AA, " before trimming.
                fullAddress = "";
                if (driverProfile.getAddress1() != null)
                    fullAddress += driverProfile.getAddress1() + ", ";
                if (driverProfile.getAddress2() != null)
                    fullAddress += driverProfile.getAddress2() + ", ";
                if (driverProfile.getTownCity() != null)
                    fullAddress += driverProfile.getTownCity() + ", ";
                if (driverProfile.getPostcode() != null)
                    fullAddress += driverProfile.getPostcode() + ", ";
                if (driverProfile.getCountry() != null)
                    fullAddress += driverProfile.getCountry() + ", ";

                if (!fullAddress.equals("")) {
                    // Trims a trailing comma with any space after it, a leading comma and any ", ,"
                    // pair, so "Main St, Leeds, " is shown as "Main St, Leeds".
                    String newAddress = fullAddress.replaceAll(",\\s*$|^,|, ,", "");
                    // Trimming can leave nothing: an address1 of "" alone gives ", ", which trims
                    // to "", so NA is shown in that case too.
                    if (!newAddress.equals("")) {
                        txtAddress.setText(newAddress);
                    } else {
                        txtAddress.setText("NA");
                    }
                } else {
                    txtAddress.setText("NA");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The label of txtEdit is the only mode state; each tap compares it and moves to the next
     * label.
     */
    void clickListeners() {
        txtEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit: enable the field, put the cursor after the last character and show the
                // keyboard.
                if (txtEdit.getText().toString().equals("Edit")) {
                    txtEdit.setText("Save");
                    editMobile.setEnabled(true);
                    editMobile.setFocusableInTouchMode(true);
                    editMobile.requestFocus();
                    editMobile.setSelection(editMobile.getText().length());
                    InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imgr.showSoftInput(editMobile, 0);
                } else if (txtEdit.getText().toString().equals("Cancel")) {
                    txtEdit.setText("Edit");
                    editMobile.setVisibility(View.GONE);
                    if (driverProfile.getMobile() != null && !driverProfile.getMobile().equals("")) {
                        editMobile.setText(driverProfile.getMobile());
                    }
                    InputMethodManager inputManager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager.isActive()) {
                        inputManager.hideSoftInputFromWindow(editMobile.getWindowToken(), 0);
                    }
                } else if (txtEdit.getText().toString().equals("Save")) {
                    editMobile.setEnabled(false);
                    txtEdit.setText("Edit");
                    InputMethodManager inputManager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager.isActive()) {
                        inputManager.hideSoftInputFromWindow(editMobile.getWindowToken(), 0);
                    }

                    validateMobileNumber();
                }
            }
        });
    }

    /**
     * Shows NA for a null or empty number so the field is never blank; NA itself fails validation
     * if saved unchanged.
     */
    void setMobileNumberOnView() {
        if (driverProfile.getMobile() != null && !driverProfile.getMobile().equals("")) {
            editMobile.setText(driverProfile.getMobile());
        } else {
            editMobile.setText("NA");
        }
    }

    void validateMobileNumber() {
        try {
            String mobile = editMobile.getText().toString();
            // Accepts exactly ten digits, optionally led by a single 0 or by + and one to three
            // digits with an optional dash or space: "07123456789" and "+44 7123456789" pass,
            // "12345" fails.
            if (mobile.matches("^([0]|\\+\\d{1,3}[- ]?)?\\d{10}$")) {
                updateMobileNumber(mobile);
            } else {
                // On a mismatch the typed text is replaced by the stored number before the
                // message, so nothing invalid stays on screen.
                setMobileNumberOnView();
                UIStyleUtils.showBannerToast(getActivity(), getString(R.string.enter_valid_mobile_number));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress view before the request; only the callbacks or the catch below hide it
     * again.
     */
    void updateMobileNumber(String mNumberStr) {
        try {
            newMobileNumber = mNumberStr;

            UIStyleUtils.getInstance().showProgressingView(getActivity());

            // The current email is sent unchanged with the "mobile" type, since the same call
            // carries both fields.
            String email = driverProfile.getEmail();

            // A new presenter is built for each save, with this fragment as the callback target.
            profileAPIContract = new ProfileAPIPresenter(getActivity(), PersonalInfoFragment.this);
            profileAPIContract.updateMobileAndEmail(accessToken, mNumberStr, email, "mobile");

        } catch (Exception e) {
            UIStyleUtils.getInstance().hideProgressingView(getActivity());
            e.printStackTrace();
        }
    }

    /**
     * Does nothing here; this screen takes profile data from ApplicationClass in onResume instead.
     */
    @Override
    public void onSuccessDriverProfile(DriverProfile obj) {

    }

    @Override
    public void onFailureDriverProfile(String msg) {
        // Hides the progress view shown by updateMobileNumber, then shows the message.
        UIStyleUtils.getInstance().hideProgressingView(getActivity());
        UIStyleUtils.showBannerToast(getActivity(), msg);
    }

    @Override
    public void onUpdateDriverData(String msg) {
        UIStyleUtils.getInstance().hideProgressingView(getActivity());
        UIStyleUtils.showBannerToast(getActivity(), msg);
        // Re-reads the profile held by ApplicationClass and shows the number just sent, so the
        // screen updates without waiting for onResume.
        driverProfile = ApplicationClass.getInstance().getDriverProfile();
        editMobile.setText(newMobileNumber);
        txtEdit.setText("Edit");
    }

    /**
     * This and the remaining callbacks belong to ViewInteract but do nothing on this screen.
     */
    @Override
    public void onSuccessGetPaymentCard(List<PaymentCardsResponse> paymentCardsList) {

    }

    @Override
    public void onSuccessPaymentCardAdd(PaymentCardsResponse cardObj) {

    }

    @Override
    public void onFailurePaymentCard(String msg) {

    }

    @Override
    public void onSuccessCardAction(String msg) {

    }

    @Override
    public void onSuccessUpdateVehicles(String str) {

    }

    @Override
    public void onSuccessGetVehicles(List<DriverVehicle> driverVehiclesList) {

    }

    @Override
    public void onFailureDriverVehicles(String msg) {

    }
}
