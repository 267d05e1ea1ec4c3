/*
 * Declares the Retrofit calls for driver sign-in, a form-encoded POST to Token, and password
 * reset, a POST to api/CustomerApp/ForgotPassword carrying the username as a query parameter.
 */
package com.caltelin.driverapp.auth.api;

import com.caltelin.driverapp.auth.models.LoginResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AuthAPIInterface {
    @FormUrlEncoded
    @POST("Token")
    Call<LoginResponse> login(@Field("username") String username,
                              @Field("password") String password,
                              @Field("grant_type") String grantType);

    @POST("api/CustomerApp/ForgotPassword")
    Call<Void> forgotPassword(@Query("username") String username);
}
