package com.rentaria.elevate.mobile.ui.vod.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.SignIn;
import com.rentaria.elevate.mobile.StartApp;
import com.rentaria.elevate.mobile.ui.main.view.activity.MainActivity;
import com.rentaria.elevate.mobile.ui.playback.PlayerActivity;
import com.rentaria.elevate.mobile.ui.vod.VodScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/**
 * Job 10, video on demand, from the drawer: the section's lanes and folders, a series, a title's
 * details with its price and the rent rule, favourites and the trailer; then, once the title is paid
 * (only the test pays, through the stand-in), playback of its stream and the bookmark it leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseVodFragmentTest {

    @Test
    public void browseRentFavouriteTrailerThenPlayAPaidTitleFromItsBookmark() throws Exception {
        MainActivity main = SignIn.signIn("erin", "erin-pass");
        RecyclerView lanes = VodScreens.open(main);
        assertTrue(StartApp.runUntil(() -> texts(lanes).containsAll(Arrays.asList("New releases", "Movies", "Action", "Comedy")), 20));

        Activity series = VodScreens.tap(main, VodScreens.posters(lanes, 0).getChildAt(1));
        assertTrue(StartApp.runUntil(() -> texts(series.findViewById(R.id.vod_episode_list))
                .containsAll(Arrays.asList("S2 E1 - Homecoming", "S2 E2 - Old Maps")), 20));

        // Orbit, unpaid: its price and Rent, which only tells how to rent; no Play.
        Activity details = VodScreens.tap(main, VodScreens.posters(lanes, 0).getChildAt(0));
        assertTrue(StartApp.runUntil(() -> details.findViewById(R.id.button_watch_trailer).isShown(), 20));
        assertTrue(texts(details.findViewById(R.id.content_view)).containsAll(Arrays.asList("Orbit", "4.99", "Rent",
                "130 min", "Adults", "Ada Quist")));
        assertFalse(details.findViewById(R.id.button_resume).isShown());
        details.findViewById(R.id.button_rent).performClick();
        Dialog howToRent = ShadowDialog.getLatestDialog();
        assertTrue(texts(howToRent.getWindow().getDecorView()).contains(details.getString(R.string.how_to_rent)));
        howToRent.dismiss();

        // One of Erin's favourites: taken off her list and put back.
        details.findViewById(R.id.button_remove_from_my_list_action).performClick();
        assertTrue(StartApp.runUntil(() -> details.findViewById(R.id.button_add_to_my_list_action).isShown(), 10));
        details.findViewById(R.id.button_add_to_my_list_action).performClick();
        assertTrue(StartApp.runUntil(() -> details.findViewById(R.id.button_remove_from_my_list_action).isShown(), 10));

        // The trailer plays its own two-minute stream.
        details.findViewById(R.id.button_watch_trailer).performClick();
        ActivityController<PlayerActivity> trailer = VodScreens.play(details);
        assertEquals(2, VodScreens.adapter(trailer).getDuration() / 60000);
        trailer.pause().stop().destroy();

        // Paid: the section, loaded again, offers Play and no price; the player gets the title's
        // stream, and leaving it keeps the position, which the details then offer to resume.
        VodScreens.pay("erin", "m-2001");
        VodScreens.tab(main, 1);
        RecyclerView reloaded = VodScreens.tab(main, 0);
        Activity paid = VodScreens.tap(main, VodScreens.posters(reloaded, 0).getChildAt(0));
        assertTrue(StartApp.runUntil(() -> paid.findViewById(R.id.button_resume).isShown(), 20));
        List<String> shown = texts(paid.findViewById(R.id.content_view));
        assertTrue(shown.toString(), shown.contains("Play") && !shown.contains("Rent") && !shown.contains("4.99")
                && !shown.contains("0 null"));
        paid.findViewById(R.id.button_resume).performClick();
        ActivityController<PlayerActivity> player = VodScreens.play(paid);
        assertEquals(130, VodScreens.adapter(player).getDuration() / 60000);
        StartApp.runUntil(() -> VodScreens.adapter(player).getOffsetMs() > 1000, 10);
        player.pause().stop().destroy();

        Activity again = VodScreens.tap(main, VodScreens.posters(reloaded, 0).getChildAt(0));
        assertTrue(StartApp.runUntil(() -> again.findViewById(R.id.button_play_from_start).isShown(), 20));
        assertEquals("Resume", ((TextView) again.findViewById(R.id.button_resume)).getText().toString());
    }

    private static List<String> texts(android.view.View view) {
        return StartApp.visibleTexts(view);
    }
}
