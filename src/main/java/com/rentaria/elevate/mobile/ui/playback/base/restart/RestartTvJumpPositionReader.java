/*
 * Feeds restart-TV positions to the jump-button listener. Only the millisecond position comes from
 * the player adapter, as its absolute position. The int position, maximum and minimum always
 * return zero.
 */
package com.rentaria.elevate.mobile.ui.playback.base.restart;

import com.rentaria.elevate.mobile.player.player.base.JumpButtonClickListener;
import com.rentaria.elevate.mobile.player.player.base.PlayerAdapter;

public class RestartTvJumpPositionReader implements JumpButtonClickListener.PositionReader {

    private PlayerAdapter playerAdapter;

    public RestartTvJumpPositionReader(PlayerAdapter playerAdapter) {
        this.playerAdapter = playerAdapter;
    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public long getCurrentPositionInMills() {
        // Returns the adapter's absolute position as it is, with no clamping or unit conversion.
        return playerAdapter.getAbsolutePositionMs();
    }

    @Override
    public int getMaxPosition() {
        return 0;
    }

    @Override
    public int getMinPosition() {
        return 0;
    }

}
