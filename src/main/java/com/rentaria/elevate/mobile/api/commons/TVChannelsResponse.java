/*
 * Wraps the list of TV channels from a service reply. The getter, equals and hashCode all work on
 * this one field.
 */
package com.rentaria.elevate.mobile.api.commons;

import com.rentaria.elevate.mobile.api.commons.entities.TVChannel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * TV Services Response Object model class.
 *
 */

public class TVChannelsResponse extends BaseResponse {

    private List<TVChannel> channels;

    public List<TVChannel> getChannels() {
        // Falls back to the immutable empty list when nothing was set, so the caller never sees
        // null.
        return channels == null ? Collections.emptyList() : channels;
    }

    public void setChannels(List<TVChannel> channels) {
        this.channels = channels;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TVChannelsResponse that = (TVChannelsResponse) o;

        return channels != null ? channels.equals(that.channels) : that.channels == null;

    }

    @Override
    public int hashCode() {
        return channels != null ? channels.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Goes through getChannels(), so a null list prints as "TVChannelsResponse{channels=[]}"
        // rather than "null".
        return "TVChannelsResponse{" +
                "channels=" + Arrays.toString(getChannels().toArray()) +
                '}';
    }


}
