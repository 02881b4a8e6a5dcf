/*
 * Renders a drawable resource into a new ARGB_8888 bitmap for code that draws with a Bitmap rather
 * than a Drawable.
 */
package com.rentaria.elevate.mobile.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

/**
 * Bitmap helpers for views that draw icons on a canvas.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Draws a drawable (vector or not) into a new bitmap of its intrinsic size.
     */
    public static Bitmap getBitmapFromVectorDrawable(Context context, @DrawableRes int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        // Needs a drawable with an intrinsic size; createBitmap rejects a width or height of 0 or
        // less, and drawables without an intrinsic size report one.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Without bounds the drawable would draw into an empty rectangle; these bounds make it
        // fill the whole bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
