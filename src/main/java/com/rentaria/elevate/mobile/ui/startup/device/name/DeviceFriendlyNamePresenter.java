/*
 * Sends a device's friendly name through DeviceManagementInteractor, doing the work on the io
 * scheduler and delivering results on the main thread. The view shows loading first. A response
 * message that is empty or equals "Success" in any case counts as success; any other message is
 * reported as onGeneralError with the response status. Errors go through a BaseSubscriber with a
 * RegisterDeviceErrorHandler bound to the view, and then loading is hidden.
 */
package com.rentaria.elevate.mobile.ui.startup.device.name;

import android.text.TextUtils;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.api.commons.BaseResponse;
import com.rentaria.elevate.mobile.api.commons.entities.Mso;
import com.rentaria.elevate.mobile.mvp.interactor.DeviceManagementInteractor;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;
import com.rentaria.elevate.mobile.utils.error_handler.RegisterDeviceErrorHandler;
import com.rentaria.elevate.mobile.utils.rx.BaseSubscriber;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeviceFriendlyNamePresenter implements DeviceNameContract.Presenter {
    private final DeviceNameContract.View mView;

    /**
     * Null until the App component injects it in the constructor.
     */
    @Inject
    DeviceManagementInteractor mDeviceManagementInteractor;
    private Subscription mSubscription;

    public DeviceFriendlyNamePresenter(DeviceNameContract.View view) {
        mView = view;

        // Injection happens here, so the interactor is usable only after construction finishes.
        App.get().getAppComponent().inject(this);
    }

    @Override
    public void setDeviceName(String deviceId, final String deviceName) {
        mView.displayLoading(true);
        // Only the newest Subscription is kept, so stop cancels the latest request.
        mSubscription = mDeviceManagementInteractor.setDeviceFriendlyName(deviceId, deviceName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponse>(new RegisterDeviceErrorHandler(mView)) {
                    @Override
                    public void onError(Throwable e) {
                        // super passes the error to the RegisterDeviceErrorHandler before the
                        // inputs are re-enabled.
                        super.onError(e);
                        mView.displayLoading(false);
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        super.onNext(baseResponse);

                        // Examples: a null or "" message goes to success, "SUCCESS" goes to
                        // success, and any other text, such as "taken", calls onGeneralError with
                        // getStatus().
                        if (!TextUtils.isEmpty(baseResponse.getMessage())
                                && !"Success".equalsIgnoreCase(baseResponse.getMessage())) {
                            mView.onGeneralError(baseResponse.getStatus());
                        } else {
                            // The view is told first, and only then is the stored response updated
                            // with the new name.
                            mView.onDeviceNameSet(deviceName);
                            SharedPreferencesUtil.get().updateRegisterCoamResponseFriendlyName(deviceName);
                        }
                    }
                });
    }

    @Override
    public void prepareMsoLogo(Mso mso) {
        // mso must be non-null; its logo URL and name are passed straight to the view.
        mView.displayOperatorLogo(mso.getLogoUrl(), mso.getName());
    }

    @Override
    public void stop() {
        // Skips the call when there is no request or it has already ended.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }


}
