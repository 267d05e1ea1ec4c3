/*
 * Lets the driver change the account password by checking the form on the device and sending a
 * ChangePasswordParams request through ProfileAPIPresenter. onCreateView binds and styles the
 * views, then init reads the access token and the saved password from shared preferences, creates
 * the presenter and wires the save and forgot-password taps. Save runs its checks in order and
 * calls updateNewPassword only when all of them pass. The reply comes back as a message string in
 * onUpdateDriverData, the one ViewInteract callback that acts here. That callback chooses between
 * a banner alone and the error label by comparing the message with two string resources.
 */
package com.caltelin.driverapp.profile.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.auth.activities.ForgotPwdActivity;
import com.caltelin.driverapp.auth.models.LoginResponse;
import com.caltelin.driverapp.common.utils.SharedPreferencesRepository;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.caltelin.driverapp.profile.contract.ProfileAPIContract;
import com.caltelin.driverapp.profile.models.ChangePasswordParams;
import com.caltelin.driverapp.profile.models.DriverProfile;
import com.caltelin.driverapp.profile.models.DriverVehicle;
import com.caltelin.driverapp.profile.models.PaymentCardsResponse;
import com.caltelin.driverapp.profile.presenter.ProfileAPIPresenter;
import com.excel.cab9.driversapp.R;
import com.google.gson.Gson;

import java.util.List;

