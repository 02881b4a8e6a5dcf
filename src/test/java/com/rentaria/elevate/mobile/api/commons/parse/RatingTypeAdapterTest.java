/*
 * Builds a Gson with only RatingTypeAdapter registered for Rating. It checks that a rating object
 * holding a single code-to-name pair is read, and that other shapes give null.
 */
package com.rentaria.elevate.mobile.api.commons.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rentaria.elevate.mobile.api.commons.RatingsListResponse;
import com.rentaria.elevate.mobile.api.commons.entities.Rating;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The ratings answer of the MSP, read through the project's own rating adapter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RatingTypeAdapterTest {

    private final Gson mGson = new GsonBuilder().registerTypeAdapter(Rating.class, new RatingTypeAdapter()).create();

    @Test
    public void readsEachRatingAsCodeAndName() {
        // Each element of ratings is an object whose one key is the code and whose value is the
        // name.
        RatingsListResponse response = mGson.fromJson(
                "{\"status\":0,\"ratings\":[{\"G\":\"General\"},{\"PG\":\"Parental guidance\"}]}", RatingsListResponse.class);

        assertEquals(2, response.getRatings().size());
        assertEquals("PG", response.getRatings().get(1).getCode());
        assertEquals("Parental guidance", response.getRatings().get(1).getName());
    }

    @Test
    public void rejectsARatingWithMoreThanOneEntryOrANonPrimitiveValue() {
        // An object with two pairs, and a value that is an object, both give null rather than a
        // Rating or an exception.
        assertNull(mGson.fromJson("{\"G\":\"General\",\"PG\":\"Parental guidance\"}", Rating.class));
        assertNull(mGson.fromJson("{\"G\":{\"name\":\"General\"}}", Rating.class));
    }
}
