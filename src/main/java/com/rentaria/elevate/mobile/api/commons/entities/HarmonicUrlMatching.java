/*
 * Gson holder for the two patterns read from that property's JSON value; either pattern is null
 * when its key is missing, and nothing here applies them.
 */
package com.rentaria.elevate.mobile.api.commons.entities;

import com.google.gson.annotations.SerializedName;

/**
 * The two URL patterns of the "rentaria.elevate.ott.harmonicUrlMatchingPattern" user property.
 */
public class HarmonicUrlMatching {
    @SerializedName("pattern1")
    private String pattern1;

    @SerializedName("pattern2")
    private String pattern2;

    public String getPattern1() {
        return pattern1;
    }

    public String getPattern2() {
        return pattern2;
    }
}
