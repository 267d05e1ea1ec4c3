/*
 * Drives push messages end to end against a signed-in driver. Each test sets the app's foreground
 * state through Driver.appState, delivers a push with Driver.push, then checks what follows. In
 * the background that is a notification, and tapping it runs SplashScreenActivity and then
 * MainActivity. In the foreground it is a banner, a sound, a refetch or an alert dialog. Before
 * each test, setUp resets Backend and calls Pushes.device, which grants location, clears the
 * recorded media players and resets the static screen state that earlier tests leave behind. The
 * helpers notifiedInBackground and tap chain together: the first returns the notification that the
 * second opens.
 */
package com.caltelin.driverapp.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.common.activities.AlertDialogActivity;
import com.caltelin.driverapp.common.activities.MainActivity;
import com.caltelin.driverapp.common.activities.SplashScreenActivity;
import com.caltelin.driverapp.support.Backend;
import com.caltelin.driverapp.support.Driver;
import com.caltelin.driverapp.support.Ui;
import com.excel.cab9.driversapp.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 1 and 2 of the push messages: a push in the background becomes a notification whose tap opens the tab or
 * the offer it is about; in the foreground a new booking refreshes Upcoming through a local broadcast, and a
 * closed shift takes the driver offline with an alert.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    /**
     * Prefix of the request lines that the assertions look up in Backend.requests, so a path such
     * as "booking/upcoming-bookings" becomes the full host-and-path line followed by "-> 200".
     */
    private static final String API = "nodejs-api.fleetapp.example/v1.1/driver-api/";

    @Before
    public void setUp() {
        // Backend is reset before the device statics so that every count of matching requests,
        // such as "size() == 1", starts from zero for each test.
        Backend.reset();
        Pushes.device();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) Pushes.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The notification shown under this title, if any (the receiver's own foreground notification has none). */
    private static Notification titled(String title) {
        // Notifications without a title yield the string "null" through String.valueOf, so they
        // never match a real title and never throw.
        for (Notification each : shadowOf(notifications()).getAllNotifications()) {
            if (title.equals(String.valueOf(each.extras.getCharSequence(Notification.EXTRA_TITLE)))) return each;
        }
        return null;
    }

    /** The app in the background gets the push: the notification it shows. */
    private static Notification notifiedInBackground(String type, String title, String body, String payload) {
        // Signs in first so that MainActivity exists and the mobile state is loaded before the app
        // is moved to the background.
        Pushes.signedIn();
        Driver.appState(false, false);
        Driver.push(type, title, body, payload);
        Ui.waitUntil("notification", () -> titled(title) != null);
        // The count must fall to exactly one, the pushed notification, before the tap; a second
        // untitled notification still present would make the later two-notification check in the
        // first test ambiguous.
        Ui.waitUntil("the receiver left the foreground", () -> shadowOf(notifications()).getAllNotifications().size() == 1);
        // A background push must not start an activity on its own; any started intent here fails
        // the test before the tap.
        assertEquals("nothing opens by itself", null, Ui.nextStarted(Object.class));
        return titled(title);
    }

    /** The driver taps the notification: SplashScreenActivity opens and hands it on to MainActivity. */
    private static MainActivity tap(Notification notification) throws PendingIntent.CanceledException {
        // Sending the content intent is the tap; the splash screen is then built from the intent
        // it started, and Pushes.open builds MainActivity from the intent the splash started and
        // waits for the mobile state.
        notification.contentIntent.send();
        Intent splash = Ui.nextStarted(SplashScreenActivity.class);
        assertNotNull("the tap opens the splash screen", splash);
        Robolectric.buildActivity(SplashScreenActivity.class, splash).setup();
        Intent main = Ui.nextStarted(MainActivity.class);
        assertNotNull("the splash screen opens MainActivity", main);
        return Pushes.open(main);
    }

    @Test
    public void newBookingAndChatInTheBackgroundNotifyAndEachTapOpensItsOwnTab() throws Exception {
        Notification n = notifiedInBackground("NEW_BOOKING", "Booking allocated", "A booking for today at 14:30 is yours",
                "{\"BookingId\":\"b-2001\"}");
        // The channel must be the one named in the app's resources, and that channel must exist at
        // high importance, not merely be referenced by id.
        assertEquals(Pushes.app().getString(R.string.default_notification_channel_id), n.getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notifications().getNotificationChannel(n.getChannelId()).getImportance());
        assertEquals("Booking allocated", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("A booking for today at 14:30 is yours", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // a second push waits beside it: each notification opens its own tab
        Driver.push("NEW_CHAT_MESSAGE", "New message", "Please call the office", "{}");
        Ui.waitUntil("chat notification", () -> titled("New message") != null);
        Ui.waitUntil("two notifications", () -> shadowOf(notifications()).getAllNotifications().size() == 2);
        // The chat notification is tapped first and the older booking one afterwards; if both
        // shared an intent, the second tap would land on the chat tab and the assertion below
        // would fail.
        MainActivity fromChat = tap(titled("New message"));
        assertEquals(R.id.navigation_chat, ((BottomNavigationView) fromChat.findViewById(R.id.nav_view)).getSelectedItemId());

        MainActivity main = tap(n);
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals(R.id.navigation_upcoming, nav.getSelectedItemId());
        // Fragment tag "3" must be visible while tag "2" is hidden, which the wait label calls
        // Upcoming shown alone.
        Ui.waitUntil("Upcoming shown alone", () -> main.getSupportFragmentManager().findFragmentByTag("3").isVisible()
                && !main.getSupportFragmentManager().findFragmentByTag("2").isVisible());
        // Exactly one fetch of upcoming bookings follows the tap, so a duplicate load also fails.
        Ui.waitUntil("upcoming loaded", () -> Backend.requests("GET " + API + "booking/upcoming-bookings", "-> 200").size() == 1);
    }

    @Test
    public void offerInTheBackgroundNotifiesAndItsTapOpensTheOffer() throws Exception {
        // The offer expires 170 seconds after the wall clock, formatted in UTC by
        // Pushes.inSeconds, so it is still open when the sheet loads.
        Notification n = notifiedInBackground("NEW_BOOKING_OFFER", "New booking offer", "You have a new booking offer",
                Pushes.offer("o-5001", "b-3001", Pushes.inSeconds(170)));
        MainActivity main = tap(n);
        // Returns only once the sheet is showing and its distance text is non-empty, so the
        // address check runs against loaded details.
        String texts = Pushes.sheetWithDetails(main);
        assertTrue(texts, texts.contains("British Museum, Great Russell Street, London, WC1B 3DG"));
        // Opening the offer from the notification marks it read exactly once for offer o-5001.
        assertEquals(1, Backend.requests("PUT " + API + "booking-offer/read?offerId=o-5001", "-> 200").size());
    }

    @Test
    public void newBookingInTheForegroundRefreshesUpcomingAndItsBadge() {
        MainActivity main = Pushes.signedIn();
        Driver.appState(true, true);
        Driver.push("NEW_BOOKING", "Booking allocated", "A booking for today at 14:30 is yours", "{\"BookingId\":\"b-2001\"}");

        Ui.waitUntil("banner", () -> Ui.banner().equals("New booking allocated"));
        // Pushes.player returns the most recently created player whose source is the alert sound,
        // and playing requires its shadow state to be STARTED; a player that was created but never
        // started fails.
        assertTrue("the alert sound plays", Pushes.playing(Pushes.player(R.raw.alert)));
        Ui.waitUntil("upcoming refetched", () -> Backend.requests("GET " + API + "booking/upcoming-bookings", "-> 200").size() == 1);
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        Ui.waitUntil("badge of 3", () -> nav.getBadge(R.id.navigation_upcoming) != null
                && nav.getBadge(R.id.navigation_upcoming).getNumber() == 3);
        // In the foreground the push must leave no notification at all, not even the receiver's
        // own untitled one.
        Ui.waitUntil("no notification in the foreground", () -> shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void shiftClosedTakesTheDriverOfflineWithAnAlert() {
        MainActivity main = Pushes.signedIn();
        // Pushes.goOnline clicks Start and waits for the status Available, so the shift-closed
        // push has an online driver to take offline.
        Pushes.goOnline(main);
        assertEquals(View.GONE, main.findViewById(R.id.textView_start).getVisibility());
        Driver.appState(true, true);
        Driver.push("SHIFT_CLOSED_ALERT", "Shift closed", "The office closed your shift", "{}");

        Ui.waitUntil("Offline", () -> "Offline".equals(ApplicationClass.getInstance().getMobileState().getDriverStatus()));
        Ui.waitUntil("Start shown again", () -> main.findViewById(R.id.textView_start).getVisibility() == View.VISIBLE);
        Intent alert = null;
        // Polls for the alert for up to 5 seconds measured by System.nanoTime, calling
        // Ui.advance(50) between tries.
        for (long end = System.nanoTime() + 5_000_000_000L; alert == null && System.nanoTime() < end; Ui.advance(50)) {
            alert = Ui.nextStarted(AlertDialogActivity.class);
        }
        assertNotNull("an alert opens", alert);
        AlertDialogActivity dialog = Robolectric.buildActivity(AlertDialogActivity.class, alert).setup().get();
        // The expected text lists title, message and button in view order, separated by " | ".
        assertEquals("Shift Closed | Your shift has been closed. | OK", Ui.texts(dialog.getWindow().getDecorView()));
        dialog.findViewById(R.id.btn_alert_action).performClick();
        assertTrue("the button closes it", dialog.isFinishing());
    }
}
