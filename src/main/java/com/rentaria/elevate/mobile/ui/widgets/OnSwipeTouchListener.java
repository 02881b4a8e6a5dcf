/*
 * Turns touch streams into four-way swipe callbacks. onTouch hands every event to a
 * GestureDetector, whose inner listener sorts each fling by its dominant axis and reports it to
 * the SwipeListener given at construction.
 */
package com.rentaria.elevate.mobile.ui.widgets;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener implements View.OnTouchListener {

	private final GestureDetector gestureDetector;

	private final SwipeListener mSwipeListener;

	public OnSwipeTouchListener(Context ctx, SwipeListener swipeListener) {
		gestureDetector = new GestureDetector(ctx, new GestureListener());
		this.mSwipeListener = swipeListener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	private final class GestureListener extends
			GestureDetector.SimpleOnGestureListener {

		private static final int SWIPE_THRESHOLD = 100;
		private static final int SWIPE_VELOCITY_THRESHOLD = 100;

		@Override
		public boolean onDown(MotionEvent event) {
			// Returning true makes onTouch claim the down event, so the view keeps delivering the
			// rest of the gesture that the fling is detected from.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent priorPointerEvent, MotionEvent currentPointerEvent,
							   float velocityX, float velocityY) {
			boolean result = false;
			try {
				float diffY = currentPointerEvent.getY() - priorPointerEvent.getY();
				float diffX = currentPointerEvent.getX() - priorPointerEvent.getX();
				// The larger displacement decides the axis. For example, diffX -150, diffY 40 and
				// velocityX -800 clear both 100 thresholds, and because diffX is negative,
				// onSwipeLeft fires.
				if (Math.abs(diffX) > Math.abs(diffY)) {
					if (Math.abs(diffX) > SWIPE_THRESHOLD
							&& Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
						if (diffX > 0) {
							mSwipeListener.onSwipeRight();
						} else {
							mSwipeListener.onSwipeLeft();
						}
					}
				} else {
					if (Math.abs(diffY) > SWIPE_THRESHOLD
							&& Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
						if (diffY > 0) {
							mSwipeListener.onSwipeBottom();
						} else {
							mSwipeListener.onSwipeTop();
						}
					}
				}
			} catch (Exception exception) {
				// Any exception from the callbacks is printed and swallowed, so a failing handler
				// does not escape the gesture detector.
				exception.printStackTrace();
			}
			return result;
		}

	}

	public interface SwipeListener {
		void onSwipeRight();

		void onSwipeLeft();

		void onSwipeBottom();

		void onSwipeTop();
	}
}
