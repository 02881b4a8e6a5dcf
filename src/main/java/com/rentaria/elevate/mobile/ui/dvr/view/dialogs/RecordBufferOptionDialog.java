/*
 * Shows a full-screen dialog that lists recording buffer durations for either the start or the
 * stop side of a recording, and records the one the user taps. getInstance stores the buffer type
 * and current value in the fragment arguments. onResume reads them back, picks the toolbar title
 * and hands the type, the option list and the current value to the adapter together. A tap stores
 * the value and dismisses, and onDismiss then calls the registered listener, which reads the
 * choice through getBufferValue. The background is a themed poster, fetched asynchronously and
 * centre-cropped to the content area once it is laid out.
 */
package com.rentaria.elevate.mobile.ui.dvr.view.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.ui.dvr.adapters.BufferOptionsAdapter;
import com.rentaria.elevate.mobile.ui.dvr.view.utils.BufferOptionUtils;
import com.rentaria.elevate.mobile.utils.PageId;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import jp.wasabeef.picasso.transformations.CropTransformation;

public class RecordBufferOptionDialog extends DialogFragment {

    private TextView mToolBarTitle;
    private RecyclerView mBufferOptionsView;
    private BufferOptionsAdapter mBufferOptionsAdapter;
    private int mBufferType, mBufferValue;
    /**
     * Optional; while it is null a dismissal notifies nobody.
     */
    private OnDismissListener mOnDismissListener;
    /**
     * Set in onCreateView so that setBackgroundImage, called later from onViewCreated, already
     * knows whether to resize the content area.
     */
    private boolean isTablet;
    public static final String TAG = ApplicationUtils.getTag(RecordBufferOptionDialog.class);
    public static final int BUFFER_REQUEST_CODE = 9999;
    public static final String BUFFER_TYPE = "BUFFER_TYPE";
    public static final String BUFFER_VALUE = "BUFFER_VALUE";
    public static final String BUFFER_RESULT = "BUFFER_RESULT";

    /**
     * Both values travel in the arguments, which the fragment keeps when the system recreates it
     * through the no-argument constructor.
     */
    public static RecordBufferOptionDialog getInstance(int bufferType, int bufferValue) {
        RecordBufferOptionDialog fragment = new RecordBufferOptionDialog();
        Bundle args = new Bundle();
        args.putInt(BUFFER_TYPE, bufferType);
        args.putInt(BUFFER_VALUE, bufferValue);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the full-screen dialog style instead of a floating window; onCreateView then clears
        // the window background so only the layout and the loaded poster show.
        return new Dialog(getActivity(), R.style.dialog_full_screen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only a recreated fragment has saved state; the keys match those getInstance uses, with
        // the start type and zero as fallbacks.
        if(savedInstanceState!=null){
            mBufferType=savedInstanceState.getInt(BUFFER_TYPE,BufferOptionUtils.TYPE_START_BUFFER);
            mBufferValue=savedInstanceState.getInt(BUFFER_VALUE,0);
        }
        isTablet = getResources().getBoolean(R.bool.is_tablet);
        return inflater.inflate(R.layout.dialog_buffer_option, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called first because it needs getView, which is available once onCreateView has
        // returned.
        setBackgroundImage();
        view.findViewById(R.id.image_close).setOnClickListener(view1 -> {
            dismiss();
        });
        view.findViewById(R.id.toolbar).setBackgroundColor(App.get().getBrandingUtil().getThemeConfig().getHeaderColor(getContext()));
        mToolBarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        mBufferOptionsView = (RecyclerView) view.findViewById(R.id.buffer_options);

        // A vertical list with a divider drawn between rows.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        mBufferOptionsView.addItemDecoration(dividerItemDecoration);
        mBufferOptionsView.setLayoutManager(linearLayoutManager);
        mBufferOptionsAdapter = new BufferOptionsAdapter();
        // The value is stored before dismissing, so a dismiss listener that calls getBufferValue
        // sees the tapped value; the close button dismisses without changing it.
        mBufferOptionsAdapter.setItemClickListener(new BufferOptionsAdapter.ItemClickListener() {
            @Override
            public void onClick(int value) {
                mBufferValue = value;
                dismiss();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // The arguments are read again on every resume; the adapter is attached here, after
        // onViewCreated has created both the list and the adapter.
        mBufferType = getArguments().getInt(BUFFER_TYPE, BufferOptionUtils.TYPE_START_BUFFER);
        mBufferValue = getArguments().getInt(BUFFER_VALUE, 0);
        // A type equal to TYPE_START_BUFFER gives the start title; any other value, such as a stop
        // type, gives the stop title.
        if(mBufferType== BufferOptionUtils.TYPE_START_BUFFER){
            mToolBarTitle.setText(R.string.start_recording_buffer);
        }
        else {
            mToolBarTitle.setText(R.string.stop_recording_buffer);
        }
        mBufferOptionsAdapter.setBufferValues(mBufferType,BufferOptionUtils.BUFFER_OPTION_VALUES_IN_SECONDS,mBufferValue);
        mBufferOptionsView.setAdapter(mBufferOptionsAdapter);
    }

    /**
     * Gives the content area its tablet size, then fills it with the themed poster.
     */
    private void setBackgroundImage(){
        final View rootView = getView().findViewById(R.id.main_content);
        // Tablets get fixed dimensions from resources in place of the inflated ones; phones keep
        // the layout's own size.
        if(isTablet) {
            rootView.getLayoutParams().width = getResources().getDimensionPixelOffset(R.dimen.dvr_record_option_tablet_width);
            rootView.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.dvr_record_option_tablet_height);
        }
        // Only a loaded bitmap changes the background; a failure or the placeholder stage leaves
        // the view as it is.
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The view's resources, since the fragment's throw once it is detached.
                rootView.setBackground(new BitmapDrawable(rootView.getResources(), bitmap));
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        final String url = App.get().getBrandingUtil().getThemeConfig().getBackgroundPosterURL(getContext());
        rootView.post(() -> {
            // Read after layout; before it these are zero, making the crop ratio NaN.
            int width = rootView.getWidth();
            int height = rootView.getHeight();
            // The crop ratio is width over height: an area of 800 by 600 gives about 1.33, cut
            // around the image centre so the poster fills the area without stretching.
            App.get().getImageLoader().fetchImageFromURL(url).transform(new CropTransformation((float) width/height, CropTransformation.GravityHorizontal.CENTER, CropTransformation.GravityVertical.CENTER)).into(target);
        });
        // Holds a strong reference so the target is not collected before the image arrives
        rootView.setTag(target);
    }

    /**
     * Identifies this screen as the buffer options page.
     */
    public PageId getPage() {
        return PageId.DVR_Record_Buffer_Options;
    }

    /**
     * Holds the value passed to getInstance, or the last tapped one; it is meant to be read once
     * the dialog is dismissed.
     */
    public int getBufferValue(){
        return mBufferValue;
    }

    public void setOnDismissListener(OnDismissListener listener)
    {
        this.mOnDismissListener = listener;
    }

    /**
     * Runs for every dismissal, whether from an option tap or the close button, so the listener
     * can only tell them apart by comparing getBufferValue with the value it passed in.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (this.mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }

    /**
     * Takes no arguments; the receiver reads the result from the dialog itself.
     */
    public interface OnDismissListener {
        void onDismiss();
    }

}
