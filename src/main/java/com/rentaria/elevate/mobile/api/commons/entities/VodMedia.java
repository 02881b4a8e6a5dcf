/*
 * Gson fills this VOD title, and which fields are set depends on the field mask of the request.
 * Any field may therefore be empty: objects read as null and numbers as 0. Only sourceSummary has
 * an empty-list fallback; actors, directors and genres come back null when absent.
 */
package com.rentaria.elevate.mobile.api.commons.entities;

import com.rentaria.elevate.mobile.api.commons.Purchased;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * One VOD title of a folder, search or purchase list, with the fields that the MSP's media field
 * mask selects. Season, episode and series keys are named as on TV events.
 */
public class VodMedia {
    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("shortDesc")
    private String shortDesc;

    @SerializedName("longDesc")
    private String longDesc;

    /**
     * Year of release; null when unknown.
     */
    @SerializedName("year")
    private Integer year;

    /**
     * Running time as the server gives it.
     */
    @SerializedName("duration")
    private int duration;

    @SerializedName("seriesID")
    private String seriesID;

    /**
     * Read as 0 when absent; being a primitive, it cannot tell an unknown value from a real 0, and
     * the same holds for episodeNum and duration.
     */
    @SerializedName("season")
    private int season;

    @SerializedName("episodeNum")
    private int episodeNum;

    @SerializedName("episodeName")
    private String episodeName;

    @SerializedName("posterID")
    private String posterID;

    @SerializedName("rating")
    private String rating;

    @SerializedName("actors")
    private List<String> actors;

    @SerializedName("directors")
    private List<String> directors;

    @SerializedName("genres")
    private List<String> genres;

    @SerializedName("sourceSummary")
    private List<SourceSummary> sourceSummary;

    /**
     * Set on titles of the purchased list only.
     */
    @SerializedName("purchased")
    private Purchased purchased;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public String getLongDesc() {
        return longDesc;
    }

    public Integer getYear() {
        return year;
    }

    public int getDuration() {
        return duration;
    }

    public String getSeriesID() {
        return seriesID;
    }

    public int getSeason() {
        return season;
    }

    public int getEpisodeNum() {
        return episodeNum;
    }

    public String getEpisodeName() {
        return episodeName;
    }

    public String getPosterID() {
        return posterID;
    }

    public String getRating() {
        return rating;
    }

    /**
     * May be null; unlike getSourceSummary(), there is no empty fallback here or in the two
     * getters below.
     */
    public List<String> getActors() {
        return actors;
    }

    public List<String> getDirectors() {
        return directors;
    }

    public List<String> getGenres() {
        return genres;
    }

    /**
     * Never null; an absent list reads as empty.
     */
    public List<SourceSummary> getSourceSummary() {
        // The fallback is immutable; when the key is present, the list returned is the stored one
        // itself.
        return sourceSummary == null ? Collections.<SourceSummary>emptyList() : sourceSummary;
    }

    public Purchased getPurchased() {
        return purchased;
    }
}
