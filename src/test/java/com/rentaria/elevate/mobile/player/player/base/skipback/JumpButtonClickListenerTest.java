/*
 * Drives the three jump listeners with a Controls fake that acts as both position reader and jump
 * executor and records every preselect and jump as a string. Taps on an attached view add up into
 * a growing multiplier. Advancing Robolectric's main looper by 600 ms lets the delayed jump run
 * once, and a tap after that starts a new sum.
 */
package com.rentaria.elevate.mobile.player.player.base.skipback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.rentaria.elevate.mobile.player.player.base.JumpButtonClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Jump buttons of catch-up and restart playback: taps within the 600 ms delay add up into
 * one preselected target and a single jump.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JumpButtonClickListenerTest {

    /**
     * The player controls as the listener sees them; records what it is asked to do.
     */
    private static class Controls implements JumpButtonClickListener.PositionReader, JumpButtonClickListener.JumpExecutor {
        /**
         * For catch-up the position is used in milliseconds, while live and recording pass it
         * through unchanged.
         */
        int position;
        long positionInMillis;
        final List<String> calls = new ArrayList<>();

        @Override public int getCurrentPosition() { return position; }
        @Override public long getCurrentPositionInMills() { return positionInMillis; }
        /**
         * Both bounds are fixed at 0 for every test.
         */
        @Override public int getMaxPosition() { return 0; }
        @Override public int getMinPosition() { return 0; }
        @Override public void preselectValue(int seconds, int multiply) { calls.add("preselect " + seconds + " " + multiply); }
        @Override public void preselectValueInMills(long millis, int multiply) { calls.add("preselect " + millis + " " + multiply); }
        @Override public void executeJump(int seconds) { calls.add("jump " + seconds); }
        @Override public void executeJumpInMills(long millis) { calls.add("jump " + millis); }
    }

    /**
     * A new fake for each test, so the recorded calls start empty.
     */
    private final Controls controls = new Controls();
    private View button;

    @Before
    public void attachButton() {
        // A view posts its delayed jump to the main looper only while it is attached.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The view is set as the activity's content so it is attached when it is tapped.
        button = new View(activity);
        activity.setContentView(button);
    }

    @Test
    public void catchUpTapsAddUpToOneJumpAndTheNextTapStartsAgain() {
        controls.position = 60_000;
        CatchUpJumpButtonClickListener listener = new CatchUpJumpButtonClickListener(
                JumpButtonClickListener.JUMP_BACK_IN_SECONDS, controls, controls);

        listener.onClick(button);
        listener.onClick(button);
        // Advancing 600 ms runs the pending jump. The third tap then starts over at -15.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        listener.onClick(button);

        // 45000 is the 60000 position less one 15-second step in milliseconds, and it stays the
        // same while the multiplier goes from -15 to -30.
        assertEquals(Arrays.asList("preselect 45000 -15", "preselect 45000 -30", "jump 60000", "preselect 45000 -15"),
                controls.calls);
    }

    @Test
    public void liveAndRecordingTapsAddUpToo() {
        controls.position = 600;
        JumpButtonClickListener listener = new JumpButtonClickListener(
                JumpButtonClickListener.JUMP_FORWARD_IN_SECONDS, controls, controls);

        listener.onClick(button);
        listener.onClick(button);

        // The looper is never advanced, so only the preselects are recorded: forward steps of 30
        // and 60, with the position 600 passed unchanged.
        assertEquals(Arrays.asList("preselect 600 30", "preselect 600 60"), controls.calls);
    }

    @Test
    public void restartTvPreselectsFromTheAbsolutePositionInMilliseconds() {
        controls.positionInMillis = 1_700_000_000_000L;
        RestartTvJumpButtonClickListener listener = new RestartTvJumpButtonClickListener(
                JumpButtonClickListener.JUMP_FORWARD_IN_SECONDS, controls, controls);

        listener.onClick(button);
        listener.onClick(button);
        // 599 ms is one short of the delay, so no jump is recorded yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(599));

        // 1,700,000,000,000 ms plus one 30-second step is 1,700,000,030,000, and it stays the same
        // across both taps.
        assertEquals(Arrays.asList("preselect 1700000030000 30", "preselect 1700000030000 60"), controls.calls);

        // The last millisecond reaches the 600 ms delay, and the jump is recorded as the third
        // call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("jump 0", controls.calls.get(2));
    }
}
