/*
 * Shows a full-screen dialog that asks whether a recording is kept as protected, and reports the
 * choice when it closes. getInstance stores whether the recording has an expiry, whether it is a
 * series recording and whether it is currently protected. onResume turns the first two flags into
 * option texts through KeepOptionUtils and passes them to the adapter with the current protection
 * flag. A tap writes the chosen flag into both the arguments and a field, then dismisses, and the
 * listener reads it through getKeepValue. The screen reuses the buffer dialog's layout and list id
 * and loads the same centre-cropped themed background.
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
import com.rentaria.elevate.mobile.ui.dvr.adapters.KeepOptionsAdapter;
import com.rentaria.elevate.mobile.ui.dvr.view.utils.KeepOptionUtils;
import com.rentaria.elevate.mobile.utils.PageId;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import jp.wasabeef.picasso.transformations.CropTransformation;

public class RecordKeepOptionDialog extends DialogFragment {

    private TextView mToolBarTitle;
    private RecyclerView mKeepOptionsView;
    private KeepOptionsAdapter mKeepOptionsAdapter;
    private String mKeepValue;
    private OnDismissListener mOnDismissListener;
    private boolean isTablet;
    /**
     * Starts from the protected argument in onResume and is replaced by a tap; getKeepValue
     * returns it.
     */
    private boolean selectedRecordingProtected;
    public static final String IS_RECORDING_PROTECTED = "IS_RECORDING_PROTECTED";
    public static final String HAS_EXPIRY = "HAS_EXPIRY";
    public static final String IS_SERIES_RECORDING = "IS_SERIES_RECORDING";

    /**
     * All three flags go into the arguments so they outlive recreation; any key that is missing
     * reads back as false.
     */
    public static RecordKeepOptionDialog getInstance(boolean hasExpiry, boolean isSeriesRecording, boolean isRecordingProtected) {
        RecordKeepOptionDialog fragment = new RecordKeepOptionDialog();
        Bundle args = new Bundle();
        args.putBoolean(HAS_EXPIRY, hasExpiry);
        args.putBoolean(IS_SERIES_RECORDING, isSeriesRecording);
        args.putBoolean(IS_RECORDING_PROTECTED, isRecordingProtected);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.dialog_full_screen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Clears the full-screen window's background so only the layout and the poster are
        // visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Read before onViewCreated calls setBackgroundImage, which depends on it.
        isTablet = getResources().getBoolean(R.bool.is_tablet);
        return inflater.inflate(R.layout.dialog_buffer_option, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs getView, so it runs in onViewCreated rather than in onCreateView.
        setBackgroundImage();
        view.findViewById(R.id.image_close).setOnClickListener(view1 -> {
            dismiss();
        });
        view.findViewById(R.id.toolbar).setBackgroundColor(App.get().getBrandingUtil().getThemeConfig().getHeaderColor(getContext()));
        mToolBarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        // This layout and list id also serve the buffer dialog; here they hold the keep options
        // instead.
        mKeepOptionsView = (RecyclerView) view.findViewById(R.id.buffer_options);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        mKeepOptionsView.addItemDecoration(dividerItemDecoration);
        mKeepOptionsView.setLayoutManager(linearLayoutManager);
        mKeepOptionsAdapter = new KeepOptionsAdapter();
        // Writing the choice into the arguments as well as the field means a later onResume, which
        // re-reads the arguments, keeps the tapped value instead of the one passed to getInstance.
        mKeepOptionsAdapter.setItemClickListener(new KeepOptionsAdapter.ItemClickListener() {
            @Override
            public void onClick(boolean isProtected) {
                getArguments().putBoolean(IS_RECORDING_PROTECTED,isProtected);
                selectedRecordingProtected=isProtected;
                dismiss();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // The option texts depend only on the expiry and series flags; the protection flag is
        // passed alongside them as the current choice.
        boolean hasExpiry = getArguments().getBoolean(HAS_EXPIRY,false);
        boolean isSeriesRecording = getArguments().getBoolean(IS_SERIES_RECORDING,false);
        selectedRecordingProtected = getArguments().getBoolean(IS_RECORDING_PROTECTED,false);
        mToolBarTitle.setText(R.string.keep_option);

        mKeepOptionsAdapter.setKeepValues(KeepOptionUtils.getKeepText(getContext(),hasExpiry,isSeriesRecording),selectedRecordingProtected);
        mKeepOptionsView.setAdapter(mKeepOptionsAdapter);
    }

    /**
     * Gives the content area its tablet size, then fills it with the themed poster once it is laid
     * out.
     */
    private void setBackgroundImage(){
        final View rootView = getView().findViewById(R.id.main_content);
        if(isTablet) {
            rootView.getLayoutParams().width = getResources().getDimensionPixelOffset(R.dimen.dvr_record_option_tablet_width);
            rootView.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.dvr_record_option_tablet_height);
        }
        // Only a loaded bitmap changes the background; a failure or the placeholder stage leaves
        // it unchanged.
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The view's own resources are used because they remain usable after the fragment
                // has been detached.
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
            // The crop keeps the area's shape, for example 1024 by 768 gives about 1.33, centred
            // in both directions.
            App.get().getImageLoader().fetchImageFromURL(url).transform(new CropTransformation((float) width/height, CropTransformation.GravityHorizontal.CENTER, CropTransformation.GravityVertical.CENTER)).into(target);
        });
        // Holds a strong reference so the target is not collected before the image arrives
        rootView.setTag(target);
    }

    /**
     * Identifies this screen as the keep options page.
     */
    public PageId getPage() {
        return PageId.DVR_Record_Keep_Options;
    }

    /**
     * True means the protected option was chosen; before any tap it holds the protected argument.
     */
    public boolean getKeepValue(){
        return selectedRecordingProtected;
    }

    public void setOnDismissListener(OnDismissListener listener)
    {
        this.mOnDismissListener = listener;
    }

    /**
     * Runs for taps and for the close button alike; after a close the flag is still the one passed
     * in.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (this.mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }

    /**
     * Takes no arguments; the receiver calls getKeepValue on the dialog.
     */
    public interface OnDismissListener {
        void onDismiss();
    }

}
