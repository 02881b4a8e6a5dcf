/*
 * Shows the details page for one DVR recording or scheduled recording, built on top of the
 * live-details screen it extends. The recording can come from the launch intent, saved state or an
 * activity result, and onResume re-reads it from DvrDataManager by media ID and closes the page
 * when the manager no longer has it. renderMedia wires the resume, play-from-start, delete and
 * record buttons to the presenter and the manager. The activity listens for DVR data changes only
 * between onResume and onPause, and closes or refreshes itself when they arrive.
 */
package com.rentaria.elevate.mobile.ui.dvr.view.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.ui.dialogs.Dialogs;
import com.rentaria.elevate.mobile.ui.dvr.view.dialogs.RecordOptionDialog;
import com.rentaria.elevate.mobile.ui.dvr.view.widget.holder.RecordDetailsViewHolder;
import com.rentaria.elevate.mobile.ui.media.base.BaseDetailsViewHolder;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.ui.media.dashboard.view.activity.LiveDetailsActivity;
import com.rentaria.elevate.mobile.ui.media.dashboard.view.widget.holder.DetailPageViewHolder;
import com.rentaria.elevate.mobile.ui.media.live.presenter.LiveDetailsPresenter;
import com.rentaria.elevate.mobile.utils.FormatterUtils;

