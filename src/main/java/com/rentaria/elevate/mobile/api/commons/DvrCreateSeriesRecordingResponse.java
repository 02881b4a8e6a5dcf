/*
 * Gson fills this holder from the series answer, and it has no setters. getScheduled() hides a
 * missing list.
 */
package com.rentaria.elevate.mobile.api.commons;

import com.rentaria.elevate.mobile.api.commons.entities.SeriesRecording;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * NDVR answer to a new series recording: the series rule that was made and the recordings it
 * scheduled at once.
 */
public class DvrCreateSeriesRecordingResponse {
    @SerializedName("status")
    private String status;

    @SerializedName("series")
    private SeriesRecording series;

    /**
     * Each entry carries only a recording id; null when the key is absent, which getScheduled()
     * turns into an empty list.
     */
    @SerializedName("scheduled")
    private List<Scheduled> scheduled;

    public String getStatus() {
        return status;
    }

    public SeriesRecording getSeries() {
        return series;
    }

    /**
     * Never null; an absent list reads as empty.
     */
    public List<Scheduled> getScheduled() {
        // Returns the stored list itself, so a caller's changes reach this object; the empty
        // fallback is immutable and throws on add.
        return scheduled == null ? Collections.<Scheduled>emptyList() : scheduled;
    }

    /**
     * One recording scheduled by the new series rule.
     */
    public static class Scheduled {
        @SerializedName("recordingId")
        private String recordingId;

        public String getRecordingId() {
            return recordingId;
        }
    }
}
