/*
 * A Switch whose track and thumb are tinted with the branding highlight colour when checked, and
 * with fixed colour resources when unchecked. The tint is applied again on attach, on every
 * setChecked call, and whenever a local broadcast announces a branding change. The receiver for
 * that broadcast is registered on attach and when the window gains focus. It is unregistered on
 * detach and when focus is lost.
 */
package com.rentaria.elevate.mobile.ui.widgets;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.Switch;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.utils.ThemeConfig;
import com.rentaria.elevate.mobile.utils.branding.BrandingUpdateBroadcastReceiver;
import com.rentaria.elevate.mobile.utils.branding.BrandingUpdateListener;

public class CustomSwitch extends Switch implements BrandingUpdateListener {

    /**
     * One receiver instance is reused for every register and unregister call, so
     * LocalBroadcastManager can match it when removing it.
     */
    private BrandingUpdateBroadcastReceiver mBrandingUpdateBroadcastReceiver = new BrandingUpdateBroadcastReceiver();

    public CustomSwitch(Context context) {
        super(context);
    }

    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSwitch(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
    }
    
    private void init() {
        // Tints for the current state on attach, because the constructors do not call setColor.
        setColor(isChecked());
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            addBroadcastReceiver();
        } else {
            removeBroadcastReceiver();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        init();
        addBroadcastReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeBroadcastReceiver();
    }

    @Override
    public void setChecked(boolean on) {
        super.setChecked(on);
        // Recolours on every state change; CompoundButton's toggle also goes through setChecked,
        // so user taps are covered too.
        setColor(on);
    }

    /**
     * Sets the color according to the branded colors and if the switch is checked
     *
     * @param isChecked The current switch state
     */
    private void setColor(boolean isChecked) {
        // If either drawable is missing, no tint is applied at all.
        if (getTrackDrawable() != null && getThumbDrawable() != null) {
            ThemeConfig themeConfig = App.get().getBrandingUtil().getThemeConfig();   // Get the theme config object
            if (isChecked) {    // If checked, use the branded highlight color
                // SRC_IN keeps each drawable's alpha shape and replaces its colour with the filter
                // colour.
                getTrackDrawable().setColorFilter(themeConfig.getHighlightColor(getContext()), PorterDuff.Mode.SRC_IN);
                getThumbDrawable().setColorFilter(themeConfig.getHighlightColor(getContext()), PorterDuff.Mode.SRC_IN);
            } else {    // If not checked, use default not selected color
                getTrackDrawable().setColorFilter(getContext().getResources().getColor(R.color.switch_track_disabled_bg), PorterDuff.Mode.SRC_IN);
                getThumbDrawable().setColorFilter(getContext().getResources().getColor(R.color.switch_thumb_bg), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    @Override
    public void brandingUpdated() {
        // Called by the branding receiver, so a changed highlight colour reaches a switch that is
        // already visible.
        setColor(isChecked());
    }

    private void addBroadcastReceiver() {
        mBrandingUpdateBroadcastReceiver.setBrandingUpdateListener(this);
        // The listener is set again before each registration, and only broadcasts with this exact
        // action string reach it.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBrandingUpdateBroadcastReceiver, new IntentFilter("INTENT_ACTION_BRANDING_CHANGED"));
    }

    private void removeBroadcastReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBrandingUpdateBroadcastReceiver);
    }
}
