/*
 * Full-screen dialog that lets the user create, change, protect, cancel or delete a DVR recording
 * or series recording for one media item. The media item, series flag and buffer start time come
 * from fragment arguments or saved state and are loaded in onResume, after which renderMedia looks
 * up any existing recording and series, fills RecordOptionPageViewHolder and installs its action
 * listener. Recording actions call DvrDataManager on the io scheduler and handle results on the
 * main thread: the loading overlay is shown first and hidden on each result, success shows a toast
 * and closes the dialog, and failure shows an error dialog. Buffer and keep sub-dialogs write
 * their chosen values back into the view holder when they close.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.ui.dialogs.Dialogs;
import com.rentaria.elevate.mobile.ui.dvr.view.utils.BufferOptionUtils;
import com.rentaria.elevate.mobile.ui.dvr.view.widget.holder.RecordOptionPageViewHolder;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserSeriesRecordingInfo;
import com.rentaria.elevate.mobile.ui.widgets.LoadingIndicatorView;
import com.rentaria.elevate.mobile.utils.FormatterUtils;
import com.rentaria.elevate.mobile.utils.PageId;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import javax.inject.Inject;

import jp.wasabeef.picasso.transformations.CropTransformation;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RecordOptionDialog extends DialogFragment {
    public static final String TAG = ApplicationUtils.getTag(RecordOptionDialog.class);
    /**
     * Bundle keys used both for the factory arguments and for the saved-state bundle read in
     * onCreateView, so the two sources are read the same way.
     */
    private static final String MEDIA_REQUEST_DATA = "MEDIA_DATA";
    private static final String MEDIA_REQUEST_SERIES = "MEDIA_IS_SERIES";
    private static final String MEDIA_REQUEST_BUFFERSTARTTIME = "MEDIA_BUFFERSTARTTIME";

    /**
     * Null until onResume or a restored state fills it, and onResume uses that null to decide
     * whether it must read the arguments.
     */
    private UserMediaInfo mMediaInfo;
    private boolean mIsSeries;


    private OnDismissListener mOnDismissListener;
    /**
     * Kept in a field because the dismiss listener reads the chosen buffer back from this same
     * instance.
     */
    private RecordBufferOptionDialog mBufferOptionDialog;
    /**
     * Read back in its own dismiss listener to get the keep choice the user made.
     */
    private RecordKeepOptionDialog mKeepOptionDialog;
    private RecordOptionPageViewHolder mViewHolder;
    private LoadingIndicatorView mLoadingIndicatorView;
    private TextView mToolBarTitle;
    /**
     * Passed to scheduleRecording unchanged; when no value was supplied it defaults to the clock
     * time at the moment the arguments or state are read.
     */
    private long mBufferStartTime;
    private boolean isTablet;
    /**
     * Only the single-recording request is stored, so onDestroyView can unsubscribe it.
     */
    private Subscription mCreateRecordingSubscription;
    @Inject
    DvrDataManager mDvrDataManager;

    /**
     * Builds the dialog without a buffer start time; onResume then uses System.currentTimeMillis()
     * as the default, so the start time becomes the moment the dialog first resumes.
     */
    public static RecordOptionDialog getInstance(UserMediaInfo mediaInfo, boolean isSeries) {
        RecordOptionDialog instance = new RecordOptionDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable(MEDIA_REQUEST_DATA, mediaInfo);
        bundle.putBoolean(MEDIA_REQUEST_SERIES, isSeries);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Same as the two-argument factory, but also stores an explicit buffer start time that is
     * later passed to scheduleRecording.
     */
    public static RecordOptionDialog getInstance(UserMediaInfo mediaInfo, boolean isSeries, long bufferStartTime) {
        RecordOptionDialog instance = new RecordOptionDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable(MEDIA_REQUEST_DATA, mediaInfo);
        bundle.putBoolean(MEDIA_REQUEST_SERIES, isSeries);
        bundle.putLong(MEDIA_REQUEST_BUFFERSTARTTIME, bufferStartTime);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the full-screen dialog style in place of the default dialog window.
        return new Dialog(getActivity(), R.style.dialog_full_screen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection must run first, because onViewCreated reads mDvrDataManager right after this
        // method returns.
        App.get().getAppComponent().inject(this);
        // A transparent window background lets the inflated layout and its poster image define
        // what is shown.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Restores the three values only when a saved bundle exists; a missing series flag means
        // false, and a missing start time means the current time.
        if (savedInstanceState != null) {
            mMediaInfo = savedInstanceState.getParcelable(MEDIA_REQUEST_DATA);
            mIsSeries = savedInstanceState.getBoolean(MEDIA_REQUEST_SERIES, false);
            mBufferStartTime = savedInstanceState.getLong(MEDIA_REQUEST_BUFFERSTARTTIME, System.currentTimeMillis());
        }
        // The tablet flag decides both the fixed dialog size in setBackgroundImage and the layout
        // mode of the view holder.
        isTablet = getResources().getBoolean(R.bool.is_tablet);

        return inflater.inflate(R.layout.dialog_record_option, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setBackgroundImage();
        // The view holder learns whether a DVR retention window exists, so it can adapt the keep
        // options; it is created here, so renderMedia cannot run before onViewCreated.
        mViewHolder = new RecordOptionPageViewHolder(isTablet, mDvrDataManager.getDvrRetentionWindow() > 0);
        mViewHolder.bind(view.findViewById(R.id.content_view));
        mLoadingIndicatorView = view.findViewById(R.id.container_loading_overlay);

        // The close icon only dismisses; onDismiss still notifies the external listener.
        view.findViewById(R.id.image_close).setOnClickListener(v -> dismiss());
        // The toolbar takes its colour from the branding theme config, not from the layout.
        view.findViewById(R.id.toolbar).setBackgroundColor(App.get().getBrandingUtil().getThemeConfig().getHeaderColor(getContext()));
        mToolBarTitle = view.findViewById(R.id.toolbar_title);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-null value means state was already restored, or an earlier resume already read the
        // arguments, so they are not read again.
        if (mMediaInfo == null) {
            mMediaInfo = getArguments().getParcelable(MEDIA_REQUEST_DATA);
            mIsSeries = getArguments().getBoolean(MEDIA_REQUEST_SERIES, false);
            mBufferStartTime = getArguments().getLong(MEDIA_REQUEST_BUFFERSTARTTIME, System.currentTimeMillis());
        }
        // Runs on every resume, so the lookups, the title, the bound data and the action listener
        // are all refreshed each time the dialog comes back to the front.
        renderMedia(mMediaInfo);
    }

    @Override
    public void onDestroyView() {
        // Stops the pending create-recording callbacks before the view is torn down, so they do
        // not hide the overlay or show dialogs on a destroyed view.
        if (mCreateRecordingSubscription != null) {
            mCreateRecordingSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    /**
     * Builds the toast text from the title, adding " - " and the formatted season and episode text
     * only when that text is not empty; for example, a title "News" with empty episode info gives
     * just "News".
     */
    private void showCreateRecordingToast() {
        StringBuilder builder = new StringBuilder();
        builder.append(mMediaInfo.title);
        String additionInfo = FormatterUtils.formatSeasonEpisodeTitleForSeries(mMediaInfo.season, mMediaInfo.episodeNum, mMediaInfo.episodeName);
        if (!TextUtils.isEmpty(additionInfo)) {
            builder.append(" - ");
            builder.append(additionInfo);
        }
        // The recording is looked up again at toast time, so the scheduled or now-recording
        // wording follows what the data manager holds after the request.
        UserRecordingInfo userRecordingInfo = mDvrDataManager.getRecordingByMediaId(mMediaInfo.getMediaID());
        if (userRecordingInfo.isSchedule()) {
            Toast.makeText(getActivity(), getResources().getString(R.string.schedule_recording_created_message, "" + builder.toString()), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.now_recording_message, "" + builder.toString()), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Schedules a single recording with pre and post buffers, the stored buffer start time and the
     * keep flag. On success with a quota warning, the toast and dismissal wait until the warning
     * dialog is closed. Without a warning they happen at once. On failure an error dialog is shown
     * and this dialog stays open, so the user can retry.
     */
    private void createRecording(String mediaID, int pre, int post, boolean keep) {
        mLoadingIndicatorView.show();
        mCreateRecordingSubscription = mDvrDataManager.scheduleRecording(mediaID, pre, post, mBufferStartTime, keep)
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
                        // A thrown error carries no server code, so -1 is passed to the error
                        // dialog.
                        Dialogs.showCreateRecordingError(getActivity(), -1);
                    }

                    @Override
                    public void onNext(DvrDataManager.DvrDataResult response) {
                        mLoadingIndicatorView.hide();
                        if (response.success) {
                            // A quota warning still counts as success, so the recording exists but
                            // the user must see the warning before the confirmation toast.
                            if (response.warnCode == DvrDataManager.DvrDataResult.WARN_QUOTA) {
                                Dialogs.showCreateRecordingQuotaWarning(getActivity(), response.errorCode).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        showCreateRecordingToast();
                                        dismiss();
                                    }
                                });
                            } else {
                                showCreateRecordingToast();
                                dismiss();
                            }
                        } else {
                            Dialogs.showCreateRecordingError(getActivity(), response.errorCode);
                        }
                    }
                });
    }

    /**
     * Schedules a series using newOnly and keep, with the same quota-warning flow as single
     * recordings. The toast shows only the title, because no episode applies to a series. This
     * subscription is not stored in a field.
     */
    private void createSeriesRecording(UserMediaInfo media, int pre, int post, boolean newOnly, boolean keep) {
        mLoadingIndicatorView.show();
        mDvrDataManager.scheduleSeriesRecording(media, pre, post, newOnly, keep)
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
                        Dialogs.showCreateSeriesRecordingError(getActivity(), -1);
                    }

                    @Override
                    public void onNext(DvrDataManager.DvrDataResult response) {
                        mLoadingIndicatorView.hide();
                        if (response.success) {
                            if (response.warnCode == DvrDataManager.DvrDataResult.WARN_QUOTA) {
                                // Toast and dismissal are deferred to the warning's dismissal, so
                                // the dialog stays visible behind the warning until the user
                                // closes it.
                                Dialogs.showCreateSeriesQuotaWarning(getActivity(), response.errorCode).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        Toast.makeText(getActivity(), getResources().getString(R.string.schedule_recording_created_message, "" + mMediaInfo.title), Toast.LENGTH_SHORT).show();

                                        dismiss();
                                    }
                                });
                            } else {
                                Toast.makeText(getActivity(), getResources().getString(R.string.schedule_recording_created_message, "" + mMediaInfo.title), Toast.LENGTH_SHORT).show();

                                dismiss();
                            }
                        } else {
                            Dialogs.showCreateSeriesRecordingError(getActivity(), response.errorCode);
                        }
                    }
                });
    }

    /**
     * Deletes one recording by its recording id. On success the toast wording depends on whether
     * the recording was only scheduled (cancel message) or already recorded (deleted message), and
     * then the dialog closes.
     */
    private void deleteRecording(UserRecordingInfo recordingInfo) {
        mLoadingIndicatorView.show();
        mDvrDataManager.deleteRecording(recordingInfo.recordingID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DvrDataManager.DvrDataResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mLoadingIndicatorView.hide();
                        Dialogs.showDeleteRecordingsError(getActivity(), -1);
                    }

                    @Override
                    public void onNext(DvrDataManager.DvrDataResult response) {
                        mLoadingIndicatorView.hide();
                        if (response.success) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(mMediaInfo.title);
                            String additionInfo = FormatterUtils.formatSeasonEpisodeTitleForSeries(mMediaInfo.season, mMediaInfo.episodeNum, mMediaInfo.episodeName);
                            if (!TextUtils.isEmpty(additionInfo)) {
                                builder.append(" - ");
                                builder.append(additionInfo);
                            }
                            // Uses the recordingInfo captured when the action was chosen, not a
                            // fresh lookup, to choose the wording.
                            if (recordingInfo.isSchedule()) {
                                Toast.makeText(getActivity(), getResources().getString(R.string.schedule_cancel_message, "" + builder.toString()), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), getResources().getString(R.string.recording_deleted_message, "" + builder.toString()), Toast.LENGTH_SHORT).show();
                            }
                            dismiss();
                        } else {
                            Dialogs.showDeleteRecordingError(getActivity(), response.errorCode);

                        }
                    }
                });
    }

    /**
     * Changes only the protected (keep) flag of an existing recording, then shows the modified
     * toast with title and episode text and closes the dialog.
     */
    private void setProtected(String recordingID, boolean isKeep) {
        mLoadingIndicatorView.show();
        mDvrDataManager.setProtected(recordingID, isKeep)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DvrDataManager.DvrDataResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mLoadingIndicatorView.hide();
                        Dialogs.showUpdateRecordingsError(getActivity(), -1);
                    }

                    @Override
                    public void onNext(DvrDataManager.DvrDataResult response) {
                        mLoadingIndicatorView.hide();
                        if (response.success) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(mMediaInfo.title);
                            String additionInfo = FormatterUtils.formatSeasonEpisodeTitleForSeries(mMediaInfo.season, mMediaInfo.episodeNum, mMediaInfo.episodeName);
                            if (!TextUtils.isEmpty(additionInfo)) {
                                builder.append(" - ");
                                builder.append(additionInfo);
                            }
                            Toast.makeText(getActivity(), getResources().getString(R.string.recording_modified_message, "" + builder.toString()), Toast.LENGTH_SHORT).show();

                            dismiss();
                        } else {
                            Dialogs.showUpdateRecordingsError(getActivity(), response.errorCode);

                        }
                    }
                });
    }

    /**
     * Updates the buffers and keep flag of a scheduled recording, and reports with the same
     * modified toast and update error dialog as setProtected.
     */
    private void modifyRecording(String recordingID, int preBuffer, int postBuffer, boolean keep) {
        mLoadingIndicatorView.show();
        mDvrDataManager.modifyRecording(recordingID, preBuffer, postBuffer, keep)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DvrDataManager.DvrDataResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mLoadingIndicatorView.hide();
                        Dialogs.showUpdateRecordingsError(getActivity(), -1);
                    }

                    @Override
                    public void onNext(DvrDataManager.DvrDataResult response) {
                        mLoadingIndicatorView.hide();
                        if (response.success) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(mMediaInfo.title);
                            String additionInfo = FormatterUtils.formatSeasonEpisodeTitleForSeries(mMediaInfo.season, mMediaInfo.episodeNum, mMediaInfo.episodeName);
                            if (!TextUtils.isEmpty(additionInfo)) {
                                builder.append(" - ");
                                builder.append(additionInfo);
                            }
                            Toast.makeText(getActivity(), getResources().getString(R.string.recording_modified_message, "" + builder.toString()), Toast.LENGTH_SHORT).show();
                            dismiss();
                        } else {
                            Dialogs.showUpdateRecordingsError(getActivity(), response.errorCode);

                        }
                    }
                });
    }

    /**
     * Changes buffers, new-only and keep for the series identified by series id and channel id. On
     * success the toast uses only the title.
     */
    private void modifySeriesRecording(String seriesID, String channelID, int preBuffer, int postBuffer, boolean newOnly, boolean keep) {
        mLoadingIndicatorView.show();
        mDvrDataManager.modifySeriesRecoding(seriesID, channelID, preBuffer, postBuffer, newOnly, keep)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DvrDataManager.DvrDataResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mLoadingIndicatorView.hide();
                        Dialogs.showUpdateSeriesRecordingError(getActivity(), -1);
                    }

                    @Override
                    public void onNext(DvrDataManager.DvrDataResult response) {
                        mLoadingIndicatorView.hide();

                        if (response.success) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.series_modified_message, "" + mMediaInfo.title), Toast.LENGTH_SHORT).show();
                            dismiss();
                        } else {
                            Dialogs.showUpdateSeriesRecordingError(getActivity(), response.errorCode);
                        }
                    }
                });
    }


    /**
     * Requires onViewCreated to have run, because mViewHolder is used without a null check. The
     * listener set here captures recordingInfo and mediaInfo from this call, so actions use the
     * data from the latest render.
     */
    public void renderMedia(UserMediaInfo mediaInfo) {
        UserRecordingInfo recordingInfo = mDvrDataManager.getRecordingByMediaId(mediaInfo.mediaID);
        // Series recordings are found by the pair of channel id and series id, so the same series
        // on another channel is a separate entry.
        UserSeriesRecordingInfo seriesRecordingInfo = mDvrDataManager.getSeriesRecording(mediaInfo.channelId, mediaInfo.seriesID);

        if (mToolBarTitle != null) {
            // The title is chosen as follows: series mode always shows modify-series; otherwise an
            // existing recording shows modify-recording, and no recording shows record.
            if (mIsSeries) {
                mToolBarTitle.setText(R.string.modify_series);
            } else {
                if (recordingInfo != null) {
                    mToolBarTitle.setText(R.string.modify_recording);
                } else {
                    mToolBarTitle.setText(R.string.record);
                }
            }
        }

        // The view holder gets both lookups, which may be null, plus the series flag, to decide
        // which controls and values to show.
        mViewHolder.updateView(mediaInfo, recordingInfo, seriesRecordingInfo, mIsSeries);
        mViewHolder.setRecordActionListener(new RecordOptionPageViewHolder.RecordOptionActionListener() {
            @Override
            public void onAction(int id, int preBuffer, int postBuffer, boolean onlyEpisode, boolean recordingProtected) {
                // action ids are those reported by RecordOptionPageViewHolder
                switch (id) {
                    case 0:
                        createRecording(mediaInfo.mediaID, preBuffer, postBuffer, recordingProtected);
                        break;
                    case 1:
                        // For a series, onlyEpisode is passed as newOnly and recordingProtected as
                        // keep. This is the same order used for id 11.
                        createSeriesRecording(mediaInfo, preBuffer, postBuffer, onlyEpisode, recordingProtected);
                        break;
                    case 2: {
                        // Cancelling a schedule needs an existing recording, and the request only
                        // starts after the user confirms the alert.
                        if (recordingInfo != null) {
                            Dialogs.showCancelScheduleRecordingAlert(getActivity(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    deleteRecording(recordingInfo);
                                }
                            });
                        }
                    }
                    break;
                    case 4: {
                        // Same delete path as id 2, but behind the delete alert instead of the
                        // cancel-schedule alert.
                        if (recordingInfo != null) {
                            Dialogs.showDeleteRecordingAlert(getActivity(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    deleteRecording(recordingInfo);
                                }
                            });
                        }
                    }
                    break;

                    case 5: {
                        // Removes the series' recordings after a confirmation alert shown inside
                        // deleteSeriesRecordings.
                        deleteSeriesRecordings(mediaInfo.seriesID,mediaInfo.channelId);
                    }
                        break;
                    case 6: {
                        // Cancels the series itself after a confirmation alert shown inside
                        // cancelSeries.
                        cancelSeries(mediaInfo.seriesID,mediaInfo.channelId);
                    }
                        break;
                    case 7: {
                        dismiss();
                    }
                    break;
                    case 8: {
                        // Opens the start-buffer picker with the current pre-buffer value; the
                        // choice only updates the view holder and is not saved until a create or
                        // modify action runs.
                        mBufferOptionDialog = RecordBufferOptionDialog.getInstance(BufferOptionUtils.TYPE_START_BUFFER, preBuffer);
                        mBufferOptionDialog.show(getFragmentManager(), RecordBufferOptionDialog.TAG);
                        // Runs the show transaction at once rather than on a later main-thread
                        // pass, so the sub-dialog is added before its listener is attached.
                        getFragmentManager().executePendingTransactions();
                        mBufferOptionDialog.setOnDismissListener(new RecordBufferOptionDialog.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                mViewHolder.setPreRecordingBufferValue(mBufferOptionDialog.getBufferValue());
                            }
                        });
                    }
                    break;
                    case 9: {
                        // Opens the stop-buffer picker seeded with the current post-buffer value
                        // and writes the result back as the post-recording buffer.
                        mBufferOptionDialog = RecordBufferOptionDialog.getInstance(BufferOptionUtils.TYPE_STOP_BUFFER, postBuffer);
                        mBufferOptionDialog.show(getFragmentManager(), RecordBufferOptionDialog.TAG);
                        getFragmentManager().executePendingTransactions();
                        mBufferOptionDialog.setOnDismissListener(new RecordBufferOptionDialog.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                mViewHolder.setPostRecordingBufferValue(mBufferOptionDialog.getBufferValue());

                            }
                        });
                    }
                    break;
                    // A completed or in-progress recording can only change its protection; a
                    // scheduled one gets buffers and keep through modifyRecording. The two checks
                    // are independent, so a recording in none of these states triggers no request.
                    case 10: {
                        if (recordingInfo != null) {
                            if ((recordingInfo.isCompleted() || recordingInfo.isInProgress())) {
                                setProtected(recordingInfo.recordingID, recordingProtected);
                            }
                            if (recordingInfo.isSchedule()) {
                                modifyRecording(recordingInfo.recordingID, preBuffer, postBuffer, recordingProtected);
                            }
                        }
                    }
                    break;
                    case 11: {
                        if (mediaInfo != null) {
                            modifySeriesRecording(mediaInfo.seriesID, mediaInfo.channelId, preBuffer, postBuffer, onlyEpisode, recordingProtected);
                        }
                    }
                    break;
                    case 12: {
                        // The keep picker is told whether a retention window exists and whether
                        // this is a series, and is seeded with the current protected value.
                        mKeepOptionDialog = RecordKeepOptionDialog.getInstance(mDvrDataManager.getDvrRetentionWindow() > 0, mIsSeries, recordingProtected);
                        mKeepOptionDialog.show(getFragmentManager(), RecordBufferOptionDialog.TAG);
                        getFragmentManager().executePendingTransactions();
                        mKeepOptionDialog.setOnDismissListener(new RecordKeepOptionDialog.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                // Writes the keep choice back with the same retention and series
                                // flags, so the view holder can render it the same way as at bind
                                // time.
                                mViewHolder.setKeepValue(mKeepOptionDialog.getKeepValue(),mDvrDataManager.getDvrRetentionWindow() > 0,mIsSeries);
                            }
                        });
                    }
                    break;
                }

            }
        });
    }

    /**
     * Shows a cancel-series confirmation, and only from its positive click starts the series
     * deletion request. Its result is handled like the other requests, with a series-cancel toast
     * or error dialog.
     */
    private void cancelSeries(String seriesID,String channelID){
        Dialogs.showCancelSeriesAlert(getActivity(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mLoadingIndicatorView.show();
                mDvrDataManager.deleteSeriesRecording(seriesID,channelID)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<DvrDataManager.DvrDataResult>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                mLoadingIndicatorView.hide();
                                Dialogs.showCancelSeriesRecordingError(getActivity(), -1);

                            }

                            @Override
                            public void onNext(DvrDataManager.DvrDataResult response) {
                                mLoadingIndicatorView.hide();
                                if (response.success) {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.series_cancel_message, "" + mMediaInfo.title), Toast.LENGTH_SHORT).show();
                                    dismiss();
                                } else {
                                    Dialogs.showCancelSeriesRecordingError(getActivity(), response.errorCode);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Shows a delete-all confirmation, then asks the data manager to delete the recordings for
     * this series id and channel id, reporting with the all-recordings-deleted toast or error
     * dialog.
     */
    private void deleteSeriesRecordings(String seriesID,String channelID){
        Dialogs.showDeleteAllRecordingsAlert(getActivity(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mLoadingIndicatorView.show();
                mDvrDataManager.deleteRecordings(seriesID,channelID)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<DvrDataManager.DvrDataResult>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                mLoadingIndicatorView.hide();
                                Dialogs.showDeleteRecordingsError(getActivity(), -1);

                            }

                            @Override
                            public void onNext(DvrDataManager.DvrDataResult response) {
                                mLoadingIndicatorView.hide();
                                if (response.success) {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.all_recordings_deleted_message, "" + mMediaInfo.title), Toast.LENGTH_SHORT).show();
                                    dismiss();
                                } else {
                                    Dialogs.showDeleteRecordingsError(getActivity(), response.errorCode);
                                }
                            }
                        });
            }
        });


    }

    /**
     * On tablets the content root is set to fixed dimensions from resources. The themed background
     * poster is then loaded, cropped at the centre to the root's aspect ratio and set as the root
     * background.
     */
    private void setBackgroundImage() {
        // getView() is usable here because this runs from onViewCreated, after the view has been
        // created.
        View root = getView().findViewById(R.id.main_content);
        if (isTablet) {
            root.getLayoutParams().width = getResources().getDimensionPixelOffset(R.dimen.dvr_record_option_tablet_width);
            root.getLayoutParams().height=getResources().getDimensionPixelOffset(R.dimen.dvr_record_option_tablet_height);
        }

        // The poster only replaces the background on success; a failure or the placeholder step
        // leaves the layout's own background in place.
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                root.setBackground(new BitmapDrawable(root.getResources(), bitmap));
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        // Width and height are read once a layout pass has given the view its size.
        root.post(() -> {
            // The crop ratio is width over height; for example, a 1200 by 800 root gives 1.5, so
            // the poster is cut at the centre to a 3:2 shape.
            int width = root.getWidth();
            int height = root.getHeight();
            App.get().getImageLoader()
                    .fetchImageFromURL(App.get().getBrandingUtil().getThemeConfig().getBackgroundPosterURL(getContext()))
                    .transform(new CropTransformation((float) width / height, CropTransformation.GravityHorizontal.CENTER, CropTransformation.GravityVertical.CENTER))
                    .into(target);
        });
        // Picasso keeps only a weak reference to a Target, so storing it as the view's tag keeps
        // it alive until the bitmap arrives.
        root.setTag(target);
    }

    /**
     * Identifies this dialog as the DVR record-options page for callers that ask for a PageId.
     */
    public PageId getPage() {
        return PageId.DVR_Record_Options;
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    /**
     * The base dismissal runs first, then the external listener is told. This happens on any
     * dismissal, including the close icon and successful actions.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }

    /**
     * Callback with no arguments for owners that only need to know the dialog closed, for example
     * to refresh their own state.
     */
    public interface OnDismissListener {
        void onDismiss();
    }
}
