/*
 * A RelativeLayout that reports horizontal flings to an optional SwipeListener. dispatchTouchEvent
 * passes every touch event to a GestureDetector before normal dispatch and ignores what the
 * detector returns, so child views still get, and can consume, the same events. The nested
 * GestureListener compares fling distance and velocity with fixed thresholds and calls
 * onSwipeRight or onSwipeLeft by the sign of the horizontal distance. Without a listener, flings
 * are still detected but nothing is called.
 */
package com.rentaria.elevate.mobile.ui.live_tv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class SwipeRelativeLayout extends RelativeLayout {

    private GestureDetector gestureDetector;
    private SwipeListener mSwipeListener;

    public SwipeRelativeLayout(final Context context) {
        this(context, null);
    }

    public SwipeRelativeLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRelativeLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        gestureDetector = new GestureDetector(getContext(), new GestureListener());
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * The distance threshold is in pixels and the velocity threshold in pixels per second, the
         * units GestureDetector reports.
         */
        private static final int SWIPE_THRESHOLD = 10;
        private static final int SWIPE_VELOCITY_THRESHOLD = 50;

        @Override
        public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
            boolean result = false;

            final float diffY = e2.getY() - e1.getY();
            final float diffX = e2.getX() - e1.getX();

            // any mainly horizontal fling is consumed, even below the thresholds
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (SwipeRelativeLayout.this.mSwipeListener != null) {
                        if (diffX > 0) {
                            SwipeRelativeLayout.this.mSwipeListener.onSwipeRight();
                        } else {
                            SwipeRelativeLayout.this.mSwipeListener.onSwipeLeft();
                        }
                    }
                }
                result = true;
            }

            return result;
        }
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        // The detector's result is discarded, so swipes never stop the touch from reaching
        // children.
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    public void setSwipeListener(final SwipeListener swipeListener) {
        // Passing null stops the callbacks.
        this.mSwipeListener = swipeListener;
    }

    public interface SwipeListener {
        void onSwipeLeft();

        void onSwipeRight();
    }
}
