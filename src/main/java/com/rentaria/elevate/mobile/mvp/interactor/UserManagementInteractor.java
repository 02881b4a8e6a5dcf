/*
 * Wraps user-management service calls for user properties and settings, settings updates, parental
 * PIN checks and custom user data, passing most of them through transformRequestAndMapError.
 * Parental-control custom data is cached in a static field shared by all instances.
 * getParconStateAndRating serves the cache when it is set and fills it after a successful fetch.
 * updateParconState and clearParconResponse drop the cache, and updateUserProperties with a rating
 * edits it in place. The operator contact and session data are field-injected and are written by
 * getOperatorContactObservable and getUserSettings.
 */
package com.rentaria.elevate.mobile.mvp.interactor;

import com.rentaria.elevate.mobile.api.api.UserManagementService;
import com.rentaria.elevate.mobile.api.commons.AerEndPoint;
import com.rentaria.elevate.mobile.api.commons.BaseResponse;
import com.rentaria.elevate.mobile.api.commons.CustomUserDataResponse;
import com.rentaria.elevate.mobile.api.commons.UserPropertiesResponse;
import com.rentaria.elevate.mobile.api.commons.UserSettingsResponse;
import com.rentaria.elevate.mobile.api.commons.ValidatePinResponse;
import com.rentaria.elevate.mobile.api.commons.entities.AppVersion;
import com.rentaria.elevate.mobile.api.commons.entities.CustomUserData;
import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;
import com.rentaria.elevate.mobile.api.commons.entities.UserProperties;
import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.functions.Func1;

@Singleton
public class UserManagementInteractor extends BaseInteractor {

    private final UserManagementService service;

    /**
     * Static cache of parental-control custom data; null means the next getParconStateAndRating
     * call goes to the server.
     */
    private static CustomUserDataResponse mParconResponse;

    /**
     * Field-injected, so it is set by the injector after the constructor runs; the constructor
     * assigns only the service.
     */
    @Inject OperatorContact mOperatorContact;

    @Inject
    UserSessionData mUserSessionData;

    @Inject
    public UserManagementInteractor(final UserManagementService service) {
        this.service = service;
    }

    public static void clearParconResponse() {
        mParconResponse = null;
    }

    public Observable<UserPropertiesResponse> getUserProperty(String property) {
        return getUserProperties(property);
    }

    /**
     * Varargs are turned into a list for the request, so a single key becomes a one-element list.
     */
    public Observable<UserPropertiesResponse> getUserProperties(String... properties) {
        return service.getUserProperties(Arrays.asList(properties))
                .compose(transformRequestAndMapError());
    }

    public Observable<UserSettingsResponse> getUserSettings() {
        return service.getUserSettings()
                .compose(transformRequestAndMapError())
                .map(response -> {
                    // The session user is replaced only when the response carries one; a null user
                    // leaves the current session user in place.
                    if (response.getUser() != null) {
                        mUserSessionData.setUser(response.getUser());
                    }
                    return response;
                });
    }

    public Observable<BaseResponse> updateUserProperties() {
        // Sends the default locale string, for example "en_US"; no error transform is applied
        // here.
        return service.updateUserSettings(Locale.getDefault().toString());
    }

    public Observable<BaseResponse> updateUserProperties(String parentalRating, final String selectedRating) {
        // Updates the cached rating in place to a one-element list, so later cached reads see the
        // new rating without refetching. The request sends parentalRating twice, followed by
        // selectedRating.
        if (mParconResponse != null &&
                mParconResponse.getCustomUserData() != null) {
            mParconResponse.getCustomUserData().setUserRating(Arrays.asList(parentalRating));
        }

        return service.updateUserSettings(parentalRating, parentalRating, selectedRating);
    }

    public Observable<ValidatePinResponse> validateParentPin(String pin) {
        return service.validateParentPin(pin).compose(transformRequestAndMapError());
    }

    public Observable<BaseResponse> changeParentPin(String previousPin, String newPin) {
        return service.changeParentPin(previousPin, newPin).compose(transformRequestAndMapError());
    }

    public Observable<BaseResponse> putCustomUserData(String json) {
        // The given string is sent unchanged as an "application/json" body.
        RequestBody body =
                RequestBody.create(MediaType.parse("application/json"), json);
        return service.putCustomUserData(body).compose(transformRequestAndMapError());
    }

