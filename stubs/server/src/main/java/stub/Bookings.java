/*
 * Serves a driver's bookings from State. The upcoming list holds the driver's unfinished bookings,
 * and the historic list the finished ones whose BookedDateTime string lies between from and to;
 * both are sorted by that string and cut down to LIST_KEYS. Lookups search bookings first, then
 * jobPool. own needs the booking's DriverId to be the caller's, while visible also accepts a
 * booking with no driver; both fail with 404 otherwise. The start check allows a start only for an
 * Allocated booking whose pickup is at most an hour ahead or already past. Setting off moves the
 * booking from Allocated to OnRoute and the driver to OnJob; any other status gives a 500 with
 * "Incorrect booking state". The route image needs no token. It scales the stops' bounding square
 * into the 260-pixel area inside a 320-pixel PNG, with north up.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Part of stubs/server, the stand-in for the driver app's backend.
 * The driver's bookings: the upcoming list, one booking's details, the finished ones of a day, the start check,
 * setting off to the pickup, the hard acknowledgement, a booking's expenses, and the route image the bookings'
 * ImageUrl points at.
 */
class Bookings {
    /** Keys of a list row (BookingsResponse). */
    static final String[] LIST_KEYS = {"Id", "TenantId", "LocalId", "BookingStatus", "PaymentMethod", "BookedDateTime",
            "AsDirected", "EstimatedDistance", "DriverNotes", "ActualCost", "DriverCommission", "ImageUrl",
            "JobClearDateTime", "PassengerSignatureImageUrl", "SignatureRequired", "BookingStops", "FlightInfo",
            "VehicleType"};
    /** Keys of the details (BookingDetails): a list row's and these. */
    static final String[] DETAIL_KEYS = {"FlagDown", "PassengerNotificationPhone", "NextStop", "Passenger",
            "IsBookingEnRouteAfterAccept", "DoesDriverHardAcknowledge", "DriverAck", "WaitingCost", "ClientName",
            "Adjustments", "WaitingTime", "WaitingTotal", "Extras", "Pax", "Bax"};
    /** A booking may be started this long before its pickup time. */
    static final long START_WINDOW_MILLIS = 60 * 60000L;

    static void register(Api api) {
        State state = api.state;

        api.on("GET", "/driver-api/booking/upcoming-bookings", r -> {
            String driverId = Auth.driver(state, r).get("Id").getAsString();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : state.list("bookings")) {
                JsonObject b = e.getAsJsonObject();
                if (isDrivers(b, driverId) && !finished(b)) mine.add(b);
            }
            mine.sort(Comparator.comparing(b -> b.get("BookedDateTime").getAsString()));
            return Api.Reply.ok(rows(mine));
        });

