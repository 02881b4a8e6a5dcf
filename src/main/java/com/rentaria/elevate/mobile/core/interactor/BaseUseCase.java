/*
 * Runs the observable that the subclass builds from the request fixed at construction. It keeps
 * the resulting Subscription in mSubscription, so stop(), reset() and isRunning() act on the
 * latest run. Work is subscribed on the io scheduler and observed on the main thread, so the
 * subscriber may touch views.
 */
package com.rentaria.elevate.mobile.core.interactor;

import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.utils.rx.BaseSubscriber;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

/**
 * Use case built from an observable: subclasses build it from the request given at construction,
 * and execute() runs it on the io scheduler and delivers on the Android main thread.
 *
 * @param <P> type of the request
 * @param <T> type of the delivered result
 */
public abstract class BaseUseCase<P, T> implements UseCase<T> {
    private static final String TAG = ApplicationUtils.getTag(BaseUseCase.class);

    private final P mRequestData;

    /**
     * Starts already unsubscribed, so isRunning() is false and stop() does nothing before the
     * first execute().
     */
    private Subscription mSubscription = Subscriptions.unsubscribed();

    protected BaseUseCase(P requestData) {
        mRequestData = requestData;
    }

    /**
     * Builds the work for one execute(); it is given the request passed to the constructor.
     */
    protected abstract Observable<T> buildUseCaseObservable(P requestData);

    /**
     * A second call replaces the stored subscription; only the latest run can be stopped.
     */
    @Override
    public void execute(BaseSubscriber<T> subscriber) {
        Log.d(TAG, "execute() " + getClass().getSimpleName());
        // observeOn sits last so that every callback of the subscriber runs on the main thread,
        // while subscribeOn moves the building work onto io.
        mSubscription = buildUseCaseObservable(mRequestData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void stop() {
        // Unsubscribing an already unsubscribed subscription does nothing, so calling stop()
        // repeatedly is harmless.
        mSubscription.unsubscribe();
    }

    /**
     * Stops the last run and forgets it.
     */
    @Override
    public void reset() {
        mSubscription.unsubscribe();
        mSubscription = Subscriptions.unsubscribed();
    }

    @Override
    public boolean isRunning() {
        // RxJava 1 unsubscribes once onCompleted or onError is delivered, so a finished run reads
        // as not running.
        return !mSubscription.isUnsubscribed();
    }
}
