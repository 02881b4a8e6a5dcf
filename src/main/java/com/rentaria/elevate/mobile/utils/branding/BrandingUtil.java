/*
 * Loads the theme from UserManagementInteractor, copies its colors and image URLs into the stored
 * ThemeConfig, and then keeps refreshing it on a timer. init returns the first load, which runs
 * only when the caller subscribes. Each load that succeeds sets the next reload six hours ahead,
 * and each failure sets it fifteen minutes ahead; both then rearm the timer through
 * scheduleThemeUpdate. Timed reloads that succeed send BrandingUpdateBroadcastReceiver's intent
 * through LocalBroadcastManager. stop cancels the pending timer and start rearms it, but start has
 * no effect until a load has armed a timer.
 */
package com.rentaria.elevate.mobile.utils.branding;

import android.app.Application;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.entities.UserProperties;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.mvp.interactor.UserManagementInteractor;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;
import com.rentaria.elevate.mobile.utils.ThemeConfig;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * This util loads & updates the branding
 */
public class BrandingUtil {

    private static final String TAG = ApplicationUtils.getTag(BrandingUtil.class);
    private Subscription mUpdateSubscription;
    /**
     * Set inside loadTheme just before each scheduleThemeUpdate call, so start reuses the last due
     * time it computed.
     */
    private long mNextUpdateMillis;
    /**
     * Delay after a successful load (6 h = 21,600,000 ms); VALIDITY_ERROR_CASE is the retry delay
     * after a failure (15 min = 900,000 ms).
     */
    private long VALIDITY = TimeUnit.HOURS.toMillis(6);
    private long VALIDITY_ERROR_CASE = TimeUnit.MINUTES.toMillis(15);
    private final Application mApplication;

    @Inject
    UserManagementInteractor mUserManagementInteractor;

    public BrandingUtil(Application application) {
        // Injection sets mUserManagementInteractor, which loadTheme uses, so it has to happen
        // before any load.
        App.get().getAppComponent().inject(this);
        mApplication = application;

    }

    public ThemeConfig getThemeConfig(){
        ThemeConfig themeConfig = SharedPreferencesUtil.get().getThemeConfig();
        // Falls back to a default ThemeConfig when nothing is saved, so this method never returns
        // null.
        return themeConfig == null ? new ThemeConfig() : themeConfig;
    }

    /**
     * Loads the theme and stores it into the shared preferences.
     *
     * @return Observable which emits the loaded theme when its loaded.
     */
    public Observable<UserProperties> init(){
        // No load starts until the caller subscribes; the first success or failure then arms the
        // refresh timer.
        return loadTheme();
    }

    /**
     * Stops checking for updates
     */
    public void stop(){
        // The field keeps the cancelled subscription, so start can still tell that a timer was
        // armed before.
        if(mUpdateSubscription != null) {
            mUpdateSubscription.unsubscribe();
        }
    }

    /**
     * Starts checking for updates
     */
    public void start(){
        // mUpdateSubscription is assigned only in scheduleThemeUpdate, and that runs only after a
        // load succeeds or fails.
        if(mUpdateSubscription == null){
            // was not initialized
            return;
        }

        // Cancels the old timer first so two reloads are never pending at once; if the due time
        // has already passed, the new timer fires at once.
        mUpdateSubscription.unsubscribe();
        scheduleThemeUpdate();
    }

    private void scheduleThemeUpdate() {
        long now = System.currentTimeMillis();

        // The delay is the time left until mNextUpdateMillis, never below zero: due at now+5000
        // gives 5000 ms, and due 2000 ms ago gives 0. When the timer fires, loadTheme runs, and
        // that reload calls scheduleThemeUpdate again, which replaces mUpdateSubscription with the
        // next cycle.
        mUpdateSubscription = Observable.timer(Math.max(mNextUpdateMillis, now) - now, TimeUnit.MILLISECONDS).flatMap(new Func1<Long, Observable<UserProperties>>() {
            @Override
            public Observable<UserProperties> call(Long aLong) {
                return loadTheme();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UserProperties>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // loadTheme's doOnError has already set the retry, so the failure is only logged
                // here.
                Log.e(TAG, "Failed to update the theme", e);
            }

            @Override
            public void onNext(UserProperties userProperties) {
                Log.d(TAG, "Theme updated - notify listeners");
                // Only timed reloads send this broadcast; the first load from init hands its
                // result to its own subscriber and notifies no receiver.
                LocalBroadcastManager.getInstance(mApplication).sendBroadcast(BrandingUpdateBroadcastReceiver.getIntent());
            }
        });
    }

    private Observable<UserProperties> loadTheme() {
        Log.d(TAG, "Starting to load the theme");
        // The is_tablet resource boolean is passed to getTheme.
        Observable<UserProperties> result = mUserManagementInteractor.getTheme(mApplication.getResources().getBoolean(R.bool.is_tablet)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).map(new Func1<UserProperties, UserProperties>() {
                    @Override
                    public UserProperties call(UserProperties userProperties) {
                        Log.d(TAG, "Theme received");
                        // Starts from the stored config so that fields not copied here keep their
                        // saved values; the launcher action bar color is copied from the header
                        // color.
                        ThemeConfig theme = getThemeConfig();
                        theme.setHeaderColor(userProperties.getHeaderColor());
                        theme.setBackgroundColor(userProperties.getBackgroundColor());
                        theme.setBackgroundPosterURL(userProperties.getBackgroundPosterURL());
                        theme.setCompanyLogoURL(userProperties.getCompanyLogoURL());
                        theme.setHighlightColor(userProperties.getHighlightColor());
                        theme.setLauncherActionBarColor(userProperties.getHeaderColor());
                        SharedPreferencesUtil.get().saveThemeConfig(theme);

                        // On success the timer is armed for six hours ahead before the value is
                        // emitted.
                        mNextUpdateMillis = System.currentTimeMillis() + VALIDITY;
                        scheduleThemeUpdate();

                        return userProperties;
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "Failed to load the theme:", throwable);
                        // On failure a retry is set for fifteen minutes ahead; the error still
                        // reaches the subscriber after this hook runs.
                        mNextUpdateMillis = System.currentTimeMillis() + VALIDITY_ERROR_CASE;
                        scheduleThemeUpdate();
                    }
                });

        return result;
    }
}
