/*
 * Serves a driver's weekly payments from the shared state. The list endpoint keeps the payments
 * whose PaymentTo, turned into a UTC local date-time, falls within the inclusive from–to range,
 * and sorts them newest first. Each reply is a copy of Bill and Invoice with a TotalAmount worked
 * out from the four parts' subtotals and taxes. The pdf endpoint uses the same figures to write a
 * one-page statement, and it builds the PDF objects and xref table by hand.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Part of stubs/server, the stand-in for the driver app's backend.
 * The drivers' weekly payments (data/payments.json, list "driverPayments"): each has a bill (what the driver took)
 * and an invoice (what the driver owes the company), both split into bookings, extras, waiting and adjustments with
 * their taxes; the totals are worked out from those parts. Also the payment's statement as a one-page PDF.
 */
class Payments {
    static final String[] PARTS = {"Bookings", "Extras", "Waiting", "Adjustments"};

    static void register(Api api) {
        State state = api.state;

        api.on("GET", "/driver-api/payments", r -> {
            JsonObject driver = Auth.driver(state, r);
            LocalDateTime from = localTime(r.query("from"), "from");
            LocalDateTime to = localTime(r.query("to"), "to");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject payment : paymentsOf(state, driver)) {
                LocalDateTime at = paymentTo(payment);
                if (!at.isBefore(from) && !at.isAfter(to)) found.add(payment);
            }
            // newest week first
            found.sort((a, b) -> paymentTo(b).compareTo(paymentTo(a)));
            JsonArray out = new JsonArray();
            for (JsonObject payment : found) out.add(paymentReply(payment));
            return Api.Reply.ok(out);
        });

        api.on("GET", "/api/DriverPayments/pdf", r -> {
            JsonObject driver = Auth.driver(state, r);
            String id = r.query("paymentId");
            JsonObject payment = null;
            for (JsonObject p : paymentsOf(state, driver)) {
                if (p.get("Id").getAsString().equals(id)) payment = p;
            }
            if (payment == null) throw new Api.Fail(404, Api.Reply.message("Payment '" + id + "' was not found."));
            return Api.Reply.bytes("application/pdf", statement(driver, payment));
        });
    }

    static List<JsonObject> paymentsOf(State state, JsonObject driver) {
        List<JsonObject> out = new ArrayList<>();
        String driverId = driver.get("Id").getAsString();
        for (JsonElement e : state.list("driverPayments")) {
            JsonObject p = e.getAsJsonObject();
            if (driverId.equals(p.get("DriverId").getAsString())) out.add(p);
        }
        return out;
    }

    /** The app sends local date-times without a zone ("2026-12-01T00:00:00"); they are compared in UTC. */
    static LocalDateTime localTime(String value, String name) {
        if (value == null) throw new Api.Fail(400, Api.Reply.message("The '" + name + "' parameter is required."));
        try {
            return LocalDateTime.parse(value, DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        } catch (DateTimeParseException e) {
            throw new Api.Fail(400, Api.Reply.message("The value '" + value + "' is not valid for '" + name + "'."));
        }
    }

    static LocalDateTime paymentTo(JsonObject payment) {
        return LocalDateTime.ofInstant(Instant.parse(payment.get("PaymentTo").getAsString()), ZoneOffset.UTC);
    }

    /** The payment as the app reads it: Id, PaymentTo, BonusAmount, and Bill / Invoice with their totals. */
    static JsonObject paymentReply(JsonObject payment) {
        JsonObject o = new JsonObject();
        o.add("Id", payment.get("Id"));
        o.add("PaymentTo", payment.get("PaymentTo"));
        o.add("BonusAmount", payment.get("BonusAmount"));
        o.add("Bill", document(payment.getAsJsonObject("Bill")));
        o.add("Invoice", document(payment.getAsJsonObject("Invoice")));
        return o;
    }

    static JsonObject document(JsonObject seed) {
        JsonObject o = seed.deepCopy();
        o.addProperty("TotalAmount", total(seed));
        return o;
    }

    /** Sum of every part's subtotal and tax. */
    static BigDecimal total(JsonObject doc) {
        BigDecimal sum = BigDecimal.ZERO;
        for (String part : PARTS) sum = sum.add(group(doc, part));
        return sum.setScale(2, RoundingMode.HALF_UP);
    }

    static BigDecimal group(JsonObject doc, String part) {
        return doc.get(part + "SubTotal").getAsBigDecimal().add(doc.get(part + "TaxAmount").getAsBigDecimal());
    }

    /** The week's statement: one A4 page of Helvetica text lines, built from the payment's figures. */
    static byte[] statement(JsonObject driver, JsonObject payment) {
        JsonObject bill = payment.getAsJsonObject("Bill");
        JsonObject invoice = payment.getAsJsonObject("Invoice");
        LocalDateTime start = paymentTo(payment);
        DateTimeFormatter day = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.UK);
        BigDecimal commission = group(bill, "Bookings").add(group(bill, "Extras")).add(group(bill, "Waiting"));
        List<String> lines = new ArrayList<>();
        lines.add("Driver payment statement");
        lines.add(driver.get("Name").getAsString() + " (" + driver.get("Callsign").getAsString() + ")");
        lines.add("");
        lines.add("Week " + start.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR));
        lines.add(day.format(start) + " - " + day.format(start.plusDays(6)));
        lines.add("");
        lines.add("Received: " + money(total(bill)));
        lines.add("Booking commission: " + money(commission));
        lines.add("Bonus: " + money(payment.get("BonusAmount").getAsBigDecimal()));
        lines.add("Adjustments: " + money(group(bill, "Adjustments")));
        lines.add("Pay to company: " + money(total(invoice)));
        lines.add("Total receivable: " + money(total(bill).subtract(total(invoice))));
        return pdf(lines);
    }

    static String money(BigDecimal amount) {
        return "\u00a3" + String.format(Locale.UK, "%,.2f", amount.setScale(2, RoundingMode.HALF_UP));
    }

    /** A minimal PDF 1.4 file: catalog, page tree, one page, the Helvetica font, the text stream, and its xref. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT\n/F1 14 Tf\n18 TL\n72 770 Td\n");
        for (String line : lines) text.append('(').append(pdfString(line)).append(") Tj T*\n");
        text.append("ET");
        byte[] content = text.toString().getBytes(StandardCharsets.ISO_8859_1);
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                null};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long[] offsets = new long[objects.length + 1];
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            offsets[i + 1] = out.size();
            write(out, (i + 1) + " 0 obj\n");
            if (objects[i] != null) {
                write(out, objects[i] + "\n");
            } else {
                write(out, "<< /Length " + content.length + " >>\nstream\n");
                out.write(content, 0, content.length);
                write(out, "\nendstream\n");
            }
            write(out, "endobj\n");
        }
        long xref = out.size();
        write(out, "xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 1; i <= objects.length; i++) write(out, String.format("%010d 00000 n \n", offsets[i]));
        write(out, "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        return out.toByteArray();
    }

    /** A PDF literal string's body: backslash and parentheses escaped; Latin-1 characters (the pound sign) as is. */
    static String pdfString(String s) {
        return s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }
}
