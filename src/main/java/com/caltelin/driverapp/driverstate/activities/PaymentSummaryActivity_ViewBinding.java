/*
 * Connects the activity's @BindView fields to views in its layout and clears them again.
 * ButterKnife.bind(activity) finds this class by name and passes the window's decor view as the
 * source. The second constructor looks up each id under that source and stores the typed view in
 * the matching field, and unbind sets every field back to null. The lookups need the layout to be
 * set first, since each one requires its view to exist.
 */
package com.caltelin.driverapp.driverstate.activities;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.excel.cab9.driversapp.R;

public class PaymentSummaryActivity_ViewBinding implements Unbinder {

//region Private global variable
private PaymentSummaryActivity target;
//endregion

//region Constructor
public PaymentSummaryActivity_ViewBinding(PaymentSummaryActivity target) {
    // Uses the activity's decor view as the root, so views anywhere in its window, the toolbar
    // included, can be found.
    this(target, target.getWindow().getDecorView());
}
//endregion

//region Custom Constructor
public PaymentSummaryActivity_ViewBinding(PaymentSummaryActivity target, View source) {
    // Kept so that unbind can reach the same activity and detect a second call.
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field when the id is absent or
    // the view has another type, so each id here must exist in the layout with that class.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_payment_summary, "field 'toolbar'", Toolbar.class);
    target.txtToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'txtToolbarTitle'", TextView.class);

    target.txtWeekNum = Utils.findRequiredViewAsType(source, R.id.txt_week_num, "field 'txtWeekNum'", TextView.class);
    target.txtWeekDates = Utils.findRequiredViewAsType(source, R.id.txt_week_dates, "field 'txtWeekDates'", TextView.class);

    target.lblReceived = Utils.findRequiredViewAsType(source, R.id.lbl_received, "field 'lblReceived'", TextView.class);
    target.txtReceivedValue = Utils.findRequiredViewAsType(source, R.id.txt_received_value, "field 'txtReceivedValue'", TextView.class);

    target.lblBookingCommission = Utils.findRequiredViewAsType(source, R.id.lbl_booking_commission, "field 'lblBookingCommission'", TextView.class);
    target.txtBookingCommissionValue = Utils.findRequiredViewAsType(source, R.id.txt_booking_commission_value, "field 'txtBookingCommissionValue'", TextView.class);

    target.lblBonus = Utils.findRequiredViewAsType(source, R.id.lbl_bonus, "field 'lblBonus'", TextView.class);
    target.txtBonusValue = Utils.findRequiredViewAsType(source, R.id.txt_bonus_value, "field 'txtBonusValue'", TextView.class);

    target.lblAdjustments = Utils.findRequiredViewAsType(source, R.id.lbl_adjustments, "field 'lblAdjustments'", TextView.class);
    target.txtAdjustmentsValue = Utils.findRequiredViewAsType(source, R.id.txt_adjustments_value, "field 'txtAdjustmentsValue'", TextView.class);

    target.lblPayTo = Utils.findRequiredViewAsType(source, R.id.lbl_pay_to, "field 'lblPayTo'", TextView.class);
    target.txtPayToCompValue = Utils.findRequiredViewAsType(source, R.id.txt_pay_to_comp_value, "field 'txtPayToCompValue'", TextView.class);

    target.lblBookingCommissionComp = Utils.findRequiredViewAsType(source, R.id.lbl_booking_commission_comp, "field 'lblBookingCommissionComp'", TextView.class);
    target.txtBookingCommissionComp = Utils.findRequiredViewAsType(source, R.id.txt_booking_commission_comp, "field 'txtBookingCommissionComp'", TextView.class);

    target.lblAdjustmentsComp = Utils.findRequiredViewAsType(source, R.id.lbl_adjustments_comp, "field 'lblAdjustmentsComp'", TextView.class);
    target.txtAdjustmentsComp = Utils.findRequiredViewAsType(source, R.id.txt_adjustments_comp, "field 'txtAdjustmentsComp'", TextView.class);

    target.lblTotalReceivable = Utils.findRequiredViewAsType(source, R.id.lbl_total_receivable, "field 'lblTotalReceivable'", TextView.class);
    target.txtTotalReceivable = Utils.findRequiredViewAsType(source, R.id.txt_total_receivable, "field 'txtTotalReceivable'", TextView.class);

    target.txtPdfInfo = Utils.findRequiredViewAsType(source, R.id.txt_pdf_info, "field 'txtPdfInfo'", TextView.class);
    // The PDF button is a RelativeLayout rather than a TextView and is looked up with that class.
    target.pdfButtonView = Utils.findRequiredViewAsType(source, R.id.button_view, "field 'pdfButtonView'", RelativeLayout.class);
    target.txtViewPdf = Utils.findRequiredViewAsType(source, R.id.txt_view_pdf, "field 'txtViewPdf'", TextView.class);
}
//endregion

//region Unbind
@Override
public void unbind() {
    PaymentSummaryActivity target = this.target;
    // A null target means unbind has already run, so a second call throws instead of repeating the
    // work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later call fails the check above.
    this.target = null;

    // Dropping these references lets the activity's views be released; any use of these fields
    // afterwards reads null.
    target.toolbar = null;
    target.txtToolbarTitle = null;

    target.txtWeekNum = null;
    target.txtWeekDates = null;

    target.lblReceived = null;
    target.txtReceivedValue = null;

    target.lblBookingCommission = null;
    target.txtBookingCommissionValue = null;

    target.lblBonus = null;
    target.txtBonusValue = null;

    target.lblAdjustments = null;
    target.txtAdjustmentsValue = null;

    target.lblPayTo = null;
    target.txtPayToCompValue = null;

    target.lblBookingCommissionComp = null;
    target.txtBookingCommissionComp = null;

    target.lblAdjustmentsComp = null;
    target.txtAdjustmentsComp = null;

    target.lblTotalReceivable = null;
    target.txtTotalReceivable = null;

    target.txtPdfInfo = null;
    target.pdfButtonView = null;
    target.txtViewPdf = null;
}
//endregion
}
