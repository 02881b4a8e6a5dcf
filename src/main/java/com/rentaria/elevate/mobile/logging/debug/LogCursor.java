/*
 * Accepts a cursor logging request and does nothing with it.
 */
package com.rentaria.elevate.mobile.logging.debug;

import android.database.Cursor;

public class LogCursor {
    // No-op
    public static void cursor(String TAG, Cursor cursor, boolean rewind, int count, Throwable trace) {
    }

}
