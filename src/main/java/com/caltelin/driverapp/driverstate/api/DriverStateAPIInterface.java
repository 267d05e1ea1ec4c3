/*
 * Declares the Retrofit endpoints for driver shift state and payments. The three POST calls switch
 * the shift offline, on break or online, and each sends only the Authorization header. The
 * payments GET sends the entries of a caller-supplied map as query parameters and returns a list.
 * A streaming GET returns the PDF as a raw body.
 */
package com.caltelin.driverapp.driverstate.api;

import com.caltelin.driverapp.driverstate.models.DriverPayment;
import com.caltelin.driverapp.driverstate.models.DriverStateResponseAway;
import com.caltelin.driverapp.driverstate.models.DriverStateResponseOnline;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;

public interface DriverStateAPIInterface {

    /*

        Driver State API

     */
    @POST("driver-api/shift/offline")
    Call<DriverStateResponseAway> driverOfflineAPI(@Header("Authorization") String
                                                           authorizationToken);


    @POST("driver-api/shift/onbreak")
    Call<DriverStateResponseAway> driverOnBreakAPI(@Header("Authorization") String
                                                           authorizationToken);

    /**
     * Unlike the offline and on-break calls, this one returns DriverStateResponseOnline.
     */
    @POST("driver-api/shift/online")
    Call<DriverStateResponseOnline> driverOnlineAPI(@Header("Authorization") String
                                                            authorizationToken);

    /**
     * Each map entry becomes a query parameter. The value type is Object, so values are turned
     * into strings.
     */
    @GET("driver-api/payments")
    Call<List<DriverPayment>> getDriverPayments(@Header("Authorization") String
                                                        authorizationToken, @QueryMap Map<String, Object> queryMap);

    @Streaming
    @GET("/api/DriverPayments/pdf")
    Call<ResponseBody> getDriverPaymentsPDF(@Header("Authorization") String
                                                    authorizationToken, @QueryMap Map<String, Object> queryMap);
}
