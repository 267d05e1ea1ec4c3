/*
 * Connects LoginActivity's annotated view fields to views in a layout. The one-argument
 * constructor searches from the activity window's decor view, and the two-argument one assigns
 * each field by id, failing with the quoted field name when a view is missing or has the wrong
 * type. unbind nulls every field and the stored target, so the views are released and a second
 * call throws IllegalStateException.
 */
package com.caltelin.driverapp.auth.activities;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.excel.cab9.driversapp.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searching from the decor view reaches everything setContentView inflated, so binding has to
    // happen after the layout is set.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Each lookup carries the field's name so a missing or mistyped view reports which binding
    // failed; ids and types must match the @BindView declarations.
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.login_page_root_view, "field 'constraintLayout'", ConstraintLayout.class);
    target.passwordLayout = Utils.findRequiredViewAsType(source, R.id.password_layout, "field 'passwordLayout'", RelativeLayout.class);
    target.lblMainHeader = Utils.findRequiredViewAsType(source, R.id.lbl_main_header, "field 'lblMainHeader'", TextView.class);
    target.lblSubHeader = Utils.findRequiredViewAsType(source, R.id.lbl_sub_header, "field 'lblSubHeader'", TextView.class);
    target.editUserName = Utils.findRequiredViewAsType(source, R.id.edit_userName, "field 'editUserName'", EditText.class);
    target.editPassword = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'editPassword'", EditText.class);
    target.chechbox_remember = Utils.findRequiredViewAsType(source, R.id.cb_remember, "field 'chechbox_remember'", CheckBox.class);
    target.lblRemember = Utils.findRequiredViewAsType(source, R.id.lbl_remember, "field 'lblRemember'", TextView.class);
    target.txtForgotPwd = Utils.findRequiredViewAsType(source, R.id.txtForgotPwd, "field 'txtForgotPwd'", TextView.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btnLogin, "field 'btnLogin'", Button.class);
    target.lblTermsConditions = Utils.findRequiredViewAsType(source, R.id.lbl_terms_conditions, "field 'lblTermsConditions'", TextView.class);
    target.lblPrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.lbl_privacy_policy, "field 'lblPrivacyPolicy'", TextView.class);
    target.txt_togglePwd = Utils.findRequiredViewAsType(source, R.id.toggle_pwd_visibility, "field 'txt_togglePwd'", TextView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_view, "field 'bottomLayout'", LinearLayout.class);
    target.middleLayout = Utils.findRequiredViewAsType(source, R.id.middle_layout, "field 'middleLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Clearing target first makes unbind one-shot: a later call finds null and throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.constraintLayout = null;
    target.passwordLayout = null;
    target.lblMainHeader = null;
    target.lblSubHeader = null;
    target.editUserName = null;
    target.editPassword = null;
    target.chechbox_remember = null;
    target.lblRemember = null;
    target.txtForgotPwd = null;
    target.btnLogin = null;
    target.lblTermsConditions = null;
    target.lblPrivacyPolicy = null;
    target.txt_togglePwd = null;
    target.bottomLayout = null;
    target.middleLayout = null;
  }
}
