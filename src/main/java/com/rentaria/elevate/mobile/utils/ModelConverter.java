/*
 * Builds a new UserChannelInfo from the channel fields of a UserMediaInfo: id, number, name and
 * the subscribed, blocked and favorite flags. channelMajorNumber lands in majorNumber. Each call
 * returns a fresh object, and a null argument fails on the first field read.
 */
package com.rentaria.elevate.mobile.utils;

import com.rentaria.elevate.mobile.ui.media.common.model.UserChannelInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;

public final class ModelConverter {
    private ModelConverter() {
    }

    public static UserChannelInfo fromUserMediaInfo(UserMediaInfo mediaInfo) {
        UserChannelInfo channelInfo = new UserChannelInfo();
        channelInfo.channelId = mediaInfo.channelId;
        channelInfo.majorNumber = mediaInfo.channelMajorNumber;
        channelInfo.channelName = mediaInfo.channelName;
        channelInfo.isSubscribed = mediaInfo.isSubscribed;
        channelInfo.isBlocked = mediaInfo.isBlocked;
        channelInfo.isFavorite = mediaInfo.isFavorite;
        return channelInfo;
    }
}
