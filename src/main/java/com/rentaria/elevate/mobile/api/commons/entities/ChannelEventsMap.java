package com.rentaria.elevate.mobile.api.commons.entities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data type for handling guide events grouped by key.
 */
@SuppressWarnings("unused")
public class ChannelEventsMap extends HashMap<String, List<TVEventDetails>> {


    /**
     * Constructs a new empty {@code ChannelEventsMap} instance with the
     * specified capacity and load factor.
     *
     * @param capacity   the initial capacity.
     * @param loadFactor the initial load factor.
     */
    public ChannelEventsMap(int capacity, float loadFactor) {

        // Throws IllegalArgumentException for a negative capacity or a non-positive load factor,
        // as HashMap does.
        super(capacity, loadFactor);
    }

    /**
     * Constructs a new empty {@code ChannelEventsMap} instance with the
     * specified capacity.
     *
     * @param capacity the initial capacity of this map.
     */
    public ChannelEventsMap(int capacity) {

        super(capacity);
    }

    /**
     * Constructs a new empty {@code ChannelEventsMap} instance.
     */
    public ChannelEventsMap() {

        super();
    }

    /**
     * Constructs a new {@code ChannelEventsMap} instance containing the mappings from
     * the specified map.
     *
     * @param map the mappings to add.
     */
    public ChannelEventsMap(Map<? extends String, ? extends List<TVEventDetails>> map) {

        // Copies the mappings only; the lists themselves are shared with the source map.
        super(map);
    }
}
