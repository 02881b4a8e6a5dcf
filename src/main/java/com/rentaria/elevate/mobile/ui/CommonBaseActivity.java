/*
 * Ties the receiver's registration to the resumed state. The receiver is created once per activity
 * instance in onCreate, registered in onResume and unregistered in onPause, so broadcasts arrive
 * only between those two calls. The error methods of BaseErrorHandlerView forward to Dialogs with
 * this activity as the host.
 */
package com.rentaria.elevate.mobile.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.rentaria.elevate.mobile.core.view.BaseErrorHandlerView;
import com.rentaria.elevate.mobile.ui.dialogs.Dialogs;
import com.rentaria.elevate.mobile.utils.network.NetworkStateReceiver;

/**
 * Common base of the app's activities. It keeps one NetworkStateReceiver that listens for
 * connectivity broadcasts while the activity is resumed (screens set their listener on it), and
 * shows the common error dialogs.
 */
public class CommonBaseActivity extends AppCompatActivity implements BaseErrorHandlerView {

    /**
     * Assigned in onCreate, so getNetworkStateReceiver returns null only before onCreate has run.
     */
    private NetworkStateReceiver mNetworkStateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so fragments can reach it from their own onResume, which runs after this
        // activity's onResume.
        mNetworkStateReceiver = new NetworkStateReceiver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on every resume, and matched by the unregister in onPause.
        registerReceiver(mNetworkStateReceiver, NetworkStateReceiver.buildIntentFilter());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering a receiver that is not registered throws IllegalArgumentException. This
        // call must therefore stay paired with the registration in onResume.
        unregisterReceiver(mNetworkStateReceiver);
    }

    public NetworkStateReceiver getNetworkStateReceiver() {
        return mNetworkStateReceiver;
    }

    @Override
    public void showGeneralErrorMessage(int errorCode) {
        Dialogs.showCommonError(this, errorCode);
    }

    @Override
    public void showConnectionLostErrorMessage() {
        Dialogs.showNetworkError(this);
    }
}
