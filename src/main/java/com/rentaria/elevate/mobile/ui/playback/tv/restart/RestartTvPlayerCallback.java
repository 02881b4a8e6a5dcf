/*
 * Reacts to player events for a restart-TV playback screen. It sets the preferred audio and
 * subtitle languages, switches the play/pause and jump buttons around buffering, and posts
 * analytics metrics for start, resume, seek, pause and stop. Two one-second RxJava interval timers
 * run on the io scheduler and add time to the shared RestartTvBookMark: one adds watched time
 * while the player is PLAYING, the other adds paused time while it is not playing and the asset is
 * not airing. onBufferingEnd reads those counters to decide which buttons to enable.
 * mIsPlaybackStarted is set by onRenderStart and cleared by onStop, and it gates every metric
 * except the start metric.
 */
package com.rentaria.elevate.mobile.ui.playback.tv.restart;

import android.text.TextUtils;
import android.view.View;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.analytics.AnalyticsDataManager;
import com.rentaria.elevate.mobile.api.analytics.MetricMediaEvent;
import com.rentaria.elevate.mobile.api.analytics.StreamStatistics;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.player.player.State;
import com.rentaria.elevate.mobile.player.player.base.BasePlayerUiHelper;
import com.rentaria.elevate.mobile.player.player.base.DefaultPlayerCallback;
import com.rentaria.elevate.mobile.player.player.base.PlayerErrorHandler;
import com.rentaria.elevate.mobile.player.player.base.TrackInfo;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BaseBookMark;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BookMarkUtils;
import com.rentaria.elevate.mobile.player.player.base.bookmark.RestartTvBookMark;
import com.rentaria.elevate.mobile.player.player.exo.ExoPlayerError;
import com.rentaria.elevate.mobile.ui.playback.tv.TvPlayerViewHolder;
import com.rentaria.elevate.mobile.ui.playback.utils.RecentlyWatchedChannels;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class RestartTvPlayerCallback extends DefaultPlayerCallback {

    private static final String TAG = ApplicationUtils.getTag(RestartTvPlayerCallback.class);
    /**
     * Used as the timer period, as the amount added to a bookmark counter on each tick, and as the
     * watched-time threshold that enables the jump buttons.
     */
    private static final int ONE_SECOND_IN_MILLS = 1000;

    /**
     * Supplies the player adapter, asset and UI helper, and is closed by onClose and
     * onPlayComplete.
     */
    private final RestartTvFragment restartTvFragment;
    /**
     * Holds the watched-time timer: created lazily in onPlay, cleared by onPause and onStop,
     * disposed by onClose.
     */
    private CompositeDisposable watchedCompositeDisposable;
    /**
     * Holds the paused-time timer, which is started by subscribeToPausedTime and cleared by onPlay
     * and onStop.
     */
    private CompositeDisposable totalPausedDurationDisposable;

    @Inject
    AnalyticsDataManager mAnalyticsDataManager;
    /**
     * True from the first onRenderStart until onStop, so resume, seek, pause and stop metrics are
     * only posted after the stream has rendered.
     */
    private boolean mIsPlaybackStarted = false;

    /**
     * Receives video-size updates and is sent with the started, resume and stop metrics, then
     * reset on stop.
     */
    @Inject
    StreamStatistics mStreamStatistics;

    RestartTvPlayerCallback(RestartTvFragment restartTvFragment, final TvPlayerViewHolder viewHolder,
                            final PlayerErrorHandler playerErrorHandler) {
        super(viewHolder, playerErrorHandler);
        this.restartTvFragment = restartTvFragment;
        // Fills the two @Inject fields, so they are null until the constructor finishes.
        App.get().getAppComponent().inject(this);
    }

    @Override
    public void onPlay() {
        super.onPlay();
        // Defaults to null here, unlike onTrackListUpdate, which defaults to "off"; the value is
        // passed to the adapter unchanged.
        String selectedTextLanguage = SharedPreferencesUtil.get()
                .getStringValueForKey("PLAYER_SELECTED_TEXT_LANGUAGE", null);

        // Audio preference follows the device locale's three-letter ISO 639 code, e.g. "eng" for
        // an English locale.
        restartTvFragment.getPlayerAdapter()
                .updatePreferredAudioLanguage(Locale.getDefault().getISO3Language());
        restartTvFragment.getPlayerAdapter()
                .updatePreferredTextLanguage(selectedTextLanguage);

        if (watchedCompositeDisposable == null) {
            watchedCompositeDisposable = new CompositeDisposable();
        }
        // Resuming playback stops any running paused-time timer.
        if (totalPausedDurationDisposable == null) {
            totalPausedDurationDisposable = new CompositeDisposable();
        } else
            totalPausedDurationDisposable.clear();
        // Clearing first keeps repeated onPlay calls from stacking timers, which would add more
        // than one second per real second.
        watchedCompositeDisposable.clear();
        // First tick comes after one second, then one tick every second, on an io thread.
        watchedCompositeDisposable.add(
                Observable.interval(ONE_SECOND_IN_MILLS, ONE_SECOND_IN_MILLS,
                        TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribeWith(new DisposableObserver<Long>() {
                            @Override
                            public void onNext(Long aLong) {

                                // Ticks while buffering, paused or stopped add nothing, so only
                                // PLAYING time counts.
                                if (restartTvFragment.getPlayerAdapter().getState() != State.PLAYING) {
                                    return;
                                }

                                RestartTvBookMark bookMark = null;
                                // A failed bookmark lookup is logged and only that tick is
                                // skipped; the timer keeps running.
                                try {
                                    BaseBookMark baseBookMark =
                                            BookMarkUtils.getInstance(App.get()).getBookMark();
                                    if (baseBookMark != null &&
                                            baseBookMark instanceof RestartTvBookMark) {
                                        bookMark = (RestartTvBookMark) baseBookMark;
                                    } else {
                                        Log.d(TAG, "onPlay() - onNext() - bookMark is null or " +
                                                "non instance of RestartTvBookMark");
                                    }
                                } catch (Exception e) {
                                    Log.e(TAG, "onPlay() - onNext() - accessing RestartBookMark " +
                                            "Exception", e);
                                }

                                // Example: a watched time of 4000 becomes 5000 after one PLAYING
                                // tick.
                                if (bookMark != null) {
                                    long totalWatchedTime = bookMark.getWatchedTime();
                                    totalWatchedTime += ONE_SECOND_IN_MILLS;
                                    bookMark.setWatchedTime(totalWatchedTime);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // An error ends this interval subscription; the next onPlay
                                // creates a new one.
                                e.printStackTrace();

                            }

                            @Override
                            public void onComplete() {

                                Log.d(TAG, "on Complete ");
                            }
                        }));

        // The first onPlay before rendering posts nothing here, because the start metric comes
        // from onRenderStart.
        if (mIsPlaybackStarted) {
            mAnalyticsDataManager.postRestartTVMetric(MetricMediaEvent.METRIC_MEDIA_RESUME,
                    restartTvFragment.getAsset(), 0, mStreamStatistics, 0);
        }
    }

    @Override
    public void onSeek(long positionMillis) {
        super.onSeek(positionMillis);
        if (mIsPlaybackStarted) {
            // The seek metric carries the target position in milliseconds and no stream
            // statistics.
            mAnalyticsDataManager.postRestartTVMetric(MetricMediaEvent.METRIC_MEDIA_SEEK,
                    restartTvFragment.getAsset(), positionMillis, null, 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop counting watched time, then start counting paused time.
        if (watchedCompositeDisposable != null) {
            watchedCompositeDisposable.clear();
        }

        subscribeToPausedTime();

        if (mIsPlaybackStarted) {
            mAnalyticsDataManager.postRestartTVMetric(MetricMediaEvent.METRIC_MEDIA_PAUSE,
                    restartTvFragment.getAsset(), 0, null, 0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both timers stop, but the counters already written into the bookmark stay.
        if (watchedCompositeDisposable != null) {
            watchedCompositeDisposable.clear();
        }

        if (totalPausedDurationDisposable != null) {
            totalPausedDurationDisposable.clear();
        }
        // The stop metric is sent before the statistics are reset, so it still carries this
        // session's values.
        if (mIsPlaybackStarted) {
            mAnalyticsDataManager.postRestartTVMetric(MetricMediaEvent.METRIC_MEDIA_STOPPED,
                    restartTvFragment.getAsset(), 0, mStreamStatistics, 0);
            RecentlyWatchedChannels.getInstance().cancelScheduleRecentlyWatchedChannel();
            mStreamStatistics.reset();
        }
        // Cleared even if playback never started, so a later session must render again before
        // metrics are posted.
        mIsPlaybackStarted = false;
    }

    @Override
    public void onClose() {
        super.onClose();
        if (watchedCompositeDisposable != null) {
            // Dispose, not clear, because the callback is finished; a disposed CompositeDisposable
            // also disposes anything added to it later.
            watchedCompositeDisposable.dispose();
        }

        if (totalPausedDurationDisposable != null) {
            totalPausedDurationDisposable.dispose();
        }
        restartTvFragment.close();
    }

    @Override
    public void onPlayComplete() {
        super.onPlayComplete();
        // End of content closes the screen, the same as onClose.
        restartTvFragment.close();
    }

    @Override
    public void onBufferingStart() {
        // While buffering, the spinner shows with the play icon, and all three controls are
        // disabled until onBufferingEnd.
        super.onBufferingStart();
        ((TvPlayerViewHolder) getViewHolder()).getProgressBar().setVisibility(View.VISIBLE);

        ((TvPlayerViewHolder) getViewHolder()).getButtonPlayPause()
                .setImageResource(R.drawable.play_icon);
        ((TvPlayerViewHolder) getViewHolder()).getButtonPlayPause().setEnabled(false);

        ((TvPlayerViewHolder) getViewHolder()).getButtonJumpBack().setEnabled(false);
        ((TvPlayerViewHolder) getViewHolder()).getButtonJumpForward().setEnabled(false);
    }

    @Override
    public void onBufferingEnd() {
        super.onBufferingEnd();
        // The constructor receives a TvPlayerViewHolder, so this cast matches what the superclass
        // holds.
        TvPlayerViewHolder viewHolder = ((TvPlayerViewHolder) getViewHolder());

        viewHolder.getProgressBar().setVisibility(View.GONE);
        // Shows the play icon when paused and the pause icon in every other state.
        if (restartTvFragment.getPlayerAdapter().getState() == State.PAUSED) {
            viewHolder.getButtonPlayPause().setImageResource(R.drawable.play_icon);   // playRes
        } else {
            viewHolder.getButtonPlayPause().setImageResource(R.drawable.pause);   // pauseRes
        }

        RestartTvBookMark bookmark = null;

        try {
            BaseBookMark baseBookMark = BookMarkUtils.getInstance(App.get()).getBookMark();

            if (baseBookMark != null && baseBookMark instanceof RestartTvBookMark)  {
                bookmark = (RestartTvBookMark) baseBookMark;
                // Paused time and the pause buffer are compared directly; once paused time is
                // larger, all three buttons stay disabled and the method returns before
                // re-enabling anything.
                if ((bookmark.getPausedTime() > bookmark.getPauseTVBuffer())) {
                    // Pause had expired -> Jump Back disabled
                    viewHolder.getButtonJumpBack().setEnabled(false);
                    viewHolder.getButtonJumpForward().setEnabled(false);
                    viewHolder.getButtonPlayPause().setEnabled(false);
                    return;
                }
            } else {
                // With no restart bookmark, play/pause is still enabled below, and the jump
                // buttons end up disabled because bookmark stays null.
                Log.d(TAG, "onBufferingEnd() - bookMark is null or non instance of RestartTvBookMark");
            }
        } catch (Exception e) {
            Log.e(TAG, "onBufferingEnd() - accessing RestartBookmark Exception", e);
        }

        // Reached when there is no bookmark or the pause has not expired.
        viewHolder.getButtonPlayPause().setEnabled(true);
        // In other states the jump buttons keep their current enabled flag, which onBufferingStart
        // may already have set to false.
        if (restartTvFragment.getPlayerAdapter().getState() == State.PLAYING ||
                restartTvFragment.getPlayerAdapter().getState() == State.PAUSED)   {
            // Jump Back enabled if program has been played for at least one second
            if (bookmark != null && bookmark.getWatchedTime() >= ONE_SECOND_IN_MILLS) {
                viewHolder.getButtonJumpBack().setEnabled(true);
                viewHolder.getButtonJumpForward().setEnabled(true);
            } else {
                viewHolder.getButtonJumpBack().setEnabled(false);
                viewHolder.getButtonJumpForward().setEnabled(false);
            }
        }
    }

    @Override
    public void onRenderStart() {
        super.onRenderStart();
        restartTvFragment.getUiHelper().getOsdHandler().showOSD();
        // Set before posting the start metric so that every later event in this session posts its
        // own metric.
        mIsPlaybackStarted = true;
        mAnalyticsDataManager.postRestartTVMetric(MetricMediaEvent.METRIC_MEDIA_STARTED,
                restartTvFragment.getAsset(), 0, mStreamStatistics, 0);
        // This schedule is cancelled by onStop and onError.
        RecentlyWatchedChannels.getInstance().
                scheduleAddRecentlyWatchedChannel(restartTvFragment.getAsset().channelId);

        App.get().getDbHelper()
                .setLastTuneTime(restartTvFragment.getAsset().channelId, System.currentTimeMillis());
    }

    @Override
    public void onError(ExoPlayerError error) {
        super.onError(error);
        RecentlyWatchedChannels.getInstance().cancelScheduleRecentlyWatchedChannel();
        // Cancels the pending recently-watched entry first, so a failed tune is not recorded.
        restartTvFragment.displayPlayerError(error);
    }

    @Override
    public void onTrackListUpdate() {
        super.onTrackListUpdate();
        // With the default "off", a preference that was never set turns subtitles off.
        String selectedTextLanguage = SharedPreferencesUtil.get()
                .getStringValueForKey("PLAYER_SELECTED_TEXT_LANGUAGE", "off");

        // Track type 3 is the text track type
        if ("off".equalsIgnoreCase(selectedTextLanguage)) {
            // Selects a placeholder text track with language "off", which turns subtitles off.
            restartTvFragment.getPlayerAdapter().getTrackInteractor().selectTrack(
                    new TrackInfo("", TrackInfo.TYPE_TEXT, null, "off"));
        } else if (!TextUtils.isEmpty(selectedTextLanguage) &&
                selectedTextLanguage.startsWith("unknown")) {
            List<TrackInfo> trackList = restartTvFragment.getPlayerAdapter().getTrackInteractor()
                    .readTrackList(TrackInfo.TYPE_TEXT);
            // The first track whose language matches, ignoring case, is selected; if none matches,
            // the selection is left unchanged.
            for (TrackInfo track : trackList) {
                if (selectedTextLanguage.equalsIgnoreCase(track.getLanguage())) {
                    restartTvFragment.getPlayerAdapter().getTrackInteractor().selectTrack(track);
                    break;
                }
            }
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        super.onVideoSizeChanged(width, height);
        // Records the new resolution in the statistics that go with the started, resume and stop
        // metrics.
        mStreamStatistics.updateStreamProfile(width, height);
    }

    /**
     * Restarts the paused-time timer. Each second in which the player is not PLAYING and the asset
     * is not airing, it adds 1000 ms to the bookmark's paused time, the value onBufferingEnd
     * compares with the pause buffer. onPause calls it, and onPlay or onStop clears it.
     */
    private void subscribeToPausedTime() {
        if (totalPausedDurationDisposable == null) {
            totalPausedDurationDisposable = new CompositeDisposable();
        }
        totalPausedDurationDisposable.clear();

        totalPausedDurationDisposable.add(Observable.interval(ONE_SECOND_IN_MILLS,
                ONE_SECOND_IN_MILLS, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        // The timer keeps ticking after a resume until onPlay clears it, so this
                        // check keeps playing time out of the paused total.
                        if (restartTvFragment.getPlayerAdapter().getState() == State.PLAYING) {
                            return;
                        }

                        // Paused time builds up only for assets that are not airing, or when the
                        // asset is null.
                        if (restartTvFragment.getAsset() != null &&
                                restartTvFragment.getAsset().isAiring()) {
                            return;
                        }

                        try {
                            BaseBookMark baseBookMark =
                                    BookMarkUtils.getInstance(App.get()).getBookMark();
                            if (baseBookMark != null &&
                                    baseBookMark instanceof RestartTvBookMark) {
                                RestartTvBookMark tvBookMark = (RestartTvBookMark) baseBookMark;
                                long totalPausedTime = tvBookMark.getPausedTime();
                                Log.d(TAG, "totalPausedTime  = " + totalPausedTime);
                                totalPausedTime += ONE_SECOND_IN_MILLS;
                                tvBookMark.setPausedTime(totalPausedTime);
                            }
                        } catch (Exception e) {
                            // Lookup or cast failures are logged and the tick is skipped, so the
                            // timer survives.
                            Log.e(TAG, "subscribeToPausedTime() - onNext - Casting " +
                                    "RestartTvBookmark exception", e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "on Complete ");
                    }
                }));
    }

    @Override
    public BasePlayerUiHelper getUiHelper() {
        // Returns the fragment's helper, the same one onRenderStart uses to show the OSD.
        return restartTvFragment.getUiHelper();
    }
}
