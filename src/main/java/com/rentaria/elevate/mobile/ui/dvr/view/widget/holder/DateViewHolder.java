package com.rentaria.elevate.mobile.ui.dvr.view.widget.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.utils.FormatterUtils;

import java.util.Date;

/**
 * A View holder for a Date header in a RecyclerView;
 */
public class DateViewHolder extends RecyclerView.ViewHolder {

    /**
     * Set once in the constructor from the inflated header layout.
     */
    private TextView mTextDate;

    /**
     * Constructs a Date header object based on the specified LayoutInflater and root ViewGroup.
     *
     * @param inflater User interface context
     * @param root     Containing group for this object/
     */
    public DateViewHolder(LayoutInflater inflater, ViewGroup root) {
        // False for attachToRoot, because the RecyclerView adds the view itself.
        super(inflater.inflate(R.layout.item_recording_date_header, root, false));
        mTextDate = itemView.findViewById(R.id.date_header);
    }

    /**
     * Set details of this view from the specified Date object.
     *
     * @param date Details of this date
     */
    public void bindDetails(Date date) {
        // Uses the date's epoch milliseconds. A null date throws.
        mTextDate.setText(FormatterUtils.formatLiveEventDay(date.getTime()));
    }

    /**
     * For header text that has already been formatted, shown as is.
     */
    public void bindDetails(String text) {
        mTextDate.setText(text);
    }
}
