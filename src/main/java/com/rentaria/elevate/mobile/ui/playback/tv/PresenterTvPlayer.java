/*
 * Drives live and pause-live TV playback for a TvPlayerView. It holds the current program asset,
 * works out which program to play for a given time, and starts or cancels a stream lease through
 * TvLeaseManager. Before each lookup (load, next, previous, restart, channel change), any
 * GetUserMediaInfo request still running in useCaseGetLiveAsset is stopped. The channel is then
 * queried for one instant only. In the load, next, previous and channel paths, the media ID of the
 * program that was found is given to BookMarkUtils before playback starts or the view switches.
 * Pause-live bookmarks kept in SharedPreferences decide the start time when a stream is prepared
 * again.
 */
package com.rentaria.elevate.mobile.ui.playback.tv;

import android.content.Context;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.view.BaseErrorHandlerView;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.MiscInteractor;
import com.rentaria.elevate.mobile.player.player.base.BasePlayerPresenter;
import com.rentaria.elevate.mobile.player.player.base.PLTVBookMark;
import com.rentaria.elevate.mobile.player.player.base.StreamHandler;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BookMarkUtils;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BookmarkStorage;
import com.rentaria.elevate.mobile.player.player.base.bookmark.TSTVPlayBookmark;
import com.rentaria.elevate.mobile.ui.live_tv.actions.ChannelTimeFrameRequestData;
import com.rentaria.elevate.mobile.ui.live_tv.actions.GetUserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.utils.error_handler.BaseErrorHandler;
import com.rentaria.elevate.mobile.utils.rx.BaseSubscriber;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class PresenterTvPlayer extends BasePlayerPresenter<UserMediaInfo> {

    private static final String TAG = PresenterTvPlayer.class.getName();

    @Inject
    UserSessionData mUserSessionData;

    @Inject
    ChannelManagementInteractor mChannelManagementInteractor;

    @Inject
    MiscInteractor mMiscInteractor;

    /**
     * Set by buildStreamHandler and updateStreamAsset. loadAsset() and checkPausedMediaDuration do
     * nothing while it is null.
     */
    private UserMediaInfo mAsset; // latest broadcast or pltv asset
    /**
     * Holds the latest channel lookup. Every method that starts a new lookup first stops and
     * resets this one if it is still running, then replaces it.
     */
    private GetUserMediaInfo useCaseGetLiveAsset;
    private TvLeaseManager mTvLeaseManager;

    public PresenterTvPlayer(TvPlayerView<UserMediaInfo> baseView) {
        super(baseView);
        // Injection follows super(baseView), so the session data and interactors are set by the
        // time the constructor returns.
        App.get().getAppComponent().inject(this);
        mTvLeaseManager = new TvLeaseManager(baseView);
    }

    @Override
    public void onViewShown() {
        // Runs each time the view is shown, so a pause-live stream that stayed paused too long is
        // reloaded at the live time.
        checkPausedMediaDuration();
    }


    @Override
    public StreamHandler buildStreamHandler(UserMediaInfo asset, StreamHandler.ResultListener resultListener) {
        // This is where the current asset is first recorded, before the TvStreamHandler for it is
        // built.
        this.mAsset = asset;
        return new TvStreamHandler(resultListener, asset);
    }

    @Override
    public void updateStreamAsset(UserMediaInfo asset) {
        Log.d(TAG, "previous title: " +mAsset.title + " current title: " + asset.title);
        this.mAsset = asset;
        // Keeps the lease manager on the same asset as the presenter, so later lease calls refer
        // to the new program.
        mTvLeaseManager.updateLeaseAsset(asset);
    }

    @Override
    public void prepareStream(UserMediaInfo asset, boolean quiet) {
        if (asset == null) {
            Log.e(TAG, "Cannot prepare the stream - > asset is null!");
            return;
        }

        // Read before any branch, but it only matters when the asset supports pause-live and the
        // session bookmark is a PLTVBookMark.
        TSTVPlayBookmark tstvPlayBookmark = new BookmarkStorage(App.get().getSharedPreferences("BOOKMARK_PREF", Context.MODE_PRIVATE)).getBookmark();
        if (asset.isPauseLiveTvAvailable()){
            // Check if have bookmark in this session or not
            if(BookMarkUtils.getInstance(App.get()).getBookMark() instanceof PLTVBookMark){
                PLTVBookMark bookMark = (PLTVBookMark) BookMarkUtils.getInstance(App.get()).getBookMark();
                if (tstvPlayBookmark != null){
                    // 91 is the proposal that goPreviousProgram stores. In that case playback
                    // starts one second after the asset's start, e.g. start 1,000,000 ms gives
                    // 1,001,000.
                    if (tstvPlayBookmark.getBookmarkProposal() == 91){
                        long programTime = asset.startDateTime + 1000L;
                        loadAsset(asset, programTime, quiet);
                    } else {
                        // With a stored bookmark of any other proposal, playback resumes at the
                        // program time saved in the session bookmark.
                        long programTime = bookMark.getProgramTime();
                        loadAsset(asset, programTime, quiet);
                    }
                } else {
                    // With no stored bookmark the current wall-clock time is used, which is also
                    // the result of the two branches below.
                    long programTime = System.currentTimeMillis();
                    loadAsset(asset, programTime, quiet);
                }
            } else {
                long programTime = System.currentTimeMillis();
                loadAsset(asset, programTime, quiet);
            }
        } else {
            long programTime = System.currentTimeMillis();
            loadAsset(asset, programTime, quiet);
        }
    }

    @Override
    public void loadAsset() {
        // Reloads the current asset at the current time, not in quiet mode.
        // checkPausedMediaDuration relies on this to jump back to live.
        if (mAsset == null) return;

        long programTime = System.currentTimeMillis();
        loadAsset(mAsset, programTime, false);
    }

    public void loadStream(UserMediaInfo asset, boolean quiet){
        // Skips this class's prepareStream override and goes straight to the base presenter's
        // stream preparation.
        super.prepareStream(asset, quiet);
    }

    /**
     * Plays the given asset directly when it covers programTime and is airing. Otherwise it asks
     * the channel which program airs at programTime and plays the first result.
     */
    private void loadAsset(UserMediaInfo asset, long programTime, boolean quiet) {
        if (useCaseGetLiveAsset != null && useCaseGetLiveAsset.isRunning()) {
            useCaseGetLiveAsset.stop();
            useCaseGetLiveAsset.reset();
        }

        // The fetch happens when the time is outside the asset's start and end, or on
        // !isAiring().
        if (programTime < asset.startDateTime || programTime >= asset.endDateTime || !asset.isAiring()) {
            // Example: an asset from 1,000,000 to 4,600,000 with programTime 5,000,000 is past its
            // end, so the channel is queried for the window 5,000,000 to 5,000,000, a single
            // instant.
            useCaseGetLiveAsset = new GetUserMediaInfo(mUserSessionData,
                    new ChannelTimeFrameRequestData(Arrays.asList(asset.channelId), programTime, programTime),
                    mChannelManagementInteractor, mMiscInteractor);
            useCaseGetLiveAsset.execute(new BaseSubscriber<List<UserMediaInfo>>(
                    new BaseErrorHandler<>((BaseErrorHandlerView) getView())) {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    Log.e(TAG, "Cannot load live event!", e);
                }

                @Override
                public void onNext(List<UserMediaInfo> assetList) {
                    super.onNext(assetList);
                    // Only the first program in the reply is used. A null or empty list leaves
                    // playback unchanged apart from the base subscriber's handling.
                    final UserMediaInfo asset = (assetList != null && !assetList.isEmpty()) ? assetList.get(0) : null;
                    if (asset != null) {
                        BookMarkUtils.getInstance(App.get()).setMediaId(asset.mediaID);
                        applyParControlIfRequired(asset, quiet);
                    }
                }
            });
        } else {
            // programTime falls inside the asset and it is airing, so no request is needed.
            BookMarkUtils.getInstance(App.get()).setMediaId(asset.mediaID);
            applyParControlIfRequired(asset, quiet);
        }
    }

    @Override
    public void getRestartMediaInfo(UserMediaInfo asset){
        // Queries the channel at the asset's start time. On success it shows the restart OSD for
        // the asset passed in, not for the one returned.
        if (useCaseGetLiveAsset != null && useCaseGetLiveAsset.isRunning()) {
            useCaseGetLiveAsset.stop();
            useCaseGetLiveAsset.reset();
        }
        final long time = asset.startDateTime;
        useCaseGetLiveAsset = new GetUserMediaInfo(mUserSessionData, new ChannelTimeFrameRequestData(
                Arrays.asList(asset.channelId), time, time), mChannelManagementInteractor, mMiscInteractor);
        useCaseGetLiveAsset.execute(new BaseSubscriber<List<UserMediaInfo>>(
                new BaseErrorHandler<>((BaseErrorHandlerView) getView())) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Log.e(TAG, "Cannot load live event!", e);
            }
            @Override
            public void onNext(List<UserMediaInfo> assetList) {
                super.onNext(assetList);
                // The returned list is not inspected; the callback only marks that the lookup
                // succeeded.
                getView().showRestartOSD(asset);
            }
        });
    }

    @Override
    public void getLiveMediaInfo(UserMediaInfo asset){
    }

    @Override
    public void goNextProgram() {
        // Looks up the program airing one second after the current one ends and hands it to the
        // view. For example, an end of 4,600,000 queries 4,601,000.
        UserMediaInfo asset = getAsset();
        long time = asset.endDateTime + 1000;

        if (useCaseGetLiveAsset != null && useCaseGetLiveAsset.isRunning()) {
            useCaseGetLiveAsset.stop();
            useCaseGetLiveAsset.reset();
        }
        useCaseGetLiveAsset = new GetUserMediaInfo(mUserSessionData, new ChannelTimeFrameRequestData(
                Arrays.asList(asset.channelId), time, time),mChannelManagementInteractor, mMiscInteractor);
        useCaseGetLiveAsset.execute(new BaseSubscriber<List<UserMediaInfo>>(
                new BaseErrorHandler<>((BaseErrorHandlerView) getView())) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Log.e(TAG,"Cannot load next event!", e);
            }
            @Override
            public void onNext(List<UserMediaInfo> nextEvents) {
                super.onNext(nextEvents);
                UserMediaInfo nextProgram = nextEvents != null && !nextEvents.isEmpty()
                        ? nextEvents.get(0) : null;
                    if (nextProgram != null) {
                        BookMarkUtils.getInstance(App.get()).setMediaId(nextProgram.mediaID);
                        getView().goNextProgram(nextProgram);  }
            }
        });
    }

    @Override
    public void goPreviousProgram(long positionInCurrentEpg,long bufferStartTime) {
        UserMediaInfo asset = getAsset();
        Log.w(TAG, "Get previous Program");
        long time = asset.startDateTime - 1000;
        if (useCaseGetLiveAsset != null && useCaseGetLiveAsset.isRunning()) {
            useCaseGetLiveAsset.stop();
            useCaseGetLiveAsset.reset();
        }
        useCaseGetLiveAsset = new GetUserMediaInfo(mUserSessionData, new ChannelTimeFrameRequestData(
                Arrays.asList(asset.channelId), time, time),mChannelManagementInteractor, mMiscInteractor);
        useCaseGetLiveAsset.execute(new BaseSubscriber<List<UserMediaInfo>>(
                new BaseErrorHandler<>((BaseErrorHandlerView) getView()) ) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Log.e(TAG,"Cannot load next event!", e);
            }
            @Override
            public void onNext(List<UserMediaInfo> previousEPGs) {
                super.onNext(previousEPGs);
                UserMediaInfo previousEPG = previousEPGs != null && !previousEPGs.isEmpty() ? previousEPGs.get(0) : null;
               if (previousEPG != null) {
                   BookMarkUtils.getInstance(App.get()).setMediaId(previousEPG.mediaID);

                    // The bookmark is only written when the session bookmark is a PLTVBookMark.
                    if (BookMarkUtils.getInstance(App.get()).getBookMark() instanceof PLTVBookMark) {
                    PLTVBookMark bookMark = (PLTVBookMark) BookMarkUtils.getInstance(App.get()).getBookMark();
                    BookmarkStorage bookmarkStorage = new BookmarkStorage(App.get().getSharedPreferences("BOOKMARK_PREF", Context.MODE_PRIVATE));
                    String channelID = bookMark.getChannelId();
                    // The pause TV buffer value comes from the session bookmark. The caller's
                    // bufferStartTime becomes the sequence ID.
                    long speciesProgramID = bookMark.getPauseTVBuffer();
                    long pltvSequenceID = bufferStartTime;
                    // Shift the position by the duration of the previous program
                    long programTimeBookmark = positionInCurrentEpg + (previousEPG.endDateTime - previousEPG.startDateTime);
                    // Stored with proposal 91, which prepareStream checks so that it starts the
                    // program one second after its start.
                    TSTVPlayBookmark tstvPlayBookmark = new TSTVPlayBookmark(91,
                            channelID,speciesProgramID,pltvSequenceID,programTimeBookmark);
                    Log.w(TAG, "Put new bookmark before go to previous program");
                    Log.w(TAG, "new Bookmark: "+tstvPlayBookmark.toString());
                    bookmarkStorage.putBookmark(tstvPlayBookmark);
                    }
                    // The view switches even when no bookmark was written, as long as a previous
                    // program was found.
                    getView().goPreviousProgram(previousEPG);
                }
            }
        });
    }

    @Override
    public void goSelectedChannel(String channelId){
        if (useCaseGetLiveAsset != null && useCaseGetLiveAsset.isRunning()) {
            useCaseGetLiveAsset.stop();
            useCaseGetLiveAsset.reset();
        }
        final long time = System.currentTimeMillis();
        useCaseGetLiveAsset = new GetUserMediaInfo(mUserSessionData, new ChannelTimeFrameRequestData(
                Arrays.asList(channelId), time, time), mChannelManagementInteractor, mMiscInteractor);
        useCaseGetLiveAsset.execute(new BaseSubscriber<List<UserMediaInfo>>(
                new BaseErrorHandler<>((BaseErrorHandlerView) getView())) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Log.e(TAG, "Cannot load the current event on this channel: " + channelId, e);
            }

            @Override
            public void onNext(List<UserMediaInfo> nextEvents) {
                super.onNext(nextEvents);
                UserMediaInfo nextProgram = nextEvents != null && !nextEvents.isEmpty()
                        ? nextEvents.get(0) : null;
                if (nextProgram != null) {
                    BookMarkUtils.getInstance(App.get()).setMediaId(nextProgram.mediaID);
                    getView().goSelectedProgram(nextProgram);
                }else {
                    Log.e(TAG, "The current event received is null or empty - channel ID: " + channelId);
                }

            }
        });
    }

    /**
     * Starts or blocks the stream first, then always refreshes the view with the asset, including
     * when it is blocked.
     */
    private void applyParControlIfRequired(UserMediaInfo asset, boolean quiet) {

        handleStream(asset, quiet);
        getView().updateUi(asset);
    }
