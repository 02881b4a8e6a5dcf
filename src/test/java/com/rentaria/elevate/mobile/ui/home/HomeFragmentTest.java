/*
 * Signs in a test account, waits for Home's swimlanes to fill, and checks that a tap on the first
 * card of each lane starts the expected screen with the expected extras. It then scrolls the VOD
 * lane to its last card and taps it, checking that the main container switches to
 * BrowseVodFragment and that Back brings HomeFragment back.
 */
package com.rentaria.elevate.mobile.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.SignIn;
import com.rentaria.elevate.mobile.StartApp;
import com.rentaria.elevate.mobile.ui.dvr.view.activity.RecordDetailsActivity;
import com.rentaria.elevate.mobile.ui.main.view.activity.MainActivity;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.dashboard.view.activity.LiveDetailsActivity;
import com.rentaria.elevate.mobile.ui.playback.PlayerActivity;
import com.rentaria.elevate.mobile.ui.vod.view.activity.VodDetailsActivity;
import com.rentaria.elevate.mobile.ui.vod.view.fragment.BrowseVodFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * Job 6: Home shows the account's swimlanes, a tap on an item opens its details (a favourite
 * channel plays), and a lane's "more" opens its section, which Back leaves again.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Taps the first item of the lane and returns the screen that it opens.
     */
    private static Intent open(MainActivity main, int lane) throws InterruptedException {
        RecyclerView swimlane = main.findViewById(lane);
        // Works only once the lane has laid out its first card; the holder would be null
        // otherwise.
        swimlane.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The wait peeks, so the intent stays queued for the get below, which removes it; the next
        // open then sees only its own tap.
        assertTrue(StartApp.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void swimlanesShowTheAccountsContentAndOpenDetails() throws Exception {
        MainActivity main = SignIn.signIn("alice", "alice-pass");
        RecyclerView recordings = main.findViewById(R.id.home_recent_recording_swimlane);
        // Only this lane is waited for; the texts and the other lanes are read after it fills.
        assertTrue(StartApp.runUntil(() -> recordings.getChildCount() > 0, 20));

        List<String> texts = StartApp.visibleTexts(main.findViewById(R.id.main_fragment_container));
        // The operator's home folder, channels and alice's favourites and recordings.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("New releases", "Popular channels",
                "Favorite channels", "Recently watched", "Recently Recorded")));

        Intent vod = open(main, R.id.home_vod_swimlane);
        assertEquals(VodDetailsActivity.class.getName(), vod.getComponent().getClassName());
        assertEquals("Orbit", ((UserMediaInfo) vod.getParcelableExtra("MEDIA_DATA")).title);
        Intent channel = open(main, R.id.home_trending_swimlane);
        assertEquals(LiveDetailsActivity.class.getName(), channel.getComponent().getClassName());
        // The MEDIA_ID extra must start with this channel's prefix; the rest of the id varies.
        assertTrue(channel.getStringExtra("MEDIA_ID").startsWith("ch-101-"));
        assertEquals(PlayerActivity.class.getName(),
                open(main, R.id.home_favorite_swimlane).getComponent().getClassName());
        assertEquals(RecordDetailsActivity.class.getName(),
                open(main, R.id.home_recent_recording_swimlane).getComponent().getClassName());

        // The last card of the VOD lane leads to On Demand; Back returns to Home.
        RecyclerView vodLane = main.findViewById(R.id.home_vod_swimlane);
        // Scrolling first makes the last holder exist. Each runUntil whose condition is never true
        // just runs queued work for its full limit of 1.
        vodLane.scrollToPosition(vodLane.getAdapter().getItemCount() - 1);
        StartApp.runUntil(() -> false, 1);
        vodLane.findViewHolderForAdapterPosition(vodLane.getAdapter().getItemCount() - 1).itemView.performClick();
        StartApp.runUntil(() -> false, 1);
        // The click swaps the fragment shown in the main container.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof BrowseVodFragment);
        // Back must undo that swap and put Home back in the container.
        main.onBackPressed();
        StartApp.runUntil(() -> false, 1);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof HomeFragment);
    }
}
