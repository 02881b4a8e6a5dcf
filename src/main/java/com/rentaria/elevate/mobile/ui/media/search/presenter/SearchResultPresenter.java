/*
 * Drives the search results screen. A keyword search runs through the reused GetLiveSearch action.
 * Its subscriber shows loading, passes each result list to the view tagged with a DATA_ constant,
 * and hides loading on completion or error. Opening a result first re-runs the available-products
 * fetch, and only once that delivers does it pick a navigation route from the product subtype and
 * whether the item has a series ID, asking DvrDataManager for recordings in the NDVR case. The
 * "view all" handlers forward the current search text with a fixed subtype to one shared results
 * route.
 */
package com.rentaria.elevate.mobile.ui.media.search.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.api.commons.entities.ProductSubType;
import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.core.presenter.BasePresenter;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.mvp.interactor.AvailableProductInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.MiscInteractor;
import com.rentaria.elevate.mobile.ui.media.common.data.MediaRequestData;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserSeriesRecordingInfo;
import com.rentaria.elevate.mobile.ui.media.search.actions.GetLiveSearch;
import com.rentaria.elevate.mobile.ui.media.search.view.SearchResultView;
import com.rentaria.elevate.mobile.ui.startup.StartPresenter;
import com.rentaria.elevate.mobile.ui.startup.actions.GetAvailableProducts;
import com.rentaria.elevate.mobile.utils.error_handler.BaseErrorHandler;
import com.rentaria.elevate.mobile.utils.rx.BaseSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * This class handles search logic and notifies {@link SearchResultView} to update UI accordingly.
 */
public class SearchResultPresenter extends BasePresenter<SearchResultView> {


    public static final String TAG = ApplicationUtils.getTag(SearchResultPresenter.class);
    /**
     * The DATA_ values are passed as renderMediaList's whereToSend so the view knows which list to
     * fill: live results use DATA_TV, DVR results DATA_RECORDING and VOD results DATA_VOD.
     */
    public static final int DATA_TV = 0;//for keeping result list
    public static final int DATA_RECORDING = 1;//for keeping result list
    public static final int DATA_VOD = 2;//for keeping result list
    /**
     * Page size handed to GetLiveSearch once, at construction.
     */
    protected static final int DEFAULT_FOLDER_CONTENT_PAGE_SIZE = 50;
    /**
     * One action instance is reused for every search; search and stopSearch both stop it, and
     * search re-arms it with a new keyword.
     */
    protected GetLiveSearch getSearchResult;
    /**
     * Filled by injection inside the constructor; read only in the NDVR branch of openMedia to
     * find series and single recordings.
     */
    @Inject
    DvrDataManager dvrDataManager;
    /**
     * Only used to build getAvailableProducts; it is null until the constructor's inject call has
     * run.
     */
    @Inject
    AvailableProductInteractor availableProductInteractor;
    /**
     * Shared by all openMedia calls, so a fetch still running from an earlier tap is stopped
     * before a new one starts.
     */
    private final GetAvailableProducts getAvailableProducts;

    /**
     * Uses getView(), so it expects the view to be attached when called.
     */
    public void onPostCreated() {
        getView().initSearchUI();
    }

    public SearchResultPresenter(ChannelManagementInteractor channelManagementInteractor,
                                 MiscInteractor miscInteractor, UserSessionData userSessionData) {
        super(SearchResultView.class);
        // Must run before the next line, otherwise availableProductInteractor would still be null
        // when handed to GetAvailableProducts.
        App.get().getAppComponent().inject(this);
        getAvailableProducts = new GetAvailableProducts(availableProductInteractor);
        getSearchResult = new GetLiveSearch(channelManagementInteractor
                , miscInteractor, userSessionData, DEFAULT_FOLDER_CONTENT_PAGE_SIZE);
    }

    /**
     * Stops the shared action before changing its keyword and executing, then attaches a fresh
     * LiveResultSubscriber for this run.
     */
    public void search(String keyWord) {
        getSearchResult.stop();
        getSearchResult.setKeyword(keyWord);
        getSearchResult.execute(new LiveResultSubscriber(getBaseErrorHandler()));


    }


