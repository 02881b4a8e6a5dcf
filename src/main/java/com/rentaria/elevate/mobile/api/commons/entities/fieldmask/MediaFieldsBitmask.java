/*
 * Lists the fields of a media item as single-bit flags and gives their union to the shared bitmask
 * base class, which checks every set, clear, flip and int-constructor value against it. The rest
 * of the behaviour, including chaining through self and the decimal toString, comes from the base
 * class.
 */
package com.rentaria.elevate.mobile.api.commons.entities.fieldmask;

public class MediaFieldsBitmask extends FieldsIntBitmask<MediaFieldsBitmask> {

    /**
     * The twenty-one constants each use a different single bit, and together they fill bits 0 to
     * 20 with no gaps, even though they are not declared in bit order.
     */
    public static final int TITLE = 0x00000001;
    public static final int SHORT_DESCRIPTION = 0x00000002;
    public static final int LONG_DESCRIPTION = 0x00000004;
    public static final int YEAR_OF_RELEASE = 0x00000008;
    public static final int MEDIA_VENDOR = 0x00080000;
    public static final int EPISODE_NAME = 0x00000040;
    public static final int EPISODE_NUMBER = 0x00000080;
    public static final int SEASON_INFORMATION = 0x00000100;
    public static final int ACTORS = 0x0000800;
    public static final int DIRECTORS = 0x0001000;
    public static final int PARENTAL_RATING = 0x0002000;
    public static final int IS_SEASON_PREMIERE = 0x00000200;
    public static final int IS_SEASON_FINALE = 0x00000400;
    public static final int POSTER_ID = 0x0008000;
    public static final int RATING_STARS = 0x00040000;
    public static final int ADVISORIES = 0x0004000;
    public static final int DURATION = 0x00000020;
    public static final int STUDIO = 0x00010000;
    public static final int GENRES = 0x00020000;
    public static final int SOURCE_SUMMARY = 0x00000010;
    public static final int MEDIA_SERIES_ID = 0x00100000;

    /**
     * Union of all twenty-one constants, equal to 0x1FFFFF; any value with a higher bit set, such
     * as 0x200000, is rejected by both validateField and the int constructor.
     */
    public static final int ALL = TITLE |
            SHORT_DESCRIPTION |
            DURATION |
            LONG_DESCRIPTION |
            YEAR_OF_RELEASE |
            EPISODE_NAME |
            EPISODE_NUMBER |
            SEASON_INFORMATION |
            ACTORS |
            DIRECTORS |
            PARENTAL_RATING |
            POSTER_ID |
            RATING_STARS |
            ADVISORIES |
            STUDIO |
            MEDIA_VENDOR |
            GENRES |
            IS_SEASON_PREMIERE |
            IS_SEASON_FINALE |
            MEDIA_SERIES_ID |

            SOURCE_SUMMARY;

    public MediaFieldsBitmask() {
    }

    /**
     * The base constructor throws IllegalArgumentException when the mask holds any bit outside
     * ALL; 0 is always accepted and gives an empty mask.
     */
    public MediaFieldsBitmask(int mask) {
        super(mask);
    }

    @Override
    public int allBits() {
        return ALL;
    }

    @Override
    protected MediaFieldsBitmask self() {
        return this;
    }
}
