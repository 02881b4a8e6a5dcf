/*
 * Concrete players extend this class and receive the Callback through this constructor; every
 * operation is left to them. The single Callback is fixed at creation, while any number of
 * ExoPlayerAdapterListener instances can be added and removed at any time. Positions read from
 * getAbsolutePositionMs and getOffsetMs, and passed to seek, follow the units given in the class
 * comment.
 */
package com.rentaria.elevate.mobile.player.player.base;

import com.rentaria.elevate.mobile.player.player.State;
import com.rentaria.elevate.mobile.player.player.exo.ExoPlayerAdapterListener;

/**
 * The player as the fragments, handlers and UI helpers see it: tuning, transport controls,
 * positions and track preferences. Player events go to the {@link Callback} given at creation.
 * Positions are in milliseconds; an absolute position is wall-clock time for a live window, an
 * offset is measured from the start of the event.
 */
public abstract class PlayerAdapter {

    /**
     * Set by the constructor and read by subclasses to report player events. It is not final, so a
     * subclass can replace it.
     */
    protected Callback callback;

    public PlayerAdapter(Callback callback) {
        this.callback = callback;
    }

    public abstract void addExoPlayerAdapterListener(ExoPlayerAdapterListener listener);

    public abstract void removeExoPlayerAdapterListener(ExoPlayerAdapterListener listener);

    /**
     * Opens a stream. A duration of -1 marks a live tune; offsetMs is where playback should start
     * and eventStartTime the wall-clock start of the event the offsets are measured from.
     */
    public abstract void tune(String manifestUrl, String mediaId, String licenseUrl, int duration,
                              boolean pauseAtStart, long offsetMs, long eventStartTime, boolean useBookmark);

    /**
     * Replaces the stream address of the running session, together with the event start that
     * offsets are measured from.
     */
    public abstract void updateStreamUrl(String url, long eventStartTime);

    public abstract void start();

    public abstract void resume();

    public abstract void pause();

    public abstract void stop();

    public abstract void close();

    public abstract void destroy();

    /**
     * Takes an offset, which the class comment defines as measured from the event start, not as a
     * wall-clock absolute position.
     */
    public abstract void seek(long offset);

    public abstract State getState();

    /**
     * Wall-clock milliseconds in a live window. PlayPauseClickListener stores this value in the
     * bookmark when it pauses.
     */
    public abstract long getAbsolutePositionMs();

    public abstract long getOffsetMs();

    public abstract long getDuration();

    public abstract boolean isLive();

    public abstract boolean isPlaying();

    public abstract TrackInteractor getTrackInteractor();

    public abstract void updatePreferredAudioLanguage(String language);

    public abstract void updatePreferredTextLanguage(String language);

    public abstract void setPlayWhenReady(boolean playWhenReady);

    /**
     * When set, the next non-live tune opens the stream paused.
     */
    public abstract void setPauseAfterOpen(boolean value);

    public abstract boolean switchToLowBandwidth();

    public abstract boolean switchToNormalBandwidth();

    public abstract void setPanScan(boolean value);

    /**
     * Blocked content plays muted.
     */
    public abstract void setBlockedContent(boolean isBlocked);

    /**
     * Takes milliseconds, like every position of this class.
     */
    public abstract void setLiveOffset(long liveOffsetMs);
}
