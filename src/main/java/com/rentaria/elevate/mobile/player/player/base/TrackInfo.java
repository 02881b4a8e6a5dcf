/*
 * Read-only description of one audio, video or text track. It carries a player-side internal id, a
 * renderer type, an id and a language, plus role flag, channel count and bitrate when the longer
 * constructor is used.
 */
package com.rentaria.elevate.mobile.player.player.base;

import androidx.annotation.IntDef;

public class TrackInfo {

    public static final int TYPE_AUDIO = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_TEXT = 3;
    public static final String OFF = "off";


    private final String internalId;

    @RendererType
    private final int type;
    private final String id;
    private final String language;
    private int roleFlag;
    private int channels;
    private int bitrate;

    /**
     * Lint-checked restriction: ints annotated with RendererType should be one of the three TYPE_
     * constants (0, 1 or 3).
     */
    @IntDef({TYPE_VIDEO, TYPE_AUDIO, TYPE_TEXT})
    public @interface RendererType {
    }

    /**
     * This constructor leaves roleFlag, channels and bitrate at 0.
     */
    public TrackInfo(String internalId, int type, String id, String language) {
        this.internalId = internalId;
        this.type = type;
        this.id = id;
        this.language = language;
    }

    public TrackInfo(String internalId, int type, String id, String language, int roleFlag, int channels, int bitrate) {
        this.internalId = internalId;
        this.type = type;
        this.id = id;
        this.language = language;
        this.roleFlag = roleFlag;
        this.channels = channels;
        this.bitrate = bitrate;
    }

    public int getRoleFlag() {
        return roleFlag;
    }

    public int getChannels() {
        return channels;
    }

    public int getBitrate() {
        return bitrate;
    }

    public String getInternalId() {
        return internalId;
    }

    @RendererType
    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }
}
