/*
 * Passes branding-changed broadcasts on to one listener. getIntent builds the broadcast intent
 * with the action constant. onReceive calls the listener set through setBrandingUpdateListener for
 * any intent it is given, without checking the action, and does nothing while no listener is set.
 */
package com.rentaria.elevate.mobile.utils.branding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * This broadcast receiver can be used to get notified about updates in the theme configuration.
 */
public class BrandingUpdateBroadcastReceiver extends BroadcastReceiver {

    /**
     * Broadcasts only reach this receiver if it is registered with an intent filter for this
     * action.
     */
    public static final String INTENT_ACTION_BRANDING_CHANGED = "INTENT_ACTION_BRANDING_CHANGED";
    private BrandingUpdateListener mBrandingUpdateListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if(mBrandingUpdateListener != null) {
            mBrandingUpdateListener.brandingUpdated();
        }
    }

    public void setBrandingUpdateListener(BrandingUpdateListener listener) {
        mBrandingUpdateListener = listener;
    }

    public static Intent getIntent() {
        Intent intent = new Intent();
        intent.setAction(INTENT_ACTION_BRANDING_CHANGED);
        return intent;
    }
}
