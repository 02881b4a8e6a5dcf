/*
 * Runs the available-products request as a UseCase that delivers a map from ProductSubType to
 * Boolean. execute does the work on the io scheduler and sends results to the Android main thread.
 * It keeps the Subscription so stop can cancel it and isRunning can report on it.
 */
package com.rentaria.elevate.mobile.ui.startup.actions;

import com.rentaria.elevate.mobile.api.commons.entities.ProductSubType;
import com.rentaria.elevate.mobile.core.interactor.UseCase;
import com.rentaria.elevate.mobile.mvp.interactor.AvailableProductInteractor;
import com.rentaria.elevate.mobile.utils.rx.BaseSubscriber;

import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GetAvailableProducts implements UseCase<Map<ProductSubType, Boolean>> {
    private AvailableProductInteractor availableProductInteractor;
    private Subscription mSubscription;

    public GetAvailableProducts(AvailableProductInteractor interactor) {
        this.availableProductInteractor = interactor;
    }

    @Override
    public void reset() {
        //nothing to do here
    }

    @Override
    public void execute(BaseSubscriber<Map<ProductSubType, Boolean>> subscriber) {
        // Each call stores only the newest Subscription, so stop and isRunning refer to the latest
        // execute.
        mSubscription = availableProductInteractor.getAvailableProducts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void stop() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    @Override
    public boolean isRunning() {
        // False before the first execute, and false after stop. Also false once the stream ends,
        // since RxJava 1 wraps the subscriber and unsubscribes on completion or error.
        return mSubscription != null && !mSubscription.isUnsubscribed();
    }
}
