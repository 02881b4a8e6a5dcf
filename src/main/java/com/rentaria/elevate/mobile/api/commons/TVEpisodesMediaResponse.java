/*
 * Holds one page of TV episode events together with its ResultsInfo. It serves callers that use
 * the generic PagedResponse contract through getPageInfo, and also callers that use the concrete
 * getters. Equality and hash combine both fields.
 */
package com.rentaria.elevate.mobile.api.commons;

import com.rentaria.elevate.mobile.api.commons.entities.TVEventDetails;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unused")
public class TVEpisodesMediaResponse extends BaseResponse implements PagedResponse<ResultsInfo> {

    private ResultsInfo resultsInfo;
    private List<TVEventDetails> events;

    @Override
    public ResultsInfo getPageInfo() {
        // Satisfies PagedResponse by handing back the same ResultsInfo object as getResultsInfo;
        // no copy is made.
        return getResultsInfo();
    }

    public ResultsInfo getResultsInfo() {
        return resultsInfo;
    }

    public void setResultsInfo(ResultsInfo resultsInfo) {
        this.resultsInfo = resultsInfo;
    }

    public List<TVEventDetails> getTVMedia() {
        // A null events field comes back as the immutable empty list.
        return events == null ? Collections.emptyList() : events;
    }

    public void setTVMedia(List<TVEventDetails> events) {
        this.events = events;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof rather than a class check, so a subclass instance with equal fields also
        // compares equal.
        if (!(o instanceof TVEpisodesMediaResponse)) return false;

        TVEpisodesMediaResponse that = (TVEpisodesMediaResponse) o;

        if (resultsInfo != null ? !resultsInfo.equals(that.resultsInfo) : that.resultsInfo != null)
            return false;
        return events != null ? events.equals(that.events) : that.events == null;

    }

    @Override
    public int hashCode() {
        int result = resultsInfo != null ? resultsInfo.hashCode() : 0;
        // Standard 31-multiplier mix. With resultsInfo null and an events hash of 5, the result is
        // 31 * 0 + 5 = 5.
        result = 31 * result + (events != null ? events.hashCode() : 0);
        return result;
    }
}
