/*
 * Lease reply that adds a MediaPlayLease and an isClvMessage flag to the BaseResponse fields.
 */
package com.rentaria.elevate.mobile.api.commons;

import com.rentaria.elevate.mobile.api.commons.entities.MediaPlayLease;

/**
 * Response entity that represents the payload response for creating a new TV Lease.
 */
public class CreateTVLeaseResponse extends BaseResponse {
    private MediaPlayLease mediaPlayLease;

    /**
     * There is no setter here, so the flag stays false unless the JSON mapping fills it.
     */
    private boolean isClvMessage;

    public boolean getIsClvMessage() {
        return isClvMessage;
    }

    public MediaPlayLease getMediaPlayLease() {
        return mediaPlayLease;
    }

    public void setMediaPlayLease(final MediaPlayLease mediaPlayLease) {
        this.mediaPlayLease = mediaPlayLease;
    }

    /**
     * Equality and hashCode look only at mediaPlayLease. Responses with equal leases, or both
     * null, are equal even if their status, message or isClvMessage differ.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CreateTVLeaseResponse that = (CreateTVLeaseResponse) o;

        return mediaPlayLease != null ? mediaPlayLease.equals(that.mediaPlayLease) : that.mediaPlayLease == null;

    }

    @Override
    public int hashCode() {
        return mediaPlayLease != null ? mediaPlayLease.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "CreateTVLeaseResponse{" +
                "mediaPlayLease=" + mediaPlayLease + " - " +
                "isClvMessage=" + isClvMessage +
                '}';
    }
}
