/*
 * Declares the booking actions a screen can start; BookingsAPIPresenter implements it. Every
 * method returns void, so replies arrive later through the BookingsAPIPresenter.ViewInteract
 * callbacks of the view the presenter was built with. AddExpenseFragment shows this with
 * getExpenseTypes and addBookingExpense.
 */
package com.caltelin.driverapp.bookings.contract;

import com.caltelin.driverapp.bookings.models.AddExpenseReqParams;
import com.caltelin.driverapp.bookings.models.FlagDownBookingParams;

public interface BookingsAPIContract {

    void updateBookingStatus(String accessToken, String bookingId, String status);

    void bookingHandBack(String accessToken, String bookingId);

    void bookingCOA(String accessToken, String bookingId);

    void completeAsDirectedBooking(String accessToken, String bookingId, Double distance, Double duration);

    void ratePassenger(String accessToken, String bookingId, int rating);

    void updatePassengerSignature(String accessToken, String bookingId, byte[] base64Byte);

    void acknowledgeBooking(String accessToken, String bookingId);

    void updateBookingNextStop(String accessToken, String bookingId, int stopSequence, String status);

    void fetchBookingDetails(String accessToken, String bookingId);

    void fetchUpcomingBookings(String accessToken);

    void fetchHistoryBookings(String accessToken, String fromDate, String toDate);

    void checkDriverStart(String accessToken, String bookingId, String endLat, String endLong);

    void bookingOfferAction(String accessToken, String bookingId, String action);

    /**
     * AddExpenseFragment treats onAddExpense as the reply to this call and onFailureAPICall as its
     * error path.
     */
    void addBookingExpense(String accessToken, AddExpenseReqParams reqParams);

    void getBookingExpenses(String accessToken, String bookingId);

    /**
     * AddExpenseFragment expects the list in onSuccessExpenseTypes and clears its progress view
     * there or in onFailureAPICall.
     */
    void getExpenseTypes(String accessToken);

    /** FlagDown Bookings **/
    void createFlagDownBooking(String accessToken, FlagDownBookingParams params);

    void updateFlagDownBookingCost(String accessToken, String bookingId, String cost);

    void completeFlagDownBooking(String accessToken, String bookingId, FlagDownBookingParams params);
}
