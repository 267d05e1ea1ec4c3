/*
 * Connects the card-details screen's nine views, including the card image and the default switch,
 * to the fields of a PaymentCardDetailsFragment, and disconnects them again. The constructor looks
 * up each view by id inside the given root view and assigns it to the matching target field.
 * unbind sets the same fields to null and may run only once.
 */
package com.caltelin.driverapp.profile.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.excel.cab9.driversapp.R;

public class PaymentCardDetailsFragment_ViewBinding implements Unbinder {
  private PaymentCardDetailsFragment target;

  public PaymentCardDetailsFragment_ViewBinding(PaymentCardDetailsFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, naming the quoted field, if the id is missing from
    // source or the view has another type. For example, switch_default must be a Switch.
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.imgCard = Utils.findRequiredViewAsType(source, R.id.card_img, "field 'imgCard'", ImageView.class);
    target.txtCardNumber = Utils.findRequiredViewAsType(source, R.id.txt_card_number, "field 'txtCardNumber'", TextView.class);
    target.lblCardDetails = Utils.findRequiredViewAsType(source, R.id.lbl_card_details, "field 'lblCardDetails'", TextView.class);
    target.lblCardNumber = Utils.findRequiredViewAsType(source, R.id.lbl_card_number, "field 'lblCardNumber'", TextView.class);
    target.lblExpiryDate = Utils.findRequiredViewAsType(source, R.id.lbl_expiry_date, "field 'lblExpiryDate'", TextView.class);
    target.txtExpiryDate = Utils.findRequiredViewAsType(source, R.id.txt_expiry_date, "field 'txtExpiryDate'", TextView.class);
    target.txtDeleteCard = Utils.findRequiredViewAsType(source, R.id.txt_delete_card, "field 'txtDeleteCard'", TextView.class);
    target.switchDefault = Utils.findRequiredViewAsType(source, R.id.switch_default, "field 'switchDefault'", Switch.class);
  }

  @Override
  public void unbind() {
    PaymentCardDetailsFragment target = this.target;
    // Target is cleared before the fields, so a repeated unbind throws here instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.imgCard = null;
    target.txtCardNumber = null;
    target.lblCardDetails = null;
    target.lblCardNumber = null;
    target.lblExpiryDate = null;
    target.txtExpiryDate = null;
    target.txtDeleteCard = null;
    target.switchDefault = null;
  }
}
