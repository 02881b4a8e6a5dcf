/*
 * Holds the resume state of a restarted live TV programme: its start and end, how far into it the
 * user watched, and how long playback has stayed paused. Gson maps the four declared fields by
 * their JSON names. isUserCantWatchMedia weighs the pause timings against the inherited pause
 * buffer to decide whether the paused content has gone out of reach.
 */
package com.rentaria.elevate.mobile.player.player.base.bookmark;

import com.google.gson.annotations.SerializedName;

public class RestartTvBookMark extends BaseBookMark {

    @SerializedName("pausedPosition")
    private long pausedPosition;
    @SerializedName("pausedTime")
    private long pausedTime;
    @SerializedName("watchedTime")
    private long watchedTime;
    @SerializedName("lastPausedTime")
    private long lastPausedTime;

    /**
     * lastPausedTime starts at zero, which isUserCantWatchMedia reads as no pause timestamp
     * recorded yet.
     */
    public RestartTvBookMark(String id, String mediaId, long pausePosition, long startPoint, long endTime) {
        super(id, mediaId, pausePosition);
        this.startPoint = startPoint;
        this.endTime = endTime;
        this.lastPausedTime = 0;
    }

    @Override
    public void updatePausedTimestamp(long timeStampPoint) {
        pauseCurrentTimeTimestampPoint = timeStampPoint;
    }

    /**
     * Derived rather than stored: the programme start plus the watched time, e.g. start 1,000,000
     * and watched 90,000 give 1,090,000.
     */
    @Override
    public long getPauseCurrentTimeTimestampPoint() {
        return startPoint + watchedTime;
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    /**
     * Recomputed on every call from the wall clock, in milliseconds.
     */
    public long getLivePoint() {
        return System.currentTimeMillis();
    }

    @Override
    public long getStartTime() {
        return startPoint;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    public long getPausedTime() {
        return pausedTime;
    }

    public void setPausedTime(long pausedTime) {
        this.pausedTime = pausedTime;
    }

    public long getWatchedTime() {
        return watchedTime;
    }

    public void setWatchedTime(long watchedTime) {
        this.watchedTime = watchedTime;
    }

    @Override
    public String getMediaId() {
        return mediaId;
    }

    public long getPausedPosition() {
        return pausedPosition;
    }

    public void setPausedPosition(long pausedPosition) {
        this.pausedPosition = pausedPosition;
    }

    public void updateStartEndTime(long startPoint, long endTime) {
        this.startPoint = startPoint;
        this.endTime = endTime;
    }

    public void setLastPausedTimeStamp(long lastPausedTime) {
        this.lastPausedTime = lastPausedTime;
    }
    @Override
    public void clearOldCreateNewBookMark(String channelId, String mediaId, int pausePosition) {

    }

    @Override
    public void createBookMark(long pausePosition) {

    }

    /**
     * With no pause timestamp, it counts the time since the programme ended plus pausedTime, and
     * the result is false before the end. Otherwise it counts the time since the last pause plus
     * pausedTime. For example, an end at 1,000, now at 1,500 and pausedTime 200 give 700, which is
     * checked against the buffer.
     */
    public boolean isUserCantWatchMedia() {
        if (lastPausedTime == 0) {
            long now = System.currentTimeMillis();
            if (now >= endTime) {
                long reflexPausedTime = now - endTime + this.pausedTime;
                return reflexPausedTime > getPauseTVBuffer();
            } else {
                return false;
            }
        } else {
            long reflexPausedTime = System.currentTimeMillis() - lastPausedTime + this.pausedTime;
            return reflexPausedTime >= pauseTVBuffer;
        }
    }
}
