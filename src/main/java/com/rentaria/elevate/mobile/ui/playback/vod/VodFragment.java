/*
 * Plays a video-on-demand asset or its trailer by filling in FragmentBasePlayer's build hooks
 * (view holder, progress handler, UI helper, presenter, callback) and the view methods the
 * presenter calls back. The asset, an optional trailer URL and a start offset come from the
 * fragment arguments. mTrailer is only set as a side effect of getAsset, so the builders that read
 * it see null until getAsset has run. Every error path ends in showErrorMessage, which shows the
 * text, stops the presenter and posts a failed-media metric. While resumed, the fragment listens
 * for network and branding broadcasts; onPause saves a bookmark and unregisters them.
 */
package com.rentaria.elevate.mobile.ui.playback.vod;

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
import com.rentaria.elevate.mobile.api.commons.entities.VodPlayUrl;
import com.rentaria.elevate.mobile.di.AppComponent;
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
import com.rentaria.elevate.mobile.ui.playback.tv.TvPlayerView;
import com.rentaria.elevate.mobile.ui.playback.tv.TvPlayerViewHolder;
import com.rentaria.elevate.mobile.ui.playback.tv.common.PlayerUIHandler;
import com.rentaria.elevate.mobile.utils.NetworkUtils;
import com.rentaria.elevate.mobile.utils.PageId;
import com.rentaria.elevate.mobile.utils.branding.BrandingUpdateBroadcastReceiver;
import com.rentaria.elevate.mobile.utils.branding.BrandingUpdateListener;
import com.rentaria.elevate.mobile.utils.network.NetworkStateListener;
import com.rentaria.elevate.mobile.utils.network.NetworkStateReceiver;
import com.rentaria.elevate.mobile.vod.VodDataManager;

import javax.inject.Inject;

import org.apache.commons.lang3.time.DurationFormatUtils;

