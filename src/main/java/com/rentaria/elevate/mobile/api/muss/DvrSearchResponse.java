/*
 * Gson reads the "search" object into a DvrSearchResult, and getHits walks from search to its hits
 * summary to that summary's hit list.
 */
package com.rentaria.elevate.mobile.api.muss;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DvrSearchResponse {
    @SerializedName("search")
    public DvrSearchResult result;

    public List<DvrSearchHit> getHits() {
        if ((result != null) && (result.summary != null) && (result.summary.hits != null)) {
            return result.summary.hits;
        }
        // Returns null, not an empty list, when any level is missing, so callers must check for
        // null.
        return null;
    }
}
