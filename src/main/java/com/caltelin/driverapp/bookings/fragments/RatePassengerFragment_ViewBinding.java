/*
 * Connects each annotated view field of RatePassengerFragment to its view in the inflated layout
 * and later clears those fields again. The constructor looks up all twelve views by id in the
 * given root view. Each lookup checks that the view exists and has the expected type, and the
 * field description is used in the error if it does not. unbind releases the fragment and nulls
 * every field, and it may run only once per binding.
 */
package com.caltelin.driverapp.bookings.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.excel.cab9.driversapp.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class RatePassengerFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment whose fields were filled. It becomes null after unbind, which is how a
     * repeated unbind is detected.
     */
    private RatePassengerFragment target;

    /**
     * The source must be the view inflated from the fragment's layout, because every id below is
     * required.
     */
    public RatePassengerFragment_ViewBinding(RatePassengerFragment target, View source) {
        this.target = target;

        target.lblRideExperience = Utils.findRequiredViewAsType(source, R.id.lbl_ride_experience, "field 'lblRideExperience'", TextView.class);
        target.passengerImg = Utils.findRequiredViewAsType(source, R.id.passenger_img, "field 'passengerImg'", ImageView.class);
        target.txtPassengerName = Utils.findRequiredViewAsType(source, R.id.txt_passenger_name, "field 'txtPassengerName'", TextView.class);
        target.txtPassengerImgName = Utils.findRequiredViewAsType(source, R.id.txt_passenger_img_name, "field 'txtPassengerImgName'", TextView.class);
        target.expensesLayout = Utils.findRequiredViewAsType(source, R.id.expenses_layout, "field 'expensesLayout'", LinearLayout.class);
        target.lblRideExpense = Utils.findRequiredViewAsType(source, R.id.lbl_ride_expense, "field 'lblRideExpense'", TextView.class);
        target.addExpenseLayout = Utils.findRequiredViewAsType(source, R.id.add_expense_layout, "field 'addExpenseLayout'", LinearLayout.class);
        target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
        target.btnAddExpense = Utils.findRequiredViewAsType(source, R.id.floating_btn_add_expense, "field 'btnAddExpense'", FloatingActionButton.class);
        target.txtAddExpense = Utils.findRequiredViewAsType(source, R.id.txt_add_Expense, "field 'txtAddExpense'", TextView.class);
        target.ratingBar = Utils.findRequiredViewAsType(source, R.id.passenger_rating_bar, "field 'ratingBar'", RatingBar.class);
        target.expensesListRecyclerView = Utils.findRequiredViewAsType(source, R.id.expenses_list_recyclerView, "field 'expensesListRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        RatePassengerFragment target = this.target;
        // A second unbind fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so the binding no longer holds on to the
        // fragment.
        this.target = null;

        // After this, any use of these fields in the fragment throws a NullPointerException until
        // it is bound again.
        target.lblRideExperience = null;
        target.passengerImg = null;
        target.txtPassengerName = null;
        target.txtPassengerImgName = null;
        target.expensesLayout = null;
        target.lblRideExpense = null;
        target.addExpenseLayout = null;
        target.btnSubmit = null;
        target.btnAddExpense = null;
        target.txtAddExpense = null;
        target.ratingBar = null;
        target.expensesListRecyclerView = null;
    }
}
