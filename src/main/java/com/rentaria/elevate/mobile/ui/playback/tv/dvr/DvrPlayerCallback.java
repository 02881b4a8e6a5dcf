/*
 * Reacts to player events during recorded-TV playback by updating the TV player controls, applying
 * language preferences and posting DVR analytics metrics. The flag mIsPlaybackStarted controls
 * which metrics are sent. It becomes true only in onRenderStart, so pause, resume, seek and stop
 * metrics go out only after the first frame has rendered. onStop clears the flag after posting the
 * stopped metric and resetting the shared StreamStatistics. Video size changes feed that same
 * statistics object, which the start, resume and stop metrics carry. Close and play completion
 * both hand control back to the fragment to close itself.
 */
package com.rentaria.elevate.mobile.ui.playback.tv.dvr;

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

public class DvrPlayerCallback extends DefaultPlayerCallback {

    /**
     * Null until the injection call in the constructor runs, like the statistics field below.
     */
    @Inject
    AnalyticsDataManager mAnalyticsDataManager;
    @Inject
    StreamStatistics mStreamStatistics;
    /**
     * One second in milliseconds, compared against the player offset to decide whether jumping
     * back is allowed.
     */
    public static final int SECOND = 1000;
    private final DvrFragment dvrFragment;
    /**
     * Separates the first start of a session from later events; see onRenderStart and onStop.
     */
    private boolean mIsPlaybackStarted = false;

    DvrPlayerCallback(final DvrFragment dvrFragment, TvPlayerViewHolder viewHolder,
        PlayerErrorHandler playerErrorHandler) {
        super(viewHolder, playerErrorHandler);
        this.dvrFragment = dvrFragment;
        // Injection must happen here, before any callback can reach the analytics manager or
        // statistics fields.
        App.get().getAppComponent().inject(this);
    }

