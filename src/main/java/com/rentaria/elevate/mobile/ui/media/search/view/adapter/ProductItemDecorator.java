/*
 * Gives every RecyclerView item fixed pixel offsets on all four sides, except the adapter's last
 * item, which only has its right offset set to zero.
 */
package com.rentaria.elevate.mobile.ui.media.search.view.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ProductItemDecorator extends RecyclerView.ItemDecoration {
    private int mTop;
    private int mRight;
    private int mBottom;
    private int mLeft;

    public ProductItemDecorator(int mTop, int mRight, int mBottom, int mLeft) {
        this.mTop = mTop;
        this.mRight = mRight;
        this.mBottom = mBottom;
        this.mLeft = mLeft;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // With 21 items, positions 0 to 19 get all four offsets, while position 20 gets none on
        // the right.
        if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
            outRect.top = mTop;
            outRect.right = mRight;
            outRect.bottom = mBottom;
            outRect.left = mLeft;
        } else {
            outRect.right = 0;
        }
    }
}
