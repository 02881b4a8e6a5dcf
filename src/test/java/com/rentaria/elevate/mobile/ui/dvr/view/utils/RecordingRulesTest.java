/*
 * Builds bare UserRecordingInfo objects with only a title, a start time and an expiry. It checks
 * SortUtils' comparators, DvrExpiryUtils' expiry text, and the buffer and keep labels against
 * exact English wording. Times are relative to the moment the class loads: starts are in
 * milliseconds and expiries in seconds.
 */
package com.rentaria.elevate.mobile.ui.dvr.view.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the recordings lists and the record options rest on: the three sort orders, the
 * expiry shown, and the buffer and keep choices as the user reads them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordingRulesTest {

    /**
     * Taken once, when the class loads; each expected text leaves enough margin that the time the
     * test takes cannot change it.
     */
    private static final long NOW = System.currentTimeMillis();
    private static final long NOW_SEC = NOW / 1000;
    private static final long HOUR = 3600_000;

    /**
     * start is in epoch milliseconds while expirySec is in epoch seconds; -1 marks a kept
     * recording in these tests.
     */
    private static UserRecordingInfo recording(String title, long start, long expirySec) {
        UserRecordingInfo recording = new UserRecordingInfo();
        recording.tvEvent = new UserMediaInfo();
        recording.tvEvent.title = title;
        recording.startDateTime = start;
        recording.recordingExpiryTime = expirySec;
        return recording;
    }

    private static String expiry(long expirySec) {
        Context context = RuntimeEnvironment.getApplication();
        // Goes through getTimeToExpirySec, so the formatter receives the seconds left, not the
        // absolute expiry.
        return DvrExpiryUtils.formatExpiryText(context, recording("", 0, expirySec).getTimeToExpirySec());
    }

    @Test
    public void sortsByTitleNewestFirstAndSoonestToExpireFirst() {
        UserRecordingInfo older = recording("Orbit", NOW - 5 * HOUR, NOW_SEC + 3600);
        UserRecordingInfo newer = recording("Desert Run", NOW - HOUR, NOW_SEC + 7200);
        UserRecordingInfo kept = recording("Built to Last", NOW - 3 * HOUR, -1);
        UserRecordingInfo keptLater = recording("Laugh Track", NOW - 2 * HOUR, -1);
        UserRecordingInfo scheduled = recording("Movie Talk", NOW + HOUR, NOW_SEC + 9000);
        List<Object> list = new ArrayList<>(Arrays.asList(older, newer, kept, keptLater, scheduled));

        list.sort(SortUtils.RECORDING_TITLE_COMPARATOR);
        // Plain alphabetical order: B, D, L, M, O.
        assertEquals(Arrays.asList(kept, newer, keptLater, scheduled, older), list);
        // A schedule has no recording date yet, so it comes after every recording.
        list.sort(SortUtils.RECORDING_DATE_DESCENDING_COMPARATOR);
        // Starts one, two, three and five hours ago, newest first; the future start comes last
        // even though it is the largest.
        assertEquals(Arrays.asList(newer, keptLater, kept, older, scheduled), list);
        // A schedule counts as expiring at once; kept recordings (-1) never expire and come last,
        // the newest of them first.
        list.sort(SortUtils.RECORDING_ASCENDING_EXPIRY_COMPARATOR);
        // older expires in one hour and newer in two; keptLater started two hours ago and kept
        // three, so keptLater comes first of the kept pair.
        assertEquals(Arrays.asList(scheduled, older, newer, keptLater, kept), list);
        // Oldest start first: five, three, two and one hour ago, then the start one hour ahead.
        list.sort(SortUtils.SCHEDULE_DATE_ASSENDING_COMPARATOR);
        assertEquals(Arrays.asList(older, kept, keptLater, newer, scheduled), list);
    }

    @Test
    public void expiryIsShownAsTheTimeLeft() {
        // -1 (kept) and 0 (none given) never expire and show nothing.
        assertEquals("", expiry(-1));
        assertEquals("", expiry(0));
        assertEquals("Expired", expiry(NOW_SEC - 60));
        // The largest whole unit is shown and rounded down: 3 days 10 minutes reads 3 days, 1.5
        // hours reads 1 hour, and 5.5 minutes reads 5 minutes.
        assertEquals("Expires in 3 days", expiry(NOW_SEC + 3 * 86400 + 600));
        assertEquals("Expires in 1 hour", expiry(NOW_SEC + 5400));
        assertEquals("Expires in 5 hours", expiry(NOW_SEC + 5 * 3600 + 600));
        assertEquals("Expires in 5 minutes", expiry(NOW_SEC + 330));
        // 90 seconds gives the singular form.
        assertEquals("Expires in 1 minute", expiry(NOW_SEC + 90));
    }

    @Test
    public void bufferAndKeepOptionsReadAsChosen() {
        Context context = RuntimeEnvironment.getApplication();
        int start = BufferOptionUtils.TYPE_START_BUFFER;
        int stop = BufferOptionUtils.TYPE_STOP_BUFFER;
        assertEquals("On time", BufferOptionUtils.getBufferText(context, start, 0));
        assertEquals("5 minutes early", BufferOptionUtils.getBufferText(context, start, 300));
        // Whole hours, rounded down.
        assertEquals("1 hour early", BufferOptionUtils.getBufferText(context, start, 5400));
        // 59 seconds is under a minute, so it reads On time like 0.
        assertEquals("On time", BufferOptionUtils.getBufferText(context, stop, 59));
        assertEquals("30 minutes late", BufferOptionUtils.getBufferText(context, stop, 1800));
        assertEquals("4 hours late", BufferOptionUtils.getBufferText(context, stop, 4 * 3600));
        // The first keep option lets recordings go, the second keeps them until deleted.
        assertArrayEquals(new String[] {"Until it expires", "Until I delete it"},
                KeepOptionUtils.getKeepText(context, true, false));
        // With the second flag set, the wording turns to series: each episode, and them.
        assertArrayEquals(new String[] {"Until each episode expires", "Until I delete them"},
                KeepOptionUtils.getKeepText(context, true, true));
        // With the first flag false, the first option reads Until space is needed.
        assertArrayEquals(new String[] {"Until space is needed", "Until I delete it"},
                KeepOptionUtils.getKeepText(context, false, false));
    }
}
