package com.rentaria.elevate.mobile.api.commons.entities;

/**
 * Per-channel entitlement values; the unit of pauseLiveTvBuffer is not given here.
 */
@SuppressWarnings("unused")
public class Entitlement {

    /**
     * A primitive int, so an unset value reads as 0, which can look like a real channel id.
     */
    private int channelId;
    private boolean isPltvEnable;
    private long pauseLiveTvBuffer;

    /**
     *
     * @return
     * The channelId
     */
    public int getChannelId() {
        return channelId;
    }

    /**
     *
     * @param channelId
     * The channelId
     */
    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    /**
     *
     * @return
     * The isPltvEnable
     */
    public boolean isPltvEnable() {
        return isPltvEnable;
    }

    /**
     *
     * @param isPltvEnable
     * The isPltvEnable
     */
    public void setPltvEnable(boolean isPltvEnable) {
        this.isPltvEnable = isPltvEnable;
    }

    /**
     *
     * @return
     * The pauseLiveTvBuffer
     */
    public long getPauseLiveTvBuffer() {
        return pauseLiveTvBuffer;
    }

    /**
     *
     * @param pauseLiveTvBuffer
     * The pauseLiveTvBuffer
     */
    public void setPauseLiveTvBuffer(long pauseLiveTvBuffer) {
        this.pauseLiveTvBuffer = pauseLiveTvBuffer;
    }

}
