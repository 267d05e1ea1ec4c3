package com.caltelin.driverapp.driverstate.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of one weekly driver payment as GET driver-api/payments returns it. It travels to
 * the summary screen as an intent extra, so it and its Bill and Invoice are Serializable.
 */
public class DriverPayment implements Serializable {

    @SerializedName("Id")
    @Expose
    private String id;
    /**
     * ISO-8601 instant such as "2024-03-10T00:00:00Z"; the week number and the week's dates are
     * worked out from it.
     */
    @SerializedName("PaymentTo")
    @Expose
    private String paymentTo;
    /**
     * What the driver received (commission side).
     */
    @SerializedName("Bill")
    @Expose
    private Bill bill;
    /**
     * What the driver owes the company.
     */
    @SerializedName("Invoice")
    @Expose
    private Invoice invoice;
    @SerializedName("BonusAmount")
    @Expose
    private Double bonusAmount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPaymentTo() {
        return paymentTo;
    }

    public void setPaymentTo(String paymentTo) {
        this.paymentTo = paymentTo;
    }

    public Bill getBill() {
        return bill;
    }

    public void setBill(Bill bill) {
        this.bill = bill;
    }

    public Invoice getInvoice() {
        return invoice;
    }

    public void setInvoice(Invoice invoice) {
        this.invoice = invoice;
    }

    public Double getBonusAmount() {
        return bonusAmount;
    }

    public void setBonusAmount(Double bonusAmount) {
        this.bonusAmount = bonusAmount;
    }
}
