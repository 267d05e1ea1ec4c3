/*
 * Holds the booking fields named below, filled by Gson from the keys in each @SerializedName.
 * Every key here also appears in BookingDetails, but there is no passenger, adjustments or extras.
 * The only type that differs is DriverNotes, declared Object, so Gson fills it with whatever JSON
 * type arrives. All fields are boxed types or references, so absent keys leave null, and
 * Serializable lets an instance pass through Java serialization.
 */
package com.caltelin.driverapp.bookings.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Serialization also writes flightInfo and each BookingStop, so their runtime classes must be
 * Serializable, or writeObject throws NotSerializableException.
 */
public class BookingsResponse implements Serializable {

    @SerializedName("Id")
    @Expose
    private String id;
    @SerializedName("TenantId")
    @Expose
    private String tenantId;
    @SerializedName("LocalId")
    @Expose
    private Integer localId;
    @SerializedName("BookingStatus")
    @Expose
    private String bookingStatus;
    @SerializedName("PaymentMethod")
    @Expose
    private String paymentMethod;
    @SerializedName("BookedDateTime")
    @Expose
    private String bookedDateTime;
    @SerializedName("AsDirected")
    @Expose
    private Boolean asDirected;
    @SerializedName("EstimatedDistance")
    @Expose
    private Double estimatedDistance;
    /**
     * Declared Object, so Gson's default handling gives a String for a JSON string, a Double for
     * any number, a Boolean, a List for an array, a Map for an object, and null for JSON null or a
     * missing key.
     */
    @SerializedName("DriverNotes")
    @Expose
    private Object driverNotes;
    @SerializedName("ActualCost")
    @Expose
    private Double actualCost;
    @SerializedName("DriverCommission")
    @Expose
    private Double driverCommission;
    @SerializedName("ImageUrl")
    @Expose
    private String imageUrl;
    @SerializedName("JobClearDateTime")
    @Expose
    private String jobClearDateTime;
    @SerializedName("PassengerSignatureImageUrl")
    @Expose
    private String passengerSignatureImageUrl;
    @SerializedName("SignatureRequired")
    @Expose
    private Boolean signatureRequired;
    /**
     * Stays null when BookingStops is missing from the JSON; an empty JSON array gives an empty
     * list instead.
     */
    @SerializedName("BookingStops")
    @Expose
    private List<BookingStop> bookingStops = null;
    @SerializedName("FlightInfo")
    @Expose
    private FlightInfo flightInfo;

    /**
     * This is the same JSON key as VehicleType in BookingDetails, but with a lower-case Java
     * field. The case of the field name has no effect on the wire format.
     */
    @SerializedName("VehicleType")
    @Expose
    private String vehicleType;

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public Integer getLocalId() {
        return localId;
    }

    public void setLocalId(Integer localId) {
        this.localId = localId;
    }

    public String getBookingStatus() {
        return bookingStatus;
    }

    public void setBookingStatus(String bookingStatus) {
        this.bookingStatus = bookingStatus;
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

    public Double getEstimatedDistance() {
        return estimatedDistance;
    }

    public void setEstimatedDistance(Double estimatedDistance) {
        this.estimatedDistance = estimatedDistance;
    }

    /**
     * Callers must check the runtime type with instanceof before casting. For example, notes sent
     * as 5 come back as the Double 5.0, not as a String.
     */
    public Object getDriverNotes() {
        return driverNotes;
    }

    public void setDriverNotes(Object driverNotes) {
        this.driverNotes = driverNotes;
    }

    public Double getActualCost() {
        return actualCost;
    }

    public void setActualCost(Double actualCost) {
        this.actualCost = actualCost;
    }

    public Double getDriverCommission() {
        return driverCommission;
    }

    public void setDriverCommission(Double driverCommission) {
        this.driverCommission = driverCommission;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getJobClearDateTime() {
        return jobClearDateTime;
    }

    public void setJobClearDateTime(String jobClearDateTime) {
        this.jobClearDateTime = jobClearDateTime;
    }

    public String getPassengerSignatureImageUrl() {
        return passengerSignatureImageUrl;
    }

    public void setPassengerSignatureImageUrl(String passengerSignatureImageUrl) {
        this.passengerSignatureImageUrl = passengerSignatureImageUrl;
    }

    public Boolean getSignatureRequired() {
        return signatureRequired;
    }

    public void setSignatureRequired(Boolean signatureRequired) {
        this.signatureRequired = signatureRequired;
    }

    /**
     * Returns the stored list, not a copy, and returns null when the key was absent.
     */
    public List<BookingStop> getBookingStops() {
        return bookingStops;
    }

    public void setBookingStops(List<BookingStop> bookingStops) {
        this.bookingStops = bookingStops;
    }

    public FlightInfo getFlightInfo() {
        return flightInfo;
    }

    public void setFlightInfo(FlightInfo flightInfo) {
        this.flightInfo = flightInfo;
    }

}
