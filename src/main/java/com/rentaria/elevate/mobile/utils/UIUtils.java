/*
 * Static helpers that act directly on views and on the input method service: they hide or show the
 * soft keyboard, read the size of the default display, and switch groups of views between enabled
 * and disabled or to one visibility. None of them keeps state between calls. Each varargs helper
 * applies the same change to every view given, in the order given.
 */
package com.rentaria.elevate.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Small view helpers: soft keyboard, display size and enabled look of views.
 */
public final class UIUtils {

    /**
     * Alpha of views shown as disabled.
     */
    private static final float DISABLED_ALPHA = 0.5f;

    /**
     * Private because the class has only static helpers and is never instantiated.
     */
    private UIUtils() {
    }

    /**
     * Hides the keyboard opened for the focused view of the activity, if any.
     */
    public static void hideSoftKeyboard(Activity activity) {
        View focused = activity.getCurrentFocus();
        // With no focused view there is no window token to hide input from, so nothing is done.
        if (focused != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    /**
     * Focuses the view and opens the keyboard for it.
     */
    public static void showSoftKeyboard(Activity activity, View view) {
        // Focus comes first because the input method opens only for the view that has focus.
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Size of the default display in pixels, e.g. 1080 x 1920 on a portrait phone.
     */
    @SuppressWarnings("deprecation")
    public static Point getDisplaySize(WindowManager windowManager) {
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * Disables the views and dims them.
     */
    public static void makeViewsDisabled(View... views) {
        // With no views given the loop does nothing; makeViewsEnabled undoes both changes made
        // here.
        for (View view : views) {
            view.setEnabled(false);
            view.setAlpha(DISABLED_ALPHA);
        }
    }

    /**
     * Enables the views at full opacity.
     */
    public static void makeViewsEnabled(View... views) {
        for (View view : views) {
            view.setEnabled(true);
            view.setAlpha(1f);
        }
    }

    /**
     * Sets one visibility (View.VISIBLE, INVISIBLE or GONE) on every view.
     */
    public static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }
}
