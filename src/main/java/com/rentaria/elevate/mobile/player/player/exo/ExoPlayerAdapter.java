/*
 * Adapts a SimpleExoPlayer to the PlayerAdapter contract for DASH playback. tune builds a
 * DRM-backed DASH source, prepares the player and picks a start position from a bookmark or the
 * given start, while start, pause, resume, seek and stop drive playWhenReady and report each step
 * to the Callback. Positions are reported two ways: getAbsolutePositionMs adds the window's
 * wall-clock start to the player position, and getOffsetMs subtracts mEventStartTime (set at tune)
 * so that offsets and seek share one origin. Pausing starts a keep-alive loop that requests a URI
 * captured in onLoadCompleted; resume, stop, close, destroy and every tune cancel it.
 */
package com.rentaria.elevate.mobile.player.player.exo;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;

import com.rentaria.elevate.mobile.player.player.RentariaSharedPreferences;
import com.rentaria.elevate.mobile.player.player.State;
import com.rentaria.elevate.mobile.player.player.base.Callback;
import com.rentaria.elevate.mobile.player.player.base.PLTVBookMark;
import com.rentaria.elevate.mobile.player.player.base.PlayerAdapter;
import com.rentaria.elevate.mobile.player.player.base.TrackInteractor;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BaseBookMark;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BookMarkUtils;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BookmarkStorage;
import com.rentaria.elevate.mobile.player.player.base.bookmark.CatchUpBookMark;
import com.rentaria.elevate.mobile.player.player.base.bookmark.RestartTvBookMark;
import com.rentaria.elevate.mobile.player.player.base.bookmark.TSTVPlayBookmark;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SubtitleView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Implements MediaSourceEventListener only to inspect completed loads for the keep-alive URI;
 * tuneImpl registers it on each new media source, with events delivered through mHandler.
 */
public class ExoPlayerAdapter extends PlayerAdapter implements MediaSourceEventListener {
    private static final String TAG = ExoPlayerAdapter.class.getName();

    private final Context context;
    private final SurfaceView surfaceView;
    private final SubtitleView subtitleView;

    /**
     * Built in createPlayer on the same selector as the player; getTrackInteractor and both
     * language-preference methods delegate to it.
     */
    private TrackSelectionHelper trackSelectionHelper;

    private DefaultTrackSelector mTrackSelector;
    private SimpleExoPlayer mSimpleExoPlayer;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * this adapter; media source events arrive on that thread.
     */
    private Handler mHandler;
    private MediaSource mMediaSource;

    /**
     * The license URL, media id and manifest URL are kept from the last tune so
     * reloadAtLastPosition can re-tune the same stream.
     */
    private String mLicenseUrl;
    private String mMediaId;

    private String mCurrentUrl;
    /**
     * Consulted only for tunes with a known start (duration other than -1), where it forces a
     * paused start; the callback still gets onPlay when pauseAtStart is false.
     */
    private boolean isPauseAfterOpen = false;
    /**
     * setBlockedContent only stores this flag; it takes effect as volume 0 or 1 at the next tune,
     * resume, pause or seek.
     */
    private boolean isBlockedContent = false;

    /**
     * Reload budget for reloadAtLastPosition; tune resets both the count and the timestamp to 0 so
     * each new tune gets a fresh budget.
     */
    private int mReloadCount = 0;
    private long mReloadTimeStamp = 0;

    private static final int MAX_RELOAD = 5;

    /**
     * Private so instances come from build; the player is created eagerly, while the keep-alive
     * runnable stays null until the first pause that finds a keep-alive URI.
     */
    private ExoPlayerAdapter(Context context, SurfaceView surfaceView, SubtitleView subtitleView, Callback callback) {
        super(callback);
        Log.d(TAG, "ExoPlayerAdapter create instance");
        this.context = context;
        this.surfaceView = surfaceView;
        this.subtitleView = subtitleView;
        this.callback = callback;

        mHandler = new Handler();

        mBPKkeepAliveHandler = new Handler();
        mBPKKeepAliveRunnable = null;

        mSimpleExoPlayer = createPlayer();
    }

    public static ExoPlayerAdapter build(Context context, SurfaceView surfaceView, SubtitleView subtitleView, Callback callback) {
        return new ExoPlayerAdapter(context, surfaceView, subtitleView, callback);
    }

    /**
     * Passed to DefaultLoadControl as min, max, buffer-for-playback and buffer-after-rebuffer. Min
     * and max are both 50 s, so the target buffer is fixed; playback starts after 1.5 s of buffer,
     * or 2.5 s after a stall.
     */
    private static final int BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS = 2500;
    private static final int BUFFER_FOR_PLAYBACK_MS = 1500;
    private static final int MIN_BUFFER_MS = 50_000;
    private static final int MAX_BUFFER_MS = 50_000;

