package com.rentaria.elevate.mobile.ui.playback.tv;

import com.rentaria.elevate.mobile.core.view.MediaLeaseHandlerView;
import com.rentaria.elevate.mobile.player.player.base.PlayerContract;

/**
 * View part of TV player MVP structure
 */
public interface TvPlayerView<T> extends MediaLeaseHandlerView, PlayerContract.View<T> {
    /**
     * Closes the player view; TvPlayerCallback calls close on its fragment when playback
     * completes.
     */
    void close();
}
