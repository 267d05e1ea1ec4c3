/*
 * Declares the Retrofit endpoints for the driver's own bookings: ride status changes, hand-back
 * and COA cancellation, acknowledgement, details and expense reads, passenger rating, signature
 * upload, booking-offer replies, expense entry and flag-down bookings. Every method sends the
 * Authorization header passed in unchanged and returns a Call that does nothing until executed or
 * enqueued. Most pass their arguments as a query map. Only addBookingExpenses,
 * createFlagDownBooking and completeFlagDownBooking also send a map as the request body, and
 * uploadSignature sends a multipart part. Replies come back as typed models, as a loose JsonObject
 * the caller must read itself, or as a raw ResponseBody.
 */
package com.caltelin.driverapp.bookings.api;

import com.caltelin.driverapp.bookings.models.BookingDetails;
import com.caltelin.driverapp.bookings.models.BookingExpenses;
import com.caltelin.driverapp.bookings.models.BookingsResponse;
import com.caltelin.driverapp.bookings.models.ExpenseTypes;
import com.caltelin.driverapp.bookings.models.FlagDownBookingComplete;
import com.caltelin.driverapp.bookings.models.GenericBooleanResponse;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

public interface BookingsAPIInterface {

    /**
     * Multipart request: the query map identifies the booking while imageData carries the
     * signature image as a single part. The raw ResponseBody comes back unparsed, so the caller
     * has to read and close it.
     */
    @POST("api/booking/passenger-signature")
    @Multipart
    Call<ResponseBody> uploadSignature(@Header("Authorization") String auth,
                                                      @QueryMap Map<String, Object> bookingParams,
                                                      @Part MultipartBody.Part imageData);

    /**
     * COA and handback are POSTs answering GenericBooleanResponse, while the status updates below
     * are PUTs answering a JsonObject.
     */
    @POST("driver-api/booking/status/COA")
    Call<GenericBooleanResponse> cancelBookingOnCOA(@Header("Authorization") String auth,
                                                      @QueryMap Map<String, Object> bookingParams);

    @POST("driver-api/booking/status/handback")
    Call<GenericBooleanResponse> handBackBooking(@Header("Authorization") String auth,
                                                    @QueryMap Map<String, Object> bookingParams);

    @PUT("driver-api/booking/status/arrived")
    Call<JsonObject> updateBookingArrived(@Header("Authorization") String auth,
                                                 @QueryMap Map<String, Object> bookingParams);

    @PUT("driver-api/booking/status/onroute")
    Call<JsonObject> updateBookingOnRoute(@Header("Authorization") String auth,
                                              @QueryMap Map<String, Object> bookingParams);

    @PUT("driver-api/booking/status/inprogress")
    Call<JsonObject> updateBookingInProgress(@Header("Authorization") String auth,
                                                 @QueryMap Map<String, Object> bookingParams);

    /**
     * updateBookingComplete and completeAsDirectedBooking share this path; the server can only
     * tell them apart by the query entries each caller supplies.
     */
    @PUT("driver-api/booking/status/complete")
    Call<JsonObject> updateBookingComplete(@Header("Authorization") String auth,
                                              @QueryMap Map<String, Object> bookingParams );

    @PUT("driver-api/booking/status/complete")
    Call<JsonObject> completeAsDirectedBooking(@Header("Authorization") String auth,
                                               @QueryMap Map<String, Object> bookingParams );

    @PUT("driver-api/booking/rate-passenger")
    Call<JsonObject> ratePassenger(@Header("Authorization") String auth,
                                               @QueryMap Map<String, Object> bookingParams );

    @POST("driver-api/booking/acknowledge")
    Call<GenericBooleanResponse> sendDriverAcknowledgment(@Header("Authorization") String auth,
                                                          @QueryMap Map<String, Object> bookingParams);

    @PUT("driver-api/booking/next-stop")
    Call<JsonObject> updateBookingNextStop(@Header("Authorization") String auth,
                                                          @QueryMap Map<String, Object> bookingParams);

    @GET("driver-api/booking/details")
    Call<BookingDetails> getBookingDetails(@Header("Authorization") String auth,
                                                          @QueryMap Map<String, Object> bookingParams);

    @GET("driver-api/booking/expenses")
    Call<List<BookingExpenses>> getBookingExpenses(@Header("Authorization") String auth,
                                                          @QueryMap Map<String, Object> bookingParams);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segment in the base URL, unlike the relative paths elsewhere in this interface.
     */
    @GET("/api/bookings/CheckDriverStart")
    Call<JsonObject> canDriverStart(@Header("Authorization") String auth,
                                   @QueryMap Map<String, Object> bookingParams);

    /**
     * Expense types and upcoming bookings take no query map; only the header is sent.
     */
    @GET("api/Expense/types")
    Call<List<ExpenseTypes>> getExpenseTypes(@Header("Authorization") String auth);


    @GET("driver-api/booking/upcoming-bookings")
    Call<List<BookingsResponse>> getUpcomingBookings(@Header("Authorization") String auth);

    @GET("driver-api/booking/historic-bookings")
    Call<List<BookingsResponse>> getHistoryBookings(@Header("Authorization") String auth,
                                                    @QueryMap Map<String, Object> bookingParams);

    /**
     * The three booking-offer replies are separate PUT paths with the same signature, each
     * identifying the offer through the query map.
     */
    @PUT("driver-api/booking-offer/read")
    Call<GenericBooleanResponse> bookingOfferRead(@Header("Authorization") String auth,
                                                 @QueryMap Map<String, Object> bookingParams);

    @PUT("driver-api/booking-offer/accept")
    Call<GenericBooleanResponse> bookingOfferAccept(@Header("Authorization") String auth,
                                                  @QueryMap Map<String, Object> bookingParams);

    @PUT("driver-api/booking-offer/reject")
    Call<GenericBooleanResponse> bookingOfferReject(@Header("Authorization") String auth,
                                                    @QueryMap Map<String, Object> bookingParams);

    /**
     * The two maps go to different places: bookingParams is appended to the URL, while bodyParams
     * is serialized by the Retrofit converter into the request body.
     */
    @POST("driver-api/booking/add-expense")
    Call<GenericBooleanResponse> addBookingExpenses(@Header("Authorization") String auth,
                                                    @QueryMap Map<String, Object> bookingParams,
                                                    @Body Map<String, Object> bodyParams);

    /**
     * Flag-down flow: create sends only a body, the cost update only a query map, and completion
     * both, returning the typed FlagDownBookingComplete.
     */
    @POST("driver-api/flagdown/booking")
    Call<JsonObject> createFlagDownBooking(@Header("Authorization") String auth,
                                                  @Body Map<String, Object> bodyParams);

    @PUT("driver-api/flagdown/update-booking")
    Call<JsonObject> updateFlagDownBookingCost(@Header("Authorization") String auth,
                                                   @QueryMap Map<String, Object> bookingParams);

    @POST("driver-api/flagdown/complete-booking")
    Call<FlagDownBookingComplete> completeFlagDownBooking(@Header("Authorization") String auth,
                                                      @QueryMap Map<String, Object> bookingParams,
                                                      @Body Map<String, Object> bodyParams);
}
