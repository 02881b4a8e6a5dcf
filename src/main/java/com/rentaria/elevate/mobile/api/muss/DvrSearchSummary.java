/*
 * Gson fills the returned-hit count and the hit list from the "totalReturned" and "hits" keys.
 */
package com.rentaria.elevate.mobile.api.muss;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DvrSearchSummary {
    @SerializedName("totalReturned")
    public int totalReturned;

    @SerializedName("hits")
    public ArrayList<DvrSearchHit> hits;
}
