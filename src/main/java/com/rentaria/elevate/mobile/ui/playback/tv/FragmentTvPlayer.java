/*
 * Plays a live TV channel on top of a generic base player, which builds its view holder, progress
 * handler, UI helper, presenter and callback through the builder overrides here; the presenter
 * then drives the screen through the view methods, which either refresh the on-screen display or
 * show an error. onResume registers a network receiver, a branding receiver and a DVR data
 * listener, and onPause removes all three after saving a pause-position bookmark. Bookmark state
 * is shared in two places: the in-memory bookmark held by BookMarkUtils and a TSTVPlayBookmark in
 * the "BOOKMARK_PREF" preferences file, both read and replaced by onPause, onWatchTvLiveClicked,
 * showLiveOSD and onRestartClicked. startStreaming records when the current channel began, and
 * getBufferStartTime uses that to bound how far back the pause buffer reaches. Moving to other
 * programs or channels is passed to the host activity when it implements ProgramTransfer or
 * ChannelOptionsCallBack.
 */
package com.rentaria.elevate.mobile.ui.playback.tv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.analytics.AnalyticsDataManager;
import com.rentaria.elevate.mobile.api.analytics.MetricAdInsertEvent;
import com.rentaria.elevate.mobile.api.analytics.MetricMediaEvent;
import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.di.AppComponent;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.mvp.interactor.UserManagementInteractor;
import com.rentaria.elevate.mobile.player.player.base.BasePlayerUiHelper;
import com.rentaria.elevate.mobile.player.player.base.BaseProgressHandler;
import com.rentaria.elevate.mobile.player.player.base.Callback;
import com.rentaria.elevate.mobile.player.player.base.ExtraUiFunctionsHandler;
import com.rentaria.elevate.mobile.player.player.base.FragmentBasePlayer;
import com.rentaria.elevate.mobile.player.player.base.PLTVBookMark;
import com.rentaria.elevate.mobile.player.player.base.PlayerAdapter;
import com.rentaria.elevate.mobile.player.player.base.PlayerContract;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BaseBookMark;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BookMarkUtils;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BookmarkStorage;
import com.rentaria.elevate.mobile.player.player.base.bookmark.RestartTvBookMark;
import com.rentaria.elevate.mobile.player.player.base.bookmark.TSTVPlayBookmark;
import com.rentaria.elevate.mobile.player.player.exo.ExoPlayerError;
import com.rentaria.elevate.mobile.ui.dialogs.Dialogs;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.playback.base.UiHelper;
import com.rentaria.elevate.mobile.ui.playback.tv.common.PlayerUIHandler;
import com.rentaria.elevate.mobile.ui.widgets.SeekerView;
import com.rentaria.elevate.mobile.utils.DateUtils;
import com.rentaria.elevate.mobile.utils.NetworkUtils;
import com.rentaria.elevate.mobile.utils.PageId;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;
import com.rentaria.elevate.mobile.utils.branding.BrandingUpdateBroadcastReceiver;
import com.rentaria.elevate.mobile.utils.branding.BrandingUpdateListener;
import com.rentaria.elevate.mobile.utils.network.NetworkStateListener;
import com.rentaria.elevate.mobile.utils.network.NetworkStateReceiver;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Implements the presenter's view contract and the branding, network and DVR listener interfaces,
 * so the fragment itself is handed to each receiver and to the DVR manager.
 */
public class FragmentTvPlayer extends FragmentBasePlayer<UserMediaInfo, TvPlayerViewHolder> implements TvPlayerView<UserMediaInfo>, BrandingUpdateListener, NetworkStateListener, DvrDataManager.DvrDataChangeListener  {

    private static final String TAG = ApplicationUtils.getTag(FragmentTvPlayer.class);

    @Inject AnalyticsDataManager mAnalyticsDataManager;
    @Inject DvrDataManager mDvrDataManager;
    @Inject OperatorContact mOperatorContact;
    @Inject UserManagementInteractor mUserManagementInteractor;

