/*
 * Retrofit calls for managing devices: reading account info, registering the device with a
 * username and password or with a token, listing, renaming and removing registered devices. Each
 * method returns an RxJava 1 Observable, and the request runs when it is subscribed. Every call
 * except initSAML passes the device id as the deviceID query parameter. getDeviceList's path
 * starts with a slash, so Retrofit resolves it against the host root rather than the base URL
 * path.
 */
package com.rentaria.elevate.mobile.api.api.portal;

import com.rentaria.elevate.mobile.api.commons.BaseResponse;
import com.rentaria.elevate.mobile.api.commons.DeviceListResponse;
import com.rentaria.elevate.mobile.api.commons.RegisterCoamResponse;
import com.rentaria.elevate.mobile.api.commons.entities.AccountInfoResponse;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Manages all device management calls
 */
public interface DeviceManagementService {

    /**
     * getAccountInfo : /getAccountInfo/1
     */
    @POST("getAccountInfo/1")
    Observable<AccountInfoResponse> getAccountInfo(@Query("deviceID") String deviceId,
                                                   @Query("type") String type
    );

    /**
     * The credentials go in the body as multipart parts, and the device details go on the URL as
     * query parameters. The caller builds each RequestBody, and Retrofit writes it into its part
     * as given.
     */
    @Multipart
    @POST("registerCOAM/1")
    Observable<RegisterCoamResponse> registerCoam(@Part("username") RequestBody userName,
                                                  @Part("password") RequestBody password,
                                                  @Query("deviceID") String deviceId,
                                                  @Query("devOSver") String devOsVersion,
                                                  @Query("devVendor") String devVendor,
                                                  @Query("deviceType") String deviceType,
                                                  @Query("devModel") String devModel,
                                                  @Query("mso") String mso);

    /**
     * Posts to the same registerCOAM/1 endpoint as registerCoam, but sends one samlToken part in
     * place of the username and password parts.
     */
    @Multipart
    @POST("registerCOAM/1")
    Observable<RegisterCoamResponse> registerSAMLCoam(@Part("samlToken") RequestBody samlToken,
                                                      @Query("deviceID") String deviceId,
                                                      @Query("devOSver") String devOsVersion,
                                                      @Query("devVendor") String devVendor,
                                                      @Query("deviceType") String deviceType,
                                                      @Query("devModel") String devModel,
                                                      @Query("mso") String mso);



    /**
     * Lists the COAM devices, filtering out the calling device.
     *
     * @return device list response
     */
    @GET("/listCOAM/1?filterSelf=true")
    Observable<DeviceListResponse> getDeviceList(@Query("deviceID") String deviceId);

    /**
     * The "." path posts to the base URL itself. The reply comes back as a raw ResponseBody, which
     * the caller must read and close.
     */
    @Multipart
    @POST(".")
    Observable<ResponseBody> initSAML(@Part("username") RequestBody userName,
                                              @Part("password") RequestBody password);

    /**
     * setFriendlyName : /setFriendlyName/1
     */
    @GET("setFriendlyName/1")
    Observable<BaseResponse> setDeviceFriendlyName(@Query("deviceID") String deviceId,
                                                   @Query("friendlyName") String devName);

    /**
     * Removes the COAM with the given device id.
     *
     * @return baseresponse
     * object
     */
    @GET("removeCOAM/1")
    Observable<BaseResponse> removeCoam(@Query("deviceID") String deviceId);
}