//Prepare Play for Stream hear
    private void handleStream(UserMediaInfo asset, boolean quite) {
        // A blocked asset stops the base player and cancels the lease instead of creating one.
        if(asset.isBlocked){
            super.stop();
            mTvLeaseManager.cancelLease();
            return;
        }

        // The lease mode follows the asset: "PLTV" when pause-live is available, otherwise "LIVE".
        String playbackMode = asset.isPauseLiveTvAvailable() ? "PLTV" : "LIVE";
        mTvLeaseManager.createLease(asset, playbackMode, quite);
    }

    @Override
    public void stop() {
        // Stops the base player and the lease first, then any pending lookup, and finally the
        // lease manager itself.
        super.stop();
        mTvLeaseManager.cancelLease();

        if (useCaseGetLiveAsset != null && useCaseGetLiveAsset.isRunning()) {
            useCaseGetLiveAsset.stop();
            useCaseGetLiveAsset.reset();
        }

        mTvLeaseManager.stop();
    }

    @Override
    public String getAssetId() {
        return mAsset.channelId;
    }

    @Override
    public UserMediaInfo getAsset() {
        return mAsset;
    }

    private Boolean isPreviousMediaIsBlocked(){
        // A null current asset counts as not blocked.
        return mAsset == null ? false : mAsset.isBlocked;
    }

    ////////////////////// Check pause TV duration
    private void checkPausedMediaDuration(){
        // Acts only when the session bookmark is a PLTVBookMark, the current asset supports
        // pause-live and the bookmark reports the pause as too long. It then reloads at the live
        // time and shows the resumed dialog.
        if (!(BookMarkUtils.getInstance(App.get()).getBookMark() instanceof PLTVBookMark)) return;
        PLTVBookMark bookMark = (PLTVBookMark) BookMarkUtils.getInstance(App.get()).getBookMark();
        if (mAsset != null && mAsset.isPauseLiveTvAvailable() && bookMark.isToLongPausedStream()) {
            loadAsset();
            getView().showPlaybackResumedDialog();
        }
    }
    //////////////////////

}
