/*
 * Builds an ExoPlayerAdapter on Robolectric views with no stream prepared, asks it to seek, and
 * checks two things while it still knows no window: the reported offset is the seek target, and
 * the state stays STOPPED.
 */
package com.rentaria.elevate.mobile.player.player.exo;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.SurfaceView;

import com.rentaria.elevate.mobile.player.player.State;
import com.rentaria.elevate.mobile.player.player.base.DefaultPlayerCallback;
import com.google.android.exoplayer2.ui.SubtitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The ExoPlayer adapter's position: a jump target is reported as the position while the
 * player does not know the stream's window yet, so progress does not fall back to the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExoPlayerAdapterTest {

    @Test
    public void seekTargetIsThePositionUntilThePlayerKnowsTheWindow() {
        Context context = RuntimeEnvironment.getApplication();
        ExoPlayerAdapter adapter = ExoPlayerAdapter.build(context, new SurfaceView(context), new SubtitleView(context),
                new DefaultPlayerCallback(null, null));

        // Nothing has been prepared, so getOffsetMs must return the 120 000 ms target rather than
        // 0.
        adapter.seek(120_000L);

        assertEquals(120_000L, adapter.getOffsetMs());
        assertEquals(State.STOPPED, adapter.getState());
        // Releases the player, since the adapter was built outside any activity.
        adapter.destroy();
    }
}
