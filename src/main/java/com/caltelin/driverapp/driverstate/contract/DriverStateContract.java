/*
 * Declares the driver-state actions an implementer provides: setting the shift offline, on break
 * or online, loading payments for a date range, and fetching a payment PDF.
 */
package com.caltelin.driverapp.driverstate.contract;

public interface DriverStateContract {

    /*

        Driver State Contract

     */

    void makeDriverStatusOffline(String driverStatus);

    void makeDriverStatusOnBreak(String driverStatus);

    void makeDriverStatusOnline(String driverStatus);

    void callDriverPaymentsAPI(String dateFrom, String dateTo, String driverId);

    void getPaymentDetailsPDF(String paymentId, String driverId);

}
