/*
 * Feeds a RecyclerView list of devices that can be removed, headed by a message row. setData
 * inserts a blank Device at index 0, so position 0 becomes the message row and each later position
 * is a device row. getItemViewType picks the holder type from the position alone. Tapping a row's
 * remove icon passes that row's Device to the registered OnItemClickListener.
 */
package com.rentaria.elevate.mobile.ui.settings.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.Device;

import java.util.ArrayList;
import java.util.List;

public class RemoveDeviceAdapter extends RecyclerView.Adapter {

    /**
     * View type of the message row, which only position 0 gets.
     */
    private static final int FIRST_ITEM_TYPE = 0;

    /**
     * View type of every device row, which is any position after 0.
     */
    private static final int LIST_ITEM_TYPE = 1;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Position 0 holds a blank placeholder Device once setData has run, so real devices start at
     * index 1.
     */
    private List<Device> mData = new ArrayList<>();


    /**
     * Keeps the caller's list itself rather than a copy and inserts the placeholder into it, so
     * data must be non-null and modifiable, and the caller sees the extra first element.
     */
    public void setData(List<Device> data) {
        mData = data;
        // add a first item to display title
        mData.add(0, new Device());

        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType, so position 0 gets the message layout and
        // every other position gets the device row layout.
        if (viewType == FIRST_ITEM_TYPE) {
            return new FirstItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_message, parent, false));
        }
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_remove_device, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == FIRST_ITEM_TYPE) {
            ((FirstItemViewHolder) viewHolder).bind();
        } else {
            ((ViewHolder) viewHolder).bind(mData.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the placeholder row, so a list of two devices gives 3.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? FIRST_ITEM_TYPE : LIST_ITEM_TYPE;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTextName;
        private ImageView mImageRemove;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTextName = itemView.findViewById(R.id.text_name);
            mImageRemove = itemView.findViewById(R.id.image_remove);
        }

        void bind(final Device device) {
            mTextName.setText(device.getFriendlyName());
            // The listener is read when the click happens, not at bind time, so a listener set
            // after binding still receives clicks.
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

    class FirstItemViewHolder extends RecyclerView.ViewHolder {
        TextView mMessageTextView;

        public FirstItemViewHolder(View itemView) {
            super(itemView);
            mMessageTextView = itemView.findViewById(R.id.text_message);
        }

        void bind() {
            // A size of 1 means only the placeholder is present. For example, setData with an
            // empty list gives size 1 and the no-more-devices text, while two devices give size 3
            // and the select-a-device text.
            String message = mMessageTextView.getContext().getString(mData.size() == 1 ? R.string.no_more_devices_to_remove : R.string.select_device_to_remove);
            mMessageTextView.setText(message);
        }
    }

    // notified when the remove icon of a device is clicked
    public interface OnItemClickListener {
        public void onClick(Device device);
    }
}
