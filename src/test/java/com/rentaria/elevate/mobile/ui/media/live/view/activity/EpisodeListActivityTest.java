/*
 * Searches a series for a signed-in test user and follows it into its upcoming and past episode
 * lists. It checks the episode list's title, count line and episode labels, and that an episode
 * opens the live details with full text. Each screen started by an intent is built by hand with
 * Robolectric from that intent. The shared helper waits both for the intent and for the loaded
 * list.
 */
package com.rentaria.elevate.mobile.ui.media.live.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.SignIn;
import com.rentaria.elevate.mobile.StartApp;
import com.rentaria.elevate.mobile.ui.main.view.activity.MainActivity;
import com.rentaria.elevate.mobile.ui.media.dashboard.view.activity.LiveDetailsActivity;
import com.rentaria.elevate.mobile.ui.media.search.view.activity.SearchMediaProductsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * Job 8: a series found on TV opens the list of its upcoming episodes (and, found in catch-up, of
 * its past ones); an episode opens its live details.
 */
@RunWith(RobolectricTestRunner.class)
public class EpisodeListActivityTest {

    @Test
    public void seriesEpisodesAndTheirLiveDetails() throws Exception {
        MainActivity main = SignIn.signIn("ivy", "ivy-pass");
        // clickMenuItem returns whether the menu item was handled.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_search));
        Activity search = Robolectric.buildActivity(SearchMediaProductsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((SearchView) search.findViewById(R.id.search_view)).setQuery("Harbor", true);
        // The catch-up section shows last, so once it is visible both result lists are available.
        assertTrue(StartApp.runUntil(() -> search.findViewById(R.id.search_catch_up_container).isShown(), 30));

        // Harbor Lights airs twice a day on RNT One: the guide's days ahead hold many episodes.
        Activity upcoming = episodes(search, R.id.search_live_list);
        List<String> texts = StartApp.visibleTexts(upcoming.findViewById(R.id.main_content));
        assertEquals("Harbor Lights", upcoming.getTitle().toString());
        // Any count is accepted, as long as the line reads as a number of upcoming episodes.
        assertTrue(texts.stream().anyMatch(text -> text.matches("\\d+ upcoming episodes")));
        // At least one episode of season 2 must be labelled.
        assertTrue(texts.stream().anyMatch(text -> text.startsWith("S2 E")));

        ((RecyclerView) upcoming.findViewById(R.id.episode_list)).getChildAt(0).performClick();
        // The first episode in the list starts the live details screen.
        Intent intent = shadowOf(upcoming).getNextStartedActivity();
        assertEquals(LiveDetailsActivity.class.getName(), intent.getComponent().getClassName());
        Activity details = Robolectric.buildActivity(LiveDetailsActivity.class, intent).setup().get();
        // Waits for the title, channel, rating, description and credit lines once the details
        // load.
        assertTrue(StartApp.runUntil(() -> StartApp.visibleTexts(details.findViewById(R.id.content_view))
                .containsAll(Arrays.asList("Harbor Lights", "101 RNT One", "Adults", "Lives and secrets of a small fishing port.",
                        "Mira Okafor", "Ana Lind, Tom Berg")), 20));
        // The time frame reads as two 12-hour times, for example "9:05 PM - 9:50 PM".
        assertTrue(StartApp.visibleTexts(details.findViewById(R.id.content_view)).stream()
                .anyMatch(text -> text.matches("\\d+:\\d\\d [AP]M - \\d+:\\d\\d [AP]M")));

        // In catch-up the same series lists the episodes that were on.
        Activity past = episodes(search, R.id.search_catch_up_list);
        // The catch-up list's count line must read as past episodes.
        assertTrue(StartApp.visibleTexts(past.findViewById(R.id.main_content)).stream()
                .anyMatch(text -> text.matches("\\d+ past episodes")));
    }

    /**
     * Taps the series in the given result list and returns the episode list it opens, loaded.
     */
    private static Activity episodes(Activity search, int list) throws InterruptedException {
        ((RecyclerView) search.findViewById(list)).getChildAt(0).performClick();
        // Earlier intents were already taken off the search's queue, so the next one is the tap
        // just made.
        assertTrue(StartApp.runUntil(() -> shadowOf(search).peekNextStartedActivity() != null, 20));
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(EpisodeListActivity.class.getName(), intent.getComponent().getClassName());
        Activity episodes = Robolectric.buildActivity(EpisodeListActivity.class, intent).setup().get();
        // A list with at least one row shows the episodes have loaded.
        assertTrue(StartApp.runUntil(() -> ((RecyclerView) episodes.findViewById(R.id.episode_list)).getChildCount() > 0, 20));
        return episodes;
    }
}
