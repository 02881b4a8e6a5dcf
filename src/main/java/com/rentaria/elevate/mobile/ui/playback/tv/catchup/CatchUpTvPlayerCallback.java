/*
 * Connects catch-up TV player events to analytics metrics, to the player controls and to
 * recently-watched bookkeeping. mIsPlaybackStarted is set in onRenderStart and cleared in onStop.
 * Resume, pause, seek and stop metrics are posted only while it is set, so events before the first
 * rendered frame report nothing. onBufferingStart disables the play/pause and jump buttons and
 * onBufferingEnd re-enables them from the adapter state. onTrackListUpdate applies the saved
 * subtitle choice whenever the track list changes.
 */
package com.rentaria.elevate.mobile.ui.playback.tv.catchup;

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
import com.rentaria.elevate.mobile.player.player.base.bookmark.BookMarkUtils;
import com.rentaria.elevate.mobile.player.player.exo.ExoPlayerError;
import com.rentaria.elevate.mobile.ui.playback.tv.TvPlayerViewHolder;
import com.rentaria.elevate.mobile.ui.playback.utils.RecentlyWatchedChannels;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class CatchUpTvPlayerCallback extends DefaultPlayerCallback {

    /**
     * Milliseconds in one second; onBufferingEnd compares the player offset with it to decide
     * whether the jump buttons are enabled.
     */
    public static final int SECOND = 1000;

    @Inject
    AnalyticsDataManager mAnalyticsDataManager;
    @Inject
    StreamStatistics mStreamStatistics;

    private final CatchUpTvFragment catchUpTvFragment;

    /**
     * Gates every metric except STARTED, so resume, pause, seek and stop are only reported after
     * onRenderStart has posted STARTED.
     */
    private boolean mIsPlaybackStarted = false;

    CatchUpTvPlayerCallback(CatchUpTvFragment catchUpTvFragment, TvPlayerViewHolder playerViewHolder,
            PlayerErrorHandler playerErrorHandler) {
        super(playerViewHolder, playerErrorHandler);
        this.catchUpTvFragment = catchUpTvFragment;
        // Fills mAnalyticsDataManager and mStreamStatistics; the callbacks use both without null
        // checks, so injection has to happen here before any event arrives.
        App.get().getAppComponent()
                .inject(this);
    }

    @Override
    public void onPlay() {
        super.onPlay();

        // The null default means updatePreferredTextLanguage receives null when no subtitle
        // language has been saved.
        String mTextLanguage = SharedPreferencesUtil.get()
                .getStringValueForKey("PLAYER_SELECTED_TEXT_LANGUAGE", null);

        // The audio preference comes from the device locale's three-letter ISO language code, not
        // from a saved setting.
        catchUpTvFragment.getPlayerAdapter()
                .updatePreferredAudioLanguage(Locale.getDefault()
                        .getISO3Language());
        catchUpTvFragment.getPlayerAdapter()
                .updatePreferredTextLanguage(mTextLanguage);

        // The first onPlay, before any frame renders, posts nothing; that start is reported as
        // STARTED from onRenderStart instead.
        if (mIsPlaybackStarted) {
            mAnalyticsDataManager.postCatchUpTVMetric(MetricMediaEvent.METRIC_MEDIA_RESUME,
                    catchUpTvFragment.getAsset(), 0, mStreamStatistics, 0);
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        if (mIsPlaybackStarted) {
            // Pause reports no stream statistics, unlike resume and stop.
            mAnalyticsDataManager.postCatchUpTVMetric(MetricMediaEvent.METRIC_MEDIA_PAUSE,
                    catchUpTvFragment.getAsset(), 0, null, 0);
        }
    }

    @Override
    public void onSeek(long milliseconds) {
        super.onSeek(milliseconds);
        if (mIsPlaybackStarted) {
            // The seek target in milliseconds is sent as the metric's position.
            mAnalyticsDataManager.postCatchUpTVMetric(MetricMediaEvent.METRIC_MEDIA_SEEK,
                    catchUpTvFragment.getAsset(), milliseconds, null, 0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mIsPlaybackStarted) {
            // Cancels the recently-watched entry scheduled in onRenderStart before the STOPPED
            // metric is posted.
            RecentlyWatchedChannels.getInstance()
                    .cancelScheduleRecentlyWatchedChannel();
            mAnalyticsDataManager.postCatchUpTVMetric(MetricMediaEvent.METRIC_MEDIA_STOPPED,
                    catchUpTvFragment.getAsset(), 0L, mStreamStatistics, 0);

            // Reset only after the STOPPED metric has taken the statistics, so the next session
            // starts from fresh counts.
            mStreamStatistics.reset();
        }
        // Cleared even when playback never started, so after a stop no metric is sent until a
        // frame renders again.
        mIsPlaybackStarted = false;

    }

    @Override
    public void onClose() {
        super.onClose();
        catchUpTvFragment.close();
    }

    @Override
    public void onPlayComplete() {
        super.onPlayComplete();
        // A finished programme drops its bookmark before the screen closes.
        BookMarkUtils.getInstance(App.get())
                .clear();
        catchUpTvFragment.close();
    }

    @Override
    public void onBufferingStart() {
        // While buffering, the play/pause button shows the play icon and all three controls are
        // disabled until onBufferingEnd.
        super.onBufferingStart();

        ((TvPlayerViewHolder) getViewHolder()).getProgressBar()
                .setVisibility(View.VISIBLE);

        ((TvPlayerViewHolder) getViewHolder()).getButtonPlayPause()
                .setImageResource(R.drawable.play_icon);

        ((TvPlayerViewHolder) getViewHolder()).getButtonPlayPause()
                .setEnabled(false);
        ((TvPlayerViewHolder) getViewHolder()).getButtonJumpBack()
                .setEnabled(false);
        ((TvPlayerViewHolder) getViewHolder()).getButtonJumpForward()
                .setEnabled(false);
    }

    @Override
    public void onBufferingEnd() {
        super.onBufferingEnd();

        TvPlayerViewHolder playerViewHolder = (TvPlayerViewHolder) getViewHolder();

        playerViewHolder.getProgressBar()
                .setVisibility(View.GONE);

        BookMarkUtils.getInstance(App.get())
                .getBookMark();

        // The icon follows the adapter state: PAUSED shows the play icon and any other state shows
        // pause.
        if (catchUpTvFragment.getPlayerAdapter()
                .getState() == State.PAUSED) {
            playerViewHolder.getButtonPlayPause()
                    .setImageResource(R.drawable.play_icon);
        } else {
            playerViewHolder.getButtonPlayPause()
                    .setImageResource(R.drawable.pause);
        }

        playerViewHolder.getButtonPlayPause()
                .setEnabled(true);

        // In any state other than PLAYING or PAUSED the jump buttons stay as onBufferingStart left
        // them, disabled.
        if (catchUpTvFragment.getPlayerAdapter()
                .getState() == State.PLAYING || catchUpTvFragment.getPlayerAdapter()
                .getState() == State.PAUSED) {

            // Example: an offset of 999 ms disables both jump buttons, while 1000 ms enables them.
            if (catchUpTvFragment.getPlayerAdapter()
                    .getOffsetMs() >= SECOND) {
                playerViewHolder.getButtonJumpBack()
                        .setEnabled(true);
                playerViewHolder.getButtonJumpForward()
                        .setEnabled(true);
            } else {
                playerViewHolder.getButtonJumpBack()
                        .setEnabled(false);
                playerViewHolder.getButtonJumpForward()
                        .setEnabled(false);
            }
        }
    }

    @Override
    public void onRenderStart() {
        super.onRenderStart();

        catchUpTvFragment.getUiHelper()
                .getOsdHandler()
                .showOSD();

        // Set before STARTED is posted, so later pause, seek and stop events are reported.
        mIsPlaybackStarted = true;

        mAnalyticsDataManager.postCatchUpTVMetric(MetricMediaEvent.METRIC_MEDIA_STARTED,
                catchUpTvFragment.getAsset(), 0L, mStreamStatistics, 0);

        RecentlyWatchedChannels.getInstance()
                .scheduleAddRecentlyWatchedChannel(catchUpTvFragment.getAsset().channelId);

        // Stores the current wall-clock time as this channel's last tune time.
        App.get()
                .getDbHelper()
                .setLastTuneTime(catchUpTvFragment.getAsset().channelId,
                        System.currentTimeMillis());
    }

    @Override
    public void onError(ExoPlayerError error) {
        super.onError(error);
        // Cancels the recently-watched schedule before the fragment shows the error.
        RecentlyWatchedChannels.getInstance()
                .cancelScheduleRecentlyWatchedChannel();
        catchUpTvFragment.displayPlayerError(error);
    }

    @Override
    public void onTrackListUpdate() {
        super.onTrackListUpdate();
        // Defaults to "off" here, unlike onPlay's null, so subtitles are switched off when nothing
        // has been saved.
        String mTextLanguage = SharedPreferencesUtil.get()
                .getStringValueForKey("PLAYER_SELECTED_TEXT_LANGUAGE", "off");

        // track type 3 is the text (subtitle) track
        if ("off".equalsIgnoreCase(mTextLanguage)) {
            // Selects a text TrackInfo labelled "off" instead of one read from the player's track
            // list.
            catchUpTvFragment.getPlayerAdapter()
                    .getTrackInteractor()
                    .selectTrack(new TrackInfo("", TrackInfo.TYPE_TEXT, null, "off"));
        } else if (!TextUtils.isEmpty(mTextLanguage) && mTextLanguage.startsWith("unknown")) {
            // Only saved values starting with "unknown" are matched against the track list; any
            // other non-empty value causes no selection here.
            List<TrackInfo> trackInfos = catchUpTvFragment.getPlayerAdapter()
                    .getTrackInteractor()
                    .readTrackList(TrackInfo.TYPE_TEXT);

            // The first text track whose language equals the saved value, ignoring case, is
            // selected; with no match the selection is left unchanged.
            for (TrackInfo trackInfo : trackInfos) {
                if (mTextLanguage.equalsIgnoreCase(trackInfo.getLanguage())) {
                    catchUpTvFragment.getPlayerAdapter()
                            .getTrackInteractor()
                            .selectTrack(trackInfo);
                    break;
                }
            }
        }
    }

    @Override
    public void onVideoSizeChanged(int i, int i1) {
        super.onVideoSizeChanged(i, i1);
        // Both size values are forwarded to mStreamStatistics, which later stop and resume metrics
        // carry.
        mStreamStatistics.updateStreamProfile(i, i1);
    }

    @Override
    public BasePlayerUiHelper getUiHelper() {
        // The UI helper belongs to the fragment, so the base callback and the fragment work on the
        // same OSD handler.
        return catchUpTvFragment.getUiHelper();
    }

}
