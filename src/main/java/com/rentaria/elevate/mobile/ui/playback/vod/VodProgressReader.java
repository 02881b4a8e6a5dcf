/*
 * Adapts a PlayerAdapter to the ProgressReader that VoD progress handling reads from. Progress is
 * the adapter's offset, and the duration, clamped at 0, also serves as the end time and the
 * maximum selectable position. The timeline always starts at 0. The percentage, live-point and
 * buffer queries return fixed 0 or false values, user interaction is always reported as enabled,
 * and media info updates are ignored.
 */
package com.rentaria.elevate.mobile.ui.playback.vod;

import com.rentaria.elevate.mobile.player.player.base.BaseProgressHandler;
import com.rentaria.elevate.mobile.player.player.base.PlayerAdapter;

public class VodProgressReader implements BaseProgressHandler.ProgressReader {

    private final PlayerAdapter playerAdapter;

    public VodProgressReader(PlayerAdapter playerAdapter) {
        this.playerAdapter = playerAdapter;
    }

    @Override
    public long getProgressMillis() {
        return playerAdapter.getOffsetMs();
    }

    @Override
    public long getEndProgramTime() {
        return getMediaDuration();
    }

    @Override
    public long getMaxSelectableMillis() {
        return getMediaDuration();
    }

    @Override
    public long getMediaDuration() {
        long duration = playerAdapter.getDuration();
        // A negative duration, such as -1, becomes 0, so remaining-time and end-time calculations
        // never start from a negative length.
        if (duration < 0) {
            duration = 0;
        }
        return duration;
    }

    @Override
    public long getStartProgramTimestamp() {
        return 0;
    }

    @Override
    public long getLiveProgramInPercent() {
        return 0;
    }

    @Override
    public long getProgramPassedInPercent() {
        return 0;
    }

    @Override
    public boolean isPauseOutOfBufferRange() {
        return false;
    }

    @Override
    public boolean isStartPointInCurrentProgram() {
        return false;
    }

    @Override
    public boolean isStartNewProgram() {
        return false;
    }

    @Override
    public void updateMediaInfo(Object mediaInfo) {

    }

    @Override
    public boolean isUserInteractionEnabled() {
        return true;
    }

    @Override
    public boolean isLivePointOutOfProgram() {
        return false;
    }

    @Override
    public long getWatchedProgramInPercent() {
        return 0;
    }

    @Override
    public long getWatchedProgress() {
        return 0;
    }
}
