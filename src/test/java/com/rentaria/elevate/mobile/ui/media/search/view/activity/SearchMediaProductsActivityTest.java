/*
 * Drives the search screen end to end under Robolectric. Each test signs in, opens search from the
 * main activity's menu, submits text through the SearchView and then polls with StartApp.runUntil
 * until a chosen container becomes visible or hidden. Results are read through each swimlane's
 * visible texts or its adapter's item count. A tapped result is followed by taking the started
 * activity's intent off the shadow's queue. The helpers are shared by all three tests, and each
 * call to submit passes a condition that differs from the state the previous query left, so the
 * wait cannot end on the old results.
 */
package com.rentaria.elevate.mobile.ui.media.search.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.SignIn;
import com.rentaria.elevate.mobile.StartApp;
import com.rentaria.elevate.mobile.api.commons.entities.ProductSubType;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.ui.dvr.view.activity.BrowseSeriesActivity;
import com.rentaria.elevate.mobile.ui.main.view.activity.MainActivity;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.ui.media.dashboard.view.activity.LiveDetailsActivity;
import com.rentaria.elevate.mobile.ui.media.live.view.activity.EpisodeListActivity;
import com.rentaria.elevate.mobile.ui.vod.view.activity.VodDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * Search from the main screen's toolbar: one text is searched among live TV, catch-up,
 * recordings and VOD at once, each kind in a swimlane of its own, a long swimlane opens its kind in
 * full, and a result opens its details; a text that nothing shown matches says so.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchMediaProductsActivityTest {

    @Test
    public void searchesEveryKindAndOpensTheResultDetails() throws Exception {
        Activity search = openSearch();
        // Harbor Lights is on air again later, was on before (catch-up) and is one of Erin's
        // series recordings; no video has that name.
        submit(search, "Harbor", shown(search, R.id.search_recordings_container));
        // Each of the three lanes is its own RecyclerView, and each must hold exactly that one
        // title.
        for (int list : new int[] {R.id.search_live_list, R.id.search_catch_up_list, R.id.search_recordings_list}) {
            assertEquals(Collections.singletonList("Harbor Lights"), StartApp.visibleTexts(search.findViewById(list)));
        }
        assertFalse(search.findViewById(R.id.search_vod_container).isShown());
        // A null title makes open check only the target class, without building the episode list,
        // so the catch-up lane is checked through its intent extra alone.
        Intent episodes = open(search, R.id.search_catch_up_list, EpisodeListActivity.class, null);
        assertEquals(ProductSubType.CUTV, episodes.getSerializableExtra("PRODUCT_SUB_TYPE"));

        // Orbit is a film of the video store and on air later, on a channel without catch-up.
        submit(search, "Orbit", shown(search, R.id.search_vod_container));
        // This is checked right after the VOD container appeared, with no further wait, and
        // catch-up must stay hidden because the channel offers none.
        assertTrue(search.findViewById(R.id.search_live_container).isShown());
        assertFalse(search.findViewById(R.id.search_catch_up_container).isShown());
        Intent vod = open(search, R.id.search_vod_list, VodDetailsActivity.class, "Orbit");
        // The parcelled media must carry the film's own id, so the details are opened for that
        // exact product and not just for a matching title.
        assertEquals("m-2001", vod.<UserMediaInfo>getParcelableExtra("MEDIA_DATA").mediaID);
        Intent live = open(search, R.id.search_live_list, LiveDetailsActivity.class, "Orbit");
        // Only the channel prefix of the event id is asserted; the rest of the id is left
        // unchecked.
        assertTrue(live.getStringExtra("MEDIA_ID").startsWith("ch-105-"));
    }

    @Test
    public void showsOnlyTheKindsThatMatchAndTheEmptyState() throws Exception {
        Activity search = openSearch();
        // One letter is searched like any text: Quiet Valley is on air and in catch-up.
        submit(search, "Q", shown(search, R.id.search_catch_up_container));
        // The wait was on the catch-up container, and the live lane is then read at once and must
        // hold exactly one title.
        assertEquals(Collections.singletonList("Quiet Valley"), StartApp.visibleTexts(search.findViewById(R.id.search_live_list)));

        // Only a video series is called The Long Road: the last text's live and catch-up go.
        submit(search, "Long", () -> !search.findViewById(R.id.search_live_container).isShown());
        assertFalse(search.findViewById(R.id.search_catch_up_container).isShown());
        // The series is checked by adapter count rather than by visible texts: exactly one VOD
        // item.
        assertEquals(1, ((RecyclerView) search.findViewById(R.id.search_vod_list)).getAdapter().getItemCount());

        // Only Mystery at Elm Court matches, and its rating (TV-MA) is above Erin's limit (TV-14);
        // nothing at all matches zzz. A blank text is not searched.
        for (String text : new String[] {"Elm", "zzz"}) {
            // The rating-filtered case and the no-match case must end the same way, with the empty
            // message shown and the other containers hidden.
            submit(search, text, shown(search, R.id.search_empty_message));
            assertFalse(search.findViewById(R.id.search_vod_container).isShown());
            assertFalse(search.findViewById(R.id.search_live_container).isShown());
        }
        ((SearchView) search.findViewById(R.id.search_view)).setQuery("  ", true);
        // This is asserted without a wait: the empty message from the zzz search is still up, so
        // the check holds only if the blank text does not replace it with results.
        assertTrue(search.findViewById(R.id.search_empty_message).isShown());
    }

    @Test
    public void aLongSwimlaneOpensItsKindInFull() throws Exception {
        Activity search = openSearch();
        submit(search, "Harbor", shown(search, R.id.search_recordings_container));
        // Erin's series recordings are synced in the background after sign-in.
        DvrDataManager dvr = ((MediaSearchActivity) search).mDvrDataManager;
        // The test waits up to 30 seconds for the series recording with channel ch-101 and series
        // S-HARBOR to become available.
        assertTrue(StartApp.runUntil(() -> dvr.getSeriesRecording("ch-101", "S-HARBOR") != null, 30));
        // A swimlane keeps up to 29 results; 30 are cut to 20 and a cell that opens them all.
        UserRecordingInfo recording = new UserRecordingInfo();
        // One instance is repeated by nCopies, so every entry is identical, and only the item
        // count and the extra cell are checked.
        recording.tvEvent = new UserMediaInfo();
        recording.tvEvent.mediaID = recording.tvEvent.posterID = recording.tvEvent.channelId = "ch-101";
        RecyclerView lane = search.findViewById(R.id.search_recordings_list);
        ((SearchMediaProductsActivity) search).renderDvrMedia(Collections.nCopies(29, recording));
        // 29 results are within the limit, so each result gets its own cell.
        assertEquals(29, lane.getAdapter().getItemCount());
        ((SearchMediaProductsActivity) search).renderDvrMedia(Collections.nCopies(30, recording));
        // 30 results exceed the limit: 20 results plus one cell that opens them all gives 21
        // items, and that cell sits at position 20.
        assertEquals(21, lane.getAdapter().getItemCount());
        // Position 20 may be off screen, so the lane scrolls and waits until a view holder is
        // bound there before clicking it.
        lane.scrollToPosition(20);
        assertTrue(StartApp.runUntil(() -> lane.findViewHolderForAdapterPosition(20) != null, 5));
        lane.findViewHolderForAdapterPosition(20).itemView.performClick();

        // The full list searches recordings alone, and a series recording opens the series.
        Activity all = Robolectric.buildActivity(SearchDetailsActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        // The full list is titled after the kind whose cell opened it.
        assertEquals("Recordings", all.getTitle().toString());
        RecyclerView grid = all.findViewById(R.id.search_result_list);
        // The grid loads its own results, so the test waits for rows before reading them.
        assertTrue(StartApp.runUntil(() -> grid.getChildCount() > 0, 30));
        assertEquals(Collections.singletonList("Harbor Lights"), StartApp.visibleTexts(grid));
        // A null title skips building the series screen; only the target class and the parcelled
        // recording are checked.
        Intent series = open(all, R.id.search_result_list, BrowseSeriesActivity.class, null);
        UserRecordingInfo opened = series.getParcelableExtra("RECORDING_MEDIA_DATA");
        assertEquals("S-HARBOR", opened.tvEvent.seriesID);
    }

    /**
     * Signs in and taps the toolbar's search item. The search activity is then built from the
     * intent the main screen started, so it receives exactly what the main screen sent.
     */
    private static Activity openSearch() throws Exception {
        MainActivity main = SignIn.signIn("erin", "erin-pass");
        // clickMenuItem returns false when the item was not handled, and in that case there would
        // be no started activity to read.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_search));
        return Robolectric.buildActivity(SearchMediaProductsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Returns a condition rather than a value, so each poll of runUntil re-reads the visibility.
     */
    private static BooleanSupplier shown(Activity activity, int view) {
        return () -> activity.findViewById(view).isShown();
    }

    /**
     * Setting the query with submit set to true acts like pressing search. The assertion then
     * fails with the text as its message if done does not hold within 30 seconds.
     */
    private static void submit(Activity search, String text, BooleanSupplier done) throws InterruptedException {
        ((SearchView) search.findViewById(R.id.search_view)).setQuery(text, true);
        assertTrue(text, StartApp.runUntil(done, 30));
    }

    /**
     * Taps the first result of the list and returns the intent of the details it opens, after
     * checking that they show the title, when one is given.
     */
    private static Intent open(Activity from, int list, Class<? extends Activity> details, String title)
            throws InterruptedException {
        ((RecyclerView) from.findViewById(list)).getChildAt(0).performClick();
        // The wait only peeks, so the intent stays queued; getNextStartedActivity then removes it
        // so the next open sees only its own intent.
        assertTrue(StartApp.runUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 20));
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The target is identified by the component's class name alone.
        assertEquals(details.getName(), intent.getComponent().getClassName());
        if (title != null) {
            // The details activity is built and set up from the intent, so its own loading runs
            // and fills the content view that is searched for the title.
            View content = Robolectric.buildActivity(details, intent).setup().get().findViewById(R.id.content_view);
            assertTrue(title, StartApp.runUntil(() -> StartApp.visibleTexts(content).contains(title), 20));
        }
        return intent;
    }
}
