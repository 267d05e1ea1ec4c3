package com.caltelin.driverapp.bookings.utils;

import com.caltelin.driverapp.bookings.models.maps.DirectionUtils;

/**
 * Receives the route summary parsed from a routing reply. Registered through
 * AddExpenseReqParams.CustomDirection.setListener; called on the thread that parses the route.
 */
public interface DirectionListener {
    void onDirectionsData(DirectionUtils directionUtils);
}
