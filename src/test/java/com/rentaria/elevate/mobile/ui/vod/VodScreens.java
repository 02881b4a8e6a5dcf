/*
 * Static helpers that walk the On Demand screens the way a user reaches them: open the section,
 * pick a tab, read a lane's posters, tap through to the next screen and start the player.
 * Robolectric only records the activities that taps start. Each helper therefore reads the
 * recorded intent and either builds the activity from it or reads its extras. Waits go through
 * StartApp.runUntil, since lanes and streams load asynchronously.
 */
package com.rentaria.elevate.mobile.ui.vod;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.StartApp;
import com.rentaria.elevate.mobile.player.player.base.PlayerAdapter;
import com.rentaria.elevate.mobile.player.player.base.FragmentBasePlayer;
import com.rentaria.elevate.mobile.ui.main.view.activity.MainActivity;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.navigation.NavigationItemMain;
import com.rentaria.elevate.mobile.ui.navigation.NavigationMenuItem;
import com.rentaria.elevate.mobile.ui.playback.PlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The On Demand screens as a user reaches them: the section from the drawer, its tabs, lanes and
 * posters, the screens that a tap opens, and the player that they start.
 */
public final class VodScreens {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private VodScreens() {
    }

    /** Marks the title paid for the user, as only a test may (the stand-in's /stub/pay). */
    public static void pay(String user, String mediaId) throws Exception {
        // The request is made only for its effect on the server; the stream is closed without
        // being read.
        new URL("https://client-auth.service.example/stub/pay?user=" + user + "&m=" + mediaId).openStream().close();
    }

    /** Opens On Demand from the drawer; returns the lanes of its first tab once they are shown. */
    public static RecyclerView open(MainActivity main) throws InterruptedException {
        // Navigates straight to the On Demand section instead of clicking the drawer row.
        main.navigateTo(new NavigationItemMain("Videos", R.drawable.all_on_demand_icon, false, NavigationMenuItem.ITEM_VOD));
        return tab(main, 0);
    }

    /** Taps the tab of On Demand; returns its lanes once they are shown. */
    public static RecyclerView tab(MainActivity main, int position) throws InterruptedException {
        // Waits until the tab at the given position is laid out, so getChildAt below cannot return
        // null.
        assertTrue(StartApp.runUntil(() -> {
            RecyclerView tabs = main.findViewById(R.id.vod_menu);
            return tabs != null && tabs.getChildCount() > position;
        }, 30));
        RecyclerView tabs = main.findViewById(R.id.vod_menu);
        tabs.getChildAt(position).findViewById(R.id.vod_menu_button).performClick();
        // A tab counts as loaded only when its lanes are shown and the first lane holds at least
        // one poster.
        assertTrue(StartApp.runUntil(() -> {
            RecyclerView lanes = main.findViewById(R.id.content_list);
            return lanes != null && lanes.isShown() && lanes.getChildCount() > 0
                    && ((RecyclerView) lanes.getChildAt(0).findViewById(R.id.media_list)).getChildCount() > 0;
        }, 30));
        return main.findViewById(R.id.content_list);
    }

    /** The posters of the lane. */
    public static RecyclerView posters(RecyclerView lanes, int lane) {
        // The lane index counts only lanes currently laid out in the list.
        return lanes.getChildAt(lane).findViewById(R.id.media_list);
    }

    /** Taps the view and opens the screen that the tap started. */
    @SuppressWarnings("unchecked")
    public static Activity tap(Activity from, View view) throws Exception {
        view.performClick();
        // getNextStartedActivity removes the intent, so the next call reads the next start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs the screen through create, start and resume; the screen class comes from the
        // intent's component name.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The condition is never true, so this just lets pending work run for the whole bound; the
        // result is ignored.
        StartApp.runUntil(() -> false, 1);
        return activity;
    }

    /** Taps each poster in turn; returns the media that the taps open, in the order shown. */
    public static List<String> opened(Activity from, RecyclerView posters) {
        List<String> media = new ArrayList<>();
        for (int i = 0; i < posters.getChildCount(); i++) {
            posters.getChildAt(i).performClick();
            // Each tap's intent is consumed right away, so the media ids line up with the posters.
            // The item is read from MEDIA_DATA when present, else from USER_MEDIA_DATA.
            Intent intent = shadowOf(from).getNextStartedActivity();
            UserMediaInfo item = intent.getParcelableExtra(intent.hasExtra("MEDIA_DATA") ? "MEDIA_DATA" : "USER_MEDIA_DATA");
            media.add(item.mediaID);
        }
        return media;
    }

    /** Opens the player that the screen started, once ExoPlayer has loaded the stream it was handed. */
    public static ActivityController<PlayerActivity> play(Activity from) throws InterruptedException {
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        // A positive duration from the player adapter is the sign that the handed stream has
        // loaded.
        assertTrue(StartApp.runUntil(() -> adapter(player) != null && adapter(player).getDuration() > 0, 20));
        return player;
    }

    public static PlayerAdapter adapter(ActivityController<PlayerActivity> player) {
        // Assumes the player fragment in R.id.root is a FragmentBasePlayer; returns null until
        // that fragment has an adapter.
        return ((FragmentBasePlayer<?, ?>) player.get().getSupportFragmentManager().findFragmentById(R.id.root)).getPlayerAdapter();
    }
}
