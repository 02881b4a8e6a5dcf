/*
 * Sets each item's offsets so neighbouring items are separated by mMarginToItem on the right,
 * while the first and last items get mMarginToScreenBound at the outer edge; top and bottom
 * offsets are always zero.
 */
package com.rentaria.elevate.mobile.ui.home;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HomeSwimlaneItemDecoration extends RecyclerView.ItemDecoration {

    private int mMarginToItem;
    private int mMarginToScreenBound;

    public HomeSwimlaneItemDecoration(int marginToItem, int marginToScreenBound) {
        mMarginToItem = marginToItem;
        mMarginToScreenBound = marginToScreenBound;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        // The count comes from the layout manager, not the adapter.
        int itemCount = parent.getLayoutManager().getItemCount();

        int leftMargin = 0;
        int topMargin = 0;
        int rightMargin = mMarginToItem;

        // With 5 items, position 0 gets (bound, 0, item, 0), positions 1 to 3 get (0, 0, item, 0)
        // and position 4 gets (0, 0, bound, 0); a single item gets bound on both sides.
        if (itemPosition == 0) {
            leftMargin = mMarginToScreenBound;
        }

        if (itemPosition == itemCount - 1) {
            rightMargin = mMarginToScreenBound;
        }

        outRect.set(leftMargin, topMargin, rightMargin, 0);
    }
}
