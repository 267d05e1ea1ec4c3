/*
 * Connects a date-strip row to a BiddingDatesRecyclerAdapter.ViewHolder through ButterKnife's
 * Unbinder. The constructor finds the day text, date text and dates layout in the row view and
 * stores them in the holder, and unbind() clears them again.
 */
package com.caltelin.driverapp.bookings.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.excel.cab9.driversapp.R;

public class BiddingDatesRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BiddingDatesRecyclerAdapter.ViewHolder target;

  public BiddingDatesRecyclerAdapter$ViewHolder_ViewBinding(BiddingDatesRecyclerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.txtDay = Utils.findRequiredViewAsType(source, R.id.txt_day, "field 'txtDay'", TextView.class);
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txt_date, "field 'txtDate'", TextView.class);
    target.datesLayout = Utils.findRequiredViewAsType(source, R.id.dates_layout, "field 'datesLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BiddingDatesRecyclerAdapter.ViewHolder target = this.target;
    // unbind() only works once, because the first call sets target to null and any later call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtDay = null;
    target.txtDate = null;
    target.datesLayout = null;
  }
}
