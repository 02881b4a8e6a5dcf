/*
 * Detects taps on RecyclerView children by comparing where a touch went down with where it came
 * up. It reports the child view and its adapter position to an OnItemClickListener. Unlike the
 * resource-based detector, it uses a fixed distance and never signals slow scrolls.
 */
package com.rentaria.elevate.mobile.genericEpg.listener;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerviewTouchListener implements RecyclerView.OnItemTouchListener {

    private RecyclerItemClickListener.OnItemClickListener mListener;
    private Point point;

    public RecyclerviewTouchListener(RecyclerItemClickListener.OnItemClickListener onItemClickListener) {
        mListener = onItemClickListener;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                point = new Point((int) event.getX(), (int) event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // Both axes must move less than 10 px. For example, down at (100,50) and up at
                // (108,59) is a tap, but up at (110,50) is not.
                if (Math.abs(point.x - event.getX()) < 10 && Math.abs(point.y - event.getY()) < 10) {
                    View childView = recyclerView.findChildViewUnder(event.getX(), event.getY());
                    if (childView != null && mListener != null) {
                        mListener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
                        // Only a delivered tap returns true, which intercepts that up event.
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }
}
