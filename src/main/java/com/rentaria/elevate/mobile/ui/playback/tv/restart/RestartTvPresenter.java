/*
 * Plays a restarted TV program. It works out which program covers a channel and time window,
 * writes that program's start, end and media id into the shared restart bookmark, and then opens a
 * lease through TvLeaseManager, or stops playback when the program is blocked. prepareStream and
 * getNexMedia both go through loadAsset. loadAsset reuses the given program when the window fits
 * inside it, and otherwise asks GetUserMediaInfo for it. getLiveMediaInfo and goSelectedChannel
 * ask what airs on a channel right now. Only one request is kept in useCaseGetLiveAsset, and each
 * new request first stops and resets a running one.
 */
package com.rentaria.elevate.mobile.ui.playback.tv.restart;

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
import com.rentaria.elevate.mobile.player.player.base.bookmark.RestartTvBookMark;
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

/**
 * Keeps the last program it resolved in mAsset, which getAsset and getAssetId read, so getAssetId
 * needs an asset to have been set first.
 */
public class RestartTvPresenter extends BasePlayerPresenter<UserMediaInfo> {

    private static final String TAG = ApplicationUtils.getTag(RestartTvPresenter.class);

    @Inject
    ChannelManagementInteractor mChannelManagementInteractor;

    @Inject
    MiscInteractor mMiscInteractor;

    @Inject
    UserSessionData mUserSessionData;

    //start and end differs 5sec Adjusts BookMark Start and End time for next media
    private static final long TIME_RANGE = 5_000;

    /**
     * Built from the view in the constructor; handleStream creates or cancels its lease, and stop
     * cancels and stops it.
     */
    private TvLeaseManager mTvLeaseManager;

    /**
     * The single pending backend request; getLiveMediaInfo, goSelectedChannel and the remote
     * branch of loadAsset each replace it.
     */
    private GetUserMediaInfo useCaseGetLiveAsset;

    private UserMediaInfo mAsset;

    public RestartTvPresenter(TvPlayerView<UserMediaInfo> view) {
        super(view);
        // Fills the three injected fields, which every GetUserMediaInfo request below passes on,
        // so this must run before any request is built.
        App.get().getAppComponent().inject(this);

        mTvLeaseManager = new TvLeaseManager(view);
    }

    @Override
    public void onViewShown() {
        checkRestartTvAvailability();
    }

    @Override
    public void updateStreamAsset(UserMediaInfo asset) {

    }

    @Override
    public StreamHandler buildStreamHandler(UserMediaInfo asset, StreamHandler.ResultListener resultListener) {

        // Recorded so that getAsset and getAssetId match the stream being built.
        mAsset = asset;

        return new RestartStreamHandler(resultListener, asset);
    }


    @Override
    public void getRestartMediaInfo(UserMediaInfo userMediaInfo) {

    }

    @Override
    public void prepareStream(UserMediaInfo asset, boolean refresh) {
        if (asset == null) {
            Log.e(TAG, "Cannot prepare the stream - > asset is null!");
            return;
        }

        // Passing the asset's own bounds makes the window fit inside it, so loadAsset takes the
        // local branch with no backend call; refresh becomes allowSameView and no airing check is
        // done.
        loadAsset(asset, asset.startDateTime, asset.endDateTime, refresh, false);
    }

    @Override
    public void loadAsset() {

    }

    @Override
    public String getAssetId() {
        return mAsset.channelId;
    }

