/*
 * Progress bar that behaves exactly like BaseLTVProgressBar; its constructors only forward to the
 * base class, which drives the elapsed-time updates and the listener.
 */
package com.rentaria.elevate.mobile.ui.widgets.progress;

import android.content.Context;
import android.util.AttributeSet;

public class PLTVProgressBar extends BaseLTVProgressBar {

    public PLTVProgressBar(Context context) {
        super(context);
    }

    public PLTVProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLTVProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
