/*
 * Holds one programme-guide event: ids for the event, poster, series and channel, start and end
 * times, title, rating, and episode details. Events are identified by the pair of event id and
 * channel id in equals and hashCode. Several string getters replace a null field with an empty
 * string in place, so reading can change the stored state. Restart availability is reported as a
 * three-valued int.
 */
package com.rentaria.elevate.mobile.api.commons.entities;

import com.google.gson.annotations.SerializedName;

public class TVEvent {

    protected String id;
    protected String posterID;
    protected String seriesID;
    protected long startDateTime;
    protected String channelID;
    protected long endDateTime;
    protected String title;
    protected String rating;
    protected boolean firstRun;
	//may be null when not set, see getRestartDisabled()
    @SerializedName("restartDisabled")
    protected Boolean restartDisabled = null;
    /**
     * Starts at -1 and stays there when the JSON has no catchUpAvailableWindow key, because the
     * no-argument constructor runs the initializer.
     */
    @SerializedName("catchUpAvailableWindow")
    protected int catchUpAvailableWindow = -1;

    @SerializedName("episodeName")
    private String episodeName;

    @SerializedName("season")
    private int seasonNumber;

    @SerializedName("episodeNum")
    private int episodeNumber;

    @SerializedName("origAirDate")
    private String origAirDate;

    @SerializedName("yearOfRelease")
    private String yearOfRelease;

    public TVEvent() {
    }

    /**
     * Writing "" back into the field affects equals. An event whose null id was read compares
     * unequal to an otherwise identical event whose id is still null.
     */
    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSeriesID() {
        return seriesID;
    }

    public String getPosterID() {
        if (posterID == null) {
            posterID = "";
        }
        return posterID;
    }

    public void setPosterID(String posterID) {
        this.posterID = posterID;
    }

    public long getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(long startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getChannelID() {
        if (channelID == null) {
            channelID = "";
        }
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public long getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(long endDateTime) {
        this.endDateTime = endDateTime;
    }

    /**
     * The event name is read from the title field, which setTitle writes.
     */
    public String getEventName() {
        if (title == null) {
            title = "";
        }
        return title;
    }

    public String getEpisodeName() {
        return episodeName;
    }

    public int getEpisodeNumber() {
        return episodeNumber;
    }

    public int getSeasonNumber() {
        return seasonNumber;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRating() {
        if (rating == null) {
            rating = "";
        }
        return rating;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TVEvent tvEvent = (TVEvent) o;

        // Events match only when both the id and the channel id match, with null equal only to
        // null. Event "e1" on channel "c1" and event "e1" on channel "c2" are not equal.
        if (id != null ? !id.equals(tvEvent.id) : tvEvent.id != null) return false;
        return channelID != null ? channelID.equals(tvEvent.channelID) : tvEvent.channelID == null;

    }

    @Override
    public int hashCode() {
        // Computes 31 * hash(id) + hash(channelID), with null counting as 0, over the same two
        // fields as equals.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (channelID != null ? channelID.hashCode() : 0);
        return result;
    }

    public boolean isFirstRun() {
        return firstRun;
    }

    public void setFirstRun(boolean firstRun) {
        this.firstRun = firstRun;
    }

    /**
     * Returns -1 when the flag was never set, 1 when it is true and 0 when it is false. This lets
     * callers tell an absent value from an explicit false.
     */
    public int getRestartDisabled() {
        return (restartDisabled == null) ? -1 : (restartDisabled) ? 1 : 0;
    }

    public int getCatchUpAvailableWindow() {
        return catchUpAvailableWindow;
    }

    public String getOrigAirDate() {
        return origAirDate;
    }

    public String getYearOfRelease() {
        return yearOfRelease;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so null can appear where the getters would return empty strings.
        return "TVEvent{" +
                "id='" + id + '\'' +
                ", posterID='" + posterID + '\'' +
                ", startDateTime=" + startDateTime +
                ", channelID='" + channelID + '\'' +
                ", endDateTime=" + endDateTime +
                ", title='" + title + '\'' +
                ", rating='" + rating + '\'' +
                ", origAirDate'=" + origAirDate + '\'' +
                ", yearOfRelease'=" + yearOfRelease + '\'' +
                '}';
    }
}
