/*
 * Starts the operator contact request and the app branding init together and merges them into one
 * stream for a single subscriber. The subscriber is typed Object because the two sources emit
 * unrelated values. No schedulers are set here, so each source runs where it schedules itself.
 */
package com.rentaria.elevate.mobile.ui.startup.actions;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.core.interactor.UseCase;
import com.rentaria.elevate.mobile.mvp.interactor.UserManagementInteractor;
import com.rentaria.elevate.mobile.utils.rx.BaseSubscriber;

import rx.Observable;
import rx.Subscription;

public class GetThemeAndOperatorContact implements UseCase<Object> {

    private UserManagementInteractor mUserManagementInteractor;

    private Subscription mSubscription;

    public GetThemeAndOperatorContact(UserManagementInteractor interactor) {
        this.mUserManagementInteractor = interactor;
    }

    @Override
    public void reset() {
        //nothing to do here
    }

    @Override
    public void execute(BaseSubscriber<Object> subscriber) {
        // mergeDelayError holds back an error from one source until the other finishes, so the
        // subscriber still gets the other source's items before onError.
        mSubscription = Observable.mergeDelayError(
                mUserManagementInteractor.getOperatorContactObservable(), App.get().getBrandingUtil().init())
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
        // False before execute, after stop, and after the merged stream ends.
        return mSubscription != null && !mSubscription.isUnsubscribed();
    }
}
