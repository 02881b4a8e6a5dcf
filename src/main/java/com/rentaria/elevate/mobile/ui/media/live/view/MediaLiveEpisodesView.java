/*
 * Callbacks the episodes presenter drives: toggling loading, rendering the fetched episode list,
 * and opening a side detail pane for one episode.
 */
package com.rentaria.elevate.mobile.ui.media.live.view;

import com.rentaria.elevate.mobile.core.view.View;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;

import java.util.List;

public interface MediaLiveEpisodesView extends View {
    void showLoading();

    void hideLoading();

    void renderMediaList(List<UserMediaInfo> userMediaInfoList);

    void openSideDetailPage(UserMediaInfo mediaInfo);
}
