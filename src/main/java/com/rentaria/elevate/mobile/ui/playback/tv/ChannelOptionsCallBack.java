/*
 * Callback for the two channel option actions, watching a channel or restarting TV; each receives
 * the selected asset.
 */
package com.rentaria.elevate.mobile.ui.playback.tv;

import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;

public interface ChannelOptionsCallBack {

    void onWatchChannelClicked(UserMediaInfo asset);

    void onRestartTvClicked(UserMediaInfo asset);
}
