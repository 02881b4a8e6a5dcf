/*
 * Presenter for catch-up episodes that reuses the live episodes presenter but routes loading and
 * stopping through its own GetMediaCUTvEpisodes use case. The constructor builds that use case
 * with the same interactor and request data.
 */
package com.rentaria.elevate.mobile.ui.media.cutv.presenter;

import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.ui.media.common.data.MediaRequestData;
import com.rentaria.elevate.mobile.ui.media.live.presenter.MediaLiveEpisodesPresenter;

public class MediaCUTvEpisodesPresenter extends MediaLiveEpisodesPresenter {

    private GetMediaCUTvEpisodes getMediaCUTvEpisodes;
    public MediaCUTvEpisodesPresenter(boolean isLoadMore, ChannelManagementInteractor interactor, MediaRequestData requestData) {
        super(isLoadMore, interactor, requestData);
        getMediaCUTvEpisodes = new GetMediaCUTvEpisodes(interactor, requestData);
    }

    @Override
    public void stop() {
        getMediaCUTvEpisodes.stop();
    }

    @Override
    public void getMediaEpisodes(int defaultSelectedPosition) {
        // The position is stored before the running check, so a call made while a load is in
        // flight updates the selection but starts no second load.
        mSelectedPosition = defaultSelectedPosition;
        if (!getMediaCUTvEpisodes.isRunning()) {
            getMediaCUTvEpisodes.execute(new MediaEpisodesSubscriber(getBaseErrorHandler()));
        }
    }
}
