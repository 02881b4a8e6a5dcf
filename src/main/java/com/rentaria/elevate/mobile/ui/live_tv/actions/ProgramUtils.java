/*
 * Turns a channel's program list into a gap-free EPG row over a time window and marks which
 * programs can be restarted or watched as catch-up. fillGaps walks the programs, keeps those
 * touching the window, and calls handleGap to insert fillers, titling only the filler parts that
 * overlap a separate titled range. setRestartAndCatchUpTvAvailability changes the events in place
 * from the channel's flags and the current clock. All methods are static and share no state.
 */
package com.rentaria.elevate.mobile.ui.live_tv.actions;

import com.rentaria.elevate.mobile.ui.live_tv.model.AdvTvProgramModel;
import com.rentaria.elevate.mobile.ui.media.common.model.UserChannelInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public final class ProgramUtils {

    /**
     * Gaps of up to 1000 ms between one program's end and the next program's start get no filler.
     */
    private static final long EVENT_GAP_TOLERANCE = TimeUnit.SECONDS.toMillis(1);

    private ProgramUtils() {
    }

    /**
     * newStart..newEnd is the window to cover and starTime..endTime is the range whose fillers get
     * the title; programs are expected in start order and are added unclipped.
     */
    public static List<AdvTvProgramModel> fillGaps(UserChannelInfo userChannelInfo, List<AdvTvProgramModel> programs, long newStart, long newEnd, long starTime, long endTime, String centerTitleForFillers) {

        List<AdvTvProgramModel> newProgramsList = new CopyOnWriteArrayList<>();

        if (programs == null || programs.isEmpty()) {
            // With no programs, window 0..900 and titled range 300..600 give untitled 0..300,
            // titled 300..600 and untitled 600..900.
            newProgramsList.add(AdvTvProgramModel.generateGapFiller("", newStart, starTime, userChannelInfo));
            newProgramsList.add(AdvTvProgramModel.generateGapFiller(centerTitleForFillers, starTime, endTime, userChannelInfo));
            newProgramsList.add(AdvTvProgramModel.generateGapFiller("", endTime, newEnd, userChannelInfo));
            return newProgramsList;
        }

        long lastEventEndTime = newStart;

        for (AdvTvProgramModel next : programs) {

            // A program that began before the window is measured from newStart, so no gap appears
            // before it.
            long eventStart = Math.max(next.getStartTime(), newStart);

            // Check if we are inside the window
            if (next.getEndTime() < newStart || eventStart > newEnd) {
                continue;
            }

            if (isGapFillNeeded(lastEventEndTime, eventStart)) {
                handleGap(newProgramsList, userChannelInfo, starTime, endTime, lastEventEndTime, eventStart, centerTitleForFillers);
            }
            newProgramsList.add(next);

            lastEventEndTime = next.getEndTime();
        }

        // When the list is non-empty its last element is a program, since fillers are only added
        // just before one.
        long lastEndTime = newProgramsList.isEmpty()
                ? newStart
                : newProgramsList.get(newProgramsList.size() - 1).getEndTime();

        // fill the rest of the window after the last event
        if (lastEndTime < newEnd) {
            // The tail is filled for any shortfall, without the tolerance used between programs.
            handleGap(newProgramsList, userChannelInfo, starTime, endTime, lastEndTime, newEnd, centerTitleForFillers);
        }

        return newProgramsList;
    }

    /**
     * A flag is only rewritten for a feature the channel enables; with a feature off, each event
     * keeps its old value.
     */
    public static void setRestartAndCatchUpTvAvailability(UserChannelInfo feedInfo, List<AdvTvProgramModel> events) {

        if (!feedInfo.isCUPTvAvailable && !feedInfo.isRestartTvAvailable) {
            return;
        }

        for (AdvTvProgramModel event : events) {

            if (feedInfo.isCUPTvAvailable) {
                applyCatchUpAvailability(feedInfo, event);
            }

            if (feedInfo.isRestartTvAvailable) {
                applyRestartAvailability(feedInfo, event);
            }
        }
    }

    public static long getCatchupStartBuffer(UserMediaInfo userMediaInfo) {
        long now = System.currentTimeMillis();
        return now - userMediaInfo.getCatchUpDuration();
    }

    private static void applyRestartAvailability(UserChannelInfo feedInfo, AdvTvProgramModel event) {


        boolean isAvailable;
        // A per-program policy overrides the channel setting; either way, only a program that is
        // airing can be restarted.
        if (event.hasRestartPerProgramPolicy()) {

            isAvailable = !event.isRestartRestricted() && event.isAiring();

        } else if (feedInfo.catchUpTvData.isRestartAvailable()) {

            isAvailable = event.isAiring();
        } else {
            isAvailable = false;
        }
        event.setRestartTvAvailable(isAvailable);
    }

    private static void applyCatchUpAvailability(UserChannelInfo feedInfo, AdvTvProgramModel event) {


        // With no catch-up duration the event's flag is left as it was, not cleared.
        if (!feedInfo.catchUpTvData.isCatchUpDurationExist()) {
            return;
        }

        long now = System.currentTimeMillis();

        long mediaWindow = feedInfo.catchUpTvData.getCatchUpDuration(event.getCatchUpAvailableWindow());
        boolean isAvailable;
        // Only programs that have started and are no longer airing qualify. For example, with a
        // 7200000 ms window a program that started 3600000 ms ago is available and one that
        // started 9000000 ms ago is not.
        if (event.getStartTime() < now && !event.isAiring()) {

            isAvailable = now - event.getStartTime() < mediaWindow;

        } else {
            isAvailable = false;
        }
        event.setCatchUpAvailable(isAvailable);
    }

    private static boolean isGapFillNeeded(long lastEventEndTime, long eventStart) {
        return (eventStart - lastEventEndTime) > EVENT_GAP_TOLERANCE;
    }

    /**
     * Splits lastEventEndTime..eventStart into one to three fillers and titles only the part
     * inside starTime..endTime. For example, gap 100..500 with titled range 200..300 gives
     * untitled 100..200, titled 200..300 and untitled 300..500.
     */
    private static void handleGap(List<AdvTvProgramModel> newProgramsList, UserChannelInfo channelId, long starTime, long endTime, long lastEventEndTime, long eventStart, String centerTitleForFillers) {

        if (endTime <= lastEventEndTime || starTime >= eventStart) {
            // the titled range does not overlap the gap, so one untitled filler covers it
            newProgramsList.add(AdvTvProgramModel.generateGapFiller("", lastEventEndTime, eventStart, channelId));
            return;
        }


        // the gap starts before the titled range: untitled filler up to starTime first
        if (starTime > lastEventEndTime) {
            newProgramsList.add(AdvTvProgramModel.generateGapFiller("", lastEventEndTime, starTime, channelId));

            // the titled range ends inside the gap: add an untitled filler after it
            if (endTime < eventStart) {
                newProgramsList.add(AdvTvProgramModel.generateGapFiller(centerTitleForFillers, starTime, endTime, channelId));
                newProgramsList.add(AdvTvProgramModel.generateGapFiller("", endTime, eventStart, channelId));
            } else {
                newProgramsList.add(AdvTvProgramModel.generateGapFiller(centerTitleForFillers, starTime, eventStart, channelId));

            }
        } else if (endTime < eventStart) {


            // The titled range began at or before the gap, so titled range 50..300 over gap
            // 100..500 gives titled 100..300 and then untitled 300..500.
            newProgramsList.add(AdvTvProgramModel.generateGapFiller(centerTitleForFillers, lastEventEndTime, endTime, channelId));

            newProgramsList.add(AdvTvProgramModel.generateGapFiller("", endTime, eventStart, channelId));

        } else {

            newProgramsList.add(AdvTvProgramModel.generateGapFiller(centerTitleForFillers, lastEventEndTime, eventStart, channelId));
        }
    }

}
