/*
 * Rx subscriber base that ignores items and completion and logs every error before passing it to
 * the given error handler; subclasses override onNext or onCompleted to use results.
 */
package com.rentaria.elevate.mobile.utils.rx;

import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.utils.error_handler.BaseErrorHandler;

import rx.Subscriber;

public class BaseSubscriber<Item> extends Subscriber<Item> {
    private static final String TAG = ApplicationUtils.getTag(BaseSubscriber.class);

    protected BaseErrorHandler mErrorHandler;

    public BaseSubscriber(BaseErrorHandler errorHandler) {
        this.mErrorHandler = errorHandler;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.e(TAG, e.getMessage(), e);
        // The handler must be non-null, since it is dereferenced without a check.
        mErrorHandler.handleError(e);
    }

    @Override
    public void onNext(Item result) {
    }
}