    /**
     * Media id of the last stream started; startStreaming compares against it to tell a channel
     * switch from a restart of the same channel.
     */
    private String mChannelId;
    private NetworkStateReceiver networkStateReceiver;
    private BrandingUpdateBroadcastReceiver mBrandingUpdateBroadcastReceiver;
    /**
     * Wall-clock time in ms at which the current channel began streaming; 0 means nothing has
     * streamed yet, which getBufferStartTime treats as now.
     */
    private long mPlaybackStartTime = 0;
    private PresenterTvPlayer mPresenterTvPlayer;
    /**
     * Set only when the host activity implements ChannelOptionsCallBack; it stays null otherwise.
     */
    private ChannelOptionsCallBack channelOptionsCallBack;
    /**
     * Pause buffer length converted from the preference's minutes to ms in onCreate, e.g. 30
     * minutes becomes 1,800,000.
     */
    private long mPauseLiveTvBufferMs = 0;

    public FragmentTvPlayer() {
        // Injection runs in the constructor, so the @Inject fields are filled before any lifecycle
        // callback uses them.
        AppComponent.Injector.getComponent().inject(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof ChannelOptionsCallBack) {
            channelOptionsCallBack = (ChannelOptionsCallBack)getActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBrandingUpdateBroadcastReceiver = new BrandingUpdateBroadcastReceiver();
        // Both receivers are created once per fragment here and then registered and unregistered
        // in matching onResume and onPause calls.
        networkStateReceiver = new NetworkStateReceiver(getContext());
        mPauseLiveTvBufferMs = TimeUnit.MINUTES.toMillis(SharedPreferencesUtil.get().getPauseLiveTvBuffer());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pushes the live offset preference to the player adapter and toggles the OSD once when
        // the view is first created.
        getPlayerAdapter().setLiveOffset(SharedPreferencesUtil.get().getLiveTvOffset());
        getUiHelper().getOsdHandler().toggleOsdVisibility();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The branding receiver is unregistered while paused, so branding is re-applied on every
        // resume to catch changes missed in that time.
        brandingUpdated();

        addBroadcastReceiver();
        // Re-applies the rotation layout for the current configuration, since orientation may have
        // changed while the fragment was paused.
        onConfigurationChanged(getResources().getConfiguration());
        mDvrDataManager.addDataChangeListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PlayerUIHandler.handlePlayerScreenUIRotation(getViewHolder(), newConfig);
    }

    @Override
    public void onPause() {
        super.onPause();

        // If the skip flag is set, as showLiveOSD and onRestartClicked do, the pause position is
        // zeroed, the flag is cleared and nothing is written to storage. Otherwise the current
        // offset is stored on the in-memory bookmark and, when there is an asset and a progress
        // reader, a TSTVPlayBookmark is persisted.
        BaseBookMark iBookMark = BookMarkUtils.getInstance(App.get()).getBookMark();
            if (iBookMark.skipPausePositionSave()) {
                iBookMark.setRealPausePosition(0);
                iBookMark.setSkipPausePositionSave(false);
            } else {
            iBookMark.setRealPausePosition(getPlayerAdapter().getOffsetMs());
                SeekerView mSeekerTSTVPL = getViewHolder().getSeekerTSTVPL();
                BookmarkStorage bookmarkStorage = new BookmarkStorage(getContext().getSharedPreferences("BOOKMARK_PREF", Context.MODE_PRIVATE));
                UserMediaInfo asset = getAsset();
                if (null != asset && getProgressHandler().getProgressReader() != null) {
                    long mTimeOffSet = getProgressHandler().getProgressReader().getStartProgramTimestamp();
                    getProgressHandler().getProgressReader().getEndProgramTime();

                    TSTVPlayBookmark mTSTVPlayBookmark = bookmarkStorage.getBookmark();
                    // Absolute position is program start plus player offset, e.g. start 1,000,000
                    // and offset 60,000 give 1,060,000.
                    long mTimePosition = mTimeOffSet + getPlayerAdapter().getOffsetMs();
                    TSTVPlayBookmark bookmarkForSave;
                    if (null != mTSTVPlayBookmark) {

                        long mCurrentBookmarkBufferStartTime = mTSTVPlayBookmark.getBufferStartTime();
                        long maxBookmarkBufferSize = mTSTVPlayBookmark.getBufferSize();
                        long mTempBookMarkBufferStartTime = mCurrentBookmarkBufferStartTime;

                        // keep the buffer window no larger than the bookmark's buffer size
                        if (mTimePosition - mCurrentBookmarkBufferStartTime > maxBookmarkBufferSize) {
                            // Example: buffer start 1,000,000, size 600,000, position 1,700,000;
                            // the gap of 700,000 exceeds the size, so the start moves to 1,100,000
                            // and the window is exactly the buffer size.
                            mTempBookMarkBufferStartTime = mTimePosition - maxBookmarkBufferSize;
                        }
                        // The current offset is the default pause position, which the stored
                        // proposal value may then replace.
                        long mRealPausePositionValue = getPlayerAdapter().getOffsetMs();


                        // Proposals 90 and 100 keep the current offset, 905 stores -1, 91 reuses
                        // the pause position already stored, and any other value throws
                        // IllegalStateException from onPause.
                        if (mTSTVPlayBookmark.getBookmarkProposal() == 90) {
                            // current offset is kept
                        } else if (mTSTVPlayBookmark.getBookmarkProposal() == 100) {
                            // current offset is kept
                        } else if (mTSTVPlayBookmark.getBookmarkProposal() == 905) {
                            mRealPausePositionValue = -1;
                        } else if (mTSTVPlayBookmark.getBookmarkProposal() == 91) {
                            mRealPausePositionValue = mTSTVPlayBookmark.getRealPausePosition();
                        } else {
                            throw new IllegalStateException("Unspecified bookmark proposal: " + mTSTVPlayBookmark.getBookmarkProposal());
                        }
                        // Keeps the stored proposal and buffer size while updating the channel
                        // from the asset, the trimmed buffer start and the chosen pause position.
                        bookmarkForSave = new TSTVPlayBookmark(mTSTVPlayBookmark.getBookmarkProposal(), asset.channelId, mTSTVPlayBookmark.getBufferSize(),
                                                                mTempBookMarkBufferStartTime, mRealPausePositionValue);

                    } else {
                        // With nothing stored yet, a new bookmark is created with proposal 100,
                        // the in-memory bookmark's buffer size, a buffer start at the seeker's
                        // minimum open value shifted by program start, and the current offset.
                        bookmarkForSave = new TSTVPlayBookmark(100, asset.channelId, iBookMark.getPauseTVBuffer(),
                                mSeekerTSTVPL.getMinOpenValue() + mTimeOffSet, getPlayerAdapter().getOffsetMs());
                    }
                    Log.w(TAG, "Close Player screen: " + bookmarkForSave.toString());
                    bookmarkStorage.putBookmark(bookmarkForSave);
                }
            }
        // Runs on both branches, so every onResume registration is undone.
        removeBroadcastReceiver();
        mDvrDataManager.removeDataChangeListener(this);
    }

    @Override
    public TvPlayerViewHolder buildViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        // Inflates without attaching to the parent; the base fragment's view is what gets
        // attached.
        return new TvPlayerViewHolder(inflater.inflate(R.layout.fragment_player, viewGroup, false));
    }

