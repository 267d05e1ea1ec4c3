/*
 * Shows a menu screen during an active ride. It reads a serialized ride from the "bookings" intent
 * extra and offers these choices: ride details, contacting the passenger, going back and, when the
 * app's mobile state allows it, handing the job back. onCreate binds the views and wires the click
 * listeners. The contact option opens a dialog whose choice leads to callPassenger or
 * messagePassenger. The hand-back option asks for confirmation before HandBackBooking sends the
 * request through a BookingsAPIPresenter, which reports back through the ViewInteract callbacks;
 * only onDriverAcknowledge acts on them here.
 */
package com.caltelin.driverapp.bookings.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.bookings.contract.BookingsAPIContract;
import com.caltelin.driverapp.bookings.models.BookingDetails;
import com.caltelin.driverapp.bookings.models.BookingExpenses;
import com.caltelin.driverapp.bookings.models.BookingsResponse;
import com.caltelin.driverapp.bookings.models.ExpenseTypes;
import com.caltelin.driverapp.bookings.models.FlagDownBookingComplete;
import com.caltelin.driverapp.bookings.models.RideFlowDetails;
import com.caltelin.driverapp.bookings.presenter.BookingsAPIPresenter;
import com.caltelin.driverapp.common.activities.MainActivity;
import com.caltelin.driverapp.common.utils.SharedPreferencesRepository;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.excel.cab9.driversapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the presenter's callback interface so the hand-back request can report its result to
 * this screen.
 */
