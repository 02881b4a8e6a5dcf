/*
 * Holds SeriesRecording entries without the BaseResponse fields. getSeries turns a missing list
 * into an immutable empty one, while toString still prints null.
 */
package com.rentaria.elevate.mobile.api.commons;

import com.rentaria.elevate.mobile.api.commons.entities.SeriesRecording;

import java.util.Collections;
import java.util.List;

public class DvrSeriesResponse {
    private List<SeriesRecording> series;

    public List<SeriesRecording> getSeries() {
        return series == null ? Collections.<SeriesRecording>emptyList() : series;
    }

    public void setSeries(final List<SeriesRecording> results) {
        this.series = results;
    }

    @Override
    public String toString() {
        return "DvrSeriesResponse{" +
                "series=" + series +
                '}';
    }
}
