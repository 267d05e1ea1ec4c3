/*
 * Connects the seven views of the flag-down completion screen to the activity's fields by resource
 * id, and clears them again on unbind. ButterKnife.bind in the activity ends up in the
 * two-argument constructor, which looks every view up under a root view.
 */
package com.caltelin.driverapp.bookings.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.excel.cab9.driversapp.R;

public class FlagDownBookingCompleteActivity_ViewBinding implements Unbinder {
  private FlagDownBookingCompleteActivity target;

  /**
   * Uses the window's decor view as the root so the lookup covers the whole content set by
   * setContentView.
   */
  public FlagDownBookingCompleteActivity_ViewBinding(FlagDownBookingCompleteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FlagDownBookingCompleteActivity_ViewBinding(FlagDownBookingCompleteActivity target,
      View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is absent or the view has another
    // type, so the layout must keep all seven ids.
    target.labelHeader = Utils.findRequiredViewAsType(source, R.id.label_header, "field 'labelHeader'", TextView.class);
    target.lblCollectCash = Utils.findRequiredViewAsType(source, R.id.lbl_collect_cash, "field 'lblCollectCash'", TextView.class);
    target.editRideAmount = Utils.findRequiredViewAsType(source, R.id.edit_ride_amount, "field 'editRideAmount'", EditText.class);
    target.txtImgCurrency = Utils.findRequiredViewAsType(source, R.id.img_currency, "field 'txtImgCurrency'", TextView.class);
    target.btnRideSummary = Utils.findRequiredViewAsType(source, R.id.btnRideSummary, "field 'btnRideSummary'", TextView.class);
    target.seeRideLayout = Utils.findRequiredViewAsType(source, R.id.see_ride_layout, "field 'seeRideLayout'", FrameLayout.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
  }

  @Override
  public void unbind() {
    FlagDownBookingCompleteActivity target = this.target;
    // A second unbind fails here instead of silently clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.labelHeader = null;
    target.lblCollectCash = null;
    target.editRideAmount = null;
    target.txtImgCurrency = null;
    target.btnRideSummary = null;
    target.seeRideLayout = null;
    target.btnSubmit = null;
  }
}