    public void stopSearch() {
        getSearchResult.stop();
    }




    public void getResult(ProductSubType type, String keyWord) {
    }

    /**
     * Delivers search results to the view's live list. It shows loading on start and hides it on
     * completion or error, and calls super first in each callback so BaseSubscriber's own
     * handling, including its error handler, still runs.
     */
    protected class LiveResultSubscriber extends BaseSubscriber<List<UserMediaInfo>> {

        LiveResultSubscriber(BaseErrorHandler baseErrorHandler) {
            super(baseErrorHandler);
        }

        @Override
        public void onStart() {
            super.onStart();
            mView.showLoading();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            mView.hideLoading();
        }

        @Override
        public void onNext(List<UserMediaInfo> results) {
            super.onNext(results);
            Log.d(TAG, "LiveResultSubscriber: search results size = " + results.size());
            // The copy is needed because renderMediaList takes List<Object>, and a
            // List<UserMediaInfo> is not assignable to that type under Java generics.
            ArrayList<Object> resultToSend = new ArrayList<>(results);


            mView.renderMediaList(
                    resultToSend,
                    DATA_TV
            );
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
            mView.hideLoading();
        }
    }


    /**
     * Same lifecycle as LiveResultSubscriber, but its lists are rendered into the VOD slot via
     * DATA_VOD.
     */
    protected class VodResultSubscriber extends BaseSubscriber<List<UserMediaInfo>> {

        VodResultSubscriber(BaseErrorHandler baseErrorHandler) {
            super(baseErrorHandler);
        }

        @Override
        public void onStart() {
            super.onStart();
            mView.showLoading();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            mView.hideLoading();
        }

        @Override
        public void onNext(List<UserMediaInfo> results) {
            super.onNext(results);
            Log.d(TAG, " VodResultSubscriber: search results size = " + results.size());
            ArrayList<Object> resultToSend = new ArrayList<>(results);


            mView.renderMediaList(
                    resultToSend,
                    DATA_VOD
            );
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
            mView.hideLoading();
        }
    }


    /**
     * Same lifecycle for recording lists of UserRecordingInfo, which are rendered with
     * DATA_RECORDING.
     */
    protected class DvrResultSubscriber extends BaseSubscriber<List<UserRecordingInfo>> {

        DvrResultSubscriber(BaseErrorHandler baseErrorHandler) {
            super(baseErrorHandler);
        }

        @Override
        public void onStart() {
            super.onStart();
            mView.showLoading();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            mView.hideLoading();
        }

        @Override
        public void onNext(List<UserRecordingInfo> results) {
            super.onNext(results);
            Log.d(TAG, " DvrResultSubscriber: search results size = " + results.size());
            // Widened into ArrayList<Object> for the same generics reason as in the live
            // subscriber.
            ArrayList<Object> resultToSend = new ArrayList<>(results);


            mView.renderMediaList(
                    resultToSend,
                    DATA_RECORDING
            );
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
            mView.hideLoading();
        }
    }

