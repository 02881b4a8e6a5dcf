package com.rentaria.elevate.mobile.player.player;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Utility methods for generating readable dates
 */

public final class DateUtils {
  private DateUtils() {
    //empty constructor
  }

  /**
   * Input in milliseconds. Format:
   * <ul><li>If hours are present: {@code hh:mm:ss}</li><li>Otherwise: {@code mm:ss}</li></ul>
   *
   * @param milliseconds the input
   * @return String
   */
  public static String formatTime(long milliseconds) {
    // Minutes and seconds are remainders after whole hours and minutes are removed; e.g. 3723000
    // ms gives 1 h, 2 min, 3 s, shown as 01:02:03.
    long hours = TimeUnit.MILLISECONDS.toHours(milliseconds);
    long minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds) - TimeUnit.HOURS.toMinutes(hours);
    long seconds = TimeUnit.MILLISECONDS.toSeconds(milliseconds) - TimeUnit.HOURS.toSeconds(hours) - TimeUnit.MINUTES.toSeconds(minutes);
    // Hours are not wrapped at 24, and under one hour the output is mm:ss, e.g. 65000 ms gives
    // 01:05.
    if (hours > 0) {
      // A fixed English locale keeps the digits ASCII whatever the device language.
      return String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, seconds);
    } else {
      return String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
    }
  }

  public static String convertTime(long epoch) {
    // A new formatter is made on every call because SimpleDateFormat is not thread-safe.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
    sdf.setTimeZone(TimeZone.getTimeZone("GTM+00:00"));
    return sdf.format(epoch);
  }

}
