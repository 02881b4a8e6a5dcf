/*
 * Lets the user pick a start or stop recording buffer from a list and returns the choice to the
 * caller. A caller launches it through startActivity with a buffer type and the current value as
 * extras. onCreate builds the RecyclerView and adapter, and onResume reads the extras, sets the
 * title and fills the adapter with the fixed seconds values. A click on an option puts the result
 * and type in an Intent, sets RESULT_OK and finishes, and branding updates reload a cropped
 * background poster.
 */
package com.rentaria.elevate.mobile.ui.dvr.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.core.view.activity.ViewBaseActivity;
import com.rentaria.elevate.mobile.ui.dvr.adapters.BufferOptionsAdapter;
import com.rentaria.elevate.mobile.ui.dvr.presenter.RecordingsPresenter;
import com.rentaria.elevate.mobile.ui.dvr.view.RecordingsView;
import com.rentaria.elevate.mobile.ui.dvr.view.utils.BufferOptionUtils;
import com.rentaria.elevate.mobile.utils.UIUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import jp.wasabeef.picasso.transformations.CropTransformation;

/**
 * @brief Activity to choose a recording buffer option from a list.
 */

public class RecordBufferOptionActivity extends ViewBaseActivity<RecordingsPresenter> implements RecordingsView {

    /**
     * These keys are shared by the launch Intent and the result Intent, and BUFFER_TYPE is written
     * on both sides so the caller can tell which buffer the returned value belongs to.
     */
    public static final String BUFFER_VALUE = "BUFFER_VALUE";
    public static final String BUFFER_TYPE = "BUFFER_TYPE";
    public static final String BUFFER_RESULT = "BUFFER_RESULT";
    /**
     * The caller sees this request code in onActivityResult when this screen returns.
     */
    public static final int BUFFER_REQUEST_CODE = 9999;
    private RecyclerView mBufferOptionsView;
    private BufferOptionsAdapter mBufferOptionsAdapter;
    private int mBufferType;
    private int mBufferValue;

    /**
     * @param activity the object of activity
     * @param type buffer type
     * @param value current buffer value
     * @brief Method to start activity for result
     */
    public static void startActivity(Activity activity, int type, int value) {
        Intent intent = new Intent(activity, RecordBufferOptionActivity.class);
        intent.putExtra(BUFFER_VALUE, value);
        intent.putExtra(BUFFER_TYPE, type);
        // startActivityForResult is used so the chosen value comes back to the launching activity
        // under BUFFER_REQUEST_CODE.
        activity.startActivityForResult(intent, BUFFER_REQUEST_CODE);
    }

    /**
     * @param savedInstanceState Bundle passed
     * @brief Sets up the buffer options list and its adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBufferOptionsView = findViewById(R.id.buffer_options);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        // The layout manager stacks the options in one vertical column, and the decoration draws a
        // divider between them.
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        mBufferOptionsView.addItemDecoration(itemDecoration);
        mBufferOptionsView.setLayoutManager(layoutManager);
        // The adapter is only created here; it is filled, attached and given its click listener in
        // onResume.
        mBufferOptionsAdapter = new BufferOptionsAdapter();
    }

    /**
     * @brief Shows the buffer options for the requested buffer type and returns the chosen one.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Without a type extra the screen falls back to the start buffer, and any type other than
        // TYPE_START_BUFFER gets the stop-buffer title.
        mBufferType = getIntent().getIntExtra(BUFFER_TYPE, BufferOptionUtils.TYPE_START_BUFFER);
        if (mBufferType == BufferOptionUtils.TYPE_START_BUFFER) {
            setTitle(R.string.start_recording_buffer);
        } else {
            setTitle(R.string.stop_recording_buffer);
        }
        // A missing value extra defaults to 0 and is passed to the adapter as the current value.
        mBufferValue = getIntent().getIntExtra(BUFFER_VALUE, 0);
        // Values, adapter and listener are reapplied on every resume, and each time the new
        // listener replaces the previous one.
        mBufferOptionsAdapter.setBufferValues(mBufferType, BufferOptionUtils.BUFFER_OPTION_VALUES_IN_SECONDS, mBufferValue);
        mBufferOptionsView.setAdapter(mBufferOptionsAdapter);
        mBufferOptionsAdapter.setItemClickListener(new BufferOptionsAdapter.ItemClickListener() {
            @Override
            public void onClick(int result) {
                // The result carries the value the adapter reported together with the type this
                // screen was opened with, so one caller can handle both start and stop requests.
                Intent intent = new Intent();
                intent.putExtra(BUFFER_RESULT, result);
                intent.putExtra(BUFFER_TYPE, mBufferType);
                setResult(Activity.RESULT_OK, intent);
                // Finishing right after setResult hands the choice back after a single click.
                finish();
            }
        });
    }

    /**
     * @brief Creates Presenter
     */
    @Override
    protected RecordingsPresenter onCreatePresenter() {
        return new RecordingsPresenter();
    }

    /**
     * @param code the error code.
     * @brief Not handled on this screen.
     */
    @Override
    public void showGeneralErrorMessage(int code) {

    }

    /**
     * Connection loss is ignored here, just like general errors.
     */
    @Override
    public void showConnectionLostErrorMessage() {
        // do nothing
    }

    /**
     * @brief updates the Branding
     */
    @Override
    public void brandingUpdated() {
        super.brandingUpdated();
        // The base branding update runs first, then the background poster is fetched again.
        setBackgroundImage();
    }

    /**
     * @brief set Background Image
     */
    private void setBackgroundImage() {
        final View root = findViewById(R.id.main_content).getRootView();
        // The display size sets the crop's aspect ratio. For example, 1080x1920 gives width/height
        // of about 0.56, cut around the centre of the poster.
        Point size = UIUtils.getDisplaySize(getWindowManager());
        final int width = size.x;
        final int height = size.y;
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                root.setBackground(new BitmapDrawable(getResources(), bitmap));
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // If loading fails, the background becomes a translucent black colour instead of
                // staying as it was.
                root.setBackground(new ColorDrawable(getResources().getColor(R.color.black_alpha_40)));
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                /*Not handled*/
            }
        };
        App.get().getImageLoader()
                .fetchImageFromURL(App.get().getBrandingUtil().getThemeConfig().getBackgroundPosterURL(this))
                .transform(new CropTransformation((float) width / height, CropTransformation.GravityHorizontal.CENTER, CropTransformation.GravityVertical.CENTER))
                .into(target);
        // Storing the target in the root view's tag keeps a strong reference while loading.
        // Picasso holds targets weakly, so without it the callbacks could be lost before the image
        // arrives.
        root.setTag(target);
    }

    /**
     * @brief Used to inflate activity_record_buffer_option.xml
     * @return layoutId
     */
    @Override
    protected int getLayoutResID() {
        return R.layout.activity_record_buffer_option;
    }
}
