package stub;

import com.google.gson.JsonObject;

import java.time.Instant;

/**
 * Part of stubs/server, the stand-in for the driver app's backend.
 * Booking offers: a booking offered to one driver until a time (data/offers.json, list "offers":
 * Id, BookingId, DriverId, Expires, Status Offered | Accepted | Rejected, ReadAt). The driver marks
 * it read, accepts it (the booking becomes the driver's) or rejects it (the offer ends). An offer
 * that has expired or ended is refused with 500 {"message"}.
 */
class Offers {
    static void register(Api api) {
        State state = api.state;

        api.on("PUT", "/driver-api/booking-offer/read", r -> {
            JsonObject offer = openOffer(state, Auth.driver(state, r), r.query("offerId"));
            offer.addProperty("ReadAt", State.isoTime(System.currentTimeMillis()));
            return Api.Reply.ok(success());
        });

        api.on("PUT", "/driver-api/booking-offer/accept", r -> {
            JsonObject driver = Auth.driver(state, r);
            JsonObject offer = openOffer(state, driver, r.query("offerId"));
            JsonObject booking = state.find("bookings", "Id", offer.get("BookingId").getAsString());
            if (booking == null || !booking.get("DriverId").isJsonNull()
                    || !"Incoming".equals(booking.get("BookingStatus").getAsString())) {
                throw refused("This booking is no longer available.");
            }
            // A booking set to go en route on acceptance starts at once (the driver is then on the job, and the
            // booking is the mobile state's current one); any other waits in Upcoming.
            boolean enRoute = booking.has("IsBookingEnRouteAfterAccept")
                    && booking.get("IsBookingEnRouteAfterAccept").getAsBoolean();
            booking.addProperty("DriverId", driver.get("Id").getAsString());
            booking.addProperty("BookingStatus", enRoute ? "OnRoute" : "Allocated");
            if (enRoute) driver.addProperty("Status", "OnJob");
            offer.addProperty("Status", "Accepted");
            return Api.Reply.ok(success());
        });

        api.on("PUT", "/driver-api/booking-offer/reject", r -> {
            JsonObject offer = openOffer(state, Auth.driver(state, r), r.query("offerId"));
            offer.addProperty("Status", "Rejected");
            return Api.Reply.ok(success());
        });
    }

    /** The driver's offer with that id while it is still open: not accepted, rejected or expired. */
    private static JsonObject openOffer(State state, JsonObject driver, String offerId) {
        JsonObject offer = offerId == null ? null : state.find("offers", "Id", offerId);
        if (offer == null || !offer.get("DriverId").getAsString().equals(driver.get("Id").getAsString())) {
            throw new Api.Fail(404, message("No booking offer " + offerId + " for this driver."));
        }
        if (!"Offered".equals(offer.get("Status").getAsString())) {
            throw refused("This booking offer has already been " + offer.get("Status").getAsString().toLowerCase() + ".");
        }
        if (!Instant.parse(offer.get("Expires").getAsString()).isAfter(Instant.now())) {
            throw refused("This booking offer has expired.");
        }
        return offer;
    }

    private static Api.Fail refused(String text) {
        return new Api.Fail(500, message(text));
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    private static JsonObject success() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }
}
