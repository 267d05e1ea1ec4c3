/*
 * Connects the driver profile screens to the REST backend. Each public method builds a request
 * body or input, sends it asynchronously through a Retrofit service, and reports the outcome to
 * the ViewInteract listener given at construction, as a model object or a localized message
 * string. Every request method first checks the stored login expiry. When that check fails, it
 * asks AuthPresenter to log in again and replays the same request with the token delivered to
 * onFinishNewToken. The login response is read from shared preferences once in the constructor, so
 * all later expiry checks use that snapshot, and successful profile, contact and vehicle calls
 * also update app-wide state held by ApplicationClass.
 */
package com.caltelin.driverapp.profile.presenter;

import android.content.Context;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.auth.models.LoginResponse;
import com.caltelin.driverapp.auth.presenter.AuthPresenter;
import com.caltelin.driverapp.bookings.models.GenericBooleanResponse;
import com.caltelin.driverapp.common.utils.FunctionUtils;
import com.caltelin.driverapp.common.utils.SharedPreferencesRepository;
import com.caltelin.driverapp.profile.api.ProfileAPIInterface;
import com.caltelin.driverapp.profile.contract.ProfileAPIContract;
import com.caltelin.driverapp.profile.models.ChangePasswordError;
import com.caltelin.driverapp.profile.models.ChangePasswordParams;
import com.caltelin.driverapp.profile.models.DriverProfile;
import com.caltelin.driverapp.profile.models.DriverVehicle;
import com.caltelin.driverapp.profile.models.PaymentCardErrorResponse;
import com.caltelin.driverapp.profile.models.PaymentCardParams;
import com.caltelin.driverapp.profile.models.PaymentCardsResponse;
import com.excel.cab9.driversapp.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance serves one screen. Every request method follows the same two-branch shape (direct
 * call, or re-login then replay), and each branch has its own copy of the response handling, so a
 * change to one outcome must be made in both copies.
 */
public class ProfileAPIPresenter implements ProfileAPIContract {
    /**
     * Receives the outcomes of every request. It is set once in the constructor and never
     * reassigned, so the presenter stays bound to the screen that created it.
     */
    ViewInteract viewInteract;
    /**
     * Used to resolve string resources into the messages passed to the view.
     */
    Context mContext;
    /**
     * Shared by all request methods for re-login. Each method registers its own token listener on
     * it right after starting the login.
     */
    AuthPresenter authPresenter;
    /**
     * Only its expiry is read, by every request method, to decide between the direct call and the
     * re-login path.
     */
    LoginResponse loginResponseData;
    /**
     * Used only in the constructor. The error-body handlers build their own Gson instances
     * instead.
     */
    Gson gson;
    /**
     * Read for the saved login in the constructor, and written with the new password after a
     * successful change.
     */
    SharedPreferencesRepository mSharedPreferencesRepository;
    /**
     * Field initializers run before the constructor body, so both Retrofit services below already
     * exist when any request method is called.
     */
    ApplicationClass applicationClass = ApplicationClass.getInstance();
    /**
     * Service from getRetrofitInstance. Every call except changePassword uses it.
     */
    ProfileAPIInterface profileAPIInterface = applicationClass.getRetrofitInstance(ProfileAPIInterface.class);
    /**
     * The same interface bound through getDriverRetrofitInstance. Only changePassword sends
     * requests through it.
     */
    ProfileAPIInterface driverAPIInterface = applicationClass.getDriverRetrofitInstance(ProfileAPIInterface.class);

    /**
     * Does all of its set-up synchronously, including the preferences read and JSON parse, so
     * constructing it on the main thread performs that work there.
     */
    public ProfileAPIPresenter(Context context, ViewInteract viewInteract) {
        this.mSharedPreferencesRepository = ApplicationClass.getInstance().getSharedPrefsInstance(mContext);
        this.viewInteract = viewInteract;
        this.mContext = context;
        gson = new Gson();
        // The saved login is kept as a JSON string under "login_response". If that value is null,
        // Gson.fromJson returns null, and every later expiry check then throws inside its method's
        // try block.
        String loginDetailsData = mSharedPreferencesRepository.getStringValue("login_response");
        loginResponseData = gson.fromJson(loginDetailsData, LoginResponse.class);
        // Created once and given the caller's context. All re-login attempts from this presenter
        // go through this one object.
        authPresenter = new AuthPresenter(context);
    }

