/*
 * Round-trips a TSTVPlayBookmark through BookmarkStorage, backed by shared preferences from
 * Robolectric's application, and checks that clearing removes it. It also checks that the
 * constructor rejects an unknown proposal code. Last, it checks where a RestartTvBookMark resumes
 * and when its paused time makes the media unwatchable.
 */
package com.rentaria.elevate.mobile.player.player.base.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Bookmarks of time-shifted and restarted playback: the stored TSTV bookmark, and where a
 * restart bookmark resumes and when it has been paused too long.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BookmarkTest {

    private static final long MINUTE = 60_000L;

    @Test
    public void storedTstvBookmarkIsReadBackUntilCleared() {
        // Robolectric gives each test a fresh preferences file, so nothing is carried over from
        // another test.
        BookmarkStorage storage = new BookmarkStorage(RuntimeEnvironment.getApplication()
                .getSharedPreferences("BOOKMARK_PREF", Context.MODE_PRIVATE));

        // The arguments are the proposal, channel id, buffer size, buffer start and real pause
        // position, and each one is read back below.
        storage.putBookmark(new TSTVPlayBookmark(TSTVPlayBookmark.TO_GO_PREVIOUS_PROGRAM, "ch", 30 * MINUTE, 1_000L, 2_500L));
        TSTVPlayBookmark read = storage.getBookmark();
        assertEquals(TSTVPlayBookmark.TO_GO_PREVIOUS_PROGRAM, read.getBookmarkProposal());
        assertEquals("ch", read.getChannelId());
        assertEquals(30 * MINUTE, read.getBufferSize());
        assertEquals(1_000L, read.getBufferStartTime());
        assertEquals(2_500L, read.getRealPausePosition());

        storage.clearBookmark();
        // Once cleared, the storage returns null rather than an empty bookmark.
        assertNull(storage.getBookmark());
    }

    @Test(expected = IllegalArgumentException.class)
    public void tstvBookmarkRejectsAnUnknownProposal() {
        // 42 matches no proposal constant, so construction throws.
        new TSTVPlayBookmark(42, "ch", 30 * MINUTE, 1_000L, 2_500L);
    }

    @Test
    public void restartBookmarkResumesAtTheWatchedTimeUntilPausedLongerThanItsBuffer() {
        long now = System.currentTimeMillis();
        // The programme started 60 minutes ago and ends in 60 minutes, with a 30-minute buffer.
        RestartTvBookMark bookMark = new RestartTvBookMark("ch", "m", 30 * MINUTE, now - 60 * MINUTE, now + 60 * MINUTE);
        bookMark.setWatchedTime(5 * MINUTE);
        bookMark.updatePausedTimestamp(now);
        // The resume point is the programme start plus the watched time: (now - 60) + 5 = now - 55
        // minutes.
        assertEquals(now - 55 * MINUTE, bookMark.getPauseCurrentTimeTimestampPoint());

        // The last pause stays the same while only the paused time changes, so the step from 5 to
        // 15 minutes is what changes the result.
        bookMark.setLastPausedTimeStamp(now - 20 * MINUTE);
        bookMark.setPausedTime(5 * MINUTE);
        assertFalse(bookMark.isUserCantWatchMedia());
        bookMark.setPausedTime(15 * MINUTE);
        assertTrue(bookMark.isUserCantWatchMedia());
    }
}
