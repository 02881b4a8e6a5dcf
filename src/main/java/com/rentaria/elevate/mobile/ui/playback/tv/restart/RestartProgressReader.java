/*
 * Supplies RestartProgressHandler with positions derived from wall-clock time, the asset's start
 * and end timestamps, the player state and the shared bookmark from BookMarkUtils. Progress is
 * elapsed real time since program start, duration is end minus start, and the buffer check
 * compares the bookmark's paused time with its pause buffer. The percentage and program-change
 * queries return fixed values.
 */
package com.rentaria.elevate.mobile.ui.playback.tv.restart;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.player.player.State;
import com.rentaria.elevate.mobile.player.player.base.BaseProgressHandler;
import com.rentaria.elevate.mobile.player.player.base.PlayerAdapter;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BaseBookMark;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BookMarkUtils;
import com.rentaria.elevate.mobile.player.player.base.bookmark.RestartTvBookMark;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;

public class RestartProgressReader implements BaseProgressHandler.ProgressReader {
    private static final String TAG = ApplicationUtils.getTag(RestartProgressReader.class);

    private final PlayerAdapter playerAdapter;
    private final UserMediaInfo mediaInfo;
    private int trackedPercentage = 0;

    public RestartProgressReader(PlayerAdapter playerAdapter, UserMediaInfo media) {
        this.playerAdapter = playerAdapter;
        this.mediaInfo = media;
    }

    @Override
    public void updateMediaInfo(Object item) {
    }

    @Override
    public long getProgressMillis() {
        if (playerAdapter.getState() == State.STOPPED) {
            return 0;
        }
        return System.currentTimeMillis() - mediaInfo.startDateTime;
    }

    @Override
    public long getWatchedProgress() {
        BaseBookMark bookMark = BookMarkUtils.getInstance(App.get()).getBookMark();
        if (bookMark instanceof RestartTvBookMark) {
            return ((RestartTvBookMark) bookMark).getWatchedTime();
        }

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
        return mediaInfo.endDateTime - mediaInfo.startDateTime;
    }

    @Override
    public boolean isPauseOutOfBufferRange() {
        boolean result = false;
        try {
            BaseBookMark baseBookMark = BookMarkUtils.getInstance(App.get()).getBookMark();
            if (baseBookMark != null && baseBookMark instanceof RestartTvBookMark) {
                RestartTvBookMark restartBookMark = (RestartTvBookMark) baseBookMark;

                long timePauseDiff = restartBookMark.getPausedTime();
                if (timePauseDiff > restartBookMark.getPauseTVBuffer()) {
                    result = true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "isPauseOutOfBufferRange() - accessing RestartBookmark Exception", e);
        }

        return result;
    }

    @Override
    public boolean isLivePointOutOfProgram() {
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
    public boolean isUserInteractionEnabled() {
        return true;
    }
}
