/*
 * Runs the TV guide end to end under Robolectric for a signed-in test user, driving the real views
 * through GuideScreen, StartApp and SignIn. The phone test checks that each channel row opens on
 * what airs now and that a tap starts the details screen. It then moves to the next day, stacks
 * and clears channel filters, and toggles favourites from a channel's head. It confirms the Home
 * favourite lane and the favourite flags restored on a new start. The tablet test covers the
 * details drawer, its player, record and Back paths. Loading is asynchronous, so every visible
 * change is awaited with StartApp.runUntil rather than read at once.
 */
package com.rentaria.elevate.mobile.ui.live_tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.SignIn;
import com.rentaria.elevate.mobile.StartApp;
import com.rentaria.elevate.mobile.api.commons.entities.ProductSubType;
import com.rentaria.elevate.mobile.genericEpg.view.EPGView;
import com.rentaria.elevate.mobile.ui.dvr.view.dialogs.RecordOptionDialog;
import com.rentaria.elevate.mobile.ui.live_tv.model.AdvTvProgramModel;
import com.rentaria.elevate.mobile.ui.main.view.activity.MainActivity;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.dashboard.view.activity.LiveDetailsActivity;
import com.rentaria.elevate.mobile.ui.playback.PlayerActivity;
import com.rentaria.elevate.mobile.utils.FormatterUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Job 7: the TV guide of a signed-in user shows a row of programmes per channel from now on, moves
 * to another day from the date picker, filters its channels (HD only, subscribed only, favourites
 * only), marks channels as favourites (kept by the stand-in, followed by Home) and opens a
 * programme's details.
 */
@RunWith(RobolectricTestRunner.class)
public class TVGuideFragmentTest {

    /**
     * Slack for comparing the guide's clock with the wall clock, since time passes between sign-in
     * and the checks; for example, a guide time 40 seconds behind System.currentTimeMillis still
     * passes.
     */
    private static final long MINUTE = TimeUnit.MINUTES.toMillis(1);

