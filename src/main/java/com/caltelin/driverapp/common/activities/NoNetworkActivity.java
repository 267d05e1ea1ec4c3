/*
 * Shows a no-connection screen and closes itself once FunctionUtils.isInternetConnected reports
 * true, checked on every resume and on every return from a started activity. The settings button
 * opens the system wireless settings screen for the user to reconnect, and tapping the navigation
 * layout simply finishes. onCreate binds the views first, then applies typefaces and listeners,
 * because the view fields stay null until binding.
 */
package com.caltelin.driverapp.common.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.common.utils.FunctionUtils;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.excel.cab9.driversapp.R;

public class NoNetworkActivity extends AppCompatActivity {

    /**
     * Filled by ButterKnife.bind in onCreate; imgBack and imgNoNetwork are bound but never used
     * here.
     */
    @BindView(R.id.txt_no_internet)
    TextView txtNoInternet;
    @BindView(R.id.btnSettings)
    Button btnSettings;

    @BindView(R.id.navigation_layout)
    LinearLayout navigationLayout;

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.img_no_network)
    ImageView imgNoNetwork;
    @BindView(R.id.lbl_no_internet)
    TextView lblNoInternet;

    /**
     * Three typefaces from UIStyleUtils: bold for the heading, regular for the message, medium for
     * the button.
     */
    Typeface boldTypeFace, regularTypeFace, mediumTypeFace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_network);
        // Must come before any view field is touched below, or those calls fail with a
        // NullPointerException.
        ButterKnife.bind(this);

        ApplicationClass.getInstance().getUtilsClassInstance().transparentStatusAndNavigation(this);

        boldTypeFace = UIStyleUtils.setBoldFontType(this);
        regularTypeFace = UIStyleUtils.setRegularFontType(this);
        mediumTypeFace = UIStyleUtils.setMediumFontType(this);

        lblNoInternet.setTypeface(boldTypeFace);
        txtNoInternet.setTypeface(regularTypeFace);
        btnSettings.setTypeface(mediumTypeFace);

        // The whole navigation layout acts as the back control, so a tap anywhere in it closes the
        // screen.
        navigationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting the intent can throw if no activity handles the wireless settings
                // action; the exception is only printed and the screen stays open.
                try {
                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    startActivityForResult(intent,101);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 is never checked, so any returning result triggers the connectivity
        // check.
        if(FunctionUtils.isInternetConnected(getApplicationContext())){
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also covers the user coming back by other routes, for example switching apps, so the
        // screen never lingers after the connection returns.
        if(FunctionUtils.isInternetConnected(getApplicationContext())){
            finish();
        }
    }

}
