/*
 * Passes ExoPlayer video events on to the Callback: size changes as display dimensions and the
 * first rendered frame as the start of rendering.
 */
package com.rentaria.elevate.mobile.player.player.exo;

import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.player.player.base.Callback;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoListener;

class ExoVideoListener implements VideoListener {
    private static final String TAG = ApplicationUtils.getTag(ExoVideoListener.class);

    private final SimpleExoPlayer player;
    private final Callback callback;

    ExoVideoListener(final SimpleExoPlayer player, final Callback callback) {
        this.player = player;
        this.callback = callback;
    }

    @Override
    public void onVideoSizeChanged(final int width, final int height, final int unappliedRotationDegrees, final float pixelWidthHeightRatio) {
        Log.d(TAG, "onVideoSizeChanged(w: " + width
                + ", h: " + height
                + ", ratio: " + pixelWidthHeightRatio + ")");
        // The width is scaled by the pixel aspect ratio and truncated, so the callback gets the
        // display width; e.g. 1280x720 with a ratio of 1.5 is reported as 1920x720, while a ratio
        // of 1.0 leaves it unchanged.
        callback.onVideoSizeChanged((int) (width * pixelWidthHeightRatio), height);
    }

    @Override
    public void onRenderedFirstFrame() {
        Log.d(TAG, "onRenderedFirstFrame()");
        callback.onRenderStart();
    }
}
