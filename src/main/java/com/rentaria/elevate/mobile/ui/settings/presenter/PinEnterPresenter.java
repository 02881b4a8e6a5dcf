/*
 * Checks a parent PIN with the server and locks PIN entry after repeated wrong entries. The
 * wrong-entry count and lock end time go through PinUtils calls keyed by the user name, which is
 * read once at construction. isPinCreated chooses between PIN creation and PIN entry, and
 * validatePin handles each attempt. Each request's Subscription is collected so that
 * stopDataLoading can cancel whatever is still running.
 */
package com.rentaria.elevate.mobile.ui.settings.presenter;

import com.rentaria.elevate.mobile.api.commons.ValidatePinResponse;
import com.rentaria.elevate.mobile.authentication.AccountAuthenticator;
import com.rentaria.elevate.mobile.di.AppComponent;
import com.rentaria.elevate.mobile.mvp.interactor.UserManagementInteractor;
import com.rentaria.elevate.mobile.ui.settings.PinEnterContract;
import com.rentaria.elevate.mobile.utils.PinUtils;
import com.rentaria.elevate.mobile.utils.error_handler.BaseErrorHandler;
import com.rentaria.elevate.mobile.utils.rx.BaseSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressWarnings("unused")
public class PinEnterPresenter implements PinEnterContract.Presenter {
    /**
     * If the server accepts this value, isPinCreated offers PIN creation instead of PIN entry.
     */
    public static final String DEFAULT_PIN = "11111";
    private PinEnterContract.View mView;
    private List<Subscription> mSubscriptionList;
    /**
     * Once the wrong-entry count reaches this value, entry locks for BLOCKED_MIN minutes. The same
     * value is the base for the tries-left number shown to the user.
     */
    private static final int MAX_WRONG_PIN = 5;
    private static final int BLOCKED_MIN = 60;

    @Inject
    UserManagementInteractor mUserManagementInteractor;
    @Inject
    AccountAuthenticator authenticator;

    private String mUserName;

    public PinEnterPresenter(PinEnterContract.View mView) {
        // Injection must run before the user-name lookup below, because authenticator stays null
        // until inject fills it.
        AppComponent.Injector.getComponent().inject(this);

        this.mView = mView;
        this.mUserName = authenticator.getUsername();
        mSubscriptionList = new ArrayList<>();
    }

    @Override
    public void validatePin(final String pin) {
        mView.showLoading();
        Subscription subscription = mUserManagementInteractor.validateParentPin(pin)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ValidatePinResponse>(new BaseErrorHandler<>(mView)) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.hideLoading();
                    }

                    @Override
                    public void onNext(ValidatePinResponse s) {
                        super.onNext(s);
                        mView.hideLoading();
                        if (s.isValidPin()) {
                            PinUtils.resetBlock(mUserName);
                            mView.pinIsValid(pin);
                        } else {
                            // The stored count is raised by one and written back before the limit
                            // check. For example, a stored 2 becomes 3, which is below 5, so the
                            // view shows 5 - 3 = 2 tries left. A first wrong entry shows the
                            // message without a count.
                            int pinEntryTimes = PinUtils.getUserPinEntryTimes(mUserName) + 1;
                            PinUtils.updateUserPinEntryTimes(mUserName, pinEntryTimes);
                            if (pinEntryTimes >= MAX_WRONG_PIN) {
                                // The fifth wrong entry sets the lock to end 60 minutes from now.
                                PinUtils.setLockedTime(mUserName, System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(BLOCKED_MIN));
                                mView.showBlocked(getRemainingLockedMinute());
                            } else {
                                if (pinEntryTimes == 1) {
                                    mView.showWrongPin();
                                } else {
                                    mView.showWrongPin(MAX_WRONG_PIN - pinEntryTimes);
                                }
                            }
                        }
                    }
                });

        mSubscriptionList.add(subscription);
    }

    @Override
    public void isPinCreated() {
        mView.showLoading();
        Subscription subscription = mUserManagementInteractor.validateParentPin(DEFAULT_PIN)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ValidatePinResponse>(new BaseErrorHandler<>(mView)) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.hideLoading();
                    }

                    @Override
                    public void onNext(ValidatePinResponse s) {
                        super.onNext(s);
                        mView.hideLoading();
                        if (s.isValidPin()) {
                            mView.showCreatePin();
                        } else {
                            // Here the default PIN was rejected. A user still inside a lock sees
                            // the blocked state. Otherwise any recorded wrong entries are shown as
                            // tries left, so one earlier mistake shows 4, before the entry field
                            // appears.
                            if (isBlocked()) {
                                mView.showBlocked(getRemainingLockedMinute());
                            } else {
                                int pinEntryTimes = PinUtils.getUserPinEntryTimes(mUserName);
                                if (pinEntryTimes > 0) {
                                    mView.showWrongPin(MAX_WRONG_PIN - pinEntryTimes);
                                }
                                mView.showEnterPin();
                            }
                        }
                    }
                });

        mSubscriptionList.add(subscription);
    }

    @Override
    public boolean isBlocked() {
        // A lock time equal to or earlier than the current time counts as unlocked.
        return PinUtils.getLockedTime(mUserName) > System.currentTimeMillis();
    }

    @Override
    public void stopDataLoading() {
        // Loading is hidden first because cancelled requests no longer deliver the callbacks that
        // would hide it. Clearing the list afterwards stops finished subscriptions from piling up.
        mView.hideLoading();
        for (Subscription subscription : mSubscriptionList) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        mSubscriptionList.clear();
    }

    private long getRemainingLockedMinute() {
        // The result is clamped to the range 1..59. Right after locking, 59:59 left truncates to
        // 59. With 30 seconds left, toMinutes gives 0, which is raised to 1.
        return Math.min(BLOCKED_MIN - 1, Math.max(1, TimeUnit.MILLISECONDS.toMinutes(PinUtils.getLockedTime(mUserName) - System.currentTimeMillis())));
    }
}
