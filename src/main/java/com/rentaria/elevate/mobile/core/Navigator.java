package com.rentaria.elevate.mobile.core;

/**
 * Resolves a navigation key (see AppNavigator) with its arguments into a screen change.
 */
public interface Navigator {

    /**
     * Returns true when the key was handled.
     */
    boolean go(String actionResId, Object... objects);

    /**
     * Sets a navigator that gets the first chance at every key.
     */
    void setNavigator(Navigator navigator);
}
