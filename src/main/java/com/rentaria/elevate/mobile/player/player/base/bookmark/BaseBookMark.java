/*
 * Base state for a playback bookmark: channel, media, timestamps and a pause buffer. BookMarkUtils
 * stores it as Gson JSON under the SerializedName keys. Subclasses supply creation,
 * pause-timestamp updates and start and end times. The remaining hooks here are no-ops or return 0
 * unless overridden, so callers such as StreamHandler can invoke them on any bookmark type.
 */
package com.rentaria.elevate.mobile.player.player.base.bookmark;

import com.google.gson.annotations.SerializedName;

public abstract class BaseBookMark {

    /**
     * StreamHandler reads this both as the seek position and as the base of the rewritten
     * pause-live start time.
     */
    @SerializedName("pauseCurrentTimeTimestampPoint")
    protected long pauseCurrentTimeTimestampPoint; //timestamp при паузе
    @SerializedName("channelId")
    protected String channelId;
    @SerializedName("startPoint")
    protected long startPoint;
    @SerializedName("pauseTVBuffer")
    protected long pauseTVBuffer;
    @SerializedName("pausedOffset")
    protected long pausedOffset;
    @SerializedName("mediaId")
    protected String mediaId;
    @SerializedName("endTime")
    protected long endTime;

    @Deprecated
    @SerializedName("realPausePosition")
    private long realPausePosition; //Device time when pause action performed
    /**
     * Persisted with the JSON; this class only stores and returns it.
     */
    @SerializedName("skipPausePositionSave")
    private boolean skipPausePositionSave;

    public BaseBookMark(
            String channelId,
            String mediaId,
            long pauseTVBuffer
    ) {
        this.channelId = channelId;
        this.mediaId = mediaId;
        this.pauseTVBuffer = pauseTVBuffer;
    }

    public abstract void createBookMark(long time);
    public abstract void updatePausedTimestamp(long position);
    public abstract String getChannelId();
    public abstract long getStartTime();
    public abstract long getEndTime();
    /**
     * Both getStartPoint variants return 0 here regardless of the startPoint field or the
     * argument; a subclass must override them to expose a real value.
     */
    public long getStartPoint() {
        return 0;
    }
    public long getStartPoint(long startOffset) {
        return 0;
    }

    /**
     * An unset channelId matches nothing, not even a null argument.
     */
    public boolean isChannelBookMarked(String channelId) {
        return this.channelId != null && this.channelId.equals(channelId);
    }

    /**
     * Same null-safe rule as isChannelBookMarked, applied to mediaId.
     */
    public boolean isMediaBookMarked(String mediaId) {
        return this.mediaId != null && this.mediaId.equals(mediaId);
    }

    public long getPauseTVBuffer() {
        return pauseTVBuffer;
    }

    public void updatePausedOffset(){}

    public long getPauseCurrentTimeTimestampPoint() {
        return pauseCurrentTimeTimestampPoint;
    }

    public void setPauseCurrentTimeTimestampPoint(long pauseCurrentTimeTimestampPoint) {
        this.pauseCurrentTimeTimestampPoint = pauseCurrentTimeTimestampPoint;
    }

    public void updateBookMark(long startPoint) {

    }


    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public long getRealPausePosition() {
        return realPausePosition;
    }

    public void setRealPausePosition(long realPausePosition) {
        this.realPausePosition = realPausePosition;
    }

    public boolean skipPausePositionSave() {
        return skipPausePositionSave;
    }

    public void setSkipPausePositionSave(boolean skipPausePositionSave) {
        this.skipPausePositionSave = skipPausePositionSave;
    }

    /**
     * No-op hook. StreamHandler calls it on whatever bookmark is current, so types that do not
     * override it ignore the offset.
     */
    public void setStartLinkOffset(long startLinkOffset){}

    /**
     * No-op hook that BookMarkUtils.createPLTVBookmark calls right after construction.
     */
    public void clearOldCreateNewBookMark(String channelId, String mediaId, int pauseTVBuffer) {}
}