public class VodFragment extends FragmentBasePlayer<UserMediaInfo, TvPlayerViewHolder> implements
    TvPlayerView<UserMediaInfo>, BrandingUpdateListener, NetworkStateListener, PlayClickListener
{

    /**
     * This is one hour in milliseconds. Durations at or above it are shown with an hour field.
     */
    private static final long HOUR = 3600000;
    /**
     * This is the arguments key for the serialized trailer VodPlayUrl that getAsset reads.
     */
    public static final String KEY_TRAILER_URL = "trailer_url";


    private NetworkStateReceiver networkStateReceiver;
    private BrandingUpdateBroadcastReceiver mBrandingUpdateBroadcastReceiver;
    /**
     * This is refreshed on every getAsset call. A non-null value turns off restricted progress
     * handling and is passed to the presenter.
     */
    private VodPlayUrl mTrailer;

    @Inject
    AnalyticsDataManager mAnalyticsDataManager;
    @Inject OperatorContact mOperatorContact;
    @Inject
    UserManagementInteractor mUserManagementInteractor;
    @Inject VodDataManager mVodDataManager;

    /**
     * This keeps the concrete presenter so VOD calls such as loadStream, loadAsset and stop can be
     * made. It is set in buildPresenter.
     */
    protected VodPresenter mPresenterTvPlayer;

    public VodFragment()
    {
        // Injecting in the constructor makes the fields ready before any lifecycle callback runs.
        AppComponent.Injector.getComponent().inject(this);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mBrandingUpdateBroadcastReceiver = new BrandingUpdateBroadcastReceiver();
        networkStateReceiver = new NetworkStateReceiver(getContext());
    }

    @Override
    public void onResume()
    {
        super.onResume();
        brandingUpdated();
        addBroadcastReceiver();
        BookMarkUtils.getInstance(App.get()).clear();
        // The rotation layout is reapplied for the current configuration on every resume, not only
        // when a change is delivered.
        onConfigurationChanged(getResources().getConfiguration());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        PlayerUIHandler.handlePlayerScreenUIRotation(getViewHolder(), newConfig);
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // progressHandler must be one of the two types that buildProgressHandler creates; any
        // other type would fail the cast in the else branch.
        if(progressHandler instanceof VodRestrictedProgressHandler)
        {
            ((VodRestrictedProgressHandler)progressHandler).saveBookmark();
        }
        else
        {
            ((VodProgressHandler)progressHandler).saveBookmark();
        }
        // This pairs with addBroadcastReceiver in onResume, so the receivers are registered only
        // while the fragment is resumed.
        removeBroadcastReceiver();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override public void resumeStream()
    {
        // Progress updates are re-enabled before the adapter resumes, so the position display
        // tracks playback at once.
        progressHandler.setProgressUpdateEnabled(true);
        getPlayerAdapter().resume();
    }

    public void closePlayer()
    {
        getActivity().finish();
    }

    @Override
    public void onLeaseCreated(UserMediaInfo assetMedia, boolean isLive)
    {
        mPresenterTvPlayer.loadStream(assetMedia, isLive);
    }

    @Override
    public void showNotAbleToProcess(int errorCode)
    {
        // {OP_NUMBER} becomes the tech support phone number and {ERROR_CODE} becomes the numeric
        // code.
        String message = getActivity().getString(R.string.error_unable_to_process)
            .replace("{OP_NUMBER}", mOperatorContact.getPhoneNumberTechSupport())
            .replace("{ERROR_CODE}", String.valueOf(errorCode));
        showErrorMessage(message, errorCode);
    }

    @Override
    public void showMaxViewersHasBeenReached(int errorCode)
    {
        String message = getActivity().getString(R.string.error_max_concurrent_views)
            .replace("{ERROR_CODE}", String.valueOf(errorCode));
        showErrorMessage(message, errorCode);
    }

    @Override
    public void showChannelNotAvailable(int errorCode)
    {
        String message = getActivity().getString(R.string.error_notavailable_due_programming_blackout)
            .replace("{ERROR_CODE}", String.valueOf(errorCode));
        showErrorMessage(message, errorCode);
    }

    @Override
    public void showGeoBlocked(int errorCode)
    {
        String message = getActivity().getString(R.string.error_invalid_location)
            .replace("{ERROR_CODE}", String.valueOf(errorCode));
        showErrorMessage(message, errorCode);
    }

    @Override
    public void showNetworkBlocked(int errorCode, String errorMessage, boolean preferServerMessage)
    {
        // The server text is used only when it is non-empty and preferred. For example, code 403
        // with "Blocked" shows "Error Code: 403" followed by "Blocked" on the next line. Otherwise
        // the localized message is used.
        if (errorMessage != null && !errorMessage.isEmpty() && preferServerMessage)
        {
            String message = "Error Code: "+errorCode + "\n" +errorMessage;
            showErrorMessage(message, errorCode);
            return;
        }

        String message = getActivity().getString(R.string.error_invalid_network)
            .replace("{ERROR_CODE}", String.valueOf(errorCode));
        showErrorMessage(message, errorCode);
    }

    @Override
    public void showContentIsUnavailable(int errorCode)
    {
        String message = getActivity().getString(R.string.error_unavailable_content)
            .replace("{ERROR_CODE}", String.valueOf(errorCode));
        showErrorMessage(message, errorCode);
    }

    @Override
    public void showStreamBlockedOnDevice(int errorCode)
    {
        String message = getActivity().getString(R.string.error_invalid_devicetype)
            .replace("{ERROR_CODE}", String.valueOf(errorCode));
        showErrorMessage(message, errorCode);
    }

    @Override
    public void showConnectionLostErrorMessage()
    {
        // A lost connection is reported to analytics with error code 0.
        showErrorMessage(getActivity().getString(R.string.network_error_body), 0);
    }

    @Override
    public void showGeneralErrorMessage(int errorCode)
    {
        // This string uses a {CODE} placeholder, not {ERROR_CODE}.
        String message = getActivity().getString(R.string.error_message_generic_player)
            .replace("{CODE}", String.valueOf(errorCode));
        showErrorMessage(message, errorCode);
    }

    @Override
    public void brandingUpdated()
    {
        getUiHelper().updateBranding(false);
    }

    @Override
    public void onConnectionRestored()
    {
        // Playback restarts when connectivity returns. The loss itself shows nothing here, in
        // onConnectionLost.
        startStream(true);
    }

    @Override
    public void onConnectionLost()
    {
        // do nothing
    }

    @Override
    protected Callback buildCallback()
    {
        return new VodPlayerCallback(this, getViewHolder(), null);
    }

    @Override
    public ExtraUiFunctionsHandler buildExtraUiFunctionsHandler()
    {
        // VOD playback supplies no extra UI functions handler.
        return null;
    }

    @Override
    public TvPlayerViewHolder buildViewHolder(
        LayoutInflater inflater,
        ViewGroup parent)
    {
        // The view is inflated against the parent for layout params but not attached, leaving
        // attachment to the fragment framework.
        return new TvPlayerViewHolder(inflater.inflate(R.layout.fragment_player, parent, false));
    }

    @Override
    public BaseProgressHandler buildProgressHandler(PlayerAdapter playerAdapter)
    {
        BaseProgressHandler baseProgressHandler;
        UserMediaInfo assetMedia = getAsset();
        // The restricted handler is used only for a trickplay-restricted asset with no trailer.
        // Otherwise the flag is true only without a trailer. For example, a restricted asset with
        // a trailer gets VodProgressHandler with false.
        if(assetMedia != null && assetMedia.isTrickplayRestricted() && mTrailer == null)
        {
            baseProgressHandler = new VodRestrictedProgressHandler(getViewHolder(), this,true);
        }
        else
        {
            baseProgressHandler = new VodProgressHandler(getViewHolder(), this,
                mTrailer == null );
        }

        // Both handler kinds read position through a VodProgressReader over the current player
        // adapter.
        baseProgressHandler.setProgressReader(new VodProgressReader(getPlayerAdapter()));
        return baseProgressHandler;
    }

    @Override
    public BasePlayerUiHelper buildUiHelper(
        FragmentBasePlayer fragment, TvPlayerViewHolder viewHolder, BaseProgressHandler
        progressHandler)
    {
        return new VodUiHelper(fragment, viewHolder, progressHandler, new VodUiHelper
            .VisibilityOverride(viewHolder));
    }

    @Override
    public UserMediaInfo getAsset()
    {

        // When there are no arguments, this returns null and leaves mTrailer unchanged.
        Bundle bundle = getArguments();
        if(bundle == null)
        {
            return null;
        }

        // As a side effect, this call sets mTrailer, to null if the key is absent.
        mTrailer= (VodPlayUrl) bundle.getSerializable(KEY_TRAILER_URL);
        return bundle.getParcelable("asset");
    }

    private long getOffset()
    {
        Bundle bundle = getArguments();
        if(bundle == null)
        {
            return 0;
        }

        // getLong returns 0 when "offset" is absent, so playback starts from the beginning.
        return bundle.getLong("offset");
    }

    @Override
    protected PlayerContract.Presenter<UserMediaInfo> buildPresenter()
    {
        // This reads mTrailer as set by the last getAsset call, so a trailer is only seen if
        // getAsset ran first.
        mPresenterTvPlayer = new VodPresenter(this,mTrailer,getOffset());
        return mPresenterTvPlayer;
    }

    /**
     * The cast requires the UI helper to be the VodUiHelper created in buildUiHelper.
     */
    @Override
    public void displayLoading()
    {
        ((VodUiHelper)getUiHelper()).displayLoading();
    }

    @Override
    public void displayError()
    {
        // An error with no details is reported as ExoPlayerError.UNKNOWN.
        displayPlayerError(ExoPlayerError.UNKNOWN);
    }

    @Override
    public void displayPlayerError(ExoPlayerError error)
    {
        // An HTTP data-source error while offline is shown as a lost connection rather than a
        // player error.
        if( !NetworkUtils.isConnected(getContext()) && ExoPlayerError.HTTP_DATA_SOURCE_EXCEPTION.equals(error) )
        {
            showConnectionLostErrorMessage();
            return;
        }

        // The message uses the error's string code, while the metric below uses its numeric code.
        String message = getActivity().getString(R.string.player_error_message)
            .replace("{OP_NUMBER}", mOperatorContact.getPhoneNumberTechSupport())
            .replace("{ERROR_CODE}", error.getErrorCode());

        // Seek interaction is turned off while the error shows; updateUi turns it back on.
        getProgressHandler().enableMultipleColorSeekInteraction(false);
        showErrorMessage(message, error.getCode());
    }

    @Override
    public void updateOSD(UserMediaInfo assetMedia)
    {

    }

    @Override
    public void updateUi(UserMediaInfo assetMedia)
    {
        initInput(assetMedia);
        // The activity result is refreshed on every UI update, so the caller gets the latest
        // asset's id and blocked flag.
        setResultForActivity(assetMedia);
        getViewHolder().update(assetMedia);

        String startClockTime;
        String endClockTime;
        long vodDuration = assetMedia.mediaDuration;

        // The comparison is >=, so exactly 3,600,000 ms shows as 1:00:00. For example, 5,400,000
        // ms gives 0:00:00 to 1:30:00, and 1,500,000 ms gives 00:00 to 25:00.
        if (vodDuration >= HOUR)
        {
            startClockTime = DurationFormatUtils.formatDuration( 0, "H:mm:ss");
            endClockTime = DurationFormatUtils.formatDuration(vodDuration, "H:mm:ss");
        }
        else
        {
            startClockTime = DurationFormatUtils.formatDuration( 0, "mm:ss");
            endClockTime = DurationFormatUtils.formatDuration(vodDuration, "mm:ss");
        }

        getViewHolder().setStartEndTime(startClockTime,endClockTime);

        getProgressHandler().enableMultipleColorSeekInteraction(true);
        // The reader is rebuilt over the current player adapter, replacing the one set when the
        // handler was built.
        getUiHelper().getProgressHandler().setProgressReader(new VodProgressReader(getPlayerAdapter()));
        ((VodUiHelper) getUiHelper()).setEnabledMenuButton(!assetMedia.isBlocked);
        ((VodUiHelper) getUiHelper()).applyTheme(true);
        ((VodUiHelper) getUiHelper()).setVisibilityPauseControls(true);
        // This is the same condition buildProgressHandler uses to pick the restricted handler.
        if(assetMedia.isTrickplayRestricted() && mTrailer == null)
        {
            ((VodUiHelper) getUiHelper()).showControlsForFFRestricted(assetMedia.isTrickplayRestricted());
        }
        getPlayerAdapter().setBlockedContent(assetMedia.isBlocked);
        // Progress tracking starts last, after the controls and blocked state are configured.
        getProgressHandler().start();
    }

    @Override
    public void onRestartClicked()
    {
        // The null check also refreshes mTrailer through getAsset.
        if (getAsset() == null)
        {
            return;
        }

        // The current stream is stopped before the presenter loads the asset again from the start.
        getPlayerAdapter().stop();
        mPresenterTvPlayer.loadAsset();
    }

    @Override
    public void showLiveOSD(UserMediaInfo item)
    {
        getUiHelper().getOsdHandler().toggleOsdVisibility();
    }

    @Override
    public void onWatchTvLiveClicked()
    {
        // do nothing
    }

    @Override
    public void onMediaWatched()
    {
        getPlayerAdapter().close();
    }

    @Override
    public void onPlayMediaClicked()
    {
        // The pause-after-open flag is cleared before resumeStream re-enables progress and resumes
        // the adapter.
        getPlayerAdapter().setPauseAfterOpen(false);
        resumeStream();
    }

    @Override
    public String getContentType()
    {
        // This content type also labels the ad-insert metrics sent by postAdMetric.
        return MetricAdInsertEvent.METRIC_ADINSERT_TYPE_VOD;
    }

    public PageId getPage()
    {
        return PageId.OSD_DVR;
    }

    @Override public void showPlaybackResumedDialog()
    {

    }

    @Override public void showUnPausedDialogAvailable()
    {

    }

    @Override public void close()
    {
        getActivity().finish();
    }

    @Override public void goNextProgram(UserMediaInfo nextAssetMedia)
    {
        // do nothing
    }

    @Override public void goPreviousProgram(UserMediaInfo previousAssetMedia)
    {
        // do nothing
    }

    @Override public void goSelectedProgram(UserMediaInfo selectedAssetMedia)
    {
        // do nothing
    }

    @Override public void showRestartTvIsUnAvailable(boolean shouldShowDialogCatchUp)
    {
        // do nothing
    }

    @Override public void showCatchUpIsNotAvailable()
    {
        // do nothing
    }

    @Override public void showRestartOSD(UserMediaInfo assetMedia)
    {
        // do nothing
    }

    @Override public void postAdMetric(String adPlayerId, String adInsertId)
    {
        // The ad metric is tagged with the VOD content type from getContentType.
        mAnalyticsDataManager.postAdInsertMetric(getContentType(), adPlayerId, adInsertId);
    }

    private void addBroadcastReceiver()
    {
        // Network change listener
        networkStateReceiver.setNetworkStateListener(this);
        // The network receiver is registered on the activity for system broadcasts. Branding uses
        // LocalBroadcastManager, so it only hears broadcasts from inside the app.
        getActivity().registerReceiver(networkStateReceiver, NetworkStateReceiver.buildIntentFilter());

        //Branding update listener
        mBrandingUpdateBroadcastReceiver.setBrandingUpdateListener(this);

        // The action string must match the one the branding sender broadcasts, or brandingUpdated
        // is never called.
        LocalBroadcastManager.getInstance(getContext())
            .registerReceiver(mBrandingUpdateBroadcastReceiver,
                new IntentFilter("INTENT_ACTION_BRANDING_CHANGED"));
    }

    private void removeBroadcastReceiver()
    {
        // This must follow addBroadcastReceiver, because Android's unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        getActivity().unregisterReceiver(networkStateReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBrandingUpdateBroadcastReceiver);
    }

    private void setResultForActivity(UserMediaInfo userMedia)
    {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("MEDIA_ID", userMedia.mediaID);
        resultIntent.putExtra("MEDIA_BLOCKED", userMedia.isBlocked);
        // The result is RESULT_OK with MEDIA_ID and MEDIA_BLOCKED extras for the launching
        // activity.
        getActivity().setResult(Activity.RESULT_OK, resultIntent);
    }

    private void showErrorMessage(String errorMessage, int errorCode)
    {
        getViewHolder().showErrorMessage(errorMessage);
        // The presenter is stopped so that playback does not continue behind the error message.
        mPresenterTvPlayer.stop();
        // The metric records the asset, read again from the arguments, and the current position at
        // the moment of failure.
        mAnalyticsDataManager.postVodMetric(MetricMediaEvent.METRIC_MEDIA_FAILED, getAsset(), getPosition(), null, errorCode);
    }

}
