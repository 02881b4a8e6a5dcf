/*
 * Receives scroll state changes as integer codes, plus plain scroll notices.
 */
package com.rentaria.elevate.mobile.genericEpg.listener;

public interface EpgScrollStateListener {
    void onScrollStateChanged(int state);

    void onScrolled();
}
