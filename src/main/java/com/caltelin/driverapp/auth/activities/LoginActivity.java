/*
 * Drives the sign-in screen. onCreate binds the layout's views, then init styles them and wires
 * listeners through clickListeners. When remembered credentials and a logged-in flag are stored,
 * init either opens MainActivity directly or signs in again through validateAccessToken. The login
 * button is enabled only while both text fields are non-empty. Tapping it checks connectivity and
 * fine location permission, and shows a disclosure dialog before doLogin when the permission is
 * missing. doLogin stores or clears the remembered credentials, shows a progress view and passes
 * the trimmed credentials to the AuthPresenter, which answers through onSuccessLogin or
 * onFailureLogin.
 */
package com.caltelin.driverapp.auth.activities;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.auth.contract.AuthContract;
import com.caltelin.driverapp.auth.models.LoginResponse;
import com.caltelin.driverapp.auth.presenter.AuthPresenter;
import com.caltelin.driverapp.common.activities.MainActivity;
import com.caltelin.driverapp.common.activities.NoNetworkActivity;
import com.caltelin.driverapp.common.activities.WebViewActivity;
import com.caltelin.driverapp.common.utils.CustomTypefaceSpan;
import com.caltelin.driverapp.common.utils.FunctionUtils;
import com.caltelin.driverapp.common.utils.SharedPreferencesRepository;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.excel.cab9.driversapp.R;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Response;

/**
 * Implements the presenter's view callbacks; the AuthPresenter created in init receives this
 * activity for both constructor arguments, and results arrive in the overridden methods below.
 */
public class LoginActivity extends AppCompatActivity implements AuthPresenter.ViewInteract {

    @BindView(R.id.login_page_root_view)
    ConstraintLayout constraintLayout;

    @BindView(R.id.password_layout)
    RelativeLayout passwordLayout;

    @BindView(R.id.lbl_main_header)
    TextView lblMainHeader;

    @BindView(R.id.lbl_sub_header)
    TextView lblSubHeader;

    @BindView(R.id.edit_userName)
    EditText editUserName;

    @BindView(R.id.edit_password)
    EditText editPassword;

    @BindView(R.id.cb_remember)
    CheckBox chechbox_remember;

    @BindView(R.id.lbl_remember)
    TextView lblRemember;

    @BindView(R.id.txtForgotPwd)
    TextView txtForgotPwd;

    @BindView(R.id.btnLogin)
    Button btnLogin;

    @BindView(R.id.lbl_terms_conditions)
    TextView lblTermsConditions;

    @BindView(R.id.lbl_privacy_policy)
    TextView lblPrivacyPolicy;

    @BindView(R.id.toggle_pwd_visibility)
    TextView txt_togglePwd;

    @BindView(R.id.bottom_view)
    LinearLayout bottomLayout;

    @BindView(R.id.middle_layout)
    LinearLayout middleLayout;

    /**
     * Loaded once in init and shared across every label, field, button and hint that needs that
     * weight.
     */
    Typeface regTypeFace;
    Typeface boldTypeFace;
    Typeface mediumTypeFace;
    Typeface semiBoldTypeFace;

