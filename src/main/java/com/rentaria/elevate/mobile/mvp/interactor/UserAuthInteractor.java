/*
 * Signs a user in, refreshes the session and signs out, keeping the shared session object, stored
 * credentials and preferences in step with the server. login calls the auth service and records
 * the account and domain ids. It then combines a database clear, the login response, a
 * user-properties fetch and a user-settings fetch into the session through SessionDataMapper. The
 * properties fetch writes many settings into preferences as a side effect. On success the
 * credentials are saved; on any error the saved data, session and credentials are wiped. relogin
 * repeats the auth call with the stored credentials and only updates the next-login time, while
 * logout clears local state even when the server call fails.
 */
package com.rentaria.elevate.mobile.mvp.interactor;

import android.os.Build;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.api.api.AuthService;
import com.rentaria.elevate.mobile.api.api.UserManagementService;
import com.rentaria.elevate.mobile.api.commons.BaseResponse;
import com.rentaria.elevate.mobile.api.commons.LoginResponse;
import com.rentaria.elevate.mobile.api.commons.UserPropertiesResponse;
import com.rentaria.elevate.mobile.api.commons.UserSettingsResponse;
import com.rentaria.elevate.mobile.api.commons.entities.AdvanceTvUser;
import com.rentaria.elevate.mobile.api.commons.entities.HarmonicUrlMatching;
import com.rentaria.elevate.mobile.api.commons.entities.PauseLiveTVBuffer;
import com.rentaria.elevate.mobile.authentication.AccountAuthenticator;
import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.player.player.RentariaSharedPreferences;
import com.rentaria.elevate.mobile.ui.login.model.BackdoorConfig;
import com.rentaria.elevate.mobile.utils.RatingUtils;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func4;

@Singleton
public class UserAuthInteractor extends BaseInteractor {

    private static final String TAG = ApplicationUtils.getTag(UserAuthInteractor.class);

    private final AuthService authService;

    private final UserManagementService userManagementService;

    private final UserSessionData userSession;

    private final AccountAuthenticator mAuthenticator;

    /**
     * Device identifier sent as a string with every login and relogin request.
     */
    private final UUID deviceID;

    /**
     * Shared config whose four URLs are overwritten from user properties during login and then
     * persisted.
     */
    private final BackdoorConfig backdoorConfig;

    @Inject
    public UserAuthInteractor(AuthService authService, UserManagementService userManagementService,
                              UserSessionData userSession, final AccountAuthenticator authenticator,
                              BackdoorConfig backdoorConfig, UUID deviceID) {
        this.authService = authService;
        this.userManagementService = userManagementService;
        this.userSession = userSession;
        this.mAuthenticator = authenticator;
        this.deviceID = deviceID;
        this.backdoorConfig = backdoorConfig;
    }

    public Observable<UserSessionData> login(final String username, final String password,
                                             final String channelData, final String deviceId) {
        return null;
    }

    /**
     * Returns an observable that emits the filled session object once all four combined sources
     * have emitted. Nothing runs until it is subscribed.
     */
    public Observable<UserSessionData> login(final String username, final String password){
        // The platform argument is "Android " plus the OS release, for example "Android 13"; the
        // same string is built in relogin.
        return authService.login(username, password, "Android " + Build.VERSION.RELEASE, deviceID.toString())
                        .compose(transformRequestAndMapError(0, 100))
                        .flatMap((Func1<LoginResponse, Observable<UserSessionData>>) loginResponse -> {
                            // Account and domain ids are written into the session before the
                            // combined requests below are created.
                            userSession.setAccountId(loginResponse.getAccount_extid());
                            userSession.setServiceDomainId(loginResponse.getService_domain_extid());
                            // combineLatest emits only after every source has emitted at least
                            // once. If the database clear or the properties fetch errors, the
                            // whole chain errors and reaches the cleanup below. getUserSettings
                            // cannot error because it falls back to a default user.
                            return Observable.combineLatest(App.get().getDbHelper().clearDb(),
                                Observable.just(loginResponse),
                                getUserProperties(),
                                    getUserSettings(),
                                new SessionDataMapper());
                        })
                        .doOnNext(response -> mAuthenticator.saveAccount(username, password))
                        .doOnError(throwable -> {
                            // doOnError only adds side effects, so the subscriber still receives
                            // the error after preferences, session and credentials are cleared.
                            // This keeps a failed login from leaving a partly populated session
                            // behind.
                            Log.e(TAG, "Login failed!", throwable);
                            SharedPreferencesUtil.get().clearSavedData();
                            userSession.clear();
                            mAuthenticator.clearCredentials();
                        });
    }

    /**
     * onErrorReturn turns a failed server logout into an empty BaseResponse, so the map step still
     * clears preferences, session and credentials. The emitted Boolean is whatever
     * clearCredentials returns.
     */
    public Observable<Boolean> logout() {
        return authService.logout()
                .onErrorReturn(throwable -> new BaseResponse())
                .map(baseResponse -> {
                    SharedPreferencesUtil.get().clearSavedData();
                    userSession.clear();
                    return mAuthenticator.clearCredentials();
                });
    }

