/*
 * Turns the login screen's actions into a device registration request and reports the outcome back
 * to the view. A login press shows loading and locks input, then runs registerCoam on an I/O
 * thread and delivers the result on the main thread. A failure unlocks input and hides loading,
 * while a success passes the credentials and response to the view. The latest Subscription is kept
 * so stopLDataLoading can cancel it.
 */
package com.rentaria.elevate.mobile.ui.startup.login;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.api.commons.DeviceType;
import com.rentaria.elevate.mobile.api.commons.RegisterCoamResponse;
import com.rentaria.elevate.mobile.api.commons.entities.Mso;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.mvp.interactor.DeviceManagementInteractor;
import com.rentaria.elevate.mobile.utils.error_handler.LoginErrorHandler;
import com.rentaria.elevate.mobile.utils.rx.BaseSubscriber;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginPresenter implements LoginContract.Presenter {

    private static final String TAG = ApplicationUtils.getTag(LoginPresenter.class);

    private final LoginContract.View mView;
    private Subscription mSubscription;

    @Inject
    DeviceManagementInteractor mDeviceManagementInteractor;

    public LoginPresenter(LoginContract.View view) {
        mView = view;
        // Fills mDeviceManagementInteractor through the app component; it must run before
        // onLoginPressed uses the interactor.
        App.get().getAppComponent().inject(this);
    }

    @Override
    public void prepareOperatorLogo(Mso mso) {
        mView.displayOperatorLogo(mso.getLogoUrl(), mso.getName());
    }

    @Override
    public void onLoginPressed(DeviceType deviceType,
                               Mso mso,
                               final String username,
                               final String password) {
        mView.displayLoading(true);
        mView.setLoginEnabled(false);
        // Each press replaces the stored subscription, which now refers to the newest request.
        mSubscription = mDeviceManagementInteractor
                .registerCoam(deviceType, mso, username, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<RegisterCoamResponse>(new LoginErrorHandler(mView)) {
                    @Override
                    public void onError(Throwable e) {
                        // Runs the shared subscriber handling with LoginErrorHandler first, then
                        // undoes the locking done before the request.
                        super.onError(e);
                        Log.e(TAG, "onError()", e);
                        mView.setLoginEnabled(true);
                        mView.displayLoading(false);
                    }

                    @Override
                    public void onNext(RegisterCoamResponse response) {
                        super.onNext(response);
                        Log.d(TAG, "success: " + response.getMessage());
                        // On success the spinner and locked inputs are left as they are; the view
                        // resets them in its onResume.
                        mView.handleRegistrationResponse(username, password, response);
                    }
                });

    }

    @Override
    public void onForgotPasswordPressed() {
        mView.displayForgotErrorMessage();
    }

    @Override
    public void stopLDataLoading() {
        // The null check covers a stop before any login, and the isUnsubscribed check skips a
        // request already finished or cancelled.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }
}
