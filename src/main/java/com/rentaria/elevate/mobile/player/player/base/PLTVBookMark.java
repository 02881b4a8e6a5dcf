/*
 * Keeps the pause point of pause live TV and works out from the wall clock where playback can be.
 * Live is always System.currentTimeMillis(), the buffer start is startPoint, and the paused point
 * is checked against live minus the buffer size. The calls fit together like this: setStartPoint
 * when playback begins, handleBufferLiveTv as time passes, and the update methods on pause, stop
 * or seek; getProgramTime then gives where to resume. endTime, channelId, mediaId, pauseTVBuffer,
 * startPoint and the paused point are inherited and written here directly.
 */
package com.rentaria.elevate.mobile.player.player.base;

import com.rentaria.elevate.mobile.player.player.base.bookmark.BaseBookMark;
import com.google.gson.annotations.SerializedName;

import java.util.concurrent.TimeUnit;

/**
 * Bookmark of pause live TV. The channel is kept in a pause buffer that starts when playback of
 * the channel starts (startPoint) and reaches back at most pauseTVBuffer from the live point (now);
 * the buffer size is given in minutes and kept in milliseconds. pauseCurrentTimeTimestampPoint is
 * the wall-clock time of the content where playback was paused, stopped or seeked to. A paused
 * point that falls behind the buffer can no longer be played, so playback has to go back to live.
 */
public class PLTVBookMark extends BaseBookMark {

    @SerializedName("startTime")
    private long startTime;
    @SerializedName("pausedLiveTv")
    private boolean pausedLiveTv;
    @SerializedName("pausedPointOutOfBuffer")
    private boolean pausedPointOutOfBuffer;

    public PLTVBookMark(String channelId, String mediaId, int pauseTVBufferMinutes) {
        // Minutes become milliseconds here (30 gives 1800000), so every later comparison is in
        // milliseconds.
        super(channelId, mediaId, TimeUnit.MINUTES.toMillis(pauseTVBufferMinutes));
    }

    /**
     * Bookmark for the programme airing from startTime to endTime.
     */
    public PLTVBookMark(String channelId, String mediaId, int pauseTVBufferMinutes, long startTime, long endTime) {
        this(channelId, mediaId, pauseTVBufferMinutes);
        this.startTime = startTime;
        // endTime has no field in this class; it is the inherited field that getEndTime returns.
        this.endTime = endTime;
    }

    /**
     * Starts the bookmark over for the given channel and media: the buffer is emptied, so it
     * starts again with the next playback, and the paused point is the live point.
     */
    @Override
    public void clearOldCreateNewBookMark(String channelId, String mediaId, int pauseTVBufferMinutes) {
        this.channelId = channelId;
        this.mediaId = mediaId;
        this.pauseTVBuffer = TimeUnit.MINUTES.toMillis(pauseTVBufferMinutes);
        // 0 marks the buffer as not started, which lets the next setStartPoint set it.
        this.startPoint = 0;
        // The paused point becomes now, so with a non-zero buffer isAutoResumeVideo stays false
        // until a full buffer length has passed.
        createBookMark(System.currentTimeMillis());
    }

    /**
     * Places the paused point at the given time, with the stream not paused.
     */
    @Override
    public void createBookMark(long time) {
        pauseCurrentTimeTimestampPoint = time;
        pausedLiveTv = false;
        pausedPointOutOfBuffer = false;
    }

    @Override
    public void updatePausedTimestamp(long timestamp) {
        // Moves only the point; unlike createBookMark, it leaves the paused and out-of-buffer
        // flags as they were.
        pauseCurrentTimeTimestampPoint = timestamp;
    }

    /**
     * Keeps the position where playback stopped, so it resumes from there.
     */
    @Override
    public void updateBookMark(long position) {
        // isAutoResumeVideo compares this value with the wall clock, so a position given as an
        // offset into the stream would count as far behind the buffer.
        pauseCurrentTimeTimestampPoint = position;
    }

    /**
     * Moves the paused point to the live point.
     */
    public void updatePauseCurrentTimeTimestampPoint() {
        pauseCurrentTimeTimestampPoint = getLivePoint();
    }

    /**
     * Starts the buffer at the live point, once: later calls keep the buffer that has been
     * filling since.
     */
    public void setStartPoint() {
        if (startPoint == 0) {
            startPoint = getLivePoint();
        }
    }

    @Override
    public long getStartPoint() {
        return startPoint;
    }

    /**
     * The buffer start within a programme starting at programStartTime: the later of the two.
     */
    @Override
    public long getStartPoint(long programStartTime) {
        // Example: startPoint 5000 with programStartTime 3000 gives 5000, while programStartTime
        // 8000 gives 8000.
        return Math.max(startPoint, programStartTime);
    }

    /**
     * Moves the buffer start up so the buffer reaches back no more than its size from the live
     * point.
     */
    public void handleBufferLiveTv() {
        // Example: a 30 min buffer at 100 min gives an earliest point of 70 min. A start at 60
        // moves up to 70, and a start at 80 stays. An unstarted startPoint of 0 is also moved up
        // here, after which setStartPoint no longer changes it.
        long earliestPoint = getLivePoint() - pauseTVBuffer;
        if (startPoint < earliestPoint) {
            startPoint = earliestPoint;
        }
    }

    public long getLivePoint() {
        return System.currentTimeMillis();
    }

    /**
     * The live point within a programme ending at programEndTime: the programme end once live has
     * passed it.
     */
    public long getLivePoint(long programEndTime) {
        // Example: a programme that ended 1000 ms ago gives its end time, and one that ends later
        // gives now.
        return Math.min(getLivePoint(), programEndTime);
    }

    /**
     * The time whose programme is to be played: the paused point while it is in the buffer,
     * otherwise the live point.
     */
    public long getProgramTime() {
        // Once the paused point has left the buffer, playback goes to live instead.
        return isAutoResumeVideo() ? getLivePoint() : pauseCurrentTimeTimestampPoint;
    }

    /**
     * True when the buffer has moved past the paused point, so playback cannot stay there.
     */
    public boolean isAutoResumeVideo() {
        // Example: with a buffer of 1800000, a point paused exactly 1800000 ms ago gives true. An
        // equal age counts as out, so the point must be strictly inside the buffer, and a buffer
        // of 0 makes this true for any point not in the future.
        return getLivePoint() - pauseCurrentTimeTimestampPoint >= pauseTVBuffer;
    }

    /**
     * True when the stream is paused for longer than the buffer holds.
     */
    public boolean isToLongPausedStream() {
        // Both conditions must hold, so a point that aged out while the stream was not marked
        // paused does not count.
        return pausedLiveTv && isAutoResumeVideo();
    }

    public void setPausedLiveTv(boolean pausedLiveTv) {
        this.pausedLiveTv = pausedLiveTv;
    }

    /**
     * Whether the progress bar shows the paused point outside the buffer.
     */
    public boolean isPauseOutOfBufferRange() {
        // Only returns the flag set by setPausedPointOutOfBuffer; nothing here computes it, and
        // createBookMark clears it.
        return pausedPointOutOfBuffer;
    }

    public void setPausedPointOutOfBuffer(boolean pausedPointOutOfBuffer) {
        this.pausedPointOutOfBuffer = pausedPointOutOfBuffer;
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }
}
