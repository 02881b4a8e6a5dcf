/*
 * Plays a channel from Home's favourites lane under Robolectric and checks the player through its
 * fragment and that fragment's adapter. The single test runs in a fixed order: live play, pause,
 * Watch Live, subtitles, channel switch, restart and teardown. Each step waits with
 * StartApp.runUntil on the state the step before it set up. The helpers look the player fragment
 * up by tag on every call, because restart puts a RestartTvFragment under the same tag. The stream
 * URL is read by reflection from the adapter.
 */
package com.rentaria.elevate.mobile.ui.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.SignIn;
import com.rentaria.elevate.mobile.StartApp;
import com.rentaria.elevate.mobile.player.player.State;
import com.rentaria.elevate.mobile.player.player.base.FragmentBasePlayer;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BookMarkUtils;
import com.rentaria.elevate.mobile.player.player.base.bookmark.RestartTvBookMark;
import com.rentaria.elevate.mobile.ui.main.view.activity.MainActivity;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.playback.tv.restart.RestartTvFragment;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * Job 9: a favourite channel opened from Home plays live on a lease of the stand-in, pauses into
 * the account's buffer, offers its subtitles, switches channel from the now-airing list and
 * restarts the airing event; leaving gives the lease back.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    /**
     * This is set once the activity is built, and every helper dereferences it, so none of them
     * may run before that.
     */
    private PlayerActivity mPlayer;

    /**
     * The fragment is looked up again on every call instead of being cached, since the fragment
     * under this tag changes after restart.
     */
    private FragmentBasePlayer<?, ?> player() {
        return (FragmentBasePlayer<?, ?>) mPlayer.getSupportFragmentManager().findFragmentByTag("BaseTvPlayerFragment");
    }

    /**
     * Title, mediaID and channelId of this asset feed the assertions on the overlay, the URLs and
     * the channel switch.
     */
    private UserMediaInfo asset() {
        return (UserMediaInfo) player().getAsset();
    }

    private boolean playing() {
        return player().getPlayerAdapter().getState() == State.PLAYING;
    }

    /**
     * The adapter's field is read by its name mCurrentUrl, so renaming that field breaks this
     * helper.
     */
    private String streamUrl() {
        return ReflectionHelpers.getField(player().getPlayerAdapter(), "mCurrentUrl");
    }

    /**
     * Taps the player's control and returns the dialog that it opens.
     */
    private DialogFragment open(int control, String tag) throws InterruptedException {
        player().getView().findViewById(control).performClick();
        // A one-second runUntil whose condition never holds simply runs pending main-thread work,
        // so the dialog can be added before it is looked up; the lookup returns null if that takes
        // longer.
        StartApp.runUntil(() -> false, 1);
        return (DialogFragment) mPlayer.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Only the currently attached children are searched, so the wanted row must already be laid
     * out. On failure the assertion lists the texts that were visible.
     */
    private static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StartApp.visibleTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + StartApp.visibleTexts(list));
    }

    @Test
    public void favouriteChannelPlaysLiveWithItsOptionsAndRestarts() throws Exception {
        // quinn may watch every rating, so whatever airs at the hour of the test is not blocked.
        MainActivity main = SignIn.signIn("quinn", "quinn-pass");
        RecyclerView favourites = main.findViewById(R.id.home_favorite_swimlane);
        // The first of Home's favourite channels, shown before the lane's "more" card, opens the player.
        assertTrue(StartApp.runUntil(() -> favourites.getChildCount() > 1, 20));
        favourites.getChildAt(0).performClick();
        assertTrue(StartApp.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10));
        // The player is built from the intent Home started, so it plays the channel Home chose.
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        mPlayer = controller.get();
        // Both the channel number 101 and the asset's title must appear on the player's overlay.
        assertTrue(StartApp.visibleTexts(player().getView()).containsAll(Arrays.asList("101", asset().title)));

        // The stand-in's lease, then the airing event's stream, played near its live point.
        assertTrue(StartApp.runUntil(this::playing, 20));
        // A lease id has already been saved by the time playback is accepted.
        assertTrue(SharedPreferencesUtil.get().getTvLastLeaseId().startsWith("lease-"));
        assertEquals("https://client-auth.service.example/stream/pltv/" + asset().mediaID + "/manifest.mpd", streamUrl());
        long position = player().getPlayerAdapter().getAbsolutePositionMs();
        // The absolute position is on the wall clock. It must fall inside the last two minutes,
        // that is between now minus 120,000 ms and now.
        assertTrue(position > System.currentTimeMillis() - 120_000 && position < System.currentTimeMillis());
        // The on-screen controls hide after a while and come back on a tap.
        assertTrue(StartApp.runUntil(() -> !player().getViewHolder().getContainerOsd().isShown(), 10));
        player().getViewHolder().getSubtitleView().performClick();
        // The controls are checked at once after the tap, with no wait.
        assertTrue(player().getViewHolder().getContainerOsd().isShown());

        // Paused, live TV waits in the 90-minute buffer of the account's properties; Watch Live
        // plays on.
        player().getView().findViewById(R.id.player_play_pause).performClick();
        // The pause takes effect asynchronously, so the test polls for up to five seconds until
        // the adapter reports PAUSED.
        assertTrue(StartApp.runUntil(() -> player().getPlayerAdapter().getState() == State.PAUSED, 5));
        // 90 minutes expressed in milliseconds is 5,400,000, and it is read from the current
        // bookmark.
        assertEquals(90 * 60_000L, BookMarkUtils.getInstance(App.get()).getBookMark().getPauseTVBuffer());
        open(R.id.player_image_more, DialogPlayerOptions.TAG).getView().findViewById(R.id.item_watch_live).performClick();
        assertTrue(StartApp.runUntil(this::playing, 10));

        // Subtitles are offered in the stream's language, and the choice is shown.
        DialogFragment options = open(R.id.player_image_more, DialogPlayerOptions.TAG);
        options.getView().findViewById(R.id.item_subtitle).performClick();
        // Pending main-thread work runs here so the subtitle dialog can be added before it is
        // looked up.
        StartApp.runUntil(() -> false, 1);
        // The subtitle choices open in a second dialog, found by its tag, while the options dialog
        // stays open beneath it.
        DialogFragment subtitles = (DialogFragment) mPlayer.getSupportFragmentManager().findFragmentByTag("FragmentCcOptions");
        RecyclerView choices = subtitles.getView().findViewById(R.id.recyclerView);
        // Off comes first, and exactly one language follows it.
        assertEquals(Arrays.asList("Off", "English"), StartApp.visibleTexts(choices));
        rowWith(choices, "English").performClick();
        subtitles.dismiss();
        // Once the subtitle dialog is dismissed, the options dialog that is still open must show
        // the chosen language.
        assertTrue(StartApp.visibleTexts(options.getView()).contains("English"));
        options.dismiss();

        // The now-airing list switches to another channel, on a lease of its own.
        RecyclerView channels = open(R.id.player_image_now_airing, DialogNowAiring.TAG).getView()
                .findViewById(R.id.now_airing_subscribed_channels_list);
        assertTrue(StartApp.runUntil(() -> channels.getChildCount() > 1, 10));
        rowWith(channels, "102").performClick();
        // The new channel id and PLAYING must hold at the same time; either one alone would not
        // show that the switch finished.
        assertTrue(StartApp.runUntil(() -> "ch-102".equals(asset().channelId) && playing(), 20));
        // Only the path end is checked, and it is built with the new asset's media id.
        assertTrue(streamUrl().endsWith("/stream/pltv/" + asset().mediaID + "/manifest.mpd"));

        // Restart plays the airing event from its start; a jump forward skips 30 seconds.
        open(R.id.player_image_more, DialogPlayerOptions.TAG).getView().findViewById(R.id.item_restart).performClick();
        // Restart swaps in a RestartTvFragment, which must itself reach PLAYING.
        assertTrue(StartApp.runUntil(() -> player() instanceof RestartTvFragment && playing(), 20));
        assertEquals("https://client-auth.service.example/stream/sotv/" + asset().mediaID + "/manifest.mpd", streamUrl());
        long start = player().getPlayerAdapter().getOffsetMs();
        // The offset counts from the event's start, so a value under 20,000 ms shows that playback
        // began at the start rather than at the live point.
        assertTrue(start < 20_000);
        player().getView().findViewById(R.id.player_jump_forward).performClick();
        // One jump adds 30 seconds, so a start of 5,000 ms must reach at least 35,000 ms.
        assertTrue(StartApp.runUntil(() -> player().getPlayerAdapter().getOffsetMs() >= start + 30_000, 5));
        // The seconds watched count into the restart bookmark, from which the event resumes.
        assertTrue(StartApp.runUntil(() -> ((RestartTvBookMark) BookMarkUtils.getInstance(App.get()).getBookMark()).getWatchedTime() >= 2_000, 5));

        // Leaving the player cancels its lease on the stand-in.
        assertTrue(SharedPreferencesUtil.get().getTvLastLeaseId().startsWith("lease-"));
        // The activity's lifecycle is run through to destroy, and the saved lease id is then
        // expected to become empty.
        controller.pause().stop().destroy();
        assertTrue(StartApp.runUntil(() -> SharedPreferencesUtil.get().getTvLastLeaseId().isEmpty(), 10));
    }
}
