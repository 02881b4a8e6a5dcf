/*
 * Plays a past (catch-up) TV program on top of the shared player base, with a CatchUpTvPresenter
 * as presenter. The program comes from the fragment arguments under "asset". It decides which
 * progress handler, UI helper and progress reader are built, and updateUi redraws the view, time
 * labels and seek bar once the presenter delivers data. Bookmarks kept in BookMarkUtils carry the
 * paused position through onStop and are rebuilt on restart or when switching to live. Network and
 * branding receivers are registered in onResume and removed in onPause, so the two stay paired.
 * Every error path ends in showErrorMessage, which also stops the presenter and posts a
 * failed-media metric.
 */
package com.rentaria.elevate.mobile.ui.playback.tv.catchup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.analytics.AnalyticsDataManager;
import com.rentaria.elevate.mobile.api.analytics.MetricMediaEvent;
import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;
import com.rentaria.elevate.mobile.di.AppComponent;
import com.rentaria.elevate.mobile.mvp.interactor.UserManagementInteractor;
import com.rentaria.elevate.mobile.player.player.base.BasePlayerUiHelper;
import com.rentaria.elevate.mobile.player.player.base.BaseProgressHandler;
import com.rentaria.elevate.mobile.player.player.base.Callback;
import com.rentaria.elevate.mobile.player.player.base.ExtraUiFunctionsHandler;
import com.rentaria.elevate.mobile.player.player.base.FragmentBasePlayer;
import com.rentaria.elevate.mobile.player.player.base.PLTVBookMark;
import com.rentaria.elevate.mobile.player.player.base.PlayerAdapter;
import com.rentaria.elevate.mobile.player.player.base.PlayerContract;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BookMarkUtils;
import com.rentaria.elevate.mobile.player.player.base.bookmark.CatchUpBookMark;
import com.rentaria.elevate.mobile.player.player.base.listeners.PlayClickListener;
import com.rentaria.elevate.mobile.player.player.exo.ExoPlayerError;
import com.rentaria.elevate.mobile.ui.dialogs.Dialogs;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.playback.base.UiHelper;
import com.rentaria.elevate.mobile.ui.playback.tv.ChannelOptionsCallBack;
import com.rentaria.elevate.mobile.ui.playback.tv.TvPlayerView;
import com.rentaria.elevate.mobile.ui.playback.tv.TvPlayerViewHolder;
import com.rentaria.elevate.mobile.ui.playback.tv.common.CommonProgressHandler;
import com.rentaria.elevate.mobile.ui.playback.tv.common.PlayerUIHandler;
import com.rentaria.elevate.mobile.utils.NetworkUtils;
import com.rentaria.elevate.mobile.utils.PageId;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;
import com.rentaria.elevate.mobile.utils.branding.BrandingUpdateBroadcastReceiver;
import com.rentaria.elevate.mobile.utils.branding.BrandingUpdateListener;
import com.rentaria.elevate.mobile.utils.network.NetworkStateListener;
import com.rentaria.elevate.mobile.utils.network.NetworkStateReceiver;

import javax.inject.Inject;

import org.apache.commons.lang3.time.DurationFormatUtils;

