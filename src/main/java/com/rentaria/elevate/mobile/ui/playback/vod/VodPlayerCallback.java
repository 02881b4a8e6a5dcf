/*
 * Handles VOD player events for the fragment that owns the player. It updates the view holder's
 * progress bar and play/pause and jump buttons around buffering, sets the preferred audio and text
 * languages from the device locale and the stored text-language preference, and closes the
 * fragment on close or completion. Resume, pause, seek and stop metrics are posted only after the
 * first rendered frame sets mIsPlaybackStarted. onStop clears the flag and resets the stream
 * statistics, so each start, render and stop cycle reports its own started and stopped metrics.
 */
package com.rentaria.elevate.mobile.ui.playback.vod;

import android.text.TextUtils;
import android.view.View;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.analytics.AnalyticsDataManager;
import com.rentaria.elevate.mobile.api.analytics.MetricMediaEvent;
import com.rentaria.elevate.mobile.api.analytics.StreamStatistics;
import com.rentaria.elevate.mobile.player.player.State;
import com.rentaria.elevate.mobile.player.player.base.BasePlayerUiHelper;
import com.rentaria.elevate.mobile.player.player.base.DefaultPlayerCallback;
import com.rentaria.elevate.mobile.player.player.base.PlayerErrorHandler;
import com.rentaria.elevate.mobile.player.player.base.TrackInfo;
import com.rentaria.elevate.mobile.player.player.exo.ExoPlayerError;
import com.rentaria.elevate.mobile.ui.playback.tv.TvPlayerViewHolder;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class VodPlayerCallback extends DefaultPlayerCallback {
    /**
     * Milliseconds in one second; the playback offset must reach this value before the jump
     * buttons are enabled.
     */
    public static final int SECOND = 1000;

    @Inject
    AnalyticsDataManager mAnalyticsDataManager;

    /**
     * Statistics sent with the start, resume and stop metrics; they are updated on video size
     * changes and reset after each stop metric.
     */
    @Inject
    StreamStatistics mStreamStatistics;

    private final VodFragment vodFragment;
    /**
     * Set by the first rendered frame and cleared on stop; it gates the resume, pause, seek and
     * stop metrics, so none are sent for a playback that never rendered.
     */
    private boolean mIsPlaybackStarted = false;

    /**
     * The super constructor runs before injection, so the injected fields stay null until the last
     * line here.
     */
    VodPlayerCallback(VodFragment vodFragment, TvPlayerViewHolder viewHolder, PlayerErrorHandler playerErrorHandler) {
        super(viewHolder, playerErrorHandler);
        this.vodFragment = vodFragment;
        App.get().getAppComponent().inject(this);
    }

    @Override
    public void onPlay() {
        super.onPlay();
        // The stored text language may be null here, whereas onTrackListUpdate defaults it to off;
        // audio follows the device's three-letter ISO language code.
        String playerSelectedLanguage = SharedPreferencesUtil.get().getStringValueForKey("PLAYER_SELECTED_TEXT_LANGUAGE", null);
        String deviceLanguage = Locale.getDefault().getISO3Language();
        vodFragment.getPlayerAdapter().updatePreferredAudioLanguage(deviceLanguage);
        vodFragment.getPlayerAdapter().updatePreferredTextLanguage(playerSelectedLanguage);

        // Plays that happen before the first render post nothing; later ones are reported as
        // resumes.
        if (mIsPlaybackStarted) {
            mAnalyticsDataManager.postVodMetric(MetricMediaEvent.METRIC_MEDIA_RESUME,
                    vodFragment.getAsset(), 0, mStreamStatistics, 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mIsPlaybackStarted) {
            mAnalyticsDataManager.postVodMetric(MetricMediaEvent.METRIC_MEDIA_PAUSE, vodFragment.getAsset(),
                    0, null, 0);
        }
    }

    @Override
    public void onSeek(long position) {
        super.onSeek(position);
        if (mIsPlaybackStarted) {
            mAnalyticsDataManager.postVodMetric(MetricMediaEvent.METRIC_MEDIA_SEEK, vodFragment.getAsset(),
                    position, null, 0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mIsPlaybackStarted) {
            // Stop sends the statistics collected since the start, then resets them for the next
            // playback.
            mAnalyticsDataManager.postVodMetric(MetricMediaEvent.METRIC_MEDIA_STOPPED, vodFragment.getAsset(),
                    0, mStreamStatistics, 0);
            mStreamStatistics.reset();
        }
        // Cleared even when nothing rendered, so the next playback waits for a new first frame.
        mIsPlaybackStarted = false;
    }

    @Override
    public void onClose() {
        super.onClose();
        vodFragment.close();

    }

    @Override
    public void onPlayComplete() {
        super.onPlayComplete();
        vodFragment.close();
    }

    @Override
    public void onBufferingStart() {
        // While buffering, the progress bar is shown, the play/pause button shows the play icon,
        // and every transport button is disabled.
        super.onBufferingStart();
        ((TvPlayerViewHolder) getViewHolder()).getProgressBar().setVisibility(View.VISIBLE);
        ((TvPlayerViewHolder) getViewHolder()).getButtonPlayPause().setImageResource(R.drawable.play_icon);
        ((TvPlayerViewHolder) getViewHolder()).getButtonPlayPause().setEnabled(false);
        ((TvPlayerViewHolder) getViewHolder()).getButtonJumpBack().setEnabled(false);
        ((TvPlayerViewHolder) getViewHolder()).getButtonJumpForward().setEnabled(false);

    }

    @Override
    public void onBufferingEnd() {
        super.onBufferingEnd();
        ((TvPlayerViewHolder) getViewHolder()).getProgressBar().setVisibility(View.GONE);
        // The play/pause button shows play while paused and pause in any other state.
        if(vodFragment.getPlayerAdapter().getState() == State.PAUSED)
            ((TvPlayerViewHolder) getViewHolder()).getButtonPlayPause().setImageResource(R.drawable.play_icon);
        else
            ((TvPlayerViewHolder) getViewHolder()).getButtonPlayPause().setImageResource(R.drawable.pause);
        ((TvPlayerViewHolder) getViewHolder()).getButtonPlayPause().setEnabled(true);
        // In any other state the jump buttons are left as they are.
        if(vodFragment.getPlayerAdapter().getState() == State.PLAYING || vodFragment.getPlayerAdapter().getState() == State.PAUSED) {
            // Example: an offset of 999 ms keeps both jump buttons disabled, while 1000 ms enables
            // them.
            if(vodFragment.getPlayerAdapter().getOffsetMs() >= SECOND) {// jump buttons are enabled only once the offset is at least a second
                ((TvPlayerViewHolder) getViewHolder()).getButtonJumpBack().setEnabled(true);
                ((TvPlayerViewHolder) getViewHolder()).getButtonJumpForward().setEnabled(true);
            }else{
                ((TvPlayerViewHolder) getViewHolder()).getButtonJumpBack().setEnabled(false);
                ((TvPlayerViewHolder) getViewHolder()).getButtonJumpForward().setEnabled(false);
            }
        }
    }

    @Override
    public void onRenderStart() {
        super.onRenderStart();
        vodFragment.getUiHelper().getOsdHandler().showOSD();
        // Set before the start metric is posted, so the pause, seek and stop metrics that follow
        // are reported.
        mIsPlaybackStarted = true;
        mAnalyticsDataManager.postVodMetric(MetricMediaEvent.METRIC_MEDIA_STARTED,
                vodFragment.getAsset(), 0, mStreamStatistics, 0);
    }

    @Override
    public void onError(ExoPlayerError error) {
        super.onError(error);
        vodFragment.displayPlayerError(error);
    }

    @Override
    public void onTrackListUpdate() {
        super.onTrackListUpdate();
        // Defaults to off when no language is stored.
        String textLanguage = SharedPreferencesUtil.get().getStringValueForKey("PLAYER_SELECTED_TEXT_LANGUAGE", "off");
        // The value off selects the off text track. A stored value starting with unknown is
        // matched, ignoring case, against the text tracks, and the first match is selected. Any
        // other value leaves the selection unchanged here.
        if ("off".equalsIgnoreCase(textLanguage)) {
            vodFragment.getPlayerAdapter().getTrackInteractor().selectTrack(new TrackInfo("", TrackInfo.TYPE_TEXT, null, "off"));
        } else if (!TextUtils.isEmpty(textLanguage) && textLanguage.startsWith("unknown")) {
            List<TrackInfo> trackInfos = vodFragment.getPlayerAdapter().getTrackInteractor().readTrackList(TrackInfo.TYPE_TEXT);
            for (TrackInfo trackInfo : trackInfos) {
                if (textLanguage.equalsIgnoreCase(trackInfo.getLanguage())) {
                    vodFragment.getPlayerAdapter().getTrackInteractor().selectTrack(trackInfo);
                    break;
                }
            }
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        super.onVideoSizeChanged(width, height);
        // Feeds the new resolution into the statistics sent with later metrics.
        mStreamStatistics.updateStreamProfile(width, height);
    }

    @Override
    public BasePlayerUiHelper getUiHelper() {
        // The UI helper comes from the fragment, not from this callback.
        return vodFragment.getUiHelper();
    }
}
