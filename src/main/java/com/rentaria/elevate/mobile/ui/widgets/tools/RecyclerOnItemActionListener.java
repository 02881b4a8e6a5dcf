/*
 * Supplies no-op defaults for the item interaction and touch callbacks, so subclasses override
 * only the events they handle and use extractHolder to get their own holder type.
 */
package com.rentaria.elevate.mobile.ui.widgets.tools;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

/**
 * Adapter with default implementations of the item interaction callbacks.
 */
public class RecyclerOnItemActionListener<T extends ViewHolder>
        implements RecyclerItemInteractionPlugin.OnItemInteractionListener, RecyclerItemInteractionPlugin.OnItemTouchListener {

    /**
     * Unchecked cast: a holder of another type fails with ClassCastException where the caller uses
     * the result, not here.
     */
    protected final T extractHolder(ViewHolder holder) {
        return (T) holder;
    }

    @Override
    public boolean isDragMoveEnabled() {
        return false;
    }

    @Override
    public void onItemClicked(RecyclerView parent, ViewHolder holder) {
    }

    @Override
    public boolean onItemLongClicked(RecyclerView parent, ViewHolder holder) {
        return true;
    }

    @Override
    public boolean onItemMove(int from, int to) {
        return false;
    }

    @Override
    public void onItemDismiss(ViewHolder holder) {
        //no-op
    }

}
