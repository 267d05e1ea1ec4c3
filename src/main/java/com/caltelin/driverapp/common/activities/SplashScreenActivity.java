/*
 * Launch screen that applies the saved theme and then picks a route. If the intent has extras and
 * the user is logged in, it forwards those extras to MainActivity and finishes at once. In every
 * other case it posts a delayed jump to LoginActivity. When extras arrive for a logged-out user,
 * it shows an alert dialog and still schedules the login jump. The posted runnable is kept so
 * onDestroy can cancel it.
 */
package com.caltelin.driverapp.common.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.auth.activities.LoginActivity;
import com.caltelin.driverapp.common.utils.SharedPreferencesRepository;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.excel.cab9.driversapp.R;

public class SplashScreenActivity extends AppCompatActivity {

    SharedPreferencesRepository mPreferencesRepository;

    /**
     * Delay in milliseconds before LoginActivity opens: 2000 ms, or 2 seconds.
     */
    final int SPLASH_DISPLAY_LENGTH = 2000;
    private static final String TAG = "SplashScreenActivity";
    /**
     * Created on the thread that builds the activity, so the posted runnable runs on that thread's
     * looper.
     */
    private final Handler mSplashHandler = new Handler();
    private Runnable mSplashRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature request must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash_screen);

        mPreferencesRepository = ApplicationClass.getInstance().getSharedPrefsInstance(this);
        try {
            // Applies the night mode before any screen is started from here.
            setUIMode();
            Bundle extras = getIntent().getExtras();
            if(extras != null){
                // Logs every extra as "key :name:value", which helps trace notification payloads.
                for (String key: extras.keySet())
                {
                    Log.i(TAG, "key :" + key +":"+ extras.get(key));
                }

                // Only the logged-in branch forwards the extras, under the key
                // "notification_intent", as one Bundle.
                if (mPreferencesRepository.getBooleanValue("is_logged_in")) {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("notification_intent",extras);
                    startActivity(intent);
                    // Returns before showSplash, so no delayed login screen is scheduled; this
                    // activity is finished so back does not return to it.
                    finish();
                    return;
                } else {
                    // No return here, so control continues to showSplash and LoginActivity still
                    // opens 2 seconds later.
                    String msg = "You are not logged in, please login to proceed!";
                    String title = "Logged out";
                    UIStyleUtils.showAlertDialog(SplashScreenActivity.this, title, msg, getString(R.string.title_ok),
                            "", true);
                }
            }
            // Passes a copy of the current configuration, so adjustFontScale works on a separate
            // object.
            Configuration config = new Configuration(getResources().getConfiguration());
            UIStyleUtils.adjustFontScale(SplashScreenActivity.this,config);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showSplash();
    }

    private void showSplash() {
        try {
            // The runnable is stored in the field in the same expression, so onDestroy can remove
            // it.
            mSplashHandler.postDelayed(mSplashRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent mainIntent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                    SplashScreenActivity.this.startActivity(mainIntent);
                    // Finishing removes the splash from the back stack, so back from login does
                    // not return here.
                    SplashScreenActivity.this.finish();
                }
            }, SPLASH_DISPLAY_LENGTH);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The field is null when showSplash never posted, for example on the logged-in early
        // return.
        if (mSplashRunnable != null) {
            mSplashHandler.removeCallbacks(mSplashRunnable);
        }
        super.onDestroy();
    }

    /**
     * When the stored value is empty, "light" is saved but no night mode is set on this launch;
     * the next launch then applies MODE_NIGHT_NO. Values other than "dark", "light" and "auto"
     * leave the current mode unchanged.
     */
    private void setUIMode() {
        if (ApplicationClass.getInstance().getSharedPrefsInstance(this).getStringValue("app_theme").equals("")) {
            ApplicationClass.getInstance().getSharedPrefsInstance(this).setStringValue("app_theme", "light");
        } else if (ApplicationClass.getInstance().getSharedPrefsInstance(this).getStringValue("app_theme").equals("dark")) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else if (ApplicationClass.getInstance().getSharedPrefsInstance(this).getStringValue("app_theme").equals("light")) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else if (ApplicationClass.getInstance().getSharedPrefsInstance(this).getStringValue("app_theme").equals("auto")) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }
}
