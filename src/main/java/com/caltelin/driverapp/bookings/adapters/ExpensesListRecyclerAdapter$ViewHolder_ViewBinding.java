/*
 * Connects the expense row holder's name, amount and status text views to the row view, and clears
 * them on unbind. The constructor looks up each id in the source view and stores the result in the
 * holder. After one unbind, a further call throws.
 */
package com.caltelin.driverapp.bookings.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.excel.cab9.driversapp.R;

public class ExpensesListRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ExpensesListRecyclerAdapter.ViewHolder target;

  @UiThread
  public ExpensesListRecyclerAdapter$ViewHolder_ViewBinding(
      ExpensesListRecyclerAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view is not a TextView.
    target.txtExpensesName = Utils.findRequiredViewAsType(source, R.id.txt_expense_name, "field 'txtExpensesName'", TextView.class);
    target.txtExpensesAmt = Utils.findRequiredViewAsType(source, R.id.txt_expense_amt, "field 'txtExpensesAmt'", TextView.class);
    target.txtExpensesStatus = Utils.findRequiredViewAsType(source, R.id.txt_expense_status, "field 'txtExpensesStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    ExpensesListRecyclerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The holder reference is dropped before its fields are cleared, so unbind can only ever act
    // once.
    this.target = null;

    target.txtExpensesName = null;
    target.txtExpensesAmt = null;
    target.txtExpensesStatus = null;
  }
}
