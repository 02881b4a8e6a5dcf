/*
 * Holds one folder entry of an account-info payload, filled by Gson from the JSON keys named in
 * the @SerializedName annotations and read back through getters. Every value except two flags is
 * kept as a String, so callers must parse numeric-looking fields such as count and the poster
 * thresholds themselves. The two parental-control getters return "false" in place of a missing
 * value, so AccountInfoTab can compare them with equals without checking for null.
 */
package com.rentaria.elevate.mobile.api.commons.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable matters because AccountInfoTab, which is also Serializable, holds these objects in
 * its folders list, and a tab can only be serialized with its folders if each folder can be too.
 */
@SuppressWarnings("unused")
public class AccountInfoFolder implements Serializable {

    @SerializedName("mvid")
    private String mvid;

    @SerializedName("title")
    private String title;

    @SerializedName("folderID")
    private String folderID;

    @SerializedName("sort")
    private String sort;

    @SerializedName("order")
    private String order;

    /**
     * Kept as text, for example "12", and null when the JSON has no such key, so any numeric use
     * needs a parse and a null check.
     */
    @SerializedName("count")
    private String count;

    /**
     * A Boolean wrapper rather than a primitive, so it is null when the key is absent; unboxing it
     * straight into an if would throw NullPointerException, and unlike the parcon fields no
     * default is applied.
     */
    @SerializedName("endPoster")
    private Boolean endPoster;

    /**
     * Stored as a String alongside endPosterCount, with the same parsing and null rules as count.
     */
    @SerializedName("endPosterThreshold")
    private String endPosterThreshold;

    @SerializedName("endPosterCount")
    private String endPosterCount;

    @SerializedName("endPosterDestination")
    private String endPosterDestination;

    @SerializedName("pType")
    private String pType;

    @SerializedName("hero")
    private String hero;

    /**
     * Same null-when-absent rule as endPoster, since it is also a Boolean wrapper.
     */
    @SerializedName("displayOnHomescreen")
    private Boolean displayOnHomescreen;

    @SerializedName("viewAll")
    private String viewAll;

    /**
     * AccountInfoTab treats this folder as flagged only when the value is exactly "true",
     * case-sensitive, so "TRUE" or "1" count as not set.
     */
    @SerializedName("parconCheck")
    private String parconCheck;

    @SerializedName("parconHide")
    private String parconHide;


    @SerializedName("mvid")
    public String getMvid() {
        return mvid;
    }

    @SerializedName("mvid")
    public void setMvid(String mvid) {
        this.mvid = mvid;
    }

    @SerializedName("title")
    public String getTitle() {
        return title;
    }

    @SerializedName("title")
    public void setTitle(String title) {
        this.title = title;
    }

    @SerializedName("folderID")
    public String getFolderID() {
        return folderID;
    }

    @SerializedName("folderID")
    public void setFolderID(String folderID) {
        this.folderID = folderID;
    }

    @SerializedName("sort")
    public String getSort() {
        return sort;
    }

    @SerializedName("sort")
    public void setSort(String sort) {
        this.sort = sort;
    }

    @SerializedName("order")
    public String getOrder() {
        return order;
    }

    @SerializedName("order")
    public void setOrder(String order) {
        this.order = order;
    }


    @SerializedName("count")
    public String getCount() {
        return count;
    }

    @SerializedName("count")
    public void setCount(String count) {
        this.count = count;
    }

    @SerializedName("endPoster")
    public Boolean getEndPoster() {
        return endPoster;
    }

    @SerializedName("endPoster")
    public void setEndPoster(Boolean endPoster) {
        this.endPoster = endPoster;
    }

    @SerializedName("endPosterThreshold")
    public String getEndPosterThreshold() {
        return endPosterThreshold;
    }

    @SerializedName("endPosterThreshold")
    public void setEndPosterThreshold(String endPosterThreshold) {
        this.endPosterThreshold = endPosterThreshold;
    }

    @SerializedName("endPosterCount")
    public String getEndPosterCount() {
        return endPosterCount;
    }

    @SerializedName("endPosterCount")
    public void setEndPosterCount(String endPosterCount) {
        this.endPosterCount = endPosterCount;
    }

    @SerializedName("endPosterDestination")
    public String getEndPosterDestination() {
        return endPosterDestination;
    }

    @SerializedName("endPosterDestination")
    public void setEndPosterDestination(String endPosterDestination) {
        this.endPosterDestination = endPosterDestination;
    }

    @SerializedName("pType")
    public String getPType() {
        return pType;
    }

    @SerializedName("pType")
    public void setPType(String pType) {
        this.pType = pType;
    }

    @SerializedName("hero")
    public String getHero() {
        return hero;
    }

    @SerializedName("hero")
    public void setHero(String hero) {
        this.hero = hero;
    }

    @SerializedName("displayOnHomescreen")
    public Boolean getDisplayOnHomescreen() {
        return displayOnHomescreen;
    }

    @SerializedName("displayOnHomescreen")
    public void setDisplayOnHomescreen(Boolean displayOnHomescreen) {
        this.displayOnHomescreen = displayOnHomescreen;
    }

    @SerializedName("viewAll")
    public String getViewAll() {
        return viewAll;
    }

    @SerializedName("viewAll")
    public void setViewAll(String viewAll) {
        this.viewAll = viewAll;
    }

    /**
     * A missing value reads as "false", so callers can safely call equals on the result; the
     * stored field stays null.
     */
    @SerializedName("parconCheck")
    public String getParconCheck() {
        return parconCheck==null ? "false" : parconCheck;
    }

    @SerializedName("parconCheck")
    public void setParconCheck(String parconCheck) {
        this.parconCheck = parconCheck;
    }

    @SerializedName("parconHide")
    public String getParconHide() {
        // Same defaulting as getParconCheck: null becomes "false".
        return parconHide==null ? "false" : parconHide;
    }

    @SerializedName("parconHide")
    public void setParconHide(String parconHide) {
        this.parconHide = parconHide;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so a missing parcon value shows as null here even though its
        // getter reports "false".
        return "AccountInfoFolder{" +
                "mvid='" + mvid + '\'' +
                ", title='" + title + '\'' +
                ", folderID='" + folderID + '\'' +
                ", sort='" + sort + '\'' +
                ", order='" + order + '\'' +
                ", count='" + count + '\'' +
                ", endPoster=" + endPoster +
                ", endPosterThreshold='" + endPosterThreshold + '\'' +
                ", endPosterCount='" + endPosterCount + '\'' +
                ", endPosterDestination='" + endPosterDestination + '\'' +
                ", pType='" + pType + '\'' +
                ", hero='" + hero + '\'' +
                ", displayOnHomescreen=" + displayOnHomescreen +
                ", viewAll='" + viewAll + '\'' +
                ", parconCheck='" + parconCheck + '\'' +
                ", parconHide='" + parconHide + '\'' +
                '}';
    }
}
