/*
 * Names a group covering a range of rating indices. The start, end and name come from the JSON
 * keys in the Gson annotations, or from the constructor and setters.
 */
package com.rentaria.elevate.mobile.api.commons.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RatingGrouping implements Serializable {

    /**
     * The class puts no bounds or ordering on the two indices. How callers read the range,
     * including whether its ends are inclusive, is decided outside this class.
     */
    @SerializedName("startRatingIndex")
    private int startRatingIndex;

    @SerializedName("endRatingIndex")
    private int endRatingIndex;

    @SerializedName("groupName")
    private String groupName;

    public RatingGrouping(int startRatingIndex, int endRatingIndex, String groupName) {
        this.startRatingIndex = startRatingIndex;
        this.endRatingIndex = endRatingIndex;
        this.groupName = groupName;
    }

    public void setStartRatingIndex(int startRatingIndex) {
        this.startRatingIndex = startRatingIndex;
    }

    public void setEndRatingIndex(int endRatingIndex) {
        this.endRatingIndex = endRatingIndex;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getStartRatingIndex() {
        return startRatingIndex;
    }

    public int getEndRatingIndex() {
        return endRatingIndex;
    }

    public String getGroupName() {
        // A null name reads as an empty string here. toString prints the raw field instead, so it
        // can show null.
        return groupName == null ? "" : groupName;
    }

    @Override
    public String toString() {
        return "RatingGrouping{" +
                "startRatingIndex=" + startRatingIndex +
                ", endRatingIndex=" + endRatingIndex +
                ", groupName='" + groupName + '\'' +
                '}';
    }
}
