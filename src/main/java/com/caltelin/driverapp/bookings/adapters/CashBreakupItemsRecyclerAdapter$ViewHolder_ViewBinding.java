/*
 * Connects the cash breakup row holder's two text views to the row view, and releases them again
 * when unbound. The constructor stores each view in the holder. unbind may run only once per
 * binding.
 */
package com.caltelin.driverapp.bookings.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.excel.cab9.driversapp.R;

public class CashBreakupItemsRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CashBreakupItemsRecyclerAdapter.ViewHolder target;

  @UiThread
  public CashBreakupItemsRecyclerAdapter$ViewHolder_ViewBinding(
      CashBreakupItemsRecyclerAdapter.ViewHolder target, View source) {
    this.target = target;

    // The lookup throws if the id is absent from the row or the view is not a TextView, and the
    // message names the field.
    target.txtItem = Utils.findRequiredViewAsType(source, R.id.txt_item, "field 'txtItem'", TextView.class);
    target.txtCost = Utils.findRequiredViewAsType(source, R.id.txt_cost, "field 'txtCost'", TextView.class);
  }

  @Override
  public void unbind() {
    CashBreakupItemsRecyclerAdapter.ViewHolder target = this.target;
    // Clearing target first means a second unbind fails here rather than reaching a holder that
    // was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtItem = null;
    target.txtCost = null;
  }
}
