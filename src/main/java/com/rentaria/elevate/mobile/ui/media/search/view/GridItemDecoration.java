/*
 * Gives grid items inner spacing plus separate outer margins on the grid's edges. For each child
 * it derives the row and column from the adapter position and the fixed column count, uses the
 * first- or last-row and column offsets on the edges, and uses the inner offsets elsewhere.
 */
package com.rentaria.elevate.mobile.ui.media.search.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int mColumnsCount;
    private final int mLeft;
    private final int mTop;
    private final int mRight;
    private final int mBottom;

    private int mLastRowBottom;
    private int mLastColumnRight;
    private int mFirstColumnLeft;
    private int mFirstRowTop;

    public GridItemDecoration(int columnsCount_, int left_, int top_, int right_, int bottom_,
                              int firstColumnLeft_, int firstRowTop_,
                              int lastColumnRight_, int lastRowBottom_) {
        mColumnsCount = columnsCount_;
        mLeft = left_;
        mTop = top_;
        mRight = right_;
        mBottom = bottom_;

        mLastRowBottom = lastRowBottom_;
        mLastColumnRight = lastColumnRight_;
        mFirstColumnLeft = firstColumnLeft_;
        mFirstRowTop = firstRowTop_;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int p = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        // get column and row size
        int itemCount = parent.getLayoutManager().getItemCount();
        // The column count must be non-zero, since it divides both the item count and the
        // position.
        int columnsCount = mColumnsCount;
        // Rounds up: 7 items in 3 columns gives 2 + 1 = 3 rows. Position 6 is then in row 6 / 3 =
        // 2, the last row, and gets mLastRowBottom; position 5 is in row 1 and column 5 % 3 = 2,
        // so it gets mLastColumnRight with the inner top and bottom.
        int rowsCount = itemCount / columnsCount + (itemCount % columnsCount != 0 ? 1 : 0);
        // adjust top in first row
        int top = (p / columnsCount == 0) ? mFirstRowTop : mTop;
        // adjust left in first column
        int left = (p % columnsCount == 0) ? mFirstColumnLeft : mLeft;
        // adjust right in last column
        int right = (p % columnsCount == columnsCount - 1) ? mLastColumnRight : mRight;
        //adjust bottom in last row
        int bottom = (p / columnsCount == rowsCount - 1) ? mLastRowBottom : mBottom;
        // set up offset
        outRect.set(left, top, right, bottom);
    }


}
