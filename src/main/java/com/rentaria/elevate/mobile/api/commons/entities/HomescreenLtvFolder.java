/*
 * Gson holder for one folder read from the property's JSON value; the title may be null, but the
 * channel list never reads as null.
 */
package com.rentaria.elevate.mobile.api.commons.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * One folder of the "rentaria.elevate.ott.ux.homescreenLTVFolder" user property: the channels
 * promoted on the home screen and the title of their swimlane.
 */
public class HomescreenLtvFolder {
    @SerializedName("displayTitle")
    private String displayTitle;

    @SerializedName("channelIDs")
    private List<String> channelIDs;

    public String getDisplayTitle() {
        return displayTitle;
    }

    /**
     * Never null; an absent list reads as empty.
     */
    public List<String> getChannelIDs() {
        // Returns the stored list itself when present; the fallback is immutable, so callers must
        // not add to it.
        return channelIDs == null ? Collections.<String>emptyList() : channelIDs;
    }
}
