/*
 * Shows a list of integer buffer values as option rows, one row per value, with a checkmark on the
 * row whose value equals the selected value. A caller passes the buffer type, the values and the
 * first selection through setBufferValues. Each bind turns a value into text through
 * BufferOptionUtils, using that type. Tapping a row makes its value the selection and redraws
 * every row so the checkmark moves, then passes the value to the listener if one is set.
 */
package com.rentaria.elevate.mobile.ui.dvr.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.ui.dvr.view.utils.BufferOptionUtils;

public class BufferOptionsAdapter extends RecyclerView.Adapter<BufferOptionsAdapter.ViewHolder> {

    /**
     * Selection is matched by value, not by position, so if the array holds the same value twice,
     * both rows show as selected.
     */
    private int[] mBufferValues;
    private int mSelectedBufferValue;
    private int mBufferType;
    private ItemClickListener mItemClickListener;
    public BufferOptionsAdapter() {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
            .from(parent.getContext())
            .inflate(R.layout.record_dialog_option_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final int bufferValue = mBufferValues[position];
        boolean selected = mSelectedBufferValue == bufferValue;
        holder.mTextView.setText(BufferOptionUtils.getBufferText(holder.mTextView.getContext(), mBufferType, bufferValue));
        // The checkmark is the end drawable; passing 0 removes it from a recycled row that was
        // selected before.
        holder.mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, selected ? R.drawable.android_light_checkmark_icon : 0, 0);
        holder.itemView.setSelected(selected);
        holder.mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bufferValue was captured when the row was bound. The full redraw is needed
                // because the previously checked row is not tracked on its own.
                mSelectedBufferValue = bufferValue;
                BufferOptionsAdapter.this.notifyDataSetChanged();

                if (mItemClickListener != null) {
                    mItemClickListener.onClick(mSelectedBufferValue);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setBufferValues has been called.
        return mBufferValues != null ? mBufferValues.length : 0;
    }

    /**
     * Only stores the values and does not notify the adapter, so rows already on screen change
     * only when they are next bound.
     */
    public void setBufferValues(int bufferType, int[] bufferValues, int selectedBufferValue) {
        mBufferType = bufferType;
        mBufferValues = bufferValues;
        mSelectedBufferValue = selectedBufferValue;
    }

    public void setItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTextView;

        public ViewHolder(View item) {
            super(item);
            mTextView = item.findViewById(R.id.options_item_text);
        }
    }

    public interface ItemClickListener {
        void onClick(int bufferValue);
    }
}