    @Test
    public void gridDatesFiltersFavouritesAndDetails() throws Exception {
        MainActivity main = SignIn.signIn("dave", "dave-pass");
        GuideScreen guide = GuideScreen.open(main);

        // dave's six channels, each row opening at the programme airing now.
        assertEquals(Arrays.asList("ch-101", "ch-102", "ch-103", "ch-104", "ch-105", "ch-106"), guide.channelIds());
        // The time the EPG view treats as now; later checks reuse this value, not a fresh clock,
        // so the next-day check (shown plus one day) refers to the same instant.
        long shown = ((EPGView) main.findViewById(R.id.epg)).getSubject().getCurrentTime();
        assertEquals(System.currentTimeMillis(), shown, MINUTE);
        for (int row = 0; row < 6; row++) {
            AdvTvProgramModel first = guide.programOf(row, guide.firstShownCell(row));
            // A programme counts as airing now when it is not a filler and its span overlaps the
            // shown time with a minute of slack on either side: it starts no later than shown +
            // MINUTE and ends after shown - MINUTE.
            assertTrue(!first.isDummy() && first.getStartTime() <= shown + MINUTE && shown - MINUTE < first.getEndTime());
        }

        // On a phone a tap on a programme (RNT Kids: never blocked) opens its details page.
        View cell = guide.firstShownCell(1);
        GuideScreen.tap(cell);
        // getNextStartedActivity removes the intent from the shadow's queue, so later calls only
        // see activities started after this one.
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(guide.programOf(1, cell).getProgramID(), details.getStringExtra("MEDIA_ID"));

        // The date picker lists the guide's days; the day after the shown one brings its programmes.
        TextView picker = main.findViewById(R.id.date_selector);
        // The label is kept to find today's entry in the popup list and to prove afterwards that
        // the picker moved to another day.
        String today = picker.getText().toString();
        picker.performClick();
        // The picker shows its days in a PopupWindow, reached as the latest popup the shadow
        // application recorded.
        PopupWindow dates = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView dateList = (RecyclerView) dates.getContentView();
        // At least two days must be laid out, otherwise there is no following entry to click.
        assertTrue(StartApp.runUntil(() -> dateList.getChildCount() > 1, 5));
        // The bound i + 1 < count guarantees the row after the match exists; if no row shows
        // today's label nothing is clicked and the check below fails.
        for (int i = 0; i + 1 < dateList.getChildCount(); i++) {
            if (StartApp.visibleTexts(dateList.getChildAt(i)).contains(today)) {
                dateList.getChildAt(i + 1).performClick();
                break;
            }
        }
        // Picking a day must both close the popup and change the picker's label.
        assertTrue(!dates.isShowing() && !today.equals(picker.getText().toString()));
        // For example, with the guide showing 10:00 today, row 0 must come to hold a real
        // programme covering 10:00 tomorrow.
        long sameTimeTomorrow = shown + TimeUnit.DAYS.toMillis(1);
        assertTrue("tomorrow's programmes", StartApp.runUntil(() -> guide.programs(0).stream()
                .anyMatch(p -> !p.isDummy() && p.getStartTime() <= sameTimeTomorrow && sameTimeTomorrow < p.getEndTime()), 20));

        // HD channels only, then subscribed ones too (ch-104 is in a pack dave does not have).
        filter(main, 0);
        // With only the HD filter ticked, ch-102 and ch-106 drop out.
        assertTrue(StartApp.runUntil(() -> guide.channelIds().equals(Arrays.asList("ch-101", "ch-103", "ch-104", "ch-105")), 20));
        // Row 0 stays ticked from the previous call, so this adds the subscribed filter on top,
        // which removes ch-104.
        filter(main, 1);
        assertTrue(StartApp.runUntil(() -> guide.channelIds().equals(Arrays.asList("ch-101", "ch-103", "ch-105")), 20));

        // A channel's head offers to take it off the favourites (ch-101) or to add it (ch-103);
        // the mark in the channel column follows.
        toggleFavourite(main, guide, 0, R.string.epg_channel_option_remove_favorite);
        // Rows index the filtered list, so row 0 is ch-101 and row 1 is ch-103 here.
        assertTrue(StartApp.runUntil(() -> !favouriteMarked(guide, 0), 20));
        toggleFavourite(main, guide, 1, R.string.epg_channel_option_add_favorite);
        assertTrue(StartApp.runUntil(() -> favouriteMarked(guide, 1), 20));

        // Favourite channels only leaves ch-103; clearing the three filters shows every channel again.
        filter(main, 2);
        // After ch-101 was removed and ch-103 added, the favourites filter leaves only ch-103.
        assertTrue(StartApp.runUntil(() -> guide.channelIds().equals(Collections.singletonList("ch-103")), 20));
        // Clicking rows 0, 1 and 2 again unticks all three filters, since each click toggles.
        filter(main, 0, 1, 2);
        assertTrue(StartApp.runUntil(() -> guide.channelIds().size() == 6, 20));

        // Home's favourite lane, refreshed after its last content, now shows and plays ch-103.
        Set<String> ch103 = guide.programs(guide.channelIds().indexOf("ch-103")).stream().filter(p -> !p.isDummy()).map(AdvTvProgramModel::getTitle).collect(Collectors.toSet());
        GuideScreen.pick(main, R.string.drawer_item_home);
        // The lane is looked up again on each poll because Home builds its views asynchronously
        // after the switch.
        assertTrue(StartApp.runUntil(() -> main.findViewById(R.id.home_favorite_swimlane) != null && StartApp
                .visibleTexts(main.findViewById(R.id.home_favorite_swimlane)).stream().anyMatch(ch103::contains), 20));
        ((RecyclerView) main.findViewById(R.id.home_favorite_swimlane)).getChildAt(0).performClick();
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it.
        assertTrue(StartApp.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10));
        assertEquals("ch-103", ((UserMediaInfo) shadowOf(main).getNextStartedActivity().getParcelableExtra("asset")).channelId);

