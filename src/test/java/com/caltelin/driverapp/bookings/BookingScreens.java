package com.caltelin.driverapp.bookings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.bookings.activities.BookingDetailsActivity;
import com.caltelin.driverapp.common.activities.MainActivity;
import com.caltelin.driverapp.common.services.ApplicationService;
import com.caltelin.driverapp.support.Driver;
import com.caltelin.driverapp.support.Ui;
import com.excel.cab9.driversapp.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The way into the booking screens as a driver goes: sign in, main screen tabs, cards, dialogs. */
final class BookingScreens {
    /** The tracking service the app started when the driver went online (destroyed after each test). */
    static ServiceController<ApplicationService> tracking;

    private BookingScreens() {
    }

    /** Signs in through the login screen and opens the main screen it leads to. */
    static MainActivity signIn(String user, String password) {
        return Robolectric.buildActivity(MainActivity.class, Driver.signInAtLoginScreen(user, password)).setup().get();
    }

    /** Home's "Start" puts the driver online; the tracking service it starts runs and gets a GPS fix. */
    static void goOnline(MainActivity main, double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Ui.waitUntil("mobile state", () -> ApplicationClass.getInstance().getMobileState() != null);
        main.findViewById(R.id.textView_start).performClick();
        Ui.waitUntil("online", () -> ApplicationClass.getInstance().getMobileState() != null
                && "Available".equals(ApplicationClass.getInstance().getMobileState().getDriverStatus()));
        Intent[] service = new Intent[1];
        Ui.waitUntil("tracking service started", () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (i != null && ApplicationService.class.getName().equals(i.getComponent().getClassName())) service[0] = i;
            return service[0] != null;
        });
        tracking = Robolectric.buildService(ApplicationService.class, service[0]).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        Ui.waitUntil("location", () -> ApplicationClass.getInstance().getLocation() != null);
    }

    static void stopTracking() {
        if (tracking != null) tracking.destroy();
        tracking = null;
    }

    /** Selects the Upcoming tab and waits for its list (or its empty state); returns the tab's view. */
    static View openUpcomingTab(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_upcoming);
        View tab = main.getSupportFragmentManager().findFragmentByTag("3").getView();
        RecyclerView list = tab.findViewById(R.id.upcoming_booking_list_recyclerView);
        View empty = tab.findViewById(R.id.no_bookings_layout);
        Ui.waitUntil("upcoming list", () -> list.getChildCount() > 0 || empty.getVisibility() == View.VISIBLE);
        return tab;
    }

    /** The next started activity of the given class, passing over others (settings pages and the like). */
    static Intent nextStarted(Class<? extends Activity> screen) {
        Intent[] found = new Intent[1];
        Ui.waitUntil(screen.getSimpleName() + " started", () -> {
            for (Intent i = Ui.nextStarted(); i != null && found[0] == null; i = Ui.nextStarted()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps the card of a list row and starts the details screen it opens. */
    static BookingDetailsActivity openCard(RecyclerView list, int row) {
        list.scrollToPosition(row);
        Ui.waitUntil("row " + row, () -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.upcoming_booking_card_view).performClick();
        return loaded(Ui.started(BookingDetailsActivity.class));
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Waits until a details screen has filled itself from the server. */
    static BookingDetailsActivity loaded(BookingDetailsActivity details) {
        TextView localId = details.findViewById(R.id.txtBookingLocalId);
        Ui.waitUntil("booking details", () -> localId.getText().toString().startsWith("# "));
        return details;
    }
}
