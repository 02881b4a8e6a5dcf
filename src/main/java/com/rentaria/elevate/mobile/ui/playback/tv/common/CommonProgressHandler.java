/*
 * Keeps the TV player's progress widgets in step with playback and turns user drags into seeks.
 * The constructor wires three widgets. The multi-colour seek bar seeks when the touch is released.
 * The plain seek bar only updates the time label and ignores touches. The custom SeekerView seeks
 * continuously while dragged. During a drag, each of these disables the play/pause and jump
 * buttons and pauses progress updates until the drag ends. updateLimits, updateProgress and
 * updateLiveProgress then move the seeker's limits, open range and thumb as playback advances.
 * updateLimits stores the program duration, which the drag handler later uses to decide whether
 * play/pause may stay enabled.
 */
package com.rentaria.elevate.mobile.ui.playback.tv.common;

import android.view.View;
import android.widget.SeekBar;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.player.player.State;
import com.rentaria.elevate.mobile.player.player.base.BaseProgressHandler;
import com.rentaria.elevate.mobile.player.player.base.FragmentBasePlayer;
import com.rentaria.elevate.mobile.ui.live_tv.actions.ProgramUtils;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.playback.tv.TvPlayerViewHolder;
import com.rentaria.elevate.mobile.ui.playback.tv.catchup.CatchUpTvFragment;
import com.rentaria.elevate.mobile.ui.widgets.SeekerView;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.time.DurationFormatUtils;

