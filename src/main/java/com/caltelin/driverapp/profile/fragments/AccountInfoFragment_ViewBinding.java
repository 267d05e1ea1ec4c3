/*
 * Connects AccountInfoFragment's view fields to its inflated layout and later clears them. The
 * constructor looks up each field's view by id and casts it to the field's type, failing if a view
 * is absent or of another type. unbind sets the same fields to null so the fragment no longer
 * holds the views. The fields assigned here must match the @BindView fields declared in
 * AccountInfoFragment, one for one.
 */
package com.caltelin.driverapp.profile.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.excel.cab9.driversapp.R;

public class AccountInfoFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value afterwards marks the binding as cleared.
   */
  private AccountInfoFragment target;

  public AccountInfoFragment_ViewBinding(AccountInfoFragment target, View source) {
    this.target = target;

    // The quoted field name is used in the error message when a lookup fails.
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.lblUName = Utils.findRequiredViewAsType(source, R.id.lbl_UName, "field 'lblUName'", TextView.class);
    target.txtUName = Utils.findRequiredViewAsType(source, R.id.txt_UName, "field 'txtUName'", TextView.class);
    target.userNameLayout = Utils.findRequiredViewAsType(source, R.id.user_name_layout, "field 'userNameLayout'", RelativeLayout.class);
    target.lblEmail = Utils.findRequiredViewAsType(source, R.id.lbl_email, "field 'lblEmail'", TextView.class);
    target.editEmail = Utils.findRequiredViewAsType(source, R.id.edit_email, "field 'editEmail'", EditText.class);
    target.txtEmail = Utils.findRequiredViewAsType(source, R.id.txt_email, "field 'txtEmail'", TextView.class);
    target.emailLayout = Utils.findRequiredViewAsType(source, R.id.email_layout, "field 'emailLayout'", RelativeLayout.class);
    target.lblPassword = Utils.findRequiredViewAsType(source, R.id.lbl_password, "field 'lblPassword'", TextView.class);
    target.editPassword = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'editPassword'", EditText.class);
    target.passwordLayout = Utils.findRequiredViewAsType(source, R.id.password_layout, "field 'passwordLayout'", RelativeLayout.class);
    target.txtEdit = Utils.findRequiredViewAsType(source, R.id.txt_edit, "field 'txtEdit'", TextView.class);
    target.txtChange = Utils.findRequiredViewAsType(source, R.id.txt_change, "field 'txtChange'", TextView.class);
  }

  @Override
  public void unbind() {
    AccountInfoFragment target = this.target;
    // A second unbind throws instead of passing silently, since the target reference was already
    // dropped by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.label = null;
    target.lblUName = null;
    target.txtUName = null;
    target.userNameLayout = null;
    target.lblEmail = null;
    target.editEmail = null;
    target.txtEmail = null;
    target.emailLayout = null;
    target.lblPassword = null;
    target.editPassword = null;
    target.passwordLayout = null;
    target.txtEdit = null;
    target.txtChange = null;
  }
}
