/*
 * Gson fills this paging block, and absent keys read as 0 or false, so a missing hasMore ends
 * paging.
 */
package com.rentaria.elevate.mobile.api.commons;

import com.google.gson.annotations.SerializedName;

/**
 * Paging details of a list answer: where the page starts, how many items it holds, whether more
 * follow, and the total when the request asked for it ("incl=total").
 */
public class ResultsInfo {
    @SerializedName("index")
    private int index;

    @SerializedName("count")
    private int count;

    /**
     * 0 when the request did not ask for the total.
     */
    @SerializedName("totalCount")
    private int totalCount;

    @SerializedName("hasMore")
    private boolean hasMore;

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * True when a next page starts at getIndex() + getCount().
     */
    public boolean hasMore() {
        // E.g. index 20 and count 10 with hasMore true means the next page starts at 30.
        return hasMore;
    }
}
