/*
 * Follows catch-up from search to playback. The test finds an event through the search screen,
 * opens its details and starts the player from the restart button, and each screen is built from
 * the intent the previous one started. The play helper builds the player and waits until it plays;
 * adapter reaches the CatchUpTvFragment under its tag, so any other fragment there fails the cast.
 * After jumps are checked against the adapter's offset and the seek bar, the player is destroyed
 * and the details are resumed so that Resume can be checked against the offset where playback was
 * left.
 */
package com.rentaria.elevate.mobile.ui.playback.tv.catchup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.SignIn;
import com.rentaria.elevate.mobile.StartApp;
import com.rentaria.elevate.mobile.player.player.State;
import com.rentaria.elevate.mobile.player.player.base.PlayerAdapter;
import com.rentaria.elevate.mobile.ui.main.view.activity.MainActivity;
import com.rentaria.elevate.mobile.ui.media.dashboard.view.activity.LiveDetailsActivity;
import com.rentaria.elevate.mobile.ui.media.search.view.activity.SearchMediaProductsActivity;
import com.rentaria.elevate.mobile.ui.playback.PlayerActivity;
import com.rentaria.elevate.mobile.ui.widgets.SeekerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Catch-up of a past event found by search: the stand-in's catch-up stream plays from the
 * start, each tap forward skips 30 seconds on the progress bar, and Resume starts where the user
 * left.
 */
@RunWith(RobolectricTestRunner.class)
public class CatchUpTvFragmentTest {

    /**
     * Starts the player that the details screen asked for, and waits until it plays.
     */
    private static ActivityController<PlayerActivity> play(Activity details) throws InterruptedException {
        // The intent is taken off the details' queue, so each call consumes the player request
        // made just before it.
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class,
                shadowOf(details).getNextStartedActivity()).setup();
        // The wait ends when the adapter reports PLAYING; it allows up to 20 seconds.
        assertTrue(StartApp.runUntil(() -> adapter(player).getState() == State.PLAYING, 20));
        return player;
    }

    private static PlayerAdapter adapter(ActivityController<PlayerActivity> player) {
        return ((CatchUpTvFragment) player.get().getSupportFragmentManager().findFragmentByTag("BaseTvPlayerFragment")).getPlayerAdapter();
    }

    @Test
    public void playsFromTheStartJumpsAndResumesWhereLeft() throws Exception {
        MainActivity main = SignIn.signIn("quinn", "quinn-pass");
        // Here the toolbar item's view is clicked directly, and the search screen is then built
        // from the intent it started.
        main.findViewById(R.id.action_search).performClick();
        Activity search = Robolectric.buildActivity(SearchMediaProductsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((SearchView) search.findViewById(R.id.search_view)).setQuery("Weekend Cinema", true);
        assertTrue(StartApp.runUntil(() -> search.findViewById(R.id.search_catch_up_container).isShown(), 30));
        ((RecyclerView) search.findViewById(R.id.search_catch_up_list)).getChildAt(0).performClick();
        assertTrue(StartApp.runUntil(() -> shadowOf(search).peekNextStartedActivity() != null, 20));
        ActivityController<LiveDetailsActivity> details = Robolectric.buildActivity(LiveDetailsActivity.class,
                shadowOf(search).getNextStartedActivity()).setup();
        // The event id the details received is the one the catch-up stream URL must contain.
        String eventId = details.getIntent().getStringExtra("MEDIA_ID");
        // The restart button appears only once the details have loaded, so the test waits for it
        // before clicking.
        assertTrue(StartApp.runUntil(() -> details.get().findViewById(R.id.button_restart).isShown(), 10));
        details.get().findViewById(R.id.button_restart).performClick();

        ActivityController<PlayerActivity> player = play(details.get());
        // The URL is read by reflection from the adapter's mCurrentUrl field.
        assertEquals("https://client-auth.service.example/stream/cutv/" + eventId + "/manifest.mpd",
                ReflectionHelpers.getField(adapter(player), "mCurrentUrl"));
        long start = adapter(player).getOffsetMs();
        // An offset under 20,000 ms means playback began at the event's start.
        assertTrue(start < 20_000);
        player.get().findViewById(R.id.player_jump_forward).performClick();
        // Two taps of 30 seconds each must move the offset at least 60,000 ms past the start.
        player.get().findViewById(R.id.player_jump_forward).performClick();
        assertTrue(StartApp.runUntil(() -> adapter(player).getOffsetMs() >= start + 60_000, 5));
        // The progress bar follows, over the event's two hours.
        SeekerView progress = player.get().findViewById(R.id.player_seeker_tstvpl);
        // The thumb value is in the same milliseconds as the offset, so it is held to the same
        // bound.
        assertTrue(StartApp.runUntil(() -> progress.getThumbValue() >= start + 60_000, 5));
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Two hours is 7,200,000 ms, the event's length.
        assertEquals(2 * 3_600_000L, progress.getMaxValue());

        // The offset is taken before teardown; it is the point that Resume must return to.
        long left = adapter(player).getOffsetMs();
        player.pause().stop().destroy();
        // Pausing and resuming the details takes that screen through its resume step again after
        // the player has gone.
        details.pause().resume();
        assertTrue(StartApp.runUntil(() -> details.get().findViewById(R.id.button_resume).isShown(), 10));
        details.get().findViewById(R.id.button_resume).performClick();
        long resumed = adapter(play(details.get())).getOffsetMs();
        // The resumed offset may not fall before the left one and may be at most 20 seconds later;
        // for example, a left offset of 65,000 ms accepts 65,000 up to 84,999.
        assertTrue(left + " -> " + resumed, resumed >= left && resumed < left + 20_000);
    }
}
