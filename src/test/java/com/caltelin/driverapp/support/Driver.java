package com.caltelin.driverapp.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.auth.activities.LoginActivity;
import com.caltelin.driverapp.auth.models.LoginResponse;
import com.caltelin.driverapp.auth.presenter.AuthPresenter;
import com.caltelin.driverapp.common.activities.MainActivity;
import com.caltelin.driverapp.common.activities.SplashScreenActivity;
import com.caltelin.driverapp.common.fragments.HomeFragment;
import com.caltelin.driverapp.common.services.ApplicationService;
import com.caltelin.driverapp.common.utils.SharedPreferencesRepository;
import com.excel.cab9.driversapp.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A driver using the app as a new user would: launcher, login, main screen; the device's GPS and location service. */
public final class Driver {
    private Driver() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static LocationManager locationManager() {
        return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Location permission granted and the device's GPS switched on or off. */
    public static void device(boolean gpsOn) {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager()).setLocationEnabled(gpsOn);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, gpsOn);
    }

    /** Launcher icon, splash, login with "remember me": the intent that opens MainActivity. */
    public static Intent signIn(String user, String password) {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Ui.advance(2000);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, Ui.nextStarted(LoginActivity.class)).setup().get();
        return signIn(login, user, password, true);
    }

    /** The login screen opened on its own, user and password typed ("remember me" as it is): the intent that opens MainActivity. */
    public static Intent signInAtLoginScreen(String user, String password) {
        return signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), user, password, null);
    }

    /** The same with "remember me" ticked or not. */
    public static Intent signInAtLoginScreen(String user, String password, boolean remember) {
        return signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), user, password, remember);
    }

    /** Typed into this login screen ("remember me" as it is when null): the intent that opens MainActivity. */
    public static Intent signIn(LoginActivity login, String user, String password, Boolean remember) {
        ((EditText) login.findViewById(R.id.edit_userName)).setText(user);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        if (remember != null) ((CheckBox) login.findViewById(R.id.cb_remember)).setChecked(remember);
        login.findViewById(R.id.btnLogin).performClick();
        Intent[] main = new Intent[1];
        Ui.waitUntil("MainActivity", () -> (main[0] = Ui.nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        return main[0];
    }

    /** Signs in through the app's AuthPresenter, without the login screen; the access token it stored. */
    public static String signInQuietly(String user, String password) {
        boolean[] done = new boolean[1];
        new AuthPresenter(app(), new AuthPresenter.ViewInteract() {
            @Override
            public void onSuccessLogin(retrofit2.Response<LoginResponse> response) {
                done[0] = true;
            }

            @Override
            public void onFinishNewToken(String accessToken) {
            }

            @Override
            public void onFailureLogin(String title, String message) {
            }

            @Override
            public void onSuccessForgotPwd(String message) {
            }

            @Override
            public void onFailureForgotPwd(String message) {
            }
        }).loginUser(user, password);
        Ui.waitUntil("sign-in", () -> done[0]);
        return ApplicationClass.getInstance().getAccessToken();
    }

    /** The tracking service as MainActivity starts it, GPS on: fixes reach ApplicationClass through it. */
    public static ServiceController<ApplicationService> startTracking() {
        shadowOf(locationManager()).setLocationEnabled(true);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Intent start = new Intent(app(), ApplicationService.class).setAction("start_service");
        return Robolectric.buildService(ApplicationService.class, start).create().startCommand(0, 1);
    }

    /** A GPS fix 5 s after the last one (the tracking service's interval), waited for at ApplicationClass. */
    public static void trackedFix(double lat, double lng) {
        Ui.advance(5000);
        shadowOf(locationManager()).simulateLocation(location(lat, lng));
        Ui.waitUntil("fix delivered", () -> ApplicationClass.getInstance().getLocation() != null
                && ApplicationClass.getInstance().getLocation().getLatitude() == lat);
    }

    /** What Android reports: the app's process in the foreground or not, and MainActivity on top of its task or not. */
    public static void appState(boolean foreground, boolean mainOnTop) {
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process =
                new ActivityManager.RunningAppProcessInfo(app().getPackageName(), Process.myPid(), null);
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(process));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app(), mainOnTop ? MainActivity.class.getName() : LoginActivity.class.getName());
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    /** A push with these data keys, handed to the app's messaging service; then the service that one starts runs. */
    public static void push(String type, String title, String body, String payload) {
        while (shadowOf(app()).getNextStartedService() != null) {
            // services started before this push (tracking, token) are not part of it
        }
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app().getPackageName())
                .putExtra("type", type).putExtra("title", title).putExtra("body", body).putExtra("payload", payload);
        run(new Intent(message).setComponent(new ComponentName(app(),
                app().getPackageManager().queryIntentServices(message, 0).get(0).serviceInfo.name)));
        Intent handOn = shadowOf(app()).getNextStartedService();
        assertEquals("com.caltelin.driverapp.common.services.FCMDataReceiverService", handOn.getComponent().getClassName());
        run(handOn);
    }

    private static void run(Intent intent) {
        try {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes the stored login look expired to the app (remembered credentials, if any, stay). */
    public static void expireStoredLogin() {
        SharedPreferencesRepository prefs = ApplicationClass.getInstance().getSharedPrefsInstance(app());
        LoginResponse login = new Gson().fromJson(prefs.getStringValue("login_response"), LoginResponse.class);
        login.setExpires("Mon, 01 Jan 2024 00:00:00 GMT");
        prefs.setStringValue("login_response", new Gson().toJson(login));
    }

    /** Opens MainActivity and waits for its mobile state. */
    public static MainActivity open(Intent intent) {
        ApplicationClass.getInstance().setMobileState(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Robolectric reports every window as GONE, where the device shows the resumed screen: the
        // views are told it is visible (the shift timer only ticks in a visible window).
        main.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        Ui.waitUntil("mobile state", () -> ApplicationClass.getInstance().getMobileState() != null);
        Ui.advance(100);
        return main;
    }

    public static MainActivity start(String user, String password) {
        return open(signIn(user, password));
    }

    public static HomeFragment home(MainActivity main) {
        return (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("2");
    }

    /** The next service start with that action, or null. */
    public static Intent service(String action) {
        for (Intent i = shadowOf(app()).getNextStartedService(); i != null; i = shadowOf(app()).getNextStartedService()) {
            if (action.equals(i.getAction())) return i;
        }
        return null;
    }

    public static Location location(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    /** A GPS fix of the device, through Android's LocationManager. */
    public static void fix(double lat, double lng) {
        shadowOf(locationManager()).simulateLocation(location(lat, lng));
        Ui.advance(100);
    }

    /** What the tracking service does with a fix: hands it to the Messenger it was started with. */
    public static void serviceFix(Intent serviceStart, double lat, double lng) {
        Messenger messenger = serviceStart.getParcelableExtra("handler");
        assertNotNull("the service start carries a Messenger", messenger);
        try {
            messenger.send(Message.obtain(null, 1, location(lat, lng)));
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
        Ui.advance(100);
    }

    public static GoogleMap map(HomeFragment home) {
        return (GoogleMap) field(home, "googleMap");
    }

    @SuppressWarnings("unchecked")
    public static List<Marker> markers(HomeFragment home) {
        GoogleMap map = map(home);
        return map == null ? new ArrayList<Marker>() : (List<Marker>) field(map, "markers");
    }

    public static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
