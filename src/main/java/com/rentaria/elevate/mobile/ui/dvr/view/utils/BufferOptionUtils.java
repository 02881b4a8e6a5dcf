/*
 * Turns a recording buffer length in seconds into display text. The type picks start or stop
 * wording, and the size picks the hour, hours or minutes form. The values array lists the
 * selectable lengths, from zero up to four hours.
 */
package com.rentaria.elevate.mobile.ui.dvr.view.utils;

import android.content.Context;

import com.rentaria.elevate.mobile.R;

import java.util.concurrent.TimeUnit;

public class BufferOptionUtils {
    public static int TYPE_START_BUFFER = 0;
    public static int TYPE_STOP_BUFFER = 1;

    public static int[] BUFFER_OPTION_VALUES_IN_SECONDS = {
            0,
            (60 * 5),
            (60 * 10),
            (60 * 15),
            (60 * 30),
            (60 * 60),
            (60 * 60 * 2),
            (60 * 60 * 3),
            (60 * 60 * 4)
    };

    private static int HOUR_IN_MINUTES = 60;

    static public String getBufferText(Context context, int type, int bufferValue) {
        // Both conversions truncate, so 5400 seconds gives 90 minutes and 1 hour, and the singular
        // hour string is used; 9000 seconds gives 2 hours.
        int valueInMinutes = (int) TimeUnit.SECONDS.toMinutes(bufferValue);
        int valueInHours = (int) TimeUnit.SECONDS.toHours(bufferValue);

        if (type == TYPE_START_BUFFER) {
            if (valueInMinutes >= HOUR_IN_MINUTES) {
                int resId = (valueInHours > 1) ? R.string.start_buffer_value_hours : R.string.start_buffer_value_hour;
                return context.getResources().getString(resId, valueInHours);
            } else if (bufferValue > 0) {
                return context.getResources().getString(R.string.start_buffer_value_minutes, valueInMinutes);
            } else {
                return context.getResources().getString(R.string.on_time);
            }
        } else {
            if (valueInMinutes >= HOUR_IN_MINUTES) {
                int resId = (valueInHours > 1) ? R.string.stop_buffer_value_hours : R.string.stop_buffer_value_hour;
                return context.getResources().getString(resId, valueInHours);
            } else if (valueInMinutes > 0) {
                return context.getResources().getString(R.string.stop_buffer_value_minutes, valueInMinutes);
            } else {
                return context.getResources().getString(R.string.on_time);
            }
        }
    }
}
