/*
 * Reads whole user-properties answers through the Gson that TypeAdapters.registerTypeAdapters
 * builds, and checks how each type of value becomes a property, including the defaults taken for
 * null and empty values.
 */
package com.rentaria.elevate.mobile.api.commons.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rentaria.elevate.mobile.api.commons.UserPropertiesResponse;
import com.rentaria.elevate.mobile.api.commons.entities.UserProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The MSP's user-properties answer, read with the app's Gson: values arrive as strings, numbers,
 * booleans or null, and object values as strings holding JSON.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserPropertiesTypeAdapterTest {

    /**
     * Every adapter that TypeAdapters registers is in this Gson, not only the user-properties one.
     */
    private final Gson mGson = TypeAdapters.registerTypeAdapters(new GsonBuilder()).create();

    @Test
    public void readsTheLoginPropertiesWhateverTheirValueType() {
        // The properties are split over two objects in the userProperties array and all end up in
        // one UserProperties. The unknown key with an object value is passed over without failing.
        String json = "{\"status\":0,\"message\":\"\",\"sysTime\":1,\"userProperties\":["
                + "{\"rentaria.elevate.ott.ndvr.url\":\"https://ndvr.example/\","
                + "\"rentaria.elevate.ott.pauseLiveTVBuffer\":\"{\\\"minutes\\\":90}\","
                + "\"rentaria.elevate.ott.harmonicUrlMatchingPattern\":\"{\\\"pattern1\\\":\\\"/live/\\\",\\\"pattern2\\\":\\\"/pltv/\\\"}\"},"
                + "{\"rentaria.elevate.ott.ux.homescreenLTVFolder\":\"[{\\\"displayTitle\\\":\\\"Trending\\\",\\\"channelIDs\\\":[\\\"c1\\\",\\\"c2\\\"]}]\","
                + "\"rentaria.elevate.ott.entitlement.readInterval\":\"300\","
                + "\"rentaria.elevate.ott.entitlement.maxReadInterval\":600,"
                + "\"rentaria.elevate.ott.LiveOffset\":null,"
                + "\"rentaria.elevate.ott.recentlyWatchedChannelsIntervalSecs\":null,"
                + "\"rentaria.elevate.ott.max.cpl.retry\":null,"
                + "\"rentaria.elevate.ott.enableServerSideTSTVPlayURL\":\"TRUE\","
                + "\"rentaria.elevate.ott.enableVODTrickplayRestrictions\":null,"
                + "\"rentaria.elevate.ott.ux.anp.brandHighlightColor\":\"#FF0000\","
                + "\"rentaria.elevate.ott.unknown\":{\"ignored\":[1,2]}}]}";

        UserProperties properties = mGson.fromJson(json, UserPropertiesResponse.class).getUserProperties();

        assertEquals("https://ndvr.example/", properties.getNdvrUrl());
        // The minutes come from JSON held inside a string value.
        assertEquals(90, properties.getPauseLiveTVBuffer().getMinutes());
        assertEquals("/live/", properties.getHarmonicUrlMatchingPattern().getPattern1());
        assertEquals("/pltv/", properties.getHarmonicUrlMatchingPattern().getPattern2());
        assertEquals("Trending", properties.getHomescreenLtvFolders().get(0).getDisplayTitle());
        // The channel ids come from a JSON array inside the string value.
        assertEquals(Arrays.asList("c1", "c2"), properties.getHomescreenLtvFolders().get(0).getChannelIDs());
        // The string 300 and the number 600 are both read as ints.
        assertEquals(300, properties.getReadInterval());
        assertEquals(600, properties.getMaxReadInterval());
        // Null values give each property its own default: 0 here, 60 for the recently watched
        // interval, null for the retry count and false for the trickplay flag.
        assertEquals(0, properties.getLiveOffset());
        assertEquals(60, properties.getRecentlyWatchedChannelListIntervalSecs());
        assertNull(properties.getMaxCplRetry());
        // The upper-case string TRUE is read as true.
        assertTrue(properties.isEnableServerSideTSTVPlayURL());
        assertFalse(properties.isEnableVodTrickplayRestrictions());
        assertEquals("#FF0000", properties.getHighlightColor());
    }

    @Test
    public void leavesThePauseBufferUnsetWhenItsValueIsNull() {
        String json = "{\"status\":0,\"message\":\"\",\"sysTime\":1,\"userProperties\":["
                + "{\"rentaria.elevate.ott.pauseLiveTVBuffer\":null,\"rentaria.elevate.ott.ux.homescreenLTVFolder\":\"\"}]}";

        UserProperties properties = mGson.fromJson(json, UserPropertiesResponse.class).getUserProperties();

        // A null value leaves the buffer null rather than an empty object.
        assertNull(properties.getPauseLiveTVBuffer());
        // An empty string gives an empty folder list, not null.
        assertTrue(properties.getHomescreenLtvFolders().isEmpty());
    }
}
