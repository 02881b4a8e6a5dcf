/*
 * Holds static helpers only; the private constructor stops instances.
 */
package com.rentaria.elevate.mobile.core.utils;

/**
 * Application-wide helpers.
 */
public final class ApplicationUtils {

    private ApplicationUtils() {
    }

    /**
     * Log tag of a class: its simple name, e.g. "HomePresenter".
     */
    public static String getTag(Class<?> clazz) {
        return clazz.getSimpleName();
    }
}
