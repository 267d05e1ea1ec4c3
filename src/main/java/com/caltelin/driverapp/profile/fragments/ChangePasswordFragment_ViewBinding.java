/*
 * Connects the password-change screen's views to the fields of a ChangePasswordFragment, and later
 * disconnects them. The constructor looks up nine views by id inside the given root view. It
 * checks that each one is present and of the expected widget type, then stores it in the matching
 * target field. unbind then sets those same fields to null. Construction must come first, and
 * unbind may run only once per instance.
 */
package com.caltelin.driverapp.profile.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.excel.cab9.driversapp.R;

public class ChangePasswordFragment_ViewBinding implements Unbinder {
  private ChangePasswordFragment target;

  public ChangePasswordFragment_ViewBinding(ChangePasswordFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, naming the quoted field, if the id is absent from
    // source or the view has another type. So the layout must contain all nine views with these
    // exact types.
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.lblHeader = Utils.findRequiredViewAsType(source, R.id.lbl_header, "field 'lblHeader'", TextView.class);
    target.editCurrentPwd = Utils.findRequiredViewAsType(source, R.id.edit_current_pwd, "field 'editCurrentPwd'", EditText.class);
    target.editNewPwd = Utils.findRequiredViewAsType(source, R.id.edit_new_pwd, "field 'editNewPwd'", EditText.class);
    target.editConfirmPwd = Utils.findRequiredViewAsType(source, R.id.edit_confirm_pwd, "field 'editConfirmPwd'", EditText.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", Button.class);
    target.txtForgotPwd = Utils.findRequiredViewAsType(source, R.id.txt_forgot_pwd, "field 'txtForgotPwd'", TextView.class);
    target.txtErrorMsg = Utils.findRequiredViewAsType(source, R.id.txt_error_message, "field 'txtErrorMsg'", TextView.class);
  }

  @Override
  public void unbind() {
    ChangePasswordFragment target = this.target;
    // Clearing target before the fields means a second call finds it null and throws here. Each
    // binding can therefore be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.label = null;
    target.lblHeader = null;
    target.editCurrentPwd = null;
    target.editNewPwd = null;
    target.editConfirmPwd = null;
    target.btnSave = null;
    target.txtForgotPwd = null;
    target.txtErrorMsg = null;
  }
}
