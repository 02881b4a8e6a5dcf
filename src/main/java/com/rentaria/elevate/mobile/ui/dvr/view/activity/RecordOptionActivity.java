/*
 * Lets the user create, modify, cancel or delete a DVR recording or series recording for one media
 * item, then close with a toast. onResume reads the media item and series flag from the launching
 * intent and calls renderMedia. renderMedia looks up any existing recording and series recording,
 * fills the view holder and installs an action listener, doing so only once per instance. Each
 * action either opens a confirmation dialog, opens a buffer or keep sub-screen whose result
 * returns through onActivityResult and is reapplied in onResume, or runs a DvrDataManager call on
 * the io scheduler. The result of that call is handled on the main thread by hiding the loading
 * overlay and then finishing or showing an error dialog.
 */
package com.rentaria.elevate.mobile.ui.dvr.view.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.AppNavigatorImpl;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;
import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.core.view.activity.ViewBaseActivity;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.MiscInteractor;
import com.rentaria.elevate.mobile.ui.dialogs.Dialogs;
import com.rentaria.elevate.mobile.ui.dvr.presenter.RecordingsPresenter;
import com.rentaria.elevate.mobile.ui.dvr.view.RecordingsView;
import com.rentaria.elevate.mobile.ui.dvr.view.utils.BufferOptionUtils;
import com.rentaria.elevate.mobile.ui.dvr.view.utils.KeepOptionUtils;
import com.rentaria.elevate.mobile.ui.dvr.view.widget.holder.RecordOptionPageViewHolder;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserSeriesRecordingInfo;
import com.rentaria.elevate.mobile.ui.widgets.LoadingIndicatorView;
import com.rentaria.elevate.mobile.utils.FormatterUtils;
import com.rentaria.elevate.mobile.utils.UIUtils;
import com.rentaria.elevate.mobile.utils.network.NetworkStateListener;
import com.rentaria.elevate.mobile.utils.network.NetworkStateReceiver;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import javax.inject.Inject;

import jp.wasabeef.picasso.transformations.CropTransformation;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the recordings view for a RecordingsPresenter built in onCreatePresenter, and receives
 * connection callbacks from the network receiver it registers.
 */
public class RecordOptionActivity extends ViewBaseActivity<RecordingsPresenter> implements RecordingsView, NetworkStateListener {

    /**
     * Extra key for the media item, used both in the launching intent and in saved state; it must
     * match in startActivity, onResume and onSaveInstanceState.
     */
    private static final String MEDIA_REQUEST_DATA = "MEDIA_DATA";
    /**
     * Extra key for the series flag; onCreate reads it from saved state and onResume reads it from
     * the launching intent.
     */
    private static final String MEDIA_REQUEST_SERIES = "MEDIA_IS_SERIES";
    private static final String HAS_EXPIRY = "HAS_EXPIRY";

    /**
     * Filled from the intent on the first onResume and kept afterwards, so later resumes reuse the
     * same item.
     */
    private UserMediaInfo mMediaInfo;
    /**
     * -1 means no start buffer was picked on the buffer sub-screen. onResume pushes the value into
     * the view holder only when it is not -1; for example a picked 120 is stored in
     * onActivityResult and then passed to setPreRecordingBufferValue(120).
     */
    private int mPreBufferInSeconds = -1;
    /**
     * Same -1 rule as the start buffer, applied to the end buffer through
     * setPostRecordingBufferValue.
     */
    private int mPostBufferInSeconds = -1;

    /**
     * Created once in init on the first onStart; while it is null, the setup body of onCreate
     * runs.
     */
    private RecordOptionPageViewHolder mViewHolder;

    /**
     * True when editing a series; it selects the screen title and the series branch in
     * renderMedia.
     */
    private boolean mIsSeries;
    private boolean isTablet;
    /**
     * Keep choice returned by the keep sub-screen; onResume applies it only after
     * updatedFromKeepMenu is set.
     */
    private boolean mIsRecordingProtected;

    /**
     * Existing recording for the media item or, in series mode, the series' recent or placeholder
     * recording; the listener's actions read its id, state and tvEvent.
     */
    private UserRecordingInfo mRecordingInfo;
    private LoadingIndicatorView mLoadingIndicatorView;
    /**
     * Set in onCreate and cleared at the end of renderMedia, so the lookups and listener setup
     * happen once even though every onResume calls renderMedia.
     */
    private boolean mUpdateView;

