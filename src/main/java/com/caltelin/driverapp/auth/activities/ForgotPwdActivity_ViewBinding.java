/*
 * Connects ForgotPwdActivity's annotated fields to their views and releases them again. The
 * constructor looks up each id in the source view, checks its type and stores it in the matching
 * field. The one-argument form uses the activity window's decor view as the source. unbind nulls
 * the same seven fields.
 */
package com.caltelin.driverapp.auth.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.excel.cab9.driversapp.R;

public class ForgotPwdActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind, and that null is how a repeated unbind is
   * detected.
   */
  private ForgotPwdActivity target;

  @UiThread
  public ForgotPwdActivity_ViewBinding(ForgotPwdActivity target) {
    // Searches the whole window, so every id must be in the layout that setContentView set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgotPwdActivity_ViewBinding(ForgotPwdActivity target, View source) {
    this.target = target;

    // Each lookup is the "required" variant, which names the field in its error when an id is
    // missing or has the wrong view type.
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.lblMainHeader = Utils.findRequiredViewAsType(source, R.id.lbl_main_header, "field 'lblMainHeader'", TextView.class);
    target.lblSubHeader = Utils.findRequiredViewAsType(source, R.id.lbl_sub_header, "field 'lblSubHeader'", TextView.class);
    target.edit_emailID = Utils.findRequiredViewAsType(source, R.id.edit_emailID, "field 'edit_emailID'", EditText.class);
    target.lblInstruction = Utils.findRequiredViewAsType(source, R.id.lbl_instruction, "field 'lblInstruction'", TextView.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
    target.navigationLayout = Utils.findRequiredViewAsType(source, R.id.navigation_layout, "field 'navigationLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgotPwdActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the holder keeps no reference to the activity.
    this.target = null;

    target.imgBack = null;
    target.lblMainHeader = null;
    target.lblSubHeader = null;
    target.edit_emailID = null;
    target.lblInstruction = null;
    target.btnSubmit = null;
    target.navigationLayout = null;
  }
}
