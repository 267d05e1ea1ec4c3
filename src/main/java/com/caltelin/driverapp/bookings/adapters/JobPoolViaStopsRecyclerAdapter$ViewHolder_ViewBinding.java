/*
 * Connects the via stop row holder's label and stop text views to the row view, and clears them on
 * unbind. Views are looked up by id in the constructor. unbind can succeed once only.
 */
package com.caltelin.driverapp.bookings.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.excel.cab9.driversapp.R;

public class JobPoolViaStopsRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private JobPoolViaStopsRecyclerAdapter.ViewHolder target;

  @UiThread
  public JobPoolViaStopsRecyclerAdapter$ViewHolder_ViewBinding(
      JobPoolViaStopsRecyclerAdapter.ViewHolder target, View source) {
    this.target = target;

    // The lookup throws, naming the field, when the id is absent or the view is not a TextView.
    target.lblVia = Utils.findRequiredViewAsType(source, R.id.lbl_via, "field 'lblVia'", TextView.class);
    target.txtVia = Utils.findRequiredViewAsType(source, R.id.txt_via, "field 'txtVia'", TextView.class);
  }

  @Override
  public void unbind() {
    JobPoolViaStopsRecyclerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes any repeat unbind stop at the check above.
    this.target = null;

    target.lblVia = null;
    target.txtVia = null;
  }
}
