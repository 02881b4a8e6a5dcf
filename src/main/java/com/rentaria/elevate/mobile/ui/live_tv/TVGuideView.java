/*
 * Declares the callbacks TVGuidePresenter uses to hand results to the guide screen: the channel
 * list, cached and live events, an updated favourite state, and the phone number for the
 * subscription dialog. onEventsRetrieved also receives the request that produced the events.
 */
package com.rentaria.elevate.mobile.ui.live_tv;

import com.rentaria.elevate.mobile.core.view.View;
import com.rentaria.elevate.mobile.ui.live_tv.actions.TvEventRequestData;
import com.rentaria.elevate.mobile.ui.live_tv.model.AdvTvProgramModel;
import com.rentaria.elevate.mobile.ui.media.common.model.UserChannelInfo;

import java.util.List;

public interface TVGuideView extends View {
    void onChannelsRetrieved(List<UserChannelInfo> userChannelInfos);

    void updateFavoriteState(UserChannelInfo userChannelInfo);

    void onCachedEventsReceived(List<List<AdvTvProgramModel>> channels);

    void onEventsRetrieved(List<List<AdvTvProgramModel>> channelsWithEvents, TvEventRequestData tvEventRequestData);

    void displaySubscriptionDialog(String phoneNumber);
}
