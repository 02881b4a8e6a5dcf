/*
 * Keeps app settings in one private Android SharedPreferences file behind a lazily created
 * singleton, with typed save and read methods for named keys. Primitive values go straight into
 * the store. Objects such as the registration response, backdoor and theme configs are stored as
 * Gson JSON strings, string maps as org.json text, and the recently watched channel list as one
 * comma-joined string. Every save ends in an editor apply(), so reads see the value at once while
 * the disk write happens in the background. Missing keys read as false, "" or -1, and the validity
 * checks treat -1 as "not set".
 */
package com.rentaria.elevate.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.api.commons.RegisterCoamResponse;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.ui.live_tv.model.EpgChannelFilters;
import com.rentaria.elevate.mobile.ui.login.model.BackdoorConfig;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class SharedPreferencesUtil {

    private static final String TAG = ApplicationUtils.getTag(SharedPreferencesUtil.class);

    /**
     * The one shared instance; the accessors read the store through sInstance rather than through
     * this, so every instance sees the same file.
     */
    private static SharedPreferencesUtil sInstance;
    private SharedPreferences sharedPreferences;
    /**
     * Set only inside get(), so the JSON save and restore methods below need the instance that
     * get() returned.
     */
    private Gson gson;

    /**
     * Creates the instance on the first call and returns that same object afterwards; no locking
     * guards the creation.
     */
    public static SharedPreferencesUtil get() {
        if (sInstance == null) {
            sInstance = new SharedPreferencesUtil();
            // MODE_PRIVATE keeps the file private to this app. Renaming the file constant would
            // open a different, empty store and lose every saved value.
            sInstance.sharedPreferences = App.get().getSharedPreferences(ADVANCETV_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            sInstance.gson = new Gson();
        }
        return sInstance;
    }

    /**
     * Resets a fixed set of keys: the three EPG filter flags, the pause-live-TV, catch-up, nDVR
     * and VOD availability flags and the expiry flag become false, the finish interval becomes -1,
     * and the text language and last tune time are removed. Lease IDs, offsets, configs and the
     * restart-TV flag keep their values.
     */
    public void clearSavedData() {
        // The same null guard opens each typed accessor, so sInstance exists before its store is
        // touched.
        if (sInstance == null) {
            sInstance = SharedPreferencesUtil.get();
        }
        saveBooleanValueForKey(EPG_CHANNELS_ONLY_SUBSCRIBED, false);
        saveBooleanValueForKey(EPG_CHANNELS_ONLY_HD, false);
        saveBooleanValueForKey(EPG_CHANNELS_ONLY_FAVOURITES, false);
        // A null string removes the key, so later reads return the default "" instead of null.
        saveStringValueForKey(PLAYER_SELECTED_TEXT_LANGUAGE, null);
        // -1 matches the value getLongValueForKey returns for a missing key, so the interval reads
        // the same as one never saved.
        saveLongValueForKey(FINISH_TIMESTAMP_READ_INTERVAL, -1);
        saveBooleanValueForKey(PAUSE_LIVE_TV_AVAILABLE, false);
        saveBooleanValueForKey(CUTV_PRODUCT_AVAILABLE, false);
        saveBooleanValueForKey(NDVR_PRODUCT_AVAILABLE, false);
        saveBooleanValueForKey(VOD_PRODUCT_AVAILABLE, false);
        saveBooleanValueForKey(MAX_READ_INTERVAL_EXPAIRED, false);
        saveStringValueForKey(LAST_TUNE_TIME_FOR_ALL_CHANNELS, null);
    }

    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // No null guard here, so get() must have run before a listener is registered or removed.
        sInstance.sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        sInstance.sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    // Boolean
    public boolean getBooleanValueForKey(String attribute) {
        if (sInstance == null) {
            sInstance = SharedPreferencesUtil.get();
        }
        // A missing key reads as false, so a flag never saved behaves the same as one saved as
        // disabled.
        return sInstance.sharedPreferences.getBoolean(attribute, false);
    }

    public void saveBooleanValueForKey(String attribute, boolean value) {
        if (sInstance == null) {
            sInstance = SharedPreferencesUtil.get();
        }
        // Each call opens its own editor and applies it, so clearSavedData's eleven resets are
        // eleven separate applies rather than one batch.
        SharedPreferences.Editor editor = sInstance.sharedPreferences.edit();
        editor.putBoolean(attribute, value);
        // apply() updates the in-memory copy before returning, so an immediate read sees the new
        // value; the disk write finishes later.
        editor.apply();
    }

    // String
    public void saveStringValueForKey(String attribute, String value) {
        if (sInstance == null) {
            sInstance = SharedPreferencesUtil.get();
        }
        SharedPreferences.Editor editor = sInstance.sharedPreferences.edit();
        // Passing null here deletes the key rather than storing null.
        editor.putString(attribute, value);
        editor.apply();
    }

    public String getStringValueForKey(String attribute) {
        // Using "" as the default means a missing or removed string comes back as "" and never as
        // null from this overload.
        return getStringValueForKey(attribute, "");
    }

    public String getStringValueForKey(String attribute, String defaultValue) {
        if (sInstance == null) {
            sInstance = SharedPreferencesUtil.get();
        }
        // Android throws ClassCastException if the key holds a value of another type, so each key
        // must always be written with the same type.
        return sInstance.sharedPreferences.getString(attribute, defaultValue);
    }

    // Integer and Long
    public void saveLongValueForKey(String attribute, long value) {
        if (sInstance == null) {
            sInstance = SharedPreferencesUtil.get();
        }
        SharedPreferences.Editor editor = sInstance.sharedPreferences.edit();
        editor.putLong(attribute, value);
        editor.apply();
    }

    public void saveIntValueForKey(String attribute, int value) {
        if (sInstance == null) {
            sInstance = SharedPreferencesUtil.get();
        }
        SharedPreferences.Editor editor = sInstance.sharedPreferences.edit();
        editor.putInt(attribute, value);
        editor.apply();
    }

    public long getLongValueForKey(String attribute) {
        if (sInstance == null) {
            sInstance = SharedPreferencesUtil.get();
        }
        // -1 doubles as "not set": a stored -1 cannot be told apart from a missing key, and
        // isMsoPropertiesValid depends on that.
        return sInstance.sharedPreferences.getLong(attribute, -1);
    }

    public int getIntValueForKey(String attribute) {
        if (sInstance == null) {
            sInstance = SharedPreferencesUtil.get();
        }
        // Same -1 "not set" rule as the long reader; an int key read as a long, or the reverse,
        // throws ClassCastException.
        return sInstance.sharedPreferences.getInt(attribute, -1);
    }

    public void saveMapForKey(String key, Map<String, String> data) {
        // Logs the whole map at debug level before saving it.
        Log.d(TAG, " -- shared prefs saving device info --- " + data);
        // The map becomes JSON text, for example {"a":"1"}, and is stored as an ordinary string
        // under the key.
        JSONObject json = new JSONObject(data);
        saveStringValueForKey(key, json.toString());
    }

    /**
     * Rebuilds the map saved by saveMapForKey. A missing or empty value gives an empty map. On a
     * parse error, or a value that is not a String, the exception is printed and the entries read
     * before the failure are returned.
     */
    public Map<String, String> loadMapForKey(String key) {
        Map<String,String> data = new HashMap<>();
        try {
            String value = getStringValueForKey(key);
            JSONObject json = TextUtils.isEmpty(value) ? new JSONObject() : new JSONObject(value);
            Iterator<String> iter = json.keys();
            while(iter.hasNext()) {
                String id = iter.next();
                // The cast holds for text written by saveMapForKey; any non-string JSON value
                // throws here and ends the loop.
                data.put(id, (String) json.get(id));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, " -- shared prefs retrieving device info --- " + data);
        return data;
    }


    /**
     * Returns -1 for a null map, a missing key or text that is not an int. For example "42" gives
     * 42, while "4.2" or "9000000000" gives -1.
     */
    public int getIntValueFromMap(Map<String, String> data, String key) {
        if (data == null) return -1;
        if (data.get(key) == null) return -1;

        try {
            return Integer.parseInt(data.get(key));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Long version of the map reader: "9000000000" parses here, though the int reader rejects it,
     * and null, missing or bad text still gives -1.
     */
    public long getLongValueFromMap(Map<String, String> data, String key) {
        if (data == null) return -1;
        if (data.get(key) == null) return -1;

        try {
            return Long.parseLong(data.get(key));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return -1;
        }
    }

    // RegisterCoamResponse object.
    public void saveRegisterCoamResponse(RegisterCoamResponse registerCoamResponse) {
        // Gson writes a null argument as the text "null", which restores as null.
        saveStringValueForKey(REGISTER_COAM_RESPONSE, gson.toJson(registerCoamResponse));
    }

    public RegisterCoamResponse getRegisterCoamResponse() {
        // A key never saved reads as "", and Gson returns null for empty input, so the method
        // returns null both before the first save and on any failure.
        String json = getStringValueForKey(REGISTER_COAM_RESPONSE);
        try {
            return gson.fromJson(json, RegisterCoamResponse.class);
        }
        catch (Exception e) {
            Log.e(TAG,"Failed to restore RegisterCoamResponse");
            return null;
        }
    }

    public void updateRegisterCoamResponseFriendlyName(String friendlyName) {
        // Read, change, write back: if nothing is stored, null is saved again and the next read
        // still returns null.
        RegisterCoamResponse registerCoamResponse = getRegisterCoamResponse();
        if (registerCoamResponse != null) {
            registerCoamResponse.setFriendlyName(friendlyName);
        }
        saveRegisterCoamResponse(registerCoamResponse);
    }

    // Backdoor Config
    public void saveBackdoorConfig(BackdoorConfig config) {
        saveStringValueForKey(BACKDOOR_CONFIG_DATA, gson.toJson(config));
    }

    public BackdoorConfig getBackdoorConfig() {
        // Catches only JsonSyntaxException, unlike the other restores; any other exception from
        // Gson reaches the caller. An empty value gives null.
        String json = getStringValueForKey(BACKDOOR_CONFIG_DATA);

        BackdoorConfig config;
        try {
            config = gson.fromJson(json, BackdoorConfig.class);
        } catch (JsonSyntaxException e) {
            Log.d(TAG, "Json syntax exception during restoring user session data");
            return null;
        }

        return config;
    }

    // EPG Channel Filters
    public void saveChannelFilters(EpgChannelFilters filters) {
        // Writes the three filter flags one key at a time; getEpgChannelFilters reads the same
        // three keys back.
        SharedPreferencesUtil.get().saveBooleanValueForKey(SharedPreferencesUtil.EPG_CHANNELS_ONLY_FAVOURITES, filters.isOnlyFavourites());
        SharedPreferencesUtil.get().saveBooleanValueForKey(SharedPreferencesUtil.EPG_CHANNELS_ONLY_SUBSCRIBED, filters.isOnlySubscribedChannels());
        SharedPreferencesUtil.get().saveBooleanValueForKey(SharedPreferencesUtil.EPG_CHANNELS_ONLY_HD, filters.isOnlyHDChannels());
    }

    public EpgChannelFilters getEpgChannelFilters() {
        // Builds a new filters object each call; flags never saved read as false.
        EpgChannelFilters filters = new EpgChannelFilters();
        filters.setOnlyFavourites(getBooleanValueForKey(EPG_CHANNELS_ONLY_FAVOURITES));
        filters.setOnlySubscribedChannels(getBooleanValueForKey(EPG_CHANNELS_ONLY_SUBSCRIBED));
        filters.setOnlyHDChannels(getBooleanValueForKey(EPG_CHANNELS_ONLY_HD));

        return filters;
    }

    // Theme Config
    public ThemeConfig getThemeConfig() {
        // Returns null when no theme was saved or restoring fails for any reason.
        String json = getStringValueForKey(THEME_CONFIG);
        try {
            return gson.fromJson(json, ThemeConfig.class);
        }
        catch (Exception e) {
            Log.e(TAG, "Failed to restore ThemeConfig");
            return null;
        }
    }

    public void saveThemeConfig(ThemeConfig themeConfig) {
        saveStringValueForKey(THEME_CONFIG, gson.toJson(themeConfig));
    }

    // LastTvLeaseId
    public String getTvLastLeaseId() {
        // Returns "" when no lease ID has been saved.
        return getStringValueForKey(LAST_LEASE_ID);
    }

    public void saveLastTvLeaseId(String leaseId) {
        saveStringValueForKey(LAST_LEASE_ID, leaseId);
    }

    // LastVodLeaseId
    public String getVodLastLeaseId() {
        return getStringValueForKey(LAST_VOD_LEASE_ID);
    }

    public void saveLastVodLeaseId(String leaseId) {
        saveStringValueForKey(LAST_VOD_LEASE_ID, leaseId);
    }

    // PauseLiveTVBuffer
    public void savePauseLiveTvBuffer(int pauseLiveTvBuffer) {
        // Stored as an int; getPauseLiveTvBuffer returns -1 until saved, which makes
        // isMsoPropertiesValid false.
        saveIntValueForKey(PAUSE_LIVE_TV_BUFFER, pauseLiveTvBuffer);
    }

    public int getPauseLiveTvBuffer() {
        return getIntValueForKey(PAUSE_LIVE_TV_BUFFER);
    }

    // MsoProperty ReadAvailableProductsInterval.
    public void saveReadAvailableProductsInterval(int interval) {
        // isReadIntervalValid requires this value and the max interval to be positive.
        saveIntValueForKey(READ_AVAILABLE_PRODUCTS_INTERVAL, interval);
    }

    public int getReadAvailableProductsInterval() {
        // -1 when missing, which isReadIntervalValid rejects.
        return getIntValueForKey(READ_AVAILABLE_PRODUCTS_INTERVAL);
    }

    // MsoProperty ReadAvailableProductsMaxInterval.
    public void saveReadAvailableProductsMaxInterval(int maxInterval) {
        saveIntValueForKey(READ_AVAILABLE_PRODUCTS_MAX_INTERVAL, maxInterval);
    }

    public int getReadAvailableProductsMaxInterval() {
        return getIntValueForKey(READ_AVAILABLE_PRODUCTS_MAX_INTERVAL);
    }

    // MsoProperty FinishTimestampReadInterval.
    public void saveFinishTimestampReadInterval(long finishInterval) {
        // clearSavedData puts this key back to -1.
        saveLongValueForKey(FINISH_TIMESTAMP_READ_INTERVAL, finishInterval);
    }

    public long getFinishTimestampReadInterval() {
        return getLongValueForKey(FINISH_TIMESTAMP_READ_INTERVAL);
    }

    // MsoProperty ReadAvailableProductsCurrentInterval.
    public void saveReadAvailableProductsCurrentInterval(long currentInterval) {
        saveLongValueForKey(READ_AVAILABLE_PRODUCTS_CURRENT_INTERVAL, currentInterval);
    }

    public long getReadAvailableProductsCurrentInterval() {
        // -1 when nothing has been saved.
        return getLongValueForKey(READ_AVAILABLE_PRODUCTS_CURRENT_INTERVAL);
    }

    // Availability Pause Live Tv.
    public void saveIsPauseLiveTvAvailableValue(boolean available) {
        // clearSavedData resets this flag to false.
        saveBooleanValueForKey(PAUSE_LIVE_TV_AVAILABLE, available);
    }

    public boolean isPauseLiveTvAvailable() {
        return getBooleanValueForKey(PAUSE_LIVE_TV_AVAILABLE);
    }

    // Check If MAX_READ_INTERVAL has expired.
    public void saveIsMaxReadIntervalExpired(boolean maxReadIntervalExpaired) {
        // Stored under a key spelled MAX_READ_INTERVAL_EXPAIRED; clearSavedData resets it to
        // false.
        saveBooleanValueForKey(MAX_READ_INTERVAL_EXPAIRED, maxReadIntervalExpaired);
    }

    public boolean isMaxReadIntervalExpired() {
        return getBooleanValueForKey(MAX_READ_INTERVAL_EXPAIRED);
    }

    // --------------- MSO Exposed Properties ----------------

    // LiveTvOffset
    public void saveLiveTvOffset(int liveTvOffsetSeconds) {
        // Takes seconds and stores milliseconds, for example 30 becomes 30000, so getLiveTvOffset
        // returns milliseconds.
        saveLongValueForKey(LIVE_TV_OFFSET, TimeUnit.SECONDS.toMillis(liveTvOffsetSeconds));
    }

    public long getLiveTvOffset() {
        return getLongValueForKey(LIVE_TV_OFFSET);  /* returns time in milliseconds */
    }

    // PauseLiveTvOffset
    public void savePauseLiveTvOffset(int pauseLiveTvoffsetSeconds) {
        // Converted from seconds to milliseconds in the same way as the live TV offset, for
        // example 5 becomes 5000.
        saveLongValueForKey(PAUSE_LIVE_TV_OFFSET, TimeUnit.SECONDS.toMillis(pauseLiveTvoffsetSeconds));
    }

    public long getPauseLiveTvOffset() {
        return getLongValueForKey(PAUSE_LIVE_TV_OFFSET);  /* returns time in milliseconds */
    }

    // PauseLiveTvHarmonicOffset
    public void savePauseLiveTvHarmonicOffset(int harmonicOffset) {
        // Unlike the two offsets above, the harmonic offset is stored as given, with no unit
        // conversion, only widened to long.
        saveLongValueForKey(PAUSE_LIVE_TV_HARMONIC_OFFSET, harmonicOffset);
    }

    public long getPauseLiveTvHarmonicOffset() {
        return getLongValueForKey(PAUSE_LIVE_TV_HARMONIC_OFFSET);
    }

    // EnableServerSideTSTVPL
    public void saveEnableServerSideTSTVPL(boolean serverSideTSTVPL) {
        // Missing key reads as false, so server-side TSTVPL counts as off until saved true.
        saveBooleanValueForKey(ENABLE_SERVER_SIDE_TSTVPL, serverSideTSTVPL);
    }

    public boolean isEnableServerSideTSTVPL() {
        return getBooleanValueForKey(ENABLE_SERVER_SIDE_TSTVPL);
    }


    // EnableVodTrickplayRestrictions
    public void saveEnableVodTrickplayRestrictions(boolean enabled) {
        // Missing key reads as false, so the trickplay restrictions count as off until saved.
        saveBooleanValueForKey(ENABLE_VOD_TRICKPLAY_RESTRICTIONS, enabled);
    }

    public boolean isEnableVodTrickplayRestrictions() {
        return getBooleanValueForKey(ENABLE_VOD_TRICKPLAY_RESTRICTIONS);
    }


    // MAX_EPG_FUTURE_MINUTES
    public void saveMaxEPGFutureMinutes(int minutes) {
        saveIntValueForKey(MAX_EPG_FUTURE_MINUTES, minutes);
    }

    public int getMaxEPGFutureMinutes() {
        int savedValue = getIntValueForKey(MAX_EPG_FUTURE_MINUTES);
        // Any value at or below zero, including the -1 returned for a missing key or an explicitly
        // saved 0, falls back to the default; a saved 60 returns 60.
        return savedValue <= 0 ? 20160 : savedValue; // 20160 minutes = 14 days
    }

    // MAX_EPG_HISTORY_MINUTES
    public void saveMaxEPGHistoryMinutes(int minutes) {
        saveIntValueForKey(MAX_EPG_HISTORY_MINUTES, minutes);
    }

    public int getMaxEPGHistoryMinutes() {
        int savedValue = getIntValueForKey(MAX_EPG_HISTORY_MINUTES);
        // The same fallback as the future window: a missing, zero or negative value returns 10800.
        return savedValue <= 0 ? 10800 : savedValue; // 10800 minutes = 7.5 days
    }


    // HARMONIC_URL_MATCHING_PATTERN_ONE
    public void saveHarmonicUrlMatchingPatternOne(String harmonicUrlMatchingPatternOne) {
        saveStringValueForKey(HARMONIC_URL_MATCHING_PATTERN_ONE, harmonicUrlMatchingPatternOne);
    }

    public String getHarmonicUrlMatchingPatternOne() {
        // Returns "" when unset, which makes isHarmonicUrlMatchingPatternValid false.
        return getStringValueForKey(HARMONIC_URL_MATCHING_PATTERN_ONE);
    }

    // HARMONIC_URL_MATCHING_PATTERN_SECOND
    public void saveHarmonicUrlMatchingPatternSecond(String harmonicUrlMatchingPatternSecond) {
        saveStringValueForKey(HARMONIC_URL_MATCHING_PATTERN_SECOND, harmonicUrlMatchingPatternSecond);
    }

    public String getHarmonicUrlMatchingPatternSecond() {
        return getStringValueForKey(HARMONIC_URL_MATCHING_PATTERN_SECOND);
    }

    // Check if Mso Properties are valid.
    public boolean isMsoPropertiesValid() {
        // True only when all three keys hold a value other than -1. For example, offsets saved but
        // the buffer never saved gives -1 for the buffer and the method returns false.
        return getPauseLiveTvHarmonicOffset() != -1 && getPauseLiveTvOffset() != -1 && getPauseLiveTvBuffer() != -1;
    }

    public boolean isReadIntervalValid() {
        // Comes out true only when both intervals are positive. A missing key (-1) or a saved 0 in
        // either one makes it false, and each getter reads the store twice.
        return getReadAvailableProductsInterval() != -1 && getReadAvailableProductsInterval() > 0
                && getReadAvailableProductsMaxInterval() != -1 && getReadAvailableProductsMaxInterval() > 0;
    }

    // Check if HarmonicUrlMatchingPattern is valid.
    public boolean isHarmonicUrlMatchingPatternValid() {
        // Both patterns must be non-empty; since missing strings read as "", this stays false
        // until both have been saved.
        return !TextUtils.isEmpty(getHarmonicUrlMatchingPatternOne()) && !TextUtils.isEmpty(getHarmonicUrlMatchingPatternSecond());
    }

    // CatchUpTV
    public void setCatchUpTvAvailable(Boolean availability) {
        // The Boolean is unboxed when saved, so a null argument throws NullPointerException; the
        // same holds for the other three availability setters.
        saveBooleanValueForKey(CUTV_PRODUCT_AVAILABLE, availability);
    }

    public boolean isCatchUpTvProductAvailable() {
        return getBooleanValueForKey(CUTV_PRODUCT_AVAILABLE);
    }

    // NDVR
    public void setNDVRAvailable(Boolean availability) {
        saveBooleanValueForKey(NDVR_PRODUCT_AVAILABLE, availability);
    }

    public boolean isNDVRProductAvailable() {
        return getBooleanValueForKey(NDVR_PRODUCT_AVAILABLE);
    }

    // RestartTV
    public void setRestartTvAvailable(Boolean availability) {
        // clearSavedData does not reset this flag, so it survives that reset.
        saveBooleanValueForKey(RESTART_TV_PRODUCT_AVAILABLE, availability);
    }

    public boolean isRestartTvProductAvailable() {
        return getBooleanValueForKey(RESTART_TV_PRODUCT_AVAILABLE);
    }

    // VOD
    public void setVodAvailable(Boolean availability) {
        saveBooleanValueForKey(VOD_PRODUCT_AVAILABLE, availability);
    }

    public boolean isVodProductAvailable() {
        return getBooleanValueForKey(VOD_PRODUCT_AVAILABLE);
    }

    public void saveRestartTvPausedTimeInMills (long mills) {
        // Stored as given in milliseconds; reads -1 until saved.
        saveLongValueForKey(RESTART_TV_PAUSED_TIME, mills);
    }

    public long getRestartTvPausedTimeInMills () {
        return getLongValueForKey(RESTART_TV_PAUSED_TIME);
    }

    public void saveRecordingSortType (int sortType) {
        saveIntValueForKey(RECORDING_SORT_TYPE, sortType);
    }

    public int getRecordingSortType() {
        // -1 when no sort type has been saved.
        return getIntValueForKey(RECORDING_SORT_TYPE);
    }

    public String getLastTuneTimeForAllChannels () {
        return getStringValueForKey(LAST_TUNE_TIME_FOR_ALL_CHANNELS);
    }

    public void setLastTuneTimeForAllChannels (String lastTuneTime) {
        saveStringValueForKey(LAST_TUNE_TIME_FOR_ALL_CHANNELS, lastTuneTime);
    }

    public List<String> getRecentlyWatchedChannelList(){
        String list = getStringValueForKey(RECENTLY_WATCHED_CHANNEL_LIST);
        // The list comes from splitting on commas, so "a,b," gives [a, b] because trailing empty
        // parts are dropped. The Arrays.asList result is fixed-size, so add or remove on it
        // throws; the empty case returns a new ArrayList that can grow.
        if (list != null && !list.isEmpty()){
            return Arrays.asList(list.split(","));
        }else {
            return new ArrayList<>();
        }
    }

    public void saveRecentlyWatchedChannelList(List<String> channelList){
        // An empty list is saved as "" and reads back as an empty list. A null element is written
        // as "null", and an ID containing a comma comes back split in two.
        saveStringValueForKey(RECENTLY_WATCHED_CHANNEL_LIST, String.join(",", channelList));
    }

    public int getRecentlyWatchedChannelListIntervalSecs(){
        // -1 until an interval has been saved.
        return getIntValueForKey(RECENTLY_WATCHED_CHANNEL_LIST_INTERVAL_SECS);
    }
    public void saveRecentlyWatchedChannelListIntervalSecs(int intervalSecs){
        saveIntValueForKey(RECENTLY_WATCHED_CHANNEL_LIST_INTERVAL_SECS, intervalSecs);
    }


    // --------------- Backdoor Config keys ----------------
    public static final String THEME_CONFIG = "THEME_CONFIG";
    /**
     * These strings are the keys written to disk; changing one leaves values saved under the old
     * name unreachable.
     */
    public static final String BACKDOOR_CONFIG_DATA = "BACKDOOR_CONFIG_DATA";

    // EPG Channel Filters
    public static final String EPG_CHANNELS_ONLY_SUBSCRIBED = "EPG_CHANNELS_ONLY_SUBSCRIBED";
    public static final String EPG_CHANNELS_ONLY_HD = "EPG_CHANNELS_ONLY_HD";
    public static final String EPG_CHANNELS_ONLY_FAVOURITES = "EPG_CHANNELS_ONLY_FAVOURITES";

    // ---------------- Misc -------------
    public static final String PLAYER_SELECTED_TEXT_LANGUAGE = "PLAYER_SELECTED_TEXT_LANGUAGE";
    public static final String REGISTER_COAM_RESPONSE = "REGISTER_COAM_RESPONSE";
    public static final String REPORT_SEQUENCE_NUMBER = "REPORT_SEQUENCE_NUMBER";
    public static final String KEY_REG_COAM_DEVICE_ID = "KEY_REG_COAM_DEVICE_ID";


    // --------------- User account user  ----------------
    public static final String ACCOUNT_USER_PIN_ENTRY_TIMES = "ACCOUNT_USER_PIN_ENTRY_TIMES";          // total
    public static final int ACCOUNT_PIN_ENTRY_TIMES = 2;                                         // default
    public static final String ACCOUNT_USER_LOCKED_TIME = "ACCOUNT_USER_LOCKED_TIME";                    // total
    public static final long ACCOUNT_USER_LOCKED_TIME_MINUTES = 10;                                      // default
    /**
     * Ten minutes converted to milliseconds: 600000.
     */
    public static final long ACCOUNT_USER_LOCKED_TIME_DEFAULT = TimeUnit.MINUTES.toMillis(ACCOUNT_USER_LOCKED_TIME_MINUTES);
    // ---------------- Last active sourceId for Tv ---------
    public static final String LAST_LEASE_ID = "LAST_LEASE_ID";
    public static final String LAST_VOD_LEASE_ID = "LAST_VOD_LEASE_ID";

    /**
     * The name of the preferences file opened by get().
     */
    private static final String ADVANCETV_SHARED_PREFERENCES = "AdvanceTVSharedPreferences";
    private static final String DEFAULT_HARMONIC_URL_MATCHING_PATTERN = "vos360.video";
    private static final String ENABLE_SERVER_SIDE_TSTVPL = "ENABLE_SERVER_SIDE_TSTVPL";
    private static final String ENABLE_VOD_TRICKPLAY_RESTRICTIONS = "ENABLE_VOD_TRICKPLAY_RESTRICTIONS";
    private static final String CUTV_PRODUCT_AVAILABLE = "CUTV_PRODUCT_AVAILABLE";
    private static final String NDVR_PRODUCT_AVAILABLE = "NDVR_PRODUCT_AVAILABLE";
    private static final String RESTART_TV_PRODUCT_AVAILABLE = "RESTART_TV_PRODUCT_AVAILABLE";
    private static final String RESTART_TV_PAUSED_TIME = "RESTART_TV_PAUSED_TIME";
    private static final String VOD_PRODUCT_AVAILABLE = "VOD_PRODUCT_AVAILABLE";
    private static final String MAX_READ_INTERVAL_EXPAIRED = "MAX_READ_INTERVAL_EXPAIRED";
    private static final String MAX_EPG_FUTURE_MINUTES = "MAX_EPG_FUTURE_MINUTES";
    private static final String MAX_EPG_HISTORY_MINUTES = "MAX_EPG_HISTORY_MINUTES";
    /**
     * The stored key text differs from the constant's name, so the file holds this flag under
     * PAUSE_LIVE_TV_PRODUCT_AVAILABLE.
     */
    private static final String PAUSE_LIVE_TV_AVAILABLE = "PAUSE_LIVE_TV_PRODUCT_AVAILABLE";
    private static final String READ_AVAILABLE_PRODUCTS_INTERVAL = "READ_AVAILABLE_PRODUCTS_INTERVAL";
    private static final String READ_AVAILABLE_PRODUCTS_MAX_INTERVAL = "READ_AVAILABLE_PRODUCTS_MAX_INTERVAL";
    private static final String READ_AVAILABLE_PRODUCTS_CURRENT_INTERVAL = "READ_AVAILABLE_PRODUCTS_CURRENT_INTERVAL";
    private static final String FINISH_TIMESTAMP_READ_INTERVAL = "FINISH_TIMESTAMP_READ_INTERVAL";
    private static final String PAUSE_LIVE_TV_BUFFER = "PAUSE_LIVE_TV_BUFFER";
    private static final String LIVE_TV_OFFSET = "LIVE_TV_OFFSET";
    private static final String PAUSE_LIVE_TV_OFFSET = "PAUSE_LIVE_TV_OFFSET";
    private static final String PAUSE_LIVE_TV_HARMONIC_OFFSET = "PAUSE_LIVE_TV_HARMONIC_OFFSET";
    private static final String HARMONIC_URL_MATCHING_PATTERN_ONE = "HARMONIC_URL_MATCHING_PATTERN_ONE";
    private static final String HARMONIC_URL_MATCHING_PATTERN_SECOND = "HARMONIC_URL_MATCHING_PATTERN_SECOND";
    private static final String RECORDING_SORT_TYPE = "RECORDING_SORT_TYPE";
    private static final String LAST_TUNE_TIME_FOR_ALL_CHANNELS = "LAST_TUNE_TIME_FOR_ALL_CHANNELS";
    private static final String RECENTLY_WATCHED_CHANNEL_LIST = "RECENTLY_WATCHED_CHANNEL_LIST";
    private static final String RECENTLY_WATCHED_CHANNEL_LIST_INTERVAL_SECS = "RECENTLY_WATCHED_CHANNEL_LIST_INTERVAL_SECS";

}
