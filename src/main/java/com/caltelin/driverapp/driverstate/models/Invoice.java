/*
 * Holds one invoice as parsed by Gson, with the same JSON keys, types and accessors as Bill. The
 * two stay separate types. The payments adapter reads this class's totalAmount to fill its column
 * for the amount owed to the company, and reads Bill's for commission. Each amount is a boxed
 * Double, so a key absent from the response leaves the field null.
 */
package com.caltelin.driverapp.driverstate.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implementing Serializable lets an Invoice travel inside Intent or Bundle extras with the payment
 * that holds it.
 */
public class Invoice implements Serializable {

    @SerializedName("Id")
    @Expose
    private String id;
    /**
     * The payments adapter formats this value and shows it with the pound symbol prefixed.
     */
    @SerializedName("TotalAmount")
    @Expose
    private Double totalAmount;
    /**
     * The subtotal and tax pairs for bookings, adjustments, extras and waiting are only stored. No
     * code here derives totalAmount from them.
     */
    @SerializedName("BookingsSubTotal")
    @Expose
    private Double bookingsSubTotal;
    @SerializedName("BookingsTaxAmount")
    @Expose
    private Double bookingsTaxAmount;
    @SerializedName("AdjustmentsSubTotal")
    @Expose
    private Double adjustmentsSubTotal;
    @SerializedName("AdjustmentsTaxAmount")
    @Expose
    private Double adjustmentsTaxAmount;
    @SerializedName("ExtrasSubTotal")
    @Expose
    private Double extrasSubTotal;
    @SerializedName("ExtrasTaxAmount")
    @Expose
    private Double extrasTaxAmount;
    @SerializedName("WaitingSubTotal")
    @Expose
    private Double waitingSubTotal;
    @SerializedName("WaitingTaxAmount")
    @Expose
    private Double waitingTaxAmount;

    /**
     * @return The id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return The totalAmount
     */
    public Double getTotalAmount() {
        return totalAmount;
    }

    /**
     * @param totalAmount The totalAmount
     */
    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Each accessor from here on returns or stores the boxed value directly, with no default for
     * null.
     */
    public Double getBookingsSubTotal() {
        return bookingsSubTotal;
    }

    public void setBookingsSubTotal(Double bookingsSubTotal) {
        this.bookingsSubTotal = bookingsSubTotal;
    }

    public Double getBookingsTaxAmount() {
        return bookingsTaxAmount;
    }

    public void setBookingsTaxAmount(Double bookingsTaxAmount) {
        this.bookingsTaxAmount = bookingsTaxAmount;
    }

    public Double getAdjustmentsSubTotal() {
        return adjustmentsSubTotal;
    }

    public void setAdjustmentsSubTotal(Double adjustmentsSubTotal) {
        this.adjustmentsSubTotal = adjustmentsSubTotal;
    }

    public Double getAdjustmentsTaxAmount() {
        return adjustmentsTaxAmount;
    }

    public void setAdjustmentsTaxAmount(Double adjustmentsTaxAmount) {
        this.adjustmentsTaxAmount = adjustmentsTaxAmount;
    }

    public Double getExtrasSubTotal() {
        return extrasSubTotal;
    }

    public void setExtrasSubTotal(Double extrasSubTotal) {
        this.extrasSubTotal = extrasSubTotal;
    }

    public Double getExtrasTaxAmount() {
        return extrasTaxAmount;
    }

    public void setExtrasTaxAmount(Double extrasTaxAmount) {
        this.extrasTaxAmount = extrasTaxAmount;
    }

    public Double getWaitingSubTotal() {
        return waitingSubTotal;
    }

    public void setWaitingSubTotal(Double waitingSubTotal) {
        this.waitingSubTotal = waitingSubTotal;
    }

    public Double getWaitingTaxAmount() {
        return waitingTaxAmount;
    }

    public void setWaitingTaxAmount(Double waitingTaxAmount) {
        this.waitingTaxAmount = waitingTaxAmount;
    }

}
