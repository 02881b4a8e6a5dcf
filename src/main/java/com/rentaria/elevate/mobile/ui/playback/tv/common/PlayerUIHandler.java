/*
 * Repositions the player's toolbar metadata block when the screen orientation changes. In
 * landscape it sits at the top, to the left of the toolbar buttons. In portrait it spans the full
 * width below them.
 */
package com.rentaria.elevate.mobile.ui.playback.tv.common;

import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.player.player.base.BasePlayerViewHolder;

public class PlayerUIHandler {

    public static void handlePlayerScreenUIRotation(BasePlayerViewHolder basePlayerViewHolder, Configuration configuration) {
        LinearLayout playerToolbarMetaData = basePlayerViewHolder.getView().findViewById(R.id.player_toolbar_metadata);
        // The cast assumes the metadata view's parent is a RelativeLayout.
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) playerToolbarMetaData.getLayoutParams();

        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            relativeLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.player_toolbar_buttons);
            relativeLayoutParams.rightMargin = 0;
        } else {
            // Rules persist on the same params object, so each orientation must remove the other's
            // rules to avoid conflicting constraints.
            relativeLayoutParams.removeRule(RelativeLayout.LEFT_OF);
            relativeLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The 20 dp margin is converted to pixels with the view's display metrics, so it keeps
            // the same physical size on every screen density.
            relativeLayoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f,
                    basePlayerViewHolder.getView().getResources().getDisplayMetrics());
            relativeLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            relativeLayoutParams.addRule(RelativeLayout.BELOW, R.id.player_toolbar_buttons);
        }
        // Setting the params back on the view applies the changed rules and triggers a new layout.
        playerToolbarMetaData.setLayoutParams(relativeLayoutParams);
    }
}
