/*
 * Runs ApplicationService as the system would, through Robolectric's ServiceController, after
 * setUp signs in through LoginActivity. It feeds GPS fixes through the shadow LocationManager and
 * checks what Backend.requests recorded and what reached the test's Messenger. run() registers
 * each started controller so tearDown destroys it, and tests that destroy a service themselves
 * take it off that list first. fix moves the main looper's clock by 5 s per fix, while waitUntil
 * and pause count wall-clock time, so fixUntil can push many looper seconds through in one real
 * second.
 */
package com.caltelin.driverapp.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.auth.activities.LoginActivity;
import com.caltelin.driverapp.common.activities.MainActivity;
import com.caltelin.driverapp.common.activities.SplashScreenActivity;
import com.caltelin.driverapp.common.services.AlarmReceiver;
import com.caltelin.driverapp.common.services.ApplicationService;
import com.caltelin.driverapp.support.Backend;
import com.caltelin.driverapp.support.Driver;
import com.caltelin.driverapp.support.Ui;
import com.excel.cab9.driversapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * ApplicationService run as the system runs it (Robolectric's ServiceController), signed in through
 * LoginActivity with "remember me", GPS fixes fed through Android's LocationManager, against stubs/server's
 * REST and socket.io sides.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Copies of the messages the service sent to the test's Messenger, in arrival order.
     * Message.obtain copies each one because the looper recycles the original once handleMessage
     * returns.
     */
    private final List<Message> received = new ArrayList<>();
    private final List<ServiceController<ApplicationService>> services = new ArrayList<>();
    /**
     * Set only by the alarm test; tearDown closes it when it is non-null.
     */
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() {
        // Reset comes before the sign-in, so the sign-in's own Token request is among those a test
        // counts: one alone, two after a refresh.
        Backend.reset();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Sign-in with "remember me" checked, so the credentials are stored for a later token
        // refresh.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_userName)).setText("driver1");
        ((EditText) login.findViewById(R.id.edit_password)).setText("Secret123");
        ((CheckBox) login.findViewById(R.id.cb_remember)).setChecked(true);
        login.findViewById(R.id.btnLogin).performClick();
        // The sign-in call ends off the main thread; waitUntil keeps idling the main looper until
        // its result has stored a non-empty token.
        Ui.waitUntil("sign-in", () -> !ApplicationClass.getInstance().getAccessToken().isEmpty());
    }

    @After
    public void tearDown() {
        // Only services still on the list; a service a test already destroyed was removed from it
        // first.
        for (ServiceController<ApplicationService> s : services) s.destroy();
        if (home != null) home.pause().stop().destroy();
    }

    private Intent startIntent(boolean withMessenger) {
        Intent intent = new Intent(app, ApplicationService.class).setAction("start_service");
        if (withMessenger) {
            // The handler sits on the main looper, so messages reach received only while the test
            // idles that looper.
            intent.putExtra("handler", new Messenger(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    received.add(Message.obtain(msg));
                }
            }));
        }
        return intent;
    }

    /** Creates and starts the service with the intent, as the system does for startForegroundService. */
    private ServiceController<ApplicationService> run(Intent intent) {
        // create, then a first start with startId 1; later starts sent to the same controller use
        // startId 2.
        ServiceController<ApplicationService> s = Robolectric.buildService(ApplicationService.class, intent).create().startCommand(0, 1);
        services.add(s);
        return s;
    }

    private static Location location(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // Speed 7.5 and bearing 90 are the values the SEND_LOCATION check looks for.
        l.setSpeed(7.5f);
        l.setBearing(90f);
        l.setAccuracy(5f);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /** Delivers the fix 5 s (the interval the service asks for) after the previous one. */
    private void fix(Location l) {
        // The looper clock moves first, so the elapsed-realtime stamp taken after it is 5 s later
        // than the previous fix's.
        Ui.advance(5000);
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    /** Feeds the fix once a second (a GPS does every few seconds) until the condition holds. */
    private void fixUntil(String what, Location l, BooleanSupplier condition) {
        // A one-slot array lets the lambda update it; starting at 0 means the first poll feeds a
        // fix at once.
        long[] next = {0};
        Ui.waitUntil(what, () -> {
            if (System.currentTimeMillis() >= next[0]) {
                fix(l);
                // The next fix is due one wall-clock second later, but each fix still moves the
                // looper clock by 5 s.
                next[0] = System.currentTimeMillis() + 1000;
            }
            return condition.getAsBoolean();
        });
    }

    /**
     * Waits wall-clock milliseconds while idling the main looper; waits beyond waitUntil's 15 s
     * fail the test.
     */
    private static void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        Ui.waitUntil("pause", () -> System.currentTimeMillis() >= end);
    }

    /** Puts the signed-in driver on shift on the server (the home screen's "start" does this). */
    private static void goOnline(String token) {
        // Blocking call on the test thread with its own client and an empty JSON body; any answer
        // but 200 fails the test.
        Request request = new Request.Builder().url("https://nodejs-api.fleetapp.example/v1.1/driver-api/shift/online")
                .header("Authorization", "Bearer " + token)
                .post(RequestBody.create(MediaType.get("application/json"), "")).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void startShowsTrackingNotificationAndConnectsWithTheToken() {
        // Read before the start so the handshake can be matched against this exact token.
        String token = ApplicationClass.getInstance().getAccessToken();
        ServiceController<ApplicationService> service = run(startIntent(true));

        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.app_name) + " Tracking",
                notification.extras.getString(Notification.EXTRA_TITLE));
        // Both socket connects must appear: the one under /v1.1 and the one recorded with the
        // empty name.
        Ui.waitUntil("both namespaces", () -> !Backend.requests("SOCKET connect /v1.1").isEmpty()
                && !Backend.requests("SOCKET connect  ").isEmpty());
        // Exactly one accepted websocket handshake carries the token in its authorization query.
        assertEquals(1, Backend.requests("SOCKET handshake /socket.io/?authorization=" + token, "transport=websocket", "-> accepted").size());
    }

    @Test
    public void fixReachesTheServerTheAppAndTheHandler() {
        run(startIntent(true));
        Location l = location(51.5014, -0.1419);
        fixUntil("SEND_LOCATION", l, () -> !Backend.requests("SOCKET SEND_LOCATION").isEmpty());

        String sent = Backend.requests("SOCKET SEND_LOCATION").get(0);
        // Each field is checked as a JSON fragment in the first sent payload.
        for (String part : new String[]{"\"DriverId\":\"d-1001\"", "\"Latitude\":51.5014", "\"Longitude\":-0.1419", "\"Speed\":7.5", "\"Bearing\":90"}) {
            assertTrue(sent, sent.contains(part));
        }
        assertFalse(sent, sent.contains("unknown driver"));
        assertEquals(51.5014, ApplicationClass.getInstance().getLocation().getLatitude(), 1e-9);
        // The newest message is a what-1 message carrying the Location as obj.
        Message last = received.get(received.size() - 1);
        assertEquals(1, last.what);
        assertEquals(-0.1419, ((Location) last.obj).getLongitude(), 1e-9);
    }

    @Test
    public void heartbeatSendsTheFetchedStatusFourSecondsAfterStart() {
        // Puts the driver on shift before the start, so the state the heartbeat fetches reads
        // Available.
        goOnline(ApplicationClass.getInstance().getAccessToken());
        long start = System.currentTimeMillis();
        run(startIntent(true));

        Ui.waitUntil("DRIVER_SHIFT_UPDATE", () -> !Backend.requests("SOCKET DRIVER_SHIFT_UPDATE").isEmpty());
        // The start time is taken before run, so this shows the heartbeat came no earlier than 4
        // wall-clock seconds after it.
        assertTrue(System.currentTimeMillis() - start >= 4000);
        String beat = Backend.requests("SOCKET DRIVER_SHIFT_UPDATE").get(0);
        assertTrue(beat, beat.contains("\"DriverId\":\"d-1001\"") && beat.contains("\"Status\":\"Available\""));
        // No mobile state was held, so it was fetched first.
        assertEquals(1, Backend.requests("GET nodejs-api.fleetapp.example/v1.1/driver-api/mobile-state", "-> 200").size());
        assertEquals("Available", ApplicationClass.getInstance().getMobileState().getDriverStatus());
    }

    @Test
    public void expiredTokenSignsInAgainAndReconnectsWithTheNewToken() {
        String oldToken = ApplicationClass.getInstance().getAccessToken();
        Driver.expireStoredLogin();
        run(startIntent(true));
        Ui.waitUntil("socket", () -> !Backend.requests("SOCKET connect  ").isEmpty());
        // Expiry comes after the socket connected, so the next fix's send meets a token the server
        // rejects.
        Backend.expireTokens();

        fix(location(51.5, -0.12));
        Ui.waitUntil("new token", () -> !ApplicationClass.getInstance().getAccessToken().equals(oldToken));
        String newToken = ApplicationClass.getInstance().getAccessToken();
        // the sign-in, then the refresh with the remembered credentials
        assertEquals(2, Backend.requests("POST apim.fleetapp.example/Token", "username=driver1&password=Secret123", "-> 200").size());
        Ui.waitUntil("handshake with the new token", () -> !Backend.requests("SOCKET handshake", newToken, "-> accepted").isEmpty());
        // The fix that met the old token was not sent after the refresh.
        assertTrue(Backend.requests("SOCKET SEND_LOCATION").isEmpty());
        // New fixes are needed before a location goes out with the new token.
        fixUntil("SEND_LOCATION", location(51.5, -0.12), () -> !Backend.requests("SOCKET SEND_LOCATION").isEmpty());
        assertFalse(Backend.requests("SOCKET SEND_LOCATION").get(0).contains("unknown driver"));
    }

    @Test
    public void offlineDriverGetsNoTokenRefresh() {
        Driver.expireStoredLogin();
        run(startIntent(true));
        // The heartbeat fetches the mobile state: the seeded driver is Offline.
        Ui.waitUntil("heartbeat", () -> !Backend.requests("SOCKET DRIVER_SHIFT_UPDATE", "\"Status\":\"Offline\"").isEmpty());

        fix(location(51.5, -0.12));
        // Gives a refresh attempt time to happen; the count stays at the single sign-in request.
        pause(1500);
        assertEquals(1, Backend.requests("POST apim.fleetapp.example/Token").size());
        assertTrue(Backend.requests("SOCKET SEND_LOCATION").isEmpty());
    }

    @Test
    public void stopServiceStopsSocketUpdatesAndTimer() {
        long start = System.currentTimeMillis();
        ServiceController<ApplicationService> service = run(startIntent(true));
        Ui.waitUntil("socket", () -> !Backend.requests("SOCKET connect  ").isEmpty());

        // The stop arrives as a second start on the same controller.
        service.withIntent(new Intent(app, ApplicationService.class).setAction("stop_service")).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        // Removed before destroying, so tearDown does not destroy it twice.
        services.remove(service);
        service.destroy();
        // Stopping inside 4 s means a heartbeat seen later could only come from a timer that
        // outlived the stop.
        assertTrue("stopped before the first heartbeat", System.currentTimeMillis() - start < 4000);
        Ui.waitUntil("socket closed", () -> !Backend.requests("SOCKET disconnect  ").isEmpty());

        fix(location(51.6, -0.13));
        // Waits until 5 s after the start, past the 4 s heartbeat time.
        pause(start + 5000 - System.currentTimeMillis());
        // A null location shows the fix after the stop was not stored.
        assertEquals(null, ApplicationClass.getInstance().getLocation());
        assertTrue(received.isEmpty());
        assertTrue(Backend.requests("SOCKET SEND_LOCATION").isEmpty());
        // the first heartbeat would have come 4 s after the start
        assertTrue(Backend.requests("SOCKET DRIVER_SHIFT_UPDATE").isEmpty());
    }

    @Test
    public void alarmRestartsTheServiceAndHomeScreenHandsItsMessenger() {
        Intent[] next = new Intent[1];
        // The first activity the app started is taken as the intent that opens MainActivity.
        Ui.waitUntil("MainActivity", () -> (next[0] = Ui.nextStarted()) != null);
        home = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        MainActivity main = home.get();
        // A fragment tagged "2" shows the home screen has been attached.
        Ui.waitUntil("home screen", () -> main.getSupportFragmentManager().findFragmentByTag("2") != null);

        ServiceController<ApplicationService> first = run(startIntent(true));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertNotNull(alarm);
        // More than 890 s ahead, roughly fifteen minutes less a small slack.
        assertTrue(alarm.triggerAtTime - System.currentTimeMillis() > 890000);
        Intent alarmIntent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), alarmIntent.getComponent().getClassName());
        assertEquals("start location update", alarmIntent.getAction());

        // The system stopped the service; later the alarm goes off.
        services.remove(first);
        first.destroy();
        while (shadowOf(app).getNextStartedService() != null) ;
        // Earlier starts were drained, so the next start found belongs to the fired alarm.
        shadowOf(alarms).fireAlarm(alarm);
        Ui.waitUntil("restart", () -> (next[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals("start_service", next[0].getAction());
        // No extras means the restarted service holds no Messenger.
        assertEquals(null, next[0].getExtras());
        ServiceController<ApplicationService> restarted = run(next[0]);

        // It asks the UI for a messenger; the home screen starts it again with its own (every start
        // is delivered, in order, as the system does).
        Ui.waitUntil("home screen's answer", () -> (next[0] = shadowOf(app).getNextStartedService()) != null);
        // Every queued start goes to the restarted controller in order, and each must carry a
        // Messenger.
        for (; next[0] != null; next[0] = shadowOf(app).getNextStartedService()) {
            assertTrue(next[0].getParcelableExtra("handler") instanceof Messenger);
            restarted.withIntent(next[0]).startCommand(0, 2);
        }

        View timer = main.findViewById(R.id.chronometer_layout);
        // The chronometer becomes visible once a fix reaches the home screen through its
        // messenger.
        fixUntil("fix on the home screen", location(51.5, -0.12), () -> timer.getVisibility() == View.VISIBLE);
    }
}
