/*
 * Fills the UpcomingBookingFragment fields marked with BindView from an inflated view, and clears
 * them again. The constructor looks up each view in source by its resource ID and assigns it, cast
 * to the field's type. ButterKnife's findRequiredViewAsType throws when a view is absent or of
 * another type. unbind sets every field to null and may run once.
 */
package com.caltelin.driverapp.bookings.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.excel.cab9.driversapp.R;

public class UpcomingBookingFragment_ViewBinding implements Unbinder {
  /**
   * Held so that unbind can clear the fields. It is set to null on unbind, which marks the
   * bindings as cleared.
   */
  private UpcomingBookingFragment target;

  /**
   * The string passed with each lookup names the field, so a failed lookup reports which field
   * could not be bound.
   */
  public UpcomingBookingFragment_ViewBinding(UpcomingBookingFragment target, View source) {
    this.target = target;

    target.lblUpcoming = Utils.findRequiredViewAsType(source, R.id.lbl_upcoming, "field 'lblUpcoming'", TextView.class);
    target.upcomingBookingListRecyclerView = Utils.findRequiredViewAsType(source, R.id.upcoming_booking_list_recyclerView, "field 'upcomingBookingListRecyclerView'", RecyclerView.class);
    target.txtNoBookings = Utils.findRequiredViewAsType(source, R.id.txt_no_bookings, "field 'txtNoBookings'", TextView.class);
    target.txtNoBookingsAllocated = Utils.findRequiredViewAsType(source, R.id.txt_no_bookings_allocated, "field 'txtNoBookingsAllocated'", TextView.class);
    target.noBookingsLayout = Utils.findRequiredViewAsType(source, R.id.no_bookings_layout, "field 'noBookingsLayout'", RelativeLayout.class);
    target.imgNoNetwork = Utils.findRequiredViewAsType(source, R.id.img_no_network, "field 'imgNoNetwork'", ImageView.class);
    target.lblNoInternet = Utils.findRequiredViewAsType(source, R.id.lbl_no_internet, "field 'lblNoInternet'", TextView.class);
    target.txtNoInternet = Utils.findRequiredViewAsType(source, R.id.txt_no_internet, "field 'txtNoInternet'", TextView.class);
    target.btnSettings = Utils.findRequiredViewAsType(source, R.id.btnSettings, "field 'btnSettings'", Button.class);
    target.noInternetLayout = Utils.findRequiredViewAsType(source, R.id.no_internet_layout, "field 'noInternetLayout'", RelativeLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.bookings_list_swipe_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    UpcomingBookingFragment target = this.target;
    // A second unbind call throws instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lblUpcoming = null;
    target.upcomingBookingListRecyclerView = null;
    target.txtNoBookings = null;
    target.txtNoBookingsAllocated = null;
    target.noBookingsLayout = null;
    target.imgNoNetwork = null;
    target.lblNoInternet = null;
    target.txtNoInternet = null;
    target.btnSettings = null;
    target.noInternetLayout = null;
    target.swipeRefreshLayout = null;
  }
}