    @Override
    public ExtraUiFunctionsHandler buildExtraUiFunctionsHandler() {
        // Live TV supplies no extra UI functions handler.
        return null;
    }

    @Override
    public BaseProgressHandler buildProgressHandler(PlayerAdapter playerAdapter) {

        // A progress reader is attached only when the arguments carry an asset; updateOSD later
        // installs a fresh reader for each asset shown.
        DefaultProgressHandler handler = new DefaultProgressHandler(getViewHolder(), this);
        UserMediaInfo asset = getAsset();
        if (asset != null) {
            handler.setProgressReader(new TvProgressReader(getPlayerAdapter(), asset));
        }
        return handler;
    }

    @Override
    public BasePlayerUiHelper buildUiHelper(FragmentBasePlayer iBasePlayer, TvPlayerViewHolder viewHolder, BaseProgressHandler progressHandler) {
        // updateOSD and displayLoading cast getUiHelper() to UiHelper, which relies on this
        // builder returning one.
        return new UiHelper(iBasePlayer, viewHolder, progressHandler, new UiHelper.VisibilityOverride(viewHolder));
    }

    @Override
    public UserMediaInfo getAsset() {
        // The asset is read from the "asset" parcelable argument on every call, and is null when
        // the fragment has no arguments.
        Bundle arguments = getArguments();
        if (arguments == null) {
            return null;
        }
        return (UserMediaInfo) arguments.getParcelable("asset");
    }

