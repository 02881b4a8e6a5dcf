/*
 * Test helper that walks the resumed activities through the background and foreground steps of
 * their lifecycle. toBackground collects the controllers it stopped, and toForeground takes that
 * same list back, so the two must be called in that order.
 */
package com.rentaria.elevate.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends the app to the background and brings it back, as a user does with the Home button and the
 * recent apps: every resumed activity is paused and stopped, and later the ones that are not
 * finishing are started and resumed again, each through the Robolectric controller that created it.
 */
public final class AppSwitch {

    /**
     * Only static helpers, so there are no instances.
     */
    private AppSwitch() {
    }

    /**
     * Returns the controllers of the activities that come back with {@link #toForeground}.
     */
    public static List<ActivityController<?>> toBackground() {
        List<ActivityController<?>> stopped = new ArrayList<>();
        for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            // The controller is read by field name from the activity's Robolectric shadow, so the
            // activity must have been built through a Robolectric controller.
            ActivityController<?> controller = ReflectionHelpers.getField(Shadow.extract(activity), "controller");
            controller.pause().stop();
            // A finishing activity is still paused and stopped but is left out of the list, so it
            // is not restarted later.
            if (!activity.isFinishing()) {
                stopped.add(controller);
            }
        }
        // The process lifecycle reports the pause and the stop 700 ms after the last activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return stopped;
    }

    public static void toForeground(List<ActivityController<?>> stopped) {
        for (ActivityController<?> controller : stopped) {
            // Restart and then resume bring each stopped activity back, in the order toBackground
            // collected them; an empty list does nothing.
            controller.restart().resume();
        }
    }
}
