/*
 * Serves the detailed search for one product type at a time: getResult picks the matching search,
 * runs it with the keyword, and a subscriber renders that type's results. Live searches use the
 * inherited getSearchResult, while CUTV, DVR and VOD use their own searches, each created with a
 * 50-item cap. Every path stops that search's earlier run before setting the keyword and
 * executing, so only the newest request for a type stays subscribed.
 */
package com.rentaria.elevate.mobile.ui.media.search.presenter;

import com.rentaria.elevate.mobile.api.commons.entities.ProductSubType;
import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.MiscInteractor;
import com.rentaria.elevate.mobile.ui.media.search.actions.GetCUTvSearch;
import com.rentaria.elevate.mobile.ui.media.search.actions.GetDvrSearch;
import com.rentaria.elevate.mobile.ui.media.search.actions.GetVodSearch;
import com.rentaria.elevate.mobile.vod.VodDataManager;

public class SearchDetailsPresenter extends SearchResultPresenter {

    private GetDvrSearch getDvrSearch;
    private GetVodSearch getVodSearch;
    private GetCUTvSearch getCutvSearch;

    public SearchDetailsPresenter(DvrDataManager dvrDataManager,
                                  VodDataManager vodDataManager,
                                  ChannelManagementInteractor channelManagementInteractor,
                                  MiscInteractor miscInteractor,
                                  UserSessionData userSessionData) {
        super(channelManagementInteractor, miscInteractor, userSessionData);

        this.getCutvSearch = new GetCUTvSearch(channelManagementInteractor, miscInteractor, userSessionData, 50);
        this.getVodSearch = new GetVodSearch(vodDataManager, userSessionData, 50);
        this.getDvrSearch = new GetDvrSearch(dvrDataManager, userSessionData, 50);
    }

    @Override
    public void onPostCreated() {
        getView().initSearchUI();
    }

    @Override
    public void getResult(ProductSubType productSubType, String keyword) {
        // Subtypes other than these four match no case, so no search starts and the view gets
        // nothing.
        switch (productSubType) {
            case PLTV:
                getLiveMediaResult(keyword);
                break;
            case CUTV:
                getCUTvMediaResult(keyword);
                break;
            case NDVR:
                getDvrMediaResult(keyword);
                break;
            case VOD:
                getVodMediaResult(keyword);
                break;
        }
    }

    private void getLiveMediaResult(String keyword) {
        // Stopping first keeps an older search of the same type from delivering to the view after
        // the new one starts.
        getSearchResult.stop();
        getSearchResult.setKeyword(keyword);
        getSearchResult.execute(new LiveResultSubscriber(getBaseErrorHandler()));
    }

    private void getCUTvMediaResult(String keyword) {
        getCutvSearch.stop();
        getCutvSearch.setKeyword(keyword);
        // CUTV results go through LiveResultSubscriber, the same subscriber used for PLTV results.
        getCutvSearch.execute(new LiveResultSubscriber(getBaseErrorHandler()));
    }

    private void getDvrMediaResult(String keyword) {
        getDvrSearch.stop();
        getDvrSearch.setKeyword(keyword);
        // DVR results use their own subscriber because this search yields recordings rather than
        // the live media type.
        getDvrSearch.execute(new DvrResultSubscriber(getBaseErrorHandler()));
    }

    private void getVodMediaResult(String keyword) {
        getVodSearch.stop();
        getVodSearch.setKeyword(keyword);
        getVodSearch.execute(new VodResultSubscriber(getBaseErrorHandler()));
    }
}
