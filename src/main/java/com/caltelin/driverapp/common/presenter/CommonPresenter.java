package com.caltelin.driverapp.common.presenter;

import android.content.Context;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.auth.models.LoginResponse;
import com.caltelin.driverapp.auth.presenter.AuthPresenter;
import com.caltelin.driverapp.common.api.CommonAPIInterface;
import com.caltelin.driverapp.common.contract.CommonAPIContract;
import com.caltelin.driverapp.common.models.DeviceTokenParams;
import com.caltelin.driverapp.common.models.MobileState;
import com.caltelin.driverapp.common.models.locationparsing.GoogleAddressPredictions;
import com.caltelin.driverapp.common.models.placesId.GooglePlacesGeocoding;
import com.caltelin.driverapp.common.utils.FunctionUtils;
import com.caltelin.driverapp.common.utils.SharedPreferencesRepository;
import com.excel.cab9.driversapp.R;
import com.google.gson.Gson;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Presenter for the calls shared by several screens: the driver's mobile state, the push-token
 * upload and the Google address lookups. A fetched mobile state is also kept in ApplicationClass,
 * where the rest of the app reads it. The driver calls first check the stored login expiry; if it
 * has passed, AuthPresenter gets a new token and the same request is sent with it.
 */
public class CommonPresenter implements CommonAPIContract {

    CommonAPIInterface commonAPIInterface;
    viewInteract viewInteract;
    /**
     * Parsed once in the constructor, like in the other presenters; the expiry checks read this
     * snapshot.
     */
    LoginResponse loginResponseData;
    SharedPreferencesRepository mPreferencesRepository;
    Context mContext;
    ApplicationClass applicationClass;
    Gson gson;

    public CommonPresenter(Context context, viewInteract viewInteract) {
        this(context);
        this.viewInteract = viewInteract;
    }

    /**
     * For callers that attach their listener afterwards with setOnGetInitialStateListener; results
     * arrive asynchronously, so a listener set right after the request still gets them.
     */
    public CommonPresenter(Context context) {
        applicationClass = ApplicationClass.getInstance();
        commonAPIInterface = applicationClass.getRetrofitInstance(CommonAPIInterface.class);
        mPreferencesRepository = applicationClass.getSharedPrefsInstance(context);
        mContext = context;
        gson = new Gson();
        String loginDetails = mPreferencesRepository.getStringValue("login_response");
        loginResponseData = gson.fromJson(loginDetails, LoginResponse.class);
    }

    public void setOnGetInitialStateListener(viewInteract viewInteract) {
        this.viewInteract = viewInteract;
    }

