/*
 * Keeps a local SQLite copy of live-TV channels and of per-user channel settings, and reads them
 * back as channel info objects. Channel rows arrive through bulkInsertMainChannels and
 * subscription state through bulkMapChannelDataToUser, while updateUserSettings and
 * updateFavoriteState rewrite order, favorite and hidden flags in UserChannelsSettings. Reads of
 * full channel info go through retrieveCursorForAllChannels, which left-joins LiveTVChannels to
 * UserChannelsSettings on _id and orders by the user order when one is set and by major number
 * otherwise. Last tune times live outside the database, as one JSON map in shared preferences, and
 * getFavChannelsOrderByTuneTime combines them with the favorite flags. The methods returning
 * Observables do their database work only when subscribed.
 */
package com.rentaria.elevate.mobile.epg.misc;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.api.commons.entities.CustomUserData;
import com.rentaria.elevate.mobile.api.commons.entities.SourceSummary;
import com.rentaria.elevate.mobile.api.commons.entities.TVChannel;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.ui.live_tv.model.EpgChannelFilters;
import com.rentaria.elevate.mobile.ui.media.common.model.CatchUpTvData;
import com.rentaria.elevate.mobile.ui.media.common.model.UserChannelInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.apache.commons.lang3.text.StrBuilder;

import rx.Observable;
import rx.functions.Func1;

/**
 * Two tables are involved: LiveTVChannels holds server channel data, and UserChannelsSettings
 * holds per-user flags keyed by the same channel id. A channel may have no settings row, so joined
 * reads must tolerate NULL settings columns.
 */
public class TVDBHelper extends DbHelper {
    private static final String TAG = ApplicationUtils.getTag(TVDBHelper.class);

    public TVDBHelper(App app) {
        super(app);
    }