    /**
     * Sets mTrackSelector and trackSelectionHelper as side effects. It relies on context,
     * surfaceView, subtitleView and callback already being assigned, which the constructor does
     * before calling it. The event listener receives this adapter as well as the callback.
     */
    private SimpleExoPlayer createPlayer() {
        Log.d(TAG, "createPlayer()");
        mTrackSelector = new DefaultTrackSelector(context, new AdaptiveTrackSelection.Factory());
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setBufferDurationsMs(
                        MIN_BUFFER_MS,
                        MAX_BUFFER_MS,
                        BUFFER_FOR_PLAYBACK_MS,
                        BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS
                ).createDefaultLoadControl();
        SimpleExoPlayer simpleExoPlayer = new SimpleExoPlayer.Builder(context)
                .setTrackSelector(mTrackSelector)
                .setLoadControl(loadControl)
                .build();
        // The playback callbacks read the player's state from their background tickers; as with
        // the ExoPlayer this was written for, that is logged rather than thrown.
        simpleExoPlayer.setThrowsWhenUsingWrongThread(false);
        simpleExoPlayer.setVideoSurfaceView(surfaceView);
        ExoVideoListener videoListener = new ExoVideoListener(simpleExoPlayer, callback);
        simpleExoPlayer.addVideoListener(videoListener);
        ExoEventListener eventListener = new ExoEventListener(this, callback);
        simpleExoPlayer.addListener(eventListener);
        // Subtitle cues from the player are handed straight to the provided SubtitleView, which
        // does the rendering.
        simpleExoPlayer.addTextOutput(new TextOutput() {
            @Override
            public void onCues(List<Cue> cues) {
                subtitleView.onCues(cues);
            }
        });

        trackSelectionHelper = new TrackSelectionHelper(simpleExoPlayer, mTrackSelector, context);
        return simpleExoPlayer;
    }

    /**
     * Static, so one list is shared by every instance and outlives destroy(). Adding is
     * deduplicated through equals; resume and pause notify each entry.
     */
    private static final List<ExoPlayerAdapterListener> exoPlayerAdapterListeners = new ArrayList<>();

    @Override
    public void addExoPlayerAdapterListener(ExoPlayerAdapterListener listener) {
        if (!exoPlayerAdapterListeners.contains(listener)) {
            exoPlayerAdapterListeners.add(listener);
        }
    }

    @Override
    public void removeExoPlayerAdapterListener(ExoPlayerAdapterListener listener) {
        exoPlayerAdapterListeners.remove(listener);
    }

    /**
     * Re-tunes the current URL from the buffered position with pauseAtStart and useBookmark false
     * and isReload true, so offline keys are off. The count resets only after more than five
     * minutes since the previous attempt. Example: calls at minutes 0, 1, 2, 3 and 4 get counts 1
     * to 5 and return true; a call at 4.5 gets count 6 and returns false. Refused calls also
     * refresh the timestamp, so the budget renews only after five quiet minutes.
     */
    public boolean reloadAtLastPosition() {
        long currentTimeStamp = System.currentTimeMillis();
        long passedTime = currentTimeStamp - mReloadTimeStamp;
        if (passedTime > TimeUnit.MINUTES.toMillis(5)) {
            mReloadCount = 0;
        }
        int reload = ++mReloadCount;
        mReloadTimeStamp = currentTimeStamp;

        if (reload > MAX_RELOAD) {
            return false;
        }

        // The buffered position goes in as tuneImpl's duration, which becomes the start position
        // unless a catch-up bookmark with a pause point takes precedence; mEventStartTime is kept
        // from the earlier tune.
        tuneImpl(mCurrentUrl, mMediaId, mLicenseUrl, (int) mSimpleExoPlayer.getBufferedPosition(), false, 0, false, true);
        return true;
    }

    private static final int DEFAULT_LIVE_OFFSET_MS = 30 * 1000;    // 30 seconds
    /**
     * Passed to buildDashMediaSource at each tune, so a change through setLiveOffset applies from
     * the next tune or reload.
     */
    private long mLiveOffset = DEFAULT_LIVE_OFFSET_MS;
    /**
     * Wall-clock origin in ms for offsets: seek adds it and getOffsetMs subtracts it. Set by tune
     * and updateStreamUrl.
     */
    private long mEventStartTime = 0;

    /**
     * seek records the absolute target here. getAbsolutePositionMs reports it while the timeline
     * has no usable window start and clears it once one is known.
     */
    private boolean mIsSeekPending = false; // indicate whether a seek was just performed
    private long mPendingSeekAbsolutePosition = C.TIME_UNSET;
    private long mLastAbsolutePosition = C.TIME_UNSET;
    /**
     * Throttles the position and offset log lines to one per 5 s each; values are not affected.
     */
    private static final long POSITION_LOGGING_INTERVAL_MS = TimeUnit.SECONDS.toMillis(5);
    private long mLastTimeAbsolutePositionLogged = 0;
    private long mLastTimeOffsetLogged = 0;
    /**
     * Live flag seen on the previous getAbsolutePositionMs call. tuneImpl resets it so a fresh
     * stream cannot look like a live-to-static transition.
     */
    private boolean mWasLiveLastTime = false;

