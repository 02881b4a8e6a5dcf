/*
 * Names nine TV channel fields as the low nine bits and supplies their union, so the shared
 * bitmask base class accepts only those bits.
 */
package com.rentaria.elevate.mobile.api.commons.entities.fieldmask;

public class TVChannelFieldsBitmask extends FieldsIntBitmask<TVChannelFieldsBitmask> {

    public static final int MAJOR_CHANNEL_NUMBER = 0x0001;
    public static final int MINOR_CHANNEL_NUMBER = 0x0002;
    public static final int CALL_LETTERS = 0x0004;
    public static final int IS_PAY_PER_VIEW = 0x0008;
    public static final int SOURCE_SUMMARY = 0x0010;
    public static final int CAPTION = 0x0020;
    public static final int CHANNEL_ICON = 0x0040;
    public static final int POSTER_ID = 0x0080;
    public static final int CONTENT_TYPE = 0x0100;

    /**
     * The nine bits are contiguous, so ALL is 0x1FF; after setAll, toString returns "511", and new
     * TVChannelFieldsBitmask(0x200) throws.
     */
    public static final int ALL = MAJOR_CHANNEL_NUMBER
            | MINOR_CHANNEL_NUMBER
            | CALL_LETTERS
            | IS_PAY_PER_VIEW
            | SOURCE_SUMMARY
            | CAPTION
            | CHANNEL_ICON
            | POSTER_ID
            | CONTENT_TYPE;


    public TVChannelFieldsBitmask() {
    }

    public TVChannelFieldsBitmask(int mask) {
        super(mask);
    }

    @Override
    public int allBits() {
        return ALL;
    }

    @Override
    protected TVChannelFieldsBitmask self() {
        return this;
    }
}
