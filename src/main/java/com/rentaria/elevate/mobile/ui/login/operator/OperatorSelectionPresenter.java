/*
 * Fetches the operator list for a device type and drives the view through its loading, result and
 * error states. The request runs on an IO thread and delivers on the Android main thread, so the
 * view calls in onNext, onCompleted and onError happen on the UI thread. At most one subscription
 * is held; a new load or stopLoading unsubscribes the previous one, after which it sends no
 * further callbacks.
 */
package com.rentaria.elevate.mobile.ui.login.operator;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.api.commons.DeviceType;
import com.rentaria.elevate.mobile.api.commons.MsoListResponse;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.presenter.BasePresenter;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.mvp.interactor.MsoInteractor;

import javax.inject.Inject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OperatorSelectionPresenter extends BasePresenter<Contract.View> implements Contract.Presenter {
    private final static String TAG = ApplicationUtils.getTag(OperatorSelectionPresenter.class);

    private final Contract.View mView;

    private Subscription mSubscription;

    @Inject MsoInteractor mMsoInteractor;

    public OperatorSelectionPresenter(Contract.View view) {
        super(Contract.View.class);
        mView = view;

        // Fills mMsoInteractor through the app's injection component; loadOperatorList uses it, so
        // this must run before any load.
        App.get().getAppComponent().inject(this);
    }

    @Override
    public void loadOperatorList(DeviceType deviceType) {
        Log.d(TAG, "loadOperatorList()");

        // Cancels an earlier request so two responses can't both update the view.
        if(mSubscription != null) {
            mSubscription.unsubscribe();
        }

        mSubscription = mMsoInteractor.getMsoList(deviceType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MsoListResponse>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mView.displayLoading();
                    }

                    @Override
                    public void onCompleted() {
                        mView.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "Failed to load the MSO list", e);
                        // Hides the loading state before reporting, so it does not stay up after a
                        // failure.
                        mView.hideLoading();
                        mView.onError();
                    }

                    @Override
                    public void onNext(MsoListResponse list) {
                        Log.d(TAG, "Loaded MSO list: " + list.getMsos().size());
                        mView.displayOperators(list.getMsos());
                    }
                });
    }

    @Override
    public void stopLoading() {
        Log.d(TAG, "stopLoading()");
        // Does not hide the loading state; callers clear it themselves, as the fragment's onPause
        // does.
        if(mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}