    /**
     * Public entry point: it resets the reload budget, fixes the event start for offset math, then
     * tunes with isReload false so offline keys are enabled.
     */
    @Override
    public void tune(String manifestUrl, String mediaId, String licenseUrl, int duration,
                     boolean pauseAtStart, long offsetMs, long eventStartTime, boolean useBookmark) {
        mReloadCount = 0;
        mReloadTimeStamp = 0;
        mEventStartTime = eventStartTime;
        tuneImpl(manifestUrl, mediaId, licenseUrl, duration, pauseAtStart, offsetMs, useBookmark, false);
    }

    @Override
    public void updateStreamUrl(String url, long eventStartTime) {
        // Before the first tune there is no source and nothing happens. Otherwise the manifest URI
        // is swapped in place without re-preparing, so the position and player state carry on;
        // mCurrentUrl is updated so later reloads and retries use the new URL.
        if (mMediaSource != null) {
            mCurrentUrl = url;
            mEventStartTime = eventStartTime;
            Log.i(TAG, "updateStreamUrl(): replacing manifestUrl with: " + url + ", event StartTime: " + mEventStartTime + ", " + new Date(mEventStartTime));
            ((DashMediaSource) mMediaSource).replaceManifestUri(Uri.parse(url));
        }
    }

    private void retryPlaybackUrl() {
        if (mCurrentUrl == null) {
            Log.w(TAG, "retryPlaybackUrl: called when mCurrentUrl is null, returning without retry");
            return;
        }
        // When a keep-alive loop is running and a keep-alive URI was captured, that URI replaces
        // mCurrentUrl as the manifest to reload.
        Uri newUri = Uri.parse(mCurrentUrl);
        if (mBPKKeepAliveRunnable != null && mBPKKeepAliveUri != null) {
            newUri = mBPKKeepAliveUri;
        }

        Log.i(TAG, "retryPlaybackUrl: updating manifestURL to current value: " + newUri);
        ((DashMediaSource) mMediaSource).replaceManifestUri(newUri);
    }

