/*
 * Callback with no arguments that BrandingUpdateBroadcastReceiver calls whenever it receives a
 * broadcast.
 */
package com.rentaria.elevate.mobile.utils.branding;

public interface BrandingUpdateListener {
    void brandingUpdated();
}
