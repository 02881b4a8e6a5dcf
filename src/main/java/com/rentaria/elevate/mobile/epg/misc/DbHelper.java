/*
 * Opens the LiveTV.db SQLite database through SQLiteOpenHelper. The helper calls onCreate on first
 * open, and onUpgrade or onDowngrade when the stored version differs from DATABASE_VERSION. Both
 * version paths drop the two tables and rebuild them through the same createTables, so any version
 * change discards all channel rows and per-user channel settings. Table and column names come from
 * the SQL interface's enums.
 */
package com.rentaria.elevate.mobile.epg.misc;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.epg.misc.SQL.LiveTVChannels.Col;
import com.rentaria.elevate.mobile.epg.misc.SQL.UserChannelsSettings;

public class DbHelper extends SQLiteOpenHelper {
    /**
     * Changing this number in either direction triggers the drop-and-recreate path, which wipes
     * all stored data.
     */
    private static final int DATABASE_VERSION = 8;
    private static final String DATABASE_NAME = "LiveTV.db";

    private static final String TAG = ApplicationUtils.getTag(DbHelper.class);

    /**
     * Package-private, so only code in this package can open the database.
     */
    DbHelper(App context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables are rebuilt from scratch rather than migrated, whatever oldVersion and newVersion
        // are.
        dropAllTables(db);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropAllTables(db);
        onCreate(db);
    }

    /**
     * Column definitions use name() rather than toString(), because Col.toString() returns the
     * table-qualified form such as LiveTVChannels._id, which is not valid as a column name in a
     * CREATE TABLE statement.
     */
    private void createTables(SQLiteDatabase db) {
        //Channels table
        String CREATE_CHANNELS_TABLE = "CREATE TABLE IF NOT EXISTS " + SQL.LiveTVChannels.TABLE_NAME + " ("
                + Col._id.name() + " TEXT NOT NULL PRIMARY KEY, "
                + Col.MajorNumber.name() + " INTEGER, "
                + Col.CallLetters.name() + " TEXT, "
                + Col.IsHd.name() + " INTEGER DEFAULT 0, "
                + Col.isPlTvAvailable.name() + " INTEGER DEFAULT 0, "
                + Col.isNDVRAvailable.name() + " INTEGER DEFAULT 0, "
                + Col.CatchUpTvType.name() + " TEXT, "
                + Col.isFFWDEnabledCUTV.name() + " INTEGER DEFAULT 0, "
                + Col.isFFWDEnabledSOTV.name() + " INTEGER DEFAULT 0, "
                + Col.isFFWDEnabledPLTV.name() + " INTEGER DEFAULT 0"
                + ");";

        // IsHidden, IsFavorite and IsSubscribed are constrained to hold only 0 or 1, and UserOrder
        // defaults to -1.
        String CREATE_USER_SETTINGS_TABLE = "CREATE TABLE IF NOT EXISTS " +
                UserChannelsSettings.TABLE_NAME + " ("
                + UserChannelsSettings.Col._id.name() + " TEXT NOT NULL  PRIMARY KEY, "
                + UserChannelsSettings.Col.UserOrder.name() + " INTEGER DEFAULT -1, "
                + UserChannelsSettings.Col.IsHidden.name() + " BOOLEAN CHECK (" +
                UserChannelsSettings.Col.IsHidden.name() + " IN (0,1)) DEFAULT 0, "
                + UserChannelsSettings.Col.IsFavorite.name() + " BOOLEAN CHECK (" +
                UserChannelsSettings.Col.IsFavorite.name() + " IN (0,1)) DEFAULT 0,"
                + UserChannelsSettings.Col.IsSubscribed.name() + " BOOLEAN CHECK (" +
                UserChannelsSettings.Col.IsSubscribed.name() + " IN (0,1)) DEFAULT 0 );";
        // A failure is only logged, so onCreate returns normally even if a table was not created.
        try {
            db.execSQL(CREATE_CHANNELS_TABLE);
            db.execSQL(CREATE_USER_SETTINGS_TABLE);
            Log.d(TAG, "Created Channels DB successfully");
        } catch (SQLException e) {
            Log.e(TAG, "Create database failed.", e);
        }
    }

    private void dropAllTables(SQLiteDatabase db) {
        String DROP_CHANNELS_TABLE = "DROP TABLE IF EXISTS " + SQL.LiveTVChannels.TABLE_NAME;
        String DROP_USER_SETTINGS_TABLE = "DROP TABLE IF EXISTS " + UserChannelsSettings.TABLE_NAME;
        // Unlike createTables, these calls are not wrapped, so an SQLException here propagates out
        // of onUpgrade or onDowngrade.
        db.execSQL(DROP_CHANNELS_TABLE);
        db.execSQL(DROP_USER_SETTINGS_TABLE);
    }
}
