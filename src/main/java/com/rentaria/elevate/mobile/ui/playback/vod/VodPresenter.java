/*
 * Runs video-on-demand playback for one UserMediaInfo asset on top of BasePlayerPresenter.
 * buildStreamHandler stores the asset and builds a VodStreamHandler with the trailer and start
 * offset given to the constructor. prepareStream and loadAsset go through handleStream and then
 * refresh the view. handleStream takes one of three paths: it stops for a blocked asset, leases a
 * trailer directly, or asks VodDataManager for a purchase and leases with its ID. The live,
 * restart and channel navigation callbacks do nothing here, and stop shuts down the base player
 * before the lease.
 */
package com.rentaria.elevate.mobile.ui.playback.vod;

import com.rentaria.elevate.mobile.api.commons.VodPurchaseMediaResponse;
import com.rentaria.elevate.mobile.api.commons.entities.VodPlayUrl;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.di.AppComponent;
import com.rentaria.elevate.mobile.player.player.base.BasePlayerPresenter;
import com.rentaria.elevate.mobile.player.player.base.StreamHandler;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.playback.tv.TvPlayerView;
import com.rentaria.elevate.mobile.vod.VodDataManager;

import javax.inject.Inject;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class VodPresenter extends BasePlayerPresenter<UserMediaInfo> {

    private static final String TAG = ApplicationUtils.getTag(VodPresenter.class);
    @Inject
    VodDataManager mVodDataManager;
    /**
     * Set only by buildStreamHandler, so getAssetId and the no-argument loadAsset rely on that
     * call having happened first.
     */
    private UserMediaInfo mAsset;
    private VodLeaseManager mVodLeaseManager;
    /**
     * When this is non-null, handleStream leases the trailer without making a purchase request.
     */
    private VodPlayUrl mTrailer;
    /**
     * Passed unchanged to every VodStreamHandler built by this presenter.
     */
    private long mOffset;

    public VodPresenter(TvPlayerView<UserMediaInfo> view, VodPlayUrl trailer, long offset) {
        super(view);
        // Injection fills mVodDataManager before any method here can reach the purchase request in
        // handleStream.
        AppComponent.Injector.getComponent().inject(this);
        mVodLeaseManager = new VodLeaseManager(view);
        mTrailer = trailer;
        mOffset = offset;
    }

    @Override
    public StreamHandler buildStreamHandler(UserMediaInfo asset,
            StreamHandler.ResultListener callback) {
        mAsset = asset;
        return new VodStreamHandler(callback, asset, mTrailer, mOffset);
    }

    @Override
    public void prepareStream(UserMediaInfo asset, boolean retry) {
        if (asset == null) {
            Log.e(TAG, "Cannot prepare the stream - > asset is null!");
            return;
        }
        loadAsset(asset, retry);
    }

    @Override
    public String getAssetId() {
        return mAsset.channelId;
    }

    @Override
    public void loadAsset() {
        // Does nothing until buildStreamHandler has stored an asset, and a reload never
        // auto-resumes because force is false.
        if (mAsset == null) {
            return;
        }
        loadAsset(mAsset, false);
    }

    private void loadAsset(UserMediaInfo asset, boolean force) {
        // The stream is handled before the UI update, so the view is refreshed even for a blocked
        // asset that handleStream has just stopped.
        handleStream(asset, force);
        getView().updateUi(asset);
    }

    @Override
    public UserMediaInfo getAsset() {
        return mAsset;
    }

    public void loadStream(UserMediaInfo info, boolean autoResume) {
        // Calls the base class directly, bypassing this class's override, so handleStream is not
        // run.
        super.prepareStream(info, autoResume);
    }

    @Override
    public void getLiveMediaInfo(UserMediaInfo event) {
        //not used in VoD presenter
    }

    @Override
    public void getRestartMediaInfo(UserMediaInfo event) {
        //not used in VoD presenter
    }

    @Override
    public void goNextProgram() {
        //not used in VoD presenter
    }

    @Override
    public void goPreviousProgram(long clickedSelectedProgramStartTime,
            long clickedSelectedProgramEndTime) {
        //not used in VoD presenter
    }

    @Override
    public void goSelectedChannel(String channelId) {
        //not used in VoD presenter
    }

    @Override
    public void onViewShown() {
        //not used in VoD presenter
    }

    @Override
    public void updateStreamAsset(UserMediaInfo asset) {
        //not used in VoD presenter
    }

    @Override
    public void stop() {
        // The base player stops first; then the lease is cancelled and the lease manager itself is
        // stopped.
        super.stop();
        mVodLeaseManager.cancelLease();
        mVodLeaseManager.stop();
    }

    private void handleStream(UserMediaInfo event, boolean autoResume) {
        if (event.isBlocked) {
            // Calls the base stop rather than this class's stop, so the lease is cancelled but the
            // lease manager is left running for a later asset.
            super.stop();
            mVodLeaseManager.cancelLease();
        } else if (mTrailer != null) {
            // Trailer path: no purchase ID, and the third argument is true; this is the only
            // branch that passes true.
            mVodLeaseManager.createLease(event, null, true, autoResume);
        } else {
            // Both subscription and delivery use the IO scheduler, so onNext and its createLease
            // call run on a background thread, not the main thread.
            mVodDataManager.purchaseMedia(event.mediaVendor, event.mediaID)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Subscriber<VodPurchaseMediaResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // An error is only logged; no lease is created on this path.
                            Log.e(TAG, "fail to save bookmark to server", e);
                        }

                        @Override
                        public void onNext(VodPurchaseMediaResponse response) {
                            // A successful response supplies the purchase ID for the lease;
                            // otherwise the lease is still requested, with a null ID.
                            if (response.isSuccess()) {
                                mVodLeaseManager
                                        .createLease(event, response.getPurchase().purchaseID, false,
                                                autoResume);
                            } else {
                                mVodLeaseManager.createLease(event, null, false, autoResume);
                            }
                        }
                    });
        }
    }

}
