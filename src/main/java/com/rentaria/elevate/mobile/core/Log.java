/*
 * Static wrapper over android.util.Log with one global threshold in sLevel. Every write method
 * checks its own level against that threshold before it calls the matching android.util.Log
 * method. init() may be called at any time and affects only later calls; the private constructor
 * stops instances.
 */
package com.rentaria.elevate.mobile.core;

/**
 * The app's logger. It writes through android.util.Log, but only messages at or above the level
 * given to init() are written; until init() runs every level is written.
 */
public final class Log {

    /**
     * Log levels from the most to the least verbose; each write method has its own level.
     */
    public enum Level {
        Verbose,
        Debug,
        Info,
        Warn,
        Error
    }

    /**
     * Verbose has the lowest ordinal, so this default lets every call through.
     */
    private static Level sLevel = Level.Verbose;

    private Log() {
    }

    /**
     * Sets the lowest level that is written, e.g. Debug drops every v() call.
     */
    public static void init(Level level) {
        sLevel = level;
    }

    private static boolean isLoggable(Level level) {
        // Relies on enum order, so reordering the constants changes which calls pass. E.g. after
        // init(Warn), whose ordinal is 3, d() has 1 and is dropped while e() has 4 and is written.
        return level.ordinal() >= sLevel.ordinal();
    }

    public static void v(String tag, String message) {
        if (isLoggable(Level.Verbose)) {
            android.util.Log.v(tag, message);
        }
    }

    public static void d(String tag, String message) {
        if (isLoggable(Level.Debug)) {
            android.util.Log.d(tag, message);
        }
    }

    public static void d(String tag, String message, Throwable throwable) {
        if (isLoggable(Level.Debug)) {
            android.util.Log.d(tag, message, throwable);
        }
    }

    public static void i(String tag, String message) {
        if (isLoggable(Level.Info)) {
            android.util.Log.i(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (isLoggable(Level.Warn)) {
            android.util.Log.w(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (isLoggable(Level.Error)) {
            android.util.Log.e(tag, message);
        }
    }

    public static void e(String tag, String message, Throwable throwable) {
        if (isLoggable(Level.Error)) {
            android.util.Log.e(tag, message, throwable);
        }
    }

    /**
     * Writes only the throwable, with its stack trace.
     */
    public static void e(String tag, Throwable throwable) {
        if (isLoggable(Level.Error)) {
            // getStackTraceString turns the trace into the message text, so this overload needs no
            // message argument.
            android.util.Log.e(tag, android.util.Log.getStackTraceString(throwable));
        }
    }
}