    @Override
    protected PlayerContract.Presenter<UserMediaInfo> buildPresenter() {
        // The concrete presenter is also kept in a field so loadStream and stop can be called on
        // it directly.
        mPresenterTvPlayer = new PresenterTvPlayer(this);
        return mPresenterTvPlayer;
    }

    @Override
    public void startStreaming(String streamingUrl, String mediaId, String description, String channelName, long startTime, boolean isPauseAvailable, long duration, long bookMarkBufferSize, boolean isBlocked) {
        super.startStreaming(streamingUrl, mediaId, description, channelName, startTime, isPauseAvailable, duration, bookMarkBufferSize,isBlocked);
        // The start time is reset only when the media id differs from the previous one, so
        // restarting the same channel keeps its buffer start; a first call with a null previous id
        // always resets it.
        if (mChannelId == null || !mChannelId.equals(mediaId)) {
            mPlaybackStartTime = System.currentTimeMillis();
        }
        mChannelId = mediaId;
    }

    @Override
    public long getBufferStartTime() {
        // Returns the later of channel start and now minus the pause buffer. Example with a
        // 1,800,000 ms buffer at now 10,000,000: a start at 9,000,000 is returned as is, while a
        // start at 5,000,000 gives 8,200,000.
        if (mPlaybackStartTime == 0) {
            return System.currentTimeMillis();
        }
        long maxRewindTime = System.currentTimeMillis() - mPauseLiveTvBufferMs;
        if (mPlaybackStartTime > maxRewindTime) {
            return mPlaybackStartTime;
        } else {
            return maxRewindTime;
        }
    }

    @Override
    protected Callback buildCallback() {
        return new TvPlayerCallback(this, getViewHolder(), null);
    }

    @Override
    public void close() {
        getActivity().finish();
    }

    public void closePlayer() {
        getActivity().finish();
    }

    @Override
    public void displayError() {
        // The generic error is shown as ExoPlayerError.UNKNOWN.
        displayPlayerError(ExoPlayerError.UNKNOWN);
    }

    @Override
    public void displayPlayerError(ExoPlayerError exoPlayerError) {
        // An HTTP data-source error while offline shows the connection-lost message; every other
        // error fills {OP_NUMBER} and {ERROR_CODE} in the template and disables seek interaction
        // until updateOSD enables it again.
        if(!NetworkUtils.isConnected(getContext()) && ExoPlayerError.HTTP_DATA_SOURCE_EXCEPTION.equals(exoPlayerError)) {
            showConnectionLostErrorMessage();
        } else {
            String errorMessage = getActivity().getString(R.string.player_error_message)
                    .replace("{OP_NUMBER}", mOperatorContact.getPhoneNumberTechSupport())
                    .replace("{ERROR_CODE}", exoPlayerError.getErrorCode());
            getProgressHandler().enableMultipleColorSeekInteraction(false);
            showErrorMessage(errorMessage, exoPlayerError.getCode());
        }
    }

