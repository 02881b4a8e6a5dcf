/*
 * Declares the session endpoints of a command-style API. Each method appends a fixed cmd query to
 * the base URL and returns an RxJava Observable that sends its request only once subscribed. Login
 * carries the credentials and device details as query parameters, and logout sends nothing beyond
 * its command.
 */
package com.rentaria.elevate.mobile.api.api;

import com.rentaria.elevate.mobile.api.commons.AuthTokenResponse;
import com.rentaria.elevate.mobile.api.commons.BaseResponse;
import com.rentaria.elevate.mobile.api.commons.LoginResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Defines all methods that can be use as authentication service, using Retrofit library.
 */

public interface AuthService {
    /**
     * The server sees only the query names, so username goes out as uid and password as psw,
     * whatever the Java parameter names suggest.
     */
    @GET("?cmd=login")
    Observable<LoginResponse> login(@Query("uid") String username, @Query("psw") String password,
                                    @Query("devosver") String deviceNameVersion, @Query("device") String device);

    @GET("?cmd=logout")
    Observable<BaseResponse> logout();

    @GET("?cmd=auth_token")
    Observable<AuthTokenResponse> getAuthToken(@Query("sn") String sourceNumber);
}
