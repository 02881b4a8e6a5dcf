/*
 * Contract that BaseUseCase implements: execute() starts a run, and the other three act on that
 * latest run.
 */
package com.rentaria.elevate.mobile.core.interactor;

import com.rentaria.elevate.mobile.utils.rx.BaseSubscriber;

/**
 * One unit of work whose result is delivered to a subscriber; it can be stopped while it runs.
 *
 * @param <T> type of the delivered result
 */
public interface UseCase<T> {

    /**
     * Starts the work; its results, errors and completion go to the given subscriber.
     */
    void execute(BaseSubscriber<T> subscriber);

    /**
     * Cancels the work started by the last execute(); safe to call when nothing runs.
     */
    void stop();

    /**
     * Drops the state left by an earlier run, so the next execute() starts clean.
     */
    void reset();

    /**
     * True while the work started by the last execute() has not finished or been stopped.
     */
    boolean isRunning();
}
