/*
 * Seeds the app's database through App's helper with four parsed channels and maps them to the
 * user. It then applies user settings that mark c2 as a favourite and c4 as hidden. The ids helper
 * turns three booleans into an EpgChannelFilters, queries the database with them and lists the
 * returned channel ids in order. Each assertion checks one combination of filters. Insert, mapping
 * and the settings update run in that order before any query.
 */
package com.rentaria.elevate.mobile.epg.misc;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.api.commons.entities.CustomUserData;
import com.rentaria.elevate.mobile.api.commons.entities.TVChannel;
import com.rentaria.elevate.mobile.ui.live_tv.model.EpgChannelFilters;
import com.rentaria.elevate.mobile.ui.media.common.model.UserChannelInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * TV guide filters: of the stored channels that the user has not hidden, "HD only" keeps
 * the HD ones, "subscribed only" those of the user's packs, "favourites only" the favourites, and
 * filters together keep the channels that pass each of them.
 */
@RunWith(RobolectricTestRunner.class)
public class TVDBHelperTest {

    @Test
    public void eachFilterNarrowsTheChannelsThatAreNotHidden() {
        TVDBHelper db = App.get().getDbHelper();
        // c1 HD and subscribed, c2 SD and subscribed, c3 HD in a pack the user lacks, c4 hidden.
        List<TVChannel> channels = new Gson().fromJson("["
                + "{id:c1,majorNumber:1,callLetters:One,subscribed:[basic],sourceSummary:[{isHD:true}],domainProperties:{}},"
                + "{id:c2,majorNumber:2,callLetters:Two,subscribed:[basic],sourceSummary:[{isHD:false}],domainProperties:{}},"
                + "{id:c3,majorNumber:3,callLetters:Three,subscribed:[],sourceSummary:[{isHD:true}],domainProperties:{}},"
                + "{id:c4,majorNumber:4,callLetters:Four,subscribed:[basic],sourceSummary:[{isHD:true}],domainProperties:{}}]",
                new TypeToken<List<TVChannel>>() {}.getType());
        db.bulkInsertMainChannels(channels);
        db.bulkMapChannelDataToUser(channels);
        // The update is an Observable. Blocking on its first value makes sure the favourite and
        // hidden marks are written before the queries run.
        db.updateUserSettings(new Gson().fromJson("{channel_favorite:[{id:c2}],channel_hidden:[{id:c4}]}",
                CustomUserData.class)).toBlocking().first();

        // The comparisons are list equality, so order is checked too. Even with no filter set, c4
        // is missing because it is hidden.
        assertEquals(Arrays.asList("c1", "c2", "c3"), ids(db, false, false, false));
        assertEquals(Arrays.asList("c1", "c3"), ids(db, true, false, false));
        assertEquals(Arrays.asList("c1", "c2"), ids(db, false, true, false));
        // Combining filters keeps only c1: c2 fails the HD filter and c3 fails the subscription
        // filter.
        assertEquals(Arrays.asList("c1"), ids(db, true, true, false));
        // The favourites filter alone keeps c2 even though it is SD.
        assertEquals(Arrays.asList("c2"), ids(db, false, false, true));
    }

    private static List<String> ids(TVDBHelper db, boolean hd, boolean subscribed, boolean favourites) {
        EpgChannelFilters filters = new EpgChannelFilters();
        filters.setOnlyHDChannels(hd);
        filters.setOnlySubscribedChannels(subscribed);
        filters.setOnlyFavourites(favourites);
        List<String> ids = new ArrayList<>();
        // The returned channels are collected in the order the database gives them.
        for (UserChannelInfo channel : db.getChannels(new ArrayList<>(), filters).toBlocking().first()) {
            ids.add(channel.channelId);
        }
        return ids;
    }
}
