/*
 * Keeps one shared object that forwards a boolean to a single registered listener. getInstance
 * creates it on first call and returns the same one afterwards. setListener installs the listener,
 * and changeState passes the value on only while a listener is set.
 */
package com.caltelin.driverapp.bookings.models;

public class OnGoingBookingUIInterfaceModel {

    private static OnGoingBookingUIInterfaceModel InterfaceModel;
    private OngoingBookingLayout ongoingBookingLayout;

    boolean state;

    private OnGoingBookingUIInterfaceModel() {

    }

    public static OnGoingBookingUIInterfaceModel getInstance() {
        if (InterfaceModel == null) {
            InterfaceModel = new OnGoingBookingUIInterfaceModel();
        }
        return InterfaceModel;
    }

    /**
     * Replaces any earlier listener, since only one is kept. Passing null makes later changeState
     * calls do nothing.
     */
    public void setListener(OngoingBookingLayout ongoingBookingLayout) {
        this.ongoingBookingLayout = ongoingBookingLayout;
    }

    /**
     * With no listener set, the value is dropped rather than stored, so a listener registered
     * later does not receive it.
     */
    public void changeState(boolean state) {
        if (ongoingBookingLayout != null) {
            this.state = state;
            notifyStateChange();
        }
    }

    private void notifyStateChange() {
        ongoingBookingLayout.setOngoingBookingLayout(state);
    }

    public interface OngoingBookingLayout {
        void setOngoingBookingLayout(boolean state);
    }
}
