/*
 * Classifies a channel's catch-up setting from its raw string: "no", "current" and "Undefined" map
 * to their enum values, and every other string maps to TIME, which is then read as a number of
 * minutes. The raw string and the enum travel together through a Parcel, and getCatchUpDuration
 * converts the setting to milliseconds.
 */
package com.rentaria.elevate.mobile.ui.media.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.TimeUnit;

public class CatchUpTvData implements Parcelable {
    private String type;
    private CatchUpTvType catchUpTvType;


    public CatchUpTvData(String type) {
        this.type = type;
        // A switch on a null String throws NullPointerException. Matching is case-sensitive, so
        // "undefined" falls into TIME.
        switch (type) {
            case "no":
                catchUpTvType = CatchUpTvType.NO;
                break;
            case "current":
                catchUpTvType = CatchUpTvType.CURRENT;
                break;
            case "Undefined":
                catchUpTvType = CatchUpTvType.UNDEFINED;
                break;
            default:
                catchUpTvType = CatchUpTvType.TIME;
        }

    }

    protected CatchUpTvData(Parcel in) {
        type = in.readString();
        // Reads the ordinal written by writeToParcel, so writer and reader must use the same order
        // of enum constants.
        catchUpTvType = CatchUpTvType.values()[in.readInt()];
    }

    public CatchUpTvType getCatchUpTvType() {
        return catchUpTvType;
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeInt(catchUpTvType.ordinal());
    }


    public static final Creator<CatchUpTvData> CREATOR = new Creator<CatchUpTvData>() {
        @Override
        public CatchUpTvData createFromParcel(Parcel in) {
            return new CatchUpTvData(in);
        }

        @Override
        public CatchUpTvData[] newArray(int size) {
            return new CatchUpTvData[size];
        }
    };

    public enum CatchUpTvType {
        NO, CURRENT, TIME, UNDEFINED
    }

    /**
     * Every type other than TIME gives 0. For TIME, a minutes value of 0 or more wins, so 30 gives
     * 1800000 ms. A negative value falls back to parsing type, so "120" gives 7200000 ms, and a
     * non-numeric type throws NumberFormatException.
     */
    public long getCatchUpDuration(int minutes){
        long diff;
        switch (catchUpTvType){
            case NO:
            case CURRENT:
            case UNDEFINED:
                diff = 0;
                break;
            default:
                if (minutes >= 0){
                    // an explicit non-negative duration overrides the one stored in type
                    diff = TimeUnit.MINUTES.toMillis(minutes);
                    break;
                }
                diff = TimeUnit.MINUTES.toMillis(Integer.valueOf(type));
        }
        return diff;
    }

    public boolean isCatchUpDurationExist(){
        return catchUpTvType != null && catchUpTvType == CatchUpTvType.TIME;
    }

    public boolean isRestartAvailable(){
        // Restart is offered for both CURRENT and TIME, while only TIME carries a duration.
        return catchUpTvType != null && (catchUpTvType == CatchUpTvType.CURRENT || catchUpTvType == CatchUpTvType.TIME);
    }
}
