/*
 * A view contract whose only callback receives one UserMediaInfo to render.
 */
package com.rentaria.elevate.mobile.ui.vod;

import com.rentaria.elevate.mobile.core.view.View;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;

public interface VodView extends View{

    void renderMedia(UserMediaInfo userMediaInfo);
}
