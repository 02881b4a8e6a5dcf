package com.rentaria.elevate.mobile.ui.main;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.ui.home.HomeFragment;
import com.rentaria.elevate.mobile.ui.main.view.activity.MainActivity;
import com.rentaria.elevate.mobile.ui.navigation.NavigationItemMain;
import com.rentaria.elevate.mobile.ui.navigation.NavigationMenuItem;
import com.rentaria.elevate.mobile.ui.settings.view.fragment.SettingsFragment;
import com.rentaria.elevate.mobile.ui.vod.view.fragment.BrowseVodFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Main screen and its drawer (job 5): the screen opens on Home, a drawer item shows its section,
 * and a section opened on top of another (Home's "more") is left again with Back.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static Fragment currentSection(MainActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    @Test
    public void drawerSwitchesSectionsAndBackLeavesAStackedOne() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(currentSection(activity) instanceof HomeFragment);

        activity.navigateTo(new NavigationItemMain("Settings", R.drawable.nav_menu_settings, false,
                NavigationMenuItem.ITEM_SETTINGS));
        assertTrue(currentSection(activity) instanceof SettingsFragment);

        activity.navigateTo(new NavigationItemMain("Home", R.drawable.nav_menu_home, false,
                NavigationMenuItem.ITEM_HOME));
        assertTrue(currentSection(activity) instanceof HomeFragment);

        activity.navigateTo(BrowseVodFragment.class, true, NavigationMenuItem.ITEM_VOD.position());
        assertTrue(currentSection(activity) instanceof BrowseVodFragment);

        activity.onBackPressed();
        assertTrue(currentSection(activity) instanceof HomeFragment);
    }
}
