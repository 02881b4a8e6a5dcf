/*
 * Lets the user choose a keep option for a recording and returns the choice to the caller.
 * startActivity passes an array of option strings and the current protected flag. onResume loads
 * them into KeepOptionsAdapter, and when an item is clicked the activity sets RESULT_OK with the
 * chosen flag under IS_RECORDING_PROTECTED and finishes. Whenever branding updates, the window
 * background is replaced with the theme's poster image, cropped to the screen's shape.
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
import com.rentaria.elevate.mobile.ui.dvr.adapters.KeepOptionsAdapter;
import com.rentaria.elevate.mobile.ui.dvr.presenter.RecordingsPresenter;
import com.rentaria.elevate.mobile.ui.dvr.view.RecordingsView;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.utils.UIUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import jp.wasabeef.picasso.transformations.CropTransformation;

public class RecordKeepOptionActivity extends ViewBaseActivity<RecordingsPresenter> implements RecordingsView {

    /**
     * Request code for the caller to check in onActivityResult; IS_RECORDING_PROTECTED is used
     * both in the launch intent and in the result intent.
     */
    public static final int KEEP_REQUEST_CODE = 5331;
    public static final String KEEP_VALUES = "KEEP_VALUES";
    public static final String IS_RECORDING_PROTECTED = "IS_RECORDING_PROTECTED";
    private RecyclerView mKeepOptionsView;
    private KeepOptionsAdapter mKeepOptionsAdapter;
    private UserMediaInfo mMediaInfo;
    private boolean mIsRecordingProtected;

    public static void startActivity(Activity activity, String[] keepValues, boolean isRecordingProtected) {
        Intent intent = new Intent(activity, RecordKeepOptionActivity.class);
        intent.putExtra(KEEP_VALUES, keepValues);
        intent.putExtra(IS_RECORDING_PROTECTED, isRecordingProtected);
        activity.startActivityForResult(intent, KEEP_REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list gets its vertical layout and divider here, but its adapter is attached in
        // onResume, once the extras are read.
        mKeepOptionsView = (RecyclerView) findViewById(R.id.buffer_options);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);

        mKeepOptionsView.addItemDecoration(dividerItemDecoration);
        mKeepOptionsView.setLayoutManager(layoutManager);
        setTitle(R.string.keep_option);

        mKeepOptionsAdapter = new KeepOptionsAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Extras are read again on every resume and the adapter is refilled; a missing protected
        // flag defaults to false.
        String[] keepValues = getIntent().getStringArrayExtra(KEEP_VALUES);
        mIsRecordingProtected = getIntent().getBooleanExtra(IS_RECORDING_PROTECTED, false);
        mKeepOptionsAdapter.setKeepValues(keepValues, mIsRecordingProtected);
        mKeepOptionsView.setAdapter(mKeepOptionsAdapter);
        // The click handler receives the protected flag of the tapped option, and that flag is the
        // only data returned to the caller.
        mKeepOptionsAdapter.setItemClickListener(new KeepOptionsAdapter.ItemClickListener() {
            @Override
            public void onClick(boolean isRecordingProtected) {
                Intent intent = new Intent();
                intent.putExtra(IS_RECORDING_PROTECTED, isRecordingProtected);
                mIsRecordingProtected = isRecordingProtected;
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected RecordingsPresenter onCreatePresenter() {
        return new RecordingsPresenter();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_record_buffer_option;
    }

    @Override
    public void brandingUpdated() {
        super.brandingUpdated();
        // Reloads the background after the superclass handles the branding update, so the current
        // theme's poster URL is used.
        setBackgroundImage();
    }

    private void setBackgroundImage() {
        // The background goes on the root of the content view, so it covers the whole window.
        final View root = findViewById(R.id.main_content).getRootView();
        Point displaySize = UIUtils.getDisplaySize(getWindowManager());
        int displayWidth = displaySize.x;
        int displayHeight = displaySize.y;
        final Target loadListener = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                root.setBackground(new BitmapDrawable(getResources(), bitmap));
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // On load failure a translucent black colour is used instead of the poster.
                root.setBackground(new ColorDrawable(getResources().getColor(R.color.black_alpha_40)));
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };

        App.get().getImageLoader().fetchImageFromURL(App.get().getBrandingUtil().getThemeConfig().getBackgroundPosterURL(this)).
                transform(new CropTransformation((float) displayWidth / (float) displayHeight, CropTransformation
                        .GravityHorizontal.CENTER, CropTransformation.GravityVertical.CENTER)).
                into(loadListener);
        // Keep a strong reference so the target is not garbage collected before loading finishes
        root.setTag(loadListener);
    }

    @Override
    public void showGeneralErrorMessage(int errorCode) {

    }

    @Override
    public void showConnectionLostErrorMessage() {

    }
}
