/*
 * Presenter behind the settings screen: each public method starts a request through an injected
 * interactor, runs it on the io scheduler, delivers results on the Android main thread and reports
 * back to the SettingsView. Subscriptions started by the other methods are kept in mSubscriptions
 * so cancelDataLoading can stop those still running, and setParconEnabled calls it before its own
 * combined request. Logout and parental-control updates also clear the EPG cache and HomePresenter
 * state. The PIN flows share one literal PIN: isPinCreated validates it and createPin passes it as
 * the existing PIN, so the view chooses between creating and changing a PIN from that probe's
 * result.
 */
package com.rentaria.elevate.mobile.ui.settings.presenter;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.api.commons.BaseResponse;
import com.rentaria.elevate.mobile.api.commons.CustomUserDataResponse;
import com.rentaria.elevate.mobile.api.commons.UserSettingsResponse;
import com.rentaria.elevate.mobile.api.commons.ValidatePinResponse;
import com.rentaria.elevate.mobile.api.commons.entities.CustomUserData;
import com.rentaria.elevate.mobile.api.commons.entities.Rating;
import com.rentaria.elevate.mobile.authentication.AccountAuthenticator;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.presenter.BasePresenter;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.epg.misc.EpgCache;
import com.rentaria.elevate.mobile.mvp.interactor.MiscInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.UserAuthInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.UserManagementInteractor;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BookMarkUtils;
import com.rentaria.elevate.mobile.ui.home.HomePresenter;
import com.rentaria.elevate.mobile.ui.settings.SettingsView;
import com.rentaria.elevate.mobile.utils.PinUtils;
import com.rentaria.elevate.mobile.utils.error_handler.BaseErrorHandler;
import com.rentaria.elevate.mobile.utils.rx.BaseSubscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class SettingsPresenter extends BasePresenter<SettingsView> {

    private static final String TAG = ApplicationUtils.getTag(SettingsPresenter.class);

    @Inject
    UserAuthInteractor mUserAuthInteractor;
    @Inject
    UserManagementInteractor mUserManagementInteractor;
    @Inject
    MiscInteractor mMiscInteractor;
    @Inject
    AccountAuthenticator authenticator;
    @Inject
    EpgCache mEpgCache;

    /**
     * Username read once at construction; createPin uses it to reset the PIN block for this user.
     */
    private String mUserName;

    /**
     * Holds subscriptions from logOut, isPinCreated, changePin, createPin and initParconState;
     * cancelDataLoading unsubscribes and empties it.
     */
    private List<Subscription> mSubscriptions;

    public SettingsPresenter(Class<SettingsView> tClass) {
        super(tClass);
        // Injection must run before the lines below, because authenticator is an injected field
        // and would still be null when read for mUserName.
        App.get().getAppComponent().inject(this);
        mSubscriptions = new ArrayList<>();
        mUserName = authenticator.getUsername();
    }

    public void logOut() {
        // Local caches and bookmarks are cleared before the server logout starts, so they are gone
        // even if that request fails.
        HomePresenter.clear();
        mEpgCache.clearCache();
        UserManagementInteractor.clearParconResponse();
        BookMarkUtils.getInstance(App.get()).clear();
        Subscription subscription = mUserAuthInteractor.logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    // A failed logout also reports completion, so the view finishes logging out
                    // whether or not the server call succeeded.
                    @Override
                    public void onError(Throwable e) {
                        mView.logoutComplete();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        mView.logoutComplete();
                    }
                });
        mSubscriptions.add(subscription);
    }

    public void isPinCreated(final int actionId) {
        // Probe with the default PIN to find out whether a PIN has been set
        Subscription subscription = mUserManagementInteractor.validateParentPin("11111")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ValidatePinResponse>(new BaseErrorHandler<>(mView)) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mView.showLoading();
                    }

                    @Override
                    public void onNext(ValidatePinResponse validatePinResponse) {
                        super.onNext(validatePinResponse);
                        // isValidPin tells the view whether the probe PIN is still accepted, and
                        // the view combines that with actionId to pick what to show.
                        mView.showFragment(actionId, validatePinResponse.isValidPin());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // Loading is hidden on both error and completion, since only one of these
                        // terminal events arrives for a subscription.
                        mView.hideLoading();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.hideLoading();
                    }
                });
        mSubscriptions.add(subscription);
    }

    public void changePin(final int actionId, String existingPin, String newPin) {
        Subscription subscription = mUserManagementInteractor.changeParentPin(existingPin, newPin)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponse>(new BaseErrorHandler<>(mView)) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        super.onNext(baseResponse);
                        mView.showChangePinSnackBar();
                    }
                });
        mSubscriptions.add(subscription);
    }

    public void createPin(final int actionId, final String newPin) {
        Subscription subscription = mUserManagementInteractor.changeParentPin("11111", newPin)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponse>(new BaseErrorHandler<>(mView)) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        super.onNext(baseResponse);
                        // A successful create clears any PIN block recorded for the current user
                        // before the view is told.
                        PinUtils.resetBlock(mUserName);
                        mView.showCreatePinSnackBar();
                        // The new PIN is handed back with actionId so the view can continue the
                        // action that needed a PIN.
                        mView.pinCreated(actionId, newPin);
                    }
                });
        mSubscriptions.add(subscription);
    }

    public void initParconState() {
        Subscription mSubscription = mUserManagementInteractor.getParconStateAndRating()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<CustomUserDataResponse>(new BaseErrorHandler<>(getView())) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // When the state cannot be loaded, parental control is shown as disabled.
                        getView().setParconState(false);
                    }

                    @Override
                    public void onNext(CustomUserDataResponse parconState) {
                        super.onNext(parconState);
                        // Enabled only when the list is non-empty and its first flag is false; for
                        // example [false] gives true, while a null response, null data, a null or
                        // empty list, or [true] all give false.
                        boolean isParconEnabled = parconState != null &&
                                parconState.getCustomUserData() != null &&
                                parconState.getCustomUserData().getParconDisabled() != null &&
                                !parconState.getCustomUserData().getParconDisabled().isEmpty() &&
                                !parconState.getCustomUserData().getParconDisabled().get(0);
                        getView().setParconState(isParconEnabled);
                    }
                });
        mSubscriptions.add(mSubscription);
    }

    /**
     * In this method we update parcon state and parcon best rating. It respond with success or error
     * depends on if it all updated correctly
     */
    public void setParconEnabled(boolean isEnabled, Rating defaultRating, Rating bestRating, String PIN) {
        // The view is updated before any request, so it shows the requested state while the update
        // is pending and also if it later fails.
        getView().setParconState(isEnabled);
        CustomUserData customUserData = new CustomUserData();
        // The stored flag is the inverse of isEnabled, held as a one-element list that
        // initParconState reads back from its first element.
        customUserData.setParconDisabled(Arrays.asList(!isEnabled));
        // Channel fields are left null so this update carries only the parcon flag and rating.
        customUserData.setChannelOrder(null);
        customUserData.setChannelFavorite(null);
        customUserData.setChannelHidden(null);
        // A rating is stored only when disabling with a bestRating; e.g. isEnabled=false gives
        // parconDisabled [true] and userRating [bestRating code], while isEnabled=true gives
        // [false] and a null rating.
        customUserData.setUserRating(!isEnabled && bestRating != null ? Arrays.asList(bestRating.getCode()) : null);
        // Requests started by the other methods are stopped first so their results do not reach
        // the view during this update.
        cancelDataLoading();
        // zip waits for both updates and fails if either fails; its combined value is not used.
        // The properties update sends bestRating's code when enabling with one and defaultRating's
        // code otherwise, so defaultRating must be non-null in those cases.
        Observable<Boolean> observable = Observable.zip(
                mUserManagementInteractor.updateParconState(customUserData),
                mUserManagementInteractor.updateUserProperties(isEnabled && bestRating != null ? bestRating.getCode() : defaultRating.getCode(), PIN),
                new Func2<BaseResponse, BaseResponse, Boolean>() {
                    @Override
                    public Boolean call(BaseResponse baseResponse, BaseResponse baseResponse2) {
                        return null;
                    }
                }).flatMap(new Func1<Boolean, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(Boolean aBoolean) {
                // After both updates succeed, user settings are fetched again and any response
                // maps to true, so onNext fires only when the whole chain has succeeded.
                return mUserManagementInteractor.getUserSettings()
                        .map(new Func1<UserSettingsResponse, Boolean>() {
                            @Override
                            public Boolean call(UserSettingsResponse baseResponse) {
                                return true;
                            }
                        });
            }
        });
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Boolean>(new BaseErrorHandler<>(getView())) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mView.showLoading();
                        // Cached EPG and home data are dropped when the subscription starts,
                        // before any result arrives.
                        mEpgCache.clearCache();
                        HomePresenter.clear();
                    }

                    @Override
                    public void onNext(Boolean booleanList) {
                        super.onNext(booleanList);
                        Log.d(TAG, "Rating updated");
                        // The view reloads the parcon state itself once the update chain has
                        // finished.
                        getView().refreshParcon();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.hideLoading();
                        Log.e(TAG, "Failed to update parcon state", e);
                    }
                });
    }

    /**
     * Only subscriptions in mSubscriptions are affected; the list is emptied afterwards so
     * finished subscriptions are not kept, and a second call finds nothing to do.
     */
    public void cancelDataLoading() {
        for (Subscription subscription : mSubscriptions) {
            if (!subscription.isUnsubscribed())
                subscription.unsubscribe();
        }
        mSubscriptions.clear();
    }
}
