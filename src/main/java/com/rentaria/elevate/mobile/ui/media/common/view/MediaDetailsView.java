/*
 * Contract a media details screen implements: render one media item, and show or hide loading.
 */
package com.rentaria.elevate.mobile.ui.media.common.view;

import com.rentaria.elevate.mobile.core.view.View;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;

/**
 * Media Details view
 */
public interface MediaDetailsView extends View {

    void renderMedia(UserMediaInfo userMediaInfo);

    void showLoading();

    void hideLoading();
}
