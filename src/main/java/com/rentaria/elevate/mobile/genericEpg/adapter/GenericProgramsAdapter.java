package com.rentaria.elevate.mobile.genericEpg.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.genericEpg.model.BaseProgramModel;

import java.util.ArrayList;
import java.util.List;

public abstract class GenericProgramsAdapter<T extends BaseProgramModel> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<T> listItems;
    private int totalItemCount;
    private String mSelectedItemId;

    /* For setting the adapter items directly initially */
    public GenericProgramsAdapter(List<T> list) {
        totalItemCount = 0;
        listItems = list;
    }

    /* Item count may exceed the loaded items when a total count is given */
    public GenericProgramsAdapter(ArrayList<T> movieList, int totalCount) {
        listItems = movieList;
        totalItemCount = totalCount;
    }

    /**
     * Creates the view holder through the child adapter.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent);
    }

    /**
     * Called when the adapter item is displayed or onscroll of viewholder
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindData(holder, position);
    }

    @Override
    public int getItemCount() {
        // With a total count of 50 and 20 loaded items this reports 50, so positions 20 to 49 are
        // bound with no loaded item behind them.
        return Math.max(totalItemCount, listItems.size());
    }

    public List<T> getItems(){
        return listItems;
    }

    /**
     * Replaces the items and refreshes the list.
     */
    public void setItems(List<T> list) {
        // The adapter keeps the given list rather than a copy, so later changes to it show up on
        // the next refresh.
        this.listItems = list;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        // Throws for positions beyond the loaded items, which getItemCount can still report when a
        // total count is set.
        return listItems.get(position);
    }

    public abstract void onBindData(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder buildViewHolder(ViewGroup parent);

    /**
     * Only stores the id; nothing is refreshed, so callers must notify the adapter themselves.
     */
    public void setSelectedItemId(String selectedItemId) {
        mSelectedItemId = selectedItemId;
    }

    public String getSelectedItemId(){
        return mSelectedItemId;
    }
}
