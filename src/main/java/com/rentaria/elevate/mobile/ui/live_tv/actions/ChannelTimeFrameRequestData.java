/*
 * Holds the request for a channel time-window lookup: a list of channel ids, a start and end time
 * in milliseconds and an optional delay, all in final fields. GetUserMediaInfo reads these values
 * to fetch events and to filter them to the window.
 */
package com.rentaria.elevate.mobile.ui.live_tv.actions;

import android.text.TextUtils;

import java.util.List;

public class ChannelTimeFrameRequestData {

    private final List<String> channelIds;
    private final long startMillis;
    private final long endMillis;
    /**
     * Delay applied to the result stream; GetUserMediaInfo applies it only when it is above zero.
     */
    private final long delayMillis;

    public ChannelTimeFrameRequestData(List<String> channelIds, long startMillis, long endMillis) {
        // Uses a delay of 0, so the request behaves as undelayed.
        this(channelIds, startMillis, endMillis, 0);
    }

    public ChannelTimeFrameRequestData(List<String> channelIds, long startMillis, long endMillis, long delayMillis) {
        this.channelIds = channelIds;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.delayMillis = delayMillis;
    }

    public List<String> getChannelIds() {
        return channelIds;
    }

    public long getStartMillis() {
        return startMillis;
    }

    public long getEndMillis() {
        return endMillis;
    }

    public long getDelayMillis() {
        return delayMillis;
    }

    @Override
    public String toString() {
        // Joins the ids with commas, so ids a and b print as channelIds=a,b.
        return "TvEventRequestData{" +
                "channelIds=" + TextUtils.join(",", channelIds) +
                ", startMillis=" + startMillis +
                ", endMillis=" + endMillis +
                ", delayMillis=" + delayMillis +
                '}';
    }
}
