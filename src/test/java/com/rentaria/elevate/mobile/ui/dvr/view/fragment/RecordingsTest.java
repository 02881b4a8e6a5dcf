package com.rentaria.elevate.mobile.ui.dvr.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.SignIn;
import com.rentaria.elevate.mobile.StartApp;
import com.rentaria.elevate.mobile.api.api.DvrService;
import com.rentaria.elevate.mobile.api.commons.entities.Recording;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.player.player.base.PlayerAdapter;
import com.rentaria.elevate.mobile.ui.dvr.view.activity.BrowseSeriesActivity;
import com.rentaria.elevate.mobile.ui.dvr.view.activity.RecordDetailsActivity;
import com.rentaria.elevate.mobile.ui.dvr.view.dialogs.RecordBufferOptionDialog;
import com.rentaria.elevate.mobile.ui.dvr.view.dialogs.RecordOptionDialog;
import com.rentaria.elevate.mobile.ui.main.view.activity.MainActivity;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.ui.media.dashboard.view.activity.LiveDetailsActivity;
import com.rentaria.elevate.mobile.ui.playback.PlayerActivity;
import com.rentaria.elevate.mobile.ui.playback.tv.dvr.DvrFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

/**
 * Job 11, signed in as frank (a kept recording a day old, one of the last hours, one to come): Home's
 * recent recording opens its details; Recordings shows the storage left; an event is recorded
 * from its details with buffer and keep options and changed; the kept recording, last when sorted
 * by expiry, plays, leaves a bookmark to resume from and is deleted; the event's series, recorded
 * after it, keeps the Keep chosen for it. What the stand-in keeps is
 * read through the app's own NDVR client.
 */
@RunWith(RobolectricTestRunner.class)
// A tall phone, so that every recording row is on screen.
@Config(qualifiers = "h1200dp")
public class RecordingsTest {