    /**
     * Order matters: stop first (ending keep-alive and firing onStop), then store the stream
     * identity, reset keep-alive state, build the DRM manager, prepare the source, position it,
     * and finally report play or pause and apply volume. A duration of -1 means no seek is issued;
     * any other value is the start position in ms when no bookmark applies.
     */
    private void tuneImpl(String manifestUrl, String mediaId, String licenseUrl,
                          int duration, boolean pauseAtStart, long offsetMs, boolean useBookmark, boolean isReload) {
        Log.i(TAG, "tuneImpl(): mediaId " + mediaId + ", URL " + manifestUrl + ", event StartTime=" + mEventStartTime + ", " + new Date(mEventStartTime));

        // The callback therefore receives onStop for the old stream before onPlay or onPause for
        // the new one.
        stop();

        mCurrentUrl = manifestUrl;
        mLicenseUrl = licenseUrl;
        mMediaId = mediaId;
        
        // reset the broadpeak keep-alive values for the new stream
        mBPKKeepAliveIntervalSec = DEFAULT_BPK_KEEPALIVE_INTERVAL_SEC;
        mWasLiveLastTime = false;

        // The stored value overrides the 30 s default; a value of 0 or less disables keep-alive,
        // because both onLoadCompleted and startBPKKeepAlive require it to be positive.
        mBPKKeepAliveIntervalSec = RentariaSharedPreferences.instance(context).get("BPK_KEEPALIVE_INTERVAL", mBPKKeepAliveIntervalSec);
        // Cleared so that onLoadCompleted captures the keep-alive URI from the new stream's
        // manifest rather than the old one.
        mBPKKeepAliveUri = null;
        Log.d(TAG, "[KEEPALIVE] tuneImpl(): keep-alive interval initialize to " + mBPKKeepAliveIntervalSec + " seconds");
        stopBPKKeepAlive();

        RentariaDrmSessionManager drmManager = ExoMediaSourceBuilder.buildSessionManager(context, licenseUrl, callback);
        // Offline keys are enabled for user tunes and disabled when re-tuning through
        // reloadAtLastPosition.
        drmManager.enableOfflineKeys(!isReload); // do not enable offline keys on media reload

        if (duration == -1) {
            mSimpleExoPlayer.setPlayWhenReady(!pauseAtStart);
            mMediaSource = ExoMediaSourceBuilder.buildDashMediaSource(context, manifestUrl, drmManager, mLiveOffset);
            mMediaSource.addEventListener(mHandler, this);
            mSimpleExoPlayer.prepare(mMediaSource);
        } else {
            if (isPauseAfterOpen) {
                mSimpleExoPlayer.setPlayWhenReady(false);
            } else {
                mSimpleExoPlayer.setPlayWhenReady(!pauseAtStart);
            }
            mMediaSource = ExoMediaSourceBuilder.buildDashMediaSource(context, manifestUrl, drmManager, mLiveOffset);
            mMediaSource.addEventListener(mHandler, this);
            mSimpleExoPlayer.prepare(mMediaSource);

            // Read from the BookMarkUtils singleton whether or not useBookmark is set; its runtime
            // type decides the start position in both branches.
            BaseBookMark bookmark = BookMarkUtils.getInstance(context.getApplicationContext()).getBookMark();

            if (useBookmark) {
                TSTVPlayBookmark playBookmark = new BookmarkStorage(context.getSharedPreferences("BOOKMARK_PREF", Context.MODE_PRIVATE)).getBookmark();
                // -1 stands for no stored play bookmark, which the PLTV branch below treats
                // differently from a stored position of 0.
                long offsetMsec = -1;
                if (playBookmark != null) {
                    offsetMsec = playBookmark.getRealPausePosition();
                }

                // A catch-up pause point is used as a raw player position, not translated through
                // seek(). When the stored play position is exactly 0 this branch is skipped and
                // the later checks decide.
                if ((bookmark instanceof CatchUpBookMark) && offsetMsec != 0) {
                    long currentTimePointMs = bookmark.getPauseCurrentTimeTimestampPoint();
                    if (currentTimePointMs > 0) {
                        mSimpleExoPlayer.seekTo(currentTimePointMs);
                    } else {
                        mSimpleExoPlayer.seekTo(0);
                    }
                } else if (bookmark instanceof RestartTvBookMark) {
                    // Restart-TV bookmarks carry their own paused position; 0 or less starts from
                    // the beginning.
                    long restartTvPausePoint = ((RestartTvBookMark) bookmark).getPausedPosition();
                    if (restartTvPausePoint > 0) {
                        mSimpleExoPlayer.seekTo(restartTvPausePoint);
                    } else {
                        mSimpleExoPlayer.seekTo(0);
                    }
                } else if (bookmark instanceof PLTVBookMark) {
                    // A stored position of 0 or more goes through seek(), which translates it from
                    // event-relative to window-relative. Right after prepare the timeline is
                    // usually empty, so it goes through unchanged: 120000 gives seekTo(120000) and
                    // a pending absolute position of 120000. With no stored bookmark, offsetMs
                    // only decides between seeking to 0 (offsetMs of 0 or less) and issuing no
                    // seek.
                    if (offsetMsec >= 0) {
                        seek(offsetMsec);
                    } else if (offsetMs <= 0) {
                        mSimpleExoPlayer.seekTo(0);
                    }
                } else {
                    // Any other bookmark type starts at the given duration value.
                    mSimpleExoPlayer.seekTo(duration);
                }
            } else {
                // Even without useBookmark, a catch-up bookmark with a non-zero pause point wins
                // over the requested start.
                if ((bookmark instanceof CatchUpBookMark) && bookmark.getPauseCurrentTimeTimestampPoint() != 0) {
                    mSimpleExoPlayer.seekTo(bookmark.getPauseCurrentTimeTimestampPoint());
                } else {
                    mSimpleExoPlayer.seekTo(duration);
                }
            }
        }

        // Reported from pauseAtStart alone, not from isPauseAfterOpen, so the callback can show
        // playing while the player holds.
        if (pauseAtStart) {
            callback.onPause();
        } else {
            callback.onPlay();
        }
        Log.d(TAG, "tuneImpl(): isBlockedContent " + isBlockedContent);
        if (isBlockedContent) {
            mSimpleExoPlayer.setVolume(0);
        } else {
            mSimpleExoPlayer.setVolume(1);
        }
    }

    /**
     * Unlike resume, it leaves keep-alive, listeners and volume untouched.
     */
    @Override
    public void start() {
        Log.d(TAG, "start(): isBlockedContent " + isBlockedContent);
        mSimpleExoPlayer.setPlayWhenReady(true);
        callback.onPlay();
    }

    /**
     * Ends the keep-alive loop that pause started, notifies the shared listeners, then reapplies
     * the blocked-content volume.
     */
    @Override
    public void resume() {
        Log.d(TAG, "resume(): isBlockedContent " + isBlockedContent);
        mSimpleExoPlayer.setPlayWhenReady(true);
        stopBPKKeepAlive();

        if (!exoPlayerAdapterListeners.isEmpty()) {
            for (ExoPlayerAdapterListener listener : exoPlayerAdapterListeners) {
                listener.onMediaResumed();
            }
        }
        if (isBlockedContent) {
            mSimpleExoPlayer.setVolume(0);
        } else {
            mSimpleExoPlayer.setVolume(1);
        }
        callback.onPlay();
    }

