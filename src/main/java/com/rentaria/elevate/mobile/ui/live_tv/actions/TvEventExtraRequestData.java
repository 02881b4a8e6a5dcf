/*
 * Describes a request for events over a time span and a run of channels, tagged with a windowType
 * code naming where that region lies: above, below, before, after or at a corner. Every static
 * factory delegates to createInstance, which sets the code and then the shared fields, so an
 * instance built through them carries one of the codes 0 to 7. The eight nested fields can hold
 * further requests of the same kind, one per direction.
 */
package com.rentaria.elevate.mobile.ui.live_tv.actions;

import com.rentaria.elevate.mobile.ui.media.common.model.UserChannelInfo;

import java.util.LinkedHashMap;

public class TvEventExtraRequestData {

    /**
     * The factories set codes 0 to 7; no factory in this class sets ALL_TYPES (8).
     */
    public static final int ABOVE_WINDOW = 0;
    public static final int BELOW_WINDOW = 1;
    public static final int BEFORE_WINDOW = 2;
    public static final int AFTER_WINDOW = 3;
    public static final int UPPER_LEFT_WINDOW = 4;
    public static final int UPPER_RIGHT_WINDOW = 5;
    public static final int LOWER_LEFT_WINDOW = 6;
    public static final int LOWER_RIGHT_WINDOW = 7;
    public static final int ALL_TYPES = 8;

    public long timeLineStart;
    public long timeLineEnd;
    public int firstChannelPosition;
    /**
     * LinkedHashMap keeps the channels in insertion order, keyed by string.
     */
    public LinkedHashMap<String, UserChannelInfo> channelIds;

    /**
     * Nothing in this class assigns these sub-requests, so they stay null unless a caller sets
     * them.
     */
    public TvEventExtraRequestData aboveWindowRequest;
    public TvEventExtraRequestData upperLeftWindowRequest;
    public TvEventExtraRequestData upperRightWindowRequest;
    public TvEventExtraRequestData belowWindowRequest;
    public TvEventExtraRequestData lowerLeftWindowRequest;
    public TvEventExtraRequestData lowerRightWindowRequest;
    public TvEventExtraRequestData beforeWindowRequest;
    public TvEventExtraRequestData afterWindowRequest;

    /**
     * Set by createInstance to one of the codes above.
     */
    public int windowType;


    /**
     * The factories differ only in the code they pass to createInstance; for example,
     * getAboveWindow yields windowType 0.
     */
    public static TvEventExtraRequestData getAboveWindow(long timeLineStart, long timeLineEnd, int firstChannelPosition, LinkedHashMap<String, UserChannelInfo> channelIds) {
        return createInstance(ABOVE_WINDOW, timeLineStart, timeLineEnd, firstChannelPosition, channelIds);
    }

    public static TvEventExtraRequestData getUpperLeftWindow(long timeLineStart, long timeLineEnd, int firstChannelPosition, LinkedHashMap<String, UserChannelInfo> channelIds) {
        return createInstance(UPPER_LEFT_WINDOW, timeLineStart, timeLineEnd, firstChannelPosition, channelIds);
    }

    public static TvEventExtraRequestData getUpperRightWindow(long timeLineStart, long timeLineEnd, int firstChannelPosition, LinkedHashMap<String, UserChannelInfo> channelIds) {
        return createInstance(UPPER_RIGHT_WINDOW, timeLineStart, timeLineEnd, firstChannelPosition, channelIds);
    }

    public static TvEventExtraRequestData getLowerLeftWindow(long timeLineStart, long timeLineEnd, int firstChannelPosition, LinkedHashMap<String, UserChannelInfo> channelIds) {
        return createInstance(LOWER_LEFT_WINDOW, timeLineStart, timeLineEnd, firstChannelPosition, channelIds);
    }


    public static TvEventExtraRequestData getLowerRightWindow(long timeLineStart, long timeLineEnd, int firstChannelPosition, LinkedHashMap<String, UserChannelInfo> channelIds) {
        return createInstance(LOWER_RIGHT_WINDOW, timeLineStart, timeLineEnd, firstChannelPosition, channelIds);
    }

    public static TvEventExtraRequestData getBelowWindow(long timeLineStart, long timeLineEnd, int firstChannelPosition, LinkedHashMap<String, UserChannelInfo> channelIds) {
        return createInstance(BELOW_WINDOW, timeLineStart, timeLineEnd, firstChannelPosition, channelIds);
    }

    public static TvEventExtraRequestData getBeforeWindow(long timeLineStart, long timeLineEnd, int firstChannelPosition, LinkedHashMap<String, UserChannelInfo> channelIds) {
        return createInstance(BEFORE_WINDOW, timeLineStart, timeLineEnd, firstChannelPosition, channelIds);
    }

    public static TvEventExtraRequestData getAfterWindow(long timeLineStart, long timeLineEnd, int firstChannelPosition, LinkedHashMap<String, UserChannelInfo> channelIds) {
        return createInstance(AFTER_WINDOW, timeLineStart, timeLineEnd, firstChannelPosition, channelIds);
    }


    /**
     * Sets windowType first, then the span, the position and the channel map through setData.
     */
    private static TvEventExtraRequestData createInstance(final int windowType, final long timeLineStart, final long timeLineEnd, final int firstChannelPosition, final LinkedHashMap<String, UserChannelInfo> channelIds) {
        TvEventExtraRequestData tvEventExtraRequestData = new TvEventExtraRequestData();
        tvEventExtraRequestData.windowType = windowType;
        tvEventExtraRequestData.setData(timeLineStart, timeLineEnd, firstChannelPosition, channelIds);
        return tvEventExtraRequestData;
    }

    private void setData(long timeLineStart, long timeLineEnd, int firstChannelPosition, LinkedHashMap<String, UserChannelInfo> channelIds) {
        this.timeLineStart = timeLineStart;
        this.timeLineEnd = timeLineEnd;
        // The caller's map itself is stored, not a copy, so later changes to it show through this
        // request.
        this.channelIds = channelIds;
        this.firstChannelPosition = firstChannelPosition;
    }
}
