/*
 * Process-wide holder that passes a request to show the booking offer bottom sheet to the one
 * listener registered last. setListener must run before openBookingOfferBottomSheet, because the
 * call goes straight to the stored listener and throws NullPointerException when none is set.
 */
package com.caltelin.driverapp.common.models;

import android.os.Bundle;

public class BookingOfferInterfaceModel {

   private BookingOfferBottomSheet bookingOfferBottomSheet;
   private  static BookingOfferInterfaceModel InterfaceModel = null;

    private BookingOfferInterfaceModel(){}
    public static BookingOfferInterfaceModel getInstance(){
        if (InterfaceModel == null){
            InterfaceModel = new BookingOfferInterfaceModel();
        }
       return InterfaceModel;
    }

    /**
     * Replaces any earlier listener, so only one receiver exists at a time.
     */
    public void setListener(BookingOfferBottomSheet BookingOfferBottomSheetInterface){
        this.bookingOfferBottomSheet = BookingOfferBottomSheetInterface;
    }

    public void openBookingOfferBottomSheet(Bundle bundle){
        bookingOfferBottomSheet.showBookingOfferBottomSheet(bundle);
    }

    public interface BookingOfferBottomSheet{
        void showBookingOfferBottomSheet(Bundle bundle);
    }
}
