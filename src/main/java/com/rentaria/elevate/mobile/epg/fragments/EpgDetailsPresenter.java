/*
 * Loads full details for one programme guide event and pushes them to the attached EpgDetailsView.
 * The fragment calls initGetInfoAction with request data. The presenter builds a
 * GetUserLiveMediaInfo use case around the channel management interactor the first time it is
 * needed, then runs it with a private subscriber. That subscriber forwards each loaded
 * UserMediaInfo to the view's onDetailsLoaded, leaves error handling to the base error handler and
 * adds a log line.
 */
package com.rentaria.elevate.mobile.epg.fragments;

import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.interactor.DynamicUseCase;
import com.rentaria.elevate.mobile.core.presenter.BasePresenter;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.ui.media.common.data.MediaRequestData;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.live.actions.GetUserLiveMediaInfo;
import com.rentaria.elevate.mobile.utils.error_handler.BaseErrorHandler;
import com.rentaria.elevate.mobile.utils.rx.BaseSubscriber;

public class EpgDetailsPresenter extends BasePresenter<EpgDetailsView> {
    private static final String TAG = ApplicationUtils.getTag(EpgDetailsPresenter.class);

    private DynamicUseCase<MediaRequestData, UserMediaInfo> mGetDetailsInfo;
    private final ChannelManagementInteractor mInteractor;

    public EpgDetailsPresenter(ChannelManagementInteractor interactor) {
        super(EpgDetailsView.class);
        mInteractor = interactor;
    }

    /**
     * The use case is built once, from the first request data; later calls reuse it and only swap
     * the parameter. A request that is still running is stopped and the use case is reset before
     * execute runs with the new parameter.
     */
    public void initGetInfoAction(MediaRequestData requestData) {
        if (mGetDetailsInfo == null) {
            mGetDetailsInfo = new GetUserLiveMediaInfo(requestData, mInteractor);
        }
        if (mGetDetailsInfo.isRunning()) {
            mGetDetailsInfo.stop();
        }
        mGetDetailsInfo.reset();
        mGetDetailsInfo.setParameter(requestData);
        mGetDetailsInfo.execute(new GetDetailsSubscriber(getBaseErrorHandler()));
    }

    private final class GetDetailsSubscriber extends BaseSubscriber<UserMediaInfo> {

        public GetDetailsSubscriber(BaseErrorHandler errorHandler) {
            super(errorHandler);
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            Log.e(TAG, "some exception while PrepareForConnectionSubscriber up", e);
        }

        @Override
        public void onNext(UserMediaInfo value) {
            super.onNext(value);
            mView.onDetailsLoaded(value);
        }
    }
}
