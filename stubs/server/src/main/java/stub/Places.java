/*
 * Answers the two maps lookups from the places list, and it replies HTTP 200 with a status field
 * in every case. Autocomplete keeps up to five places whose "main, secondary" text contains the
 * trimmed input without regard to case, and it can be limited to a country. Geocode returns the
 * one place with the given place_id.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * Part of stubs/server, the stand-in for the driver app's backend.
 * The address lookups of the maps host (maps.googleapis.com): Places Autocomplete over the address list in
 * data/places.json, and Geocoding by place id from the same list, in Google's JSON shapes. Google answers its
 * refusals with HTTP 200 and a status; so does this.
 */
class Places {
    /** Google gives at most five autocomplete predictions. */
    static final int MAX_PREDICTIONS = 5;

    static void register(Api api) {
        State state = api.state;

        api.on("GET", "/maps/api/place/autocomplete/json", r -> {
            JsonObject denied = keyRefusal(state, r);
            if (denied != null) {
                denied.add("predictions", new JsonArray());
                return Api.Reply.ok(denied);
            }
            String input = r.query("input");
            if (input == null || input.trim().isEmpty()) {
                JsonObject o = status("INVALID_REQUEST");
                o.add("predictions", new JsonArray());
                return Api.Reply.ok(o);
            }
            String country = country(r.query("components"));
            String needle = input.trim().toLowerCase(Locale.ROOT);
            JsonArray predictions = new JsonArray();
            for (JsonElement e : state.list("places")) {
                JsonObject place = e.getAsJsonObject();
                if (country != null && !country.equalsIgnoreCase(place.get("country").getAsString())) continue;
                String description = description(place);
                int at = description.toLowerCase(Locale.ROOT).indexOf(needle);
                if (at < 0) continue;
                predictions.add(prediction(place, description, at, needle.length()));
                if (predictions.size() == MAX_PREDICTIONS) break;
            }
            JsonObject o = status(predictions.size() == 0 ? "ZERO_RESULTS" : "OK");
            o.add("predictions", predictions);
            return Api.Reply.ok(o);
        });

        api.on("GET", "/maps/api/geocode/json", r -> {
            JsonObject denied = keyRefusal(state, r);
            if (denied != null) {
                denied.add("results", new JsonArray());
                return Api.Reply.ok(denied);
            }
            String placeId = r.query("place_id");
            JsonObject place = placeId == null ? null : state.find("places", "place_id", placeId);
            if (place == null) {
                JsonObject o = status("INVALID_REQUEST");
                o.addProperty("error_message", "Invalid request. Invalid 'place_id' parameter.");
                o.add("results", new JsonArray());
                return Api.Reply.ok(o);
            }
            JsonArray results = new JsonArray();
            results.add(geocode(place));
            JsonObject o = status("OK");
            o.add("results", results);
            return Api.Reply.ok(o);
        });
    }

    /** REQUEST_DENIED with Google's message when the key is missing or not the one the login hands out; else null. */
    static JsonObject keyRefusal(State state, Api.Req r) {
        String key = r.query("key");
        // Unlike Google, which checks a key against its projects, this stub accepts only the
        // single key stored in the state data.
        if (key != null && key.equals(state.data.get("googleApiKey").getAsString())) return null;
        JsonObject o = status("REQUEST_DENIED");
        o.addProperty("error_message", key == null || key.isEmpty()
                ? "You must use an API key to authenticate each request to Google Maps Platform APIs."
                : "The provided API key is invalid.");
        return o;
    }

    /** The country of a "country:xx" components filter as an ISO code ("uk" is Great Britain's), or null. */
    static String country(String components) {
        if (components == null) return null;
        for (String part : components.split("\\|")) {
            if (part.toLowerCase(Locale.ROOT).startsWith("country:")) {
                String code = part.substring("country:".length()).trim();
                return code.equalsIgnoreCase("uk") ? "GB" : code;
            }
        }
        return null;
    }

    static String description(JsonObject place) {
        return place.get("main_text").getAsString() + ", " + place.get("secondary_text").getAsString();
    }

    /** One autocomplete prediction: the match within the description and the main text, the terms, the types. */
    static JsonObject prediction(JsonObject place, String description, int at, int length) {
        String mainText = place.get("main_text").getAsString();
        JsonObject p = new JsonObject();
        p.addProperty("description", description);
        p.add("matched_substrings", matches(at, length));
        p.addProperty("place_id", place.get("place_id").getAsString());
        p.addProperty("reference", place.get("place_id").getAsString());
        JsonObject formatting = new JsonObject();
        formatting.addProperty("main_text", mainText);
        formatting.add("main_text_matched_substrings", at + length <= mainText.length() ? matches(at, length) : new JsonArray());
        formatting.addProperty("secondary_text", place.get("secondary_text").getAsString());
        p.add("structured_formatting", formatting);
        JsonArray terms = new JsonArray();
        int offset = 0;
        for (String value : description.split(", ")) {
            JsonObject term = new JsonObject();
            term.addProperty("offset", offset);
            term.addProperty("value", value);
            terms.add(term);
            offset += value.length() + 2;
        }
        p.add("terms", terms);
        p.add("types", place.get("types").deepCopy());
        return p;
    }

    static JsonArray matches(int offset, int length) {
        JsonObject m = new JsonObject();
        m.addProperty("length", length);
        m.addProperty("offset", offset);
        JsonArray a = new JsonArray();
        a.add(m);
        return a;
    }

    /** One geocoding result: the address, its point (a rooftop location) with a small viewport, the place id. */
    static JsonObject geocode(JsonObject place) {
        double lat = place.get("lat").getAsDouble();
        double lng = place.get("lng").getAsDouble();
        JsonObject location = new JsonObject();
        location.addProperty("lat", lat);
        location.addProperty("lng", lng);
        JsonObject viewport = new JsonObject();
        viewport.add("northeast", point(lat + 0.00135, lng + 0.00135));
        viewport.add("southwest", point(lat - 0.00135, lng - 0.00135));
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        // Every result is marked ROOFTOP with a fixed viewport of ±0.00135 degrees, whereas
        // Google's location_type and viewport depend on the address.
        geometry.addProperty("location_type", "ROOFTOP");
        geometry.add("viewport", viewport);
        JsonObject result = new JsonObject();
        result.addProperty("formatted_address", description(place));
        result.add("geometry", geometry);
        result.addProperty("place_id", place.get("place_id").getAsString());
        result.add("types", place.get("types").deepCopy());
        return result;
    }

    static JsonObject point(double lat, double lng) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", Math.round(lat * 1e7) / 1e7);
        o.addProperty("lng", Math.round(lng * 1e7) / 1e7);
        return o;
    }

    static JsonObject status(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }
}
