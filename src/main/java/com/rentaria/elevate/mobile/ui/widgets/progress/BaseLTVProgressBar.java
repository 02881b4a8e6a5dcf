/*
 * Progress bar that shows the seconds elapsed since a reference start time, refreshed about once a
 * second. setup stores the start time and sets the maximum to the duration in seconds. The refresh
 * loop posts a runnable that recomputes the progress and reposts itself. The loop runs while the
 * view is attached and focused, and only after setup, because init and stop mark the start time as
 * -1. Each progress change is passed to an optional listener.
 */
package com.rentaria.elevate.mobile.ui.widgets.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import java.util.concurrent.TimeUnit;

public class BaseLTVProgressBar extends ProgressBar implements LiveProgressController {

    private static final int UPDATE_RATE_MILLIS = 1000;

    private long mRefStartMillis;
    private Runnable mRunnable;
    private ProgressListener mProgressListener;

    public BaseLTVProgressBar(Context context) {
        super(context);
        init();
    }

    public BaseLTVProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseLTVProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        if (hasWindowFocus) {
            startUpdate();
        }
        else {
            stopUpdate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startUpdate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopUpdate();
        super.onDetachedFromWindow();
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);

        if (mProgressListener != null) {
            mProgressListener.onProgressUpdate(progress);
        }
    }

    public void setProgressListener(ProgressListener listener) {
        mProgressListener = listener;
    }

    public void startUpdate() {
        // A start time of zero or below means the bar is not set up, so nothing is posted and the
        // loop ends here.
        if (mRefStartMillis <= 0) {
            return;
        }

        updateProgress();
        postDelayed(mRunnable, UPDATE_RATE_MILLIS);
    }

    public void stopUpdate() {
        removeCallbacks(mRunnable);
    }
    public void setup(long refStartMillis, int durationMillis) {
        mRefStartMillis = refStartMillis;

        // For example, a duration of 90500 ms gives a maximum of 90, because the conversion
        // truncates to whole seconds.
        setMax((int) TimeUnit.MILLISECONDS.toSeconds(durationMillis));
        updateProgress();
    }

    public void stop() {
        stopUpdate();
        mRefStartMillis = -1;
    }

    private void init() {
        mRefStartMillis = -1;
        mRunnable = () -> {
            updateProgress();
            startUpdate();
        };
    }

    protected void updateProgress() {
        long now = System.currentTimeMillis();
        // For example, 30999 ms since the start gives 30. The result is capped at the maximum on
        // the next line.
        int progress = (int) TimeUnit.MILLISECONDS.toSeconds(now - mRefStartMillis);
        setProgress(Math.min(progress, getMax()));
    }

    public interface ProgressListener {
        void onProgressUpdate(int progress);
    }
}
