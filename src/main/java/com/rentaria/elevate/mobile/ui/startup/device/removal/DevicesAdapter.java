/*
 * Shows devices by friendly name in a RecyclerView and sends taps on each row's remove icon to a
 * single listener. setData swaps in a new list and redraws every row. A null list counts as zero
 * items.
 */
package com.rentaria.elevate.mobile.ui.startup.device.removal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.Device;

import java.util.List;

public class DevicesAdapter extends RecyclerView.Adapter<DevicesAdapter.ViewHolder> {

    private List<Device> mData;
    private DevicesAdapter.OnItemClickListener mOnItemClickListener;

    void setData(List<Device> data) {
        mData = data;
        // A full redraw is needed because the new list may have a different length or order.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(DevicesAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public DevicesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DevicesAdapter.ViewHolder holder, int position) {
        // Called only for positions below getItemCount, so mData is not null here.
        holder.bind(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public interface OnItemClickListener {
        void onClick(Device device);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mTextName;
        private ImageView mImageRemove;

        public ViewHolder(View layout) {
            super(layout);
            mTextName = layout.findViewById(R.id.text_name);
            mImageRemove = layout.findViewById(R.id.image_remove);
        }

        /**
         * Each bind sets a new click listener tied to this row's device, so a recycled row reports
         * the device it shows now. The listener field is read at click time, so it can be set
         * after rows are bound.
         */
        void bind(final Device device) {
            mTextName.setText(device.getFriendlyName());

            mImageRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(device);
                    }
                }
            });
        }

    }
}
