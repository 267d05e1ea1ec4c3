package com.caltelin.driverapp.common.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.excel.cab9.driversapp.R;

/**
 * A dialog-styled screen that a service can open over whatever is showing (started with
 * FLAG_ACTIVITY_NEW_TASK). It shows the string extras "title" and "message" and a button labelled
 * with the extra "button", which closes it.
 */
public class AlertDialogActivity extends AppCompatActivity {

    TextView txtTitle;
    TextView txtMessage;
    Button btnAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog theme would title the window with the app's name above the alert's own title.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_alert_dialog);
        // Only the button closes it, not a tap beside the dialog.
        setFinishOnTouchOutside(false);

        txtTitle = findViewById(R.id.txt_alert_title);
        txtMessage = findViewById(R.id.txt_alert_message);
        btnAction = findViewById(R.id.btn_alert_action);

        Typeface semiBoldTypeFace = UIStyleUtils.setSemiBoldFontType(this);
        Typeface regularTypeFace = UIStyleUtils.setRegularFontType(this);
        Typeface mediumTypeFace = UIStyleUtils.setMediumFontType(this);
        txtTitle.setTypeface(semiBoldTypeFace);
        txtMessage.setTypeface(regularTypeFace);
        btnAction.setTypeface(mediumTypeFace);

        txtTitle.setText(getIntent().getStringExtra("title"));
        txtMessage.setText(getIntent().getStringExtra("message"));
        btnAction.setText(getIntent().getStringExtra("button"));

        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