    @Override
    public void updateOSD(UserMediaInfo asset) {
        // Re-renders the screen for the given asset: sets the activity result, view holder text
        // and start/end times, re-enables seeking, replaces the progress reader so progress
        // follows this asset's times, and applies the menu, theme, pause-control and blocked
        // states.
        initInput(asset);
        setResultForActivity(asset);
        getViewHolder().update(asset);
        getViewHolder().setStartEndTime(DateUtils.formatTime(getContext(), asset.startDateTime), DateUtils.formatTime(getContext(), asset.endDateTime));
        getProgressHandler().enableMultipleColorSeekInteraction(true);
        getUiHelper().getProgressHandler().setProgressReader(new TvProgressReader(getPlayerAdapter(), asset));
        ((UiHelper) getUiHelper()).setEnabledMenuButton(!asset.isBlocked);
        ((UiHelper) getUiHelper()).applyTheme(asset.isPauseLiveTvAvailable());
        ((UiHelper) getUiHelper()).setVisibilityPauseControls(asset.isPauseLiveTvAvailable(), asset.isFFWDEnabledPLTV());
        getPlayerAdapter().setBlockedContent(asset.isBlocked);
    }

    @Override
    public void updateUi(UserMediaInfo userMediaInfo) {
        updateOSD(userMediaInfo);
        // Unlike updateOSD alone, this also starts the progress handler.
        getProgressHandler().start();
    }

    @Override
    public void showPlaybackResumedDialog() {
        BaseBookMark bookMark = BookMarkUtils.getInstance(App.get()).getBookMark();
        // The paused timestamp is reset to now before the dialog appears.
        bookMark.updatePausedTimestamp(System.currentTimeMillis());
        Dialogs.showLiveTvIsPausedToLong(getActivity(), this);
    }

    @Override
    public void displayLoading() {
        ((UiHelper) getUiHelper()).displayLoading();
    }

    @Override
    public void onLeaseCreated(UserMediaInfo asset, boolean isBlocked) {
        // Once a lease exists, the presenter loads the stream, carrying over the blocked flag.
        mPresenterTvPlayer.loadStream(asset, isBlocked);
    }

    @Override
    public void showConnectionLostErrorMessage() {
        // Connection loss is reported to analytics with code 0.
        showErrorMessage(getActivity().getString(R.string.network_error_body), 0);
    }

    @Override
    public void showGeneralErrorMessage(int code) {
        showErrorMessage(getActivity().getString(R.string.error_message_generic_player).replace("{CODE}", String.valueOf(code)), code);
    }

    public PageId getPage() {
        return PageId.OSD_LTV;
    }

    @Override
    public void showNotAbleToProcess(int code) {
        showErrorMessage(getActivity().getString(R.string.error_unable_to_process)
                .replace("{OP_NUMBER}", mOperatorContact.getPhoneNumberTechSupport())
                .replace("{ERROR_CODE}", String.valueOf(code)), code);
    }

    @Override
    public void showMaxViewersHasBeenReached(int code) {
        // Does nothing when detached. Code 4101 picks the out-of-home string, 4102 the channel
        // string, 4103 and 4104 share the account string, and any other code fills {ERROR_CODE} in
        // the generic concurrent-views string.
        if (getActivity() != null) {
            String error;
            switch (code) {
                case 4101:
                    error = getActivity().getString(R.string.error_max_out_of_home_concurrent_views);
                    break;
                case 4102:
                    error = getActivity().getString(R.string.error_max_channel_concurrent_views);
                    break;
                case 4103:
                case 4104:
                    error = getActivity().getString(R.string.error_max_account_concurrent_views);
                    break;
                default:
                    error = getActivity().getString(R.string.error_max_concurrent_views)
                            .replace("{ERROR_CODE}", String.valueOf(code));
            }
            showErrorMessage(error, code);
        }
    }

