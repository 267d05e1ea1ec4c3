package com.caltelin.driverapp.push;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.MediaPlayer;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.auth.activities.LoginActivity;
import com.caltelin.driverapp.bookings.fragments.BookingOfferBottomSheetDialog;
import com.caltelin.driverapp.common.activities.MainActivity;
import com.caltelin.driverapp.support.Driver;
import com.caltelin.driverapp.support.Ui;
import com.excel.cab9.driversapp.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The device around the app for push messages: a signed-in driver on MainActivity, what Android reports about
 * the app (foreground, the task's top activity), sounds that play, and a push delivered as the push service
 * delivers it (the manifest's MESSAGING_EVENT service, then the service it starts).
 */
final class Pushes {
    /** Every media player the app created, with its shadow, oldest first. */
    static final List<MediaPlayer> players = new ArrayList<>();

    private Pushes() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A fresh process: location allowed and on, every sound file playable, and the statics a new process starts
     * without (no offer sheet open, no local broadcast receivers or open screens of earlier tests, no night mode).
     */
    static void device() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        players.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        MainActivity.isOfferBottomSheetAlreadyOpen = false;
        Ui.forgetLocalBroadcastReceivers();
        Ui.forgetOpenActivitiesAndNightMode();
    }

    /** Signs in as driver1 through LoginActivity and opens MainActivity with its mobile state loaded. */
    static MainActivity signedIn() {
        return open(signIn());
    }

    /** The intent LoginActivity opens MainActivity with. */
    private static Intent signIn() {
        return Driver.signInAtLoginScreen("driver1", "Secret123");
    }

    static MainActivity open(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Ui.waitUntil("mobile state", () -> ApplicationClass.getInstance().getMobileState() != null);
        Ui.advance(100);
        return main;
    }

    /** The home screen's Start: the driver goes Available. */
    static void goOnline(MainActivity main) {
        main.findViewById(R.id.textView_start).performClick();
        Ui.waitUntil("Available", () -> "Available".equals(ApplicationClass.getInstance().getMobileState().getDriverStatus()));
        Ui.advance(100);
    }

    /** The payload of a booking offer push. */
    static String offer(String offerId, String bookingId, String expires) {
        return "{\"BookingId\":\"" + bookingId + "\",\"OfferId\":\"" + offerId + "\",\"Expires\":\"" + expires + "\"}";
    }

    /**
     * A time this many seconds from now in the API's format (yyyy-MM-dd'T'HH:mm:ss'Z', UTC). The wall clock is
     * read through Date: Robolectric turns System.currentTimeMillis() in test code into its own paused clock.
     */
    static String inSeconds(long seconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(new Date().getTime() + seconds * 1000));
    }

    static BookingOfferBottomSheetDialog sheet(MainActivity main) {
        return (BookingOfferBottomSheetDialog) main.getSupportFragmentManager().findFragmentByTag("bookingOfferBottomSheet");
    }

    static boolean sheetShowing(MainActivity main) {
        BookingOfferBottomSheetDialog sheet = sheet(main);
        return sheet != null && sheet.getDialog() != null && sheet.getDialog().isShowing();
    }

    /** Waits for the offer sheet to show the booking's details; returns its texts. */
    static String sheetWithDetails(MainActivity main) {
        Ui.waitUntil("offer details", () -> sheetShowing(main)
                && sheet(main).getDialog().findViewById(R.id.content_layout).isShown()
                && !((android.widget.TextView) sheet(main).getDialog().findViewById(R.id.txt_distance)).getText().toString().isEmpty());
        return sheetTexts(main);
    }

    static String sheetTexts(MainActivity main) {
        return Ui.texts(sheet(main).getDialog().getWindow().getDecorView());
    }

    /** The player of that sound file created last, or null. */
    static MediaPlayer player(int rawId) {
        for (int i = players.size() - 1; i >= 0; i--) {
            if (shadowOf(players.get(i)).getSourceResId() == rawId) return players.get(i);
        }
        return null;
    }

    static boolean playing(MediaPlayer player) {
        return player != null && shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED;
    }

}
