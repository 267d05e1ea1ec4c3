/*
 * Serves the driver's shift switches, the mobile state, the device push token and the avatar
 * images straight from the in-memory State; each avatar is a 96x96 one-colour PNG made at
 * registration, its hue taken from the driver id's hash.
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.time.LocalDateTime;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Part of stubs/server, the stand-in for the driver app's backend.
 * The driver's shift (online, on break, offline), the mobile state computed from the driver, the driver's bookings
 * and vehicle, the push token of the driver's device, and the drivers' avatar images.
 */
class Shift {
    /** Booking statuses of a ride under way: the driver's booking in one of them is the current booking. */
    static final String[] ON_RIDE = {"OnRoute", "Arrived", "InProgress"};

    static void register(Api api) {
        State state = api.state;

        api.on("POST", "/driver-api/shift/online", r -> {
            JsonObject driver = Auth.driver(state, r);
            if (isNull(driver, "CurrentVehicleId")) {
                JsonObject o = success(false);
                o.addProperty("Message", "No vehicle is set for this driver: choose one in Settings > Vehicle.");
                throw new Api.Fail(400, o);
            }
            if ("Offline".equals(string(driver, "Status")) || isNull(driver, "ShiftStart")) {
                driver.addProperty("ShiftId", "shift-" + UUID.randomUUID().toString().substring(0, 8));
                driver.addProperty("ShiftStart", State.isoTime(System.currentTimeMillis()));
            }
            // A driver with a ride under way stays on that job.
            if (currentBooking(state, driver) == null) driver.addProperty("Status", "Available");
            return Api.Reply.ok(success(true));
        });

        api.on("POST", "/driver-api/shift/onbreak", r -> {
            JsonObject driver = Auth.driver(state, r);
            // No shift to take a break from, or a ride under way: refused.
            if ("Offline".equals(string(driver, "Status")) || currentBooking(state, driver) != null) {
                return Api.Reply.ok(success(false));
            }
            driver.addProperty("Status", "OnBreak");
            return Api.Reply.ok(success(true));
        });

        api.on("POST", "/driver-api/shift/offline", r -> {
            JsonObject driver = Auth.driver(state, r);
            if (currentBooking(state, driver) != null) {
                return Api.Reply.ok(success(false));
            }
            driver.addProperty("Status", "Offline");
            driver.add("ShiftId", JsonNull.INSTANCE);
            driver.add("ShiftStart", JsonNull.INSTANCE);
            return Api.Reply.ok(success(true));
        });

        api.on("GET", "/driver-api/mobile-state", r -> Api.Reply.ok(mobileState(state, Auth.driver(state, r))));

        api.on("POST", "/driver-api/device-token", r -> {
            JsonObject driver = Auth.driver(state, r);
            JsonObject body = r.json();
            if (isNull(body, "FcmToken") || body.get("FcmToken").getAsString().isEmpty()) {
                throw new Api.Fail(400, Api.Reply.message("FcmToken is required."));
            }
            JsonObject device = new JsonObject();
            for (String key : new String[]{"DeviceModel", "DeviceName", "DeviceType", "FcmToken"}) {
                device.add(key, isNull(body, key) ? JsonNull.INSTANCE : body.get(key));
            }
            driver.add("Device", device);
            return Api.Reply.ok(success(true));
        });

        // Each driver's ImageUrl on this host is served as a small PNG (no token: image loaders send none).
        for (JsonElement e : state.list("drivers")) {
            String url = string(e.getAsJsonObject(), "ImageUrl");
            if (url == null || !url.startsWith("https://nodejs-api.fleetapp.example/")) continue;
            final byte[] png = avatar(e.getAsJsonObject().get("Id").getAsString());
            api.on("GET", URI.create(url).getRawPath(), r -> Api.Reply.bytes("image/png", png));
        }
    }

