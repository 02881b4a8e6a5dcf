package com.rentaria.elevate.mobile.utils.timer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rentaria.elevate.mobile.AppSwitch;
import com.rentaria.elevate.mobile.SignIn;
import com.rentaria.elevate.mobile.StartApp;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Job 14, the available-products timer: after the start the products are read again each time the
 * operator's read interval (900 s) runs out, and when the app comes back from the background.
 */
@RunWith(RobolectricTestRunner.class)
public class GetAvailableProductsTimerTest {

    @Test
    public void productsAreReadAgainEachIntervalAndOnReturn() throws Exception {
        SignIn.signIn("grace", "grace-pass");
        SharedPreferencesUtil prefs = SharedPreferencesUtil.get();
        // The start's read of the products sets the timer; it runs beside the channel load that
        // opens the main screen, so it may still be on its way when sign-in returns.
        assertTrue(StartApp.runUntil(() -> prefs.getFinishTimestampReadInterval() > System.currentTimeMillis() + 800_000, 10));
        long firstFinish = prefs.getFinishTimestampReadInterval();

        // A stale flag is set right by the next read, which also sets the timer again.
        prefs.setVodAvailable(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(900));
        assertTrue(StartApp.runUntil(() -> prefs.isVodProductAvailable()
                && prefs.getFinishTimestampReadInterval() > firstFinish, 30));

        // So does coming back from the background.
        prefs.setVodAvailable(false);
        AppSwitch.toForeground(AppSwitch.toBackground());
        assertTrue(StartApp.runUntil(prefs::isVodProductAvailable, 30));
    }
}