    @Override
    public void showChannelNotAvailable(int code) {
        showErrorMessage(getActivity().getString(R.string.error_notavailable_due_programming_blackout).replace("{ERROR_CODE}", String.valueOf(code)), code);
    }

    @Override
    public void showGeoBlocked(int code) {
        showErrorMessage(getActivity().getString(R.string.error_invalid_location).replace("{ERROR_CODE}", String.valueOf(code)), code);
    }

    @Override
    public void showNetworkBlocked(int code, String error_message, boolean is_display_error_message) {
        // The server message is shown only when non-empty and the display flag is true, e.g. code
        // 5 with "X" gives "Error Code: 5\nX"; otherwise the invalid-network string with the code
        // is used.
        if (error_message != null && !error_message.isEmpty() && is_display_error_message) {
            showErrorMessage("Error Code: " + code + "\n" + error_message, code);
        } else {
            showErrorMessage(getActivity().getString(R.string.error_invalid_network).replace("{ERROR_CODE}", String.valueOf(code)), code);
        }
    }

    @Override
    public void showContentIsUnavailable(int code) {
        showErrorMessage(getActivity().getString(R.string.error_unavailable_content).replace("{ERROR_CODE}", String.valueOf(code)), code);
    }

    @Override
    public void showStreamBlockedOnDevice(int code) {
        showErrorMessage(getActivity().getString(R.string.error_invalid_devicetype).replace("{ERROR_CODE}", String.valueOf(code)), code);
    }

    @Override
    public void brandingUpdated() {
        // Without an asset there is no pause availability flag to choose the branding from.
        if (getAsset() == null) {
            return;
        }
        getUiHelper().updateBranding(getAsset().isPauseLiveTvAvailable());
    }

    @Override
    public void showCatchUpIsNotAvailable() {

    }

    @Override
    public void showUnPausedDialogAvailable() {

    }

    @Override
    public void showRestartTvIsUnAvailable(boolean isRestartWhatYouWatchAvailable) {

    }

    @Override
    public void onWatchTvLiveClicked() {
        // With the server-side flag on, the seeker decides: at or past its maximum, a 905 bookmark
        // with pause position 0 is saved and the presenter moves to the next program; otherwise
        // playback seeks to the maximum open value and resumes if stopped. The cast requires the
        // current bookmark to be a PLTVBookMark, such as the one showLiveOSD installs.
        if (SharedPreferencesUtil.get().isEnableServerSideTSTVPL()) {
            PLTVBookMark iBookMark = (PLTVBookMark) BookMarkUtils.getInstance(App.get()).getBookMark();
            SeekerView mSeekerTSTVPL = getViewHolder().getSeekerTSTVPL();
            long mOffsetValue = mSeekerTSTVPL.getMaxOpenValue();
            long mPositionValue = mSeekerTSTVPL.getMaxValue();
            if (mOffsetValue >= mPositionValue) {
                BookmarkStorage bookmarkStorage = new BookmarkStorage(getContext().getSharedPreferences("BOOKMARK_PREF", Context.MODE_PRIVATE));
                TSTVPlayBookmark mTSTVBookMark = bookmarkStorage.getBookmark();
                long mBufferStartTime = 0L;
                if (null != mTSTVBookMark) {
                    mBufferStartTime = mTSTVBookMark.getBufferStartTime();
                } else {
                    // With no stored bookmark, the buffer start is derived as in onPause: seeker
                    // minimum open value plus program start.
                    mBufferStartTime = mSeekerTSTVPL.getMinOpenValue() + getProgressHandler().getProgressReader().getStartProgramTimestamp();
                }
                TSTVPlayBookmark bookmarkForSave = new TSTVPlayBookmark(905, iBookMark.getChannelId(), iBookMark.getPauseTVBuffer(),
                        mBufferStartTime, 0);
                bookmarkStorage.putBookmark(bookmarkForSave);
                getPresenter().goNextProgram();
            } else {
                getPlayerAdapter().seek(mOffsetValue);
                if (!getPlayerAdapter().isPlaying()) {
                    getPlayerAdapter().resume();
                }
            }
            // Both server-side paths reset the paused timestamp to now.
            BaseBookMark bookMark = BookMarkUtils.getInstance(App.get()).getBookMark();
            bookMark.updatePausedTimestamp(System.currentTimeMillis());
        } else {
            // Without the flag, the paused timestamp is reset and the player seeks to the stream
            // position and resumes.
            BookMarkUtils.getInstance(App.get()).getBookMark().updatePausedTimestamp(System.currentTimeMillis());
            seekToPositionStream();
            getPlayerAdapter().setPlayWhenReady(true);
            getPlayerAdapter().resume();
        }
    }

