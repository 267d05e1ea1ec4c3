/*
 * Robolectric tests of the home screen's map and its start-up checks. One test signs in, feeds a
 * location fix and checks that the car marker and the camera follow it and that the recenter image
 * brings a panned camera back. Another starts with the device flag off and checks that the no-GPS
 * panel replaces the content, that its button starts the location settings action, and that
 * enabling location on the shadow LocationManager brings the map back. A third clears the active
 * network before MainActivity is built and expects NoNetworkActivity and the no-internet message.
 */
package com.caltelin.driverapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;

import com.caltelin.driverapp.common.activities.MainActivity;
import com.caltelin.driverapp.common.activities.NoNetworkActivity;
import com.caltelin.driverapp.common.fragments.HomeFragment;
import com.caltelin.driverapp.support.Backend;
import com.caltelin.driverapp.support.Driver;
import com.caltelin.driverapp.support.Ui;
import com.excel.cab9.driversapp.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2: the home map, its GPS and internet checks and the recenter button. */
@RunWith(RobolectricTestRunner.class)
public class HomeMapTest {
    @Before
    public void setUp() {
        // Runs before every test, so each test starts from what Backend.reset() sets up rather
        // than from what an earlier test left behind.
        Backend.reset();
    }

    @Test
    public void carMarkerStandsAtTheFixAndRecenterBringsTheCameraBack() {
        // Passing true here is what lets the map load; the GPS test below passes false and gets
        // the no-GPS panel instead.
        Driver.device(true);
        HomeFragment home = Driver.home(Driver.start("driver1", "Secret123"));
        Driver.fix(51.5074, -0.1278);
        // The marker is added only after the fix is processed, so the test polls for it instead of
        // asserting at once; exactly one marker, the car, is expected.
        Ui.waitUntil("car marker", () -> Driver.markers(home).size() == 1);
        Marker car = Driver.markers(home).get(0);
        // Coordinates are doubles, so they are compared within 1e-6 degrees rather than for exact
        // equality.
        assertEquals(51.5074, car.getPosition().latitude, 1e-6);
        assertEquals(-0.1278, car.getPosition().longitude, 1e-6);
        // Before any pan, the camera is already centred on the fix.
        assertEquals(51.5074, Driver.map(home).getCameraPosition().target.latitude, 1e-6);

        // the driver pans the map away, then taps recenter
        Driver.map(home).animateCamera(CameraUpdateFactory.newCameraPosition(
                CameraPosition.builder().target(new LatLng(52.0, 0.5)).zoom(12).build()));
        // Pressed after the camera was moved to 52.0, 0.5, so the following assertions only pass
        // if the click moves the camera back to 51.5074, -0.1278.
        home.getView().findViewById(R.id.img_recenter).performClick();
        // Advancing the clock by 100 ms lets the work posted by the click and the camera move run
        // before the camera position is read.
        Ui.advance(100);
        assertEquals(51.5074, Driver.map(home).getCameraPosition().target.latitude, 1e-6);
        assertEquals(-0.1278, Driver.map(home).getCameraPosition().target.longitude, 1e-6);
    }

    @Test
    public void gpsOffShowsTheNoGpsPanelWhoseButtonLeadsToTheSettingsCheck() {
        // Passing false makes the home screen start with the no-GPS panel visible and the content
        // hidden.
        Driver.device(false);
        MainActivity main = Driver.start("driver1", "Secret123");
        HomeFragment home = Driver.home(main);
        View panel = home.getView().findViewById(R.id.no_gps_layout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, home.getView().findViewById(R.id.content_layout).getVisibility());

        home.getView().findViewById(R.id.btnSettings).performClick();
        Ui.advance(100);
        Intent settings = null;
        // Other intents may have been started first, so the started intents are read in turn until
        // the one with the location settings action appears; the loop also stops when none are
        // left.
        for (Intent i = Ui.nextStarted(); i != null && settings == null; i = Ui.nextStarted()) {
            if (Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(i.getAction())) settings = i;
        }
        assertNotNull("the location settings screen opens", settings);

        // the driver turns GPS on there: the panel goes and the map loads
        shadowOf(Driver.locationManager()).setLocationEnabled(true);
        // Both the global location switch and the GPS provider are turned on, so it does not
        // matter which of the two the screen checks.
        shadowOf(Driver.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Ui.advance(100);
        // The map exists only once the screen has reacted to GPS coming on, so the test waits
        // until it is non-null before checking the panels.
        Ui.waitUntil("map", () -> Driver.map(home) != null);
        Ui.advance(100);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.content_layout).getVisibility());
    }

    @Test
    public void noInternetOpensNoNetworkActivity() {
        Driver.device(true);
        Intent toMain = Driver.signIn("driver1", "Secret123");
        ConnectivityManager cm = (ConnectivityManager) Driver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection. It is set after sign-in but before
        // MainActivity is built, so only the main screen's own check sees it.
        shadowOf(cm).setActiveNetworkInfo(null);
        // setup() drives the activity through create, start and resume, so the network check runs
        // before the assertions below.
        MainActivity main = org.robolectric.Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        assertNotNull(Ui.nextStarted(NoNetworkActivity.class));
        assertEquals(View.VISIBLE, Driver.home(main).getView().findViewById(R.id.txt_no_internet_msg).getVisibility());
        assertEquals(View.GONE, Driver.home(main).getView().findViewById(R.id.content_layout).getVisibility());
    }
}
