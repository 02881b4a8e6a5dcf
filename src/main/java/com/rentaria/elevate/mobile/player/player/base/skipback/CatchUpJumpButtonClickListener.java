/*
 * Debounces repeated skip taps for catch-up playback. Each tap cancels the pending jump, adds one
 * increment to the accumulated timeToSkip, preselects the current position plus increment times
 * 1000, and re-posts the jump 600 ms later. Three taps with increment 10 inside that window
 * accumulate 30 before a single jump runs.
 */
package com.rentaria.elevate.mobile.player.player.base.skipback;

import android.view.View;

import com.rentaria.elevate.mobile.player.player.base.JumpButtonClickListener;

public class CatchUpJumpButtonClickListener extends JumpButtonClickListener {

    public CatchUpJumpButtonClickListener(int skipTime, PositionReader positionReader, JumpExecutor jumpExecutor) {
        super(skipTime, positionReader, jumpExecutor);
    }

    @Override
    protected void handleSkip(View v) {
        v.removeCallbacks(jump);
        int currentPosition = positionReader.getCurrentPosition();
        int preselectPosition = currentPosition + increment * 1000;
        timeToSkip += increment;

        jumpExecutor.preselectValue(preselectPosition, timeToSkip);
        v.postDelayed(jump, 600);
    }
}
