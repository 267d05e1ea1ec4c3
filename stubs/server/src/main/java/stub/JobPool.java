package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Part of stubs/server, the stand-in for the driver app's backend.
 * The job pool: bookings the operator puts out for drivers to bid on (data/jobpool.json, list "jobPool":
 * the JobPoolBidding shape plus Status Open | Allocated | Withdrawn, Pax, Bax and the stops' coordinates),
 * each driver's bids ("jobPoolBids": BookingId, DriverId, Amount, Time) and archived jobs ("jobPoolArchives":
 * BookingId, DriverId, Time). New = open jobs the driver has neither bid on nor archived; Bidded = open jobs
 * the driver bid on; Archived = jobs the driver archived, open or not. Lists are filtered by the pickup time
 * (startDate..endDate) and paged (pageNumber from 1, records per page). Only an open job takes a bid; an
 * auction job's bid must be above 0 and not above its Amount (the ceiling) when it has one.
 */
class JobPool {
    /** Keys of a job as the app reads it (JobPoolBidding). */
    static final String[] JOB_KEYS = {"Id", "LocalId", "VehicleType", "ImageUrl", "PaymentMethod", "BookedDateTime",
            "AsDirected", "IsAuctionBooking", "EstimatedDistance", "Amount", "FlightInfoId", "FlightNumber", "Origin",
            "DriverNotes", "BookingStops"};
    static final String[] STOP_KEYS = {"StopSummary", "Address1", "Postcode"};

    static void register(Api api) {
        State state = api.state;

        api.on("GET", "/driver-api/job-pool/all", r -> {
            String driverId = Auth.driver(state, r).get("Id").getAsString();
            return Api.Reply.ok(page(state, r, job -> open(job)
                    && mark(state, "jobPoolBids", job, driverId) == null
                    && mark(state, "jobPoolArchives", job, driverId) == null));
        });

        api.on("GET", "/driver-api/job-pool/bid-offered", r -> {
            String driverId = Auth.driver(state, r).get("Id").getAsString();
            return Api.Reply.ok(page(state, r, job -> open(job) && mark(state, "jobPoolBids", job, driverId) != null));
        });

        api.on("GET", "/driver-api/job-pool/archived-bookings", r -> {
            String driverId = Auth.driver(state, r).get("Id").getAsString();
            return Api.Reply.ok(page(state, r, job -> mark(state, "jobPoolArchives", job, driverId) != null));
        });

        api.on("GET", "/driver-api/job-pool/check-booking-available", r -> {
            Auth.driver(state, r);
            JsonObject o = new JsonObject();
            o.addProperty("OpenToBid", open(job(state, r.query("bookingId"))));
            return Api.Reply.ok(o);
        });

        api.on("POST", "/driver-api/job-pool/offer", r -> {
            String driverId = Auth.driver(state, r).get("Id").getAsString();
            JsonObject job = job(state, r.query("bookingId"));
            if (!open(job)) throw refused("This booking is no longer open for bidding.");
            Double ceiling = job.get("Amount").isJsonNull() ? null : job.get("Amount").getAsDouble();
            double amount;
            if (job.get("IsAuctionBooking").getAsBoolean()) {
                if (r.query("amount") == null) throw refused("Please enter the amount of your bid.");
                amount = Double.parseDouble(r.query("amount"));
                if (amount <= 0 || (ceiling != null && amount > ceiling)) {
                    throw refused("Your bid must be more than £0.00" + (ceiling == null ? "" : " and at most £"
                            + String.format("%.2f", ceiling)) + ".");
                }
            } else {
                // a fixed-price job is taken at its price
                if (ceiling == null) throw refused("This booking has no price to accept.");
                amount = ceiling;
            }
            JsonObject bid = mark(state, "jobPoolBids", job, driverId);
            if (bid == null) {
                bid = new JsonObject();
                bid.addProperty("BookingId", job.get("Id").getAsString());
                bid.addProperty("DriverId", driverId);
                state.list("jobPoolBids").add(bid);
            }
            bid.addProperty("Amount", amount);
            bid.addProperty("Time", State.isoTime(System.currentTimeMillis()));
            // a job bid on again from the archived list moves to the bidded one
            JsonObject archived = mark(state, "jobPoolArchives", job, driverId);
            if (archived != null) state.list("jobPoolArchives").remove(archived);
            return Api.Reply.ok(success());
        });

        api.on("POST", "/driver-api/job-pool/archive", r -> {
            String driverId = Auth.driver(state, r).get("Id").getAsString();
            JsonObject job = job(state, r.query("bookingId"));
            if (mark(state, "jobPoolArchives", job, driverId) == null) {
                JsonObject archived = new JsonObject();
                archived.addProperty("BookingId", job.get("Id").getAsString());
                archived.addProperty("DriverId", driverId);
                archived.addProperty("Time", State.isoTime(System.currentTimeMillis()));
                state.list("jobPoolArchives").add(archived);
            }
            return Api.Reply.ok(success());
        });

        // The route image of a job's ImageUrl (fetched by the image loader, without a token).
        api.on("GET", "/driver-api/job-pool/route-image", r -> {
            JsonObject job = job(state, r.query("bookingId"));
            return Api.Reply.bytes("image/png", Bookings.routeImage(job.getAsJsonArray("BookingStops")));
        });

        // Test hook for the operator's side: the operator withdraws a job from the pool.
        api.on("POST", "/_stub/job-pool/withdraw", r -> {
            job(state, r.query("bookingId")).addProperty("Status", "Withdrawn");
            return Api.Reply.ok(new JsonObject());
        });
    }

