/*
 * Counts the activities that are started across the app and turns the edges of that count into
 * foreground and background calls on the listener it is given. A flag set in onActivityStopped and
 * cleared in the next onActivityStarted carries a configuration change across the gap where the
 * count is briefly 0. Only the start and stop callbacks do anything; the others are empty.
 */
package com.rentaria.elevate.mobile.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;

/**
 * Tells when the app comes to the foreground or goes to the background, from the activity
 * callbacks it is registered for: the first started activity brings the app to the foreground,
 * the last stopped one sends it to the background. An activity recreated for a configuration
 * change (e.g. a rotation) stops and starts again without either being reported.
 */
public class AppSwitchDetector implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = ApplicationUtils.getTag(AppSwitchDetector.class);

    /**
     * Receives the foreground and background switches, on the main thread.
     */
    public interface AppSwitchListener {
        void onAppForegrounded();

        void onAppBackgrounded();
    }

    private final AppSwitchListener mListener;
    /**
     * Number of activities between onStart and onStop; 0 means none is started.
     */
    private int mStartedActivities;
    /**
     * True from the stop of an activity that is changing configuration until the next start.
     */
    private boolean mChangingConfigurations;

    public AppSwitchDetector(AppSwitchListener listener) {
        mListener = listener;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedActivities++;
        // Moving from A to B fires nothing here: B starts (count 2) before A stops (count 1).
        if (mStartedActivities == 1 && !mChangingConfigurations) {
            Log.d(TAG, "onAppForegrounded()");
            mListener.onAppForegrounded();
        }
        // Cleared after every start, so only the start that follows a configuration change is
        // skipped, and a later real last stop reports background again.
        mChangingConfigurations = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStartedActivities--;
        // Example rotation: the stop takes the count from 1 to 0 with this flag true, so nothing
        // is reported. The recreated activity's start takes it back to 1 with the flag still true,
        // so no foreground is reported either.
        mChangingConfigurations = activity.isChangingConfigurations();
        if (mStartedActivities == 0 && !mChangingConfigurations) {
            Log.d(TAG, "onAppBackgrounded()");
            mListener.onAppBackgrounded();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
