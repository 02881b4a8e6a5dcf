package com.rentaria.elevate.mobile.epg.utils;

import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.time.DateUtils;

/**
 * Static helpers for the guide timeline. The cached dates and bounds are shared state that the
 * getters below recompute on every call.
 */
public class EpgDateUtils {
  public static final int SEC_IN_MIN = 60;
  public static final int MINUTES_IN_DAY = 24 * 60;
  public static final long MILIS_IN_SEC = 1000;
  public static final long MILIS_IN_MINUTE = SEC_IN_MIN * MILIS_IN_SEC;
  public static final long MILLIS_IN_HOUR = 60 * MILIS_IN_MINUTE;
  private static final int HOUR_OFFSET = -2;
  private static final int PIXELS_IN_MINUTE = 9;
  public static String DATE_FORMAT_DEFAULT_PHONE = "EEEE, MMMM dd";
  public static String DATE_FORMAT_DEFAULT_TABLET = "MMMM dd";
  public static String DATE_FORMAT_EN_PHONE = "EEEE, MMMM d";
  public static String DATE_FORMAT_EN_TABLET = "MMMM d";
  public static String DATE_FORMAT_DE_PHONE = "EEEE, d. MMMM.";
  public static String DATE_FORMAT_DE_TABLET = "d. MMMM.";
  public static Locale sLocale = Locale.getDefault();
  private static Date sDateStartDay;
  private static ArrayList<Date> sEpgDates = new ArrayList<>();
  private static long sTimelineStart = -1;
  private static long sTimelineEnd = -1;

  /**
   * Takes seconds and keeps whole minutes only, so 150 seconds gives 2 * 9 = 18 pixels. Anything
   * under 60 seconds maps to 0.
   */
  public static int interval2pixel(int interval) {
    return (interval / 60) * PIXELS_IN_MINUTE;
  }

  public static Calendar getCalendarFromDateHMSM(Date dateVal, int hour, int min, int sec, int millisec) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(dateVal);
    cal.set(Calendar.HOUR_OF_DAY, hour);
    cal.set(Calendar.MINUTE, min);
    cal.set(Calendar.SECOND, sec);
    cal.set(Calendar.MILLISECOND, millisec);

