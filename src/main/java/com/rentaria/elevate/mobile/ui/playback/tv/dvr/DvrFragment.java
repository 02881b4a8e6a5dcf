/*
 * Plays a recorded media item inside the shared base player fragment. The build* factory methods
 * supply the presenter, view holder, progress handler, UI helper and callback that the base class
 * uses. The asset and start offset come from the fragment arguments "asset" and "offset". The
 * presenter calls back through the view methods here: updateUi refreshes the screen, and the
 * error-reporting methods route through showErrorMessage, which shows the text, stops the
 * presenter and posts a failure metric. The network and branding receivers are registered in
 * onResume and removed in onPause, where the bookmark is also saved.
 */
package com.rentaria.elevate.mobile.ui.playback.tv.dvr;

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
import com.rentaria.elevate.mobile.api.analytics.MetricAdInsertEvent;
import com.rentaria.elevate.mobile.api.analytics.MetricMediaEvent;
import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;
import com.rentaria.elevate.mobile.di.AppComponent;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.mvp.interactor.UserManagementInteractor;
import com.rentaria.elevate.mobile.player.player.base.BasePlayerUiHelper;
import com.rentaria.elevate.mobile.player.player.base.BaseProgressHandler;
import com.rentaria.elevate.mobile.player.player.base.Callback;
import com.rentaria.elevate.mobile.player.player.base.ExtraUiFunctionsHandler;
import com.rentaria.elevate.mobile.player.player.base.FragmentBasePlayer;
import com.rentaria.elevate.mobile.player.player.base.PlayerAdapter;
import com.rentaria.elevate.mobile.player.player.base.PlayerContract;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BookMarkUtils;
import com.rentaria.elevate.mobile.player.player.base.listeners.PlayClickListener;
import com.rentaria.elevate.mobile.player.player.exo.ExoPlayerError;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.ui.playback.tv.TvPlayerView;
import com.rentaria.elevate.mobile.ui.playback.tv.TvPlayerViewHolder;
import com.rentaria.elevate.mobile.ui.playback.tv.common.PlayerUIHandler;
import com.rentaria.elevate.mobile.utils.DateUtils;
import com.rentaria.elevate.mobile.utils.NetworkUtils;
import com.rentaria.elevate.mobile.utils.PageId;
import com.rentaria.elevate.mobile.utils.branding.BrandingUpdateBroadcastReceiver;
import com.rentaria.elevate.mobile.utils.branding.BrandingUpdateListener;
import com.rentaria.elevate.mobile.utils.network.NetworkStateListener;
import com.rentaria.elevate.mobile.utils.network.NetworkStateReceiver;

import javax.inject.Inject;

import org.apache.commons.lang3.time.DurationFormatUtils;

/**
 * The generic arguments tie the base player to UserMediaInfo assets and TvPlayerViewHolder views.
 * The listener interfaces let the registered receivers and the play controls call back into this
 * fragment.
 */
