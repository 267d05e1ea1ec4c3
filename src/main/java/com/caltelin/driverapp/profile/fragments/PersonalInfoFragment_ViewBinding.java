/*
 * Connects each view field of PersonalInfoFragment to its view in a layout, and clears them again.
 * The constructor looks up every id under the given source view, checks its class and stores it in
 * the matching field of the target. unbind nulls those same fields and drops the target, so it can
 * run only once per binding.
 */
package com.caltelin.driverapp.profile.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.excel.cab9.driversapp.R;

public class PersonalInfoFragment_ViewBinding implements Unbinder {
  private PersonalInfoFragment target;

  /**
   * Each lookup is required: a missing id or a view of another class fails here, with the quoted
   * field name in the message, rather than at first use.
   */
  @UiThread
  public PersonalInfoFragment_ViewBinding(PersonalInfoFragment target, View source) {
    this.target = target;

    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.lblFName = Utils.findRequiredViewAsType(source, R.id.lbl_fName, "field 'lblFName'", TextView.class);
    target.txtFName = Utils.findRequiredViewAsType(source, R.id.txt_fName, "field 'txtFName'", TextView.class);
    target.firstNameLayout = Utils.findRequiredViewAsType(source, R.id.first_name_layout, "field 'firstNameLayout'", RelativeLayout.class);
    target.lblLName = Utils.findRequiredViewAsType(source, R.id.lbl_lName, "field 'lblLName'", TextView.class);
    target.txtLName = Utils.findRequiredViewAsType(source, R.id.txt_LName, "field 'txtLName'", TextView.class);
    target.lastNameLayout = Utils.findRequiredViewAsType(source, R.id.last_name_layout, "field 'lastNameLayout'", RelativeLayout.class);
    target.lblAddress = Utils.findRequiredViewAsType(source, R.id.lbl_address, "field 'lblAddress'", TextView.class);
    target.txtAddress = Utils.findRequiredViewAsType(source, R.id.txt_address, "field 'txtAddress'", TextView.class);
    target.addressLayout = Utils.findRequiredViewAsType(source, R.id.address_layout, "field 'addressLayout'", RelativeLayout.class);
    target.lblMobile = Utils.findRequiredViewAsType(source, R.id.lbl_mobile, "field 'lblMobile'", TextView.class);
    target.editMobile = Utils.findRequiredViewAsType(source, R.id.edit_mobile, "field 'editMobile'", EditText.class);
    target.txtEdit = Utils.findRequiredViewAsType(source, R.id.txt_edit, "field 'txtEdit'", TextView.class);
    target.mobileNumLayout = Utils.findRequiredViewAsType(source, R.id.mobile_num_layout, "field 'mobileNumLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalInfoFragment target = this.target;
    // A second call finds the target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding keeps no reference to the fragment afterwards.
    this.target = null;

    // Nulling every field lets the views be released while the fragment lives on; the fragment
    // must not use them after this.
    target.imgBack = null;
    target.label = null;
    target.lblFName = null;
    target.txtFName = null;
    target.firstNameLayout = null;
    target.lblLName = null;
    target.txtLName = null;
    target.lastNameLayout = null;
    target.lblAddress = null;
    target.txtAddress = null;
    target.addressLayout = null;
    target.lblMobile = null;
    target.editMobile = null;
    target.txtEdit = null;
    target.mobileNumLayout = null;
  }
}
