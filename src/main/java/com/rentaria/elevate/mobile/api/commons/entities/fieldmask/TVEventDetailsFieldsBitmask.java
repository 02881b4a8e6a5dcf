/*
 * Lists the fields of TV event details as single-bit flags and supplies their union to the shared
 * bitmask base class, which validates every change against it. The int constructor is the only one
 * declared, so each instance starts from a mask that the base class has checked. Pass 0 to start
 * empty and then build up with set, or call setAll to select every field.
 */
package com.rentaria.elevate.mobile.api.commons.entities.fieldmask;

public class TVEventDetailsFieldsBitmask extends FieldsIntBitmask<TVEventDetailsFieldsBitmask> {

    /**
     * Bits 0x4, 0x8, 0x200, 0x400, 0x10000 and 0x02000000 have no constant here, so set with any
     * of them throws "Unknown field".
     */
    public static final int TITLE = 0x00000001;
    public static final int SHORT_DESCRIPTION = 0x00000002;
    public static final int DURATION = 0x00000020;
    public static final int EPISODE_NAME = 0x00000040;
    public static final int EPISODE_NUMBER = 0x00000080;
    public static final int SEASON_INFORMATION = 0x00000100;
    public static final int ACTORS = 0x00000800;
    public static final int DIRECTORS = 0x00001000;
    public static final int PARENTAL_RATING = 0x00002000;
    public static final int POSTER_ID = 0x00008000;
    public static final int GENRES = 0x00020000;
    public static final int SERIES_ID = 0x00100000;
    public static final int UNIVERSAL_CHANNEL_ID = 0x01000000;
    public static final int START_DATE_TIME = 0x04000000;
    public static final int END_DATE_TIME = 0x08000000;
    public static final int EVENT_IMAGE_IDS = 0x10000000;
    public static final int SOURCE_SUMMARY_AND_AUDIO_VIDEO_DESCRIPTION = 0x00000010;
    /**
     * The highest bit used is 0x20000000, so the sign bit is never part of a valid mask.
     */
    public static final int FIRST_RUN = 0x20000000;
    public static final int ADVISORIES = 0x00004000;

    /**
     * Union of all nineteen constants, equal to 0x3D12F9F3; note UNIVERSAL_CHANNEL_ID sits at
     * 0x01000000 in this class.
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
                    GENRES |
                    SERIES_ID |
                    UNIVERSAL_CHANNEL_ID |
                    START_DATE_TIME |
                    END_DATE_TIME |
                    EVENT_IMAGE_IDS |
                    SOURCE_SUMMARY_AND_AUDIO_VIDEO_DESCRIPTION |
                    ADVISORIES |
                    FIRST_RUN;


    /**
     * The value must lie within ALL; for example, new TVEventDetailsFieldsBitmask(0x3) selects
     * TITLE and SHORT_DESCRIPTION, while 0x4 throws "Bad bits".
     */
    public TVEventDetailsFieldsBitmask(int mask) {
        super(mask);
    }

    @Override
    public int allBits() {
        return ALL;
    }

    @Override
    protected TVEventDetailsFieldsBitmask self() {
        return this;
    }
}
