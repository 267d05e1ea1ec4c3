package com.caltelin.driverapp.bookings.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of one expense recorded against a booking, as listed by the booking expenses call.
 */
public class BookingExpenses implements Serializable {

    @SerializedName("ExpenseName")
    @Expose
    private String expenseName;
    /**
     * Null when the server gives no amount; the list then shows "NA".
     */
    @SerializedName("DriverAmount")
    @Expose
    private Double driverAmount;
    /**
     * Three states: null while the expense is pending, then true (approved) or false (declined).
     */
    @SerializedName("Approved")
    @Expose
    private Boolean approved;

    public String getExpenseName() {
        return expenseName;
    }

    public void setExpenseName(String expenseName) {
        this.expenseName = expenseName;
    }

    public Double getDriverAmount() {
        return driverAmount;
    }

    public void setDriverAmount(Double driverAmount) {
        this.driverAmount = driverAmount;
    }

    public Boolean getApproved() {
        return approved;
    }

    public void setApproved(Boolean approved) {
        this.approved = approved;
    }
}
