/*
 * Turns a language code into a three-letter ISO code or a display name through java.util.Locale,
 * falling back to a default value instead of throwing.
 */
package com.rentaria.elevate.mobile.player.player.exo;

import android.text.TextUtils;

import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;

import java.util.Locale;

public class LanguageUtils {
    private static final String TAG = ApplicationUtils.getTag(LanguageUtils.class);

    public static String getIsoLanguage(final String language) {
        String isoLanguage = "";
        if (! TextUtils.isEmpty(language)) {
            try {
                // For example "en" gives "eng". getISO3Language throws MissingResourceException
                // when no three-letter code exists, and the result then stays empty, as it also
                // does for null or empty input.
                isoLanguage = new Locale(language).getISO3Language();
            } catch (Exception e) {
                Log.e(TAG, "Invalid language", e);
            }
        }

        return isoLanguage;
    }

    public static String getDisplayLanguage(final String language, final String defaultName) {
        // defaultName is returned for null or empty input and when Locale throws. Otherwise the
        // name is given in the JVM default locale, e.g. "fr" gives "French" under an English
        // default.
        String displayLanguage = defaultName;
        if (! TextUtils.isEmpty(language)) {
            try {
                displayLanguage = new Locale(language).getDisplayLanguage();
            } catch (Exception e) {
                Log.e(TAG, "Invalid language", e);
            }
        }

        return displayLanguage;
    }
}
