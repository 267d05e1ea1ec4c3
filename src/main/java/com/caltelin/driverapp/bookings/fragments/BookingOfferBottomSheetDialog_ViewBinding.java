/*
 * Connects the booking-offer sheet's view fields to the views of its inflated layout and clears
 * them again. The constructor looks up each view by id in source and assigns it to the matching
 * field of target, using the type named in each call. A missing view, or one of another type,
 * makes the lookup fail with a message naming the field. unbind releases the target and nulls the
 * same fields in the same order, so a field added to one method must also be added to the other.
 */
package com.caltelin.driverapp.bookings.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltelin.driverapp.common.utils.SwipeButton;
import com.excel.cab9.driversapp.R;

public class BookingOfferBottomSheetDialog_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind sets it to null, which is how a repeated call
   * is detected.
   */
  private BookingOfferBottomSheetDialog target;

  /**
   * Every view is required, so the layout passed as source must contain all the ids below, or
   * construction fails at the first one that is missing.
   */
  public BookingOfferBottomSheetDialog_ViewBinding(BookingOfferBottomSheetDialog target,
      View source) {
    this.target = target;

    // Accept and reject are plain Buttons, while the two start-ride controls further down are
    // SwipeButton, the app's own class from common.utils.
    target.btnReject = Utils.findRequiredViewAsType(source, R.id.btnReject, "field 'btnReject'", Button.class);
    target.btnAccept = Utils.findRequiredViewAsType(source, R.id.btnAccept, "field 'btnAccept'", Button.class);
    target.btnStartRide = Utils.findRequiredViewAsType(source, R.id.btnStartRide, "field 'btnStartRide'", SwipeButton.class);
    // The loading text and its ProgressBar, whose id img_progressBar carries an image prefix, are
    // bound next to the two container layouts.
    target.txtLoading = Utils.findRequiredViewAsType(source, R.id.txt_loading, "field 'txtLoading'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.img_progressBar, "field 'progressBar'", ProgressBar.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
    target.innerLayout = Utils.findRequiredViewAsType(source, R.id.inner_layout, "field 'innerLayout'", LinearLayout.class);
    target.lblNewBooking = Utils.findRequiredViewAsType(source, R.id.lbl_new_booking, "field 'lblNewBooking'", TextView.class);
    target.txtBookingDate = Utils.findRequiredViewAsType(source, R.id.txt_booking_date, "field 'txtBookingDate'", TextView.class);
    target.txtPickupTime = Utils.findRequiredViewAsType(source, R.id.txt_pickup_time, "field 'txtPickupTime'", TextView.class);
    // Field and id differ here: txtPaymentType is the view with id txt_booking_type. The payment
    // mode has its own pair, lblPaymentMode and txtPaymentMode, further down.
    target.txtPaymentType = Utils.findRequiredViewAsType(source, R.id.txt_booking_type, "field 'txtPaymentType'", TextView.class);
    target.lblPickupTime = Utils.findRequiredViewAsType(source, R.id.lbl_pickup_time, "field 'lblPickupTime'", TextView.class);
    target.lblPickup = Utils.findRequiredViewAsType(source, R.id.lbl_pickup, "field 'lblPickup'", TextView.class);
    target.txtPickup = Utils.findRequiredViewAsType(source, R.id.txt_pickup, "field 'txtPickup'", TextView.class);
    // The flight number views are bound one by one and again through their container
    // flightInfoLayout. Notes follow the same pattern with notesInfoLayout.
    target.lblFlightNo = Utils.findRequiredViewAsType(source, R.id.lbl_flight_no, "field 'lblFlightNo'", TextView.class);
    target.imgFlight = Utils.findRequiredViewAsType(source, R.id.img_flight, "field 'imgFlight'", ImageView.class);
    target.txtFlightNo = Utils.findRequiredViewAsType(source, R.id.txt_flightNo, "field 'txtFlightNo'", TextView.class);
    // viaLayout is a container; the individual via stops are in viaStopsRecyclerView, which is
    // bound later.
    target.viaLayout = Utils.findRequiredViewAsType(source, R.id.via_layout, "field 'viaLayout'", LinearLayout.class);
    target.lblDrop = Utils.findRequiredViewAsType(source, R.id.lbl_drop, "field 'lblDrop'", TextView.class);
    target.txtDrop = Utils.findRequiredViewAsType(source, R.id.txt_drop, "field 'txtDrop'", TextView.class);
    target.lblNotes = Utils.findRequiredViewAsType(source, R.id.lbl_notes, "field 'lblNotes'", TextView.class);
    target.imgNotes = Utils.findRequiredViewAsType(source, R.id.img_notes, "field 'imgNotes'", ImageView.class);
    target.txtNotes = Utils.findRequiredViewAsType(source, R.id.txt_notes, "field 'txtNotes'", TextView.class);
    target.notesInfoLayout = Utils.findRequiredViewAsType(source, R.id.notes_info_layout, "field 'notesInfoLayout'", LinearLayout.class);
    target.flightInfoLayout = Utils.findRequiredViewAsType(source, R.id.flight_info_layout, "field 'flightInfoLayout'", LinearLayout.class);
    target.buttonLayout = Utils.findRequiredViewAsType(source, R.id.button_layout, "field 'buttonLayout'", LinearLayout.class);
    target.lblDistance = Utils.findRequiredViewAsType(source, R.id.lbl_distance, "field 'lblDistance'", TextView.class);
    target.txtDistance = Utils.findRequiredViewAsType(source, R.id.txt_distance, "field 'txtDistance'", TextView.class);
    target.lblPaymentMode = Utils.findRequiredViewAsType(source, R.id.lbl_payment_mode, "field 'lblPaymentMode'", TextView.class);
    target.txtPaymentMode = Utils.findRequiredViewAsType(source, R.id.txt_payment_mode, "field 'txtPaymentMode'", TextView.class);
    target.lblCommission = Utils.findRequiredViewAsType(source, R.id.lbl_commission, "field 'lblCommission'", TextView.class);
    target.txtCommission = Utils.findRequiredViewAsType(source, R.id.txt_commission, "field 'txtCommission'", TextView.class);
    // imgRoute maps to id routeImg, with the words in reverse order from the field name, which
    // matters when searching the layout.
    target.imgRoute = Utils.findRequiredViewAsType(source, R.id.routeImg, "field 'imgRoute'", ImageView.class);
    // Despite its img prefix, imgLoader is typed as ProgressBar, so the view with id img_loader
    // must be one.
    target.imgLoader = Utils.findRequiredViewAsType(source, R.id.img_loader, "field 'imgLoader'", ProgressBar.class);
    target.mapLayout = Utils.findRequiredViewAsType(source, R.id.map_layout, "field 'mapLayout'", RelativeLayout.class);
    target.startRideLayout = Utils.findRequiredViewAsType(source, R.id.start_ride_layout, "field 'startRideLayout'", RelativeLayout.class);
    // btnStartRideLater is bound from id btnStartLater and, like btnStartRide, must be a
    // SwipeButton.
    target.btnStartRideLater = Utils.findRequiredViewAsType(source, R.id.btnStartLater, "field 'btnStartRideLater'", SwipeButton.class);
    target.viaStopsRecyclerView = Utils.findRequiredViewAsType(source, R.id.via_stops_recycler_view, "field 'viaStopsRecyclerView'", RecyclerView.class);
    // Passenger and bag counts come as label and value pairs with their own containers: paxLayout
    // for passengers and baxLayout for bags.
    target.lblPassengersNo = Utils.findRequiredViewAsType(source, R.id.lbl_passengersNo, "field 'lblPassengersNo'", TextView.class);
    target.txtPassengersNo = Utils.findRequiredViewAsType(source, R.id.txt_passengersNo, "field 'txtPassengersNo'", TextView.class);
    target.lblBagsNo = Utils.findRequiredViewAsType(source, R.id.lbl_bagsNo, "field 'lblBagsNo'", TextView.class);
    target.txtBagsNo = Utils.findRequiredViewAsType(source, R.id.txt_bagsNo, "field 'txtBagsNo'", TextView.class);
    target.paxLayout = Utils.findRequiredViewAsType(source, R.id.pax_layout, "field 'paxLayout'", LinearLayout.class);
    target.baxLayout = Utils.findRequiredViewAsType(source, R.id.bax_layout, "field 'baxLayout'", LinearLayout.class);
  }

  /**
   * Clears the target reference first, then nulls every field bound in the constructor, so later
   * access through the sheet finds null rather than a detached view.
   */
  @Override
  public void unbind() {
    BookingOfferBottomSheetDialog target = this.target;
    // A second call throws IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnReject = null;
    target.btnAccept = null;
    target.btnStartRide = null;
    target.txtLoading = null;
    target.progressBar = null;
    target.contentLayout = null;
    target.innerLayout = null;
    target.lblNewBooking = null;
    target.txtBookingDate = null;
    target.txtPickupTime = null;
    target.txtPaymentType = null;
    target.lblPickupTime = null;
    target.lblPickup = null;
    target.txtPickup = null;
    target.lblFlightNo = null;
    target.imgFlight = null;
    target.txtFlightNo = null;
    target.viaLayout = null;
    target.lblDrop = null;
    target.txtDrop = null;
    target.lblNotes = null;
    target.imgNotes = null;
    target.txtNotes = null;
    target.notesInfoLayout = null;
    target.flightInfoLayout = null;
    target.buttonLayout = null;
    target.lblDistance = null;
    target.txtDistance = null;
    target.lblPaymentMode = null;
    target.txtPaymentMode = null;
    target.lblCommission = null;
    target.txtCommission = null;
    target.imgRoute = null;
    target.imgLoader = null;
    target.mapLayout = null;
    target.startRideLayout = null;
    target.btnStartRideLater = null;
    target.viaStopsRecyclerView = null;
    target.lblPassengersNo = null;
    target.txtPassengersNo = null;
    target.lblBagsNo = null;
    target.txtBagsNo = null;
    target.paxLayout = null;
    target.baxLayout = null;
  }
}
