/*
 * Runs the combined search for the search screen and shows each section of the result. search()
 * stops any running search, sets the keyword and executes SearchMediaProductsUseCase with a
 * 50-item cap. ResultSubscriber then toggles the loading indicator and, on each result, renders or
 * hides the live, CUTV, DVR and VOD sections. Past events reach the CUTV section only after
 * filtering to those that can be caught up or belong to a series.
 */
package com.rentaria.elevate.mobile.ui.media.search.presenter;

import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.MiscInteractor;
import com.rentaria.elevate.mobile.ui.media.common.model.SearchMediaResult;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.ui.media.search.actions.SearchMediaProductsUseCase;
import com.rentaria.elevate.mobile.utils.error_handler.BaseErrorHandler;
import com.rentaria.elevate.mobile.utils.rx.BaseSubscriber;
import com.rentaria.elevate.mobile.vod.VodDataManager;

import java.util.ArrayList;
import java.util.List;

public class SearchMediaProductsPresenter extends SearchResultPresenter {

    private static final int MAX_VISIBLE_SIZE = 30;
    private static final int CATTED_SIZE = 20;

    private SearchMediaProductsUseCase searchMediaProductsUseCase;

    public SearchMediaProductsPresenter(ChannelManagementInteractor channelManagementInteractor,
                                        MiscInteractor miscInteractor,
                                        DvrDataManager dvrDataManager,
                                        VodDataManager vodDataManager,
                                        UserSessionData userSessionData) {
        super(channelManagementInteractor, miscInteractor, userSessionData);

        this.searchMediaProductsUseCase = new SearchMediaProductsUseCase(channelManagementInteractor, miscInteractor, dvrDataManager, vodDataManager, userSessionData, 50);
    }

    @Override
    public void onPostCreated() {
        getView().initSearchUI();
    }

    @Override
    public void search(String keyword) {
        // The use case overwrites its held subscription on execute, so stopping first keeps a
        // slower earlier search from rendering over the new one.
        this.searchMediaProductsUseCase.stop();
        this.searchMediaProductsUseCase.setKeyword(keyword);
        this.searchMediaProductsUseCase.execute(new ResultSubscriber(getBaseErrorHandler()));
    }

    @Override
    public void stopSearch() {
        // Ends delivery of any pending result to ResultSubscriber.
        this.searchMediaProductsUseCase.stop();
    }

    private class ResultSubscriber extends BaseSubscriber<SearchMediaResult> {

        public ResultSubscriber(BaseErrorHandler baseErrorHandler) {
            super(baseErrorHandler);
        }

        @Override
        public void onStart() {
            super.onStart();
            // Loading is shown when the subscription starts and hidden on either onError or
            // onCompleted.
            mView.showLoading();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            mView.hideLoading();
        }

        @Override
        public void onNext(SearchMediaResult searchMediaResult) {
            super.onNext(searchMediaResult);

            List<UserMediaInfo> liveMedia = searchMediaResult.getLiveMedia();
            List<UserMediaInfo> pastMedia = searchMediaResult.getPastMedia();
            List<UserRecordingInfo> dvrMedia = searchMediaResult.getDvrMedia();
            // DVR and VOD lists are null when their product is unavailable, hence the null checks
            // below; live and past lists are used without one.
            List<UserMediaInfo> vodMedia = searchMediaResult.getVodMedia();

            // Filtering happens before any check, so three past events with no catch-up and no
            // series ID leave an empty list and the CUTV section is hidden.
            List<UserMediaInfo> filteredPastMedia = filterCatchUpAvailable(pastMedia);

            // The empty state also considers DVR results, so it does not show next to DVR media.
            if ((liveMedia.isEmpty() && filteredPastMedia.isEmpty()) &&
                    (vodMedia == null || vodMedia.isEmpty()) &&
                    (dvrMedia == null || dvrMedia.isEmpty())) {
                // Showing the empty state does not return early; the branches below still run and
                // hide every section.
                mView.renderEmptyState();
            }

            // These branches render only the live and catch-up sections that have content, hiding
            // an empty one alongside, and both when both are empty.
            if (liveMedia.isEmpty() && filteredPastMedia.isEmpty()) {
                mView.hideLiveMediaInfo();
                mView.hideCUTvMediaInfo();
            }

            if (liveMedia.isEmpty() && !filteredPastMedia.isEmpty()) {
                mView.hideLiveMediaInfo();
                mView.renderCUTvMedia(filteredPastMedia);
            }

            if (!liveMedia.isEmpty() && filteredPastMedia.isEmpty()) {
                mView.hideCUTvMediaInfo();
                mView.renderLiveMedia(liveMedia);
            }

            if (!liveMedia.isEmpty() && !filteredPastMedia.isEmpty()) {
                mView.renderCUTvMedia(filteredPastMedia);
                mView.renderLiveMedia(liveMedia);
            }

            // DVR and VOD sections are decided on their own, regardless of what the live and CUTV
            // branches did.
            if (dvrMedia != null && !dvrMedia.isEmpty()) {
                mView.renderDvrMedia(dvrMedia);
            } else {
                mView.hideDvrMediaInfo();
            }

            if (vodMedia != null && !vodMedia.isEmpty()) {
                mView.renderVodMedia(vodMedia);
            } else {
                mView.hideVodMediaInfo();
            }
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
            mView.hideLoading();
        }

        private List<UserMediaInfo> filterCatchUpAvailable(List<UserMediaInfo> mediaList) {

            // An empty input is returned as the same list; otherwise a new list keeps the input
            // order.
            if (mediaList.isEmpty()) {
                return mediaList;
            } else {
                List<UserMediaInfo> out = new ArrayList<>();

                for (UserMediaInfo mediaInfo : mediaList) {
                    // Example: an item with seriesID "" and no catch-up is dropped, while the same
                    // item with any non-empty seriesID is kept.
                    if (mediaInfo.isMediaCanBeCatchUpped() ||
                            (mediaInfo.seriesID != null && !mediaInfo.seriesID.isEmpty())) {
                        out.add(mediaInfo);
                    }
                }

                return out;
            }
        }
    }
}