    /**
     * This and the other injected fields stay null until inject(this) runs in onCreate.
     */
    @Inject
    MiscInteractor mMiscInteractor;

    @Inject
    OperatorContact mOperatorContact;

    @Inject
    ChannelManagementInteractor mChannelManagementInteractor;

    @Inject
    UserSessionData mUserSessionData;

    @Inject
    DvrDataManager mDvrDataManager;

    /**
     * Created in onCreate, registered in onResume and unregistered in onPause, so registrations
     * and unregistrations stay paired.
     */
    private NetworkStateReceiver networkStateReceiver;

    /**
     * Stays true after the keep sub-screen returns OK, so every later onResume reapplies the keep
     * value.
     */
    private boolean updatedFromKeepMenu = false;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_record_option;
    }

    /**
     * Starts for a result, so the caller receives whatever this screen passes to setResult. The
     * media item travels as a Parcelable extra.
     */
    public static void startActivity(Activity context, UserMediaInfo mediaInfo, boolean isSeries) {
        Intent intent = new Intent(context, RecordOptionActivity.class);
        intent.putExtra(MEDIA_REQUEST_DATA, mediaInfo);
        intent.putExtra(MEDIA_REQUEST_SERIES, isSeries);
        context.startActivityForResult(intent, 12341);
    }

    /**
     * The whole setup, including super.onCreate, runs only while no view holder exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (mViewHolder == null) {
            super.onCreate(savedInstanceState);
            if(savedInstanceState != null){
                // Restores only the series flag; the media item is reread from the intent in
                // onResume.
                mIsSeries = savedInstanceState.getBoolean(MEDIA_REQUEST_SERIES, false);
            }
            getToolbar().setNavigationIcon(R.drawable.android_x_icon);
            // Injection must come before onStart, because init reads mDvrDataManager there.
            App.get().getAppComponent().inject(this);
            // A tablet resource flag locks tablets to sensor landscape and other devices to
            // portrait.
            isTablet = getResources().getBoolean(R.bool.is_tablet);
            if (isTablet) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            // The navigator opens the buffer and keep sub-screens for actions 8, 9 and 12.
            setNavigator(new AppNavigatorImpl(this));
            networkStateReceiver = new NetworkStateReceiver(this);
            mUpdateView = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        init();
    }

    /**
     * Builds the view holder only on the first start. It tells the view holder whether the
     * retention window is positive and binds it to the content view, then finds the loading
     * overlay that every network call shows.
     */
    private void init() {
        if (mViewHolder == null) {
            mViewHolder = new RecordOptionPageViewHolder(isTablet, mDvrDataManager.getDvrRetentionWindow() > 0);
            mViewHolder.bind(findViewById(R.id.content_view));
            mLoadingIndicatorView = (LoadingIndicatorView)findViewById(R.id.container_loading_overlay);
        }
    }

    @Override
    protected RecordingsPresenter onCreatePresenter() {
        return new RecordingsPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the network receiver on each resume to pair with the unregister in onPause.
        addBroadcastReceiver();

        if (null == mMediaInfo) {
            mMediaInfo = getIntent().getParcelableExtra(MEDIA_REQUEST_DATA);
            mIsSeries = getIntent().getBooleanExtra(MEDIA_REQUEST_SERIES, false);
        }

        // Has no effect after the first call, because renderMedia checks mUpdateView.
        renderMedia(mMediaInfo);

        // onActivityResult runs before onResume when a sub-screen returns, so buffers picked there
        // show up here.
        if (mPreBufferInSeconds != -1) {
            mViewHolder.setPreRecordingBufferValue(mPreBufferInSeconds);
        }

        if (mPostBufferInSeconds != -1) {
            mViewHolder.setPostRecordingBufferValue(mPostBufferInSeconds);
        }

        // The series argument is the view holder's series selection when that is on, and mIsSeries
        // otherwise. For example, on a single-item screen with the series choice selected, true is
        // passed.
        if (updatedFromKeepMenu) {
            if (mViewHolder.isSeriesSelected()) {
                mViewHolder.setKeepValue(mIsRecordingProtected, mDvrDataManager.getDvrRetentionWindow() > 0, mViewHolder.isSeriesSelected());
            } else {
                mViewHolder.setKeepValue(mIsRecordingProtected, mDvrDataManager.getDvrRetentionWindow() > 0, mIsSeries);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        removeBroadcastReceiver();
    }

    /**
     * Forwards every child result code and data to this activity's own result, then records buffer
     * and keep choices from successful returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);

        // buffer option screen result
        if (requestCode == 9999 && resultCode == Activity.RESULT_OK) {
            // A missing buffer value reads as 0. The type defaults to the start buffer, and any
            // type other than the start buffer is stored as the end buffer.
            int selectedBufferInSeconds = data.getIntExtra("BUFFER_RESULT", 0);
            final int bufferType = data.getIntExtra("BUFFER_TYPE", BufferOptionUtils.TYPE_START_BUFFER);
            if (bufferType == BufferOptionUtils.TYPE_START_BUFFER) {
                mPreBufferInSeconds = selectedBufferInSeconds;
            } else {
                mPostBufferInSeconds = selectedBufferInSeconds;
            }
        }

        // keep option screen result
        if (requestCode == 5331 && resultCode == Activity.RESULT_OK) {
            // A missing extra reads as not protected; the value is applied to the view in
            // onResume.
            mIsRecordingProtected = data.getBooleanExtra("IS_RECORDING_PROTECTED", false);

            updatedFromKeepMenu = true;
        }
    }

    /**
     * Saves the media item and the series flag before the base class saves its own state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(MEDIA_REQUEST_DATA, mMediaInfo);
        outState.putBoolean(MEDIA_REQUEST_SERIES, mIsSeries);
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds a label from the title, plus " - " and the formatted season and episode text when the
     * formatter returns a non-empty string. The toast says scheduled if the stored recording is a
     * schedule, and now recording otherwise.
     */
    private void showCreateRecordingToast() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(mMediaInfo.title);

        String episodeTitle = FormatterUtils.formatSeasonEpisodeTitleForSeries(mMediaInfo.season, mMediaInfo.episodeNum, mMediaInfo.episodeName);
        if (!TextUtils.isEmpty(episodeTitle)) {
            stringBuilder.append(" - ");
            stringBuilder.append(episodeTitle);
        }

        // The recording is dereferenced without a check, so this runs only after a successful
        // schedule call, when the manager has the new recording.
        final UserRecordingInfo recordingInfo = mDvrDataManager.getRecordingByMediaId(mMediaInfo.getMediaID());
        if (!recordingInfo.isSchedule()) {
            shortToast(getResources().getString(R.string.now_recording_message, stringBuilder.toString()));
        } else {
            shortToast(getResources().getString(R.string.schedule_recording_created_message, stringBuilder.toString()));
        }
    }

    /**
     * Every network method below follows this pattern: show the overlay, subscribe on the io
     * scheduler, observe on the main thread, and hide the overlay in both onError and onNext. The
     * current time is passed to scheduleRecording along with the buffers and protect flag.
     */
    private void createRecording(final String mediaId, final int preBufferSeconds, final int posBufferSeconds, final boolean protect) {
        mLoadingIndicatorView.show();
        final Activity self = this;

        mDvrDataManager.scheduleRecording(mediaId, preBufferSeconds, posBufferSeconds, System.currentTimeMillis(), protect)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DvrDataManager.DvrDataResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mLoadingIndicatorView.hide();
                        // An exception is reported with error code -1, since no result code
                        // exists.
                        Dialogs.showCreateRecordingError(self, -1);
                    }

                    @Override
                    public void onNext(DvrDataManager.DvrDataResult result) {
                        mLoadingIndicatorView.hide();
                        if (result.success) {
                            // On a quota warning, the toast and finish wait for the warning dialog
                            // to be dismissed, so the screen stays until the user closes it.
                            if (result.warnCode == DvrDataManager.DvrDataResult.WARN_QUOTA) {
                                Dialogs.showCreateRecordingQuotaWarning(self, result.errorCode)
                                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        showCreateRecordingToast();
                                        finish();
                                    }
                                });
                            } else {
                                showCreateRecordingToast();
                                finish();
                            }
                        } else {
                            // A failed result leaves the screen open, showing the result's error
                            // code.
                            Dialogs.showCreateRecordingError(self, result.errorCode);
                        }
                    }
                });
    }

    /**
     * Same pattern as createRecording but for a whole series. The syndicated flag is forwarded to
     * scheduleSeriesRecording, and the success toast shows only the series title.
     */
    private void createSeriesRecording(final UserMediaInfo mediaInfo, final int preBufferSeconds, final int posBufferSeconds, final boolean protect, final boolean syndicatedSeries) {
        mLoadingIndicatorView.show();
        final Activity self = this;
        mDvrDataManager.scheduleSeriesRecording(mediaInfo, preBufferSeconds, posBufferSeconds, protect, syndicatedSeries)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DvrDataManager.DvrDataResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mLoadingIndicatorView.hide();
                        e.printStackTrace();
                        Dialogs.showCreateSeriesRecordingError(self, -1);
                    }

                    @Override
                    public void onNext(DvrDataManager.DvrDataResult result) {
                        mLoadingIndicatorView.hide();
                        if (result.success) {
                            if (result.warnCode == DvrDataManager.DvrDataResult.WARN_QUOTA) {
                                Dialogs.showCreateSeriesQuotaWarning(self, result.errorCode)
                                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Appending "" turns the title into a String for the
                                        // format argument.
                                        shortToast(getResources().getString(R.string.schedule_recording_created_message, mMediaInfo.title + ""));
                                        finish();
                                    }
                                });
                            } else {
                                shortToast(getResources().getString(R.string.schedule_recording_created_message, mMediaInfo.title + ""));
                                finish();
                            }
                        } else {
                            Dialogs.showCreateSeriesRecordingError(self, result.errorCode);
                        }
                    }
                });
    }

    /**
     * Deletes one recording or schedule by id; on success the toast reports a cancelled schedule
     * or a deleted recording, then the screen finishes.
     */
    private void deleteRecording(String recordingID) {
        mLoadingIndicatorView.show();
        final Activity self = this;
        mDvrDataManager.deleteRecording(recordingID).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DvrDataManager.DvrDataResult>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						mLoadingIndicatorView.hide();

                        Dialogs.showDeleteRecordingsError(self, -1);
					}

					@Override
					public void onNext(DvrDataManager.DvrDataResult result) {
                        mLoadingIndicatorView.hide();
                        if (result.success) {
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(mMediaInfo.title);

                            String episodeTitle = FormatterUtils.formatSeasonEpisodeTitleForSeries(mMediaInfo.season, mMediaInfo.episodeNum, mMediaInfo.episodeName);
                            if (!TextUtils.isEmpty(episodeTitle)) {
                                stringBuilder.append(" - ");
                                stringBuilder.append(episodeTitle);
                            }

                            // Reads the mRecordingInfo field rather than the id argument, so the
                            // field must still describe the recording being deleted.
                            if (mRecordingInfo.isSchedule()) {
                                shortToast(getResources().getString(R.string.schedule_cancel_message, stringBuilder.toString()));
                            } else {
                                shortToast(getResources().getString(R.string.recording_deleted_message, stringBuilder.toString()));
                            }

                            finish();
                        } else {
                            Dialogs.showDeleteRecordingsError(self, result.errorCode);
                        }
					}
				});
    }

    /**
     * Cancels the series by series and channel id through deleteSeriesRecording; errors use the
     * cancel-series dialog with -1 for exceptions.
     */
    private void cancelSeries(String seriesId, String channelId) {
        mLoadingIndicatorView.show();
        final Activity self = this;
        mDvrDataManager.deleteSeriesRecording(seriesId, channelId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DvrDataManager.DvrDataResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mLoadingIndicatorView.hide();
                        Dialogs.showCancelSeriesRecordingError(self, -1);
                    }

                    @Override
                    public void onNext(DvrDataManager.DvrDataResult result) {
                        mLoadingIndicatorView.hide();
                        if(result.success){
                            shortToast(getResources().getString(R.string.series_cancel_message, mMediaInfo.title + ""));
                            finish();
                        }else {
                            Dialogs.showCancelSeriesRecordingError(self, result.errorCode);
                        }
                    }
                });
    }

    /**
     * Deletes the series' recordings by series and channel id through deleteRecordings, and
     * reports success with the all-recordings-deleted message.
     */
    private void deleteSeriesRecordings(String seriesId, String channelId) {
        mLoadingIndicatorView.show();
        final Activity self = this;
        mDvrDataManager.deleteRecordings(seriesId, channelId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DvrDataManager.DvrDataResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mLoadingIndicatorView.hide();
                        Dialogs.showDeleteRecordingsError(self, -1);
                    }

                    @Override
                    public void onNext(DvrDataManager.DvrDataResult result) {
                        mLoadingIndicatorView.hide();
                        if(result.success){
                            shortToast(getResources().getString(R.string.all_recordings_deleted_message,  mMediaInfo.title + ""));
                            finish();
                        }else {
                            Dialogs.showDeleteRecordingsError(self, result.errorCode);
                        }
                    }
                });
    }

    /**
     * Changes only the protect flag of an existing recording, then shows the modified toast with
     * the title and any episode text.
     */
    private void setProtected(final String recordingID, final boolean isProtected) {
        mLoadingIndicatorView.show();
        final Activity self = this;
        mDvrDataManager.setProtected(recordingID, isProtected).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DvrDataManager.DvrDataResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mLoadingIndicatorView.hide();
                        Dialogs.showUpdateRecordingsError(self, -1);
                    }

                    @Override
                    public void onNext(DvrDataManager.DvrDataResult result) {
                        mLoadingIndicatorView.hide();
                        if (result.success) {
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(mMediaInfo.title);

                            String episodeTitle = FormatterUtils.formatSeasonEpisodeTitleForSeries(mMediaInfo.season, mMediaInfo.episodeNum, mMediaInfo.episodeName);
                            if (!TextUtils.isEmpty(episodeTitle)) {
                                stringBuilder.append(" - ");
                                stringBuilder.append(episodeTitle);
                            }

                            shortToast(getResources().getString(R.string.recording_modified_message, stringBuilder.toString()));
                            finish();
                        } else {
                            Dialogs.showUpdateRecordingsError(self, result.errorCode);
                        }
                    }
                });
    }

    /**
     * Sends new buffers and protect flag for a scheduled recording to modifyRecording; success and
     * failure are handled like setProtected.
     */
    private void updateRecording(String recordingID, final int preBufferSeconds, final int posBufferSeconds, final boolean isProtected) {
        mLoadingIndicatorView.show();
        final Activity self = this;
        mDvrDataManager.modifyRecording(recordingID, preBufferSeconds, posBufferSeconds, isProtected).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DvrDataManager.DvrDataResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mLoadingIndicatorView.hide();
                        Dialogs.showUpdateRecordingsError(self, -1);
                    }

                    @Override
                    public void onNext(DvrDataManager.DvrDataResult result) {
                        mLoadingIndicatorView.hide();
                        if (result.success) {
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(mMediaInfo.title);

                            String episodeTitle = FormatterUtils.formatSeasonEpisodeTitleForSeries(mMediaInfo.season, mMediaInfo.episodeNum, mMediaInfo.episodeName);
                            if (!TextUtils.isEmpty(episodeTitle)) {
                                stringBuilder.append(" - ");
                                stringBuilder.append(episodeTitle);
                            }

                            shortToast(getResources().getString(R.string.recording_modified_message, stringBuilder.toString()));
                            finish();
                        } else {
                            Dialogs.showUpdateRecordingsError(self, result.errorCode);
                        }
                    }
                });
    }

    /**
     * Sends the series buffers, protect flag and the update-all flag to modifySeriesRecoding;
     * success shows the series-modified toast with the series title.
     */
    private void updateSeriesRecording(String seriesId, String channelId, int preBufferSeconds, int posBufferSeconds, boolean protect, boolean updateAll) {
        mLoadingIndicatorView.show();
        final Activity self = this;
        mDvrDataManager.modifySeriesRecoding(seriesId, channelId, preBufferSeconds, posBufferSeconds, protect, updateAll).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DvrDataManager.DvrDataResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mLoadingIndicatorView.hide();
                        Dialogs.showUpdateSeriesRecordingError(self, -1);
                    }

                    @Override
                    public void onNext(DvrDataManager.DvrDataResult result) {
                        mLoadingIndicatorView.hide();
                        if(result.success){
                            shortToast(getResources().getString(R.string.series_modified_message,  mMediaInfo.title + ""));
                            finish();
                        }else {
                            Dialogs.showUpdateSeriesRecordingError(self, result.errorCode);
                        }
                    }
                });
    }

    /**
     * Runs its body only while mUpdateView is true. It looks up the recording and series
     * recording, sets the title, fills the view holder and installs the listener that maps actions
     * to the methods above.
     */
    public void renderMedia(final UserMediaInfo mediaInfo) {
        if (mUpdateView) {
            mRecordingInfo = mDvrDataManager.getRecordingByMediaId(mediaInfo.mediaID);
            // The series recording is looked up in both modes and always passed to the view
            // holder, even when null.
            UserSeriesRecordingInfo seriesRecording = mDvrDataManager.getSeriesRecording(mediaInfo.channelId, mediaInfo.seriesID);
            // Series mode always shows the modify-series title. Otherwise the title is the
            // new-recording one when no recording exists and the modify one when it does.
            if (mIsSeries) {
                setTitle(getResources().getString(R.string.modify_series));
            } else {
                if (mRecordingInfo == null) {
                    setTitle(getResources().getString(R.string.record_option_title));
                } else {
                    setTitle(getResources().getString(R.string.modify_record_option_title));
                }
            }

            if (mIsSeries && mRecordingInfo == null && seriesRecording != null) {
                //to give pre-filled/correct values while modifying series
                //create a recording for displaying the active recording information while series
                mRecordingInfo = seriesRecording.getRecentRecording();

                // When the series has no recent recording, the manager builds a placeholder, so
                // the series actions that check mRecordingInfo can still run.
                if (mRecordingInfo == null) {
                    mRecordingInfo = mDvrDataManager.createDummyRecording(seriesRecording);
                }
            }
            mViewHolder.updateView(mediaInfo, mRecordingInfo, seriesRecording, mIsSeries);
            final Activity activity = this;
            // The listener captures the mediaInfo argument and reads mRecordingInfo at the time
            // each action fires.
            mViewHolder.setRecordActionListener(new RecordOptionPageViewHolder.RecordOptionActionListener() {
                @SuppressWarnings("Duplicates")
                public void onAction(int action, int preBufferSeconds, int posBufferSeconds, boolean isProtected, boolean updateAll) {
                    switch (action) {
                        case 0:
                            // Action 0 schedules one recording and passes the listener's last flag
                            // as the protect argument.
                            createRecording(mediaInfo.mediaID, preBufferSeconds, posBufferSeconds, updateAll);
                            break;

                        case 1:
                            // Action 1 schedules the whole series, passing isProtected and using
                            // updateAll as the syndicated flag.
                            createSeriesRecording(mediaInfo, preBufferSeconds, posBufferSeconds, isProtected, updateAll);
                            break;

                        // Actions 2, 4, 5 and 6 first ask for confirmation, and the network call
                        // runs only from the dialog's click; each does nothing when there is no
                        // recording.
                        case 2:
                            if (mRecordingInfo != null) {
                                Dialogs.showCancelScheduleRecordingAlert(activity, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deleteRecording(mRecordingInfo.recordingID);
                                    }
                                });
                            }
                            break;
                        case 6:
                            if (mRecordingInfo != null) {
                                Dialogs.showCancelSeriesAlert(activity, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The series and channel ids come from the recording's
                                        // tvEvent, not from mediaInfo.
                                        cancelSeries(mRecordingInfo.tvEvent.seriesID, mRecordingInfo.tvEvent.channelId);
                                    }
                                });
                            }
                            break;

                        case 4:
                            if (mRecordingInfo != null) {
                                Dialogs.showDeleteRecordingAlert(activity, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deleteRecording(mRecordingInfo.recordingID);
                                    }
                                });
                            }
                            break;

                        case 5:
                            if (mRecordingInfo != null) {
                                Dialogs.showDeleteAllRecordingsAlert(activity, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deleteSeriesRecordings(mRecordingInfo.tvEvent.seriesID, mRecordingInfo.tvEvent.channelId);
                                    }
                                });
                            }
                            break;
                        // Action 7 closes the screen without calling the manager.
                        case 7:
                            finish();
                            break;
                        // Actions 8 and 9 open the buffer sub-screen with the current start or end
                        // value; the choice returns through onActivityResult.
                        case 8:
                            mNavigator.go("navigation://app.com/home/dvr/buffer/option", BufferOptionUtils.TYPE_START_BUFFER, preBufferSeconds);
                            break;
                        case 9:
                            mNavigator.go("navigation://app.com/home/dvr/buffer/option", BufferOptionUtils.TYPE_STOP_BUFFER, posBufferSeconds);
                            break;

                        // The recording is read without a null check. A completed or in-progress
                        // recording gets only its protect flag changed, and a scheduled one gets
                        // buffers and protect updated.
                        case 10:
                            if (mRecordingInfo.isCompleted() || mRecordingInfo.isInProgress()) {
                                setProtected(mRecordingInfo.recordingID, updateAll);
                            }

                            if (mRecordingInfo.isSchedule()) {
                                updateRecording(mRecordingInfo.recordingID, preBufferSeconds, posBufferSeconds, updateAll);
                            }
                            break;
                        case 11:
                            // Uses the series and channel ids from mediaInfo, while the null check
                            // is on mRecordingInfo.
                            if(mRecordingInfo != null){
                                updateSeriesRecording(mediaInfo.seriesID, mediaInfo.channelId, preBufferSeconds, posBufferSeconds, isProtected, updateAll);
                            }
                            break;

                        case 12:
                            // The keep text is the single-item variant only when neither the
                            // series selection nor series mode is on; otherwise the series variant
                            // is used.
                            if (!mViewHolder.isSeriesSelected() && !mIsSeries) {
                                mNavigator.go("navigation://app.com/home/dvr/keep/option", KeepOptionUtils.getKeepText(getApplicationContext(), (mDvrDataManager.getDvrRetentionWindow() > 0), false), updateAll);
                            } else {
                                mNavigator.go("navigation://app.com/home/dvr/keep/option", KeepOptionUtils.getKeepText(getApplicationContext(), (mDvrDataManager.getDvrRetentionWindow() > 0), true), updateAll);

                            }
                            break;
                    }
                }
            });

            // Cleared last, so later onResume calls keep the first lookups and listener.
            mUpdateView = false;
        }
    }

    @Override
    public void brandingUpdated() {
        super.brandingUpdated();
        setBackgroundImage();
    }

    /**
     * Loads the theme's background poster, center-cropped to the display's aspect ratio, and sets
     * it as the root view's background. If loading fails, it uses a translucent black color
     * instead.
     */
    private void setBackgroundImage() {
        final View root = findViewById(R.id.main_content).getRootView();
        Point pt = UIUtils.getDisplaySize(getWindowManager());
        int width = pt.x;
        int height = pt.y;

        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                root.setBackground(new BitmapDrawable(getResources(), bitmap));
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                root.setBackground(new ColorDrawable(getResources().getColor(R.color.black_alpha_40)));
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        // The 1f factor forces float division: on a 1080 by 1920 display the ratio is 0.5625,
        // where integer division would give 0.
        App.get().getImageLoader().fetchImageFromURL(
                App.get().getBrandingUtil().getThemeConfig().getBackgroundPosterURL(this))
                .transform(new CropTransformation(1f * width / height,
                        CropTransformation.GravityHorizontal.CENTER,
                        CropTransformation.GravityVertical.CENTER
                ))
                .into(target);

        // keep a strong reference so the target is not garbage collected before loading
        root.setTag(target);
    }

    @Override
    public void onConnectionLost() {

    }

    @Override
    public void onConnectionRestored() {

    }

    /**
     * The listener is attached before registering so the receiver has a target for its first
     * broadcast.
     */
    private void addBroadcastReceiver() {
        networkStateReceiver.setNetworkStateListener(this);
        registerReceiver(networkStateReceiver, NetworkStateReceiver.buildIntentFilter());
    }

    /**
     * Pairs with the registration in onResume.
     */
    private void removeBroadcastReceiver() {
        unregisterReceiver(networkStateReceiver);
    }
}