import javax.inject.Inject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RecordDetailsActivity extends LiveDetailsActivity implements DvrDataManager.DvrDataChangeListener {

    /**
     * Key shared by the launch intent extra, the saved instance state and the result intent, so
     * all three paths read the recording the same way.
     */
    private static final String RECORDING_MEDIA_REQUEST = "RECORDING_MEDIA_DATA";
    /**
     * Set by the app component in onCreatePresenter, before onResume and the click listeners use
     * it.
     */
    @Inject
    DvrDataManager mDvrDataManager;
    /**
     * Starts this Activity for a result.
     *
     * @param recording    recording information.
     */
    public static void startActivity(Activity activity, UserRecordingInfo recording) {
        Intent intent = new Intent(activity, RecordDetailsActivity.class);
        intent.putExtra(RECORDING_MEDIA_REQUEST, recording);
        // The request code 12341 passed here must match the one checked in onActivityResult.
        activity.startActivityForResult(intent, 12341);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restores the recording and its derived media fields before super.onCreate, so the
        // superclass sees them during its own setup; on a fresh launch they stay unset until
        // onResume reads the intent.
        if (savedInstanceState != null) {
            mRecording = savedInstanceState.getParcelable(RECORDING_MEDIA_REQUEST);
            mMediaInfo = mRecording.tvEvent;
            mMediaId = mMediaInfo.mediaID;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A returning result for request 12341 only fills in the recording when none is held yet;
        // an existing one is kept.
        if (requestCode == 12341 && resultCode ==
                RESULT_OK) {
            if (mRecording == null) {
                mRecording = data.getParcelableExtra(RECORDING_MEDIA_REQUEST);
                mMediaInfo = mRecording.tvEvent;
                mMediaId = mMediaInfo.mediaID;
            }
        }

        // Close the page if the recording no longer exists
        if (mRecording != null && mDvrDataManager.getRecordingByMediaId(mRecording.tvEvent.mediaID) == null) {
            finish();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        // Registers for DVR changes before loading, paired with the removal in onPause, so
        // callbacks only arrive while the page is in the foreground.
        mDvrDataManager.addDataChangeListener(this);
        if (mRecording == null) {
            mRecording = getIntent().getParcelableExtra(RECORDING_MEDIA_REQUEST);
        }

        // Replaces the held copy with the manager's current one, looked up by the event's media
        // ID, so bookmark and schedule state are current after returning from another screen.
        mRecording = mDvrDataManager.getRecordingByMediaId(mRecording.tvEvent.mediaID);
        // finish() does not end this method; super.onResume() below still runs, which Android
        // requires of every onResume override.
        if (mRecording == null) {
            finish();
        } else {
            mMediaInfo = mRecording.tvEvent;
            mMediaId = mMediaInfo.mediaID;
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mDvrDataManager.removeDataChangeListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under the same key that onCreate reads back.
        outState.putParcelable(RECORDING_MEDIA_REQUEST, mRecording);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected DetailPageViewHolder onCreateViewHolder(View root) {
        return new RecordDetailsViewHolder(root, isTablet, BaseDetailsViewHolder.SourceContext.DVR);
    }

    @Override
    protected LiveDetailsPresenter onCreatePresenter() {
        // Injection happens here, just before the presenter is built, so mDvrDataManager is in
        // place before onResume and the click listeners use it.
        App.get().getAppComponent().inject(this);
        return super.onCreatePresenter();
    }

    /**
     * Resets the held recording's bookmark to 0 in the background: the request runs and is
     * observed on the io scheduler and its result is not used, so nothing waits on it.
     */
    private void clearRecordingBookmark() {
        UserRecordingInfo recording = mRecording;
        mDvrDataManager.setBookmark(recording.recordingID, 0L)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<DvrDataManager.DvrDataResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(DvrDataManager.DvrDataResult result) {

                    }
                });
    }

    @Override
    public void renderMedia(UserMediaInfo mediaInfo) {
        super.renderMedia(mediaInfo);

        // Listeners are set again on every render, including the re-render after the tablet record
        // dialog closes, and each reads mRecording at click time.
        mViewHolder.setResumeClickListener(v -> {
            // A blocked recording shows the content-blocked dialog instead of playing; otherwise
            // playback resumes at the stored bookmark.
            if (mDvrDataManager.isRecordingBlocked(mRecording)) {
                Dialogs.showContentBlocked(this);
            } else {
                mPresenter.playRecording(mediaInfo, mRecording.bookmark);
            }
        });

        mViewHolder.setPlayFromStartClickListener(v -> {
            if (mDvrDataManager.isRecordingBlocked(mRecording)) {
                Dialogs.showContentBlocked(this);
            } else {
                // The bookmark is cleared in the background while playback starts at 0 straight
                // away, without waiting for the clear to finish.
                clearRecordingBookmark();
                mPresenter.playRecording(mediaInfo, 0L);
            }
        });

        mViewHolder.setDeleteRecordClickListener(v -> {
            // Nothing happens without a held recording; otherwise the user must confirm in the
            // delete alert before any request is sent.
            if (mRecording != null) {
                final Activity activity = this;
                Dialogs.showDeleteRecordingAlert(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mLoadingIndicatorView.show();

                        // Deletes on the io scheduler but delivers on the main thread, because the
                        // callbacks hide the loading indicator, show dialogs and toasts, and
                        // finish the activity.
                        mDvrDataManager.deleteRecording(mRecording.recordingID)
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
                                        // A thrown error shows the generic error with code -1,
                                        // while a failed result below passes the server's own
                                        // error code.
                                        Dialogs.showCommonError(activity, -1);

                                    }

                                    @Override
                                    public void onNext(DvrDataManager.DvrDataResult result) {
                                        mLoadingIndicatorView.hide();
                                        if (result.success) {
                                            // Builds the toast text: a title T with a non-empty
                                            // season and episode string S gives "T - S", and an
                                            // empty S leaves just T.
                                            StringBuilder title = new StringBuilder();
                                            title.append(mMediaInfo.title);
                                            String s = FormatterUtils.formatSeasonEpisodeTitleForSeries(mMediaInfo.season, mMediaInfo
                                                    .episodeNum, mMediaInfo.episodeName);
                                            if (!TextUtils.isEmpty(s)) {
                                                title.append(" - ").append(s);
                                            }
                                            // A schedule gets the cancel message and a recording
                                            // the deleted message; either way the page then
                                            // closes.
                                            if (mRecording.isSchedule()) {
                                                shortToast(getResources().getString(R.string
                                                        .schedule_cancel_message, title.toString()));
                                            } else {
                                                shortToast(getResources().getString(R.string
                                                        .recording_deleted_message, title.toString
                                                        ()));
                                            }
                                            finish();
                                        } else {
                                            Dialogs.showCommonError(activity, result.errorCode);
                                        }
                                    }
                                });
                    }
                });


            }
        });

        mViewHolder.setRecordClickListener(v -> {
            // Tablets choose record options in a dialog and re-render on dismiss so the buttons
            // reflect the new state; phones hand the media to the presenter.
            if (isTablet) {
                RecordOptionDialog recordOptionDialog = RecordOptionDialog.getInstance(mMediaInfo, false);
                recordOptionDialog.show(getSupportFragmentManager(), RecordOptionDialog.TAG);
                // Runs the show transaction now, so the dialog fragment is added before its
                // dismiss listener is set.
                getSupportFragmentManager().executePendingTransactions();
                recordOptionDialog.setOnDismissListener(new RecordOptionDialog.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        renderMedia(mediaInfo);
                    }
                });
            } else {
                mPresenter.recordMedia(mMediaInfo);
            }
        });
    }

    @Override
    public void onDvrDataChange() {
        // Called by DvrDataManager on changes, and does nothing when no recording is held. A
        // recording that has vanished, for example after the delete above, closes the page.
        if (mRecording != null) {
            UserRecordingInfo updatedRecording = mDvrDataManager.getRecordingByMediaId(mRecording.tvEvent.mediaID);
            if (updatedRecording == null) {
                finish();
            } else {
                // The view is refreshed only when the retention window is above 0 and the item is
                // not a schedule; it is given the held mMediaInfo, not the updated recording's
                // event.
                if (mDvrDataManager.getDvrRetentionWindow() > 0 && !updatedRecording.isSchedule()) {
                    mViewHolder.onMediaUpdated(mMediaInfo);
                }
            }
        }
    }
}
