/*
 * Turns booking actions from the driver app's screens into Retrofit requests and reports each
 * outcome through the nested ViewInteract callbacks. Each overriding request method first checks
 * the expiry held in the login data parsed at construction. When that check passes, it enqueues
 * the request with the caller's token. Otherwise it starts a re-login through AuthPresenter and
 * replays the same request from onFinishNewToken with the token delivered there. Status changes
 * and offer actions share helper methods that pick the endpoint, and small private builders turn
 * parameter objects into request maps.
 */
package com.caltelin.driverapp.bookings.presenter;

import android.content.Context;

import com.caltelin.ApplicationClass;
import com.caltelin.driverapp.auth.models.LoginResponse;
import com.caltelin.driverapp.auth.presenter.AuthPresenter;
import com.caltelin.driverapp.bookings.api.BookingsAPIInterface;
import com.caltelin.driverapp.bookings.contract.BookingsAPIContract;
import com.caltelin.driverapp.bookings.models.AddExpenseReqParams;
import com.caltelin.driverapp.bookings.models.BookingDetails;
import com.caltelin.driverapp.bookings.models.BookingExpenses;
import com.caltelin.driverapp.bookings.models.BookingStatusUpdateError;
import com.caltelin.driverapp.bookings.models.BookingsResponse;
import com.caltelin.driverapp.bookings.models.ExpenseErrorResponse;
import com.caltelin.driverapp.bookings.models.ExpenseTypes;
import com.caltelin.driverapp.bookings.models.FlagDownBookingComplete;
import com.caltelin.driverapp.bookings.models.FlagDownBookingParams;
import com.caltelin.driverapp.bookings.models.GenericBooleanResponse;
import com.caltelin.driverapp.common.utils.FunctionUtils;
import com.caltelin.driverapp.common.utils.SharedPreferencesRepository;
import com.excel.cab9.driversapp.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each instance holds one view listener, one AuthPresenter and two service proxies, and every
 * request started here reports to that one listener. Results always arrive asynchronously, after
 * the public method has returned. No method in this class returns a value, so the listener is the
 * only way a caller learns what happened.
 */
public class BookingsAPIPresenter implements BookingsAPIContract {
    //Data members
    BookingsAPIInterface driverAPIInterface, bookingsAPIInterface;
    /**
     * Receives every success and error from this presenter. Several request methods share
     * onFailureAPICall, onBookingStatusFailure or onDriverAcknowledge, so an implementation may
     * need the message text or its own context to know which request finished.
     */
    ViewInteract viewInteract;
    /**
     * Parsed once in the constructor from stored JSON, and nothing in this class reassigns it.
     * Every request method reads only getExpires() from it to choose between the direct call and
     * the refresh path.
     */
    LoginResponse loginResponseData;
    /**
     * Source of the stored login JSON that the constructor reads under the login_response key.
     */
    SharedPreferencesRepository mPreferencesRepository;
    /**
     * Resolves string resources for the messages sent to the view, and for the three offer-action
     * labels that bookingOfferAction compares incoming actions against.
     */
    Context mContext;
    ApplicationClass applicationClass;
    /**
     * Used only by the constructor's parse. The handlers for HTTP 500 responses create their own
     * Gson instances for error bodies.
     */
    Gson gson;
    /**
     * Performs the token refresh for every expired-token branch. A single instance is shared by
     * all methods of this presenter, and each branch registers its own listener on it right after
     * starting the re-login.
     */
    AuthPresenter authPresenter;

    /**
     * Wires both service proxies, the auth helper and the stored login data. It must run before
     * any request, because every request method dereferences loginResponseData. If the stored
     * string is null, Gson yields null. Each later expiry check then throws inside its method's
     * try block, which only prints the trace and sends nothing to the view.
     */
    public BookingsAPIPresenter(Context context, ViewInteract viewInteract) {
        applicationClass = ApplicationClass.getInstance();
        // Driver-side proxy, used only for expense types, signature upload and the can-start
        // check. All other endpoints go through bookingsAPIInterface. Both fields have the same
        // interface type but come from different Retrofit instances, so moving a call between them
        // changes which server setup handles it.
        driverAPIInterface = applicationClass.getDriverRetrofitInstance(BookingsAPIInterface.class);
        // General booking proxy, used for lists, details, status changes, offers, flag-down
        // bookings, expenses, acknowledgement, cancellation and hand-back.
        bookingsAPIInterface = applicationClass.getRetrofitInstance(BookingsAPIInterface.class);
        this.authPresenter = new AuthPresenter(context);
        this.viewInteract = viewInteract;
        mPreferencesRepository = applicationClass.getSharedPrefsInstance(context);
        this.mContext = context;
        gson = new Gson();
        // Reads the raw login JSON saved under login_response. The expiry it carries decides, for
        // each later request, whether the caller's token is used directly or a refresh is started
        // first.
        String loginDetails = mPreferencesRepository.getStringValue("login_response");
        loginResponseData = gson.fromJson(loginDetails, LoginResponse.class);
    }

