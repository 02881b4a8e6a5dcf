/*
 * Shows drawer navigation entries in a RecyclerView, sorted ascending by their order value. Each
 * row is inflated into a NavigationItemVH that receives the shared NavigationItemCallback, so
 * every row's clicks reach one listener. setSelectedItem sets the selected flag on the entries
 * themselves and then rebinds all rows, and each holder reads that flag while binding.
 */
package com.rentaria.elevate.mobile.ui.navigation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DrawerNavigationAdapter extends RecyclerView.Adapter<NavigationItemVH> {

    private List<DrawerNavigationItem> mItemsList;
    private NavigationItemCallback mCallback;

    public DrawerNavigationAdapter(List<DrawerNavigationItem> itemList, NavigationItemCallback callback) {
        mItemsList = new ArrayList<>();
        setItemList(itemList);
        mCallback = callback;
    }

    /**
     * Sorts the given list in place and then keeps that same list rather than a copy, so a later
     * clear() also empties the caller's list.
     */
    public void setItemList(List<DrawerNavigationItem> mItemsList) {
        Collections.sort(mItemsList, new Comparator<DrawerNavigationItem>() {
            @Override
            public int compare(DrawerNavigationItem left, DrawerNavigationItem right) {
                // Lower order values come first, e.g. ITEM_HOME with 0 sorts before ITEM_LIVE_TV
                // with 1.
                return left.getOrder() - right.getOrder();
            }
        });
        this.mItemsList = mItemsList;
    }

    public void clear() {
        mItemsList.clear();
    }

    @NonNull
    @Override
    public NavigationItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_navigation_vh, parent, false);
        return new NavigationItemVH(view, mCallback);
    }

    @Override
    public void onBindViewHolder(@NonNull NavigationItemVH holder, int position) {
        holder.bind(mItemsList.get(position));
    }

    @Override
    public int getItemCount() {
        return mItemsList.size();
    }

    /**
     * Selects every entry whose order equals the argument and deselects the rest; a value no entry
     * has, such as 2, leaves nothing selected.
     */
    public void setSelectedItem(int order) {
        for (int i = 0; i < getItemCount(); i++) {
            DrawerNavigationItem item = mItemsList.get(i);
            if (item.getOrder() == order) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    public interface NavigationItemCallback {
        void onNavigationItemClicked(DrawerNavigationItem item);
    }
}
