/*
 * Connects each view field of DisplaySettingsActivity to its view in the inflated layout and
 * clears those fields again later. The one-argument constructor searches the activity's window
 * decor view, while the two-argument one searches a given root and assigns every field up front.
 * unbind drops the activity reference, sets every field to null and may run only once.
 */
package com.caltelin.driverapp.common.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.excel.cab9.driversapp.R;

public class DisplaySettingsActivity_ViewBinding implements Unbinder {
    /**
     * Held from construction until unbind; null afterwards marks the binding as cleared.
     */
    private DisplaySettingsActivity target;

    public DisplaySettingsActivity_ViewBinding(DisplaySettingsActivity target) {
        // Uses the window decor view as the search root, so setContentView must already have run
        // or the required lookups below find nothing.
        this(target, target.getWindow().getDecorView());
    }

    public DisplaySettingsActivity_ViewBinding(DisplaySettingsActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is absent or the view has a different type, and
        // the quoted string names the field in that error message.
        target.toolbarDisplaySettings = Utils.findRequiredViewAsType(source, R.id.toolbar_display_settings, "field 'toolbarDisplaySettings'", Toolbar.class);
        target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
        target.lblLightMode = Utils.findRequiredViewAsType(source, R.id.lbl_light_mode, "field 'lblLightMode'", TextView.class);
        target.lblLightModeDesc = Utils.findRequiredViewAsType(source, R.id.lbl_light_mode_desc, "field 'lblLightModeDesc'", TextView.class);
        target.lightModeSelectedImg = Utils.findRequiredViewAsType(source, R.id.light_mode_selected_img, "field 'lightModeSelectedImg'", ImageView.class);
        target.lblDarkMode = Utils.findRequiredViewAsType(source, R.id.lbl_dark_mode, "field 'lblDarkMode'", TextView.class);
        target.lblDarkModeDesc = Utils.findRequiredViewAsType(source, R.id.lbl_dark_mode_desc, "field 'lblDarkModeDesc'", TextView.class);
        target.darkModeSelectedImg = Utils.findRequiredViewAsType(source, R.id.dark_mode_selected_img, "field 'darkModeSelectedImg'", ImageView.class);
        target.lightModeLayout = Utils.findRequiredViewAsType(source, R.id.light_mode_layout, "field 'lightModeLayout'", RelativeLayout.class);
        target.darkModeLayout = Utils.findRequiredViewAsType(source, R.id.dark_mode_layout, "field 'darkModeLayout'", RelativeLayout.class);
        target.lightModeCheckedLayout = Utils.findRequiredViewAsType(source, R.id.light_mode_checked_layout, "field 'lightModeCheckedLayout'", LinearLayout.class);
        target.darkModeCheckedLayout = Utils.findRequiredViewAsType(source, R.id.dark_mode_checked_layout, "field 'darkModeCheckedLayout'", LinearLayout.class);
        target.lblAutoMode = Utils.findRequiredViewAsType(source, R.id.lbl_auto_mode, "field 'lblAutoMode'", TextView.class);
        target.lblAutoModeDesc = Utils.findRequiredViewAsType(source, R.id.lbl_auto_mode_desc, "field 'lblAutoModeDesc'", TextView.class);
        target.autoModeSelectedImg = Utils.findRequiredViewAsType(source, R.id.auto_mode_selected_img, "field 'autoModeSelectedImg'", ImageView.class);
        target.autoModeCheckedLayout = Utils.findRequiredViewAsType(source, R.id.auto_mode_checked_layout, "field 'autoModeCheckedLayout'", LinearLayout.class);
        // The order of these lookups does not matter, since each one only reads from source and
        // writes a single field.
        target.autoModeLayout = Utils.findRequiredViewAsType(source, R.id.auto_mode_layout, "field 'autoModeLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        DisplaySettingsActivity target = this.target;
        // A second unbind throws here instead of quietly running again, because the first call
        // already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the activity's references to its views; when a bound field is
        // added, it must be added both here and in the constructor.
        target.toolbarDisplaySettings = null;
        target.label = null;
        target.lblLightMode = null;
        target.lblLightModeDesc = null;
        target.lightModeSelectedImg = null;
        target.lblDarkMode = null;
        target.lblDarkModeDesc = null;
        target.darkModeSelectedImg = null;
        target.lightModeLayout = null;
        target.darkModeLayout = null;
        target.lightModeCheckedLayout = null;
        target.darkModeCheckedLayout = null;
        target.lblAutoMode = null;
        target.lblAutoModeDesc = null;
        target.autoModeSelectedImg = null;
        target.autoModeCheckedLayout = null;
        target.autoModeLayout = null;
    }
}
