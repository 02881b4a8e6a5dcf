package com.rentaria.elevate.mobile.player.player.exo;

/**
 * Provides a capability to delegate to other possible clients behaviour
 */
public class ExoPlayerAdapterListener {
    /**
     * Notifies when the media paused.
     */
    public void onMediaPaused() {

    }

    /**
     * Notifies when the media resumed.
     */
    public void onMediaResumed() {

    }
}
