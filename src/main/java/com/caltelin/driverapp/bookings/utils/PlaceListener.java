package com.caltelin.driverapp.bookings.utils;

import com.caltelin.driverapp.bookings.models.maps.Place;

/**
 * Receives a selected place.
 */
public interface PlaceListener {
    void onPlace(Place place);
}
