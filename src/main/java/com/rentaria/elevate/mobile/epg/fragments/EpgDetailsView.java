/*
 * Callback through which the details presenter hands loaded media information to its screen.
 */
package com.rentaria.elevate.mobile.epg.fragments;

import com.rentaria.elevate.mobile.core.view.View;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;

public interface EpgDetailsView extends View {
    void onDetailsLoaded(UserMediaInfo mediaInfo);
}
