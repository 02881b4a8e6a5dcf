/*
 * Keeps a screen's branded parts current. Each resume redraws them once, then points the
 * activity's own receiver at it and registers that receiver with the in-process
 * LocalBroadcastManager for the branding-changed action. Each pause unregisters the receiver
 * again. Broadcasts sent while the screen is paused never reach it, which is why the resume redraw
 * comes first.
 */
package com.rentaria.elevate.mobile.core.view.activity;

import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rentaria.elevate.mobile.ui.CommonBaseActivity;
import com.rentaria.elevate.mobile.utils.branding.BrandingUpdateBroadcastReceiver;
import com.rentaria.elevate.mobile.utils.branding.BrandingUpdateListener;

/**
 * Base of the screens that follow the branding: brandingUpdated() runs on every resume and on each
 * branding broadcast received while the screen is resumed. Subclasses redraw their branded parts
 * there and call super.
 */
public abstract class BaseActivity extends CommonBaseActivity implements BrandingUpdateListener {

    /**
     * Final, so the very instance registered in onResume is the one unregistered in onPause.
     */
    private final BrandingUpdateBroadcastReceiver mBrandingUpdateBroadcastReceiver = new BrandingUpdateBroadcastReceiver();

    @Override
    protected void onResume() {
        super.onResume();
        // The theme may have changed while the screen was not listening.
        brandingUpdated();
        mBrandingUpdateBroadcastReceiver.setBrandingUpdateListener(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(mBrandingUpdateBroadcastReceiver,
                new IntentFilter(BrandingUpdateBroadcastReceiver.INTENT_ACTION_BRANDING_CHANGED));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBrandingUpdateBroadcastReceiver);
    }

    @Override
    public void brandingUpdated() {
    }
}
