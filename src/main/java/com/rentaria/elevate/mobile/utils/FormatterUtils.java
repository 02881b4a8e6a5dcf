/*
 * Formats times with fixed patterns in the default locale and joins label parts with
 * addSeparatorToStringList, which the season and episode helpers build on. Each call creates its
 * own SimpleDateFormat, so no formatter is shared between threads.
 */
package com.rentaria.elevate.mobile.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Texts of event times and episode numbers shown on cards and detail pages. Times are epoch
 * milliseconds shown in the device's time zone, in 12 hour form like the player's clock.
 */
public final class FormatterUtils {

    /**
     * A fixed 12 hour pattern, so the device's 24 hour setting does not apply here.
     */
    private static final String TIME_PATTERN = "h:mm a";
    private static final String DAY_PATTERN = "EEEE, MMMM d";

    private FormatterUtils() {
    }

    /**
     * Start time, e.g. "8:30 PM".
     */
    public static String formatEventTimeStart(long startMillis) {
        return new SimpleDateFormat(TIME_PATTERN, Locale.getDefault()).format(new Date(startMillis));
    }

    /**
     * Start and end time, e.g. "8:30 PM - 9:15 PM".
     */
    public static String formatEventTimeFrame(long startMillis, long endMillis) {
        // Each end is formatted on its own with no date, so an event across midnight reads like
        // "11:30 PM - 12:30 AM".
        return formatEventTimeStart(startMillis) + " - " + formatEventTimeStart(endMillis);
    }

    /**
     * The day of an event, e.g. "Monday, March 10".
     */
    public static String formatLiveEventDay(long timeMillis) {
        return new SimpleDateFormat(DAY_PATTERN, Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * "S2 E5"; a part that is 0 or less is left out, so both missing give "".
     */
    public static String formatSeasonEpisode(int season, int episodeNum) {
        // Example: (2, 0) gives "S2" and (0, 5) gives "E5"; the join drops the nulls.
        return addSeparatorToStringList(" ",
                season > 0 ? "S" + season : null,
                episodeNum > 0 ? "E" + episodeNum : null);
    }

    /**
     * Season and episode followed by the episode name, e.g. "S2 E5 - The Return"; missing parts
     * are left out with their separator, so only a name gives the name itself and nothing gives "".
     */
    public static String formatSeasonEpisodeTitleForSeries(int season, int episodeNum, String episodeName) {
        return addSeparatorToStringList(" - ", formatSeasonEpisode(season, episodeNum), episodeName);
    }

    /**
     * Joins the texts that are not null or empty with the separator, e.g. (" | ", "Monday", null,
     * "60 min") gives "Monday | 60 min".
     */
    public static String addSeparatorToStringList(String separator, String... texts) {
        StringBuilder builder = new StringBuilder();
        for (String text : texts) {
            // null and "" are both skipped, so neither one adds a separator.
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            // A separator goes only between two kept texts, never first or last; no texts at all
            // gives "".
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(text);
        }
        return builder.toString();
    }
}
