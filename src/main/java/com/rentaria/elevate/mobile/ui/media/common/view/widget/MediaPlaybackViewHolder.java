/*
 * Contract for a view holder that binds one media item, toggles its visibility and releases its
 * views. Clicks report back through a callback carrying an action code and the item.
 */
package com.rentaria.elevate.mobile.ui.media.common.view.widget;

import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;

public interface MediaPlaybackViewHolder {

    interface OnMediaControlCallback {
        int ACTION_PLAY = 0;
        int ACTION_RESUME = 1;
        int ACTION_REPLAY = 2;
        int ACTION_ADD_FAVORITE = 3;
        int ACTION_REMOVE_FAVORITE = 4;
        int ACTION_PREVIEW = 5;
        int ACTION_SUBSCRIBE = 6;
        int ACTION_INFO = 7;
        int ACTION_WATCH = 8;
        int ACTION_RECORD = 9;
        int ACTION_RECORD_SERIES = 10;

        /**
         * action is one of the ACTION_ constants above, 0 through 10.
         */
        void onMediaControlClick(int action, UserMediaInfo userData);
    }

    void bindItem(UserMediaInfo userData);
    void setVisible(boolean visible);
    void releaseViews();
}