    /**
     * Assigned in init before any listener is attached, so every path into doLogin finds it set.
     */
    AuthContract authContract;
    SharedPreferencesRepository mSharedPreferences;
    /**
     * Last keyboard state seen by the global layout listener; comparing against it makes
     * onKeyboardVisibilityChanged fire only when the state flips, not on every layout pass.
     */
    boolean isKeyboardShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must follow setContentView because the @BindView ids are looked up in the
        // inflated layout, and init relies on every bound field being non-null.
        ButterKnife.bind(this);
        init();

    }

    /**
     * All setup runs inside one try block, so an exception at any step is printed and every later
     * step, including listener wiring and auto-resume, is skipped.
     */
    void init() {
        try {

            regTypeFace = UIStyleUtils.setRegularFontType(this);
            boldTypeFace = UIStyleUtils.setBoldFontType(LoginActivity.this);
            mediumTypeFace = UIStyleUtils.setMediumFontType(LoginActivity.this);
            semiBoldTypeFace = UIStyleUtils.setSemiBoldFontType(LoginActivity.this);

            lblMainHeader.setTypeface(boldTypeFace);
            txt_togglePwd.setTypeface( mediumTypeFace);
            lblSubHeader.setTypeface(regTypeFace);
            lblRemember.setTypeface( semiBoldTypeFace);
            txtForgotPwd.setTypeface(semiBoldTypeFace);

            editPassword.setTypeface(mediumTypeFace);
            editUserName.setTypeface(mediumTypeFace);
            btnLogin.setTypeface(mediumTypeFace);
            lblTermsConditions.setTypeface(mediumTypeFace);
            lblPrivacyPolicy.setTypeface(mediumTypeFace);

            //set font for the hints of edit_userName and edit_password
            CustomTypefaceSpan span = new CustomTypefaceSpan(regTypeFace);
            // Hints are styled through spans so they show the regular face while typed text keeps
            // the medium face set on the fields above; one span instance is shared by both hints.
            SpannableString userNameHint = new SpannableString("Username");
            SpannableString passwordHint = new SpannableString("Password");
            userNameHint.setSpan(span, 0, userNameHint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            passwordHint.setSpan(span, 0, passwordHint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            editUserName.setHint(userNameHint);
            editPassword.setHint(passwordHint);

            // Starts the button dimmed and disabled when either field is empty; from here on the
            // text watchers keep its state in step with the fields.
            if (editUserName.getText().toString().equals("") || editPassword.getText().toString().equals("")) {
                btnLogin.getBackground().setColorFilter(getResources().getColor(R.color.color_primary_dull), PorterDuff.Mode.SRC_IN);
                btnLogin.setEnabled(false);
            }
            authContract = new AuthPresenter(this, this);

            // Preferences holder used for the remembered credentials, the login flag and the saved
            // login response.
            mSharedPreferences = ApplicationClass.getInstance().getSharedPrefsInstance(LoginActivity.this);
            ApplicationClass.getInstance().getUtilsClassInstance().transparentStatusAndNavigation(LoginActivity.this);
            // Listeners are attached before the remembered values are written into the fields, so
            // those setText calls fire the text watchers and enable the button.
            clickListeners();
            // Auto-resume needs both the remembered-credentials flag and a prior successful login;
            // when offline it opens NoNetworkActivity without finishing, leaving this screen in
            // the back stack.
            if (mSharedPreferences.getBooleanValue("credentials_remembered")) {
                editUserName.setText(mSharedPreferences.getStringValue("user_name"));
                editPassword.setText(mSharedPreferences.getStringValue("password"));
                if (mSharedPreferences.getBooleanValue("is_logged_in")) {
                    if (FunctionUtils.isInternetConnected(this)) {
                        validateAccessToken();

                    } else {
                        startActivity(new Intent(LoginActivity.this, NoNetworkActivity.class));

                    }
                }
            }

            // NotificationChannel exists only from API 26 (O), so older devices skip channel
            // creation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                setupNotificationChannel();
            }

            // Infers soft-keyboard visibility on each layout pass by comparing the visible window
            // frame with the full root view height.
            constraintLayout.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Rect r = new Rect();

                            constraintLayout.getWindowVisibleDisplayFrame(r);

                            int screenHeight = constraintLayout
                                    .getRootView()
                                    .getHeight();

                            // r.bottom is the position above soft keypad or
                            // device button.
                            // if keypad is shown, the r.bottom is smaller than
                            // that before.
                            int keypadHeight = screenHeight - r.bottom;

                            // The keyboard counts as open when it covers more than 15% of the root
                            // height: with a 2000 px root, r.bottom 1200 gives 800 > 300 (open),
                            // while a 120 px navigation bar (r.bottom 1880) stays below the
                            // threshold.
                            if (keypadHeight > screenHeight * 0.15) {
                                // keyboard is opened
                                if (!isKeyboardShowing) {
                                    isKeyboardShowing = true;
                                    onKeyboardVisibilityChanged(true);
                                }
                            } else {
                                // keyboard is closed
                                if (isKeyboardShowing) {
                                    isKeyboardShowing = false;
                                    onKeyboardVisibilityChanged(false);
                                }
                            }
                        }
                    });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares against the shared PasswordTransformationMethod singleton; any other method counts
     * as visible, so the next tap masks the text again. The label always names the action the next
     * tap will perform.
     */
    private void ShowHidePass() {
        if (editPassword.getTransformationMethod().equals(PasswordTransformationMethod.getInstance())) {
            txt_togglePwd.setText("Hide");
            //Show Password
            editPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            txt_togglePwd.setText("Show");

            //Hide Password
            editPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * Called once from init, after authContract and mSharedPreferences are set, which the login
     * paths wired here depend on.
     */
    void clickListeners() {
        txt_togglePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowHidePass();
            }
        });
        lblTermsConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                // One WebViewActivity serves both links; only the string under the "intent" extra
                // differs, "terms" here and "privacy_policy" below.
                intent.putExtra("intent", "terms");
                startActivity(intent);
            }
        });
        lblPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("intent", "privacy_policy");
                startActivity(intent);

            }
        });
        txtForgotPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, ForgotPwdActivity.class);
                startActivity(intent);
                UIStyleUtils.animateEntryPageTransition(LoginActivity.this);
            }
        });

        // Swaps the username field's own background on focus; the password listener below restyles
        // passwordLayout rather than the password field itself.
        editUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    editUserName.setBackground(getResources().getDrawable(R.drawable.custom_edit_text_selected_button_bg));
                } else {
                    editUserName.setBackground(getResources().getDrawable(R.drawable.custom_edit_text_unselected_button_bg));

                }


            }
        });

        editPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    passwordLayout.setBackground(getResources().getDrawable(R.drawable.custom_edit_text_selected_button_bg));
                } else {
                    passwordLayout.setBackground(getResources().getDrawable(R.drawable.custom_edit_text_unselected_button_bg));

                }


            }
        });

        // Checks run in order: network first, with an alert and no further action when offline,
        // then fine location permission; without it, doLogin runs only from the disclosure
        // dialog's agree callback.
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (FunctionUtils.isInternetConnected(LoginActivity.this)){
                    if (checkPermissions()) {
                        doLogin();
                    } else {
                        showDisclosureDialog();
                    }

                } else {
                    UIStyleUtils.showAlertDialog(LoginActivity.this, "No Internet", "Please check your internet connection!", "OK", "", false);

                }



            }
        });
        editUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Enabled and primary-coloured only when neither field is empty; a field holding
                // only spaces counts as filled here, although doLogin trims it before sending.
                if (!editable.toString().equals("") && !editPassword.getText().toString().equals("")) {
                    btnLogin.getBackground().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                    btnLogin.setEnabled(true);
                } else {
                    btnLogin.getBackground().setColorFilter(getResources().getColor(R.color.color_primary_dull), PorterDuff.Mode.SRC_IN);
                    btnLogin.setEnabled(false);
                }

            }
        });

        editPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule as the username watcher with the roles swapped, so the button state is
                // right whichever field changes last.
                if (!editable.toString().equals("") && !editUserName.getText().toString().equals("")) {
                    btnLogin.getBackground().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                    btnLogin.setEnabled(true);
                } else {
                    btnLogin.getBackground().setColorFilter(getResources().getColor(R.color.color_primary_dull), PorterDuff.Mode.SRC_IN);
                    btnLogin.setEnabled(false);

                }
            }
        });
    }

    /**
     * Uses GONE rather than INVISIBLE so bottomLayout gives up its space while the keyboard is
     * open, and restores it when the keyboard closes.
     */
    void onKeyboardVisibilityChanged(boolean isOpen) {
        if (isOpen) {
            bottomLayout.setVisibility(View.GONE);

        } else {
            bottomLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Takes the expiry string from the saved LoginResponse JSON, parses it as a UTC timestamp in
     * "EEE, dd MMM yyyy HH:mm:ss 'GMT'" form, and compares it with now. When expired it logs in
     * again with the remembered credentials (or shows NoNetworkActivity when offline); otherwise
     * it opens MainActivity and finishes.
     */
    void validateAccessToken() {
        try {
            // A missing saved response, a null expiry or an unparsable string all end in the catch
            // blocks below, leaving the user on this screen with the prefilled fields.
            String expires = (new Gson().fromJson(mSharedPreferences.getStringValue("login_response"), LoginResponse.class)).getExpires();
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.UK);
            sdf.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));

            // Expiry and current time are both formatted with this minute-precision pattern and
            // parsed back, so seconds are dropped. For example, 14:30:59 now against a 14:30:00
            // expiry gives equal dates; after() is false, so the token still counts as valid.
            SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy h:mm a");
            String sdf1 = df.format(sdf.parse(expires));
            Log.i("outputDate", sdf1);
            Date d1 = df.parse(sdf1);
            SimpleDateFormat currDate = new SimpleDateFormat("MMM dd, yyyy h:mm a", Locale.getDefault());


            String currentTime = currDate.format(new Date());
            Date d2 = df.parse(currentTime);
            Log.i("currentTime", currentTime);
            if (d2.after(d1)) {
                if (!FunctionUtils.isInternetConnected(LoginActivity.this)) {
                    startActivity(new Intent(LoginActivity.this, NoNetworkActivity.class));

                } else {
                    doLogin();
                }
            } else {
                // Finishing removes the login screen from the back stack, so Back from
                // MainActivity does not return here.
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            }


        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the untrimmed field text when remember is checked and clears it otherwise, before the
     * request is sent, so the choice is kept whether or not the login succeeds. On the auto-resume
     * path the checkbox keeps its layout default, and that default decides whether the credentials
     * stay remembered.
     */
    void doLogin() {
        if (chechbox_remember.isChecked()) {
            mSharedPreferences.setBooleanValue("credentials_remembered", true);
            mSharedPreferences.setStringValue("user_name", editUserName.getText().toString());
            mSharedPreferences.setStringValue("password", editPassword.getText().toString());
        } else {
            mSharedPreferences.setBooleanValue("credentials_remembered", false);
            mSharedPreferences.removeStringValue("user_name");
            mSharedPreferences.removeStringValue("password");
        }
        String str_userName = editUserName.getText().toString().trim();
        String str_password = editPassword.getText().toString().trim();

        // Shown here and hidden again in onSuccessLogin or onFailureLogin, whichever the presenter
        // calls.
        ApplicationClass.getInstance().getUtilsClassInstance().showProgressingView(this);
        authContract.loginUser(str_userName, str_password);
    }


    /**
     * Sets is_logged_in, the flag init checks for auto-resume, then replaces this screen with
     * MainActivity.
     */
    @Override
    public void onSuccessLogin(Response<LoginResponse> response) {
        ApplicationClass.getInstance().getUtilsClassInstance().hideProgressingView(this);
        ApplicationClass.getInstance().getSharedPrefsInstance(this)
                .setBooleanValue("is_logged_in", true);
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Forgot-password and token callbacks come from the shared ViewInteract interface; this screen
     * leaves them empty.
     */
    @Override
    public void onSuccessForgotPwd(String successMessage) {
    }

    @Override
    public void onFailureLogin(String error_message, String emailVerificationStatus) {
        ApplicationClass.getInstance().getUtilsClassInstance().hideProgressingView(this);
        // The presenter's error text becomes the dialog title and emailVerificationStatus its
        // message, with a single OK button.
        UIStyleUtils.showAlertDialog(this, error_message, emailVerificationStatus, "OK", "", false);

    }

    @Override
    public void onFailureForgotPwd(String error_message) {

    }

    @Override
    public void onFinishNewToken(String success_message) {

    }

    // Create channel..................................................................................
    void setupNotificationChannel() {

        // Create the channel object with the default notification channel ID
        NotificationChannel fcmNotifChannel = new NotificationChannel(getString(R.string.default_notification_channel_id),
                "Driver App", NotificationManager.IMPORTANCE_HIGH);

        // Initialize the notification manager
        NotificationManager notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Configure the notification channel
        fcmNotifChannel.setDescription("Android Driver App");
        // Lights and vibration are configured before creation, because the system fixes most
        // channel settings once the channel is registered.
        fcmNotifChannel.enableLights(true);
        fcmNotifChannel.setLightColor(Color.RED);
        fcmNotifChannel.enableVibration(true);
        // Runs on every init; registering an existing channel ID again only updates its name and
        // description, so repeat calls leave user-changed settings intact.
        notificationManager.createNotificationChannel(fcmNotifChannel);


    }

    //////////////// CHECK PERMISSIONS ////////////////////////

    private boolean checkPermissions() {
        try {
            // Only ACCESS_FINE_LOCATION is checked; any exception is treated as not granted, which
            // sends the user through the disclosure dialog.
            return ActivityCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only onAgreed continues, into doLogin; deny and cancel do nothing beyond the base callbacks,
     * so the user stays on the login screen.
     */
    private void showDisclosureDialog() {
        UIStyleUtils.showActionAlertDialog(this, "Location Access"
                , "We collect your location in foreground and background to track you and provide the nearest booking as per your location. Please tap on I agree to continue.", "I Agree",
                "", new UIStyleUtils.DialogActionCallBacks() {
                    @Override
                    public void onAgreed() {
                        super.onAgreed();
                        doLogin();
                    }

                    @Override
                    public void onDenied() {
                        super.onDenied();
                    }

                    @Override
                    public void onCanceled() {
                        super.onCanceled();
                    }
                });
    }

}
