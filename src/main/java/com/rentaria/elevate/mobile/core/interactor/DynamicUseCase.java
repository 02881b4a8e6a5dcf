package com.rentaria.elevate.mobile.core.interactor;

/**
 * A use case whose request can be replaced between runs, so one instance serves several requests.
 *
 * @param <P> type of the request
 * @param <T> type of the delivered result
 */
public interface DynamicUseCase<P, T> extends UseCase<T> {

    /**
     * Replaces the request used by the next execute(); returns whether it was taken.
     */
    boolean setParameter(P parameter);
}
