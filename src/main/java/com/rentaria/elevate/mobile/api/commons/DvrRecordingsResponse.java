/*
 * Gson fills the list from the answer; the getter below only guards against a missing key.
 */
package com.rentaria.elevate.mobile.api.commons;

import com.rentaria.elevate.mobile.api.commons.entities.Recording;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * NDVR answer listing the recordings of an account.
 */
public class DvrRecordingsResponse {
    @SerializedName("recordings")
    private List<Recording> recordings;

    /**
     * Never null; an absent list reads as empty.
     */
    public List<Recording> getRecordings() {
        // The fallback from Collections.emptyList() is immutable, so a caller that sorts or
        // filters must copy the list first.
        return recordings == null ? Collections.<Recording>emptyList() : recordings;
    }
}
