package com.caltelin.driverapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.auth.activities.LoginActivity;
import com.caltelin.driverapp.common.activities.MainActivity;
import com.caltelin.driverapp.common.activities.SplashScreenActivity;
import com.caltelin.driverapp.common.fragments.HomeFragment;
import com.caltelin.driverapp.support.Ui;
import com.excel.cab9.driversapp.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** A driver using the app as a new user would: launcher, login, main screen; the device's GPS and location service. */
final class Driver {
    private Driver() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static LocationManager locationManager() {
        return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Location permission granted and the device's GPS switched on or off. */
    static void device(boolean gpsOn) {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager()).setLocationEnabled(gpsOn);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, gpsOn);
    }

    /** Launcher icon, splash, login with "remember me": the intent that opens MainActivity. */
    static Intent signIn(String user, String password) {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Ui.advance(2000);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.edit_userName)).setText(user);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_remember)).setChecked(true);
        login.findViewById(R.id.btnLogin).performClick();
        Intent[] main = new Intent[1];
        Ui.waitUntil("MainActivity", () -> (main[0] = Ui.nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        return main[0];
    }

    /** Opens MainActivity and waits for its mobile state. */
    static MainActivity open(Intent intent) {
        ApplicationClass.getInstance().setMobileState(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Robolectric reports every window as GONE, where the device shows the resumed screen: the
        // views are told it is visible (the shift timer only ticks in a visible window).
        main.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        Ui.waitUntil("mobile state", () -> ApplicationClass.getInstance().getMobileState() != null);
        Ui.advance(100);
        return main;
    }

    static MainActivity start(String user, String password) {
        return open(signIn(user, password));
    }

    static HomeFragment home(MainActivity main) {
        return (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("2");
    }

    /** The next activity the app started of that class, skipping others (system settings screens...). */
    static Intent next(Class<?> type) {
        for (Intent i = Ui.nextStarted(); i != null; i = Ui.nextStarted()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        }
        return null;
    }

    /** The next service start with that action, or null. */
    static Intent service(String action) {
        for (Intent i = shadowOf(app()).getNextStartedService(); i != null; i = shadowOf(app()).getNextStartedService()) {
            if (action.equals(i.getAction())) return i;
        }
        return null;
    }

    static Location location(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    /** A GPS fix of the device, through Android's LocationManager. */
    static void fix(double lat, double lng) {
        shadowOf(locationManager()).simulateLocation(location(lat, lng));
        Ui.advance(100);
    }

    /** What the tracking service does with a fix: hands it to the Messenger it was started with. */
    static void serviceFix(Intent serviceStart, double lat, double lng) {
        Messenger messenger = serviceStart.getParcelableExtra("handler");
        assertNotNull("the service start carries a Messenger", messenger);
        try {
            messenger.send(Message.obtain(null, 1, location(lat, lng)));
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
        Ui.advance(100);
    }

    static GoogleMap map(HomeFragment home) {
        return (GoogleMap) field(home, "googleMap");
    }

    @SuppressWarnings("unchecked")
    static List<Marker> markers(HomeFragment home) {
        GoogleMap map = map(home);
        return map == null ? new ArrayList<Marker>() : (List<Marker>) field(map, "markers");
    }

    /** The text of the banner (custom toast) shown last, or "". */
    static String banner() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null || toast.getView() == null ? "" : Ui.texts(toast.getView());
    }

    private static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
