/*
 * Converts between durations and pixels, using the width of the thirty-minute dimension as the
 * scale. It also finds where a time falls in sorted program or timeline-tick lists.
 * ObservableRecyclerView.reset combines getInitialPositionInList and getInitialProgramOffsetPx to
 * place the program airing now.
 */
package com.rentaria.elevate.mobile.genericEpg.utils;

import android.content.Context;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.epg.utils.EpgDateUtils;
import com.rentaria.elevate.mobile.genericEpg.model.BaseProgramModel;
import com.rentaria.elevate.mobile.ui.live_tv.model.AdvTvProgramModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Utils {

    private static AdvTvProgramModel programModel = new AdvTvProgramModel();

    private static float pxPerMinConstant(Context context) {
        return context.getResources().getDimension(R.dimen.epg_width_thirty_min) / 30;
    }

    public static int convertMillisecondsToPx(long milliseconds, Context context) {
        // Example: a 300 px thirty-minute width gives 10 px per minute, so 90,000 ms becomes 15
        // px; the int cast truncates toward zero.
        return (int) (pxPerMinConstant(context) * (milliseconds) / TimeUnit.MINUTES.toMillis(1));
    }

    public static long convertPxToMilliseconds(int px, Context context) {
        return (long) (px * TimeUnit.MINUTES.toMillis(1) / pxPerMinConstant(context));
    }

    private static Comparator<BaseProgramModel> comparatorProgram = new Comparator<BaseProgramModel>() {
        @Override
        public int compare(final BaseProgramModel obj1, final BaseProgramModel obj2) {
            return (int) (obj1.getStartTime() / 1000 - obj2.getStartTime() / 1000);
        }
    };

    public static int getInitialPositionInList(double currentTimeMillis, List<BaseProgramModel> list) {
        // The shared static model only serves as the search key; the list must be sorted by start
        // time, compared in whole seconds.
        programModel.setStartTime((long) currentTimeMillis);
        int position = Collections.binarySearch(list,
                programModel,
                comparatorProgram);

        if (position < 0) {
            // A miss returns -(insertion point)-1, so this gives the last program starting before
            // the time: starts 10:00, 10:30 and 11:00 with time 10:45 give -3, then 1.
            position = Math.abs(position) - 2;
        }
        return position;
    }

    /**
     * Used to get latest position of timeline list if current time is greater than latest timeline tick
     */
    public static int getInitialPositionInTimelineList(double currentTimeMillis, ArrayList<Long> list) {
        if (list.size() == 0) {
            return 0;
        }
        // Example: ticks 10:00, 10:30 and 11:00 with time 10:30 return 0; a time at or before
        // 10:00, or after 11:00, matches no pair and falls through to index 2.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) < currentTimeMillis) {
                if (i + 1 < list.size() && currentTimeMillis <= list.get(i + 1)) {
                    return i;
                }
            }
        }
        return list.size() - 1;
    }

    public static int getInitialProgramOffsetPx(long currentDate, long startDate, Context context) {
        // If epg startDate before timeline start, use timeline start instead of startDate
        if (startDate < EpgDateUtils.getTimelineStartTime()) {
            startDate = EpgDateUtils.getTimelineStartTime();
        }
        // A program that started before currentDate gives a negative offset, placing its start
        // left of the row's edge.
        return Utils.convertMillisecondsToPx(startDate - currentDate, context);
    }

}
