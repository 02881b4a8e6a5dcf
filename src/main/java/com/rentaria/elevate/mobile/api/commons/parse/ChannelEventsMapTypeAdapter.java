/*
 * Converts a map of string keys to lists of TV event details into a JSON object whose members are
 * arrays, in both directions. Each event is handed back to the Gson context, so the adapter only
 * handles the map and list layout. JSON that is not an object produces an empty map. Going the
 * other way, an empty or null map produces JSON null, so an empty map comes back empty after a
 * round trip.
 */
package com.rentaria.elevate.mobile.api.commons.parse;

import com.rentaria.elevate.mobile.api.commons.entities.ChannelEventsMap;
import com.rentaria.elevate.mobile.api.commons.entities.TVEvent;
import com.rentaria.elevate.mobile.api.commons.entities.TVEventDetails;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChannelEventsMapTypeAdapter implements JsonSerializer<ChannelEventsMap>, JsonDeserializer<ChannelEventsMap> {

    @Override
    public ChannelEventsMap deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext context) throws JsonParseException {
        if (!jsonElement.isJsonObject()) {
            // Returns an empty map instead of null, so callers can iterate over the result without
            // a null check.
            return new ChannelEventsMap();
        }
        //parse it manually since cannot be instantiated
        final ChannelEventsMap channelEventsMap = new ChannelEventsMap();
        for (Map.Entry<String, JsonElement> entry : jsonElement.getAsJsonObject().entrySet()) {
            // Members whose value is not an array are dropped; {"a":[...],"b":5} gives a map with
            // only key "a".
            if (entry.getValue().isJsonArray()) {
                // The list is sized to the array length, and elements are added in array order.
                final List<TVEventDetails> list = new ArrayList<>(entry.getValue().getAsJsonArray().size());

                for (JsonElement element : entry.getValue().getAsJsonArray()) {
                    // Uses the type adapter Gson has for TVEventDetails, so a malformed element
                    // surfaces as whatever that adapter or Gson throws.
                    list.add(context.<TVEventDetails>deserialize(element, TVEventDetails.class));
                }
                channelEventsMap.put(entry.getKey(), list);
            }
        }
        return channelEventsMap;
    }

    @Override
    public JsonElement serialize(final ChannelEventsMap channelEventsMap, final Type type, final JsonSerializationContext context) {
        if (channelEventsMap == null || channelEventsMap.isEmpty()) {
            // Writing JSON null instead of {} means deserialize treats it as a non-object and
            // yields an empty map.
            return JsonNull.INSTANCE;
        }
        final JsonObject jsonElement = new JsonObject();
        for (Map.Entry<String, List<TVEventDetails>> entry : channelEventsMap.entrySet()) {
            final JsonArray jsonElements = new JsonArray();
            for (TVEvent tvEventDetails : entry.getValue()) {
                // The loop variable is typed as TVEvent, but Gson's context.serialize(Object) uses
                // the runtime class of each element.
                jsonElements.add(context.serialize(tvEventDetails));
            }
            // Map keys become member names unchanged, and each list becomes a JSON array in the
            // same order.
            jsonElement.add(entry.getKey(), jsonElements);
        }
        return jsonElement;
    }
}
