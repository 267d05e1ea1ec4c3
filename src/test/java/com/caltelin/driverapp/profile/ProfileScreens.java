package com.caltelin.driverapp.profile;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltelin.driverapp.common.activities.ActionMenuActivity;
import com.caltelin.driverapp.profile.activities.ProfileDetailsActivity;
import com.caltelin.driverapp.profile.activities.ProfilePageActivity;
import com.caltelin.driverapp.support.Driver;
import com.caltelin.driverapp.support.Ui;
import com.excel.cab9.driversapp.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The way into the profile and settings screens as a driver goes: sign in, action menu, rows. */
final class ProfileScreens {
    private ProfileScreens() {
    }

    /** Signs in through the login screen ("remember me" is ticked by default). */
    static void signIn(String user, String password) {
        Driver.signInAtLoginScreen(user, password);
    }

    /** Taps the action menu's row at the index and starts the screen it opens. */
    static <T extends Activity> T fromMenu(int row, Class<T> screen) {
        ActionMenuActivity menu = Robolectric.buildActivity(ActionMenuActivity.class).setup().get();
        RecyclerView rows = menu.findViewById(R.id.menu_recycler_view);
        Ui.waitUntil("menu rows", () -> rows.getChildCount() > row);
        rows.getChildAt(row).findViewById(R.id.menu_card).performClick();
        return Ui.started(screen);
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
        return Ui.started(ProfileDetailsActivity.class);
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
