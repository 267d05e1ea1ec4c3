/*
 * Connects a BookingDetailsActivity to the views of its layout and later releases them. The
 * two-argument constructor looks up every view by resource id under a root view, casts it to the
 * field's declared type and stores it in the activity's field; the one-argument form supplies the
 * window's decor view as that root. unbind() then sets every one of those fields back to null and
 * drops the activity reference, and can succeed only once per binding.
 */
package com.caltelin.driverapp.bookings.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.excel.cab9.driversapp.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Lookups run immediately in the constructor, so it must be created after the activity's content
 * view is in place, or the first required lookup throws.
 */
public class BookingDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind(); null is what marks the binding as cleared.
     */
    private BookingDetailsActivity target;

    public BookingDetailsActivity_ViewBinding(BookingDetailsActivity target) {
        // Uses the window's decor view as the search root, so every id below must exist somewhere
        // in the activity's whole window hierarchy.
        this(target, target.getWindow().getDecorView());
    }

    public BookingDetailsActivity_ViewBinding(BookingDetailsActivity target, View source) {
        // Stored before any lookup so unbind() can reach the same activity; if a lookup throws,
        // the constructor fails and no binding is returned.
        this.target = target;

        // Each call searches source for the id and throws an exception quoting the field
        // description if the view is missing or not of the given class; each lookup is
        // independent, so their order does not matter.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_booking_details, "field 'toolbar'", Toolbar.class);
        target.txtBookingLocalId = Utils.findRequiredViewAsType(source, R.id.txtBookingLocalId, "field 'txtBookingLocalId'", TextView.class);
        // img_progressBar must be a ProgressBar in the layout even though the field name begins
        // with img.
        target.imgProgressBar = Utils.findRequiredViewAsType(source, R.id.img_progressBar, "field 'imgProgressBar'", ProgressBar.class);
        target.bookingRouteImg = Utils.findRequiredViewAsType(source, R.id.booking_route_img, "field 'bookingRouteImg'", ImageView.class);
        // Buttons are only looked up here; this class attaches no click listeners to them.
        target.btnStartRide = Utils.findRequiredViewAsType(source, R.id.btn_startRide, "field 'btnStartRide'", Button.class);
        target.btnAddExpense = Utils.findRequiredViewAsType(source, R.id.btn_addExpense, "field 'btnAddExpense'", Button.class);
        target.txtBookingDate = Utils.findRequiredViewAsType(source, R.id.txt_booking_date, "field 'txtBookingDate'", TextView.class);
        target.txtPickupTime = Utils.findRequiredViewAsType(source, R.id.txt_pickup_time, "field 'txtPickupTime'", TextView.class);
        // txtPaymentType is looked up by the txt_booking_type id, not a payment id; renaming
        // either side must keep this pairing.
        target.txtPaymentType = Utils.findRequiredViewAsType(source, R.id.txt_booking_type, "field 'txtPaymentType'", TextView.class);
        target.lblPickupTime = Utils.findRequiredViewAsType(source, R.id.lbl_pickup_time, "field 'lblPickupTime'", TextView.class);
        target.lblPassengerName = Utils.findRequiredViewAsType(source, R.id.lbl_passengerName, "field 'lblPassengerName'", TextView.class);
        target.txtPassengerName = Utils.findRequiredViewAsType(source, R.id.txt_passengerName, "field 'txtPassengerName'", TextView.class);
        target.lblPickup = Utils.findRequiredViewAsType(source, R.id.lbl_pickup, "field 'lblPickup'", TextView.class);
        target.txtPickup = Utils.findRequiredViewAsType(source, R.id.txt_pickup, "field 'txtPickup'", TextView.class);
        // The flight label, icon, number and arriving-from views are bound one by one;
        // flightInfoLayout is bound separately further down.
        target.lblFlightNo = Utils.findRequiredViewAsType(source, R.id.lbl_flight_no, "field 'lblFlightNo'", TextView.class);
        target.imgFlight = Utils.findRequiredViewAsType(source, R.id.img_flight, "field 'imgFlight'", ImageView.class);
        target.txtFlightNo = Utils.findRequiredViewAsType(source, R.id.txt_flightNo, "field 'txtFlightNo'", TextView.class);
        target.lblArrivingFrom = Utils.findRequiredViewAsType(source, R.id.lbl_arriving_from, "field 'lblArrivingFrom'", TextView.class);
        target.txtArrivingFrom = Utils.findRequiredViewAsType(source, R.id.txt_arriving_from, "field 'txtArrivingFrom'", TextView.class);
        // viaLayout is a LinearLayout while the stops list is viaStopsRecyclerView; both ids must
        // exist even when a booking has no via stops, because every lookup here is required.
        target.viaLayout = Utils.findRequiredViewAsType(source, R.id.via_layout, "field 'viaLayout'", LinearLayout.class);
        target.lblDrop = Utils.findRequiredViewAsType(source, R.id.lbl_drop, "field 'lblDrop'", TextView.class);
        target.txtDrop = Utils.findRequiredViewAsType(source, R.id.txt_drop, "field 'txtDrop'", TextView.class);
        target.lblNotes = Utils.findRequiredViewAsType(source, R.id.lbl_notes, "field 'lblNotes'", TextView.class);
        target.imgNotes = Utils.findRequiredViewAsType(source, R.id.img_notes, "field 'imgNotes'", ImageView.class);
        target.txtNotes = Utils.findRequiredViewAsType(source, R.id.txt_notes, "field 'txtNotes'", TextView.class);
        // This class sets no adapter or layout manager on the RecyclerViews it binds.
        target.viaStopsRecyclerView = Utils.findRequiredViewAsType(source, R.id.via_stops_recycler_view, "field 'viaStopsRecyclerView'", RecyclerView.class);
        target.notesInfoLayout = Utils.findRequiredViewAsType(source, R.id.notes_info_layout, "field 'notesInfoLayout'", LinearLayout.class);
        target.flightInfoLayout = Utils.findRequiredViewAsType(source, R.id.flight_info_layout, "field 'flightInfoLayout'", LinearLayout.class);
        // The two upcoming_booking_card_view ids are distinct views, mapped to the fields ending
        // in 1 and 2.
        target.upcomingBookingCardView1 = Utils.findRequiredViewAsType(source, R.id.upcoming_booking_card_view_1, "field 'upcomingBookingCardView1'", CardView.class);
        target.lblDistance = Utils.findRequiredViewAsType(source, R.id.lbl_distance, "field 'lblDistance'", TextView.class);
        target.txtDistance = Utils.findRequiredViewAsType(source, R.id.txt_distance, "field 'txtDistance'", TextView.class);
        target.lblPaymentMode = Utils.findRequiredViewAsType(source, R.id.lbl_payment_mode, "field 'lblPaymentMode'", TextView.class);
        // txtPaymentMode has its own txt_payment_mode id, separate from the id used for
        // txtPaymentType above.
        target.txtPaymentMode = Utils.findRequiredViewAsType(source, R.id.txt_payment_mode, "field 'txtPaymentMode'", TextView.class);
        target.lblCommission = Utils.findRequiredViewAsType(source, R.id.lbl_commission, "field 'lblCommission'", TextView.class);
        target.txtCommission = Utils.findRequiredViewAsType(source, R.id.txt_commission, "field 'txtCommission'", TextView.class);
        target.upcomingBookingCardView2 = Utils.findRequiredViewAsType(source, R.id.upcoming_booking_card_view_2, "field 'upcomingBookingCardView2'", CardView.class);
        // buttonLayout and mainLayout must both be LinearLayout instances in the layout, or this
        // lookup throws.
        target.buttonLayout = Utils.findRequiredViewAsType(source, R.id.button_layout, "field 'buttonLayout'", LinearLayout.class);
        target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", LinearLayout.class);
        // Expense label, list, card and layout are four separate required views; all four must be
        // present in the layout.
        target.lblExpenses = Utils.findRequiredViewAsType(source, R.id.lbl_expenses, "field 'lblExpenses'", TextView.class);
        target.expensesListRecyclerView = Utils.findRequiredViewAsType(source, R.id.expenses_list_recyclerView, "field 'expensesListRecyclerView'", RecyclerView.class);
        target.expensesCardView = Utils.findRequiredViewAsType(source, R.id.expenses_card_view, "field 'expensesCardView'", CardView.class);
        target.expensesLayout = Utils.findRequiredViewAsType(source, R.id.expenses_layout, "field 'expensesLayout'", LinearLayout.class);
        // signatureCardView is found under the add_signature_card_view id.
        target.signatureCardView = Utils.findRequiredViewAsType(source, R.id.add_signature_card_view, "field 'signatureCardView'", CardView.class);
        target.signatureLayout = Utils.findRequiredViewAsType(source, R.id.signature_layout, "field 'signatureLayout'", LinearLayout.class);
        target.lblSignature = Utils.findRequiredViewAsType(source, R.id.lbl_signature, "field 'lblSignature'", TextView.class);
        // Requires the material FloatingActionButton class, so the layout must use that widget or
        // a subclass.
        target.floatingActionAddSignButton = Utils.findRequiredViewAsType(source, R.id.floating_btn_add_signature, "field 'floatingActionAddSignButton'", FloatingActionButton.class);
        target.txtAddSign = Utils.findRequiredViewAsType(source, R.id.txt_add_signature, "field 'txtAddSign'", TextView.class);
        // Only the ImageView is bound; this class loads no image into it.
        target.signatureImgView = Utils.findRequiredViewAsType(source, R.id.signature_img_view, "field 'signatureImgView'", ImageView.class);
        target.lblVehicleType = Utils.findRequiredViewAsType(source, R.id.lbl_vehicleType, "field 'lblVehicleType'", TextView.class);
        target.txtVehicleType = Utils.findRequiredViewAsType(source, R.id.txt_vehicleType, "field 'txtVehicleType'", TextView.class);
        target.btnAck = Utils.findRequiredViewAsType(source, R.id.btn_ack, "field 'btnAck'", Button.class);
        target.lblWaitingTime = Utils.findRequiredViewAsType(source, R.id.lbl_waiting_time, "field 'lblWaitingTime'", TextView.class);
        target.lblWaitingCost = Utils.findRequiredViewAsType(source, R.id.lbl_waiting_cost, "field 'lblWaitingCost'", TextView.class);
        target.txtWaitingTime = Utils.findRequiredViewAsType(source, R.id.txt_waiting_time, "field 'txtWaitingTime'", TextView.class);
        target.txtWaitingCost = Utils.findRequiredViewAsType(source, R.id.txt_waiting_cost, "field 'txtWaitingCost'", TextView.class);
        // waitingTimeLayout is cast to RelativeLayout while waitingCostLayout is cast to
        // LinearLayout; changing either container type in the layout means changing the matching
        // field type and class here.
        target.waitingTimeLayout = Utils.findRequiredViewAsType(source, R.id.waiting_time_layout, "field 'waitingTimeLayout'", RelativeLayout.class);
        target.waitingCostLayout = Utils.findRequiredViewAsType(source, R.id.waiting_cost_layout, "field 'waitingCostLayout'", LinearLayout.class);
        // Client name, passenger count and bag count each have a label and a value view bound as a
        // pair.
        target.lblClientName = Utils.findRequiredViewAsType(source, R.id.lbl_clientName, "field 'lblClientName'", TextView.class);
        target.txtClientName = Utils.findRequiredViewAsType(source, R.id.txt_clientName, "field 'txtClientName'", TextView.class);
        target.lblPassengersNo = Utils.findRequiredViewAsType(source, R.id.lbl_passengersNo, "field 'lblPassengersNo'", TextView.class);
        target.txtPassengersNo = Utils.findRequiredViewAsType(source, R.id.txt_passengersNo, "field 'txtPassengersNo'", TextView.class);
        target.lblBagsNo = Utils.findRequiredViewAsType(source, R.id.lbl_bagsNo, "field 'lblBagsNo'", TextView.class);
        target.txtBagsNo = Utils.findRequiredViewAsType(source, R.id.txt_bagsNo, "field 'txtBagsNo'", TextView.class);
        // paxLayout and baxLayout use the pax_layout and bax_layout ids; they are the last views
        // bound, and unbind() clears them last as well.
        target.paxLayout = Utils.findRequiredViewAsType(source, R.id.pax_layout, "field 'paxLayout'", LinearLayout.class);
        target.baxLayout = Utils.findRequiredViewAsType(source, R.id.bax_layout, "field 'baxLayout'", LinearLayout.class);
    }

    /**
     * Works in a fixed order: read the activity, fail if already cleared, drop the reference, then
     * null each view field so the activity no longer holds the views.
     */
    @Override
    public void unbind() {
        BookingDetailsActivity target = this.target;
        // A second unbind() on the same binding lands here, because the first call set target to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a repeat call is rejected by the check above.
        this.target = null;

        // Each field set by the constructor is nulled here; a field added to the constructor
        // without a matching line here keeps its view after unbind().
        target.toolbar = null;
        target.txtBookingLocalId = null;
        target.imgProgressBar = null;
        target.bookingRouteImg = null;
        target.btnStartRide = null;
        target.btnAddExpense = null;
        target.txtBookingDate = null;
        target.txtPickupTime = null;
        target.txtPaymentType = null;
        target.lblPickupTime = null;
        target.lblPassengerName = null;
        target.txtPassengerName = null;
        target.lblPickup = null;
        target.txtPickup = null;
        target.lblFlightNo = null;
        target.imgFlight = null;
        target.txtFlightNo = null;
        target.lblArrivingFrom = null;
        target.txtArrivingFrom = null;
        target.viaLayout = null;
        target.lblDrop = null;
        target.txtDrop = null;
        target.lblNotes = null;
        target.imgNotes = null;
        target.txtNotes = null;
        // The RecyclerView fields are released like any other view; their adapters are not touched
        // here.
        target.viaStopsRecyclerView = null;
        target.notesInfoLayout = null;
        target.flightInfoLayout = null;
        target.upcomingBookingCardView1 = null;
        target.lblDistance = null;
        target.txtDistance = null;
        target.lblPaymentMode = null;
        target.txtPaymentMode = null;
        target.lblCommission = null;
        target.txtCommission = null;
        target.upcomingBookingCardView2 = null;
        target.buttonLayout = null;
        target.mainLayout = null;
        target.lblExpenses = null;
        target.expensesListRecyclerView = null;
        target.expensesCardView = null;
        target.expensesLayout = null;
        target.signatureCardView = null;
        target.signatureLayout = null;
        target.lblSignature = null;
        // The signature button, text and image are cleared together with the other signature views
        // above.
        target.floatingActionAddSignButton = null;
        target.txtAddSign = null;
        target.signatureImgView = null;
        target.lblVehicleType = null;
        target.txtVehicleType = null;
        target.btnAck = null;
        target.lblWaitingTime = null;
        target.lblWaitingCost = null;
        target.txtWaitingTime = null;
        target.txtWaitingCost = null;
        target.waitingTimeLayout = null;
        target.waitingCostLayout = null;
        target.lblClientName = null;
        target.txtClientName = null;
        target.lblPassengersNo = null;
        target.txtPassengersNo = null;
        target.lblBagsNo = null;
        target.txtBagsNo = null;
        target.paxLayout = null;
        // baxLayout is the final field; after this the activity holds none of the views bound in
        // the constructor.
        target.baxLayout = null;
    }
}
