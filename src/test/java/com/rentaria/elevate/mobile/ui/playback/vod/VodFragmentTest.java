/*
 * Checks VOD purchase locking and bookmark resume end to end, using VodScreens to open the VOD
 * section, tap posters, pay and build the player. A hook installed before each test wraps every
 * scheduled RxJava action, so RUNNING counts the actions currently running. leaveAt waits for that
 * count to reach zero together with the saved bookmark, so the next details screen reads a settled
 * cache. The second test depends on call order, because each play reads the bookmark the previous
 * leaveAt saved.
 */
package com.rentaria.elevate.mobile.ui.playback.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.SignIn;
import com.rentaria.elevate.mobile.StartApp;
import com.rentaria.elevate.mobile.ui.main.view.activity.MainActivity;
import com.rentaria.elevate.mobile.ui.playback.PlayerActivity;
import com.rentaria.elevate.mobile.ui.vod.VodScreens;
import com.rentaria.elevate.mobile.vod.VodDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;

import rx.plugins.RxJavaHooks;

/**
 * The rules that VOD playback rests on: the purchase that playback asks for is answered
 * unpaid unless the test paid, so an unpaid title stays locked; a paid title resumes from its
 * bookmark, and once 97 % of it is watched it plays from the start.
 */
@RunWith(RobolectricTestRunner.class)
public class VodFragmentTest {

    /**
     * One minute in milliseconds; offsets and bookmarks are compared to within one of these.
     */
    private static final long MINUTE = 60000;

    /** The app's RxJava tasks that are running now, counted from the start of each test. */
    private static final AtomicInteger RUNNING = new AtomicInteger();

    /**
     * The hook replaces any earlier one. It increments the count before the action runs and
     * decrements it in finally, so an action that throws still leaves the count balanced.
     */
    @Before
    public void countBackgroundWork() {
        RxJavaHooks.setOnScheduleAction(action -> () -> {
            RUNNING.incrementAndGet();
            try {
                action.call();
            } finally {
                RUNNING.decrementAndGet();
            }
        });
    }

    @Test
    public void aPurchaseAnsweredUnpaidLeavesTheTitleLocked() throws Exception {
        MainActivity main = SignIn.signIn("erin", "erin-pass");
        // The first poster of the first lane is the title under test.
        Activity details = VodScreens.tap(main, VodScreens.posters(VodScreens.open(main), 0).getChildAt(0));
        assertTrue(StartApp.runUntil(() -> details.findViewById(R.id.button_rent).isShown(), 20));

        // Orbit's details offer no Play; their play action, run all the same, starts the player,
        // whose purchase the stand-in answers unpaid: the lease is refused, and the player says so.
        details.findViewById(R.id.button_resume).performClick();
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class,
                shadowOf(details).getNextStartedActivity()).setup();
        // The check passes once any visible text ends in the error code in parentheses.
        assertTrue(StartApp.runUntil(() -> StartApp.visibleTexts(player.get().getWindow().getDecorView()).stream()
                .anyMatch(text -> text.endsWith("(Error 1102)")), 20));
        player.pause().stop().destroy();

        // Nothing was bought: the section, loaded again, still offers Orbit for rent only.
        VodScreens.tab(main, 1);
        // Switching to tab 1 and back to tab 0 reloads the section before its first poster is
        // opened again.
        Activity again = VodScreens.tap(main, VodScreens.posters(VodScreens.tab(main, 0), 0).getChildAt(0));
        assertTrue(StartApp.runUntil(() -> again.findViewById(R.id.button_rent).isShown(), 20));
        // With no purchase, the details offer no Resume.
        assertFalse(again.findViewById(R.id.button_resume).isShown());
    }

    @Test
    public void aPaidTitleResumesFromItsBookmarkUntilItIsWatched() throws Exception {
        MainActivity main = SignIn.signIn("erin", "erin-pass");
        // The title is paid for on the test account before the VOD section is opened.
        VodScreens.pay("erin", "m-2001");
        // The same lanes view is used by all three plays below.
        RecyclerView lanes = VodScreens.open(main);

        // Never played: Play, from the start. Leaving at 65 of its 130 minutes keeps a bookmark.
        leaveAt(play(main, lanes, R.id.button_resume, "Play", 0), 65);
        // Half watched: Resume, from the bookmark. Leaving at 128 minutes (98 %) ...
        leaveAt(play(main, lanes, R.id.button_resume, "Resume", 65 * MINUTE), 128);
        // ... counts as watched: no Resume, only Play from start, from the start.
        play(main, lanes, R.id.button_play_from_start, null, 0).pause().stop().destroy();
    }

    /** Opens Orbit's details and taps the button (checking its text), then checks where the player starts. */
    private static ActivityController<PlayerActivity> play(MainActivity main, RecyclerView lanes, int button,
            String text, long from) throws Exception {
        Activity details = VodScreens.tap(main, VodScreens.posters(lanes, 0).getChildAt(0));
        assertTrue(StartApp.runUntil(() -> details.findViewById(button).isShown(), 20));
        // A null text marks the last play, where Resume must be hidden; otherwise it must be
        // shown.
        assertEquals(text == null, !details.findViewById(R.id.button_resume).isShown());
        if (text != null) {
            assertEquals(text, ((TextView) details.findViewById(button)).getText().toString());
        }
        details.findViewById(button).performClick();
        // VodScreens.play builds the player from the intent the details started.
        ActivityController<PlayerActivity> player = VodScreens.play(details);
        // The start must be within one minute of from. For example, from 3,900,000 ms (65 minutes)
        // accepts anything above 3,840,000 and below 3,960,000.
        assertTrue(Math.abs(VodScreens.adapter(player).getOffsetMs() - from) < MINUTE);
        return player;
    }

    /**
     * Jumps to the minute, as the seek bar does, and leaves the player once it shows that time;
     * returns once the bookmark that leaving saves in the background is in the app's VOD cache,
     * which the details read, and no background work (such as Home's start-up read, which clears
     * and refills that cache folder by folder) is under way.
     */
    private static void leaveAt(ActivityController<PlayerActivity> player, int minute) throws InterruptedException {
        // The test seeks straight to the minute instead of playing through it in real time.
        VodScreens.adapter(player).seek(minute * MINUTE);
        // Hours and minutes are formatted so that 65 gives "1:05:" and 128 gives "2:08:", which is
        // then matched as the start of a shown time.
        String time = String.format("%d:%02d:", minute / 60, minute % 60);
        assertTrue(StartApp.runUntil(() -> StartApp.visibleTexts(player.get().getWindow().getDecorView()).stream()
                .anyMatch(shown -> shown.startsWith(time)), 10));
        // The data manager is taken before teardown, while the fragment is still in the activity.
        VodDataManager vod = ((VodFragment) player.get().getSupportFragmentManager().findFragmentById(R.id.root)).mVodDataManager;
        player.pause().stop().destroy();
        // Both conditions must hold at once: no RxJava work running and a bookmark within a minute
        // of the target. For example, 128 minutes is 7,680,000 ms.
        assertTrue(StartApp.runUntil(() -> RUNNING.get() == 0
                && Math.abs(vod.getBookmark("RNT", "m-2001") - minute * MINUTE) < MINUTE, 20));
    }
}
