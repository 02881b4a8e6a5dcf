/*
 * Builds date texts with java.text and Android's DateFormat helpers, taking the locale from the
 * context's configuration. The public getLocale() gives the default locale instead. The day checks
 * build Calendars in the default time zone and compare era, year and day of year, so two moments
 * count as the same day by the device's clock.
 */
package com.rentaria.elevate.mobile.utils;

import android.content.Context;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Calendar-day checks and the date and time texts of the UI, in the device's time zone and in the
 * language of the given context. (The player's duration and stream time formats are in
 * player.player.DateUtils.)
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * The locale for date texts: the device's default.
     */
    public static Locale getLocale() {
        return Locale.getDefault();
    }

    public static boolean isSameDay(Date first, Date second) {
        Calendar firstDay = Calendar.getInstance();
        firstDay.setTime(first);
        Calendar secondDay = Calendar.getInstance();
        secondDay.setTime(second);
        // Example: 23:59 on one day and 00:01 on the next differ in DAY_OF_YEAR and give false;
        // the era check keeps a BC year from matching the same AD year.
        return firstDay.get(Calendar.ERA) == secondDay.get(Calendar.ERA)
                && firstDay.get(Calendar.YEAR) == secondDay.get(Calendar.YEAR)
                && firstDay.get(Calendar.DAY_OF_YEAR) == secondDay.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Whether the epoch milliseconds fall on the current calendar day.
     */
    public static boolean isToday(long timeMillis) {
        return isSameDay(new Date(timeMillis), new Date());
    }

    /**
     * Whether the epoch milliseconds fall on the calendar day after today.
     */
    public static boolean isTomorrow(long timeMillis) {
        Calendar tomorrow = Calendar.getInstance();
        // Calendar.add rolls over the year, so on December 31 "tomorrow" is January 1 of the next
        // year and still compares correctly.
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        return isSameDay(new Date(timeMillis), tomorrow.getTime());
    }

    /**
     * Weekday with day and month, e.g. "Monday, March 10" in English.
     */
    public static String getDayOfWeek(Context context, long timeMillis) {
        // EEEEMMMMd is a skeleton, not a pattern: format() turns it into the locale's own order,
        // so German, for example, puts the day before the month.
        return format(context, new Date(timeMillis), "EEEEMMMMd");
    }

    /**
     * The date in the given pattern, e.g. "EEEE" gives "Monday".
     */
    public static String getDayOfWeek(Context context, Date date, String pattern) {
        // The pattern is used exactly as given, without the locale reordering that format()
        // applies.
        return new SimpleDateFormat(pattern, getLocale(context)).format(date);
    }

    /**
     * Weekday with day, month and year, e.g. "Monday, March 31, 2025" in English.
     */
    public static String getDayOfWeekWithYear(Context context, Date date) {
        return format(context, date, "EEEEMMMMdyyyy");
    }

    /**
     * Time of day in the device's 12 or 24 hour setting, e.g. "8:30 PM" or "20:30".
     */
    public static String formatTime(Context context, long timeMillis) {
        // The 12 or 24 hour choice comes from the device setting, read through the context.
        return android.text.format.DateFormat.getTimeFormat(context).format(new Date(timeMillis));
    }

    /**
     * Formats with the locale's own order and punctuation for the fields of the skeleton.
     */
    private static String format(Context context, Date date, String skeleton) {
        Locale locale = getLocale(context);
        String pattern = android.text.format.DateFormat.getBestDateTimePattern(locale, skeleton);
        return new SimpleDateFormat(pattern, locale).format(date);
    }

    private static Locale getLocale(Context context) {
        // getLocales() exists from API 24 (N) on; before that, the single configuration.locale is
        // the only source.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        }
        return context.getResources().getConfiguration().locale;
    }
}
