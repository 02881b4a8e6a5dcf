/*
 * Same fields as CreateTVLeaseResponse, but with no setters and no equals or hashCode override, so
 * two instances are equal only when they are the same object.
 */
package com.rentaria.elevate.mobile.api.commons;

import com.rentaria.elevate.mobile.api.commons.entities.MediaPlayLease;

/**
 * Represents the payload response when creating a catch up lease.
 */
public class MediaLeaseResponse extends BaseResponse {
    private MediaPlayLease mediaPlayLease;

    private boolean isClvMessage;

    public boolean getIsClvMessage() {
        return isClvMessage;
    }

    public MediaPlayLease getMediaPlayLease() {
        return mediaPlayLease;
    }

    @Override
    public String toString() {
        return "MediaLeaseResponse{" +
                "mediaPlayLease=" + mediaPlayLease + " - " +
                "isClvMessage=" + isClvMessage +
                '}';
    }
}
