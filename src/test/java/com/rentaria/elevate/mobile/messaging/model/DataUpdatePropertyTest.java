/*
 * Parses DataUpdateProperty from JSON with a plain Gson. It checks how isNewerThan orders notices
 * by timestamp and how the random delay is drawn within updateWindow.
 */
package com.rentaria.elevate.mobile.messaging.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

/**
 * The rules by which push notices of data updates are ordered and spread over their window.
 */
public class DataUpdatePropertyTest {

    private final Gson mGson = new Gson();

    @Test
    public void onlyALaterChangeIsNewer() {
        DataUpdateProperty first = mGson.fromJson("{\"timestamp\":1000,\"updateWindow\":60}", DataUpdateProperty.class);
        DataUpdateProperty later = mGson.fromJson("{\"timestamp\":2000,\"updateWindow\":60}", DataUpdateProperty.class);

        // A null previous notice counts as older, so a first notice is newer.
        assertTrue(first.isNewerThan(null));
        assertTrue(later.isNewerThan(first));
        assertFalse(first.isNewerThan(later));
        // Equal timestamps are not newer, so a repeat of the same notice is not newer than itself.
        assertFalse(later.isNewerThan(later));
    }

    @Test
    public void drawsOneDelayWithinTheWindow() {
        DataUpdateProperty notice = mGson.fromJson("{\"timestamp\":1000,\"updateWindow\":60}", DataUpdateProperty.class);
        DataUpdateProperty immediate = mGson.fromJson("{\"timestamp\":1000}", DataUpdateProperty.class);

        // A window of 60 gives a delay of 0 up to 59,999 ms, which means updateWindow is read as
        // seconds.
        long delay = notice.getRandomUpdateWindowDelayMs();

        assertTrue(delay >= 0 && delay < 60000);
        // A second call returns the same value, so the delay is drawn once and then kept.
        assertEquals(delay, notice.getRandomUpdateWindowDelayMs());
        // With no updateWindow in the JSON there is no delay.
        assertEquals(0, immediate.getRandomUpdateWindowDelayMs());
    }
}
