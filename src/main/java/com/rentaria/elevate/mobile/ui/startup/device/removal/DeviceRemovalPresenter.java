/*
 * Links the removal screen to the device-management interactor. handleDeviceList and
 * prepareMsoLogo only pass data from the response or operator on to the view. removeDevice calls
 * removeCoam on an IO thread and delivers results on the main thread. It keeps the subscription so
 * stop can cancel it. Each response calls deviceRemoved with the same id. An error goes to the
 * base subscriber, which was built with a RemoveDeviceErrorHandler wrapping the view, and then
 * loading is hidden.
 */
package com.rentaria.elevate.mobile.ui.startup.device.removal;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.api.commons.BaseResponse;
import com.rentaria.elevate.mobile.api.commons.RegisterCoamResponse;
import com.rentaria.elevate.mobile.api.commons.entities.Mso;
import com.rentaria.elevate.mobile.mvp.interactor.DeviceManagementInteractor;
import com.rentaria.elevate.mobile.utils.error_handler.RemoveDeviceErrorHandler;
import com.rentaria.elevate.mobile.utils.rx.BaseSubscriber;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Device removal screen logic impl
 */
public class DeviceRemovalPresenter implements DeviceRemovalContract.Presenter {

    private final DeviceRemovalContract.View mView;
    @Inject
    DeviceManagementInteractor mDeviceManagementInteractor;
    /**
     * Holds only the latest removal; calling removeDevice again replaces it, so stop cancels only
     * the newest request.
     */
    private Subscription mSubscription;

    /**
     * inject fills mDeviceManagementInteractor, which removeDevice needs.
     */
    public DeviceRemovalPresenter(DeviceRemovalContract.View view) {
        mView = view;
        App.get().getAppComponent().inject(this);
    }

    @Override
    public void handleDeviceList(RegisterCoamResponse response) {
        mView.displayDeviceList(response.getDevices());
    }

    @Override
    public void removeDevice(final String coamId) {
        // The view passed in here must have called displayLoading beforehand, because both
        // callbacks below end the loading state.
        mSubscription = mDeviceManagementInteractor.removeCoam(coamId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponse>(new RemoveDeviceErrorHandler(mView)) {
                    @Override
                    public void onError(Throwable e) {
                        // The base error handling runs first, and only then is loading hidden.
                        super.onError(e);
                        mView.hideLoading();
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        super.onNext(baseResponse);
                        mView.deviceRemoved(coamId);
                    }
                });
    }

    @Override
    public void prepareMsoLogo(Mso operator) {
        mView.displayOperatorLogo(operator.getLogoUrl(), operator.getName());
    }

    /**
     * Does nothing when no removal has started or the current one has already ended.
     */
    @Override
    public void stop() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }


}
