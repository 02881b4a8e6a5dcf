/*
 * Applies the same debounced skip as the catch-up listener, but reads positions in milliseconds as
 * long values, passes them to preselectValueInMills and logs each step.
 */
package com.rentaria.elevate.mobile.player.player.base.skipback;

import android.view.View;

import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.player.player.base.JumpButtonClickListener;

public class RestartTvJumpButtonClickListener extends JumpButtonClickListener {

    private static String TAG = ApplicationUtils.getTag(RestartTvJumpButtonClickListener.class);

    public RestartTvJumpButtonClickListener(int skipTime, PositionReader positionReader, JumpExecutor jumpExecutor) {
        super(skipTime, positionReader, jumpExecutor);
    }

    /**
     * Cancelling the posted jump first means only the last tap in a 600 ms burst triggers it. For
     * example, position 60,000 and increment 10 preselect 70,000, and timeToSkip grows by 10.
     */
    @Override
    protected void handleSkip(View v) {
        v.removeCallbacks(jump);
        long currentPosition = positionReader.getCurrentPositionInMills();
        Log.d(TAG, "current position  = " + currentPosition);
        long preselectPosition = currentPosition + increment * 1000;
        Log.d(TAG, "prepared current position  = " + preselectPosition);
        timeToSkip += increment;
        Log.d(TAG, "time to skip = " + timeToSkip);

        jumpExecutor.preselectValueInMills(preselectPosition, timeToSkip);
        v.postDelayed(jump, 600);
    }
}
