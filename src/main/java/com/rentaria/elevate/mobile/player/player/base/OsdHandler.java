/*
 * Keeps one flag, mOsdShown, and one hide Runnable posted on the OSD container. Showing cancels
 * any pending hide and any running fade. Hiding starts a fade and sets the system UI flags that
 * hide the bars. Toggling, or a change in system bar visibility, chooses between the two. Every
 * call touches views, so it must run on the UI thread. The swipe case works only when this handler
 * is registered as the view's system UI visibility listener.
 */
package com.rentaria.elevate.mobile.player.player.base;

import android.view.View;
import android.widget.RelativeLayout;

import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;

/**
 * Shows and hides the player's on-screen display (the OSD container) together with the system
 * bars. A shown OSD hides itself after OSD_TIMEOUT_MILLIS unless shown without timeout; the
 * {@link VisibilityOverride} can keep it up, e.g. while the loading spinner is on screen. When the
 * user brings the system bars back, the OSD is shown with them.
 */
public class OsdHandler implements View.OnSystemUiVisibilityChangeListener {

    private static final String TAG = ApplicationUtils.getTag(OsdHandler.class);

    /**
     * Time before a shown OSD hides; the same delay is used again whenever the override keeps the
     * OSD up.
     */
    private static final long OSD_TIMEOUT_MILLIS = 5000;
    /**
     * Length of the fade-out; the container becomes GONE only when the fade ends.
     */
    private static final long FADE_MILLIS = 300;

    /**
     * Lets a screen keep the OSD visible when it would hide.
     */
    public interface VisibilityOverride {
        boolean preventHideOsd();
    }

    private final BasePlayerViewHolder mViewHolder;
    private final VisibilityOverride mVisibilityOverride;
    /**
     * True from a show until the next hide; the fade that follows a hide does not change it.
     */
    private boolean mOsdShown;

    /**
     * One shared instance, so removeCallbacks can cancel the pending hide; a new Runnable on each
     * post could not be removed.
     */
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hideOSD(false);
        }
    };

    public OsdHandler(BasePlayerViewHolder viewHolder, VisibilityOverride visibilityOverride) {
        mViewHolder = viewHolder;
        mVisibilityOverride = visibilityOverride;
    }

    /**
     * Shows the OSD and starts the hide timeout again.
     */
    public void showOSD() {
        showOSDWithoutTimeOut();
        // Posted after showOSDWithoutTimeOut removed earlier posts, so at most one hide is pending
        // at a time.
        mViewHolder.getContainerOsd().postDelayed(mHideRunnable, OSD_TIMEOUT_MILLIS);
    }

    /**
     * Shows the OSD and keeps it up until it is shown with a timeout, toggled or hidden.
     */
    public void showOSDWithoutTimeOut() {
        RelativeLayout osd = mViewHolder.getContainerOsd();
        osd.removeCallbacks(mHideRunnable);
        // Cancels a running fade; a cancelled animation does not run its end action, so the
        // container is not set to GONE right after being made visible.
        osd.animate().cancel();
        osd.setVisibility(View.VISIBLE);
        // Alpha is reset because a cancelled fade leaves the container partly transparent.
        osd.setAlpha(1f);
        mOsdShown = true;
        // Sets layout flags only, without HIDE_NAVIGATION and FULLSCREEN, so the bars come back
        // while the layout stays full screen.
        mViewHolder.getView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Fades the OSD out and hides the system bars. Unless forced, the visibility override may keep
     * the OSD up; the timeout then runs again.
     */
    public void hideOSD(boolean force) {
        final RelativeLayout osd = mViewHolder.getContainerOsd();
        osd.removeCallbacks(mHideRunnable);
        // While the override holds, the OSD stays up and the hide is retried every
        // OSD_TIMEOUT_MILLIS. For example, a spinner shown for 12 s keeps the OSD until the check
        // at 15 s.
        if (!force && mVisibilityOverride != null && mVisibilityOverride.preventHideOsd()) {
            Log.d(TAG, "hideOSD: kept visible by the override");
            osd.postDelayed(mHideRunnable, OSD_TIMEOUT_MILLIS);
            return;
        }
        mOsdShown = false;
        osd.animate().cancel();
        osd.animate().alpha(0f).setDuration(FADE_MILLIS).withEndAction(new Runnable() {
            @Override
            public void run() {
                osd.setVisibility(View.GONE);
            }
        });
        // Adding HIDE_NAVIGATION and FULLSCREEN hides the bars; when the user brings them back,
        // onSystemUiVisibilityChange sees FULLSCREEN cleared.
        mViewHolder.getView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public void toggleOsdVisibility() {
        // Decided by the flag, not by the view's visibility, so an OSD that is still fading out
        // counts as hidden and a toggle shows it again.
        if (mOsdShown) {
            hideOSD(false);
        } else {
            showOSD();
        }
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // The system bars came back (the user swiped them in): show the OSD with them.
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 && !mOsdShown) {
            showOSD();
        }
    }
}
