/*
 * Finds the logo image, the device list and the provider name text once, from the inflated
 * fragment layout, and gives them to the fragment. A view whose id is missing from the layout
 * comes back as null from findViewById.
 */
package com.rentaria.elevate.mobile.ui.startup.device.removal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;

/**
 * Holder for views, used in {@link DeviceRemovalFragment}. Keeps referenced to all inner views of the fragment.
 */
public class DeviceRemovalViewHolder {

    private ImageView mImageLogo;
    private RecyclerView mRecyclerView;
    private TextView mTextProviderName;

    public DeviceRemovalViewHolder(View layout) {
        mImageLogo = layout.findViewById(R.id.image_logo);
        mRecyclerView = layout.findViewById(R.id.recycler_view);
        mTextProviderName = layout.findViewById(R.id.text_provider_name);
    }

    public ImageView getImageLogo() {
        return mImageLogo;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public TextView getTextProviderName() {
        return mTextProviderName;
    }
}
