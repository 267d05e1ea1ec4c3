/*
 * Declares the Retrofit endpoints for the driver job pool. They list pool, offered and archived
 * jobs, check whether a booking is still open to bid, and post a bid or an archive request. Every
 * method takes the Authorization header value as given and a map whose entries Retrofit appends as
 * query parameters, even on the two POSTs. Each returns a Call that sends nothing until it is
 * executed or enqueued.
 */
package com.caltelin.driverapp.bookings.api;

import com.caltelin.driverapp.bookings.models.GenericBooleanResponse;
import com.caltelin.driverapp.bookings.models.JobPoolBidding;
import com.caltelin.driverapp.bookings.models.OpenToBid;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface BiddingAPIInterface {

    /**
     * getFilteredJobs and getAllNewJobs hit the same path; they differ only in the query map the
     * caller builds.
     */
    @GET("driver-api/job-pool/all")
    Call<List<JobPoolBidding>> getFilteredJobs(@Header("Authorization") String auth, @QueryMap
            Map<String, Object> jobParams);

    @GET("driver-api/job-pool/all")
    Call<List<JobPoolBidding>> getAllNewJobs(@Header("Authorization") String auth, @QueryMap
            Map<String, Object> jobParams);

    @GET("driver-api/job-pool/bid-offered")
    Call<List<JobPoolBidding>> getOfferedBookings(@Header("Authorization") String auth, @QueryMap
            Map<String, Object> jobParams);

    @GET("driver-api/job-pool/archived-bookings")
    Call<List<JobPoolBidding>> getArchivedBookings(@Header("Authorization") String auth, @QueryMap
            Map<String, Object> jobParams);

    @GET("driver-api/job-pool/check-booking-available")
    Call<OpenToBid> getBookingAvailableToBid(@Header("Authorization") String auth, @QueryMap
            Map<String, Object> jobParams);

    /**
     * The offer is carried entirely in the query map; this method declares no request body.
     */
    @POST("driver-api/job-pool/offer")
    Call<GenericBooleanResponse> setBidOfferOnBooking(@Header("Authorization") String auth,
                                                      @QueryMap Map<String, Object> jobParams);

    @POST("driver-api/job-pool/archive")
    Call<GenericBooleanResponse> setBookingAsArchive(@Header("Authorization") String auth,
                                                     @QueryMap Map<String, Object> jobParams);


}
