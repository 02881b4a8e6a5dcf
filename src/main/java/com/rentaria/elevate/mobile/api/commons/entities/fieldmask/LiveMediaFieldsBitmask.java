/*
 * Describes the fields of a live media item as single-bit flags and hands their union to the
 * shared bitmask base class through allBits. The base class uses that union to check every set,
 * clear and flip call and the int constructor. An instance starts empty or from a checked int,
 * changes through the chained base-class calls, and its toString gives the mask as a decimal
 * number.
 */
package com.rentaria.elevate.mobile.api.commons.entities.fieldmask;

public class LiveMediaFieldsBitmask extends FieldsIntBitmask<LiveMediaFieldsBitmask> {

    /**
     * Each constant is one bit, so constants can be joined with | and passed in one call;
     * set(TITLE | DURATION) sets 0x21 because every bit of 0x21 is a known field.
     */
    public static final int TITLE = 0x00000001;
    public static final int SHORT_DESCRIPTION = 0x00000002;
    public static final int DURATION = 0x00000020;
    public static final int EPISODE_NAME = 0x00000040;
    public static final int EPISODE_NUMBER = 0x00000080;
    public static final int SEASON_INFORMATION = 0x00000100;
    public static final int ACTORS = 0x0000800;
    public static final int DIRECTORS = 0x0001000;
    public static final int PARENTAL_RATING = 0x0002000;
    public static final int POSTER_ID = 0x0008000;
    public static final int ADVISORIES = 0x0004000;
    public static final int SERIES_ID = 0x00020000;
    public static final int UNIVERSAL_CHANNEL_ID = 0x01000000;
    public static final int START_DATE_TIME = 0x02000000;
    public static final int END_DATE_TIME = 0x04000000;
    public static final int EVENT_IMAGE_ID = 0x08000000;
    public static final int SOURCE_SUMMARY = 0x00000010;

    /**
     * Union of all seventeen constants, which works out to 0x0F02F9F3; a bit outside it, such as
     * 0x4, makes set throw "Unknown field" and the int constructor throw "Bad bits".
     */
    public static final int ALL =
            TITLE |
                    SHORT_DESCRIPTION |
                    DURATION |
                    EPISODE_NAME |
                    EPISODE_NUMBER |
                    SEASON_INFORMATION |
                    ACTORS |
                    DIRECTORS |
                    PARENTAL_RATING |
                    POSTER_ID |
                    ADVISORIES |
                    SERIES_ID |
                    UNIVERSAL_CHANNEL_ID |
                    START_DATE_TIME |
                    END_DATE_TIME |
                    EVENT_IMAGE_ID |
                    SOURCE_SUMMARY;

    public LiveMediaFieldsBitmask() {
    }

    public LiveMediaFieldsBitmask(int mask) {
        super(mask);
    }

    /**
     * Returns the static constant, so the value is correct even when the base constructor calls
     * this before the subclass has finished construction.
     */
    @Override
    public int allBits() {
        return ALL;
    }

    @Override
    protected LiveMediaFieldsBitmask self() {
        return this;
    }
}