    /**
     * Keep-alive starts before the player pauses, and only if onLoadCompleted captured a URI and
     * the interval is positive.
     */
    @Override
    public void pause() {
        Log.d(TAG, "pause(): isBlockedContent " + isBlockedContent);
        startBPKKeepAlive();

        if (!exoPlayerAdapterListeners.isEmpty()) {
            for (ExoPlayerAdapterListener listener : exoPlayerAdapterListeners) {
                listener.onMediaPaused();
            }
        }

        mSimpleExoPlayer.setPlayWhenReady(false);
        if (isBlockedContent) {
            mSimpleExoPlayer.setVolume(0);
        } else {
            mSimpleExoPlayer.setVolume(1);
        }
        callback.onPause();
    }

    /**
     * stop and close both end keep-alive and stop the player; they differ only in which callback
     * event they fire.
     */
    @Override
    public void stop() {
        Log.d(TAG, "stop()");
        stopBPKKeepAlive();
        mSimpleExoPlayer.stop();
        callback.onStop();
    }

    @Override
    public void close() {
        Log.d(TAG, "close()");
        stopBPKKeepAlive();
        mSimpleExoPlayer.stop();
        callback.onClose();
    }

    /**
     * After release, any later call on this adapter reaches a released player, so this is the last
     * call for an instance.
     */
    @Override
    public void destroy() {
        Log.d(TAG, "release()");
        stopBPKKeepAlive();
        mSimpleExoPlayer.release();
    }

    /**
     * The offset is relative to mEventStartTime; when the window has a wall-clock start it is
     * turned into a window position. Example: event start 1000000, window start 1300000, offset
     * 1200000 gives seekTo(900000) and a pending absolute position of 2200000, which is the event
     * start plus the offset. With a start of 0 or unset, the offset is used raw. Offsets of 0 or
     * TIME_UNSET pass through and leave the pending value as it was; the callback always gets the
     * original offset.
     */
    @Override
    public void seek(long offset) {
        Log.d(TAG, "seek(): offsetMillis = " + offset + ", duration = " + mSimpleExoPlayer.getDuration() + ", eventStartTime = " + mEventStartTime);
        long absZero = getWindowStartTimeMs();
        long seekPosition = offset;
        if (offset == 0 || offset == C.TIME_UNSET) {
            // do nothing
        } else {
            if (absZero > 0) {
                long playerZero = mEventStartTime;
                seekPosition = offset + playerZero - absZero;
                mPendingSeekAbsolutePosition = absZero + seekPosition;
            } else {
                mPendingSeekAbsolutePosition = offset;
            }
        }
        mSimpleExoPlayer.seekTo(seekPosition);
        mIsSeekPending = true;
        if (isBlockedContent) {
            mSimpleExoPlayer.setVolume(0);
        } else {
            mSimpleExoPlayer.setVolume(1);
        }

        callback.onSeek(offset);
    }

    public DefaultTrackSelector getTrackSelector() {
        return mTrackSelector;
    }

    @Override
    public State getState() {
        // READY maps to PLAYING or PAUSED by playWhenReady; IDLE, ENDED and anything else all map
        // to STOPPED.
        int state = mSimpleExoPlayer.getPlaybackState();

        switch (state) {
            case Player.STATE_IDLE:
                return State.STOPPED;
            case Player.STATE_BUFFERING:
                return State.LOADING;
            case Player.STATE_READY:
                if (mSimpleExoPlayer.getPlayWhenReady()) {
                    return State.PLAYING;
                } else {
                    return State.PAUSED;
                }
            case Player.STATE_ENDED:
                return State.STOPPED;
            default:
                return State.STOPPED;
        }
    }

    /*
     * Get the window start time
     */
    private long getWindowStartTimeMs() {
        // Returns TIME_UNSET when the timeline has no windows or reading it throws, 0 for a static
        // window, and otherwise the window's wall-clock start in ms; callers tell these apart by
        // sign.
        long windowPosition = C.TIME_UNSET;
        try {
            Timeline timeline = mSimpleExoPlayer.getCurrentTimeline();
            if (timeline.getWindowCount() > 0) {
                Timeline.Window currentWindow = new Timeline.Window();
                currentWindow = timeline.getWindow(mSimpleExoPlayer.getCurrentWindowIndex(), currentWindow);
                windowPosition = currentWindow.windowStartTimeMs;
                if (windowPosition == C.TIME_UNSET) {
                    // if the stream is static (VOD) the windowPosition is reported as C.TIME_UNSET
                    windowPosition = 0;
                }
            }
        } catch (Exception ex) {
            // ignore
        }
        return windowPosition;
    }

