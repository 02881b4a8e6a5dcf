/*
 * Groups two listener contracts for the items of a RecyclerView: one for clicks and long clicks,
 * one for drag moves and dismissal. The class itself has no state and is only a holder for the
 * nested interfaces.
 */
package com.rentaria.elevate.mobile.ui.widgets.tools;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

/**
 * The item interaction callbacks of a RecyclerView: clicks and long clicks on an item, and the
 * touch gestures that move or dismiss it.
 */
public final class RecyclerItemInteractionPlugin {

    /**
     * Private so the class is never instantiated and is used only for its nested interfaces.
     */
    private RecyclerItemInteractionPlugin() {
    }

    /**
     * Clicks on an item.
     */
    public interface OnItemInteractionListener {
        void onItemClicked(RecyclerView parent, ViewHolder holder);

        boolean onItemLongClicked(RecyclerView parent, ViewHolder holder);
    }

    /**
     * Drag and swipe gestures on an item.
     */
    public interface OnItemTouchListener {
        boolean isDragMoveEnabled();

        boolean onItemMove(int from, int to);

        void onItemDismiss(ViewHolder holder);
    }
}
