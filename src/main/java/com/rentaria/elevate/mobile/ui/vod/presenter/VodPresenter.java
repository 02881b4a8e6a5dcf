/*
 * Presenter for a VodView that turns playback requests into navigation calls on the attached view.
 * playMedia routes to the playback destination with the media info, the VOD product subtype and a
 * start time. playTrailer routes to the trailer destination with the media info and the trailer's
 * play URL.
 */
package com.rentaria.elevate.mobile.ui.vod.presenter;

import com.rentaria.elevate.mobile.api.commons.entities.ProductSubType;
import com.rentaria.elevate.mobile.api.commons.entities.VodPlayUrl;
import com.rentaria.elevate.mobile.core.presenter.BasePresenter;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.vod.VodView;

public class VodPresenter extends BasePresenter<VodView> {

    public VodPresenter() {
        super(VodView.class);
    }

    public void playMedia(UserMediaInfo mediaInfo, long startTime) {
        mView.go("navigation://app.com/home/media/{mediaId}/playback",
                mediaInfo,
                ProductSubType.VOD,
                startTime);
    }

    public void playTrailer(UserMediaInfo userMediaInfo, VodPlayUrl vodPlayUrl) {
        mView.go("navigation://app.com/home/vod/media/{mediaId}/trailer",
                userMediaInfo,
                vodPlayUrl);
    }
}