        api.on("GET", "/driver-api/booking/historic-bookings", r -> {
            String driverId = Auth.driver(state, r).get("Id").getAsString();
            String from = r.query("from"), to = r.query("to");
            if (from == null || to == null) throw new Api.Fail(400, Api.Reply.message("from and to are required."));
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : state.list("bookings")) {
                JsonObject b = e.getAsJsonObject();
                String booked = b.get("BookedDateTime").getAsString();
                if (isDrivers(b, driverId) && finished(b) && booked.compareTo(from) >= 0 && booked.compareTo(to) <= 0) {
                    mine.add(b);
                }
            }
            mine.sort(Comparator.comparing(b -> b.get("BookedDateTime").getAsString()));
            return Api.Reply.ok(rows(mine));
        });

        api.on("GET", "/driver-api/booking/details", r -> {
            JsonObject driver = Auth.driver(state, r);
            JsonObject b = visible(state, driver, r.query("bookingId"));
            return Api.Reply.ok(copy(b, LIST_KEYS, DETAIL_KEYS));
        });

        api.on("GET", "/api/bookings/CheckDriverStart", r -> {
            JsonObject driver = Auth.driver(state, r);
            JsonObject b = own(state, driver, r.query("BookingId"));
            long pickup = Instant.parse(b.get("BookedDateTime").getAsString()).toEpochMilli();
            boolean canStart = "Allocated".equals(b.get("BookingStatus").getAsString())
                    && pickup - System.currentTimeMillis() <= START_WINDOW_MILLIS;
            JsonObject o = new JsonObject();
            o.addProperty("CanStart", canStart);
            if (!canStart) {
                o.addProperty("Message", "Allocated".equals(b.get("BookingStatus").getAsString())
                        ? "It is too early to start this ride." : "Incorrect booking state");
            }
            return Api.Reply.ok(o);
        });

        api.on("PUT", "/driver-api/booking/status/onroute", r -> {
            JsonObject driver = Auth.driver(state, r);
            JsonObject b = own(state, driver, r.query("bookingId"));
            if (!"Allocated".equals(b.get("BookingStatus").getAsString())) throw incorrectState();
            b.addProperty("BookingStatus", "OnRoute");
            driver.addProperty("Status", "OnJob");
            return Api.Reply.ok(success());
        });

        api.on("POST", "/driver-api/booking/acknowledge", r -> {
            JsonObject driver = Auth.driver(state, r);
            JsonObject b = own(state, driver, r.query("bookingId"));
            b.addProperty("DriverAck", true);
            return Api.Reply.ok(success());
        });

        api.on("GET", "/driver-api/booking/expenses", r -> {
            JsonObject driver = Auth.driver(state, r);
            JsonObject b = own(state, driver, r.query("bookingId"));
            JsonArray out = new JsonArray();
            if (b.has("Expenses") && b.get("Expenses").isJsonArray()) {
                for (JsonElement e : b.getAsJsonArray("Expenses")) {
                    JsonObject x = e.getAsJsonObject();
                    JsonObject row = new JsonObject();
                    row.add("ExpenseName", x.get("ExpenseName"));
                    row.add("DriverAmount", x.get("DriverAmount"));
                    row.add("Approved", x.get("Approved"));
                    out.add(row);
                }
            }
            return Api.Reply.ok(out);
        });

        // The route image of a booking's ImageUrl (fetched by the image loader, without a token).
        api.on("GET", "/driver-api/booking/route-image", r -> {
            JsonObject b = state.find("bookings", "Id", String.valueOf(r.query("bookingId")));
            if (b == null) throw new Api.Fail(404, Api.Reply.message("No such booking."));
            return Api.Reply.bytes("image/png", routeImage(b.getAsJsonArray("BookingStops")));
        });
    }

    /** A booking is done once cleared, completed, cancelled on arrival or cancelled. */
    static boolean finished(JsonObject b) {
        String status = b.get("BookingStatus").getAsString();
        return status.equals("Completed") || status.equals("COA") || status.equals("Cancelled")
                || (b.has("JobClearDateTime") && !b.get("JobClearDateTime").isJsonNull());
    }

    static boolean isDrivers(JsonObject b, String driverId) {
        return b.has("DriverId") && !b.get("DriverId").isJsonNull() && b.get("DriverId").getAsString().equals(driverId);
    }

    /** The driver's own booking, or 404. */
    static JsonObject own(State state, JsonObject driver, String bookingId) {
        JsonObject b = bookingId == null ? null : state.find("bookings", "Id", bookingId);
        if (b == null && bookingId != null) b = state.find("jobPool", "Id", bookingId);
        if (b == null || !isDrivers(b, driver.get("Id").getAsString())) throw notFound(bookingId);
        return b;
    }

    /** The driver's own booking, or one not allocated to anyone (offered to drivers), or 404. */
    static JsonObject visible(State state, JsonObject driver, String bookingId) {
        JsonObject b = bookingId == null ? null : state.find("bookings", "Id", bookingId);
        if (b == null && bookingId != null) b = state.find("jobPool", "Id", bookingId);
        if (b == null || !(isDrivers(b, driver.get("Id").getAsString()) || b.get("DriverId") == null
                || b.get("DriverId").isJsonNull())) {
            throw notFound(bookingId);
        }
        return b;
    }

    static Api.Fail notFound(String bookingId) {
        return new Api.Fail(404, Api.Reply.message("Booking " + bookingId + " not found."));
    }

    /** A status step out of order: 500 with the text the ride flow reloads its state on. */
    static Api.Fail incorrectState() {
        JsonObject o = new JsonObject();
        o.addProperty("message", "Incorrect booking state");
        return new Api.Fail(500, o);
    }

    static JsonObject success() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }

    static JsonArray rows(List<JsonObject> bookings) {
        JsonArray a = new JsonArray();
        for (JsonObject b : bookings) a.add(copy(b, LIST_KEYS));
        return a;
    }

    static JsonObject copy(JsonObject b, String[]... keySets) {
        JsonObject o = new JsonObject();
        for (String[] keys : keySets) {
            for (String k : keys) o.add(k, b.has(k) ? b.get(k).deepCopy() : null);
        }
        return o;
    }

    /** A 320x320 PNG: the stops joined in order, pickup green, drop red, vias blue. */
    static byte[] routeImage(JsonArray stops) throws java.io.IOException {
        System.setProperty("java.awt.headless", "true");
        int size = 320, pad = 30;
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xEEF1F4));
        g.fillRect(0, 0, size, size);
        int n = stops == null ? 0 : stops.size();
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (int i = 0; i < n; i++) {
            JsonObject s = stops.get(i).getAsJsonObject();
            double lat = s.get("Latitude").getAsDouble(), lng = s.get("Longitude").getAsDouble();
            minLat = Math.min(minLat, lat);
            maxLat = Math.max(maxLat, lat);
            minLng = Math.min(minLng, lng);
            maxLng = Math.max(maxLng, lng);
        }
        double span = Math.max(Math.max(maxLat - minLat, maxLng - minLng), 1e-4);
        int[] xs = new int[n], ys = new int[n];
        for (int i = 0; i < n; i++) {
            JsonObject s = stops.get(i).getAsJsonObject();
            xs[i] = pad + (int) ((s.get("Longitude").getAsDouble() - minLng) / span * (size - 2 * pad));
            ys[i] = size - pad - (int) ((s.get("Latitude").getAsDouble() - minLat) / span * (size - 2 * pad));
        }
        g.setColor(new Color(0x3367D6));
        g.setStroke(new BasicStroke(4));
        g.drawPolyline(xs, ys, n);
        for (int i = 0; i < n; i++) {
            g.setColor(i == 0 ? new Color(0x1E8E3E) : i == n - 1 ? new Color(0xD93025) : new Color(0x3367D6));
            g.fillOval(xs[i] - 8, ys[i] - 8, 16, 16);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
