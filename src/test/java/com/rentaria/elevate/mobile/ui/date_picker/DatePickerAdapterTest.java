/*
 * Feeds DatePickerAdapter three consecutive days and a selected time at noon of the middle one. It
 * binds one Robolectric view holder to rows 1 and 2 in turn, then checks the selection mark, the
 * selected position and the date passed to the click listener.
 */
package com.rentaria.elevate.mobile.ui.date_picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * TV guide date picker: the selected day is marked whatever its time of day, and a tap on
 * a day hands that date of the list to the listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatePickerAdapterTest {

    @Test
    public void marksTheSelectedDayAndDeliversTheTappedDate() {
        List<Date> dates = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        // One second past midnight, so no list date shares a time with the noon selection; a match
        // must come from comparing days alone.
        day.set(2024, Calendar.MARCH, 10, 0, 0, 1);
        for (int i = 0; i < 3; i++) {
            dates.add(day.getTime());
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
        Calendar noonOfSecondDay = Calendar.getInstance();
        noonOfSecondDay.set(2024, Calendar.MARCH, 11, 12, 0, 0);
        final List<Date> picked = new ArrayList<>();

        DatePickerAdapter adapter = new DatePickerAdapter(new SimpleDateFormat("EEEE, MMMM d", Locale.US));
        adapter.setDates(dates);
        // Noon on the second day must select row 1 even though the stored date for that row is one
        // second past midnight.
        adapter.setSelectedDate(noonOfSecondDay.getTime());
        adapter.setItemClickListener(picked::add);
        DatePickerAdapter.ViewHolder holder = adapter.onCreateViewHolder(
                new FrameLayout(RuntimeEnvironment.getApplication()), 0);

        adapter.onBindViewHolder(holder, 1);
        assertTrue(holder.itemView.isSelected());
        assertEquals(1, adapter.getSelectedPosition());

        // Reusing the same holder checks that binding row 2 clears the mark left by row 1.
        adapter.onBindViewHolder(holder, 2);
        assertFalse(holder.itemView.isSelected());
        holder.itemView.performClick();
        // The holder was last bound to row 2, so the click must hand over only the third date.
        assertEquals(dates.subList(2, 3), picked);
    }
}