    @Test
    public void recordChangePlayAndDeleteFromTheStart() throws Exception {
        MainActivity main = SignIn.signIn("frank", "frank-pass");
        RecyclerView lane = main.findViewById(R.id.home_recent_recording_swimlane);
        assertTrue(StartApp.runUntil(() -> lane.getChildCount() > 0, 20));
        lane.getChildAt(0).performClick();
        Activity fromHome = start(shadowOf(main).getNextStartedActivity(), RecordDetailsActivity.class).get();
        assertTrue(StartApp.runUntil(() -> "Delete Recording".equals(label(fromHome, R.id.button_delete_record)), 10));

        BrowseRecordingsFragment recordings = openRecordings(main);
        DvrDataManager dvr = recordings.mDvrDataManager;
        UserRecordingInfo newest = Collections.max(dvr.getRecordings(), Comparator.comparingLong(r -> r.startDateTime));
        assertEquals(newest.tvEvent.title, fromHome.getTitle().toString());
        TextView available = recordings.getView().findViewById(R.id.fragment_quota_available_hours);
        assertTrue(StartApp.runUntil(() -> available.getText().toString().matches("\\d+ hours available"), 10));

        long inTwoDays = deepOceansInTwoDays();
        String deepOceans = "ch-106-" + inTwoDays;
        LiveDetailsActivity.startActivity(main, deepOceans, null);
        ActivityController<LiveDetailsActivity> details = start(shadowOf(main).getNextStartedActivity(), LiveDetailsActivity.class);
        assertTrue(StartApp.runUntil(() -> "Record".equals(label(details.get(), R.id.button_record)), 10));
        ActivityController<Activity> options = openFrom(details, R.id.button_record);
        choose(options, R.id.start_buffer_option_value, "5 minutes early");
        choose(options, R.id.keep_option_value, "Until I delete it");
        options.get().findViewById(R.id.button_record).performClick();
        assertTrue("scheduled", StartApp.runUntil(options.get()::isFinishing, 10));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Recording scheduled: Deep Oceans"));
        details.resume();
        assertTrue(StartApp.runUntil(() -> "Modify Recording".equals(label(details.get(), R.id.button_record)), 10));
        ActivityController<Activity> modify = openFrom(details, R.id.button_record);
        assertNotNull(withText(modify.get().getWindow().getDecorView(), "5 minutes early"));
        choose(modify, R.id.stop_buffer_option_value, "10 minutes late");
        modify.get().findViewById(R.id.button_record).performClick();
        assertTrue("changed", StartApp.runUntil(modify.get()::isFinishing, 10));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Recording updated: Deep Oceans"));
        Recording scheduled = standIn(dvr, dvr.getRecordingByMediaId(deepOceans).recordingID).body();
        assertEquals(300, scheduled.getPreBuffer());
        assertEquals(600, scheduled.getPostBuffer());
        assertTrue(scheduled.isRecordingProtected());
        // Made by the user, not by a series rule.
        assertNull(scheduled.getSeriesRecId());

        // The kept recording never expires, so it comes last when the soonest to expire come first.
        sortBy(() -> shadowOf(main).clickMenuItem(R.id.action_sort), "Expiry");
        List<String> rows = rowTitles(recordings.getView());
        UserRecordingInfo kept = dvr.getRecordings().stream().filter(UserRecordingInfo::isRecordingProtected).findFirst().get();
        assertEquals(kept.tvEvent.title, rows.get(rows.size() - 1));
        clickRow(recordings.getView(), kept.tvEvent.title);
        ActivityController<RecordDetailsActivity> keptDetails = start(shadowOf(main).getNextStartedActivity(), RecordDetailsActivity.class);
        assertTrue(StartApp.runUntil(() -> "Play".equals(label(keptDetails.get(), R.id.button_resume)), 10));
        Intent play = clickAndGetStarted(keptDetails, R.id.button_resume);
        assertEquals(0L, play.getLongExtra("offset", -1));
        ActivityController<PlayerActivity> player = start(play, PlayerActivity.class);
        DvrFragment playback = null;
        for (Fragment fragment : player.get().getSupportFragmentManager().getFragments()) {
            playback = fragment instanceof DvrFragment ? (DvrFragment) fragment : playback;
        }
        PlayerAdapter stream = playback.getPlayerAdapter();
        assertTrue("playing", StartApp.runUntil(() -> stream.getAbsolutePositionMs() >= 3000, 20));
        player.pause().stop();
        assertTrue("bookmark kept", StartApp.runUntil(() -> kept.bookmark > 0
                && standIn(dvr, kept.recordingID).body().getBookmark() == kept.bookmark, 10));
        keptDetails.resume();
        assertEquals(kept.bookmark, clickAndGetStarted(keptDetails, R.id.button_resume).getLongExtra("offset", -1));

        keptDetails.resume();
        keptDetails.get().findViewById(R.id.button_delete_record).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("deleted", StartApp.runUntil(keptDetails.get()::isFinishing, 10));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Recording deleted: " + kept.tvEvent.title));
        assertEquals(404, standIn(dvr, kept.recordingID).code());

        // Its series, recorded from the next episode (four hours later) after that one, keeps
        // what was chosen: Modify Series, from the series in Recordings, shows it.
        LiveDetailsActivity.startActivity(main, "ch-106-" + (inTwoDays + 240), null);
        ActivityController<LiveDetailsActivity> next = start(shadowOf(main).getNextStartedActivity(), LiveDetailsActivity.class);
        assertTrue(StartApp.runUntil(() -> "Record".equals(label(next.get(), R.id.button_record)), 10));
        ActivityController<Activity> series = openFrom(next, R.id.button_record);
        series.get().findViewById(R.id.series_option).performClick();
        choose(series, R.id.keep_option_value, "Until I delete them");
        series.get().findViewById(R.id.button_record).performClick();
        assertTrue("series scheduled", StartApp.runUntil(series.get()::isFinishing, 20));
        sortBy(() -> shadowOf(main).clickMenuItem(R.id.action_sort), "Date");
        assertTrue(rowTitles(recordings.getView()).contains("Deep Oceans"));
        clickRow(recordings.getView(), "Deep Oceans");
        ActivityController<BrowseSeriesActivity> episodes = start(shadowOf(main).getNextStartedActivity(), BrowseSeriesActivity.class);
        assertTrue(StartApp.runUntil(() -> label(episodes.get(), R.id.button_modify_series) != null, 10));
        ActivityController<Activity> modifySeries = openFrom(episodes, R.id.button_modify_series);
        assertEquals("Until I delete them", label(modifySeries.get(), R.id.keep_option_value));
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void onATabletTheChosenRecordingOpensBesideTheList() throws Exception {
        MainActivity main = SignIn.signIn("frank", "frank-pass");
        BrowseRecordingsFragment recordings = openRecordings(main);
        // Sorted by expiry every row is a recording of its own; the first one is chosen at once.
        sortBy(recordings.getView().findViewById(R.id.fragment_browse_recordings_sort_icon)::performClick, "Expiry");
        String first = rowTitles(recordings.getView()).get(0);
        View pane = recordings.getView().findViewById(R.id.browse_recordings_details_container);
        assertTrue(StartApp.runUntil(() -> StartApp.visibleTexts(pane).contains("Delete Recording"), 10));
        assertTrue(StartApp.visibleTexts(pane).contains(first));

        // A programme to come, recorded from its details: the options open over them, and their
        // start-buffer choice shows the brand's background cut to its own shape.
        LiveDetailsActivity.startActivity(main, "ch-106-" + deepOceansInTwoDays(), null);
        ActivityController<LiveDetailsActivity> details = start(shadowOf(main).getNextStartedActivity(), LiveDetailsActivity.class);
        assertTrue(StartApp.runUntil(() -> "Record".equals(label(details.get(), R.id.button_record)), 10));
        details.get().findViewById(R.id.button_record).performClick();
        FragmentManager dialogs = details.get().getSupportFragmentManager();
        ((DialogFragment) dialogs.findFragmentByTag(RecordOptionDialog.TAG)).getView()
                .findViewById(R.id.start_buffer_option_value).performClick();
        View buffer = ((DialogFragment) dialogs.findFragmentByTag(RecordBufferOptionDialog.TAG)).getView()
                .findViewById(R.id.main_content);
        assertTrue(StartApp.runUntil(() -> buffer.getBackground() instanceof BitmapDrawable, 10));
        Bitmap background = ((BitmapDrawable) buffer.getBackground()).getBitmap();
        assertEquals((float) buffer.getWidth() / buffer.getHeight(), (float) background.getWidth() / background.getHeight(), 0.05f);
    }

    /**
     * The start minute of Deep Oceans two days ahead: it opens each day on RNT Docs, and the one two
     * days ahead is always to come.
     */
    private static long deepOceansInTwoDays() {
        long day = TimeUnit.DAYS.toMillis(1);
        return TimeUnit.MILLISECONDS.toMinutes((System.currentTimeMillis() / day + 2) * day);
    }

    /** The recording as the stand-in keeps it, asked through the app's own NDVR client. */
    private static Response<Recording> standIn(DvrDataManager dvr, String recordingId) {
        DvrService ndvr = ReflectionHelpers.getField(dvr, "mService");
        try {
            return ndvr.getRecording(ReflectionHelpers.getField(dvr, "mAccountId"), recordingId).execute();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens Recordings from the drawer and waits until its list shows. */
    private static BrowseRecordingsFragment openRecordings(MainActivity main) throws Exception {
        // The drawer lists Recordings once the products, read after sign-in, include the recorder.
        RecyclerView drawer = main.findViewById(R.id.rv_drawer_content);
        assertTrue("recordings in drawer", StartApp.runUntil(() -> {
            for (int i = 0; i < drawer.getChildCount(); i++) {
                if (StartApp.visibleTexts(drawer.getChildAt(i)).contains("Recordings")) {
                    return drawer.getChildAt(i).performClick();
                }
            }
            return false;
        }, 10));
        main.getSupportFragmentManager().executePendingTransactions();
        BrowseRecordingsFragment fragment = (BrowseRecordingsFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.main_fragment_container);
        assertTrue("recordings shown", StartApp.runUntil(() -> !rowTitles(fragment.getView()).isEmpty(), 10));
        return fragment;
    }

    /** Opens the sort popup as given and picks an order in it. */
    private static void sortBy(Runnable open, String order) {
        open.run();
        View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 600, 800);
        withText(list, order).performClick();
    }

    /** The titles of the rows on screen, once the list has been laid out after its last change. */
    private static List<String> rowTitles(View root) {
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        RecyclerView list = root.findViewById(R.id.recording_list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.fragment_media_details_label_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private static void clickRow(View root, String title) {
        View row = withText(root.findViewById(R.id.recording_list), title);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /** The text of a shown button, or null. */
    private static String label(Activity activity, int button) {
        TextView view = activity.findViewById(button);
        return view.isShown() ? view.getText().toString() : null;
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T extends Activity> ActivityController<T> start(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Clicks a button that starts another screen, leaving the clicked one paused behind it. */
    private static Intent clickAndGetStarted(ActivityController<? extends Activity> from, int button) {
        from.get().findViewById(button).performClick();
        Intent next = shadowOf(from.get()).getNextStartedActivity();
        from.pause();
        return next;
    }

    private static ActivityController<Activity> openFrom(ActivityController<? extends Activity> from, int button) throws Exception {
        Intent next = clickAndGetStarted(from, button);
        return start(next, type(next));
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> type(Intent intent) throws ClassNotFoundException {
        return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** Picks an option on the option screen that the given value opens, and hands its answer back. */
    private static void choose(ActivityController<Activity> options, int value, String option) throws Exception {
        Intent request = clickAndGetStarted(options, value);
        Activity picker = start(request, type(request)).get();
        withText(picker.getWindow().getDecorView(), option).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(options.get()).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        options.resume();
    }
}
