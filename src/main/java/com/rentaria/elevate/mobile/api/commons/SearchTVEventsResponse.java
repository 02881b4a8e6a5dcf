/*
 * Search reply holding TV events on top of the BaseResponse fields. getEvents turns a missing list
 * into an immutable empty one.
 */
package com.rentaria.elevate.mobile.api.commons;

import com.rentaria.elevate.mobile.api.commons.entities.TVEvent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Represents the tv event's payload as response for an API.
 */
public class SearchTVEventsResponse extends BaseResponse {
    private List<TVEvent> events;

    public List<TVEvent> getEvents() {
        return events == null ? Collections.<TVEvent>emptyList() : events;
    }

    public void setEvents(final List<TVEvent> events) {
        this.events = events;
    }

    /**
     * Compares the raw field, so null events are not equal to an empty list, even though getEvents
     * returns an empty list for both. Status and message are not compared.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SearchTVEventsResponse that = (SearchTVEventsResponse) o;

        return events != null ? events.equals(that.events) : that.events == null;

    }


    /**
     * Goes through getEvents, so null events print as [].
     */
    @Override
    public String toString() {
        return "SearchTVEventsResponse{" +
                "events=" + Arrays.toString(getEvents().toArray()) +
                '}';
    }
}
