/*
 * Reads the is_tablet boolean resource once, in the constructor, into a final field, so an
 * instance keeps that value even if the resources later change.
 */
package com.rentaria.elevate.mobile.utils;

import android.content.Context;

import com.rentaria.elevate.mobile.R;

/**
 * Screen traits read once from the resources of a context.
 */
public class UIConfig {

    /**
     * The is_tablet resource: true on tablet layouts.
     */
    public final boolean isTablet;

    public UIConfig(Context context) {
        isTablet = context.getResources().getBoolean(R.bool.is_tablet);
    }
}
