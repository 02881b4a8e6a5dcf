/*
 * Lists devices and removes one by id on the remove-device screen. Each request runs on the io
 * scheduler, reports back on the main thread, and toggles the view's loading state from its
 * subscriber callbacks. A successful removal starts a fresh list request, so the shown list is
 * reloaded. All subscriptions go into one list, which stopLDataLoading cancels and empties.
 */
package com.rentaria.elevate.mobile.ui.settings.presenter;

import com.rentaria.elevate.mobile.api.commons.BaseResponse;
import com.rentaria.elevate.mobile.api.commons.DeviceListResponse;
import com.rentaria.elevate.mobile.core.presenter.BasePresenter;
import com.rentaria.elevate.mobile.di.AppComponent;
import com.rentaria.elevate.mobile.mvp.interactor.DeviceManagementInteractor;
import com.rentaria.elevate.mobile.ui.settings.RemoveDeviceContract;
import com.rentaria.elevate.mobile.utils.error_handler.BaseErrorHandler;
import com.rentaria.elevate.mobile.utils.rx.BaseSubscriber;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RemoveDevicePresenter extends BasePresenter<RemoveDeviceContract.View> implements RemoveDeviceContract.Presenter {
    @Inject
    DeviceManagementInteractor mDeviceManagementInteractor;
    /**
     * Grows by one entry per request, including the reload that a removal starts, until
     * stopLDataLoading clears it.
     */
    private List<Subscription> mSubscriptionList;

    public RemoveDevicePresenter() {
        super(RemoveDeviceContract.View.class);

        // Injection runs in the constructor, so mDeviceManagementInteractor is set before any
        // request method can be called.
        AppComponent.Injector.getComponent().inject(this);

        mSubscriptionList = new ArrayList<>();
    }

    @Override
    public void getDeviceList() {
        Subscription subscription = mDeviceManagementInteractor.getDeviceList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<DeviceListResponse>(new BaseErrorHandler<>(getView())) {
                    // onStart runs on the calling thread inside subscribe, before the io work
                    // begins, so the loading indicator appears at once.
                    @Override
                    public void onStart() {
                        super.onStart();
                        mView.showLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.hideLoading();
                    }

                    @Override
                    public void onNext(DeviceListResponse success) {
                        super.onNext(success);
                        mView.showDeviceList(success.getDevices());
                    }

                    // Loading is hidden in both onError and onCompleted, because exactly one of
                    // them ends each stream.
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.hideLoading();
                    }
                });
        mSubscriptionList.add(subscription);
    }

    @Override
    public void removeDevice(String deviceId) {
        Subscription subscription = mDeviceManagementInteractor.removeCoam(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponse>(new BaseErrorHandler<>(getView())) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mView.showLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.hideLoading();
                    }

                    @Override
                    public void onNext(BaseResponse success) {
                        super.onNext(success);
                        // Each successful removal triggers a full reload instead of editing the
                        // shown list. The new request adds its own subscription and its own
                        // loading callbacks.
                        getDeviceList();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.hideLoading();
                    }
                });
        mSubscriptionList.add(subscription);
    }

    @Override
    public void stopLDataLoading() {
        // Only subscriptions that are still active are unsubscribed, and then the list is emptied,
        // so a second call finds nothing to cancel.
        for (Subscription subscription : mSubscriptionList) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        mSubscriptionList.clear();
    }
}
