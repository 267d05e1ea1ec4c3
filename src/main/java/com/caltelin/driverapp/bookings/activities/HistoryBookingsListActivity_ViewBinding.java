/*
 * Binds the HistoryBookingsListActivity view fields to the views with matching ids, and clears
 * them again on unbind. The one-argument constructor searches the activity's window decor view,
 * and the two-argument one searches any given root view. Each lookup needs the view to exist and
 * to be of the declared type, so a missing id or a wrong widget class fails at binding time, with
 * the field named in the message.
 */
package com.caltelin.driverapp.bookings.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.excel.cab9.driversapp.R;

public class HistoryBookingsListActivity_ViewBinding implements Unbinder {
  private HistoryBookingsListActivity target;

  /**
   * The root is the window's decor view, so the content view must already be set, as onCreate does
   * before ButterKnife.bind.
   */
  public HistoryBookingsListActivity_ViewBinding(HistoryBookingsListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HistoryBookingsListActivity_ViewBinding(HistoryBookingsListActivity target, View source) {
    this.target = target;

    // The field name string is used only in the error raised when the view is missing or is of
    // another type.
    target.navigationImg = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'navigationImg'", ImageView.class);
    target.lblHistory = Utils.findRequiredViewAsType(source, R.id.lbl_history, "field 'lblHistory'", TextView.class);
    target.imgCalender = Utils.findRequiredViewAsType(source, R.id.img_calender, "field 'imgCalender'", ImageView.class);
    target.historyBookingListRecyclerView = Utils.findRequiredViewAsType(source, R.id.history_booking_list_recyclerView, "field 'historyBookingListRecyclerView'", RecyclerView.class);
    target.txtNoBookings = Utils.findRequiredViewAsType(source, R.id.txt_no_bookings, "field 'txtNoBookings'", TextView.class);
    target.txtNoBookingsAllocated = Utils.findRequiredViewAsType(source, R.id.txt_no_bookings_allocated, "field 'txtNoBookingsAllocated'", TextView.class);
    target.noBookingsLayout = Utils.findRequiredViewAsType(source, R.id.no_bookings_layout, "field 'noBookingsLayout'", RelativeLayout.class);
    target.lblNoInternet = Utils.findRequiredViewAsType(source, R.id.lbl_no_internet, "field 'lblNoInternet'", TextView.class);
    target.txtNoInternet = Utils.findRequiredViewAsType(source, R.id.txt_no_internet, "field 'txtNoInternet'", TextView.class);
    target.btnSettings = Utils.findRequiredViewAsType(source, R.id.btnSettings, "field 'btnSettings'", Button.class);
    target.noInternetLayout = Utils.findRequiredViewAsType(source, R.id.no_internet_layout, "field 'noInternetLayout'", RelativeLayout.class);
    target.navigationLayout = Utils.findRequiredViewAsType(source, R.id.navigation_layout, "field 'navigationLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HistoryBookingsListActivity target = this.target;
    // A second unbind throws instead of doing nothing, because the first call has already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops this object's references to the views, and the activity must not
    // use these fields after unbind.
    target.navigationImg = null;
    target.lblHistory = null;
    target.imgCalender = null;
    target.historyBookingListRecyclerView = null;
    target.txtNoBookings = null;
    target.txtNoBookingsAllocated = null;
    target.noBookingsLayout = null;
    target.lblNoInternet = null;
    target.txtNoInternet = null;
    target.btnSettings = null;
    target.noInternetLayout = null;
    target.navigationLayout = null;
  }
}
