/*
 * Drives startup. After a splash delay it reads the saved registration. With no saved credentials
 * it shows operator selection; with them it logs in. A successful login starts message
 * registration, product polling and DVR sync, and also loads channels. Completing the channel load
 * leads to theme and operator contact loading, and then to the main screen. Registration results
 * route to friendly name, device removal or login. Subscriptions from initLoginScreen, mspLogin
 * and logOut are kept in mSubscriptions so stopLoading can cancel them.
 */
package com.rentaria.elevate.mobile.ui.startup;

import android.text.TextUtils;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.api.commons.DeviceType;
import com.rentaria.elevate.mobile.api.commons.RegisterCoamResponse;
import com.rentaria.elevate.mobile.api.commons.entities.Mso;
import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;
import com.rentaria.elevate.mobile.api.commons.entities.ProductSubType;
import com.rentaria.elevate.mobile.api.commons.entities.TVChannel;
import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.epg.misc.EpgCache;
import com.rentaria.elevate.mobile.messaging.MessageHandler;
import com.rentaria.elevate.mobile.mvp.interactor.AvailableProductInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.DeviceManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.UserAuthInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.UserManagementInteractor;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BookMarkUtils;
import com.rentaria.elevate.mobile.ui.home.HomePresenter;
import com.rentaria.elevate.mobile.ui.live_tv.actions.TvChannelRequestData;
import com.rentaria.elevate.mobile.ui.startup.actions.GetAvailableProducts;
import com.rentaria.elevate.mobile.ui.startup.actions.GetThemeAndOperatorContact;
import com.rentaria.elevate.mobile.ui.startup.actions.RequestAndStoreTvChannels;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;
import com.rentaria.elevate.mobile.utils.error_handler.BaseErrorHandler;
import com.rentaria.elevate.mobile.utils.rx.BaseSubscriber;
import com.rentaria.elevate.mobile.utils.timer.GetAvailableProductsTimer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StartPresenter implements
        StartContract.Presenter,
        GetAvailableProductsTimer.CountDownTimerCallBack {
    /**
     * Used when the override passed to initLoginScreen is negative.
     */
    private static final short SPLASH_SCREEN_TIME = 2;    // seconds

    private static final String TAG = ApplicationUtils.getTag(StartPresenter.class);

    private final StartContract.View mView;

    private final RequestAndStoreTvChannels mGetRawChannels;
    private final GetThemeAndOperatorContact mGetThemeAndOperatorContact;

    /**
     * Subscriptions that stopLoading cancels. The list is cleared after each cancel.
     */
    private List<Subscription> mSubscriptions;

    @Inject
    DvrDataManager mDvrDataManager;
    @Inject
    ChannelManagementInteractor mChannelManagementInteractor;
    @Inject
    MessageHandler mMessageHandler;
    @Inject
    UserAuthInteractor mUserAuthInteractor;
    @Inject
    UserManagementInteractor mUserManagementInteractor;
    @Inject
    DeviceManagementInteractor mDeviceManagementInteractor;
    @Inject
    AvailableProductInteractor availableProductInteractor;
    private final GetAvailableProducts getAvailableProducts;

    @Inject
    EpgCache mEpgCache;

    /**
     * Set only when the splash check finds no saved credentials. Later initLoginScreen calls on
     * this presenter then return at once.
     */
    private boolean initFinished;

    @Inject
    OperatorContact mOperatorContact;

    public StartPresenter(StartContract.View view) {
        mView = view;
        // Must run before the actions below are built, because they take injected interactors,
        // which are still null until this call.
        App.get().getAppComponent().inject(this);

        mSubscriptions = new ArrayList<>();
        mGetRawChannels = new RequestAndStoreTvChannels(mChannelManagementInteractor);
        getAvailableProducts = new GetAvailableProducts(availableProductInteractor);
        initFinished = false;
        mGetThemeAndOperatorContact = new GetThemeAndOperatorContact(mUserManagementInteractor);
    }

    @Override
    public void initLoginScreen(int splashScreenDurationOverride) {

        if (initFinished)
            return;

        mView.displaySplashScreen();

        // Cancels earlier tracked work, so repeated calls (one per resume) do not leave two splash
        // checks running.
        stopLoading();
        // Example: an override of 0 from logoutComplete gives no wait, and -1 gives 2 seconds.
        long splashScreenDuration = splashScreenDurationOverride >= 0 ? splashScreenDurationOverride : SPLASH_SCREEN_TIME;
        // zip emits only after both the timer and the restored response have emitted. The splash
        // therefore stays up for at least the duration even if the restore is faster. The combiner
        // drops the timer tick.
        Subscription subscription = Observable.zip(
                Observable.timer(splashScreenDuration, TimeUnit.SECONDS),
                mDeviceManagementInteractor.restoreRegisterCoamResponse()
                , (aLong, registerCoamResponse) -> registerCoamResponse)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RegisterCoamResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error is treated as if nothing were saved, which leads to operator
                        // selection.
                        onNext(null);
                    }

                    @Override
                    public void onNext(RegisterCoamResponse
                                               registerCoamResponse) {
                        // A null response, or an empty username or password, counts as not
                        // registered. Otherwise the splash stays up while mspLogin runs.
                        if (registerCoamResponse == null || TextUtils.isEmpty(registerCoamResponse.getUsername())
                                || TextUtils.isEmpty(registerCoamResponse.getPassword())) {
                            initFinished = true;
                            mView.hideSplashScreen();
                            mView.displayOperatorSelectionIfNeeded();
                        } else {
                            mspLogin(registerCoamResponse.getAccount(),
                                    registerCoamResponse.getUsername(),
                                    registerCoamResponse.getPassword());
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void handleRegistrationResponse(Mso mso, RegisterCoamResponse response, String enteredUsername, String enteredPassword) {
        // Compared case-insensitively. Any other message, including null, leaves the screen as it
        // is.
        String message = response.getMessage();
        if ("Success".equalsIgnoreCase(message)) {
            // The device id is saved before either branch.
            SharedPreferencesUtil.get().saveStringValueForKey("KEY_REG_COAM_DEVICE_ID", response.getDeviceID());
            if (TextUtils.isEmpty(response.getFriendlyName())) {
                // The friendly name screen later calls back with this response, which leads to
                // mspLogin with its credentials.
                mView.displayDeviceFriendlyName(mso, response);
            } else {
                mspLogin(response.getAccount(),
                        response.getUsername(),
                        response.getPassword());
            }
        } else if ("Device Limit Reached".equalsIgnoreCase(message)) {
            mView.displayDeviceRemoval(mso, response, enteredUsername, enteredPassword);
        }
    }

    @Override
    public void retryRegistration(DeviceType deviceType, Mso mso, String enteredUsername, String enteredPassword) {
        // Hidden again by registerCoam's onCompleted or onError.
        mView.displayLoading();
        registerCoam(deviceType, mso, enteredUsername, enteredPassword);
    }

    @Override
    public void mspLogin(String account, String username, String password) {
        // Cancels all tracked work first, so afterwards only this login is pending.
        stopLoading();
        Subscription subscription = mUserAuthInteractor.login(username, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserSessionData>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.displayError();
                        // After a failed login the user is sent to operator selection to sign in
                        // again.
                        mView.hideSplashScreen();
                        mView.displayOperatorSelectionIfNeeded();
                    }

                    @Override
                    public void onNext(UserSessionData sessionData) {
                        // Four steps start here. Only the channel load goes on to navigation home,
                        // through loadThemeConfigAndOperatorContact.
                        mMessageHandler.registerForMessages(sessionData);
                        getRawChannelData();
                        getAvailableProducts();
                        // The account argument is not read. DVR sync uses the account id from the
                        // session data.
                        mDvrDataManager.startSync(sessionData.getAccountId());
                    }
                });

        mSubscriptions.add(subscription);
    }

    @Override
    public void operatorSelected(Mso mso) {
        mView.displayLogin(mso, true);
    }

    @Override
    public void stopLoading() {
        // Only live subscriptions are unsubscribed. The clear keeps the list from growing across
        // calls.
        for (Subscription subscription : mSubscriptions) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        mSubscriptions.clear();
    }

    private void registerCoam(final DeviceType deviceType,
                              final Mso mso,
                              final String enteredUsername,
                              final String enteredPassword) {

        // With no operator, an error is shown and no request is sent.
        if (mso == null) {
            mView.displayError();
            return;
        }

        mDeviceManagementInteractor.registerCoam(deviceType, mso, enteredUsername, enteredPassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RegisterCoamResponse>() {
                    @Override
                    public void onCompleted() {
                        mView.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError()", e);
                        mView.hideLoading();
                    }

                    @Override
                    public void onNext(RegisterCoamResponse response) {
                        Log.d(TAG, "success: " + response.getMessage());
                        // Goes through the same routing as a first registration. If the device
                        // limit is reached again, the removal screen is shown again.
                        handleRegistrationResponse(mso, response, enteredUsername, enteredPassword);

                    }
                });
    }


    private void getRawChannelData() {
        // A running load is stopped before a new one starts, so two loads never overlap.
        if (mGetRawChannels.isRunning()) {
            mGetRawChannels.stop();
        }
        TvChannelRequestData data = new TvChannelRequestData();
        data.includeUserData = false;
        mGetRawChannels.setParameter(data);
        // Theme and operator contact loading starts only when the channel request completes.
        mGetRawChannels.execute(new BaseSubscriber<List<TVChannel>>(new BaseErrorHandler<>(mView)) {
            @Override
            public void onCompleted() {
                super.onCompleted();
                loadThemeConfigAndOperatorContact();

            }
        });
    }

    private void getAvailableProducts() {
        if (getAvailableProducts.isRunning()) {
            getAvailableProducts.stop();
        }

        // A shared timer. When its countdown ends it calls onFinish on this presenter, which reads
        // products again.
        final GetAvailableProductsTimer getAvailableProductsTimer = GetAvailableProductsTimer.getInstance();

        getAvailableProducts
                .execute(new GetAvailableProductsSubscriber<Map<ProductSubType, Boolean>>(new BaseErrorHandler<>(mView)) {

                    @Override
                    public void onCompleted() {
                        super.onCompleted();

                        // If the stored read interval is not valid, no further read is scheduled.
                        if (!SharedPreferencesUtil.get().isReadIntervalValid())
                            return;

                        // After a successful read, the next one is scheduled after the normal
                        // interval, and the expired flag is reset.
                        getAvailableProductsTimer.setUpCountDownTimerCallBack(StartPresenter.this);
                        getAvailableProductsTimer.setMaxReadIntervalExpired(false);

                        getAvailableProductsTimer.startTimer(
                                SharedPreferencesUtil.get().getReadAvailableProductsInterval());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        if (!SharedPreferencesUtil.get().isReadIntervalValid())
                            return;

                        // Failures are handled in two stages. Example: a failed read with the flag
                        // false arms the maximum interval and sets the flag. If the read in
                        // onFinish fails again, logOut runs. A success in between resets the flag.
                        if (getAvailableProductsTimer.isMaxReadIntervalExpired()) {
                            logOut();
                        } else {
                            getAvailableProductsTimer.setUpCountDownTimerCallBack(StartPresenter.this);
                            getAvailableProductsTimer.setMaxReadIntervalExpired(true);

                            getAvailableProductsTimer.startTimer(
                                    SharedPreferencesUtil.get().getReadAvailableProductsMaxInterval());
                        }
                    }
                });
    }

    @Override
    public void onFinish() {
        getAvailableProducts();
    }

    /**
     * Stores each product's availability flag through its own SharedPreferencesUtil setter. Keys
     * with no case below are ignored.
     */
    public static class GetAvailableProductsSubscriber<M> extends
            BaseSubscriber<Map<ProductSubType, Boolean>> {
        public GetAvailableProductsSubscriber(BaseErrorHandler baseErrorHandler) {
            super(baseErrorHandler);
        }

        @Override
        public void onNext(final Map<ProductSubType, Boolean> products) {
            for (Map.Entry<ProductSubType, Boolean> entry : products.entrySet()) {
                final ProductSubType key = entry.getKey();
                final Boolean value = entry.getValue();

                switch (key) {
                    case PLTV:
                        SharedPreferencesUtil.get().saveIsPauseLiveTvAvailableValue(value);
                        break;

                    case CUTV:
                        SharedPreferencesUtil.get().setCatchUpTvAvailable(value);
                        break;

                    case NDVR:
                        SharedPreferencesUtil.get().setNDVRAvailable(value);
                        break;

                    case RESTART_TV:
                        SharedPreferencesUtil.get().setRestartTvAvailable(value);
                        break;

                    case VOD:
                        SharedPreferencesUtil.get().setVodAvailable(value);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    private void loadThemeConfigAndOperatorContact() {
        if (mGetThemeAndOperatorContact.isRunning()) {
            mGetThemeAndOperatorContact.stop();
        }
        // Navigation home happens whether this load completes or fails, after the base
        // subscriber's own handling.
        mGetThemeAndOperatorContact.execute(new BaseSubscriber<Object>(new BaseErrorHandler<>(mView)) {
            @Override
            public void onCompleted() {
                super.onCompleted();
                mView.navigateToHome();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.navigateToHome();
            }
        });
    }

    /**
     * Clears the home, EPG and parcon caches and resets the bookmark before the server logout.
     * logoutComplete runs on either outcome and restarts the startup screen.
     */
    public void logOut() {
        HomePresenter.clear();
        mEpgCache.clearCache();
        UserManagementInteractor.clearParconResponse();
        BookMarkUtils.getInstance(App.get()).getBookMark().clearOldCreateNewBookMark("", "", -1);
        Subscription subscription = mUserAuthInteractor.logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.logoutComplete();
                    }

                    @Override
                    public void onNext(Boolean success) {
                        mView.logoutComplete();
                    }
                });

        mSubscriptions.add(subscription);
    }
}