    static boolean open(JsonObject job) {
        return "Open".equals(job.get("Status").getAsString());
    }

    /** The job with that id, or 404. */
    static JsonObject job(State state, String bookingId) {
        JsonObject job = bookingId == null ? null : state.find("jobPool", "Id", bookingId);
        if (job == null) throw new Api.Fail(404, Api.Reply.message("Booking " + bookingId + " not found."));
        return job;
    }

    /** The driver's entry for the job in the list of bids or archives, or null. */
    static JsonObject mark(State state, String list, JsonObject job, String driverId) {
        for (JsonElement e : state.list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("BookingId").getAsString().equals(job.get("Id").getAsString())
                    && o.get("DriverId").getAsString().equals(driverId)) {
                return o;
            }
        }
        return null;
    }

    /** The jobs that pass, picked up between startDate and endDate (when given), by pickup time, one page. */
    static JsonArray page(State state, Api.Req r, Predicate<JsonObject> wanted) {
        String from = r.query("startDate"), to = r.query("endDate");
        List<JsonObject> jobs = new ArrayList<>();
        for (JsonElement e : state.list("jobPool")) {
            JsonObject job = e.getAsJsonObject();
            String booked = job.get("BookedDateTime").getAsString();
            if (wanted.test(job) && (from == null || from.isEmpty() || booked.compareTo(from) >= 0)
                    && (to == null || to.isEmpty() || booked.compareTo(to) <= 0)) {
                jobs.add(job);
            }
        }
        jobs.sort(Comparator.comparing(job -> job.get("BookedDateTime").getAsString()));
        int records = r.query("records") == null ? jobs.size() : Integer.parseInt(r.query("records"));
        int pageNumber = r.query("pageNumber") == null ? 1 : Integer.parseInt(r.query("pageNumber"));
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (pageNumber - 1) * records); i < Math.min(jobs.size(), pageNumber * records); i++) {
            out.add(row(jobs.get(i)));
        }
        return out;
    }

    static JsonObject row(JsonObject job) {
        JsonObject o = Bookings.copy(job, JOB_KEYS);
        JsonArray stops = new JsonArray();
        for (JsonElement s : job.getAsJsonArray("BookingStops")) stops.add(Bookings.copy(s.getAsJsonObject(), STOP_KEYS));
        o.add("BookingStops", stops);
        return o;
    }

    static Api.Fail refused(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return new Api.Fail(500, o);
    }

    static JsonObject success() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }
}
