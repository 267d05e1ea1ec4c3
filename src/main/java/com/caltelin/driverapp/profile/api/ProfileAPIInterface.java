/*
 * Declares the Retrofit endpoints for the driver's profile, payment cards, vehicles and password,
 * and each method only builds a Call that the caller must enqueue or execute. The access token
 * goes into the Authorization header exactly as passed, so any scheme prefix must already be part
 * of the string. Card and vehicle actions take a map whose entries become query parameters or a
 * JSON body, depending on the annotation.
 */
package com.caltelin.driverapp.profile.api;

import com.caltelin.driverapp.bookings.models.GenericBooleanResponse;
import com.caltelin.driverapp.profile.models.DriverProfile;
import com.caltelin.driverapp.profile.models.DriverVehicle;
import com.caltelin.driverapp.profile.models.PaymentCardsResponse;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;

public interface ProfileAPIInterface {

    @GET("driver-api/profile")
    Call<DriverProfile> getDriverProfile(@Header("Authorization") String accessToken);

    @GET("driver-api/payment-cards")
    Call<List<PaymentCardsResponse>> getPaymentCards(@Header("Authorization") String accessToken);

    /**
     * The map is serialized as the request body by whatever converter the Retrofit instance was
     * built with.
     */
    @POST("driver-api/payment-card")
    Call<PaymentCardsResponse> addNewPaymentCard(@Header("Authorization") String accessToken,
                                                 @Body Map<String, Object> map);

    /**
     * Setting the default card, deleting a card and switching vehicle send their map entries as
     * URL query parameters, not as a body.
     */
    @PATCH("driver-api/payment-card/default")
    Call<GenericBooleanResponse> setCardAsDefault(@Header("Authorization") String accessToken,
                                                  @QueryMap Map<String, Object> map);

    @DELETE("driver-api/payment-card")
    Call<GenericBooleanResponse> deleteCard(@Header("Authorization") String accessToken,
                                            @QueryMap Map<String, Object> map);

    @GET("driver-api/vehicles")
    Call<List<DriverVehicle>> getVehicles(@Header("Authorization") String accessToken);

    @PUT("driver-api/vehicles/set-current")
    Call<GenericBooleanResponse> setVehicle(@Header("Authorization") String accessToken,
                                            @QueryMap Map<String, Object> map);

    @PUT("driver-api/profile")
    Call<GenericBooleanResponse> updateDriverProfile(@Header("Authorization") String accessToken,
                                                     @Body Map<String, Object> map);

    /**
     * The leading slash makes this path resolve from the host root, so any path in the base URL
     * that the relative endpoints above are appended to is dropped here.
     */
    @PUT("/api/Account/ChangePassword")
    Call<DriverProfile> changePassword(@Header("Authorization") String accessToken,
                                       @Body JsonObject map);
}
