/*
 * Loads the episode list for a live media item and renders it. On tablets it also opens a side
 * detail pane for the episode at the remembered position. getMediaEpisodes records that position
 * and starts GetMediaLiveEpisodes unless it is already running. The subscriber shows loading on
 * start and hides it on completion or error. openDetailPage navigates to a single episode's detail
 * route.
 */
package com.rentaria.elevate.mobile.ui.media.live.presenter;

import com.rentaria.elevate.mobile.api.commons.entities.ProductSubType;
import com.rentaria.elevate.mobile.core.interactor.UseCase;
import com.rentaria.elevate.mobile.core.presenter.BasePresenter;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.ui.media.common.data.MediaRequestData;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.live.actions.GetMediaLiveEpisodes;
import com.rentaria.elevate.mobile.ui.media.live.view.MediaLiveEpisodesView;
import com.rentaria.elevate.mobile.utils.error_handler.BaseErrorHandler;
import com.rentaria.elevate.mobile.utils.rx.BaseSubscriber;

import java.util.List;

public class MediaLiveEpisodesPresenter extends BasePresenter<MediaLiveEpisodesView> {
    /**
     * Built here from the interactor and request data rather than injected, so the presenter owns
     * the action and stops it through stop().
     */
    private final UseCase<List<UserMediaInfo>> mGetMediaEpisodes;
    protected boolean mIsTablet;
    /**
     * Read only when results arrive, so a call made while a fetch is still running still decides
     * which episode the tablet side pane opens.
     */
    protected int mSelectedPosition;


    public MediaLiveEpisodesPresenter(boolean isTablet, ChannelManagementInteractor channelManagementInteractor, MediaRequestData mediaRequestData) {
        super(MediaLiveEpisodesView.class);
        mGetMediaEpisodes = new GetMediaLiveEpisodes(channelManagementInteractor, mediaRequestData);
        mIsTablet = isTablet;
    }

    /**
     * Passes the raw id and subtype to the detail route, not a UserMediaInfo.
     */
    public void openDetailPage(String mediaId, ProductSubType productSubType) {
        mView.go("navigation://app.com/home/vod/media/{mediaId}", mediaId, productSubType);
    }

    public void stop() {
        mGetMediaEpisodes.stop();
    }

    /**
     * The position is stored even when no new fetch starts.
     */
    public void getMediaEpisodes(int selectedPosition) {
        mSelectedPosition = selectedPosition;
        if (!mGetMediaEpisodes.isRunning()) {
            mGetMediaEpisodes.execute(new MediaEpisodesSubscriber(getBaseErrorHandler()));
        }
    }

    private void showMediaEpisodesInView(List<UserMediaInfo> userMediaInfoList) {
        mView.renderMediaList(userMediaInfoList);

        // The empty check keeps get from being called on an empty list. For example, position 2
        // with five episodes opens the third episode in the side pane.
        if (mIsTablet && !userMediaInfoList.isEmpty()) {
            mView.openSideDetailPage(userMediaInfoList.get(mSelectedPosition));
        }
    }

    public class MediaEpisodesSubscriber extends BaseSubscriber<List<UserMediaInfo>> {

        public MediaEpisodesSubscriber(BaseErrorHandler baseErrorHandler) {
            super(baseErrorHandler);
        }

        /**
         * Loading is shown when the subscription starts rather than before execute.
         */
        @Override
        public void onStart() {
            super.onStart();
            getView().showLoading();
        }

        @Override
        public void onNext(List<UserMediaInfo> userMediaInfoList) {
            super.onNext(userMediaInfoList);
            showMediaEpisodesInView(userMediaInfoList);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            getView().hideLoading();
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
            getView().hideLoading();
        }
    }
}