    /**
     * Fetches the profile with the caller's token and hands the same response body both to the
     * ApplicationClass cache and to the view, so both hold one object.
     */
    @Override
    public void getDriverProfile(String token) {
        try {
            // The check reads the expiry from the snapshot taken at construction, not from the
            // token argument. An expired snapshot forces the re-login path even when the caller
            // passes a newer token.
            boolean validToken = FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires());
            if (validToken) {
                // Builds the Authorization header value: a token "abc" becomes "Bearer abc".
                String userToken = "Bearer "+token;
                Call<DriverProfile> call = profileAPIInterface.getDriverProfile(userToken);
                call.enqueue(new Callback<DriverProfile>() {
                    @Override
                    public void onResponse(Call<DriverProfile> call, Response<DriverProfile> response) {
                        // Only status 200 counts as success. Codes such as 201, 204, 401 or 500
                        // all get the profile-specific failure text.
                        if (response.code() == 200) {
                            // The profile is cached before the view is told, so code reacting to
                            // onSuccessDriverProfile can already read it from ApplicationClass.
                            ApplicationClass.getInstance().setDriverProfile(response.body());
                            viewInteract.onSuccessDriverProfile(response.body());
                        } else {
                            viewInteract.onFailureDriverProfile(mContext.getString(R.string.profile_fetch_error_message));
                        }
                    }

                    @Override
                    public void onFailure(Call<DriverProfile> call, Throwable t) {
                        // Transport errors, timeouts and bodies the converter cannot parse arrive
                        // here, and get the generic message rather than the profile-specific one.
                        viewInteract.onFailureDriverProfile(mContext.getString(R.string.common_error_message));
                    }
                });
            } else {
                // Starts the re-login, then registers the listener below. The new token comes back
                // through onFinishNewToken, and the replay happens only there.
                authPresenter.loginUserForTokenExpiry();
                authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
                    @Override
                    public void onFinishNewToken(String loginToken) {
                        // An empty token string is treated as a failed re-login. The view gets the
                        // generic error and no second request is sent.
                        if (!loginToken.equals("")) {
                            String userToken = "Bearer " + loginToken;
                            // Replays the request from the valid-token branch with the fresh
                            // token. The caller's token argument plays no part on this path.
                            Call<DriverProfile> call = profileAPIInterface.getDriverProfile(userToken);
                            call.enqueue(new Callback<DriverProfile>() {
                                @Override
                                public void onResponse(Call<DriverProfile> call, Response<DriverProfile> response) {
                                    if (response.code() == 200) {
                                        ApplicationClass.getInstance().setDriverProfile(response.body());
                                        viewInteract.onSuccessDriverProfile(response.body());
                                    } else {
                                        viewInteract.onFailureDriverProfile(mContext.getString(R.string.profile_fetch_error_message));
                                    }
                                }

                                @Override
                                public void onFailure(Call<DriverProfile> call, Throwable t) {
                                    viewInteract.onFailureDriverProfile(mContext.getString(R.string.common_error_message));
                                }
                            });
                        } else {
                            viewInteract.onFailureDriverProfile(mContext.getString(R.string.common_error_message));
                        }
                    }

                    // Only onFinishNewToken is needed here. The login and forgot-password
                    // callbacks of AuthPresenter.ViewInteract are left empty in every method of
                    // this class.
                    @Override
                    public void onSuccessLogin(Response<LoginResponse> response) {

                    }

                    @Override
                    public void onFailureLogin(String code, String message) {

                    }

                    @Override
                    public void onSuccessForgotPwd(String message) {

                    }

                    @Override
                    public void onFailureForgotPwd(String message) {

                    }
                });
            }

        } catch (Exception e) {
            // Catches only exceptions thrown while checking the expiry or enqueuing the call, such
            // as a null login snapshot. In that case the view receives no callback, and exceptions
            // inside the asynchronous handlers are not caught here.
            e.printStackTrace();
        }
    }

    /**
     * Changes one contact field on the server, chosen by type. On success it writes both the email
     * and mobile arguments into the cached profile.
     */
    @Override
    public void updateMobileAndEmail(String token, String mobile, String email, final String type) {
        // Built before the try so that both branches send the same body. Type "email" gives
        // {Email: email}; any other value, including "mobile" or a misspelling, gives {Mobile:
        // mobile}.
        Map<String, Object> params = new HashMap<>();
        if (type.equals("email")) {
            params.put("Email", email);
        } else {
            params.put("Mobile", mobile);
        }
        try {
            boolean validToken = FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires());
            if (validToken) {
                String userToken = "Bearer " + token;
                Call<GenericBooleanResponse> call = profileAPIInterface.updateDriverProfile(userToken, params);
                call.enqueue(new Callback<GenericBooleanResponse>() {
                    @Override
                    public void onResponse(Call<GenericBooleanResponse> call, Response<GenericBooleanResponse> response) {
                        if (response.code() == 200) {
                            // A 200 status is not enough: the server's success flag must also be
                            // true before the change is treated as applied.
                            if(response.body().getSuccess()) {
                                // Messages go out only for the exact strings "email" and "mobile".
                                // Any other type still updates the server and the cache, but the
                                // view gets no message.
                                if (type.equals("email")) {
                                    viewInteract.onUpdateDriverData(mContext.getString(R.string.email_id_updated));
                                } else if (type.equals("mobile")) {
                                    viewInteract.onUpdateDriverData(mContext.getString(R.string.mobile_num_updated));
                                }
                                // Both fields are written back although only one was sent. To keep
                                // the untouched field, the caller must pass its current value; a
                                // null there would overwrite the cached value with null.
                                DriverProfile driverProfile = ApplicationClass.getInstance().getDriverProfile();
                                driverProfile.setEmail(email);
                                driverProfile.setMobile(mobile);
                                // Written back so that later readers of ApplicationClass see the
                                // new contact details without refetching the profile.
                                ApplicationClass.getInstance().setDriverProfile(driverProfile);
                            } else {
                                if (type.equals("email")) {
                                    viewInteract.onUpdateDriverData(mContext.getString(R.string.email_id_not_updated));
                                } else if (type.equals("mobile")) {
                                    viewInteract.onUpdateDriverData(mContext.getString(R.string.mobile_num_not_updated));
                                }
                            }
                        } else {
                            // A non-200 status produces the same not-updated text as a false
                            // success flag, so the view cannot tell a server rejection from an
                            // HTTP error.
                            if (type.equals("email")) {
                                viewInteract.onUpdateDriverData(mContext.getString(R.string.email_id_not_updated));
                            } else if (type.equals("mobile")) {
                                viewInteract.onUpdateDriverData(mContext.getString(R.string.mobile_num_not_updated));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericBooleanResponse> call, Throwable t) {
                        // Transport failure uses the generic message whatever the type, so unlike
                        // the branches above it always reaches the view.
                        viewInteract.onUpdateDriverData(mContext.getString(R.string.common_error_message));
                    }
                });
            } else {
                // Re-login path for the contact update. The body built above is reused unchanged.
                authPresenter.loginUserForTokenExpiry();
                authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
                    @Override
                    public void onFinishNewToken(String loginToken) {
                        if (!loginToken.equals("")) {
                            String userToken = "Bearer " + loginToken;
                            // Replays the same single-field body with the fresh token. The email
                            // and mobile values captured from the arguments are still the ones
                            // written to the cache on success.
                            Call<GenericBooleanResponse> call = profileAPIInterface.updateDriverProfile(userToken, params);
                            call.enqueue(new Callback<GenericBooleanResponse>() {
                                @Override
                                public void onResponse(Call<GenericBooleanResponse> call, Response<GenericBooleanResponse> response) {
                                    if (response.code() == 200) {
                                        if(response.body().getSuccess()) {
                                            if (type.equals("email")) {
                                                viewInteract.onUpdateDriverData(mContext.getString(R.string.email_id_updated));
                                            } else if (type.equals("mobile")) {
                                                viewInteract.onUpdateDriverData(mContext.getString(R.string.mobile_num_updated));
                                            }
                                            DriverProfile driverProfile = ApplicationClass.getInstance().getDriverProfile();
                                            driverProfile.setEmail(email);
                                            driverProfile.setMobile(mobile);
                                            ApplicationClass.getInstance().setDriverProfile(driverProfile);
                                        } else {
                                            if (type.equals("email")) {
                                                viewInteract.onUpdateDriverData(mContext.getString(R.string.email_id_not_updated));
                                            } else if (type.equals("mobile")) {
                                                viewInteract.onUpdateDriverData(mContext.getString(R.string.mobile_num_not_updated));
                                            }
                                        }
                                    } else {
                                        if (type.equals("email")) {
                                            viewInteract.onUpdateDriverData(mContext.getString(R.string.email_id_not_updated));
                                        } else if (type.equals("mobile")) {
                                            viewInteract.onUpdateDriverData(mContext.getString(R.string.mobile_num_not_updated));
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<GenericBooleanResponse> call, Throwable t) {
                                    viewInteract.onUpdateDriverData(mContext.getString(R.string.common_error_message));
                                }
                            });
                        } else {
                            // With no new token, the generic message goes through
                            // onUpdateDriverData, the same callback used for success.
                            viewInteract.onUpdateDriverData(mContext.getString(R.string.common_error_message));
                        }
                    }

                    @Override
                    public void onSuccessLogin(Response<LoginResponse> response) {

                    }

                    @Override
                    public void onFailureLogin(String code, String message) {

                    }

                    @Override
                    public void onSuccessForgotPwd(String message) {

                    }

                    @Override
                    public void onFailureForgotPwd(String message) {

                    }
                });
            }
        } catch (Exception e) {
            // Only failures raised before the call is enqueued end here, and no view message is
            // sent for them.
            e.printStackTrace();
        }
    }

    /**
     * Sends the four password fields to the driver-side service using the access token carried
     * inside params rather than a separate argument. On success, the new password is also saved
     * locally.
     */
    @Override
    public void changePassword(ChangePasswordParams params) {
        try {
            // The JSON body is built once, before the expiry check, so the direct call and the
            // replay send identical content. The property names are the ones the request carries
            // to the server.
            JsonObject jsonParams = new JsonObject();
            jsonParams.addProperty("UserName", params.getUserName());
            jsonParams.addProperty("CurrentPassword", params.getCurrentPassword());
            jsonParams.addProperty("NewPassword", params.getNewPassword());
            jsonParams.addProperty("NewPasswordRepeat", params.getNewPasswordRepeat());
            // The same construction-time expiry snapshot decides the branch here.
            // params.getAccessToken() is used only when that snapshot is still valid.
            boolean validToken = FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires());
            if (validToken) {
                String userToken = "Bearer " + params.getAccessToken();
                // Goes through driverAPIInterface, unlike every other request in this class.
                Call<DriverProfile> call = driverAPIInterface.changePassword(userToken, jsonParams);
                call.enqueue(new Callback<DriverProfile>() {
                    @Override
                    public void onResponse(Call<DriverProfile> call, Response<DriverProfile> response) {
                        try {
                            if (response.code() == 200) {
                                // The view is told first, and the preference write follows, so a
                                // failure in the write happens after the success message has been
                                // shown and falls to the catch below.
                                viewInteract.onUpdateDriverData(mContext.getString(R.string.password_changed));
                                // Saved under "password" only on status 200, so the stored value
                                // changes only when the server reports success.
                                mSharedPreferencesRepository.setStringValue("password", params.getNewPassword());
                            } else if (response.code() == 500) {
                                // The error body is read as a character stream. If it is empty,
                                // Gson returns null and the generic failure text is used; if it is
                                // not valid JSON, the exception goes to the catch below with the
                                // same result.
                                ChangePasswordError error = new Gson().fromJson(response.errorBody().charStream(), ChangePasswordError.class);
                                if (error != null) {
                                    viewInteract.onUpdateDriverData(error.getExceptionMessage());
                                } else {
                                    viewInteract.onUpdateDriverData(mContext.getString(R.string.password_change_failed));
                                }
                            } else {
                                viewInteract.onUpdateDriverData(mContext.getString(R.string.password_change_failed));
                            }

                        } catch (Exception e) {
                            // Every exception raised inside this handler ends in the
                            // password-change-failed message, so the view always gets a reply once
                            // a response arrives.
                            e.printStackTrace();
                            viewInteract.onUpdateDriverData(mContext.getString(R.string.password_change_failed));
                        }
                    }

                    @Override
                    public void onFailure(Call<DriverProfile> call, Throwable t) {
                        // Network-level failure gives the generic message instead of the
                        // password-specific one.
                        viewInteract.onUpdateDriverData(mContext.getString(R.string.common_error_message));
                    }
                });
            } else {
                // Re-login path. The fresh token takes the place of params.getAccessToken() for
                // the replay, while the body and the new password saved on success come from the
                // same params.
                authPresenter.loginUserForTokenExpiry();
                authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
                    @Override
                    public void onFinishNewToken(String loginToken) {
                        if (!loginToken.equals("")) {
                            String userToken = "Bearer " + loginToken;
                            Call<DriverProfile> call = driverAPIInterface.changePassword(userToken, jsonParams);
                            call.enqueue(new Callback<DriverProfile>() {
                                @Override
                                public void onResponse(Call<DriverProfile> call, Response<DriverProfile> response) {
                                    try {
                                        if (response.code() == 200) {
                                            viewInteract.onUpdateDriverData(mContext.getString(R.string.password_changed));
                                            // Same local save as the direct branch. The value
                                            // comes from the params captured when changePassword
                                            // was called.
                                            mSharedPreferencesRepository.setStringValue("password", params.getNewPassword());
                                        } else if (response.code() == 500) {
                                            ChangePasswordError error = new Gson().fromJson(response.errorBody().charStream(), ChangePasswordError.class);
                                            if (error != null) {
                                                viewInteract.onUpdateDriverData(error.getExceptionMessage());
                                            } else {
                                                viewInteract.onUpdateDriverData(mContext.getString(R.string.password_change_failed));
                                            }
                                        } else {
                                            viewInteract.onUpdateDriverData(mContext.getString(R.string.password_change_failed));
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        viewInteract.onUpdateDriverData(mContext.getString(R.string.password_change_failed));
                                    }
                                }

                                @Override
                                public void onFailure(Call<DriverProfile> call, Throwable t) {
                                    viewInteract.onUpdateDriverData(mContext.getString(R.string.common_error_message));
                                }
                            });
                        } else {
                            // With no new token, the generic message is sent and the stored
                            // password is left unchanged.
                            viewInteract.onUpdateDriverData(mContext.getString(R.string.common_error_message));
                        }
                    }

                    @Override
                    public void onSuccessLogin(Response<LoginResponse> response) {

                    }

                    @Override
                    public void onFailureLogin(String code, String message) {

                    }

                    @Override
                    public void onSuccessForgotPwd(String message) {

                    }

                    @Override
                    public void onFailureForgotPwd(String message) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a payment card from params and returns the server's card record to the view. Error
     * responses prefer the server's own message over the local text.
     */
    @Override
    public void addNewPaymentCard(String token, final PaymentCardParams params) {
        try {
            // Converted before the expiry check, so the direct call and the post-login replay send
            // the same map.
            final Map<String, Object> paymentCardData = createPaymentCardData(params);
            boolean validToken = FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires());
            if (validToken) {
                String userToken = "Bearer " + token;
                Call<PaymentCardsResponse> call = profileAPIInterface.addNewPaymentCard(userToken, paymentCardData);
                call.enqueue(new Callback<PaymentCardsResponse>() {
                    @Override
                    public void onResponse(Call<PaymentCardsResponse> call, Response<PaymentCardsResponse> response) {
                        if (response.code() == 200) {
                            // The single created card is passed to the view as parsed, without
                            // checking for a null body.
                            viewInteract.onSuccessPaymentCardAdd(response.body());
                        } else {
                            // Starts as null so that any parse failure falls through to the local
                            // error text in the line below.
                            PaymentCardErrorResponse errorResponse = null;
                            try {
                                errorResponse = new Gson().fromJson(response.errorBody().charStream(), PaymentCardErrorResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // For example, a 400 whose body parses with a message shows that
                            // message. A reply with an empty body (Gson returns null) or a
                            // non-JSON body (the parse throws and is caught above) shows
                            // error_adding_new_card.
                            viewInteract.onFailurePaymentCard(errorResponse != null ? errorResponse.getMessage() : mContext.getResources().getString(R.string.error_adding_new_card));
                        }
                    }

                    @Override
                    public void onFailure(Call<PaymentCardsResponse> call, Throwable t) {
                        // Transport failures use the card-specific text, not the generic message
                        // used by getDriverProfile.
                        viewInteract.onFailurePaymentCard(mContext.getResources().getString(R.string.error_adding_new_card));
                    }
                });
            } else {
                authPresenter.loginUserForTokenExpiry();
                authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
                    @Override
                    public void onFinishNewToken(String loginToken) {
                        if (!loginToken.equals("")) {
                            String userToken = "Bearer " + loginToken;
                            // Replays with the same final map built before the expiry check.
                            Call<PaymentCardsResponse> call = profileAPIInterface.addNewPaymentCard(userToken, paymentCardData);
                            call.enqueue(new Callback<PaymentCardsResponse>() {
                                @Override
                                public void onResponse(Call<PaymentCardsResponse> call, Response<PaymentCardsResponse> response) {
                                    if (response.code() == 200) {
                                        viewInteract.onSuccessPaymentCardAdd(response.body());
                                    } else {
                                        PaymentCardErrorResponse errorResponse = null;
                                        try {
                                            errorResponse = new Gson().fromJson(response.errorBody().charStream(), PaymentCardErrorResponse.class);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        viewInteract.onFailurePaymentCard(errorResponse != null ? errorResponse.getMessage() : mContext.getResources().getString(R.string.error_adding_new_card));
                                    }
                                }

                                @Override
                                public void onFailure(Call<PaymentCardsResponse> call, Throwable t) {
                                    viewInteract.onFailurePaymentCard(mContext.getResources().getString(R.string.error_adding_new_card));
                                }
                            });
                        } else {
                            // If re-login yields no token, the generic message is sent through the
                            // card failure callback, not the card-specific text.
                            viewInteract.onFailurePaymentCard(mContext.getString(R.string.common_error_message));
                        }
                    }

                    @Override
                    public void onSuccessLogin(Response<LoginResponse> response) {

                    }

                    @Override
                    public void onFailureLogin(String code, String message) {

                    }

                    @Override
                    public void onSuccessForgotPwd(String message) {

                    }

                    @Override
                    public void onFailureForgotPwd(String message) {

                    }
                });
            }
        } catch (Exception e) {
            // Exceptions from createPaymentCardData, such as a null params, also end here, with no
            // view callback.
            e.printStackTrace();
        }
    }

    /**
     * Lists the driver's saved cards and hands the parsed list to the view unchanged.
     */
    @Override
    public void getPaymentCards(String token) {
        try {
            boolean validToken = FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires());
            if (validToken) {
                String userToken = "Bearer " + token;
                Call<List<PaymentCardsResponse>> call = profileAPIInterface.getPaymentCards(userToken);
                call.enqueue(new Callback<List<PaymentCardsResponse>>() {
                    @Override
                    public void onResponse(Call<List<PaymentCardsResponse>> call, Response<List<PaymentCardsResponse>> response) {
                        if (response.code() == 200) {
                            // A 200 with an empty JSON array produces an empty list, which still
                            // goes to onSuccessGetPaymentCard rather than the failure callback.
                            viewInteract.onSuccessGetPaymentCard(response.body());
                        } else {
                            // Every non-200 status, server errors included, is reported as no
                            // payment cards found. Only transport failures get the generic
                            // message.
                            viewInteract.onFailurePaymentCard(mContext.getResources().getString(R.string.no_payment_cards_found));
                        }
                    }

                    @Override
                    public void onFailure(Call<List<PaymentCardsResponse>> call, Throwable t) {
                        viewInteract.onFailurePaymentCard(mContext.getResources().getString(R.string.common_error_message));
                    }
                });
            } else {
                authPresenter.loginUserForTokenExpiry();
                authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
                    @Override
                    public void onFinishNewToken(String loginToken) {
                        if (!loginToken.equals("")) {
                            String userToken = "Bearer " + loginToken;
                            // The replay takes no body, only the new Authorization header.
                            Call<List<PaymentCardsResponse>> call = profileAPIInterface.getPaymentCards(userToken);
                            call.enqueue(new Callback<List<PaymentCardsResponse>>() {
                                @Override
                                public void onResponse(Call<List<PaymentCardsResponse>> call, Response<List<PaymentCardsResponse>> response) {
                                    if (response.code() == 200) {
                                        viewInteract.onSuccessGetPaymentCard(response.body());
                                    } else {
                                        viewInteract.onFailurePaymentCard(mContext.getResources().getString(R.string.no_payment_cards_found));
                                    }
                                }

                                @Override
                                public void onFailure(Call<List<PaymentCardsResponse>> call, Throwable t) {
                                    viewInteract.onFailurePaymentCard(mContext.getResources().getString(R.string.common_error_message));
                                }
                            });
                        } else {
                            viewInteract.onFailurePaymentCard(mContext.getString(R.string.common_error_message));
                        }
                    }

                    @Override
                    public void onSuccessLogin(Response<LoginResponse> response) {

                    }

                    @Override
                    public void onFailureLogin(String code, String message) {

                    }

                    @Override
                    public void onSuccessForgotPwd(String message) {

                    }

                    @Override
                    public void onFailureForgotPwd(String message) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks one card as the default by id. Success and failure both reach the view through
     * onSuccessCardAction, so only the message text tells them apart.
     */
    @Override
    public void makeCardAsDefault(String token, String cardId) {
        try {
            final Map<String, Object> options = new HashMap<>();
            // The body is the single-entry map {paymentCardId: cardId}, final so that the re-login
            // replay can capture it.
            options.put("paymentCardId", cardId);
            boolean validToken = FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires());
            if (validToken) {
                String userToken = "Bearer " + token;
                Call<GenericBooleanResponse> call = profileAPIInterface.setCardAsDefault(userToken, options);
                call.enqueue(new Callback<GenericBooleanResponse>() {
                    @Override
                    public void onResponse(Call<GenericBooleanResponse> call, Response<GenericBooleanResponse> response) {
                        if (response.code() == 200) {
                            // The change counts as done only when status is 200 and the body's
                            // success flag is true.
                            if(response.body().getSuccess()) {
                                viewInteract.onSuccessCardAction(mContext.getResources().getString(R.string.card_set_default));
                            } else {
                                viewInteract.onSuccessCardAction(mContext.getResources().getString(R.string.card_set_default_fail));
                            }
                        } else {
                            viewInteract.onSuccessCardAction(mContext.getResources().getString(R.string.card_set_default_fail));
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericBooleanResponse> call, Throwable t) {
                        // A network failure reports the same fail text as a rejected request.
                        viewInteract.onSuccessCardAction(mContext.getResources().getString(R.string.card_set_default_fail));
                    }
                });
            } else {
                authPresenter.loginUserForTokenExpiry();
                authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
                    @Override
                    public void onFinishNewToken(String loginToken) {
                        if (!loginToken.equals("")) {
                            String userToken = "Bearer " + loginToken;
                            Call<GenericBooleanResponse> call = profileAPIInterface.setCardAsDefault(userToken, options);
                            call.enqueue(new Callback<GenericBooleanResponse>() {
                                @Override
                                public void onResponse(Call<GenericBooleanResponse> call, Response<GenericBooleanResponse> response) {
                                    if (response.code() == 200) {
                                        if(response.body().getSuccess()) {
                                            viewInteract.onSuccessCardAction(mContext.getResources().getString(R.string.card_set_default));
                                        } else {
                                            viewInteract.onSuccessCardAction(mContext.getResources().getString(R.string.card_set_default_fail));
                                        }
                                    } else {
                                        viewInteract.onSuccessCardAction(mContext.getResources().getString(R.string.card_set_default_fail));
                                    }
                                }

                                @Override
                                public void onFailure(Call<GenericBooleanResponse> call, Throwable t) {
                                    viewInteract.onSuccessCardAction(mContext.getResources().getString(R.string.card_set_default_fail));
                                }
                            });
                        } else {
                            // A failed re-login sends the generic message through the same action
                            // callback.
                            viewInteract.onSuccessCardAction(mContext.getString(R.string.common_error_message));
                        }
                    }

                    @Override
                    public void onSuccessLogin(Response<LoginResponse> response) {

                    }

                    @Override
                    public void onFailureLogin(String code, String message) {

                    }

                    @Override
                    public void onSuccessForgotPwd(String message) {

                    }

                    @Override
                    public void onFailureForgotPwd(String message) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes a card by id with the same request shape and outcome routing as makeCardAsDefault.
     * Only the endpoint and the message strings differ.
     */
    @Override
    public void deletePaymentCard(String token, String cardId) {
        try {
            final Map<String, Object> options = new HashMap<>();
            options.put("paymentCardId", cardId);
            boolean validToken = FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires());
            if (validToken) {
                String userToken = "Bearer " + token;
                Call<GenericBooleanResponse> call = profileAPIInterface.deleteCard(userToken, options);
                call.enqueue(new Callback<GenericBooleanResponse>() {
                    @Override
                    public void onResponse(Call<GenericBooleanResponse> call, Response<GenericBooleanResponse> response) {
                        if (response.code() == 200) {
                            // Deletion counts as done only with status 200 and a true success
                            // flag. Any other outcome gives card_delete_fail.
                            if(response.body().getSuccess()) {
                                viewInteract.onSuccessCardAction(mContext.getResources().getString(R.string.card_deleted));
                            } else {
                                viewInteract.onSuccessCardAction(mContext.getResources().getString(R.string.card_delete_fail));
                            }
                        } else {
                            viewInteract.onSuccessCardAction(mContext.getResources().getString(R.string.card_delete_fail));
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericBooleanResponse> call, Throwable t) {
                        viewInteract.onSuccessCardAction(mContext.getResources().getString(R.string.card_delete_fail));
                    }
                });
            } else {
                authPresenter.loginUserForTokenExpiry();
                authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
                    @Override
                    public void onFinishNewToken(String loginToken) {
                        if (!loginToken.equals("")) {
                            String userToken = "Bearer " + loginToken;
                            // The replay reuses the same {paymentCardId: cardId} map.
                            Call<GenericBooleanResponse> call = profileAPIInterface.deleteCard(userToken, options);
                            call.enqueue(new Callback<GenericBooleanResponse>() {
                                @Override
                                public void onResponse(Call<GenericBooleanResponse> call, Response<GenericBooleanResponse> response) {
                                    if (response.code() == 200) {
                                        if(response.body().getSuccess()) {
                                            viewInteract.onSuccessCardAction(mContext.getResources().getString(R.string.card_deleted));
                                        } else {
                                            viewInteract.onSuccessCardAction(mContext.getResources().getString(R.string.card_delete_fail));
                                        }
                                    } else {
                                        viewInteract.onSuccessCardAction(mContext.getResources().getString(R.string.card_delete_fail));
                                    }
                                }

                                @Override
                                public void onFailure(Call<GenericBooleanResponse> call, Throwable t) {
                                    viewInteract.onSuccessCardAction(mContext.getResources().getString(R.string.card_delete_fail));
                                }
                            });
                        } else {
                            viewInteract.onSuccessCardAction(mContext.getString(R.string.common_error_message));
                        }
                    }

                    @Override
                    public void onSuccessLogin(Response<LoginResponse> response) {

                    }

                    @Override
                    public void onFailureLogin(String code, String message) {

                    }

                    @Override
                    public void onSuccessForgotPwd(String message) {

                    }

                    @Override
                    public void onFailureForgotPwd(String message) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the vehicles available to the driver and passes the list to the view unchanged.
     */
    @Override
    public void getDriverVehicles(String token) {
        try {
            boolean validToken = FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires());
            if (validToken) {
                String userToken = "Bearer " + token;
                Call<List<DriverVehicle>> call = profileAPIInterface.getVehicles(userToken);
                call.enqueue(new Callback<List<DriverVehicle>>() {
                    @Override
                    public void onResponse(Call<List<DriverVehicle>> call, Response<List<DriverVehicle>> response) {
                        if (response.code() == 200) {
                            viewInteract.onSuccessGetVehicles(response.body());
                        } else {
                            // A non-200 status and a transport failure both give the same
                            // fetch-error text.
                            viewInteract.onFailureDriverVehicles(mContext.getResources().getString(R.string.error_fetching_vehicles));
                        }
                    }

                    @Override
                    public void onFailure(Call<List<DriverVehicle>> call, Throwable t) {
                        viewInteract.onFailureDriverVehicles(mContext.getResources().getString(R.string.error_fetching_vehicles));
                    }
                });
            } else {
                authPresenter.loginUserForTokenExpiry();
                authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
                    @Override
                    public void onFinishNewToken(String loginToken) {
                        if (!loginToken.equals("")) {
                            String userToken = "Bearer " + loginToken;
                            Call<List<DriverVehicle>> call = profileAPIInterface.getVehicles(userToken);
                            call.enqueue(new Callback<List<DriverVehicle>>() {
                                @Override
                                public void onResponse(Call<List<DriverVehicle>> call, Response<List<DriverVehicle>> response) {
                                    if (response.code() == 200) {
                                        viewInteract.onSuccessGetVehicles(response.body());
                                    } else {
                                        viewInteract.onFailureDriverVehicles(mContext.getResources().getString(R.string.error_fetching_vehicles));
                                    }
                                }

                                @Override
                                public void onFailure(Call<List<DriverVehicle>> call, Throwable t) {
                                    viewInteract.onFailureDriverVehicles(mContext.getResources().getString(R.string.error_fetching_vehicles));
                                }
                            });
                        } else {
                            // Only this re-login failure uses the generic message; every other
                            // failure here uses error_fetching_vehicles.
                            viewInteract.onFailureDriverVehicles(mContext.getString(R.string.common_error_message));
                        }
                    }

                    @Override
                    public void onSuccessLogin(Response<LoginResponse> response) {

                    }

                    @Override
                    public void onFailureLogin(String code, String message) {

                    }

                    @Override
                    public void onSuccessForgotPwd(String message) {

                    }

                    @Override
                    public void onFailureForgotPwd(String message) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects the driver's current vehicle on the server and, on status 200, records it in the
     * app's mobile state.
     */
    @Override
    public void updateDriverVehicle(String token, final String vehicleId) {
        // Built outside the try as {vehicleId: vehicleId}, and reused as-is by the replay.
        final Map<String, Object> options = new HashMap<>();
        options.put("vehicleId", vehicleId);
        try {
            boolean validToken = FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires());
            if (validToken) {
                String userToken = "Bearer " + token;
                Call<GenericBooleanResponse> call = profileAPIInterface.setVehicle(userToken, options);
                call.enqueue(new Callback<GenericBooleanResponse>() {
                    @Override
                    public void onResponse(Call<GenericBooleanResponse> call, Response<GenericBooleanResponse> response) {
                        // Only the status code is checked here. The success flag in
                        // GenericBooleanResponse is not read, unlike in the card and contact
                        // updates.
                        if (response.code() == 200) {
                            // Recorded before the view is notified, so the view's success handler
                            // already sees the new current vehicle id.
                            ApplicationClass.getInstance().getMobileState().setCurrentVehicleId(vehicleId);
                            viewInteract.onSuccessUpdateVehicles(mContext.getResources().getString(R.string.current_vehicle_update));
                        } else {
                            // A failed update uses onFailureDriverVehicles, the same callback as a
                            // failed vehicle fetch; only the message tells them apart.
                            viewInteract.onFailureDriverVehicles(mContext.getResources().getString(R.string.error_updating_vehicle));
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericBooleanResponse> call, Throwable t) {
                        viewInteract.onFailureDriverVehicles(mContext.getResources().getString(R.string.error_updating_vehicle));
                    }
                });
            } else {
                authPresenter.loginUserForTokenExpiry();
                authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
                    @Override
                    public void onFinishNewToken(String loginToken) {
                        if (!loginToken.equals("")) {
                            String userToken = "Bearer " + loginToken;
                            Call<GenericBooleanResponse> call = profileAPIInterface.setVehicle(userToken, options);
                            call.enqueue(new Callback<GenericBooleanResponse>() {
                                @Override
                                public void onResponse(Call<GenericBooleanResponse> call, Response<GenericBooleanResponse> response) {
                                    if (response.code() == 200) {
                                        // Same state update as the direct branch, using the
                                        // vehicleId captured from the argument.
                                        ApplicationClass.getInstance().getMobileState().setCurrentVehicleId(vehicleId);
                                        viewInteract.onSuccessUpdateVehicles(mContext.getResources().getString(R.string.current_vehicle_update));
                                    } else {
                                        viewInteract.onFailureDriverVehicles(mContext.getResources().getString(R.string.error_updating_vehicle));
                                    }
                                }

                                @Override
                                public void onFailure(Call<GenericBooleanResponse> call, Throwable t) {
                                    viewInteract.onFailureDriverVehicles(mContext.getResources().getString(R.string.error_updating_vehicle));
                                }
                            });
                        } else {
                            viewInteract.onFailureDriverVehicles(mContext.getString(R.string.common_error_message));
                        }
                    }

                    @Override
                    public void onSuccessLogin(Response<LoginResponse> response) {

                    }

                    @Override
                    public void onFailureLogin(String code, String message) {

                    }

                    @Override
                    public void onSuccessForgotPwd(String message) {

                    }

                    @Override
                    public void onFailureForgotPwd(String message) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps PaymentCardParams to the field names the request body uses. Values are stored exactly
     * as the getters return them, with no checks, and HashMap keeps null values as entries.
     */
    private Map<String, Object> createPaymentCardData(PaymentCardParams params) {
        Map<String, Object> cardParams = new HashMap<>();
        cardParams.put("ExpirationYear", params.getExpirationYear());
        cardParams.put("BillingName", params.getBillingName());
        cardParams.put("BillingPostcode", params.getBillingPostcode());
        cardParams.put("ExpirationMonth", params.getExpirationMonth());
        cardParams.put("Cvc", params.getCvc());
        // Whether the new card becomes the default is decided here from the caller's params,
        // within the same add request.
        cardParams.put("DefaultCard", params.isDefaultCard());
        cardParams.put("Type", params.getType());
        cardParams.put("BillingAddress", params.getBillingAddress());
        cardParams.put("CardNumber", params.getCardNumber());
        return cardParams;
    }

    /**
     * Callbacks the screen implements to receive results. Retrofit on Android runs enqueue
     * callbacks on the main thread by default, so these are normally called there.
     */
    public interface ViewInteract {
        void onSuccessDriverProfile(DriverProfile driverProfile);

        void onFailureDriverProfile(String errorMessage);

        /**
         * Shared by contact updates and password changes, and carries success text as well as
         * failure text.
         */
        void onUpdateDriverData(String message);

        void onSuccessPaymentCardAdd(PaymentCardsResponse paymentCardsResponse);

        /**
         * Used by both the card-add and the card-list failures, as well as by failed re-login
         * during those calls.
         */
        void onFailurePaymentCard(String errorMessage);

        void onSuccessGetPaymentCard(List<PaymentCardsResponse> paymentCardsResponse);

        /**
         * Receives both success and failure text for the set-default and delete actions.
         */
        void onSuccessCardAction(String message);

        void onSuccessGetVehicles(List<DriverVehicle> vehicles);

        /**
         * Called only by updateDriverVehicle after a 200 response.
         */
        void onSuccessUpdateVehicles(String message);

        /**
         * Shared by the vehicle fetch and the vehicle update failures.
         */
        void onFailureDriverVehicles(String message);
    }
}
