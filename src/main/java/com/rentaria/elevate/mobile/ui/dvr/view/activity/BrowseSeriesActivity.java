package com.rentaria.elevate.mobile.ui.dvr.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.AppNavigatorImpl;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.core.view.activity.ViewBaseActivity;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.ui.dvr.presenter.RecordingsPresenter;
import com.rentaria.elevate.mobile.ui.dvr.view.fragment.BrowseSeriesFragment;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserSeriesRecordingInfo;
import com.rentaria.elevate.mobile.utils.UIUtils;
import com.rentaria.elevate.mobile.utils.network.NetworkStateListener;
import com.rentaria.elevate.mobile.utils.network.NetworkStateReceiver;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import javax.inject.Inject;

import jp.wasabeef.picasso.transformations.CropTransformation;

/*
* Activity to display series recordings.
*/
public class BrowseSeriesActivity extends ViewBaseActivity<RecordingsPresenter> implements NetworkStateListener {
    private static final String RECORDING_MEDIA_REQUEST = "RECORDING_MEDIA_DATA";
    private BrowseSeriesFragment mSeriesFragment;
    private NetworkStateReceiver networkStateReceiver;
    @Inject
    DvrDataManager mDvrDataManager;
    private UserRecordingInfo mRecording;

    /**
     *
     * @param activity Parent activity to which this activity will be child.
     * @param recording Recording object holds series programme info to show the series recordings.
     */
    public static void startActivity(Activity activity, UserRecordingInfo recording) {
        Intent intent = new Intent(activity, BrowseSeriesActivity.class);
        intent.putExtra(RECORDING_MEDIA_REQUEST, recording);
        // The same request code is checked in onActivityResult when this screen starts itself
        // again.
        activity.startActivityForResult(intent, 12341);
    }

    /**
     * @brief Injects dependencies, restores the recording and sets up the screen.
     * @param savedInstanceState Bundle passed
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.get().getAppComponent().inject(this);
        // On recreation the saved recording is used; otherwise onResume reads it from the
        // launching intent.
        if (savedInstanceState != null) {
            mRecording = savedInstanceState.getParcelable(RECORDING_MEDIA_REQUEST);
        }
        getToolbar().setNavigationIcon(R.drawable.arrow_back);
        // Tablets are locked to landscape and phones to portrait.
        setRequestedOrientation(getResources().getBoolean(R.bool.is_tablet) ?
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setNavigator(new AppNavigatorImpl(this));
        // The receiver is created once here and registered and unregistered in step with onResume
        // and onPause.
        networkStateReceiver = new NetworkStateReceiver(this);
    }


    /**
     * @brief Called when activity is visible to user.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // The fragment is looked up on every start, so it is available before onResume uses it.
        init();
    }

    private void init() {
        mSeriesFragment = (BrowseSeriesFragment) getSupportFragmentManager().findFragmentById(R.id.browse_series_fragment);
    }

    /**
     * @brief returns presenter
     * @return RecordingsPresenter
     */
    @Override
    protected RecordingsPresenter onCreatePresenter() {
        return new RecordingsPresenter();
    }


    /**
     * @brief Shows the series recordings, or closes the screen if there is no series to show.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Registration here pairs with removal in onPause, so the receiver is never registered
        // twice.
        addBroadcastReceiver();
        if (mRecording == null) {
            mRecording = getIntent().getParcelableExtra(RECORDING_MEDIA_REQUEST);
        }

        if (mRecording != null) {
            // The series is looked up again on each resume, so a series whose recordings were
            // removed closes the screen.
            UserSeriesRecordingInfo recordingInfo = mDvrDataManager.getSeriesRecording(mRecording.tvEvent.channelId, mRecording.tvEvent.seriesID);
            if (recordingInfo != null) {
                // The screen stays open only for a grouped series or one with a series schedule.
                if (!(recordingInfo.isGroup() || recordingInfo.hasSeriesSchedule())) {
                    finish();
                }
            } else {
                finish();
            }
            // finish() does not return early, so the title and fragment are still updated while
            // the screen closes.
            setTitle(mRecording.tvEvent.title);
            mSeriesFragment.setRecording(mRecording);
            mSeriesFragment.updateView();
        } else {
            finish();
        }
    }

    /**
     * @brief Called when activity is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        removeBroadcastReceiver();

    }

    /**
     * @brief Called when activity-result is got
     *
     * @param requestCode  To identify which screen has sent the result to this screen
     * @param resultCode   Sent by Previous screen
     * @param data         Parcelable data sent from previous screen
     *
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the caller of this screen, whatever its request code.
        setResult(resultCode, data);
        // A blocked media result replaces the current recording and closes this screen.
        if (requestCode == 12341 && resultCode == Activity.RESULT_OK && data.getBooleanExtra("MEDIA_BLOCKED", false)) {
            mRecording = data.getParcelableExtra(RECORDING_MEDIA_REQUEST);
            onBackPressed();
        }
    }

    /**
     * @brief sets the branding update
     * calls when Branding is updated
     */
    @Override
    public void brandingUpdated() {
        super.brandingUpdated();
        setBackgroundImage();
    }

    /**
     * @brief sets the backgroundimage
     *Target interface for image loading
     */
    private void setBackgroundImage() {
        // The background is set on the window root so it covers the whole screen.
        final View root = findViewById(R.id.main_content).getRootView();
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
                /* Not handled*/
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                /* Not handled*/
            }
        };
        App.get().getImageLoader()
                .fetchImageFromURL(App.get().getBrandingUtil().getThemeConfig().getBackgroundPosterURL(this))
                .transform(new CropTransformation((float) width / height, CropTransformation.GravityHorizontal.CENTER, CropTransformation.GravityVertical.CENTER))
                .into(target);
        // Keeps a strong reference to the target, because the image loader may hold it only weakly
        // and a collected target would never receive the bitmap.
        root.setTag(target);
    }

    private void addBroadcastReceiver() {
        networkStateReceiver.setNetworkStateListener(this);
        registerReceiver(networkStateReceiver, NetworkStateReceiver.buildIntentFilter());
    }


    private void removeBroadcastReceiver() {
        unregisterReceiver(networkStateReceiver);
    }

    /**
     * @brief returns the layout ID
     * @return layout ID
     */
    @Override
    protected int getLayoutResID() {
        return R.layout.activity_browse_series_recordings;
    }

    @Override
    public void onConnectionLost() {

    }

    @Override
    public void onConnectionRestored() {
    }
}
