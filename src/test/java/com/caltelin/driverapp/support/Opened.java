package com.caltelin.driverapp.support;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/** The screens and services a test opened, closed after it so receivers, sockets and timers don't reach into the next test. */
public final class Opened {
    private final List<ActivityController<?>> activities = new ArrayList<>();
    private final List<ServiceController<?>> services = new ArrayList<>();

    public void add(ActivityController<?> controller) {
        activities.add(controller);
    }

    public void add(ServiceController<?> service) {
        services.add(service);
    }

    /** Starts the screen with the intent, as the system does. */
    public <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        activities.add(controller);
        return controller.get();
    }

    public void close() {
        for (ActivityController<?> controller : activities) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished
            }
        }
        for (ServiceController<?> service : services) service.destroy();
    }
}