    /**
     * Loads the driver's mobile state, refreshing the token first if the stored one has expired.
     */
    @Override
    public void getInitialState(String accessToken) {
        try {
            if (FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires())) {
                callMobileStateAPI(accessToken);
            } else {
                refreshToken(new NewTokenCall() {
                    @Override
                    public void onNewToken(String newToken) {
                        // An empty token means the refresh failed, so no request is sent.
                        if (!newToken.equals("")) {
                            callMobileStateAPI(newToken);
                        } else {
                            viewInteract.onFailureInitialState();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the mobile state for ApplicationService with the token it holds. The service refreshes
     * its token itself, so no expiry check is made here.
     */
    public void getInitialStateInBackground(String accessToken) {
        try {
            callMobileStateAPI(accessToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the mobile-state request. A 200 reply is stored in ApplicationClass before the view
     * hears of it; any other outcome reports onFailureInitialState.
     */
    void callMobileStateAPI(String accessToken) {
        commonAPIInterface.getMobileState("Bearer " + accessToken).enqueue(new Callback<MobileState>() {
            @Override
            public void onResponse(Call<MobileState> call, Response<MobileState> response) {
                if (response.code() == 200 && response.body() != null) {
                    applicationClass.setMobileState(response.body());
                    viewInteract.onSuccessInitialState(response);
                } else {
                    viewInteract.onFailureInitialState();
                }
            }

            @Override
            public void onFailure(Call<MobileState> call, Throwable t) {
                viewInteract.onFailureInitialState();
            }
        });
    }

    /**
     * Uploads this device's push token, refreshing the login token first if the stored one has
     * expired. After a 200 reply the token counts as updated for the rest of the app's run.
     */
    @Override
    public void updateDeviceToken(DeviceTokenParams deviceTokenParams, String accessToken) {
        try {
            if (FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires())) {
                callDeviceTokenAPI(deviceTokenParams, accessToken);
            } else {
                refreshToken(new NewTokenCall() {
                    @Override
                    public void onNewToken(String newToken) {
                        if (!newToken.equals("")) {
                            callDeviceTokenAPI(deviceTokenParams, newToken);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void callDeviceTokenAPI(DeviceTokenParams deviceTokenParams, String accessToken) {
        commonAPIInterface.updateDeviceToken("Bearer " + accessToken, deviceTokenParams).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.code() == 200) {
                    applicationClass.setIsFCMTokenUpdated(true);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Asks Places Autocomplete for addresses matching the params' "input", with the given key.
     */
    @Override
    public void getGoogleAddressPredictions(Map<String, String> params, String apiKey) {
        try {
            commonAPIInterface.getGoogleAddressPredictions(params, apiKey).enqueue(new Callback<GoogleAddressPredictions>() {
                @Override
                public void onResponse(Call<GoogleAddressPredictions> call, Response<GoogleAddressPredictions> response) {
                    if (response.code() == 200 && response.body() != null) {
                        viewInteract.onSuccessGooglePredictions(response.body());
                    } else {
                        viewInteract.onGooglePredictionsFailure(mContext.getString(R.string.common_error_message));
                    }
                }

                @Override
                public void onFailure(Call<GoogleAddressPredictions> call, Throwable t) {
                    viewInteract.onGooglePredictionsFailure(mContext.getString(R.string.common_error_message));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks Geocoding for the coordinates of a place id. Failures are reported through
     * onGooglePredictionsFailure, the view's one lookup-failure callback.
     */
    @Override
    public void getLatLongFormPlaceId(String placeId, String apiKey) {
        try {
            commonAPIInterface.getLatLongFromPlaceId(placeId, apiKey).enqueue(new Callback<GooglePlacesGeocoding>() {
                @Override
                public void onResponse(Call<GooglePlacesGeocoding> call, Response<GooglePlacesGeocoding> response) {
                    if (response.code() == 200 && response.body() != null) {
                        viewInteract.onSuccessGoogleGeoCoding(response.body());
                    } else {
                        viewInteract.onGooglePredictionsFailure(mContext.getString(R.string.common_error_message));
                    }
                }

                @Override
                public void onFailure(Call<GooglePlacesGeocoding> call, Throwable t) {
                    viewInteract.onGooglePredictionsFailure(mContext.getString(R.string.common_error_message));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signs in again with the remembered credentials and hands the new token ("" when that failed)
     * to the call. One AuthPresenter per refresh: its single listener then answers this call only,
     * even when the other driver call refreshes at the same time.
     */
    void refreshToken(final NewTokenCall call) {
        AuthPresenter authPresenter = new AuthPresenter(mContext);
        authPresenter.loginUserForTokenExpiry();
        authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
            @Override
            public void onSuccessLogin(Response<LoginResponse> response) {

            }

            @Override
            public void onFailureLogin(String title, String message) {

            }

            @Override
            public void onSuccessForgotPwd(String message) {

            }

            @Override
            public void onFailureForgotPwd(String message) {

            }

            @Override
            public void onFinishNewToken(String newToken) {
                call.onNewToken(newToken);
            }
        });
    }

    interface NewTokenCall {
        void onNewToken(String newToken);
    }

    /**
     * Callbacks back to the view or service that uses this presenter.
     */
    public interface viewInteract {
        void onSuccessInitialState(Response<MobileState> response);

        void onFailureInitialState();

        void onSuccessGooglePredictions(GoogleAddressPredictions googleAddressPredictions);

        void onGooglePredictionsFailure(String message);

        void onSuccessGoogleGeoCoding(GooglePlacesGeocoding googlePlacesGeocoding);
    }
}
