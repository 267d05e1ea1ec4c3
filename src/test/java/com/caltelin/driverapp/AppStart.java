package com.caltelin.driverapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.caltelin.driverapp.auth.activities.LoginActivity;
import com.caltelin.driverapp.common.activities.MainActivity;
import com.caltelin.driverapp.common.activities.SplashScreenActivity;
import com.caltelin.driverapp.support.Ui;
import com.excel.cab9.driversapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The start (README, "Start"): Robolectric plays the device. It launches SplashScreenActivity as the
 * launcher would, lets the main looper's clock follow real time, opens each activity the app starts,
 * and prints the texts of every screen and dialog it reaches. Given -Dstart.username and
 * -Dstart.password it acts as the user on the login screen: types both, presses Login, agrees to the
 * notice the login shows and grants the permissions the app requests, then stays on MainActivity a few
 * seconds and prints it again. A system screen the app opens (settings) the user leaves with back. Not
 * part of the test run (pom.xml excludes it); run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static final long RUN_LIMIT_MS = 90000;
    private static final long SETTLE_MS = 8000;

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<? extends Activity> current;
    private Dialog printedDialog;
    private boolean userActed;
    private ShadowActivity.PermissionsRequest grantedRequest;

    @Test
    public void start() throws Exception {
        String user = System.getProperty("start.username");
        String password = System.getProperty("start.password");

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, SplashScreenActivity.class.getName());
        open(launcher);

        long last = System.currentTimeMillis();
        long end = last + RUN_LIMIT_MS;
        long arrived = last;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            long now = System.currentTimeMillis();
            Ui.advance(now - last);
            last = now;

            Intent next = Ui.nextStarted();
            if (next != null) {
                if (open(next)) arrived = now;
                continue;
            }
            showDialog();
            grantRequestedPermissions();

            Activity activity = current.get();
            if (activity instanceof LoginActivity && user != null && !userActed && now - arrived > 500) {
                userActed = true;
                ((EditText) activity.findViewById(R.id.edit_userName)).setText(user);
                ((EditText) activity.findViewById(R.id.edit_password)).setText(password);
                System.out.println("[user] types " + user + " and the password, presses Login");
                activity.findViewById(R.id.btnLogin).performClick();
            }
            boolean done = activity instanceof MainActivity || (activity instanceof LoginActivity && user == null);
            if (done && now - arrived > SETTLE_MS) break;
        }
        System.out.println("== " + current.get().getClass().getSimpleName() + " (after " + SETTLE_MS / 1000 + " s) ==");
        System.out.println(Ui.texts(current.get().getWindow().getDecorView()));
    }

    /** Opens the started activity as the device would, pausing the one it covers; false for a screen outside the app. */
    private boolean open(Intent intent) throws ClassNotFoundException {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            grantRequestedPermissions();
            return false;
        }
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            System.out.println("[device] a screen outside the app: " + intent + "; the user goes back");
            try {
                shadowOf(current.get()).receiveResult(intent, Activity.RESULT_CANCELED, null);
            } catch (RuntimeException startedWithoutResult) {
                // nothing to hand back
            }
            return false;
        }
        if (current != null) {
            if (current.get().isFinishing()) current.pause().stop().destroy();
            else current.pause().stop();
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        current = Robolectric.buildActivity(type, intent).setup();
        Ui.advance(0);
        System.out.println("== " + type.getSimpleName() + " ==");
        System.out.println(Ui.texts(current.get().getWindow().getDecorView()));
        return true;
    }

    /** Prints a dialog once when it shows; one the login asks after Login is pressed, the user agrees to. */
    private void showDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || dialog == printedDialog || !dialog.isShowing()) return;
        printedDialog = dialog;
        System.out.println("-- dialog --");
        System.out.println(Ui.dialogTexts());
        if (userActed && current.get() instanceof LoginActivity && dialog instanceof AlertDialog) {
            System.out.println("[user] presses " + ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).getText());
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
    }

    /** Grants the permissions the app requests, as the user would at the system prompt. */
    private void grantRequestedPermissions() {
        Activity activity = current.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == grantedRequest) return;
        grantedRequest = request;
        System.out.println("[user] grants " + Arrays.toString(request.requestedPermissions));
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
}
