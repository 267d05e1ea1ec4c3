/*
 * Lets the user pick a light, dark or follow-system theme and keeps that choice under the shared
 * preference key app_theme. onCreate binds the views, styles the labels, hides the auto row below
 * Android 10 and marks the stored choice with its checked layout. Each row's click listener then
 * applies the matching AppCompatDelegate night mode, writes the preference, swaps which checked
 * layout shows and calls animateUIModeChange. That method finishes and relaunches this activity
 * with a fade so the new theme is drawn. The preference is read afresh at every decision rather
 * than cached in a field.
 */
package com.caltelin.driverapp.common.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.excel.cab9.driversapp.R;

/**
 * Activity to handle Display settings
 */
public class DisplaySettingsActivity extends AppCompatActivity {

    /**
     * Both are loaded in init() before any label uses them: semi-bold goes to titles, medium to
     * descriptions.
     */
    Typeface semiBoldTypeFace, mediumTypeFace;

    @BindView(R.id.toolbar_display_settings)
    Toolbar toolbarDisplaySettings;

    @BindView(R.id.label)
    TextView label;

    @BindView(R.id.lbl_light_mode)
    TextView lblLightMode;

    @BindView(R.id.lbl_light_mode_desc)
    TextView lblLightModeDesc;

    @BindView(R.id.light_mode_selected_img)
    ImageView lightModeSelectedImg;

    @BindView(R.id.lbl_dark_mode)
    TextView lblDarkMode;

    @BindView(R.id.lbl_dark_mode_desc)
    TextView lblDarkModeDesc;

    @BindView(R.id.dark_mode_selected_img)
    ImageView darkModeSelectedImg;

    /**
     * Tapping one of the three row layouts is the only thing that changes the theme here; see
     * clickListeners.
     */
    @BindView(R.id.light_mode_layout)
    RelativeLayout lightModeLayout;

    @BindView(R.id.dark_mode_layout)
    RelativeLayout darkModeLayout;

    /**
     * The checked layouts are what mark the current choice on screen, and each click handler
     * leaves exactly one of them visible.
     */
    @BindView(R.id.light_mode_checked_layout)
    LinearLayout lightModeCheckedLayout;

    @BindView(R.id.dark_mode_checked_layout)
    LinearLayout darkModeCheckedLayout;

    @BindView(R.id.lbl_auto_mode)
    TextView lblAutoMode;

    @BindView(R.id.lbl_auto_mode_desc)
    TextView lblAutoModeDesc;

    @BindView(R.id.auto_mode_selected_img)
    ImageView autoModeSelectedImg;

    @BindView(R.id.auto_mode_checked_layout)
    LinearLayout autoModeCheckedLayout;

    /**
     * init hides this row below Android 10, and a GONE view takes no clicks, so its listener can
     * only fire on API 29 and up.
     */
    @BindView(R.id.auto_mode_layout)
    RelativeLayout autoModeLayout;

