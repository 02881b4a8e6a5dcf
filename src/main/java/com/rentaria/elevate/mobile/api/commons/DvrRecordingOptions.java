/*
 * Options for scheduling a recording, either of one event or of a series on a channel. Fields a
 * constructor does not set keep their defaults of null, 0 or false.
 */
package com.rentaria.elevate.mobile.api.commons;

import java.util.concurrent.TimeUnit;

public class DvrRecordingOptions {
    private String eventId;
    private String channelId;
    private String seriesId;
    private int preBuffer;
    private int postBuffer;
    private boolean recordingProtected;
    private long timeShiftStartTime;
    private boolean firstRunOnly;

    public DvrRecordingOptions(final String eventId, final int preBuffer, final int postBuffer,
                               final long timeShiftStartMs, final boolean protect) {
        this.eventId = eventId;
        this.preBuffer = preBuffer;
        this.postBuffer = postBuffer;
        // toSeconds truncates, so 1,700,000,000,999 ms becomes 1,700,000,000 s.
        this.timeShiftStartTime = TimeUnit.MILLISECONDS.toSeconds(timeShiftStartMs);
        this.recordingProtected = protect;
    }

    public DvrRecordingOptions(String seriesId, String channelId, int preBuffer, int postBuffer,
                               boolean isFirstRunOnly, boolean protect) {
        this.seriesId = seriesId;
        this.channelId = channelId;
        this.preBuffer = preBuffer;
        this.postBuffer = postBuffer;
        // A series takes its time-shift start from the current clock, in seconds, and eventId
        // stays null.
        this.timeShiftStartTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        this.firstRunOnly = isFirstRunOnly;
        this.recordingProtected = protect;
    }
}
