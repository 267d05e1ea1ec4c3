package com.caltelin.driverapp.bookings.models.maps;

/**
 * One point of a drawn route together with the turn instruction of the route segment it lies
 * on.
 */
public class RouteData {

    private double latitude;
    private double longitude;
    /**
     * Instruction text of the segment containing this point; may be null.
     */
    private String instruction;
    /**
     * That segment's length in metres, as text.
     */
    private String distance;
    /**
     * That segment's travel time in milliseconds, as text.
     */
    private String duration;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
