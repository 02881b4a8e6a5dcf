/*
 * Adjusts the episode page's watch, restart, resume and subscribe buttons on top of
 * DetailPageViewHolder, by overriding the channel and media updates and then deferring to the base
 * class.
 */
package com.rentaria.elevate.mobile.ui.media.live.view.fragment;

import android.view.View;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.ui.media.common.model.UserChannelInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.dashboard.view.widget.holder.DetailPageViewHolder;

class EpisodeDetailsViewHolder extends DetailPageViewHolder {
    EpisodeDetailsViewHolder(View view, boolean isPvr) {
        super(view, isPvr);
    }

    /**
     * The base update runs first, and then watch and subscribe are set as opposites by
     * subscription: a subscribed channel shows watch and hides subscribe. Watch-after-restart is
     * always hidden here.
     */
    void updateChannel(UserChannelInfo channelInfo) {
        super.onUpdateChannel(channelInfo);
        mTextViewWatch.setVisibility(channelInfo.isSubscribed ? View.VISIBLE : View.GONE);
        mTextViewWatchAfterRestart.setVisibility(View.GONE);
        mTextViewSubscribe.setVisibility(channelInfo.isSubscribed ? View.GONE : View.VISIBLE);
    }

    void updateMediaInfo(UserMediaInfo userMediaInfo) {
        // Resume is hidden on every update; for an airing programme, watch becomes a watch-live
        // button shown only if the media is subscribed. The base onMediaUpdated runs last and may
        // change these buttons again.
        mTextViewResume.setVisibility(View.GONE);
        if (userMediaInfo.isAiring()){
            mTextViewWatch.setText(mTextViewWatch.getResources().getString(R.string.fragment_media_live_details_button_watch_live));
            mTextViewWatch.setVisibility(userMediaInfo.isSubscribed ? View.VISIBLE : View.GONE);
            mTextViewWatchAfterRestart.setVisibility(View.GONE);
        }
        super.onMediaUpdated(userMediaInfo);
    }
}
