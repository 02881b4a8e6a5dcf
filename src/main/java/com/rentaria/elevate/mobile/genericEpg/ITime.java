package com.rentaria.elevate.mobile.genericEpg;

/**
 * Lets callers supply the clock instead of reading it directly.
 */
public interface ITime {
    /**
     * Returns the current system time.
     */
    long getSystemTime();
}
