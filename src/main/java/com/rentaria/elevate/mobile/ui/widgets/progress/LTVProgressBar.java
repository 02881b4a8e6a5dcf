/*
 * Progress bar that adds nothing to BaseLTVProgressBar; its three constructors pass their
 * arguments straight to the base, which handles the timed updates.
 */
package com.rentaria.elevate.mobile.ui.widgets.progress;

import android.content.Context;
import android.util.AttributeSet;

public class LTVProgressBar extends BaseLTVProgressBar {

    public LTVProgressBar(Context context) {
        super(context);
    }

    public LTVProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LTVProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
