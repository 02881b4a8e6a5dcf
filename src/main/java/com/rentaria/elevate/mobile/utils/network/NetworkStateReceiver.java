/*
 * Turns connectivity broadcasts into lost and restored callbacks for one registered listener.
 * onReceive re-reads the connection state on each call, whether a broadcast or checkForChanges
 * triggered it. isConnectionLost remembers an outage so that a restore is reported only after a
 * loss has been seen.
 */
package com.rentaria.elevate.mobile.utils.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.utils.NetworkUtils;

public class NetworkStateReceiver extends BroadcastReceiver {
    private static final String TAG = ApplicationUtils.getTag(NetworkStateReceiver.class);

    private final Context context;
    private NetworkStateListener networkStateListener;
    private int connectionType = -1;
    /**
     * Set on every disconnected check and cleared only when onConnectionRestored is actually
     * delivered. A reconnect that happens while no listener is set is therefore reported on the
     * next connected check after one is set.
     */
    private boolean isConnectionLost = false;

    public NetworkStateReceiver(Context context) {
        this.context = context;
        this.connectionType = NetworkUtils.getConnectionType(context);
    }

    public void checkForChanges() {
        // Runs the same check a broadcast would; onReceive never reads the null intent.
        onReceive(context, null);
    }

    public void setNetworkStateListener(NetworkStateListener networkStateListener) {
        this.networkStateListener = networkStateListener;
    }

    public void removeNetworkStateListener() {
        this.networkStateListener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isConnected = NetworkUtils.isConnected(context);
        connectionType = NetworkUtils.getConnectionType(context);
        Log.d(TAG, "onReceive(): isConnected: " + isConnected + " connectionType (0 - mobile, 1 - wifi): " + connectionType);

        // Loss is reported on every disconnected check, so repeated broadcasts while offline call
        // onConnectionLost again.
        if (!isConnected) {
            Log.d(TAG, "onConnectionLost()");
            if (networkStateListener != null) {
                networkStateListener.onConnectionLost();
            }
            isConnectionLost = true;
        } else {
            Log.d(TAG, "onConnectionRestored()");
            if (networkStateListener != null && isConnectionLost) {
                networkStateListener.onConnectionRestored();
                isConnectionLost = false;
            }
        }
    }

    /**
     * Filter for ConnectivityManager.CONNECTIVITY_ACTION, used when registering this receiver.
     */
    public static IntentFilter buildIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        return intentFilter;
    }
}
