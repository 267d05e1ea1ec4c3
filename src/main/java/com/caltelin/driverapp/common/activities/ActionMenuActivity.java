package com.caltelin.driverapp.common.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.auth.activities.LoginActivity;
import com.caltelin.driverapp.bookings.activities.HistoryBookingsListActivity;
import com.caltelin.driverapp.common.adapters.MenuItemsRecyclerAdapter;
import com.caltelin.driverapp.common.constants.ClassConstants;
import com.caltelin.driverapp.common.models.MenuItemsList;
import com.caltelin.driverapp.common.services.AlarmReceiver;
import com.caltelin.driverapp.common.services.ApplicationService;
import com.caltelin.driverapp.common.utils.FunctionUtils;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.caltelin.driverapp.driverstate.activities.DriverPaymentListActivity;
import com.caltelin.driverapp.profile.activities.ProfilePageActivity;
import com.excel.cab9.driversapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The driver's menu, opened from the home screen in place of MainActivity. Its rows lead to the
 * history, payments, profile and settings screens, which come back here when closed, and to
 * logout. Leaving the menu (close button or back) opens MainActivity again.
 */
public class ActionMenuActivity extends AppCompatActivity {

    ImageView imgClose;
    TextView txtMenuTitle;
    RecyclerView menuRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_menu);

        ApplicationClass.getInstance().getUtilsClassInstance().transparentStatusAndNavigation(this);

        imgClose = findViewById(R.id.img_close_menu);
        txtMenuTitle = findViewById(R.id.txt_menu_title);
        menuRecyclerView = findViewById(R.id.menu_recycler_view);

        txtMenuTitle.setTypeface(UIStyleUtils.setBoldFontType(this));

        // The order must match MenuItemsRecyclerAdapter's click handling by position.
        List<MenuItemsList> menuItems = new ArrayList<>();
        menuItems.add(new MenuItemsList("History", R.drawable.ic_history));
        menuItems.add(new MenuItemsList("Payments", R.drawable.ic_wallet));
        menuItems.add(new MenuItemsList("Profile", android.R.drawable.ic_menu_myplaces));
        menuItems.add(new MenuItemsList("Settings", android.R.drawable.ic_menu_preferences));
        menuItems.add(new MenuItemsList("Logout", android.R.drawable.ic_lock_power_off));

        menuRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        menuRecyclerView.setAdapter(new MenuItemsRecyclerAdapter(this, menuItems));

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToMainActivity();
            }
        });
    }

    @Override
    public void onBackPressed() {
        navigateToMainActivity();
    }

    /**
     * MainActivity was finished when this menu opened, so leaving starts it again.
     */
    void navigateToMainActivity() {
        startActivity(new Intent(ActionMenuActivity.this, MainActivity.class));
        finish();
        UIStyleUtils.animateExitPageTransition(this);
    }

    public void navigateToHistoryPage() {
        startActivity(new Intent(ActionMenuActivity.this, HistoryBookingsListActivity.class));
        UIStyleUtils.animateEntryPageTransition(this);
    }

    public void navigateToPaymentsPage() {
        startActivity(new Intent(ActionMenuActivity.this, DriverPaymentListActivity.class));
        UIStyleUtils.animateEntryPageTransition(this);
    }

    public void navigateToProfilePage() {
        startActivity(new Intent(ActionMenuActivity.this, ProfilePageActivity.class));
        UIStyleUtils.animateEntryPageTransition(this);
    }

    public void navigateToSettings() {
        startActivity(new Intent(ActionMenuActivity.this, SettingsActivity.class));
        UIStyleUtils.animateEntryPageTransition(this);
    }

    /**
     * Asks for confirmation and then logs the driver out.
     */
    public void checkForLogout() {
        UIStyleUtils.showActionAlertDialog(ActionMenuActivity.this, "Logout",
                "Are you sure you want to logout?", "Logout", "Cancel",
                new UIStyleUtils.DialogActionCallBacks() {
                    @Override
                    public void onAgreed() {
                        logout();
                    }
                });
    }

    /**
     * Ends the session: the login screen no longer signs in by itself, the profile and push-token
     * state held for the driver who signed out are dropped, location tracking stops (the service
     * and the alarm that would restart it), and the login screen opens as the only screen of the
     * task.
     */
    void logout() {
        try {
            ApplicationClass.getInstance().getSharedPrefsInstance(this).setBooleanValue("is_logged_in", false);
            ApplicationClass.getInstance().setDriverProfile(null);
            ApplicationClass.getInstance().setIsFCMTokenUpdated(false);

            if (FunctionUtils.getInstance().isMyServiceRunning(ApplicationService.class, getApplicationContext())) {
                Intent serviceIntent = new Intent(ActionMenuActivity.this, ApplicationService.class);
                serviceIntent.setAction("stop_service");
                ContextCompat.startForegroundService(ActionMenuActivity.this, serviceIntent);
            }
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(ActionMenuActivity.this, AlarmReceiver.class);
            alarmIntent.setAction("start location update");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(ActionMenuActivity.this, ClassConstants.ALARM_INTENT_REQUEST_CODE, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (alarmManager != null) {
                alarmManager.cancel(pendingIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent loginIntent = new Intent(ActionMenuActivity.this, LoginActivity.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
        finish();
    }
}
