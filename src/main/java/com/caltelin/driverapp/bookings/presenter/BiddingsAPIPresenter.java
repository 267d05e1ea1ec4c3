/*
 * Sends the driver's bidding, job-pool, offered, archived and availability requests to a Retrofit
 * service and reports each outcome to a ViewInteract listener. Every public method first builds a
 * map of JSON fields, then checks the stored login expiry with FunctionUtils.isValidToken. If the
 * expiry is valid, the call is enqueued with the caller's token. Otherwise AuthPresenter is asked
 * to log in again, and the same call is enqueued from onFinishNewToken with the new token.
 * Outcomes follow one rule: exactly HTTP 200 goes to a success callback, any other status goes to
 * the matching failure callback with the HTTP reason phrase, and a transport error goes there with
 * the throwable's message. The login response that drives the expiry check is parsed once in the
 * constructor and is not reassigned anywhere in this class.
 */
package com.caltelin.driverapp.bookings.presenter;

import android.content.Context;
import android.util.Log;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.auth.models.LoginResponse;
import com.caltelin.driverapp.auth.presenter.AuthPresenter;
import com.caltelin.driverapp.bookings.api.BiddingAPIInterface;
import com.caltelin.driverapp.bookings.contract.BiddingsAPIContract;
import com.caltelin.driverapp.bookings.models.ArchivedBookingsReqParams;
import com.caltelin.driverapp.bookings.models.GenericBooleanResponse;
import com.caltelin.driverapp.bookings.models.JobPoolBidding;
import com.caltelin.driverapp.bookings.models.OfferedBookingsReqParams;
import com.caltelin.driverapp.bookings.models.OpenToBid;
import com.caltelin.driverapp.common.utils.FunctionUtils;
import com.caltelin.driverapp.common.utils.SharedPreferencesRepository;
import com.excel.cab9.driversapp.R;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BiddingsAPIPresenter implements BiddingsAPIContract {

    ApplicationClass applicationClass;
    /**
     * Retrofit proxy for the bidding endpoints, obtained from the application singleton; every
     * request in this class goes through it.
     */
    BiddingAPIInterface biddingAPIInterface;
    /**
     * Receives every success and failure outcome; each request type reports through its own pair
     * of methods.
     */
    ViewInteract viewInteract;
    SharedPreferencesRepository mPreferencesRepository;
    /**
     * Parsed copy of the stored login response; its getExpires() value is the only input to the
     * token-validity check made before each request.
     */
    LoginResponse loginResponseData;
    /**
     * Used only in the constructor to turn the stored login JSON string into a LoginResponse.
     */
    Gson gson;
    Context mContext;
    //token expiry
    AuthPresenter authPresenter;

    /**
     * Wires up the Retrofit service, the shared-preferences repository and the auth presenter,
     * then parses the saved login response. A login response must already be stored under
     * "login_response", because the log line at the end dereferences the parsed object.
     */
    public BiddingsAPIPresenter(Context context, ViewInteract viewInteract) {

        applicationClass = ApplicationClass.getInstance();
        biddingAPIInterface = applicationClass.getRetrofitInstance(BiddingAPIInterface.class);
        this.viewInteract = viewInteract;
        this.mContext = context;

        mPreferencesRepository = ApplicationClass.getInstance().getSharedPrefsInstance(mContext);

        gson = new Gson();
        String loginResponse = mPreferencesRepository.getStringValue("login_response");
        // Gson maps the stored JSON onto LoginResponse; any field it cannot match is left at its
        // default value.
        loginResponseData = gson.fromJson(loginResponse, LoginResponse.class);

        //token expiry
        authPresenter = new AuthPresenter(mContext);
        // Logs both the absolute expiry and the relative expires-in value. Only getExpires() is
        // used later, by the token checks.
        Log.i("expiry date", loginResponseData.getExpires()+", expi in:"+loginResponseData.getExpiresIn());
    }

    /**
     * Always sends all four keys, pageNumber, records, startDate and endDate, even when a value is
     * null, because HashMap accepts null values.
     */
    @Override
    public void getAllJobPoolBookings(String token, Integer pageNo, Integer records, String startDate, String endDate) {

        Map<String, Object> jsonParams = new HashMap<String, Object>();
        jsonParams.put("pageNumber", pageNo);
        jsonParams.put("records", records);
        jsonParams.put("startDate", startDate);
        jsonParams.put("endDate", endDate);


        // Any exception thrown while checking the token or starting the call is printed here and
        // reported to no listener method.
        try {
            // The check uses the expiry captured at construction time, so every method of one
            // presenter instance bases its decision on the same stored value.
            if (FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires())) {

                // The token is sent with a "Bearer " prefix; the asynchronous enqueue means the
                // result arrives later through the callback, not as a return value.
                Call<List<JobPoolBidding>> response = biddingAPIInterface.getAllNewJobs("Bearer "+token, jsonParams);
                response.enqueue(new Callback<List<JobPoolBidding>>() {
                    @Override
                    public void onResponse(Call<List<JobPoolBidding>> call, Response<List<JobPoolBidding>> response) {
                        // Exceptions thrown by the listener while handling the result are caught
                        // and printed, so they do not escape this callback.
                        try {

                            // Only exactly 200 counts as success. For example, a 201 or a 204 is
                            // reported through onFailureAPICall with the HTTP reason phrase.
                            if (response.code() == 200) {

                                viewInteract.onSuccessNewBiddingsList(response.body());

                            } else {
                                viewInteract.onFailureAPICall(response.message());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<JobPoolBidding>> call, Throwable t) {
                        // Reached when no HTTP response was received at all, for example a network
                        // error; the throwable's message is passed through unchanged.
                        viewInteract.onFailureAPICall(t.getMessage());
                    }
                });
            } else {

                // Expired-token path: re-login is started first, then a fresh listener is
                // registered. The retried request is sent only from that listener's
                // onFinishNewToken.
                authPresenter.loginUserForTokenExpiry();
                authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
                    // Only onFinishNewToken is acted on; the login and password callbacks of
                    // AuthPresenter.ViewInteract are left empty in this and every other refresh
                    // listener here.
                    @Override
                    public void onSuccessLogin(Response<LoginResponse> response) {

                    }

                    @Override
                    public void onFailureLogin(String code, String message) {

                    }

                    @Override
                    public void onFinishNewToken(String newToken) {

                        // Only a non-empty token triggers the retry; any other result sends the
                        // app's common error message to onFailureAPICall instead.
                        if (!newToken.equals("")) {
                            // Reuses the jsonParams map built before the token check, so the retry
                            // sends exactly the same fields as the direct path.
                            Call<List<JobPoolBidding>> response = biddingAPIInterface.getAllNewJobs("Bearer " + newToken, jsonParams);
                            response.enqueue(new Callback<List<JobPoolBidding>>() {
                                @Override
                                public void onResponse(Call<List<JobPoolBidding>> call, Response<List<JobPoolBidding>> response) {
                                    try {

                                        if (response.code() == 200) {

                                            viewInteract.onSuccessNewBiddingsList(response.body());

                                        } else {
                                            viewInteract.onFailureAPICall(response.message());
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<List<JobPoolBidding>> call, Throwable t) {
                                    viewInteract.onFailureAPICall(t.getMessage());
                                }
                            });
                        } else {
                            // The user-facing message comes from string resources, unlike the
                            // other failures, which pass server or throwable text.
                            viewInteract.onFailureAPICall(mContext.getString(R.string.common_error_message));
                        }
                    }

                    @Override
                    public void onFailureForgotPwd(String message) {

                    }

                    @Override
                    public void onSuccessForgotPwd(String message) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hits the filtered-jobs endpoint instead of the all-jobs one. Its parameter order differs
     * from getAllJobPoolBookings, with the dates before the paging values, but buildFilterParams
     * produces the same four keys.
     */
    @Override
    public void getFilteredJobPoolBookings(String token, final String startDate, final String endDate, final Integer pageNo, final Integer records) {

        try {
            if (FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires())) {

                // The map is built inline by buildFilterParams rather than held in a local
                // variable; the final parameters let the retry build an equal map later.
                Call<List<JobPoolBidding>> response = biddingAPIInterface.getFilteredJobs("Bearer " + token, buildFilterParams(startDate, endDate, pageNo, records));
                response.enqueue(new Callback<List<JobPoolBidding>>() {
                    @Override
                    public void onResponse(Call<List<JobPoolBidding>> call, Response<List<JobPoolBidding>> response) {
                        // Unlike getAllJobPoolBookings, this handler has no try/catch around the
                        // listener call. The results still go to onSuccessNewBiddingsList, the
                        // same callback as the unfiltered list.
                        if (response.code() == 200) {
                            viewInteract.onSuccessNewBiddingsList(response.body());
                        } else {
                            viewInteract.onFailureAPICall(response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<List<JobPoolBidding>> call, Throwable t) {
                        viewInteract.onFailureAPICall(t.getMessage());
                    }
                });
            } else {

                // Same refresh sequence as the other methods: start the re-login, then register
                // the listener that performs the retry.
                authPresenter.loginUserForTokenExpiry();
                authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
                    @Override
                    public void onSuccessLogin(Response<LoginResponse> response) {

                    }

                    @Override
                    public void onFailureLogin(String code, String message) {

                    }

                    @Override
                    public void onFinishNewToken(String newToken) {

                        if (!newToken.equals("")) {
                            // A new map is built from the same captured arguments, so the retried
                            // body matches the original request key for key.
                            Call<List<JobPoolBidding>> response = biddingAPIInterface.getFilteredJobs("Bearer " + newToken, buildFilterParams(startDate, endDate, pageNo, records));
                            response.enqueue(new Callback<List<JobPoolBidding>>() {
                                @Override
                                public void onResponse(Call<List<JobPoolBidding>> call, Response<List<JobPoolBidding>> response) {
                                    if (response.code() == 200) {
                                        viewInteract.onSuccessNewBiddingsList(response.body());
                                    } else {
                                        viewInteract.onFailureAPICall(response.message());
                                    }
                                }

                                @Override
                                public void onFailure(Call<List<JobPoolBidding>> call, Throwable t) {
                                    viewInteract.onFailureAPICall(t.getMessage());
                                }
                            });
                        } else {
                            // A refresh that yields no usable token ends here, and the filtered
                            // request is never sent.
                            viewInteract.onFailureAPICall(mContext.getString(R.string.common_error_message));
                        }
                    }

                    @Override
                    public void onFailureForgotPwd(String message) {

                    }

                    @Override
                    public void onSuccessForgotPwd(String message) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Submits a bid on one booking. Success requires both an HTTP 200 and a true success flag in
     * the response body.
     */
    @Override
    public void setBidOfferOnBooking(String token, Double amount, String bookingId) {

        // The map is built outside the try, so it is ready for both the direct request and the
        // retry.
        Map<String, Object> jsonParams = new HashMap<String, Object>();
        jsonParams.put("bookingId", bookingId);

        // The amount key is sent only when an amount is given. For example, amount 25.0 with
        // bookingId "B1" sends {bookingId: "B1", amount: 25.0}, while a null amount sends only
        // {bookingId: "B1"}.
        if(amount != null) {
            jsonParams.put("amount", amount);
        }

        try {

            if (FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires())) {

                Call<GenericBooleanResponse> response = biddingAPIInterface.setBidOfferOnBooking("Bearer " + token, jsonParams);
                response.enqueue(new Callback<GenericBooleanResponse>() {
                    @Override
                    public void onResponse(Call<GenericBooleanResponse> call, Response<GenericBooleanResponse> response) {

                        // Two-level check: the HTTP status first, then the body's own success
                        // flag.
                        if (response.code() == 200) {
                                GenericBooleanResponse responseData = response.body();
                                if (responseData.getSuccess()) {
                                    viewInteract.onSuccessBidOffer();
                                } else {
                                    // A 200 response whose success flag is false is reported with
                                    // an empty message, so the view must supply its own text.
                                    viewInteract.onFailureBidOffer("");
                                }
                        } else {
                            // A non-200 status passes the HTTP reason phrase to the bid-failure
                            // callback, not to onFailureAPICall.
                            viewInteract.onFailureBidOffer(response.message());
                        }
                    }
                    @Override
                    public void onFailure(Call<GenericBooleanResponse> call, Throwable t) {
                        viewInteract.onFailureBidOffer(t.getMessage());
                    }
                });
            } else {

                // Bid failures during the refresh path go only to onFailureBidOffer, keeping all
                // bid outcomes on one callback pair.
                authPresenter.loginUserForTokenExpiry();
                authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
                    @Override
                    public void onSuccessLogin(Response<LoginResponse> response) {

                    }

                    @Override
                    public void onFailureLogin(String code, String message) {

                    }

                    @Override
                    public void onFinishNewToken(String newToken) {

                        if (!newToken.equals("")) {
                            Call<GenericBooleanResponse> response = biddingAPIInterface.setBidOfferOnBooking("Bearer " + newToken, jsonParams);
                            response.enqueue(new Callback<GenericBooleanResponse>() {
                                @Override
                                public void onResponse(Call<GenericBooleanResponse> call, Response<GenericBooleanResponse> response) {

                                    if (response.code() == 200) {

                                        GenericBooleanResponse responseData = response.body();
                                        // Mirrors the direct path: a false flag yields an empty
                                        // failure message, and a true flag yields
                                        // onSuccessBidOffer.
                                        if (responseData.getSuccess()) {
                                            viewInteract.onSuccessBidOffer();
                                        } else {
                                            viewInteract.onFailureBidOffer("");
                                        }
                                    } else {
                                        viewInteract.onFailureBidOffer(response.message());
                                    }
                                }
                                @Override
                                public void onFailure(Call<GenericBooleanResponse> call, Throwable t) {
                                    viewInteract.onFailureBidOffer(t.getMessage());
                                }
                            });
                        } else {
                            // No bid is sent when the refresh yields no usable token.
                            viewInteract.onFailureBidOffer(mContext.getString(R.string.common_error_message));
                        }
                    }

                    @Override
                    public void onFailureForgotPwd(String message) {

                    }

                    @Override
                    public void onSuccessForgotPwd(String message) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The request fields are taken from reqBody: pageNumber and records are always sent, and each
     * date only when it is non-null.
     */
    @Override
    public void getOfferedBookings(String token, OfferedBookingsReqParams reqBody, Integer pageNo, Integer records, String startDate, String endDate) {
        try {

            // The map is built inside the try, so an exception while reading reqBody, such as a
            // null reqBody, is printed and no listener method is called.
            Map<String, Object> jsonParams = new HashMap<String, Object>();
            jsonParams.put("pageNumber", reqBody.getPageNumber());
            jsonParams.put("records", reqBody.getRecords());
            // Leaving a date out, rather than sending it as null, differs from the job-pool
            // requests, which always send both date keys.
            if(reqBody.getStartDate() != null) {
                jsonParams.put("startDate", reqBody.getStartDate());
            }

            if(reqBody.getEndDate() != null) {
                jsonParams.put("endDate", reqBody.getEndDate());
            }

            if (FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires())) {

                Call<List<JobPoolBidding>> response = biddingAPIInterface.getOfferedBookings("Bearer "+token, jsonParams);
                response.enqueue(new Callback<List<JobPoolBidding>>() {
                    @Override
                    public void onResponse(Call<List<JobPoolBidding>> call, Response<List<JobPoolBidding>> response) {
                        if (response.code() == 200) {
                            // Offered bookings are reported through onSuccessBiddingsList, a
                            // callback separate from the one used for the job-pool lists.
                            viewInteract.onSuccessBiddingsList(response.body());
                        } else {
                            viewInteract.onFailureAPICall(response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<List<JobPoolBidding>> call, Throwable t) {
                        viewInteract.onFailureAPICall(t.getMessage());
                    }
                });
            } else {

                // On expiry the same jsonParams map, including any dates it left out, is reused
                // for the retry.
                authPresenter.loginUserForTokenExpiry();
                authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
                    @Override
                    public void onSuccessLogin(Response<LoginResponse> response) {

                    }

                    @Override
                    public void onFailureLogin(String code, String message) {

                    }

                    @Override
                    public void onFinishNewToken(String newToken) {

                        if (!newToken.equals("")) {

                            // The retry targets the offered-bookings endpoint with the token
                            // passed to onFinishNewToken.
                            Call<List<JobPoolBidding>> response = biddingAPIInterface.getOfferedBookings("Bearer "+newToken, jsonParams);
                            response.enqueue(new Callback<List<JobPoolBidding>>() {
                                @Override
                                public void onResponse(Call<List<JobPoolBidding>> call, Response<List<JobPoolBidding>> response) {
                                    if (response.code() == 200) {
                                        viewInteract.onSuccessBiddingsList(response.body());
                                    } else {
                                        viewInteract.onFailureAPICall(response.message());
                                    }
                                }

                                @Override
                                public void onFailure(Call<List<JobPoolBidding>> call, Throwable t) {
                                    viewInteract.onFailureAPICall(t.getMessage());
                                }
                            });
                        } else {
                            // A refresh that yields no usable token reports the common error
                            // string through the generic onFailureAPICall.
                            viewInteract.onFailureAPICall(mContext.getString(R.string.common_error_message));
                        }
                    }

                    @Override
                    public void onFailureForgotPwd(String message) {

                    }

                    @Override
                    public void onSuccessForgotPwd(String message) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks one booking as archived. The outcome is decided by parseBookingArchiveResponse once an
     * HTTP 200 arrives.
     */
    @Override
    public void setBookingAsArchive(String token, String bookingId) {
        try {

            Map<String, Object> jsonParams = new HashMap<String, Object>();
            // Only the booking id is sent; the archive request takes no other fields.
            jsonParams.put("bookingId", bookingId);

            if (FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires())) {

                Call<GenericBooleanResponse> response = biddingAPIInterface.setBookingAsArchive("Bearer "+token, jsonParams);
                response.enqueue(new Callback<GenericBooleanResponse>() {
                    @Override
                    public void onResponse(Call<GenericBooleanResponse> call, Response<GenericBooleanResponse> response) {
                        if (response.code() == 200) {
                            // Delegates to parseBookingArchiveResponse, which both the direct call
                            // and the retry share, so the success-flag rule is written once.
                            parseBookingArchiveResponse(response);
                        } else {
                            // Non-200 statuses and transport errors both go to
                            // onFailureBookingArchive, the same callback that
                            // parseBookingArchiveResponse uses when the flag is false.
                            viewInteract.onFailureBookingArchive(response.message());
                        }
                    }
                    @Override
                    public void onFailure(Call<GenericBooleanResponse> call, Throwable t) {
                        viewInteract.onFailureBookingArchive(t.getMessage());
                    }
                });

            } else {

                // Refresh path: the archive request is repeated only after a non-empty token
                // arrives.
                authPresenter.loginUserForTokenExpiry();
                authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
                    @Override
                    public void onSuccessLogin(Response<LoginResponse> response) {

                    }

                    @Override
                    public void onFailureLogin(String code, String message) {

                    }

                    @Override
                    public void onFinishNewToken(String newToken) {

                        if (!newToken.equals("")) {

                            Call<GenericBooleanResponse> response = biddingAPIInterface.setBookingAsArchive("Bearer "+newToken, jsonParams);
                            response.enqueue(new Callback<GenericBooleanResponse>() {
                                @Override
                                public void onResponse(Call<GenericBooleanResponse> call, Response<GenericBooleanResponse> response) {
                                    if (response.code() == 200) {
                                        parseBookingArchiveResponse(response);
                                    } else {
                                        viewInteract.onFailureBookingArchive(response.message());
                                    }
                                }
                                @Override
                                public void onFailure(Call<GenericBooleanResponse> call, Throwable t) {
                                    viewInteract.onFailureBookingArchive(t.getMessage());
                                }
                            });
                        } else {
                            // No archive request is made when the refresh yields no usable token;
                            // the view receives the common error message.
                            viewInteract.onFailureBookingArchive(mContext.getString(R.string.common_error_message));
                        }
                    }

                    @Override
                    public void onFailureForgotPwd(String message) {

                    }

                    @Override
                    public void onSuccessForgotPwd(String message) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same map as getOfferedBookings from reqBody, with dates added only when present,
     * but targets the archived-bookings endpoint.
     */
    @Override
    public void getArchivedBookings(String token, ArchivedBookingsReqParams reqBody, Integer pageNo, Integer records, String startDate, String endDate) {
        try {
            // Inside the try for the same reason as in getOfferedBookings: a failure while reading
            // reqBody is printed, not reported to the view.
            Map<String, Object> jsonParams = new HashMap<String, Object>();
            jsonParams.put("pageNumber", reqBody.getPageNumber());
            jsonParams.put("records", reqBody.getRecords());
            if(reqBody.getStartDate() != null) {
                jsonParams.put("startDate", reqBody.getStartDate());
            }

            if(reqBody.getEndDate() != null) {
                jsonParams.put("endDate", reqBody.getEndDate());
            }

            if (FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires())) {

                Call<List<JobPoolBidding>> response = biddingAPIInterface.getArchivedBookings("Bearer "+token, jsonParams);
                response.enqueue(new Callback<List<JobPoolBidding>>() {
                    @Override
                    public void onResponse(Call<List<JobPoolBidding>> call, Response<List<JobPoolBidding>> response) {
                        if (response.code() == 200) {
                            // Archived results have their own callback, onSuccessArchivedList.
                            // Failures still share onFailureAPICall with the list requests.
                            viewInteract.onSuccessArchivedList(response.body());
                        } else {
                            viewInteract.onFailureAPICall(response.message());
                        }
                    }
                    @Override
                    public void onFailure(Call<List<JobPoolBidding>> call, Throwable t) {
                        viewInteract.onFailureAPICall(t.getMessage());
                    }
                });

            } else {

                // The retry reuses the already-built map, so both attempts carry the same page,
                // size and date filter.
                authPresenter.loginUserForTokenExpiry();
                authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
                    @Override
                    public void onSuccessLogin(Response<LoginResponse> response) {

                    }

                    @Override
                    public void onFailureLogin(String code, String message) {

                    }

                    @Override
                    public void onFinishNewToken(String newToken) {

                        if (!newToken.equals("")) {

                            Call<List<JobPoolBidding>> response = biddingAPIInterface.getArchivedBookings("Bearer "+newToken, jsonParams);
                            response.enqueue(new Callback<List<JobPoolBidding>>() {
                                @Override
                                public void onResponse(Call<List<JobPoolBidding>> call, Response<List<JobPoolBidding>> response) {
                                    if (response.code() == 200) {
                                        viewInteract.onSuccessArchivedList(response.body());
                                    } else {
                                        viewInteract.onFailureAPICall(response.message());
                                    }
                                }
                                @Override
                                public void onFailure(Call<List<JobPoolBidding>> call, Throwable t) {
                                    viewInteract.onFailureAPICall(t.getMessage());
                                }
                            });
                        } else {
                            // The common error message is shown when no usable token comes back
                            // from the re-login.
                            viewInteract.onFailureAPICall(mContext.getString(R.string.common_error_message));
                        }
                    }

                    @Override
                    public void onFailureForgotPwd(String message) {

                    }

                    @Override
                    public void onSuccessForgotPwd(String message) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server whether one booking still accepts bids. The reply's open-to-bid value is
     * passed to the view as a boolean.
     */
    @Override
    public void checkBookingAvailableToBid(String token, String bookingId) {

        // Built before the try, so the map is ready for both the direct call and the retry.
        Map<String, Object> jsonParams = new HashMap<String, Object>();
        jsonParams.put("bookingId", bookingId);

        try {
            if (FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires())) {

                Call<OpenToBid> response = biddingAPIInterface.getBookingAvailableToBid("Bearer "+token,jsonParams);
                response.enqueue(new Callback<OpenToBid>() {
                    @Override
                    public void onResponse(Call<OpenToBid> call, Response<OpenToBid> response) {

                        if (response.code() == 200) {
                                // Only the open-to-bid value of the body is passed on; the rest of
                                // the response object is discarded.
                                viewInteract.onSuccessBookingAvailableToBid(response.body().getOpenToBid());
                        } else {
                            // A non-200 status is reported through the availability-specific
                            // failure callback, not the generic one.
                            viewInteract.onFailureBookingAvailableToBid(response.message());
                        }
                    }
                    @Override
                    public void onFailure(Call<OpenToBid> call, Throwable t) {
                        viewInteract.onFailureBookingAvailableToBid(t.getMessage());
                    }
                });

            } else {

                // On expiry the availability check is repeated after re-login with the same
                // booking id.
                authPresenter.loginUserForTokenExpiry();
                authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
                    @Override
                    public void onSuccessLogin(Response<LoginResponse> response) {

                    }

                    @Override
                    public void onFailureLogin(String code, String message) {

                    }

                    @Override
                    public void onFinishNewToken(String newToken) {

                        if (!newToken.equals("")) {

                            Call<OpenToBid> response = biddingAPIInterface.getBookingAvailableToBid("Bearer "+newToken,jsonParams);
                            response.enqueue(new Callback<OpenToBid>() {
                                @Override
                                public void onResponse(Call<OpenToBid> call, Response<OpenToBid> response) {

                                    if (response.code() == 200) {
                                        // Same extraction as the direct path: the body's
                                        // open-to-bid value becomes the success callback's
                                        // boolean.
                                        viewInteract.onSuccessBookingAvailableToBid(response.body().getOpenToBid());
                                    } else {
                                        viewInteract.onFailureBookingAvailableToBid(response.message());
                                    }
                                }
                                @Override
                                public void onFailure(Call<OpenToBid> call, Throwable t) {
                                    viewInteract.onFailureBookingAvailableToBid(t.getMessage());
                                }
                            });
                        } else {
                            // No availability request is sent when the refresh yields no usable
                            // token.
                            viewInteract.onFailureBookingAvailableToBid(mContext.getString(R.string.common_error_message));
                        }
                    }

                    @Override
                    public void onFailureForgotPwd(String message) {

                    }

                    @Override
                    public void onSuccessForgotPwd(String message) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always puts all four keys, even null ones. For example, dates "2024-01-01" and null with
     * page 1 and 20 records give startDate="2024-01-01", endDate=null, pageNumber=1, records=20.
     */
    private Map<String, Object> buildFilterParams(String startDate, String endDate, Integer pageNo, Integer records) {
        Map<String, Object> params = new HashMap<>();
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("pageNumber", pageNo);
        params.put("records", records);
        return params;
    }

    /**
     * Called only after an HTTP 200. The body's success flag selects onSuccessBookingArchived, or
     * onFailureBookingArchive with an empty message when the flag is false.
     */
    private void parseBookingArchiveResponse(Response<GenericBooleanResponse> response) {

        GenericBooleanResponse responseData = response.body();
        if (responseData.getSuccess()) {
            viewInteract.onSuccessBookingArchived();
        } else {
            viewInteract.onFailureBookingArchive("");
        }
    }

    /**
     * Implemented by the screen that owns this presenter. Job-pool and filtered lists report
     * through onSuccessNewBiddingsList, offered through onSuccessBiddingsList and archived through
     * onSuccessArchivedList, all three failing through onFailureAPICall. Bids, archiving and
     * availability checks each have their own success and failure pair.
     */
    public interface ViewInteract {
        void onSuccessNewBiddingsList(List<JobPoolBidding> jobPoolBiddingList);
        void onSuccessBookingAvailableToBid(boolean isBidAvailable);
        void onSuccessBiddingsList(List<JobPoolBidding> jobPoolBiddingList);
        void onSuccessArchivedList(List<JobPoolBidding> jobPoolBiddingList);
        void onSuccessBookingArchived();
        void onSuccessBidOffer();
        void onFailureAPICall(String message);
        void onFailureBookingAvailableToBid(String message);
        void onFailureBidOffer(String message);
        void onFailureBookingArchive(String message);
    }
}
