/*
 * RecyclerView adapter that formats each date with the given DateFormat, marks the row whose day
 * matches mSelectedDate with a check icon and the selected state, and reports taps through
 * ItemClickListener. DatePickerView owns it: it passes its own list to setDates, sets the
 * selection, and asks getSelectedPosition where to scroll. Both setters refresh the whole list,
 * since a new selection can move the mark between any two rows.
 */
package com.rentaria.elevate.mobile.ui.date_picker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.utils.DateUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * List of the guide's dates in the date picker popup; the selected day carries a check mark.
 */
public class DatePickerAdapter extends RecyclerView.Adapter<DatePickerAdapter.ViewHolder> {

    /**
     * DatePickerView passes in its own format, so the rows and the picker's text use the same
     * pattern.
     */
    private final DateFormat mDateFormat;
    /**
     * Starts empty, so getItemCount is 0 before setDates. setDates keeps the caller's list by
     * reference, so later changes to that list appear after a notify.
     */
    private List<Date> mDates = new ArrayList<>();
    private Date mSelectedDate;
    private ItemClickListener mItemClickListener;

    public DatePickerAdapter(DateFormat dateFormat) {
        mDateFormat = dateFormat;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_date_picker, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Date date = mDates.get(position);
        // Matched by day, so a date of the list is selected whatever its time of day.
        final boolean isSelected = mSelectedDate != null && DateUtils.isSameDay(date, mSelectedDate);

        holder.mTextView.setText(mDateFormat.format(date));
        // A resource id of 0 clears the right drawable, so a recycled row that was selected before
        // loses its check mark.
        holder.mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, isSelected ? R.drawable.android_dark_checkmark_icon : 0, 0);
        holder.itemView.setSelected(isSelected);
        // The click listener is set again on every bind, so a recycled view reports the date of
        // its current row. mItemClickListener is read at click time, so a listener set later still
        // receives the tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onClick(date);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDates.size();
    }

    void setDates(List<Date> dates) {
        mDates = dates;
        notifyDataSetChanged();
    }

    void setSelectedDate(Date selectedDate) {
        mSelectedDate = selectedDate;
        notifyDataSetChanged();
    }

    /**
     * Position of the selected day, or -1 when it is not in the list.
     */
    int getSelectedPosition() {
        // Linear scan that returns the first same-day match. For Monday, Tuesday and Wednesday
        // with Tuesday selected at any hour, it returns 1. A null selection gives -1 for every
        // list.
        for (int i = 0; i < mDates.size(); i++) {
            if (mSelectedDate != null && DateUtils.isSameDay(mDates.get(i), mSelectedDate)) {
                return i;
            }
        }
        // Equal to RecyclerView.NO_POSITION, which DatePickerView compares against.
        return -1;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTextView;

        ViewHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.date_picker_text);
        }
    }

    public interface ItemClickListener {
        void onClick(Date date);
    }
}
