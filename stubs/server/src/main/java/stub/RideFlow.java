/*
 * Answers the ride screen's booking steps from the in-memory state and also plays the routing
 * hosts' /route; unlike GraphHopper, which follows the road network, each route here is a straight
 * great-circle line between the given points in their order, timed at one fixed speed.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Part of stubs/server, the stand-in for the driver app's backend.
 * A running booking: the status steps (arrived, in progress, complete), the next-stop pointer, cancel on
 * arrival, hand back, and the routing hosts' GraphHopper-style /route between given points.
 */
class RideFlow {
    /** Refusal text of a step made out of order; the ride screen reloads the mobile state on it. */
    static final String INCORRECT_STATE = "Incorrect booking state";
    static final double EARTH_RADIUS_M = 6371008.8;
    static final double METRES_PER_MILE = 1609.344;

    /** Ends each driver's Clearing time after completion (the driver becomes Available). */
    static final ScheduledExecutorService CLEARING = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "clearing");
        t.setDaemon(true);
        return t;
    });

    static void register(Api api) {
        State state = api.state;

        api.on("PUT", "/driver-api/booking/status/arrived", r -> {
            step(state, r, "OnRoute", "Arrived");
            return Api.Reply.ok(success(true));
        });

        api.on("PUT", "/driver-api/booking/status/inprogress", r -> {
            JsonObject booking = step(state, r, "Arrived", "InProgress");
            // The car now drives to the first stop after the pickup.
            booking.addProperty("NextStop", "1");
            return Api.Reply.ok(success(true));
        });

        api.on("PUT", "/driver-api/booking/next-stop", r -> {
            JsonObject driver = Auth.driver(state, r);
            JsonObject booking = bookingOf(state, driver, r.query("bookingId"));
            int nextStop;
            try {
                nextStop = Integer.parseInt(String.valueOf(r.query("nextStop")));
            } catch (NumberFormatException e) {
                throw new Api.Fail(400, message("nextStop must be a number"));
            }
            int stops = booking.getAsJsonArray("BookingStops").size();
            if (!"InProgress".equals(status(booking)) || nextStop < 1 || nextStop >= stops) {
                throw new Api.Fail(500, message(INCORRECT_STATE));
            }
            booking.addProperty("NextStop", String.valueOf(nextStop));
            return Api.Reply.ok(success(true));
        });

        api.on("PUT", "/driver-api/booking/status/complete", r -> {
            // As directed: the drop is where the car is when the driver ends the job.
            boolean dropGiven = r.query("latitude") != null && r.query("longitude") != null;
            double dropLat = dropGiven ? parse(r.query("latitude"), "latitude") : 0;
            double dropLng = dropGiven ? parse(r.query("longitude"), "longitude") : 0;
            JsonObject booking = step(state, r, "InProgress", "Completed");
            JsonObject driver = Auth.driver(state, r);
            JsonArray stops = booking.getAsJsonArray("BookingStops");
            double metres = 0;
            if (dropGiven) {
                JsonObject pickup = stops.get(0).getAsJsonObject();
                metres = haversine(pickup.get("Latitude").getAsDouble(), pickup.get("Longitude").getAsDouble(), dropLat, dropLng);
            } else {
                for (int i = 1; i < stops.size(); i++) {
                    JsonObject a = stops.get(i - 1).getAsJsonObject();
                    JsonObject b = stops.get(i).getAsJsonObject();
                    metres += haversine(a.get("Latitude").getAsDouble(), a.get("Longitude").getAsDouble(),
                            b.get("Latitude").getAsDouble(), b.get("Longitude").getAsDouble());
                }
            }
            double miles = metres / METRES_PER_MILE;
            JsonObject tariff = state.data.getAsJsonObject("rideFlow");
            double cost = tariff.get("BaseFare").getAsDouble() + tariff.get("PerMile").getAsDouble() * miles;
            booking.addProperty("ActualCost", Math.round(cost * 100) / 100.0);
            booking.addProperty("EstimatedDistance", Math.round(miles * 10) / 10.0);
            booking.addProperty("NextStop", String.valueOf(stops.size() - 1));
            booking.addProperty("JobClearDateTime", State.isoTime(System.currentTimeMillis()));
            startClearing(state, driver);
            return Api.Reply.ok(success(true));
        });

        api.on("POST", "/driver-api/booking/status/COA", r -> {
            // Cancel on arrival: the passenger did not show; the job ends where the driver waited.
            JsonObject booking = step(state, r, "Arrived", "COA");
            booking.addProperty("JobClearDateTime", State.isoTime(System.currentTimeMillis()));
            freeDriver(Auth.driver(state, r));
            return Api.Reply.ok(success(true));
        });

        api.on("POST", "/driver-api/booking/status/handback", r -> {
            JsonObject driver = Auth.driver(state, r);
            JsonObject booking = bookingOf(state, driver, r.query("bookingId"));
            String status = status(booking);
            // A job can be handed back until the passenger is on board.
            if (!"Allocated".equals(status) && !"OnRoute".equals(status) && !"Arrived".equals(status)) {
                throw new Api.Fail(500, message(INCORRECT_STATE));
            }
            booking.add("DriverId", null);
            booking.addProperty("BookingStatus", "Unallocated");
            booking.addProperty("NextStop", "0");
            booking.addProperty("DriverAck", false);
            freeDriver(driver);
            return Api.Reply.ok(success(true));
        });

        api.on("GET", "/route", RideFlow::route);
    }

    /**
     * Moves the signed-in driver's booking from one status to the next; any other current status is
     * refused with 500 "Incorrect booking state".
     */
    static JsonObject step(State state, Api.Req r, String from, String to) {
        JsonObject driver = Auth.driver(state, r);
        JsonObject booking = bookingOf(state, driver, r.query("bookingId"));
        if (!from.equals(status(booking))) {
            throw new Api.Fail(500, message(INCORRECT_STATE));
        }
        booking.addProperty("BookingStatus", to);
        return booking;
    }

    /** The booking with the id, allocated to the driver; 404 otherwise. */
    static JsonObject bookingOf(State state, JsonObject driver, String bookingId) {
        JsonObject booking = bookingId == null ? null : state.find("bookings", "Id", bookingId);
        if (booking == null || !booking.has("DriverId") || booking.get("DriverId").isJsonNull()
                || !booking.get("DriverId").getAsString().equals(driver.get("Id").getAsString())) {
            throw new Api.Fail(404, message("Booking not found"));
        }
        return booking;
    }

    static String status(JsonObject booking) {
        return booking.has("BookingStatus") && !booking.get("BookingStatus").isJsonNull()
                ? booking.get("BookingStatus").getAsString() : null;
    }

    /** The driver is Clearing after a completed job, and Available once the tenant's clearing time is over. */
    static void startClearing(State state, JsonObject driver) {
        driver.addProperty("Status", "Clearing");
        long seconds = state.data.getAsJsonObject("rideFlow").get("ClearingSeconds").getAsLong();
        CLEARING.schedule(() -> {
            synchronized (state) {
                if ("Clearing".equals(driverStatus(driver))) driver.addProperty("Status", "Available");
            }
        }, seconds, TimeUnit.SECONDS);
    }

    /** A job that ends without a ride leaves the driver free for the next one. */
    static void freeDriver(JsonObject driver) {
        if ("OnJob".equals(driverStatus(driver))) driver.addProperty("Status", "Available");
    }

    static String driverStatus(JsonObject driver) {
        return driver.has("Status") && !driver.get("Status").isJsonNull() ? driver.get("Status").getAsString() : null;
    }

    // ---------------------------------------------------------------------------------------------
    // Routing: GET /route?point=lat,lng&point=lat,lng[&point=...] on the routing hosts

    /** Average road speed the travel times are computed with, in metres per second (30 km/h). */
    static final double SPEED_MPS = 30 / 3.6;
    /** Longest straight piece of a drawn leg, in metres. */
    static final double STEP_M = 250;
    static final String[] COMPASS = {"north", "north-east", "east", "south-east", "south", "south-west", "west", "north-west"};

    /**
     * A path through the given points in their order: each leg a great-circle line split into pieces of at
     * most STEP_M, its length by haversine, its time at SPEED_MPS; one instruction per leg, a waypoint
     * instruction at each via point and the arrival at the end (GraphHopper's reply shape, points encoded).
     */
    static Api.Reply route(Api.Req r) {
        List<double[]> given = new ArrayList<>();
        if (r.rawQuery != null) {
            for (String pair : r.rawQuery.split("&")) {
                int i = pair.indexOf('=');
                if (i < 0 || !"point".equals(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8))) continue;
                String[] latLng = URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8).split(",");
                try {
                    given.add(new double[]{Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim())});
                } catch (RuntimeException e) {
                    throw new Api.Fail(400, message("Cannot parse point '" + pair.substring(i + 1) + "'"));
                }
            }
        }
        if (given.size() < 2) {
            throw new Api.Fail(400, message("At least 2 points have to be specified, but was:" + given.size()));
        }

        List<double[]> points = new ArrayList<>();
        points.add(given.get(0));
        JsonArray instructions = new JsonArray();
        double totalM = 0;
        long totalMs = 0;
        for (int leg = 1; leg < given.size(); leg++) {
            double[] a = given.get(leg - 1);
            double[] b = given.get(leg);
            double legM = haversine(a[0], a[1], b[0], b[1]);
            // Each leg's time is its distance over the fixed SPEED_MPS, with no road speeds or
            // turn costs as GraphHopper would use: 1000 m at about 8.33 m/s gives 120000 ms.
            long legMs = Math.round(legM / SPEED_MPS * 1000);
            int from = points.size() - 1;
            int pieces = Math.max(1, (int) Math.ceil(legM / STEP_M));
            for (int p = 1; p <= pieces; p++) points.add(interpolate(a, b, (double) p / pieces));
            String text = (leg == 1 ? "Head " : "Continue ") + COMPASS[(int) Math.round(bearing(a, b) / 45) % 8];
            instructions.add(instruction(text, legM, legMs, from, points.size() - 1, leg == 1 ? 0 : 7));
            if (leg < given.size() - 1) {
                instructions.add(instruction("Waypoint " + leg, 0, 0, points.size() - 1, points.size() - 1, 5));
            }
            totalM += legM;
            totalMs += legMs;
        }
        instructions.add(instruction("Arrive at destination", 0, 0, points.size() - 1, points.size() - 1, 4));

        double minLat = 90, minLng = 180, maxLat = -90, maxLng = -180;
        for (double[] p : points) {
            minLat = Math.min(minLat, p[0]);
            maxLat = Math.max(maxLat, p[0]);
            minLng = Math.min(minLng, p[1]);
            maxLng = Math.max(maxLng, p[1]);
        }
        JsonArray bbox = new JsonArray();
        bbox.add(minLng);
        bbox.add(minLat);
        bbox.add(maxLng);
        bbox.add(maxLat);

        JsonObject path = new JsonObject();
        path.addProperty("distance", Math.round(totalM * 1000) / 1000.0);
        path.addProperty("weight", Math.round(totalMs / 100.0) / 10.0);
        path.addProperty("time", totalMs);
        path.addProperty("transfers", 0);
        // Always true here: every parameter but point is ignored, so a caller asking
        // GraphHopper-style for points_encoded=false still gets encoded polylines.
        path.addProperty("points_encoded", true);
        path.add("bbox", bbox);
        path.addProperty("points", encode(points));
        path.add("instructions", instructions);
        // The given points go back unchanged, where GraphHopper moves each waypoint to the nearest
        // road before routing.
        path.addProperty("snapped_waypoints", encode(given));
        JsonArray paths = new JsonArray();
        paths.add(path);
        JsonObject info = new JsonObject();
        JsonArray copyrights = new JsonArray();
        copyrights.add("stubs/server");
        info.add("copyrights", copyrights);
        info.addProperty("took", 0);
        JsonObject reply = new JsonObject();
        reply.add("hints", new JsonObject());
        reply.add("info", info);
        reply.add("paths", paths);
        return Api.Reply.ok(reply);
    }

    static JsonObject instruction(String text, double distanceM, long timeMs, int from, int to, int sign) {
        JsonObject o = new JsonObject();
        o.addProperty("distance", Math.round(distanceM * 1000) / 1000.0);
        o.addProperty("sign", sign);
        JsonArray interval = new JsonArray();
        interval.add(from);
        interval.add(to);
        o.add("interval", interval);
        o.addProperty("text", text);
        o.addProperty("time", timeMs);
        // Always empty, as no roads are modelled; GraphHopper fills it from its road data.
        o.addProperty("street_name", "");
        return o;
    }

    /** Great-circle distance in metres. */
    static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Initial compass bearing from a to b, degrees 0-360. */
    static double bearing(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]), lat2 = Math.toRadians(b[0]), dLng = Math.toRadians(b[1] - a[1]);
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /** The point at the fraction of the great circle from a to b. */
    static double[] interpolate(double[] a, double[] b, double fraction) {
        double lat1 = Math.toRadians(a[0]), lng1 = Math.toRadians(a[1]);
        double lat2 = Math.toRadians(b[0]), lng2 = Math.toRadians(b[1]);
        double d = haversine(a[0], a[1], b[0], b[1]) / EARTH_RADIUS_M;
        if (d == 0) return new double[]{a[0], a[1]};
        double s1 = Math.sin((1 - fraction) * d) / Math.sin(d);
        double s2 = Math.sin(fraction * d) / Math.sin(d);
        double x = s1 * Math.cos(lat1) * Math.cos(lng1) + s2 * Math.cos(lat2) * Math.cos(lng2);
        double y = s1 * Math.cos(lat1) * Math.sin(lng1) + s2 * Math.cos(lat2) * Math.sin(lng2);
        double z = s1 * Math.sin(lat1) + s2 * Math.sin(lat2);
        return new double[]{Math.toDegrees(Math.atan2(z, Math.sqrt(x * x + y * y))), Math.toDegrees(Math.atan2(y, x))};
    }

    /** Google's encoded polyline format, 1e5 precision. */
    static String encode(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5);
            long lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, out);
            encodeValue(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    static void encodeValue(long v, StringBuilder out) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    static double parse(String value, String name) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new Api.Fail(400, message(name + " must be a number"));
        }
    }

    static JsonObject success(boolean ok) {
        JsonObject o = new JsonObject();
        o.addProperty("success", ok);
        return o;
    }

    static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }
}
