/*
 * Single-method hook that a player fragment builds through buildExtraUiFunctionsHandler(); it runs
 * extra UI work when handle() is called.
 */
package com.rentaria.elevate.mobile.player.player.base;

public interface ExtraUiFunctionsHandler {
    void handle();
}
