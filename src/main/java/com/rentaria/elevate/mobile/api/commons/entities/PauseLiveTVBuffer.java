/*
 * Gson holder; a missing minutes key reads as 0, and getMinutes() returns it unchanged.
 */
package com.rentaria.elevate.mobile.api.commons.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Length of the pause-live-TV buffer, from the "rentaria.elevate.ott.pauseLiveTVBuffer" user
 * property.
 */
public class PauseLiveTVBuffer {
    @SerializedName("minutes")
    private int minutes;

    public int getMinutes() {
        return minutes;
    }
}
