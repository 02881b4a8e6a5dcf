/*
 * Carries the TV play URLs from a service reply on top of the BaseResponse fields. Equality and
 * hash look only at this list, because super.equals is never called.
 */
package com.rentaria.elevate.mobile.api.commons;

import com.rentaria.elevate.mobile.api.commons.entities.TVPlayURL;

import java.util.Collections;
import java.util.List;

/**
 * TV Services response object model class.
 *
 */

public class TVChannelURLResponse extends BaseResponse {

    private List<TVPlayURL> playURLs;

    public List<TVPlayURL> getPlayURLs() {
        // When no list was set, this returns the shared immutable empty list, so callers can loop
        // without a null check but cannot add to the result.
        return playURLs == null ? Collections.emptyList():playURLs;
    }

    public void setPlayURLs(List<TVPlayURL> playURLs) {
        this.playURLs = playURLs;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TVChannelURLResponse that = (TVChannelURLResponse) o;

        return playURLs != null ? playURLs.equals(that.playURLs) : that.playURLs == null;

    }

    @Override
    public int hashCode() {
        return playURLs != null ? playURLs.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Prints the raw field, so an unset list shows as "null" here, while the getter would give
        // an empty list.
        return "TVChannelURLResponse{" +
                "playURLs=" + playURLs +
                '}';
    }
}
