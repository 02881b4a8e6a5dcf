/*
 * Holds one TV event or VOD item for the media screens. It mixes public descriptive fields with
 * private availability flags, and its feature checks combine those flags with global product
 * switches read from SharedPreferencesUtil. Catch-up and restart decisions treat
 * catchUpAvailableWindow and restartDisabled as per-event overrides, falling back to the attached
 * CatchUpTvData when they are NOT_SET. Instances are passed between components as Parcelables, so
 * writeToParcel and CREATOR must handle fields in exactly the same order. Identity for equals and
 * hashCode is the pair mediaID and seriesID, while compareTo sorts by start time, then series
 * presence, episode number and title.
 */
package com.rentaria.elevate.mobile.ui.media.common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class UserMediaInfo implements Parcelable,Comparable<UserMediaInfo> {
    /**
     * Constants are written to the parcel by name and restored with valueOf, so a constant's name
     * must be the same on the writing and reading side.
     */
    public enum MediaType {LIVE_TV,VOD}



    private static final String TAG = ApplicationUtils.getTag(UserMediaInfo.class);

    public String                   mediaID;
    /**
     * Must stay non-null, because writeToParcel calls name() on it.
     */
    public MediaType                mediaType = MediaType.LIVE_TV;
    public String                   mediaVendor;
    public String                   seriesID;
    public String                   posterID;
    public String                   title;
    public String                   subTitle;
    public int                      episodeNum;
    public int                      season;
    public boolean                  isHD;
    public String                   rating;
    public boolean                  isFirstRun;
    public String                   description;
    public String                   episodeName;
    public int                      year;
    public String                   origAirDate;
    public String                   yearOfRelease;
    public boolean                  isFavorite;

    /**
     * Epoch milliseconds: isAiring, isFutureProgram, isPastProgram and the catch-up check compare
     * these directly with System.currentTimeMillis().
     */
    public long                     startDateTime;
    public long                     endDateTime;
    public String                   channelId;
    public String                   channelName;
    /**
     * Still written by writeToParcel and read back in CREATOR, so removing it means removing both
     * the write and the matching read.
     */
    @Deprecated
    public boolean                  isBlocked;
    public String                   mediaSubscriptionName;
    public int                      mediaDuration;
    public String                   mediaPrice;

    public int                      channelNumber;
    public int                      channelMajorNumber;

    /**
     * Set together with createBySeries only through setRecordingId; isRecording reports whether
     * this id is non-null.
     */
    private String recordingId;
    private boolean createBySeries;

    public boolean                  isSubscribed;

    public String                   mediaFolder;
    private boolean                 isPlTvAvailable;
    private boolean                 isNDVRAvailable;
    private boolean                 isFFWDEnabledCUTV;
    private boolean                 isFFWDEnabledSOTV;
    private boolean                 isFFWDEnabledPLTV;
    public boolean                  isPurchased;

    private CatchUpTvData           catchUpTvData;
    /**
     * Sentinel for "no per-event override", which makes restartDisabled and catchUpAvailableWindow
     * defer to catchUpTvData.
     */
    private final int               NOT_SET = -1;

    public List<String>             actors;
    public List<String>             directors;
    public List<String>             genres;

    private boolean                 isTrickplayRestricted = false;
    /**
     * 1 blocks restart and 0 forces it on. Any other value, including NOT_SET, falls back to
     * catchUpTvData.isRestartAvailable().
     */
    private int                     restartDisabled = NOT_SET;
    /**
     * 0 disables catch-up, and a positive value enables it and is passed to
     * CatchUpTvData.getCatchUpDuration. Negative values such as NOT_SET defer to catchUpTvData.
     */
    private int                     catchUpAvailableWindow = NOT_SET;

    public boolean isRecording(){
        if (recordingId != null)
            return true;
        return false;
    }

    public boolean isCreateBySeries() {
        return createBySeries;
    }

    public void setRecordingId(String recId, boolean createBySeries) {
        this.recordingId = recId;
        this.createBySeries = createBySeries;
    }

    public String getRecordingId() {
        return recordingId;
    }

    /**
     * All five conditions must hold: the per-event flag from setPlTvAvailable plus four global
     * settings.
     */
    public boolean isPauseLiveTvAvailable(){
        return  isPlTvAvailable && SharedPreferencesUtil.get().isPauseLiveTvAvailable()
                && SharedPreferencesUtil.get().isMsoPropertiesValid()
                && SharedPreferencesUtil.get().isHarmonicUrlMatchingPatternValid()
                && SharedPreferencesUtil.get().isReadIntervalValid();
    }

    /**
     * The global catch-up product switch is checked first, then the per-event window. Only when no
     * window is set does the attached data decide, and a null catchUpTvData means unavailable.
     */
    public boolean isCatchUpTvAvailable() {
        if (!SharedPreferencesUtil.get().isCatchUpTvProductAvailable())
            return false;
        if (catchUpAvailableWindow==0)
            return false; // catch-up disabled for this event
        if (catchUpAvailableWindow > 0) // an explicit catch-up window is set for this event
            return true;
        return (catchUpTvData != null && catchUpTvData.isCatchUpDurationExist());

    }

    /**
     * Uses the same precedence as catch-up: the global switch, then the restartDisabled override,
     * then catchUpTvData, with null meaning no restart.
     */
    public boolean isRestartTvAvailable(){
        if (!SharedPreferencesUtil.get().isRestartTvProductAvailable())
            return false;
        if (restartDisabled == 1)
            return false;
        if (restartDisabled == 0)
            return true;
        return (catchUpTvData != null && catchUpTvData.isRestartAvailable());
    }

    /**
     * Besides answering, this replaces catchUpTvData with a new CatchUpTvData built from
     * "EventRestricted" whenever a positive window is set. Callers therefore see changed state
     * afterwards, and any data set earlier is discarded.
     */
    public boolean isMediaCanBeCatchUpped() {

        if (!isCatchUpTvAvailable())
            return false;
        if (catchUpAvailableWindow>0)
            catchUpTvData = new CatchUpTvData("EventRestricted");
        if (catchUpTvData==null || !catchUpTvData.isCatchUpDurationExist())
            return false;
        final long currentTime = System.currentTimeMillis();
        final long catchUpDuration =catchUpTvData.getCatchUpDuration(catchUpAvailableWindow);
        // The event must have started, must not be airing now, and must be within the catch-up
        // duration measured from its start. Example: it started 7,200,000 ms ago and has ended,
        // with a duration of 10,800,000 ms, so the result is true; at 14,400,000 ms elapsed it is
        // false.
        if (startDateTime < currentTime && !this.isAiring() && (currentTime - startDateTime < catchUpDuration)) {
            return true;
        }
        return false;
    }

    public void setPlTvAvailable(boolean hasNonDrm) {
        isPlTvAvailable = hasNonDrm;
    }

    public CatchUpTvData getCatchUpTvData() {
        return catchUpTvData;
    }

    public void setCatchUpTvData(CatchUpTvData CatchUpTvData) {
        catchUpTvData = CatchUpTvData;
    }

    public void setNDVRAvailable(boolean hasDrm) {
        isNDVRAvailable = hasDrm;
    }

    public boolean isNDVRAvailable() {
        // Needs both the per-event flag and the global nDVR product switch.
        return isNDVRAvailable && SharedPreferencesUtil.get().isNDVRProductAvailable();
    }

    public String getMediaID() {
        return mediaID;
    }

    public void setFFWDEnabledCUTV(boolean enabled) {
        isFFWDEnabledCUTV = enabled;
    }
    public boolean isFFWDEnabledCUTV() {
        return isFFWDEnabledCUTV;
    }
    public void setFFWDEnabledSOTV(boolean enabled) {
        isFFWDEnabledSOTV = enabled;
    }
    public boolean isFFWDEnabledSOTV() {
        return isFFWDEnabledSOTV;
    }
    public void setFFWDEnabledPLTV(boolean enabled) {
        isFFWDEnabledPLTV = enabled;
    }
    public boolean isFFWDEnabledPLTV() {
        return isFFWDEnabledPLTV;
    }

    public void setTrickplayRestricted(boolean restricted) {
        isTrickplayRestricted = restricted;
    }
    public boolean isTrickplayRestricted() {
        return isTrickplayRestricted;
    }

    public void setRestartDisabled(int disabled) {
        restartDisabled = disabled;
    }
    public int getRestartDisabled() {
        return restartDisabled;
    }

    public void setCatchUpAvailableWindow(int duration) {
        catchUpAvailableWindow = duration;
    }
    public int getCatchUpAvailableWindow() {
        return catchUpAvailableWindow;
    }

    /**
     * Returns 0 when no catch-up data is attached; otherwise CatchUpTvData works out the duration
     * from catchUpAvailableWindow, which may still be NOT_SET.
     */
    public long getCatchUpDuration() {
        return getCatchUpTvData()==null?0:getCatchUpTvData().getCatchUpDuration(catchUpAvailableWindow);
    }

    /**
     * Debug text only. It leaves out several fields, such as mediaType, isBlocked and the price
     * fields, so it cannot be used to rebuild an object.
     */
    @Override
    public String toString() {
        return "UserMediaInfo{" +
                "mediaID='" + mediaID + '\'' +
                ", mediaVendor='" + mediaVendor + '\'' +
                ", seriesID='" + seriesID + '\'' +
                ", posterID='" + posterID + '\'' +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", episodeNum=" + episodeNum +
                ", season=" + season +
                ", isHD=" + isHD +
                ", rating=" + rating +
                ", isFirstRun=" + isFirstRun +
                ", description='" + description + '\'' +
                ", episodeName='" + episodeName + '\'' +
                ", year='" + year + "'" +
                ", origAirDate'=" + origAirDate + "'" +
                ", yearOfRelease'=" + yearOfRelease + "'" +
                ", isFavorite=" + isFavorite +
                ", startDateTime=" + startDateTime +
                ", endDateTime=" + endDateTime +
                ", channelId='" + channelId + '\'' +
                ", channelName='" + channelName + '\'' +
                ", isSubscribed=" + isSubscribed +
                ", channelNumber=" + channelNumber +
                ", mediaFolder='" + mediaFolder + '\'' +
                ", isPlTvAvailable='" + isPlTvAvailable + "'" +
                ", isNDVRAvailable='" + isNDVRAvailable + "'" +
                ", isFFWDEnabledCUTV='" + isFFWDEnabledCUTV + "'" +
                ", isFFWDEnabledSOTV='" + isFFWDEnabledSOTV + "'" +
                ", isFFWDEnabledPLTV='" + isFFWDEnabledPLTV + "'" +
                ", catchUpTvData='" + catchUpTvData + "'" +
                ", actors='" + actors + "'" +
                ", directors='" + directors + "'" +
                ", genres='" + genres + "'" +
                ", isTrickplayRestricted='" + isTrickplayRestricted + "'" +
                ", restartDisabled='" + restartDisabled + "'" +
                ", catchUpAvailableWindow='" + catchUpAvailableWindow + "'" +
                '}';
    }

    /**
     * Two items are equal when both mediaID and seriesID match, with two nulls counting as equal;
     * times, channel and all other fields are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        UserMediaInfo that = (UserMediaInfo) o;

        return new EqualsBuilder()
                .append(mediaID, that.mediaID)
                .append(seriesID, that.seriesID)
                .isEquals();
    }

    /**
     * Hashes the same two fields that equals compares, keeping equal items in the same bucket; any
     * field added to equals must be added here too.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append( mediaID )
                .append( seriesID )
                .toHashCode();
    }

    /**
     * This write order is the read order in CREATOR. A new field must go at the same position in
     * both, or every later value is read misaligned.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(year);
        dest.writeString(mediaID);
        dest.writeString(mediaType.name());
        dest.writeString(mediaVendor);
        dest.writeString(seriesID);
        dest.writeString(posterID);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(episodeName);
        dest.writeInt(episodeNum);
        dest.writeInt(season);
        dest.writeByte((byte) (isHD ? 1 : 0));
        dest.writeByte((byte) (isFirstRun ? 1 : 0));
        // A null or empty rating is written as "", so a null rating comes back as an empty string
        // rather than null after a round trip.
        dest.writeString(TextUtils.isEmpty(rating) ? "":rating);
        dest.writeString(description);
        dest.writeByte((byte) (isFavorite ? 1 : 0));
        dest.writeLong( startDateTime );
        dest.writeLong( endDateTime );
        dest.writeString( channelId );
        dest.writeString( channelName );
        dest.writeString( mediaSubscriptionName);
        dest.writeInt(mediaDuration);
        dest.writeString(mediaPrice);

        dest.writeInt(channelNumber);
        dest.writeByte((byte) (isBlocked ? 1 : 0));
        dest.writeByte((byte) (isSubscribed ? 1 : 0));
        dest.writeString(mediaFolder);
        dest.writeByte((byte) (isPlTvAvailable ? 1 : 0));
        dest.writeByte((byte) (isNDVRAvailable ? 1 : 0));
        dest.writeByte((byte) (isPurchased ? 1 : 0));
        // A nested Parcelable that may be null; null is written and later read back as null.
        dest.writeParcelable(catchUpTvData, flags);
        // Order is directors, actors, genres, matching the reads in CREATOR; a null list is
        // written as null and read back as null.
        dest.writeList(directors);
        dest.writeList(actors);
        dest.writeList(genres);
        dest.writeByte((byte) (isFFWDEnabledCUTV ? 1 : 0));
        dest.writeByte((byte) (isFFWDEnabledSOTV ? 1 : 0));
        dest.writeByte((byte) (isFFWDEnabledPLTV ? 1 : 0));

        dest.writeByte((byte) (isTrickplayRestricted ? 1 : 0));
        dest.writeInt(restartDisabled);
        dest.writeInt(catchUpAvailableWindow);
        dest.writeString(origAirDate);
        dest.writeString(yearOfRelease);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds an instance by reading every value back in the exact order writeToParcel wrote it.
     */
    public static final Creator<UserMediaInfo> CREATOR = new Creator<UserMediaInfo>() {
        @Override
        public UserMediaInfo createFromParcel(Parcel source) {
            final List<String> access = new ArrayList<>();
            final List<String> restrictions = new ArrayList<>();

            UserMediaInfo mediaInfo = new UserMediaInfo();

            mediaInfo.year = source.readInt();
            mediaInfo.mediaID = source.readString();
            // valueOf throws IllegalArgumentException if the stored name is not a MediaType
            // constant.
            mediaInfo.mediaType = MediaType.valueOf(source.readString());
            mediaInfo.mediaVendor = source.readString();
            mediaInfo.seriesID = source.readString();
            mediaInfo.posterID = source.readString();
            mediaInfo.title = source.readString();
            mediaInfo.subTitle = source.readString();
            mediaInfo.episodeName = source.readString();
            mediaInfo.episodeNum = source.readInt();
            mediaInfo.season = source.readInt();
            mediaInfo.isHD = source.readByte() != 0;
            mediaInfo.isFirstRun = source.readByte() != 0;
            mediaInfo.rating = source.readString();
            mediaInfo.description = source.readString();
            mediaInfo.isFavorite = source.readByte() != 0;
            mediaInfo.startDateTime = source.readLong();
            mediaInfo.endDateTime = source.readLong();
            mediaInfo.channelId = source.readString();
            mediaInfo.channelName = source.readString();
            mediaInfo.mediaSubscriptionName = source.readString();
            mediaInfo.mediaDuration = source.readInt();
            mediaInfo.mediaPrice = source.readString();

            mediaInfo.channelNumber = source.readInt();
            mediaInfo.isBlocked = source.readByte() != 0;
            mediaInfo.isSubscribed = source.readByte() != 0;
            mediaInfo.mediaFolder = source.readString();
            mediaInfo.isPlTvAvailable = source.readByte() != 0;
            mediaInfo.isNDVRAvailable = source.readByte() != 0;
            mediaInfo.isPurchased = source.readByte() != 0;

            // Uses CatchUpTvData's class loader so the nested Parcelable can be instantiated.
            mediaInfo.catchUpTvData = source.readParcelable(CatchUpTvData.class.getClassLoader());

            mediaInfo.directors = new ArrayList<>();
            // readArrayList returns a freshly built list or null, so the restored lists are new
            // instances.
            mediaInfo.directors = source.readArrayList(String.class.getClassLoader());
            mediaInfo.actors = new ArrayList<>();
            mediaInfo.actors = source.readArrayList(String.class.getClassLoader());
            mediaInfo.genres = new ArrayList<>();
            mediaInfo.genres = source.readArrayList(String.class.getClassLoader());

            mediaInfo.isFFWDEnabledCUTV = source.readByte() != 0;
            mediaInfo.isFFWDEnabledSOTV = source.readByte() != 0;
            mediaInfo.isFFWDEnabledPLTV = source.readByte() != 0;
            mediaInfo.isTrickplayRestricted = source.readByte() != 0;

            // Restored as raw ints, so NOT_SET survives the round trip and the fallback rules
            // still apply.
            mediaInfo.restartDisabled = source.readInt();
            mediaInfo.catchUpAvailableWindow = source.readInt();
            mediaInfo.origAirDate = source.readString();
            mediaInfo.yearOfRelease = source.readString();

            return mediaInfo;

        }

        @Override
        public UserMediaInfo[] newArray(int size) {
            return new UserMediaInfo[size];
        }
    };

    /**
     * Orders by startDateTime first. Events with equal start times fall through to the series
     * and title rules.
     */
    public int compareTo(UserMediaInfo arg0) {
        // A null argument sorts before this item.
        if (arg0==null)
            return 1;

        if( startDateTime < arg0.startDateTime )
            return -1;

        if( startDateTime > arg0.startDateTime )
            return 1;
        
        // With equal start times, an item without a seriesID sorts before one that has a seriesID.
        if ( TextUtils.isEmpty(seriesID) && !TextUtils.isEmpty(arg0.seriesID))
            return -1;
        
        if ( !TextUtils.isEmpty(seriesID) && TextUtils.isEmpty(arg0.seriesID))
            return 1;
        
        // Neither has a seriesID, so they are ordered by title and subTitle joined into one
        // string; a null part joins as the text "null".
        if ( TextUtils.isEmpty(seriesID))
            return (title+subTitle).compareTo( arg0.title+arg0.subTitle );
        
        // Both have a seriesID, so the lower episode number comes first: episode 2 against 5 gives
        // -3. Equal numbers fall back to the title and subTitle comparison.
        int episodeCompare = episodeNum - arg0.episodeNum;
        
        return episodeCompare == 0 ? (title+subTitle).compareTo( arg0.title+arg0.subTitle ) : episodeCompare;
    }




    /**
     * Both bounds are inclusive and use epoch milliseconds.
     */
    public  boolean isAiring() {
        final long currentTime = System.currentTimeMillis();
        if( currentTime >= startDateTime && currentTime <= endDateTime ) {
            return true;
        }
        return false;
    }

    /**
     * True up to and including the start instant.
     */
    public boolean isFutureProgram() {
        final long currentTime = System.currentTimeMillis();
        if (currentTime <= startDateTime) {
            return true;
        }

        return false;
    }

    public boolean isPastProgram() {
        final long currentTime = System.currentTimeMillis();
        if (currentTime >= endDateTime) {
            return true;
        }

        return false;
    }

    /**
     * Counts as subscription content unless a price is set without a subscription name. Price
     * "4.99" with a null or empty subscription gives false; no price gives true whatever the
     * subscription.
     */
    public boolean isSVOD() {
        boolean result = true;
        if(mediaPrice != null && !mediaPrice.isEmpty()) {
            if (mediaSubscriptionName == null || mediaSubscriptionName.isEmpty()) {
                result = false;
            }
        }
        return result;
    }

    public boolean isFirstRun(){
        return isFirstRun;
    }

}
