/*
 * Formats the time left before a recording expires, given in seconds, as localized text. Negative
 * input yields an empty string and zero yields the expired text.
 */
package com.rentaria.elevate.mobile.ui.dvr.view.utils;

import android.content.Context;

import com.rentaria.elevate.mobile.R;

public class DvrExpiryUtils {

    static long DAY = (60*60*24);
    static long DAYS_2 =DAY*2;
    static long HOUR = (60*60);
    static long MINUTE = 60;
    public static String formatExpiryText(Context context, long timeLeft) {
        String expiryText="";
        if(timeLeft<0){
            return expiryText;
        }
        if (timeLeft == 0) {
            expiryText += context.getResources().getString(R.string.dvr_recording_metadata_expired);
        }else if (timeLeft>=DAYS_2){
            expiryText += context.getResources()
                    .getString(R.string.dvr_recording_metadata_expires_in_days, (timeLeft/(DAY)));
        }else if (timeLeft>=HOUR){
            // Between one hour and two days, hours are used, so 7199 seconds is one hour and 90000
            // seconds is 25 hours.
            if (timeLeft/(HOUR)==1){
                expiryText = context.getResources()
                        .getString(R.string.dvr_recording_metadata_expires_in_one_hour);
            }else{
                expiryText += context.getResources()
                        .getString(R.string.dvr_recording_metadata_expires_in_hours,(timeLeft/(HOUR)));
            }
        }else if (timeLeft<(HOUR) && timeLeft >= (MINUTE*2)){
            expiryText += context.getResources()
                    .getString(R.string.dvr_recording_metadata_expires_in_minutes,(timeLeft/(MINUTE)));
        }else{
            expiryText = context.getResources().getString(R.string.dvr_recording_metadata_expires_in_one_minute);
        }
        return expiryText;
    }
}
