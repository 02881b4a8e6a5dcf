package com.rentaria.elevate.mobile.genericEpg.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Timeline cells are time values held in the given list; subclasses supply binding and holders.
 */
public abstract class GenericTimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Long> timeList;

    /* For setting the adapter items directly initially */
    public GenericTimelineAdapter(List<Long> list) {
        timeList = list;
    }


    /**
     * Creates the view holder through the child adapter.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return setViewHolder(parent);
    }

    /**
     * Called when the adapter item is displayed or onscroll of viewholder
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindData(holder, position);
    }

    public abstract void onBindData(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder setViewHolder(ViewGroup parent);

    @Override
    public int getItemCount() {
        // Fails with a null list, since the constructor does not check it.
        return timeList.size();
    }

    public Long getItem(int position) {
        return timeList.get(position);
    }

    public  List<Long> getList(){
        return timeList;
    }

}
