/*
 * Converts the shared response header, made of the status, message and sysTime members, between
 * JSON and BaseResponse. Gson calls the interface methods directly. The public overloads let other
 * code read the header into a subclass instance or write it into a JSON object it is already
 * building. Any failure while reading turns into a bad response instead of an exception.
 */
package com.rentaria.elevate.mobile.api.commons.parse;

import com.rentaria.elevate.mobile.api.commons.BaseResponse;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Deserializes the base response information from json or into a given instance of {@link BaseResponse}.
 */
public class BaseResponseTypeAdapter implements JsonDeserializer<BaseResponse>, JsonSerializer<BaseResponse> {

    @Override
    public BaseResponse deserialize(final JsonElement response, final Type type, final JsonDeserializationContext context) throws JsonParseException {
        // Arrays, primitives and JSON null all lead here, so Gson receives a bad-response object
        // rather than null.
        if (!response.isJsonObject()) {
            return BaseResponse.badResponse(new BaseResponse());
        }
        return deserialize(new BaseResponse(), response);
    }

    @Override
    public JsonElement serialize(final BaseResponse src, final Type typeOfSrc, final JsonSerializationContext context) {
        final JsonObject body = new JsonObject();

        // Builds a fresh object holding only the three header members and nothing specific to a
        // subclass.
        body.add("status", new JsonPrimitive(src.getStatus()));
        body.add("message", new JsonPrimitive(src.getMessage()));
        body.add("sysTime", new JsonPrimitive(src.getSysTime()));

        return body;
    }

    /**
     * Writes into the caller's body and returns that same object; addProperty stores a null
     * message as JSON null.
     */
    public JsonObject serialize(final BaseResponse src, final JsonObject body) {
        body.addProperty("status", src.getStatus());
        body.addProperty("message", src.getMessage());
        body.addProperty("sysTime", src.getSysTime());

        return body;
    }


    /**
     * Fills status, then sysTime, then message, and returns the same target; the generic type lets
     * subclass instances be passed and returned without a cast.
     */
    public <T extends BaseResponse> T deserialize(final T target, final JsonElement response) {
        try {
            final JsonObject asJsonObject = response.getAsJsonObject();
            // A missing key makes getAsJsonPrimitive return null, and the NullPointerException
            // that follows is caught below; any field set before the failure stays on the target.
            target.setStatus(asJsonObject.getAsJsonPrimitive("status").getAsInt());
            target.setSysTime(asJsonObject.getAsJsonPrimitive("sysTime").getAsLong());
            target.setMessage(asJsonObject.get("message").getAsString());
        } catch (Exception pe) {
            // The return value of badResponse is ignored here, and target itself is returned.
            BaseResponse.badResponse(target);
        }
        return target;
    }

    private boolean hasPrimitive(final JsonObject body, final String key) {
        return body.has(key) && body.get(key).isJsonPrimitive();
    }

}
