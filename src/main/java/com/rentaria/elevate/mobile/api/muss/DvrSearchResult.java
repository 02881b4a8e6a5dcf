/*
 * Holds the summary that Gson parses from the "hits" object of a search result.
 */
package com.rentaria.elevate.mobile.api.muss;

import com.google.gson.annotations.SerializedName;

public class DvrSearchResult {
    @SerializedName("hits")
    public DvrSearchSummary summary;
}