public class CatchUpTvFragment extends FragmentBasePlayer<UserMediaInfo, TvPlayerViewHolder> implements TvPlayerView<UserMediaInfo>,
        BrandingUpdateListener, NetworkStateListener, PlayClickListener {

    /**
     * One hour in milliseconds. updateUi compares the program length with it to choose between
     * H:mm:ss and mm:ss labels.
     */
    private static final long HOUR = 60 * 60 * 1000;

    @Inject
    OperatorContact mOperatorContact;

    @Inject
    UserManagementInteractor mUserManagementInteractor;

    /**
     * Holds the same object that buildPresenter returns, kept with its concrete type so catch-up
     * calls such as loadStream, getLiveMediaInfo, loadAsset and stop need no cast.
     */
    private CatchUpTvPresenter mPresenterTvPlayer;

    /**
     * Set in onAttach only when the host activity implements the interface, and cleared in
     * onDetach. showRestartOSD and showLiveOSD use it directly, so they depend on such a host.
     */
    private ChannelOptionsCallBack channelOptionsCallBack;

    @Inject
    AnalyticsDataManager mAnalyticsDataManager;

    private BrandingUpdateBroadcastReceiver mBrandingUpdateBroadcastReceiver;

    private NetworkStateReceiver networkStateReceiver;

    public CatchUpTvFragment() {
        // Injection runs here, before any lifecycle callback, so the injected fields are filled by
        // the time onAttach runs.
        AppComponent.Injector.getComponent().inject(this);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (getActivity() instanceof ChannelOptionsCallBack) {
            channelOptionsCallBack = (ChannelOptionsCallBack) getActivity();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Both receivers are created once per fragment instance and are only registered while the
        // fragment is resumed.
        mBrandingUpdateBroadcastReceiver = new BrandingUpdateBroadcastReceiver();
        networkStateReceiver = new NetworkStateReceiver(getContext());
    }

    @Override
    protected PlayerContract.Presenter<UserMediaInfo> buildPresenter() {
        mPresenterTvPlayer = new CatchUpTvPresenter(this);
        return mPresenterTvPlayer;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Branding is reapplied before the receivers are registered, so changes made while paused
        // still show. The current configuration is then replayed so the rotation layout matches
        // the orientation the fragment resumes in.
        brandingUpdated();
        addBroadcastReceiver();
        onConfigurationChanged(getResources().getConfiguration());
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PlayerUIHandler.handlePlayerScreenUIRotation(getViewHolder(), newConfig);
    }

    @Override
    public void onStop() {
        // Keep the current playback position in the catch-up bookmark
        if (BookMarkUtils.getInstance(App.get()).getBookMark() instanceof CatchUpBookMark) {
            BookMarkUtils.getInstance(App.get()).getBookMark().updatePausedTimestamp(getPlayerAdapter().getOffsetMs());
            BookMarkUtils.getInstance(App.get()).save();
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        removeBroadcastReceiver();
    }

    @Override
    public void onDetach() {
        channelOptionsCallBack = null;
        super.onDetach();
    }

    @Override
    public void resumeStream() {
        // Progress updates are turned back on before playback resumes, so the seek bar tracks the
        // player again.
        progressHandler.setProgressUpdateEnabled(true);
        getPlayerAdapter().resume();
    }

    @Override
    public void close() {
        getActivity().finish();
    }

    public void closePlayer() {
        getActivity().finish();
    }

    @Override
    public void onLeaseCreated(UserMediaInfo input, boolean navigated) {
        mPresenterTvPlayer.loadStream(input, navigated);
    }

    @Override
    public void showNotAbleToProcess(int errorCode) {
        // The {OP_NUMBER} placeholder becomes the operator's tech-support number and {ERROR_CODE}
        // becomes the numeric code.
        String message = getActivity()
                .getString(R.string.error_unable_to_process)
                .replace("{OP_NUMBER}", mOperatorContact.getPhoneNumberTechSupport())
                .replace("{ERROR_CODE}", String.valueOf(errorCode));

        showErrorMessage(message, errorCode);
    }

    @Override
    public void showMaxViewersHasBeenReached(int errorCode) {
        String message;

        // 4101 and 4102 each pick their own string, 4103 and 4104 share the account-level string,
        // and any other code uses the generic text with {ERROR_CODE} filled in.
        switch (errorCode) {
            case 4101:
                message = getActivity().getString(R.string.error_max_out_of_home_concurrent_views);
                break;
            case 4102:
                message = getActivity().getString(R.string.error_max_channel_concurrent_views);
                break;
            case 4103:
            case 4104:
                message = getActivity().getString(R.string.error_max_account_concurrent_views);
                break;
            default:
                message = getActivity().getString(R.string.error_max_concurrent_views)
                        .replace("{ERROR_CODE}", String.valueOf(errorCode));
                break;
        }

        showErrorMessage(message, errorCode);
    }

    @Override
    public void showChannelNotAvailable(int errorCode) {
        String message = getActivity()
                .getString(R.string.error_notavailable_due_programming_blackout)
                .replace("{ERROR_CODE}", String.valueOf(errorCode));

        showErrorMessage(message, errorCode);
    }

    @Override
    public void showGeoBlocked(int errorCode) {
        String message = getActivity()
                .getString(R.string.error_invalid_location)
                .replace("{ERROR_CODE}", String.valueOf(errorCode));

        showErrorMessage(message, errorCode);
    }

    @Override
    public void showNetworkBlocked(int errorCode, String errorMessage, boolean displayMessage) {
        // Server text is shown as is only when it is non-null, non-empty and displayMessage is
        // true. For example, code 5 with "Blocked" gives "Error Code: 5\nBlocked". Otherwise the
        // localized invalid-network template is used.
        if (errorMessage != null && !errorMessage.isEmpty() && displayMessage) {
            String message = "Error Code: " + errorCode + '\n' + errorMessage;
            showErrorMessage(message, errorCode);
        } else {
            String message = getActivity()
                    .getString(R.string.error_invalid_network)
                    .replace("{ERROR_CODE}", String.valueOf(errorCode));
            showErrorMessage(message, errorCode);
        }
    }

    @Override
    public void showContentIsUnavailable(int errorCode) {
        String message = getActivity()
                .getString(R.string.error_unavailable_content)
                .replace("{ERROR_CODE}", String.valueOf(errorCode));

        showErrorMessage(message, errorCode);
    }

    @Override
    public void showStreamBlockedOnDevice(int errorCode) {
        String message = getActivity()
                .getString(R.string.error_invalid_devicetype)
                .replace("{ERROR_CODE}", String.valueOf(errorCode));

        showErrorMessage(message, errorCode);
    }

    @Override
    public void showConnectionLostErrorMessage() {
        String message = getActivity().getString(R.string.network_error_body);
        // A dropped connection carries no server code, so 0 is both shown and reported in the
        // metric.
        showErrorMessage(message, 0);
    }

    @Override
    public void showGeneralErrorMessage(int errorCode) {
        // This template uses the {CODE} placeholder rather than {ERROR_CODE}.
        String message = getActivity()
                .getString(R.string.error_message_generic_player)
                .replace("{CODE}", String.valueOf(errorCode));

        showErrorMessage(message, errorCode);
    }

    @Override
    public void brandingUpdated() {
        getUiHelper().updateBranding(false);
    }

    @Override
    public void onConnectionRestored() {
        // When the network returns, playback is restarted through startStream(true).
        startStream(true);
    }

    @Override
    public TvPlayerViewHolder buildViewHolder(LayoutInflater inflater, ViewGroup container) {

        return new TvPlayerViewHolder(inflater.inflate(R.layout.fragment_player, container, false));
    }

    @Override
    public BaseProgressHandler buildProgressHandler(PlayerAdapter playerAdapter) {
        // With an asset, a program that allows fast-forward gets the common handler (third
        // argument true) and any other gets CatchUpProgressHandler; both get a
        // CatchUpProgressReader for that asset. Without arguments, only the catch-up handler is
        // built and no reader is attached; updateUi attaches one later.
        BaseProgressHandler progressHandler;

        UserMediaInfo asset = getAsset();
        if (asset != null) {
            if (asset.isFFWDEnabledCUTV()) {
                progressHandler = new CommonProgressHandler(getViewHolder(), this, true);
            } else {
                progressHandler = new CatchUpProgressHandler(getViewHolder(), this);
            }
            progressHandler.setProgressReader(new CatchUpProgressReader(getPlayerAdapter(), asset));
        } else {
            progressHandler = new CatchUpProgressHandler(getViewHolder(), this);
        }

        return progressHandler;
    }

    @Override
    public ExtraUiFunctionsHandler buildExtraUiFunctionsHandler() {
        return null;
    }

    @Override
    public BasePlayerUiHelper buildUiHelper(FragmentBasePlayer fragmentBasePlayer, TvPlayerViewHolder viewHolder, BaseProgressHandler progressHandler) {
        UserMediaInfo asset = getAsset();
        // The asset's fast-forward flag is passed to the helper, and play clicks inside the helper
        // are routed to onPlayMediaClicked.
        return new CatchUpUiHelper(
                fragmentBasePlayer,
                viewHolder,
                progressHandler,
                new UiHelper.VisibilityOverride(viewHolder),
                this::onPlayMediaClicked,
                asset.isFFWDEnabledCUTV());
    }

    @Override
    public void updateUi(UserMediaInfo input) {
        initInput(input);
        // The program is recorded as the activity result before the view is redrawn.
        setResultForActivity(input);

        getViewHolder().update(input);

        // Times are shown relative to the program start: the start label is always zero and the
        // end label is the length. A 90-minute program (5,400,000 ms) is at least HOUR, giving
        // "0:00:00" and "1:30:00". A 45-minute program gives "00:00" and "45:00".
        long duration = input.endDateTime - input.startDateTime;
        String start = duration >= HOUR ? DurationFormatUtils.formatDuration(0, "H:mm:ss")
                : DurationFormatUtils.formatDuration(0, "mm:ss");
        final String end = duration >= HOUR ? DurationFormatUtils.formatDuration(duration, "H:mm:ss")
                : DurationFormatUtils.formatDuration(duration, "mm:ss");
        getViewHolder().setStartEndTime(start, end);
        getProgressHandler().enableMultipleColorSeekInteraction(input.isFFWDEnabledCUTV());
        // A fresh reader replaces the one built in buildProgressHandler, so progress follows the
        // newly delivered program.
        getUiHelper().getProgressHandler().setProgressReader(new CatchUpProgressReader(getPlayerAdapter(), input));
        ((CatchUpUiHelper) getUiHelper()).showControls();
        // The blocked flag reaches the adapter before progress updates start.
        getPlayerAdapter().setBlockedContent(input.isBlocked);
        getProgressHandler().start();
    }

    @Override
    public void updateOSD(UserMediaInfo data) {
    }

    @Override
    public void showRestartOSD(UserMediaInfo userMediaInfo) {
        // Restart is handed to the host activity through the callback.
        channelOptionsCallBack.onRestartTvClicked(userMediaInfo);
    }

    @Override
    public void showLiveOSD(UserMediaInfo userMediaInfo) {
        getUiHelper().getOsdHandler().toggleOsdVisibility();
        // Stores a new pause-live bookmark for this channel and program, with pause position 0 and
        // pause-position saving skipped. Only then is the host asked to switch to the live
        // channel.
        PLTVBookMark bookMark = new PLTVBookMark(userMediaInfo.channelId, userMediaInfo.mediaID, SharedPreferencesUtil.get().getPauseLiveTvBuffer(),
                userMediaInfo.startDateTime, userMediaInfo.endDateTime);
        bookMark.clearOldCreateNewBookMark(userMediaInfo.channelId, userMediaInfo.mediaID, SharedPreferencesUtil.get().getPauseLiveTvBuffer());
        bookMark.setRealPausePosition(0);
        bookMark.setSkipPausePositionSave(true);
        BookMarkUtils.getInstance(App.get()).setBookMark(bookMark);

        channelOptionsCallBack.onWatchChannelClicked(userMediaInfo);
    }

    @Override
    public void onMediaWatched() {
        getPlayerAdapter().close();
    }

    @Override
    public void onPlayMediaClicked() {
        // If the asset says catch-up is not possible, a dialog is shown and confirming it closes
        // the player. Otherwise, including when there is no asset, pause-after-open is turned off
        // and playback resumes.
        if (getAsset() != null && !getAsset().isMediaCanBeCatchUpped()) {
            Dialogs.showCatchUpTvIsNotAvailable(getActivity(), ((dialog, which) -> getPlayerAdapter().close()));
        } else {
            getPlayerAdapter().setPauseAfterOpen(false);
            resumeStream();
        }
    }

    @Override
    public void onWatchTvLiveClicked() {
        UserMediaInfo mediaInfo = getAsset();
        if (mediaInfo == null) {
            return;
        }
        mPresenterTvPlayer.getLiveMediaInfo(mediaInfo);
    }

    @Override
    public void onRestartClicked() {
        UserMediaInfo mediaInfo = getAsset();
        if (mediaInfo == null) {
            return;
        }


        // Playback stops first. A new catch-up bookmark is then built from the program's channel,
        // id, catch-up duration and time window, and the presenter reloads the asset with that
        // bookmark in place.
        getPlayerAdapter().stop();
        BookMarkUtils.getInstance(App.get()).createCatchUpBookMark(
                mediaInfo.channelId,
                mediaInfo.mediaID,
                mediaInfo.getCatchUpDuration(),
                mediaInfo.startDateTime,
                mediaInfo.endDateTime);

        mPresenterTvPlayer.loadAsset();
    }

    @Override
    public void showRestartTvIsUnAvailable(boolean isLiveBlocked) {
    }

    public PageId getPage() {
        return PageId.OSD_CATCH_UP;
    }

    /**
     * The network receiver is registered on the activity for system broadcasts. The branding
     * receiver is registered with LocalBroadcastManager for the "INTENT_ACTION_BRANDING_CHANGED"
     * action. Each listener is set before its receiver is registered.
     */
    private void addBroadcastReceiver() {
        networkStateReceiver.setNetworkStateListener(this);
        getActivity().registerReceiver(networkStateReceiver, NetworkStateReceiver.buildIntentFilter());

        mBrandingUpdateBroadcastReceiver.setBrandingUpdateListener(this);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBrandingUpdateBroadcastReceiver,
                new IntentFilter("INTENT_ACTION_BRANDING_CHANGED"));
    }

    private void removeBroadcastReceiver() {
        // Context.unregisterReceiver throws if the receiver is not registered, so this must only
        // follow addBroadcastReceiver, as the onResume/onPause pairing ensures.
        getActivity().unregisterReceiver(networkStateReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBrandingUpdateBroadcastReceiver);
    }

    private void setResultForActivity(UserMediaInfo input) {
        // Returns the media id and blocked flag to the calling activity with RESULT_OK, replacing
        // the result each time updateUi runs.
        Intent intent = new Intent();
        intent.putExtra("MEDIA_ID", input.mediaID);
        intent.putExtra("MEDIA_BLOCKED", input.isBlocked);
        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void displayLoading() {
        ((CatchUpUiHelper) getUiHelper()).displayLoading();

    }

    @Override
    public void displayError() {
        // A generic display error is handled as ExoPlayerError.UNKNOWN.
        displayPlayerError(ExoPlayerError.UNKNOWN);
    }

    @Override
    public void displayPlayerError(ExoPlayerError exoPlayerError) {
        // An HTTP data-source failure while offline is reported as a lost connection instead of a
        // player error.
        if (!NetworkUtils.isConnected(getContext()) &&
                ExoPlayerError.HTTP_DATA_SOURCE_EXCEPTION.equals(exoPlayerError)) {
            showConnectionLostErrorMessage();
            return;
        }

        // Any other error fills the template with the support number and the error's code string,
        // turns off multicolor seeking, and passes the numeric code on.
        String message = getActivity()
                .getString(R.string.player_error_message)
                .replace("{OP_NUMBER}", mOperatorContact.getPhoneNumberTechSupport())
                .replace("{ERROR_CODE}", exoPlayerError.getErrorCode());

        getProgressHandler().enableMultipleColorSeekInteraction(false);
        showErrorMessage(message, exoPlayerError.getCode());
    }

    @Override
    public void showUnPausedDialogAvailable() {
       
    }

    @Override
    public void showPlaybackResumedDialog() {
      
    }

    @Override
    public void goNextProgram(UserMediaInfo input) {
    }

    @Override
    public void goPreviousProgram(UserMediaInfo input) {
    }

    @Override
    public void goSelectedProgram(UserMediaInfo input) {
        // A chosen program is resolved through the presenter's live-info lookup, the same as the
        // watch-live action.
        mPresenterTvPlayer.getLiveMediaInfo(input);
    }

    @Override
    public void showCatchUpIsNotAvailable() {
        // Catch-up being unavailable simply ends the host activity.
        getActivity().finish();
    }

    @Override
    public void onConnectionLost() {
    }

    @Override
    protected Callback buildCallback() {
        // Player callbacks go to a CatchUpTvPlayerCallback bound to this fragment and its view
        // holder.
        return new CatchUpTvPlayerCallback(this, getViewHolder(), null);
    }

    /**
     * Shared tail of every error path: shows the text, stops the presenter, and posts
     * METRIC_MEDIA_FAILED with the current asset and code.
     */
    private void showErrorMessage(String message, int errorCode) {
        getViewHolder().showErrorMessage(message);
        mPresenterTvPlayer.stop();
        mAnalyticsDataManager.postCatchUpTVMetric(MetricMediaEvent.METRIC_MEDIA_FAILED, getAsset(), 0, null, errorCode);
    }

    @Override
    public UserMediaInfo getAsset() {
        // The asset is read from the arguments on every call, and null is returned when no
        // arguments were set. onWatchTvLiveClicked and onRestartClicked return early on null.
        Bundle bundle = getArguments();
        if (bundle == null) return null;
        return (UserMediaInfo) bundle.getParcelable("asset");
    }

}