    public Observable<BaseResponse> updateParconState(CustomUserData customUserData) {
        // The object is serialised with Gson. After a successful write the cache is cleared, so
        // the next read fetches the new state.
        RequestBody body =
                RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(customUserData));

        return service.putCustomUserData(body)
                .map(response -> {
                    mParconResponse = null;
                    return response;
                })
                .compose(transformRequestAndMapError());
    }

    public Observable<CustomUserDataResponse> getParconStateAndRating() {
        // A cached value is returned without any request, and nothing expires it except the
        // clearing paths.
        if (mParconResponse != null) {
            return Observable.just(mParconResponse);
        }

        List<String> names = new ArrayList<>();
        names.add("rentaria.elevate.ott.user.parcon.override.userSelectedParconDisabled");
        names.add("rentaria.elevate.ott.user.parcon.override.userSelectedRating");

        return getCustomUserData(names)
                .map(response -> {
                    // CustomUserDataResponse.EMPTY from a failed request is not cached, so a
                    // later call fetches again.
                    if (response != CustomUserDataResponse.EMPTY) {
                        mParconResponse = response;
                    }
                    return response;
                });
    }

    /**
     * Errors are turned into the CustomUserDataResponse.EMPTY sentinel, so subscribers never
     * receive an error from this stream.
     */
    public Observable<CustomUserDataResponse> getCustomUserData(List<String> names) {
        return service.getCustomUserData(names)
                .compose(transformRequestAndMapError())
                .onErrorReturn(throwable -> CustomUserDataResponse.EMPTY);
    }

    public Observable<UserPropertiesResponse> getOperatorContactObservable() {
        // Copies four contact fields from the response into the shared OperatorContact before
        // passing the response through.
        return getUserProperties(
                "rentaria.elevate.ott.ux.operatorContact").map((Func1<UserPropertiesResponse, UserPropertiesResponse>
                                                                       ) userPropertiesResponse -> {
            UserProperties properties = userPropertiesResponse.getUserProperties();
            mOperatorContact.setPhoneNumberChannelSubscribe(properties.getPhoneNumberChannelSubscribe());
            mOperatorContact.setPhoneNumberTechSupport(properties.getPhoneNumberTechSupport());
            mOperatorContact.setProviderName(properties.getProviderName());
            mOperatorContact.setPhoneNumberAccountSupport(properties.getAccountSupport());
            return userPropertiesResponse;
        });
    }

    /**
     * forAnt chooses between the "ant" and "anp" key sets; the same five brand keys are requested
     * either way.
     */
    public Observable<UserProperties> getTheme(boolean forAnt) {
        return getUserProperties(
                forAnt ? "rentaria.elevate.ott.ux.ant.brandHeaderColor" : "rentaria.elevate.ott.ux.anp.brandHeaderColor",
                forAnt ? "rentaria.elevate.ott.ux.ant.brandCompanyLogoURL" : "rentaria.elevate.ott.ux.anp.brandCompanyLogoURL",
                forAnt ? "rentaria.elevate.ott.ux.ant.brandBackgroundPosterURL" : "rentaria.elevate.ott.ux.anp.brandBackgroundPosterURL",
                forAnt ? "rentaria.elevate.ott.ux.ant.brandBackgroundColor" : "rentaria.elevate.ott.ux.anp.brandBackgroundColor",
                forAnt ? "rentaria.elevate.ott.ux.ant.brandHighlightColor" : "rentaria.elevate.ott.ux.anp.brandHighlightColor"
        ).map((Func1<UserPropertiesResponse, UserProperties>) UserPropertiesResponse::getUserProperties);
    }

    public Observable<AppVersion> getAppVersion(boolean forAnt) {
        // Asks for a single version key chosen by forAnt and emits only the AppVersion part of the
        // properties.
        return getUserProperties(
                forAnt ? "rentaria.elevate.ott.ux.ant.appVersion" : "rentaria.elevate.ott.ux.anp.appVersion"
        ).map((Func1<UserPropertiesResponse, AppVersion>) userPropertiesResponse -> userPropertiesResponse.getUserProperties().getAppVersion());
    }

    public Observable<AerEndPoint> getAerEndPoint() {
        // Emits the endpoint taken from the properties response for the single requested key.
        return getUserProperties("rentaria.elevate.ott.aer.endpoint").map((Func1<UserPropertiesResponse, AerEndPoint>) userPropertiesResponse ->
                userPropertiesResponse.getUserProperties().getAerEndPoint());
    }
}
