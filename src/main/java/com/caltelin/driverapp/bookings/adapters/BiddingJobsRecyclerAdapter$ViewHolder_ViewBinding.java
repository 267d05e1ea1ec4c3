/*
 * Connects the sixteen views of a job-list row to a BiddingJobsRecyclerAdapter.ViewHolder through
 * ButterKnife's Unbinder. The constructor finds each view by id in the inflated row and stores it
 * in the holder field of the same name. unbind() then drops the holder reference and sets those
 * same fields to null, so the holder no longer keeps the row views.
 */
package com.caltelin.driverapp.bookings.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.excel.cab9.driversapp.R;

public class BiddingJobsRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BiddingJobsRecyclerAdapter.ViewHolder target;

  public BiddingJobsRecyclerAdapter$ViewHolder_ViewBinding(BiddingJobsRecyclerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException if the id is not in the row or the view
    // has a different type. The quoted field name only goes into that error message, so every id
    // listed here must exist in the row layout.
    target.txtUpcomingBookingPickupTime = Utils.findRequiredViewAsType(source, R.id.txt_upcoming_booking_pickup_time, "field 'txtUpcomingBookingPickupTime'", TextView.class);
    target.txtUpcomingBookingPickupDate = Utils.findRequiredViewAsType(source, R.id.txt_upcoming_booking_pickup_date, "field 'txtUpcomingBookingPickupDate'", TextView.class);
    target.flightInfoLayout = Utils.findRequiredViewAsType(source, R.id.flight_info_layout, "field 'flightInfoLayout'", LinearLayout.class);
    target.imgFlight = Utils.findRequiredViewAsType(source, R.id.img_flight, "field 'imgFlight'", ImageView.class);
    target.txtFlightNo = Utils.findRequiredViewAsType(source, R.id.txt_flight_no, "field 'txtFlightNo'", TextView.class);
    target.imgNotes = Utils.findRequiredViewAsType(source, R.id.img_notes, "field 'imgNotes'", ImageView.class);
    target.txtUpcomingBookingCommission = Utils.findRequiredViewAsType(source, R.id.txt_upcoming_booking_commission, "field 'txtUpcomingBookingCommission'", TextView.class);
    // txtVehicleType gets the view whose id is lbl_upcoming_booking_commission, and the adapter
    // writes the vehicle type into it. That layout id and this field must therefore change
    // together.
    target.txtVehicleType = Utils.findRequiredViewAsType(source, R.id.lbl_upcoming_booking_commission, "field 'txtVehicleType'", TextView.class);
    target.txtUpcomingBookingSource = Utils.findRequiredViewAsType(source, R.id.txt_upcoming_booking_source, "field 'txtUpcomingBookingSource'", TextView.class);
    target.txtUpcomingBookingSourcePostcode = Utils.findRequiredViewAsType(source, R.id.txt_upcoming_booking_source_postcode, "field 'txtUpcomingBookingSourcePostcode'", TextView.class);
    target.txtStopsCount = Utils.findRequiredViewAsType(source, R.id.txt_stops_count, "field 'txtStopsCount'", TextView.class);
    target.imgArrow = Utils.findRequiredViewAsType(source, R.id.img_arrow, "field 'imgArrow'", ImageView.class);
    target.txtUpcomingBookingDestination = Utils.findRequiredViewAsType(source, R.id.txt_upcoming_booking_destination, "field 'txtUpcomingBookingDestination'", TextView.class);
    target.txtUpcomingBookingDestinationPostcode = Utils.findRequiredViewAsType(source, R.id.txt_upcoming_booking_destination_postcode, "field 'txtUpcomingBookingDestinationPostcode'", TextView.class);
    target.btnStartRide = Utils.findRequiredViewAsType(source, R.id.btn_startRide, "field 'btnStartRide'", Button.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.upcoming_booking_card_view, "field 'cardView'", CardView.class);
  }

  @Override
  public void unbind() {
    BiddingJobsRecyclerAdapter.ViewHolder target = this.target;
    // Clearing target first makes this a one-shot call: a repeat call finds null and throws, so
    // the fields are never cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is set to null here, so a field added to one list
    // must also be added to the other.
    target.txtUpcomingBookingPickupTime = null;
    target.txtUpcomingBookingPickupDate = null;
    target.flightInfoLayout = null;
    target.imgFlight = null;
    target.txtFlightNo = null;
    target.imgNotes = null;
    target.txtUpcomingBookingCommission = null;
    target.txtVehicleType = null;
    target.txtUpcomingBookingSource = null;
    target.txtUpcomingBookingSourcePostcode = null;
    target.txtStopsCount = null;
    target.imgArrow = null;
    target.txtUpcomingBookingDestination = null;
    target.txtUpcomingBookingDestinationPostcode = null;
    target.btnStartRide = null;
    target.cardView = null;
  }
}
