/*
 * Binds the payment list activity's view fields to the views in its layout by id, and clears them
 * on unbind. The one-argument constructor looks the views up in the activity window's decor view.
 * The two-argument constructor searches any given root view instead.
 */
package com.caltelin.driverapp.driverstate.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.excel.cab9.driversapp.R;

public class DriverPaymentListActivity_ViewBinding implements Unbinder {
  private DriverPaymentListActivity target;

  public DriverPaymentListActivity_ViewBinding(DriverPaymentListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DriverPaymentListActivity_ViewBinding(DriverPaymentListActivity target, View source) {
    this.target = target;

    // Each lookup finds the view by id and casts it to the field's type. The quoted field name is
    // used in the error raised when the view is missing or has the wrong type.
    target.toolbarPaymentList = Utils.findRequiredViewAsType(source, R.id.toolbar_payment_list, "field 'toolbarPaymentList'", Toolbar.class);
    target.txtToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'txtToolbarTitle'", TextView.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.left_arrow, "field 'imgBack'", ImageView.class);
    target.imgForward = Utils.findRequiredViewAsType(source, R.id.right_arrow, "field 'imgForward'", ImageView.class);
    target.yearsListRecyclerView = Utils.findRequiredViewAsType(source, R.id.years_list_recyclerView, "field 'yearsListRecyclerView'", RecyclerView.class);
    target.monthsListRecyclerView = Utils.findRequiredViewAsType(source, R.id.months_list_recyclerView, "field 'monthsListRecyclerView'", RecyclerView.class);
    target.paymentsDataRecyclerView = Utils.findRequiredViewAsType(source, R.id.payments_data_recyclerView, "field 'paymentsDataRecyclerView'", RecyclerView.class);
    // The closing border is kept as a plain View, so it is looked up without a cast.
    target.closingBorder = Utils.findRequiredView(source, R.id.closing_border_line, "field 'closingBorder'");
  }

  @Override
  public void unbind() {
    DriverPaymentListActivity target = this.target;
    // The target is cleared before the fields are nulled, so unbind works once and a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarPaymentList = null;
    target.txtToolbarTitle = null;
    target.imgBack = null;
    target.imgForward = null;
    target.yearsListRecyclerView = null;
    target.monthsListRecyclerView = null;
    target.paymentsDataRecyclerView = null;
    target.closingBorder = null;
  }
}
