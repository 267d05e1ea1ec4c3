/*
 * Connects the job-pool fragment's view fields to the views of its inflated layout and clears them
 * again. The constructor finds each of the nineteen views by id in source, checks its type and
 * assigns it to target. unbind drops the target and nulls the same nineteen fields, and a second
 * unbind throws.
 */
package com.caltelin.driverapp.bookings.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.excel.cab9.driversapp.R;

public class JobPoolFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and set to null by unbind, which is how a repeated unbind is detected.
   */
  private JobPoolFragment target;

  public JobPoolFragment_ViewBinding(JobPoolFragment target, View source) {
    this.target = target;

    // The header label and the calendar and filter icons come first, then the archived, new and
    // bidded labels, bound before their card view jobPoolTypesCardView.
    target.lblJobPool = Utils.findRequiredViewAsType(source, R.id.lbl_job_pool, "field 'lblJobPool'", TextView.class);
    target.imgCalender = Utils.findRequiredViewAsType(source, R.id.img_calender, "field 'imgCalender'", ImageView.class);
    target.imgFilter = Utils.findRequiredViewAsType(source, R.id.img_filter, "field 'imgFilter'", ImageView.class);
    target.lblArchived = Utils.findRequiredViewAsType(source, R.id.lbl_archived, "field 'lblArchived'", TextView.class);
    target.lblNew = Utils.findRequiredViewAsType(source, R.id.lbl_new, "field 'lblNew'", TextView.class);
    target.lblBidded = Utils.findRequiredViewAsType(source, R.id.lbl_bidded, "field 'lblBidded'", TextView.class);
    target.jobPoolTypesCardView = Utils.findRequiredViewAsType(source, R.id.job_pool_types_card_view, "field 'jobPoolTypesCardView'", CardView.class);
    // There are two separate RecyclerViews, one for dates and one for jobs, and both must exist in
    // the layout.
    target.datesListRecyclerView = Utils.findRequiredViewAsType(source, R.id.dates_list_recyclerView, "field 'datesListRecyclerView'", RecyclerView.class);
    target.jobsListRecyclerView = Utils.findRequiredViewAsType(source, R.id.jobs_list_recyclerView, "field 'jobsListRecyclerView'", RecyclerView.class);
    // Empty-state views follow: the no-bookings texts with noBookingsLayout, then the no-network
    // image, texts and settings button with noInternetLayout.
    target.txtNoBookings = Utils.findRequiredViewAsType(source, R.id.txt_no_bookings, "field 'txtNoBookings'", TextView.class);
    target.txtNoBookingsAllocated = Utils.findRequiredViewAsType(source, R.id.txt_no_bookings_allocated, "field 'txtNoBookingsAllocated'", TextView.class);
    target.noBookingsLayout = Utils.findRequiredViewAsType(source, R.id.no_bookings_layout, "field 'noBookingsLayout'", RelativeLayout.class);
    target.imgNoNetwork = Utils.findRequiredViewAsType(source, R.id.img_no_network, "field 'imgNoNetwork'", ImageView.class);
    target.lblNoInternet = Utils.findRequiredViewAsType(source, R.id.lbl_no_internet, "field 'lblNoInternet'", TextView.class);
    target.txtNoInternet = Utils.findRequiredViewAsType(source, R.id.txt_no_internet, "field 'txtNoInternet'", TextView.class);
    target.btnSettings = Utils.findRequiredViewAsType(source, R.id.btnSettings, "field 'btnSettings'", Button.class);
    target.noInternetLayout = Utils.findRequiredViewAsType(source, R.id.no_internet_layout, "field 'noInternetLayout'", RelativeLayout.class);
    target.imgRoadBlock = Utils.findRequiredViewAsType(source, R.id.img_roadBlock, "field 'imgRoadBlock'", ImageView.class);
    // swipeRefreshLayout maps to id job_pool_list_swipe_layout, a name that differs from the
    // field, and that view must be a SwipeRefreshLayout.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.job_pool_list_swipe_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    JobPoolFragment target = this.target;
    // A repeated unbind fails here rather than nulling the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lblJobPool = null;
    target.imgCalender = null;
    target.imgFilter = null;
    target.lblArchived = null;
    target.lblNew = null;
    target.lblBidded = null;
    target.jobPoolTypesCardView = null;
    target.datesListRecyclerView = null;
    target.jobsListRecyclerView = null;
    target.txtNoBookings = null;
    target.txtNoBookingsAllocated = null;
    target.noBookingsLayout = null;
    target.imgNoNetwork = null;
    target.lblNoInternet = null;
    target.txtNoInternet = null;
    target.btnSettings = null;
    target.noInternetLayout = null;
    target.imgRoadBlock = null;
    target.swipeRefreshLayout = null;
  }
}
