/*
 * Shows the driver's user name, email and stored password, and lets the driver edit the email in
 * place. The text of txtEdit doubles as the editor state: "Edit" opens the field, "Cancel" closes
 * it unchanged, and "Save" validates and sends the new address through a ProfileAPIPresenter. A
 * text watcher on the email field switches the label between "Save" and "Cancel" as the driver
 * types. The presenter reports back through onUpdateDriverData, which resets the screen to its
 * read-only state.
 */
package com.caltelin.driverapp.profile.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.auth.models.LoginResponse;
import com.caltelin.driverapp.common.utils.SharedPreferencesRepository;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.caltelin.driverapp.profile.contract.ProfileAPIContract;
import com.caltelin.driverapp.profile.models.DriverProfile;
import com.caltelin.driverapp.profile.models.DriverVehicle;
import com.caltelin.driverapp.profile.models.PaymentCardsResponse;
import com.caltelin.driverapp.profile.presenter.ProfileAPIPresenter;
import com.excel.cab9.driversapp.R;
import com.google.gson.Gson;

import java.util.List;

public class AccountInfoFragment extends Fragment implements ProfileAPIPresenter.ViewInteract {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.label)
    TextView label;
    @BindView(R.id.lbl_UName)
    TextView lblUName;
    @BindView(R.id.txt_UName)
    TextView txtUName;
    @BindView(R.id.user_name_layout)
    RelativeLayout userNameLayout;
    @BindView(R.id.lbl_email)
    TextView lblEmail;
    @BindView(R.id.edit_email)
    EditText editEmail;
    @BindView(R.id.txt_email)
    TextView txtEmail;
    @BindView(R.id.email_layout)
    RelativeLayout emailLayout;
    @BindView(R.id.lbl_password)
    TextView lblPassword;
    @BindView(R.id.edit_password)
    EditText editPassword;
    @BindView(R.id.password_layout)
    RelativeLayout passwordLayout;
    @BindView(R.id.txt_edit)
    TextView txtEdit;
    @BindView(R.id.txt_change)
    TextView txtChange;
    View view;

    Gson gson;
    SharedPreferencesRepository mPreferencesRepository;
    /**
     * Read from the application object on each resume; while it is null the Edit button ignores
     * taps.
     */
    DriverProfile driverProfile;
    ProfileAPIContract profileAPIContract;
    Typeface regTypeFace;
    Typeface semiBoldTypeFace;
    LoginResponse loginResponseData;
    /**
     * Address sent in the last update, kept so the success callback can show it without reading
     * the field again.
     */
    String newEmailID;
    String accessToken;

    public AccountInfoFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_account_info, container, false);

        // Binding must run before any view field is touched below; it fills every @BindView field
        // from the inflated layout.
        ButterKnife.bind(this, view);

        regTypeFace = UIStyleUtils.setRegularFontType(getActivity());
        semiBoldTypeFace = UIStyleUtils.setSemiBoldFontType(getActivity());

        label.setTypeface(semiBoldTypeFace);
        lblEmail.setTypeface(regTypeFace);
        lblPassword.setTypeface(regTypeFace);
        lblUName.setTypeface(regTypeFace);

        txtUName.setTypeface(semiBoldTypeFace);
        editEmail.setTypeface(semiBoldTypeFace);
        editPassword.setTypeface(semiBoldTypeFace);
        txtChange.setTypeface(semiBoldTypeFace);
        txtEdit.setTypeface(semiBoldTypeFace);
        txtEmail.setTypeface(semiBoldTypeFace);

        // The token is read once when the view is built and reused by the email update on this
        // screen.
        accessToken = ApplicationClass.getInstance().getAccessToken();
        clickListeners();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {


            mPreferencesRepository = ApplicationClass.getInstance().getSharedPrefsInstance(getActivity());
            gson = new Gson();

            // The login response is kept in preferences as a JSON string and parsed back into
            // LoginResponse here.
            String loginResponse = mPreferencesRepository.getStringValue("login_response");
            loginResponseData = gson.fromJson(loginResponse, LoginResponse.class);

            driverProfile = ApplicationClass.getInstance().getDriverProfile();
            // With no profile in the application object the fields keep their layout values, and
            // any exception in this block is only logged.
            if (driverProfile != null) {
                txtUName.setText(loginResponseData.getUserName());
                txtEmail.setText(driverProfile.getEmail());
                // The stored password is shown only when a non-empty value was saved.
                if (!mPreferencesRepository.getStringValue("password").equals("")) {
                    editPassword.setText(mPreferencesRepository.getStringValue("password"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void clickListeners() {

        txtEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (null != driverProfile) {
                        // The label text is the editor state, so these literal strings must match
                        // the ones set elsewhere in this class.
                        if (txtEdit.getText().toString().equals("Edit")) {
                            if (editEmail.getText().toString().equals(driverProfile.getMobile())) {
                                txtEdit.setText("Cancel");
                            } else {
                                txtEdit.setText("Save");
                            }
                            txtEmail.setVisibility(View.GONE);
                            editEmail.setVisibility(View.VISIBLE);
                            editEmail.setFocusable(true);
                            // Setting the text fires the watcher below, which sets the label to
                            // "Cancel" because the text now equals the stored email, so the label
                            // ends as "Cancel" whichever branch above ran.
                            editEmail.setText(driverProfile.getEmail());
                            editEmail.requestFocus();
                            editEmail.setFocusableInTouchMode(true);
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                            // The keyboard is forced open so the driver can type at once; the
                            // Cancel and Save branches close it through the field's window token.
                            imm.showSoftInput(editEmail, InputMethodManager.SHOW_FORCED);
                        } else if (txtEdit.getText().toString().equals("Cancel")) {
                            txtEdit.setText("Edit");
                            txtEmail.setVisibility(View.VISIBLE);
                            editEmail.setVisibility(View.GONE);
                            // Restores the shown address from the profile, discarding whatever was
                            // typed.
                            txtEmail.setText(driverProfile.getEmail());

                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editEmail.getWindowToken(), 0);
                        } else if (txtEdit.getText().toString().equals("Save")) {
                            // The screen returns to read-only before validation, so after an
                            // invalid address the driver must tap Edit again to retry.
                            txtEdit.setText("Edit");
                            txtEmail.setVisibility(View.VISIBLE);
                            editEmail.setVisibility(View.GONE);

                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editEmail.getWindowToken(), 0);

                            validateEmail();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        editEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // Non-empty text that differs from the stored email offers "Save"; deleting
                    // every character or typing back the stored email offers "Cancel". A null
                    // profile throws here and is caught, leaving the label as it was.
                    if (editable.length() != 0 && !editable.toString().equals(driverProfile.getEmail())) {
                        txtEdit.setText("Save");
                    } else {
                        txtEdit.setText("Cancel");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        txtChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replacing into the activity's container and adding to the back stack lets Back
                // return to this screen.
                ChangePasswordFragment mFragment = new ChangePasswordFragment();
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mFragment, mFragment.getClass().getSimpleName())
                        .addToBackStack(null).commit();
            }
        });
    }

    /**
     * Uses the platform's email pattern; an address that fails it shows a banner and nothing is
     * sent.
     */
    void validateEmail() {
        if (Patterns.EMAIL_ADDRESS.matcher(editEmail.getText().toString()).matches()) {
            updateEmailID();
        } else {
            UIStyleUtils.showBannerToast(getActivity(), getString(R.string.enter_valid_email_id));
        }
    }

    void updateEmailID() {
        // The progress view stays up until onUpdateDriverData hides it.
        UIStyleUtils.getInstance().showProgressingView(getActivity());
        newEmailID = editEmail.getText().toString();
        String phoneNumber = driverProfile.getMobile();
        // A new presenter is made for each update, with this fragment as its callback target.
        profileAPIContract = new ProfileAPIPresenter(getActivity(), this);
        // The current mobile number is sent unchanged alongside the new email, and "email" tells
        // the presenter which field changed.
        profileAPIContract.updateMobileAndEmail(accessToken, phoneNumber, editEmail.getText().toString(), "email");
    }

    /**
     * This screen only calls updateMobileAndEmail, so the callbacks for the other profile actions
     * have nothing to do here.
     */
    @Override
    public void onSuccessDriverProfile(DriverProfile driverProfile) {

    }

    @Override
    public void onFailureDriverProfile(String message) {

    }

    @Override
    public void onSuccessPaymentCardAdd(PaymentCardsResponse addCardData) {

    }

    @Override
    public void onSuccessGetPaymentCard(List<PaymentCardsResponse> addCardData) {

    }

    @Override
    public void onFailurePaymentCard(String message) {

    }

    @Override
    public void onSuccessCardAction(String message) {

    }

    @Override
    public void onSuccessGetVehicles(List<DriverVehicle> vehicles) {

    }

    @Override
    public void onFailureDriverVehicles(String message) {

    }

    @Override
    public void onSuccessUpdateVehicles(String message) {

    }

    /**
     * Called by the presenter after the update; it hides the progress view, shows the message and
     * re-reads the profile from the application object.
     */
    @Override
    public void onUpdateDriverData(String message) {
        UIStyleUtils.getInstance().hideProgressingView(getActivity());
        UIStyleUtils.showBannerToast(getActivity(), message);
        driverProfile = ApplicationClass.getInstance().getDriverProfile();
        txtEmail.setText(newEmailID);
        // Setting this text fires the watcher, which changes the label, so the label is set to
        // "Edit" only afterwards.
        editEmail.setText(newEmailID);
        txtEmail.setVisibility(View.VISIBLE);
        editEmail.setVisibility(View.GONE);
        txtEdit.setText("Edit");
    }
}
