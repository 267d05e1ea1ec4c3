/*
 * Shows an error screen with a title, message and OK button, and decides where OK leads. onCreate
 * binds the views, applies bold, regular and medium fonts, and reads the boolean extra
 * newIntentRequired from the launching intent. Tapping the navigation area always just closes the
 * screen. OK either opens MainActivity first or also just closes, depending on that flag.
 */
package com.caltelin.driverapp.common.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.excel.cab9.driversapp.R;

public class GeneralExceptionActivity extends AppCompatActivity {

    Typeface boldTypeFace, regularTypeFace, mediumTypeFace;

    @BindView(R.id.img_back)
    ImageView imgBack;

    @BindView(R.id.img_warning)
    ImageView imgWarning;

    @BindView(R.id.lbl_error)
    TextView lblError;

    @BindView(R.id.txt_error)
    TextView txtError;

    @BindView(R.id.btnOK)
    Button btnOk;

    @BindView(R.id.navigation_layout)
    LinearLayout navigationLayout;

    /**
     * Stays false when the intent carries no extras, and Bundle.getBoolean also gives false for a
     * missing key.
     */
    boolean newIntentRequired = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_exception);
        ButterKnife.bind(this);

        // Make status and navigation bars transparent
        ApplicationClass.getInstance().getUtilsClassInstance().transparentStatusAndNavigation(this);

        // Get bold font type
        boldTypeFace = UIStyleUtils.setBoldFontType(GeneralExceptionActivity.this);
        // Get regular font type
        regularTypeFace = UIStyleUtils.setRegularFontType(GeneralExceptionActivity.this);
        // Get medium font type
        mediumTypeFace = UIStyleUtils.setMediumFontType(GeneralExceptionActivity.this);

        lblError.setTypeface(boldTypeFace);
        txtError.setTypeface(regularTypeFace);
        btnOk.setTypeface(mediumTypeFace);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            newIntentRequired = bundle.getBoolean("newIntentRequired");
        }

        // Back navigation ignores newIntentRequired and never starts MainActivity.
        navigationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // If New intent is required
                    if (newIntentRequired) {
                        // Starting MainActivity before finish() means the user lands on it; with
                        // the flag false, finishing reveals whatever screen lay beneath.
                        Intent intent = new Intent(GeneralExceptionActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        finish();
                    }
                } catch (Exception e) {
                    // Failures are only logged and leave this screen open.
                    e.printStackTrace();
                }
            }
        });

    }
}