    /**
     * Override methods
     **/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_settings);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout; run earlier, the required lookups would fail.
        ButterKnife.bind(this);

        // Make status and navigation bars transparent
        ApplicationClass.getInstance().getUtilsClassInstance().transparentStatusAndNavigation(this);
        // Init method
        init();

        // Set click listeners
        clickListeners();

        // Toolbar navigation click listener to exit from this activity
        toolbarDisplaySettings.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only closes the screen; the theme was already applied and stored when a row was
                // tapped, so there is nothing to save on exit.
                finish();
            }
        });
    }


    /**
     * User-defined methods
     **/

    void init() {
        // Get medium font type
        mediumTypeFace = UIStyleUtils.setMediumFontType(DisplaySettingsActivity.this);
        // Get semi bold font type
        semiBoldTypeFace = UIStyleUtils.setSemiBoldFontType(DisplaySettingsActivity.this);

        label.setTypeface(semiBoldTypeFace);
        lblLightMode.setTypeface(semiBoldTypeFace);
        lblDarkMode.setTypeface(semiBoldTypeFace);

        lblLightModeDesc.setTypeface(mediumTypeFace);
        lblDarkModeDesc.setTypeface(mediumTypeFace);

        lblAutoMode.setTypeface(semiBoldTypeFace);
        lblAutoModeDesc.setTypeface(mediumTypeFace);

        // VERSION_CODES.Q is API 29, so for example a device on API 28 takes the else branch and
        // never shows the follow-system row.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            // If android version is Android 10 or more then show auto mode
            autoModeLayout.setVisibility(View.VISIBLE);
        } else {
            // If android version < 10 then hide auto mode
            autoModeLayout.setVisibility(View.GONE);
        }

        // If UI mode is dark
        if (ApplicationClass.getInstance().getSharedPrefsInstance(DisplaySettingsActivity.this).getStringValue("app_theme").equals("dark")) {
            // Only the matching checked layout is made visible; the other two keep whatever
            // visibility the layout file gives them, and a stored value matching none of the three
            // marks no row.
            darkModeCheckedLayout.setVisibility(View.VISIBLE);
        }
        // If UI mode is light
        else if (ApplicationClass.getInstance().getSharedPrefsInstance(DisplaySettingsActivity.this).getStringValue("app_theme").equals("light")) {
            lightModeCheckedLayout.setVisibility(View.VISIBLE);
        }
        // If UI mode is auto
        else if (ApplicationClass.getInstance().getSharedPrefsInstance(DisplaySettingsActivity.this).getStringValue("app_theme").equals("auto")) {
            // The preference is fetched and compared up to three times, so a stored auto is
            // checked against dark and light before it reaches this branch.
            autoModeCheckedLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Method to handle click listener
     */
    void clickListeners() {
        // Light mode layout click listener
        lightModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Skips everything when light is already stored, so a repeat tap neither shows
                    // a toast nor restarts the screen.
                    if (!ApplicationClass.getInstance().getSharedPrefsInstance(DisplaySettingsActivity.this).getStringValue("app_theme").equals("light")) {
                        // Set light mode
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                        // Store app mode to shared preferences
                        ApplicationClass.getInstance().getSharedPrefsInstance(DisplaySettingsActivity.this).setStringValue("app_theme", "light");
                        // Show toast
                        UIStyleUtils.showShortLengthToast(DisplaySettingsActivity.this, getString(R.string.switched_light_mode));
                        // Show light mode check
                        lightModeCheckedLayout.setVisibility(View.VISIBLE);
                        // Hide dark mode check
                        darkModeCheckedLayout.setVisibility(View.GONE);
                        // All three checked layouts are set, so exactly one row stays marked
                        // whatever was marked before.
                        autoModeCheckedLayout.setVisibility(View.GONE);

                        // Animate UI mode change
                        animateUIModeChange();
                    }
                } catch (Exception e) {
                    // Any failure above lands here and shows an error toast; steps that already
                    // ran, such as the night mode change or the stored preference, are not rolled
                    // back.
                    e.printStackTrace();
                    UIStyleUtils.showShortLengthToast(DisplaySettingsActivity.this, getString(R.string.switch_ui_mode_error_msg));
                }
            }
        });

        // Dark mode layout click listener
        darkModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Same guard as the light row: tapping dark again when dark is stored does
                    // nothing.
                    if (!ApplicationClass.getInstance().getSharedPrefsInstance(DisplaySettingsActivity.this).getStringValue("app_theme").equals("dark")) {
                        // Set dark mode
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                        // Store app mode to shared preferences
                        ApplicationClass.getInstance().getSharedPrefsInstance(DisplaySettingsActivity.this).setStringValue("app_theme", "dark");
                        // Show toast
                        UIStyleUtils.showShortLengthToast(DisplaySettingsActivity.this, getString(R.string.switched_dark_mode));
                        // Hide light mode check
                        lightModeCheckedLayout.setVisibility(View.GONE);
                        // Show dark mode check
                        darkModeCheckedLayout.setVisibility(View.VISIBLE);
                        autoModeCheckedLayout.setVisibility(View.GONE);
                        // Animate UI mode change
                        animateUIModeChange();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UIStyleUtils.showShortLengthToast(DisplaySettingsActivity.this, getString(R.string.switch_ui_mode_error_msg));
                }
            }
        });

        // Auto mode layout click listener
        autoModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other rows there is no already-selected check, so every tap
                // re-applies follow-system mode, shows the toast and restarts the screen.
                try {
                    // Set auto mode
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                    // Store app mode to shared preferences
                    ApplicationClass.getInstance().getSharedPrefsInstance(DisplaySettingsActivity.this).setStringValue("app_theme", "auto");
                    // Show toast
                    UIStyleUtils.showShortLengthToast(DisplaySettingsActivity.this, getString(R.string.switched_auto_mode));
                    // Hide light mode check
                    lightModeCheckedLayout.setVisibility(View.GONE);
                    // Hide dark mode check
                    darkModeCheckedLayout.setVisibility(View.GONE);
                    autoModeCheckedLayout.setVisibility(View.VISIBLE);

                    // Animate UI mode change
                    animateUIModeChange();
                } catch (Exception e) {
                    e.printStackTrace();
                    UIStyleUtils.showShortLengthToast(DisplaySettingsActivity.this, getString(R.string.switch_ui_mode_error_msg));
                }
            }
        });
    }

    /**
     * Animate UI mode change
     */
    private void animateUIModeChange() {
        try {
            // The launching intent is captured before finish() so the same activity starts again
            // with the same extras.
            Intent intent = getIntent();
            finish();
            startActivity(intent);
            // overridePendingTransition must come right after the startActivity and finish calls
            // to replace their default transition with the fade pair.
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } catch (Exception e) {
            // A failure here is only logged; the caller's night mode change and stored preference
            // already stand.
            e.printStackTrace();
        }
    }
}
