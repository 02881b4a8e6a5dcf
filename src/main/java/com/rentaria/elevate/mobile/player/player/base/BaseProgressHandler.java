/*
 * Polls a ProgressReader every 500 ms on an Android Handler and feeds what it reads into abstract
 * update hooks that a subclass draws: limits and start point, then progress, live position and
 * watched progress. start() schedules the polling tick, and stop() records the reader's watched
 * progress and drops every pending callback. startWhenReady() schedules a second runnable that
 * calls start() again once the watched progress falls below that recorded value. The two enable
 * flags switch the limit half and the progress half of each tick on and off separately. stop() and
 * isStartPointInCurrentProgram() use the reader without a null check, so a reader must be set
 * first.
 */
package com.rentaria.elevate.mobile.player.player.base;

import android.os.Handler;

import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;

/**
 * Manages the runnables that update the progress UI with data provided by a ProgressReader.
 */

public abstract class BaseProgressHandler {

    private static final String TAG = ApplicationUtils.getTag(BaseProgressHandler.class);
    protected long bufferStartTime;
    protected ProgressReader progressReader;
    protected long startWatchPosition;
    protected static final int UPDATE_RATE_MILLIS = 500;

    /**
     * Set by stop() and cleared by start(); while it is set, a running tick does not reschedule
     * itself, which is how a stop() called inside a tick ends the loop.
     */
    private boolean isStartNewProgram;
    /**
     * Watched progress taken at stop() and at the end of every rescheduled tick;
     * checkStreamReadyRunnable compares the new stream's progress against it.
     */
    private long previousRealPosition;

    protected boolean limitsUpdateEnabled = true;

    protected boolean progressUpdateEnabled = true;

    /**
     * A Handler built with no Looper argument binds to the constructing thread's Looper, so this
     * object must be created on a Looper thread, and both runnables run there.
     */
    protected final Handler handler = new Handler();

    public abstract void setup(boolean userInteractionEnabled);

    public abstract void setPauseStartPointDiff(long diff);

    public abstract void updateLimits(long mediaDuration, long startProgramTimestamp, long maxSelectableMillis, long startProgramTime, long endProgramTime, long bufferStartTime);

    public abstract void updateStartPoint(long startWatchInPercent);

    public abstract void updateProgress(long progressMillis);

    public abstract void updateWatchedProgress(long progressWatched);

    public abstract void handleSkipBackButtonEnable();
    public abstract void skipBackUpdateProgressInMills(long progressInMillis, int multiply);

    public abstract void skipBackUpdateProgress(int progress, int multiply);

    public abstract void enableMultipleColorSeekInteraction(boolean userInteractionEnabled);

    public abstract void updateLiveProgress(long liveProgressDuration, long progressMillis, boolean isPassedLiveProgramTime);

    public abstract void handleAutoResumeProgram(boolean isPauseOutOfBufferRange, boolean isStartNewProgram);

    public abstract void handleRefreshProgram(boolean isProgramDurationChanged, boolean isDurationUpdate);

    public interface ProgressReader {
        long getProgressMillis();

        void updateMediaInfo(Object asset);

        long getWatchedProgress();

        boolean isStartPointInCurrentProgram();

        boolean isStartNewProgram();

        boolean isPauseOutOfBufferRange();

        boolean isLivePointOutOfProgram();

        long getStartProgramTimestamp();

        long getEndProgramTime();

        long getLiveProgramInPercent();

        long getProgramPassedInPercent();

        long getWatchedProgramInPercent();

        long getMediaDuration();

        long getMaxSelectableMillis();

        boolean isUserInteractionEnabled();
    }

    public void setProgressReader(ProgressReader progressReader) {
        this.progressReader = progressReader;
    }

    public ProgressReader getProgressReader() {
        return progressReader;
    }

    /**
     * Clears the stop flag before posting, so the tick keeps rescheduling; each call posts one
     * more chain of ticks, so two calls without a stop() give two chains.
     */
    public void start() {
        Log.d(TAG, "start()");
        isStartNewProgram = false;
        handler.postDelayed(uiUpdateRunnable, UPDATE_RATE_MILLIS);
    }

