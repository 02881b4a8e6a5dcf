/*
 * Adds the same fixed spacing around every RecyclerView item, whatever its position or view type.
 */
package com.rentaria.elevate.mobile.core.view.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives every item the same margins, given in the order top, right, bottom, left.
 */
public class MarginItemDecoration extends RecyclerView.ItemDecoration {
    private final int mTop;
    private final int mRight;
    private final int mBottom;
    private final int mLeft;

    public MarginItemDecoration(int top, int right, int bottom, int left) {
        mTop = top;
        mRight = right;
        mBottom = bottom;
        mLeft = left;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Rect.set takes left, top, right, bottom. So a constructor call of (8, 4, 8, 4) gives
        // left 4, top 8, right 4, bottom 8. Neighbouring items' margins add up, making the gap
        // between two rows bottom plus top.
        outRect.set(mLeft, mTop, mRight, mBottom);
    }
}
