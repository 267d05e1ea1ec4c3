/*
 * Wires a NoNetworkActivity to its layout by looking up six views by resource id and storing each
 * in the matching field. unbind clears them again. The activity's content view must already be set
 * before this runs.
 */
package com.caltelin.driverapp.common.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.excel.cab9.driversapp.R;

public class NoNetworkActivity_ViewBinding implements Unbinder {
    private NoNetworkActivity target;

    /**
     * Uses the window's decor view as the search root, so setContentView must already have run.
     */
    public NoNetworkActivity_ViewBinding(NoNetworkActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * findRequiredViewAsType throws if an id is absent or the view has another type; the quoted
     * field name only appears in that error message.
     */
    public NoNetworkActivity_ViewBinding(NoNetworkActivity target, View source) {
        this.target = target;

        target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
        target.imgNoNetwork = Utils.findRequiredViewAsType(source, R.id.img_no_network, "field 'imgNoNetwork'", ImageView.class);
        target.lblNoInternet = Utils.findRequiredViewAsType(source, R.id.lbl_no_internet, "field 'lblNoInternet'", TextView.class);
        target.txtNoInternet = Utils.findRequiredViewAsType(source, R.id.txt_no_internet, "field 'txtNoInternet'", TextView.class);
        target.btnSettings = Utils.findRequiredViewAsType(source, R.id.btnSettings, "field 'btnSettings'", Button.class);
        target.navigationLayout = Utils.findRequiredViewAsType(source, R.id.navigation_layout, "field 'navigationLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        NoNetworkActivity target = this.target;
        // unbind works once: this.target is cleared before the fields, so a second call reaches
        // this check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgBack = null;
        target.imgNoNetwork = null;
        target.lblNoInternet = null;
        target.txtNoInternet = null;
        target.btnSettings = null;
        target.navigationLayout = null;
    }
}