    @Override
    public void showLiveOSD(UserMediaInfo asset) {
        if (SharedPreferencesUtil.get().isEnableServerSideTSTVPL()) {
            // Acts only with the server-side flag on: stops playback, installs a fresh bookmark
            // for the asset with position 0 and the skip flag set so the next onPause saves
            // nothing, and hands the asset to the activity.
            getPlayerAdapter().stop();
            PLTVBookMark bookMark = new PLTVBookMark(asset.channelId, asset.mediaID, SharedPreferencesUtil.get().getPauseLiveTvBuffer(),
                                                            asset.startDateTime, asset.endDateTime);
                bookMark.clearOldCreateNewBookMark(asset.channelId, asset.mediaID, SharedPreferencesUtil.get().getPauseLiveTvBuffer());
                bookMark.setRealPausePosition(0);
                bookMark.setSkipPausePositionSave(true);

            BookMarkUtils.getInstance(App.get()).setBookMark(bookMark);
            getUiHelper().getOsdHandler().toggleOsdVisibility();
            channelOptionsCallBack.onWatchChannelClicked(asset);
        }
    }

    @Override
    public void onRestartClicked() {

        // Both branches stop progress and playback, clear the old bookmark, install a
        // RestartTvBookMark and ask the presenter for restart media info; only the server-side
        // branch zeroes the pause position and sets the skip flag.
        if (SharedPreferencesUtil.get().isEnableServerSideTSTVPL()) {
            UserMediaInfo tvAsset = getAsset();
            if (tvAsset == null) {
                return;
            }
            getProgressHandler().stop();
            getPlayerAdapter().stop();
            // Clearing first makes sure the restart bookmark replaces whatever bookmark was
            // active.
            BookMarkUtils.getInstance(App.get()).clear();

            RestartTvBookMark restartTvBookMark = new RestartTvBookMark(tvAsset.channelId, tvAsset.mediaID, SharedPreferencesUtil.get().getRestartTvPausedTimeInMills(),
                    tvAsset.startDateTime, tvAsset.endDateTime);
            restartTvBookMark.setRealPausePosition(0);
            restartTvBookMark.setSkipPausePositionSave(true);
            BookMarkUtils.getInstance(App.get()).setBookMark(restartTvBookMark);
            getUiHelper().getOsdHandler().toggleOsdVisibility();
            getPresenter().getRestartMediaInfo(tvAsset);
        } else {
            UserMediaInfo tvAsset = getAsset();
            if (tvAsset == null) {
                return;
            }
            getProgressHandler().stop();
            getPlayerAdapter().stop();
            BookMarkUtils.getInstance(App.get()).clear();

            RestartTvBookMark restartTvBookMark = new RestartTvBookMark(tvAsset.channelId, tvAsset.mediaID, SharedPreferencesUtil.get().getRestartTvPausedTimeInMills(),
                    tvAsset.startDateTime, tvAsset.endDateTime);
            BookMarkUtils.getInstance(App.get()).setBookMark(restartTvBookMark);
            getUiHelper().getOsdHandler().toggleOsdVisibility();
            getPresenter().getRestartMediaInfo(tvAsset);
        }
    }

