/*
 * Connects the bidding sheet's eight view fields to the views of its inflated layout and later
 * clears them. The constructor looks up each view by id in source and casts it to the field's
 * type, failing with a message naming the field if a view is absent or of another type. unbind
 * nulls the same fields once.
 */
package com.caltelin.driverapp.bookings.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.excel.cab9.driversapp.R;

public class BiddingBottomSheetDialog_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which sets it to null to mark the binding as cleared.
   */
  private BiddingBottomSheetDialog target;

  public BiddingBottomSheetDialog_ViewBinding(BiddingBottomSheetDialog target, View source) {
    this.target = target;

    target.lblSubmit = Utils.findRequiredViewAsType(source, R.id.lbl_submit, "field 'lblSubmit'", TextView.class);
    target.txtAmountInfo = Utils.findRequiredViewAsType(source, R.id.txt_amount_info, "field 'txtAmountInfo'", TextView.class);
    target.editBidAmount = Utils.findRequiredViewAsType(source, R.id.edit_bid_amount, "field 'editBidAmount'", EditText.class);
    target.imgAdd = Utils.findRequiredViewAsType(source, R.id.img_add, "field 'imgAdd'", ImageView.class);
    target.imgSubtract = Utils.findRequiredViewAsType(source, R.id.img_subtract, "field 'imgSubtract'", ImageView.class);
    target.txtInfo = Utils.findRequiredViewAsType(source, R.id.txt_info, "field 'txtInfo'", TextView.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
  }

  @Override
  public void unbind() {
    BiddingBottomSheetDialog target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lblSubmit = null;
    target.txtAmountInfo = null;
    target.editBidAmount = null;
    target.imgAdd = null;
    target.imgSubtract = null;
    target.txtInfo = null;
    target.btnCancel = null;
    target.btnSubmit = null;
  }
}
