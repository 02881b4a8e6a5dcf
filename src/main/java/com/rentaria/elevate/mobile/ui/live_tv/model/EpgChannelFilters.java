/*
 * Holds three independent boolean channel filters for the program guide, each false until set,
 * with no logic beyond getters and setters. Implementing Serializable lets an instance be written
 * with Java serialization, for example as a Bundle or Intent extra.
 */
package com.rentaria.elevate.mobile.ui.live_tv.model;

import java.io.Serializable;

public class EpgChannelFilters implements Serializable {

    private boolean onlyHDChannels;
    private boolean onlySubscribedChannels;
    private boolean onlyFavourites;

    public boolean isOnlyHDChannels() {
        return onlyHDChannels;
    }

    public void setOnlyHDChannels(boolean onlyHDChannels) {
        this.onlyHDChannels = onlyHDChannels;
    }

    public boolean isOnlySubscribedChannels() {
        return onlySubscribedChannels;
    }

    public void setOnlySubscribedChannels(boolean onlySubscribedChannels) {
        this.onlySubscribedChannels = onlySubscribedChannels;
    }

    public boolean isOnlyFavourites() {
        return onlyFavourites;
    }

    public void setOnlyFavourites(boolean onlyFavourites) {
        this.onlyFavourites = onlyFavourites;
    }

    /**
     * Builds a one-line dump of all three flags for logging.
     */
    @Override public String toString() {
        return "EpgChannelFilters{" +
                "onlyHDChannels=" + onlyHDChannels +
                ", onlySubscribedChannels=" + onlySubscribedChannels +
                " ,onlyFavourites=" + onlyFavourites +
                '}';
    }
}