        // The stand-in keeps them: a main screen opened on a device whose flags are stale again
        // reads ch-103, and no longer ch-101, as dave's favourite.
        assertTrue(App.get().getDbHelper().updateFavoriteState("ch-101", true).toBlocking().first()
                && App.get().getDbHelper().updateFavoriteState("ch-103", false).toBlocking().first());
        // The local flags were just set the opposite way; a fresh MainActivity built from the same
        // intent must bring back ch-103 as the only favourite, proving the flags are restored on
        // start rather than kept as written.
        Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        assertTrue(StartApp.runUntil(() -> App.get().getDbHelper().getFavChannelsOrderByTuneTime()
                .equals(Collections.singletonList("ch-103")), 20));
    }

    /**
     * On a tablet the details open in a drawer beside the guide, with the programme's title, time
     * and rating; watch and restart start the player on it, record opens the recording options,
     * and Back closes the drawer.
     */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletDetailsDrawer() throws Exception {
        MainActivity main = SignIn.signIn("dave", "dave-pass");
        GuideScreen guide = GuideScreen.open(main);
        // RNT Kids or RNT Docs (never blocked, with restart and recordings), whichever programme
        // airs longer from now.
        int row = guide.programOf(1, guide.firstShownCell(1)).getEndTime()
                > guide.programOf(5, guide.firstShownCell(5)).getEndTime() ? 1 : 5;
        // For example, if row 1's current programme ends at 10:30 and row 5's at 11:00, row 5 is
        // used.
        View cell = guide.firstShownCell(row);
        AdvTvProgramModel program = guide.programOf(row, cell);
        GuideScreen.tap(cell);
        // The drawer's content loads asynchronously, so its title is awaited before the time frame
        // and rating are read.
        View drawer = main.findViewById(R.id.epg_event_details_content);
        assertTrue(StartApp.runUntil(() -> StartApp.visibleTexts(drawer).contains(program.getTitle()), 20));
        assertTrue(StartApp.visibleTexts(drawer).contains(
                FormatterUtils.formatEventTimeFrame(program.getStartTime(), program.getEndTime())));
        assertTrue(drawer.findViewById(R.id.fragment_media_details_icon_rating_text).isShown());

        drawer.findViewById(R.id.button_watch).performClick();
        // Watch starts the player on the programme as live TV.
        assertPlays(shadowOf(main).getNextStartedActivity(), program, ProductSubType.PLTV);
        drawer.findViewById(R.id.button_restart).performClick();
        Intent restart = shadowOf(main).getNextStartedActivity();
        // Restart starts the player on the same programme with RESTART_TV; its intent is kept to
        // answer it below.
        assertPlays(restart, program, ProductSubType.RESTART_TV);
        // The player's result reaches the guide, whose drawer follows what was played last: what
        // airs now on the other channel.
        long now = System.currentTimeMillis();
        // 6 - row maps row 1 to 5 and row 5 to 1, the other of the two channels; get() throws if
        // that channel has no real programme covering now.
        AdvTvProgramModel played = guide.programs(6 - row).stream()
                .filter(p -> !p.isDummy() && p.getStartTime() <= now && now < p.getEndTime()).findFirst().get();
        // Delivers the player's result to the main activity with the played programme's MEDIA_ID,
        // which the drawer then follows.
        shadowOf(main).receiveResult(restart, Activity.RESULT_OK, new Intent().putExtra("MEDIA_ID", played.getProgramID()));
        assertTrue(StartApp.runUntil(() -> StartApp.visibleTexts(drawer).contains(played.getTitle()), 20));

        // The guide fragment's child manager holds both the record dialog and the drawer fragment
        // checked below.
        Fragment guideFragment = main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        drawer.findViewById(R.id.button_record).performClick();
        // The record dialog is found by its tag, and its MEDIA_DATA must carry the programme
        // played last, not the one first tapped.
        RecordOptionDialog record = (RecordOptionDialog) guideFragment.getChildFragmentManager()
                .findFragmentByTag(RecordOptionDialog.TAG);
        assertEquals(played.getProgramID(), ((UserMediaInfo) record.getArguments().getParcelable("MEDIA_DATA")).mediaID);

        // Back must close the drawer fragment inside the guide rather than leave the main screen.
        main.onBackPressed();
        assertTrue(StartApp.runUntil(() -> guideFragment.getChildFragmentManager()
                .findFragmentById(R.id.epg_event_details_content) == null, 5));
    }

    /**
     * Checks that the intent targets the player, carries the programme as its asset and names the
     * expected kind of playback.
     */
    private static void assertPlays(Intent player, AdvTvProgramModel program, ProductSubType product) {
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(program.getProgramID(), ((UserMediaInfo) player.getParcelableExtra("asset")).mediaID);
        assertEquals(product, player.getSerializableExtra("product_sub_type"));
    }

    private static boolean favouriteMarked(GuideScreen guide, int row) {
        // row is the index among the channel column's laid-out children, so it follows the
        // filtered order.
        return guide.channelColumn().getChildAt(row).findViewById(R.id.iv_favorite_indicator).getVisibility() == View.VISIBLE;
    }

    /**
     * Taps the head of the channel in the given row and picks its favourite option, which reads as
     * given.
     */
    private static void toggleFavourite(MainActivity main, GuideScreen guide, int row, int option) {
        // Tapping a channel head opens a popup of options, read as the latest popup the
        // application recorded.
        GuideScreen.tap(guide.channelColumn().getChildAt(row));
        PopupWindow options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(options.isShowing());
        TextView favourite = options.getContentView().findViewById(R.id.channel_option_favorite);
        // The option's text is checked before clicking, so the test fails if the channel is not in
        // the expected favourite state.
        assertEquals(main.getString(option), favourite.getText().toString());
        favourite.performClick();
    }

    /**
     * Ticks (or unticks) the filters at the given rows of the channel filter and confirms them.
     */
    private static void filter(MainActivity main, int... rows) throws InterruptedException {
        main.findViewById(R.id.text_filter_channels).performClick();
        // Waits up to 5 for an AlertDialog to show; the wait's result is not checked here, and the
        // cast and assertNotNull below depend on it.
        StartApp.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        for (int row : rows) {
            // Each click toggles the filter at that list position, with position and id both set
            // to the row, so naming a ticked row again unticks it.
            dialog.getListView().performItemClick(dialog.getListView().getChildAt(row), row, row);
        }
        // Filters take effect only when the positive button confirms them.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
