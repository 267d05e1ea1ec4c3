/*
 * Declares the four server and lookup requests: the driver's starting state, the push-token
 * upload, address predictions and a place's coordinates, each taking its token or key per call.
 */
package com.caltelin.driverapp.common.contract;

import com.caltelin.driverapp.common.models.DeviceTokenParams;

import java.util.Map;

public interface CommonAPIContract {
    void getInitialState(String accessToken);

    void updateDeviceToken(DeviceTokenParams deviceTokenParams, String accessToken);

    void getGoogleAddressPredictions(Map<String, String> params, String apiKey);

    void getLatLongFormPlaceId(String placeId, String apiKey);
}
