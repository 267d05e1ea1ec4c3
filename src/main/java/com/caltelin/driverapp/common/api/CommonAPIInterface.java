package com.caltelin.driverapp.common.api;

import com.caltelin.driverapp.common.models.DeviceTokenParams;
import com.caltelin.driverapp.common.models.MobileState;
import com.caltelin.driverapp.common.models.locationparsing.GoogleAddressPredictions;
import com.caltelin.driverapp.common.models.placesId.GooglePlacesGeocoding;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit endpoints for the driver's mobile state and push token, on the API base with the token
 * as the Authorization header, and for the Google Places lookups, whose full URLs replace the
 * base.
 */
public interface CommonAPIInterface {

    @GET("driver-api/mobile-state")
    Call<MobileState> getMobileState(@Header("Authorization") String authorizationToken);

    @POST("driver-api/device-token")
    Call<Void> updateDeviceToken(@Header("Authorization") String authorizationToken,
                                 @Body DeviceTokenParams deviceTokenParams);

    /**
     * The query map carries the search text and its filters ("input", "sensor", "components").
     */
    @GET("https://maps.googleapis.com/maps/api/place/autocomplete/json")
    Call<GoogleAddressPredictions> getGoogleAddressPredictions(@QueryMap Map<String, String> params,
                                                               @Query("key") String apiKey);

    @GET("https://maps.googleapis.com/maps/api/geocode/json")
    Call<GooglePlacesGeocoding> getLatLongFromPlaceId(@Query("place_id") String placeId,
                                                      @Query("key") String apiKey);
}
