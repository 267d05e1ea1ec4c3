/*
 * Changes a driver's availability (online, offline, on break), fetches the driver's payments for a
 * month and saves a payment's PDF to disk, reporting each outcome through the nested viewInteract
 * callbacks. Each public method first checks the expiry in the login response cached at
 * construction. If the token is still valid, it sends the request with the given token. Otherwise
 * it asks AuthPresenter to log in again and retries with the token from onFinishNewToken,
 * reporting a generic error when that token is empty. Every request is asynchronous through
 * Retrofit enqueue, so results reach the view only from the callbacks.
 */
package com.caltelin.driverapp.driverstate.presenter;

import android.content.Context;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.auth.models.LoginResponse;
import com.caltelin.driverapp.auth.presenter.AuthPresenter;
import com.caltelin.driverapp.common.utils.FunctionUtils;
import com.caltelin.driverapp.common.utils.SharedPreferencesRepository;
import com.caltelin.driverapp.driverstate.api.DriverStateAPIInterface;
import com.caltelin.driverapp.driverstate.contract.DriverStateContract;
import com.caltelin.driverapp.driverstate.models.DriverPayment;
import com.caltelin.driverapp.driverstate.models.DriverStateResponseAway;
import com.caltelin.driverapp.driverstate.models.DriverStateResponseOnline;
import com.excel.cab9.driversapp.R;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DriverStatePresenter implements DriverStateContract {

    Gson gson;
    SharedPreferencesRepository mPreferencesRepository;
    /**
     * Both clients come from ApplicationClass: state changes and the payment list use
     * apiInterface, while only the PDF download uses cab9Interface.
     */
    DriverStateAPIInterface apiInterface, cab9Interface;
    ApplicationClass applicationClass;
    /**
     * Parsed once here and never reassigned in this class, so every expiry check reads the
     * snapshot taken when the presenter was built, even after a token refresh.
     */
    LoginResponse loginResponseData;
    Context mContext;
    viewInteract viewInteract;
    /**
     * Serves only to refresh an expired token; its listener is replaced on every expired-token
     * call.
     */
    AuthPresenter authPresenter;

    public DriverStatePresenter(Context mContext, viewInteract viewInteract) {
        applicationClass = ApplicationClass.getInstance();
        this.mContext = mContext;
        this.viewInteract = viewInteract;
        this.apiInterface = applicationClass.getRetrofitInstance(DriverStateAPIInterface.class);
        this.cab9Interface = applicationClass.getCab9Instance(DriverStateAPIInterface.class);
        mPreferencesRepository = applicationClass.getSharedPrefsInstance(mContext);
        gson = new Gson();
        // Gson returns null for a null JSON string, so the public methods below need a stored
        // login before their getExpires() call can succeed.
        String loginData = mPreferencesRepository.getStringValue("login_response");
        loginResponseData = gson.fromJson(loginData, LoginResponse.class);
        authPresenter = new AuthPresenter(mContext);
    }

    @Override
    public void makeDriverStatusOnline(String accessToken) {
        try {
            // The expiry comes from the cached login, not from the accessToken argument.
            boolean isTokenValid = FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires());
            if (isTokenValid) {
                // The empty-string concatenation turns a null token into the text "null" instead
                // of throwing.
                callDriverOnlineAPI("" + accessToken);
            } else {
                // The retry happens only inside onFinishNewToken, after the re-login finishes.
                authPresenter.loginUserForTokenExpiry();
                authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
                    @Override
                    public void onFinishNewToken(String newToken) {
                        // An empty token marks a failed refresh; the view then gets a localized
                        // generic message rather than a state label.
                        if (!newToken.equals("")) {
                            callDriverOnlineAPI(newToken);
                        } else {
                            viewInteract.onFailureDriverStateAPIResponse(mContext.getString(R.string.common_error_message));
                        }
                    }

                    // Only the new-token result matters here, so the other AuthPresenter callbacks
                    // are left empty.
                    @Override
                    public void onSuccessLogin(Response<LoginResponse> responseData) {

                    }

                    @Override
                    public void onFailureLogin(String msg, String type) {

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
            // Exceptions here are only printed, so the view receives no callback for them.
            e.printStackTrace();
        }
    }

    @Override
    public void makeDriverStatusOffline(String accessToken) {
        try {
            boolean isTokenValid = FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires());
            if (isTokenValid) {
                callDriverOfflineAPI("" + accessToken);
            } else {
                authPresenter.loginUserForTokenExpiry();
                authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
                    @Override
                    public void onFinishNewToken(String newToken) {
                        if (!newToken.equals("")) {
                            callDriverOfflineAPI(newToken);
                        } else {
                            viewInteract.onFailureDriverStateAPIResponse(mContext.getString(R.string.common_error_message));
                        }
                    }

                    @Override
                    public void onSuccessLogin(Response<LoginResponse> responseData) {

                    }

                    @Override
                    public void onFailureLogin(String msg, String type) {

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

    @Override
    public void makeDriverStatusOnBreak(String accessToken) {
        try {
            boolean isTokenValid = FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires());
            if (isTokenValid) {
                callDriverOnBreakAPI("" + accessToken);
            } else {
                authPresenter.loginUserForTokenExpiry();
                authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
                    @Override
                    public void onFinishNewToken(String newToken) {
                        if (!newToken.equals("")) {
                            callDriverOnBreakAPI(newToken);
                        } else {
                            viewInteract.onFailureDriverStateAPIResponse(mContext.getString(R.string.common_error_message));
                        }
                    }

                    @Override
                    public void onSuccessLogin(Response<LoginResponse> responseData) {

                    }

                    @Override
                    public void onFailureLogin(String msg, String type) {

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
     * State callbacks receive a state label ("Available", "Offline" or "OnBreak"). The failure
     * callback gets either such a label or a localized message when the token refresh fails.
     */
    public interface viewInteract {
        void onSuccessDriverStateAPIResponse(String driverState);

        void onFailureDriverStateAPIResponse(String message);

        void onGetDriverPaymentSuccess(List<DriverPayment> driverPaymentList);

        void onDriverPaymentsFailure(String message);

        /**
         * Receives the literal "success"; no file path is passed, because the file is always
         * written under the same name in the app's external files directory.
         */
        void onPDFLoaded(String response);

        void onPDFFailure(String message);
    }

    /**
     * Adds the "Bearer " prefix; callers pass the bare token.
     */
    void callDriverOnlineAPI(String accessToken) {
        try {
            Call<DriverStateResponseOnline> call = apiInterface.driverOnlineAPI(
                    "Bearer " + accessToken);
            call.enqueue(new Callback<DriverStateResponseOnline>() {
                @Override
                public void onResponse(Call<DriverStateResponseOnline> call, Response<DriverStateResponseOnline> response) {
                    // Any 200 counts as success here; unlike the offline and break calls, the
                    // response body is not checked.
                    if (response.code() == 200) {
                        viewInteract.onSuccessDriverStateAPIResponse("Available");
                    } else {
                        // Failures pass the state label rather than a message, so the view can
                        // tell which change failed.
                        viewInteract.onFailureDriverStateAPIResponse("Available");
                    }
                }

                @Override
                public void onFailure(Call<DriverStateResponseOnline> call, Throwable t) {
                    viewInteract.onFailureDriverStateAPIResponse("Available");

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void callDriverOfflineAPI(String accessToken) {
        try {
            Call<DriverStateResponseAway> call = apiInterface.driverOfflineAPI(
                    "Bearer " + accessToken);
            call.enqueue(new Callback<DriverStateResponseAway>() {
                @Override
                public void onResponse(Call<DriverStateResponseAway> call, Response<DriverStateResponseAway> response) {
                    if (response.code() == 200) {
                        // Success needs both HTTP 200 and the body's success flag; a 200 with a
                        // false flag is reported as a failure.
                        if (response.body().getSuccess()) {
                            viewInteract.onSuccessDriverStateAPIResponse("Offline");
                        } else {
                            viewInteract.onFailureDriverStateAPIResponse("Offline");
                        }
                    } else {
                        viewInteract.onFailureDriverStateAPIResponse("Offline");
                    }
                }

                @Override
                public void onFailure(Call<DriverStateResponseAway> call, Throwable t) {
                    viewInteract.onFailureDriverStateAPIResponse("Offline");

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as callDriverOfflineAPI but sends the on-break request and reports "OnBreak".
     */
    void callDriverOnBreakAPI(String accessToken) {
        try {
            Call<DriverStateResponseAway> call = apiInterface.driverOnBreakAPI(
                    "Bearer " + accessToken);
            call.enqueue(new Callback<DriverStateResponseAway>() {
                @Override
                public void onResponse(Call<DriverStateResponseAway> call, Response<DriverStateResponseAway> response) {
                    if (response.code() == 200) {
                        if (response.body().getSuccess()) {
                            viewInteract.onSuccessDriverStateAPIResponse("OnBreak");
                        } else {
                            viewInteract.onFailureDriverStateAPIResponse("OnBreak");
                        }
                    } else {
                        viewInteract.onFailureDriverStateAPIResponse("OnBreak");

                    }
                }

                @Override
                public void onFailure(Call<DriverStateResponseAway> call, Throwable t) {
                    viewInteract.onFailureDriverStateAPIResponse("OnBreak");

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void callDriverPaymentsAPI(String authHeader, String selectedYear, String selectedMonth) {
        // Unlike the state-change methods, this method has no surrounding try/catch.
        boolean isTokenValid = FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires());
        if(isTokenValid){
            // The date range is rebuilt for each attempt; if year or month is not numeric,
            // buildPaymentParams returns an empty map and the request is sent without from/to.
            Call<List<DriverPayment>> getDriverPaymentCall = apiInterface.getDriverPayments("Bearer " + authHeader, buildPaymentParams(selectedYear, selectedMonth));
            getDriverPaymentCall.enqueue(new Callback<List<DriverPayment>>() {
                @Override
                public void onResponse(Call<List<DriverPayment>> call, Response<List<DriverPayment>> response) {
                    if(response.code() == 200){
                        // The list is passed through as returned and is not checked for null or
                        // emptiness.
                        viewInteract.onGetDriverPaymentSuccess(response.body());
                    }
                    else{
                        viewInteract.onDriverPaymentsFailure(mContext.getString(R.string.error_getting_payments_data));
                    }
                }

                @Override
                public void onFailure(Call<List<DriverPayment>> call, Throwable t) {
                    viewInteract.onDriverPaymentsFailure(mContext.getString(R.string.common_error_message));
                }
            });
        }
        else{
            authPresenter.loginUserForTokenExpiry();
            authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
                @Override
                public void onFinishNewToken(String newToken) {
                    if (!newToken.equals("")) {
                        // Same request as the valid-token branch, sent with the refreshed token.
                        Call<List<DriverPayment>> getDriverPaymentCall = apiInterface.getDriverPayments("Bearer " + newToken, buildPaymentParams(selectedYear, selectedMonth));
                        getDriverPaymentCall.enqueue(new Callback<List<DriverPayment>>() {
                            @Override
                            public void onResponse(Call<List<DriverPayment>> call, Response<List<DriverPayment>> response) {
                                if(response.code() == 200){
                                    viewInteract.onGetDriverPaymentSuccess(response.body());
                                }
                                else{
                                    viewInteract.onDriverPaymentsFailure(mContext.getString(R.string.error_getting_payments_data));
                                }
                            }

                            @Override
                            public void onFailure(Call<List<DriverPayment>> call, Throwable t) {
                                    viewInteract.onDriverPaymentsFailure(mContext.getString(R.string.common_error_message));

                            }
                        });

                    } else {
                        viewInteract.onDriverPaymentsFailure(mContext.getString(R.string.common_error_message));
                    }
                }

                @Override
                public void onSuccessLogin(Response<LoginResponse> responseData) {

                }

                @Override
                public void onFailureLogin(String msg, String type) {

                }

                @Override
                public void onSuccessForgotPwd(String message) {

                }

                @Override
                public void onFailureForgotPwd(String message) {

                }
            });
        }

    }

    @Override
    public void getPaymentDetailsPDF(String authHeader, String paymentId) {
        // Built once before the expiry check, so both the direct path and the retry path send the
        // same parameters.
        Map<String, Object> pdfInfo = new HashMap<>();
        pdfInfo.put("paymentId", paymentId);
        boolean isTokenValid = FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires());
        if(isTokenValid){
            Call<ResponseBody> getPaymentConfirmationResponseCall = cab9Interface.getDriverPaymentsPDF("Bearer " + authHeader, pdfInfo);
            getPaymentConfirmationResponseCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.code() == 200) {
                        // Writing the file happens inside the response callback, and the view is
                        // notified only after the whole body has been copied.
                        boolean writeSuccessful = DownloadImage(response.body(), paymentId);
                        if (writeSuccessful) {
                            viewInteract.onPDFLoaded("success");
                        } else {
                            // This path reports the literal "failure", while HTTP errors report a
                            // localized string.
                            viewInteract.onPDFFailure("failure");
                        }
                    } else {
                        viewInteract.onPDFFailure(mContext.getString(R.string.payment_pdf_download_failed));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    viewInteract.onPDFFailure(mContext.getString(R.string.common_error_message));
                }
            });
        }
         else {
            authPresenter.loginUserForTokenExpiry();
            authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
                @Override
                public void onFinishNewToken(String newToken) {
                    if (!newToken.equals("")) {
                        Call<ResponseBody> getPaymentConfirmationResponseCall = cab9Interface.getDriverPaymentsPDF("Bearer " + newToken, pdfInfo);
                        getPaymentConfirmationResponseCall.enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (response.code() == 200) {
                                    boolean writeSuccessful = DownloadImage(response.body(), paymentId);
                                    if (writeSuccessful) {
                                        viewInteract.onPDFLoaded("success");
                                    } else {
                                        viewInteract.onPDFFailure("failure");
                                    }
                                } else {
                                    // In this retry path, HTTP errors and network failures are
                                    // reported through onDriverPaymentsFailure, not onPDFFailure,
                                    // so a view must handle both to see every PDF outcome.
                                    viewInteract.onDriverPaymentsFailure(mContext.getString(R.string.payment_pdf_download_failed));

                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                viewInteract.onDriverPaymentsFailure(mContext.getString(R.string.common_error_message));

                            }
                        });

                    } else {
                        viewInteract.onDriverPaymentsFailure(mContext.getString(R.string.common_error_message));
                    }
                }

                @Override
                public void onSuccessLogin(Response<LoginResponse> responseData) {

                }

                @Override
                public void onFailureLogin(String msg, String type) {

                }

                @Override
                public void onSuccessForgotPwd(String message) {

                }

                @Override
                public void onFailureForgotPwd(String message) {

                }
            });
        }
    }

    /**
     * Turns a year and a 1-based month into "from"/"to" timestamps that cover the whole month. For
     * example, month "04" has 30 days, so this gives from "<year>-04-01T00:00:00" and to
     * "<year>-04-30T23:59:59".
     */
    private Map<String, Object> buildPaymentParams(String year, String month) {
        Map<String, Object> params = new HashMap<>();
        try {
            // The calendar starts at the current time, so month, year and day are all overwritten
            // before any value is read.
            Calendar calendarResult = Calendar.getInstance();
            // Calendar months are 0-based, hence the minus one; "04" becomes 3.
            calendarResult.set(Calendar.MONTH, Integer.parseInt(month) - 1);
            calendarResult.set(Calendar.YEAR, Integer.parseInt(year));

            // Resetting the day to 1 keeps today's day of month from carrying into the target
            // month before the month length is read.
            calendarResult.set(Calendar.DAY_OF_MONTH, 1);
            int numDaysInMonth = calendarResult.getActualMaximum(Calendar.DAY_OF_MONTH);
            String fromDay = String.valueOf(calendarResult.get(Calendar.DATE));
            // Adding one day less than the month length moves from day 1 to the last day; for 30
            // days, 1 + 29 gives 30.
            calendarResult.add(Calendar.DATE, numDaysInMonth - 1);

            String toDay = String.valueOf(calendarResult.get(Calendar.DATE));
            String fmt = "00";
            // The "00" pattern pads single-digit days, so 1 becomes "01"; the last day always has
            // two digits already.
            DecimalFormat df = new DecimalFormat(fmt);
            fromDay = df.format(Double.valueOf(fromDay));
            toDay = df.format(Double.valueOf(toDay));
            // The month is inserted exactly as given and is not padded, so a caller passing "4"
            // gets "<year>-4-01T00:00:00".
            String firstDateOfMonth = year + "-" + month + "-" + fromDay + "T00:00:00";
            String lastDateOfMonth = year + "-" + month + "-" + toDay + "T23:59:59";
            params.put("from", firstDateOfMonth);
            params.put("to", lastDateOfMonth);
        } catch (NumberFormatException e) {
            // On a parse failure nothing has been put yet, so the method returns an empty map.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Copies the response body into "driver payments <paymentId>.pdf" in the app's external files
     * directory and returns whether the copy and the closes all succeeded. FileOutputStream's
     * default mode overwrites an existing file with that name.
     */
    private boolean DownloadImage(ResponseBody ResponseBody, String paymentId) {
        try {
            InputStream is = null;
            FileOutputStream os = null;
            try {
                is = ResponseBody.byteStream();
                // A repeated download for the same paymentId writes to the same path.
                os = new FileOutputStream(mContext.getExternalFilesDir(null) + File.separator + "driver payments " + paymentId + ".pdf");
                int data;
                // Copies one byte per read() call until end of stream (-1).
                while ((data = is.read()) != -1) {
                    os.write(data);
                }
                // The true result stands only if both closes in the finally block succeed; a close
                // failure throws an IOException that the outer catch turns into false.
                return true;
            } catch (IOException e) {
                // A read or write error gives false, after the finally block has closed whichever
                // streams were opened.
                return false;
            } finally {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

}
