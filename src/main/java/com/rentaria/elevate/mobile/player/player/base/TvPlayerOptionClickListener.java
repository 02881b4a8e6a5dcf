/*
 * Callbacks for the TV player's watch-live and restart options.
 */
package com.rentaria.elevate.mobile.player.player.base;

public interface TvPlayerOptionClickListener {
    void onWatchTvLiveClicked();

    void onRestartClicked();
}
