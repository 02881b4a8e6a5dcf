/*
 * Minimal ProgressReader backed by a PlayerAdapter. Progress comes from the adapter's absolute
 * position, and both the media duration and the selectable maximum come from its duration. Every
 * program value is zero or false, and user interaction is always on. Because isStartNewProgram()
 * is false, each progress tick in BaseProgressHandler goes to handleAutoResumeProgram and never
 * stops polling on its own.
 */
package com.rentaria.elevate.mobile.player.player.base;

public class DefaultProgressReader implements BaseProgressHandler.ProgressReader {

    private final PlayerAdapter playerAdapter;

    public DefaultProgressReader(PlayerAdapter adapter) {
        playerAdapter = adapter;
    }

    @Override
    public long getProgressMillis() {
        return playerAdapter.getAbsolutePositionMs();
    }

    @Override
    public void updateMediaInfo(Object asset) {

    }

    @Override
    public long getWatchedProgress() {
        // Always 0, so the position BaseProgressHandler records at stop() and after each tick is
        // also 0.
        return 0;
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
    public boolean isPauseOutOfBufferRange() {
        return false;
    }

    @Override
    public boolean isLivePointOutOfProgram() {
        return false;
    }

    @Override
    public long getStartProgramTimestamp() {
        return 0;
    }

    @Override
    public long getEndProgramTime() {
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
    public long getWatchedProgramInPercent() {
        return 0;
    }

    @Override
    public long getMediaDuration() {
        return playerAdapter.getDuration();
    }

    @Override
    public long getMaxSelectableMillis() {
        // The whole media duration is selectable.
        return playerAdapter.getDuration();
    }

    @Override
    public boolean isUserInteractionEnabled() {
        return true;
    }
}
