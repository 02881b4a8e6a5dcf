/*
 * A Serializable description of one playback URL whose public fields map one-to-one to JSON keys
 * through SerializedName. Every field is a reference type, so each one reads null when its key is
 * absent, and toString prints all eleven fields.
 */
package com.rentaria.elevate.mobile.api.commons.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VodPlayUrl implements Serializable {

    /**
     * Integer rather than int, so a missing bitrate stays null and can be told apart from 0.
     * Unboxing it without a null check throws NullPointerException, and minBitRate follows the
     * same rule.
     */
    @SerializedName("maxBitRate")
    public Integer maxBitRate;

    @SerializedName("protocol")
    public String protocol;

    @SerializedName("audio")
    public String audio;

    @SerializedName("container")
    public String container;

    @SerializedName("minBitRate")
    public Integer minBitRate;

    @SerializedName("format")
    public String format;

    @SerializedName("resolution")
    public String resolution;

    @SerializedName("network")
    public String network;

    @SerializedName("encKeyId")
    public String encKeyId;

    @SerializedName("video")
    public String video;

    @SerializedName("url")
    public String url;

    @Override
    public String toString() {
        return "VodPlayUrl{" +
                "maxBitRate=" + maxBitRate +
                ", protocol='" + protocol + '\'' +
                ", audio='" + audio + '\'' +
                ", container='" + container + '\'' +
                ", minBitRate=" + minBitRate +
                ", format='" + format + '\'' +
                ", resolution='" + resolution + '\'' +
                ", network='" + network + '\'' +
                ", encKeyId='" + encKeyId + '\'' +
                ", video='" + video + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
