package com.rentaria.elevate.mobile.logging;

import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * OkHttp logger for the HTTP logging interceptor; forwards each message to the app log at debug level.
 */

public class OkHttpLog implements HttpLoggingInterceptor.Logger {
    /**
     * Each interceptor message is written at debug level.
     */
    private static final String TAG = ApplicationUtils.getTag(OkHttpLog.class);

    @Override
    public void log(final String message) {
        Log.d(TAG, message);
    }
}
