/*
 * Static helpers for code that reads with a Gson JsonReader, each taking exactly one value and
 * leaving the reader just past it. Each one peeks at the token first and then maps null and
 * off-type tokens to a fixed fallback rather than failing. The int readers build on
 * readNullSafeInteger, so all three share the same parsing rules. The private constructor stops
 * instances.
 */
package com.rentaria.elevate.mobile.api.commons;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

/**
 * Readers for single JSON values whose type the server does not keep to: user property values
 * arrive as strings, numbers, booleans or null, and a null must not break the reading of the
 * whole answer.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * Reads a string, a number or a boolean as text; a null reads as "". Nested objects are not
     * read here: they arrive as strings that hold JSON.
     */
    public static String readNullSafeString(JsonReader reader) throws IOException {
        // peek() looks without consuming, so each branch below consumes exactly one value and
        // keeps the reader in step.
        JsonToken token = reader.peek();
        if (token == JsonToken.NULL) {
            // The null token must be consumed as well, or the reader would still sit on it for the
            // next read.
            reader.nextNull();
            return "";
        }
        if (token == JsonToken.BOOLEAN) {
            // nextString() refuses booleans, hence this branch; true reads as "true".
            return String.valueOf(reader.nextBoolean());
        }
        // Numbers come back as written, e.g. 42 as "42"; an object or array here throws
        // IllegalStateException.
        return reader.nextString();
    }

    /**
     * Reads a number or a numeric string; a null or an empty string reads as 0.
     */
    public static int readNullSafeInt(JsonReader reader) throws IOException {
        return readNullSafeInt(reader, 0);
    }

    /**
     * Reads a number or a numeric string; a null or an empty string reads as defaultValue.
     */
    public static int readNullSafeInt(JsonReader reader, int defaultValue) throws IOException {
        Integer value = readNullSafeInteger(reader);
        // Unboxes only when not null, so an absent value never causes a NullPointerException.
        return value == null ? defaultValue : value;
    }

    /**
     * Reads a number or a numeric string; a null or an empty string reads as null, so that the
     * caller can tell an absent value from 0.
     */
    public static Integer readNullSafeInteger(JsonReader reader) throws IOException {
        JsonToken token = reader.peek();
        if (token == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        if (token == JsonToken.STRING) {
            // trim() lets " 7 " read as 7; text that is not a whole number, such as "7.5", throws
            // NumberFormatException.
            String text = reader.nextString().trim();
            return text.isEmpty() ? null : Integer.valueOf(text);
        }
        // A fractional number such as 7.5 throws NumberFormatException here, as does a value
        // outside the int range.
        return reader.nextInt();
    }

    /**
     * Reads a boolean given as true/false or as the strings "true"/"false" (any case); a null or
     * any other string reads as false.
     */
    public static boolean readTypeSafeBoolean(JsonReader reader) throws IOException {
        JsonToken token = reader.peek();
        if (token == JsonToken.BOOLEAN) {
            return reader.nextBoolean();
        }
        if (token == JsonToken.NULL) {
            reader.nextNull();
            return false;
        }
        // Takes a string or number token as text; parseBoolean is true only for "true" in any
        // case, so "yes" or 1 read as false.
        return Boolean.parseBoolean(reader.nextString());
    }
}
