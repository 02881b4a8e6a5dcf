/*
 * Drives the catch-up TV seek bar and its elapsed and remaining time labels. start schedules a
 * runnable that re-posts itself every 500 ms. On each tick it reads the inherited progressReader
 * and pushes the bar maximum, the skip and play/pause button states and the current progress to
 * the view holder. stop removes everything posted on the handler. Skip requests seek the player
 * adapter and first record the paused position in the bookmark when the player is paused. Several
 * hooks are left empty.
 */
package com.rentaria.elevate.mobile.ui.playback.tv.catchup;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.player.player.State;
import com.rentaria.elevate.mobile.player.player.base.BaseProgressHandler;
import com.rentaria.elevate.mobile.player.player.base.FragmentBasePlayer;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BookMarkUtils;
import com.rentaria.elevate.mobile.ui.playback.tv.TvPlayerViewHolder;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.time.DurationFormatUtils;

public class CatchUpProgressHandler extends BaseProgressHandler {
    private static final String TAG = ApplicationUtils.getTag(CatchUpProgressHandler.class);
    /**
     * Milliseconds in a second; the player offset must reach this before the jump buttons are
     * re-enabled.
     */
    public static final int SECOND = 1000;
    /**
     * 3,600,000 ms; media at least this long is formatted with an hours field.
     */
    private static final long HOUR = 60 * 60 * 1000;

    private final TvPlayerViewHolder viewHolder;
    private final FragmentBasePlayer fragmentBasePlayer;

    public CatchUpProgressHandler(TvPlayerViewHolder viewHolder, FragmentBasePlayer fragmentBasePlayer) {
        this.viewHolder = viewHolder;
        this.fragmentBasePlayer = fragmentBasePlayer;
    }

