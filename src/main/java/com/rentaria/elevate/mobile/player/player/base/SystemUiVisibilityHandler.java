/*
 * Deprecated helper that switches the view held by a BasePlayerViewHolder between immersive full
 * screen and a layout-stable state, using the legacy system UI visibility flags. hideSystemUi
 * hides both bars while keeping the layout flags. resetSystemUiFlags removes any queued hide
 * runnable from the view and then drops the hide flags. The visibility-change callback only logs.
 */
package com.rentaria.elevate.mobile.player.player.base;

import android.view.View;

import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;

@Deprecated
public class SystemUiVisibilityHandler implements View.OnSystemUiVisibilityChangeListener {

    private static final String TAG = ApplicationUtils.getTag(SystemUiVisibilityHandler.class);
    private static final int TIMEOUT_MILLIS = 2000;
    private final BasePlayerViewHolder viewHolder;
    private final int initialVisivility;
    /**
     * resetSystemUiFlags removes any queued copy of this runnable from the view, so a pending hide
     * cannot override the reset.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            hideSystemUi();
        }
    };
    private boolean handleSystemBarsVisibility = true; // TODO use flag to disable management of the flags if the client / UX does not want it


    public SystemUiVisibilityHandler(BasePlayerViewHolder viewHolder) {
        this.viewHolder = viewHolder;
        initialVisivility = viewHolder.getView().getSystemUiVisibility();
    }


    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // visibility - status bar and navigation bar state flags
        Log.d(TAG, "onSystemUiVisibilityChange: " + visibility);
    }

    /**
     * The layout flags lay content out as if the bars were absent, so hiding or showing them does
     * not resize the view.
     */
    public void hideSystemUi() {
        viewHolder.getView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // Hide the nav bar and status bar
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
        );
    }

    /**
     * Keeps the same layout flags but drops the hide flags, so the bars can appear again while
     * content stays laid out full screen.
     */
    public void resetSystemUiFlags() {
        viewHolder.getView().removeCallbacks(runnable);
        viewHolder.getView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
    }

    public void setShouldHandleSystemBarsVisibility(boolean shouldHandleSystemUiFlags) {
        this.handleSystemBarsVisibility = shouldHandleSystemUiFlags;
    }
}
