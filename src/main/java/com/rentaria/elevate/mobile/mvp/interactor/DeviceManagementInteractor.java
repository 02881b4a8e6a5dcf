/*
 * Wraps the device-management web service in RxJava observables that register this device, restore
 * a saved registration, and query or change devices and account info. Registration sends the
 * injected device UUID, the Android release, manufacturer and model, the device type and the MSO
 * name. On success it saves the response with its username and password blanked, puts them back on
 * the emitted object, and copies its URL into the shared BackdoorConfig.
 * restoreRegisterCoamResponse reverses this by reading the saved response and refilling the
 * credentials from the AccountAuthenticator. getDeviceList and getAccountInfo chain through it to
 * get the registered device ID.
 */
package com.rentaria.elevate.mobile.mvp.interactor;

import android.os.Build;
import android.util.Base64;

import com.rentaria.elevate.mobile.api.api.portal.DeviceManagementService;
import com.rentaria.elevate.mobile.api.commons.BaseResponse;
import com.rentaria.elevate.mobile.api.commons.DeviceListResponse;
import com.rentaria.elevate.mobile.api.commons.DeviceType;
import com.rentaria.elevate.mobile.api.commons.RegisterCoamResponse;
import com.rentaria.elevate.mobile.api.commons.entities.AccountInfoResponse;
import com.rentaria.elevate.mobile.api.commons.entities.Mso;
import com.rentaria.elevate.mobile.authentication.AccountAuthenticator;
import com.rentaria.elevate.mobile.ui.login.model.BackdoorConfig;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * One shared instance; every successful registration or restore writes mBackdoorConfig.mspUrl, so
 * the most recent one decides its value.
 */
@Singleton
public class DeviceManagementInteractor extends BaseInteractor {

    private final DeviceManagementService deviceManagementService;
    private final AccountAuthenticator mAuthenticator;
    /**
     * One builder is reused for every SAML registration, and its base URL is set again on each
     * call before build.
     */
    private final Retrofit.Builder samlRetrofitBuilder;
    private final BackdoorConfig mBackdoorConfig;
    /**
     * Sent as a string as the device identifier on both registration calls; removeCoam and
     * setDeviceFriendlyName take a parameter of the same name that hides this field.
     */
    private final UUID deviceID;

    @Inject
    public DeviceManagementInteractor(DeviceManagementService deviceManagementService, AccountAuthenticator mAuthenticator,
                                      Retrofit.Builder samlRetrofitBuilder, BackdoorConfig mBackdoorConfig,
                                      UUID deviceID) {
        this.deviceManagementService = deviceManagementService;
        this.samlRetrofitBuilder = samlRetrofitBuilder;
        this.mAuthenticator = mAuthenticator;
        this.mBackdoorConfig = mBackdoorConfig;
        this.deviceID = deviceID;
    }

    /**
     * Loads device register info from cache
     */
    public Observable<RegisterCoamResponse> restoreRegisterCoamResponse() {
        // fromCallable defers the work until subscription, so the credential reload and the
        // preference read run on the subscribing thread, not when this method is called.
        return Observable.fromCallable(new Callable<RegisterCoamResponse>() {
            @Override
            public RegisterCoamResponse call() {
                // Reloading first means hasValidUserData and the getters below read the current
                // stored credentials.
                mAuthenticator.reloadCredentials();
                RegisterCoamResponse registerCoamResponse = SharedPreferencesUtil.get().getRegisterCoamResponse();
                // A result needs both a saved response and valid user data; if either is missing,
                // the callable returns null instead of a response.
                if (!mAuthenticator.hasValidUserData() || registerCoamResponse == null) {
                    return null;
                }

                // The saved copy holds blank credentials, so the username and password must come
                // from the authenticator.
                registerCoamResponse.setUsername(mAuthenticator.getUsername());
                registerCoamResponse.setPassword(mAuthenticator.getPassword());

                // The restored URL becomes the current MSP URL, just as after a live registration.
                mBackdoorConfig.mspUrl = registerCoamResponse.getUrl();

                return registerCoamResponse;
            }
        });
    }

