/*
 * Sets and clears the four view fields of ProfileDetailsActivity that ButterKnife.bind fills. Each
 * findRequiredViewAsType call throws if the id is missing or the view has another type, and the
 * quoted field name goes into that error. unbind nulls the target and the fields, so a second call
 * throws IllegalStateException.
 */
package com.caltelin.driverapp.profile.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.excel.cab9.driversapp.R;

public class ProfileDetailsActivity_ViewBinding implements Unbinder {
  private ProfileDetailsActivity target;

  public ProfileDetailsActivity_ViewBinding(ProfileDetailsActivity target) {
    // Searching from the decor view covers the whole window, so setContentView must already have
    // run.
    this(target, target.getWindow().getDecorView());
  }

  public ProfileDetailsActivity_ViewBinding(ProfileDetailsActivity target, View source) {
    this.target = target;

    target.navigationImg = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'navigationImg'", ImageView.class);
    target.lblProfile = Utils.findRequiredViewAsType(source, R.id.lbl_profile, "field 'lblProfile'", TextView.class);
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
    target.navigationLayout = Utils.findRequiredViewAsType(source, R.id.navigation_layout, "field 'navigationLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ProfileDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationImg = null;
    target.lblProfile = null;
    target.fragmentContainer = null;
    target.navigationLayout = null;
  }
}