    /**
     * Empties both tables inside one transaction, so callers see either both cleared or neither.
     * The work runs on subscription; any exception is logged and the Observable emits false
     * instead of failing.
     */
    public Observable<Boolean> clearDb() {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                try {
                    SQLiteDatabase db = TVDBHelper.this.getWritableDatabase();
                    db.beginTransaction();
                    db.delete("LiveTVChannels", null, null);
                    db.delete("UserChannelsSettings", null, null);
                    db.setTransactionSuccessful();
                    db.endTransaction();
                } catch (Exception ex) {
                    Log.e(TAG, "Failed to clear DB...", ex);
                    return false;
                }

                return true;
            }
        });
    }

    /**
     * Writes server channels in one transaction using a single compiled statement that is rebound
     * for each channel. INSERT OR REPLACE means a row that collides on a unique constraint is
     * replaced rather than rejected. Any exception, including a null bound to bindString, is only
     * logged; because setTransactionSuccessful is never reached in that case, the whole batch is
     * rolled back.
     */
    public void bulkInsertMainChannels(List<TVChannel> list) {
        try {
            String sql = "INSERT OR REPLACE INTO LiveTVChannels (" + SQL.LiveTVChannels.Col._id.name() + ", " +
                    SQL.LiveTVChannels.Col.MajorNumber.name() + ", " +
                    SQL.LiveTVChannels.Col.CallLetters.name() + ", " +
                    SQL.LiveTVChannels.Col.IsHd.name() + ", " +
                    SQL.LiveTVChannels.Col.isPlTvAvailable.name() + ", " +
                    SQL.LiveTVChannels.Col.isNDVRAvailable.name() + ", " +
                    SQL.LiveTVChannels.Col.CatchUpTvType.name() + ", " +
                    SQL.LiveTVChannels.Col.isFFWDEnabledCUTV.name() + ", " +
                    SQL.LiveTVChannels.Col.isFFWDEnabledSOTV.name() + ", " +
                    SQL.LiveTVChannels.Col.isFFWDEnabledPLTV.name() +
                    ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

            SQLiteDatabase db = getWritableDatabase();
            SQLiteStatement statement = db.compileStatement(sql);

            db.beginTransaction();
            try {
                for (int i = 0; i < list.size(); i++) {
                    TVChannel tvChannel = list.get(i);
                    // Clearing bindings keeps a value from the previous channel from leaking into
                    // this row.
                    statement.clearBindings();

                    statement.bindString(1, tvChannel.getExternalId());
                    statement.bindLong(2, tvChannel.getMajorNumber());
                    statement.bindString(3, tvChannel.getCallLetters());
                    // The HD flag is taken only from the first source summary; a null or empty
                    // summary list stores 0.
                    statement.bindLong(4, tvChannel.getSourceSummary() == null || tvChannel.getSourceSummary().isEmpty() ||
                            !tvChannel.getSourceSummary().get(0).isHD() ? 0 : 1);
                    statement.bindLong(5, tvChannel.getDomainProperties().isPLTVAvailable() ? 1 : 0);
                    statement.bindLong(6, tvChannel.getDomainProperties().isRecordableNDVR() ? 1 : 0);
                    // The restart-TV value is stored as text in CatchUpTvType and later rebuilt
                    // into CatchUpTvData when user data is enriched.
                    statement.bindString(7, tvChannel.getDomainProperties().getRestartTV());
                    statement.bindLong(8, tvChannel.getDomainProperties().isFFWDEnabledCUTV() ? 1 : 0);
                    statement.bindLong(9, tvChannel.getDomainProperties().isFFWDEnabledSOTV() ? 1 : 0);
                    statement.bindLong(10, tvChannel.getDomainProperties().isFFWDEnabledPLTV() ? 1 : 0);

                    statement.execute();
                }

                Log.d(TAG, "Inserted channel records:" + list.size());

                db.setTransactionSuccessful();
            } finally {
                statement.close();
                db.endTransaction();
            }
        } catch (Exception ex) {
            Log.d(TAG, " bulkInsertMainChannels error " + ex.getMessage());
        }
    }

    /**
     * Records each channel's subscribed state in UserChannelsSettings within one transaction: a
     * non-empty subscription list stores 1, an empty one stores 0.
     */
    public void bulkMapChannelDataToUser(List<TVChannel> list) {
        SQLiteDatabase db = getWritableDatabase();

        db.beginTransaction();
        ContentValues values = new ContentValues();

        for (int i = 0; i < list.size(); i++) {
            TVChannel tvChannel = list.get(i);
            values.clear();
            String channelId = tvChannel.getExternalId();

            values.put(SQL.UserChannelsSettings.Col._id.name(), channelId);
            values.put(SQL.UserChannelsSettings.Col.IsSubscribed.name(), tvChannel.getSubscribed().isEmpty() ? 0 : 1);
            // CONFLICT_REPLACE deletes and reinserts an existing row, so columns not set here,
            // such as IsFavorite, IsHidden and UserOrder, fall back to their column defaults for
            // that channel.
            long res = db.insertWithOnConflict("UserChannelsSettings", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if(res < 0) {
                Log.e(TAG, "Failed to save the subscribed state with value: "+(tvChannel.getSubscribed().isEmpty() ? 0 : 1)+" for channelId: " + tvChannel.getExternalId());
            }
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Enriches the given user media entries in place with channel data and emits the same list.
     * Entries whose channel id has no matching row keep their fields unchanged.
     */
    public Observable<List<UserMediaInfo>> attachChannelInformationToUserData(List<UserMediaInfo> userData) {
        return Observable.fromCallable(new Callable<List<UserMediaInfo>>() {
            @Override
            public List<UserMediaInfo> call() {
                // A set removes duplicate channel ids, so a channel watched several times is
                // listed once in the IN clause.
                Set<String> channelIds = new HashSet<>(userData.size());

                for (int i = 0; i < userData.size(); i++) {
                    channelIds.add(userData.get(i).channelId);
                }

                StrBuilder strb = new StrBuilder();

                // With no entries the WHERE stays empty, and retrieveCursorForAllChannels then
                // returns every channel, hidden ones included.
                if (channelIds.size() > 0) {
                    strb.append(SQL.LiveTVChannels.Col._id.fullName)
                            .append(" IN(")
                            .append(joinSqlLiterals(", ", channelIds))
                            .append(") ");
                }

                Cursor cursor = retrieveCursorForAllChannels(strb, -1, -1);

                while (cursor.moveToNext()) {
                    String channelId = cursor.getString(cursor.getColumnIndex(SQL.LiveTVChannels.Col._id.name()));

                    // Each row is matched against every entry, so several entries sharing a
                    // channel id all receive the same values; cost grows as rows times entries.
                    for (int i = 0; i < userData.size(); i++) {
                        UserMediaInfo userMediaInfo = userData.get(i);

                        if (userMediaInfo.channelId.equals(channelId)) {
                            userMediaInfo.channelNumber = cursor.getInt(cursor.getColumnIndex(SQL.LiveTVChannels.Col.MajorNumber.name()));
                            userMediaInfo.channelName = cursor.getString(cursor.getColumnIndex(SQL.LiveTVChannels.Col.CallLetters.name()));
                            userMediaInfo.channelMajorNumber = cursor.getInt(cursor.getColumnIndex(SQL.LiveTVChannels.Col.MajorNumber.name()));
                            userMediaInfo.setPlTvAvailable(cursor.getInt(cursor.getColumnIndex(SQL.LiveTVChannels.Col.isPlTvAvailable.name())) == 1);
                            userMediaInfo.setNDVRAvailable(cursor.getInt(cursor.getColumnIndex(SQL.LiveTVChannels.Col.isNDVRAvailable.name())) == 1);
                            userMediaInfo.setCatchUpTvData(new CatchUpTvData(cursor.getString(cursor.getColumnIndex(SQL.LiveTVChannels.Col.CatchUpTvType.name()))));
                            userMediaInfo.setFFWDEnabledCUTV(cursor.getInt(cursor.getColumnIndex(SQL.LiveTVChannels.Col.isFFWDEnabledCUTV.name())) == 1);
                            userMediaInfo.setFFWDEnabledSOTV(cursor.getInt(cursor.getColumnIndex(SQL.LiveTVChannels.Col.isFFWDEnabledSOTV.name())) == 1);
                            userMediaInfo.setFFWDEnabledPLTV(cursor.getInt(cursor.getColumnIndex(SQL.LiveTVChannels.Col.isFFWDEnabledPLTV.name())) == 1);
                            // IsSubscribed comes from the joined settings table; for a channel
                            // without a settings row the column is NULL, getInt yields 0 and the
                            // entry is marked not subscribed.
                            userMediaInfo.isSubscribed = cursor.getInt(cursor.getColumnIndex(SQL.UserChannelsSettings.Col.IsSubscribed.name())) > 0;
                        }

                        Log.d(TAG, "Channel name : " + userMediaInfo.channelName + " with id : " + channelId);
                    }
                }

                cursor.close();
                return userData;
            }
        });
    }

    /**
     * Wraps the single entry in a one-element list and reuses the list version, then unwraps
     * element 0, which is the same object enriched in place.
     */
    public Observable<UserMediaInfo> attachChannelInformationToUserData(UserMediaInfo userData) {
        List<UserMediaInfo> tmpData = new ArrayList<>(1);
        tmpData.add(userData);

        return attachChannelInformationToUserData(tmpData)
                .map(new Func1<List<UserMediaInfo>, UserMediaInfo>() {
                    @Override
                    public UserMediaInfo call(List<UserMediaInfo> list) {
                        return list.get(0);
                    }
                });
    }

    /**
     * Looks the channel up through getChannels with a one-id list. Because an id list replaces the
     * not-hidden clause, hidden channels are still found; when nothing matches, a dummy from
     * UserChannelInfo.generateDummy is emitted instead of an empty result.
     */
    public Observable<UserChannelInfo> getChannelInformationByChannelId(String channelId) {
        return getChannels(Collections.singletonList(channelId))
                .map(new Func1<List<UserChannelInfo>, UserChannelInfo>() {
                    @Override
                    public UserChannelInfo call(List<UserChannelInfo> list) {
                        return list.size() > 0 ? list.get(0) : UserChannelInfo.generateDummy();
                    }
                });
    }

    /**
     * Sets IsFavorite on an existing settings row only; no row is created, so a channel without
     * settings leaves the table unchanged and emits false.
     */
    public Observable<Boolean> updateFavoriteState(String channelId, boolean isFavorite) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                SQLiteDatabase db = getWritableDatabase();

                try {
                    db.beginTransaction();

                    ContentValues values = new ContentValues();
                    values.put(SQL.UserChannelsSettings.Col.IsFavorite.name(), isFavorite ? 1 : 0);

                    int rowsHit = db.update("UserChannelsSettings", values, SQL.UserChannelsSettings.Col._id.name() + " = ? ", new String[]{channelId});

                    return rowsHit > 0;
                } finally {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }
            }
        });
    }

    /**
     * Returns the id of every stored channel with no filtering, hidden ones included, in the order
     * the query returns them.
     */
    public List<String> getChannelIds() {
        Cursor cursor = getReadableDatabase().query("LiveTVChannels",
                new String[]{SQL.LiveTVChannels.Col._id.name()},
                null,
                null,
                null, null, null);

        List<String> channelIds = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                channelIds.add(cursor.getString(cursor.getColumnIndex(SQL.LiveTVChannels.Col._id.name())));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return channelIds;
    }

    /**
     * Stores one channel's last tune time in the shared-preferences JSON map. When nothing is
     * stored yet, the map is first seeded with every known channel at 0; for ids a and b, setting
     * b to 1000 saves {"a":0,"b":1000}. When a map already exists, only this key is added or
     * overwritten.
     */
    public void setLastTuneTime(String channelId, long time) {
        List<String> channels = getChannelIds();

        Map<String, Long> tuneTimes = new HashMap<>();
        if (!SharedPreferencesUtil.get().getLastTuneTimeForAllChannels().isEmpty()) {
            Gson gsonSerializer = new GsonBuilder().disableHtmlEscaping().create();
            Type timeTypeToken = new TypeToken<Map<String, Long>>() {
            }.getType();
            tuneTimes = gsonSerializer.fromJson(SharedPreferencesUtil.get().getLastTuneTimeForAllChannels(), timeTypeToken);
        } else {
            for (String key : channels) {
                tuneTimes.put(key, 0L);
            }
        }
        tuneTimes.put(channelId, time);
        String channelsJson = new GsonBuilder().disableHtmlEscaping().create().toJson(tuneTimes);
        SharedPreferencesUtil.get().setLastTuneTimeForAllChannels(channelsJson);
    }

    /**
     * Returns the stored tune times for the requested channels only. With a non-empty stored map,
     * requested ids missing from it are left out of the result. With no stored map, every database
     * channel is seeded at 0 and persisted, and each requested id maps to 0, or to null when it is
     * not in the database.
     */
    public Map<String, Long> getTuneTime(List<String> channels) {
        List<String> dbchannels = getChannelIds();

        Map<String, Long> tuneTimes = new HashMap<>();
        // Despite its name this is a plain HashMap, so the result carries no order; callers must
        // sort it themselves.
        Map<String, Long> orderedTuneTimes = new HashMap<>();
        Gson gsonSerializer = new GsonBuilder().disableHtmlEscaping().create();
        Type timeTypeToken = new TypeToken<Map<String, Long>>() {
        }.getType();

        if (!SharedPreferencesUtil.get().getLastTuneTimeForAllChannels().isEmpty()) {
            tuneTimes = gsonSerializer.fromJson(SharedPreferencesUtil.get().getLastTuneTimeForAllChannels(), timeTypeToken);
        }

        if (!tuneTimes.isEmpty()) {
            for (String channelId : channels) {
                if (tuneTimes.containsKey(channelId)) {
                    orderedTuneTimes.put(channelId, tuneTimes.get(channelId));
                }
            }
        } else {
            HashMap<String, Long> newTuneTime = new HashMap<>();
            for (String key : dbchannels) {
                newTuneTime.put(key, 0L);
            }

            for (String channelId : channels) {
                orderedTuneTimes.put(channelId, newTuneTime.get(channelId));
            }

            String channelsJson = gsonSerializer.toJson(newTuneTime);
            SharedPreferencesUtil.get().setLastTuneTimeForAllChannels(channelsJson);
        }
        return orderedTuneTimes;
    }

    /**
     * Returns ids of favorite, subscribed channels ordered by most recent tune time first. The
     * favorites are first sorted by major number, but that order only decides which ids are passed
     * to getTuneTime; the final order comes from sorting its result by descending time.
     */
    public List<String> getFavChannelsOrderByTuneTime() {
        List<String> channels = getChannelIds();
        // Passing the full id list builds an IN clause, so hidden channels are considered here
        // too.
        List<UserChannelInfo> userChannelInfo = getChannelsInfo(channels);

        List<String> finalChannels = new ArrayList<>();
        Map<String, Integer> favoriteWithMajorNumberOrdered = new HashMap<>();
        List<String> tunedTimeOrderedFavoriteChannels = new ArrayList<>();

        for (UserChannelInfo data : userChannelInfo) {
            // Both flags must be set; a favorite the user is no longer subscribed to is skipped.
            if (data.isFavorite && data.isSubscribed) {
                favoriteWithMajorNumberOrdered.put(data.channelId, Integer.parseInt(String.valueOf(data.majorNumber)));
            }
        }
        // Collecting into a LinkedHashMap keeps the sorted order. The merge function never runs
        // because the keys already come from a map and are unique.
        LinkedHashMap<String, Integer> sortedMap =
                favoriteWithMajorNumberOrdered.entrySet().stream()
                        .sorted(Map.Entry.comparingByValue())
                        .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (e1, e2) -> e2,
                                LinkedHashMap::new));

        for (Map.Entry<String, Integer> favoriteChannels : sortedMap.entrySet()) {
            finalChannels.add(favoriteChannels.getKey());
        }
        // Ids with no stored time are dropped by getTuneTime when a stored map exists.
        Map<String, Long> reverseOrderChannels = getTuneTime(finalChannels);

        // Reversing the value comparator puts the latest time first, for example times 500, 2000
        // and 0 come out as 2000, 500, 0. Equal times keep the iteration order of the map
        // getTuneTime returns.
        LinkedHashMap<String, Long> reverseSortedMap =
                reverseOrderChannels.entrySet().stream()
                        .sorted(Collections.reverseOrder(Map.Entry.comparingByValue()))
                        .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (e1, e2) -> e2,
                                LinkedHashMap::new));

        for (Map.Entry<String, Long> finalChannelsfol : reverseSortedMap.entrySet()) {
            tunedTimeOrderedFavoriteChannels.add(finalChannelsfol.getKey());
        }

        return tunedTimeOrderedFavoriteChannels;
    }

    /**
     * Emits ids of settings rows whose IsFavorite differs from 0. Rows with NULL IsFavorite are
     * excluded too, since a comparison with NULL is never true in SQLite.
     */
    public Observable<List<String>> getFavoriteChannelIds() {
        return Observable.fromCallable(new Callable<List<String>>() {
            @Override
            public List<String> call() {
                Cursor cursor = getReadableDatabase().query("UserChannelsSettings",
                        new String[]{SQL.UserChannelsSettings.Col._id.name()},
                        SQL.UserChannelsSettings.Col.IsFavorite.name() + " != ?",
                        new String[]{"0"},
                        null, null, null);

                List<String> channelIds = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        channelIds.add(cursor.getString(cursor.getColumnIndex(SQL.UserChannelsSettings.Col._id.name())));
                    } while (cursor.moveToNext());
                }

                cursor.close();
                return channelIds;
            }
        });
    }

    /**
     * Replaces all user order, favorite and hidden settings with the contents of the given data in
     * one transaction. Every row is first reset, then each of the three lists is applied, so a
     * channel absent from a list loses that setting. Each item is applied as an ignored insert
     * followed by an update when the row exists. On any error the transaction is ended without
     * being marked successful, rolling the changes back, and false is emitted.
     */
    public Observable<Boolean> updateUserSettings(CustomUserData userData) {
        return Observable.just(userData)
                .flatMap(new Func1<CustomUserData, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(CustomUserData userData) {
                        SQLiteDatabase db = getWritableDatabase();

                        db.beginTransaction();
                        ContentValues values = new ContentValues();
                        // -1 marks "no user order", which the ORDER BY in
                        // retrieveCursorForAllChannels treats like NULL and falls back to the
                        // major number.
                        values.put(SQL.UserChannelsSettings.Col.UserOrder.name(), -1);
                        values.put(SQL.UserChannelsSettings.Col.IsFavorite.name(), 0);
                        values.put(SQL.UserChannelsSettings.Col.IsHidden.name(), 0);

                        //Mark all data as not user treated
                        db.update("UserChannelsSettings", values, null, null);

                        //Now store the changes in channels order
                        for (int i = 0; i < userData.getChannelOrder().size(); i++) {
                            TVChannel tvChannel = userData.getChannelOrder().get(i);
                            values.clear();

                            // The user order value is the channel's major number as it appears in
                            // the order list, not its index in that list.
                            values.put(SQL.UserChannelsSettings.Col.UserOrder.name(), tvChannel.getMajorNumber());
                            values.put(SQL.UserChannelsSettings.Col._id.name(), tvChannel.getExternalId());

                            // CONFLICT_IGNORE returns -1 when the row already exists, which
                            // triggers the update below. A new row gets only these columns, with
                            // the rest at their defaults. Example: an existing row at UserOrder -1
                            // for a channel listed with major number 7 is updated to UserOrder 7.
                            long insertHit = db.insertWithOnConflict("UserChannelsSettings", null, values, SQLiteDatabase.CONFLICT_IGNORE);

                            if (insertHit == -1) {
                                //Row already exists, so update that column instead
                                values.remove(SQL.UserChannelsSettings.Col._id.name());
                                db.update("UserChannelsSettings", values, SQL.UserChannelsSettings.Col._id.name() + " = ? ", new String[]{tvChannel.getExternalId()});
                            }
                        }

                        //Store favorites
                        for (int i = 0; i < userData.getChannelFavorite().size(); i++) {
                            TVChannel tvChannel = userData.getChannelFavorite().get(i);
                            values.clear();

                            // Only the favorite flag is written, so UserOrder set by the previous
                            // loop stays intact on the same row.
                            values.put(SQL.UserChannelsSettings.Col.IsFavorite.name(), 1);
                            values.put(SQL.UserChannelsSettings.Col._id.name(), tvChannel.getExternalId());

                            long insertHit = db.insertWithOnConflict("UserChannelsSettings", null, values, SQLiteDatabase.CONFLICT_IGNORE);

                            if (insertHit == -1) {
                                //Row already exists, so update that column instead
                                values.remove(SQL.UserChannelsSettings.Col._id.name());
                                db.update("UserChannelsSettings", values, SQL.UserChannelsSettings.Col._id.name() + " = ? ", new String[]{tvChannel.getExternalId()});
                            }
                        }

                        //Store hidden channels
                        for (int i = 0; i < userData.getChannelHidden().size(); i++) {
                            TVChannel tvChannel = userData.getChannelHidden().get(i);
                            values.clear();

                            values.put(SQL.UserChannelsSettings.Col.IsHidden.name(), 1);
                            values.put(SQL.UserChannelsSettings.Col._id.name(), tvChannel.getExternalId());

                            long insertHit = db.insertWithOnConflict("UserChannelsSettings", null, values, SQLiteDatabase.CONFLICT_IGNORE);

                            if (insertHit == -1) {
                                // The id is removed so the update changes only the flag and leaves
                                // the key alone.
                                values.remove(SQL.UserChannelsSettings.Col._id.name());
                                db.update("UserChannelsSettings", values, SQL.UserChannelsSettings.Col._id.name() + " = ? ", new String[]{tvChannel.getExternalId()});
                            }
                        }

                        db.setTransactionSuccessful();
                        db.endTransaction();

                        return Observable.just(true);
                    }
                })
                .onErrorReturn(new Func1<Throwable, Boolean>() {
                    @Override
                    public Boolean call(Throwable throwable) {
                        // Ending a transaction that was never marked successful rolls back the
                        // reset and all partial writes.
                        getWritableDatabase().endTransaction();
                        return false;
                    }
                });
    }

    /**
     * Same as the filtered overload with no filters applied.
     */
    public Observable<List<UserChannelInfo>> getChannels(List<String> channelIds) {
        return getChannels(channelIds, null);
    }

    /**
     * Builds a WHERE clause and emits the matching channels with their settings, ordered by
     * retrieveCursorForAllChannels. A non-empty id list selects exactly those channels, hidden
     * ones included; a null or empty list selects every channel that is not hidden. Filter clauses
     * are then joined with AND, for example no ids plus the HD filter gives the not-hidden clause
     * AND the HD clause.
     */
    public Observable<List<UserChannelInfo>> getChannels(List<String> channelIds, EpgChannelFilters epgChannelFilters) {
        return Observable.fromCallable(new Callable<List<UserChannelInfo>>() {
            @Override
            public List<UserChannelInfo> call() {
                StrBuilder strBuilder = new StrBuilder();
                if (channelIds != null && !channelIds.isEmpty()) {
                    strBuilder.append(SQL.LiveTVChannels.Col._id.fullName)
                            .append(" IN(")
                            .append(joinSqlLiterals(",", channelIds))
                            .append(") ");
                } else {
                    //Retrieve all channels but only not hidden
                    strBuilder.append(String.format(Locale.US, "(%1$s IS NULL OR %1$s != 1)", SQL.UserChannelsSettings.Col.IsHidden.fullName));
                }

                StrBuilder channelFiltersBuilder = getWhereCondition(epgChannelFilters);

                // The filter builder is empty when no filters are given or none is enabled, and
                // then nothing is appended.
                if(channelFiltersBuilder.size() > 0){
                    strBuilder.appendSeparator(" AND ");
                    strBuilder.append(channelFiltersBuilder);
                }

                Cursor cursor = retrieveCursorForAllChannels(strBuilder, -1, -1);
                List<UserChannelInfo> nChannels = new ArrayList<>();
                while (cursor.moveToNext()) {
                    nChannels.add(UserChannelInfo.fromCursorRow(cursor));
                }

                cursor.close();
                return nChannels;
            }
        });
    }

    /**
     * Runs the same query as getChannels without filters, synchronously on the calling thread.
     */
    public List<UserChannelInfo> getChannelInfoDebug(List<String> channelIds) {

        StrBuilder strBuilder = new StrBuilder();
        if (channelIds != null && !channelIds.isEmpty()) {
            strBuilder.append(SQL.LiveTVChannels.Col._id.fullName)
                    .append(" IN(")
                    .append(joinSqlLiterals(",", channelIds))
                    .append(") ");
        } else {
            //Retrieve all channels but only not hidden
            strBuilder.append(String.format(Locale.US, "(%1$s IS NULL OR %1$s != 1)", SQL.UserChannelsSettings.Col.IsHidden.fullName));
        }

        StrBuilder channelFiltersBuilder = getWhereCondition(null);

        if(channelFiltersBuilder.size() > 0){
            strBuilder.appendSeparator(" AND ");
            strBuilder.append(channelFiltersBuilder);
        }

        Cursor cursor = retrieveCursorForAllChannels(strBuilder, -1, -1);
        List<UserChannelInfo> nChannels = new ArrayList<>();
        while (cursor.moveToNext()) {
            nChannels.add(UserChannelInfo.fromCursorRow(cursor));
        }

        cursor.close();
        return nChannels;
    }

    /**
     * Builds a comma-separated list of quoted SQL string literals for an IN clause. Each value is
     * escaped with DatabaseUtils.sqlEscapeString, which wraps it in single quotes and doubles
     * inner quotes, so ab'c becomes 'ab''c'. A null value becomes the NULL keyword, which never
     * matches in an IN list. An empty input yields an empty string, so callers check for emptiness
     * first.
     */
    private static String joinSqlLiterals(String separator, Iterable<String> values) {
        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value));
        }
        return sb.toString();
    }

    /**
     * Turns the enabled filter flags into clauses of the form (column > 0) joined by AND; null
     * filters give an empty builder. Because a NULL column fails > 0, channels without a settings
     * row are dropped by the subscribed and favorite filters.
     */
    private StrBuilder getWhereCondition(EpgChannelFilters epgChannelFilters) {
        StrBuilder channelSettingsBuilder = new StrBuilder();

        if(epgChannelFilters == null){
            return channelSettingsBuilder;
        }

        if (epgChannelFilters.isOnlyHDChannels()) {
            // appendSeparator adds AND only when the builder already holds text, so the first
            // clause gets no leading separator.
            channelSettingsBuilder.appendSeparator(" AND ");
            channelSettingsBuilder.append(String.format(Locale.US, "(%1$s > 0)", SQL.LiveTVChannels.Col.IsHd.fullName));
        }

        if (epgChannelFilters.isOnlySubscribedChannels()) {
            channelSettingsBuilder.appendSeparator(" AND ");
            channelSettingsBuilder.append(String.format(Locale.US, "(%1$s > 0)", SQL.UserChannelsSettings.Col.IsSubscribed.fullName));
        }

        if (epgChannelFilters.isOnlyFavourites()) {
            channelSettingsBuilder.appendSeparator(" AND ");
            channelSettingsBuilder.append(String.format(Locale.US, "(%1$s > 0)", SQL.UserChannelsSettings.Col.IsFavorite.fullName));
        }

        return channelSettingsBuilder;
    }

    /**
     * Runs the shared channel query and returns an open cursor that the caller must close. The
     * left join keeps channels that have no settings row. LIMIT and OFFSET are added only when
     * positive; every caller here passes -1, so all rows are returned.
     */
    private Cursor retrieveCursorForAllChannels(StrBuilder where, int limit, int offset) {
        StringBuilder queryStringBuilder = new StringBuilder();
        queryStringBuilder.append("SELECT * FROM ")
                .append("LiveTVChannels")
                .append(" LEFT JOIN ")
                .append("UserChannelsSettings")
                .append(" ON ")
                .append(SQL.LiveTVChannels.Col._id.fullName)
                .append(" = ")
                .append(SQL.UserChannelsSettings.Col._id.fullName);

        if(where != null && where.size() > 0){
            where.insert(0, " WHERE ");
            queryStringBuilder.append(where.toString());
        }

        // A channel without a usable user order sorts by its major number, others by UserOrder. A
        // channel with MajorNumber 5 and UserOrder -1 sorts at 5, while one with UserOrder 3 sorts
        // at 3, ahead of it.
        queryStringBuilder.append(" ORDER BY ")
                .append("CASE WHEN ")
                .append(SQL.UserChannelsSettings.Col.UserOrder.fullName).append(" IS NULL OR ")
                .append(SQL.UserChannelsSettings.Col.UserOrder.fullName).append(" < 0 ")
                .append("THEN ").append(SQL.LiveTVChannels.Col.MajorNumber.name())
                .append(" ELSE ").append(SQL.UserChannelsSettings.Col.UserOrder.name())
                .append(" END ASC");

        if (limit > 0) {
            queryStringBuilder.append(" LIMIT ").append(limit);
        }
        if (offset > 0) {
            queryStringBuilder.append(" OFFSET ").append(offset);
        }

        String query = queryStringBuilder.toString();
        Log.d(TAG, " -- FULL channels query --- " + query);

        return getReadableDatabase().rawQuery(query, null);
    }

    /**
     * Synchronous lookup without filters: an id list selects exactly those channels, hidden ones
     * included, and a null or empty list returns all channels that are not hidden.
     */
    public List<UserChannelInfo> getChannelsInfo(List<String> channelIds) {
        StrBuilder strBuilder = new StrBuilder();
        if (channelIds != null && !channelIds.isEmpty()) {
            strBuilder.append(SQL.LiveTVChannels.Col._id.fullName)
                    .append(" IN(")
                    .append(joinSqlLiterals(",", channelIds))
                    .append(") ");
        } else {
            //Retrieve all channels but only not hidden
            strBuilder.append(String.format(Locale.US, "(%1$s IS NULL OR %1$s != 1)", SQL.UserChannelsSettings.Col.IsHidden.fullName));
        }

        Cursor cursor = retrieveCursorForAllChannels(strBuilder, -1, -1);
        List<UserChannelInfo> nChannels = new ArrayList<>();
        while (cursor.moveToNext()) {
            nChannels.add(UserChannelInfo.fromCursorRow(cursor));
        }
        cursor.close();

        return nChannels;
    }
}
