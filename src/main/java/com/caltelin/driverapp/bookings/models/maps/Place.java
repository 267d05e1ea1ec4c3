package com.caltelin.driverapp.bookings.models.maps;

/**
 * A place handed to a PlaceListener. The ride screens implement PlaceListener.onPlace but read
 * nothing from the place, so the type carries no data.
 */
public class Place {
}
