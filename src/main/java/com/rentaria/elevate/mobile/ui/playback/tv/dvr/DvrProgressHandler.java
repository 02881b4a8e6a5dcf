/*
 * Drives the progress UI for a recorded programme. It keeps the seeker view, the plain seek bar
 * and the elapsed and remaining labels in step with the player adapter, and it saves the playback
 * position to the server as a bookmark. The constructor injects the data manager, looks up the
 * recording for the player's asset, and wires drag and touch listeners. While the user scrubs,
 * those listeners disable the jump and play/pause buttons and suspend progress updates.
 * updateLimits and updateLiveProgress set the seeker's open range from the programme and media
 * durations. updateProgress runs on each tick: it moves the thumb, saves a bookmark when the
 * position has moved more than a minute from the last save, and ends playback at the end of a
 * completed recording.
 */
package com.rentaria.elevate.mobile.ui.playback.tv.dvr;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SeekBar;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.player.player.State;
import com.rentaria.elevate.mobile.player.player.base.BaseProgressHandler;
import com.rentaria.elevate.mobile.player.player.base.FragmentBasePlayer;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.ui.playback.tv.TvPlayerViewHolder;
import com.rentaria.elevate.mobile.ui.widgets.SeekerView;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.apache.commons.lang3.time.DurationFormatUtils;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class DvrProgressHandler extends BaseProgressHandler {
    private static final String TAG = ApplicationUtils.getTag(DvrProgressHandler.class);
    public static final int SECOND = 1000;

    private static final int SEEK_BAR_PADDING = 12;
    private static final int ACCURACY = 1000;
    private static final long HOUR = 60 * 60 * 1000;
    private static final int SECOND_IN_MILLIS = 1000;
    private static final int TIME_DIFF = 4 * SECOND_IN_MILLIS;

    @Inject
    DvrDataManager mDvrDataManager;

    /**
     * Measured in playback position, not wall time: a save happens only when progress is more than
     * 60000 ms away from the last saved bookmark.
     */
    private static final long SAVE_BOOKMARK_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1L);

    private UserRecordingInfo mRecording;

    private long endDateTime;
    private long startDateTime;
    private long programDuration;
    private long pausedStartPointDifference;
    /**
     * Starts at 0, so the first periodic save happens once progress passes 60000 ms.
     */
    private long mLastSavedBookmark = 0;
    /**
     * Latest position passed to updateProgress, and the value saveBookmark sends; before the first
     * tick it is 0, so a save sends nothing.
     */
    private long mLastProgressMillis;

    private final TvPlayerViewHolder viewHolder;
    private final FragmentBasePlayer mFragmentBasePlayer;

    public DvrProgressHandler(TvPlayerViewHolder viewHolder, FragmentBasePlayer fragmentBasePlayer){
        // Injection must come first, because the recording lookup below reads mDvrDataManager.
        App.get().getAppComponent().inject(this);
        UserMediaInfo asset = (UserMediaInfo) fragmentBasePlayer.getAsset();
        // Without an asset, mRecording stays null.
        if (asset != null) {
            mRecording = mDvrDataManager.getRecordingByMediaId(asset.mediaID);
        }
        this.viewHolder = viewHolder;
        this.mFragmentBasePlayer = fragmentBasePlayer;

        viewHolder.getSeekBarMultipleColor().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // The buttons stay disabled while the thumb is held, so they cannot issue
                        // commands while the seek target is being chosen; onStopTrackingTouch
                        // re-enables them.
                        viewHolder.getButtonPlayPause().setEnabled(false);
                        viewHolder.getButtonJumpBack().setEnabled(false);
                        viewHolder.getButtonJumpForward().setEnabled(false);

                        // Stops progress ticks from moving the bar under the finger until the
                        // touch ends.
                        setProgressUpdateEnabled(false);
                        fragmentBasePlayer.getUiHelper().getOsdHandler().showOSDWithoutTimeOut();
                        // The current paused state is handed to the adapter before the seek issued
                        // on release.
                        fragmentBasePlayer.getPlayerAdapter().setPauseAfterOpen(isPlayerOnPause());
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The seek is issued before progress updates resume, so ticks restart only
                        // after the seek to the chosen position has been requested.
                        fragmentBasePlayer.seekToPositionStream();
                        setProgressUpdateEnabled(true);


                        viewHolder.getButtonPlayPause().setEnabled(true);
                        viewHolder.getButtonJumpBack().setEnabled(true);
                        viewHolder.getButtonJumpForward().setEnabled(true);
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }
                }
        );

        viewHolder.getSeekerTSTVPL().setSeekBarChangeListener(new SeekerView.SeekBarChangeListener() {
            final SeekerView seeker = viewHolder.getSeekerTSTVPL();

            @Override
            public void onValueChanged(long minV, long selectV, long curV, long maxV, long minRange) {
                updateSeekBarThumbTime(curV);
                // When the current value is more than one second ahead of the selected value, all
                // three buttons are enabled. Example: curV 5000 and selectV 3500 differ by 1500,
                // which is over 1000. Otherwise the jumps are disabled, and during playback
                // play/pause may be disabled too.
                if (curV-selectV>1000) {
                    viewHolder.getButtonJumpBack().setEnabled(true);
                    viewHolder.getButtonJumpForward().setEnabled(true);
                    viewHolder.getButtonPlayPause().setEnabled(true);
                } else {
                    viewHolder.getButtonJumpBack().setEnabled(false);
                    viewHolder.getButtonJumpForward().setEnabled(false);
                    if(!isPlayerOnPause()) {
                        // Example: an open range of 3599500 plus 1000 is 3600500, which reaches a
                        // programDuration of 3600000, so play/pause is disabled.
                        final long curRangePointInMillis = seeker.getOpenRange() + 1000;
                        if (curRangePointInMillis >= programDuration) {
                            viewHolder.getButtonPlayPause().setEnabled(false);
                        }
                    }
                }
            }

            @Override
            public void onStartDrug() {
                viewHolder.getSeekBarThumbTime().setVisibility(View.VISIBLE);
                viewHolder.getButtonPlayPause().setEnabled(false);
                viewHolder.getButtonJumpBack().setEnabled(false);
                viewHolder.getButtonJumpForward().setEnabled(false);
                setProgressUpdateEnabled(false);
                fragmentBasePlayer.getUiHelper().getOsdHandler().showOSDWithoutTimeOut();
            }

            @Override
            public void onStopDrug(long finalValue) {
                viewHolder.getSeekBarThumbTime().setVisibility(View.GONE);
                viewHolder.getButtonPlayPause().setEnabled(true);
                viewHolder.getButtonJumpBack().setEnabled(true);
                viewHolder.getButtonJumpForward().setEnabled(true);
                setProgressUpdateEnabled(true);
            }

            @Override
            public void onDrug(long minV, long selectV, long curV, long maxV, long minRange) {
                // Each drag step seeks the adapter straight to the dragged value, so playback
                // follows the thumb during the drag, not only on release.
                fragmentBasePlayer.getPlayerAdapter().seek(curV );
            }
        });

        // Consumes every touch on the plain seek bar so it cannot be dragged; it only shows the
        // progress set in updateProgress.
        viewHolder.getSeekBar().setOnTouchListener((v, event) ->{
            Log.e(TAG, "on touch default touch");
            return true;
        });
        viewHolder.getSeekBarMultipleColor().setOnClickListener(v -> {
            fragmentBasePlayer.getUiHelper().getOsdHandler().showOSDWithoutTimeOut();
        });
        // Returns false, so the bar still handles the touch itself after the on-screen display is
        // shown.
        viewHolder.getSeekBarMultipleColor().setOnTouchListener((v, event) ->{
            fragmentBasePlayer.getUiHelper().getOsdHandler().showOSDWithoutTimeOut();
            return false;
        });

    }
    /**
     * Sets the label over the seeker thumb, or hides it when the adapter's absolute position is
     * not positive. Times under an hour use four spaces plus mm:ss, and longer ones use H:mm:ss,
     * so 5400000 gives 1:30:00. The label is placed at the thumb centre minus the thumb width
     * offset. It is clamped to 0 near the left edge, and near the right edge to the track width
     * minus half the label width. Example: track 1000, label 100 and centre 980 give 950.
     */
    public void updateSeekBarThumbTime(long sysTime){
        final long offset = mFragmentBasePlayer.getPlayerAdapter().getAbsolutePositionMs();
        if(offset > 0L) {
            String dateString = sysTime < HOUR ?
                    "    " + DurationFormatUtils.formatDuration(sysTime, "mm:ss")
                    : DurationFormatUtils.formatDuration(sysTime, "H:mm:ss");
                    viewHolder.getSeekBarThumbTime().setText(dateString);
            int trackWidth = viewHolder.getSeekerTSTVPL().getTrackWidth();
            int thumbWidth = viewHolder.getSeekBarThumbTime().getWidth();
            int Offset = viewHolder.getSeekBarThumbTime().getRight();
            float left = viewHolder.getSeekerTSTVPL().getThumbDrawable().getBounds().exactCenterX() - viewHolder.getSeekerTSTVPL().getThumbWidthOffset();
            if (left < thumbWidth/2.0f) {
                viewHolder.getSeekBarThumbTime().setTranslationX(0);
            } else if (left > trackWidth - thumbWidth/2.0f ) {
                viewHolder.getSeekBarThumbTime().setTranslationX(trackWidth - thumbWidth/2.0f );
            } else {
                viewHolder.getSeekBarThumbTime().setTranslationX(left);
            }
        }else{
            viewHolder.getSeekBarThumbTime().setVisibility(View.GONE);
        }
    }

    private boolean isPlayerOnPause() {
        return mFragmentBasePlayer.getPlayerAdapter().getState() == State.PAUSED;
    }

    @Override
    public void updateLimits(long mediaDuration,long minProgress, long progDur, long progStartTime, long endDateTime, long maxProgress) {
        SeekerView seeker = viewHolder.getSeekerTSTVPL();
        seeker.setLimits(0, endDateTime - progStartTime  );
        seeker.setMinOpenValue(0);
        if (seeker.getOpenRange() >= progDur) {
            seeker.setMinOpenValue(seeker.getMaxOpenValue() - progDur);
        }
        viewHolder.getSeekBar().setMax((int) mediaDuration);
        // Stored after the check above; that check uses progDur directly.
        this.programDuration = progDur;
        this.startDateTime = progStartTime;
        this.endDateTime = endDateTime;
    }

    @Override
    public void updateProgress(long progress) {
        mLastProgressMillis = progress;

        final long offsetMs = mFragmentBasePlayer.getPlayerAdapter().getOffsetMs();
        viewHolder.getSeekerTSTVPL().setThumbValue(offsetMs );

        viewHolder.getSeekBar().setProgress((int) progress);

        // Periodically save the bookmark, so it can be reloaded from pause
        if (Math.abs(mLastProgressMillis - mLastSavedBookmark) > SAVE_BOOKMARK_INTERVAL_MS) {
            // The absolute difference also catches backward seeks. Example: moving back to 200000
            // after a save at 300000 differs by 100000, which triggers a save.
            saveBookmark();
        }

        // The labels and the end detection apply only to completed recordings; for a recording
        // still in progress, only the bars move.
        if (mRecording.isCompleted()) {
            if (progress < 0) {
                progress = 0;
            }

            // completed recording: show elapsed and remaining time
            long durationToEnd = progressReader.getMediaDuration() - progress;
            // Clamped so that a position past the media duration shows 0 remaining instead of a
            // negative time.
            if (durationToEnd < 0) {
                durationToEnd = 0;
            }

            String startTime;
            String endTime;
            // The format comes from the total duration, so both labels share it. Example: 5
            // minutes into a 90-minute recording shows 0:05:00, not 05:00.
            if (progressReader.getMediaDuration() >= HOUR) {
                startTime = DurationFormatUtils.formatDuration(progress, "H:mm:ss");
                endTime = DurationFormatUtils.formatDuration(durationToEnd, "H:mm:ss");
            }else{
                startTime = DurationFormatUtils.formatDuration(progress, "mm:ss");
                endTime = DurationFormatUtils.formatDuration(durationToEnd, "mm:ss");
            }
            viewHolder.setStartEndTime(startTime, endTime);

            if (progress >= progressReader.getMediaDuration()) {
                Log.i(TAG, "updateProgress(): has detected end of DVR playback - stopping");
                // we have watched this item till the end - signal end of playback
                mFragmentBasePlayer.onMediaWatched();
            }
        }
    }

    /**
     * The position is marked as saved even when it is not sent, so a position of 0 resets the
     * interval without a request. Only positive positions are posted, and the call runs and is
     * observed on the I/O scheduler. Thrown errors and unsuccessful results are both only logged,
     * with no retry.
     */
    public void saveBookmark() {
        mLastSavedBookmark = mLastProgressMillis;
        if (mLastSavedBookmark > 0) {
            mDvrDataManager.setBookmark(mRecording.recordingID, mLastProgressMillis)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Subscriber<DvrDataManager.DvrDataResult>() {
                        @Override
                        public void onCompleted() {
                            // nothing to do here
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "fail to save bookmark to server", e);
                        }

                        @Override
                        public void onNext(DvrDataManager.DvrDataResult dvrDataResult) {
                            if (!dvrDataResult.success) {
                                Log.e(TAG, "fail to save bookmark to server");
                            }
                        }
                    });
        }
    }


    @Override
    public void updateLiveProgress(long offset, long mediaDuration, boolean isMediaDurationChanged) {
        SeekerView seeker = viewHolder.getSeekerTSTVPL();
        mediaDuration = progressReader.getMediaDuration();
        seeker.setMaxOpenValue(mediaDuration );
        if (seeker.getOpenRange() >= mediaDuration) {
            seeker.setMinOpenValue(seeker.getMaxOpenValue() - mediaDuration);
            if (seeker.getThumbValue() <= seeker.getMinOpenValue() && isPlayerOnPause()) {
                mFragmentBasePlayer.getPlayerAdapter().resume();
            }
        }
    }

    @Override
    public void updateStartPoint(long startPoint) {}

    @Override
    public void updateWatchedProgress(long endDateTime) {
        viewHolder.getSeekerTSTVPL().setVisibility(View.VISIBLE);
    }

    @Override
    public void handleRefreshProgram(boolean needTutorial, boolean needShowGuide) {
       if (needTutorial) {
            Log.w(TAG, "handleRefreshProgram(): called for DVR playback at end of recording - need to end playback");
            mFragmentBasePlayer.onMediaWatched();
        }
        return;
    }
    @Override
    public void skipBackUpdateProgressInMills(long progress, int keyCode) {

    }

    @Override
    public void handleAutoResumeProgram(boolean autoResumeOnStartPoint, boolean playMetadata) {

    }

    @Override
    public void skipBackUpdateProgress(int startPointInMills, int correction) {
        mFragmentBasePlayer.getPlayerAdapter().setPauseAfterOpen(isPlayerOnPause());
        mFragmentBasePlayer.seekToPositionStream();
    }

    @Override
    public void setup(boolean useThumb) {
        Resources res = viewHolder.getSeekBar().getResources();
        Drawable drawable = res.getDrawable(R.drawable.custom_thumb);
        viewHolder.getSeekBar().setThumb(drawable);
    }


    /**
     * A progress of 0 on the multi-color bar counts as the paused point lying outside the buffer.
     */
    private boolean isPausedPointOutOfBuffer() {
        return viewHolder.getSeekBarMultipleColor().getProgress() == 0;
    }

    @Override
    public void handleSkipBackButtonEnable() {

        if (mFragmentBasePlayer.getPlayerAdapter().getState() == State.PLAYING || mFragmentBasePlayer.getPlayerAdapter().getState() == State.PAUSED) {
            final UserMediaInfo asset = (UserMediaInfo)mFragmentBasePlayer.getPresenter().getAsset();

                if (!isPausedPointOutOfBuffer() && asset != null) {
                viewHolder.getButtonJumpBack().setEnabled(true);
                viewHolder.getButtonJumpForward().setEnabled(true);
            }
        }
    }

    @Override
    public void setPauseStartPointDiff(long pauseStartPointDiff) {
        this.pausedStartPointDifference = pauseStartPointDiff;
    }

    @Override
    public void enableMultipleColorSeekInteraction(boolean enabled) {
        viewHolder.getSeekBarMultipleColor().setEnabled(enabled);
    }
}
