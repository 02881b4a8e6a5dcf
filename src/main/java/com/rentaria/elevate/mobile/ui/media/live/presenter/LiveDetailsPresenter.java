/*
 * Drives a live-media detail screen. It turns play and record requests into navigation routes that
 * it hands to the view, and it fetches media details through the GetMediaInfo action. loadMedia
 * stores the media id on the action and then starts it. A loading indicator is shown when
 * execution starts and is hidden when the subscriber gets a result or an error, or when
 * stopLoadMedia cancels.
 */
package com.rentaria.elevate.mobile.ui.media.live.presenter;

import com.rentaria.elevate.mobile.api.commons.entities.ProductSubType;
import com.rentaria.elevate.mobile.core.presenter.BasePresenter;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.dashboard.LiveDetailsContract;
import com.rentaria.elevate.mobile.ui.media.live.actions.GetMediaInfo;
import com.rentaria.elevate.mobile.utils.error_handler.BaseErrorHandler;
import com.rentaria.elevate.mobile.utils.rx.BaseSubscriber;

public class LiveDetailsPresenter extends BasePresenter<LiveDetailsContract.View> implements LiveDetailsContract.Presenter {
    /**
     * Fetch action for the detail data; loadMedia sets its media-id parameter before each
     * execution.
     */
    private final GetMediaInfo mGetMediaInfo;


    public LiveDetailsPresenter(GetMediaInfo getMediaInfo) {
        super(LiveDetailsContract.View.class);
        mGetMediaInfo = getMediaInfo;
    }

    /**
     * Chooses the route by subtype: CUTV goes to the catch-up route and RESTART_TV goes to the
     * restart route. Anything else, including null, goes to the generic playback route, which is
     * the only route that also receives the subtype.
     */
    @Override
    public void playMedia(UserMediaInfo userMediaInfo, ProductSubType productSubType) {
        if(productSubType == ProductSubType.CUTV){
            mView.go("navigation://app.com/home/vod/media/{mediaId}/catchup", userMediaInfo);
        }else if(productSubType == ProductSubType.RESTART_TV) {
            mView.go("navigation://app.com/home/vod/media/{mediaId}/restart", userMediaInfo);
        }else {
            mView.go("navigation://app.com/home/media/{mediaId}/playback", userMediaInfo, productSubType);
        }
    }

    /**
     * The recording id is passed next to the media info so the DVR playback route can tell which
     * recording of the media to play.
     */
    public void playRecording(UserMediaInfo userMediaInfo,long recordingId) {
        mView.go("navigation://app.com/home/dvr/media/{mediaId}/playback", userMediaInfo,recordingId);
    }

    public void recordMedia(UserMediaInfo userMediaInfo) {
        mView.go("navigation://app.com/home/dvr/media/{mediaId}/option", userMediaInfo);
    }

    /**
     * The id has to be stored on the action before getMediaDetails, because execute reads whatever
     * parameter is set at that moment.
     */
    @Override
    public void loadMedia(String mediaId) {
        mGetMediaInfo.setParameter(mediaId);
        getMediaDetails();
    }

    @Override
    public void stopLoadMedia() {
        mGetMediaInfo.stop();
        mView.hideLoading();
    }

    /**
     * Shows loading and executes only when the action reports it is not running, so repeated calls
     * do not start overlapping requests.
     */
    private void getMediaDetails() {
        if (!mGetMediaInfo.isRunning()) {
            mView.showLoading();
            mGetMediaInfo.execute(new MediaDetailsSubscriber(getBaseErrorHandler()));
        }
    }

    private void showMediaDetailsInView(UserMediaInfo userMediaInfo) {
        mView.renderMedia(userMediaInfo);
        mView.hideLoading();
    }

    /**
     * Bridges action results to the view, calling BaseSubscriber first in each callback. Loading
     * is hidden in onNext or onError, not in onCompleted.
     */
    private final class MediaDetailsSubscriber extends BaseSubscriber<UserMediaInfo> {
        public MediaDetailsSubscriber(BaseErrorHandler baseErrorHandler) {
            super(baseErrorHandler);
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            mView.hideLoading();
        }

        @Override
        public void onNext(UserMediaInfo userMediaInfo) {
            super.onNext(userMediaInfo);
            showMediaDetailsInView(userMediaInfo);
        }
    }
}
