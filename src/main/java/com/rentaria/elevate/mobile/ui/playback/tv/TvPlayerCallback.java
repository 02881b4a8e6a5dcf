/*
 * Reacts to live TV player events by updating the TV player's controls, posting live TV analytics
 * metrics and tracking recently watched channels. A flag set on the first rendered frame and
 * cleared on stop gates the resume, pause, seek and stopped metrics, so they are posted only
 * within a session that reached rendering. Stream statistics built from video size changes travel
 * with the started, resume and stopped metrics and are reset after the stopped metric. Buffering
 * end reads the shared PLTV bookmark to pick the play/pause icon and enable or disable the
 * play/pause and jump buttons. Track list updates reapply the saved subtitle choice.
 */
package com.rentaria.elevate.mobile.ui.playback.tv;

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
import com.rentaria.elevate.mobile.player.player.base.PLTVBookMark;
import com.rentaria.elevate.mobile.player.player.base.PlayerErrorHandler;
import com.rentaria.elevate.mobile.player.player.base.TrackInfo;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BookMarkUtils;
import com.rentaria.elevate.mobile.player.player.exo.ExoPlayerError;
import com.rentaria.elevate.mobile.ui.playback.utils.RecentlyWatchedChannels;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;

import java.util.Locale;

import javax.inject.Inject;

public class TvPlayerCallback extends DefaultPlayerCallback {

    /**
     * Set true in onRenderStart and false in onStop; while false, onPlay, onPause, onSeek and
     * onStop post nothing, so a session that never rendered a frame sends no resume, pause, seek
     * or stopped metric.
     */
    private boolean mIsPlaybackStarted = false;
    private final FragmentTvPlayer player;

    @Inject
    AnalyticsDataManager mAnalyticsDataManager;
    @Inject
    StreamStatistics mStreamStatistics;

    TvPlayerCallback(FragmentTvPlayer player, TvPlayerViewHolder uiHelper, PlayerErrorHandler errorHandler) {
        super(uiHelper, errorHandler);
        this.player = player;
        // Injection runs after super and the player field are set; both @Inject fields stay null
        // until this call returns.
        App.get().getAppComponent().inject(this);
    }

