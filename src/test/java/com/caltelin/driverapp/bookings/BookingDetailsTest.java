/*
 * Robolectric tests of the booking details screen, reached the way a driver reaches it: sign in,
 * the Upcoming tab, a tapped card. The first test walks one booking through its shown fields, its
 * route image, acknowledging it and a later reopen, then checks a three-stop booking's via and
 * hidden start button. The second compares the pickup time on a card and on its details against
 * the server's BookedDateTime in a set device zone. Backend counts show that each image and
 * acknowledge request was made once.
 */
package com.caltelin.driverapp.bookings;

import static com.caltelin.driverapp.support.Ui.banner;
import static com.caltelin.driverapp.support.Ui.confirmDialog;
import static com.caltelin.driverapp.bookings.BookingScreens.openCard;
import static com.caltelin.driverapp.bookings.BookingScreens.openUpcomingTab;
import static com.caltelin.driverapp.bookings.BookingScreens.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.bookings.activities.BookingDetailsActivity;
import com.caltelin.driverapp.common.activities.MainActivity;
import com.caltelin.driverapp.support.Backend;
import com.caltelin.driverapp.support.Ui;
import com.excel.cab9.driversapp.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;

/**
 * The 2000dp-high screen gives the list and the details layout room to lay out without scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class BookingDetailsTest {
    @Before
    public void setUp() {
        Backend.reset();
        // Fine location is allowed before each test, as for a driver who has already granted it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void aCardOpensTheBookingsDetailsAndAcknowledgeHidesItself() {
        MainActivity main = signIn("driver1", "Secret123");
        RecyclerView list = openUpcomingTab(main).findViewById(R.id.upcoming_booking_list_recyclerView);
        BookingDetailsActivity details = openCard(list, 0);
        assertEquals("# 2001", ((TextView) details.findViewById(R.id.txtBookingLocalId)).getText().toString());
        // Ui.texts flattens the layout's text; as the expected parts show, a label and its value
        // appear joined by " | ".
        String shown = Ui.texts(details.findViewById(R.id.main_layout));
        for (String part : new String[]{"Cash Booking", "Saloon", "Passengers | 2", "Bags | 1", "Passenger | Emma Watson",
                "Client | Acme Travel Ltd", "Pickup | 221B Baker Street, London, NW1 6XE",
                "Drop | King's Cross Station, Euston Road, London, N1 9AL", "Flight number | BA117",
                "Arriving from | New York JFK", "Notes | Passenger has a wheelchair, please help with loading.",
                "Distance | 2mi", "Payment | Cash", "Amount | £2.78", "Start Ride", "Acknowledge"}) {
            // The message carries everything shown, so a missing part can be found in the output.
            assertTrue(part + " in " + shown, shown.contains(part));
        }

        // The route image comes from the booking's ImageUrl (the image loader batches on a clock that must run).
        Ui.waitUntil("route image", () -> {
            Ui.advance(250);
            // The progress bar going away marks the end of the image load.
            return details.findViewById(R.id.img_progressBar).getVisibility() == View.GONE;
        });
        ImageView route = details.findViewById(R.id.booking_route_img);
        // If the view still held the placeholder, the loaded image would never have replaced it.
        assertNotEquals(R.drawable.ic_map_placeholder, shadowOf(route.getDrawable()).getCreatedFromResId());
        assertEquals(1, Backend.requests("GET nodejs-api.fleetapp.example/v1.1/driver-api/booking/route-image?bookingId=b-2001", "-> 200").size());

        details.findViewById(R.id.btn_ack).performClick();
        assertTrue(Ui.dialogTexts(), Ui.dialogTexts().contains("On clicking this button, you are acknowledging the job."));
        confirmDialog();
        // The button hides only once the answer is in, so it is waited for rather than checked at
        // once.
        Ui.waitUntil("acknowledged", () -> details.findViewById(R.id.btn_ack).getVisibility() == View.GONE);
        assertEquals("You have Acknowledged the job", banner());
        assertEquals(1, Backend.requests("POST nodejs-api.fleetapp.example/v1.1/driver-api/booking/acknowledge?bookingId=b-2001", "-> 200").size());
        // Opened again, the booking is known to be acknowledged.
        assertEquals(View.GONE, openCard(list, 0).findViewById(R.id.btn_ack).getVisibility());

        // The three-stop booking lists its via; only the first booking can be started.
        BookingDetailsActivity threeStops = openCard(list, 2);
        String vias = Ui.texts(threeStops.findViewById(R.id.via_layout));
        assertTrue(vias, vias.contains("Waterloo Station, Waterloo Road, London, SE1 8SW"));
        // Row 2 is paid On Account, unlike the cash booking in row 0.
        assertTrue(Ui.texts(threeStops.findViewById(R.id.main_layout)).contains("On Account"));
        assertEquals(View.GONE, threeStops.findViewById(R.id.btn_startRide).getVisibility());
    }

    @Test
    public void theCardAndTheDetailsShowThePickupTimeInTheDevicesZone() {
        TimeZone deviceZone = TimeZone.getDefault();
        // Asia/Kolkata is UTC+05:30, so a time shown in UTC or any whole-hour zone differs in the
        // minutes as well.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            MainActivity main = signIn("driver1", "Secret123");
            RecyclerView list = openUpcomingTab(main).findViewById(R.id.upcoming_booking_list_recyclerView);
            // The same booking is fetched straight from Backend with the app's own token, so the
            // expected time comes from the data the screens were given.
            JsonObject booking = new Gson().fromJson(Backend.call(ApplicationClass.getInstance().getAccessToken(), "GET",
                    "driver-api/booking/details?bookingId=b-2003", null), JsonObject.class);
            // Instant.parse needs an ISO instant with its offset; for 10:00 UTC the expected text
            // is 15:30.
            String pickup = DateTimeFormatter.ofPattern("HH:mm").withZone(ZoneId.of("Asia/Kolkata"))
                    .format(Instant.parse(booking.get("BookedDateTime").getAsString()));
            // Row 1's view holder is read without scrolling to it.
            TextView card = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txt_upcoming_booking_pickup_time);
            assertEquals(pickup, card.getText().toString());
            assertEquals(pickup, ((TextView) openCard(list, 1).findViewById(R.id.txt_pickup_time)).getText().toString());
        } finally {
            // Restored in finally, so later tests in the same JVM see the original zone even when
            // an assertion failed.
            TimeZone.setDefault(deviceZone);
        }
    }
}
