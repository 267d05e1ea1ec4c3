/*
 * Binds six SettingsActivity views by resource id into the activity's fields and sets each back to
 * null on unbind. The field names in the quoted strings serve only as error text when a lookup
 * fails.
 */
package com.caltelin.driverapp.common.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.excel.cab9.driversapp.R;

public class SettingsActivity_ViewBinding implements Unbinder {
    private SettingsActivity target;

    /**
     * Takes the window's decor view as the root, so this constructor only works after the layout
     * has been set.
     */
    public SettingsActivity_ViewBinding(SettingsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup fails immediately with an exception if its id is missing or is not of the stated
     * class, such as CardView for the two cards.
     */
    public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
        this.target = target;

        target.imgBackNavigation = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBackNavigation'", ImageView.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.displayCardSettings = Utils.findRequiredViewAsType(source, R.id.display_card_settings, "field 'displayCardSettings'", CardView.class);
        target.lblDisplay = Utils.findRequiredViewAsType(source, R.id.lbl_display, "field 'lblDisplay'", TextView.class);
        target.vehicleCardSettings = Utils.findRequiredViewAsType(source, R.id.vehicle_settings_card, "field 'vehicleCardSettings'", CardView.class);
        target.lblVehicle = Utils.findRequiredViewAsType(source, R.id.lbl_vehicle, "field 'lblVehicle'", TextView.class);
    }

    @Override
    public void unbind() {
        SettingsActivity target = this.target;
        // A second unbind finds target already null and throws, because the reference is cleared
        // before the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgBackNavigation = null;
        target.toolbarTitle = null;
        target.displayCardSettings = null;
        target.lblDisplay = null;
        target.vehicleCardSettings = null;
        target.lblVehicle = null;
    }
}
