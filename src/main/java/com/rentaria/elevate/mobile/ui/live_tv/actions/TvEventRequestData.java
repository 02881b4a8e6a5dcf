/*
 * Holds a time span, an ordered map of channels and a first channel position for an event request;
 * toString prints the position and times but leaves out the channel map.
 */
package com.rentaria.elevate.mobile.ui.live_tv.actions;

import com.rentaria.elevate.mobile.ui.media.common.model.UserChannelInfo;

import java.util.LinkedHashMap;

public class TvEventRequestData {

    public int firstChannelPosition;
    public long startTime;
    public long endTime;
    public LinkedHashMap<String, UserChannelInfo> channelData;

    @Override
    public String toString() {
        return "TvEventRequestData{" +
                "firstChannelPosition=" + firstChannelPosition +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }
}
