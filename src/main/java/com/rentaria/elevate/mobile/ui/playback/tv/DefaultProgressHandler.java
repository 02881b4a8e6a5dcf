/*
 * Keeps the TV player's time-shift progress UI in step with the player and the shared pause-TV
 * bookmark. It drives three controls: a plain seek bar, a coloured seek bar drawn over a default
 * background, and a seeker view with an open window. The constructor wires drag listeners that
 * freeze the transport buttons and progress updates during a gesture. On release they turn the
 * position into an absolute timestamp, clamp it to the live point and write it to the bookmark.
 * startDateTime and programDuration come from updateLimits and stay zero until it runs, and every
 * drag conversion adds or scales by them. The update methods move the seeker's open window, resize
 * the coloured bar and reposition the floating time label. The refresh and auto-resume handlers
 * reload or resume the stream once a pause falls outside the buffer.
 */
package com.rentaria.elevate.mobile.ui.playback.tv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.player.player.State;
import com.rentaria.elevate.mobile.player.player.base.BaseProgressHandler;
import com.rentaria.elevate.mobile.player.player.base.FragmentBasePlayer;
import com.rentaria.elevate.mobile.player.player.base.PLTVBookMark;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BookMarkUtils;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BookmarkStorage;
import com.rentaria.elevate.mobile.player.player.base.bookmark.TSTVPlayBookmark;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.widgets.SeekerView;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DefaultProgressHandler extends BaseProgressHandler {
    private static final String TAG = ApplicationUtils.getTag(DefaultProgressHandler.class);
    /**
     * Upper bound, in pixels, for the start padding correction in reachToStartPaddingDistance;
     * larger computed paddings are discarded.
     */
    private static final int SEEK_BAR_PADDING = 12;
    private static final int ACCURACY = 1000;
    private static final int SECOND_IN_MILLIS = 1000;
    /**
     * Four seconds, used by getInitPauseStartPoints to shorten long pause distances.
     */
    private static final int TIME_DIFF = SECOND_IN_MILLIS * 4;

    /**
     * Pause timestamp set through setPauseStartPointDiff and compared against the bookmark start
     * point to decide jump button state.
     */
    private long pausedStartPointDifference;
    /**
     * Program bounds and length in ms, stored by updateLimits; drag offsets are measured from
     * startDateTime and scaled by programDuration.
     */
    private long startDateTime;
    private long programDuration;
    private final TvPlayerViewHolder viewHolder;
    private final FragmentBasePlayer fragmentBasePlayer;
    private long endDateTime;

    @Override
    public void setPauseStartPointDiff(long value) {
        pausedStartPointDifference = value;
    }

    /**
     * True only in State.PAUSED; used to reopen a seek paused and to decide whether to resume.
     */
    private boolean isPlayerOnPause() {
        return fragmentBasePlayer.getPlayerAdapter().getState() == State.PAUSED;
    }

    public DefaultProgressHandler(TvPlayerViewHolder viewHolder, FragmentBasePlayer fragmentBasePlayer) {
        this.viewHolder = viewHolder;
        this.fragmentBasePlayer = fragmentBasePlayer;

        viewHolder.getSeekBarMultipleColor().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps the floating time label following the thumb while the bar moves.
                updateSeekbarThumbTime(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Buttons and periodic progress updates are switched off for the whole drag and
                // the OSD stays open without timeout. The current pause state is remembered so the
                // stream reopens paused if it was paused.
                viewHolder.getButtonPlayPause().setEnabled(false);
                viewHolder.getButtonJumpBack().setEnabled(false);
                viewHolder.getButtonJumpForward().setEnabled(false);
                setProgressUpdateEnabled(false);
                fragmentBasePlayer.getUiHelper().getOsdHandler().showOSDWithoutTimeOut();
                fragmentBasePlayer.getPlayerAdapter().setPauseAfterOpen(isPlayerOnPause());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                PLTVBookMark bookMark = (PLTVBookMark) BookMarkUtils.getInstance(App.get()).getBookMark();
                // Converts percent progress to ms: percent times the coloured bar width gives
                // pixels, which are divided by the full background width and scaled by
                // programDuration. Example: progress 50 on a 400 px bar over an 800 px background
                // with a 3,600,000 ms program gives 200 px, then 200 / 800 × 3,600,000 = 900,000
                // ms.
                long currentProgressValue = (seekBar.getProgress() * viewHolder.getSeekBarMultipleColor().getWidth()) / 100;
                currentProgressValue = (long) (currentProgressValue * 10000F / viewHolder.getSeekBarDefaultBackground().getWidth() * programDuration / 10000F);
                // The offset is relative to the bookmark's start point for this program, which
                // makes the result absolute.
                long timeStampMs = bookMark.getStartPoint(startDateTime) + currentProgressValue;

                // A drag past the live edge is pulled back to it.
                if (timeStampMs > bookMark.getLivePoint()) {
                    timeStampMs = bookMark.getLivePoint();
                }

                // seekToPositionStream takes no position, so the timestamp is written to the
                // bookmark before it is called.
                bookMark.updatePausedTimestamp(timeStampMs);

                fragmentBasePlayer.seekToPositionStream();
                setProgressUpdateEnabled(true);

                viewHolder.getButtonPlayPause().setEnabled(true);
                viewHolder.getButtonJumpBack().setEnabled(true);
                viewHolder.getButtonJumpForward().setEnabled(true);
            }
        });
        // The plain seek bar only updates the time label; the touch listener set below consumes
        // its touches.
        viewHolder.getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateSeekbarThumbTime(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // bookMark and bufferSize are read once, when the listener is created, and onValueChanged
        // uses those captured values.
        viewHolder.getSeekerTSTVPL().setSeekBarChangeListener(new SeekerView.SeekBarChangeListener() {
            final PLTVBookMark bookMark = (PLTVBookMark) BookMarkUtils.getInstance(App.get()).getBookMark();
            final long bufferSize = bookMark.getPauseTVBuffer();
            final SeekerView seeker = viewHolder.getSeekerTSTVPL();

            @Override
            public void onValueChanged(long min, long max, long current, long delta, long halfCurrent) {
                // More than one second beyond max enables all buttons and updates the label.
                // Otherwise the jump buttons go off, and while playing, play/pause goes off too
                // once the open range is within a second of the buffer. Example: buffer 1,800,000
                // and open range 1,799,500 give 1,800,500 ≥ 1,800,000.
                if (current - max > SECOND_IN_MILLIS) {
                    viewHolder.getButtonJumpBack().setEnabled(true);
                    viewHolder.getButtonJumpForward().setEnabled(true);
                    viewHolder.getButtonPlayPause().setEnabled(true);
                    updateSeekbarThumbTime(current);
                } else {
                    viewHolder.getButtonJumpBack().setEnabled(false);
                    viewHolder.getButtonJumpForward().setEnabled(false);
                    if (!isPlayerOnPause()) {
                        if (seeker.getOpenRange() + SECOND_IN_MILLIS >= bufferSize) {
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
                setProgressUpdateEnabled(false);
                fragmentBasePlayer.getUiHelper().getOsdHandler().showOSDWithoutTimeOut();
            }

            @Override
            public void onStopDrug(long timeStamp) {
                viewHolder.getButtonPlayPause().setEnabled(true);
                viewHolder.getButtonJumpBack().setEnabled(true);
                viewHolder.getButtonJumpForward().setEnabled(true);
                setProgressUpdateEnabled(true);

                PLTVBookMark bookMark = (PLTVBookMark) BookMarkUtils.getInstance(App.get()).getBookMark();
                timeStamp = bookMark.getStartPoint(startDateTime) + timeStamp;

                if (timeStamp > bookMark.getLivePoint()) {
                    timeStamp = bookMark.getLivePoint();
                }
                bookMark.updatePausedTimestamp(timeStamp);
            }

            @Override
            public void onDrug(long min, long max, long current, long delta, long halfCurrent) {
                // Seeks with the raw seeker value on every drag step.
                fragmentBasePlayer.getPlayerAdapter().seek(current);
            }
        });

        // Consuming every touch keeps the plain seek bar display-only.
        viewHolder.getSeekBar().setOnTouchListener((view, motionEvent) -> {
            Log.e(TAG, "on touch default touch");
            return true;
        });
        viewHolder.getSeekBarMultipleColor().setOnClickListener(view -> fragmentBasePlayer.getUiHelper().getOsdHandler().showOSDWithoutTimeOut());
        // Returning false lets the seek bar still handle the touch after the OSD is shown.
        viewHolder.getSeekBarMultipleColor().setOnTouchListener((view, motionEvent) -> {
            fragmentBasePlayer.getUiHelper().getOsdHandler().showOSDWithoutTimeOut();
            return false;
        });
    }

    @Override
    public void updateLimits(long progressMax, long progressValue, long duration, long startDateTime, long endDateTime, long startDateTimeWithBuffer) {
        SeekerView seeker = viewHolder.getSeekerTSTVPL();
        long bufferSize = ((PLTVBookMark) BookMarkUtils.getInstance(App.get()).getBookMark()).getPauseTVBuffer();
        seeker.setLimits(0, endDateTime - startDateTime);
        seeker.setMinOpenValue(startDateTimeWithBuffer - startDateTime);
        long openRange = seeker.getOpenRange();
        if (openRange >= bufferSize) {
            seeker.setMinOpenValue(seeker.getMaxOpenValue() - bufferSize);
        }

        // progressMax is narrowed to int for the plain seek bar.
        viewHolder.getSeekBar().setMax((int) progressMax);
        this.programDuration = duration;
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
    }

    @SuppressLint("SimpleDateFormat")
    public void updateSeekbarThumbTime(long progress) {
        if (fragmentBasePlayer.getPlayerAdapter().getAbsolutePositionMs() > 0) {
            if (!((UserMediaInfo) fragmentBasePlayer.getAsset()).isPauseLiveTvAvailable()) {
                int seekBarWidth = viewHolder.getSeekBar().getWidth() - viewHolder.getSeekBar().getPaddingLeft()
                        - viewHolder.getSeekBar().getPaddingRight();
                int seekBarThumbTimeViewWidth = viewHolder.getSeekBarThumbTime().getWidth();
                float x;
                // Without a thumb drawable there is no position to follow, so the label is left as
                // it was.
                if (viewHolder.getSeekBar().getThumb() == null) {
                    Log.w(TAG, "updateSeekbarThumbTime: Thumb is null");
                    return;
                }
                x = viewHolder.getSeekBar().getThumb().getBounds().exactCenterX() - viewHolder.getSeekBar().getThumbOffset();
                // Keeps the label over the bar: x below a quarter of the label width is raised to
                // it, and x too near the right end is pinned to the width minus half the label
                // minus 20 px.
                if (x < (seekBarThumbTimeViewWidth / 4F))
                    viewHolder.getSeekBarThumbTime().setTranslationX(seekBarThumbTimeViewWidth / 4F);
                else if (x > (seekBarWidth - (seekBarThumbTimeViewWidth / 2F - 20))
                )
                    viewHolder.getSeekBarThumbTime().setTranslationX(seekBarWidth - (seekBarThumbTimeViewWidth / 2F) - 20);
                else
                    viewHolder.getSeekBarThumbTime().setTranslationX(x);
                // Shows the wall-clock time startDateTime + progress, with progress in ms,
                // formatted for the device locale.
                SimpleDateFormat sdf = new SimpleDateFormat("h:mm:ss aa", Locale.getDefault());
                String time = sdf.format(startDateTime + progress);
                viewHolder.getSeekBarThumbTime().setVisibility(View.VISIBLE);
                viewHolder.getSeekBarThumbTime().setText(time);
            } else {
                // The seeker's track width replaces the seek bar's padded width.
                int seekBarWidth = viewHolder.getSeekerTSTVPL().getTrackWidth();
                int seekBarThumbTimeViewWidth = viewHolder.getSeekBarThumbTime().getWidth();
                float x;
                x = viewHolder.getSeekerTSTVPL().getThumbDrawable().getBounds().exactCenterX() - viewHolder.getSeekerTSTVPL().getThumbWidthOffset();
                // Example: a 120 px label on a 600 px track keeps x between 30 and 520 (600 − 60 −
                // 20).
                if (x < (seekBarThumbTimeViewWidth / 4F))
                    viewHolder.getSeekBarThumbTime().setTranslationX(seekBarThumbTimeViewWidth / 4F);
                else if (x > (seekBarWidth - (seekBarThumbTimeViewWidth / 2F) - 20)
                )
                    viewHolder.getSeekBarThumbTime().setTranslationX((seekBarWidth - (seekBarThumbTimeViewWidth / 2F) - 20));
                else
                    viewHolder.getSeekBarThumbTime().setTranslationX(x);
                SimpleDateFormat sdf = new SimpleDateFormat("h:mm:ss aa", Locale.getDefault());
                String time = sdf.format(startDateTime + progress);
                viewHolder.getSeekBarThumbTime().setVisibility(View.VISIBLE);
                viewHolder.getSeekBarThumbTime().setText(time);
            }
        } else {
            // No absolute position yet, so there is no time to show.
            viewHolder.getSeekBarThumbTime().setVisibility(View.GONE);
        }
    }

    @Override
    public void skipBackUpdateProgressInMills(long seconds, int percent) {
        // do nothing
    }

    @Override
    public void updateProgress(long progress) {
        long timeStampMs = fragmentBasePlayer.getPlayerAdapter().getOffsetMs();
        viewHolder.getSeekerTSTVPL().setThumbValue(timeStampMs);
        viewHolder.getSeekBar().setProgress((int) progress);
    }

    @Override
    public void updateStartPoint(long startPoint) {
        PLTVBookMark bookMark = (PLTVBookMark) BookMarkUtils.getInstance(App.get()).getBookMark();
        if (viewHolder.getSeekBarDefaultBackground().getLeft() > 0 &&
                viewHolder.getSeekBarMultipleColor().getLeft() >= 0 && bookMark.getStartPoint() > 0) {
            bookMark.handleBufferLiveTv();
            float progress = (viewHolder.getSeekBarDefaultBackground().getWidth() * (startPoint / 100f));
            viewHolder.getSeekBarMultipleColor().setX(viewHolder.getSeekBarDefaultBackground().getLeft() -
                    reachToStartPaddingDistance() + progress);
        }
    }

    @Override
    public void updateLiveProgress(long liveProgress, long timeStamp, boolean isEnd) {
        SeekerView seeker = viewHolder.getSeekerTSTVPL();
        seeker.setMaxOpenValue(timeStamp);
        long openRange;
        PLTVBookMark bookMark = (PLTVBookMark) BookMarkUtils.getInstance(App.get()).getBookMark();
        long bufferSize = bookMark.getPauseTVBuffer();
        openRange = seeker.getOpenRange();
        if (openRange >= bufferSize) {
            seeker.setMinOpenValue(seeker.getMaxOpenValue() - bufferSize);
            if (seeker.getThumbValue() <= seeker.getMinOpenValue() && isPlayerOnPause()) {
                fragmentBasePlayer.getPlayerAdapter().resume();
            }
        }

        if (viewHolder.getSeekBarMultipleColor().getLeft() >= 0 && bookMark.getStartPoint() > 0) {
            // liveProgress is in hundredths of a percent, with 10000 as full width. Example: 5000
            // on an 800 px background gives 400 px, plus end padding when isEnd.
            float progress = viewHolder.getSeekBarDefaultBackground().getWidth() * (liveProgress / 10000f);
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) viewHolder.getSeekBarMultipleColor().getLayoutParams();
            mlp.width = (int) progress + reachToEndPaddingDistance(isEnd, progress);
            // The left margin copies the bar's current x, so relayout keeps the position set by
            // updateStartPoint.
            mlp.leftMargin = (int) viewHolder.getSeekBarMultipleColor().getX();
            viewHolder.getSeekBarMultipleColor().setLayoutParams(mlp);
            viewHolder.getSeekBarMultipleColor().invalidate();
            // A max of 100 matches the percent values used by the drag conversion and
            // updateWatchedProgress.
            viewHolder.getSeekBarMultipleColor().setMax(100);
        }
    }

    /**
     * Only at program end: adds the gap from progress to the background's right edge, plus
     * seek_bar_padding minus the thumb offset, returning it only if above 0 and below the thumb
     * offset. Example: gap 5, padding 16, offset 12 gives 9. Gap 10 gives 14, which is returned as
     * 0.
     */
    private int reachToEndPaddingDistance(boolean isEnd, float progress) {
        if (isEnd) {
            int padding = (int) (viewHolder.getSeekBarDefaultBackground().getRight() -
                    viewHolder.getSeekBarMultipleColor().getLeft() -
                    progress);
            padding = padding +
                    (int) (viewHolder.getSeekBarMultipleColor().getResources()
                            .getDimension(R.dimen.seek_bar_padding) - viewHolder.getSeekBarMultipleColor().getThumbOffset());

            if (padding > 0 && padding < (viewHolder.getSeekBarMultipleColor()
                    .getThumbOffset())) {
                return padding;
            }
        }
        return 0;
    }

    /**
     * When the start point is at or before program start, returns seek_bar_padding minus the thumb
     * offset if it lies strictly between 0 and SEEK_BAR_PADDING; otherwise 0.
     */
    private int reachToStartPaddingDistance() {
        long startPoint = ((PLTVBookMark) BookMarkUtils.getInstance(App.get()).getBookMark())
                .getStartPoint(startDateTime);
        if (startPoint <= startDateTime) {
            int padding = (int)
                    (viewHolder.getSeekBarMultipleColor().getResources().getDimension(R.dimen.seek_bar_padding) -
                            viewHolder.getSeekBarMultipleColor().getThumbOffset());

            if (padding > 0 && padding < SEEK_BAR_PADDING) {
                return padding;
            }
        }
        return 0;
    }

    @Override
    public void updateWatchedProgress(long setProgressValue) {
        PLTVBookMark bookMark = (PLTVBookMark) BookMarkUtils.getInstance(App.get()).getBookMark();
        if (bookMark.getStartPoint() > 0) {
            float progress = ((viewHolder.getSeekBarDefaultBackground().getWidth() * (Math.abs(setProgressValue) / 10000f)) / getSeekBarWidth()) * 100;
            int progressValue = progress > 100 ? (int) Math.abs(setProgressValue) : (int) progress;
            viewHolder.getSeekBarMultipleColor().setProgress(progressValue);

            UserMediaInfo asset = (UserMediaInfo) fragmentBasePlayer.getPresenter().getAsset();
            if (asset == null) return;
            // With no thumb yet and pause live TV, either the seeker (server-side mode) or the
            // coloured bar is shown. Otherwise, including later calls once the coloured bar has a
            // thumb, the plain bar is shown with the custom thumb.
            if (viewHolder.getSeekBarMultipleColor().getThumb() == null && asset.isPauseLiveTvAvailable()) {
                if (SharedPreferencesUtil.get().isEnableServerSideTSTVPL()) {
                    viewHolder.getSeekerTSTVPL().setVisibility(View.VISIBLE);
                } else {
                    viewHolder.getSeekBarMultipleColor().setVisibility(View.VISIBLE);
                    viewHolder.getSeekBarMultipleColor().setThumb(viewHolder.getSeekBarMultipleColor().getContext().getResources().getDrawable(R.drawable.custom_thumb));
                }
                viewHolder.getSeekBarMultipleColor().setPadding(0, 16, 0, 16);
            } else {
                viewHolder.getSeekBar().setVisibility(View.VISIBLE);
                viewHolder.getSeekBar().setThumb(viewHolder.getSeekBarMultipleColor().getContext().getResources().getDrawable(R.drawable.custom_thumb));
            }
            // The bookmark records whether the coloured bar sits at 0, which counts as outside the
            // buffer.
            bookMark.setPausedPointOutOfBuffer(isPausedPointOutOfBuffer());
        }
    }

    /**
     * Falls back to 1 before layout so the division in updateWatchedProgress does not divide by a
     * zero width.
     */
    private int getSeekBarWidth() {
        return (viewHolder.getSeekBarMultipleColor().getWidth() == 0) ? 1 : viewHolder.getSeekBarMultipleColor().getWidth();
    }

    @Override
    public void handleRefreshProgram(boolean isOSDOpen, boolean isPlayerOnPause) {
        PLTVBookMark bookMark = (PLTVBookMark) BookMarkUtils.getInstance(App.get()).getBookMark();
        if (isOSDOpen && fragmentBasePlayer.getPlayerAdapter().isPlaying()) {
            if (isPlayerOnPause) {
                if (bookMark.isPauseOutOfBufferRange()) {
                    bookMark.updatePauseCurrentTimeTimestampPoint();
                    bookMark.setPausedLiveTv(false);
                    bookMark.setRealPausePosition(fragmentBasePlayer.getPlayerAdapter().getOffsetMs());
                    fragmentBasePlayer.getPlayerAdapter().setPauseAfterOpen(false);
                }
            }
            bookMark.setRealPausePosition(0);
            SeekerView seeker = viewHolder.getSeekerTSTVPL();
            if (SharedPreferencesUtil.get().isEnableServerSideTSTVPL()) {
                BookmarkStorage bookmarkStorage = new BookmarkStorage(seeker.getContext().getSharedPreferences("BOOKMARK_PREF", Context.MODE_PRIVATE));
                TSTVPlayBookmark bookmark = bookmarkStorage.getBookmark();

                // Keeps a stored buffer start if a bookmark exists, else uses the seeker's lower
                // open bound made absolute, and rewrites the record with the current channel and
                // buffer.
                long timestamp = bookmark != null ? bookmark.getBufferStartTime() : seeker.getMinOpenValue() + startDateTime;
                bookmarkStorage.putBookmark(new TSTVPlayBookmark(90, bookMark.getChannelId(), bookMark.getPauseTVBuffer(), timestamp, 0));

                fragmentBasePlayer.goNextProgram();
            } else {
                fragmentBasePlayer.refreshStream();
            }
        }
    }

    @Override
    public void handleAutoResumeProgram(boolean isOsdOpen, boolean isProgressTouchListenerEnable) {
        PLTVBookMark bookMark = (PLTVBookMark) BookMarkUtils.getInstance(App.get()).getBookMark();
        if (isOsdOpen && bookMark.isPauseOutOfBufferRange() &&
                !fragmentBasePlayer.getPlayerAdapter().isPlaying() && fragmentBasePlayer.getPlayerAdapter().getState() == State.PAUSED
                && !isProgressTouchListenerEnable) {
            bookMark.updatePauseCurrentTimeTimestampPoint();
            bookMark.setPausedLiveTv(false);
            fragmentBasePlayer.getPlayerAdapter().setPauseAfterOpen(false);
            fragmentBasePlayer.resumeStream();
            viewHolder.getButtonPlayPause().setEnabled(false);
            viewHolder.getButtonJumpBack().setEnabled(false);
            viewHolder.getButtonJumpForward().setEnabled(false);
        }
    }

    @Override
    public void skipBackUpdateProgress(int progress, int duration) {
        long currentProgressValue = (progress * viewHolder.getSeekBarMultipleColor().getWidth()) / 100;
        currentProgressValue = (long) (currentProgressValue * 10000F / viewHolder.getSeekBarDefaultBackground().getWidth() * programDuration / 10000F);
        long timeStampMs = BookMarkUtils.getInstance(App.get()).getBookMark().getStartPoint(startDateTime) + currentProgressValue;

        long offsetBackMs = TimeUnit.SECONDS.toMillis(15);

        timeStampMs -= offsetBackMs;
        if (timeStampMs < BookMarkUtils.getInstance(App.get()).getBookMark().getStartPoint()) {
            timeStampMs = BookMarkUtils.getInstance(App.get()).getBookMark().getStartPoint();
        }

        fragmentBasePlayer.getPlayerAdapter().setPauseAfterOpen(isPlayerOnPause());
        BookMarkUtils.getInstance(App.get()).getBookMark().updatePausedTimestamp(timeStampMs);

        // A pause point at or before program start refreshes the stream instead of seeking within
        // it and turns the jump buttons off.
        if (BookMarkUtils.getInstance(App.get()).getBookMark().getPauseCurrentTimeTimestampPoint() <= startDateTime) {
            fragmentBasePlayer.refreshStream();
            viewHolder.getButtonJumpBack().setEnabled(false);
            viewHolder.getButtonJumpForward().setEnabled(false);
        } else {
            fragmentBasePlayer.seekToPositionStream();
        }
    }

    @Override
    public void setup(boolean isPinRestricted) {
        viewHolder.getSeekBar().setThumb(viewHolder.getSeekBarMultipleColor().getContext().getResources()
                .getDrawable(R.drawable.custom_thumb));

        if (!isPinRestricted) {
            viewHolder.getSeekerTSTVPL().setOnTouchListener((v, event) -> true);
        }
    }

    /**
     * A coloured bar at progress 0 counts as a paused point outside the buffer.
     */
    private boolean isPausedPointOutOfBuffer() {
        return viewHolder.getSeekBarMultipleColor().getProgress() == 0;
    }

    @Override
    public void handleSkipBackButtonEnable() {
        PLTVBookMark bookMark = (PLTVBookMark) BookMarkUtils.getInstance(App.get()).getBookMark();
        if (fragmentBasePlayer.getPlayerAdapter().getState() == State.PLAYING || fragmentBasePlayer.getPlayerAdapter().getState() == State.PAUSED) {
            if (pausedStartPointDifference - bookMark.getStartPoint() > 10000L) {
                return;
            }
            if ((getInitPauseStartPoints() < SECOND_IN_MILLIS) && (getPausedStartPointDifference() >= bookMark.getPauseCurrentTimeTimestampPoint())) {
                if (!SharedPreferencesUtil.get().isEnableServerSideTSTVPL()) {
                    viewHolder.getButtonJumpBack().setEnabled(false);
                    viewHolder.getButtonJumpForward().setEnabled(false);
                }
            } else {
                UserMediaInfo asset = (UserMediaInfo) fragmentBasePlayer.getPresenter().getAsset();
                if (!isPausedPointOutOfBuffer() && asset != null) {
                    if (!SharedPreferencesUtil.get().isEnableServerSideTSTVPL()) {
                        viewHolder.getButtonJumpBack().setEnabled(true);
                        viewHolder.getButtonJumpForward().setEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * Distance from the bookmark start to the pause point; beyond TIME_DIFF it is shortened by 4
     * s, so 4,500 becomes 500 and passes the under-one-second test.
     */
    private long getInitPauseStartPoints() {
        PLTVBookMark bookMark = (PLTVBookMark) BookMarkUtils.getInstance(App.get()).getBookMark();
        long timeStamp = pausedStartPointDifference - bookMark.getStartPoint();
        return timeStamp > TIME_DIFF ? timeStamp - TIME_DIFF : timeStamp;
    }

    /**
     * Pause point plus one second of slack for the comparison with the current pause timestamp.
     */
    public long getPausedStartPointDifference() {
        return pausedStartPointDifference + TimeUnit.SECONDS.toMillis(1);
    }

    @Override
    public void enableMultipleColorSeekInteraction(boolean isEnableInteraction) {
        viewHolder.getSeekBarMultipleColor().setEnabled(isEnableInteraction);
    }
}
