/*
 * Stores an operator history of two days and a future of three days in shared preferences. A
 * Calendar here then works out the window that EpgDateUtils should derive, and the test checks its
 * start day, bounds, half-hour slots and picker dates against that. Finally it hands those dates
 * to an EPGFiltersView and checks which one the view selects for a given time.
 */
package com.rentaria.elevate.mobile.epg.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.rentaria.elevate.mobile.epg.views.EPGFiltersView;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * TV guide time window: the guide runs in half-hour slots from the start of the day that
 * the operator's history reaches back to until the end of the day its future reaches; the date
 * picker offers its days from the first one on, and shows the day of the time the guide shows.
 */
@RunWith(RobolectricTestRunner.class)
public class EpgDateUtilsTest {

    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    @Test
    public void windowFollowsTheOperatorsHistoryAndFutureDayByDay() {
        // 2 * 24 * 60 is 2880 minutes of history, and the future below is 4320 minutes.
        SharedPreferencesUtil.get().saveMaxEPGHistoryMinutes(2 * 24 * 60);
        SharedPreferencesUtil.get().saveMaxEPGFutureMinutes(3 * 24 * 60);
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        // The second is set to 1 because the day start is expected one second past midnight. The
        // window start below keeps that second.
        day.set(Calendar.SECOND, 1);
        day.set(Calendar.MILLISECOND, 0);
        assertEquals(day.getTime(), EpgDateUtils.getDateStartDay());
        day.add(Calendar.DAY_OF_YEAR, -2);
        // The window start is two days before today at 00:00:01.
        long start = day.getTimeInMillis();
        // Adding five days to the start lands three days after today. That day's last millisecond
        // is the expected end.
        day.add(Calendar.DAY_OF_YEAR, 5);
        day.set(Calendar.HOUR_OF_DAY, 23);
        day.set(Calendar.MINUTE, 59);
        day.set(Calendar.SECOND, 59);
        day.set(Calendar.MILLISECOND, 999);
        assertEquals(start, EpgDateUtils.getTimelineStartTime());
        assertEquals(day.getTimeInMillis(), EpgDateUtils.getTimelineEndTime());

        // The window covers six days less one second, which is 288 slots of 30 minutes. The last
        // slot, at 23:30:01, sits 29 minutes 58.999 seconds before the end.
        List<Long> slots = EpgDateUtils.buildTimelineDataSet();
        assertEquals(start, (long) slots.get(0));
        assertEquals(TimeUnit.MINUTES.toMillis(30), slots.get(1) - slots.get(0));
        long lastSlot = slots.get(slots.size() - 1);
        // The last slot is the one that holds the window's end.
        assertTrue(lastSlot < day.getTimeInMillis() && day.getTimeInMillis() - lastSlot < TimeUnit.MINUTES.toMillis(30));

        List<Date> dates = EpgDateUtils.getEpgDates();
        // Six days: the two history days, today, and the three future days.
        assertEquals(6, dates.size());
        assertEquals(start, dates.get(0).getTime());
        // The one-hour tolerance allows for a clock change between the two days.
        assertEquals(start + DAY, dates.get(1).getTime(), TimeUnit.HOURS.toMillis(1));

        // The picker follows the guide's time to its day; a time before the guide gives its first.
        EPGFiltersView filters = new EPGFiltersView(Robolectric.buildActivity(Activity.class).setup().get());
        filters.setDates(dates);
        // A time 20 hours into the second day selects that day.
        filters.setClosestSelectedDate(dates.get(1).getTime() + TimeUnit.HOURS.toMillis(20));
        assertEquals(dates.get(1), filters.getSelectedDate());
        // A time a day before the window falls back to the first date.
        filters.setClosestSelectedDate(start - DAY);
        assertEquals(dates.get(0), filters.getSelectedDate());
    }
}
