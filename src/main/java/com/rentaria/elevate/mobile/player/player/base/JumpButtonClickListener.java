/*
 * Click listener for skip buttons that merges repeated clicks. Each click adds increment to
 * timeToSkip and asks the executor to preselect the target, and a single jump runs 600 ms after
 * the last click, then the total resets. Example: three taps with JUMP_FORWARD_IN_SECONDS build up
 * to 90 before one jump.
 */
package com.rentaria.elevate.mobile.player.player.base;

import android.view.View;

public class JumpButtonClickListener implements View.OnClickListener {

    /**
     * Negative, so adding it moves the target backward.
     */
    public static final int JUMP_BACK_IN_SECONDS = -15;
    public static final int JUMP_FORWARD_IN_SECONDS = 30;

    protected final int increment;
    protected final PositionReader positionReader;
    protected final JumpExecutor jumpExecutor;
    protected int timeToSkip = 0;

    public JumpButtonClickListener(int increment, PositionReader positionReader, JumpExecutor jumpExecutor) {
        this.increment = increment;
        this.positionReader = positionReader;
        this.jumpExecutor = jumpExecutor;
    }

    protected Runnable jump = new Runnable() {
        @Override
        public void run() {
            jump();
        }
    };

    protected void handleSkip(View v) {
        // Cancelling the pending jump restarts the 600 ms wait on every click.
        v.removeCallbacks(jump);

        timeToSkip += increment;
        int currentPosition = positionReader.getCurrentPosition();
        // The executor gets the current position and the running total, passed as the parameter
        // named multiply.
        jumpExecutor.preselectValue(currentPosition, timeToSkip);

        // delay the jump so repeated clicks are coalesced
        v.postDelayed(jump, 600);
    }

    @Override
    public void onClick(View v) {
        handleSkip(v);
    }

    private void jump() {
        // Only the current position is passed here; the skip amount reaches the executor only
        // through the earlier preselectValue calls.
        jumpExecutor.executeJump(positionReader.getCurrentPosition());
        timeToSkip = 0;
    }


    public interface PositionReader {
        int getCurrentPosition();
        long getCurrentPositionInMills();
        int getMaxPosition();
        int getMinPosition();
    }

    public interface JumpExecutor {
        void preselectValueInMills(long malliSeconds, int multiply);
        void preselectValue(int seconds, int multiply);
        void executeJump(int seconds);
        void executeJumpInMills(long milliSeconds);
    }
}
