/*
 * Tests TvLeaseManager after a real sign-in, with a dynamic proxy implementing TvPlayerView that
 * records every callback as the method name followed by its arguments. The lease id saved in
 * shared preferences is the state being watched. idleUntil advances the main looper's clock in
 * 30-second steps, so timed renewals and retries fire without real waiting. The backend calls made
 * through the manager's interactor are blocking, so each takes effect before the next step.
 */
package com.rentaria.elevate.mobile.ui.playback.tv;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rentaria.elevate.mobile.SignIn;
import com.rentaria.elevate.mobile.StartApp;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The live TV lease: renewed a minute before it expires, taken anew a minute after the
 * stand-in refused the renewal of a lease it no longer knows, and refused for good, with the user
 * told, while the account plays on as many other devices as it may.
 */
@RunWith(RobolectricTestRunner.class)
public class TvLeaseManagerTest {

    private static String savedLease() {
        return SharedPreferencesUtil.get().getTvLastLeaseId();
    }

    /**
     * Lets the clock run on, half a minute at a time and with the app's answers handled between,
     * until the condition holds or the seconds are up.
     */
    private static boolean idleUntil(BooleanSupplier condition, int seconds) throws InterruptedException {
        // Looper time advances in whole 30-second steps: 480 seconds gives 16 steps, which is
        // eight minutes. After each step a one-second runUntil lets the app handle its answers
        // before the condition is checked.
        for (int passed = 0; passed < seconds; passed += 30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            if (StartApp.runUntil(condition, 1)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void leaseIsRenewedOrTakenAgainAndRefusedWhileOtherDevicesPlay() throws Exception {
        SignIn.signIn("quinn", "quinn-pass");
        List<String> shown = new ArrayList<>();
        @SuppressWarnings("unchecked")
        TvPlayerView<UserMediaInfo> view = (TvPlayerView<UserMediaInfo>) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {TvPlayerView.class}, (proxy, method, args) -> {
                    // A call is recorded as, for example, showMaxViewersHasBeenReached[4003]; a
                    // call with no arguments records "null", because that is what Arrays.toString
                    // gives for a null array.
                    shown.add(method.getName() + Arrays.toString(args));
                    // Returning null suits void methods only; a method with a primitive return
                    // type would throw when the proxy is called.
                    return null;
                });
        TvLeaseManager leases = new TvLeaseManager(view);
        UserMediaInfo channel = new UserMediaInfo();
        channel.channelId = "ch-101";
        leases.createLease(channel, "LIVE", false);
        // createLease works in the background, so the test waits until an id has been saved.
        assertTrue(StartApp.runUntil(() -> !savedLease().isEmpty(), 10));
        String first = savedLease();

        // The stand-in forgets the lease: its renewal, due a minute before the ten-minute expiry,
        // is refused, and a new lease is taken a minute (give or take a tenth) later.
        leases.mChannelManagementInteractor.cancelTvLease(first).toBlocking().first();
        // With expiry at ten minutes, the renewal falls due at nine and the new lease is taken
        // about a minute later, between roughly 9:54 and 10:06. For that reason nothing may change
        // in the first eight minutes.
        assertFalse(idleUntil(() -> !first.equals(savedLease()), 480));
        // Within the next three minutes, which runs to eleven in total, the saved id must change.
        assertTrue(idleUntil(() -> !first.equals(savedLease()), 180));

        // Given back, as when playback stops; then two other devices of the account play: the next
        // lease is refused, the user is told, and no retry follows.
        leases.cancelLease();
        assertTrue(StartApp.runUntil(() -> savedLease().isEmpty(), 10));
        for (String device : new String[] {"tablet-1", "tablet-2"}) {
            // Both other-device leases exist before the next createLease, because each call blocks
            // until it is answered.
            leases.mChannelManagementInteractor.createTVLease("ch-102", null, device, "LIVE").toBlocking().first();
        }
        leases.createLease(channel, "LIVE", true);
        assertTrue(StartApp.runUntil(() -> shown.contains("showMaxViewersHasBeenReached[4003]"), 10));
        // Two minutes of looper time must pass with only one notification recorded, which shows
        // that the refusal was not retried.
        assertFalse(idleUntil(() -> Collections.frequency(shown, "showMaxViewersHasBeenReached[4003]") > 1, 120));
        // After the refusal, no lease id may be saved.
        assertTrue(savedLease().isEmpty());
    }
}
