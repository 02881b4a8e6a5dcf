/*
 * Maps font weights to Typefaces. Each enum constant carries its asset path, and the public
 * getters resolve a constant through one cache keyed by that path. The styleable readers turn an
 * XML enum attribute into a constant by its ordinal. A Typeface is created from the assets once
 * per path and reused for the life of the process.
 */
package com.rentaria.elevate.mobile.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's fonts, loaded from src/main/assets/fonts and kept once loaded. The font widgets pick
 * a weight from an enum attribute of their styleable, whose values are the ordinals of OpenSans or
 * SourceSansPro.
 */
public final class FontUtils {

    /**
     * Open Sans weights, with their asset files.
     */
    public enum OpenSans {
        Regular("fonts/OpenSans-Regular.ttf"),
        SemiBold("fonts/OpenSans-SemiBold.ttf");

        private final String mAssetPath;

        OpenSans(String assetPath) {
            mAssetPath = assetPath;
        }
    }

    /**
     * Source Sans Pro weights, with their asset files.
     */
    public enum SourceSansPro {
        Regular("fonts/SourceSansPro-Regular.ttf");

        private final String mAssetPath;

        SourceSansPro(String assetPath) {
            mAssetPath = assetPath;
        }
    }

    /**
     * Shared by both font families and keyed by asset path; it is read and written only inside the
     * synchronized getTypeface.
     */
    private static final Map<String, Typeface> sTypefaces = new HashMap<>();

    private FontUtils() {
    }

    public static Typeface getTypeface(Context context, OpenSans font) {
        return getTypeface(context, font.mAssetPath);
    }

    public static Typeface getTypeface(Context context, SourceSansPro font) {
        return getTypeface(context, font.mAssetPath);
    }

    /**
     * Reads the Open Sans weight set at attrIndex of the styleable; defaultValue when it is not
     * set.
     */
    public static OpenSans getOpenSansAttributeForStyleable(Context context, AttributeSet attrs, int[] styleable,
                                                            int defStyleAttr, int defStyleRes,
                                                            OpenSans defaultValue, int attrIndex) {
        // The attribute's values must equal the ordinals of the constants: 0 is Regular and 1 is
        // SemiBold. Reordering or inserting constants changes what existing layouts get.
        return OpenSans.values()[readEnumAttribute(context, attrs, styleable, defStyleAttr, defStyleRes,
                defaultValue.ordinal(), attrIndex)];
    }

    /**
     * Reads the Source Sans Pro weight set at attrIndex of the styleable; defaultValue when it is
     * not set.
     */
    public static SourceSansPro getSourceSansAttributeForStyleable(Context context, AttributeSet attrs, int[] styleable,
                                                                   int defStyleAttr, int defStyleRes,
                                                                   SourceSansPro defaultValue, int attrIndex) {
        // Same ordinal rule as above; with only Regular declared, 0 is the one value that maps to
        // a weight.
        return SourceSansPro.values()[readEnumAttribute(context, attrs, styleable, defStyleAttr, defStyleRes,
                defaultValue.ordinal(), attrIndex)];
    }

    private static int readEnumAttribute(Context context, AttributeSet attrs, int[] styleable, int defStyleAttr,
                                         int defStyleRes, int defaultOrdinal, int attrIndex) {
        // The value is resolved from attrs first, then the style in defStyleAttr, then
        // defStyleRes, as obtainStyledAttributes does.
        TypedArray attributes = context.obtainStyledAttributes(attrs, styleable, defStyleAttr, defStyleRes);
        try {
            return attributes.getInt(attrIndex, defaultOrdinal);
        } finally {
            // Recycled in finally, so the TypedArray is released even when getInt throws.
            attributes.recycle();
        }
    }

    /**
     * Synchronized, so two threads asking for the same path create the Typeface once and both get
     * the cached object.
     */
    private static synchronized Typeface getTypeface(Context context, String assetPath) {
        Typeface typeface = sTypefaces.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            sTypefaces.put(assetPath, typeface);
        }
        return typeface;
    }
}
