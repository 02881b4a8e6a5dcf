package com.rentaria.elevate.mobile.ui.media.search.view;

import com.rentaria.elevate.mobile.core.view.View;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;

import java.util.List;

/**
 * View contract that SearchResultPresenter calls to show search results, loading state and the
 * empty state.
 */
public interface SearchResultView extends View {
    /**
     * render list of DVR recordings
     * @param recordings recordings to show
     */
    void renderDvrMedia(List<UserRecordingInfo> recordings);

    /**
     * render list of live media
     * @param medias media to show
     */
    void renderLiveMedia(List<UserMediaInfo> medias);

    /**
     * render list of catch-up TV media
     * @param medias media to show
     */
    void renderCUTvMedia(List<UserMediaInfo> medias);

    /**
     * render list of VOD media
     * @param medias media to show
     */
    void renderVodMedia(List<UserMediaInfo> medias);

    /**
     * hide view Dvr UI elements
     */
    void hideDvrMediaInfo();

    /**
     * hide view for live UI elements
     */
    void hideLiveMediaInfo();

    /**
     * hide view for cuTv UI
     */
    void hideCUTvMediaInfo();

    /**
     * hide view for vod UI elements
     */
    void hideVodMediaInfo();

    /**
    *showing empty state in UI
     */
    void renderEmptyState();

    /**
     * Show loading UI
     */
    void showLoading();

    /**
     * hide loading UI
     */
    void hideLoading();

    /**
     * initialise search UI
     */
    void initSearchUI();

    /**
     * push data to different views
     * @param dataToSend items to render
     * @param whereToSend target list type, one of the presenter's DATA_ constants
     */
     void renderMediaList(List<Object> dataToSend, int whereToSend);
}
