/*
 * Switches this text view to shrink-to-fit text after each layout, but only when the last line of
 * text has been cut off with an ellipsis. It sets up uniform auto-sizing once, from a minimum size
 * taken from an integer resource up to the current text size. A flag stops this from running again
 * after the first time.
 */
package com.rentaria.elevate.mobile.ui.widgets;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.rentaria.elevate.mobile.R;

public class ResizeOpenSansTextView extends OpenSansTextView {

    /**
     * Cleared once auto-sizing has been set up and never set back to true, so each instance sets
     * it up at most once.
     */
    private boolean mNeedsResize = true;

    public ResizeOpenSansTextView(Context context) {
        super(context);
    }

    public ResizeOpenSansTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeOpenSansTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after super so that getLayout reflects the bounds just assigned.
        resizeText();
    }

    /**
     * Check to see if ellipsis occurred on the last line, and we must resize the text.
     * @return True if ellipsis occurred, false otherwise.
     */
    public boolean isEllipsized() {
        boolean result = false;
        Layout layout = getLayout();
        if (layout != null) {
            int lineCount = layout.getLineCount();
            if (lineCount > 0) {
                // Only the last line is checked; getEllipsisCount gives how many characters were
                // replaced there, so zero means the text fit.
                int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
                if (ellipsisCount > 0) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Resizes the text in the button to fit
     */
    private void resizeText() {
        if (!mNeedsResize) return;

        if (!isEllipsized()) {
            return;
        }

        float textSize;
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // The integer resource is read as sp and turned into pixels; for example, 10 at a scaled
        // density of 2.0 gives 20 px.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, getContext().getResources().getInteger(R.integer.detail_button_min_text_size), metrics);
        // The current size is the upper bound, so text can only shrink; the step size is 1 px.
        this.setAutoSizeTextTypeUniformWithConfiguration(Math.round(textSize), Math.round(this.getTextSize()), 1, TypedValue.COMPLEX_UNIT_PX);
        mNeedsResize = false;
    }


}
