/*
 * Keeps the per-user channel lists and parental-control overrides, serialized by Gson under the
 * key constants declared at the top. Each list starts empty, so getters return a non-null list
 * until a setter or deserialization replaces it.
 */
package com.rentaria.elevate.mobile.api.commons.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Data type for handling custom data associated with the current user's profile.
 */
public class CustomUserData {
    public static final String KEY_CHANNEL_ORDER = "channel_order";
    public static final String KEY_CHANNEL_FAVORITE = "channel_favorite";
    public static final String KEY_CHANNEL_HIDDEN = "channel_hidden";
    public static final String KEY_SELECTED_RATING = "rentaria.elevate.ott.user.parcon.override.userSelectedRating";
    public static final String KEY_SELECTED_PARCON_STATE = "rentaria.elevate.ott.user.parcon.override.userSelectedParconDisabled";

    @Expose
    @SerializedName(KEY_CHANNEL_ORDER)
    private List<TVChannel> channelOrder = new ArrayList<>();

    @Expose
    @SerializedName(KEY_CHANNEL_FAVORITE)
    private List<TVChannel> channelFavorite = new ArrayList<>();

    @Expose
    @SerializedName(KEY_CHANNEL_HIDDEN)
    private List<TVChannel> channelHidden = new ArrayList<>();

    /**
     * Held as a list of strings under the long rating override key, not as a single value.
     */
    @SerializedName(KEY_SELECTED_RATING)
    private List<String> userRating = new ArrayList<>();

    @SerializedName(KEY_SELECTED_PARCON_STATE)
    private List<Boolean> parconDisabled = new ArrayList<>();

    /**
     * Constructs a new, empty {@code CustomUserData} instance.
     */
    public CustomUserData() {}

    public List<TVChannel> getChannelOrder() {
        return channelOrder;
    }

    /**
     * Each setter stores the caller's list object itself, so later changes made through either
     * reference are visible to both.
     */
    public void setChannelOrder(List<TVChannel> channelOrder) {
        this.channelOrder = channelOrder;
    }

    public List<TVChannel> getChannelFavorite() {
        return channelFavorite;
    }

    public void setChannelFavorite(List<TVChannel> channelFavorite) {
        this.channelFavorite = channelFavorite;
    }

    public List<TVChannel> getChannelHidden() {
        return channelHidden;
    }

    public void setChannelHidden(List<TVChannel> channelHidden) {
        this.channelHidden = channelHidden;
    }

    public List<String> getUserRating() {
        return userRating;
    }

    public List<Boolean> getParconDisabled() {
        return parconDisabled;
    }

    public void setUserRating(List<String> userRating) {
        this.userRating = userRating;
    }

    public void setParconDisabled(List<Boolean> boolOverride) {
        this.parconDisabled = boolOverride;
    }

    /**
     * Prints only the three channel lists; the rating and parcon override lists are left out.
     */
    @Override
    public String toString() {
        return "CustomUserData{" +
                "channelOrder=" + channelOrder +
                ", channelFavorite=" + channelFavorite +
                ", channelHidden=" + channelHidden +
                '}';
    }
}