    /**
     * Combines the four results into the shared session object and returns that same instance; the
     * Boolean from the database clear is not used.
     */
    @Deprecated
    private final class SessionDataMapper implements Func4<Boolean, LoginResponse, UserPropertiesResponse, AdvanceTvUser, UserSessionData> {

        SessionDataMapper() {
        }

        @Override
        public UserSessionData call(Boolean aBoolean, LoginResponse loginResponse, UserPropertiesResponse userPropertiesResponse, AdvanceTvUser advanceTvUser) {
            // The next login is set 30 s before the idle timeout; for example, "3600" gives now +
            // 3,600,000 − 30,000 = now + 3,570,000 ms. If the config is missing or the value fails
            // to parse, the earlier next-login time is left unchanged.
            if (loginResponse != null && loginResponse.getConfig() != null) {
                try {
                    long tokenExpiryInMillis =
                            TimeUnit.SECONDS.toMillis(Long.parseLong(loginResponse.getConfig().getTimeToIdleSeconds()));
                    userSession.setNextLoginMillis(System.currentTimeMillis() + tokenExpiryInMillis -
                            TimeUnit.SECONDS.toMillis(30));
                } catch (Exception e) {
                    Log.e(TAG, "Failed to parse loginResponse.getConfig().getTimeToIdleSeconds() ", e);
                }
            }
            // User and properties are set even when the expiry step above was skipped.
            userSession.setUser(advanceTvUser);
            userSession.setUserProperties(userPropertiesResponse.getUserProperties());
            return userSession;
        }
    }

    /**
     * Requests a fixed list of property keys and, in the map step, stores the returned values in
     * preferences and shared config before passing the response through unchanged. The map runs on
     * the raw service stream, ahead of transformRequestAndMapError.
     */
    private Observable<UserPropertiesResponse> getUserProperties() {
        return userManagementService.getUserProperties(Arrays.asList("rentaria.tc.entitlements.mobepg",
                "rentaria.elevate.ott.ux.homescreenLTVFolder",
                "rentaria.elevate.ott.skaletor.url",
                "rentaria.elevate.ott.ndvr.url",
                "rentaria.elevate.ott.drm.licenseAcquisition",
                "rentaria.elevate.ott.pauseLiveTVBuffer",
                "rentaria.elevate.ott.entitlement.readInterval",
                "rentaria.elevate.ott.entitlement.maxReadInterval",
                "rentaria.elevate.ott.LiveOffset",
                "rentaria.elevate.ott.PLTVLiveOffset",
                "rentaria.elevate.ott.PLTVHarmonicLiveOffset",
                "rentaria.elevate.ott.enableServerSideTSTVPlayURL",
                "rentaria.elevate.ott.enableVODTrickplayRestrictions",
                "rentaria.elevate.ott.MaxEPGHistoryMinutes",
                "rentaria.elevate.ott.MaxEPGFutureMinutes",
                "rentaria.elevate.ott.restartPauseTime",
                "rentaria.elevate.ott.harmonicUrlMatchingPattern",
                "rentaria.elevate.ott.ux.parcon_group",
                "rentaria.elevate.ott.muss.url",
                "rentaria.elevate.ott.bpkKeepaliveIntervalSec",
                "rentaria.elevate.ott.recentlyWatchedChannelsIntervalSecs",
                "rentaria.elevate.ott.max.cpl.retry")
        ).map(response -> {
            // Copies the four service URLs into the shared config and saves it in one call.
            backdoorConfig.skaletorUrl = response.getUserProperties().getSkaletorUrl();
            backdoorConfig.licenseUrl = response.getUserProperties().getLicenseUrl();
            backdoorConfig.ndvrUrl = response.getUserProperties().getNdvrUrl();
            backdoorConfig.mussUrl = response.getUserProperties().getMussUrl();
            SharedPreferencesUtil.get().saveBackdoorConfig(backdoorConfig);

            PauseLiveTVBuffer bufferDuration = response.getUserProperties().getPauseLiveTVBuffer();
            // A missing pause-live buffer is stored as −1 rather than left at its previous value.
            if (bufferDuration != null) {
                SharedPreferencesUtil.get().savePauseLiveTvBuffer(bufferDuration.getMinutes());
            } else {
                SharedPreferencesUtil.get().savePauseLiveTvBuffer(-1);
            }

            // Read-interval values are saved as returned, with no null check here.
            SharedPreferencesUtil.get().saveReadAvailableProductsInterval(response.getUserProperties().getReadInterval());
            SharedPreferencesUtil.get().saveReadAvailableProductsMaxInterval(response.getUserProperties().getMaxReadInterval());

            SharedPreferencesUtil.get().saveLiveTvOffset(response.getUserProperties().getLiveOffset());
            SharedPreferencesUtil.get().savePauseLiveTvOffset(response.getUserProperties().getPlTvLiveOffset());
            SharedPreferencesUtil.get().savePauseLiveTvHarmonicOffset(response.getUserProperties().getPlTvHarmonicLiveOffset());
            SharedPreferencesUtil.get().saveEnableVodTrickplayRestrictions(response.getUserProperties().isEnableVodTrickplayRestrictions());

            // Restart pause time is converted from seconds to milliseconds, for example 90 s →
            // 90,000 ms; a missing value is stored as 0.
            if (response.getUserProperties().getRestartPauseTime() != null) {

                SharedPreferencesUtil.get().saveRestartTvPausedTimeInMills(response.getUserProperties()
                        .getRestartPauseTime().getSeconds() * 1000);
            } else {
                SharedPreferencesUtil.get().saveRestartTvPausedTimeInMills(0L);
            }

            SharedPreferencesUtil.get().saveEnableServerSideTSTVPL(response.getUserProperties().isEnableServerSideTSTVPlayURL());
            SharedPreferencesUtil.get().saveMaxEPGHistoryMinutes(response.getUserProperties().getMaxEPGHistoryMinutes());
            SharedPreferencesUtil.get().saveMaxEPGFutureMinutes(response.getUserProperties().getMaxEPGFutureMinutes());

            HarmonicUrlMatching harmonicPatter = response.getUserProperties().getHarmonicUrlMatchingPattern();
            // Both matching patterns are written together; when the object is absent both are
            // reset to empty strings.
            if (harmonicPatter != null) {
                SharedPreferencesUtil.get().saveHarmonicUrlMatchingPatternOne(harmonicPatter.getPattern1());
                SharedPreferencesUtil.get().saveHarmonicUrlMatchingPatternSecond(harmonicPatter.getPattern2());
            } else {
                SharedPreferencesUtil.get().saveHarmonicUrlMatchingPatternOne("");
                SharedPreferencesUtil.get().saveHarmonicUrlMatchingPatternSecond("");
            }

            // Parental-control groupings are handed to RatingUtils, and the keepalive interval
            // goes to a separate preferences store under the key "BPK_KEEPALIVE_INTERVAL".
            RatingUtils.setRatingGroupings(response.getUserProperties().getParconGroups());
            RentariaSharedPreferences.instance(App.get().getApplicationContext())
                    .put("BPK_KEEPALIVE_INTERVAL", response.getUserProperties()
                            .getBpkKeepaliveIntervalSec());
            SharedPreferencesUtil.get()
                    .saveRecentlyWatchedChannelListIntervalSecs(response.getUserProperties()
                            .getRecentlyWatchedChannelListIntervalSecs());
            // Max CPL retry is written only when present, so an absent value leaves any earlier
            // stored value in place.
            Integer maxCplRetry = response.getUserProperties().getMaxCplRetry();
            if (maxCplRetry != null) {
                RentariaSharedPreferences.instance(App.get().getApplicationContext())
                        .put("MAX_CPL_RETRY", maxCplRetry.intValue());
            }
            return response;
        }).compose(transformRequestAndMapError());
    }