    public void startWhenReady() {
        handler.postDelayed(checkStreamReadyRunnable, UPDATE_RATE_MILLIS);
    }

    public void stop() {
        Log.d(TAG, "stop()");
        // Records the position before cancelling, so a later startWhenReady() can tell when the
        // new stream has restarted from an earlier point.
        previousRealPosition = progressReader.getWatchedProgress();
        isStartNewProgram = true;
        handler.removeCallbacks(uiUpdateRunnable);
        handler.removeMessages(0);
        // Passing null removes every callback and message on this handler, including a pending
        // checkStreamReadyRunnable.
        handler.removeCallbacksAndMessages(null);
    }

    public void setLimitsUpdateEnabled(boolean updateEnabled) {
        Log.d(TAG, "setUpdateEnabled(" + updateEnabled + ")");
        this.limitsUpdateEnabled = updateEnabled;
    }

    public void setProgressUpdateEnabled(boolean progressUpdateEnabled) {
        this.progressUpdateEnabled = progressUpdateEnabled;
    }

    /**
     * Does nothing until a reader is set; FragmentBasePlayer calls this just before start(), so
     * the subclass is set up before the first tick 500 ms later.
     */
    void triggerSetup() {
        if (progressReader != null)
            setup(progressReader.isUserInteractionEnabled());
    }

    void setStartWatchPosition(long startWatchPosition) {
        this.startWatchPosition = startWatchPosition;
    }

    void setBufferStartTime(long bufferStartTime) {
        this.bufferStartTime = bufferStartTime;
    }

    public long getBufferStartTime(){
        return bufferStartTime;
    }

    public boolean isStartPointInCurrentProgram() {
        return progressReader.isStartPointInCurrentProgram();
    }

    private final Runnable uiUpdateRunnable = new Runnable() {
        @Override
        public void run() {

            if (progressReader == null) {
                return;
            }
            if (limitsUpdateEnabled) {
                updateLimits(progressReader.getMediaDuration(), progressReader.getStartProgramTimestamp(), progressReader.getMaxSelectableMillis(), progressReader.getStartProgramTimestamp(), progressReader.getEndProgramTime(),bufferStartTime);
                updateStartPoint(progressReader.getProgramPassedInPercent());
            }
            if (progressUpdateEnabled) {
                updateProgress(progressReader.getProgressMillis());
                updateLiveProgress(progressReader.getLiveProgramInPercent(), progressReader.getProgressMillis(), progressReader.isLivePointOutOfProgram());
                updateWatchedProgress(progressReader.getWatchedProgramInPercent());
                handleSkipBackButtonEnable();

                // On a new program the tick calls stop() first, which sets isStartNewProgram, so
                // the reschedule below is skipped and polling ends until someone calls start()
                // again.
                if (progressReader.isStartNewProgram()) {
                    stop();
                    handleRefreshProgram(progressReader.isStartNewProgram(), progressReader.isPauseOutOfBufferRange());
                } else {
                    handleAutoResumeProgram(progressReader.isPauseOutOfBufferRange(),progressReader.isStartNewProgram());
                }
            }

            // Reached after stop() in this tick only with the flag set, which ends the loop;
            // otherwise the position is recorded and the next tick is posted.
            if (!isStartNewProgram) {
                previousRealPosition = progressReader.getWatchedProgress();
                handler.postDelayed(this, UPDATE_RATE_MILLIS);
            }
        }
    };

    private final Runnable checkStreamReadyRunnable = new Runnable() {
        @Override
        public void run() {

            if (progressReader == null) {
                return;
            }
            // Example: stop() recorded 120000; once the new stream reports 0, 0 < 120000 holds and
            // polling restarts. While the progress stays at 120000 or above, the check polls again
            // every 500 ms.
            if (progressReader.getWatchedProgress() < previousRealPosition) {
                start();
            } else {
                handler.postDelayed(this, UPDATE_RATE_MILLIS);
            }
        }
    };
}
