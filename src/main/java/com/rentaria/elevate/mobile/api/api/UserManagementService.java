/*
 * Reads and writes account-level user data, with a fixed cmd for each method and an RxJava
 * Observable as the result of each call. Most calls are GETs that carry their values as query
 * parameters. Only putCustomUserData posts a raw OkHttp RequestBody, so the caller builds and
 * encodes that body itself.
 */
package com.rentaria.elevate.mobile.api.api;

import com.rentaria.elevate.mobile.api.commons.BaseResponse;
import com.rentaria.elevate.mobile.api.commons.CustomUserDataResponse;
import com.rentaria.elevate.mobile.api.commons.UserPropertiesResponse;
import com.rentaria.elevate.mobile.api.commons.UserSettingsResponse;
import com.rentaria.elevate.mobile.api.commons.ValidatePinResponse;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Defines all methods for User service
 */
public interface UserManagementService {

    @GET("?cmd=act_get_custom_data")
    Observable<CustomUserDataResponse> getCustomUserData(@Query("key") List<String> key);

    @POST("?cmd=act_put_custom_data")
    Observable<BaseResponse> putCustomUserData(@Body RequestBody request);

    @GET("?cmd=act_get_user_settings")
    Observable<UserSettingsResponse> getUserSettings();

    /**
     * Both overloads send act_set_user_settings and differ only in their parameters. This one
     * sends the two rating limits together with the pin, while the other sends only set_lang, and
     * null arguments are left out.
     */
    @GET("?cmd=act_set_user_settings")
    Observable<BaseResponse> updateUserSettings(@Query("set_maxpcrtg") String maxParentalRating,
                                                @Query("set_tv_maxpcrtg") String tvMaxParentalRating, @Query("pin") String pin);

    @GET("?cmd=act_set_user_settings")
    Observable<BaseResponse> updateUserSettings(@Query("set_lang") String language);

    /**
     * The pintype=parcon value is fixed in the path for both this call and validateParentPin.
     */
    @GET("?cmd=act_update_pin&pintype=parcon")
    Observable<BaseResponse> changeParentPin(@Query("oldpin") String oldPin, @Query("newpin") String newPin);

    @GET("?cmd=act_validate_pin&pintype=parcon")
    Observable<ValidatePinResponse> validateParentPin(@Query("pin") String pin);

    @GET("?cmd=act_userprop_find")
    Observable<UserPropertiesResponse> getUserProperties(@Query("key") List<String> keys);

}
