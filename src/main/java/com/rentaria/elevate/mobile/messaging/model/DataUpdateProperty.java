/*
 * Gson fills timestamp and updateWindow from the push JSON. isNewerThan lets a receiver drop
 * notices that are not newer than the one it last applied. getRandomUpdateWindowDelayMs gives a
 * random reload delay for each notice, which stays fixed once drawn.
 */
package com.rentaria.elevate.mobile.messaging.model;

import com.google.gson.annotations.SerializedName;

import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * A push notice that some server data (entitlements, channel list, EPG) changed: when it changed,
 * and the window over which clients spread their reloads so that they do not all ask at once.
 */
public class DataUpdateProperty {

    /**
     * Shared by every notice. Each draw runs under its own instance's lock, and java.util.Random
     * itself tolerates concurrent use.
     */
    private static final Random RANDOM = new Random();

    /**
     * Time of the change in milliseconds; notices are ordered by it.
     */
    @SerializedName("timestamp")
    private long timestamp;

    /**
     * Length of the reload window in seconds; 0 or less reloads at once.
     */
    @SerializedName("updateWindow")
    private long updateWindow;

    /**
     * Drawn once, so that every read of one notice gives the same delay.
     */
    private transient Long mDelayMs;

    /**
     * True when this notice reports a later change than other; any notice is newer than none.
     */
    public boolean isNewerThan(DataUpdateProperty other) {
        // Equal timestamps do not count as newer, so the same notice delivered twice is applied
        // only once.
        return other == null || timestamp > other.timestamp;
    }

    /**
     * A delay drawn evenly from [0, update window).
     */
    public synchronized long getRandomUpdateWindowDelayMs() {
        if (mDelayMs == null) {
            long windowMs = TimeUnit.SECONDS.toMillis(updateWindow);
            // Example: updateWindow 60 gives windowMs 60000, and a draw of 0.25 gives a delay of
            // 15000 ms. nextDouble stays below 1, so the delay is always under windowMs.
            mDelayMs = windowMs > 0 ? (long) (RANDOM.nextDouble() * windowMs) : 0L;
        }
        return mDelayMs;
    }
}
