/*
 * Handles the profile, password, payment cards and vehicles of the driver that Auth.driver finds
 * for the request, and it changes the objects in the shared state in place. A profile edit takes
 * only non-blank Email and Mobile values. A new card must pass length, Luhn, brand and expiry
 * checks, and only its last four digits are kept. It becomes the default if it is the driver's
 * first card or if the body asks for it. The driver's vehicles are those whose DriverIds hold the
 * driver's id.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.YearMonth;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Part of stubs/server, the stand-in for the driver app's backend.
 * The driver's profile and its edits, the password change, the driver's payment cards and vehicles.
 */
class Profile {
    static void register(Api api) {
        State state = api.state;

        api.on("GET", "/driver-api/profile", r -> Api.Reply.ok(profile(Auth.driver(state, r))));

        api.on("PUT", "/driver-api/profile", r -> {
            JsonObject driver = Auth.driver(state, r);
            JsonObject body = r.json();
            boolean changed = false;
            for (String key : new String[]{"Email", "Mobile"}) {
                if (body.has(key) && !body.get(key).isJsonNull() && !body.get(key).getAsString().trim().isEmpty()) {
                    driver.addProperty(key, body.get(key).getAsString().trim());
                    changed = true;
                }
            }
            return Api.Reply.ok(success(changed));
        });

        api.on("PUT", "/api/Account/ChangePassword", r -> {
            JsonObject driver = Auth.driver(state, r);
            JsonObject body = r.json();
            String current = string(body, "CurrentPassword");
            String next = string(body, "NewPassword");
            if (!driver.get("Password").getAsString().equals(current)) {
                throw passwordError("Incorrect password.");
            }
            if (next == null || next.isEmpty()) {
                throw passwordError("The new password must not be empty.");
            }
            if (!next.equals(string(body, "NewPasswordRepeat"))) {
                throw passwordError("The new password and confirmation password do not match.");
            }
            driver.addProperty("Password", next);
            return Api.Reply.ok(new JsonObject());
        });

        api.on("GET", "/driver-api/payment-cards", r -> {
            JsonObject driver = Auth.driver(state, r);
            JsonArray out = new JsonArray();
            for (JsonObject card : cardsOf(state, driver)) out.add(cardReply(card));
            return Api.Reply.ok(out);
        });

        api.on("POST", "/driver-api/payment-card", r -> {
            JsonObject driver = Auth.driver(state, r);
            JsonObject body = r.json();
            String number = string(body, "CardNumber");
            number = number == null ? "" : number.replaceAll("[\\s-]", "");
            if (!number.matches("\\d{12,19}") || !luhn(number)) {
                throw new Api.Fail(400, Api.Reply.message("Card number is not valid"));
            }
            String type = cardType(number);
            if (type == null) {
                throw new Api.Fail(400, Api.Reply.message("Card type is not supported"));
            }
            int month = body.has("ExpirationMonth") ? body.get("ExpirationMonth").getAsInt() : 0;
            int year = body.has("ExpirationYear") ? body.get("ExpirationYear").getAsInt() : 0;
            if (month < 1 || month > 12 || YearMonth.of(year, month).isBefore(YearMonth.now(ZoneOffset.UTC))) {
                throw new Api.Fail(400, Api.Reply.message("Card has expired"));
            }
            Iterable<JsonObject> existing = cardsOf(state, driver);
            boolean makeDefault = !existing.iterator().hasNext()
                    || body.has("DefaultCard") && body.get("DefaultCard").getAsBoolean();
            if (makeDefault) {
                for (JsonObject other : existing) other.addProperty("DefaultCard", false);
            }
            JsonObject card = new JsonObject();
            card.addProperty("Id", "card-" + UUID.randomUUID().toString().substring(0, 8));
            card.addProperty("DriverId", driver.get("Id").getAsString());
            card.addProperty("CardNumber", "**** **** **** " + number.substring(number.length() - 4));
            card.addProperty("ExpirationMonth", month);
            card.addProperty("ExpirationYear", year);
            card.addProperty("DefaultCard", makeDefault);
            card.addProperty("Type", type);
            card.addProperty("BillingName", string(body, "BillingName"));
            card.addProperty("BillingAddress", string(body, "BillingAddress"));
            card.addProperty("BillingPostcode", string(body, "BillingPostcode"));
            state.list("paymentCards").add(card);
            return Api.Reply.ok(cardReply(card));
        });

        api.on("PATCH", "/driver-api/payment-card/default", r -> {
            JsonObject driver = Auth.driver(state, r);
            JsonObject card = cardOf(state, driver, r.query("paymentCardId"));
            for (JsonObject other : cardsOf(state, driver)) other.addProperty("DefaultCard", other == card);
            return Api.Reply.ok(success(true));
        });

        api.on("DELETE", "/driver-api/payment-card", r -> {
            JsonObject driver = Auth.driver(state, r);
            JsonObject card = cardOf(state, driver, r.query("paymentCardId"));
            state.list("paymentCards").remove(card);
            return Api.Reply.ok(success(true));
        });

        api.on("GET", "/driver-api/vehicles", r -> {
            JsonObject driver = Auth.driver(state, r);
            JsonArray out = new JsonArray();
            for (JsonElement e : state.list("vehicles")) {
                if (mayUse(e.getAsJsonObject(), driver)) out.add(vehicleReply(e.getAsJsonObject()));
            }
            return Api.Reply.ok(out);
        });

        api.on("PUT", "/driver-api/vehicles/set-current", r -> {
            JsonObject driver = Auth.driver(state, r);
            String id = r.query("vehicleId");
            JsonObject vehicle = id == null ? null : state.find("vehicles", "Id", id);
            if (vehicle == null || !mayUse(vehicle, driver)) {
                throw new Api.Fail(404, Api.Reply.message("The vehicle '" + id + "' is not assigned to this driver."));
            }
            driver.addProperty("CurrentVehicleId", vehicle.get("Id").getAsString());
            return Api.Reply.ok(success(true));
        });
    }

