/*
 * Describes one channel for the UI, combining columns from a cursor row of channel and
 * user-settings data with product flags read from shared preferences, and passes it between
 * components as a Parcelable. fromCursorRow builds it from a row, and generateDummy makes a
 * placeholder. writeToParcel and CREATOR must keep the same field order. The catch-up setting is a
 * nested CatchUpTvData parcelled inside it.
 */
package com.rentaria.elevate.mobile.ui.media.common.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.rentaria.elevate.mobile.epg.misc.SQL;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;

public class UserChannelInfo implements Parcelable {
    public String channelId;
    public String channelName;
    public int majorNumber;//MajorNumber
    public int orderIndex;

    public boolean isHidden;
    public boolean isFavorite;
    @Deprecated
    public boolean isBlocked;
    public boolean isSubscribed;
    public boolean isHd;
    public boolean isPlTvAvailable;
    public boolean isCUPTvAvailable;
    public boolean isRestartTvAvailable;
    public boolean isNDVRAvailable;

    public CatchUpTvData catchUpTvData;
    public boolean isFFWDEnabledCUTV;
    public boolean isFFWDEnabledSOTV;
    /**
     * Defaults to true, so a plain new instance allows PLTV fast-forward while the CUTV and SOTV
     * flags start false.
     */
    public boolean isFFWDEnabledPLTV = true;

    @Override
    public String toString() {
        return "UserChannelInfo{" +
                "channelId='" + channelId + '\'' +
                ", channelName='" + channelName + '\'' +
                ", majorNumber=" + majorNumber +
                ", orderIndex=" + orderIndex +
                ", isHidden=" + isHidden +
                ", isFavorite=" + isFavorite +
                ", isBlocked=" + isBlocked +
                ", isSubscribed=" + isSubscribed +
                ", isHd=" + isHd +
                ", isPlTvAvailable=" + isPlTvAvailable +
                ", isCUPTvAvailable=" + isCUPTvAvailable +
                ", isRestartTvAvailable=" + isRestartTvAvailable +
                ", isNDVRAvailable=" + isNDVRAvailable +
                ", catchUpTvData=" + catchUpTvData +
                ", isFFWDEnabledCUTV=" + isFFWDEnabledCUTV +
                ", isFFWDEnabledSOTV=" + isFFWDEnabledSOTV +
                ", isFFWDEnabledPLTV=" + isFFWDEnabledPLTV +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each boolean is written as a single byte. catchUpTvData sits between isRestartTvAvailable
     * and isNDVRAvailable, and CREATOR reads in exactly this order, so any added field must go in
     * the same place in both.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(channelId);
        parcel.writeString(channelName);
        parcel.writeInt(majorNumber);
        parcel.writeInt(orderIndex);
        parcel.writeByte((byte) (isHidden ? 1 : 0));
        parcel.writeByte((byte) (isFavorite ? 1 : 0));
        parcel.writeByte((byte) (isBlocked ? 1 : 0));
        parcel.writeByte((byte) (isSubscribed ? 1 : 0));
        parcel.writeByte((byte) (isHd ? 1 : 0));
        parcel.writeByte((byte) (isPlTvAvailable ? 1 : 0));
        parcel.writeByte((byte) (isCUPTvAvailable ? 1 : 0));
        parcel.writeByte((byte) (isRestartTvAvailable ? 1 : 0));
        // A null catchUpTvData is written as a null marker, so a channel without catch-up data
        // still round-trips.
        parcel.writeParcelable(catchUpTvData, i);
        parcel.writeByte((byte) (isNDVRAvailable ? 1 : 0));
        parcel.writeByte((byte) (isFFWDEnabledCUTV ? 1 : 0));
        parcel.writeByte((byte) (isFFWDEnabledSOTV ? 1 : 0));
        parcel.writeByte((byte) (isFFWDEnabledPLTV ? 1 : 0));
    }

    /**
     * Placeholder with an empty id and catch-up type UNDEFINED, so it has no duration and no
     * restart. It keeps the same fast-forward defaults as a new instance; channelName stays null
     * and the numbers stay 0.
     */
    public static UserChannelInfo generateDummy() {
        UserChannelInfo dummy = new UserChannelInfo();
        dummy.channelId = "";
        dummy.isSubscribed = false;
        dummy.isBlocked = false;
        dummy.isHidden = false;
        dummy.catchUpTvData = new CatchUpTvData("Undefined");
        dummy.isNDVRAvailable = false;
        dummy.isFFWDEnabledCUTV = false;
        dummy.isFFWDEnabledSOTV = false;
        dummy.isFFWDEnabledPLTV = true;
        return dummy;
    }

