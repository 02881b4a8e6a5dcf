/*
 * Options for deleting recordings by a list of ids, by a series, or both.
 */
package com.rentaria.elevate.mobile.api.commons;

import java.util.List;

public class DvrDeleteRecordingsOptions {
    private List<String> recordingIds;
    private DvrDeleteSeriesRecordingsOption series;

    /**
     * A null list leaves recordingIds null. The series part is created only when seriesId is
     * non-null, so status is dropped when no seriesId is given.
     */
    public DvrDeleteRecordingsOptions(List<String> recordingIds, String seriesId, String status) {
        if (recordingIds != null) {
            this.recordingIds = recordingIds;
        }
        if (seriesId != null) {
            this.series = new DvrDeleteSeriesRecordingsOption(seriesId, status);
        }
    }

    private class DvrDeleteSeriesRecordingsOption {
        private String id;
        private String status;

        public DvrDeleteSeriesRecordingsOption(String id, String status) {
            this.id = id;
            this.status = status;
        }
    }
}
