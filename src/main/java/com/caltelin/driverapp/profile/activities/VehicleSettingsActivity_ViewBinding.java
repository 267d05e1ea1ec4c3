/*
 * Fills the activity's toolbar title, back button and vehicle list fields by looking up their view
 * ids under a root view, and clears them again on unbind. The one-argument constructor uses the
 * activity window's decor view as that root. unbind nulls the stored target first, so a second
 * call throws IllegalStateException.
 */
package com.caltelin.driverapp.profile.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.excel.cab9.driversapp.R;

public class VehicleSettingsActivity_ViewBinding implements Unbinder {
  private VehicleSettingsActivity target;

  public VehicleSettingsActivity_ViewBinding(VehicleSettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VehicleSettingsActivity_ViewBinding(VehicleSettingsActivity target, View source) {
    this.target = target;

    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.imgBackNavigation = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBackNavigation'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.vehicle_list_recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    VehicleSettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.imgBackNavigation = null;
    target.recyclerView = null;
  }
}
