/*
 * Settings hub screen with two cards, each starting its own activity: display settings and vehicle
 * settings. A back image closes the screen. The sub-screens are started without finishing this
 * one, so pressing back in them returns here. Views are bound before listeners and typefaces are
 * set.
 */
package com.caltelin.driverapp.common.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.caltelin.driverapp.profile.activities.VehicleSettingsActivity;
import com.excel.cab9.driversapp.R;

public class SettingsActivity extends AppCompatActivity {

    @BindView(R.id.img_back)
    ImageView imgBackNavigation;

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    @BindView(R.id.lbl_display)
    TextView lblDisplay;

    @BindView(R.id.lbl_vehicle)
    TextView lblVehicle;

    @BindView(R.id.display_card_settings)
    CardView displayCardSettings;

    @BindView(R.id.vehicle_settings_card)
    CardView vehicleCardSettings;

    Typeface semiBoldTypeFace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Binding has to precede every use of the annotated fields below.
        ButterKnife.bind(this);

        ApplicationClass.getInstance().getUtilsClassInstance().transparentStatusAndNavigation(this);

        imgBackNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // One semi-bold typeface is shared by the toolbar title and both card labels.
        semiBoldTypeFace = UIStyleUtils.setSemiBoldFontType(this);

        toolbarTitle.setTypeface(semiBoldTypeFace);

        lblDisplay.setTypeface(semiBoldTypeFace);

        lblVehicle.setTypeface(semiBoldTypeFace);

        // Tapping the card itself, not only its label, opens the matching settings screen.
        displayCardSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToUISettings();
            }
        });

        vehicleCardSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToVehicleSettings();
            }
        });
    }

    /**
     * Public, so it can be called from outside the click listener as well. The intent names
     * DisplaySettingsActivity directly, and the application context only supplies the package.
     */
    public void navigateToUISettings() {
        Intent displaySettingsIntent = new Intent(getApplicationContext(), DisplaySettingsActivity.class);
        startActivity(displaySettingsIntent);
    }

    /**
     * Same pattern as navigateToUISettings, but it targets VehicleSettingsActivity from the
     * profile package.
     */
    public void navigateToVehicleSettings() {
        Intent vehicleSettingsIntent = new Intent(getApplicationContext(), VehicleSettingsActivity.class);
        startActivity(vehicleSettingsIntent);
    }
}