    public static final Creator<UserChannelInfo> CREATOR = new Creator<UserChannelInfo>() {
        @Override
        public UserChannelInfo createFromParcel(Parcel parcel) {
            UserChannelInfo ci = new UserChannelInfo();
            ci.channelId = parcel.readString();
            ci.channelName = parcel.readString();
            ci.majorNumber = parcel.readInt();
            ci.orderIndex = parcel.readInt();
            ci.isHidden = parcel.readByte() != 0;
            ci.isFavorite = parcel.readByte() != 0;
            ci.isBlocked = parcel.readByte() != 0;
            ci.isSubscribed = parcel.readByte() != 0;
            ci.isHd = parcel.readByte() != 0;
            ci.isPlTvAvailable = parcel.readByte() != 0;
            ci.isCUPTvAvailable = parcel.readByte() != 0;
            ci.isRestartTvAvailable = parcel.readByte() != 0;
            // Uses CatchUpTvData's class loader so the nested object's CREATOR can be found.
            ci.catchUpTvData = parcel.readParcelable(CatchUpTvData.class.getClassLoader());
            ci.isNDVRAvailable = parcel.readByte() != 0;
            ci.isFFWDEnabledCUTV = parcel.readByte() != 0;
            ci.isFFWDEnabledSOTV = parcel.readByte() != 0;
            ci.isFFWDEnabledPLTV = parcel.readByte() != 0;
            return ci;
        }

        @Override
        public UserChannelInfo[] newArray(int i) {
            return new UserChannelInfo[i];
        }
    };

    /**
     * Reads only the current row, so the cursor must already be positioned. Every named column
     * must be present, since getColumnIndex returns -1 for a missing one.
     */
    public static UserChannelInfo fromCursorRow(Cursor cursor) {
        UserChannelInfo info = new UserChannelInfo();
        info.channelId = cursor.getString(cursor.getColumnIndex(SQL.LiveTVChannels.Col._id.name()));
        info.majorNumber = cursor.getInt(cursor.getColumnIndex(SQL.LiveTVChannels.Col.MajorNumber.name()));
        info.channelName = cursor.getString(cursor.getColumnIndex(SQL.LiveTVChannels.Col.CallLetters.name()));
        // The sort position starts equal to the channel number, so channel 101 sorts at 101.
        info.orderIndex = info.majorNumber;
        // IsHd and IsSubscribed treat any positive value as true, while the other flags need
        // exactly 1; a stored 2 therefore counts as HD but not as hidden.
        info.isHd = cursor.getInt(cursor.getColumnIndex(SQL.LiveTVChannels.Col.IsHd.name())) > 0;
        info.isSubscribed = cursor.getInt(cursor.getColumnIndex(SQL.UserChannelsSettings.Col.IsSubscribed.name())) > 0;
        info.isHidden = cursor.getInt(cursor.getColumnIndex(SQL.UserChannelsSettings.Col.IsHidden.name())) == 1;
        info.isFavorite = cursor.getInt(cursor.getColumnIndex(SQL.UserChannelsSettings.Col.IsFavorite.name())) == 1;
        info.isPlTvAvailable = cursor.getInt(cursor.getColumnIndex(SQL.LiveTVChannels.Col.isPlTvAvailable.name())) == 1;
        info.isNDVRAvailable = cursor.getInt(cursor.getColumnIndex(SQL.LiveTVChannels.Col.isNDVRAvailable.name())) == 1;
        info.isFFWDEnabledCUTV = cursor.getInt(cursor.getColumnIndex(SQL.LiveTVChannels.Col.isFFWDEnabledCUTV.name())) == 1;
        info.isFFWDEnabledSOTV = cursor.getInt(cursor.getColumnIndex(SQL.LiveTVChannels.Col.isFFWDEnabledSOTV.name())) == 1;
        info.isFFWDEnabledPLTV = cursor.getInt(cursor.getColumnIndex(SQL.LiveTVChannels.Col.isFFWDEnabledPLTV.name())) == 1;
        // A null value in this column makes the CatchUpTvData constructor throw, because it
        // switches on the string.
        String catchUpTvType = cursor.getString(cursor.getColumnIndex(SQL.LiveTVChannels.Col.CatchUpTvType.name()));
        info.catchUpTvData = new CatchUpTvData(catchUpTvType);
        // These two flags come from shared preferences, not from the row, so every channel built
        // here gets the same values.
        info.isCUPTvAvailable = SharedPreferencesUtil.get().isCatchUpTvProductAvailable();
        info.isRestartTvAvailable = SharedPreferencesUtil.get().isRestartTvProductAvailable();
        return info;
    }

}
