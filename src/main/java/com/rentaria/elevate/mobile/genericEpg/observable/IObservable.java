/*
 * Callbacks a program row implements: update applies the latest shared scroll step, and reset
 * realigns the row from scratch.
 */
package com.rentaria.elevate.mobile.genericEpg.observable;

public interface IObservable {
    void update();
    void reset();
}
