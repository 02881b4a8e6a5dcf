/*
 * Adds spacing between cells of a fixed-column grid: the horizontal gap is split across a row's
 * cells so every cell loses the same width, each row gets a bottom gap, and the final row gets its
 * own bottom gap. Column and row come from the adapter position, so columnsCount must match the
 * layout manager's span count.
 */
package com.rentaria.elevate.mobile.ui.login.operator;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int mColumnsCount;
    private final int mHorizontalSpacing;
    private final int mVerticalSpacing;
    private final int mLastRowBottom;

    public GridItemSpacingDecoration(int columnsCount,
                                     int horizontalSpacing,
                                     int verticalSpacing,
                                     int lastRowBottom) {
        mColumnsCount = columnsCount;
        mHorizontalSpacing = horizontalSpacing;
        mVerticalSpacing = verticalSpacing;
        mLastRowBottom = lastRowBottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        int itemCount = parent.getLayoutManager().getItemCount();

        // Ceiling of itemCount over columns: 5 items in 2 columns give 2 + 1 = 3 rows.
        int rowCount = (itemCount / mColumnsCount) + ((itemCount % mColumnsCount) == 0 ? 0 : 1);

        int columnNumber = position % mColumnsCount;

        // The left inset grows and the right shrinks with the column, so each cell loses
        // spacing*(columns-1)/columns in total; with 2 columns and spacing 16, column 0 gets 0
        // left and 8 right, column 1 gets 8 left and 0 right, giving a 16-pixel gap and equal
        // widths.
        float leftSpace = mHorizontalSpacing / (float) mColumnsCount * columnNumber;
        float rightSpace = mHorizontalSpacing / (float) mColumnsCount * (mColumnsCount - (columnNumber + 1));

        // Rows are 1-based, so reaching rowCount means the last row; with 5 items in 2 columns,
        // position 4 is row 3 and gets mLastRowBottom, position 3 is row 2 and gets
        // mVerticalSpacing.
        int bottomSpace = getRowNumber(position) >= rowCount ? mLastRowBottom : mVerticalSpacing;

        // Top is always 0, so vertical gaps come only from bottom insets; the float insets are
        // truncated toward zero.
        outRect.set((int) leftSpace, 0, (int) rightSpace, bottomSpace);
    }

    /**
     * Returns the 1-based row of a 0-based position as the ceiling of (position + 1) / columns.
     */
    private int getRowNumber(int position) {
        int positionFromOne = position + 1;
        return (positionFromOne / mColumnsCount) + ((positionFromOne % mColumnsCount) == 0 ? 0 : 1);
    }
}