public class ChangePasswordFragment extends Fragment
        implements ProfileAPIPresenter.ViewInteract {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.label)
    TextView label;
    @BindView(R.id.lbl_header)
    TextView lblHeader;
    @BindView(R.id.edit_current_pwd)
    EditText editCurrentPwd;
    @BindView(R.id.edit_new_pwd)
    EditText editNewPwd;
    @BindView(R.id.edit_confirm_pwd)
    EditText editConfirmPwd;
    @BindView(R.id.txt_forgot_pwd)
    TextView txtForgotPwd;
    @BindView(R.id.btnSave)
    Button btnSave;
    @BindView(R.id.txt_error_message)
    TextView txtErrorMsg;
    View view;
    Typeface regTypeFace, semiBoldTypeFace, boldTypeFace;
    SharedPreferencesRepository mPreferencesRepository;
    Gson gson;
    LoginResponse loginResponseData;
    /**
     * oldPassword is the password saved in preferences under "password", used for the local
     * current-password check.
     */
    String accessToken,oldPassword;
    ProfileAPIContract profileAPIContract;
    DriverProfile driverProfile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_change_password, container, false);
        // The views must be bound before the typeface calls below and before init.
        ButterKnife.bind(ChangePasswordFragment.this, view);

        regTypeFace = UIStyleUtils.setRegularFontType(getActivity());
        semiBoldTypeFace = UIStyleUtils.setSemiBoldFontType(getActivity());
        boldTypeFace = UIStyleUtils.setBoldFontType(getActivity());

        label.setTypeface(semiBoldTypeFace);
        lblHeader.setTypeface(regTypeFace);
        editCurrentPwd.setTypeface(regTypeFace);
        editNewPwd.setTypeface(regTypeFace);
        editConfirmPwd.setTypeface(regTypeFace);
        btnSave.setTypeface(semiBoldTypeFace);
        txtForgotPwd.setTypeface(boldTypeFace);
        txtErrorMsg.setTypeface(regTypeFace);

        init();

        return view;
    }


    void init(){
        try {
            mPreferencesRepository = ApplicationClass.getInstance().getSharedPrefsInstance(getActivity());
            gson = new Gson();
            String json = mPreferencesRepository.getStringValue("login_response");
            // The access token and the stored response are both kept for updateNewPassword, which
            // also sends the driver id and user name from it.
            loginResponseData = gson.fromJson(json, LoginResponse.class);
            accessToken = loginResponseData.getAccessToken();
            oldPassword = mPreferencesRepository.getStringValue("password");

            // Created once per view and reused by every save tap.
            profileAPIContract = new ProfileAPIPresenter(getActivity(), this);

            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Hides any server error from the previous attempt before the new checks run.
                    if (txtErrorMsg.getVisibility() == View.VISIBLE) {
                        txtErrorMsg.setVisibility(View.GONE);
                    }

                    // Checks stop at the first failure, each with its own banner: all three fields
                    // filled, current password equal to the saved one, then new and confirm equal.
                    // The new password gets no length or content check here.
                    if (!editCurrentPwd.getText().toString().equals("")
                            && !editNewPwd.getText().toString().equals("")
                            && !editConfirmPwd.getText().toString().equals("")) {

                        // This is an exact, case-sensitive match with the saved value; the server
                        // is not asked when it differs.
                        if (editCurrentPwd.getText().toString().equals(oldPassword)) {

                            if (editNewPwd.getText().toString().equals(editConfirmPwd.getText().toString())) {
                                updateNewPassword();

                            } else {
                                UIStyleUtils.showBannerToast(getActivity(),
                                        getString(R.string.new_pwd_confirm_pwd_not_matching));
                            }

                        } else {
                            UIStyleUtils.showBannerToast(getActivity(), getString(R.string.old_pwd_entered_wrong));
                        }

                    } else {
                        UIStyleUtils.showBannerToast(getActivity(), getString(R.string.all_fields_required));
                    }

                }
            });

            txtForgotPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the forgot-password flow as a separate activity, and this screen stays
                    // beneath it.
                    Intent intent = new Intent(getActivity(), ForgotPwdActivity.class);
                    startActivity(intent);
                    UIStyleUtils.animateEntryPageTransition(getActivity());
                }
            });


        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Sends the current password and both new fields, together with the driver id and user name
     * from the stored login response. The progress view shown here is hidden again in
     * onUpdateDriverData.
     */
    void updateNewPassword(){
        ChangePasswordParams param = new ChangePasswordParams();
        param.setAccessToken(accessToken);
        param.setDriverId(loginResponseData.getDriverId());
        param.setUserName(loginResponseData.getUserName());
        param.setCurrentPassword(editCurrentPwd.getText().toString());
        param.setNewPassword(editNewPwd.getText().toString());
        param.setNewPasswordRepeat(editConfirmPwd.getText().toString());

        UIStyleUtils.getInstance().showProgressingView(getActivity());
        profileAPIContract.changePassword(param);
    }

    /**
     * These callbacks serve other profile requests; this screen only changes the password, so they
     * do nothing.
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
        // The driver may have gone back while the request was under way: the reply then only
        // takes the progress view off the screen that is left.
        if (!isAdded()) {
            UIStyleUtils.getInstance().hideProgressingView((Activity) view.getContext());
            return;
        }
        UIStyleUtils.getInstance().hideProgressingView(getActivity());

        // The two known messages only get a banner, and any other text is treated as a server
        // error. For example, a reply "X" fills the error label with "X" while the banner shows
        // the generic failure string.
        if (msg.equals(getString(R.string.password_change_failed)) || msg.equals(getString(R.string.password_changed))) {
            UIStyleUtils.showBannerToast(getActivity(), msg);
        } else {
            //Failure response from network will be shown in an error label, instead of a banner message.
            txtErrorMsg.setVisibility(View.VISIBLE);
            txtErrorMsg.setText(msg);
            UIStyleUtils.showBannerToast(getActivity(), getString(R.string.password_change_failed));
        }

        // Only the success message leaves the screen, through the activity's back handling; on any
        // other message the form stays for correction.
        if (msg.equals(getString(R.string.password_changed))) {
            getActivity().onBackPressed();
        }

    }

    @Override
    public void onSuccessDriverProfile(DriverProfile driverProfile) {

    }

    @Override
    public void onFailureDriverVehicles(String msg) {

    }

    @Override
    public void onSuccessPaymentCardAdd(PaymentCardsResponse response) {

    }

    @Override
    public void onSuccessGetPaymentCard(List<PaymentCardsResponse> paymentCardsResponse) {

    }

    @Override
    public void onSuccessCardAction(String action) {

    }

    @Override
    public void onFailurePaymentCard(String msg) {

    }
}
