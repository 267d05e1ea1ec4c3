package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of stubs/server, the stand-in for the driver app's backend.
 * Street hails (flag-down bookings): the booking the driver creates at the kerb, with the pickup where the car
 * is and a drop or none (as directed); its completion where the ride ended, with the fare from the distance
 * between pickup and drop at the flag-down tariff (data/places.json); the fare the driver corrects afterwards.
 * The statuses in between are the ride flow's (RideFlow).
 */
class FlagDown {
    /** A UK postcode, e.g. "NW1 6XE". */
    static final Pattern POSTCODE = Pattern.compile("\\b([A-Z]{1,2}[0-9][A-Z0-9]? ?[0-9][A-Z]{2})\\b");

    static void register(Api api) {
        State state = api.state;

        api.on("POST", "/driver-api/flagdown/booking", r -> {
            JsonObject driver = Auth.driver(state, r);
            JsonObject body = r.json();
            if (!driver.has("TenantFlagDownConfig") || driver.get("TenantFlagDownConfig").isJsonNull()
                    || !driver.get("TenantFlagDownConfig").getAsBoolean()) {
                throw new Api.Fail(403, RideFlow.message("Flag-down bookings are not enabled for this tenant."));
            }
            if (!"Available".equals(RideFlow.driverStatus(driver))) {
                throw new Api.Fail(400, RideFlow.message("The driver must be available on shift to take a flag-down booking."));
            }
            if (Shift.currentBooking(state, driver) != null) {
                throw new Api.Fail(400, RideFlow.message("The driver already has a booking under way."));
            }
            boolean asDirected = !"false".equalsIgnoreCase(text(body, "AsDirected"));
            JsonArray stops = new JsonArray();
            stops.add(stop(text(body, "PickupStopSummary"), number(body, "PickupLatitude"), number(body, "PickupLongitude")));
            if (!asDirected) {
                stops.add(stop(text(body, "DropStopSummary"), number(body, "DropLatitude"), number(body, "DropLongitude")));
            }
            JsonObject tariff = state.data.getAsJsonObject("flagDownTariff");
            double miles = asDirected ? 0 : miles(stops);

            int localId = 0;
            for (JsonElement e : state.list("bookings")) {
                JsonObject b = e.getAsJsonObject();
                if (b.has("LocalId") && !b.get("LocalId").isJsonNull()) localId = Math.max(localId, b.get("LocalId").getAsInt());
            }
            localId++;
            String id = "b-" + localId;
            JsonObject booking = new JsonObject();
            booking.addProperty("Id", id);
            booking.add("DriverId", driver.get("Id"));
            booking.add("TenantId", driver.get("TenantId"));
            booking.addProperty("LocalId", localId);
            // The passenger is already at the car: the ride screen starts from the arrival at the pickup.
            booking.addProperty("BookingStatus", "OnRoute");
            booking.addProperty("PaymentMethod", tariff.get("PaymentMethod").getAsString());
            booking.addProperty("BookedDateTime", State.isoTime(System.currentTimeMillis()));
            booking.addProperty("AsDirected", asDirected);
            booking.addProperty("EstimatedDistance", Math.round(miles * 10) / 10.0);
            booking.add("DriverNotes", JsonNull.INSTANCE);
            booking.addProperty("ActualCost", fare(tariff, miles));
            booking.add("DriverCommission", JsonNull.INSTANCE);
            booking.addProperty("FlagDown", true);
            booking.addProperty("ImageUrl", "https://nodejs-api.fleetapp.example/v1.1/driver-api/booking/route-image?bookingId=" + id);
            booking.add("PassengerNotificationPhone", JsonNull.INSTANCE);
            booking.addProperty("NextStop", "0");
            booking.add("JobClearDateTime", JsonNull.INSTANCE);
            booking.add("PassengerSignatureImageUrl", JsonNull.INSTANCE);
            booking.addProperty("SignatureRequired", false);
            booking.add("BookingStops", stops);
            booking.add("FlightInfo", JsonNull.INSTANCE);
            booking.add("Passenger", JsonNull.INSTANCE);
            booking.addProperty("IsBookingEnRouteAfterAccept", false);
            booking.add("VehicleType", JsonNull.INSTANCE);
            booking.addProperty("DoesDriverHardAcknowledge", false);
            booking.addProperty("DriverAck", true);
            booking.addProperty("WaitingCost", 0.0);
            booking.add("ClientName", JsonNull.INSTANCE);
            booking.add("Adjustments", new JsonArray());
            booking.addProperty("WaitingTime", 0);
            booking.addProperty("WaitingTotal", 0.0);
            booking.add("Extras", new JsonArray());
            booking.addProperty("Pax", 1);
            booking.addProperty("Bax", 0);
            booking.add("Expenses", new JsonArray());
            state.list("bookings").add(booking);
            driver.addProperty("Status", "OnJob");

            JsonObject o = new JsonObject();
            o.addProperty("Id", id);
            return Api.Reply.ok(o);
        });

        api.on("POST", "/driver-api/flagdown/complete-booking", r -> {
            JsonObject driver = Auth.driver(state, r);
            JsonObject booking = flagDownOf(state, driver, r.query("bookingId"));
            if (!"InProgress".equals(RideFlow.status(booking))) {
                throw new Api.Fail(500, RideFlow.message(RideFlow.INCORRECT_STATE));
            }
            JsonObject body = r.json();
            // The ride ends where the car is: that point becomes the booking's drop (its address as the device
            // found it, possibly none).
            String summary = body.has("DropStopSummary") && !body.get("DropStopSummary").isJsonNull()
                    ? body.get("DropStopSummary").getAsString() : "";
            JsonObject drop = stop(summary, number(body, "DropLatitude"), number(body, "DropLongitude"));
            JsonArray stops = booking.getAsJsonArray("BookingStops");
            if (stops.size() < 2) {
                stops.add(drop);
            } else {
                stops.set(stops.size() - 1, drop);
            }
            JsonObject pickup = stops.get(0).getAsJsonObject();
            double miles = RideFlow.haversine(pickup.get("Latitude").getAsDouble(), pickup.get("Longitude").getAsDouble(),
                    drop.get("Latitude").getAsDouble(), drop.get("Longitude").getAsDouble()) / RideFlow.METRES_PER_MILE;
            double cost = fare(state.data.getAsJsonObject("flagDownTariff"), miles);
            booking.addProperty("BookingStatus", "Completed");
            booking.addProperty("ActualCost", cost);
            booking.addProperty("EstimatedDistance", Math.round(miles * 10) / 10.0);
            booking.addProperty("NextStop", String.valueOf(stops.size() - 1));
            booking.addProperty("JobClearDateTime", State.isoTime(System.currentTimeMillis()));
            RideFlow.startClearing(state, driver);

            JsonObject o = new JsonObject();
            o.addProperty("Id", booking.get("Id").getAsString());
            o.addProperty("ActualCost", cost);
            return Api.Reply.ok(o);
        });

        api.on("PUT", "/driver-api/flagdown/update-booking", r -> {
            JsonObject driver = Auth.driver(state, r);
            JsonObject booking = flagDownOf(state, driver, r.query("bookingId"));
            BigDecimal amount;
            try {
                amount = new BigDecimal(String.valueOf(r.query("amount")));
            } catch (NumberFormatException e) {
                throw new Api.Fail(400, RideFlow.message("amount must be a number"));
            }
            if (!"Completed".equals(RideFlow.status(booking))) {
                throw new Api.Fail(500, RideFlow.message(RideFlow.INCORRECT_STATE));
            }
            booking.addProperty("ActualCost", amount.doubleValue());
            return Api.Reply.ok(RideFlow.success(true));
        });
    }

