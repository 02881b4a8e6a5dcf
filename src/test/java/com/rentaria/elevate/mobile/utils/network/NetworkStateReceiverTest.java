package com.rentaria.elevate.mobile.utils.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.StartApp;
import com.rentaria.elevate.mobile.ui.startup.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 14, network state: started without a connection, the app says so and waits; when the
 * connection comes back it goes on to the operator list.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateReceiverTest {

    @Test
    public void anOfflineStartWaitsForTheConnection() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        StartActivity start = StartApp.launch();
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(StartApp.visibleTexts(error.getWindow().getDecorView())
                .contains(start.getString(R.string.network_error_title)));
        assertFalse(StartApp.runUntil(() -> StartApp.operatorsShown(start) > 0, 5));
        error.dismiss();

        shadowOf(connectivity).setActiveNetworkInfo(network);
        start.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertTrue(StartApp.runUntil(() -> StartApp.operatorsShown(start) > 0, 30));
    }
}
