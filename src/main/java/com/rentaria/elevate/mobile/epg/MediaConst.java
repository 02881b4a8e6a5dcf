/*
 * Shared string constants naming a media id, channel id and blocked flag, plus an integer request
 * code.
 */
package com.rentaria.elevate.mobile.epg;

public class MediaConst {
    public static final String MEDIA_ID = "MEDIA_ID";
    public static final String MEDIA_CHANNEL_ID = "MEDIA_CHANNEL_ID";
    public static final String MEDIA_BLOCKED = "MEDIA_BLOCKED";
    public static final int REQUEST_CODE = 12341;
}
