/*
 * Read-only wrapper for a single playable VOD item that Gson fills from the JSON key "vodMedia".
 */
package com.rentaria.elevate.mobile.api.commons;

import com.rentaria.elevate.mobile.api.commons.entities.VodPlayMedia;
import com.google.gson.annotations.SerializedName;

/**
 * response object class for a single vod media item
 */

public class VodGetMediaResponse extends BaseResponse {

    @SerializedName("vodMedia")
    private VodPlayMedia vodMedia;

    /**
     * There is no setter; the value comes from deserialization and is null if the key was absent.
     */
    public VodPlayMedia getVodMedia(){
        return vodMedia;
    }

    @Override
    public String toString() {
        return "VodGetMediaResponse{" +
                "vodMedia=" + vodMedia +
                '}';
    }
}
