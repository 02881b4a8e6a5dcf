/*
 * Wraps the list of TV event details from a series service reply. The getter shields callers from
 * null, while equals and toString read the raw field.
 */
package com.rentaria.elevate.mobile.api.commons;

import com.rentaria.elevate.mobile.api.commons.entities.TVEventDetails;

import java.util.Collections;
import java.util.List;

/**
 * TV Series Services Response Object model class.
 *
 */

public class TVEventDetailsResponse extends BaseResponse {

    private List<TVEventDetails> events;

    public List<TVEventDetails> getEvents() {
        // Returns the immutable empty list when unset, so an unset list and an explicitly empty
        // one look alike to callers here.
        return events == null ? Collections.emptyList() : events ;
    }

    public void setEvents(List<TVEventDetails> events) {
        this.events = events;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TVEventDetailsResponse that = (TVEventDetailsResponse) o;

        // Compares the raw field, so a null list and an empty list are not equal even though the
        // getter returns the same thing for both.
        return events != null ? events.equals(that.events) : that.events == null;

    }

    @Override
    public String toString() {
        return "TVEventDetailsResponse{" +
                "events=" + events +
                '}';
    }

}
