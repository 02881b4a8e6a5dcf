/*
 * Gson fills this one list. Unlike the other NDVR list answers, the getter passes null through, so
 * callers must check it before iterating.
 */
package com.rentaria.elevate.mobile.api.commons;

import com.rentaria.elevate.mobile.api.commons.entities.TVPlayURL;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * NDVR answer listing the playback URLs of one recording, one per stream variant.
 */
public class DvrPlaybackUrlResponse {
    /**
     * May be null when the server omits the key.
     */
    @SerializedName("playbackUrls")
    private List<TVPlayURL> playbackUrls;

    public List<TVPlayURL> getPlaybackUrls() {
        return playbackUrls;
    }
}