    /**
     * If progressReader is null the tick returns before re-posting, so the loop stops until start
     * is called again.
     */
    private final Runnable uiUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if (progressReader == null) {
                return;
            }
            if (limitsUpdateEnabled) {
                // Arguments are passed by position, so the parameter named watchedDuration
                // receives the media duration; this class uses only that first value.
                updateLimits(progressReader.getMediaDuration(),
                        progressReader.getStartProgramTimestamp(),
                        progressReader.getMaxSelectableMillis(),
                        progressReader.getStartProgramTimestamp(),
                        progressReader.getEndProgramTime(),
                        bufferStartTime);
            }
            if (progressUpdateEnabled) {
                handleSkipBackButtonEnable();
                handleAutoResumeProgram(progressReader.isPauseOutOfBufferRange(), progressReader.isStartNewProgram());
                updateProgress(progressReader.getProgressMillis());
            }
            handler.postDelayed(this, 500);
        }
    };

    @Override
    public void setup(boolean tsTVPL) {
        // Only fetches the catch-up progress bar; the tsTVPL flag is ignored.
        viewHolder.getProgressBarCUTv();
    }

    @Override
    public void updateLimits(long watchedDuration, long watchWindowEnd, long startProgramTime, long endProgramTime,
                             long endWatchWindowEnd, long startWatchWindow) {
        // Truncates to whole seconds, so 5,400,500 ms gives a maximum of 5400; progress is
        // converted the same way, so both use the same unit.
        int totalProgressSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(watchedDuration);
        viewHolder.getProgressBarCUTv().setMax(totalProgressSeconds);
    }

    @Override
    public void updateProgress(long progressMillis) {
        if (progressMillis < 0) {
            progressMillis = 0;
        }
        int progressSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(progressMillis);
        // This runs on every tick, so onMediaWatched is called again on each 500 ms tick while
        // progress stays at or past the duration.
        if (progressMillis >= progressReader.getMediaDuration()) {
            this.fragmentBasePlayer.onMediaWatched();
        }

        long remainingDuration = progressReader.getMediaDuration() - progressMillis;
        if (remainingDuration < 0) {
            remainingDuration = 0;
        }
        // For a 5,400,000 ms program, progress 65,000 shows "0:01:05". For a 1,800,000 ms program
        // it shows "01:05", and the remaining 1,735,000 ms shows "28:55".
        String watchedDuration = progressReader.getMediaDuration() >= HOUR ? DurationFormatUtils.formatDuration(progressMillis, "H:mm:ss")
                : DurationFormatUtils.formatDuration(progressMillis, "mm:ss");
        String remainingDurationStr = progressReader.getMediaDuration() >= HOUR ? DurationFormatUtils.formatDuration(remainingDuration, "H:mm:ss")
                : DurationFormatUtils.formatDuration(remainingDuration, "mm:ss");
        viewHolder.setStartEndTime(watchedDuration, remainingDurationStr);

        viewHolder.getProgressBarCUTv().setProgress(progressSeconds);
    }

    @Override
    public void start() {
        Log.d(TAG, "start()");
        // The first tick comes after 500 ms, not at once.
        this.handler.postDelayed(uiUpdateRunnable, 500);
    }

    @Override
    public void stop() {
        Log.d(TAG, "stop()");
        this.handler.removeCallbacks(uiUpdateRunnable);
        this.handler.removeMessages(0);
        // Passing null clears every callback and message on this handler, not only the ones this
        // class posted.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void skipBackUpdateProgress(int progress, int correction) {
        Log.d(TAG, "CatchUpProgressHandler skip to = " + progress);
        // Negative targets are clamped to 0; the value is used unchanged as the paused timestamp
        // and as the seek target, and correction is ignored.
        if (progress < 0) {
            progress = 0;
        }
        // The bookmark is updated before the seek, and only while paused.
        if (this.fragmentBasePlayer.getPlayerAdapter().getState() == State.PAUSED) {
            BookMarkUtils.getInstance(App.get()).getBookMark().updatePausedTimestamp(progress);
        }
        this.fragmentBasePlayer.getPlayerAdapter().seek(progress);
    }

    @Override
    public void handleAutoResumeProgram(boolean isCatchupStartPoint, boolean isStartNewProgram) {
        // While the reader reports the position outside the catch-up buffer, this resumes the
        // stream on every tick and keeps play/pause disabled.
        if (isCatchupStartPoint) {
            this.fragmentBasePlayer.resumeStream();
            viewHolder.getButtonPlayPause().setEnabled(false);
        } else {
            viewHolder.getButtonPlayPause().setEnabled(true);
        }
    }

    @Override
    public void handleRefreshProgram(boolean isAutoResume, boolean isStartNewProgram) {

    }

    @Override
    public void handleSkipBackButtonEnable() {
        // Button states change only while playing or paused. When the position is outside the
        // buffer, both jump buttons are disabled. An offset below SECOND leaves them as they were.
        if (this.fragmentBasePlayer.getPlayerAdapter().getState() == State.PLAYING
                || this.fragmentBasePlayer.getPlayerAdapter().getState() == State.PAUSED) {
            if (progressReader.isPauseOutOfBufferRange()) {
                viewHolder.getButtonJumpBack().setEnabled(false);
                viewHolder.getButtonJumpForward().setEnabled(false);
            } else if (this.fragmentBasePlayer.getPlayerAdapter().getOffsetMs() >= SECOND) {
                viewHolder.getButtonJumpBack().setEnabled(true);
                viewHolder.getButtonJumpForward().setEnabled(true);
            }
        }
    }

    @Override
    public void updateLiveProgress(long startPoint, long liveProgramProgress, boolean enableSeekBarInteraction) {

    }

    @Override
    public void updateStartPoint(long startPoint) {

    }

    @Override
    public void enableMultipleColorSeekInteraction(boolean enable) {
        // Enables or disables user interaction with the catch-up progress bar.
        viewHolder.getProgressBarCUTv().setEnabled(enable);
    }

    @Override
    public void setPauseStartPointDiff(long diffTime) {

    }

    @Override
    public void skipBackUpdateProgressInMills(long number, int correction) {

    }

    @Override
    public void updateWatchedProgress(long startPoint) {

    }
}
