/*
 * Connects the views of the ride-flow signature screen to the matching fields of
 * RideFlowAddSignatureFragment under ButterKnife's Unbinder contract. The constructor looks up 28
 * views by resource id inside the given root view. It casts each one to its declared type and
 * stores it in a field of the fragment. unbind later sets those same 28 fields back to null. The
 * binding can only be built once the layout exists, and it can be unbound at most once, because a
 * second unbind throws.
 */
package com.caltelin.driverapp.bookings.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.excel.cab9.driversapp.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * ButterKnife finds a binding by the target's class name plus "_ViewBinding", so renaming either
 * class breaks the lookup.
 */
public class RideFlowAddSignatureFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields receive the views. The constructor sets it, and unbind clears it to null
   * and then treats that null as the sign that unbinding already happened.
   */
  private RideFlowAddSignatureFragment target;

  /**
   * source must be the inflated root that contains every id listed below. The lookups only store
   * views and attach no listeners, adapters or text.
   */
  public RideFlowAddSignatureFragment_ViewBinding(RideFlowAddSignatureFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is absent or the view is not
    // of the requested class, and the quoted text names the field in that message. For example, a
    // layout without lbl_payment_mode stops construction at this first lookup and leaves every
    // later field unset.
    target.lblPaymentMode = Utils.findRequiredViewAsType(source, R.id.lbl_payment_mode, "field 'lblPaymentMode'", TextView.class);
    target.txtPaymentMode = Utils.findRequiredViewAsType(source, R.id.txt_payment_mode, "field 'txtPaymentMode'", TextView.class);
    // A FrameLayout, unlike the text views around it, so changing its type in the layout makes
    // this cast throw.
    target.seeRideSummary = Utils.findRequiredViewAsType(source, R.id.see_ride_layout, "field 'seeRideSummary'", FrameLayout.class);
    target.btnRideSummary = Utils.findRequiredViewAsType(source, R.id.btnRideSummary, "field 'btnRideSummary'", TextView.class);
    target.signatureViewImg = Utils.findRequiredViewAsType(source, R.id.signature_view_img, "field 'signatureViewImg'", ImageView.class);
    target.signatureImgLayout = Utils.findRequiredViewAsType(source, R.id.signature_img_layout, "field 'signatureImgLayout'", RelativeLayout.class);
    target.signatureViewLayout = Utils.findRequiredViewAsType(source, R.id.signature_view_layout, "field 'signatureViewLayout'", LinearLayout.class);
    target.lblSignHere = Utils.findRequiredViewAsType(source, R.id.lbl_sign_here, "field 'lblSignHere'", TextView.class);
    target.lblTerms = Utils.findRequiredViewAsType(source, R.id.lbl_terms, "field 'lblTerms'", TextView.class);
    target.btnProceed = Utils.findRequiredViewAsType(source, R.id.btnProceed, "field 'btnProceed'", Button.class);
    target.lblCustomerSign = Utils.findRequiredViewAsType(source, R.id.lbl_customer_sign, "field 'lblCustomerSign'", TextView.class);
    target.addSignLayout = Utils.findRequiredViewAsType(source, R.id.add_sign_layout, "field 'addSignLayout'", LinearLayout.class);
    // The id floating_btn_add_signature differs in name from the field btnAddSign, so a rename on
    // either side must be matched here.
    target.btnAddSign = Utils.findRequiredViewAsType(source, R.id.floating_btn_add_signature, "field 'btnAddSign'", FloatingActionButton.class);
    target.txtAddSign = Utils.findRequiredViewAsType(source, R.id.txt_add_signature, "field 'txtAddSign'", TextView.class);
    target.signatureInfoLayout = Utils.findRequiredViewAsType(source, R.id.signature_info_layout, "field 'signatureInfoLayout'", LinearLayout.class);
    target.imgProgressBar = Utils.findRequiredViewAsType(source, R.id.img_progressBar, "field 'imgProgressBar'", ProgressBar.class);
    target.costBreakupView = Utils.findRequiredViewAsType(source, R.id.cost_breakup_view, "field 'costBreakupView'", LinearLayout.class);
    target.lblCost = Utils.findRequiredViewAsType(source, R.id.lbl_cost, "field 'lblCost'", TextView.class);
    target.txtCollectiveCash = Utils.findRequiredViewAsType(source, R.id.txt_collective_cash, "field 'txtCollectiveCash'", TextView.class);
    target.lblActualCost = Utils.findRequiredViewAsType(source, R.id.lbl_actual_cost, "field 'lblActualCost'", TextView.class);
    target.txtActualCost = Utils.findRequiredViewAsType(source, R.id.txt_actual_cost, "field 'txtActualCost'", TextView.class);
    target.lblTotal = Utils.findRequiredViewAsType(source, R.id.lbl_total, "field 'lblTotal'", TextView.class);
    target.txtTotal = Utils.findRequiredViewAsType(source, R.id.txt_total, "field 'txtTotal'", TextView.class);
    // Both break-up lists are only stored here; adapters and layout managers are not set by this
    // binding.
    target.costBreakUpListRecyclerView = Utils.findRequiredViewAsType(source, R.id.cost_break_up_list_recyclerView, "field 'costBreakUpListRecyclerView'", RecyclerView.class);
    target.extrasBreakUpListRecyclerView = Utils.findRequiredViewAsType(source, R.id.extras_break_up_list_recyclerView, "field 'extrasBreakUpListRecyclerView'", RecyclerView.class);
    target.lblWaitingTotal = Utils.findRequiredViewAsType(source, R.id.lbl_waiting_total, "field 'lblWaitingTotal'", TextView.class);
    target.txtWaitingTotal = Utils.findRequiredViewAsType(source, R.id.txt_waiting_total, "field 'txtWaitingTotal'", TextView.class);
    target.waitingTotalView = Utils.findRequiredViewAsType(source, R.id.waitingTotal_View, "field 'waitingTotalView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copies the target to a local before clearing the field, so the nulling below still reaches
    // the fragment.
    RideFlowAddSignatureFragment target = this.target;
    // A second call finds null here and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the binding itself stops holding the fragment.
    this.target = null;

    // Each field set in the constructor is nulled here. A field added there must also be added
    // here, or the fragment keeps that view after unbinding.
    target.lblPaymentMode = null;
    target.txtPaymentMode = null;
    target.seeRideSummary = null;
    target.btnRideSummary = null;
    target.signatureViewImg = null;
    target.signatureImgLayout = null;
    target.signatureViewLayout = null;
    target.lblSignHere = null;
    target.lblTerms = null;
    target.btnProceed = null;
    target.lblCustomerSign = null;
    target.addSignLayout = null;
    target.btnAddSign = null;
    target.txtAddSign = null;
    target.signatureInfoLayout = null;
    target.imgProgressBar = null;
    target.costBreakupView = null;
    target.lblCost = null;
    target.txtCollectiveCash = null;
    target.lblActualCost = null;
    target.txtActualCost = null;
    target.lblTotal = null;
    target.txtTotal = null;
    target.costBreakUpListRecyclerView = null;
    target.extrasBreakUpListRecyclerView = null;
    target.lblWaitingTotal = null;
    target.txtWaitingTotal = null;
    target.waitingTotalView = null;
  }
}