    /** The DriverProfile shape; a driver without Firstname/Surname has them split from Name. */
    static JsonObject profile(JsonObject driver) {
        String name = string(driver, "Name");
        String[] parts = name == null ? new String[0] : name.trim().split("\\s+", 2);
        JsonObject o = new JsonObject();
        o.addProperty("Firstname", or(string(driver, "Firstname"), parts.length > 0 ? parts[0] : null));
        o.addProperty("Surname", or(string(driver, "Surname"), parts.length > 1 ? parts[1] : null));
        for (String key : new String[]{"Callsign", "ImageUrl", "Mobile", "Email", "Address1", "Address2", "TownCity",
                "Postcode", "Country"}) {
            o.addProperty(key, string(driver, key));
        }
        return o;
    }

    static Iterable<JsonObject> cardsOf(State state, JsonObject driver) {
        String id = driver.get("Id").getAsString();
        List<JsonObject> cards = new ArrayList<>();
        for (JsonElement e : state.list("paymentCards")) {
            if (id.equals(string(e.getAsJsonObject(), "DriverId"))) cards.add(e.getAsJsonObject());
        }
        return cards;
    }

    /** The driver's card of that id, or a 404. */
    static JsonObject cardOf(State state, JsonObject driver, String cardId) {
        for (JsonObject card : cardsOf(state, driver)) {
            if (card.get("Id").getAsString().equals(cardId)) return card;
        }
        throw new Api.Fail(404, Api.Reply.message("Payment card '" + cardId + "' was not found."));
    }

    static JsonObject cardReply(JsonObject card) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"Id", "CardNumber", "ExpirationMonth", "ExpirationYear", "DefaultCard", "Type"}) {
            o.add(key, card.get(key));
        }
        return o;
    }

    static boolean mayUse(JsonObject vehicle, JsonObject driver) {
        if (!vehicle.has("DriverIds")) return false;
        for (JsonElement e : vehicle.getAsJsonArray("DriverIds")) {
            if (e.getAsString().equals(driver.get("Id").getAsString())) return true;
        }
        return false;
    }

    static JsonObject vehicleReply(JsonObject vehicle) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"Id", "Registration", "Make", "Model", "Colour"}) o.add(key, vehicle.get(key));
        return o;
    }

    /** Luhn checksum of a digit string. */
    static boolean luhn(String number) {
        int sum = 0;
        boolean twice = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int d = number.charAt(i) - '0';
            if (twice) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            sum += d;
            twice = !twice;
        }
        return sum % 10 == 0;
    }

    /** "visa", "mastercard" or "amex" from the number's prefix and length; null for other cards. */
    static String cardType(String number) {
        if (number.matches("4\\d{12}(\\d{3})?(\\d{3})?")) return "visa";
        if (number.matches("(5[1-5]\\d{2}|222[1-9]|22[3-9]\\d|2[3-6]\\d{2}|27[01]\\d|2720)\\d{12}")) return "mastercard";
        if (number.matches("3[47]\\d{13}")) return "amex";
        return null;
    }

    static Api.Fail passwordError(String text) {
        JsonObject o = Api.Reply.message("An error has occurred.");
        o.addProperty("ExceptionMessage", text);
        return new Api.Fail(500, o);
    }

    static JsonObject success(boolean value) {
        JsonObject o = new JsonObject();
        o.addProperty("success", value);
        return o;
    }

    static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static String or(String value, String fallback) {
        return value == null || value.isEmpty() ? fallback : value;
    }
}
