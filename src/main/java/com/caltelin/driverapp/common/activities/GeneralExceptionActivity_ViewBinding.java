/*
 * Connects the six view fields of GeneralExceptionActivity to views in its layout and clears them
 * again. Every lookup is required, so a layout lacking any of these ids fails as soon as the
 * binding is created, and unbind may be called once.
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

public class GeneralExceptionActivity_ViewBinding implements Unbinder {
    private GeneralExceptionActivity target;

    public GeneralExceptionActivity_ViewBinding(GeneralExceptionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public GeneralExceptionActivity_ViewBinding(GeneralExceptionActivity target, View source) {
        this.target = target;

        target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
        target.imgWarning = Utils.findRequiredViewAsType(source, R.id.img_warning, "field 'imgWarning'", ImageView.class);
        target.lblError = Utils.findRequiredViewAsType(source, R.id.lbl_error, "field 'lblError'", TextView.class);
        target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txtError'", TextView.class);
        // The layout id is btnOK while the field is btnOk; the quoted name refers to the field.
        target.btnOk = Utils.findRequiredViewAsType(source, R.id.btnOK, "field 'btnOk'", Button.class);
        target.navigationLayout = Utils.findRequiredViewAsType(source,R.id.navigation_layout,"field 'navigationLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        GeneralExceptionActivity target = this.target;
        // Throws on a second unbind, since the first call already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgBack = null;
        target.imgWarning = null;
        target.lblError = null;
        target.txtError = null;
        target.btnOk = null;
        // Every field assigned in the constructor is nulled here, releasing the views held by the
        // activity.
        target.navigationLayout = null;
    }
}
