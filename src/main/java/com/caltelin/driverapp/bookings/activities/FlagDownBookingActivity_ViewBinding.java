/*
 * Binds the activity's view fields to the views in its layout by id, and clears them again on
 * unbind. Each lookup requires the view to exist with the declared type, and each binding can be
 * unbound only once.
 */
package com.caltelin.driverapp.bookings.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltelin.driverapp.common.utils.SwipeButton;
import com.excel.cab9.driversapp.R;

public class FlagDownBookingActivity_ViewBinding implements Unbinder {
  private FlagDownBookingActivity target;

  public FlagDownBookingActivity_ViewBinding(FlagDownBookingActivity target) {
    // Uses the window's decor view as the root, so views are searched for across the activity's
    // whole window.
    this(target, target.getWindow().getDecorView());
  }

  public FlagDownBookingActivity_ViewBinding(FlagDownBookingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type. The
    // quoted field name is used in that error message.
    target.txtToolbar = Utils.findRequiredViewAsType(source, R.id.txt_toolbar, "field 'txtToolbar'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_flagdown, "field 'toolbar'", Toolbar.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'relativeLayout'", RelativeLayout.class);
    target.lblPickupLocation = Utils.findRequiredViewAsType(source, R.id.lbl_pickup_location, "field 'lblPickupLocation'", TextView.class);
    target.txtPickupLocation = Utils.findRequiredViewAsType(source, R.id.txt_pickup_location, "field 'txtPickupLocation'", TextView.class);
    target.lblDropLocation = Utils.findRequiredViewAsType(source, R.id.lbl_drop_location, "field 'lblDropLocation'", TextView.class);
    target.txtDescDropLocation = Utils.findRequiredViewAsType(source, R.id.desc_drop_location, "field 'txtDescDropLocation'", TextView.class);
    target.editDropLocation = Utils.findRequiredViewAsType(source, R.id.edit_drop_location, "field 'editDropLocation'", EditText.class);
    target.btnRideAction = Utils.findRequiredViewAsType(source, R.id.btn_ride_action, "field 'btnRideAction'", SwipeButton.class);
    target.predictionsListRecyclerView = Utils.findRequiredViewAsType(source, R.id.google_predictions_list_recyclerView, "field 'predictionsListRecyclerView'", RecyclerView.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    FlagDownBookingActivity target = this.target;
    // A second unbind throws, since the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.txtToolbar = null;
    target.toolbar = null;
    target.relativeLayout = null;
    target.lblPickupLocation = null;
    target.txtPickupLocation = null;
    target.lblDropLocation = null;
    target.txtDescDropLocation = null;
    target.editDropLocation = null;
    target.btnRideAction = null;
    target.predictionsListRecyclerView = null;
    target.nestedScrollView = null;
  }
}
