/*
 * Connects seven views of the signature bottom sheet to the fields of SignatureBottomSheetDialog
 * when that dialog calls ButterKnife.bind. The constructor finds each view by id in the given root
 * and stores it in the dialog. unbind nulls the same seven fields.
 */
package com.caltelin.driverapp.bookings.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.excel.cab9.driversapp.R;

public class SignatureBottomSheetDialog_ViewBinding implements Unbinder {
  private SignatureBottomSheetDialog target;

  public SignatureBottomSheetDialog_ViewBinding(SignatureBottomSheetDialog target, View source) {
    this.target = target;

    // A missing id, or a view of another class, throws IllegalStateException naming the quoted
    // field.
    target.lblSignature = Utils.findRequiredViewAsType(source, R.id.lbl_signature, "field 'lblSignature'", TextView.class);
    target.txtClear = Utils.findRequiredViewAsType(source, R.id.txt_clear, "field 'txtClear'", TextView.class);
    target.lblSignHere = Utils.findRequiredViewAsType(source, R.id.lbl_sign_here, "field 'lblSignHere'", TextView.class);
    target.lblTerms = Utils.findRequiredViewAsType(source, R.id.lbl_terms, "field 'lblTerms'", TextView.class);
    target.signatureLayout = Utils.findRequiredViewAsType(source, R.id.signature_view_layout, "field 'signatureLayout'", LinearLayout.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
  }

  @Override
  public void unbind() {
    SignatureBottomSheetDialog target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lblSignature = null;
    target.txtClear = null;
    target.lblSignHere = null;
    target.lblTerms = null;
    target.signatureLayout = null;
    target.btnCancel = null;
    target.btnSubmit = null;
  }
}
