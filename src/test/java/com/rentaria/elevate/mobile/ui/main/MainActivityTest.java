/*
 * Checks the main screen for a signed-in test user: it opens on Home, and the drawer lists the
 * account's sections in order. Each drawer item is picked in turn, and the fragment in the main
 * container is checked after every pick. Last, the toolbar's search action must start the search
 * screen. The helpers let pending work settle before reading the current fragment.
 */
package com.rentaria.elevate.mobile.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.SignIn;
import com.rentaria.elevate.mobile.StartApp;
import com.rentaria.elevate.mobile.ui.dvr.view.fragment.BrowseRecordingsFragment;
import com.rentaria.elevate.mobile.ui.home.HomeFragment;
import com.rentaria.elevate.mobile.ui.live_tv.TVGuideFragment;
import com.rentaria.elevate.mobile.ui.main.view.activity.MainActivity;
import com.rentaria.elevate.mobile.ui.media.search.view.activity.SearchMediaProductsActivity;
import com.rentaria.elevate.mobile.ui.settings.view.fragment.SettingsFragment;
import com.rentaria.elevate.mobile.ui.vod.view.fragment.BrowseVodFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Job 5: the signed-in user lands on Home; the drawer lists the sections the account has and each
 * of its items shows its section; the toolbar's search opens the search.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static Fragment currentSection(MainActivity main) throws InterruptedException {
        // The condition never holds, so this runs for its full timeout of 1, letting the fragment
        // transaction finish; the return value is ignored.
        StartApp.runUntil(() -> false, 1);
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    /**
     * Picks the drawer item with the given label.
     */
    private static Fragment choose(MainActivity main, int label) throws InterruptedException {
        // Only laid-out drawer rows are searched, and the loop does not stop at a match, so every
        // row showing the label is clicked.
        RecyclerView drawer = main.findViewById(R.id.rv_drawer_content);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            if (StartApp.visibleTexts(drawer.getChildAt(i)).contains(main.getString(label))) {
                drawer.getChildAt(i).performClick();
            }
        }
        return currentSection(main);
    }

    @Test
    public void drawerShowsEverySectionAndSearchOpens() throws Exception {
        MainActivity main = SignIn.signIn("alice", "alice-pass");
        // Right after sign-in the container must already hold Home.
        assertTrue(currentSection(main) instanceof HomeFragment);

        // alice has recordings and video on demand, so the drawer offers both.
        assertEquals(Arrays.asList("Home", "TV Guide", "Recordings", "On Demand", "Settings"),
                StartApp.visibleTexts(main.findViewById(R.id.rv_drawer_content)));
        // Each pick is checked by the fragment type left in the main container.
        assertTrue(choose(main, R.string.drawer_item_live_tv) instanceof TVGuideFragment);
        assertTrue(choose(main, R.string.drawer_item_recordings) instanceof BrowseRecordingsFragment);
        assertTrue(choose(main, R.string.drawer_item_videos) instanceof BrowseVodFragment);
        assertTrue(choose(main, R.string.drawer_item_settings) instanceof SettingsFragment);
        // Picking Home last proves navigation back to it from another section.
        assertTrue(choose(main, R.string.drawer_item_home) instanceof HomeFragment);

        // The search action must start SearchMediaProductsActivity.
        main.findViewById(R.id.action_search).performClick();
        assertEquals(SearchMediaProductsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
