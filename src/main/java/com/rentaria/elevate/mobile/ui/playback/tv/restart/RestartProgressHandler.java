/*
 * Drives the restart-TV playback controls from a progress reader, in one of two modes chosen by
 * mAsset.isFFWDEnabledSOTV(): a SeekerView with a draggable thumb, or a pair of plain bars counted
 * in seconds. start() posts uiUpdateRunnable, which calls refreshUi() about once a second and
 * reposts itself until stop() clears the handler. refreshUi() pulls limits, progress, watched
 * progress and pause state from progressReader and passes them to the update methods in that
 * order. The listener set in the constructor disables the buttons and halts progress updates while
 * the thumb is dragged. Both modes end playback by casting the player fragment to
 * OnMediaEndListener and calling onMediaEnded.
 */
package com.rentaria.elevate.mobile.ui.playback.tv.restart;

import android.view.View;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.player.player.State;
import com.rentaria.elevate.mobile.player.player.base.BaseProgressHandler;
import com.rentaria.elevate.mobile.player.player.base.FragmentBasePlayer;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BaseBookMark;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BookMarkUtils;
import com.rentaria.elevate.mobile.player.player.base.bookmark.RestartTvBookMark;
import com.rentaria.elevate.mobile.player.player.base.listeners.OnMediaEndListener;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.playback.tv.TvPlayerViewHolder;
import com.rentaria.elevate.mobile.ui.widgets.SeekerView;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class RestartProgressHandler extends BaseProgressHandler {
    private static final String TAG = ApplicationUtils.getTag(RestartProgressHandler.class);

    /**
     * Delay between refreshes; the runnable reposts itself with it, so the controls change at most
     * about once per second.
     */
    private static final int UPDATE_RATE_MILLIS = 1_000;
    /**
     * Threshold used both for the thumb's lead over the open value and for the bookmark's watched
     * time before the jump buttons are enabled.
     */
    private static final int ONE_SECOND_IN_MILLS = 1_000;
    /**
     * Distance of progress from mLastSavedBookmark beyond which updateProgress calls
     * saveBookmark().
     */
    private static final long SAVE_BOOKMARK_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1);

    private final TvPlayerViewHolder viewHolder;
    /**
     * Set from maxSelectableMillis at the end of updateLimits, after it is read there, so each
     * call sees the previous refresh's value; zero before the first call.
     */
    private long mProgramDuration;
    private long mLastProgressMillis;
    /**
     * Set by updateLimits in seeker mode; updateSeekBarThumbTime adds the thumb offset to it to
     * get a clock time.
     */
    private long programStartTime;
    private long mLastSavedBookmark = 0L;

    private final FragmentBasePlayer fragmentBasePlayer;
    private UserMediaInfo mAsset;

    public RestartProgressHandler(TvPlayerViewHolder viewHolder, FragmentBasePlayer fragmentBasePlayer) {

        this.viewHolder = viewHolder;
        this.fragmentBasePlayer = fragmentBasePlayer;
        // The fragment's asset must be a UserMediaInfo, or this cast throws ClassCastException.
        this.mAsset = (UserMediaInfo) fragmentBasePlayer.getAsset();

        // The drag listener is installed only in seeker mode; the bar mode has no thumb handled
        // here.
        if (mAsset.isFFWDEnabledSOTV()) {
            viewHolder.getSeekerTSTVPL().setSeekBarChangeListener(new SeekerView.SeekBarChangeListener() {
                final SeekerView seeker = viewHolder.getSeekerTSTVPL();

                @Override
                public void onStartDrug() {
                    viewHolder.getButtonPlayPause().setEnabled(false);
                    viewHolder.getButtonJumpBack().setEnabled(false);
                    viewHolder.getButtonJumpForward().setEnabled(false);
                    setProgressUpdateEnabled(false);
                    fragmentBasePlayer.getUiHelper().getOsdHandler().showOSDWithoutTimeOut();
                }

                @Override
                public void onStopDrug(long thumbValue) {
                    viewHolder.getButtonPlayPause().setEnabled(true);
                    viewHolder.getButtonJumpBack().setEnabled(true);
                    viewHolder.getButtonJumpForward().setEnabled(true);
                    setProgressUpdateEnabled(true);
                }

                @Override
                public void onValueChanged(long openRange, long openValue, long thumbValue, long scaleValue, long minOpenValue) {
                    updateSeekBarThumbTime(thumbValue);

                    if (thumbValue - openValue > ONE_SECOND_IN_MILLS) {
                        viewHolder.getButtonJumpBack().setEnabled(true);
                        viewHolder.getButtonJumpForward().setEnabled(true);
                        viewHolder.getButtonPlayPause().setEnabled(true);
                    } else {
                        viewHolder.getButtonJumpBack().setEnabled(false);
                        viewHolder.getButtonJumpForward().setEnabled(false);
                        if (!isPlayerOnPause() && seeker.getOpenRange() + ONE_SECOND_IN_MILLS >= mProgramDuration) {
                            viewHolder.getButtonPlayPause().setEnabled(false);
                        }
                    }

                }

                @Override
                public void onDrug(long openRange, long openValue, long thumbValue, long scaleValue, long minOpenValue) {
                    long thumb = thumbValue;
                    if (thumbValue <= openValue) {
                        thumb = openValue + 1;
                    }
                    fragmentBasePlayer.getPlayerAdapter().seek(thumb);
                }
            });
        }

    }

    private final Runnable uiUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            // Once progressReader is null the runnable neither refreshes nor reposts, which ends
            // the loop.
            if (progressReader == null) return;
            refreshUi();
            handler.postDelayed(this, UPDATE_RATE_MILLIS);
        }
    };

    /**
     * Limits are applied before progress so the thumb is set against current bounds; each half is
     * gated by a base-class flag, and progressUpdateEnabled is turned off during a drag.
     */
    private void refreshUi() {
        if (limitsUpdateEnabled) {
            long maxOpenValue = progressReader.getMediaDuration();
            long startTimeStamp = progressReader.getStartProgramTimestamp();
            long maxSelectableMillis = progressReader.getMaxSelectableMillis();
            long currProgramStartTime = progressReader.getStartProgramTimestamp();
            long currProgramEndTime = progressReader.getEndProgramTime();
            updateLimits(maxOpenValue, startTimeStamp, maxSelectableMillis, currProgramStartTime, currProgramEndTime, bufferStartTime);
        }

        if (progressUpdateEnabled) {
            long progressMillis = progressReader.getProgressMillis();
            updateProgress(progressMillis);

            if (mAsset.isFFWDEnabledSOTV()) {
                long liveProgressMillis = progressReader.getLiveProgramInPercent();
                boolean isLive = progressReader.isLivePointOutOfProgram();
                // Elapsed time since program start is passed as the seeker's new open end.
                updateLiveProgress(liveProgressMillis, progressReader.getProgressMillis(), isLive);
            }

            long watchedProgram = progressReader.getWatchedProgress();
            updateWatchedProgress(watchedProgram);

            handleSkipBackButtonEnable();

            boolean pauseOutOfRange = progressReader.isPauseOutOfBufferRange();
            // The pause-out-of-buffer result is what triggers the auto resume.
            handleAutoResumeProgram(pauseOutOfRange, true);
        }
    }

    private boolean isPlayerOnPause() {
        return fragmentBasePlayer.getPlayerAdapter().getState() == State.PAUSED;
    }

    /**
     * Shows the clock time of the thumb above it, formatted as a 12-hour time with seconds in the
     * default locale; the label is hidden while the player's absolute position is zero or less.
     */
    public void updateSeekBarThumbTime(long currentSeekTime) {
        if (fragmentBasePlayer.getPlayerAdapter().getAbsolutePositionMs() > 0) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("h:mm:ss aa", Locale.getDefault());
            String string = simpleDateFormat.format(programStartTime + currentSeekTime);

            int seekerWidth = viewHolder.getSeekerTSTVPL().getTrackWidth();
            int thumbViewWidth = viewHolder.getSeekBarThumbTime().getWidth();
            int thumbViewRightBound = viewHolder.getSeekBarThumbTime().getRight();
            float thumbPosition = viewHolder.getSeekerTSTVPL().getThumbDrawable().getBounds().exactCenterX() - viewHolder.getSeekerTSTVPL().getThumbWidthOffset();

            // The label's translation is clamped: left of a quarter of its width it is pinned
            // there, right of track width minus half its width it is pinned there. With a 200 px
            // label on a 1,000 px track, thumb x 30 gives 50, 950 gives 900 and 400 stays 400.
            float thumbViewLeftBound = (float) thumbViewWidth / 4;

            viewHolder.getSeekBarThumbTime().setVisibility(View.VISIBLE);

            if (thumbPosition < thumbViewLeftBound) {
                viewHolder.getSeekBarThumbTime().setTranslationX(thumbViewLeftBound);
            } else if (thumbPosition > seekerWidth - (float) thumbViewWidth / 2) {
                viewHolder.getSeekBarThumbTime().setTranslationX(seekerWidth - (float) thumbViewWidth / 2);
            } else {
                viewHolder.getSeekBarThumbTime().setTranslationX(thumbPosition);
            }
            viewHolder.getSeekBarThumbTime().setText(string);
        } else {
            viewHolder.getSeekBarThumbTime().setVisibility(View.GONE);
        }
    }

    @Override
    public void start() {
        Log.d(TAG, "start()");
        // The first refresh happens after one interval, not at once.
        handler.postDelayed(uiUpdateRunnable, UPDATE_RATE_MILLIS);
    }

    @Override
    public void stop() {
        Log.d(TAG, "stop()");
        handler.removeCallbacks(uiUpdateRunnable);
        handler.removeMessages(0);
        // Passing null removes every callback and message on this handler, not only
        // uiUpdateRunnable.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setup(boolean isLive) {
        // isLive is not used; only the thumb drawable is replaced.
        viewHolder.getSeekBar().setThumb(viewHolder.getSeekBar().getResources().getDrawable(R.drawable.custom_thumb));
    }

    @Override
    public void updateLimits(long mediaDuration, long recordingStartTime, long maxSelectableMillis, long startProgramTime, long endProgramTime, long bufferStartTime) {
        if (mAsset.isFFWDEnabledSOTV()) {
            SeekerView sv = viewHolder.getSeekerTSTVPL();
            long maxOpenValue = mProgramDuration;
            programStartTime = startProgramTime;

            long mediaLength = endProgramTime - startProgramTime;
            sv.setLimits(0, mediaLength);
            sv.setMinOpenValue(0);
            if (sv.getOpenRange() >= maxOpenValue) {
                sv.setMinOpenValue(sv.getMaxOpenValue() - maxOpenValue);
            }

            viewHolder.getSeekBar().setMax((int) mediaDuration);
            mProgramDuration = maxSelectableMillis;
        } else {
            int durationInSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(endProgramTime - startProgramTime);
            viewHolder.getProgressBarRestartTv().setMax(durationInSeconds);
            viewHolder.getSeekBarRestartTvUnPaused().setMax(durationInSeconds);
        }
    }

    @Override
    public void updateProgress(long progressMillis) {
        if (mAsset.isFFWDEnabledSOTV()) {
            long absolutePositionMs = fragmentBasePlayer.getPlayerAdapter().getOffsetMs();
            // Stored before the clamp below, so it can hold a negative value.
            mLastProgressMillis = progressMillis;
            if (progressMillis < 0) progressMillis = 0;
            viewHolder.getSeekerTSTVPL().setThumbValue(absolutePositionMs);
            viewHolder.getSeekBar().setProgress((int) progressMillis);

            if (Math.abs(progressMillis - mLastSavedBookmark) > SAVE_BOOKMARK_INTERVAL_MS) {
                saveBookmark();
            }

            if (absolutePositionMs >= progressReader.getMediaDuration()) {
                // Updates are stopped before the fragment is notified so no refresh runs after the
                // end.
                stop();
                OnMediaEndListener listener = (OnMediaEndListener) fragmentBasePlayer;
                listener.onMediaEnded(mAsset);
            }
        } else {

            int progressInSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(progressMillis);
            if (progressInSeconds >= viewHolder.getProgressBarRestartTv().getMax()) {
                progressInSeconds = viewHolder.getProgressBarRestartTv().getMax();
            }

            viewHolder.getProgressBarRestartTv().setProgress(progressInSeconds);
        }

    }

    @Override
    public void updateLiveProgress(long progressInPercent, long maxOpenValue, boolean isLive) {
        if (mAsset.isFFWDEnabledSOTV()) {
            long mediaDuration = progressReader.getMediaDuration();
            SeekerView sv = viewHolder.getSeekerTSTVPL();
            sv.setMaxOpenValue(maxOpenValue);
            if (sv.getOpenRange() >= mediaDuration) {
                sv.setMinOpenValue(sv.getMaxOpenValue() - mediaDuration);

                if (sv.getThumbValue() <= sv.getMinOpenValue()) {
                    if (isPlayerOnPause()) {
                        fragmentBasePlayer.getPlayerAdapter().resume();
                    }

                }
            }
        }
    }

    @Override
    public void updateWatchedProgress(long progressInPercent) {
        if (mAsset.isFFWDEnabledSOTV()) {
            viewHolder.getSeekerTSTVPL().setVisibility(View.VISIBLE);
        } else {

            int progress = (int) TimeUnit.MILLISECONDS.toSeconds(progressInPercent);
            if (progress > viewHolder.getProgressBarRestartTv().getMax()) {
                stop();
                OnMediaEndListener listener = (OnMediaEndListener) fragmentBasePlayer;
                listener.onMediaEnded(mAsset);
            } else {
                viewHolder.getProgressBarRestartTv().setSecondaryProgress(progress);
                int unpausedProgress = viewHolder.getSeekBarRestartTvUnPaused().getMax() - progress;
                viewHolder.getSeekBarRestartTvUnPaused().setProgress(unpausedProgress);
            }
        }
    }

    @Override
    public void handleAutoResumeProgram(boolean autoResume, boolean isUserPlyEnabled) {
        if (mAsset.isFFWDEnabledSOTV()) {
            if (autoResume) {
                fragmentBasePlayer.resumeStream();
                viewHolder.getButtonPlayPause().setEnabled(false);
            } else {
                viewHolder.getButtonPlayPause().setEnabled(true);
            }
        } else {
            if (autoResume) {
                OnMediaEndListener listener = (OnMediaEndListener) fragmentBasePlayer;
                listener.onMediaCantBePaused();
                viewHolder.getProgressBarRestartTv().setVisibility(View.INVISIBLE);
                viewHolder.getSeekBarRestartTvUnPaused().setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void skipBackUpdateProgressInMills(long last, int skipTimeInMills) {
        if (!mAsset.isFFWDEnabledSOTV()) {
            RestartTvBookMark restartTvBookMark = (RestartTvBookMark) BookMarkUtils.getInstance(App.get()).getBookMark();
            Log.d(TAG, "CatchUpProgressHandler skip to = " + last);
            long timeMillis = restartTvBookMark.getWatchedTime();
            timeMillis += (skipTimeInMills * 1000);
            if (timeMillis < 0) {
                timeMillis = 0;
            }
            restartTvBookMark.setWatchedTime(timeMillis);
            // Keeps a paused player paused after the re-seek opens the stream.
            fragmentBasePlayer.getPlayerAdapter().setPauseAfterOpen(isPlayerOnPause());
            fragmentBasePlayer.seekToPositionStream();
        }
    }

    @Override
    public void skipBackUpdateProgress(int fromSec, int toSec) {
        if (mAsset.isFFWDEnabledSOTV()) {
            fragmentBasePlayer.getPlayerAdapter().setPauseAfterOpen(isPlayerOnPause());
            fragmentBasePlayer.seekToPositionStream();
        }
    }

    @Override
    public void updateStartPoint(long startPoint) {
    }

    @Override
    public void handleSkipBackButtonEnable() {
        if (mAsset.isFFWDEnabledSOTV()) {
            State currentState = fragmentBasePlayer.getPlayerAdapter().getState();
            if (currentState == State.PLAYING || currentState == State.PAUSED) {
                if (progressReader.isPauseOutOfBufferRange()) {
                    //Disable buttons
                    viewHolder.getButtonJumpBack().setEnabled(false);
                    viewHolder.getButtonJumpForward().setEnabled(false);
                } else if (fragmentBasePlayer.getPlayerAdapter().getOffsetMs() >= 1000) {

                    viewHolder.getButtonJumpBack().setEnabled(true);
                    viewHolder.getButtonJumpForward().setEnabled(true);
                }
            }
        } else {

            if (progressReader.isPauseOutOfBufferRange()) {
                viewHolder.getButtonJumpBack().setEnabled(false);
                viewHolder.getButtonJumpForward().setEnabled(false);
                return;
            }

            RestartTvBookMark bookMark = null;
            // Any error reading the bookmark is logged and treated as no bookmark, which disables
            // the buttons while PLAYING or PAUSED.
            try {
                BaseBookMark baseBookMark = BookMarkUtils.getInstance(App.get()).getBookMark();
                if (baseBookMark != null && baseBookMark instanceof RestartTvBookMark) {
                    bookMark = (RestartTvBookMark) baseBookMark;
                }
            } catch (Exception e) {
                Log.e(TAG, "handleSkipBackButtonEnable() - Casting RestartTvBookmark exception", e);
            }

            if (fragmentBasePlayer.getPlayerAdapter().getState() == State.PLAYING || fragmentBasePlayer.getPlayerAdapter()
                    .getState() == State.PAUSED) {
                if (bookMark != null && bookMark.getWatchedTime() >= ONE_SECOND_IN_MILLS) {
                    viewHolder.getButtonJumpBack().setEnabled(true);
                    viewHolder.getButtonJumpForward().setEnabled(true);
                } else {
                    viewHolder.getButtonJumpBack().setEnabled(false);
                    viewHolder.getButtonJumpForward().setEnabled(false);
                }
            }
        }
    }

    @Override
    public void enableMultipleColorSeekInteraction(boolean enable) {
        if (mAsset.isFFWDEnabledSOTV()) {
            viewHolder.getSeekBarMultipleColor().setEnabled(enable);
        } else {
            viewHolder.getProgressBarRestartTv().setEnabled(enable);
            viewHolder.getSeekBarRestartTvUnPaused().setEnabled(enable);
        }
    }

    @Override
    public void handleRefreshProgram(boolean atempToSeek, boolean makeToast) {
        // Not Used In TV Override
    }

    @Override
    public void setPauseStartPointDiff(long diffMillis) {
        // Not Used In TV Override
    }

    private void saveBookmark() {
    }
}
