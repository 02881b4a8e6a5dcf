package com.rentaria.elevate.mobile.ui.media.common.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class to pass required data to the player engine for getting the valid playback information.
 *
 * Use {@link Builder} to create.
 *
 * Example to create a {@link MediaRequestData} object:
 *
 * {@link com.rentaria.elevate.mobile.ui.media.common.data.MediaRequestData requestData} <br>
 *     <pre>MediaRequestData.{@link Builder#setMediaID(String)  Builder().setMediaID(mediaID)}</pre>
 *     <pre>.{@link Builder#setSeriesID(String) setSeriesID(seriesID)}</pre>
 *     <pre>.{@link Builder#setSeasonName(String) setSeasonName(seasonName)}</pre>
 *     <pre>.{@link Builder#build() build()}</pre>
 *  <br>
 *  Note: At least one of {@code MediaID} or {@code SeriesID} must be specified. Both of them can not be null at a time.
 *
 */

public class MediaRequestData implements Parcelable {
    public final String mediaID;
    public final String seriesID;
    public String seasonName;

    /**
     * Bypasses the check in Builder.build, so it is reached only through build.
     */
    private MediaRequestData(Builder builder) {
        mediaID = builder.mMediaID;
        seriesID = builder.mSeriesID;
        seasonName = builder.mSeasonName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mediaID);
        parcel.writeString(seriesID);
        parcel.writeString(seasonName);
    }

    public static final Parcelable.Creator<MediaRequestData> CREATOR =
            new Parcelable.Creator<MediaRequestData>() {

                @Override
                public MediaRequestData createFromParcel(Parcel parcel) {
                    // Rebuilding through the Builder reapplies the null check on parcels it reads.
                    return new MediaRequestData.Builder()
                            .setMediaID(parcel.readString())
                            .setSeriesID(parcel.readString())
                            .setSeasonName(parcel.readString())
                            .build();
                }
                @Override
                public MediaRequestData[] newArray(int i) {
                    return new MediaRequestData[i];
                }
            };

    public static class Builder {
        private String mMediaID;
        private String mSeriesID;
        private String mSeasonName;

        public Builder setMediaID(String mediaID) {
            mMediaID = mediaID;
            return this;
        }

        public Builder setSeriesID(String seriesID) {
            mSeriesID = seriesID;
            return this;
        }

        public Builder setSeasonName(String seasonName) {
            mSeasonName = seasonName;
            return this;
        }

        /**
         * Throws NullPointerException only when both IDs are null. A null season name is allowed.
         */
        public MediaRequestData build() {
            if(mMediaID == null) {
                checkForNull(mSeriesID);
            }
            return new MediaRequestData(this);
        }

        private static void checkForNull(String field) {
            if (field == null) {
                throw new NullPointerException("One of the fields is null");
            }
        }
    }
}