    /**
     * Registers COAM
     *
     * @param deviceType type of used device
     * @param mso        MSO
     * @param saml       saml authorization string
     * @param message    saml message
     */
    public Observable<RegisterCoamResponse> registerCoam(DeviceType deviceType, Mso mso, String saml, String message) {

        // Only an MSO whose auth type is exactly "SSO_SAML" and whose auth URL is set takes the
        // SAML path; for example, "SSO_SAML" with a null auth URL, or a null auth type, falls
        // through to plain registration.
        if (mso.getAuthType() != null && mso.getAuthType().equals("SSO_SAML") && mso.getAuthUrl() != null) {
            // A trailing slash is added because Retrofit requires base URLs to end in "/"; an auth
            // URL ending in /sso becomes /sso/ here.
            return samlRetrofitBuilder
                    .baseUrl(mso.getAuthUrl()+"/")
                    .build()
                    .create(DeviceManagementService.class)
                    .initSAML(RequestBody.create(MediaType.parse("text"), saml),
                            RequestBody.create(MediaType.parse("text"), message))
                    .map(new Func1<ResponseBody, String>() {
                        @Override
                        public String call(ResponseBody responseBody) {

                            // If reading the body throws, this empty string is emitted and
                            // registration goes on with it.
                            String samlBase64Response = "";

                            try {
                                // The raw body from the SAML endpoint is Base64-encoded with
                                // Android's DEFAULT flags, which wrap lines, and that text becomes
                                // the assertion for registerSAMLCoam.
                                samlBase64Response = Base64.encodeToString(responseBody.bytes(), Base64.DEFAULT);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            return samlBase64Response;
                        }
                    }).flatMap(new Func1<String, Observable<RegisterCoamResponse>>() {
                        @Override
                        public Observable<RegisterCoamResponse> call(String s) {
                            // The second call goes through the injected service rather than the
                            // SAML base URL, with the same device fields as the plain path but
                            // with the encoded assertion in place of saml and message.
                            return deviceManagementService.registerSAMLCoam(
                                    RequestBody.create(MediaType.parse("tex"), s),
                                    deviceID.toString(),
                                    Build.VERSION.RELEASE,
                                    Build.MANUFACTURER,
                                    deviceType.toString(),
                                    Build.MODEL,
                                    mso.getName())
                                    .compose(DeviceManagementInteractor.this.<RegisterCoamResponse>transformRequestAndMapError())
                                    .doOnNext(new Action1<RegisterCoamResponse>() {
                                        @Override
                                        public void call(RegisterCoamResponse registerCoamResponse) {
                                            // doOnNext runs before subscribers see the item.
                                            // Blanking must come before the save and restoring
                                            // after it, because moving the save after the restore
                                            // would hand it the username and password.
                                            String username = registerCoamResponse.getUsername();
                                            String password = registerCoamResponse.getPassword();

                                            registerCoamResponse.setPassword("");
                                            registerCoamResponse.setUsername("");

                                            // cache the response without credentials, then restore them on the returned one
                                            SharedPreferencesUtil.get().saveRegisterCoamResponse(registerCoamResponse);

                                            registerCoamResponse.setUsername(username);
                                            registerCoamResponse.setPassword(password);
                                            // The server-returned URL overwrites the shared MSP
                                            // URL each time a registration succeeds.
                                            mBackdoorConfig.mspUrl = registerCoamResponse.getUrl();
                                        }
                                    });
                        }
                    });
        }

        // Plain path: saml and message are posted as text parts along with the device fields.
        return deviceManagementService.registerCoam(
                RequestBody.create(MediaType.parse("text"), saml),
                RequestBody.create(MediaType.parse("text"), message),
                deviceID.toString(),
                Build.VERSION.RELEASE,
                Build.MANUFACTURER,
                deviceType.toString(),
                Build.MODEL,
                mso.getName())
                .compose(this.<RegisterCoamResponse>transformRequestAndMapError())
                .doOnNext(new Action1<RegisterCoamResponse>() {
                    @Override
                    public void call(RegisterCoamResponse registerCoamResponse) {
                        // Same save-and-restore order as the SAML branch: blank, save, then
                        // restore.
                        String username = registerCoamResponse.getUsername();
                        String password = registerCoamResponse.getPassword();

                        registerCoamResponse.setPassword("");
                        registerCoamResponse.setUsername("");

                        // cache the response without credentials, then restore them on the returned one
                        SharedPreferencesUtil.get().saveRegisterCoamResponse(registerCoamResponse);

                        registerCoamResponse.setUsername(username);
                        registerCoamResponse.setPassword(password);
                        mBackdoorConfig.mspUrl = registerCoamResponse.getUrl();
                    }
                });

    }

    /**
     * Removes device from COAM server
     *
     * @param deviceID device id
     * @return response
     */
    public Observable<BaseResponse> removeCoam(String deviceID) {
        // Passed straight through, without the transformRequestAndMapError step that registerCoam
        // applies.
        return deviceManagementService.removeCoam(deviceID);
    }

    /**
     * Sets friendly name
     *
     * @param deviceID     device id
     * @param friendlyName friendly name
     * @return response
     */
    public Observable<BaseResponse> setDeviceFriendlyName(String deviceID, String friendlyName) {
        // Also passed straight through with no error mapping.
        return deviceManagementService.setDeviceFriendlyName(deviceID, friendlyName);
    }

    /**
     * Gets list of devices
     */
    public Observable<DeviceListResponse> getDeviceList() {
        // The device ID used is the one stored in the saved registration, not the injected UUID,
        // so this needs an earlier registration and valid user data.
        return restoreRegisterCoamResponse()
                .flatMap(new Func1<RegisterCoamResponse, Observable<DeviceListResponse>>() {
                    @Override
                    public Observable<DeviceListResponse> call(RegisterCoamResponse registerCoamResponse) {
                        return deviceManagementService.getDeviceList(registerCoamResponse.getDeviceID());
                    }
                });
    }

    /**
     * Gets account info
     */
    public Observable<AccountInfoResponse> getAccountInfo(final String type) {
        // type is forwarded unchanged together with the registered device ID.
        return restoreRegisterCoamResponse()
                .flatMap(new Func1<RegisterCoamResponse, Observable<AccountInfoResponse>>() {
                    @Override
                    public Observable<AccountInfoResponse> call(RegisterCoamResponse registerCoamResponse) {
                        return deviceManagementService.getAccountInfo(registerCoamResponse.getDeviceID(), type);
                    }
                });
    }

}