    @Override
    public void getLiveMediaInfo(UserMediaInfo mediaInfo) {

        // Stopping the running request keeps its late onNext from overwriting mAsset after this
        // newer one.
        if (useCaseGetLiveAsset != null && useCaseGetLiveAsset.isRunning()) {
            useCaseGetLiveAsset.stop();
            useCaseGetLiveAsset.reset();
        }

        // Using the same instant for start and end asks for the program airing at this moment.
        final long time = System.currentTimeMillis();

        useCaseGetLiveAsset = new GetUserMediaInfo(mUserSessionData, new ChannelTimeFrameRequestData(
                Arrays.asList(mediaInfo.channelId),
                time,
                time), mChannelManagementInteractor, mMiscInteractor);
        useCaseGetLiveAsset.execute(new BaseSubscriber<List<UserMediaInfo>>(new BaseErrorHandler<>((BaseErrorHandlerView) getView())) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Log.e(TAG, "Cannot load live event!", e);
            }

            @Override
            public void onNext(List<UserMediaInfo> list) {
                super.onNext(list);
                // An empty or null result leaves mAsset and the OSD unchanged; otherwise the first
                // program is taken.
                if (list != null && !list.isEmpty()) {
                    UserMediaInfo asset = list.get(0);

                    mAsset = asset;
                    getView().showLiveOSD(asset);
                }
            }
        });
    }

    @Override
    public void stop() {
        super.stop();
        // Base playback stops first, then the lease is dropped before the pending request and the
        // lease manager are shut down.
        mTvLeaseManager.cancelLease();

        if (useCaseGetLiveAsset != null && useCaseGetLiveAsset.isRunning()) {
            useCaseGetLiveAsset.stop();
            useCaseGetLiveAsset.reset();
        }

        mTvLeaseManager.stop();

    }

    @Override
    public UserMediaInfo getAsset() {
        return mAsset;
    }

    void loadStream(UserMediaInfo asset, boolean refresh) {
        // Calls BasePlayerPresenter.prepareStream directly, skipping this class's override and its
        // loadAsset lookup.
        super.prepareStream(asset, refresh);
    }

    void getNexMedia(UserMediaInfo asset) {

        RestartTvBookMark bookMark = ((RestartTvBookMark) BookMarkUtils.getInstance(App.get()).getBookMark());
        // Clears the watched time in the shared bookmark before the following program is loaded.
        bookMark.setWatchedTime(0);

        // The window starts at this program's end, so its end, endDateTime plus 5000, can never
        // fit inside the program and loadAsset always queries the backend. For a program from
        // 20:00:00 to 21:00:00 it asks for 21:00:00 to 21:00:05, and it asks for the airing check.
        loadAsset(asset, asset.endDateTime, asset.endDateTime + TIME_RANGE, false, true);
    }

    @Override
    public void goNextProgram() {

    }

    @Override
    public void goSelectedChannel(String channelId) {

        if (useCaseGetLiveAsset != null && useCaseGetLiveAsset.isRunning()) {
            useCaseGetLiveAsset.stop();
            useCaseGetLiveAsset.reset();
        }

        final long time = System.currentTimeMillis();

        useCaseGetLiveAsset = new GetUserMediaInfo(mUserSessionData, new ChannelTimeFrameRequestData(Arrays.asList(channelId), time, time), mChannelManagementInteractor, mMiscInteractor);
        useCaseGetLiveAsset.execute(new BaseSubscriber<List<UserMediaInfo>>(new BaseErrorHandler<>((BaseErrorHandlerView) getView())) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);

                Log.e(TAG, "Cannot load the current event on this channel: " + channelId, e);
            }

            @Override
            public void onNext(List<UserMediaInfo> list) {
                super.onNext(list);
                if (list != null && !list.isEmpty()) {
                    UserMediaInfo currentProgram = list.get(0);
                    // The bookmark gets the new program's media id before the view switches to it.
                    BookMarkUtils.getInstance(App.get()).setMediaId(currentProgram.mediaID);
                    getView().goSelectedProgram(currentProgram);
                } else {
                    Log.e(TAG, "The current event received is null or empty - channel ID: " + channelId);
                }
            }
        });
    }

    @Override
    public void goPreviousProgram(final long startTime, final long endTime) {

    }

    private void handleStream(UserMediaInfo userMediaInfo, boolean allowSameView) {
        // A blocked program stops base playback and drops any lease instead of opening one.
        if (userMediaInfo.isBlocked) {
            super.stop();
            mTvLeaseManager.cancelLease();
        } else {
            // allowSameView is passed through unchanged from loadAsset's caller.
            mTvLeaseManager.createLease(userMediaInfo, "SOTV", allowSameView);
        }
    }

    /**
     * The mAsset parameter hides the field, so the field is written through this.mAsset.
     */
    private void loadAsset(UserMediaInfo mAsset, long startTime, long endTime, boolean allowSameView, boolean checkIsMediaAiring) {

        // We are going to load another asset, so stop the previous call if is still running
        if (useCaseGetLiveAsset != null && useCaseGetLiveAsset.isRunning()) {
            useCaseGetLiveAsset.stop();
            useCaseGetLiveAsset.reset();
        }

        // Local path: the requested window lies fully inside the given program. For example, a
        // program from 20:00 to 21:00 with a window of 20:00 to 21:00 passes, while 21:00 to
        // 21:00:05 does not.
        if (startTime >= mAsset.startDateTime && endTime <= mAsset.endDateTime) {
            RestartTvBookMark bookMark = (RestartTvBookMark) BookMarkUtils.getInstance(App.get()).getBookMark();

            Log.d(TAG, "RestartTvPresenter bookMark.getMediaId() = " + bookMark.getMediaId());

            // We do not have to spend a call to the BE to load the structure of the next program.
            this.mAsset = mAsset;

            // The bookmark takes the program's own bounds, not the requested window.
            bookMark.updateStartEndTime(mAsset.startDateTime, mAsset.endDateTime);
            bookMark.setMediaId(mAsset.mediaID);

            // Only the getNexMedia path asks for this: when the new program is on air now, the
            // paused timestamp and paused time are reset and the view is told to offer the
            // unpaused dialog.
            if (checkIsMediaAiring && mAsset.isAiring()) {
                Log.d(TAG, "RestartTvPresenter checkIsMediaAiring "+checkIsMediaAiring+" event.isAiring() "+ mAsset.isAiring());

                bookMark.setLastPausedTimeStamp(0);
                bookMark.setPausedTime(0);

                getView().showUnPausedDialogAvailable();
            }

            // The lease is handled before the UI is updated, and a blocked program still reaches
            // updateUi.
            handleStream(mAsset, allowSameView);
            getView().updateUi(mAsset);
        } else {
            // Remote path: asks for whatever airs on the program's channel within the window.
            useCaseGetLiveAsset = new GetUserMediaInfo(mUserSessionData, new ChannelTimeFrameRequestData(
                    Arrays.asList(mAsset.channelId),
                    startTime,
                    endTime), mChannelManagementInteractor, mMiscInteractor);
            useCaseGetLiveAsset.execute(new BaseSubscriber<List<UserMediaInfo>>(new BaseErrorHandler<>((BaseErrorHandlerView) getView())) {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    Log.e(TAG, "Cannot load live event!", e);
                }

                @Override
                public void onNext(List<UserMediaInfo> list) {
                    super.onNext(list);
                    // With an empty result nothing follows: no lease, no bookmark change and no UI
                    // update.
                    if (list != null && !list.isEmpty()) {
                        UserMediaInfo mAsset = list.get(0);

                        RestartTvBookMark bookMark = (RestartTvBookMark) BookMarkUtils.getInstance(App.get()).getBookMark();

                        Log.d(TAG, "RestartTvPresenter bookMark.getMediaId() = " + bookMark.getMediaId());

                        // The local variable hides the field, so the outer instance has to be
                        // named explicitly.
                        RestartTvPresenter.this.mAsset = mAsset;

                        bookMark.updateStartEndTime(mAsset.startDateTime, mAsset.endDateTime);
                        bookMark.setMediaId(mAsset.mediaID);

                        if (checkIsMediaAiring && mAsset.isAiring()) {
                            Log.d(TAG, "RestartTvPresenter checkIsMediaAiring "+checkIsMediaAiring+" event.isAiring() "+ mAsset.isAiring());
                            bookMark.setLastPausedTimeStamp(0);
                            bookMark.setPausedTime(0);
                            getView().showUnPausedDialogAvailable();
                        }

                        handleStream(mAsset, allowSameView);
                        getView().updateUi(mAsset);
                    }
                }
            });
        }
    }

    private void checkRestartTvAvailability() {

    }
}
