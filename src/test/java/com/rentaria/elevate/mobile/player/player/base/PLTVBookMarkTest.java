/*
 * Exercises PLTVBookMark both built directly and restored through Gson with a 30-minute buffer. It
 * covers when the start point is set, how handleBufferLiveTv moves it, how programme bounds are
 * kept within the buffer, and when a paused point counts as having fallen behind.
 */
package com.rentaria.elevate.mobile.player.player.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

/**
 * The pause live TV bookmark: the buffer starts with playback and follows live once full,
 * and a paused point that falls behind the buffer sends playback back to live.
 */
public class PLTVBookMarkTest {

    private static final long MINUTE = 60_000L;

    /**
     * A bookmark as BookMarkUtils reads it back from storage.
     */
    private static PLTVBookMark stored(long startPoint, long pausePoint) {
        // Stored bookmarks hold the buffer in milliseconds: 30 * MINUTE is 1,800,000. The
        // constructor instead takes minutes.
        return new Gson().fromJson("{\"channelId\":\"ch\",\"mediaId\":\"m\",\"pauseTVBuffer\":" + 30 * MINUTE
                + ",\"startPoint\":" + startPoint + ",\"pauseCurrentTimeTimestampPoint\":" + pausePoint + "}", PLTVBookMark.class);
    }

    @Test
    public void bufferGivenInMinutesStartsWithTheFirstPlayback() {
        PLTVBookMark bookMark = new PLTVBookMark("ch", "m", 30);
        // Resetting leaves the start point at 0 until playback sets it.
        bookMark.clearOldCreateNewBookMark("ch", "m", 30);
        assertEquals(30 * MINUTE, bookMark.getPauseTVBuffer());
        assertEquals(0, bookMark.getStartPoint());

        long before = System.currentTimeMillis();
        bookMark.setStartPoint();
        long started = bookMark.getStartPoint();
        assertTrue(started >= before);

        // A second call keeps the first start point, so only the first playback fixes it.
        bookMark.setStartPoint();
        assertEquals(started, bookMark.getStartPoint());
    }

    @Test
    public void fullBufferFollowsLiveAndIsShownWithinTheProgramme() {
        long now = System.currentTimeMillis();
        // A start 120 minutes ago is well beyond the 30-minute buffer.
        PLTVBookMark bookMark = stored(now - 120 * MINUTE, now);

        bookMark.handleBufferLiveTv();

        long bufferStart = bookMark.getStartPoint();
        // After handling, the start sits 30 minutes behind live. The two bounds allow for the time
        // the call itself takes.
        assertTrue(bufferStart >= now - 30 * MINUTE && bufferStart <= System.currentTimeMillis() - 30 * MINUTE);
        // The programme began after the buffer start and ended before live.
        assertEquals(now - 10 * MINUTE, bookMark.getStartPoint(now - 10 * MINUTE));
        assertEquals(now - MINUTE, bookMark.getLivePoint(now - MINUTE));
        // A programme that began 60 minutes ago started before the buffer, so the buffer start is
        // shown instead.
        assertEquals(bufferStart, bookMark.getStartPoint(now - 60 * MINUTE));
    }

    @Test
    public void pausedPointBehindTheBufferGoesBackToLive() {
        long now = System.currentTimeMillis();
        // A pause 10 minutes ago is inside the 30-minute buffer, so playback resumes at that
        // point.
        PLTVBookMark recent = stored(now - 60 * MINUTE, now - 10 * MINUTE);
        assertFalse(recent.isAutoResumeVideo());
        assertEquals(now - 10 * MINUTE, recent.getProgramTime());

        // A pause 40 minutes ago is behind the 30-minute buffer, so playback returns to live: the
        // programme time is at or after now.
        PLTVBookMark old = stored(now - 60 * MINUTE, now - 40 * MINUTE);
        assertTrue(old.isAutoResumeVideo());
        assertTrue(old.getProgramTime() >= now);
        assertFalse(old.isToLongPausedStream());
        // Counting as paused too long also needs the paused flag, not only an old pause point.
        old.setPausedLiveTv(true);
        assertTrue(old.isToLongPausedStream());

        // Moving the pause point to the present brings it back inside the buffer.
        old.updatePauseCurrentTimeTimestampPoint();
        assertFalse(old.isAutoResumeVideo());
    }
}
