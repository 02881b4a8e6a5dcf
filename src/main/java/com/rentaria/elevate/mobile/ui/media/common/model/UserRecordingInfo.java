/*
 * Describes one recording of a TV event. It links the nested UserMediaInfo to recording ids, the
 * recording's own start and end times, playback bookmark, expiry and error state. Status checks
 * compare those times with the current clock, and error checks go through errorCode rather than
 * the hasError field. Instances travel as Parcelables with the nested event written as its own
 * Parcelable, so writeToParcel and CREATOR must keep the same field order. Equality and hashing
 * use recordingID alone, while sorting is by start time and then by the event's series, episode
 * and title rules.
 */
package com.rentaria.elevate.mobile.ui.media.common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class UserRecordingInfo implements Parcelable,Comparable<UserRecordingInfo> {

    /**
     * ERROR_NONE has no initialiser, so it is 0, and the following codes count up from it:
     * ERROR_SYSTEM 1, ERROR_RECORDER 2, ERROR_QUOTA 3, ERROR_EVENTNOTAIR 4, ERROR_UNKNOWN 5. These
     * fields are not final and are assigned in declaration order when the class initialises.
     */
    public static int ERROR_NONE;
    public static int ERROR_SYSTEM = ERROR_NONE + 1;
    public static int ERROR_RECORDER = ERROR_SYSTEM + 1;
    public static int ERROR_QUOTA = ERROR_RECORDER +1;
    public static int ERROR_EVENTNOTAIR = ERROR_QUOTA +1 ;
    public static int ERROR_UNKNOWN = ERROR_EVENTNOTAIR +1;

    /**
     * isWatchedToEnd needs strictly more than this percentage.
     */
    private static int WATCHED_PERCENTAGE = 97;

    public UserMediaInfo            tvEvent;
    public String                   recordingID;
    public String                   seriesRecordingID;
    /**
     * Epoch milliseconds, compared directly with System.currentTimeMillis() by the status checks.
     */
    public long                     startDateTime;
    public long                     endDateTime;
    /**
     * Playback position in the same unit as the start-to-end span, since getWatchedPercentage
     * divides it by that span.
     */
    public long                     bookmark;
    /**
     * Epoch seconds, since getTimeToExpirySec compares it with the current time converted to
     * seconds; -1 and 0 mean no expiry.
     */
    public long                     recordingExpiryTime;
    public int                      percentComplete;
    public boolean                  hasError;
    public int                      errorCode;
    public boolean                  playable;

    public boolean                  createBySeries;

    public int                     preBuffer;
    public int                     postBuffer;

    public String                   rating;
    public boolean                  recordingProtected;

    /**
     * Requires the current time to lie strictly between start and end, and errorCode to be
     * ERROR_NONE; the hasError field plays no part.
     */
    public boolean isInProgress(){
        if( !hasError() &&
                startDateTime < System.currentTimeMillis() &&
                endDateTime > System.currentTimeMillis())
            return true;
        return false;
    }

    public boolean isCreateBySeries() {
        return createBySeries;
    }

    public boolean isSchedule(){
        if (startDateTime > System.currentTimeMillis())
            return true;
        return false;
    }

    public boolean isCompleted(){
        if (endDateTime < System.currentTimeMillis())
            return true;
        return false;
    }

    public boolean isRecordingProtected() {
        return recordingProtected;
    }

    public void setRecordingProtected(boolean recordingProtected) {
        this.recordingProtected = recordingProtected;
    }

    /**
     * Judged by errorCode only; the parceled hasError field is separate.
     */
    public boolean hasError(){
        if (errorCode != ERROR_NONE)
            return true;
        return false;
    }

    /**
     * Integer percentage, truncated. A 3,000,000 ms recording with bookmark 2,910,000 gives 97,
     * which isWatchedToEnd does not count as finished; bookmark 2,940,000 gives 98, which it does.
     */
    public int getWatchedPercentage() {
        return (int)(bookmark * 100 / (endDateTime - startDateTime));
    }

    public boolean isWatchedToEnd() {
        return getWatchedPercentage() > WATCHED_PERCENTAGE;
    }

    /**
     * Returns -1 when no expiry is set, 0 once expired, and otherwise the seconds left: expiry
     * 1,000 s with current time 900 s gives 100.
     */
    public long getTimeToExpirySec() {

        if (recordingExpiryTime == -1 || recordingExpiryTime == 0)
            return -1;

        long currentTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        if (currentTime >= recordingExpiryTime)
            return 0;

        return recordingExpiryTime - currentTime;

    }
    /**
     * Only recordingID counts, with two null ids equal, so copies of a recording with changed
     * times or bookmark still compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        UserRecordingInfo that = (UserRecordingInfo) o;

        return new EqualsBuilder()
                .append(recordingID, that.recordingID)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append( recordingID )
                .toHashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match CREATOR exactly; tvEvent goes first as a nested UserMediaInfo parcel
     * and may be null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(tvEvent, flags);
        dest.writeString(recordingID);
        dest.writeString(seriesRecordingID);
        dest.writeLong(startDateTime);
        dest.writeLong(endDateTime);
        dest.writeLong(bookmark);
        dest.writeLong(recordingExpiryTime);
        dest.writeInt(percentComplete);
        dest.writeByte((byte)(hasError ?1:0));
        dest.writeInt(errorCode);
        dest.writeByte((byte)(playable ?1:0));
        dest.writeByte((byte)(createBySeries ?1:0));
        dest.writeInt(preBuffer);
        dest.writeInt(postBuffer);
        dest.writeString(rating);
        dest.writeByte((byte)(recordingProtected ?1:0));

    }

    public static final Creator<UserRecordingInfo> CREATOR = new Creator<UserRecordingInfo>() {
        @Override
        public UserRecordingInfo createFromParcel(Parcel source) {
            UserRecordingInfo recordingEvent = new UserRecordingInfo();

            // Uses UserMediaInfo's class loader so its CREATOR can rebuild the nested event.
            recordingEvent.tvEvent = source.readParcelable(UserMediaInfo.class.getClassLoader());
            recordingEvent.recordingID = source.readString();
            recordingEvent.seriesRecordingID = source.readString();
            recordingEvent.startDateTime = source.readLong();
            recordingEvent.endDateTime = source.readLong();
            recordingEvent.bookmark = source.readLong();
            recordingEvent.recordingExpiryTime = source.readLong();
            recordingEvent.percentComplete = source.readInt();
            recordingEvent.hasError = source.readByte() != 0;
            recordingEvent.errorCode = source.readInt();
            recordingEvent.playable = source.readByte() != 0;
            recordingEvent.createBySeries = source.readByte() != 0;
            recordingEvent.preBuffer = source.readInt();
            recordingEvent.postBuffer = source.readInt();
            recordingEvent.rating = source.readString();
            recordingEvent.recordingProtected = source.readByte() != 0;
            return recordingEvent;
        }

        @Override
        public UserRecordingInfo[] newArray(int size) {
            return new UserRecordingInfo[size];
        }
    };

    /**
     * Dereferences tvEvent on both sides, so both recordings need a non-null tvEvent once the
     * start-time check falls through. Recordings are ordered by start time first; after that this
     * follows the same rules as UserMediaInfo.compareTo.
     */
    public int compareTo(UserRecordingInfo arg0) {
        if (arg0==null)
            return 1;

        if( startDateTime < arg0.startDateTime )
            return -1;

        if( startDateTime > arg0.startDateTime )
            return 1;

        if ( TextUtils.isEmpty(tvEvent.seriesID) && !TextUtils.isEmpty(arg0.tvEvent.seriesID))
            return -1;

        if ( !TextUtils.isEmpty(tvEvent.seriesID) && TextUtils.isEmpty(arg0.tvEvent.seriesID))
            return 1;

        if ( TextUtils.isEmpty(tvEvent.seriesID))
            return (tvEvent.title + tvEvent.subTitle).compareTo(arg0.tvEvent.title + arg0.tvEvent.subTitle);

        // The lower episode number comes first: 3 against 5 gives -2. Equal numbers fall back to
        // comparing title plus subTitle.
        int episodeCompare = tvEvent.episodeNum - arg0.tvEvent.episodeNum;

        return episodeCompare == 0 ? (tvEvent.title+tvEvent.subTitle).compareTo( arg0.tvEvent.title+arg0.tvEvent.subTitle ) : episodeCompare;
    }


    /**
     * The nested event is included through its own toString.
     */
    @Override
    public String toString() {
        return "UserRecordingInfo{" +
                "recordingID='" + recordingID + '\'' +
                ", seriesRecordingID='" + seriesRecordingID + '\'' +
                ", rating='" + rating + '\'' +
                ", startDateTime='" + startDateTime + '\'' +
                ", endDateTime='" + endDateTime + '\'' +
                ", recordingExpiryTime='" + recordingExpiryTime + '\'' +
                ", bookmark='" + bookmark + '\'' +
                ", preBuffer='" + preBuffer + '\'' +
                ", postBuffer='" + postBuffer + '\'' +
                ", recordingProtected='" + recordingProtected + '\'' +
                ", tvEvent='" + tvEvent + '\'' +
                '}';
    }
}
