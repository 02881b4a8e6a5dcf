/*
 * Draws text on a rounded-rectangle background filled with the branding theme's highlight color.
 * The corner radius comes from the RoundedButton styleable. The background is rebuilt on attach
 * and whenever a local broadcast with action "INTENT_ACTION_BRANDING_CHANGED" reaches the
 * receiver, which calls brandingUpdated. The receiver is registered on attach and when the window
 * gains focus, and unregistered when focus is lost and on detach.
 */
package com.rentaria.elevate.mobile.ui.widgets;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.utils.branding.BrandingUpdateBroadcastReceiver;
import com.rentaria.elevate.mobile.utils.branding.BrandingUpdateListener;

public class RoundedButton extends OpenSansTextView implements BrandingUpdateListener {

    private float cornerRadius;
    private BrandingUpdateBroadcastReceiver mBrandingUpdateBroadcastReceiver;

    public RoundedButton(Context context) {
        this(context, null);
    }

    public RoundedButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedButton(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        TypedArray a = context.obtainStyledAttributes(attr, R.styleable.RoundedButton);
        // Reads index 0 of the styleable and falls back to 1 pixel when the attribute is not set.
        cornerRadius = a.getDimension(0, 1);
        a.recycle();
        // One receiver per view, reused for every register and unregister call.
        mBrandingUpdateBroadcastReceiver = new BrandingUpdateBroadcastReceiver();
        init();
    }

    private void init() {
        // A new drawable is built on each call, so a branding change replaces the whole background
        // with the current highlight color.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(cornerRadius);
        gradientDrawable.setColor(App.get().getBrandingUtil().getThemeConfig().getHighlightColor(getContext()));
        setBackgroundDrawable(gradientDrawable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Refreshes the color on attach because broadcasts sent while the view was detached were
        // missed, since the receiver was unregistered.
        brandingUpdated();
        addBroadcastReceiver();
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
    public void brandingUpdated() {
        init();
    }

    private void addBroadcastReceiver() {
        // Points the receiver back at this view so that its broadcast calls brandingUpdated here.
        mBrandingUpdateBroadcastReceiver.setBrandingUpdateListener(this);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBrandingUpdateBroadcastReceiver, new IntentFilter("INTENT_ACTION_BRANDING_CHANGED"));
    }

    private void removeBroadcastReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBrandingUpdateBroadcastReceiver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops branding broadcasts once the view has left the window.
        removeBroadcastReceiver();

    }


}
