/*
 * Connects MainActivity's view fields to the views of its inflated layout and clears them on
 * unbind. The constructors pick a search root, which is the window decor view by default. Each
 * field is then assigned through a required lookup that fails if the id is absent or the view has
 * the wrong type. unbind may run once: it drops the activity reference and nulls every field.
 */
package com.caltelin.driverapp.common.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.excel.cab9.driversapp.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which sets it to null.
     */
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target) {
        // Depends on MainActivity having already set its content view, because the decor view is
        // searched for every id below.
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", BottomNavigationView.class);
        target.textViewDate = Utils.findRequiredViewAsType(source, R.id.textView_date, "field 'textViewDate'", TextView.class);
        target.txtEarningsLabel = Utils.findRequiredViewAsType(source, R.id.txt_earnings_label, "field 'txtEarningsLabel'", TextView.class);
        target.txtEarningsAmount = Utils.findRequiredViewAsType(source, R.id.txt_earnings_amount, "field 'txtEarningsAmount'", TextView.class);
        target.txtBookingsLabel = Utils.findRequiredViewAsType(source, R.id.txt_bookings_label, "field 'txtBookingsLabel'", TextView.class);
        target.txtTimeOnlineLabel = Utils.findRequiredViewAsType(source, R.id.txt_time_online_label, "field 'txtTimeOnlineLabel'", TextView.class);
        target.txtBookingsValue = Utils.findRequiredViewAsType(source, R.id.txt_bookings_value, "field 'txtBookingsValue'", TextView.class);
        target.txtTimeOnlineValue = Utils.findRequiredViewAsType(source, R.id.txt_time_online_value, "field 'txtTimeOnlineValue'", TextView.class);
        target.txtStatusLabel = Utils.findRequiredViewAsType(source, R.id.txt_status_label, "field 'txtStatusLabel'", TextView.class);
        // The three seek bars map by position: seekBar to seekBarOnline, seekBar2 to
        // seekBarOnBreak and seekBar3 to seekBarOffline; swapping these ids would bind the wrong
        // status control.
        target.seekBarOnline = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBarOnline'", SeekBar.class);
        target.seekBarOnBreak = Utils.findRequiredViewAsType(source, R.id.seekBar2, "field 'seekBarOnBreak'", SeekBar.class);
        target.seekBarOffline = Utils.findRequiredViewAsType(source, R.id.seekBar3, "field 'seekBarOffline'", SeekBar.class);
        target.txtBreak = Utils.findRequiredViewAsType(source, R.id.txt_break, "field 'txtBreak'", TextView.class);
        target.txtOnline = Utils.findRequiredViewAsType(source, R.id.txt_online, "field 'txtOnline'", TextView.class);
        target.txtOffline = Utils.findRequiredViewAsType(source, R.id.txt_offline, "field 'txtOffline'", TextView.class);
        target.layoutStatus = Utils.findRequiredViewAsType(source, R.id.label_status_layout, "field 'layoutStatus'", LinearLayout.class);
        target.textViewSwipe = Utils.findRequiredViewAsType(source, R.id.textView_swipe, "field 'textViewSwipe'", TextView.class);
        target.seekbarLayout = Utils.findRequiredViewAsType(source, R.id.seekbar_layout, "field 'seekbarLayout'", LinearLayout.class);
        target.bottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottomSheet'", LinearLayout.class);
        // This id comes from the androidx.navigation.ui R class, not the app's own R. The view
        // found must be a CoordinatorLayout even though the field is named constraintLayout.
        target.constraintLayout = Utils.findRequiredViewAsType(source, androidx.navigation.ui.R.id.container, "field 'constraintLayout'", CoordinatorLayout.class);
        target.containerLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout_container, "field 'containerLayout'", RelativeLayout.class);
        // findRequiredView returns a plain View with no type check, so dimBgView may be any view
        // class in the layout.
        target.dimBgView = Utils.findRequiredView(source, R.id.dim_bg, "field 'dimBgView'");
        target.txtOngoingBooking = Utils.findRequiredViewAsType(source, R.id.txt_ongoing_booking, "field 'txtOngoingBooking'", TextView.class);
        target.bookingTypeImg = Utils.findRequiredViewAsType(source, R.id.booking_type_img, "field 'bookingTypeImg'", ImageView.class);
        // The last lookup; a layout missing any of these ids stops the constructor partway,
        // leaving later fields unassigned.
        target.onGoingBookingLayout = Utils.findRequiredViewAsType(source, R.id.ongoing_booking_layout, "field 'onGoingBookingLayout'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // Guards against a double unbind: the first call clears target and any second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled here, so a newly bound field has to be
        // added in both places.
        target.navView = null;
        target.textViewDate = null;
        target.txtEarningsLabel = null;
        target.txtEarningsAmount = null;
        target.txtBookingsLabel = null;
        target.txtTimeOnlineLabel = null;
        target.txtBookingsValue = null;
        target.txtTimeOnlineValue = null;
        target.txtStatusLabel = null;
        target.seekBarOnline = null;
        target.seekBarOnBreak = null;
        target.seekBarOffline = null;
        target.txtBreak = null;
        target.txtOnline = null;
        target.txtOffline = null;
        target.layoutStatus = null;
        target.textViewSwipe = null;
        target.seekbarLayout = null;
        target.bottomSheet = null;
        target.constraintLayout = null;
        target.containerLayout = null;
        target.dimBgView = null;
        target.txtOngoingBooking = null;
        target.bookingTypeImg = null;
        target.onGoingBookingLayout = null;
    }
}
