/*
 * Runs driver sign-in, password reset and silent re-login against Retrofit services and reports
 * each outcome to a ViewInteract listener. Every request is enqueued, so results arrive later in
 * Retrofit callbacks, which turn HTTP status, body and error body into listener calls. A
 * successful sign-in stores the whole LoginResponse as JSON in shared preferences under
 * login_response and records the Google Maps key on ApplicationClass. The listener comes from the
 * two-argument constructor or from setOnGetNewTokenListener, and must be set before any callback
 * runs, since the callbacks call it without a null check.
 */
package com.caltelin.driverapp.auth.presenter;

import android.content.Context;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.auth.api.AuthAPIInterface;
import com.caltelin.driverapp.auth.contract.AuthContract;
import com.caltelin.driverapp.auth.models.LoginErrorResponse;
import com.caltelin.driverapp.auth.models.LoginResponse;
import com.caltelin.driverapp.common.models.GenericErrorResponse;
import com.caltelin.driverapp.common.utils.SharedPreferencesRepository;
import com.excel.cab9.driversapp.R;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthPresenter implements AuthContract {

    ApplicationClass applicationClass;
    /**
     * Clients obtained from ApplicationClass: the driver Retrofit instance and the general one;
     * only the two-argument constructor fills the second.
     */
    AuthAPIInterface authAPIInterfaceLogin, forgotPwdAPIInterface;
    ViewInteract viewInteract;
    SharedPreferencesRepository mPreferencesRepository;
    /**
     * Last token obtained by loginUserForTokenExpiry; starts empty and is only overwritten by a
     * successful re-login.
     */
    String accessToken = "";
    Context mContext;

    /**
     * Leaves viewInteract null, so a listener must be passed to setOnGetNewTokenListener before
     * loginUserForTokenExpiry's callback runs.
     */
    public AuthPresenter(Context context){
        applicationClass = ApplicationClass.getInstance();
        authAPIInterfaceLogin = applicationClass.getDriverRetrofitInstance(AuthAPIInterface.class);
        mPreferencesRepository = applicationClass.getSharedPrefsInstance(context);
        mContext = context;
    }

    /**
     * Sets the listener up front, for screens that drive login and password reset.
     */
    public AuthPresenter(Context context, ViewInteract view){
        applicationClass = ApplicationClass.getInstance();
        authAPIInterfaceLogin = applicationClass.getDriverRetrofitInstance(AuthAPIInterface.class);
        forgotPwdAPIInterface = applicationClass.getRetrofitInstance(AuthAPIInterface.class);
        this.viewInteract = view;
        mPreferencesRepository = applicationClass.getSharedPrefsInstance(context);
        mContext = context;
    }


    @Override
    public void loginUser(String username, String password) {

        try {
            // Sends the three form fields of an OAuth 2.0 password grant to the Token endpoint;
            // the grant type is fixed to password.
            Call<LoginResponse> call = authAPIInterfaceLogin.login(username, password, "password");
            call.enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    try {
                        // Only status 200 counts as success; any other code, including other 2xx
                        // codes, goes to the error branch below.
                        if (response.code() == 200) {
                            LoginResponse loginResponse = response.body();
                            // A 200 body without a driver id is rejected with a fixed Invalid
                            // driver account message.
                            if (loginResponse.getDriverId() != null) {
                                // The Maps key is set before the response is saved and the view is
                                // told, so it is in place when onSuccessLogin runs.
                                ApplicationClass.setGoogleMapsApiKey(response.body().getGoogleApiKey());

                                Gson gson = new Gson();
                                String jsonString = gson.toJson(loginResponse);
                                // Overwrites any earlier saved login under the same key, so it
                                // holds the latest successful sign-in or re-login made through
                                // this class.
                                mPreferencesRepository.setStringValue("login_response", jsonString);
                                viewInteract.onSuccessLogin(response);
                            }
                            else {
                                viewInteract.onFailureLogin("Error", "Invalid driver account");
                                  return;
                            }
                        } else {
                           try {
                               Gson gson = new Gson();
                               // The error body is parsed as LoginErrorResponse and its error
                               // description shown; a missing or unparsable body falls to the
                               // catch, which shows the common error string.
                               LoginErrorResponse loginErrorResponse = gson.fromJson(response.errorBody().charStream(), LoginErrorResponse.class);
                               viewInteract.onFailureLogin("Error", loginErrorResponse.getErrorDescription());
                           }catch (Exception ex){
                               ex.printStackTrace();
                               viewInteract.onFailureLogin("Error", mContext.getString(R.string.common_error_message));
                           }
                            return;
                        }
                    } catch (Exception e) {
                     e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    // Transport failures reach here and show the common error message, without any
                    // detail from t.
                    viewInteract.onFailureLogin("Error", mContext.getString(R.string.common_error_message));
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Asks the server to start a password reset for username and reports the outcome through
     * onSuccessForgotPwd or onFailureForgotPwd.
     */
    @Override
    public void forgotPwd(String username) {
        try {
            Call<Void> call = authAPIInterfaceLogin.forgotPassword(username);
            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    try {
                        if (response.code() == 200) {
                            // Success shows a localized string; the empty response body is not
                            // read.
                            viewInteract.onSuccessForgotPwd(mContext.getString(R.string.forgot_pwd_success));
                        }else {
                            try {
                                Gson gson = new Gson();
                                // Non-200 error bodies are read as GenericErrorResponse and their
                                // message passed on; parse failures fall back to the common error
                                // text.
                                GenericErrorResponse errorResponse = gson.fromJson(response.errorBody().charStream(), GenericErrorResponse.class);
                                viewInteract.onFailureForgotPwd(errorResponse.getMessage());
                            }catch (Exception ex){
                                ex.printStackTrace();
                                viewInteract.onFailureForgotPwd(mContext.getString(R.string.common_error_message));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        viewInteract.onFailureForgotPwd(mContext.getString(R.string.common_error_message));
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    // Transport failures prefix the common error text with Error, unlike the other
                    // failure paths, which pass it alone.
                    viewInteract.onFailureForgotPwd("Error "+ mContext.getString(R.string.common_error_message));
                }
            });

        } catch (Exception ex) {
        ex.printStackTrace();
        }
    }

    /**
     * Logs in again with the credentials saved under user_name and password. The call is
     * asynchronous, so the returned string is whatever accessToken held when this method returns,
     * the result of an earlier completed re-login or empty; the fresh token arrives through
     * onFinishNewToken.
     */
    public String loginUserForTokenExpiry() {
        try {
            String userName = mPreferencesRepository.getStringValue("user_name");
            String password = mPreferencesRepository.getStringValue("password");

            Call<LoginResponse> call = authAPIInterfaceLogin.login(userName, password, "password");
            call.enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    try {
                        if (response.code() == 200) {
                            LoginResponse loginResponse = response.body();
                            if (loginResponse.getDriverId() != null) {
                                accessToken = response.body().getAccessToken();
                                ApplicationClass.setGoogleMapsApiKey(response.body().getGoogleApiKey());
                                Gson gson = new Gson();
                                String jsonString = gson.toJson(loginResponse);
                                mPreferencesRepository.setStringValue("login_response", jsonString);
                                // Only this path passes a non-empty token; every failure branch
                                // passes an empty string, which is the failure signal for
                                // listeners.
                                viewInteract.onFinishNewToken(accessToken);
                            } else {
                                viewInteract.onFinishNewToken("");
                            }

                        } else {
                            viewInteract.onFinishNewToken("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        viewInteract.onFinishNewToken("");
                    }

                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    viewInteract.onFinishNewToken("");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            // Reached if building or enqueueing the call throws; the listener still gets the
            // empty-token signal.
            viewInteract.onFinishNewToken("");
        }
        return accessToken;

    }


    /**
     * Replaces the listener for every callback of this presenter, not only token refresh.
     */
    public void setOnGetNewTokenListener(ViewInteract viewInteract) {
        this.viewInteract = viewInteract;
    }

    /**
     * Callbacks this presenter invokes from Retrofit responses; login, re-login and password reset
     * each report through their own methods.
     */
    public interface ViewInteract {
        void onSuccessLogin(Response<LoginResponse> responseResponse);

        void onFinishNewToken(String accessToken);

        void onFailureLogin(String title, String message);

        void onSuccessForgotPwd(String message);

        void onFailureForgotPwd(String message);
    }


}
