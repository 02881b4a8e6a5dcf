/*
 * Player event listener: FragmentBasePlayer hands one to the ExoPlayer adapter, which reports
 * playback state, buffering, rendering, errors, video size, seeks, track list changes and ad start
 * and end through it.
 */
package com.rentaria.elevate.mobile.player.player.base;

import com.rentaria.elevate.mobile.player.player.exo.ExoPlayerError;

public interface Callback {
    void onPlay();

    void onPause();

    void onStop();

    void onClose();

    void onPlayComplete();

    void onBufferingStart();

    void onBufferingEnd();

    void onRenderStart();

    void onError(ExoPlayerError error);

    void onVideoSizeChanged(int width, int height);

    void onSeek(long positionMs);

    void onTrackListUpdate();

    void onAdStarted(String title, String campaignId);

    void onAdEnded(String campaignId);

}
