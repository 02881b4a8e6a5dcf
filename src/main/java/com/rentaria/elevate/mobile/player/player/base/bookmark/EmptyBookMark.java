/*
 * Placeholder bookmark used when nothing usable is stored. Each override only logs and returns ""
 * or 0, and the inherited hooks stay no-ops.
 */
package com.rentaria.elevate.mobile.player.player.base.bookmark;

import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;

public class EmptyBookMark extends BaseBookMark {

    private static String TAG = ApplicationUtils.getTag(EmptyBookMark.class);

    public EmptyBookMark(String channelId, String mediaId, long pauseTVBuffer) {
        super(channelId, mediaId, pauseTVBuffer);
    }

    /**
     * Log only, so pause times sent to the placeholder are not kept; a typed bookmark from
     * BookMarkUtils is needed for that.
     */
    @Override
    public void createBookMark(long currentTime) {
        Log.d(TAG, "createBookMark ------------------");
    }

    @Override
    public void updatePausedTimestamp(long pauseTimestamp) {
        Log.d(TAG, "updatePausedTimestamp ------------------");
    }

    @Override
    public String getChannelId() {
        Log.d(TAG, "getChannelId ------------------");
        // Returns "" even if a channelId was given to the constructor, while the inherited
        // isChannelBookMarked still compares against the stored field.
        return "";
    }

    @Override
    public long getStartTime() {
        Log.d(TAG, "getStartTime ------------------");
        return 0L;
    }

    @Override
    public long getEndTime() {
        Log.d(TAG, "getEndTime ------------------");
        return 0L;
    }
}
