/*
 * Holds branding values as raw strings set one by one and resolves them on read. The colour
 * getters parse the stored text and otherwise take a colour attribute from the given context's
 * theme, and the URL getters swap null for "". Nothing is checked when a value is set, so a bad
 * colour shows up only as the fallback at read time.
 */
package com.rentaria.elevate.mobile.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;

import com.rentaria.elevate.mobile.R;

/**
 * The operator's branding (colours and image URLs), as loaded by BrandingUtil and stored as JSON
 * by SharedPreferencesUtil. Colours are kept as the server sends them, e.g. "#1A2B3C"; the colour
 * getters fall back to the context theme's colorPrimary (header) and colorAccent (highlight) when
 * none is stored or it cannot be parsed, and the URL getters return "" when none is stored.
 */
public class ThemeConfig {

    /**
     * Each field holds the text exactly as set; null means none was set.
     */
    private String mHeaderColor;
    private String mBackgroundColor;
    private String mBackgroundPosterURL;
    private String mCompanyLogoURL;
    private String mHighlightColor;
    private String mLauncherActionBarColor;

    public void setHeaderColor(String headerColor) {
        mHeaderColor = headerColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        mBackgroundColor = backgroundColor;
    }

    public void setBackgroundPosterURL(String backgroundPosterURL) {
        mBackgroundPosterURL = backgroundPosterURL;
    }

    public void setCompanyLogoURL(String companyLogoURL) {
        mCompanyLogoURL = companyLogoURL;
    }

    public void setHighlightColor(String highlightColor) {
        mHighlightColor = highlightColor;
    }

    public void setLauncherActionBarColor(String launcherActionBarColor) {
        mLauncherActionBarColor = launcherActionBarColor;
    }

    public int getHeaderColor(Context context) {
        return parseColor(mHeaderColor, context, R.attr.colorPrimary);
    }

    public int getHighlightColor(Context context) {
        return parseColor(mHighlightColor, context, R.attr.colorAccent);
    }

    /**
     * Never null, since callers hand it to Uri.parse.
     */
    public String getBackgroundPosterURL(Context context) {
        return mBackgroundPosterURL == null ? "" : mBackgroundPosterURL;
    }

    /**
     * Never null, since callers hand it to Uri.parse.
     */
    public String getCompanyLogoURL(Context context) {
        return mCompanyLogoURL == null ? "" : mCompanyLogoURL;
    }

    /**
     * Accepts "#RRGGBB" or "#AARRGGBB", with or without the '#'.
     */
    private static int parseColor(String value, Context context, int defaultColorAttr) {
        // Empty is treated like null and goes straight to the theme colour.
        if (!TextUtils.isEmpty(value)) {
            try {
                // Example: "1A2B3C" becomes "#1A2B3C" and parses. "blue" becomes "#blue", which
                // fails as hex and falls back, as does "#12345" with its wrong length.
                return Color.parseColor(value.startsWith("#") ? value : "#" + value);
            } catch (IllegalArgumentException e) {
                // falls back to the theme colour below
            }
        }
        // Resolved against the context's theme on every call, so the same config can give
        // different fallbacks in contexts with different themes.
        TypedArray attributes = context.obtainStyledAttributes(new int[]{defaultColorAttr});
        try {
            // Black only when the theme defines no such attribute.
            return attributes.getColor(0, Color.BLACK);
        } finally {
            attributes.recycle();
        }
    }
}
