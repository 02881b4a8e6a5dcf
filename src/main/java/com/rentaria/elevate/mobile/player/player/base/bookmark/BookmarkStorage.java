package com.rentaria.elevate.mobile.player.player.base.bookmark;

import android.content.SharedPreferences;

import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Store the {@link TSTVPlayBookmark} object in {@link SharedPreferences}
 * Used the {@link Gson} for {@link TSTVPlayBookmark} serialization/deserialization
 */
public class BookmarkStorage {

    private static final String TAG = ApplicationUtils.getTag(BookmarkStorage.class);
    private static final String BOOKMARK_KEY = "BOOKMARK_KEY";
    private final SharedPreferences preferences;

    public BookmarkStorage (SharedPreferences prefs) {
        this.preferences = prefs;
    }


    /**
     *
     * Store the {@link TSTVPlayBookmark} in to the SharedPreferences
     */
    public void putBookmark(TSTVPlayBookmark bookmark) {
        // Any failure during serialization or writing is logged and swallowed; the previous value
        // stays stored.
        try {
            Gson gson = new Gson();
            String bookmarkString = gson.toJson(bookmark);
            preferences.edit().putString(BOOKMARK_KEY, bookmarkString).apply();
        } catch (Throwable ex) {
            Log.e(TAG, "Can't put the Bookmark to the local storage", ex);
        }
    }

    /**
     * Get the {@link TSTVPlayBookmark} from the SharedPreferences or null if there is no {@link TSTVPlayBookmark} in the Storage
     */
    public TSTVPlayBookmark getBookmark() {
        String bookmarkString = preferences.getString(BOOKMARK_KEY, "");

        if (bookmarkString.isEmpty()) {
            Log.w(TAG, "No Bookmark in the local storage");
            return null;
        }

        try {
            Gson gson = new Gson();
            return gson.fromJson(bookmarkString, TSTVPlayBookmark.class);
        } catch (JsonSyntaxException ex) {
            Log.e(TAG, "Can't get a Bookmark to the local storage", ex);
            return null;
        }
    }

    public void clearBookmark() {
        // Storing an empty string makes getBookmark return null.
        preferences.edit().putString(BOOKMARK_KEY, "").apply();
    }
}
