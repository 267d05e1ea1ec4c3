/*
 * Runs the password-reset request screen, where the user types a username and submits it. After
 * the views are bound, init sets their fonts and leaves the submit button dimmed and disabled
 * until the field has text. It also wires the listeners and creates the AuthPresenter with this
 * activity as its callback. Submitting checks connectivity, shows a progress view and calls
 * forgotPwd. The presenter reports back through onSuccessForgotPwd or onFailureForgotPwd, and both
 * hide that progress view and show a dialog. The login and token callbacks are empty because this
 * screen only sends the reset request.
 */
package com.caltelin.driverapp.auth.activities;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.auth.contract.AuthContract;
import com.caltelin.driverapp.auth.models.LoginResponse;
import com.caltelin.driverapp.auth.presenter.AuthPresenter;
import com.caltelin.driverapp.common.utils.CustomTypefaceSpan;
import com.caltelin.driverapp.common.utils.FunctionUtils;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.excel.cab9.driversapp.R;

import retrofit2.Response;

public class ForgotPwdActivity extends AppCompatActivity implements AuthPresenter.ViewInteract{

    /**
     * Created in init from this activity, so the presenter's results arrive in this class's
     * ViewInteract methods.
     */
    AuthContract authContract;

    @BindView(R.id.lbl_main_header)
    TextView lblMainHeader;

    @BindView(R.id.lbl_sub_header)
    TextView lblSubHeader;

    @BindView(R.id.edit_emailID)
    EditText edit_emailID;

    @BindView(R.id.img_back)
    ImageView imgBack;

    @BindView(R.id.btnSubmit)
    Button btnSubmit;

    @BindView(R.id.navigation_layout)
    LinearLayout navigationLayout;

    @BindView(R.id.lbl_instruction)
    TextView lblInstruction;

    /**
     * Loaded once in init and shared by the views and the hint span below.
     */
    Typeface regTypeFace,boldTypeFace,mediumTypeFace,semiBoldTypeFace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwd);
        // Must run before init, because init reads every bound field and they stay null until
        // binding.
        ButterKnife.bind(this);
        init();
    }

    void init(){

        regTypeFace = UIStyleUtils.setRegularFontType(this);
        boldTypeFace = UIStyleUtils.setBoldFontType(this);
        mediumTypeFace = UIStyleUtils.setMediumFontType(this);
        semiBoldTypeFace = UIStyleUtils.setSemiBoldFontType(this);


        lblMainHeader.setTypeface(boldTypeFace);
        lblSubHeader.setTypeface(regTypeFace);
        edit_emailID.setTypeface(mediumTypeFace);
        btnSubmit.setTypeface(semiBoldTypeFace);
        lblInstruction.setTypeface(regTypeFace);

        // Only the hint text gets the regular font; typed text keeps the medium typeface set on
        // the field.
        CustomTypefaceSpan regularFont = new CustomTypefaceSpan(regTypeFace);

        SpannableString str1 = new SpannableString("Username");
        str1.setSpan(regularFont, 0, str1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        edit_emailID.setHint(str1);

        // A fresh field is empty, so the button starts disabled and dull. After that, the text
        // watcher below keeps the button state in step with the field.
        if(edit_emailID.getText().toString().equals("")){
            btnSubmit.getBackground().setColorFilter(getResources().getColor(R.color.color_primary_dull), PorterDuff.Mode.SRC_IN);
            btnSubmit.setEnabled(false);
        }

        authContract = new AuthPresenter(this, this);

        ApplicationClass.getInstance().getUtilsClassInstance().transparentStatusAndNavigation(ForgotPwdActivity.this);

        navigationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exit path as onBackPressed: the activity finishes first, then the exit
                // transition plays.
                ForgotPwdActivity.this.finish();
                UIStyleUtils.animateExitPageTransition(ForgotPwdActivity.this);
            }
        });

        edit_emailID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    edit_emailID.setBackground(getResources().getDrawable(R.drawable.custom_edit_text_selected_button_bg));
                }else{
                    edit_emailID.setBackground(getResources().getDrawable(R.drawable.custom_edit_text_unselected_button_bg));
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, no progress view is shown, so nothing has to be hidden. Only the
                // alert appears.
                if(FunctionUtils.isInternetConnected(ForgotPwdActivity.this)){
                    // This progress view is hidden again in both onSuccessForgotPwd and
                    // onFailureForgotPwd.
                    UIStyleUtils.getInstance().showProgressingView(ForgotPwdActivity.this);
                    // The text is sent as typed, without trimming. For example, " " passes the
                    // empty check in afterTextChanged, which enables the button, so a single space
                    // can be submitted.
                    authContract.forgotPwd(edit_emailID.getText().toString());
                }
                else{
                UIStyleUtils.showAlertDialog(ForgotPwdActivity.this,"No Internet","Please check your internet connection!","OK","",false);
                }

            }
        });


        edit_emailID.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the exact empty string disables the button. Any other content, even
                // whitespace, restores colorPrimary and enables it.
                if(s.toString().equals("")){
                    btnSubmit.getBackground().setColorFilter(getResources().getColor(R.color.color_primary_dull), PorterDuff.Mode.SRC_IN);
                    btnSubmit.setEnabled(false);
                }else{
                    btnSubmit.getBackground().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                    btnSubmit.setEnabled(true);
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The base call finishes the activity, and the exit animation then matches the
        // navigation-layout tap.
        super.onBackPressed();
        UIStyleUtils.animateExitPageTransition(this);
    }

    @Override
    public void onSuccessForgotPwd(String response) {
        UIStyleUtils.getInstance().hideProgressingView(this);
        UIStyleUtils.showAlertDialog(this,"Request Submitted",response,"OK","",true);

    }

    @Override
    public void onFailureForgotPwd(String error) {
        UIStyleUtils.getInstance().hideProgressingView(this);
        // The error text is the dialog title and the message body is empty.
        UIStyleUtils.showAlertDialog(this,error,"","OK","",true);

    }

    /**
     * The ViewInteract interface requires this method, but the screen never sends a login, so it
     * is left empty.
     */
    @Override
    public void onSuccessLogin(Response<LoginResponse> response) {

    }

    @Override
    public void onFailureLogin(String error, String message) {

    }

    @Override
    public void onFinishNewToken(String message) {

    }
}
