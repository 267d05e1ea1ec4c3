/*
 * Connects RideFlowActivity to the views of its ride-flow layout, from the map and toolbar status
 * down to the cash collection and cost breakdown area. A constructor finds each view by id under a
 * root view and assigns it directly into the activity's field. unbind nulls the same fields and
 * can run only once. The field names in the activity and the ids here must be kept in step with
 * the layout.
 */
package com.caltelin.driverapp.bookings.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltelin.driverapp.common.utils.SwipeButton;
import com.excel.cab9.driversapp.R;
import com.google.android.gms.maps.MapView;

public class RideFlowActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that state is what makes a repeated unbind throw.
   */
  private RideFlowActivity target;

  /**
   * Uses the decor view as root, which requires the content view to be set first. The MapView
   * found here still needs its lifecycle calls forwarded by the activity, which binding does not
   * do.
   */
  public RideFlowActivity_ViewBinding(RideFlowActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup fails at once with IllegalStateException naming the field when the id is absent or
   * the view has a different class. Views found before the failure stay assigned.
   */
  public RideFlowActivity_ViewBinding(RideFlowActivity target, View source) {
    this.target = target;

    target.mapView = Utils.findRequiredViewAsType(source, R.id.ride_map, "field 'mapView'", MapView.class);
    target.txtToolbarRideStatus = Utils.findRequiredViewAsType(source, R.id.txtToolbarRideStatus, "field 'txtToolbarRideStatus'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_rideFlow, "field 'toolbar'", Toolbar.class);
    target.lblPickup = Utils.findRequiredViewAsType(source, R.id.lbl_pickup, "field 'lblPickup'", TextView.class);
    target.lblETA = Utils.findRequiredViewAsType(source, R.id.lbl_eta, "field 'lblETA'", TextView.class);
    target.txtPickup = Utils.findRequiredViewAsType(source, R.id.txt_pickup, "field 'txtPickup'", TextView.class);
    target.txtETA = Utils.findRequiredViewAsType(source, R.id.txt_eta, "field 'txtETA'", TextView.class);
    target.imgNotes = Utils.findRequiredViewAsType(source, R.id.img_notes, "field 'imgNotes'", ImageView.class);
    target.imgFlight = Utils.findRequiredViewAsType(source, R.id.img_flight, "field 'imgFlight'", ImageView.class);
    // This layout's flight number id is txt_flight_no, whereas the job pool details binding uses
    // txt_flightNo for a field of the same name. Ids belong to each layout, so copy them with
    // care.
    target.txtFlightNo = Utils.findRequiredViewAsType(source, R.id.txt_flight_no, "field 'txtFlightNo'", TextView.class);
    target.iconLayout = Utils.findRequiredViewAsType(source, R.id.icon_layout, "field 'iconLayout'", LinearLayout.class);
    target.imgMenu = Utils.findRequiredViewAsType(source, R.id.imgMenu, "field 'imgMenu'", ImageView.class);
    target.btnNavigation = Utils.findRequiredViewAsType(source, R.id.btnNavigation, "field 'btnNavigation'", Button.class);
    // Both swipe controls are cast to the app's SwipeButton class, so a plain Button under the
    // same id would fail the type check.
    target.btnRideAction = Utils.findRequiredViewAsType(source, R.id.btn_ride_action, "field 'btnRideAction'", SwipeButton.class);
    target.cashLayout = Utils.findRequiredViewAsType(source, R.id.cash_layout, "field 'cashLayout'", LinearLayout.class);
    target.lblCollectCash = Utils.findRequiredViewAsType(source, R.id.label_collect_cash, "field 'lblCollectCash'", TextView.class);
    target.txtCash = Utils.findRequiredViewAsType(source, R.id.txt_cash, "field 'txtCash'", TextView.class);
    target.lblCashDetails = Utils.findRequiredViewAsType(source, R.id.lbl_cash_details, "field 'lblCashDetails'", TextView.class);
    target.costBreakupView = Utils.findRequiredViewAsType(source, R.id.cost_breakup_view, "field 'costBreakupView'", LinearLayout.class);
    target.lblCost = Utils.findRequiredViewAsType(source, R.id.lbl_cost, "field 'lblCost'", TextView.class);
    target.txtCollectiveCash = Utils.findRequiredViewAsType(source, R.id.txt_collective_cash, "field 'txtCollectiveCash'", TextView.class);
    target.lblActualCost = Utils.findRequiredViewAsType(source, R.id.lbl_actual_cost, "field 'lblActualCost'", TextView.class);
    target.txtActualCost = Utils.findRequiredViewAsType(source, R.id.txt_actual_cost, "field 'txtActualCost'", TextView.class);
    target.lblTotal = Utils.findRequiredViewAsType(source, R.id.lbl_total, "field 'lblTotal'", TextView.class);
    target.txtTotal = Utils.findRequiredViewAsType(source, R.id.txt_total, "field 'txtTotal'", TextView.class);
    target.costBreakUpListRecyclerView = Utils.findRequiredViewAsType(source, R.id.cost_break_up_list_recyclerView, "field 'costBreakUpListRecyclerView'", RecyclerView.class);
    // The field swipeBtnCOA is filled from btn_COA; the id, not the field name, is what the layout
    // must provide.
    target.swipeBtnCOA = Utils.findRequiredViewAsType(source, R.id.btn_COA, "field 'swipeBtnCOA'", SwipeButton.class);
  }

  @Override
  public void unbind() {
    // Taking the reference into a local before nulling the field lets the clearing below go ahead,
    // while any second call already sees null and throws.
    RideFlowActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on, all the activity's view fields are null, so anything running after unbind that
    // reads them gets null.
    target.mapView = null;
    target.txtToolbarRideStatus = null;
    target.toolbar = null;
    target.lblPickup = null;
    target.lblETA = null;
    target.txtPickup = null;
    target.txtETA = null;
    target.imgNotes = null;
    target.imgFlight = null;
    target.txtFlightNo = null;
    target.iconLayout = null;
    target.imgMenu = null;
    target.btnNavigation = null;
    target.btnRideAction = null;
    target.cashLayout = null;
    target.lblCollectCash = null;
    target.txtCash = null;
    target.lblCashDetails = null;
    target.costBreakupView = null;
    target.lblCost = null;
    target.txtCollectiveCash = null;
    target.lblActualCost = null;
    target.txtActualCost = null;
    target.lblTotal = null;
    target.txtTotal = null;
    target.costBreakUpListRecyclerView = null;
    target.swipeBtnCOA = null;
  }
}