    @Override
    public void onPlay() {
        super.onPlay();
        // The saved subtitle choice, or null when none is saved; it is passed to the adapter
        // unchanged.
        final String key = SharedPreferencesUtil.get().getStringValueForKey("PLAYER_SELECTED_TEXT_LANGUAGE", null);
        // Audio always follows the device locale's three-letter ISO language code, for example
        // "eng" for an English locale.
        final String DEFAULT_LANGUAGE = Locale.getDefault().getISO3Language();
        dvrFragment.getPlayerAdapter().updatePreferredAudioLanguage(DEFAULT_LANGUAGE);
        dvrFragment.getPlayerAdapter().updatePreferredTextLanguage(key);
        // A play event before the first render is the initial start, which onRenderStart reports,
        // so only later play events count as a resume.
        if(mIsPlaybackStarted) {
            mAnalyticsDataManager.postDvrMetric(MetricMediaEvent.METRIC_MEDIA_RESUME, dvrFragment.getAsset(), 0, mStreamStatistics, 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mIsPlaybackStarted) {
            // Pause and seek metrics carry no statistics; seek passes the offset it was given.
            mAnalyticsDataManager.postDvrMetric(MetricMediaEvent.METRIC_MEDIA_PAUSE, dvrFragment.getAsset(), 0, null, 0);
        }
    }

    @Override
    public void onSeek(long offset) {
        super.onSeek(offset);
        if(mIsPlaybackStarted) {
            mAnalyticsDataManager.postDvrMetric(MetricMediaEvent.METRIC_MEDIA_SEEK, dvrFragment.getAsset(), offset, null, 0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(mIsPlaybackStarted) {
            mAnalyticsDataManager.postDvrMetric(MetricMediaEvent.METRIC_MEDIA_STOPPED, dvrFragment.getAsset(), 0, mStreamStatistics, 0);
            // Reset after the stopped metric so the next session starts from fresh statistics;
            // skipped when playback never rendered.
            mStreamStatistics.reset();
        }
        // Cleared even when playback never started, so a new session must render again before any
        // metrics resume.
        mIsPlaybackStarted = false;
    }


    @Override
    public void onClose() {
        super.onClose();
        dvrFragment.close();
    }

    @Override
    public void onPlayComplete() {
        super.onPlayComplete();
        dvrFragment.close();
    }

    @Override
    public void onBufferingStart() {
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
        TvPlayerViewHolder holder = (TvPlayerViewHolder) getViewHolder();
        holder.getProgressBar().setVisibility(View.GONE);
        // The icon reflects the player state after buffering: the play icon when paused, the pause
        // icon otherwise.
        if (dvrFragment.getPlayerAdapter().getState() == State.PAUSED ) {
            ((TvPlayerViewHolder) getViewHolder()).getButtonPlayPause().setImageResource(R.drawable.play_icon);
        } else {
            ((TvPlayerViewHolder) getViewHolder()).getButtonPlayPause().setImageResource(R.drawable.pause);
        }
        holder.getButtonPlayPause().setEnabled(true);
        if(dvrFragment.getPlayerAdapter().getState() == State.PLAYING
            || dvrFragment.getPlayerAdapter().getState() == State.PAUSED){
            // For example, an offset of 500 ms disables jump-back but keeps jump-forward, and 1500
            // ms enables both; in any state other than playing or paused, both jump buttons stay
            // disabled from onBufferingStart.
            if (dvrFragment.getPlayerAdapter().getOffsetMs() >= SECOND) {
                ((TvPlayerViewHolder) getViewHolder()).getButtonJumpBack().setEnabled(true);
                ((TvPlayerViewHolder) getViewHolder()).getButtonJumpForward().setEnabled(true);
            } else {
                holder.getButtonJumpBack().setEnabled(false);
                holder.getButtonJumpForward().setEnabled(true);
            }
        }
    }

    @Override
    public void onRenderStart() {
        super.onRenderStart();
        dvrFragment.getUiHelper().getOsdHandler().showOSD();
        // Set before posting the started metric, so any later pause, seek or stop in this session
        // is reported.
        mIsPlaybackStarted = true;
        mAnalyticsDataManager.postDvrMetric(MetricMediaEvent.METRIC_MEDIA_STARTED, dvrFragment.getAsset(), 0, mStreamStatistics, 0);
    }

    @Override
    public void onError(ExoPlayerError error) {
        super.onError(error);
        dvrFragment.displayPlayerError(error);
    }

    @Override
    public void onTrackListUpdate() {
        super.onTrackListUpdate();
        final String DEFAULT_TRACK = "off";
        // A missing preference defaults to "off" and is treated the same as an explicit "off".
        final String key = SharedPreferencesUtil.get().getStringValueForKey("PLAYER_SELECTED_TEXT_LANGUAGE", DEFAULT_TRACK);
        if (DEFAULT_TRACK.equalsIgnoreCase(key)) {
            // Turns subtitles off by selecting a text track whose language is "off".
            dvrFragment.getPlayerAdapter().getTrackInteractor().selectTrack(new TrackInfo("", TrackInfo.TYPE_TEXT, null, DEFAULT_TRACK));
        } else if(!TextUtils.isEmpty(key) && key.startsWith("unknown")){
            List<TrackInfo> trackInfos = dvrFragment.getPlayerAdapter().getTrackInteractor().readTrackList(TrackInfo.TYPE_TEXT);
            for (TrackInfo trackInfo: trackInfos ) {
               if (key.equalsIgnoreCase(trackInfo.getLanguage())){
                   dvrFragment.getPlayerAdapter().getTrackInteractor().selectTrack(trackInfo);
                   return;
               }
            }
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        super.onVideoSizeChanged(width, height);
        // The resolution goes into the shared statistics that the start, resume and stop metrics
        // report.
        mStreamStatistics.updateStreamProfile(width, height);
    }

    @Override
    public BasePlayerUiHelper getUiHelper() {
        return dvrFragment.getUiHelper();
    }

}
