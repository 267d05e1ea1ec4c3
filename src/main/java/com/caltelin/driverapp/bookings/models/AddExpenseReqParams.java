package com.caltelin.driverapp.bookings.models;

import com.caltelin.driverapp.bookings.models.maps.DirectionUtils;
import com.caltelin.driverapp.bookings.utils.DirectionListener;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Values of one expense the driver adds to a booking. The presenter sends bookingId as the query
 * parameter and the other four as the JSON body under the keys named here; the amount goes as
 * the text the driver typed.
 */
public class AddExpenseReqParams {

    @SerializedName("bookingId")
    @Expose
    private String bookingId;
    @SerializedName("ExpenseName")
    @Expose
    private String expenseName;
    @SerializedName("DriverAmount")
    @Expose
    private String expenseAmount;
    @SerializedName("ExpenseId")
    @Expose
    private String expenseId;
    @SerializedName("Note")
    @Expose
    private String note;

    public String getBookingId() {
        return bookingId;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public String getExpenseName() {
        return expenseName;
    }

    public void setExpenseName(String expenseName) {
        this.expenseName = expenseName;
    }

    public String getExpenseAmount() {
        return expenseAmount;
    }

    public void setExpenseAmount(String expenseAmount) {
        this.expenseAmount = expenseAmount;
    }

    public String getExpenseId() {
        return expenseId;
    }

    public void setExpenseId(String expenseId) {
        this.expenseId = expenseId;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Lazily created singleton through which DirectionsJSONParser hands the parsed route summary
     * (DirectionUtils: duration in ms, distance in m) to the one registered ride screen.
     */
    public static class CustomDirection {

        private static CustomDirection customDirection;
        /**
         * Only one listener is held; a second setListener call replaces the first.
         */
        private DirectionListener directionListener;

        private CustomDirection() {
        }

        public static CustomDirection getInstance() {
            if (customDirection == null) {
                customDirection = new CustomDirection();
            }
            return customDirection;
        }

        public void setListener(DirectionListener directionListener) {
            this.directionListener = directionListener;
        }

        /**
         * Called by DirectionsJSONParser.parse on the parsing worker thread; with no listener
         * registered the route summary is dropped.
         */
        public void setDirectionUtils(DirectionUtils directionUtils) {
            if (directionListener != null) {
                directionListener.onDirectionsData(directionUtils);
            }
        }
    }
}
