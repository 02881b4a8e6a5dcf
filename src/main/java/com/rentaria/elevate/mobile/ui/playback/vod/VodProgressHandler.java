/*
 * Connects VoD playback to the seek controls and time labels of TvPlayerViewHolder. The
 * constructor wires two seek widgets: the multi-color SeekBar seeks once on release, while the
 * SeekerView seeks the player throughout a drag. Both disable the jump and play/pause buttons and
 * suspend progress updates while touched. updateLimits sets the seeker range and the duration that
 * the seek listener checks against. updateProgress moves the thumbs, writes the elapsed and
 * remaining labels, and calls saveBookmark once the position is more than a minute from the last
 * saved one.
 */
package com.rentaria.elevate.mobile.ui.playback.vod;

import android.view.View;
import android.widget.SeekBar;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.player.player.State;
import com.rentaria.elevate.mobile.player.player.base.BaseProgressHandler;
import com.rentaria.elevate.mobile.player.player.base.FragmentBasePlayer;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.playback.tv.TvPlayerViewHolder;
import com.rentaria.elevate.mobile.ui.widgets.SeekerView;
import com.rentaria.elevate.mobile.vod.VodDataManager;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.apache.commons.lang3.time.DurationFormatUtils;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class VodProgressHandler extends BaseProgressHandler {

    private static final String TAG = ApplicationUtils.getTag(VodProgressHandler.class);
    public static final int SECOND = 1000;
    /**
     * 60000 ms. updateProgress uses the absolute difference, so a backward jump of more than a
     * minute also triggers a save.
     */
    private static final long SAVE_BOOKMARK_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1);
    private static final int SECOND_IN_MILLIS = 1000;
    private static final int TIME_DIFF = SECOND_IN_MILLIS * 4;
    /**
     * 1000 * 60 * 60 = 3,600,000 ms, which fits in int arithmetic. At this point the labels switch
     * from mm:ss to H:mm:ss.
     */
    private static final long HOUR = SECOND_IN_MILLIS * 60 * 60;
    private static final int ACCURACY = 1000;
    private static final int SEEK_BAR_PADDING = 12;
    @Inject
    VodDataManager mVodDataManager;
    /**
     * When false, saveBookmark returns at once and no bookmark is ever sent.
     */
    private boolean mSaveBookmark;
    /**
     * Starts at 0, so the first save comes once progress passes 60000 ms. For example, 60001 saves
     * and 60000 does not.
     */
    private long mLastSavedBookmark = 0;
    /**
     * The latest progress before clamping; saveBookmark sends this value.
     */
    private long mLastProgressMillis;
    private final TvPlayerViewHolder viewHolder;
    private final FragmentBasePlayer fragmentBasePlayer;
    /**
     * Set by updateLimits and compared with the seeker's open range to decide whether play/pause
     * is disabled.
     */
    private long programDuration;
    private long startDateTime;
    private long endDateTime;
    private long pausedStartPointDifference;

    /**
     * Constructor.
     *
     * @param fragmentBasePlayer the parent view
     * @param viewHolder the viewholder
     */
    public VodProgressHandler(TvPlayerViewHolder viewHolder, FragmentBasePlayer fragmentBasePlayer,
            boolean mSaveBookmark) {
        // Injection must happen before anything here can call mVodDataManager in saveBookmark.
        App.get().getAppComponent().inject(this);

        final UserMediaInfo userMediaInfo = (UserMediaInfo) fragmentBasePlayer.getAsset();
        this.mSaveBookmark = mSaveBookmark;
        this.viewHolder = viewHolder;
        this.fragmentBasePlayer = fragmentBasePlayer;
        // Start of touch: buttons and progress updates are turned off so playback ticks do not
        // move the thumb under the finger. End of touch: the seek is made first, then updates and
        // buttons come back.
        viewHolder.getSeekBarMultipleColor().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                viewHolder.getButtonPlayPause().setEnabled(false);
                viewHolder.getButtonJumpBack().setEnabled(false);
                viewHolder.getButtonJumpForward().setEnabled(false);
                setProgressUpdateEnabled(false);
                fragmentBasePlayer.getUiHelper().getOsdHandler().showOSDWithoutTimeOut();
                // Passes whether the player is paused right now, which is the state before the
                // seek.
                fragmentBasePlayer.getPlayerAdapter().setPauseAfterOpen(isPlayerOnPause());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                fragmentBasePlayer.seekToPositionStream();
                setProgressUpdateEnabled(true);
                viewHolder.getButtonPlayPause().setEnabled(true);
                viewHolder.getButtonJumpBack().setEnabled(true);
                viewHolder.getButtonJumpForward().setEnabled(true);

            }
        });


        viewHolder.getSeekerTSTVPL().setSeekBarChangeListener(new SeekerView.SeekBarChangeListener() {

            private final SeekerView seeker = viewHolder.getSeekerTSTVPL();

            @Override
            public void onValueChanged(long milliSec, long min, long currentValue, long max,
                    long total) {
                updateSeekBarThumbTime(currentValue);
                // For example, with min 0, a currentValue of 800 disables both jump buttons. If
                // the player is not paused and programDuration is 5400000, an open range of
                // 5399500 gives 5400500 >= 5400000, so play/pause is disabled too.
                if (currentValue - min > 1000) {
                    viewHolder.getButtonJumpBack().setEnabled(true);
                    viewHolder.getButtonJumpForward().setEnabled(true);
                    viewHolder.getButtonPlayPause().setEnabled(true);
                } else {
                    viewHolder.getButtonJumpBack().setEnabled(false);
                    viewHolder.getButtonJumpForward().setEnabled(false);
                    /*If the player is already on pause do not disable it*/
                    if (!isPlayerOnPause()) {
                        /* 1000ms is one second - is for cases when the thumb is on maxValue
                         * but the seeker is not no max yet*/
                        if (seeker.getOpenRange() + 1000 >= programDuration) {
                            viewHolder.getButtonPlayPause().setEnabled(false);
                        }
                    }
                }
            }

            @Override
            public void onStartDrug() {
                viewHolder.getButtonPlayPause().setEnabled(false);
                viewHolder.getButtonJumpBack().setEnabled(false);
                viewHolder.getButtonJumpForward().setEnabled(false);
                // The thumb time label is visible only while dragging and is hidden again in
                // onStopDrug.
                viewHolder.getSeekBarThumbTime().setVisibility(View.VISIBLE);
                setProgressUpdateEnabled(false);
                fragmentBasePlayer.getUiHelper().getOsdHandler().showOSDWithoutTimeOut();
            }

            @Override
            public void onStopDrug(long stopDrugProgress) {
                viewHolder.getButtonPlayPause().setEnabled(true);
                viewHolder.getButtonJumpBack().setEnabled(true);
                viewHolder.getButtonJumpForward().setEnabled(true);
                viewHolder.getSeekBarThumbTime().setVisibility(View.GONE);
                setProgressUpdateEnabled(true);
            }

            @Override
            public void onDrug(long milliSec, long min, long currentValue, long max, long total) {
                // Seeks the player on every drag step, unlike the multi-color bar, which seeks
                // only when the touch ends.
                fragmentBasePlayer.getPlayerAdapter().seek(currentValue);
            }
        });

        // Returning true consumes every touch, so the plain seek bar never moves from user input;
        // it changes only through setMax and setProgress.
        viewHolder.getSeekBar().setOnTouchListener((v, event) -> {
            Log.e(TAG, "on touch default touch");
            return true;
        });

        viewHolder.getSeekBarMultipleColor()
                .setOnClickListener(v -> fragmentBasePlayer.getUiHelper().getOsdHandler()
                        .showOSDWithoutTimeOut());

        // Returning false lets the seek bar still handle the touch and fire its change listener;
        // this only keeps the OSD up.
        viewHolder.getSeekBarMultipleColor().setOnTouchListener((v, event) -> {
            fragmentBasePlayer.getUiHelper().getOsdHandler().showOSDWithoutTimeOut();
            return false;
        });
    }


    /**
     * Hides the label while the absolute position is 0 or less. Otherwise it formats the time and
     * places the label at the thumb's center, clamped so it stays on the track.
     */
    public void updateSeekBarThumbTime(long milliSeconds) {
        if (fragmentBasePlayer.getPlayerAdapter().getAbsolutePositionMs() <= 0) {
            viewHolder.getSeekBarThumbTime().setVisibility(View.GONE);
            return;
        }
        final String durationText;
        if (milliSeconds < HOUR) {
            // Under an hour the text gets four leading spaces. For example, 754000 gives "
            // 12:34", and 3723000 gives "1:02:03".
            durationText = "    " + DurationFormatUtils.formatDuration(milliSeconds, "mm:ss");
        } else {
            durationText = DurationFormatUtils.formatDuration(milliSeconds, "H:mm:ss");
        }
        viewHolder.getSeekBarThumbTime().setText(durationText);

        int trackWidth = viewHolder.getSeekerTSTVPL().getTrackWidth();
        int timeLabelWidth = viewHolder.getSeekBarThumbTime().getWidth();
        int timeLabelRight = viewHolder.getSeekBarThumbTime().getRight();
        float thumbCenterX =
                viewHolder.getSeekerTSTVPL().getThumbDrawable().getBounds().exactCenterX()
                        - viewHolder.getSeekerTSTVPL().getThumbWidthOffset();

        // With a track of 1000 and a label of 100: a thumb at 30 gives translation 0, a thumb at
        // 980 gives 950, and a thumb at 500 gives 500.
        if (thumbCenterX < timeLabelWidth / (float) 2) {
            viewHolder.getSeekBarThumbTime().setTranslationX(0);
        } else if (thumbCenterX > trackWidth - timeLabelWidth / (float) 2) {
            viewHolder.getSeekBarThumbTime().setTranslationX(trackWidth - timeLabelWidth/(float)2);
        } else{
            viewHolder.getSeekBarThumbTime().setTranslationX(thumbCenterX);
        }



    }

    private boolean isPlayerOnPause() {
        return fragmentBasePlayer.getPlayerAdapter().getState() == State.PAUSED;
    }

    @Override
    public void updateLimits(long min, long max, long durationInMillis, long programStartDateTime,
            long programEndDateTime, long minThumbValue) {
        SeekerView seekerTSTVPL = viewHolder.getSeekerTSTVPL();
        // The seeker always spans 0 to (end minus start). Of the other limits, only min is used,
        // as the plain seek bar maximum.
        seekerTSTVPL.setLimits(0, programEndDateTime - programStartDateTime);
        seekerTSTVPL.setMinOpenValue(0);
        viewHolder.getSeekBar().setMax((int) min);
        this.programDuration = durationInMillis;
        this.startDateTime = programStartDateTime;
        this.endDateTime = programEndDateTime;
    }

    @Override
    public void updateStartPoint(long startTime) {
        // do nothing
    }

    @Override
    public void updateProgress(long progressMillis) {
        mLastProgressMillis = progressMillis;
        // The thumbs get the raw value; negative values are clamped further down only for the text
        // labels.
        viewHolder.getSeekerTSTVPL().setThumbValue(progressMillis);
        viewHolder.getSeekBar().setProgress((int) progressMillis);
        if (Math.abs(progressMillis - mLastSavedBookmark) > SAVE_BOOKMARK_INTERVAL_MS) {
            saveBookmark();
        }

        if (progressMillis < 0) {
            progressMillis = 0;
        }
        // Remaining time is clamped at 0 when progress runs past the reported duration.
        long remainingTime = (progressReader.getMediaDuration() - progressMillis);
        if (remainingTime < 0) {
            remainingTime = 0;
        }
        final String start;
        final String end;
        // The format is chosen by media length, not by progress. For example, a 90-minute media at
        // 5 minutes shows "0:05:00" and "1:25:00".
        if (progressReader.getMediaDuration() >= HOUR) {
            start = DurationFormatUtils.formatDuration(progressMillis, "H:mm:ss");
            end = DurationFormatUtils.formatDuration(remainingTime, "H:mm:ss");
        } else {
            start = DurationFormatUtils.formatDuration(progressMillis, "mm:ss");
            end = DurationFormatUtils.formatDuration(remainingTime, "mm:ss");
        }
        viewHolder.setStartEndTime(start, end);
    }

    public void saveBookmark() {
        if (!mSaveBookmark) {
            return;
        }
        // The timestamp advances even when nothing is sent, so a position of 0 or less, or a
        // failed request, restarts the one-minute interval.
        mLastSavedBookmark = mLastProgressMillis;
        UserMediaInfo asset = (UserMediaInfo) fragmentBasePlayer.getAsset();
        if (mLastProgressMillis > 0) {
            // Runs on the IO scheduler; a failure or a false result is only logged, with no retry.
            mVodDataManager.setBookmark(asset.mediaVendor, asset.mediaID, mLastProgressMillis)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "fail to save bookmark to server", e);
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            if (!aBoolean) {
                                Log.e(TAG, "fail to save bookmark to server");
                            }
                        }
                    });
        }
    }

    @Override
    public void updateLiveProgress(long startTime, long endTime, boolean isTimeShiftingActive) {
        SeekerView seekerTSTVPL = viewHolder.getSeekerTSTVPL();
        long duration = progressReader.getMediaDuration();
        // The open maximum follows the media duration. When the open range reaches the duration,
        // the minimum is moved up to match, and a paused player whose thumb sits at or below that
        // minimum is resumed.
        seekerTSTVPL.setMaxOpenValue(duration);
        if (seekerTSTVPL.getOpenRange() >= duration) {
            seekerTSTVPL.setMinOpenValue(seekerTSTVPL.getMaxOpenValue() - duration);
            if (seekerTSTVPL.getThumbValue() <= seekerTSTVPL.getMinOpenValue()) {
                if (isPlayerOnPause()) {
                    fragmentBasePlayer.getPlayerAdapter().resume();
                }
            }
        }
    }

    @Override
    public void updateWatchedProgress(long startTime) {
        // Only makes the seeker visible; startTime is not read.
        viewHolder.getSeekerTSTVPL().setVisibility(View.VISIBLE);
    }

    @Override
    public void skipBackUpdateProgressInMills(long timeFromFromProgramStartInMillis,
            int secondsFromProgramStart) {
        //not used for vod
    }

    @Override
    public void handleRefreshProgram(boolean isTvgMode, boolean isPausedPointOutOfProgram) {
        //also not used for vod
    }

    @Override
    public void setPauseStartPointDiff(long pauseStartPointDiff) {
        pausedStartPointDifference = pauseStartPointDiff;
    }

    @Override
    public void handleAutoResumeProgram(boolean isPausedPointOutOfBuffer,
            boolean isPlaying) {
        //not used for vod
    }

    @Override
    public void setup(boolean isMatchActive) {
        // Sets the custom thumb whatever the value of isMatchActive.
        viewHolder.getSeekBar().setThumb(
                viewHolder.getSeekBar().getResources().getDrawable(R.drawable.custom_thumb));
    }

    @Override
    public void enableMultipleColorSeekInteraction(boolean enable) {
        viewHolder.getSeekBarMultipleColor().setEnabled(enable);

    }

    private boolean isPausedPointOutOfBuffer() {
        // A multi-color bar progress of exactly 0 counts as out of buffer.
        return viewHolder.getSeekBarMultipleColor().getProgress() == 0;
    }

    /**
     * Only ever enables the jump buttons, and only when playing or paused, with non-zero bar
     * progress and an asset present; disabling happens in the seek listeners.
     */
    @Override
    public void handleSkipBackButtonEnable() {
        //enable the skip buttons once playback has started
        if (fragmentBasePlayer.getPlayerAdapter().getState() == State.PLAYING
                || fragmentBasePlayer.getPlayerAdapter().getState() == State.PAUSED) {
            UserMediaInfo asset = (UserMediaInfo) fragmentBasePlayer.getPresenter().getAsset();
            if (!isPausedPointOutOfBuffer() && asset != null) {
                viewHolder.getButtonJumpBack().setEnabled(true);
                viewHolder.getButtonJumpForward().setEnabled(true);
            }
        }
    }

    @Override
    public void skipBackUpdateProgress(int position, int duration) {
        // position and duration are not read; the fragment seeks to its own stream position and
        // keeps the current paused state.
        fragmentBasePlayer.getPlayerAdapter().setPauseAfterOpen(isPlayerOnPause());
        fragmentBasePlayer.seekToPositionStream();
    }
}
