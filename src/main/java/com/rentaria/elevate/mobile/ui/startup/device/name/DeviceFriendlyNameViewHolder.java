/*
 * Looks up the five child views of the device-name layout once by id and keeps them for the
 * fragment. No null checks are made, so an id missing from the layout gives a null getter result
 * and a later NullPointerException.
 */
package com.rentaria.elevate.mobile.ui.startup.device.name;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentaria.elevate.mobile.R;

class DeviceFriendlyNameViewHolder {
    private ImageView mImageLogo;
    private EditText mEditTextDeviceName;
    private TextView mTextNext;
    private View mProgressBar;
    private TextView mTextProviderName;

    DeviceFriendlyNameViewHolder(View view) {
        mImageLogo = (ImageView) view.findViewById(R.id.image_logo);
        mEditTextDeviceName = (EditText) view.findViewById(R.id.edit_text_device_name);
        mTextNext = (TextView) view.findViewById(R.id.text_next);
        // Kept as a plain View, because callers only change its visibility.
        mProgressBar = view.findViewById(R.id.progress_bar);
        mTextProviderName = (TextView) view.findViewById(R.id.text_provider_name);
    }

    public ImageView getImageLogo() {
        return mImageLogo;
    }

    public EditText getEditTextDeviceName() {
        return mEditTextDeviceName;
    }

    public TextView getTextNext() {
        return mTextNext;
    }

    public View getProgressBar() {
        return mProgressBar;
    }

    public TextView getTextProviderName() {
        return mTextProviderName;
    }
}