    /**
     * Picks the best position in three tiers: window start plus player position when the start is
     * positive, the bare player position for a static window, and otherwise the pending seek
     * target, the last good value or the bookmark pause point. It also detects a live-to-static
     * change and retries the URL, so every call, including those through getOffsetMs, can trigger
     * a reload.
     */
    @Override
    public long getAbsolutePositionMs() {
        long windowPosition = getWindowStartTimeMs();
        long playerPosition = mSimpleExoPlayer.getCurrentPosition();
        long currentTimeMs = System.currentTimeMillis();
        long absolutePosition;
        boolean isCurrentWindowLive = mSimpleExoPlayer.isCurrentWindowLive();
        boolean dynamicToStaticTransitionDetected = false;

        if (windowPosition > 0) {
            // windowPosition is C.TIME_UNSET with Static MPD (VOD), but that is what we assume is the start
            // so our absolutePosition will be absolute wall clock time in milliseconds

            absolutePosition = windowPosition + playerPosition;
            // Once a real window start is known, the player position already reflects any seek, so
            // the pending target is dropped and this value becomes the fallback.
            mIsSeekPending = false;
            mPendingSeekAbsolutePosition = C.TIME_UNSET;
            mLastAbsolutePosition = absolutePosition;
        } else {
            if (windowPosition == 0) {
                // static Manifest - this can sanely happen when the media is still loading,
                // so this value is used as "good catch all" starting point
                absolutePosition = playerPosition; // such case the absolutePosition will be == offset
                mIsSeekPending = false;
                mPendingSeekAbsolutePosition = C.TIME_UNSET;
                mLastAbsolutePosition = absolutePosition;
            } else {
                // windowPosition was negative (like -9223372036854775807 or TIME_UNSET) which
                // can sanely happen when player is reloaded to a new media
                if (mIsSeekPending && mPendingSeekAbsolutePosition != C.TIME_UNSET) {
                    // we have an absolute position pending, use that instead
                    absolutePosition = mPendingSeekAbsolutePosition;
                } else {
                    // player reported a sane value, use it as last if it was set before
                    if (mLastAbsolutePosition >= 0 && mLastAbsolutePosition != C.TIME_UNSET) {
                        absolutePosition = mLastAbsolutePosition;
                    } else {
                        // get the last pause bookmark (if present) as best guess
                        absolutePosition = BookMarkUtils.getInstance(context.getApplicationContext()).getBookMark().getPauseCurrentTimeTimestampPoint();
                    }
                }
            }
        }

        // mWasLiveLastTime is refreshed on every call, so the retry fires once per live-to-static
        // edge rather than on every poll.
        if (mWasLiveLastTime && !isCurrentWindowLive) {
            dynamicToStaticTransitionDetected = true;
        }
        mWasLiveLastTime = isCurrentWindowLive;
        if (dynamicToStaticTransitionDetected) {

            Log.i(TAG, "getAbsolutePositionMs() - detected dynamic->static Manifest transition - retrying the same playbackURL to fix the issue");
            retryPlaybackUrl();
        }

        if (currentTimeMs - mLastTimeAbsolutePositionLogged >= POSITION_LOGGING_INTERVAL_MS) {
            // Values above MAX_STATIC_POSITION_MS are logged as wall-clock dates, smaller ones as
            // media offsets.
            if (absolutePosition > MAX_STATIC_POSITION_MS) {
                long diffWithCurrentSec = (currentTimeMs - absolutePosition) / TimeUnit.SECONDS.toMillis(1);
                Log.i(TAG, "getAbsolutePositionMs():  returning " + new Date(absolutePosition) + ", delta from clockTime = " + diffWithCurrentSec + " sec");
            } else {
                Log.i(TAG, "getAbsolutePositionMs():  returning AbsolutePosition as offset: " + absolutePosition + " msec");
            }
            mLastTimeAbsolutePositionLogged = currentTimeMs;
        }

        return absolutePosition;
    }

    /**
     * 1000 hours, 3600000000 ms: any epoch timestamp after about 41.7 days past the 1970 epoch
     * exceeds it, while any media offset below 1000 hours stays under it.
     */
    private static final long MAX_STATIC_POSITION_MS = TimeUnit.HOURS.toMillis(1000);

    /**
     * Large values are wall-clock times and are made relative to the event start; small ones are
     * already offsets. Example: an absolute position of event start plus 1200000 returns 1200000.
     * A result below zero, such as a position before the event start, is clamped to 0.
     */
    @Override
    public long getOffsetMs() {
        long absolutePosition = getAbsolutePositionMs();
        long currentTimeMs = System.currentTimeMillis();
        long mediaOffset = absolutePosition;

        if (absolutePosition > MAX_STATIC_POSITION_MS) {
            mediaOffset = absolutePosition - mEventStartTime;
        }

        if (currentTimeMs - mLastTimeOffsetLogged >= POSITION_LOGGING_INTERVAL_MS) {
            Log.i(TAG, "getOffsetMs(): returning mediaOffsetMs: " + mediaOffset);
            mLastTimeOffsetLogged = currentTimeMs;
        }

        if (mediaOffset < 0) {
            Log.w(TAG, "getOffsetMs(): returning negative value: " + mediaOffset + ", reset to zero");
            mediaOffset = 0;
        }

        return mediaOffset;
    }

