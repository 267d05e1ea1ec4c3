/*
 * Connects the fields of AddPaymentCardsFragment to the views in its inflated layout and clears
 * them again. The constructor looks up each of the fourteen views by id in the source view and
 * stores it on the target. ButterKnife.bind in the fragment's onCreateView is what creates this
 * object. unbind drops the target reference and nulls the same fields.
 */
package com.caltelin.driverapp.profile.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltelin.driverapp.profile.utils.CreditCardEditText;
import com.excel.cab9.driversapp.R;

public class AddPaymentCardsFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which marks the bindings as cleared.
   */
  private AddPaymentCardsFragment target;

  public AddPaymentCardsFragment_ViewBinding(AddPaymentCardsFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type throws, and the description
    // string names the field.
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.editCardNum = Utils.findRequiredViewAsType(source, R.id.edit_card_number, "field 'editCardNum'", CreditCardEditText.class);
    target.lblCardDetails = Utils.findRequiredViewAsType(source, R.id.lbl_card_details, "field 'lblCardDetails'", TextView.class);
    target.lblCardNumber = Utils.findRequiredViewAsType(source, R.id.lbl_card_number, "field 'lblCardNumber'", TextView.class);
    target.lblCardName = Utils.findRequiredViewAsType(source, R.id.lbl_card_name, "field 'lblCardName'", TextView.class);
    target.editCardName = Utils.findRequiredViewAsType(source, R.id.edit_card_name, "field 'editCardName'", EditText.class);
    target.editExpiryDate = Utils.findRequiredViewAsType(source, R.id.edit_expiry_date, "field 'editExpiryDate'", EditText.class);
    target.txtExpiryDateErrMsg = Utils.findRequiredViewAsType(source, R.id.txt_expiry_date_error_msg, "field 'txtExpiryDateErrMsg'", TextView.class);
    target.editCvv = Utils.findRequiredViewAsType(source, R.id.edit_cvv, "field 'editCvv'", EditText.class);
    target.lblBillingDetails = Utils.findRequiredViewAsType(source, R.id.lbl_billing_details, "field 'lblBillingDetails'", TextView.class);
    target.editAdress = Utils.findRequiredViewAsType(source, R.id.edit_adress, "field 'editAdress'", EditText.class);
    target.editPostCode = Utils.findRequiredViewAsType(source, R.id.edit_post_code, "field 'editPostCode'", EditText.class);
    target.switchDefault = Utils.findRequiredViewAsType(source, R.id.switch_default, "field 'switchDefault'", Switch.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", Button.class);
  }

  @Override
  public void unbind() {
    AddPaymentCardsFragment target = this.target;
    // A second unbind call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the binding no longer holds the fragment.
    this.target = null;

    target.label = null;
    target.editCardNum = null;
    target.lblCardDetails = null;
    target.lblCardNumber = null;
    target.lblCardName = null;
    target.editCardName = null;
    target.editExpiryDate = null;
    target.txtExpiryDateErrMsg = null;
    target.editCvv = null;
    target.lblBillingDetails = null;
    target.editAdress = null;
    target.editPostCode = null;
    target.switchDefault = null;
    target.btnSave = null;
  }
}
