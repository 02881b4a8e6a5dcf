package com.rentaria.elevate.mobile.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The event time and episode texts of cards and detail pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FormatterUtilsTest {

    /**
     * 2025-03-10 20:30 UTC, a Monday.
     */
    private static final long START = 1741638600000L;

    private TimeZone mTimeZone;
    private Locale mLocale;

    @Before
    public void setUp() {
        mTimeZone = TimeZone.getDefault();
        mLocale = Locale.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(mTimeZone);
        Locale.setDefault(mLocale);
    }

    @Test
    public void formatsEventTimeFrameAndDay() {
        assertEquals("8:30 PM - 9:15 PM", FormatterUtils.formatEventTimeFrame(START, START + 45 * 60 * 1000L));
        assertEquals("Monday, March 10", FormatterUtils.formatLiveEventDay(START));
    }

    @Test
    public void leavesOutMissingSeasonEpisodeAndTitleParts() {
        assertEquals("S2 E5 - The Return", FormatterUtils.formatSeasonEpisodeTitleForSeries(2, 5, "The Return"));
        assertEquals("E5", FormatterUtils.formatSeasonEpisodeTitleForSeries(0, 5, null));
        assertEquals("The Return", FormatterUtils.formatSeasonEpisodeTitleForSeries(0, 0, "The Return"));
        assertEquals("", FormatterUtils.formatSeasonEpisode(0, 0));
        assertEquals("Monday | 60 min", FormatterUtils.addSeparatorToStringList(" | ", "Monday", "", "60 min"));
    }
}
