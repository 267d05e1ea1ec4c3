/*
 * Fills AddExpenseFragment's @BindView fields from an inflated view and clears them again;
 * ButterKnife.bind(this, view) in the fragment creates this binding. The constructor looks up each
 * id under the given root and casts it. Utils.findRequiredViewAsType throws when a view is missing
 * or of the wrong type, naming the field in its message. unbind drops the target reference first
 * and then nulls every bound field, so a second call finds no target and throws
 * IllegalStateException.
 */
package com.caltelin.driverapp.bookings.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.excel.cab9.driversapp.R;

public class AddExpenseFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings are already cleared.
   */
  private AddExpenseFragment target;

  @UiThread
  public AddExpenseFragment_ViewBinding(AddExpenseFragment target, View source) {
    this.target = target;

    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.txtLabel1 = Utils.findRequiredViewAsType(source, R.id.label_1, "field 'txtLabel1'", TextView.class);
    target.txtLabel2 = Utils.findRequiredViewAsType(source, R.id.label_2, "field 'txtLabel2'", TextView.class);
    target.txtLabel3 = Utils.findRequiredViewAsType(source, R.id.label_3, "field 'txtLabel3'", TextView.class);
    target.spinnerTypes = Utils.findRequiredViewAsType(source, R.id.spinner_expense_type, "field 'spinnerTypes'", Spinner.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
    target.btnApply = Utils.findRequiredViewAsType(source, R.id.btnApply, "field 'btnApply'", Button.class);
    target.editExpenseAmt = Utils.findRequiredViewAsType(source, R.id.edit_expense_amount, "field 'editExpenseAmt'", EditText.class);
    target.editNotes = Utils.findRequiredViewAsType(source, R.id.edit_notes, "field 'editNotes'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddExpenseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.label = null;
    target.txtLabel1 = null;
    target.txtLabel2 = null;
    target.txtLabel3 = null;
    target.spinnerTypes = null;
    target.btnCancel = null;
    target.btnApply = null;
    target.editExpenseAmt = null;
    target.editNotes = null;
  }
}
