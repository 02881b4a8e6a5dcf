/*
 * Reports catch-up progress for a fixed program to the progress handler. Position comes from the
 * player adapter's offset, and length is the program's end time minus its start time. The
 * selectable range equals that length, and the buffer check compares the catch-up start buffer
 * with the absolute playback position. The live-TV percentages and flags return fixed values.
 */
package com.rentaria.elevate.mobile.ui.playback.tv.catchup;

import com.rentaria.elevate.mobile.player.player.base.BaseProgressHandler;
import com.rentaria.elevate.mobile.player.player.base.PlayerAdapter;
import com.rentaria.elevate.mobile.ui.live_tv.actions.ProgramUtils;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;

public class CatchUpProgressReader implements BaseProgressHandler.ProgressReader {

    private final PlayerAdapter playerAdapter;
    private final UserMediaInfo mediaInfo;
    private int trackedPercentage = 0;

    public CatchUpProgressReader(PlayerAdapter playerAdapter, UserMediaInfo mediaInfo) {
        this.playerAdapter = playerAdapter;
        this.mediaInfo = mediaInfo;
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
    public long getProgressMillis() {
        // Offset in milliseconds as reported by the player adapter; the buffer check adds it to
        // the program start timestamp.
        return playerAdapter.getOffsetMs();
    }

    @Override
    public long getStartProgramTimestamp() {
        return mediaInfo.startDateTime;
    }

    @Override
    public long getEndProgramTime() {
        return mediaInfo.endDateTime;
    }

    @Override
    public long getMaxSelectableMillis() {
        return getMediaDuration();
    }

    @Override
    public long getWatchedProgramInPercent() {
        return 0;
    }

    @Override
    public boolean isStartNewProgram() {
        return false;
    }

    @Override
    public long getMediaDuration() {
        // For a start of 1,000,000 and an end of 4,600,000 this gives 3,600,000 ms; it is negative
        // if the end comes before the start.
        return this.mediaInfo.endDateTime - this.mediaInfo.startDateTime;
    }

    @Override
    public boolean isUserInteractionEnabled() {
        return true;
    }

    @Override
    public boolean isStartPointInCurrentProgram() {
        return false;
    }

    /**
     * Does nothing; mediaInfo is final, so the reader keeps the program it was built with.
     */
    @Override
    public void updateMediaInfo(Object mediaInfo) {

    }

    @Override
    public boolean isPauseOutOfBufferRange() {
        // For start 1,000,000, offset 30,000 and buffer start 1,040,000, the position 1,030,000 is
        // at or before the buffer start, so this returns true.
        return ProgramUtils.getCatchupStartBuffer(mediaInfo) >= getStartProgramTimestamp() + getProgressMillis();
    }

    @Override
    public boolean isLivePointOutOfProgram() {
        return false;
    }

    @Override
    public long getWatchedProgress() {
        return 0;
    }

}
