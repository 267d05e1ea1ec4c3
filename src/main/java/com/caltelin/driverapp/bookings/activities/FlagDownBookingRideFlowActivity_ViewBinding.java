/*
 * Connects the seventeen views of the flag-down ride-flow screen to fields of
 * FlagDownBookingRideFlowActivity by resource id: the map, the toolbar and its status text, pickup
 * and ETA labels and values, notes and flight icons with the flight number, the menu icon, the
 * navigation button, the swipe-to-act ride button and the cash area. The one-argument constructor
 * searches the window's decor view, the two-argument one any given root. unbind clears the target
 * reference first, so a second call fails, and then nulls every bound field.
 */
package com.caltelin.driverapp.bookings.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltelin.driverapp.common.utils.SwipeButton;
import com.excel.cab9.driversapp.R;
import com.google.android.gms.maps.MapView;

public class FlagDownBookingRideFlowActivity_ViewBinding implements Unbinder{
  private FlagDownBookingRideFlowActivity target;

  /**
   * The decor view root means the views may sit anywhere in the activity's content.
   */
  public FlagDownBookingRideFlowActivity_ViewBinding(FlagDownBookingRideFlowActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FlagDownBookingRideFlowActivity_ViewBinding(FlagDownBookingRideFlowActivity target,
      View source) {
    this.target = target;

    // Every lookup fails with an error naming the field if the layout lacks the id or declares a
    // different view type.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.ride_map, "field 'mapView'", MapView.class);
    target.txtToolbarRideStatus = Utils.findRequiredViewAsType(source, R.id.txtToolbarRideStatus, "field 'txtToolbarRideStatus'", TextView.class);
    // The toolbar is cast to the AndroidX Toolbar, so the layout must use that class and not the
    // platform one.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_rideFlow, "field 'toolbar'", Toolbar.class);
    target.lblPickup = Utils.findRequiredViewAsType(source, R.id.lbl_pickup, "field 'lblPickup'", TextView.class);
    target.lblETA = Utils.findRequiredViewAsType(source, R.id.lbl_eta, "field 'lblETA'", TextView.class);
    target.txtPickup = Utils.findRequiredViewAsType(source, R.id.txt_pickup, "field 'txtPickup'", TextView.class);
    target.txtETA = Utils.findRequiredViewAsType(source, R.id.txt_eta, "field 'txtETA'", TextView.class);
    target.imgNotes = Utils.findRequiredViewAsType(source, R.id.img_notes, "field 'imgNotes'", ImageView.class);
    target.imgFlight = Utils.findRequiredViewAsType(source, R.id.img_flight, "field 'imgFlight'", ImageView.class);
    target.txtFlightNo = Utils.findRequiredViewAsType(source, R.id.txt_flight_no, "field 'txtFlightNo'", TextView.class);
    target.iconLayout = Utils.findRequiredViewAsType(source, R.id.icon_layout, "field 'iconLayout'", LinearLayout.class);
    target.imgMenu = Utils.findRequiredViewAsType(source, R.id.imgMenu, "field 'imgMenu'", ImageView.class);
    target.btnNavigation = Utils.findRequiredViewAsType(source, R.id.btnNavigation, "field 'btnNavigation'", Button.class);
    // The ride action is the app's own SwipeButton, so the layout element under this id must be
    // that class or a subclass.
    target.btnRideAction = Utils.findRequiredViewAsType(source, R.id.btn_ride_action, "field 'btnRideAction'", SwipeButton.class);
    target.cashLayout = Utils.findRequiredViewAsType(source, R.id.cash_layout, "field 'cashLayout'", LinearLayout.class);
    // The field name matches the one in the completion screen, but here it is bound to
    // label_collect_cash, not lbl_collect_cash.
    target.lblCollectCash = Utils.findRequiredViewAsType(source, R.id.label_collect_cash, "field 'lblCollectCash'", TextView.class);
    target.txtCash = Utils.findRequiredViewAsType(source, R.id.txt_cash, "field 'txtCash'", TextView.class);
  }

  @Override
  public void unbind() {
    FlagDownBookingRideFlowActivity target = this.target;
    // Reading and then clearing this.target makes unbind usable exactly once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here in the same order, so adding a bound view
    // means adding it in both places.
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
  }
}
