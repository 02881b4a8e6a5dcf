/*
 * Toolbar container that inflates its own content layout into itself and paints its background
 * with the current branding header color. The color is applied at construction and on attach. It
 * is applied again whenever a local broadcast with the branding-changed action reaches the
 * receiver, which calls back brandingUpdated. The receiver is registered on attach and on gaining
 * window focus, and unregistered on detach and on losing focus, so updates are handled only while
 * the view is attached and focused.
 */
package com.rentaria.elevate.mobile.ui.widgets;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.utils.branding.BrandingUpdateBroadcastReceiver;
import com.rentaria.elevate.mobile.utils.branding.BrandingUpdateListener;

public class ToolbarLayout extends RelativeLayout implements BrandingUpdateListener {

    private BrandingUpdateBroadcastReceiver mBrandingUpdateBroadcastReceiver;

    public ToolbarLayout(Context context) {
        this(context, null);
    }

    public ToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        mBrandingUpdateBroadcastReceiver = new BrandingUpdateBroadcastReceiver();

        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true makes the inflated views direct children of this
        // layout; a subclass that overrides getResource inflates a different layout.
        layoutInflater.inflate(getResource(), this, true);

        setBackgroundColor();
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Only the top inset becomes padding, which pushes children below the status bar while the
        // background color still fills the area behind it.
        setPadding(getPaddingLeft(), insets.top, getPaddingRight(), getPaddingBottom());

        return super.fitSystemWindows(insets);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reapplied on attach because branding broadcasts sent while the receiver was unregistered
        // are never received.
        brandingUpdated();
        addBroadcastReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeBroadcastReceiver();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        if (hasWindowFocus) {
            addBroadcastReceiver();
        }
        else {
            removeBroadcastReceiver();
        }
    }

    /**
     * Called when branding changes
     */
    @Override
    public void brandingUpdated() {
        setBackgroundColor();
    }

    private void setBackgroundColor() {
        setBackgroundColor(App.get().getBrandingUtil().getThemeConfig().getHeaderColor(getContext()));
    }

    private void addBroadcastReceiver() {
        mBrandingUpdateBroadcastReceiver.setBrandingUpdateListener(this);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBrandingUpdateBroadcastReceiver, new IntentFilter("INTENT_ACTION_BRANDING_CHANGED"));
    }

    private void removeBroadcastReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBrandingUpdateBroadcastReceiver);
    }

    protected int getResource() {
        return R.layout.toolbar_view;
    }
}
