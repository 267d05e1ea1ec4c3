/*
 * Holds one booking as Gson builds it from JSON, with each field filled from the key named in its
 * @SerializedName, so renaming a Java field does not change the wire format. Nested stops, flight
 * info, passenger, adjustments and extras are filled into their own model types in the same pass.
 * Every field is a boxed type or a reference, so a key missing from the JSON leaves its field
 * null, and callers must check before unboxing or iterating. Serializable lets a whole booking
 * pass through Java serialization.
 */
package com.caltelin.driverapp.bookings.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization walks every non-transient field, so the runtime classes of passenger,
 * flightInfo and each list element must also be Serializable, or writeObject throws
 * NotSerializableException.
 */
public class BookingDetails implements Serializable {

    @SerializedName("Id")
    @Expose
    private String id;
    @SerializedName("TenantId")
    @Expose
    private String tenantId;
    /**
     * Boxed Integer rather than int, so a missing or JSON-null LocalId stays null instead of
     * becoming 0; auto-unboxing that null throws NullPointerException.
     */
    @SerializedName("LocalId")
    @Expose
    private Integer localId;
    @SerializedName("BookingStatus")
    @Expose
    private String bookingStatus;
    @SerializedName("PaymentMethod")
    @Expose
    private String paymentMethod;
    /**
     * Kept as the raw string from the JSON; nothing in this class parses dates, so the format is
     * whatever the server sends.
     */
    @SerializedName("BookedDateTime")
    @Expose
    private String bookedDateTime;
    /**
     * Boolean flags such as this, FlagDown and SignatureRequired have three states: true, false,
     * or null when the key is absent. Boolean.TRUE.equals(...) avoids unboxing a null in a
     * condition.
     */
    @SerializedName("AsDirected")
    @Expose
    private Boolean asDirected;
    @SerializedName("EstimatedDistance")
    @Expose
    private Double estimatedDistance;
    @SerializedName("DriverNotes")
    @Expose
    private String driverNotes;
    /**
     * Money values arrive as JSON numbers and are held as Double, so a fare such as 12.5 keeps its
     * fraction; a missing key leaves null.
     */
    @SerializedName("ActualCost")
    @Expose
    private Double actualCost;
    @SerializedName("DriverCommission")
    @Expose
    private Double driverCommission;
    @SerializedName("FlagDown")
    @Expose
    private Boolean flagDown;
    @SerializedName("ImageUrl")
    @Expose
    private String imageUrl;
    @SerializedName("PassengerNotificationPhone")
    @Expose
    private String passengerNotificationPhone;
    @SerializedName("NextStop")
    @Expose
    private String nextStop;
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
     * The explicit null matches the default. Gson runs the implicit no-argument constructor, so
     * when BookingStops is missing from the JSON this stays null rather than becoming an empty
     * list.
     */
    @SerializedName("BookingStops")
    @Expose
    private List<BookingStop> bookingStops = null;
    @SerializedName("FlightInfo")
    @Expose
    private FlightInfo flightInfo;

    @SerializedName("Passenger")
    @Expose
    private Passenger passenger;

    /**
     * The field name starts with "is", but its accessors are getBookingEnRouteAfterAccept and
     * setBookingEnRouteAfterAccept. The JSON key comes only from the annotation.
     */
    @SerializedName("IsBookingEnRouteAfterAccept")
    @Expose
    private Boolean isBookingEnRouteAfterAccept;



    @SerializedName("VehicleType")
    @Expose
    private String VehicleType;

    @SerializedName("DoesDriverHardAcknowledge")
    @Expose
    private Boolean DoesDriverHardAcknowledge;

    @SerializedName("DriverAck")
    @Expose
    private Boolean DriverAck;

    /**
     * Held as a Float while WaitingTotal is a Double, so arithmetic mixing the two widens the
     * Float. For example, 0.1 read into a Float widens to about 0.10000000149.
     */
    @SerializedName("WaitingCost")
    @Expose
    private Float WaitingCost;

    @SerializedName("ClientName")
    @Expose
    private String ClientName;


    @SerializedName("Adjustments")
    @Expose
    private List<Adjustment> adjustments = null;

    /**
     * Integer, so a fractional JSON value such as 2.5 makes Gson throw JsonSyntaxException instead
     * of truncating it.
     */
    @SerializedName("WaitingTime")
    @Expose
    private Integer WaitingTime;


    @SerializedName("WaitingTotal")
    @Expose
    private Double WaitingTotal;

    @SerializedName("Extras")
    @Expose
    private List<BookingExtras> extras = null;


    /**
     * Pax and Bax are read as whole numbers from keys of the same names; like the other Integer
     * fields they are null when absent.
     */
    @SerializedName("Pax")
    @Expose
    private Integer Pax;

    @SerializedName("Bax")
    @Expose
    private Integer Bax;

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

    public String getDriverNotes() {
        return driverNotes;
    }

    public void setDriverNotes(String driverNotes) {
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

    public Boolean getFlagDown() {
        return flagDown;
    }

    public void setFlagDown(Boolean flagDown) {
        this.flagDown = flagDown;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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
     * Returns the stored list itself, not a copy, so changes a caller makes to it are seen through
     * this object. It may be null when the key was absent.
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

    public Passenger getPassenger() {
        return passenger;
    }

    public void setPassenger(Passenger passenger) {
        this.passenger = passenger;
    }

    public Boolean getBookingEnRouteAfterAccept() {
        return isBookingEnRouteAfterAccept;
    }

    public void setBookingEnRouteAfterAccept(Boolean bookingEnRouteAfterAccept) {
        isBookingEnRouteAfterAccept = bookingEnRouteAfterAccept;
    }

    public String getVehicleType() {
        return VehicleType;
    }

    public void setVehicleType(String vehicleType) {
        VehicleType = vehicleType;
    }


    public Boolean getDoesDriverHardAcknowledge() {
        return DoesDriverHardAcknowledge;
    }

    public void setDoesDriverHardAcknowledge(Boolean doesDriverHardAcknowledge) {
        DoesDriverHardAcknowledge = doesDriverHardAcknowledge;
    }

    public Boolean getDriverAck() {
        return DriverAck;
    }

    public void setDriverAck(Boolean driverAck) {
        DriverAck = driverAck;
    }

    public Float getWaitingCost() {
        return WaitingCost;
    }

    public Integer getBax() {
        return Bax;
    }

    public void setBax(Integer bax) {
        Bax = bax;
    }

    public Integer getPax() {
        return Pax;
    }

    public void setPax(Integer pax) {
        Pax = pax;
    }

    public void setWaitingCost(Float waitingCost) {
        WaitingCost = waitingCost;
    }

    public Integer getWaitingTime() {
        return WaitingTime;
    }

    public void setWaitingTime(Integer waitingTime) {
        WaitingTime = waitingTime;
    }

    public String getClientName() {
        return ClientName;
    }

    public void setClientName(String clientName) {
        ClientName = clientName;
    }

    /**
     * May return null, because the adjustments field keeps its null initializer when the JSON has
     * no Adjustments key.
     */
    public List<Adjustment> getAdjustments() {
        return adjustments;
    }

    public void setAdjustments(List<Adjustment> adjustments) {
        this.adjustments = adjustments;
    }

    public Double getWaitingTotal() {
        return WaitingTotal;
    }

    public void setWaitingTotal(Double waitingTotal) {
        WaitingTotal = waitingTotal;
    }

    public List<BookingExtras> getExtras() {
        return extras;
    }

    public void setExtras(List<BookingExtras> extras) {
        this.extras = extras;
    }

}
