/*
 * Carries one job of the job pool from the server's JSON to the screens: Gson fills each field by
 * its SerializedName key, the accessors only read and write those fields, and the nested
 * JobsBookingStops list holds the route in stop order. Every field is a String, boxed number,
 * Boolean or List, so any key the server leaves out reads back as null.
 */
package com.caltelin.driverapp.bookings.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of one job of the bidding job pool, as the job-pool lists return it. It is put into
 * intent extras and bundles whole, hence Serializable.
 */
public class JobPoolBidding implements Serializable {

    @SerializedName("Id")
    @Expose
    private String id;
    /**
     * A second, numeric identifier next to the string Id above; it is null when the key is absent.
     */
    @SerializedName("LocalId")
    @Expose
    private Integer localId;
    @SerializedName("VehicleType")
    @Expose
    private String vehicleType;
    @SerializedName("ImageUrl")
    @Expose
    private String imageUrl;
    @SerializedName("PaymentMethod")
    @Expose
    private String paymentMethod;
    /**
     * Kept as the server's text; no date parsing happens here, so formatting for display is left
     * to whoever reads it.
     */
    @SerializedName("BookedDateTime")
    @Expose
    private String bookedDateTime;
    @SerializedName("AsDirected")
    @Expose
    private Boolean asDirected;
    /**
     * True when drivers bid a price; otherwise the job is taken at Amount.
     */
    @SerializedName("IsAuctionBooking")
    @Expose
    private Boolean isAuctionBooking;
    @SerializedName("EstimatedDistance")
    @Expose
    private Double estimatedDistance;
    /**
     * Price of the job (the ceiling of a bid on an auction job); null when not given.
     */
    @SerializedName("Amount")
    @Expose
    private Double amount;
    /**
     * Set only when the job meets a flight; FlightNumber and Origin are then given.
     */
    @SerializedName("FlightInfoId")
    @Expose
    private String flightInfoId;
    /**
     * Flight number and origin sit flat on the job here, unlike a booking, which nests them in a
     * FlightInfo object.
     */
    @SerializedName("FlightNumber")
    @Expose
    private String flightNumber;
    @SerializedName("Origin")
    @Expose
    private String origin;
    @SerializedName("DriverNotes")
    @Expose
    private String driverNotes;
    /**
     * Null when the key is absent, and possibly empty; with a single element, index 0 is both the
     * pickup and the drop.
     */
    @SerializedName("BookingStops")
    @Expose
    private List<JobsBookingStops> bookingStops;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getLocalId() {
        return localId;
    }

    public void setLocalId(Integer localId) {
        this.localId = localId;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getBookedDateTime() {
        return bookedDateTime;
    }

    public void setBookedDateTime(String bookedDateTime) {
        this.bookedDateTime = bookedDateTime;
    }

    public Boolean getAsDirected() {
        return asDirected;
    }

    public void setAsDirected(Boolean asDirected) {
        this.asDirected = asDirected;
    }

    /**
     * Hands back the boxed flag as read, so a missing key gives null, and unboxing it straight
     * into a boolean test would throw.
     */
    public Boolean getIsAuctionBooking() {
        return isAuctionBooking;
    }

    public void setIsAuctionBooking(Boolean isAuctionBooking) {
        this.isAuctionBooking = isAuctionBooking;
    }

    public Double getEstimatedDistance() {
        return estimatedDistance;
    }

    public void setEstimatedDistance(Double estimatedDistance) {
        this.estimatedDistance = estimatedDistance;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getFlightInfoId() {
        return flightInfoId;
    }

    public void setFlightInfoId(String flightInfoId) {
        this.flightInfoId = flightInfoId;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getDriverNotes() {
        return driverNotes;
    }

    public void setDriverNotes(String driverNotes) {
        this.driverNotes = driverNotes;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it alter this
     * job.
     */
    public List<JobsBookingStops> getBookingStops() {
        return bookingStops;
    }

    /**
     * Keeps the caller's list reference as given; later edits to that list show through here.
     */
    public void setBookingStops(List<JobsBookingStops> bookingStops) {
        this.bookingStops = bookingStops;
    }
}
