/*
 * Converts a Rating to and from a one-member JSON object, using the member name as the code and
 * its primitive value as the name. Any other shape deserializes to null.
 */
package com.rentaria.elevate.mobile.api.commons.parse;

import com.rentaria.elevate.mobile.api.commons.entities.Rating;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Map;

public class RatingTypeAdapter implements JsonDeserializer<Rating>, JsonSerializer<Rating> {

    @Override
    public Rating deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext context) throws JsonParseException {
        // Arrays, primitives and JSON null give null instead of an exception.
        if (!jsonElement.isJsonObject()) {
            return null;
        }
        //there must be one and only one
        int i = 0;
        Rating rating = null;
        for (Map.Entry<String, JsonElement> entry : jsonElement.getAsJsonObject().entrySet()) {
            // A second member makes the whole object invalid, so {"a":"x","b":"y"} returns null
            // rather than either rating.
            if (++i > 1) {
                return null;
            }
            if (!entry.getValue().isJsonPrimitive()) {
                // Nested objects or arrays as the value are rejected; numbers and booleans pass
                // and are read through getAsString.
                return null;
            }
            //parse it manually since cannot be instantiated
            rating = new Rating(entry.getKey(), entry.getValue().getAsJsonPrimitive().getAsString());
        }
        // An empty object never enters the loop, so it also yields null; {"a":"x"} yields new
        // Rating("a", "x").
        return rating;
    }

    @Override
    public JsonElement serialize(final Rating rating, final Type type, final JsonSerializationContext context) {
        final JsonObject jsonObject = new JsonObject();
        // Produces the same single-member shape that deserialize accepts, so {"a":"x"}
        // round-trips.
        jsonObject.addProperty(rating.getCode(), rating.getName());
        return jsonObject;
    }
}
