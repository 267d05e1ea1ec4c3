/*
 * Connects RideFlowMenuActivity's @BindView fields to views found by id, and clears them again.
 * The one-argument constructor searches the activity's decor view. Each lookup requires the view
 * to exist with the expected type and names the field when it does not. unbind nulls every field
 * once, and a second call throws.
 */
package com.caltelin.driverapp.bookings.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.excel.cab9.driversapp.R;

public class RideFlowMenuActivity_ViewBinding implements Unbinder
{
    private RideFlowMenuActivity target;

    /**
     * Uses the window's decor view as the search root, so any view in the activity's layout can be
     * found.
     */
    public RideFlowMenuActivity_ViewBinding(RideFlowMenuActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Runs when the activity calls ButterKnife.bind; a missing id or wrong view type fails here
     * rather than later at first use.
     */
    public RideFlowMenuActivity_ViewBinding(RideFlowMenuActivity target, View source) {
        this.target = target;

        target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
        target.lblMenu = Utils.findRequiredViewAsType(source, R.id.label_menu, "field 'lblMenu'", TextView.class);
        target.txtRideDetails = Utils.findRequiredViewAsType(source, R.id.txt_ride_details, "field 'txtRideDetails'", TextView.class);
        target.txtCallPassenger = Utils.findRequiredViewAsType(source, R.id.txt_call_passenger, "field 'txtCallPassenger'", TextView.class);
        target.rideDetailsLayout = Utils.findRequiredViewAsType(source, R.id.ride_details_card, "field 'rideDetailsLayout'", RelativeLayout.class);
        target.callPassengerLayout = Utils.findRequiredViewAsType(source, R.id.call_passenger_card, "field 'callPassengerLayout'", RelativeLayout.class);
        target.navigationLayout = Utils.findRequiredViewAsType(source, R.id.navigation_layout, "field 'navigationLayout'", LinearLayout.class);
        target.txtHandBack = Utils.findRequiredViewAsType(source, R.id.txt_handback, "field 'txtHandBack'", TextView.class);
        target.handBackCardView = Utils.findRequiredViewAsType(source, R.id.hand_back_card_view, "field 'handBackCardView'", CardView.class);
        target.handBackLayout = Utils.findRequiredViewAsType(source, R.id.hand_back_layout, "field 'handBackLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        RideFlowMenuActivity target = this.target;
        // The target is cleared before the fields, so a repeated unbind throws instead of silently
        // running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references to its views, so they can be released
        // with the layout.
        target.imgBack = null;
        target.lblMenu = null;
        target.txtRideDetails = null;
        target.txtCallPassenger = null;
        target.rideDetailsLayout = null;
        target.callPassengerLayout = null;
        target.navigationLayout = null;
        target.txtHandBack = null;
        target.handBackCardView = null;
        target.handBackLayout = null;
    }
}