public class CommonProgressHandler extends BaseProgressHandler {
    private static final String TAG = ApplicationUtils.getTag(CommonProgressHandler.class);
    /**
     * One minute. updateProgress compares it against the distance between the current progress and
     * mLastSavedBookmark.
     */
    private static final long SAVE_BOOKMARK_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1);
    /**
     * One second in milliseconds. Used as the margin between the thumb and the minimum open value
     * when enabling buttons.
     */
    private static final int SECOND_IN_MILLIS = 1 * 1000;

    private final TvPlayerViewHolder viewHolder;
    private final FragmentBasePlayer fragmentBasePlayer;

    /**
     * Starts at 0, so the bookmark check in updateProgress first fires once progress is more than
     * one minute from zero.
     */
    private long mLastSavedBookmark = 0;
    private long mLastProgressMillis;
    /**
     * Set by updateLimits and read by the seeker's onValueChanged to test whether the open range
     * covers the whole program.
     */
    private long mProgramDuration;
    private boolean mIsProgramComplete;

    private long programStartTime;

    public CommonProgressHandler(TvPlayerViewHolder viewHolder, FragmentBasePlayer fragmentBasePlayer, boolean isProgramComplete) {
        // Dependencies are injected through the app component before the view holder is stored and
        // listeners are attached.
        App.get().getAppComponent().inject(this);
        this.viewHolder = viewHolder;
        this.fragmentBasePlayer = fragmentBasePlayer;
        this.mIsProgramComplete = isProgramComplete;
        viewHolder.getSeekBarMultipleColor().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateSeekBarThumbTime(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                viewHolder.getButtonPlayPause().setEnabled(false);
                viewHolder.getButtonJumpBack().setEnabled(false);
                viewHolder.getButtonJumpForward().setEnabled(false);
                // Progress updates are switched off for the length of the drag, so updateProgress
                // does not pull the thumb back under the user's finger.
                setProgressUpdateEnabled(false);
                fragmentBasePlayer.getUiHelper().getOsdHandler().showOSDWithoutTimeOut();
                // The current paused state is passed to the adapter before seeking, so a stream
                // that was paused stays paused after the seek reopens it.
                fragmentBasePlayer.getPlayerAdapter().setPauseAfterOpen(isPlayerOnPause());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek happens only on release, and then updates and buttons are restored in
                // reverse order of onStartTrackingTouch.
                fragmentBasePlayer.seekToPositionStream();
                setProgressUpdateEnabled(true);
                viewHolder.getButtonPlayPause().setEnabled(true);
                viewHolder.getButtonJumpBack().setEnabled(true);
                viewHolder.getButtonJumpForward().setEnabled(true);
            }
        });
        viewHolder.getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This bar only refreshes the time label. Its tracking callbacks are empty, and
                // its touches are consumed by the touch listener set below.
                updateSeekBarThumbTime(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        viewHolder.getSeekerTSTVPL().setSeekBarChangeListener(new SeekerView.SeekBarChangeListener() {
            // The seeker is captured once so onValueChanged can read its open range without going
            // back through the view holder.
            final SeekerView seeker = viewHolder.getSeekerTSTVPL();

            @Override
            public void onStartDrug() {
                viewHolder.getButtonPlayPause().setEnabled(false);
                viewHolder.getButtonJumpBack().setEnabled(false);
                viewHolder.getButtonJumpForward().setEnabled(false);
                setProgressUpdateEnabled(false);
                fragmentBasePlayer.getUiHelper().getOsdHandler().showOSDWithoutTimeOut();
                // The time label is shown only while dragging, and onStopDrug hides it again.
                viewHolder.getSeekBarThumbTime().setVisibility(View.VISIBLE);
            }

            @Override
            public void onDrug(long position, long minProgressValue, long thumbValue, long maxProgressValue, long openValue) {
                // For example, with minProgressValue 5000 and a thumb at 4000 or at 5000, the seek
                // goes to 5001.
                if (thumbValue <= minProgressValue) {
                    // Keep the seek position just past the minimum value.
                    thumbValue = minProgressValue + 1;
                }
                // Unlike the multi-colour seek bar, the seeker seeks on every drag step, not only
                // on release.
                fragmentBasePlayer.getPlayerAdapter().seek(thumbValue);
            }

            @Override
            public void onStopDrug(long thumbValue) {
                viewHolder.getButtonPlayPause().setEnabled(true);
                viewHolder.getButtonJumpBack().setEnabled(true);
                viewHolder.getButtonJumpForward().setEnabled(true);
                setProgressUpdateEnabled(true);
                viewHolder.getSeekBarThumbTime().setVisibility(View.GONE);
            }

            @Override
            public void onValueChanged(long position, long minProgressValue, long thumbValue, long maxProgressValue, long openValue) {
                updateSeekBarThumbTime(thumbValue);
                // More than one second past the minimum enables all three buttons. For example,
                // min 10000 and thumb 11500 gives a gap of 1500, which enables them. A thumb at
                // 10800 gives 800, which disables the jump buttons.
                if (thumbValue - minProgressValue > SECOND_IN_MILLIS) {
                    viewHolder.getButtonJumpBack().setEnabled(true);
                    viewHolder.getButtonJumpForward().setEnabled(true);
                    viewHolder.getButtonPlayPause().setEnabled(true);
                } else {
                    viewHolder.getButtonJumpBack().setEnabled(false);
                    viewHolder.getButtonJumpForward().setEnabled(false);
                    // In that near-minimum case, play/pause is also disabled, but only while the
                    // stream is not paused and the open range plus one second reaches the program
                    // duration. Otherwise play/pause keeps its current state.
                    if (!isPlayerOnPause() && seeker.getOpenRange() + SECOND_IN_MILLIS >= mProgramDuration) {
                        viewHolder.getButtonPlayPause().setEnabled(false);
                    }
                }
            }
        });
        // Returning true consumes every touch, so the plain seek bar cannot be dragged by the user
        // and only moves through setProgress.
        viewHolder.getSeekBar().setOnTouchListener((v, event) -> {
            Log.e(TAG, "on touch default touch");
            return true;
        });

        viewHolder.getSeekBarMultipleColor().setOnClickListener(v -> fragmentBasePlayer.getUiHelper().getOsdHandler().showOSDWithoutTimeOut());

        // Returning false lets the touch continue to the seek bar's own handling after the OSD is
        // pinned open.
        viewHolder.getSeekBarMultipleColor().setOnTouchListener((v, event) -> {
            fragmentBasePlayer.getUiHelper().getOsdHandler().showOSDWithoutTimeOut();
            return false;
        });
    }

    /**
     * True only for the exact PAUSED state. Buffering or stopped states count as not paused.
     */
    private boolean isPlayerOnPause() {
        return fragmentBasePlayer.getPlayerAdapter().getState() == State.PAUSED;
    }

    @Override
    public void updateLimits(long start, long end, long duration, long offset, long max, long maxOpen) {
        SeekerView seekBarMulti = viewHolder.getSeekerTSTVPL();
        programStartTime = offset;
        long bufferStartTime = 0;
        if (fragmentBasePlayer instanceof CatchUpTvFragment) {
            long startBuffer = ProgramUtils.getCatchupStartBuffer(((UserMediaInfo) fragmentBasePlayer.getAsset()));
            if (startBuffer >= offset) {
                bufferStartTime = startBuffer - offset;
            }
        }
        seekBarMulti.setLimits(0, max - offset);
        seekBarMulti.setMinOpenValue(bufferStartTime);
        // Limit the open range to the program duration.
        if (seekBarMulti.getOpenRange() >= duration) {
            seekBarMulti.setMinOpenValue(seekBarMulti.getMaxOpenValue() - duration);
        }
        // The plain seek bar's maximum is the start argument, cast to int.
        viewHolder.getSeekBar().setMax((int) start);
        mProgramDuration = duration;
    }

    public void updateSeekBarThumbTime(long progress) {

        // When the absolute position is not positive, the label is hidden instead of updated.
        if (fragmentBasePlayer.getPlayerAdapter().getAbsolutePositionMs() > 0) {
            // Under one hour, the label uses mm:ss padded with four leading spaces. For example,
            // 90000 gives "    01:30", while 3600000 gives "1:00:00".
            String formattedAbsoluteTime = progress < 3600000 ? "    " + DurationFormatUtils.formatDuration(progress, "mm:ss") : DurationFormatUtils.formatDuration(progress, "H:mm:ss");

            int sliderWidth = viewHolder.getSeekerTSTVPL().getTrackWidth();
            int width = viewHolder.getSeekBarThumbTime().getWidth();
            int right = viewHolder.getSeekBarThumbTime().getRight();
            // The thumb's centre minus the seeker's thumb offset gives the label's target x in the
            // seeker's coordinates.
            float tempThumbPosition = viewHolder.getSeekerTSTVPL().getThumbDrawable().getBounds().exactCenterX() - viewHolder.getSeekerTSTVPL().getThumbWidthOffset();
            float thumbPosition = tempThumbPosition;

            // The label's position is clamped to the track. For example, with a label width of 80
            // and a track width of 600, a thumb at 10 gives 20, a thumb at 590 gives 560, and a
            // thumb at 300 gives 300.
            if (thumbPosition < width / 4.0f) {
                viewHolder.getSeekBarThumbTime().setTranslationX(width / 4.0f);
            } else if (thumbPosition > sliderWidth - (width / 2.0f)) {
                viewHolder.getSeekBarThumbTime().setTranslationX(sliderWidth - (width / 2.0f));
            } else {
                viewHolder.getSeekBarThumbTime().setTranslationX(thumbPosition);
            }
            viewHolder.getSeekBarThumbTime().setText(formattedAbsoluteTime);
        } else {
            viewHolder.getSeekBarThumbTime().setVisibility(View.GONE);
        }
    }

    @Override
    public void updateProgress(long progressMillis) {
        // The seeker thumb follows the adapter's own offset, while the plain seek bar and the
        // labels follow progressMillis.
        long currentOffset = fragmentBasePlayer.getPlayerAdapter().getOffsetMs();
        SeekerView seekBarMulti = viewHolder.getSeekerTSTVPL();
        mLastProgressMillis = progressMillis;

        // Seconds are taken before the negative clamp and fed to the catch-up progress bar, so a
        // negative input still reaches that bar as a negative value.
        int progress = (int) TimeUnit.MILLISECONDS.toSeconds(progressMillis);
        if (progressMillis < 0) progressMillis = 0;
        seekBarMulti.setThumbValue(currentOffset);
        viewHolder.getSeekBar().setProgress((int) progressMillis);

        // The check uses the absolute difference, so a large backward jump counts the same as a
        // forward one.
        if (Math.abs(progressMillis - mLastSavedBookmark) > SAVE_BOOKMARK_INTERVAL_MS) {
            saveBookmark();
        }
        if (fragmentBasePlayer instanceof CatchUpTvFragment) {
            // Reaching or passing the media duration reports the media as watched. This repeats on
            // every later update while progress stays there.
            if (progressMillis >= progressReader.getMediaDuration()) {
                fragmentBasePlayer.onMediaWatched();
            }
            // The remaining time is clamped at zero, so the end label never shows a negative
            // value.
            long remainingDuration = progressReader.getMediaDuration() - progressMillis;
            if (remainingDuration < 0) {
                remainingDuration = 0;
            }

            String startTime, endTime;
            // One comparison against the media duration picks the same pattern, H:mm:ss or mm:ss,
            // for both labels.
            if (progressReader.getMediaDuration() >= 10 * 1L) {
                startTime = DurationFormatUtils.formatDuration(progressMillis, "H:mm:ss");
                endTime = DurationFormatUtils
                        .formatDuration(remainingDuration, "H:mm:ss");
            } else {
                startTime = DurationFormatUtils.formatDuration(progressMillis, "mm:ss");
                endTime = DurationFormatUtils
                        .formatDuration(remainingDuration, "mm:ss");
            }
            viewHolder.setStartEndTime(startTime, endTime);
            viewHolder.getProgressBarCUTv().setProgress(progress);
        }
    }

    @Override
    public void updateLiveProgress(long progressValue, long endTime, boolean hasProgressChanged) {
        SeekerView seekBarMulti = viewHolder.getSeekerTSTVPL();
        long duration = progressReader.getMediaDuration();
        // A program still airing gets its open range up to the given endTime. A completed program
        // is capped at its full duration.
        if (!mIsProgramComplete) {
            seekBarMulti.setMaxOpenValue(endTime);
        } else {
            seekBarMulti.setMaxOpenValue(duration);
        }

        if (seekBarMulti.getOpenRange() >= duration) {
            seekBarMulti.setMinOpenValue(seekBarMulti.getMaxOpenValue() - duration);
            // If raising the minimum leaves a paused thumb at or before it, the paused position
            // has fallen out of the open range, so playback resumes.
            if (seekBarMulti.getThumbValue() <= seekBarMulti.getMinOpenValue() &&
                    isPlayerOnPause()) {
                fragmentBasePlayer.getPlayerAdapter().resume();
            }
        }
    }

    @Override
    public void updateWatchedProgress(long bookmarkPosition) {
        // Only the seeker is made visible. The bookmark position is not used.
        viewHolder.getSeekerTSTVPL().setVisibility(View.VISIBLE);
    }

    @Override
    public void handleAutoResumeProgram(boolean isTimeToStart, boolean hasStartDatePast) {
        // When it is time to start, the stream resumes and play/pause is disabled. Otherwise
        // play/pause is left enabled for the user.
        if (isTimeToStart) {
            fragmentBasePlayer.resumeStream();
            viewHolder.getButtonPlayPause().setEnabled(false);
        } else {
            viewHolder.getButtonPlayPause().setEnabled(true);
        }
    }

    @Override
    public void handleRefreshProgram(boolean isTimeToRefresh, boolean resumeStream) {
    }

    @Override
    public void setPauseStartPointDiff(long pauseStartPointDiff) {
    }

    @Override
    public void skipBackUpdateProgress(int skipBackValue, int startFragmentNumber) {
        // The current paused state is preserved across the seek, as with a seek-bar drag.
        fragmentBasePlayer.getPlayerAdapter().setPauseAfterOpen(isPlayerOnPause());
        fragmentBasePlayer.seekToPositionStream();
    }

    @Override
    public void skipBackUpdateProgressInMills(long skipBackValue, int startFragmentNumber) {
    }

    @Override
    public void setup(boolean mLimitReceived) {
        // The thumb drawable is replaced on every call, whatever the limit flag is.
        viewHolder.getSeekBar().setThumb(viewHolder.getSeekBar().getResources().getDrawable(R.drawable.custom_thumb));
    }

    @Override
    public void updateStartPoint(long skipBackStartPoint) {
    }

    @Override
    public void handleSkipBackButtonEnable() {
        State playerState = fragmentBasePlayer.getPlayerAdapter().getState();
        // Outside PLAYING and PAUSED the buttons are left untouched.
        if (playerState == State.PLAYING || playerState == State.PAUSED) {
            if (progressReader.isPauseOutOfBufferRange()) {
                viewHolder.getButtonJumpBack().setEnabled(false);
                viewHolder.getButtonJumpForward().setEnabled(false);
            } else if(fragmentBasePlayer.getPlayerAdapter().getOffsetMs() >= 1000){
                viewHolder.getButtonJumpBack().setEnabled(true);
                viewHolder.getButtonJumpForward().setEnabled(true);
            }
        }
    }

    @Override
    public void enableMultipleColorSeekInteraction(boolean enabled) {
        // Enabling or disabling the bar also decides whether it accepts drags at all.
        viewHolder.getSeekBarMultipleColor().setEnabled(enabled);
    }

    private void saveBookmark() {
    }
}
