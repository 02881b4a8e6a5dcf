/*
 * Extends the guide event with a short description, actors, directors, genres and audio/video
 * data. The list getters tidy up absent data. A null list, or one holding a single empty string,
 * reads as an empty immutable list; any other list is returned as stored. Equality keeps the
 * parent's id-and-channel rule and also demands the exact same class, so a details object never
 * equals a plain TVEvent.
 */
package com.rentaria.elevate.mobile.api.commons.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class TVEventDetails extends TVEvent {

    private String shortDesc;

    @SerializedName("actors")
    private List<String> actors;

    @SerializedName("directors")
    private List<String> directors;

    @SerializedName("genres")
    private List<String> genres;

    private AudioVideo audioVideo;

    public TVEventDetails() {
    }

    /**
     * A null description is replaced with "" in the field on first read.
     */
    public String getShortDesc() {
        if (shortDesc == null) {
            shortDesc = "";
        }
        return shortDesc;
    }

    /**
     * Reads the season through the parent's getter, because the field is private to TVEvent.
     */
    public int getSeason() {
            return getSeasonNumber();
    }

    public int getEpisodeNum() {
        return getEpisodeNumber();
    }

    public AudioVideo getAudioVideo() {
        return audioVideo;
    }

    public void setAudioVideo(AudioVideo audioVideo) {
        this.audioVideo = audioVideo;
    }

    public List<String> getActors() {
        if (actors == null) {
            return Collections.emptyList();
        } else if (actors.size() == 1 && actors.get(0).isEmpty()) {
            return Collections.emptyList();
        }
        return actors;
    }

    public List<String> getDirectors() {
        if (directors == null) {
            return Collections.emptyList();
        } else if (directors.size() == 1 && directors.get(0).isEmpty()) {
            return Collections.emptyList();
        }
        return directors;
    }

    public List<String> getGenres() {
        if (genres == null) {
            return Collections.emptyList();
        } else if (genres.size() == 1 && (genres.get(0) == null || genres.get(0).isEmpty())) {
            return Collections.emptyList();
        }
        return genres;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TVEventDetails tvEvent = (TVEventDetails) o;

        if (id != null ? !id.equals(tvEvent.id) : tvEvent.id != null) return false;
        return channelID != null ? channelID.equals(tvEvent.channelID) : tvEvent.channelID == null;

    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (channelID != null ? channelID.hashCode() : 0);
        return result;
    }

    public void setSeriesID(String seriesID) {
        this.seriesID = seriesID;
    }

    @Override
    public String toString() {
        // Actors and directors are printed through their getters, so absent lists show as []. The
        // printed label is TVEvent, the same as the parent's.
        return "TVEvent{" +
                "id='" + id + '\'' +
                ", startDateTime=" + startDateTime +
                ", channelID='" + channelID + '\'' +
                ", shortDesc='" + shortDesc + '\'' +
                ", endDateTime=" + endDateTime +
                ", title='" + title + '\'' +
                ", episodeName='" + getEpisodeName() + '\'' +
                ", season=" + getSeason() +
                ", rating='" + rating + '\'' +
                ", episodeNum=" + getEpisodeNumber() +
                ", audioVideo=" + audioVideo +
                ", seriesID='" + seriesID + '\'' +
                ", actors='" + getActors() + '\'' +
                ", directors='" + getDirectors() + '\'' +
                ", origAirDate'=" + getOrigAirDate() + '\'' +
                ", yearOfRelease'=" + getYearOfRelease() + '\'' +
                '}';
    }
}