public class RideFlowMenuActivity extends AppCompatActivity implements BookingsAPIPresenter.ViewInteract
{

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.label_menu)
    TextView lblMenu;
    @BindView(R.id.txt_ride_details)
    TextView txtRideDetails;
    @BindView(R.id.txt_call_passenger)
    TextView txtCallPassenger;
    @BindView(R.id.ride_details_card)
    RelativeLayout rideDetailsLayout;
    @BindView(R.id.call_passenger_card)
    RelativeLayout callPassengerLayout;
    @BindView(R.id.navigation_layout)
    LinearLayout navigationLayout;
    @BindView(R.id.txt_handback)
    TextView txtHandBack;
    @BindView(R.id.hand_back_card_view)
    CardView handBackCardView;
    @BindView(R.id.hand_back_layout)
    RelativeLayout handBackLayout;


    /**
     * Kept as fields because askConfirmationForCall passes the semi-bold face to the contact
     * dialog after onCreate has finished.
     */
    Typeface semiBoldTypeFace;
    Typeface boldTypeface;
    /**
     * Set from the intent in onCreate and read by every action; callPassenger replaces it with the
     * application-wide ride before dialing.
     */
    RideFlowDetails rideFlowDetails;
    SharedPreferencesRepository mPreferencesRepository;
    /**
     * Created only when HandBackBooking runs, so it is null until the driver confirms a hand-back.
     */
    BookingsAPIContract bookingsAPIContract;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_flow_menu);
        // Must run before any bound field is touched below, since those fields are null until
        // binding.
        ButterKnife.bind(this);
        ApplicationClass.getInstance().getUtilsClassInstance().transparentStatusAndNavigation(this);
        // Any exception in the setup below is only printed, so a failure part-way, such as a
        // missing extra, leaves the later listeners unattached.
        try
        {
            rideFlowDetails = (RideFlowDetails) getIntent().getExtras().getSerializable("bookings");
            mPreferencesRepository = ApplicationClass.getInstance().getSharedPrefsInstance(this);

            semiBoldTypeFace = UIStyleUtils.setSemiBoldFontType(this);
            boldTypeface = UIStyleUtils.setBoldFontType(this);
            lblMenu.setTypeface(boldTypeface);
            txtCallPassenger.setTypeface(semiBoldTypeFace);
            txtRideDetails.setTypeface(semiBoldTypeFace);
            txtHandBack.setTypeface(semiBoldTypeFace);

            // Flag-down rides hide the contact option entirely, so askConfirmationForCall can only
            // be reached for other rides.
            if(rideFlowDetails.getFlagDown())
            {
                callPassengerLayout.setVisibility(View.GONE);
            }

            // The navigation row just closes this screen, returning to whatever activity is below
            // it on the back stack.
            navigationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            rideDetailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the same ride under the same "bookings" key, plus type and position
                    // extras, to the details screen.
                    Intent intent = new Intent(getApplicationContext(), BookingDetailsActivity.class);
                    intent.putExtra("bookings", rideFlowDetails);
                    intent.putExtra("type", "ride_flow");
                    intent.putExtra("position", 1);
                    startActivity(intent);
                }
            });

            callPassengerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    askConfirmationForCall();
                }
            });

            // The hand-back card is made visible only when mobile state exists and allows driver
            // hand-back; otherwise it keeps its layout visibility, while its click listener below
            // is attached either way.
            if(ApplicationClass.getInstance().getMobileState() != null)
            {
                if( ApplicationClass.getInstance().getMobileState().getCanDriverHandback())
                {
                    handBackCardView.setVisibility(View.VISIBLE);
                }
            }

            handBackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only agreeing starts HandBackBooking; cancel and deny just defer to the base
                    // callbacks.
                    UIStyleUtils.DialogActionCallBacks dialogActionCallBacks = new UIStyleUtils.DialogActionCallBacks() {
                        @Override
                        public void onAgreed()
                        {
                            super.onAgreed();
                            HandBackBooking();
                        }

                        @Override
                        public void onCanceled() {
                            super.onCanceled();
                        }

                        @Override
                        public void onDenied() {
                            super.onDenied();
                        }
                    };
                    UIStyleUtils.showActionAlertDialog(RideFlowMenuActivity.this, RideFlowMenuActivity.this.getString(R.string.are_you_sure),
                            "You want to Handback this Job?",RideFlowMenuActivity.this.getString(R.string.title_confirm), RideFlowMenuActivity.this.getString(R.string.title_cancel), dialogActionCallBacks);
                }
            });

        }catch (Exception e)
        {
            e.printStackTrace();
        }



    }


    /**
     * Opens the contact dialog for the ride's notification phone; the dialog reports a source
     * string, where "call" leads to callPassenger and any other value to messagePassenger.
     */
    void askConfirmationForCall()
    {
        try
        {
            UIStyleUtils.contactPassengerDialogActionCallBacks dialogActionCallBacks = new UIStyleUtils.contactPassengerDialogActionCallBacks() {
                @Override
                public void onAgreed(String source)
                {
                    super.onAgreed(source);
                    if(source.equals("call"))
                    {
                        callPassenger();
                    }else
                    {
                        messagePassenger();
                    }
                }

                @Override
                public void onCanceled() {
                    super.onCanceled();
                }

                @Override
                public void onDenied() {
                    super.onDenied();
                }
            };

            UIStyleUtils.showCallAlertDialog(RideFlowMenuActivity.this, rideFlowDetails.getPassengerNotificationPhone(), semiBoldTypeFace, dialogActionCallBacks);
        }catch (Exception e)
        {
            try
            {
                e.printStackTrace();
            }catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    void callPassenger()
    {
        try
        {
            // The non-empty check uses the current rideFlowDetails, which is then replaced by the
            // application's ride, so the dialed number comes from that replacement.
            if (rideFlowDetails.getPassengerNotificationPhone() != null && !rideFlowDetails.getPassengerNotificationPhone().equals(""))
            {

                rideFlowDetails = ApplicationClass.getInstance().getRideFlowDetails();
                // From API 23 (SDK above 22), CALL_PHONE must be granted at runtime; if it is
                // missing it is requested with code 101, and no call is placed on that tap.
                if(Build.VERSION.SDK_INT  > 22)
                {
                    if (ActivityCompat.checkSelfPermission(RideFlowMenuActivity.this, Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED)
                    {
                        ActivityCompat.requestPermissions(RideFlowMenuActivity.this,
                                new String[]{Manifest.permission.CALL_PHONE},
                                101);
                    }
                    else
                    {
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            // A "+" is always prefixed, so a stored number 12345 dials
                            // "tel:+12345"; an ACTION_CALL intent dials at once without showing
                            // the dialer.
                            callIntent.setData(Uri.parse("tel:+"+ rideFlowDetails.getPassengerNotificationPhone()));
                            startActivity(callIntent);

                    }
                }
                else
                {
                    // Below API 23 the permission is granted at install time, so the call starts
                    // directly.
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:+"+ rideFlowDetails.getPassengerNotificationPhone()));
                    startActivity(callIntent);
                }
            }
            else
            {
                UIStyleUtils.showBannerToast(getApplicationContext(), getString(R.string.passenger_number_not_available));
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    void messagePassenger()
    {
        try
        {
            if (rideFlowDetails.getPassengerNotificationPhone() != null && !rideFlowDetails.getPassengerNotificationPhone().equals(""))
            {
                // The sms: URI opens a messaging app addressed to the passenger; if no activity
                // can handle it, nothing happens and no message is shown.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("sms:" + rideFlowDetails.getPassengerNotificationPhone()));

                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
            else
            {
                UIStyleUtils.showBannerToast(getApplicationContext(), getString(R.string.passenger_number_not_available));
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress view, then sends the hand-back for this ride id with the app's access
     * token; the progress view is hidden again in onDriverAcknowledge.
     */
    void HandBackBooking()
    {

        UIStyleUtils.getInstance().showProgressingView(RideFlowMenuActivity.this);
        bookingsAPIContract = new BookingsAPIPresenter(RideFlowMenuActivity.this, this);
        bookingsAPIContract.bookingHandBack(ApplicationClass.getInstance().getAccessToken(), rideFlowDetails.getId());

    }

    /**
     * This and the other empty callbacks below are required by ViewInteract; this screen only
     * starts the hand-back request and ignores them.
     */
    @Override
    public void onSuccessBookingsList(List<BookingsResponse> bookingsResponses) {

    }

    @Override
    public void onSuccessBookingDetails(BookingDetails bookingDetails) {

    }

    @Override
    public void onBookingStatusSuccess(String s) {

    }

    @Override
    public void onBookingStatusFailure(String s) {

    }

    @Override
    public void onCanDriverStart(boolean bookingsAllowed)
    {

    }

    @Override
    public void onCanDriverStartError() {

    }

    /**
     * Receives the hand-back result: the exact text "Booking Cancelled" counts as success, and any
     * other text is shown to the driver as a banner.
     */
    @Override
    public void onDriverAcknowledge(String statusMsg) {

        try
        {
            UIStyleUtils.getInstance().hideProgressingView(RideFlowMenuActivity.this);
            if(statusMsg.equals("Booking Cancelled"))
            {
                // Clears the stored next-stop index of the in-progress ride, since this job no
                // longer belongs to the driver.
                mPreferencesRepository.removeIntValue("in_progress_next_stop");

                // The Handler is created on the UI thread, so after 2000 ms MainActivity is
                // started there; CLEAR_TOP removes the activities above an existing MainActivity,
                // including this one.
                final android.os.Handler handler = new Handler();
                handler.postDelayed(
                        new Runnable() {
                            public void run() {
                                Intent i = new Intent(RideFlowMenuActivity.this, MainActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);

                            }
                        },
                        2000);


            }
            else
            {
                UIStyleUtils.showBannerToast(RideFlowMenuActivity.this, statusMsg);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    public void onAddExpense(String expenseRes) {

    }

    @Override
    public void onSuccessBookingExpenses(ArrayList<BookingExpenses> expensesArrayList) {

    }

    @Override
    public void onSuccessExpenseTypes(ArrayList<ExpenseTypes> expenseTypes) {

    }

    @Override
    public void onRatingPassenger(boolean ratingResponse) {

    }

    @Override
    public void onSignatureUpload(String status) {

    }

    @Override
    public void onFlagDownBookingCreated(String responseText) {

    }
    @Override
    public void onFlagDownBookingCompleted(FlagDownBookingComplete completeFlagDownBooking) {

    }

    @Override
    public void onFlagDownBookingUpdate(String flagDownBookingSuccess) {

    }

    @Override
    public void onFlagDownBookingFailure(String response) {

    }

    @Override
    public void onCompleteAsDirectedBooking(String bookingSuccess) {

    }

    @Override
    public void onBookingOfferActionSuccess(String s) {

    }

    @Override
    public void onBookingOfferActionFailure(String s, String s1) {

    }

    @Override
    public void onFailureAPICall(String s) {

    }


}
