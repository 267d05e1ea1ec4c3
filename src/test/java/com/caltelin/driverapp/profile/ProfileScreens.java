package com.caltelin.driverapp.profile;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.caltelin.driverapp.auth.activities.LoginActivity;
import com.caltelin.driverapp.common.activities.ActionMenuActivity;
import com.caltelin.driverapp.common.activities.MainActivity;
import com.caltelin.driverapp.profile.activities.ProfileDetailsActivity;
import com.caltelin.driverapp.profile.activities.ProfilePageActivity;
import com.caltelin.driverapp.support.Ui;
import com.excel.cab9.driversapp.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The way into the profile and settings screens as a driver goes: sign in, action menu, rows. */
final class ProfileScreens {
    private ProfileScreens() {
    }

    /** Signs in through the login screen ("remember me" is ticked by default). */
    static void signIn(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_userName)).setText(user);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        Intent[] next = new Intent[1];
        Ui.waitUntil("MainActivity", () -> (next[0] = Ui.nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }

    /** Taps the action menu's row at the index and starts the screen it opens. */
    static <T extends Activity> T fromMenu(int row, Class<T> screen) {
        ActionMenuActivity menu = Robolectric.buildActivity(ActionMenuActivity.class).setup().get();
        RecyclerView rows = menu.findViewById(R.id.menu_recycler_view);
        Ui.waitUntil("menu rows", () -> rows.getChildCount() > row);
        rows.getChildAt(row).findViewById(R.id.menu_card).performClick();
        return started(screen);
    }

    /** The profile page from the action menu, once its profile has loaded. */
    static ProfilePageActivity profilePage() {
        ProfilePageActivity page = fromMenu(2, ProfilePageActivity.class);
        TextView name = page.findViewById(R.id.txt_userName);
        Ui.waitUntil("profile", () -> name.getText().length() > 0);
        return page;
    }

    /** Taps a row of the profile page and starts the detail screen it opens. */
    static ProfileDetailsActivity details(ProfilePageActivity page, int rowId) {
        page.findViewById(rowId).performClick();
        return started(ProfileDetailsActivity.class);
    }

    /** Starts the activity the app asked for last, checking it is the expected one. */
    static <T extends Activity> T started(Class<T> screen) {
        Intent intent = Ui.nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The text of the banner (custom toast) shown last, or "". */
    static String banner() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null || toast.getView() == null ? "" : Ui.texts(toast.getView());
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
