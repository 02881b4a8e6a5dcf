/*
 * Adds fixed left, top, right and bottom offsets around each grid cell and swaps in a separate
 * bottom offset for cells in the last row, with the row count computed from the layout manager's
 * item count and the column count.
 */
package com.rentaria.elevate.mobile.ui.home;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HomeGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int mColumnsCount;
    private final int mBottom;
    private int mLastRowBottom;
    private final int mTop;
    private final int mLeft;
    private final int mRight;

    public HomeGridItemDecoration(int columnsCount, int left, int top, int right, int bottom, int lastRowBottom) {
        mColumnsCount = columnsCount;
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
        mLastRowBottom = lastRowBottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        int bottom = mBottom;

        int size = parent.getLayoutManager().getItemCount();
        // Ceiling division: 7 items in 3 columns give 2 full rows plus 1 partial, so rowCount is
        // 3, while 6 items give exactly 2.
        int rowCount = size / mColumnsCount + (size % mColumnsCount != 0 ? 1 : 0);
        // With 7 items and 3 columns, positions 0 to 2 give row 1, 3 to 5 row 2 and 6 row 3. Only
        // positions whose row value reaches rowCount get mLastRowBottom.
        int row = position / mColumnsCount + 1;

        if (row >= rowCount) {
            bottom = mLastRowBottom;
        }

        outRect.set(mLeft, mTop, mRight, bottom);
    }
}
