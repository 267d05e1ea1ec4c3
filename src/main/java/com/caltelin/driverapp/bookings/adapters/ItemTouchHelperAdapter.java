package com.caltelin.driverapp.bookings.adapters;

/**
 * Declares two callbacks: a row moving between positions, and a row dismissed.
 */
public interface ItemTouchHelperAdapter {

    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

}
