/*
 * Declares the bidding actions a caller can start on the job pool; each takes the access token and
 * returns void, so any result has to reach the caller outside this interface. Paging is passed as
 * start and length. getFilteredJobPoolBookings takes them in the order start, length, while the
 * list methods with sorting take length, start.
 */
package com.caltelin.driverapp.bookings.contract;

import com.caltelin.driverapp.bookings.models.ArchivedBookingsReqParams;
import com.caltelin.driverapp.bookings.models.OfferedBookingsReqParams;

public interface BiddingsAPIContract {

    void getAllJobPoolBookings(String accessToken, Integer length, Integer start, String sortCol, String sortOrder);

    void getFilteredJobPoolBookings(String accessToken, String startDate, String endDate, Integer start, Integer length);

    void getOfferedBookings(String accessToken, OfferedBookingsReqParams params, Integer length, Integer start, String sortCol, String sortOrder);

    void getArchivedBookings(String accessToken, ArchivedBookingsReqParams params, Integer length, Integer start, String sortCol, String sortOrder);

    void checkBookingAvailableToBid(String accessToken, String bookingId);

    void setBidOfferOnBooking(String accessToken, Double amount, String bookingId);

    void setBookingAsArchive(String accessToken, String bookingId);

}
