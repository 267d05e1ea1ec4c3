/*
 * Shows the driver's assigned vehicles in a list and lets the driver switch to one of them.
 * onCreate binds the views and calls init, which asks ProfileAPIPresenter for the vehicles. The
 * result returns to onSuccessGetVehicles, which builds the adapter and sets up the recycler view.
 * A row tap calls showUpdateAlert, which checks the driver status held in the app's mobile state.
 * It either explains why no change is allowed or asks for confirmation before calling
 * updateDriverVehicle. On success the list is redrawn and a fresh initial-state request is sent
 * through CommonPresenter.
 */
package com.caltelin.driverapp.profile.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.common.adapters.DividerItemDecorator;
import com.caltelin.driverapp.common.contract.CommonAPIContract;
import com.caltelin.driverapp.common.models.MobileState;
import com.caltelin.driverapp.common.models.locationparsing.GoogleAddressPredictions;
import com.caltelin.driverapp.common.models.placesId.GooglePlacesGeocoding;
import com.caltelin.driverapp.common.presenter.CommonPresenter;
import com.caltelin.driverapp.common.utils.UIStyleUtils;
import com.caltelin.driverapp.profile.adapters.VehiclesListRecyclerAdapter;
import com.caltelin.driverapp.profile.contract.ProfileAPIContract;
import com.caltelin.driverapp.profile.models.DriverProfile;
import com.caltelin.driverapp.profile.models.DriverVehicle;
import com.caltelin.driverapp.profile.models.PaymentCardsResponse;
import com.caltelin.driverapp.profile.presenter.ProfileAPIPresenter;
import com.excel.cab9.driversapp.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class VehicleSettingsActivity extends AppCompatActivity implements ProfileAPIPresenter.ViewInteract, CommonPresenter.viewInteract {

    @BindView(R.id.vehicle_list_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.img_back)
    ImageView imgBackNavigation;

    ProfileAPIContract profileAPIContract;
    CommonAPIContract commonAPIContract;

    VehiclesListRecyclerAdapter vehiclesListRecyclerAdapter;
    Typeface typeface;
    /**
     * Row index of the last tapped vehicle, set just before the update dialog is chosen.
     */
    int selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_settings);

        // Binding must come before the click listener and init, since both use the bound views,
        // which are null until this call.
        ButterKnife.bind(this);
        ApplicationClass.getInstance().getUtilsClassInstance().transparentStatusAndNavigation(this);
        imgBackNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VehicleSettingsActivity.this.finish();
            }
        });
        init();

    }

    /**
     * Sets the toolbar font and starts loading the driver's vehicles
     */
    void init() {

        typeface = UIStyleUtils.setSemiBoldFontType(VehicleSettingsActivity.this);
        toolbarTitle.setTypeface(typeface);

        // The activity is passed for both constructor arguments, and the results of the requests
        // below come back through this class's ViewInteract methods.
        profileAPIContract = new ProfileAPIPresenter(this, this);
        // Shown before the request and hidden again in onSuccessGetVehicles or
        // onFailureDriverVehicles.
        UIStyleUtils.getInstance().showProgressingView(VehicleSettingsActivity.this);
        profileAPIContract.getDriverVehicles(ApplicationClass.getInstance().getAccessToken());

    }

    @Override
    public void onSuccessGetVehicles(final List<DriverVehicle> vehicleList) {

        UIStyleUtils.getInstance().hideProgressingView(VehicleSettingsActivity.this);

        // Any exception while building the list, including a null list reaching size(), is caught
        // and printed, leaving the screen open with no rows.
        try {
            if (vehicleList.size() > 0) {
                // The adapter receives this same list object, cast to ArrayList. The click
                // callback reads the id from this list by the tapped row index, so a tap on row 2
                // uses vehicleList.get(2).getId().
                vehiclesListRecyclerAdapter = new VehiclesListRecyclerAdapter(VehicleSettingsActivity.this, (ArrayList<DriverVehicle>) vehicleList, new VehiclesListRecyclerAdapter.ClickListener() {
                    @Override
                    public void onItemSelected(int position) {

                        selectedPosition = position;
                        showUpdateAlert(vehicleList.get(position).getId());

                    }
                });

                LinearLayoutManager mLayoutManager = new LinearLayoutManager(VehicleSettingsActivity.this, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(mLayoutManager);
                DividerItemDecorator mDividerItemDecoration = new DividerItemDecorator(
                        ContextCompat.getDrawable(VehicleSettingsActivity.this, R.drawable.recycler_item_divider));
                recyclerView.addItemDecoration(mDividerItemDecoration);
                recyclerView.setAdapter(vehiclesListRecyclerAdapter);

            } else {
                // An empty list shows a banner and never sets up the recycler view or adapter.
                UIStyleUtils.showBannerToast(VehicleSettingsActivity.this, getString(R.string.no_vehicle_assigned));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Chooses one of three dialogs from the driver status string. OnJob or Clearing, and Available
     * or OnBreak, each show only an OK dialog refusing the change. Any other status shows a
     * confirmation whose onAgreed starts the update for vehicleId. The comparison is
     * case-sensitive, so a status of onjob falls into the last branch.
     */
    void showUpdateAlert(final String vehicleId) {

        String status = ApplicationClass.getInstance().getMobileState().getDriverStatus();

        if (status.equals("OnJob") || status.equals("Clearing")) {
            UIStyleUtils.DialogActionCallBacks dialogActionCallBacks = new UIStyleUtils.DialogActionCallBacks() {
                @Override
                public void onAgreed() {
                    super.onAgreed();
                }

                @Override
                public void onDenied() {
                    super.onDenied();
                }

                @Override
                public void onCanceled() {
                    super.onCanceled();
                }
            };
            UIStyleUtils.showNotificationsAlertDialog(VehicleSettingsActivity.this, getString(R.string.update_not_allowed), getString(R.string.vehicle_update_error_on_job), getString(R.string.title_ok), "", dialogActionCallBacks);
        } else if (status.equals("Available") || status.equals("OnBreak")) {
            UIStyleUtils.DialogActionCallBacks dialogActionCallBacks = new UIStyleUtils.DialogActionCallBacks() {
                @Override
                public void onAgreed() {
                    super.onAgreed();
                }

                @Override
                public void onDenied() {
                    super.onDenied();
                }

                @Override
                public void onCanceled() {
                    super.onCanceled();
                }
            };
            UIStyleUtils.showNotificationsAlertDialog(VehicleSettingsActivity.this, getString(R.string.update_not_allowed), getString(R.string.vehicle_update_error_online), getString(R.string.title_ok), "", dialogActionCallBacks);
        } else {
            UIStyleUtils.DialogActionCallBacks dialogActionCallBacks = new UIStyleUtils.DialogActionCallBacks() {
                @Override
                public void onAgreed() {
                    super.onAgreed();
                    // The progress view shown here is hidden again by onSuccessUpdateVehicles.
                    UIStyleUtils.getInstance().showProgressingView(VehicleSettingsActivity.this);
                    profileAPIContract.updateDriverVehicle(ApplicationClass.getInstance().getAccessToken(), vehicleId);
                }

                @Override
                public void onDenied() {
                    super.onDenied();
                }

                @Override
                public void onCanceled() {
                    super.onCanceled();
                }
            };


            UIStyleUtils.showNotificationsAlertDialog(VehicleSettingsActivity.this, getString(R.string.vehicle_update_confirm_title), getString(R.string.vehicle_update_confirm_message), getString(R.string.title_ok), "", dialogActionCallBacks);
        }
    }

    @Override
    public void onSuccessUpdateVehicles(String message) {

        UIStyleUtils.getInstance().hideProgressingView(VehicleSettingsActivity.this);
        UIStyleUtils.showBannerToast(VehicleSettingsActivity.this, message);
        // Rebinding every row makes the adapter re-read the current vehicle id from the app's
        // mobile state when it places the check mark.
        vehiclesListRecyclerAdapter.notifyDataSetChanged();
        // commonAPIContract is only created here, so it stays null until a vehicle update has
        // succeeded.
        commonAPIContract = new CommonPresenter(this, this);
        //reload the initial state after the vehicle change
        commonAPIContract.getInitialState(ApplicationClass.getInstance().getAccessToken());
    }

    @Override
    public void onFailureDriverVehicles(String errorMessage) {

        // Used for failures reported through this callback. It hides any progress view that is
        // showing and shows the message as a banner.
        UIStyleUtils.getInstance().hideProgressingView(VehicleSettingsActivity.this);
        UIStyleUtils.showBannerToast(VehicleSettingsActivity.this, errorMessage);

    }

    /**
     * The remaining ProfileAPIPresenter and CommonPresenter callbacks have empty bodies. Profile,
     * payment card, initial-state and Google place results therefore have no effect on this
     * screen.
     */
    @Override
    public void onFailureDriverProfile(String errorMessage) {

    }

    @Override
    public void onSuccessDriverProfile(DriverProfile driverProfile) {

    }

    @Override
    public void onUpdateDriverData(String successMessage) {

    }

    @Override
    public void onSuccessPaymentCardAdd(PaymentCardsResponse cardsResponse) {

    }

    @Override
    public void onSuccessGetPaymentCard(List<PaymentCardsResponse> cardsResponse) {

    }

    @Override
    public void onSuccessCardAction(String message) {

    }

    @Override
    public void onFailurePaymentCard(String errorMessage) {

    }

    @Override
    public void onFailureInitialState() {

    }

    @Override
    public void onSuccessInitialState(Response<MobileState> mobileStateResponse) {

    }

    @Override
    public void onGooglePredictionsFailure(String errorMessage) {

    }

    @Override
    public void onSuccessGooglePredictions(GoogleAddressPredictions googleAddress) {

    }

    @Override
    public void onSuccessGoogleGeoCoding(GooglePlacesGeocoding googlePlacesGeocoding) {

    }
}
