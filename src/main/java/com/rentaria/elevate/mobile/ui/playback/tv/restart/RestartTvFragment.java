/*
 * Plays a restarted, still-airing TV programme inside the shared base player. The presenter loads
 * streams and reports results back through the TvPlayerView callbacks, while this class builds the
 * view holder, progress handler, UI helper and callback that the base player asks for. The
 * playback position lives in the BookMarkUtils bookmark singleton: onStop writes the paused offset
 * into a RestartTvBookMark while the asset airs, and onStart closes the player when an ended
 * programme's bookmark says it can no longer be watched. Every error path funnels into
 * showErrorMessage, which shows the text, stops the presenter and posts a failed-media metric. The
 * network and branding receivers are registered in onResume and removed in onPause, so they are
 * live only while the fragment is resumed.
 */
package com.rentaria.elevate.mobile.ui.playback.tv.restart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.analytics.AnalyticsDataManager;
import com.rentaria.elevate.mobile.api.analytics.MetricMediaEvent;
import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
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
import com.rentaria.elevate.mobile.player.player.base.bookmark.BaseBookMark;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BookMarkUtils;
import com.rentaria.elevate.mobile.player.player.base.bookmark.RestartTvBookMark;
import com.rentaria.elevate.mobile.player.player.base.listeners.OnMediaEndListener;
import com.rentaria.elevate.mobile.player.player.base.listeners.PlayClickListener;
import com.rentaria.elevate.mobile.player.player.exo.ExoPlayerError;
import com.rentaria.elevate.mobile.ui.dialogs.Dialogs;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.playback.base.UiHelper;
import com.rentaria.elevate.mobile.ui.playback.tv.ChannelOptionsCallBack;
import com.rentaria.elevate.mobile.ui.playback.tv.TvPlayerView;
import com.rentaria.elevate.mobile.ui.playback.tv.TvPlayerViewHolder;
import com.rentaria.elevate.mobile.ui.playback.tv.common.PlayerUIHandler;
import com.rentaria.elevate.mobile.utils.DateUtils;
import com.rentaria.elevate.mobile.utils.NetworkUtils;
import com.rentaria.elevate.mobile.utils.PageId;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;
import com.rentaria.elevate.mobile.utils.branding.BrandingUpdateBroadcastReceiver;
import com.rentaria.elevate.mobile.utils.branding.BrandingUpdateListener;
import com.rentaria.elevate.mobile.utils.network.NetworkStateListener;
import com.rentaria.elevate.mobile.utils.network.NetworkStateReceiver;

import javax.inject.Inject;

public class RestartTvFragment extends FragmentBasePlayer<UserMediaInfo, TvPlayerViewHolder> implements TvPlayerView<UserMediaInfo>, BrandingUpdateListener, NetworkStateListener, PlayClickListener, OnMediaEndListener<UserMediaInfo> {
    private static final String TAG = ApplicationUtils.getTag(RestartTvFragment.class);
    @Inject
    AnalyticsDataManager mAnalyticsDataManager;
    private RestartTvPresenter mPresenterTvPlayer;
    @Inject
    OperatorContact mOperatorContact;
    @Inject
    UserManagementInteractor mUserManagementInteractor;
    private ChannelOptionsCallBack channelOptionsCallBack;
    private BrandingUpdateBroadcastReceiver mBrandingUpdateBroadcastReceiver;
    private NetworkStateReceiver networkStateReceiver;
    /**
     * Guards onMediaCantBePaused so the controls are disabled and the dialog shown only once;
     * showUnPausedDialogAvailable re-arms it.
     */
    private boolean isRestartTvUnavailableDialogShown = false;


    public RestartTvFragment() {
        // Injection runs in the constructor, so the @Inject fields are already set before any
        // lifecycle callback runs.
        AppComponent.Injector.getComponent().inject(this);
    }

    @Override
    protected PlayerContract.Presenter<UserMediaInfo> buildPresenter() {
        // The concrete presenter is kept as well, because restart-specific calls such as
        // getNexMedia and loadStream are not on the base contract.
        mPresenterTvPlayer = new RestartTvPresenter(this);
        return mPresenterTvPlayer;
    }

