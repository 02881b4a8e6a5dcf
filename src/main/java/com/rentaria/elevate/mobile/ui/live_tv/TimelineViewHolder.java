package com.rentaria.elevate.mobile.ui.live_tv;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;

/**
 * One half-hour cell of the guide's timeline; the text shows the slot's start time.
 */
public class TimelineViewHolder extends RecyclerView.ViewHolder {

    public final TextView timeView;

    public TimelineViewHolder(View itemView) {
        super(itemView);
        timeView = itemView.findViewById(R.id.text_time);
    }
}