    return cal;
  }

  public static Date getDateFromMillis(long timeMillis) {
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(timeMillis);
    return cal.getTime();
  }

  public static String getStartEndTime(String start, String end) {
    return start + " - " + end;
  }

  /**
   * Both arguments are epoch seconds. For example, 1000 and 4600 give 3,600,000 ms, which is 60
   * minutes.
   */
  public static long getDurationTimeForProgram(long startDate, long endDate) {
    return TimeUnit.MILLISECONDS.toMinutes((endDate * 1000) - (startDate * 1000));
  }

  /**
   * endDate is in epoch seconds. The result is negative once the program has ended, and it
   * truncates toward zero.
   */
  public static int getRemainingTimeForProgram(long endDate) {
    Calendar cal = Calendar.getInstance();
    Date nowDate = new Date();
    cal.setTime(nowDate);
    return (int)TimeUnit.MILLISECONDS.toMinutes((endDate * 1000) - cal.getTimeInMillis());
  }

  /**
   * Formats the default zone's current offset as "+HH:MM" or "-HH:MM". For -3.5 hours (-12,600,000
   * ms) it gives "-03:30", because both parts use the absolute value.
   */
  private static String getCurrentTimeZoneOffset() {
    TimeZone mTimeZone = TimeZone.getDefault();

    int offset = mTimeZone.getOffset(GregorianCalendar.getInstance(mTimeZone).getTimeInMillis());

    String hoursPart = String.format("%02d", Math.abs((offset / 3600000)));
    String minutesPart = String.format("%02d", Math.abs((offset / 60000) % 60));

    return (offset >= 0 ? "+" : "-") + hoursPart + ":" + minutesPart;
  }

  /**
   * Moves the time by HOUR_OFFSET hours and formats it in UTC, as its 'Z' says.
   */
  public static String getDayStartDate(Date date) {
    String pattern = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    SimpleDateFormat formatter = new SimpleDateFormat(pattern);
    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);

    calendar.add(Calendar.HOUR, HOUR_OFFSET);

    date = calendar.getTime();

    return formatter.format(date);
  }

  public static long getTimelineStartTime() {
    // The int multiplication overflows once the history setting passes about 35,791 minutes.
    return sTimelineStart = initTimelineStart(SharedPreferencesUtil.get().getMaxEPGHistoryMinutes() * 60 * 1000);
  }

  public static long getTimelineEndTime() {
    return sTimelineEnd = initTimelineEnd(SharedPreferencesUtil.get().getMaxEPGFutureMinutes() * 60 * 1000);
  }

  /**
   * Returns 30-minute slot start times from the timeline start. A trailing partial slot is kept,
   * since the count is rounded up.
   */
  public static List<Long> buildTimelineDataSet() {
    List<Long> timeSpan = new ArrayList<>();
    long beginTime, endTime, timeSpanMils, totalTimelineMils;

    beginTime = getTimelineStartTime();
    endTime = getTimelineEndTime();

    // timeline slots are 30 minutes wide
    timeSpanMils = TimeUnit.MINUTES.toMillis(30);
    // With a start at 00:00:01 and an end at 23:59:59.999, a single day spans just under 24 hours,
    // so the count is rounded up to give all 48 slots.
    totalTimelineMils = ((endTime - beginTime + timeSpanMils - 1) / timeSpanMils);

    for (int i = 0; i < totalTimelineMils; i++) {
      timeSpan.add(beginTime);
      beginTime += timeSpanMils;
    }

    return timeSpan;
  }

  /**
   * Moves back pastMilis and then snaps to 00:00:01 of that day. Every slot starts one second past
   * the half hour.
   */
  private static long initTimelineStart(int pastMilis) {
    Calendar rightNow = Calendar.getInstance();

    rightNow.add(Calendar.MILLISECOND, -pastMilis);

    // set to 00:00:01 for guide start
    rightNow.set(Calendar.HOUR_OF_DAY, 0);
    rightNow.set(Calendar.MINUTE, 0);
    rightNow.set(Calendar.SECOND, 1);
    rightNow.set(Calendar.MILLISECOND, 0);
    return rightNow.getTime().getTime();
  }

  /**
   * Moves forward addMilis and then snaps to the last millisecond of that day.
   */
  private static long initTimelineEnd(int addMilis) {
    Calendar rightNow = Calendar.getInstance();

    rightNow.add(Calendar.MILLISECOND, addMilis);
    // set date to maximum values for guide end
    rightNow.set(Calendar.HOUR_OF_DAY, 23);
    rightNow.set(Calendar.MINUTE, 59);
    rightNow.set(Calendar.SECOND, 59);
    rightNow.set(Calendar.MILLISECOND, 999);
    return rightNow.getTime().getTime();
  }

  private static ArrayList<Date> generateDateFilterValues() {
    long timelineStart = getTimelineStartTime(); // set to 00:00:01 for guide start
    long timelineEnd = getTimelineEndTime(); // set date to maximum values for guide end

    // One calendar day spans 00:00:01 to 23:59:59.999, just under a whole day, so the span is
    // rounded to the nearest day count. One day produces 1, two days produce 2.
    long totalTimelineMils = (timelineEnd - timelineStart + TimeUnit.DAYS.toMillis(1) / 2) / TimeUnit.DAYS.toMillis(1);

    Date startDate;

    sEpgDates = new ArrayList<>();
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(timelineStart);

    startDate = cal.getTime();

    for (int i = 0; i < totalTimelineMils; i++) {
      Date date = DateUtils.addDays(startDate, i);
      sEpgDates.add(date);
    }

    return sEpgDates;
  }

  public static ArrayList<Date> getEpgDates() {
    return sEpgDates = generateDateFilterValues();
  }


  /**
   * Recomputes and caches today's 00:00:01 on every call.
   */
  public static Date getDateStartDay() {
    return sDateStartDay = generateStartOfDay();
  }

  private static Date generateStartOfDay() {
    final Calendar calendar = Calendar.getInstance(sLocale);
    // HOUR together with AM_PM=AM places the time at hour 0 of the current day in the sLocale
    // calendar.
    calendar.set(Calendar.AM_PM, Calendar.AM);
    calendar.set(Calendar.HOUR, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 1); //set to 00:00:01 to prevent selecting shadow timeslot from previous day
    calendar.set(Calendar.MILLISECOND, 0);

    return calendar.getTime();
  }
}
