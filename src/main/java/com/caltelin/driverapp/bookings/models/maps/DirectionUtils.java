package com.caltelin.driverapp.bookings.models.maps;

/**
 * Summary of one route returned by the routing server: the whole path's travel time and length.
 * DirectionsJSONParser fills it and hands it to the ride screen through
 * AddExpenseReqParams.CustomDirection.
 */
public class DirectionUtils {

    /**
     * Travel time of the route in milliseconds, as an integer string such as "129290"; the ride
     * screens read it with Long.valueOf. Null when the reply carried no time.
     */
    private String duration;
    /**
     * Length of the route in metres, as text.
     */
    private String distance;

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
