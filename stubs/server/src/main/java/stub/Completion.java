package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Arrays;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of stubs/server, the stand-in for the driver app's backend.
 * After a ride: the passenger's signature (uploaded, and served as the image its URL points at), the
 * driver's rating of the passenger, the expense types, and expenses added to a booking (pending approval).
 */
class Completion {
    /** Expenses can be added to a booking up to this long after it was cleared. */
    static final long EXPENSE_WINDOW_MILLIS = 30 * 60000L;
    static final byte[] JPEG_MAGIC = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF};
    static final byte[] PNG_MAGIC = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};

    static void register(Api api) {
        State state = api.state;

        api.on("POST", "/api/booking/passenger-signature", r -> {
            JsonObject driver = Auth.driver(state, r);
            JsonObject b = Bookings.own(state, driver, r.query("bookingId"));
            Part file = filePart(r);
            String format = file == null ? null : startsWith(file.data, JPEG_MAGIC) ? "image/jpeg"
                    : startsWith(file.data, PNG_MAGIC) ? "image/png" : null;
            api.log.add("signature for " + b.get("Id").getAsString() + ": "
                    + (file == null ? "no file part" : file.data.length + " bytes, sent as " + file.contentType
                    + ", content " + (format == null ? "not an image" : format)));
            if (format == null) throw new Api.Fail(400, Api.Reply.message("The file is not a JPEG or PNG image."));
            JsonObject signature = new JsonObject();
            signature.addProperty("ContentType", format);
            signature.addProperty("Size", file.data.length);
            signature.addProperty("Data", Base64.getEncoder().encodeToString(file.data));
            b.add("PassengerSignature", signature);
            b.addProperty("PassengerSignatureImageUrl", "https://" + r.host + "/api/booking/passenger-signature?bookingId="
                    + b.get("Id").getAsString());
            return Api.Reply.ok(Bookings.success());
        });

        // The image a booking's PassengerSignatureImageUrl points at (fetched by the image loader, without a token).
        api.on("GET", "/api/booking/passenger-signature", r -> {
            JsonObject b = state.find("bookings", "Id", String.valueOf(r.query("bookingId")));
            if (b == null || !b.has("PassengerSignature")) throw new Api.Fail(404, Api.Reply.message("No signature."));
            JsonObject signature = b.getAsJsonObject("PassengerSignature");
            return Api.Reply.bytes(signature.get("ContentType").getAsString(),
                    Base64.getDecoder().decode(signature.get("Data").getAsString()));
        });

        api.on("PUT", "/driver-api/booking/rate-passenger", r -> {
            JsonObject driver = Auth.driver(state, r);
            JsonObject b = Bookings.own(state, driver, r.query("bookingId"));
            int rating;
            try {
                rating = Integer.parseInt(String.valueOf(r.query("rating")));
            } catch (NumberFormatException e) {
                rating = 0;
            }
            if (rating < 1 || rating > 5) throw new Api.Fail(400, error("rating must be a whole number from 1 to 5"));
            b.addProperty("PassengerRating", rating);
            return Api.Reply.ok(Bookings.success());
        });

        api.on("GET", "/api/Expense/types", r -> {
            Auth.driver(state, r);
            return Api.Reply.ok(state.list("expenseTypes").deepCopy());
        });

        api.on("POST", "/driver-api/booking/add-expense", r -> {
            JsonObject driver = Auth.driver(state, r);
            JsonObject b = Bookings.own(state, driver, r.query("bookingId"));
            JsonObject body = r.json();
            JsonObject type = body.has("ExpenseId") && !body.get("ExpenseId").isJsonNull()
                    ? state.find("expenseTypes", "ExpenseId", body.get("ExpenseId").getAsString()) : null;
            if (type == null) throw new Api.Fail(500, error("Unknown expense type."));
            double amount;
            try {
                amount = Double.parseDouble(body.get("DriverAmount").getAsString());
            } catch (RuntimeException e) {
                amount = Double.NaN;
            }
            if (!(amount > 0)) throw new Api.Fail(500, error("The expense amount must be a positive number."));
            JsonElement cleared = b.get("JobClearDateTime");
            if (cleared == null || cleared.isJsonNull()
                    || System.currentTimeMillis() - Instant.parse(cleared.getAsString()).toEpochMilli() > EXPENSE_WINDOW_MILLIS) {
                throw new Api.Fail(500, error("Expenses can only be added within 30 minutes of the job being cleared."));
            }
            JsonObject expense = new JsonObject();
            expense.add("ExpenseId", type.get("ExpenseId"));
            expense.add("ExpenseName", type.get("ExpenseName"));
            expense.addProperty("DriverAmount", amount);
            expense.add("Note", body.has("Note") ? body.get("Note") : JsonNull.INSTANCE);
            expense.add("Approved", JsonNull.INSTANCE);
            expense.addProperty("Created", State.isoTime(System.currentTimeMillis()));
            if (!b.has("Expenses") || !b.get("Expenses").isJsonArray()) b.add("Expenses", new JsonArray());
            b.getAsJsonArray("Expenses").add(expense);
            return Api.Reply.ok(Bookings.success());
        });
    }

    /** The refusal body the app reads: {"message": text}. */
    static JsonObject error(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    static boolean startsWith(byte[] data, byte[] magic) {
        return data.length >= magic.length && Arrays.equals(Arrays.copyOf(data, magic.length), magic);
    }

    /** One part of a multipart body. */
    static class Part {
        String contentType;
        byte[] data;
    }

    static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");

    /** The multipart part named "file", or null when the body is not multipart or has none. */
    static Part filePart(Api.Req r) {
        Matcher m = BOUNDARY.matcher(r.contentType);
        if (!r.contentType.startsWith("multipart/") || !m.find()) return null;
        // ISO-8859-1 maps each byte to one char, so offsets in the text are offsets in the body.
        String text = new String(r.body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + m.group(1);
        int at = text.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length();
            if (text.startsWith("--", start)) break;
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + delimiter, start);
            if (headersEnd < 0 || next < 0) break;
            String headers = text.substring(start, headersEnd).toLowerCase();
            if (headers.matches("(?s).*content-disposition:[^\r\n]*name=\"file\".*")) {
                Part part = new Part();
                Matcher type = Pattern.compile("content-type:\\s*([^\r\n]+)").matcher(headers);
                part.contentType = type.find() ? type.group(1).trim() : "none";
                part.data = Arrays.copyOfRange(r.body, headersEnd + 4, next);
                return part;
            }
            at = next + 2;
        }
        return null;
    }
}
