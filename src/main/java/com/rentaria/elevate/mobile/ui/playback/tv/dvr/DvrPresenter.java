/*
 * Runs DVR playback for a UserMediaInfo asset. prepareStream rejects a null asset, then
 * handleStream either stops playback and cancels the lease for a blocked asset or requests an
 * "NDVR" lease, and in both cases the view is told to update. The offset given at construction is
 * passed to every DvrStreamHandler this presenter builds. mAsset is recorded only in
 * buildStreamHandler, so getAsset and the no-argument loadAsset see nothing until a handler has
 * been built. Channel navigation and other live-TV hooks do nothing here.
 */
package com.rentaria.elevate.mobile.ui.playback.tv.dvr;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.MiscInteractor;
import com.rentaria.elevate.mobile.player.player.base.BasePlayerPresenter;
import com.rentaria.elevate.mobile.player.player.base.StreamHandler;
import com.rentaria.elevate.mobile.ui.live_tv.actions.GetUserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.playback.tv.TvLeaseManager;
import com.rentaria.elevate.mobile.ui.playback.tv.TvPlayerView;

import javax.inject.Inject;

public class DvrPresenter extends BasePlayerPresenter<UserMediaInfo> {

    private static final String TAG = ApplicationUtils.getTag(DvrPresenter.class);

    @Inject
    UserSessionData mUserSessionData;

    @Inject
    ChannelManagementInteractor mChannelManagementInteractor;

    @Inject
    MiscInteractor mMiscInteractor;

    private TvLeaseManager mTvLeaseManager;

    private GetUserMediaInfo useCaseGetLiveAsset;

    private UserMediaInfo mAsset;

    /**
     * Start position handed to each stream handler; it is fixed for the presenter's lifetime.
     */
    private long mOffset;

    public DvrPresenter(TvPlayerView<UserMediaInfo> view, long offset) {
        super(view);
        // Injection runs before the lease manager is created, so injected fields are set by the
        // time any other method runs.
        App.get().getAppComponent().inject(this);
        mTvLeaseManager = new TvLeaseManager(view);
        mOffset = offset;
    }

    @Override
    public StreamHandler buildStreamHandler(UserMediaInfo asset, StreamHandler.ResultListener listener) {
        // The only place mAsset is assigned.
        mAsset = asset;
        return new DvrStreamHandler(listener, asset, mOffset);
    }

    @Override
    public void prepareStream(UserMediaInfo asset, boolean force) {
        // A null asset is logged and ignored, so neither the lease nor the view is touched.
        if (asset == null) {
            Log.e(TAG, "Cannot prepare the stream - > asset is null!");
            return;
        }
        loadAsset(asset, force);
    }

    @Override
    public String getAssetId() {
        return mAsset.channelId;
    }

    @Override
    public void loadAsset() {
        if (mAsset == null) {
            // Does nothing until buildStreamHandler has recorded an asset; after that it reloads
            // that asset without forcing.
            return;
        }
        loadAsset(mAsset, false);
    }

    private void loadAsset(UserMediaInfo asset, boolean force) {
        handleStream(asset, force);
        // The view is updated even for a blocked asset, after the stream has been stopped.
        getView().updateUi(asset);
    }

    @Override
    public UserMediaInfo getAsset() {
        return mAsset;
    }

    /**
     * Calls the base prepareStream directly, skipping this class's override and its lease step.
     */
    public void loadStream(UserMediaInfo asset, boolean force) {
        super.prepareStream(asset, force);
    }

    @Override
    public void stop() {
        // Order: base stop, cancel the lease, stop and reset any running lookup, then stop the
        // lease manager itself.
        super.stop();
        mTvLeaseManager.cancelLease();
        if (useCaseGetLiveAsset != null && (useCaseGetLiveAsset.isRunning())) {
            useCaseGetLiveAsset.stop();
            useCaseGetLiveAsset.reset();
        }
        mTvLeaseManager.stop();
    }

    private void handleStream(UserMediaInfo asset, boolean force) {
        if (asset.isBlocked) {
            // Calls the base stop rather than this class's stop, so the lease manager is not
            // stopped for a blocked asset.
            super.stop();
            mTvLeaseManager.cancelLease();
        } else {
            // The force flag is passed through to the lease request unchanged.
            mTvLeaseManager.createLease(asset, "NDVR", force);
        }
    }

    /**
     * DVR playback has no program or channel navigation, so these overrides do nothing.
     */
    @Override
    public void goNextProgram() { /* do nothing */ }

    @Override
    public void goPreviousProgram(long startTime, long offset) { /* do nothing */ }

    @Override
    public void goSelectedChannel(String channelId) { /* do nothing */ }

    @Override
    public void getRestartMediaInfo(UserMediaInfo userMediaInfo) { /* do nothing */ }

    @Override
    public void getLiveMediaInfo(UserMediaInfo userMediaInfo) { /* do nothing */ }

    @Override
    public void onViewShown() { /* do nothing */ }

    @Override
    public void updateStreamAsset(UserMediaInfo asset) { /* do nothing */ }
}
