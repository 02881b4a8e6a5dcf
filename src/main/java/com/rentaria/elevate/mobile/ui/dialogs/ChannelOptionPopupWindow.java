/*
 * A PopupWindow with one text option. It is built once in the constructor and refreshed on every
 * show: show sets the option's label from isFavorite, enables or disables it from isSubscribed,
 * and places the window at a screen position computed from the anchor. A tap closes the popup and
 * then reports to the Listener, which decides what adding or removing means.
 */
package com.rentaria.elevate.mobile.ui.dialogs;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.utils.UIUtils;

/**
 * Options of a channel in the TV guide, shown beside the channel's head: adds the channel to the
 * favourites or removes it. For a channel the user is not subscribed to the option is shown
 * disabled, like the channel's favourite mark in the guide.
 */
public class ChannelOptionPopupWindow extends PopupWindow {

    private static final String TAG = ApplicationUtils.getTag(ChannelOptionPopupWindow.class);

    private final TextView mFavoriteOption;
    /**
     * May stay null; a tap still closes the popup.
     */
    private Listener mListener;

    public ChannelOptionPopupWindow(Activity activity) {
        super(activity);
        // Inflated without a parent, since the popup window becomes its host.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_channel_option, null);
        mFavoriteOption = contentView.findViewById(R.id.channel_option_favorite);
        mFavoriteOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed before the callback, so the listener runs with the popup already
                // closed.
                dismiss();
                if (mListener != null) {
                    mListener.onFavoriteClick();
                }
            }
        });

        setContentView(contentView);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is needed for the shadow and for touches outside to close the popup.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setElevation(activity.getResources().getDimension(R.dimen.channel_option_elevation));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Shows the popup at the end side of the channel head, level with its top but never higher
     * than maxTop (the screen position under the timeline), so it does not cover the timeline.
     */
    public void show(View anchor, boolean isFavorite, boolean isSubscribed, int maxTop) {
        mFavoriteOption.setText(isFavorite ? R.string.epg_channel_option_remove_favorite : R.string.epg_channel_option_add_favorite);
        // Set again on every show, because the same popup is reused for each channel.
        if (isSubscribed) {
            UIUtils.makeViewsEnabled(mFavoriteOption);
        } else {
            UIUtils.makeViewsDisabled(mFavoriteOption);
        }

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // x is the anchor's right edge on screen. An anchor at screen x 0 with width 120 puts the
        // popup at x 120.
        int x = location[0] + anchor.getWidth();
        // Clamped so the popup never sits above maxTop. An anchor top of 80 with maxTop 200 gives
        // 200, while an anchor top of 350 keeps 350.
        int y = Math.max(location[1], maxTop);
        Log.d(TAG, "show channel options at " + x + "," + y + " favorite: " + isFavorite);
        // With NO_GRAVITY, x and y are the window's top-left corner in screen coordinates, the
        // same frame as getLocationOnScreen.
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    public interface Listener {
        void onFavoriteClick();
    }
}
