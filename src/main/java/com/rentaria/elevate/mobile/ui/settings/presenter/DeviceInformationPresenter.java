/*
 * Shows this device's registration details and identifier on the device information screen. The
 * constructor injects the interactor and the UUID from the app component, so both are set before
 * either load method runs. loadInformation fetches a RegisterCoamResponse on the io scheduler and
 * shows it on the main thread. loadUUID hands the injected UUID to the view at once, with no
 * background work.
 */
package com.rentaria.elevate.mobile.ui.settings.presenter;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.api.commons.RegisterCoamResponse;
import com.rentaria.elevate.mobile.core.presenter.BasePresenter;
import com.rentaria.elevate.mobile.mvp.interactor.DeviceManagementInteractor;
import com.rentaria.elevate.mobile.ui.settings.DeviceInformationContract;
import com.rentaria.elevate.mobile.utils.error_handler.BaseErrorHandler;
import com.rentaria.elevate.mobile.utils.rx.BaseSubscriber;

import java.util.UUID;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeviceInformationPresenter extends BasePresenter<DeviceInformationContract.View> implements DeviceInformationContract.Presenter {
    @Inject
    DeviceManagementInteractor mDeviceManagementInteractor;
    @Inject
    UUID deviceID;

    public DeviceInformationPresenter() {
        super(DeviceInformationContract.View.class);

        App.get().getAppComponent().inject(this);
    }

    @Override
    public void loadInformation() {
        // The returned Subscription is discarded here, so nothing in this class can cancel the
        // request. This differs from RemoveDevicePresenter, which keeps its subscriptions in a
        // list.
        mDeviceManagementInteractor.restoreRegisterCoamResponse()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<RegisterCoamResponse>(new BaseErrorHandler<>(getView())) {
                    @Override
                    public void onNext(RegisterCoamResponse success) {
                        super.onNext(success);
                        getView().showInformation(success);
                    }
                });
    }

    @Override
    public void loadUUID() {
        getView().showUUID(deviceID);
    }
}
