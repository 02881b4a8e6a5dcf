/*
 * Presenter for catch-up playback that looks up a programme's media info for its channel and time
 * window, then starts or blocks the stream through a TvLeaseManager. prepareStream and the
 * no-argument loadAsset both go through the private loadAsset, whose first result goes to
 * handleStream and then to the view. At most one GetUserMediaInfo request is kept: each new
 * request, and stop, halts and resets one that is running. mAsset is only set by
 * buildStreamHandler, and getAssetId depends on that having run.
 */
package com.rentaria.elevate.mobile.ui.playback.tv.catchup;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.core.view.BaseErrorHandlerView;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.MiscInteractor;
import com.rentaria.elevate.mobile.player.player.base.BasePlayerPresenter;
import com.rentaria.elevate.mobile.player.player.base.StreamHandler;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BookMarkUtils;
import com.rentaria.elevate.mobile.ui.live_tv.actions.ChannelTimeFrameRequestData;
import com.rentaria.elevate.mobile.ui.live_tv.actions.GetUserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.playback.tv.TvLeaseManager;
import com.rentaria.elevate.mobile.ui.playback.tv.TvPlayerView;
import com.rentaria.elevate.mobile.utils.error_handler.BaseErrorHandler;
import com.rentaria.elevate.mobile.utils.rx.BaseSubscriber;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class CatchUpTvPresenter extends BasePlayerPresenter<UserMediaInfo> {

    private static final String TAG = ApplicationUtils.getTag(CatchUpTvPresenter.class);

    @Inject
    ChannelManagementInteractor mChannelManagementInteractor;
    @Inject
    UserSessionData mUserSessionData;
    @Inject
    MiscInteractor mMiscInteractor;

    /**
     * Set by buildStreamHandler; read by getAssetId, loadAsset, getAsset and
     * checkCatchUpAvailability.
     */
    private UserMediaInfo mAsset;
    /**
     * The latest lookup, shared by goSelectedChannel and loadAsset so either can stop the other's
     * running request.
     */
    private GetUserMediaInfo useCaseGetLiveAsset;

    private TvLeaseManager mTvLeaseManager;

    public CatchUpTvPresenter(TvPlayerView<UserMediaInfo> view) {
        super(view);
        App.get()
                .getAppComponent()
                .inject(this);
        // The lease manager reports to the same view that the presenter drives.
        mTvLeaseManager = new TvLeaseManager(view);
    }

    @Override
    public void onViewShown() {
        // Each time the view is shown, an asset that cannot be caught up clears the bookmark and
        // shows the unavailable message.
        checkCatchUpAvailability();
    }

    @Override
    public StreamHandler buildStreamHandler(UserMediaInfo asset, StreamHandler.ResultListener listener) {
        this.mAsset = asset;
        return new CatchUpStreamHandler(listener, asset);
    }

    @Override
    public void prepareStream(UserMediaInfo asset, boolean isRestartPosition) {
        // A null asset is logged and ignored, so no lookup starts.
        if (asset == null) {
            Log.e(TAG, "Cannot prepare the stream - > asset is null!");
            return;
        }

        loadAsset(asset.channelId, asset, isRestartPosition);
    }

    @Override
    public String getAssetId() {
        // Throws NullPointerException if called before buildStreamHandler has set mAsset.
        return mAsset.channelId;
    }

    @Override
    public void loadAsset() {
        if (null == mAsset) {
            return;
        }
        // A reload never asks for a restart position.
        loadAsset(mAsset.channelId, mAsset, false);
    }

    @Override
    public void updateStreamAsset(UserMediaInfo asset) {

    }

    @Override
    public void getLiveMediaInfo(UserMediaInfo asset) {
        getView()
                .showLiveOSD(asset);
    }

    @Override
    public void goSelectedChannel(final String channelId) {

        // A running request is stopped and reset before it is replaced.
        if (useCaseGetLiveAsset != null && useCaseGetLiveAsset.isRunning()) {
            useCaseGetLiveAsset.stop();
            useCaseGetLiveAsset.reset();
        }

        // Start and end are both this instant, so the lookup asks for the event on air now on that
        // channel.
        long currentTimeMillis = System.currentTimeMillis();

        useCaseGetLiveAsset = new GetUserMediaInfo(mUserSessionData,
                new ChannelTimeFrameRequestData(Arrays.asList(channelId),
                        currentTimeMillis,
                        currentTimeMillis),
                mChannelManagementInteractor,
                mMiscInteractor
        );

        useCaseGetLiveAsset.execute(new BaseSubscriber<List<UserMediaInfo>>(
                new BaseErrorHandler<>((BaseErrorHandlerView) getView())) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Log.e(TAG, "Cannot load the current event on this channel ID: " + channelId, e);
            }

            @Override
            public void onNext(List<UserMediaInfo> assets) {
                super.onNext(assets);
                if (assets != null && !assets.isEmpty()) {
                    // Only the first result is used; its media id goes into the bookmark before
                    // the view navigates to it.
                    UserMediaInfo userMediaInfo = assets.get(0);
                    BookMarkUtils.getInstance(App.get()).setMediaId(userMediaInfo.mediaID);
                    getView()
                            .goSelectedProgram(userMediaInfo);
                } else {
                    Log.e(TAG, "The current event received is null or empty - channel ID: " + channelId);
                }
            }
        });
    }

    @Override
    public void goNextProgram() {

    }

    @Override
    public void goPreviousProgram(long ts,long duration) {

    }

    @Override
    public void getRestartMediaInfo(UserMediaInfo asset) {

    }

    private void loadAsset(final String channelId, final UserMediaInfo asset, final boolean isRestartPosition) {

        if (useCaseGetLiveAsset != null && useCaseGetLiveAsset.isRunning()) {
            useCaseGetLiveAsset.stop();
            useCaseGetLiveAsset.reset();
        }

        // The window is the asset's own start and end, so the lookup covers that programme's slot.
        useCaseGetLiveAsset = new GetUserMediaInfo(mUserSessionData,
                new ChannelTimeFrameRequestData(Arrays.asList(channelId),
                        asset.startDateTime,
                        asset.endDateTime),
                mChannelManagementInteractor, mMiscInteractor
        );

        useCaseGetLiveAsset.execute(new BaseSubscriber<List<UserMediaInfo>>(
                new BaseErrorHandler<>((BaseErrorHandlerView) getView())) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Log.e(TAG, "Cannot load live event!", e);
            }

            @Override
            public void onNext(List<UserMediaInfo> assets) {
                super.onNext(assets);
                // A null or empty result is ignored without logging, unlike goSelectedChannel.
                if (assets != null && !assets.isEmpty()) {
                    UserMediaInfo userMediaInfo = assets.get(0);
                    handleStream(userMediaInfo, isRestartPosition);
                    getView()
                            .updateUi(userMediaInfo);
                }
            }
        });
    }

    @Override
    public UserMediaInfo getAsset() {
        return mAsset;
    }

    /**
     * Calls the base prepareStream directly, skipping the lookup that this class's prepareStream
     * override starts.
     */
    public void loadStream(UserMediaInfo asset, boolean isRestartPosition) {
        super.prepareStream(asset, isRestartPosition);
    }

    @Override
    public void stop() {
        super.stop();

        // The lease is cancelled first, then any running lookup is stopped, then the lease manager
        // itself is stopped.
        mTvLeaseManager.cancelLease();
        if (useCaseGetLiveAsset != null && useCaseGetLiveAsset.isRunning()) {
            useCaseGetLiveAsset.stop();
            useCaseGetLiveAsset.reset();
        }
        mTvLeaseManager.stop();
    }

    private void handleStream(UserMediaInfo info, boolean forceRetry) {

        // A blocked programme calls only the base stop, so the lookup and lease manager keep
        // running, and any lease is cancelled.
        if (info.isBlocked) {
            super.stop();
            mTvLeaseManager.cancelLease();
        } else {
            // forceRetry carries the caller's isRestartPosition flag through to lease creation.
            mTvLeaseManager.createLease(info, "CUTV", forceRetry);
        }
    }

    private void checkCatchUpAvailability() {

        if (null == mAsset) {
            return;
        }

        // Assets that can be caught up need nothing here; playback goes on as set up.
        if (!mAsset.isMediaCanBeCatchUpped()) {

            BookMarkUtils.getInstance(App.get())
                    .clear();

            getView()
                    .showCatchUpIsNotAvailable();
        }
    }

}
