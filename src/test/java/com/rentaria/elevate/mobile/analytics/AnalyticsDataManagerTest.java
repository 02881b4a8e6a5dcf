/*
 * Signs in, sends the app to the background and back, tunes the first favourite channel from Home,
 * then moves the clock on so that the analytics queue is sent. It then polls the collector until
 * the two lifecycle events and the channel event for this device and operator are all present.
 * received reads the collector's JSON and turns each matching record into a short string.
 */
package com.rentaria.elevate.mobile.analytics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.AppSwitch;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.SignIn;
import com.rentaria.elevate.mobile.StartApp;
import com.rentaria.elevate.mobile.ui.main.view.activity.MainActivity;
import com.rentaria.elevate.mobile.ui.playback.PlayerActivity;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 14, analytics: the ops events of the app coming to the foreground and going to the
 * background, and the media event of tuning a channel, reach the AER collector that the
 * operator's properties name, with the device and operator of the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsDataManagerTest {

    @Test
    public void opsAndMediaEventsArePostedToTheCollector() throws Exception {
        MainActivity main = SignIn.signIn("grace", "grace-pass");
        // This is the device id the app stored at registration. Records are matched on it, so
        // events sent from other devices are not counted.
        String device = SharedPreferencesUtil.get().getStringValueForKey("KEY_REG_COAM_DEVICE_ID");

        // To the background and back; then a favourite channel tuned from Home.
        AppSwitch.toForeground(AppSwitch.toBackground());
        RecyclerView favourites = main.findViewById(R.id.home_favorite_swimlane);
        // Waits up to 20 seconds for the favourites row to lay out an item, so that the view
        // holder at position 0 exists.
        assertTrue(StartApp.runUntil(() -> favourites.getChildCount() > 0, 20));
        favourites.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(StartApp.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10));
        // The player activity is only created, not started or resumed, from the intent that the
        // click sent.
        Robolectric.buildActivity(PlayerActivity.class, shadowOf(main).getNextStartedActivity()).create();

        // The queue is sent a minute after the first event, and then once a minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Polls for up to 90 seconds, fetching the collector's records afresh each time; all three
        // strings must be present at once.
        assertTrue(StartApp.runUntil(() -> {
            List<String> events = received(device);
            return events.contains("OPS ACT") && events.contains("OPS INA") && events.contains("LiveTV DC ch-101");
        }, 90));
    }

    /**
     * The events that the stand-in's collector holds from the device with the operator's name, each
     * as its type, name and channel.
     */
    private static List<String> received(String device) {
        List<String> events = new ArrayList<>();
        try (InputStreamReader in = new InputStreamReader(
                new URL("https://client-auth.service.example/stub/aer").openStream(), StandardCharsets.UTF_8)) {
            // Every element of the top-level records array is read as an object that holds a
            // common object.
            for (JsonElement element : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("records")) {
                JsonObject record = element.getAsJsonObject();
                JsonObject common = record.getAsJsonObject("common");
                // Records that lack either field, or that name another device or operator, are
                // skipped.
                if (common.has("deviceID") && device.equals(common.get("deviceID").getAsString())
                        && common.has("opName") && "Rentaria TV".equals(common.get("opName").getAsString())) {
                    // For example, eventType LiveTV, event DC and chanID ch-101 give LiveTV DC
                    // ch-101. Without a chanID the string ends after the event.
                    events.add(common.get("eventType").getAsString() + " " + record.get("event").getAsString()
                            + (record.has("chanID") ? " " + record.get("chanID").getAsString() : ""));
                }
            }
            return events;
        } catch (Exception e) {
            // The exception is wrapped unchecked so that the lambda in runUntil can call this
            // method. A failed fetch therefore ends the wait with the exception instead of being
            // retried.
            throw new IllegalStateException(e);
        }
    }
}
