package com.rentaria.elevate.mobile.ui.vod.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.SignIn;
import com.rentaria.elevate.mobile.StartApp;
import com.rentaria.elevate.mobile.ui.main.view.activity.MainActivity;
import com.rentaria.elevate.mobile.ui.vod.VodScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Sorting in video on demand: a lane is in the order its folder asks for, a folder's own
 * page is by title. The stand-in holds each folder's titles in another order.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseVodFolderActivityTest {

    @Test
    public void lanesFollowTheirFoldersOrderAndAFolderPageIsByTitle() throws Exception {
        MainActivity main = SignIn.signIn("erin", "erin-pass");
        RecyclerView lanes = VodScreens.open(main);
        // New releases, newest first: Orbit, The Long Road by its newest episode, The Paper Kite.
        assertEquals(Arrays.asList("m-2001", "m-3201", "m-2004"), VodScreens.opened(main, VodScreens.posters(lanes, 0)));

        // The Action folder of the Movies lane, on a page of its own.
        assertTrue(StartApp.runUntil(() -> StartApp.visibleTexts(lanes).contains("Action"), 20));
        Activity action = VodScreens.tap(main, ((RecyclerView) lanes.getChildAt(1).findViewById(R.id.folder_list)).getChildAt(0));
        assertTrue(StartApp.runUntil(() -> {
            RecyclerView posters = action.findViewById(R.id.content_list);
            return posters != null && posters.getChildCount() == 3;
        }, 20));
        assertEquals(Arrays.asList("m-2002", "m-2006", "m-2001"), VodScreens.opened(action, action.findViewById(R.id.content_list)));

        // The Drama tab, one of the Genres, by title: Quiet Valley, The Paper Kite.
        assertEquals(Arrays.asList("m-2005", "m-2004"), VodScreens.opened(main, VodScreens.posters(VodScreens.tab(main, 1), 0)));
    }
}