    @Override
    public void close() {
        getActivity().finish();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set only when the host activity implements ChannelOptionsCallBack; showLiveOSD and
        // showRestartOSD call through this reference, so they rely on such a host.
        if (getActivity() instanceof ChannelOptionsCallBack) {
            channelOptionsCallBack = (ChannelOptionsCallBack) getActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBrandingUpdateBroadcastReceiver = new BrandingUpdateBroadcastReceiver();
        // Both receivers are created once per fragment and reused for every resume/pause
        // registration cycle.
        networkStateReceiver = new NetworkStateReceiver(getContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without an "asset" argument there is nothing to compare the stored bookmark against.
        if (getAsset() == null) {
            return;
        }
        // The stored bookmark is only used when it is a RestartTvBookMark, as in onStop, which
        // checks the type first.
        BaseBookMark baseBookMark = BookMarkUtils.getInstance(App.get()).getBookMark();

        // Applies only to a programme that is no longer airing. The bookmark is cleared first so
        // the next start does not repeat this, then onMediaWatched closes the player.
        if (!getAsset().isAiring() && baseBookMark instanceof RestartTvBookMark
                && ((RestartTvBookMark) baseBookMark).isUserCantWatchMedia()) {
            BookMarkUtils.getInstance(App.get()).clear();
            onMediaWatched();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        UserMediaInfo media = getPresenter().getAsset();
        // A restart session is only kept while its programme airs; once it has ended, the host
        // activity is finished on resume.
        if (media != null && !media.isAiring()) {
            getActivity().finish();
        }

        brandingUpdated();
        addBroadcastReceiver();

        // Applies the rotation layout for the current orientation on every resume, through the
        // same handler that onConfigurationChanged uses.
        onConfigurationChanged(getResources().getConfiguration());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PlayerUIHandler.handlePlayerScreenUIRotation(getViewHolder(), newConfig);
    }

    @Override
    public void onStop() {

        // Position is saved only while the asset airs. The save runs before super.onStop, so it
        // happens ahead of the base player's own stop handling.
        if (getAsset() != null && getAsset().isAiring()) {

            BaseBookMark baseBookMark = BookMarkUtils.getInstance(App.get()).getBookMark();

            if (baseBookMark instanceof RestartTvBookMark) {
                RestartTvBookMark bookmark = (RestartTvBookMark) baseBookMark;
                // Stores the wall-clock pause time and the adapter's offset in milliseconds;
                // save() then persists the shared bookmark.
                bookmark.setLastPausedTimeStamp(System.currentTimeMillis());
                bookmark.setPausedPosition(getPlayerAdapter().getOffsetMs());

                BookMarkUtils.getInstance(App.get()).save();
            }
        }

        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with addBroadcastReceiver in onResume, so each unregister matches the registration
        // made on the last resume.
        removeBroadcastReceiver();
    }

    @Override
    public void resumeStream() {
        getPlayerAdapter().resume();
    }

    @Override
    public void onDetach() {
        channelOptionsCallBack = null;
        super.onDetach();
    }

    @Override
    public TvPlayerViewHolder buildViewHolder(LayoutInflater inflater, ViewGroup container) {
        return new TvPlayerViewHolder(inflater.inflate(R.layout.fragment_player, container, false));
    }

    @Override
    public BaseProgressHandler buildProgressHandler(PlayerAdapter playerAdapter) {
        UserMediaInfo userMediaInfo = getAsset();
        // A reader is attached only when an asset exists; updateUi installs a fresh reader bound
        // to each new media anyway.
        BaseProgressHandler baseProgressHandler = new RestartProgressHandler(getViewHolder(), this);
        if (userMediaInfo != null) {
            baseProgressHandler.setProgressReader(new RestartProgressReader(getPlayerAdapter(), userMediaInfo));
        }
        return baseProgressHandler;
    }

    @Override
    public BasePlayerUiHelper buildUiHelper(FragmentBasePlayer fragment, TvPlayerViewHolder viewHolder, BaseProgressHandler progressHandler) {
        UserMediaInfo userMediaInfo = getAsset();

        // Play clicks are routed to onPlayMediaClicked, and fast-forward is enabled from the
        // asset's isFFWDEnabledSOTV flag.
        return new RestartTvUiHelper(fragment, viewHolder, progressHandler, new UiHelper.VisibilityOverride(viewHolder), this::onPlayMediaClicked, userMediaInfo.isFFWDEnabledSOTV());
    }

    @Override
    protected Callback buildCallback() {
        return new RestartTvPlayerCallback(this, getViewHolder(), null);
    }

    @Override
    public void displayLoading() {
        ((RestartTvUiHelper) getUiHelper()).displayLoading();
    }

    @Override
    public void displayError() {
        displayPlayerError(ExoPlayerError.UNKNOWN);
    }

    @Override
    public void displayPlayerError(ExoPlayerError exoPlayerError) {
        // The connection-lost text is used only when the device is offline and the failure is an
        // HTTP data source error. For example, being offline with UNKNOWN still takes the generic
        // branch, with the tech-support number and error code filled in.
        if (!NetworkUtils.isConnected(getContext()) && ExoPlayerError.HTTP_DATA_SOURCE_EXCEPTION.equals(exoPlayerError)) {
            showConnectionLostErrorMessage();
        } else {
            String errorMessage = getActivity().getString(R.string.player_error_message)
                    .replace("{OP_NUMBER}", mOperatorContact.getPhoneNumberTechSupport())
                    .replace("{ERROR_CODE}", exoPlayerError.getErrorCode());

            // Turns off seeking on the multi-colour bar while the error shows; updateUi turns it
            // back on according to the fast-forward flag.
            getProgressHandler().enableMultipleColorSeekInteraction(false);

            showErrorMessage(errorMessage, exoPlayerError.getCode());
        }

    }

    @Override
    public void updateUi(UserMediaInfo userMediaInfo) {
        // Sets up the input for the media, returns its id and blocked flag to the activity,
        // refreshes the view and times, and enables seeking per the flag. It then binds a new
        // progress reader to this media, shows the controls and passes the blocked state to the
        // adapter.
        initInput(userMediaInfo);
        setResultForActivity(userMediaInfo);
        getViewHolder().update(userMediaInfo);

        getViewHolder().setStartEndTime(
                DateUtils.formatTime(getContext(), userMediaInfo.startDateTime),
                DateUtils.formatTime(getContext(), userMediaInfo.endDateTime)
        );
        getProgressHandler().enableMultipleColorSeekInteraction(userMediaInfo.isFFWDEnabledSOTV());
        getUiHelper().getProgressHandler().setProgressReader(new RestartProgressReader(getPlayerAdapter(), userMediaInfo));
        ((RestartTvUiHelper) getUiHelper()).showControls();
        getPlayerAdapter().setBlockedContent(userMediaInfo.isBlocked);
    }

    @Override
    public void goNextProgram(UserMediaInfo nexMediaInfo) {
    }

    @Override
    public void goPreviousProgram(UserMediaInfo nexMediaInfo) {
    }

    @Override
    public void goSelectedProgram(UserMediaInfo nexMediaInfo) {
        // The presenter fetches live info for the chosen programme; next and previous programme do
        // nothing in restart mode.
        mPresenterTvPlayer.getLiveMediaInfo(nexMediaInfo);
    }

    @Override
    public void updateOSD(UserMediaInfo nexMediaInfo) {

    }

    @Override
    public void showUnPausedDialogAvailable() {
        isRestartTvUnavailableDialogShown = false;
    }

    @Override
    public void onWatchTvLiveClicked() {
        UserMediaInfo userMediaInfo = getAsset();
        if (userMediaInfo == null) {
            return;
        }
        // Asks the presenter for live info about the current asset; nothing happens if there is no
        // asset argument.
        mPresenterTvPlayer.getLiveMediaInfo(userMediaInfo);
    }

    @Override
    public void onRestartClicked() {
        BaseBookMark baseBookMark = BookMarkUtils.getInstance(App.get()).getBookMark();
        ((RestartTvBookMark) baseBookMark).setWatchedTime(0L);
        getPlayerAdapter().seek(0L);
    }

    @Override
    public void showLiveOSD(UserMediaInfo nexMediaInfo) {
        // Stops playback, then replaces the shared bookmark with a PLTVBookMark for the next
        // asset. That bookmark starts at pause position zero and skips saving the pause position.
        // Finally the OSD is toggled and the host is asked to play the channel.
        getPlayerAdapter().stop();

        //Clear old pause buffer for next asset
        PLTVBookMark pltvBookMark = new PLTVBookMark(nexMediaInfo.channelId, nexMediaInfo.mediaID, SharedPreferencesUtil.get().getPauseLiveTvBuffer(), nexMediaInfo.startDateTime, nexMediaInfo.endDateTime);
        pltvBookMark.clearOldCreateNewBookMark(nexMediaInfo.channelId, nexMediaInfo.mediaID, SharedPreferencesUtil.get().getPauseLiveTvBuffer());

        //Start from time Zero for next asset
        pltvBookMark.setRealPausePosition(0L);
        pltvBookMark.setSkipPausePositionSave(true);
        BookMarkUtils.getInstance(App.get()).setBookMark(pltvBookMark);

        getUiHelper().getOsdHandler().toggleOsdVisibility();
        channelOptionsCallBack.onWatchChannelClicked(nexMediaInfo);

    }

    @Override
    public void onMediaWatched() {
        getPlayerAdapter().close();
    }

    @Override
    public void onPlayMediaClicked() {
        // Clears pause-after-open so that the resumed stream keeps playing instead of pausing
        // again.
        getPlayerAdapter().setPauseAfterOpen(false);
        resumeStream();
    }

    @Override
    public void onMediaEnded(UserMediaInfo mUserMedia) {
        Log.d(TAG, "RestartTvFragment onMediaEnded ----------------");
        // When restart media ends, the presenter looks up the following programme.
        mPresenterTvPlayer.getNexMedia(mUserMedia);
    }

    @Override
    public void onMediaCantBePaused() {
        if (isRestartTvUnavailableDialogShown) {
            return;
        }
        isRestartTvUnavailableDialogShown = true;
        Log.d(TAG, "RestartTvFragment onMediaCantBePaused ----------------");

        // Jump back, jump forward and play/pause are disabled and the stream keeps playing. The
        // dialog is shown with closePlayerOnConfirm false, so confirming it leaves the player
        // open.
        getViewHolder().getButtonJumpBack().setEnabled(false);
        getViewHolder().getButtonJumpForward().setEnabled(false);
        getViewHolder().getButtonPlayPause().setEnabled(false);

        resumeStream();
        showRestartTvIsUnAvailable(false);
    }

    @Override
    public void onConnectionLost() {

    }

    @Override
    public void showChannelNotAvailable(int code) {
        showErrorMessage(getActivity().getString(R.string.error_notavailable_due_programming_blackout).replace("{ERROR_CODE}", String.valueOf(code)), code);
    }

    private void showErrorMessage(String errorMessage, int errorCode) {
        getViewHolder().showErrorMessage(errorMessage);
        mPresenterTvPlayer.stop();
        // The failure metric is posted with position 0, a null fourth argument and the same code
        // as the message.
        mAnalyticsDataManager.postRestartTVMetric(
                MetricMediaEvent.METRIC_MEDIA_FAILED,
                getAsset(),
                0L,
                null,
                errorCode);
    }

    @Override
    public void showGeoBlocked(int code) {
        showErrorMessage(getActivity().getString(R.string.error_invalid_location).replace("{ERROR_CODE}", String.valueOf(code)), code);
    }

    @Override
    public void showNetworkBlocked(int code, String message, boolean useMessage) {
        // The server message is used only when useMessage is true and the message is non-empty.
        // For example, code 4 with message "X" shows "Error Code: 4\nX"; otherwise the
        // invalid-network text with the code is shown.
        if (message != null && !message.isEmpty() && useMessage) {
            showErrorMessage("Error Code: " + code + "\n" + message, code);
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
    public void showMaxViewersHasBeenReached(int code) {
        String msg;

        // Codes 4103 and 4104 share the account-limit text, 4101 gets the out-of-home text and
        // 4102 the channel text. Only the default text has the code filled in, so 4105 shows the
        // generic limit message containing "4105".
        switch (code) {

            case 4103:
            case 4104:
                msg = getActivity().getString(R.string.error_max_account_concurrent_views);
                break;
            case 4101:
                msg = getActivity().getString(R.string.error_max_out_of_home_concurrent_views);
                break;
            case 4102:
                msg = getActivity().getString(R.string.error_max_channel_concurrent_views);
                break;

            default:
                msg = getActivity().getString(R.string.error_max_concurrent_views).replace("{ERROR_CODE}", String.valueOf(code));
                break;
        }

        showErrorMessage(msg, code);
    }

    @Override
    public void showNotAbleToProcess(int code) {
        String errorMessage = getActivity().getString(R.string.error_unable_to_process)
                .replace("{OP_NUMBER}", mOperatorContact.getPhoneNumberTechSupport())
                .replace("{ERROR_CODE}", String.valueOf(code));
        showErrorMessage(errorMessage, code);
    }

    @Override
    public void showCatchUpIsNotAvailable() {

    }

    @Override
    public void showConnectionLostErrorMessage() {

        String errorMessage = getActivity().getString(R.string.network_error_body);

        // Code 0 is passed, so the failure metric records 0 for a lost connection.
        showErrorMessage(errorMessage, 0);
    }

    @Override
    public void showGeneralErrorMessage(int code) {
        String errorMessage = getActivity().getString(R.string.error_message_generic_player)
                .replace("{CODE}", String.valueOf(code));

        showErrorMessage(errorMessage, code);
    }

    @Override
    public void showPlaybackResumedDialog() {

    }

    @Override
    public void brandingUpdated() {
        getUiHelper().updateBranding(false);
    }

    @Override
    public void onConnectionRestored() {
        // When the connection returns, the stream is started again.
        startStream(true);
    }

    @Override
    public void showRestartTvIsUnAvailable(boolean closePlayerOnConfirm) {
        Dialogs.showRestartTvIsNotAvailable(getActivity(), (dialog, which) -> {
            // Confirming the dialog closes the adapter only when the caller asked for it.
            if (closePlayerOnConfirm) {
                getPlayerAdapter().close();
            }
        });
    }

    @Override
    public void showRestartOSD(UserMediaInfo nexMediaInfo) {
        channelOptionsCallBack.onRestartTvClicked(nexMediaInfo);
    }

    public PageId getPage() {
        return PageId.OSD_CATCH_UP;
    }

    private void addBroadcastReceiver() {
        networkStateReceiver.setNetworkStateListener(this);
        // The network receiver is registered on the activity, while the branding receiver uses the
        // app-local LocalBroadcastManager with the branding-changed action.
        getActivity().registerReceiver(networkStateReceiver, NetworkStateReceiver.buildIntentFilter());

        mBrandingUpdateBroadcastReceiver.setBrandingUpdateListener(this);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBrandingUpdateBroadcastReceiver, new IntentFilter("INTENT_ACTION_BRANDING_CHANGED"));
    }

    private void removeBroadcastReceiver() {
        getActivity().unregisterReceiver(networkStateReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBrandingUpdateBroadcastReceiver);
    }

    private void setResultForActivity(UserMediaInfo userMediaInfo) {

        Intent intent = new Intent();
        // The activity result carries the media id and blocked flag under "MEDIA_ID" and
        // "MEDIA_BLOCKED".
        intent.putExtra("MEDIA_ID", userMediaInfo.mediaID);
        intent.putExtra("MEDIA_BLOCKED", userMediaInfo.isBlocked);
        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public ExtraUiFunctionsHandler buildExtraUiFunctionsHandler() {
        return null;
    }

    @Override
    public UserMediaInfo getAsset() {
        Bundle args = getArguments();
        // Read from the "asset" parcelable argument on every call; returns null when the fragment
        // has no arguments.
        return args == null ? null : (UserMediaInfo) args.getParcelable("asset");
    }

    @Override
    public void onLeaseCreated(UserMediaInfo asset, boolean isResume) {
        // Once a lease exists, the presenter loads the stream for the asset, passing along whether
        // this is a resume.
        mPresenterTvPlayer.loadStream(asset, isResume);
    }
}
