/*
 * Supplies program timing and position values to the progress handler for one live TV program
 * described by a UserMediaInfo. Durations and percentages derive from the program's start and end
 * timestamps, while start, live and pause points come from the shared PLTV bookmark, fetched
 * through BookMarkUtils and cast on every call. The server-side TSTV preference switches
 * isStartNewProgram between the adapter's absolute position and the bookmark's pause point.
 * updateMediaInfo swaps the program so later calls use its times.
 */
package com.rentaria.elevate.mobile.ui.playback.tv;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.player.player.base.BaseProgressHandler;
import com.rentaria.elevate.mobile.player.player.base.PLTVBookMark;
import com.rentaria.elevate.mobile.player.player.base.PlayerAdapter;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BookMarkUtils;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;

import java.util.concurrent.TimeUnit;

public class TvProgressReader implements BaseProgressHandler.ProgressReader {
    private static final String TAG = TvProgressReader.class.getName();
    private UserMediaInfo mediaInfo;
    private final PlayerAdapter playerAdapter;
    /**
     * Holds the last quarter mark (25, 50 or 75) reached in getProgressMillis.
     */
    private int trackedPercentage = 0;

    public TvProgressReader(final PlayerAdapter playerAdapter, final UserMediaInfo mediaInfo) {
        this.playerAdapter = playerAdapter;
        this.mediaInfo = mediaInfo;
    }

    @Override
    public long getProgressMillis() {
        // Wall-clock time since the program start, capped at its duration: 15 minutes into a
        // 60-minute program gives 900000 ms and 25 percent, which is stored; before the start the
        // result is negative.
        final long millis = Math.min(System.currentTimeMillis() - mediaInfo.startDateTime, getMediaDuration());
        final int percent = (int) ((millis / (float) getMediaDuration()) * 100);
        if (percent > 0 && percent < 100 && percent % 25 == 0) {
            if (trackedPercentage != percent) {
                trackedPercentage = percent;
            }
        }
        return millis;
    }

    @Override
    public long getProgramPassedInPercent() {
        // Whole percent: a start point 30 minutes into a 60-minute program gives 50.
        return (((PLTVBookMark) BookMarkUtils.getInstance(App.get()).getBookMark()).getStartPoint(mediaInfo.startDateTime) - mediaInfo.startDateTime) * 100 / getMediaDuration();
    }

    @Override
    public long getLiveProgramInPercent() {
        // Scaled by 10000, so 100.00% is 10000: a live point 45 minutes after the start point in a
        // 60-minute program gives 7500.
        return (((PLTVBookMark) BookMarkUtils.getInstance(App.get()).getBookMark()).getLivePoint(mediaInfo.endDateTime) - ((PLTVBookMark) BookMarkUtils.getInstance(App.get()).getBookMark()).getStartPoint(mediaInfo.startDateTime)) * 10000 / getMediaDuration();
    }

    @Override
    public long getWatchedProgramInPercent() {
        final long pausePosition = ((PLTVBookMark) BookMarkUtils.getInstance(App.get()).getBookMark()).getPauseCurrentTimeTimestampPoint() - ((PLTVBookMark) BookMarkUtils.getInstance(App.get()).getBookMark()).getStartPoint(mediaInfo.startDateTime);
        // A pause point before the start point clamps to 0; otherwise the same 10000 scale as the
        // live percentage applies.
        return (pausePosition < 0 ? 0 : pausePosition) * 10000 / getMediaDuration();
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
    public long getMediaDuration() {
        // Every percentage method divides by this, so the end must come after the start; a zero
        // duration makes the long divisions throw ArithmeticException.
        return mediaInfo.endDateTime - mediaInfo.startDateTime;
    }

    @Override
    public boolean isUserInteractionEnabled() {
        return mediaInfo.isFFWDEnabledPLTV();
    }

    @Override
    public boolean isPauseOutOfBufferRange() {
        // Reports the bookmark's auto-resume flag.
        return ((PLTVBookMark) BookMarkUtils.getInstance(App.get()).getBookMark()).isAutoResumeVideo();
    }

    @Override
    public boolean isStartNewProgram() {
        // Without server-side TSTV a 5-second margin applies: with the program ending at time E, a
        // pause point at E plus 4 s gives false and at E plus 5 s gives true.
        return SharedPreferencesUtil.get().isEnableServerSideTSTVPL() ? playerAdapter.getAbsolutePositionMs() >= mediaInfo.endDateTime : ((PLTVBookMark) BookMarkUtils.getInstance(App.get()).getBookMark()).getPauseCurrentTimeTimestampPoint() >= mediaInfo.endDateTime + TimeUnit.SECONDS.toMillis(5);
    }

    @Override
    public boolean isLivePointOutOfProgram() {
        // True only when getLivePoint, given the program end, returns exactly that end.
        return ((PLTVBookMark) BookMarkUtils.getInstance(App.get()).getBookMark()).getLivePoint(mediaInfo.endDateTime) == mediaInfo.endDateTime;
    }

    @Override
    public boolean isStartPointInCurrentProgram() {
        // Both bounds are inclusive and use the no-argument start point, unlike the percentage
        // methods.
        return ((PLTVBookMark) BookMarkUtils.getInstance(App.get()).getBookMark()).getStartPoint() >= mediaInfo.startDateTime &&
                ((PLTVBookMark) BookMarkUtils.getInstance(App.get()).getBookMark()).getStartPoint() <= mediaInfo.endDateTime;
    }

    @Override
    public long getWatchedProgress() {
        // Taken from the adapter's offset, not from the bookmark.
        return playerAdapter.getOffsetMs();
    }

    @Override
    public void updateMediaInfo(final Object object) {
        // The argument must be a UserMediaInfo, otherwise the cast throws ClassCastException.
        mediaInfo = (UserMediaInfo) object;
    }
}
