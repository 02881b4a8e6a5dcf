/*
 * Feeds catch-up positions to the jump-button listener, read from the player adapter it is given.
 * The current position is the player offset, never below zero. The maximum is the stream duration
 * in whole seconds.
 */
package com.rentaria.elevate.mobile.ui.playback.base.catchup;

import com.rentaria.elevate.mobile.player.player.base.JumpButtonClickListener;
import com.rentaria.elevate.mobile.player.player.base.PlayerAdapter;

import java.util.concurrent.TimeUnit;

public class CatchUpJumpPositionReader implements JumpButtonClickListener.PositionReader {

    private PlayerAdapter playerAdapter;

    public CatchUpJumpPositionReader(PlayerAdapter playerAdapter) {
        this.playerAdapter = playerAdapter;
    }

    @Override
    public int getCurrentPosition() {
        // A negative offset is raised to zero, so the listener never gets a position below the
        // minimum of 0.
        long currentPosition = playerAdapter.getOffsetMs();
        if(currentPosition < 0){
            currentPosition = 0;
        }
        return (int) currentPosition;
    }

    @Override
    public int getMaxPosition() {
        // The duration comes in milliseconds and is cut down to whole seconds, so 90500 ms gives
        // 90.
        return (int) TimeUnit.MILLISECONDS.toSeconds(playerAdapter.getDuration());
    }

    @Override
    public int getMinPosition() {
        return 0;
    }

    @Override
    public long getCurrentPositionInMills() {
        return 0;
    }
}
