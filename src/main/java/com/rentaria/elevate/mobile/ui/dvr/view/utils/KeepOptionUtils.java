/*
 * Picks the localized list of keep options for the DVR setup screen from whether the recording has
 * an expiry and whether it is a series.
 */
package com.rentaria.elevate.mobile.ui.dvr.view.utils;

import android.content.Context;

import com.rentaria.elevate.mobile.R;

public class KeepOptionUtils {

    static public String[] getKeepText(Context context, boolean hasExpiry, boolean isSeries) {
        String[] keeps = {};

        // The four branches cover every combination of the two flags, so the empty starting array
        // is never what gets returned.
        if (hasExpiry && isSeries) {
            keeps = context.getResources().getStringArray(R.array.fragment_dvr_setup_keep_with_expiry_series_options);
        } else if (hasExpiry && !isSeries) {
            keeps = context.getResources().getStringArray(R.array.fragment_dvr_setup_keep_with_expiry_individual_options);
        } else if (!hasExpiry && isSeries) {
            keeps = context.getResources().getStringArray(R.array.fragment_dvr_setup_keep_without_expiry_series_options);
        } else if (!hasExpiry && !isSeries) {
            keeps = context.getResources().getStringArray(R.array.fragment_dvr_setup_keep_without_expiry_individual_options);
        }

        return keeps;
    }
}
