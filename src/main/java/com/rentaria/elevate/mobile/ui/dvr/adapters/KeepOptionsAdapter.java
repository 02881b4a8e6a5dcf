/*
 * Shows keep-duration strings as option rows with a checkmark on the selected one, and tells a
 * listener whether the tapped choice turns expiry on. The first string in the array is the
 * no-expiry choice. setKeepValues picks index 0 when expiry is off and index 1 when it is on, so
 * the array needs at least two entries when expiry is enabled. A tap stores the new selection and
 * redraws all rows, then passes a boolean to the listener rather than the string.
 */
package com.rentaria.elevate.mobile.ui.dvr.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;

public class KeepOptionsAdapter extends RecyclerView.Adapter<KeepOptionsAdapter.ViewHolder> {

    private String[] mKeepValues;
    private String mSelectedKeepValue;
    private boolean isSeriesRecording;
    private boolean isExpiryEnabled;
    private ItemClickListener mItemClickListener;

    public KeepOptionsAdapter() {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
            .from(parent.getContext())
            .inflate(R.layout.record_dialog_option_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final String keepValue = mKeepValues[position];
        // Compares with equals on the selected string, so setKeepValues must run before any bind;
        // equal strings at different positions would both show checked.
        boolean selected = mSelectedKeepValue.equals(keepValue);
        holder.mTextView.setText(keepValue);
        holder.mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, selected ? R.drawable.android_light_checkmark_icon : 0, 0);
        holder.itemView.setSelected(selected);
        holder.mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedKeepValue = mKeepValues[holder.getAdapterPosition()];

                // Example: with values {A, B, C}, tapping C selects C and reports true; tapping A
                // selects A and reports false.
                boolean isExpiryEnabled = !keepValue.equals(mKeepValues[0]); // Every value except the first one enables expiry

                KeepOptionsAdapter.this.notifyDataSetChanged();

                if (mItemClickListener != null) {
                    mItemClickListener.onClick(isExpiryEnabled);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mKeepValues != null ? mKeepValues.length : 0;
    }

    /**
     * Example: when isExpiryEnabled is false, keepValues[0] is selected; when it is true,
     * keepValues[1] is selected, whatever later entries exist. It does not notify the adapter.
     */
    public void setKeepValues(String[] keepValues, boolean isExpiryEnabled) {
        mKeepValues = keepValues;
        if(!isExpiryEnabled) {
            mSelectedKeepValue = mKeepValues[0];
        } else {
            mSelectedKeepValue = mKeepValues[1];
        }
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
        void onClick(boolean isExpiryEnabled);
    }
}
