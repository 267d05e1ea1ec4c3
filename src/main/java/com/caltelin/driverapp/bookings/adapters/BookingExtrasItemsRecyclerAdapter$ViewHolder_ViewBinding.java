/*
 * Connects a booking-extras row holder to its item and cost TextViews: the constructor looks each
 * one up by id in the row view and fails if a view is missing or of another type, and unbind nulls
 * both again.
 */
package com.caltelin.driverapp.bookings.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.excel.cab9.driversapp.R;

public class BookingExtrasItemsRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BookingExtrasItemsRecyclerAdapter.ViewHolder target;

  public BookingExtrasItemsRecyclerAdapter$ViewHolder_ViewBinding(
      BookingExtrasItemsRecyclerAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted field name goes into the exception message when the view is absent or of the
    // wrong type.
    target.txtItem = Utils.findRequiredViewAsType(source, R.id.txt_item, "field 'txtItem'", TextView.class);
    target.txtCost = Utils.findRequiredViewAsType(source, R.id.txt_cost, "field 'txtCost'", TextView.class);
  }

  @Override
  public void unbind() {
    BookingExtrasItemsRecyclerAdapter.ViewHolder target = this.target;
    // A second unbind throws here instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtItem = null;
    target.txtCost = null;
  }
}
