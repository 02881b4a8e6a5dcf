/*
 * Supplies progress values for DVR playback to the base progress handler by combining the player
 * adapter with the recording's start and end times. The position is the adapter offset. The
 * duration is the recording's scheduled length once its end time has passed, and otherwise the
 * adapter's reported duration, so a recording still in progress reports a growing length. The
 * percentage, watched-progress and live-point queries return fixed zeros or false.
 */
package com.rentaria.elevate.mobile.ui.playback.tv.dvr;

import com.rentaria.elevate.mobile.player.player.base.BaseProgressHandler;
import com.rentaria.elevate.mobile.player.player.base.PlayerAdapter;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;

public class DvrProgressReader implements BaseProgressHandler.ProgressReader {
    private static final String TAG = DvrProgressReader.class.getName();

    private final PlayerAdapter mPlayerAdapter;
    private final UserRecordingInfo mRecordingInfo;

    public DvrProgressReader(PlayerAdapter playerAdapter, UserRecordingInfo recordingInfo) {
        mPlayerAdapter = playerAdapter;
        mRecordingInfo = recordingInfo;
    }

    @Override
    public void updateMediaInfo(Object mediaInfo) {
        // nothing to do
    }

    @Override
    public boolean isUserInteractionEnabled() {
        return true;
    }

    @Override
    public long getProgressMillis() {
        return mPlayerAdapter.getOffsetMs();
    }

    @Override
    public long getStartProgramTimestamp() {
        return mRecordingInfo.startDateTime;
    }

    @Override
    public long getEndProgramTime() {
        return mRecordingInfo.endDateTime;
    }

    @Override
    public long getMaxSelectableMillis() {
        return getMediaDuration();
    }

    @Override
    public long getMediaDuration() {
        if (mRecordingInfo.endDateTime < System.currentTimeMillis()) {
            return mRecordingInfo.endDateTime - mRecordingInfo.startDateTime;
        }
        else {
            return mPlayerAdapter.getDuration();
        }
    }
    @Override
    public boolean isStartNewProgram() {
        if (mRecordingInfo.isCompleted()) {
            long duration = mRecordingInfo.endDateTime - mRecordingInfo.startDateTime;
            if (getProgressMillis() >= duration) {
                // watched till end of DVR
                return true;
            }
        }

        return false;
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
    public long getWatchedProgress() {
        return 0;
    }

    @Override
    public boolean isLivePointOutOfProgram() {
        return false;
    }

    @Override
    public boolean isPauseOutOfBufferRange() { return false; }

    @Override
    public boolean isStartPointInCurrentProgram() { return false; }
}
