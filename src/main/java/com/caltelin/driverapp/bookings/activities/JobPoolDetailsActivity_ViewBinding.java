/*
 * Connects JobPoolDetailsActivity to the views of its booking-details layout, and later lets them
 * go. A constructor takes the activity, finds every required view by resource id under a root
 * view, and writes each one straight into a field of the activity. unbind then sets those same
 * fields back to null. The activity's fields and the lookups here must stay in step with the
 * layout: a listed id missing from the inflated layout stops binding with an exception. A field
 * added to the activity but not listed here simply stays null. Only one unbind call is allowed per
 * binding.
 */
package com.caltelin.driverapp.bookings.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.excel.cab9.driversapp.R;

public class JobPoolDetailsActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. A null value marks that unbind has already run, and
   * dropping the reference then means the binding no longer keeps the activity alive.
   */
  private JobPoolDetailsActivity target;

  /**
   * Binds against the whole window's decor view, so it must be called only after the activity's
   * content view has been set. Before that, none of the ids below can be found and the first
   * lookup throws.
   */
  public JobPoolDetailsActivity_ViewBinding(JobPoolDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup searches the view tree under source for the id, casts the match to the given class
   * and assigns it. ButterKnife throws IllegalStateException, quoting the field description, if
   * the id is missing or the view has another type. Lookups run in order, so a failure part way
   * leaves earlier fields set and later ones null.
   */
  public JobPoolDetailsActivity_ViewBinding(JobPoolDetailsActivity target, View source) {
    this.target = target;

    // Field names and ids need not match: the toolbar comes from toolbar_booking_details. Renaming
    // a layout id therefore means editing the id here, not the field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_booking_details, "field 'toolbar'", Toolbar.class);
    target.txtBookingLocalId = Utils.findRequiredViewAsType(source, R.id.txtBookingLocalId, "field 'txtBookingLocalId'", TextView.class);
    target.imgProgressBar = Utils.findRequiredViewAsType(source, R.id.img_progressBar, "field 'imgProgressBar'", ProgressBar.class);
    target.bookingRouteImg = Utils.findRequiredViewAsType(source, R.id.booking_route_img, "field 'bookingRouteImg'", ImageView.class);
    // Both buttons are cast to Button, so replacing either in the layout with a view that is not a
    // Button subclass makes binding throw.
    target.btnStartRide = Utils.findRequiredViewAsType(source, R.id.btn_startRide, "field 'btnStartRide'", Button.class);
    target.btnAddExpense = Utils.findRequiredViewAsType(source, R.id.btn_addExpense, "field 'btnAddExpense'", Button.class);
    target.txtBookingDate = Utils.findRequiredViewAsType(source, R.id.txt_booking_date, "field 'txtBookingDate'", TextView.class);
    target.txtPickupTime = Utils.findRequiredViewAsType(source, R.id.txt_pickup_time, "field 'txtPickupTime'", TextView.class);
    target.txtBookingType = Utils.findRequiredViewAsType(source, R.id.txt_booking_type, "field 'txtBookingType'", TextView.class);
    target.lblPickupTime = Utils.findRequiredViewAsType(source, R.id.lbl_pickup_time, "field 'lblPickupTime'", TextView.class);
    target.lblPassengerName = Utils.findRequiredViewAsType(source, R.id.lbl_passengerName, "field 'lblPassengerName'", TextView.class);
    target.txtPassengerName = Utils.findRequiredViewAsType(source, R.id.txt_passengerName, "field 'txtPassengerName'", TextView.class);
    target.lblPickup = Utils.findRequiredViewAsType(source, R.id.lbl_pickup, "field 'lblPickup'", TextView.class);
    target.txtPickup = Utils.findRequiredViewAsType(source, R.id.txt_pickup, "field 'txtPickup'", TextView.class);
    target.lblFlightNo = Utils.findRequiredViewAsType(source, R.id.lbl_flight_no, "field 'lblFlightNo'", TextView.class);
    target.imgFlight = Utils.findRequiredViewAsType(source, R.id.img_flight, "field 'imgFlight'", ImageView.class);
    target.txtFlightNo = Utils.findRequiredViewAsType(source, R.id.txt_flightNo, "field 'txtFlightNo'", TextView.class);
    target.lblArrivingFrom = Utils.findRequiredViewAsType(source, R.id.lbl_arriving_from, "field 'lblArrivingFrom'", TextView.class);
    target.txtArrivingFrom = Utils.findRequiredViewAsType(source, R.id.txt_arriving_from, "field 'txtArrivingFrom'", TextView.class);
    target.viaLayout = Utils.findRequiredViewAsType(source, R.id.via_layout, "field 'viaLayout'", LinearLayout.class);
    target.viaStopsRecyclerView = Utils.findRequiredViewAsType(source, R.id.via_stops_recycler_view, "field 'viaStopsRecyclerView'", RecyclerView.class);
    target.lblDrop = Utils.findRequiredViewAsType(source, R.id.lbl_drop, "field 'lblDrop'", TextView.class);
    target.txtDrop = Utils.findRequiredViewAsType(source, R.id.txt_drop, "field 'txtDrop'", TextView.class);
    target.lblNotes = Utils.findRequiredViewAsType(source, R.id.lbl_notes, "field 'lblNotes'", TextView.class);
    target.imgNotes = Utils.findRequiredViewAsType(source, R.id.img_notes, "field 'imgNotes'", ImageView.class);
    target.txtNotes = Utils.findRequiredViewAsType(source, R.id.txt_notes, "field 'txtNotes'", TextView.class);
    target.notesInfoLayout = Utils.findRequiredViewAsType(source, R.id.notes_info_layout, "field 'notesInfoLayout'", LinearLayout.class);
    target.flightInfoLayout = Utils.findRequiredViewAsType(source, R.id.flight_info_layout, "field 'flightInfoLayout'", LinearLayout.class);
    // The two card views have ids that differ only in the trailing 1 and 2. Swapping them would
    // bind each field to the other card without any error, since both are CardView and the type
    // check cannot catch it.
    target.upcomingBookingCardView1 = Utils.findRequiredViewAsType(source, R.id.upcoming_booking_card_view_1, "field 'upcomingBookingCardView1'", CardView.class);
    target.lblDistance = Utils.findRequiredViewAsType(source, R.id.lbl_distance, "field 'lblDistance'", TextView.class);
    target.txtDistance = Utils.findRequiredViewAsType(source, R.id.txt_distance, "field 'txtDistance'", TextView.class);
    target.lblPaymentMode = Utils.findRequiredViewAsType(source, R.id.lbl_payment_mode, "field 'lblPaymentMode'", TextView.class);
    target.txtPaymentMode = Utils.findRequiredViewAsType(source, R.id.txt_payment_mode, "field 'txtPaymentMode'", TextView.class);
    target.lblCommission = Utils.findRequiredViewAsType(source, R.id.lbl_commission, "field 'lblCommission'", TextView.class);
    target.txtCommission = Utils.findRequiredViewAsType(source, R.id.txt_commission, "field 'txtCommission'", TextView.class);
    target.upcomingBookingCardView2 = Utils.findRequiredViewAsType(source, R.id.upcoming_booking_card_view_2, "field 'upcomingBookingCardView2'", CardView.class);
    target.buttonLayout = Utils.findRequiredViewAsType(source, R.id.button_layout, "field 'buttonLayout'", LinearLayout.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", LinearLayout.class);
    target.lblExpenses = Utils.findRequiredViewAsType(source, R.id.lbl_expenses, "field 'lblExpenses'", TextView.class);
    // Binding only stores the RecyclerView; no adapter or layout manager is set here.
    target.expensesListRecyclerView = Utils.findRequiredViewAsType(source, R.id.expenses_list_recyclerView, "field 'expensesListRecyclerView'", RecyclerView.class);
    target.expensesCardView = Utils.findRequiredViewAsType(source, R.id.expenses_card_view, "field 'expensesCardView'", CardView.class);
    target.lblVehicleType = Utils.findRequiredViewAsType(source, R.id.lbl_vehicleType, "field 'lblVehicleType'", TextView.class);
    target.txtVehicleType = Utils.findRequiredViewAsType(source, R.id.txt_vehicleType, "field 'txtVehicleType'", TextView.class);
    target.lblPassengersNo = Utils.findRequiredViewAsType(source, R.id.lbl_passengersNo, "field 'lblPassengersNo'", TextView.class);
    target.txtPassengersNo = Utils.findRequiredViewAsType(source, R.id.txt_passengersNo, "field 'txtPassengersNo'", TextView.class);
    target.lblBagsNo = Utils.findRequiredViewAsType(source, R.id.lbl_bagsNo, "field 'lblBagsNo'", TextView.class);
    target.txtBagsNo = Utils.findRequiredViewAsType(source, R.id.txt_bagsNo, "field 'txtBagsNo'", TextView.class);
    target.paxLayout = Utils.findRequiredViewAsType(source, R.id.pax_layout, "field 'paxLayout'", LinearLayout.class);
    target.baxLayout = Utils.findRequiredViewAsType(source, R.id.bax_layout, "field 'baxLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Reads the target into a local and nulls the field before clearing, so a second unbind call
    // hits the null check and throws instead of clearing twice.
    JobPoolDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears exactly the fields set by the constructor, in the same order. The activity's view
    // fields read as null from here on, so any later callback touching them must check for null.
    target.toolbar = null;
    target.txtBookingLocalId = null;
    target.imgProgressBar = null;
    target.bookingRouteImg = null;
    target.btnStartRide = null;
    target.btnAddExpense = null;
    target.txtBookingDate = null;
    target.txtPickupTime = null;
    target.txtBookingType = null;
    target.lblPickupTime = null;
    target.lblPassengerName = null;
    target.txtPassengerName = null;
    target.lblPickup = null;
    target.txtPickup = null;
    target.lblFlightNo = null;
    target.imgFlight = null;
    target.txtFlightNo = null;
    target.lblArrivingFrom = null;
    target.txtArrivingFrom = null;
    target.viaLayout = null;
    target.viaStopsRecyclerView = null;
    target.lblDrop = null;
    target.txtDrop = null;
    target.lblNotes = null;
    target.imgNotes = null;
    target.txtNotes = null;
    target.notesInfoLayout = null;
    target.flightInfoLayout = null;
    target.upcomingBookingCardView1 = null;
    target.lblDistance = null;
    target.txtDistance = null;
    target.lblPaymentMode = null;
    target.txtPaymentMode = null;
    target.lblCommission = null;
    target.txtCommission = null;
    target.upcomingBookingCardView2 = null;
    target.buttonLayout = null;
    target.mainLayout = null;
    target.lblExpenses = null;
    target.expensesListRecyclerView = null;
    target.expensesCardView = null;
    target.lblVehicleType = null;
    target.txtVehicleType = null;
    target.lblPassengersNo = null;
    target.txtPassengersNo = null;
    target.lblBagsNo = null;
    target.txtBagsNo = null;
    target.paxLayout = null;
    target.baxLayout = null;
  }
}
