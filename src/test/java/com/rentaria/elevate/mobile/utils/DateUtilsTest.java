package com.rentaria.elevate.mobile.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Calendar-day checks and the date texts, in the device's time zone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "en-rUS")
public class DateUtilsTest {

    private TimeZone mTimeZone;

    @Before
    public void setUp() {
        mTimeZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(mTimeZone);
    }

    @Test
    public void tellsTodayTomorrowAndSameDay() {
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        long tomorrow = calendar.getTimeInMillis();

        assertTrue(DateUtils.isToday(now));
        assertFalse(DateUtils.isTomorrow(now));
        assertTrue(DateUtils.isTomorrow(tomorrow));
        // 00:00 and 23:59 of one day are the same day, 23:59 and the next 00:00 are not.
        assertTrue(DateUtils.isSameDay(new Date(1741564800000L), new Date(1741651140000L)));
        assertFalse(DateUtils.isSameDay(new Date(1741651140000L), new Date(1741651200000L)));
    }

    @Test
    public void formatsDayOfWeekInTheContextLanguage() {
        Context context = RuntimeEnvironment.getApplication();
        // 2025-03-10 20:30 UTC, a Monday.
        Date date = new Date(1741638600000L);

        assertEquals("Monday, March 10", DateUtils.getDayOfWeek(context, date.getTime()));
        assertEquals("Monday, March 10, 2025", DateUtils.getDayOfWeekWithYear(context, date));
        assertEquals("Monday", DateUtils.getDayOfWeek(context, date, "EEEE"));
    }
}