    /**
     * Loads the upcoming bookings. On exactly 200 the list goes to onSuccessBookingsList. Any
     * other status sends response.message(), the HTTP reason phrase, to onFailureAPICall, and a
     * transport failure sends the throwable's message.
     */
    @Override
    public void fetchUpcomingBookings(String token) {
        try {
            // This check is shared by all request methods. With a valid expiry, the token passed
            // in is used unchanged. With an expired one, no request goes out until the refresh
            // listener below receives a new token.
            if (FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires())) {
                // The Authorization value is built by prefixing the token, so a token abc is sent
                // as Bearer abc. The caller must pass the bare token without the prefix.
                bookingsAPIInterface.getUpcomingBookings("Bearer " + token).enqueue(new Callback<List<BookingsResponse>>() {
                    @Override
                    public void onResponse(Call<List<BookingsResponse>> call, Response<List<BookingsResponse>> response) {
                        // Only exactly 200 counts as success. A 201 or 204 falls to the else
                        // branch and reaches the view as a failure carrying the reason phrase, for
                        // example Created.
                        if (response.code() == 200) {
                            viewInteract.onSuccessBookingsList(response.body());
                        } else {
                            // The reason phrase comes from the status line. HTTP/2 responses carry
                            // none, so the view can receive an empty message here.
                            viewInteract.onFailureAPICall(response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<List<BookingsResponse>> call, Throwable t) {
                        // Throwable.getMessage() can be null, and it is passed to the view
                        // unchanged.
                        viewInteract.onFailureAPICall(t.getMessage());
                    }
                });
            } else {
                // Starts the re-login, and the listener is attached afterwards. The replay of the
                // bookings request happens only inside the onFinishNewToken callback of that
                // listener.
                authPresenter.loginUserForTokenExpiry();
                // Of the five callbacks, only onFinishNewToken does anything in this flow. Login
                // and forgot-password results are ignored because the view only needs the replayed
                // request's outcome.
                authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
                    @Override
                    public void onSuccessLogin(Response<LoginResponse> response) {

                    }

                    @Override
                    public void onFailureLogin(String body, String errorCode) {

                    }

                    @Override
                    public void onSuccessForgotPwd(String body) {

                    }

                    @Override
                    public void onFailureForgotPwd(String errMessage) {

                    }

                    // The parameter shadows the method's own token. The replay below therefore
                    // sends the newly issued token, not the expired one the caller passed.
                    @Override
                    public void onFinishNewToken(String token) {
                        // A refreshed token equal to the empty string takes the failure branch,
                        // and no request is replayed.
                        if (!token.equals("")) {
                            // Replays the request with the same handling as the valid-token path
                            // above. A change to the success or error mapping has to be made in
                            // both places.
                            bookingsAPIInterface.getUpcomingBookings("Bearer " + token).enqueue(new Callback<List<BookingsResponse>>() {
                                @Override
                                public void onResponse(Call<List<BookingsResponse>> call, Response<List<BookingsResponse>> response) {
                                    if (response.code() == 200) {
                                        viewInteract.onSuccessBookingsList(response.body());
                                    } else {
                                        viewInteract.onFailureAPICall(response.message());
                                    }
                                }

                                @Override
                                public void onFailure(Call<List<BookingsResponse>> call, Throwable t) {
                                    viewInteract.onFailureAPICall(t.getMessage());
                                }
                            });
                        } else {
                            // A failed refresh reaches the same onFailureAPICall as a failed
                            // request, but with the common_error_message resource instead of
                            // server text.
                            viewInteract.onFailureAPICall(mContext.getString(R.string.common_error_message));
                        }
                    }
                });
            }

        } catch (Exception e) {
            // Catches only exceptions thrown while checking the token, building the call or
            // enqueueing it. Exceptions inside the Retrofit callbacks happen later, outside this
            // try. When this catch runs, the view receives no callback at all.
            e.printStackTrace();
        }
    }

    /**
     * Requests one booking's details, passing the id as the bookingId entry of a query map. A 200
     * reaches onSuccessBookingDetails with the parsed body, which may be null. Other statuses and
     * transport errors go to onFailureAPICall with the reason phrase or the throwable message.
     */
    @Override
    public void fetchBookingDetails(String token, String bookingId) {
        // The map is built once. The refresh listener captures this same instance, so the replay
        // sends exactly the id the caller gave.
        Map<String, Object> options = new HashMap<>();
        options.put("bookingId", bookingId);
        try {
            if (FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires())) {
                bookingsAPIInterface.getBookingDetails("Bearer " + token, options).enqueue(new Callback<BookingDetails>() {
                    @Override
                    public void onResponse(Call<BookingDetails> call, Response<BookingDetails> response) {
                        if (response.code() == 200) {
                            viewInteract.onSuccessBookingDetails(response.body());
                        } else {
                            viewInteract.onFailureAPICall(response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<BookingDetails> call, Throwable t) {
                        viewInteract.onFailureAPICall(t.getMessage());
                    }
                });
            } else {
                // The refresh path for details mirrors the bookings list. Only the listener
                // registered here can trigger the retry of getBookingDetails.
                authPresenter.loginUserForTokenExpiry();
                authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
                    @Override
                    public void onSuccessLogin(Response<LoginResponse> response) {

                    }

                    @Override
                    public void onFailureLogin(String body, String errorCode) {

                    }

                    @Override
                    public void onSuccessForgotPwd(String body) {

                    }

                    @Override
                    public void onFailureForgotPwd(String errMessage) {

                    }

                    @Override
                    public void onFinishNewToken(String token) {
                        if (!token.equals("")) {
                            // Replays getBookingDetails with the captured options and the fresh
                            // token. The response mapping is the same as in the first attempt.
                            bookingsAPIInterface.getBookingDetails("Bearer " + token, options).enqueue(new Callback<BookingDetails>() {
                                @Override
                                public void onResponse(Call<BookingDetails> call, Response<BookingDetails> response) {
                                    if (response.code() == 200) {
                                        viewInteract.onSuccessBookingDetails(response.body());
                                    } else {
                                        viewInteract.onFailureAPICall(response.message());
                                    }
                                }

                                @Override
                                public void onFailure(Call<BookingDetails> call, Throwable t) {
                                    viewInteract.onFailureAPICall(t.getMessage());
                                }
                            });
                        } else {
                            // A failed refresh for details reports common_error_message through
                            // onFailureAPICall.
                            viewInteract.onFailureAPICall(mContext.getString(R.string.common_error_message));
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches past bookings between from and to. Results share onSuccessBookingsList with the
     * upcoming list, so a view that issues both requests cannot tell them apart by the callback
     * alone.
     */
    @Override
    public void fetchHistoryBookings(String token, String from, String to) {
        Map<String, Object> options = new HashMap<>();
        // The from and to strings are passed through exactly as given. No date format or ordering
        // is checked here, so any validation must happen before this call.
        options.put("from", from);
        options.put("to", to);
        try {
            if (FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires())) {
                bookingsAPIInterface.getHistoryBookings("Bearer " + token, options).enqueue(new Callback<List<BookingsResponse>>() {
                    @Override
                    public void onResponse(Call<List<BookingsResponse>> call, Response<List<BookingsResponse>> response) {
                        if (response.code() == 200) {
                            viewInteract.onSuccessBookingsList(response.body());
                        } else {
                            viewInteract.onFailureAPICall(response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<List<BookingsResponse>> call, Throwable t) {
                        // Unlike the upcoming fetch, this transport-failure path also prints the
                        // stack trace after notifying the view.
                        viewInteract.onFailureAPICall(t.getMessage());
                        t.printStackTrace();
                    }
                });
            } else {
                authPresenter.loginUserForTokenExpiry();
                authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
                    @Override
                    public void onSuccessLogin(Response<LoginResponse> response) {

                    }

                    @Override
                    public void onFailureLogin(String body, String errorCode) {

                    }

                    @Override
                    public void onSuccessForgotPwd(String body) {

                    }

                    @Override
                    public void onFailureForgotPwd(String errMessage) {

                    }

                    @Override
                    public void onFinishNewToken(String token) {
                        if (!token.equals("")) {
                            // Replays the history request with the captured from and to values and
                            // the refreshed token.
                            bookingsAPIInterface.getHistoryBookings("Bearer " + token, options).enqueue(new Callback<List<BookingsResponse>>() {
                                @Override
                                public void onResponse(Call<List<BookingsResponse>> call, Response<List<BookingsResponse>> response) {
                                    if (response.code() == 200) {
                                        viewInteract.onSuccessBookingsList(response.body());
                                    } else {
                                        viewInteract.onFailureAPICall(response.message());
                                    }
                                }

                                @Override
                                public void onFailure(Call<List<BookingsResponse>> call, Throwable t) {
                                    viewInteract.onFailureAPICall(t.getMessage());
                                    t.printStackTrace();
                                }
                            });
                        } else {
                            viewInteract.onFailureAPICall(mContext.getString(R.string.common_error_message));
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the driver proxy for the list of expense types. On a non-200 status it sends the
     * expense_types_not_found resource rather than the server's reason phrase. Transport errors
     * still pass the throwable message.
     */
    @Override
    public void getExpenseTypes(String token) {
        try {
            if (FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires())) {
                driverAPIInterface.getExpenseTypes("Bearer " + token).enqueue(new Callback<List<ExpenseTypes>>() {
                    @Override
                    public void onResponse(Call<List<ExpenseTypes>> call, Response<List<ExpenseTypes>> response) {
                        if (response.code() == 200) {
                            // The cast relies on the body being an ArrayList. That holds when Gson
                            // builds the List, because Gson creates ArrayList instances for List
                            // targets by default. A null body casts to null and is passed on as
                            // null.
                            viewInteract.onSuccessExpenseTypes((ArrayList<ExpenseTypes>) response.body());
                        } else {
                            viewInteract.onFailureAPICall(mContext.getString(R.string.expense_types_not_found));
                        }
                    }

                    @Override
                    public void onFailure(Call<List<ExpenseTypes>> call, Throwable t) {
                        viewInteract.onFailureAPICall(t.getMessage());
                    }
                });
            } else {
                // Expense types follow the same refresh pattern. The replay below again uses
                // driverAPIInterface, so both attempts hit the same server setup.
                authPresenter.loginUserForTokenExpiry();
                authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
                    @Override
                    public void onSuccessLogin(Response<LoginResponse> response) {

                    }

                    @Override
                    public void onFailureLogin(String body, String errorCode) {

                    }

                    @Override
                    public void onSuccessForgotPwd(String body) {

                    }

                    @Override
                    public void onFailureForgotPwd(String errMessage) {

                    }

                    @Override
                    public void onFinishNewToken(String token) {
                        if (!token.equals("")) {
                            driverAPIInterface.getExpenseTypes("Bearer " + token).enqueue(new Callback<List<ExpenseTypes>>() {
                                @Override
                                public void onResponse(Call<List<ExpenseTypes>> call, Response<List<ExpenseTypes>> response) {
                                    if (response.code() == 200) {
                                        viewInteract.onSuccessExpenseTypes((ArrayList<ExpenseTypes>) response.body());
                                    } else {
                                        viewInteract.onFailureAPICall(mContext.getString(R.string.expense_types_not_found));
                                    }
                                }

                                @Override
                                public void onFailure(Call<List<ExpenseTypes>> call, Throwable t) {
                                    viewInteract.onFailureAPICall(t.getMessage());
                                }
                            });
                        } else {
                            // If the refresh yields no token, the view gets common_error_message
                            // instead of the expense-types resource.
                            viewInteract.onFailureAPICall(mContext.getString(R.string.common_error_message));
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a new expense for a booking. The booking id goes in the options map and the expense
     * fields go in a body map from createAddExpenseReqParams. Every outcome, including success,
     * goes through onAddExpense with a text message, so the view distinguishes results only by
     * that text.
     */
    @Override
    public void addBookingExpense(String token, AddExpenseReqParams addExpenseReqParams) {
        try {
            Map<String, Object> options = new HashMap<>();
            // A null addExpenseReqParams throws NullPointerException here. The outer catch handles
            // it, and the view receives no callback.
            options.put("bookingId", addExpenseReqParams.getBookingId());
            if (FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires())) {
                bookingsAPIInterface.addBookingExpenses("Bearer " + token, options,
                        createAddExpenseReqParams(addExpenseReqParams)).enqueue(new Callback<GenericBooleanResponse>() {
                    @Override
                    public void onResponse(Call<GenericBooleanResponse> call, Response<GenericBooleanResponse> response) {
                        if (response.code() == 200) {
                            // A 200 alone is not enough. The body's success flag must also be
                            // true, otherwise the expense_not_added text is sent.
                            if (response.body().getSuccess()) {
                                viewInteract.onAddExpense(mContext.getString(R.string.expense_added));
                            } else {
                                viewInteract.onAddExpense(mContext.getString(R.string.expense_not_added));
                            }
                        } else if (response.code() == 500) {
                            // On a 500, the error body is read as ExpenseErrorResponse so that a
                            // server-written reason can reach the driver. An OkHttp response body
                            // stream can be consumed only once, so it is parsed exactly here.
                            ExpenseErrorResponse errorResponse = new Gson().fromJson(response.errorBody().charStream(), ExpenseErrorResponse.class);

                            // An empty error body makes Gson return null, and a body without a
                            // message field leaves getMessage() null. Both fall back to
                            // expense_not_added.
                            if (errorResponse != null && errorResponse.getMessage() != null) {
                                viewInteract.onAddExpense(errorResponse.getMessage());
                            } else {
                                viewInteract.onAddExpense(mContext.getString(R.string.expense_not_added));
                            }
                        } else {
                            viewInteract.onAddExpense(mContext.getString(R.string.expense_not_added));
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericBooleanResponse> call, Throwable t) {
                        // Transport failures send the raw throwable message through the same
                        // onAddExpense callback, and this message may be null.
                        viewInteract.onAddExpense(t.getMessage());
                    }
                });
            } else {
                // When the expiry check fails, the expense is not posted until a new token
                // arrives. The captured options map and params object are reused for the replay.
                authPresenter.loginUserForTokenExpiry();
                authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
                    @Override
                    public void onSuccessLogin(Response<LoginResponse> response) {

                    }

                    @Override
                    public void onFailureLogin(String body, String errorCode) {

                    }

                    @Override
                    public void onSuccessForgotPwd(String body) {

                    }

                    @Override
                    public void onFailureForgotPwd(String errMessage) {

                    }

                    @Override
                    public void onFinishNewToken(String token) {
                        if (!token.equals("")) {
                            // createAddExpenseReqParams runs again here and rebuilds the body map
                            // from the same captured params object, so its fields are read at
                            // replay time.
                            bookingsAPIInterface.addBookingExpenses("Bearer " + token, options, createAddExpenseReqParams(addExpenseReqParams)).enqueue(new Callback<GenericBooleanResponse>() {
                                @Override
                                public void onResponse(Call<GenericBooleanResponse> call, Response<GenericBooleanResponse> response) {
                                    if (response.code() == 200) {
                                        if (response.body().getSuccess()) {
                                            viewInteract.onAddExpense(mContext.getString(R.string.expense_added));
                                        } else {
                                            viewInteract.onAddExpense(mContext.getString(R.string.expense_not_added));
                                        }
                                    } else if (response.code() == 500) {
                                        ExpenseErrorResponse errorResponse = new Gson().fromJson(response.errorBody().charStream(), ExpenseErrorResponse.class);

                                        if (errorResponse != null && errorResponse.getMessage() != null) {
                                            viewInteract.onAddExpense(errorResponse.getMessage());
                                        } else {
                                            viewInteract.onAddExpense(mContext.getString(R.string.expense_not_added));
                                        }
                                    } else {
                                        viewInteract.onAddExpense(mContext.getString(R.string.expense_not_added));
                                    }
                                }

                                @Override
                                public void onFailure(Call<GenericBooleanResponse> call, Throwable t) {
                                    viewInteract.onAddExpense(t.getMessage());
                                }
                            });
                        } else {
                            // A failed refresh still reports through onAddExpense, with
                            // common_error_message as the text.
                            viewInteract.onAddExpense(mContext.getString(R.string.common_error_message));
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Create the request body map filled with values of AddExpenseReqParams Object
     */
    private Map<String, Object> createAddExpenseReqParams(AddExpenseReqParams addExpenseReqParams) {
        // Keys use the server's capitalised names. The expense amount is sent under DriverAmount,
        // and the expense's name and id are sent alongside it. Values are put without null checks,
        // and HashMap accepts null values, so a missing note becomes a Note entry holding null.
        Map<String, Object> options = new HashMap<>();
        options.put("ExpenseName", addExpenseReqParams.getExpenseName());
        options.put("DriverAmount", addExpenseReqParams.getExpenseAmount());
        options.put("ExpenseId", addExpenseReqParams.getExpenseId());
        options.put("Note", addExpenseReqParams.getNote());
        return options;
    }

    /**
     * Loads the expenses already recorded on a booking. Unlike the other fetches, both HTTP errors
     * and transport failures call onFailureAPICall with an empty message instead of server or
     * exception text. Only a failed refresh sends the common_error_message resource.
     */
    @Override
    public void getBookingExpenses(String token, String bookingId) {
        try {
            Map<String, Object> options = new HashMap<>();
            options.put("bookingId", bookingId);
            if (FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires())) {
                bookingsAPIInterface.getBookingExpenses("Bearer " + token, options).enqueue(new Callback<List<BookingExpenses>>() {
                    @Override
                    public void onResponse(Call<List<BookingExpenses>> call, Response<List<BookingExpenses>> response) {
                        if (response.code() == 200) {
                            // Uses the same ArrayList cast as the expense-types fetch, under the
                            // same assumption about how Gson builds the list.
                            viewInteract.onSuccessBookingExpenses((ArrayList<BookingExpenses>) response.body());
                        } else {
                            viewInteract.onFailureAPICall("");
                        }
                    }

                    @Override
                    public void onFailure(Call<List<BookingExpenses>> call, Throwable t) {
                        viewInteract.onFailureAPICall("");
                    }
                });
            } else {
                authPresenter.loginUserForTokenExpiry();
                authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
                    @Override
                    public void onSuccessLogin(Response<LoginResponse> response) {

                    }

                    @Override
                    public void onFailureLogin(String body, String errorCode) {

                    }

                    @Override
                    public void onSuccessForgotPwd(String body) {

                    }

                    @Override
                    public void onFailureForgotPwd(String errMessage) {

                    }

                    @Override
                    public void onFinishNewToken(String token) {
                        if (!token.equals("")) {
                            // The replay uses the captured bookingId map, and its failure mapping
                            // is the same as in the first attempt.
                            bookingsAPIInterface.getBookingExpenses("Bearer " + token, options).enqueue(new Callback<List<BookingExpenses>>() {
                                @Override
                                public void onResponse(Call<List<BookingExpenses>> call, Response<List<BookingExpenses>> response) {
                                    if (response.code() == 200) {
                                        viewInteract.onSuccessBookingExpenses((ArrayList<BookingExpenses>) response.body());
                                    } else {
                                        viewInteract.onFailureAPICall("");
                                    }
                                }

                                @Override
                                public void onFailure(Call<List<BookingExpenses>> call, Throwable t) {
                                    viewInteract.onFailureAPICall("");
                                }
                            });
                        } else {
                            viewInteract.onFailureAPICall(mContext.getString(R.string.common_error_message));
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the passenger's signature bytes for the booking to the driver proxy as a multipart
     * file. Success and failure messages both come from string resources, so neither the server's
     * reply text nor an exception message is ever shown.
     */
    @Override
    public void updatePassengerSignature(String token, String bookingId, byte[] byteArray) {
        try {
            Map<String, Object> options = new HashMap<>();
            options.put("bookingId", bookingId);
            // The part is named file, with filename image.jpg and content type image/jpeg,
            // whatever the bytes actually contain. It is built once before the token check, and
            // the same part object is reused by the replay.
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", "image.jpg",
                    RequestBody.create(MediaType.parse("image/jpeg"), byteArray));
            if (FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires())) {
                driverAPIInterface.uploadSignature("Bearer " + token, options, body).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Any 200 counts as an upload success. The response body is not inspected.
                        if (response.code() == 200) {
                            viewInteract.onSignatureUpload(mContext.getString(R.string.upload_signature_success));
                        } else {
                            viewInteract.onFailureAPICall(mContext.getString(R.string.upload_signature_error));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        viewInteract.onFailureAPICall(mContext.getString(R.string.upload_signature_error));
                    }
                });
            } else {
                // With an expired token, the upload waits for the refresh. The captured multipart
                // part and bookingId map are sent unchanged in the replay.
                authPresenter.loginUserForTokenExpiry();
                authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
                    @Override
                    public void onSuccessLogin(Response<LoginResponse> response) {

                    }

                    @Override
                    public void onFailureLogin(String body, String errorCode) {

                    }

                    @Override
                    public void onSuccessForgotPwd(String body) {

                    }

                    @Override
                    public void onFailureForgotPwd(String errMessage) {

                    }

                    @Override
                    public void onFinishNewToken(String token) {
                        if (!token.equals("")) {
                            driverAPIInterface.uploadSignature("Bearer " + token, options, body).enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    if (response.code() == 200) {
                                        viewInteract.onSignatureUpload(mContext.getString(R.string.upload_signature_success));
                                    } else {
                                        viewInteract.onFailureAPICall(mContext.getString(R.string.upload_signature_error));
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    viewInteract.onFailureAPICall(mContext.getString(R.string.upload_signature_error));
                                }
                            });
                        } else {
                            viewInteract.onFailureAPICall(mContext.getString(R.string.common_error_message));
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the driver proxy whether the trip can begin from the driver's position. A 200 yields
     * onCanDriverStart with the CanStart value. HTTP errors, transport failures and a failed
     * refresh all end in onCanDriverStartError, which carries no message.
     */
    @Override
    public void checkDriverStart(String token, String bookingId, String driverLat, String driverLong) {
        try {
            Map<String, Object> options = new HashMap<>();
            // These keys are capitalised (BookingId, Latitude, Longitude), unlike the lower-camel
            // bookingId used elsewhere in this class. The coordinates stay the strings the caller
            // passed.
            options.put("BookingId", bookingId);
            options.put("Latitude", driverLat);
            options.put("Longitude", driverLong);

            if (FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires())) {
                driverAPIInterface.canDriverStart("Bearer " + token, options).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            if (response.code() == 200) {
                                JsonObject element = response.body();
                                // If the body lacks CanStart, get returns null and the next call
                                // throws. The local catch only prints the trace, so neither
                                // callback reaches the view. A string value such as true is also
                                // accepted, because getAsBoolean parses primitive text.
                                final boolean canStart = element.get("CanStart").getAsBoolean();
                                viewInteract.onCanDriverStart(canStart);
                            } else {
                                viewInteract.onCanDriverStartError();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        viewInteract.onCanDriverStartError();
                    }
                });
            } else {
                // The can-start check uses the same refresh pattern. The captured options map
                // keeps the original coordinates, even if the driver has moved before the retry.
                authPresenter.loginUserForTokenExpiry();
                authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
                    @Override
                    public void onSuccessLogin(Response<LoginResponse> response) {

                    }

                    @Override
                    public void onFailureLogin(String body, String errorCode) {

                    }

                    @Override
                    public void onSuccessForgotPwd(String body) {

                    }

                    @Override
                    public void onFailureForgotPwd(String errMessage) {

                    }

                    @Override
                    public void onFinishNewToken(String token) {
                        if (!token.equals("")) {
                            driverAPIInterface.canDriverStart("Bearer " + token, options).enqueue(new Callback<JsonObject>() {
                                @Override
                                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                    try {
                                        if (response.code() == 200) {
                                            JsonObject element = response.body();
                                            final boolean canStart = element.get("CanStart").getAsBoolean();
                                            viewInteract.onCanDriverStart(canStart);
                                        } else {
                                            viewInteract.onCanDriverStartError();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<JsonObject> call, Throwable t) {
                                    viewInteract.onCanDriverStartError();
                                }
                            });
                        } else {
                            // On a failed refresh this reports through onCanDriverStartError, so
                            // the view receives the same signal as for an HTTP error.
                            viewInteract.onCanDriverStartError();
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the token and hands the request to callBookingStatusAPI, which chooses the endpoint
     * from the status label. Only the refresh failure is reported here, as onBookingStatusFailure
     * with common_error_message.
     */
    @Override
    public void updateBookingStatus(String token, String bookingId, String bookingStatus) {
        try {
            Map<String, Object> options = new HashMap<>();
            // Only the booking id goes into the request map. The status itself is not sent as a
            // field; it only selects which endpoint callBookingStatusAPI calls.
            options.put("bookingId", bookingId);
            if (FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires())) {
                callBookingStatusAPI(token, options, bookingStatus);
            } else {
                authPresenter.loginUserForTokenExpiry();
                authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
                    @Override
                    public void onSuccessLogin(Response<LoginResponse> response) {

                    }

                    @Override
                    public void onFailureLogin(String body, String errorCode) {

                    }

                    @Override
                    public void onSuccessForgotPwd(String body) {

                    }

                    @Override
                    public void onFailureForgotPwd(String errMessage) {

                    }

                    @Override
                    public void onFinishNewToken(String token) {
                        if (!token.equals("")) {
                            // The replay runs the same endpoint selection with the refreshed
                            // token, so an unrecognised status is silently dropped here too.
                            callBookingStatusAPI(token, options, bookingStatus);
                        } else {
                            viewInteract.onBookingStatusFailure(mContext.getString(R.string.common_error_message));
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves a booking to the stop at index nextStop. Success is reported as onBookingStatusSuccess
     * with the status string the caller supplied, not one read from the server. It is sent only
     * when a 200 body's success field is true.
     */
    @Override
    public void updateBookingNextStop(String token, String bookingId, int nextStop, String updatedBookingStatus) {
        try {
            Map<String, Object> options = new HashMap<>();
            options.put("bookingId", bookingId);
            // nextStop is boxed to an Integer in the map, while the coordinates in
            // checkDriverStart stay strings.
            options.put("nextStop", nextStop);
            if (FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires())) {
                bookingsAPIInterface.updateBookingNextStop("Bearer " + token, options).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            if (response.code() == 200) {
                                // A 200 body without a success field makes get return null, and
                                // the resulting exception is swallowed by the catch. The view then
                                // receives no callback.
                                if (response.body().get("success").getAsBoolean()) {
                                    viewInteract.onBookingStatusSuccess(updatedBookingStatus);
                                } else {
                                    viewInteract.onBookingStatusFailure(mContext.getString(R.string.error_updating_booking_status));
                                }
                            } else {
                                viewInteract.onBookingStatusFailure(mContext.getString(R.string.error_updating_booking_status));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Transport failures use common_error_message, while HTTP errors and a
                        // false success flag use error_updating_booking_status.
                        viewInteract.onBookingStatusFailure(mContext.getString(R.string.common_error_message));
                    }
                });
            } else {
                authPresenter.loginUserForTokenExpiry();
                authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
                    @Override
                    public void onSuccessLogin(Response<LoginResponse> response) {

                    }

                    @Override
                    public void onFailureLogin(String body, String errorCode) {

                    }

                    @Override
                    public void onSuccessForgotPwd(String body) {

                    }

                    @Override
                    public void onFailureForgotPwd(String errMessage) {

                    }

                    @Override
                    public void onFinishNewToken(String token) {
                        if (!token.equals("")) {
                            // Replays the next-stop update with the captured index and the
                            // caller's updatedBookingStatus, which is echoed back on success.
                            bookingsAPIInterface.updateBookingNextStop("Bearer " + token, options).enqueue(new Callback<JsonObject>() {
                                @Override
                                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                    try {
                                        if (response.code() == 200) {
                                            if (response.body().get("success").getAsBoolean()) {
                                                viewInteract.onBookingStatusSuccess(updatedBookingStatus);
                                            } else {
                                                viewInteract.onBookingStatusFailure(mContext.getString(R.string.error_updating_booking_status));
                                            }
                                        } else {
                                            viewInteract.onBookingStatusFailure(mContext.getString(R.string.error_updating_booking_status));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<JsonObject> call, Throwable t) {
                                    viewInteract.onBookingStatusFailure(mContext.getString(R.string.common_error_message));
                                }
                            });
                        } else {
                            viewInteract.onBookingStatusFailure(mContext.getString(R.string.common_error_message));
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the rating, boxed as an Integer, together with the booking id. On a 200, the body's
     * success flag, which can be false, is forwarded to onRatingPassenger. HTTP errors use
     * error_rating_passenger and transport failures use common_error_message, both through
     * onFailureAPICall.
     */
    @Override
    public void ratePassenger(String token, String bookingId, int rating) {
        try {
            Map<String, Object> options = new HashMap<>();
            options.put("bookingId", bookingId);
            options.put("rating", rating);
            if (FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires())) {
                bookingsAPIInterface.ratePassenger("Bearer " + token, options).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            if (response.code() == 200) {
                                // A 200 without a success field throws in getAsBoolean, and the
                                // catch below only prints the trace.
                                final boolean isRated = response.body().get("success").getAsBoolean();
                                viewInteract.onRatingPassenger(isRated);
                            } else {
                                viewInteract.onFailureAPICall(mContext.getString(R.string.error_rating_passenger));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        viewInteract.onFailureAPICall(mContext.getString(R.string.common_error_message));
                    }
                });
            } else {
                authPresenter.loginUserForTokenExpiry();
                authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
                    @Override
                    public void onSuccessLogin(Response<LoginResponse> response) {

                    }

                    @Override
                    public void onFailureLogin(String body, String errorCode) {

                    }

                    @Override
                    public void onSuccessForgotPwd(String body) {

                    }

                    @Override
                    public void onFailureForgotPwd(String errMessage) {

                    }

                    @Override
                    public void onFinishNewToken(String token) {
                        if (!token.equals("")) {
                            bookingsAPIInterface.ratePassenger("Bearer " + token, options).enqueue(new Callback<JsonObject>() {
                                @Override
                                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                    try {
                                        if (response.code() == 200) {
                                            final boolean isRated = response.body().get("success").getAsBoolean();
                                            viewInteract.onRatingPassenger(isRated);
                                        } else {
                                            viewInteract.onFailureAPICall(mContext.getString(R.string.error_rating_passenger));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<JsonObject> call, Throwable t) {
                                    viewInteract.onFailureAPICall(mContext.getString(R.string.common_error_message));
                                }
                            });
                        } else {
                            viewInteract.onBookingStatusFailure(mContext.getString(R.string.common_error_message));
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Function to call the APIs for Booking Status Update
     *
     * @param token         : Token to be attached to API Header
     * @param options       : Booking ID sent in the request
     * @param bookingStatus : Updated Booking Status
     */
    void callBookingStatusAPI(String token, Map<String, Object> options, String bookingStatus) {
        // Maps exact, case-sensitive labels to four endpoints: EnRoute To Passenger to on-route,
        // Awaiting Passenger to arrived, Journey In progress to in-progress, and Completed to
        // complete. Any other string, for example Journey In Progress with a capital P, matches
        // nothing. No request is made and the view gets no callback. There is no token check here;
        // callers do that first.
        try {
            //CHECK THE UPDATED STATUS OF BOOKING AND CALL APPROPRIATE RETROFIT METHOD
            if (bookingStatus.equals("EnRoute To Passenger")) {
                // Every branch maps responses the same way. A 200 with success true echoes the
                // requested label to onBookingStatusSuccess. A 500 tries to show the server's
                // message. Anything else gets error_updating_booking_status.
                bookingsAPIInterface.updateBookingOnRoute("Bearer " + token, options).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            if (response.code() == 200) {
                                // bookingStatus is captured from the parameter, so the success
                                // callback reports exactly the label that selected this endpoint.
                                if (response.body().get("success").getAsBoolean()) {
                                    viewInteract.onBookingStatusSuccess(bookingStatus);
                                } else {
                                    viewInteract.onBookingStatusFailure(mContext.getString(R.string.error_updating_booking_status));
                                }
                            } else if (response.code() == 500) {
                                // If the error body is empty, Gson returns null and the view
                                // gets the generic status error.
                                BookingStatusUpdateError errorResponse = new Gson().fromJson(response.errorBody().charStream(), BookingStatusUpdateError.class);

                                if (errorResponse != null && errorResponse.getMessage() != null) {
                                    viewInteract.onBookingStatusFailure(errorResponse.getMessage());
                                } else {
                                    viewInteract.onBookingStatusFailure(mContext.getString(R.string.error_updating_booking_status));
                                }
                            } else {
                                viewInteract.onBookingStatusFailure(mContext.getString(R.string.error_updating_booking_status));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Transport failures send common_error_message rather than the
                        // status-specific text used for HTTP errors.
                        viewInteract.onBookingStatusFailure(mContext.getString(R.string.common_error_message));
                    }
                });
            } else if (bookingStatus.equals("Awaiting Passenger")) {
                // Arrived endpoint. Its handling, including the 500 error-body parse, matches the
                // on-route branch.
                bookingsAPIInterface.updateBookingArrived("Bearer " + token, options).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            if (response.code() == 200) {
                                if (response.body().get("success").getAsBoolean()) {
                                    viewInteract.onBookingStatusSuccess(bookingStatus);
                                } else {
                                    viewInteract.onBookingStatusFailure(mContext.getString(R.string.error_updating_booking_status));
                                }
                            } else if (response.code() == 500) {
                                BookingStatusUpdateError errorResponse = new Gson().fromJson(response.errorBody().charStream(), BookingStatusUpdateError.class);

                                if (errorResponse != null && errorResponse.getMessage() != null) {
                                    viewInteract.onBookingStatusFailure(errorResponse.getMessage());
                                } else {
                                    viewInteract.onBookingStatusFailure(mContext.getString(R.string.error_updating_booking_status));
                                }
                            } else {
                                viewInteract.onBookingStatusFailure(mContext.getString(R.string.error_updating_booking_status));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        viewInteract.onBookingStatusFailure(mContext.getString(R.string.common_error_message));
                    }
                });
            } else if (bookingStatus.equals("Journey In progress")) {
                // In-progress endpoint, with the same success, 500 and fallback mapping as the two
                // branches above.
                bookingsAPIInterface.updateBookingInProgress("Bearer " + token, options).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            if (response.code() == 200) {
                                if (response.body().get("success").getAsBoolean()) {
                                    viewInteract.onBookingStatusSuccess(bookingStatus);
                                } else {
                                    viewInteract.onBookingStatusFailure(mContext.getString(R.string.error_updating_booking_status));
                                }
                            } else if (response.code() == 500) {
                                BookingStatusUpdateError errorResponse = new Gson().fromJson(response.errorBody().charStream(), BookingStatusUpdateError.class);

                                if (errorResponse != null && errorResponse.getMessage() != null) {
                                    viewInteract.onBookingStatusFailure(errorResponse.getMessage());
                                } else {
                                    viewInteract.onBookingStatusFailure(mContext.getString(R.string.error_updating_booking_status));
                                }
                            } else {
                                viewInteract.onBookingStatusFailure(mContext.getString(R.string.error_updating_booking_status));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        viewInteract.onBookingStatusFailure(mContext.getString(R.string.common_error_message));
                    }
                });
            } else if (bookingStatus.equals("Completed")) {
                // Complete endpoint. A confirmed success here reports the Completed label through
                // onBookingStatusSuccess, like every other status change.
                bookingsAPIInterface.updateBookingComplete("Bearer " + token, options).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            if (response.code() == 200) {
                                if (response.body().get("success").getAsBoolean()) {
                                    viewInteract.onBookingStatusSuccess(bookingStatus);
                                } else {
                                    viewInteract.onBookingStatusFailure(mContext.getString(R.string.error_updating_booking_status));
                                }
                            } else if (response.code() == 500) {
                                BookingStatusUpdateError errorResponse = new Gson().fromJson(response.errorBody().charStream(), BookingStatusUpdateError.class);

                                if (errorResponse != null && errorResponse.getMessage() != null) {
                                    viewInteract.onBookingStatusFailure(errorResponse.getMessage());
                                } else {
                                    viewInteract.onBookingStatusFailure(mContext.getString(R.string.error_updating_booking_status));
                                }
                            } else {
                                viewInteract.onBookingStatusFailure(mContext.getString(R.string.error_updating_booking_status));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        viewInteract.onBookingStatusFailure(mContext.getString(R.string.common_error_message));
                    }
                });
            }
        } catch (Exception e) {
            // Catches only exceptions thrown before enqueueing, such as a null bookingStatus
            // failing on equals. The view then receives nothing.
            e.printStackTrace();
        }
    }

    /**
     * Routes an offer action to the read, accept or reject helper. The id is sent under offerId,
     * even though the parameter is named bookingId. An action matching none of the three labels
     * sends nothing and triggers no callback, both with a valid token and after a refresh.
     */
    @Override
    public void bookingOfferAction(String token, String bookingId, String action) {
        try {
            Map<String, Object> options = new HashMap<>();
            options.put("offerId", bookingId);
            if (FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires())) {
                // Matching compares against getString results, so an action only matches when the
                // caller built it from the same string resource under the same locale.
                if (action.equals(mContext.getString(R.string.label_booking_offer_read))) {
                    callBookingOfferReadAPI(token, options);
                } else if (action.equals(mContext.getString(R.string.label_booking_offer_accept))) {
                    callBookingOfferAcceptAPI(token, options);
                } else if (action.equals(mContext.getString(R.string.label_booking_offer_reject))) {
                    callBookingOfferRejectAPI(token, options);
                }
            } else {
                // When the token has expired, the action choice is made again inside the listener,
                // using the captured action and options.
                authPresenter.loginUserForTokenExpiry();
                authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
                    @Override
                    public void onSuccessLogin(Response<LoginResponse> response) {

                    }

                    @Override
                    public void onFailureLogin(String body, String errorCode) {

                    }

                    @Override
                    public void onSuccessForgotPwd(String body) {

                    }

                    @Override
                    public void onFailureForgotPwd(String errMessage) {

                    }

                    @Override
                    public void onFinishNewToken(String token) {
                        if (!token.equals("")) {
                            if (action.equals(mContext.getString(R.string.label_booking_offer_read))) {
                                callBookingOfferReadAPI(token, options);
                            } else if (action.equals(mContext.getString(R.string.label_booking_offer_accept))) {
                                callBookingOfferAcceptAPI(token, options);
                            } else if (action.equals(mContext.getString(R.string.label_booking_offer_reject))) {
                                callBookingOfferRejectAPI(token, options);
                            }
                        } else {
                            // A failed refresh here reports through onBookingOfferActionFailure
                            // with the requested action.
                            viewInteract.onBookingOfferActionFailure(action, mContext.getString(R.string.common_error_message));
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a flag-down booking from pickup data and, when there is a fixed destination, drop
     * data. A 200 passes the new booking's Id field as text to onFlagDownBookingCreated. Every
     * failure, including a failed refresh, sends error_creating_flag_down_booking to
     * onFlagDownBookingFailure.
     */
    @Override
    public void createFlagDownBooking(String token, FlagDownBookingParams params) {
        try {
            if (FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires())) {
                // createFlagDownBookingParams builds a new body map on each call, so the replay
                // rebuilds it from the same params object.
                bookingsAPIInterface.createFlagDownBooking("Bearer " + token, createFlagDownBookingParams(params))
                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                try {
                                    if (response.code() == 200) {
                                        // Id is read with getAsString, so a numeric id such as 42
                                        // reaches the view as the text 42. A missing Id throws,
                                        // the catch swallows it, and no callback fires.
                                        viewInteract.onFlagDownBookingCreated(response.body().get("Id").getAsString());
                                    } else {
                                        viewInteract.onFlagDownBookingFailure(mContext.getString(R.string.error_creating_flag_down_booking));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                viewInteract.onFlagDownBookingFailure(mContext.getString(R.string.error_creating_flag_down_booking));
                            }
                        });
            } else {
                // The refresh path for creation reports a failed refresh with the creation error
                // text rather than the generic message.
                authPresenter.loginUserForTokenExpiry();
                authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
                    @Override
                    public void onSuccessLogin(Response<LoginResponse> response) {

                    }

                    @Override
                    public void onFailureLogin(String body, String errorCode) {

                    }

                    @Override
                    public void onSuccessForgotPwd(String body) {

                    }

                    @Override
                    public void onFailureForgotPwd(String errMessage) {

                    }

                    @Override
                    public void onFinishNewToken(String token) {
                        if (!token.equals("")) {
                            bookingsAPIInterface.createFlagDownBooking("Bearer " + token, createFlagDownBookingParams(params))
                                    .enqueue(new Callback<JsonObject>() {
                                        @Override
                                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                            try {
                                                if (response.code() == 200) {
                                                    viewInteract.onFlagDownBookingCreated(response.body().get("Id").getAsString());
                                                } else {
                                                    viewInteract.onFlagDownBookingFailure(mContext.getString(R.string.error_creating_flag_down_booking));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<JsonObject> call, Throwable t) {
                                            viewInteract.onFlagDownBookingFailure(mContext.getString(R.string.error_creating_flag_down_booking));
                                        }
                                    });
                        } else {
                            viewInteract.onFlagDownBookingFailure(mContext.getString(R.string.error_creating_flag_down_booking));
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes a flag-down booking. bookingId goes in the options map, while AsDirected and the
     * drop data go in the body from completeFlagDownBookingParams. A 200 hands the parsed
     * FlagDownBookingComplete, possibly null, to onFlagDownBookingCompleted. Every failure uses
     * error_completing_flag_down_booking.
     */
    @Override
    public void completeFlagDownBooking(String token, String bookingId, FlagDownBookingParams params) {
        try {
            Map<String, Object> options = new HashMap<>();
            options.put("bookingId", bookingId);
            if (FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires())) {
                bookingsAPIInterface.completeFlagDownBooking("Bearer " + token,
                        options, completeFlagDownBookingParams(params)).enqueue(new Callback<FlagDownBookingComplete>() {
                    @Override
                    public void onResponse(Call<FlagDownBookingComplete> call, Response<FlagDownBookingComplete> response) {
                        try {
                            if (response.code() == 200) {
                                // The body is passed without checks, so the view must handle a
                                // null FlagDownBookingComplete.
                                viewInteract.onFlagDownBookingCompleted(response.body());
                            } else {
                                viewInteract.onFlagDownBookingFailure(mContext.getString(R.string.error_completing_flag_down_booking));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<FlagDownBookingComplete> call, Throwable t) {
                        viewInteract.onFlagDownBookingFailure(mContext.getString(R.string.error_completing_flag_down_booking));
                    }
                });
            } else {
                authPresenter.loginUserForTokenExpiry();
                authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
                    @Override
                    public void onSuccessLogin(Response<LoginResponse> response) {

                    }

                    @Override
                    public void onFailureLogin(String body, String errorCode) {

                    }

                    @Override
                    public void onSuccessForgotPwd(String body) {

                    }

                    @Override
                    public void onFailureForgotPwd(String errMessage) {

                    }

                    @Override
                    public void onFinishNewToken(String token) {
                        if (!token.equals("")) {
                            // Replays the completion with the captured options and a body rebuilt
                            // from the same params object.
                            bookingsAPIInterface.completeFlagDownBooking("Bearer " + token,
                                    options, completeFlagDownBookingParams(params)).enqueue(new Callback<FlagDownBookingComplete>() {
                                @Override
                                public void onResponse(Call<FlagDownBookingComplete> call, Response<FlagDownBookingComplete> response) {
                                    try {
                                        if (response.code() == 200) {
                                            viewInteract.onFlagDownBookingCompleted(response.body());
                                        } else {
                                            viewInteract.onFlagDownBookingFailure(mContext.getString(R.string.error_completing_flag_down_booking));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<FlagDownBookingComplete> call, Throwable t) {
                                    viewInteract.onFlagDownBookingFailure(mContext.getString(R.string.error_completing_flag_down_booking));
                                }
                            });
                        } else {
                            viewInteract.onFlagDownBookingFailure(mContext.getString(R.string.error_completing_flag_down_booking));
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the actual fare of a flag-down booking. The text is converted to BigDecimal before any
     * token check or request, so the exact decimal digits are kept in the request map.
     */
    @Override
    public void updateFlagDownBookingCost(String token, String bookingId, String actualCost) {
        try {
            Map<String, Object> options = new HashMap<>();
            options.put("bookingId", bookingId);
            // new BigDecimal parses the text exactly, so 12.50 keeps scale 2. A value such as
            // 12,50 throws NumberFormatException, and null throws NullPointerException. Either is
            // caught by the outer catch: no request is sent and no callback fires.
            options.put("amount", new BigDecimal(actualCost));
            if (FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires())) {
                bookingsAPIInterface.updateFlagDownBookingCost("Bearer " + token, options).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            if (response.code() == 200) {
                                // Success requires both a 200 and a true success field. Success is
                                // reported through onFlagDownBookingUpdate with the
                                // flag_down_booking_amount_updated resource.
                                if (response.body().get("success").getAsBoolean()) {
                                    viewInteract.onFlagDownBookingUpdate(mContext.getString(R.string.flag_down_booking_amount_updated));
                                } else {
                                    viewInteract.onFlagDownBookingFailure(mContext.getString(R.string.error_updating_flag_down_booking_cost));
                                }
                            } else {
                                viewInteract.onFlagDownBookingFailure(mContext.getString(R.string.error_updating_flag_down_booking_cost));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        viewInteract.onFlagDownBookingFailure(mContext.getString(R.string.error_updating_flag_down_booking_cost));
                    }
                });
            } else {
                authPresenter.loginUserForTokenExpiry();
                authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
                    @Override
                    public void onSuccessLogin(Response<LoginResponse> response) {

                    }

                    @Override
                    public void onFailureLogin(String body, String errorCode) {

                    }

                    @Override
                    public void onSuccessForgotPwd(String body) {

                    }

                    @Override
                    public void onFailureForgotPwd(String errMessage) {

                    }

                    @Override
                    public void onFinishNewToken(String token) {
                        if (!token.equals("")) {
                            // Replays the cost update with the captured map, which already holds
                            // the parsed BigDecimal amount.
                            bookingsAPIInterface.updateFlagDownBookingCost("Bearer " + token, options).enqueue(new Callback<JsonObject>() {
                                @Override
                                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                    try {
                                        if (response.code() == 200) {
                                            if (response.body().get("success").getAsBoolean()) {
                                                viewInteract.onFlagDownBookingUpdate(mContext.getString(R.string.flag_down_booking_amount_updated));
                                            } else {
                                                viewInteract.onFlagDownBookingFailure(mContext.getString(R.string.error_updating_flag_down_booking_cost));
                                            }
                                        } else {
                                            viewInteract.onFlagDownBookingFailure(mContext.getString(R.string.error_updating_flag_down_booking_cost));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<JsonObject> call, Throwable t) {
                                    viewInteract.onFlagDownBookingFailure(mContext.getString(R.string.error_updating_flag_down_booking_cost));
                                }
                            });
                        } else {
                            viewInteract.onFlagDownBookingFailure(mContext.getString(R.string.error_completing_flag_down_booking));
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks an offer as read, without any token check of its own. In this class it is called only
     * from bookingOfferAction, after that method has validated or refreshed the token. Every
     * outcome carries the read label, so the view can tell which offer action finished.
     */
    void callBookingOfferReadAPI(String token, Map<String, Object> options) {
        try {
            bookingsAPIInterface.bookingOfferRead("Bearer " + token, options).enqueue(new Callback<GenericBooleanResponse>() {
                @Override
                public void onResponse(Call<GenericBooleanResponse> call, Response<GenericBooleanResponse> response) {
                    if (response.code() == 200) {
                        // A 200 whose success flag is not true, or any other status, reports
                        // common_error_message. The server's own text is never shown for this
                        // action.
                        if (response.body().getSuccess()) {
                            viewInteract.onBookingOfferActionSuccess(mContext.getString(R.string.label_booking_offer_read));
                        } else {
                            viewInteract.onBookingOfferActionFailure(mContext.getString(R.string.label_booking_offer_read), mContext.getString(R.string.common_error_message));
                        }
                    } else {
                        viewInteract.onBookingOfferActionFailure(mContext.getString(R.string.label_booking_offer_read), mContext.getString(R.string.common_error_message));
                    }
                }

                @Override
                public void onFailure(Call<GenericBooleanResponse> call, Throwable t) {
                    viewInteract.onBookingOfferActionFailure(mContext.getString(R.string.label_booking_offer_read), mContext.getString(R.string.common_error_message));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reject counterpart of the read helper. Its outcome mapping is the same, and the reject label
     * is sent with every callback.
     */
    void callBookingOfferRejectAPI(String token, Map<String, Object> options) {
        try {
            bookingsAPIInterface.bookingOfferReject("Bearer " + token, options).enqueue(new Callback<GenericBooleanResponse>() {
                @Override
                public void onResponse(Call<GenericBooleanResponse> call, Response<GenericBooleanResponse> response) {
                    if (response.code() == 200) {
                        if (response.body().getSuccess()) {
                            viewInteract.onBookingOfferActionSuccess(mContext.getString(R.string.label_booking_offer_reject));
                        } else {
                            viewInteract.onBookingOfferActionFailure(mContext.getString(R.string.label_booking_offer_reject), mContext.getString(R.string.common_error_message));
                        }
                    } else {
                        viewInteract.onBookingOfferActionFailure(mContext.getString(R.string.label_booking_offer_reject), mContext.getString(R.string.common_error_message));
                    }
                }

                @Override
                public void onFailure(Call<GenericBooleanResponse> call, Throwable t) {
                    viewInteract.onBookingOfferActionFailure(mContext.getString(R.string.label_booking_offer_reject), mContext.getString(R.string.common_error_message));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accept is the only offer action that tries to show server text. A 500 error body is parsed
     * as ExpenseErrorResponse, and its message becomes the failure reason.
     */
    void callBookingOfferAcceptAPI(String token, Map<String, Object> options) {
        try {
            bookingsAPIInterface.bookingOfferAccept("Bearer " + token, options).enqueue(new Callback<GenericBooleanResponse>() {
                @Override
                public void onResponse(Call<GenericBooleanResponse> call, Response<GenericBooleanResponse> response) {
                    if (response.code() == 200) {
                        if (response.body().getSuccess()) {
                            viewInteract.onBookingOfferActionSuccess(mContext.getString(R.string.label_booking_offer_accept));
                        } else {
                            viewInteract.onBookingOfferActionFailure(mContext.getString(R.string.label_booking_offer_accept), mContext.getString(R.string.common_error_message));
                        }
                    } else if(response.code() == 500){
                        ExpenseErrorResponse errorResponse = new Gson().fromJson(response.errorBody().charStream(), ExpenseErrorResponse.class);

                        // An empty 500 body, or one without a message, falls back to
                        // common_error_message, still tagged with the accept label.
                        if (errorResponse != null && errorResponse.getMessage() != null) {
                            viewInteract.onBookingOfferActionFailure(mContext.getString(R.string.label_booking_offer_accept),
                                    errorResponse.getMessage());
                        } else {
                            viewInteract.onBookingOfferActionFailure(mContext.getString(R.string.label_booking_offer_accept), mContext.getString(R.string.common_error_message));
                        }
                    } else {
                        viewInteract.onBookingOfferActionFailure(mContext.getString(R.string.label_booking_offer_accept), mContext.getString(R.string.common_error_message));
                    }
                }

                @Override
                public void onFailure(Call<GenericBooleanResponse> call, Throwable t) {
                    viewInteract.onBookingOfferActionFailure(mContext.getString(R.string.label_booking_offer_accept), mContext.getString(R.string.common_error_message));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * DRIVER ACKNOWLEDGEMENT
     */
    @Override
    public void acknowledgeBooking(String token, String bookingId) {
        // Sends the driver's acknowledgement of the booking. Results reach onDriverAcknowledge as
        // fixed English literals rather than string resources, so a view cannot look them up by
        // resource id.
        try {
            Map<String, Object> options = new HashMap<>();
            options.put("bookingId", bookingId);

            if (FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires())) {
                bookingsAPIInterface.sendDriverAcknowledgment("Bearer " + token, options)
                        .enqueue(new Callback<GenericBooleanResponse>() {
                            @Override
                            public void onResponse(Call<GenericBooleanResponse> call, Response<GenericBooleanResponse> response) {
                                try {
                                    if (response.code() == 200) {
                                        // Success requires a 200 and a true success flag in the
                                        // GenericBooleanResponse body. Every other outcome sends
                                        // the same error sentence.
                                        if (response.body().getSuccess()) {
                                            viewInteract.onDriverAcknowledge("You have Acknowledged the job");
                                        } else {
                                            viewInteract.onDriverAcknowledge("Error occurred while Acknowledging the booking");
                                        }
                                    } else {
                                        viewInteract.onDriverAcknowledge("Error occurred while Acknowledging the booking");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<GenericBooleanResponse> call, Throwable t) {
                                viewInteract.onDriverAcknowledge("Error occurred while Acknowledging the booking");
                            }
                        });
            } else {
                authPresenter.loginUserForTokenExpiry();
                authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
                    @Override
                    public void onSuccessLogin(Response<LoginResponse> response) {

                    }

                    @Override
                    public void onFailureLogin(String body, String errorCode) {

                    }

                    @Override
                    public void onSuccessForgotPwd(String body) {

                    }

                    @Override
                    public void onFailureForgotPwd(String errMessage) {

                    }

                    @Override
                    public void onFinishNewToken(String token) {
                        if (!token.equals("")) {
                            // Replays the acknowledgement with the captured bookingId map and the
                            // fresh token.
                            bookingsAPIInterface.sendDriverAcknowledgment("Bearer " + token, options)
                                    .enqueue(new Callback<GenericBooleanResponse>() {
                                        @Override
                                        public void onResponse(Call<GenericBooleanResponse> call, Response<GenericBooleanResponse> response) {
                                            try {
                                                if (response.code() == 200) {
                                                    if (response.body().getSuccess()) {
                                                        viewInteract.onDriverAcknowledge("You have Acknowledged the job.");
                                                    } else {
                                                        viewInteract.onDriverAcknowledge("Error occurred while Acknowledging the booking");
                                                    }
                                                } else {
                                                    viewInteract.onDriverAcknowledge("Error occurred while Acknowledging the booking");
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<GenericBooleanResponse> call, Throwable t) {
                                            viewInteract.onDriverAcknowledge("Error occurred while Acknowledging the booking");
                                        }
                                    });
                        } else {
                            viewInteract.onDriverAcknowledge("Error occurred while Acknowledging the booking");
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bookingCOA(String token, String bookingId) {
        // Calls cancelBookingOnCOA for the booking and reports through onDriverAcknowledge, the
        // same callback that acknowledgement uses. A 200 with success true sends Booking cancelled
        // on COA. Other statuses and a false flag send a No show error text, and a transport
        // failure sends a retry prompt.
        try {
            Map<String, Object> options = new HashMap<>();
            options.put("bookingId", bookingId);

            if (FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires())) {
                bookingsAPIInterface.cancelBookingOnCOA("Bearer " + token, options)
                        .enqueue(new Callback<GenericBooleanResponse>() {
                            @Override
                            public void onResponse(Call<GenericBooleanResponse> call, Response<GenericBooleanResponse> response) {
                                try {
                                    if (response.code() == 200) {
                                        if (response.body().getSuccess()) {
                                            viewInteract.onDriverAcknowledge("Booking cancelled on COA");
                                        } else {
                                            viewInteract.onDriverAcknowledge("Error occurred while updating No show");
                                        }
                                    } else {
                                        viewInteract.onDriverAcknowledge("Error occurred while updating No show");
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<GenericBooleanResponse> call, Throwable t) {
                                viewInteract.onDriverAcknowledge("Something went wrong...please try again");
                            }
                        });
            } else {
                authPresenter.loginUserForTokenExpiry();
                authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
                    @Override
                    public void onSuccessLogin(Response<LoginResponse> response) {

                    }

                    @Override
                    public void onFailureLogin(String body, String errorCode) {

                    }

                    @Override
                    public void onSuccessForgotPwd(String body) {

                    }

                    @Override
                    public void onFailureForgotPwd(String errMessage) {

                    }

                    @Override
                    public void onFinishNewToken(String token) {
                        if (!token.equals("")) {
                            // Replays the COA cancellation with the refreshed token. In this
                            // replay, transport failures send the No show error text rather than
                            // the retry prompt used on the first attempt.
                            bookingsAPIInterface.cancelBookingOnCOA("Bearer " + token, options)
                                    .enqueue(new Callback<GenericBooleanResponse>() {
                                        @Override
                                        public void onResponse(Call<GenericBooleanResponse> call, Response<GenericBooleanResponse> response) {
                                            try {
                                                if (response.code() == 200) {
                                                    if (response.body().getSuccess()) {
                                                        viewInteract.onDriverAcknowledge("Booking cancelled on COA");
                                                    } else {
                                                        viewInteract.onDriverAcknowledge("Error occurred while updating No show");
                                                    }
                                                } else {
                                                    viewInteract.onDriverAcknowledge("Error occurred while updating No show");
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<GenericBooleanResponse> call, Throwable t) {
                                            viewInteract.onDriverAcknowledge("Error occurred while updating No show");
                                        }
                                    });
                        } else {
                            viewInteract.onDriverAcknowledge("Something went wrong...please try again");
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Complete Booking Hand-back
     */
    @Override
    public void bookingHandBack(String token, String bookingId) {
        // Hands the booking back through handBackBooking. A confirmed success is reported as
        // Booking Cancelled via onDriverAcknowledge, while errors use Handback-specific or retry
        // text. The view receives these on the same callback as acknowledgement and COA
        // cancellation.
        try {
            Map<String, Object> options = new HashMap<>();
            options.put("bookingId", bookingId);

            if (FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires())) {
                bookingsAPIInterface.handBackBooking("Bearer " + token, options)
                        .enqueue(new Callback<GenericBooleanResponse>() {
                            @Override
                            public void onResponse(Call<GenericBooleanResponse> call, Response<GenericBooleanResponse> response) {
                                try {
                                    if (response.code() == 200) {
                                        if (response.body().getSuccess()) {
                                            viewInteract.onDriverAcknowledge("Booking Cancelled");
                                        } else {
                                            viewInteract.onDriverAcknowledge("Error occurred while doing Handback");
                                        }
                                    } else {
                                        viewInteract.onDriverAcknowledge("Error occurred while doing Handback");
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<GenericBooleanResponse> call, Throwable t) {
                                viewInteract.onDriverAcknowledge("Something went wrong...please try again");
                            }
                        });
            } else {
                authPresenter.loginUserForTokenExpiry();
                authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
                    @Override
                    public void onSuccessLogin(Response<LoginResponse> response) {

                    }

                    @Override
                    public void onFailureLogin(String body, String errorCode) {

                    }

                    @Override
                    public void onSuccessForgotPwd(String body) {

                    }

                    @Override
                    public void onFailureForgotPwd(String errMessage) {

                    }

                    @Override
                    public void onFinishNewToken(String token) {
                        if (!token.equals("")) {
                            // Replays the hand-back with the captured map. Its transport-failure
                            // text is the Handback error rather than the retry prompt.
                            bookingsAPIInterface.handBackBooking("Bearer " + token, options)
                                    .enqueue(new Callback<GenericBooleanResponse>() {
                                        @Override
                                        public void onResponse(Call<GenericBooleanResponse> call, Response<GenericBooleanResponse> response) {
                                            try {
                                                if (response.code() == 200) {
                                                    if (response.body().getSuccess()) {
                                                        viewInteract.onDriverAcknowledge("Booking Cancelled");
                                                    } else {
                                                        viewInteract.onDriverAcknowledge("Error occurred while doing Handback");
                                                    }
                                                } else {
                                                    viewInteract.onDriverAcknowledge("Error occurred while doing Handback");
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<GenericBooleanResponse> call, Throwable t) {
                                            viewInteract.onDriverAcknowledge("Error occurred while doing Handback");
                                        }
                                    });
                        } else {
                            viewInteract.onDriverAcknowledge("Something went wrong...please try again");
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void completeAsDirectedBooking(String token, String bookingId, Double latitude, Double longitude) {
        // Completes an as-directed booking at the given coordinates. The boxed Double values are
        // put into the map as they are, so a null latitude or longitude becomes a null entry. On
        // success, onCompleteAsDirectedBooking receives the literal text success. HTTP errors go
        // to onBookingStatusFailure, with the same 500 parsing as the status endpoints.
        try {
            Map<String, Object> options = new HashMap<>();
            options.put("bookingId", bookingId);
            options.put("latitude", latitude);
            options.put("longitude", longitude);

            if (FunctionUtils.getInstance().isValidToken(loginResponseData.getExpires())) {
                bookingsAPIInterface.completeAsDirectedBooking("Bearer " + token, options)
                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                try {
                                    if (response.code() == 200) {
                                        if (response.body().get("success").getAsBoolean()) {
                                            viewInteract.onCompleteAsDirectedBooking("success");
                                        } else {
                                            viewInteract.onBookingStatusFailure(mContext.getString(R.string.error_updating_booking_status));
                                        }
                                    } else if (response.code() == 500) {
                                        // Reuses BookingStatusUpdateError, so a server message in
                                        // a 500 body is read the same way as for the status-change
                                        // endpoints.
                                        BookingStatusUpdateError errorResponse = new Gson().fromJson(response.errorBody().charStream(), BookingStatusUpdateError.class);

                                        if (errorResponse != null && errorResponse.getMessage() != null) {
                                            viewInteract.onBookingStatusFailure(errorResponse.getMessage());
                                        } else {
                                            viewInteract.onBookingStatusFailure(mContext.getString(R.string.error_updating_booking_status));
                                        }
                                    } else {
                                        viewInteract.onBookingStatusFailure(mContext.getString(R.string.error_updating_booking_status));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                viewInteract.onDriverAcknowledge("Something went wrong...please try again");
                            }
                        });
            } else {
                authPresenter.loginUserForTokenExpiry();
                authPresenter.setOnGetNewTokenListener(new AuthPresenter.ViewInteract() {
                    @Override
                    public void onSuccessLogin(Response<LoginResponse> response) {

                    }

                    @Override
                    public void onFailureLogin(String body, String errorCode) {

                    }

                    @Override
                    public void onSuccessForgotPwd(String body) {

                    }

                    @Override
                    public void onFailureForgotPwd(String errMessage) {

                    }

                    @Override
                    public void onFinishNewToken(String token) {
                        if (!token.equals("")) {
                            // Replays the completion with the captured coordinates, which stay
                            // those given to the original call.
                            bookingsAPIInterface.completeAsDirectedBooking("Bearer " + token, options)
                                    .enqueue(new Callback<JsonObject>() {
                                        @Override
                                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                            try {
                                                if (response.code() == 200) {
                                                    if (response.body().get("success").getAsBoolean()) {
                                                        viewInteract.onCompleteAsDirectedBooking("success");
                                                    } else {
                                                        viewInteract.onBookingStatusFailure(mContext.getString(R.string.error_updating_booking_status));
                                                    }
                                                } else if (response.code() == 500) {
                                                    BookingStatusUpdateError errorResponse = new Gson().fromJson(response.errorBody().charStream(), BookingStatusUpdateError.class);

                                                    if (errorResponse != null && errorResponse.getMessage() != null) {
                                                        viewInteract.onBookingStatusFailure(errorResponse.getMessage());
                                                    } else {
                                                        viewInteract.onBookingStatusFailure(mContext.getString(R.string.error_updating_booking_status));
                                                    }
                                                } else {
                                                    viewInteract.onBookingStatusFailure(mContext.getString(R.string.error_updating_booking_status));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<JsonObject> call, Throwable t) {
                                            viewInteract.onBookingStatusFailure("Error occurred while doing Booking Handback");
                                        }
                                    });
                        } else {
                            viewInteract.onBookingStatusFailure("Something went wrong...please try again");
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the creation body: pickup fields always, AsDirected as text, and drop fields only for
     * a fixed destination. If isAsDirected() is false, the map gets seven entries including
     * DropLatitude. If it is true, the map gets four entries and no drop keys at all.
     */
    private Map<String, Object> createFlagDownBookingParams(FlagDownBookingParams params) {
        Map<String, Object> options = new HashMap<>();
        options.put("PickupLatitude", params.getPickupLatitude());
        options.put("PickupLongitude", params.getPickupLongitude());
        options.put("PickupStopSummary", params.getPickupStopSummary());
        // String.valueOf stores the flag as the text true or false, so the map holds a String
        // rather than a Boolean.
        options.put("AsDirected", String.valueOf(params.isAsDirected()));
        if (!params.isAsDirected()) {
            options.put("DropLatitude", params.getDropLatitude());
            options.put("DropLongitude", params.getDropLongitude());
            options.put("DropStopSummary", params.getDropStopSummary());
        }
        return options;
    }

    private Map<String, Object> completeFlagDownBookingParams(FlagDownBookingParams params) {
        // Unlike the creation body, this one always includes the drop fields, even when AsDirected
        // is true, and it carries no pickup data.
        Map<String, Object> options = new HashMap<>();
        options.put("AsDirected", String.valueOf(params.isAsDirected()));
        options.put("DropLatitude", params.getDropLatitude());
        options.put("DropLongitude", params.getDropLongitude());
        options.put("DropStopSummary", params.getDropStopSummary());
        return options;
    }

    /**
     * Callback contract for the screen that uses this presenter. Each request method reports
     * through its own subset of these methods. Several methods are shared between requests, so an
     * implementation must tell the outcomes apart by message text or by its own record of what it
     * asked for.
     */
    public interface ViewInteract {
        void onSuccessBookingsList(List<BookingsResponse> bookingsResponseList);

        /**
         * Receives reason phrases, throwable messages, string resources or an empty string,
         * depending on the request. Throwable messages may be null.
         */
        void onFailureAPICall(String errorMessage);

        void onSuccessBookingDetails(BookingDetails bookingDetails);

        /**
         * The list passed here is the deserialised body cast to ArrayList, and it may be null.
         */
        void onSuccessExpenseTypes(ArrayList<ExpenseTypes> bookingExpenseTypes);

        void onAddExpense(String message);

        void onSuccessBookingExpenses(ArrayList<BookingExpenses> bookingExpenses);

        void onSignatureUpload(String message);

        /**
         * isCanStart holds the CanStart field of a 200 response from the driver proxy.
         */
        void onCanDriverStart(boolean isCanStart);

        void onCanDriverStartError();

        /**
         * status is the label the caller requested, echoed back, and is never a value read from
         * the server.
         */
        void onBookingStatusSuccess(String status);

        void onBookingStatusFailure(String message);

        /**
         * bookingId is the Id field of the creation response, read as text.
         */
        void onFlagDownBookingCreated(String bookingId);

        void onFlagDownBookingUpdate(String message);

        void onFlagDownBookingFailure(String message);

        void onFlagDownBookingCompleted(FlagDownBookingComplete bookingComplete);

        void onRatingPassenger(boolean isSuccess);

        /**
         * action is one of the three offer labels from string resources: read, accept or reject.
         */
        void onBookingOfferActionSuccess(String action);

        /**
         * message is common_error_message, except after a 500 on accept where the server supplies
         * it.
         */
        void onBookingOfferActionFailure(String action, String message);

        /**
         * Shared by acknowledgement, COA cancellation and hand-back, so the message text is the
         * only signal of which request finished.
         */
        void onDriverAcknowledge(String message);

        /**
         * Called with the literal text success after an as-directed completion succeeds.
         */
        void onCompleteAsDirectedBooking(String message);
    }
}