    @Override
    public void onPlay() {
        super.onPlay();
        // The saved subtitle choice, or null when none is stored, becomes the preferred text
        // language, while the preferred audio language is always the device locale's three-letter
        // ISO code, for example "eng" for an English locale.
        final String audioLanguage = SharedPreferencesUtil.get().getStringValueForKey("PLAYER_SELECTED_TEXT_LANGUAGE", null);
        player.getPlayerAdapter().updatePreferredAudioLanguage(Locale.getDefault().getISO3Language());
        player.getPlayerAdapter().updatePreferredTextLanguage(audioLanguage);
        // Resume is posted only once onRenderStart has run in this session; a play before that
        // posts no metric here.
        if (mIsPlaybackStarted) {
            mAnalyticsDataManager.postLiveTVMetric(MetricMediaEvent.METRIC_MEDIA_RESUME, player.getAsset(), 0, mStreamStatistics, 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mIsPlaybackStarted) {
            // Pause and seek metrics carry null statistics; only the started, resume and stopped
            // metrics carry the stream statistics.
            mAnalyticsDataManager.postLiveTVMetric(MetricMediaEvent.METRIC_MEDIA_PAUSE, player.getAsset(), 0, null, 0);
        }
    }

    @Override
    public void onSeek(final long position) {
        super.onSeek(position);
        if (mIsPlaybackStarted) {
            mAnalyticsDataManager.postLiveTVMetric(MetricMediaEvent.METRIC_MEDIA_SEEK, player.getAsset(), position, null, 0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mIsPlaybackStarted) {
            // The stopped metric is posted before reset so it still carries this session's
            // statistics, and the recently-watched add scheduled in onRenderStart is cancelled.
            mAnalyticsDataManager.postLiveTVMetric(MetricMediaEvent.METRIC_MEDIA_STOPPED, player.getAsset(), 0, mStreamStatistics, 0);
            RecentlyWatchedChannels.getInstance().cancelScheduleRecentlyWatchedChannel();
            mStreamStatistics.reset();
        }
        // Cleared even when the session never rendered, so the next session starts gated again.
        mIsPlaybackStarted = false;
    }

    @Override
    public void onPlayComplete() {
        super.onPlayComplete();
        // Playback completion closes the player.
        player.close();
    }

    @Override
    public void onBufferingStart() {
        super.onBufferingStart();
        // While buffering, the progress bar shows and play/pause is disabled with the play icon;
        // onBufferingEnd restores the icon from the adapter state and decides which controls to
        // re-enable.
        getViewHolder().getProgressBar().setVisibility(View.VISIBLE);
        getViewHolder().getButtonPlayPause().setImageResource(R.drawable.play_icon);
        getViewHolder().getButtonPlayPause().setEnabled(false);
    }

    @Override
    public void onBufferingEnd() {
        super.onBufferingEnd();
        getViewHolder().getProgressBar().setVisibility(View.GONE);
        // The cast requires the stored bookmark to be a PLTVBookMark, otherwise it throws
        // ClassCastException; this one instance is updated through the rest of the method.
        final PLTVBookMark bookMark = (PLTVBookMark) BookMarkUtils.getInstance(App.get()).getBookMark();
        // force change play and pause button state
        if (player.getPlayerAdapter().getState() == State.PAUSED) {
            getViewHolder().getButtonPlayPause().setImageResource(R.drawable.play_icon);
            bookMark.setPausedLiveTv(true);
        } else {
            getViewHolder().getButtonPlayPause().setImageResource(R.drawable.pause);
            bookMark.setPausedLiveTv(false);
        }
        // With server-side TSTV enabled all three buttons are enabled; otherwise they are disabled
        // only when the bookmark reports its pause out of buffer range and the progress handler
        // reports the start point inside the current program, so an out-of-range pause with the
        // start point outside the program still enables them.
        if (SharedPreferencesUtil.get().isEnableServerSideTSTVPL()) {
            getViewHolder().getButtonPlayPause().setEnabled(true);
            getViewHolder().getButtonJumpBack().setEnabled(true);
            getViewHolder().getButtonJumpForward().setEnabled(true);
        } else if (bookMark.isPauseOutOfBufferRange() && player.getProgressHandler().isStartPointInCurrentProgram()) {
            getViewHolder().getButtonPlayPause().setEnabled(false);
            getViewHolder().getButtonJumpBack().setEnabled(false);
            getViewHolder().getButtonJumpForward().setEnabled(false);
        } else {
            getViewHolder().getButtonPlayPause().setEnabled(true);
            getViewHolder().getButtonJumpBack().setEnabled(true);
            getViewHolder().getButtonJumpForward().setEnabled(true);
        }
        // setStartPoint runs on the bookmark before its pause timestamp point is handed to the
        // progress handler.
        bookMark.setStartPoint();
        player.getProgressHandler().setPauseStartPointDiff(bookMark.getPauseCurrentTimeTimestampPoint());
    }

    @Override
    public void onRenderStart() {
        super.onRenderStart();
        player.getUiHelper().getOsdHandler().showOSD();
        // Marking the session started here unlocks the resume, pause, seek and stopped metrics.
        mIsPlaybackStarted = true;
        // The channel's last tune time is stored as the current wall-clock milliseconds.
        App.get().getDbHelper().setLastTuneTime(player.getAsset().channelId, System.currentTimeMillis());
        mAnalyticsDataManager.postLiveTVMetric(MetricMediaEvent.METRIC_MEDIA_STARTED, player.getAsset(), 0, mStreamStatistics, 0);
        // The scheduled add is cancelled by onStop and onError.
        RecentlyWatchedChannels.getInstance().scheduleAddRecentlyWatchedChannel(player.getAsset().channelId);
    }

    @Override
    public void onError(ExoPlayerError error) {
        super.onError(error);
        // The started flag and statistics are left unchanged, so a later onStop still posts a
        // stopped metric with them.
        player.displayPlayerError(error);
        RecentlyWatchedChannels.getInstance().cancelScheduleRecentlyWatchedChannel();
    }

    @Override
    public void onTrackListUpdate() {
        super.onTrackListUpdate();
        // With nothing stored the default "off" applies, which selects a text TrackInfo built with
        // "off".
        final String savedSelectedTextLanguage = SharedPreferencesUtil.get().getStringValueForKey("PLAYER_SELECTED_TEXT_LANGUAGE", "off");
        if ("off".equalsIgnoreCase(savedSelectedTextLanguage)) {
            player.getPlayerAdapter().getTrackInteractor().selectTrack(new TrackInfo("", TrackInfo.TYPE_TEXT, null, "off"));
        } else {
            // Only a saved value starting with "unknown" (a case-sensitive prefix) is matched
            // against the text track list, taking the first track whose language equals it
            // ignoring case; with no match, or for any other value, nothing is selected here.
            if (!TextUtils.isEmpty(savedSelectedTextLanguage) && savedSelectedTextLanguage.startsWith("unknown")) {
                for (final TrackInfo trackInfo : player.getPlayerAdapter().getTrackInteractor().readTrackList(TrackInfo.TYPE_TEXT)) {
                    if ((savedSelectedTextLanguage.equalsIgnoreCase(trackInfo.getLanguage()))) {
                        player.getPlayerAdapter().getTrackInteractor().selectTrack(trackInfo);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onVideoSizeChanged(final int width, final int height) {
        super.onVideoSizeChanged(width, height);
        // These dimensions update the stream profile carried by later started, resume and stopped
        // metrics.
        mStreamStatistics.updateStreamProfile(width, height);
    }

    @Override
    public BasePlayerUiHelper getUiHelper() {
        // Returns the fragment's UI helper, the same one onRenderStart uses to show the OSD.
        return player.getUiHelper();
    }

    /**
     * The holder given to the constructor, typed as the TV player's.
     */
    @Override
    public TvPlayerViewHolder getViewHolder() {
        return (TvPlayerViewHolder) super.getViewHolder();
    }

}
