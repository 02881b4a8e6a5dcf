/*
 * Holds the per-channel event map that Gson fills from the JSON key "channels". Reading the map
 * through the getter creates it on first use, so later calls share that one instance.
 */
package com.rentaria.elevate.mobile.api.commons;

import com.rentaria.elevate.mobile.api.commons.entities.ChannelEventsMap;
import com.google.gson.annotations.SerializedName;

/**
 * TV Services response object model class.
 *
 */

public class TVEventsResponse extends BaseResponse {

    @SerializedName("channels")
    private ChannelEventsMap channelEventsMap;

    public ChannelEventsMap getChannelEventsMap() {
        // Lazily creates an empty map and stores it in the field. Callers can then add entries
        // without a null check, and later calls return the same object.
        if (channelEventsMap == null) {
            channelEventsMap = new ChannelEventsMap();
        }
        return channelEventsMap;
    }

    public void setChannelEventsMap(ChannelEventsMap channelEventsMap) {
        this.channelEventsMap = channelEventsMap;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TVEventsResponse that = (TVEventsResponse) o;

        // Reads the field directly, so the result can change after the getter has replaced a null
        // field with an empty map.
        return channelEventsMap != null ? channelEventsMap.equals(that.channelEventsMap) : that.channelEventsMap == null;

    }

    @Override
    public String toString() {
        return "TVEventsResponse{" +
                "channelEventsMap=" + channelEventsMap +
                '}';
    }

}