    /** The driver's flag-down booking with the id; 404 for another's or none, 400 for a booking not hailed. */
    static JsonObject flagDownOf(State state, JsonObject driver, String bookingId) {
        JsonObject booking = RideFlow.bookingOf(state, driver, bookingId);
        if (!booking.has("FlagDown") || booking.get("FlagDown").isJsonNull() || !booking.get("FlagDown").getAsBoolean()) {
            throw new Api.Fail(400, RideFlow.message("Booking " + bookingId + " is not a flag-down booking."));
        }
        return booking;
    }

    /** The tariff's base fare and its price per mile, to the penny. */
    static double fare(JsonObject tariff, double miles) {
        double cost = tariff.get("BaseFare").getAsDouble() + tariff.get("PerMile").getAsDouble() * miles;
        return Math.round(cost * 100) / 100.0;
    }

    static double miles(JsonArray stops) {
        JsonObject a = stops.get(0).getAsJsonObject();
        JsonObject b = stops.get(stops.size() - 1).getAsJsonObject();
        return RideFlow.haversine(a.get("Latitude").getAsDouble(), a.get("Longitude").getAsDouble(),
                b.get("Latitude").getAsDouble(), b.get("Longitude").getAsDouble()) / RideFlow.METRES_PER_MILE;
    }

    /** A booking stop from a one-line address: its first part as Address1, a trailing UK postcode as Postcode. */
    static JsonObject stop(String summary, double lat, double lng) {
        JsonObject s = new JsonObject();
        s.addProperty("StopSummary", summary);
        String[] parts = summary.split(",");
        s.addProperty("Address1", parts[0].trim());
        Matcher postcode = POSTCODE.matcher(summary);
        String found = null;
        while (postcode.find()) found = postcode.group(1);
        if (found == null) s.add("Postcode", JsonNull.INSTANCE); else s.addProperty("Postcode", found);
        s.addProperty("Latitude", lat);
        s.addProperty("Longitude", lng);
        return s;
    }

    static String text(JsonObject body, String key) {
        if (!body.has(key) || body.get(key).isJsonNull() || body.get(key).getAsString().trim().isEmpty()) {
            throw new Api.Fail(400, RideFlow.message(key + " is required."));
        }
        return body.get(key).getAsString();
    }

    static double number(JsonObject body, String key) {
        return RideFlow.parse(text(body, key), key);
    }
}
