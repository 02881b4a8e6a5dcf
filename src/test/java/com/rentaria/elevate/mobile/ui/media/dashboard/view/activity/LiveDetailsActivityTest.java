/*
 * Opens the live details of a Home channel for a signed-in test user and checks its texts, its
 * layout at phone width and its actions. The test rewrites the same event's start and end,
 * re-renders it with renderMedia and compares the visible action labels. It first places the event
 * in the past, then the future, then airing now. The helpers tap actions and name the screen each
 * started, so each kind of playback can be checked against the event's time.
 */
package com.rentaria.elevate.mobile.ui.media.dashboard.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.SignIn;
import com.rentaria.elevate.mobile.StartApp;
import com.rentaria.elevate.mobile.ui.main.view.activity.MainActivity;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.utils.FormatterUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Job 8: the live details of a channel's event, opened from Home, show its channel, day and time
 * and offer what the event's time allows: a past event plays as catch-up, an airing one is watched
 * live, restarted or recorded, a future one is recorded; each action opens the player or the
 * record options with the event.
 */
@RunWith(RobolectricTestRunner.class)
// Text measured with real fonts, as on a phone.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveDetailsActivityTest {

    /**
     * The order in which labels collects visible actions, so every expected list passed to shows
     * must follow this order.
     */
    private static final int[] ACTIONS = {R.id.button_watch, R.id.button_watch_after_restart, R.id.button_resume,
            R.id.button_restart, R.id.button_record, R.id.button_delete_record, R.id.button_subscribe};

    @Test
    public void actionsFollowTheEventsTime() throws Exception {
        MainActivity main = SignIn.signIn("ivy", "ivy-pass");
        RecyclerView channels = main.findViewById(R.id.home_trending_swimlane);
        assertTrue(StartApp.runUntil(() -> channels.getChildCount() > 0, 20));
        // The first adapter item's holder exists only if it is laid out, which the wait above
        // ensures.
        channels.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(StartApp.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10));
        // The details screen is built from the intent the Home click started.
        LiveDetailsActivity details = Robolectric.buildActivity(LiveDetailsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The page fills mMediaInfo asynchronously, and the test then edits this same object.
        assertTrue(StartApp.runUntil(() -> details.mMediaInfo != null, 20));
        UserMediaInfo event = details.mMediaInfo;
        assertTrue(StartApp.visibleTexts(details.findViewById(R.id.content_view))
                .containsAll(Arrays.asList(event.title, "101 RNT One", event.description)));
        // On the phone's 320 dp the channel, the day and the programme's time each show on a line.
        for (int label : new int[]{R.id.fragment_media_details_label_chanel, R.id.fragment_media_details_label_date,
                R.id.fragment_media_details_label_time}) {
            // Native graphics measure real text, so one line here means the label fits the phone's
            // width.
            assertEquals(1, ((TextView) details.findViewById(label)).getLineCount());
        }
        assertEquals(FormatterUtils.formatEventTimeFrame(event.startDateTime, event.endDateTime),
                ((TextView) details.findViewById(R.id.fragment_media_details_label_time)).getText().toString());

        // The channel's event as shown when it was on 3 hours ago, is on in 2 hours, or airs now.
        shows(details, event, -180, "Watch Channel", "Play");
        // Each event lasts an hour: starting 180 minutes ago it ended 2 hours ago, starting in 120
        // minutes it is future, starting 30 minutes ago it airs now.
        shows(details, event, 120, "Watch Channel", "Record");
        shows(details, event, -30, "Watch Live", "Restart", "Record");
        // Each action opens the player or the record options with the event.
        assertEquals("PlayerActivity PLTV", opened(details, R.id.button_watch));
        // Restart on an airing event gives RESTART_TV.
        assertEquals("PlayerActivity RESTART_TV", opened(details, R.id.button_restart));
        assertEquals("RecordOptionActivity", opened(details, R.id.button_record));
        shows(details, event, -180, "Watch Channel", "Play");
        // Once the event is past, the same restart button, labelled Play, starts catch-up
        // playback.
        assertEquals("PlayerActivity CUTV", opened(details, R.id.button_restart));
    }

    /**
     * Lets the event start the given minutes from now, shows it on the page and checks the labels
     * of the actions it offers.
     */
    private static void shows(LiveDetailsActivity details, UserMediaInfo event, int startMinutes, String... actions)
            throws InterruptedException {
        // The event's times are changed in place and the page re-rendered, so renderMedia alone
        // decides the offered actions.
        event.startDateTime = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(startMinutes);
        event.endDateTime = event.startDateTime + TimeUnit.HOURS.toMillis(1);
        details.renderMedia(event);
        List<String> expected = Arrays.asList(actions);
        // The wait's result is ignored; the assertion after it reports the labels that differ.
        StartApp.runUntil(() -> labels(details).equals(expected), 5);
        assertEquals(expected, labels(details));
    }

    private static List<String> labels(LiveDetailsActivity details) {
        List<String> labels = new ArrayList<>();
        for (int id : ACTIONS) {
            TextView action = details.findViewById(id);
            // isShown is true only if the view and all its ancestors are visible.
            if (action.isShown()) {
                labels.add(action.getText().toString());
            }
        }
        return labels;
    }

    /**
     * Taps the action and returns the screen it opened for the page's event, with the kind of
     * playback when it is the player.
     */
    private static String opened(LiveDetailsActivity details, int action) {
        details.findViewById(action).performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        // Player intents carry the media as "asset" and record options as "MEDIA_DATA"; either
        // must be the page's event.
        UserMediaInfo media = intent.getParcelableExtra(intent.hasExtra("asset") ? "asset" : "MEDIA_DATA");
        assertEquals(details.mMediaInfo.mediaID, media.mediaID);
        // The greedy pattern drops everything up to the last dot, so for example a player intent
        // becomes "PlayerActivity PLTV".
        return intent.getComponent().getClassName().replaceAll(".*\\.", "")
                + (intent.hasExtra("product_sub_type") ? " " + intent.getSerializableExtra("product_sub_type") : "");
    }
}
