/*
 * Signs in a test user and waits through StartApp.runUntil until the start-up read has found VOD
 * available. It then clears the VOD flag and empties the channel database, so only a fresh read
 * can bring them back. An entitlement message is then delivered to a MessagingService created by
 * Robolectric. The test polls with a limit of 30, rather than the 10 used before, until the VOD
 * flag and six channel ids are both back.
 */
package com.rentaria.elevate.mobile.messaging;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.SignIn;
import com.rentaria.elevate.mobile.StartApp;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 14, push messages: a notice that the entitlements changed, handed to the app's messaging
 * service as Android does, makes the signed-in app read its products and then its channel list
 * again from the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {

    @Test
    public void anEntitlementNoticeReloadsProductsAndChannels() throws Exception {
        SignIn.signIn("grace", "grace-pass");
        // Once the start has read the products, the app's data falls behind the backend's: VOD
        // taken for unsubscribed, no channels stored.
        assertTrue(StartApp.runUntil(() -> SharedPreferencesUtil.get().isVodProductAvailable(), 10));
        // The flag and the database are reset only after the start-up read, so that read cannot
        // restore them first.
        SharedPreferencesUtil.get().setVodAvailable(false);
        App.get().getDbHelper().clearDb().toBlocking().first();
        assertTrue(App.get().getDbHelper().getChannelIds().isEmpty());

        Bundle data = new Bundle();
        // The timestamp is the current time, and an updateWindow of 0 leaves no window to spread
        // the update over.
        data.putString("entitlement", "{\"timestamp\":" + System.currentTimeMillis() + ",\"updateWindow\":0}");
        // buildService(...).create() runs the service's onCreate before the message is handed
        // over.
        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));

        // grace has VOD, and the backend has six channels.
        assertTrue(StartApp.runUntil(() -> SharedPreferencesUtil.get().isVodProductAvailable()
                && App.get().getDbHelper().getChannelIds().size() == 6, 30));
    }
}
