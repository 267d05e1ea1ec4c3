/*
 * Hosts the ride-flow screen. It inflates a container layout and styles the header. When launched
 * with extras whose "intent" value is "signature", it shows RideFlowAddSignatureFragment inside
 * fragment_container and hands it the same extras. It also hides the soft keyboard whenever a
 * touch ends outside the EditText that had focus.
 */
package com.caltelin.driverapp.bookings.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.bookings.fragments.RideFlowAddSignatureFragment;
import com.caltelin.driverapp.bookings.models.RideFlowDetails;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.excel.cab9.driversapp.R;
import com.google.android.material.appbar.AppBarLayout;

public class ProcessRideFlowActivity extends AppCompatActivity {

    /*
     *  processRideFlow Activity Views
     * */

    Typeface semiBoldTypeFace;
    RideFlowDetails rideFlowDetails;
    AppBarLayout appBarLayout;
    TextView headerText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_ride_flow);

        /*
         * View Binding
         * */
        headerText = findViewById(R.id.label_header);
        appBarLayout = findViewById(R.id.appBarLayout);


        ApplicationClass.getInstance().getUtilsClassInstance().transparentStatusAndNavigation(ProcessRideFlowActivity.this);


        // Keeps the keyboard closed when the screen opens, even if a text field would otherwise
        // take focus.
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        semiBoldTypeFace = UIStyleUtils.setSemiBoldFontType(ProcessRideFlowActivity.this);
        headerText.setTypeface(semiBoldTypeFace);


        Bundle bundle = getIntent().getExtras();
        Fragment fragment;
        if (bundle != null) {
            rideFlowDetails = (RideFlowDetails) bundle.getSerializable("bookings");

            // Any other "intent" value, or a fragment restored into the container, adds none. The
            // whole extras bundle is passed on as the fragment's arguments, so the fragment
            // receives "bookings" as well.
            if (bundle.getString("intent").equals("signature") && getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
                fragment = new RideFlowAddSignatureFragment();
                fragment.setArguments(bundle);
                // The transaction is not added to the back stack, so the first Back press closes
                // the activity.
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName())
                        .commit();
            }
        }

    }


    // hiding keyboard //
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Focus is read before the event is dispatched, so only a touch made while an EditText was
        // focused can close the keyboard.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);

        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Turns raw screen coordinates into the focused view's parent coordinates so they can
            // be compared with its bounds. Example: a view drawn at screen x 100, with left 20 and
            // right 220, touched at raw x 50 gives 50 + 20 - 100 = -30. That is below left, so the
            // touch counts as outside.
            float x = event.getRawX() + w.getLeft() - scrcoords[0];
            float y = event.getRawY() + w.getTop() - scrcoords[1];

            if (event.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return ret;
    }
}
