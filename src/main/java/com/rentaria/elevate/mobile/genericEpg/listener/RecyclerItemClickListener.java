/*
 * Watches touches passing through a RecyclerView and sorts each finished gesture by how far the
 * finger moved between going down and coming up. A gesture that stays within the click threshold
 * on both axes reports the child view under the finger and its adapter position. A gesture that
 * goes beyond the slow-scroll threshold on either axis reports a slow scroll instead. The down
 * position is kept in fields so that the later up event can be compared against it.
 */
package com.rentaria.elevate.mobile.genericEpg.listener;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    /**
     * Both thresholds are pixel offsets read once from dimension resources at construction.
     */
    private final int CLICK_ACTION_THRESHOLD;
    private final int SLOW_SCROLL_THRESHOLD;
    private OnItemClickListener mListener;

    /**
     * Set on ACTION_DOWN and read on the matching ACTION_UP of the same gesture.
     */
    private float mStartX;
    private float mStartY;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        mListener = listener;
        CLICK_ACTION_THRESHOLD = context.getResources().getDimensionPixelOffset(R.dimen.epg_click_threshold);
        SLOW_SCROLL_THRESHOLD = context.getResources().getDimensionPixelOffset(R.dimen.epg_slow_scroll_threshold);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mStartX = event.getX();
                mStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                float endX = event.getX();
                float endY = event.getY();
                // The click test runs first, so a gesture that passes both tests counts as a
                // click, and one that passes neither fires no callback.
                if (isAClick(mStartX, endX, mStartY, endY)) {
                    View childView = recyclerView.findChildViewUnder(event.getX(), event.getY());
                    if (childView != null && mListener != null) {
                        mListener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
                    }
                } else if (isSlowScroll(mStartX, endX, mStartY, endY)) {
                    mListener.onSlowScrolled();
                }
                break;
        }
        // Always returning false means no touch is intercepted, so the RecyclerView still scrolls
        // and its children still receive events.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    private boolean isAClick(float startX, float endX, float startY, float endY) {
        float differenceX = Math.abs(startX - endX);
        float differenceY = Math.abs(startY - endY);
        // Example: with a threshold of 10, a move of 4 px across and 12 px down is not a click,
        // because one axis is over the threshold.
        if (differenceX > CLICK_ACTION_THRESHOLD || differenceY > CLICK_ACTION_THRESHOLD) {
            return false;
        }
        return true;
    }

    //Condition for checking the slow scroll
    private boolean isSlowScroll(float startX, float endX, float startY, float endY) {
        // Either axis alone exceeding the threshold is enough to count as a slow scroll.
        float differenceX = Math.abs(startX - endX);
        float differenceY = Math.abs(startY - endY);
        if (differenceX > SLOW_SCROLL_THRESHOLD || differenceY > SLOW_SCROLL_THRESHOLD) {
            return true;
        }
        return false;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onSlowScrolled();
    }
}