    /**
     * Any error, whether from the request or the transform, is replaced by
     * AdvanceTvUser.createDefault(), so this stream always emits a user.
     */
    public Observable<AdvanceTvUser> getUserSettings() {
        return userManagementService.getUserSettings()
                .compose(transformRequestAndMapError())
                .map(UserSettingsResponse::getUser)
                .onErrorResumeNext(throwable -> Observable.just(AdvanceTvUser.createDefault()));
    }

    /**
     * Unlike login, this applies no error transform, does no cleanup on failure and does not save
     * credentials. It only updates the session's next-login time.
     */
    public Observable<LoginResponse> relogin() {
        // Stored credentials are reloaded only when the authenticator reports that it holds no
        // valid user data.
        if (!mAuthenticator.hasValidUserData()) {
            mAuthenticator.reloadCredentials();
        }
        Log.d(TAG, "Trying to refresh session...");
        return authService.login(mAuthenticator.getUsername(), mAuthenticator.getPassword(),
                "Android " + Build.VERSION.RELEASE, deviceID.toString())
                .map(loginResponse -> {
                    // Stays −1 when the config is missing or the parse fails, and −1 is still
                    // written to the session below.
                    long tokenExpiryInMillis = -1;
                    if (loginResponse != null && loginResponse.getConfig() != null) {
                        Log.d(TAG, "Refresh session - success...");
                        try {
                            tokenExpiryInMillis = TimeUnit.SECONDS
                                    .toMillis(Long.parseLong(loginResponse.getConfig().getTimeToIdleSeconds()));
                            // Schedule the next login 30 seconds before the session idles out
                            tokenExpiryInMillis =
                                    System.currentTimeMillis() + tokenExpiryInMillis - TimeUnit.SECONDS.toMillis(30);
                        } catch (Exception e) {
                            Log.e(TAG, "Failed to parse loginResponse.getConfig().getTimeToIdleSeconds() ", e);
                        }
                    }
                    userSession.setNextLoginMillis(tokenExpiryInMillis);
                    return loginResponse;
                });
    }
}