    @Override
    public long getDuration() {
        return mSimpleExoPlayer.getDuration();
    }

    /**
     * Also true while the duration is still unknown, for example just after prepare, before the
     * manifest has loaded.
     */
    @Override
    public boolean isLive() {
        return mSimpleExoPlayer.isCurrentWindowDynamic() || mSimpleExoPlayer.getDuration() == C.TIME_UNSET;
    }

    /**
     * Reports intent rather than progress: it stays true while buffering and while no media is
     * loaded.
     */
    @Override
    public boolean isPlaying() {
        return mSimpleExoPlayer.getPlayWhenReady();
    }

    @Override
    public TrackInteractor getTrackInteractor() {
        return trackSelectionHelper;
    }

    @Override
    public void updatePreferredAudioLanguage(String type) {
        trackSelectionHelper.updatePreferredAudioLanguage(type);
    }

    @Override
    public void updatePreferredTextLanguage(String type) {
        trackSelectionHelper.updatePreferredTextLanguage(type);
    }

    @Override
    public void setPlayWhenReady(boolean isPlaying) {
        mSimpleExoPlayer.setPlayWhenReady(isPlaying);
    }

    @Override
    public void setPauseAfterOpen(boolean value) {
        isPauseAfterOpen = value;
    }

    /**
     * Bandwidth switching is not supported here; both switch methods report false and change
     * nothing.
     */
    @Override
    public boolean switchToLowBandwidth() {
        return false;
    }

    @Override
    public boolean switchToNormalBandwidth() {
        return false;
    }

    @Override
    public void setPanScan(boolean value) {
    }

    @Override
    public void setBlockedContent(boolean isBlocked) {
        isBlockedContent = isBlocked;
    }

    /**
     * Only values above the 30 s default are accepted; anything equal or smaller is ignored and
     * the previous value stays.
     */
    @Override
    public void setLiveOffset(long liveOffsetMs) {
        // make sure the value is in the acceptable range
        if (liveOffsetMs > DEFAULT_LIVE_OFFSET_MS) {
            this.mLiveOffset = liveOffsetMs;
        }
    }