    @Override
    public void goNextProgram(UserMediaInfo asset) {
        // Navigation happens only when the host activity implements ProgramTransfer; otherwise the
        // request is dropped.
        if (getActivity() instanceof ProgramTransfer) {
            ((ProgramTransfer)getActivity()).goNextProgram(asset);
        }
    }

    @Override
    public void goPreviousProgram(UserMediaInfo asset) {
        if (getActivity() instanceof ProgramTransfer) {
            ((ProgramTransfer)getActivity()).goPreviousProgram(asset);
        }
    }

    @Override
    public void goSelectedProgram(UserMediaInfo asset) {
        if (getActivity() instanceof ProgramTransfer) {
            ((ProgramTransfer)getActivity()).goSelectedProgram(asset);
        }
    }

    @Override
    public void showRestartOSD(UserMediaInfo tvAsset) {
            // Restart navigation is handed to the activity's channel options callback.
            channelOptionsCallBack.onRestartTvClicked(tvAsset);
    }

    /**
     * Every error path ends here: the message is shown, the presenter is stopped, and a
     * media-failed live TV metric is posted with the error code.
     */
    private void showErrorMessage(String message, int errorCode) {
        getViewHolder().showErrorMessage(message);
        mPresenterTvPlayer.stop();
        mAnalyticsDataManager.postLiveTVMetric(MetricMediaEvent.METRIC_MEDIA_FAILED, getAsset(), 0, null, errorCode);
    }

    private void addBroadcastReceiver() {
        networkStateReceiver.setNetworkStateListener(this);
        // The network receiver is registered on the activity and the branding receiver on
        // LocalBroadcastManager for "INTENT_ACTION_BRANDING_CHANGED"; removeBroadcastReceiver must
        // undo both in the same way.
        getActivity().registerReceiver(networkStateReceiver, NetworkStateReceiver.buildIntentFilter());
        mBrandingUpdateBroadcastReceiver.setBrandingUpdateListener(this);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                mBrandingUpdateBroadcastReceiver,
                new IntentFilter("INTENT_ACTION_BRANDING_CHANGED")
        );
    }

    private void removeBroadcastReceiver() {
        // Android throws when unregistering a receiver that is not registered, so this relies on
        // being paired with addBroadcastReceiver.
        getActivity().unregisterReceiver(networkStateReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBrandingUpdateBroadcastReceiver);
    }

    private void setResultForActivity(UserMediaInfo tvAsset) {
        // Reports the shown asset's media id, blocked flag and channel id as RESULT_OK,
        // overwritten on each updateOSD, so the caller receives the last asset shown.
        Intent intent = new Intent();
        intent.putExtra("MEDIA_ID", tvAsset.mediaID);
        intent.putExtra("MEDIA_BLOCKED", tvAsset.isBlocked);
        intent.putExtra("MEDIA_CHANNEL_ID", tvAsset.channelId);
        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void onConnectionRestored() {
        // Restarts streaming when the network comes back.
        startStream(true);
    }

    @Override
    public void onConnectionLost() {
    }

    @Override
    public void onDvrDataChange() {
        // Refreshes the recording info for the current asset whenever DVR data changes.
        getViewHolder().updateRecordingInfo(getAsset());
    }

    @Override
    public void postAdMetric(String eventType, String assetId) {
        mAnalyticsDataManager.postAdInsertMetric(getContentType(), eventType, assetId);
    }

    @Override
    public String getContentType() {
        // Ad insert metrics from postAdMetric are tagged with this live TV content type.
        return MetricAdInsertEvent.METRIC_ADINSERT_TYPE_LIVETV;
    }
}