    //==============================NAVIGATION ACTION ===========================================
    public void openMedia(final UserMediaInfo mediaInfo, final ProductSubType productSubType) {
        // Cancels an earlier fetch, so only the subscriber from the latest tap goes on to
        // navigate.
        if (getAvailableProducts.isRunning()) {
            getAvailableProducts.stop();
        }

        // Navigation happens only inside onNext, after the available-products fetch delivers; on
        // error the user stays on this screen.
        getAvailableProducts.execute(
                new StartPresenter.GetAvailableProductsSubscriber<Map<ProductSubType, Boolean>>(new BaseErrorHandler(mView)) {

                    @Override
                    public void onStart() {
                        getView().showLoading();
                    }

                    @Override
                    public void onNext(Map<ProductSubType, Boolean> availableProductsMap) {
                        // The base subscriber handles the map first; the routing below reads only
                        // mediaInfo and productSubType, not the map.
                        super.onNext(availableProductsMap);

                        getView().hideLoading();

                        // For VOD, a null or empty seriesID opens the single-media details route
                        // with a false flag; any other seriesID opens the series route with the
                        // subtype.
                        if (productSubType == ProductSubType.VOD) {
                            if (mediaInfo.seriesID == null || mediaInfo.seriesID.isEmpty())
                                mView.go("navigation://app.com/home/vod/media/{mediaId}"
                                                + "/details"
                                                + "",
                                        mediaInfo,
                                        false);
                            else
                                mView.go("navigation://app.com/home/vod/series/{seriesId}"
                                                + ""
                                                + "",
                                        mediaInfo,
                                        productSubType);

                        } else if (productSubType == ProductSubType.NDVR) {
                            // The series lookup uses channel and series ID. If it is a group the
                            // series route opens, otherwise the details route; both receive the
                            // recording found by media ID.
                            UserSeriesRecordingInfo seriesRecordingInfo =
                                    dvrDataManager.getSeriesRecording(mediaInfo.channelId, mediaInfo.seriesID);

                            UserRecordingInfo recordingInfo = dvrDataManager.getRecordingByMediaId(mediaInfo.getMediaID());

                            if (seriesRecordingInfo != null && seriesRecordingInfo.isGroup()) {
                                mView.go("navigation://app.com/home/dvr/series/{seriesId}"
                                                + ""
                                                + "",
                                        recordingInfo);

                            } else {
                                mView.go("navigation://app.com/home/dvr/media/{mediaId}"
                                                + "/details"
                                                + "",
                                        recordingInfo);
                            }
                        } else {

                            // Subtypes other than VOD and NDVR go here. TextUtils.isEmpty treats
                            // null and "" alike, so the same two cases are split as in the VOD
                            // branch.
                            MediaRequestData.Builder mediaDataBuilder = new MediaRequestData.Builder();

                            mediaDataBuilder.setMediaID(mediaInfo.mediaID);
                            mediaDataBuilder.setSeriesID(mediaInfo.seriesID);

                            if (!TextUtils.isEmpty(mediaInfo.seriesID)) {
                                // Only for series items is the title carried over as the season
                                // name before the request data is built.
                                mediaDataBuilder.setSeasonName(mediaInfo.title);

                                mView.go(
                                        "navigation://app.com/home/live/media/series/{mediaId}",
                                        mediaDataBuilder.build(),
                                        productSubType
                                );
                            } else {
                                // Non-series items pass just the media ID string rather than a
                                // built MediaRequestData.
                                mView.go(
                                        "navigation://app.com/home/vod/media/{mediaId}",
                                        mediaInfo.mediaID,
                                        productSubType
                                );
                            }


                        }
                    }


                    // Runs the base error handling, then clears the loading shown in onStart.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getView().hideLoading();
                    }
                });
    }

    //=========================== UI INTERACTIONS ======================================

    public void onViewAllLiveMediaClicked(String mSearchedText) {
        // mSearchedText must be non-null; an empty string navigates nowhere. Each "view all"
        // handler follows this pattern and differs only in the subtype sent.
        if (mSearchedText.isEmpty()) return;

        // Live results use the PLTV subtype on the shared search-result route.
        getView().go("navigation://app.com/home/vod/media/search/result", mSearchedText, ProductSubType.PLTV);
    }

    public void onViewAllCUTvMediaClicked(String mSearchedText) {
        if (mSearchedText.isEmpty()) return;

        // Catch-up results use CUTV.
        getView().go("navigation://app.com/home/vod/media/search/result", mSearchedText, ProductSubType.CUTV);
    }

    public void onViewAllDvrMediaClicked(String mSearchedText) {
        if (mSearchedText.isEmpty()) return;

        // Recording results use NDVR.
        getView().go("navigation://app.com/home/vod/media/search/result", mSearchedText, ProductSubType.NDVR);
    }

    public void onViewAllVodMediaClicked(String mSearchedText) {
        if (mSearchedText.isEmpty()) return;

        // VOD results use VOD.
        getView().go("navigation://app.com/home/vod/media/search/result", mSearchedText, ProductSubType.VOD);
    }
}
