/*
 * Gson fills this series rule, which has no setters. Its ids tie it to an account, a series and a
 * channel. The same type arrives inside DvrCreateSeriesRecordingResponse.
 */
package com.rentaria.elevate.mobile.api.commons.entities;

import com.google.gson.annotations.SerializedName;

/**
 * A series rule of an NDVR account: it records the episodes of one series on one channel.
 */
public class SeriesRecording {
    /**
     * Id of the rule itself.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("accountId")
    private String accountId;

    /**
     * Id of the TV series that the rule records.
     */
    @SerializedName("seriesId")
    private String seriesId;

    @SerializedName("channelId")
    private String channelId;

    @SerializedName("title")
    private String title;

    @SerializedName("rating")
    private String rating;

    @SerializedName("firstRunOnly")
    private boolean firstRunOnly;

    /**
     * Both flags read as false when the server leaves them out, since Gson keeps the primitive
     * default.
     */
    @SerializedName("recordingProtected")
    private boolean recordingProtected;

    /**
     * Distinct from getSeriesId(): this id names the rule, that one names the series.
     */
    public String getId() {
        return id;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getTitle() {
        return title;
    }

    public String getRating() {
        return rating;
    }

    public boolean getFirstRunOnly() {
        return firstRunOnly;
    }

    public boolean isRecordingProtected() {
        return recordingProtected;
    }
}
