/*
 * Callbacks for losing and regaining network connectivity, delivered by NetworkStateReceiver.
 */
package com.rentaria.elevate.mobile.utils.network;

public interface NetworkStateListener {
    void onConnectionLost();
    void onConnectionRestored();
}