    /** The app's MobileState: the driver, the running shift with its takings, the current booking and vehicle. */
    static JsonObject mobileState(State state, JsonObject driver) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"Id", "TenantId", "Firstname", "Surname", "Callsign", "Mobile"}) {
            o.add(key, isNull(driver, key) ? JsonNull.INSTANCE : driver.get(key));
        }
        o.addProperty("DriverStatus", string(driver, "Status"));

        JsonObject booking = currentBooking(state, driver);
        if (booking == null) {
            o.add("CurrentBookingId", JsonNull.INSTANCE);
            o.add("CurrentBooking", JsonNull.INSTANCE);
        } else {
            JsonObject current = new JsonObject();
            current.addProperty("Id", string(booking, "Id"));
            current.addProperty("BookingStatus", string(booking, "BookingStatus"));
            o.addProperty("CurrentBookingId", string(booking, "Id"));
            o.add("CurrentBooking", current);
        }

        String shiftStart = string(driver, "ShiftStart");
        if (shiftStart == null) {
            o.add("CurrentShiftId", JsonNull.INSTANCE);
            o.add("CurrentShift", JsonNull.INSTANCE);
        } else {
            double earnings = 0;
            int count = 0;
            for (JsonElement e : state.list("bookings")) {
                JsonObject b = e.getAsJsonObject();
                String cleared = string(b, "JobClearDateTime");
                if (driver.get("Id").getAsString().equals(string(b, "DriverId"))
                        && "Completed".equals(string(b, "BookingStatus"))
                        && cleared != null && !time(cleared).isBefore(time(shiftStart))) {
                    count++;
                    earnings += isNull(b, "ActualCost") ? 0 : b.get("ActualCost").getAsDouble();
                }
            }
            JsonObject stats = new JsonObject();
            stats.addProperty("Earnings", Math.round(earnings * 100) / 100.0);
            stats.addProperty("BookingCount", count);
            JsonObject shift = new JsonObject();
            shift.addProperty("Id", string(driver, "ShiftId"));
            shift.addProperty("ShiftStart", shiftStart);
            shift.add("Stats", stats);
            o.addProperty("CurrentShiftId", string(driver, "ShiftId"));
            o.add("CurrentShift", shift);
        }

        String vehicleId = string(driver, "CurrentVehicleId");
        JsonObject vehicle = vehicleId == null ? null : state.find("vehicles", "Id", vehicleId);
        o.addProperty("CurrentVehicleId", vehicleId);
        if (vehicle == null) {
            o.add("CurrentVehicle", JsonNull.INSTANCE);
        } else {
            JsonObject v = vehicle.deepCopy();
            v.remove("DriverIds");
            o.add("CurrentVehicle", v);
        }

        for (String key : new String[]{"CanDriverCOA", "CanDriverHandback", "TenantFlagDownConfig"}) {
            o.addProperty(key, !isNull(driver, key) && driver.get(key).getAsBoolean());
        }
        return o;
    }

    /** The driver's booking with a ride under way, or null. */
    static JsonObject currentBooking(State state, JsonObject driver) {
        String id = driver.get("Id").getAsString();
        for (JsonElement e : state.list("bookings")) {
            JsonObject b = e.getAsJsonObject();
            if (!id.equals(string(b, "DriverId"))) continue;
            for (String status : ON_RIDE) {
                if (status.equals(string(b, "BookingStatus"))) return b;
            }
        }
        return null;
    }

    /** A server time, "yyyy-MM-ddTHH:mm:ss" with or without fraction and "Z", read as UTC. */
    static LocalDateTime time(String s) {
        return LocalDateTime.parse(s.substring(0, 19));
    }

    static JsonObject success(boolean ok) {
        JsonObject o = new JsonObject();
        o.addProperty("success", ok);
        return o;
    }

    static boolean isNull(JsonObject o, String key) {
        return !o.has(key) || o.get(key).isJsonNull();
    }

    static String string(JsonObject o, String key) {
        return isNull(o, key) ? null : o.get(key).getAsString();
    }

    /** A 96x96 square avatar (the app crops it round), its colour taken from the driver id. */
    static byte[] avatar(String driverId) {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((driverId.hashCode() & 0xff) / 255f, 0.5f, 0.8f)));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
