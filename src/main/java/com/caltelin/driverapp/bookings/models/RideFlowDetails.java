/*
 * Holds one booking's ride state as Gson reads it from, and writes it to, JSON: booking identity
 * and status, payment and cost figures, passenger, stops, extras, adjustments and flight details.
 * Each field carries a @SerializedName giving its exact JSON key and an @Expose mark, and the
 * class has plain getter and setter pairs with no checks or derived values. Nothing here enforces
 * ordering between calls; callers read and write fields directly, so any consistency between
 * related fields, such as status and stop progress, is up to them.
 */
package com.caltelin.driverapp.bookings.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable so a whole booking can be passed as one object, for example in a Bundle
 * or Intent extra; Java serialization then also needs every non-null referenced object, including
 * list elements, to be serializable.
 */
public class RideFlowDetails implements Serializable {

    @SerializedName("Id")
    @Expose
    private String id;
    @SerializedName("BookingStatus")
    @Expose
    private String bookingStatus;
    @SerializedName("TenantId")
    @Expose
    private String tenantId;
    @SerializedName("LocalId")
    @Expose
    private Integer localId;
    /**
     * Boxed Boolean, so an absent key gives null rather than false and unboxing it in a condition
     * throws NullPointerException.
     */
    @SerializedName("IsBookingEnRouteAfterAccept")
    @Expose
    private Boolean isBookingEnRouteAfterAccept;
    /**
     * Starts null, and stays null when the JSON omits the key, so callers check for null before
     * iterating.
     */
    @SerializedName("Extras")
    @Expose
    private List<BookingExtras> extras = null;
    @SerializedName("PassengerSignatureImageUrl")
    @Expose
    private String passengerSignatureImageUrl;
    @SerializedName("PaymentMethod")
    @Expose
    private String paymentMethod;
    /**
     * Date-times are kept as raw strings; any parsing or formatting happens outside this class.
     */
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
     * Declared as Object, so Gson picks the runtime type from the JSON value: a string gives
     * String, a number gives Double, an object gives a map and an array gives a list.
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
    @SerializedName("SignatureRequired")
    @Expose
    private Boolean signatureRequired;
    @SerializedName("PassengerNotificationPhone")
    @Expose
    private String passengerNotificationPhone;
    @SerializedName("ImageUrl")
    @Expose
    private String imageUrl;
    /**
     * Field name starts with a capital, so its setter assigns without this and the JSON key is
     * taken from the annotation, not the field name.
     */
    @SerializedName("JobClearDateTime")
    @Expose
    private String JobClearDateTime;
    @SerializedName("NextStop")
    @Expose
    private String nextStop;
    /**
     * Unlike the other keys, this one is lower camel case, and it is a primitive int, so a missing
     * key leaves it at 0 instead of null.
     */
    @SerializedName("currentInProgressStop")
    @Expose
    private int currentInProgressStop;
    @SerializedName("FlagDown")
    @Expose
    private Boolean flagDown;
    @SerializedName("Passenger")
    @Expose
    private Passenger passenger;
    @SerializedName("Adjustments")
    @Expose
    private List<Adjustment> adjustments = null;
    /**
     * Boxed Double, so a missing key yields null and arithmetic on getWaitingTotal() without a
     * null check would throw on unboxing.
     */
    @SerializedName("WaitingTotal")
    @Expose
    private Double WaitingTotal;
    /**
     * The list order is whatever the JSON array order is; getters hand back this same list
     * reference, so edits through it change this object.
     */
    @SerializedName("BookingStops")
    @Expose
    private List<BookingStop> bookingStops = null;
    @SerializedName("FlightInfo")
    @Expose
    private FlightInfo flightInfo;

    public Boolean getFlagDown() {
        return flagDown;
    }

    public void setFlagDown(Boolean flagDown) {
        this.flagDown = flagDown;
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
     * Callers cast or check the returned value's type, because it is whatever type Gson produced
     * for the JSON value.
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
        return JobClearDateTime;
    }

    /**
     * No this qualifier is needed because the parameter name differs in case from the field.
     */
    public void setJobClearDateTime(String jobClearDateTime) {
        JobClearDateTime = jobClearDateTime;
    }

    public FlightInfo getFlightInfo() {
        return flightInfo;
    }

    public void setFlightInfo(FlightInfo flightInfo) {
        this.flightInfo = flightInfo;
    }

    public List<BookingStop> getBookingStops() {
        return bookingStops;
    }

    public void setBookingStops(List<BookingStop> bookingStops) {
        this.bookingStops = bookingStops;
    }

    public String getPassengerNotificationPhone() {
        return passengerNotificationPhone;
    }

    public void setPassengerNotificationPhone(String passengerNotificationPhone) {
        this.passengerNotificationPhone = passengerNotificationPhone;
    }

    public String getNextStop() {
        return nextStop;
    }

    public void setNextStop(String nextStop) {
        this.nextStop = nextStop;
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

    public Passenger getPassenger() {
        return passenger;
    }

    public void setPassenger(Passenger passenger) {
        this.passenger = passenger;
    }

    /**
     * Returns 0 both for an explicit zero and for a missing key, so the two cases can't be told
     * apart here.
     */
    public int getCurrentInProgressStop() {
        return currentInProgressStop;
    }

    public void setCurrentInProgressStop(int currentInProgressStop) {
        this.currentInProgressStop = currentInProgressStop;
    }

    /**
     * The getter drops the "is" prefix of the field name, which matters to any code that finds
     * accessors by name.
     */
    public Boolean getBookingEnRouteAfterAccept() {
        return isBookingEnRouteAfterAccept;
    }

    public void setBookingEnRouteAfterAccept(Boolean isBookingEnRouteAfterAccept) {
        this.isBookingEnRouteAfterAccept = isBookingEnRouteAfterAccept;
    }

    public List<Adjustment> getAdjustments() {
        return adjustments;
    }

    public void setAdjustments(List<Adjustment> adjustments) {
        this.adjustments = adjustments;
    }

    public Double getWaitingTotal() {
        return WaitingTotal;
    }

    /**
     * Assigns the capitalised field directly; passing null clears the value.
     */
    public void setWaitingTotal(Double waitingTotal) {
        WaitingTotal = waitingTotal;
    }

    public List<BookingExtras> getExtras() {
        return extras;
    }

    /**
     * Stores the given list reference as is, so later changes to that list show through
     * getExtras().
     */
    public void setExtras(List<BookingExtras> extras) {
        this.extras = extras;
    }
}