    /*
     * picks up the broadpeak keep-alive uri from the first loaded "dash" .mpd carrying a bpk token
     */
    @Override
    public void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        // Every completed load is checked. A load without the token, or any load while the
        // interval is 0 or less, clears the captured URI. Among token-bearing loads, only a .mpd
        // load sets it, and only when none is held. The keep-alive URI is the manifest URI with a
        // keepalive path segment appended and the query kept.
        if (mBPKKeepAliveIntervalSec > 0 && loadEventInfo.uri.toString().contains(BPK_TOKEN)) {
            if (loadEventInfo.uri.toString().contains(".mpd") && mBPKKeepAliveUri == null) {
                mBPKKeepAliveUri = loadEventInfo.uri.buildUpon().appendEncodedPath("keepalive").build();
                Log.d(TAG, "[KEEPALIVE] onLoadCompleted: set broadpeak uri=" + mBPKKeepAliveUri);
            }
        } else {
            mBPKKeepAliveUri = null;
        }
    }

    /**
     * Sends one GET per run off the main thread. After the attempt, whatever its outcome, it
     * reposts the adapter's current runnable after mSeconds, so the loop repeats until
     * stopBPKKeepAlive nulls that field.
     */
    private class BPKkeepAliveAsyncTask extends AsyncTask<String, String, String> {
        private final int mSeconds;
        private final Uri mUri;

        protected BPKkeepAliveAsyncTask(Uri uri, int seconds) {
            mUri = uri;
            mSeconds = seconds;
        }

        @Override
        protected String doInBackground(String... aurl) {
            if (mUri != null && mSeconds > 0) {
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(mUri.toString())
                        .build();
                try {
                    Log.d(TAG, "[KEEPALIVE] BPKkeepAliveAsyncTask.doInBackground(): request=" + request);
                    Response response = client.newCall(request).execute();
                    // Only 204 counts as success; any other status is logged and the loop
                    // continues anyway.
                    if (response.code() == BPK_KEEPALIVE_SUCCESS) {
                        Log.i(TAG, "[KEEPALIVE] BPKkeepAliveAsyncTask.doInBackground(): successful keep-alive (" + response + ")");
                    } else {
                        Log.w(TAG, "[KEEPALIVE] BPKkeepAliveAsyncTask.doInBackground(): failed keep-alive (" + response + ")");
                    }
                    response.close();
                } catch (Exception ex) {
                    Log.e(TAG, "[KEEPALIVE] BPKkeepAliveAsyncTask.doInBackground(): Exception caught for url=" + request.url(), ex);
                }

                // Reads the adapter field at this moment, so a stop during the request ends the
                // chain after this request finishes.
                if (mBPKKeepAliveRunnable != null) {
                    Log.d(TAG, "[KEEPALIVE] BPKkeepAliveAsyncTask.doInBackground(): schedule next keep-alive in " + mSeconds + " seconds");
                    mBPKkeepAliveHandler.postDelayed(mBPKKeepAliveRunnable, TimeUnit.SECONDS.toMillis(mSeconds));
                }
            } else {
                mBPKKeepAliveRunnable.stop();
            }
            return "success";
        }
    }

    /////////////////////////
    // BroadPeak KeepAlive //
    /////////////////////////

    private static final String BPK_TOKEN = "bpk-token";
    /**
     * Created in the constructor, so rescheduled runs execute on the constructing thread even
     * though the task posts from a background thread.
     */
    private Handler mBPKkeepAliveHandler;
    /**
     * Non-null only between a pause that found a URI and the next stopBPKKeepAlive.
     */
    private BPKKeepAliveRunnable mBPKKeepAliveRunnable;
    private int mBPKKeepAliveIntervalSec;
    private Uri mBPKKeepAliveUri;
    private static final int BPK_KEEPALIVE_SUCCESS = 204;
    public static final int DEFAULT_BPK_KEEPALIVE_INTERVAL_SEC = 30;

    /**
     * The runnable posted on the keep-alive handler: run fires one task, start schedules the first
     * run, and stop ends the cycle.
     */
    private class BPKKeepAliveRunnable implements Runnable {
        private Uri mUri;
        private AsyncTask mTask;

        @Override
        public void run() {
            // A cleared URI makes a run that was already queued do nothing, which is how stop ends
            // the cycle.
            if (mUri != null) {
                // cancel the previous request if still running
                if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED) {
                    mTask.cancel(true);
                }
                mTask = null;
                Log.w(TAG, "[KEEPALIVE] BPKKeepAliveRunnable.run(): send keep-alive url " + mUri);
                // Each task captures the interval current at run time, and that value sets its
                // delay before the next run.
                mTask = new BPKkeepAliveAsyncTask(mUri, mBPKKeepAliveIntervalSec).execute();
            }
        }

        /**
         * Clears the URI, drops every pending post on the keep-alive handler and cancels an
         * in-flight request.
         */
        public void stop() {
            Log.d(TAG, "[KEEPALIVE] BPKKeepAliveRunnable.stop(): stop keep-alive runnable");
            mUri = null;
            mBPKkeepAliveHandler.removeCallbacksAndMessages(null);
            if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED) {
                mTask.cancel(true);
            }
            mTask = null;
        }

        public boolean start() {
            // Copies the adapter's keep-alive URI; if onLoadCompleted has not captured one,
            // nothing is scheduled and false is returned.
            mUri = ExoPlayerAdapter.this.mBPKKeepAliveUri;
            if (mUri == null) {
                return false;
            }
            Log.d(TAG, "[KEEPALIVE] BPKKeepAliveRunnable.start():  start keep-alive runnable uri=" + mUri);
            mTask = null;
            // The first delay rereads the stored interval with the current one as default; later
            // delays use the interval captured at each run.
            mBPKkeepAliveHandler.postDelayed(mBPKKeepAliveRunnable, TimeUnit.SECONDS.toMillis(RentariaSharedPreferences.instance(ExoPlayerAdapter.this.context).get("BPK_KEEPALIVE_INTERVAL", mBPKKeepAliveIntervalSec)));
            Log.d(TAG, "[KEEPALIVE] BPKKeepAliveRunnable.start(): scheduled keep-alive to fire in " + mBPKKeepAliveIntervalSec + " seconds from now");
            return true;
        }
    }

    /**
     * Each successful start creates a new runnable in place of the field's current one; if the
     * interval is 0 or less, or no URI was captured, it only logs.
     */
    private void startBPKKeepAlive() {
        Log.d(TAG, "[KEEPALIVE] startBPKKeepAlive(): on start bpkkeepalive" + mBPKKeepAliveUri);
        if (mBPKKeepAliveUri != null && mBPKKeepAliveIntervalSec > 0) {
            mBPKKeepAliveRunnable = new BPKKeepAliveRunnable();
            mBPKKeepAliveRunnable.start();
        } else if (mBPKKeepAliveIntervalSec <= 0) {
            Log.d(TAG, "[KEEPALIVE] startBPKKeepAlive(): feature has been disabled on the server");
        } else {
            Log.d(TAG, "[KEEPALIVE] startBPKKeepAlive(): keep-alive is not enabled for this channel");
        }
    }

    /**
     * Does nothing when no loop exists, so tune, resume, stop, close and destroy all call it
     * unconditionally.
     */
    private void stopBPKKeepAlive() {
        Log.d(TAG, "[KEEPALIVE] stopBPKKeepAlive(): on stop bpkkeepalive");
        if (mBPKKeepAliveRunnable != null) {
            mBPKKeepAliveRunnable.stop();
            mBPKKeepAliveRunnable = null;
        }
    }
}
