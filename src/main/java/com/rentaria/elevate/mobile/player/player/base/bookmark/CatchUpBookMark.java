/*
 * Catch-up bookmark whose start point and end time are fixed by the constructor. Later it only
 * records the paused timestamp, because createBookMark does nothing.
 */
package com.rentaria.elevate.mobile.player.player.base.bookmark;

public class CatchUpBookMark extends BaseBookMark {

    public CatchUpBookMark(String channelId,
                           String mediaId,
                           long pauseTVBuffer,
                           long startPoint,
                           long endTime) {
        super(channelId, mediaId, pauseTVBuffer);
        this.startPoint = startPoint;
        this.endTime = endTime;
    }

    @Override
    public void createBookMark(long time) {
    }

    /**
     * Overwrites the value StreamHandler and others read through
     * getPauseCurrentTimeTimestampPoint.
     */
    @Override
    public void updatePausedTimestamp(long pauseTimestamp) {
        this.pauseCurrentTimeTimestampPoint = pauseTimestamp;
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    @Override
    public long getStartTime() {
        return startPoint;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }
}
