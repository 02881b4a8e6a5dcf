/*
 * Wraps one app-private SharedPreferences file in a single process-wide instance with typed put
 * and get overloads. instance() creates the wrapper on its first call and binds it to the file
 * through the given Context. Later calls return the same object and ignore their Context. Writes
 * go through apply(), so they are saved asynchronously, and get returns the stored value or the
 * given default.
 */
package com.rentaria.elevate.mobile.player.player;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Manages a local database of key-value pairs
 */
public class RentariaSharedPreferences {

    /* Shared Preferences Constants */
    public static final String RENTARIA_SHARED_PREFERENCES = "AdvanceTVSharedPreferences";
    // BPK Keep Alive intervals in seconds
    public static final String BPK_KEEPALIVE_INTERVAL_SEC = "BPK_KEEPALIVE_INTERVAL";
    /**
     * Key name for a value stored through put and get; nothing in this class reads it.
     */
    public static final String MAX_CPL_RETRY = "MAX_CPL_RETRY";

    /**
     * Once set, this lives for the rest of the process. preferences is assigned right after
     * construction, so the methods below rely on instance() having been called first.
     */
    private static RentariaSharedPreferences sInstance;
    private SharedPreferences preferences;

    public static RentariaSharedPreferences instance(Context context) {
        if (sInstance == null) {
            sInstance = new RentariaSharedPreferences();
            sInstance.preferences = context.getSharedPreferences(RENTARIA_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        }
        return sInstance;
    }

    public void put(String key, int value) {
        // Every put overload silently ignores a null key instead of writing it, while the get
        // overloads pass the key through unchecked.
        if (key == null) {
            return;
        }
        preferences.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        if (key == null) {
            return;
        }
        preferences.edit().putLong(key, value).apply();
    }

    public void put(String key, boolean value) {
        if (key == null) {
            return;
        }
        preferences.edit().putBoolean(key, value).apply();
    }

    public void put(String key, String value) {
        if (key == null) {
            return;
        }
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, Float value) {
        if (key == null) {
            return;
        }
        preferences.edit().putFloat(key, value).apply();
    }

    public String get(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public int get(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long get(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public float get(String key, float defaultValue) {
        float result = preferences.getFloat(key, defaultValue);
        preferences.getFloat(key, defaultValue);
        return result;
    }
}
