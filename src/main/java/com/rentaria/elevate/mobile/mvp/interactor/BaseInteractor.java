/*
 * Offers one reusable RxJava 1 Transformer. A subclass composes it onto a service call, and each
 * answer is either let through unchanged or replaced by an error, according to its status. The
 * no-argument overload delegates to the varargs one with a single accepted status.
 */
package com.rentaria.elevate.mobile.mvp.interactor;

import com.rentaria.elevate.mobile.api.commons.BaseResponse;
import com.rentaria.elevate.mobile.exception.APIException;

import rx.Observable;
import rx.functions.Func1;

/**
 * Base of the interactors over the MSP and portal services. An answer of these services always
 * comes with HTTP 200 and tells its outcome by its status; the transformer below turns an answer
 * with a status that is not accepted into an {@link APIException}, so subscribers see failures
 * only in onError. Threading is left to the callers.
 */
public abstract class BaseInteractor {

    /**
     * Passes answers with status 0 (success) and fails the others.
     */
    protected <T extends BaseResponse> Observable.Transformer<T, T> transformRequestAndMapError() {
        return transformRequestAndMapError(BaseResponse.STATUS_CODE_0);
    }

    /**
     * Passes answers whose status is one of acceptedStatuses and fails the others with an
     * {@link APIException} that carries the answer.
     */
    protected <T extends BaseResponse> Observable.Transformer<T, T> transformRequestAndMapError(final int... acceptedStatuses) {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> request) {
                // flatMap lets each answer become either a one-item observable or an error
                // observable. A plain map could only signal a failure by throwing.
                return request.flatMap(new Func1<T, Observable<T>>() {
                    @Override
                    public Observable<T> call(T response) {
                        // A linear scan over the accepted statuses; an empty list accepts nothing,
                        // so every answer becomes an APIException.
                        for (int status : acceptedStatuses) {
                            if (response.getStatus() == status) {
                                return Observable.just(response);
                            }
                        }
                        return Observable.error(new APIException(response));
                    }
                });
            }
        };
    }
}