public class DvrFragment extends FragmentBasePlayer<UserMediaInfo,  TvPlayerViewHolder>
        implements TvPlayerView<UserMediaInfo>, BrandingUpdateListener, NetworkStateListener, PlayClickListener {

    /**
     * Supplies the tech-support phone number that replaces {OP_NUMBER} in the error texts.
     */
    @Inject
    OperatorContact mOperatorContact;

    @Inject
    UserManagementInteractor mUserManagementInteractor;

    /**
     * Looks up the recording for a media id, which the progress readers and time labels need; it
     * is also handed to the UI helper.
     */
    @Inject
    DvrDataManager mDvrDataManager;

    /**
     * Receives the ad-insert metrics and the DVR failure metrics posted by showErrorMessage.
     */
    @Inject
    AnalyticsDataManager mAnalyticsDataManager;

    /**
     * Created once in onCreate and reused for each resume and pause registration cycle.
     */
    private BrandingUpdateBroadcastReceiver mBrandingUpdateBroadcastReceiver;
    private NetworkStateReceiver networkStateReceiver;


    /**
     * Typed as DvrPresenter so that loadStream, loadAsset and stop can be called directly. It is
     * assigned only in buildPresenter, so those calls depend on the base class having built the
     * presenter first.
     */
    protected DvrPresenter mPresenterTvPlayer;


    /**
     * One hour in milliseconds. Recordings at least this long get an hours field in their time
     * labels.
     */
    private static final long HOUR = 3600000L;

    public DvrFragment() {
        // Injection runs in the constructor, so the injected fields are set before any lifecycle
        // callback or build* factory reads them.
        AppComponent.Injector.getComponent().inject(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both receivers are created here but registered only while the fragment is resumed.
        mBrandingUpdateBroadcastReceiver = new BrandingUpdateBroadcastReceiver();
        networkStateReceiver = new NetworkStateReceiver(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Branding is reapplied on each resume because branding broadcasts sent while paused
        // reached no registered receiver.
        brandingUpdated();
        addBroadcastReceiver();
        // Clears the BookMarkUtils singleton on every resume, after onPause has saved a bookmark
        // through the progress handler.
        BookMarkUtils.getInstance(App.get()).clear();
        // Runs the rotation layout for the current configuration on each resume, not only when the
        // system reports a change.
        this.onConfigurationChanged(getResources().getConfiguration());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PlayerUIHandler.handlePlayerScreenUIRotation(getViewHolder(), newConfig);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        ((DvrProgressHandler) progressHandler).saveBookmark();
        // This must pair with addBroadcastReceiver in onResume, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        removeBroadcastReceiver();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void resumeStream() {
        // Progress updates are re-enabled before the adapter resumes, so the seek bar follows
        // playback again.
        progressHandler.setProgressUpdateEnabled(true);
        getPlayerAdapter().resume();
    }

    @Override
    protected Callback buildCallback() {
        // The callback gets this fragment and its view holder; its third argument is passed as
        // null.
        return new DvrPlayerCallback(this, getViewHolder(), null);
    }

    @Override
    public UserMediaInfo getAsset() {
        // Returns null when no arguments were set. onRestartClicked and buildProgressHandler check
        // for that case.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return null;
        }
        return bundle.getParcelable("asset");
    }

    /**
     * Returns the start offset passed to the presenter. It is 0 when there are no arguments, and
     * Bundle.getLong also gives 0 when the "offset" key is absent.
     */
    private long getOffset() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return 0L;
        }
        return bundle.getLong("offset");
    }

    @Override
    protected PlayerContract.Presenter<UserMediaInfo> buildPresenter() {
        // The field is assigned and returned in one expression, so the base class and
        // mPresenterTvPlayer hold the same presenter object.
        return mPresenterTvPlayer = new DvrPresenter(this, getOffset());
    }


    public void closePlayer() {
        getActivity().finish();
    }

    @Override
    public void showChannelNotAvailable(int errorCode) {
        // The numeric code replaces the {ERROR_CODE} placeholder in the localized text.
        String message = getActivity()
                .getString(R.string.error_notavailable_due_programming_blackout)
                .replace("{ERROR_CODE}", String.valueOf(errorCode));
        showErrorMessage(message, errorCode);
    }

    @Override
    public TvPlayerViewHolder buildViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new TvPlayerViewHolder(inflater.inflate(R.layout.fragment_player, parent, false));
    }

    @Override
    public BaseProgressHandler buildProgressHandler(PlayerAdapter playerAdapter) {
        // The DVR progress reader is attached only when the asset exists and a recording is found
        // for its media id. Otherwise updateUi attaches one later, once a recording is known.
        DvrProgressHandler dvrProgressHandler = new DvrProgressHandler(getViewHolder(), this);

        final UserMediaInfo asset = getAsset();
        if (asset != null) {
            final UserRecordingInfo userRecordingInfo =
                    mDvrDataManager.getRecordingByMediaId((asset.mediaID));

            if (userRecordingInfo != null) {
                dvrProgressHandler.setProgressReader(new DvrProgressReader(getPlayerAdapter(), userRecordingInfo));
            }
        }

        return dvrProgressHandler;
    }

    @Override
    public BasePlayerUiHelper buildUiHelper(FragmentBasePlayer playerController, TvPlayerViewHolder viewHolder, BaseProgressHandler progressHandler) {
        // The VisibilityOverride wraps the same view holder, and mDvrDataManager is passed to the
        // helper as well.
        return new DvrUiHelper(playerController, viewHolder, progressHandler, new DvrUiHelper.VisibilityOverride(viewHolder), mDvrDataManager);
    }

    /**
     * This view callback and the empty ones below do nothing for this player. Among these program
     * and restart callbacks, only showLiveOSD reacts.
     */
    @Override
    public void showCatchUpIsNotAvailable() {}

    @Override
    public void showRestartOSD(UserMediaInfo userMediaInfo) {}

    @Override
    public void showLiveOSD(UserMediaInfo userMediaInfo) {
        // The OSD is toggled rather than shown, so a second call hides it again.
        getUiHelper().getOsdHandler().toggleOsdVisibility();
    }

    @Override
    public void goPreviousProgram(UserMediaInfo userMediaInfo) {
    }

    @Override
    public void goNextProgram(UserMediaInfo userMediaInfo) {
    }

    @Override
    public void goSelectedProgram(UserMediaInfo userMediaInfo) {
    }

    @Override
    public void showPlaybackResumedDialog() {
    }

    @Override
    public void updateOSD(UserMediaInfo userMediaInfo) {}

    @Override
    public void showRestartTvIsUnAvailable(boolean isrestart) {
    }

    @Override
    public void showUnPausedDialogAvailable() {
    }

    @Override
    public void showNotAbleToProcess(int errorCode) {
        // Both the tech-support number and the error code are filled into the message.
        final String message = getActivity().getString(R.string.error_unable_to_process)
                .replace("{OP_NUMBER}", mOperatorContact.getPhoneNumberTechSupport())
                .replace("{ERROR_CODE}", String.valueOf(errorCode));
        showErrorMessage(message, errorCode);
    }

    @Override
    public void showMaxViewersHasBeenReached(int errorCode) {
        String message;
        // Codes 4101 and 4102 each select their own string, and 4103 and 4104 share one; none of
        // these strings has the code inserted. Any other code, such as 4105, uses the generic text
        // with {ERROR_CODE} filled in.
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
        }
        showErrorMessage(message, errorCode);
    }

    @Override
    public void showStreamBlockedOnDevice(int errorCode) {
        final String message = getActivity().getString(R.string.error_invalid_devicetype)
                .replace("{ERROR_CODE}", String.valueOf(errorCode));
        showErrorMessage(message, errorCode);
    }

    @Override
    public void showNetworkBlocked(int errorCode, String errorMessage, boolean showRemoteError) {
        // The server's text is shown only when it is non-empty and showRemoteError is true, as for
        // example "Error Code: 42" followed by the message on the next line. Otherwise the
        // localized network message is used.
        if (errorMessage != null && !errorMessage.isEmpty() && showRemoteError) {
            final String mErrorMessage = "Error Code: " + errorCode + "\n" + errorMessage;
            showErrorMessage(mErrorMessage, errorCode);
        } else {
            final String message = getActivity().getString(R.string.error_invalid_network)
                    .replace("{ERROR_CODE}", String.valueOf(errorCode));
            showErrorMessage(message, errorCode);
        }
    }

    @Override
    public void showGeoBlocked(int errorCode) {
        final String message = getActivity().getString(R.string.error_invalid_location)
                .replace("{ERROR_CODE}", String.valueOf(errorCode));
        showErrorMessage(message, errorCode);
    }

    @Override
    public void showContentIsUnavailable(int errorCode) {
        final String message = getActivity().getString(R.string.error_unavailable_content)
                .replace("{ERROR_CODE}", String.valueOf(errorCode));
        showErrorMessage(message, errorCode);
    }

    @Override
    public void showConnectionLostErrorMessage() {
        final String message = getActivity().getString(R.string.network_error_body);
        // There is no code for a lost connection, so 0 is passed; the failure metric is still
        // posted.
        showErrorMessage(message, 0);
    }

    @Override
    public void showGeneralErrorMessage(int errorCode) {
        // This string uses the {CODE} placeholder, not {ERROR_CODE}.
        final String message = getActivity().getString(R.string.error_message_generic_player)
                .replace("{CODE}", String.valueOf(errorCode));
        showErrorMessage(message, errorCode);
    }

    @Override
    public void onLeaseCreated(UserMediaInfo userMediaInfo, boolean joinLive) {
        // Once the lease exists, the media goes back to the presenter to load the stream, with
        // joinLive passed through unchanged.
        mPresenterTvPlayer.loadStream(userMediaInfo, joinLive);
    }

    @Override
    public void displayLoading() {
        ((DvrUiHelper) getUiHelper()).displayLoading();
    }

    @Override
    public void displayError() {
        // Reported as ExoPlayerError.UNKNOWN, so it takes the same message and metric path as the
        // other player errors.
        displayPlayerError(ExoPlayerError.UNKNOWN);
    }

    @Override
    public void displayPlayerError(ExoPlayerError errorCode) {
        // A lost-connection message appears only for an HTTP data-source error while the device is
        // offline. Any other error, or the same error while connected, shows the player error text
        // with the support number.
        if (!NetworkUtils.isConnected(getContext())
                && ExoPlayerError.HTTP_DATA_SOURCE_EXCEPTION.equals(errorCode)) {
            showConnectionLostErrorMessage();
            return;
        }

        final String message = getActivity().getString(R.string.player_error_message)
                .replace("{OP_NUMBER}", mOperatorContact.getPhoneNumberTechSupport())
                .replace("{ERROR_CODE}", errorCode.getErrorCode());
        // Seek interaction is turned off for the failed stream; updateUi turns it back on.
        getProgressHandler().enableMultipleColorSeekInteraction(false);
        // The metric gets the numeric code, while the text shows the string from getErrorCode().
        showErrorMessage(message, errorCode.getCode());
    }

    @Override
    public void updateUi(UserMediaInfo mediaInfo) {
        initInput(mediaInfo);

        // Stores the media id and blocked flag as the activity result, replaced on every UI
        // refresh.
        setResultForActivity(mediaInfo);

        getViewHolder().update(mediaInfo);

        final UserRecordingInfo userRecordingInfo =
                mDvrDataManager.getRecordingByMediaId(mediaInfo.mediaID);

        // getRecordingByMediaId may return null, since buildProgressHandler checks for it. The time
        // labels and the progress reader are set only when the recording is known.
        if (userRecordingInfo == null) {
            // The time labels are left as they are.
        } else if (userRecordingInfo.isCompleted()) {
            String startTime;
            String endTime;
            // Completed recordings show elapsed labels from zero up to their length. For example,
            // 5,400,000 ms is at least HOUR, giving 0:00:00 and 1:30:00. A recording of 1,500,000
            // ms gives 00:00 and 25:00.
            long duration = userRecordingInfo.endDateTime - userRecordingInfo.startDateTime;

            if (duration >= HOUR) {
                startTime = DurationFormatUtils.formatDuration(0,
                        "H:mm:ss");
                endTime = DurationFormatUtils.formatDuration(duration,
                        "H:mm:ss");
            } else {
                startTime = DurationFormatUtils.formatDuration(0,
                        "mm:ss");
                endTime = DurationFormatUtils.formatDuration(duration,
                        "mm:ss");
            }

            getViewHolder().setStartEndTime(startTime,endTime);
        } else {
            // Recordings that are not completed show formatted start and end clock times instead
            // of durations.
            getViewHolder().setStartEndTime(
                    DateUtils.formatTime(getContext(), userRecordingInfo.startDateTime),
                    DateUtils.formatTime(getContext(), userRecordingInfo.endDateTime));
        }

        // Re-enables the seek interaction that displayPlayerError may have turned off.
        getProgressHandler().enableMultipleColorSeekInteraction(true);
        // The reader is replaced for each media update of a known recording so progress follows
        // the recording just loaded.
        if (userRecordingInfo != null) {
            getUiHelper().getProgressHandler().setProgressReader(new DvrProgressReader(getPlayerAdapter(), userRecordingInfo));
        }
        ((DvrUiHelper) getUiHelper()).setEnabledMenuButton(!mediaInfo.isBlocked);
        ((DvrUiHelper) getUiHelper()).applyTheme(true);
        ((DvrUiHelper) getUiHelper()).setVisibilityPauseControls(true);
        // The blocked flag reaches the adapter as well as the menu button, which is disabled for
        // blocked media.
        getPlayerAdapter().setBlockedContent(mediaInfo.isBlocked);
        // Progress updates start only after the reader for this recording is in place.
        getProgressHandler().start();
    }

    @Override
    public void onRestartClicked() {
        final UserMediaInfo asset = getAsset();
        // Without an asset there is nothing to reload.
        if (asset == null)
            return;
        // Current playback is stopped before the presenter reloads the asset from the start of its
        // load path.
        getPlayerAdapter().stop();
        mPresenterTvPlayer.loadAsset();
    }

    @Override
    public void onWatchTvLiveClicked() {
    }

    @Override
    public void onMediaWatched() {
        // Only the adapter is closed when the media has been watched; the activity stays open.
        getPlayerAdapter().close();
    }

    @Override
    public void onPlayMediaClicked() {
        // Clears the pause-after-open flag before resuming, so the adapter does not pause once the
        // stream opens.
        getPlayerAdapter().setPauseAfterOpen(false);
        resumeStream();
    }

    @Override
    public void close() {
        getActivity().finish();
    }

    @Override
    public void onConnectionLost() {

    }

    @Override
    public void onConnectionRestored() {
        // The stream restarts when the connection returns; losing the connection does nothing
        // here.
        startStream(true);
    }

    @Override
    public void postAdMetric(String adId, String adMetric) {
        // Ad metrics are tagged with the DVR content type from getContentType.
        mAnalyticsDataManager.postAdInsertMetric(getContentType(), adId, adMetric);
    }

    @Override
    public String getContentType() {
        return MetricAdInsertEvent.METRIC_ADINSERT_TYPE_DVR;
    }

    @Override
    public void brandingUpdated() {
        getUiHelper().updateBranding(false);
    }

    public PageId getPage() {
        return PageId.OSD_DVR;
    }

    @Override
    public ExtraUiFunctionsHandler buildExtraUiFunctionsHandler() {
        // This player has no extra UI functions handler, so the base class receives null.
        return null;
    }

    private void addBroadcastReceiver() {
        networkStateReceiver.setNetworkStateListener(this);
        // The network receiver is registered on the activity, while the branding receiver goes
        // through LocalBroadcastManager and so gets only in-app INTENT_ACTION_BRANDING_CHANGED
        // broadcasts. removeBroadcastReceiver must unregister from the same two registries.
        getActivity().registerReceiver(networkStateReceiver, NetworkStateReceiver.buildIntentFilter());

        mBrandingUpdateBroadcastReceiver.setBrandingUpdateListener(this);
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(mBrandingUpdateBroadcastReceiver,
                        new IntentFilter("INTENT_ACTION_BRANDING_CHANGED"));
    }

    private void removeBroadcastReceiver() {
        getActivity().unregisterReceiver(networkStateReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBrandingUpdateBroadcastReceiver);
    }

    private void setResultForActivity(UserMediaInfo mediaInfo) {
        Intent intent = new Intent();
        intent.putExtra("MEDIA_ID", mediaInfo.mediaID);
        intent.putExtra("MEDIA_BLOCKED", mediaInfo.isBlocked);
        // RESULT_OK is set with the MEDIA_ID and MEDIA_BLOCKED extras; each call replaces the
        // earlier result.
        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    /**
     * This is the shared error path: it shows the text, stops the presenter and posts a
     * failed-media DVR metric. The metric carries the asset, which may be null, 0 and null for the
     * two middle arguments, and the error code.
     */
    private void showErrorMessage(String errorMessage, int errorCode) {
        getViewHolder().showErrorMessage(errorMessage);
        mPresenterTvPlayer.stop();
        mAnalyticsDataManager.postDvrMetric(MetricMediaEvent.METRIC_MEDIA_FAILED,
                getAsset(), 0, null, errorCode);
    }
}
