/*
 * Drives the DVR browse screen by switching one RecyclerView between a recordings adapter and a
 * schedules adapter. It keeps the tab buttons' highlight state in step and shows an empty-list
 * message when the attached adapter has no items. It also polls DVR storage quota every minute to
 * fill the quota bar and labels. bind must run before any other method, since it looks up every
 * view and creates both adapters. After that, updateView reloads data from the DVR data manager,
 * the sort methods reorder it, and the start and stop methods control polling through a Handler.
 */
package com.rentaria.elevate.mobile.ui.dvr.view.widget.holder;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.entities.DvrStorage;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.ui.dvr.adapters.RecordingListAdapter;
import com.rentaria.elevate.mobile.ui.dvr.adapters.ScheduleListAdapter;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;

import java.util.Comparator;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BrowseRecordingsViewHolder {
    private static final String TAG = BrowseRecordingsViewHolder.class.getSimpleName();

    /**
     * Source of schedules, recordings and storage quota; supplied by the caller and shared with
     * both adapters.
     */
    private DvrDataManager mDvrDataManager;
    /**
     * Told when the user switches tabs, and handed to both adapters.
     */
    private OnDvrItemClickListener mItemClickListener;

    private TextView mQuotaUsedPercent;
    private TextView mQuotaAvailableHours;
    private ProgressBar mQuotaProgress;
    private TextView mRecordingsButton;
    private TextView mScheduledButton;
    private ImageView mSortButton;
    private TextView mErrorMessage;
    private View mErrorMessageContainer;

    /**
     * Backgrounds swapped between the two tab buttons to mark the active one; created in bind from
     * color resources.
     */
    private ColorDrawable mSelectedBackground;
    private ColorDrawable mUnSelectedBackground;

    private RecyclerView mRecordingList;
    private RecordingListAdapter mRecordingListAdapter;
    private ScheduleListAdapter mScheduleListAdapter;
    /**
     * Created in the constructor, so it is bound to the Looper of the thread that constructs this
     * holder; the quota runnable is posted and repeated through it.
     */
    private Handler mHandler;

    /**
     * Built once on the first start and then reused, so stopRetrieveDvrStorageRunner removes the
     * same instance that start posted.
     */
    private Runnable mStorageRunnable = null;
    /**
     * Polling period in milliseconds: 60000, one minute.
     */
    private static int RETRIEVE_INTERVAL = (1 * 60 * 1000);

    /**
     * Each tab has a highlighted and a plain indicator view, and the tab handlers show one of each
     * pair to match the active tab.
     */
    private View mRecordingsButtonFocusHilite;
    private View mRecordingsButtonFocusNoHilite;
    private View mScheduledButtonFocusHilite;
    private View mScheduledButtonFocusNoHilite;

    /**
     * Read in bind; on tablets the sort icon is enabled while the recordings tab is active and
     * dimmed on the schedules tab.
     */
    private boolean isTablet;
    /**
     * False when the stored sort type is 3, in which case recordings load as a flat list instead
     * of grouped by series.
     */
    private boolean isRecordingGroupingEnabled;

    /**
     * Only stores dependencies and creates the Handler; no view exists until bind is called.
     */
    public BrowseRecordingsViewHolder(DvrDataManager dvrDataManager, OnDvrItemClickListener itemClickListener) {
        mDvrDataManager = dvrDataManager;
        mItemClickListener = itemClickListener;
        mHandler = new Handler();
    }

    /**
     * Looks up all views, sets up the list, wires both tab buttons and creates the adapters,
     * leaving the recordings adapter attached. Data is loaded later by updateView or
     * sortRecordings.
     */
    public void bind(View view) {
        int highlightColor = view.getContext().getResources().getColor(R.color.white_alpha_10);
        mSelectedBackground = new ColorDrawable(highlightColor);
        int transColor = view.getContext().getResources().getColor(R.color.transparent);
        mUnSelectedBackground = new ColorDrawable(transColor);

        mQuotaUsedPercent = view.findViewById(R.id.fragment_quota_used_percent);
        mQuotaAvailableHours = view.findViewById(R.id.fragment_quota_available_hours);
        mQuotaProgress = view.findViewById(R.id.fragment_quota_used_progress_bar);
        mRecordingsButton = view.findViewById(R.id.button_recordings);
        mScheduledButton = view.findViewById(R.id.button_scheduled);
        mRecordingsButtonFocusHilite = view.findViewById(R.id.button_recordings_focus);
        mRecordingsButtonFocusNoHilite = view.findViewById(R.id.button_recordings_unfocus);
        mScheduledButtonFocusHilite = view.findViewById(R.id.button_scheduled_focus);
        mScheduledButtonFocusNoHilite = view.findViewById(R.id.button_scheduled_unfocus);
        mRecordingList = (RecyclerView) view.findViewById(R.id.recording_list);
        // different layout controls for phone vs. tablet
        isTablet = view.getResources().getBoolean(R.bool.is_tablet);  
        mSortButton = view.findViewById(R.id.fragment_browse_recordings_sort_icon);
        mErrorMessage = view.findViewById(R.id.error_message);
        mErrorMessageContainer = view.findViewById(R.id.error_message_container);
        // sort type 3 lists recordings ungrouped
        isRecordingGroupingEnabled = SharedPreferencesUtil.get().getRecordingSortType() != 3 ? true : false;
        int separatorheight = (int) view.getContext().getResources().getDimension(R.dimen.dvr_recording_separator_height);
        // Spacing from the dimension resource is applied to recording rows only; see
        // VerticalSpaceItemDecoration.
        VerticalSpaceItemDecoration itemDecoration = new VerticalSpaceItemDecoration(separatorheight);
        mRecordingList.addItemDecoration(itemDecoration);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        mRecordingList.setLayoutManager(layoutManager);

        // Brand highlight color for the active-tab indicator views.
        int focusColor = App.get().getBrandingUtil().getThemeConfig().getHighlightColor(view.getContext());
        mRecordingsButtonFocusHilite.setBackgroundColor(focusColor);
        mScheduledButtonFocusHilite.setBackgroundColor(focusColor);

        // Recordings tab marks itself active and re-enables the sort icon on tablets. It then
        // notifies the listener, reattaches the recordings adapter with its selection cleared, and
        // refreshes the empty-state message for that adapter.
        mRecordingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mScheduledButton.setBackground(mUnSelectedBackground);
                mRecordingsButton.setBackground(mSelectedBackground);
                mRecordingsButtonFocusHilite.setVisibility(View.VISIBLE);
                mRecordingsButtonFocusNoHilite.setVisibility(View.GONE);
                mScheduledButtonFocusHilite.setVisibility(View.GONE);
                mScheduledButtonFocusNoHilite.setVisibility(View.VISIBLE);
                if (isTablet && mSortButton != null) {
                    mSortButton.setImageAlpha(255);
                    mSortButton.setEnabled(true);
                }

                mItemClickListener.onRecordingsClick();

                // Clearing before reattaching makes the list reopen with no row selected.
                mRecordingListAdapter.clearSelection();
                mRecordingList.setAdapter(mRecordingListAdapter);
                mRecordingListAdapter.notifyDataSetChanged();

                showErrorIfNeeded();
            }
        });
        // Schedules tab mirrors the recordings handler, but on tablets it dims the sort icon to
        // alpha 60 of 255 and disables it.
        mScheduledButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mScheduledButton.setBackground(mSelectedBackground);
                mRecordingsButton.setBackground(mUnSelectedBackground);
                mRecordingsButtonFocusHilite.setVisibility(View.GONE);
                mRecordingsButtonFocusNoHilite.setVisibility(View.VISIBLE);
                mScheduledButtonFocusHilite.setVisibility(View.VISIBLE);
                mScheduledButtonFocusNoHilite.setVisibility(View.GONE);

                mItemClickListener.onSchedulesClick();

                mScheduleListAdapter.clearSelection();
                mRecordingList.setAdapter(mScheduleListAdapter);
                mScheduleListAdapter.notifyDataSetChanged();

                if (isTablet && mSortButton != null) {
                    mSortButton.setImageAlpha(60);
                    mSortButton.setEnabled(false);
                }

                showErrorIfNeeded();
            }
        });

        // The adapters are created after the click listeners are set, which works because the
        // listeners run only on later clicks, after bind has returned.
        mScheduleListAdapter = new ScheduleListAdapter(view.getContext(), mDvrDataManager, mItemClickListener, isTablet, isTablet);
        mRecordingListAdapter = new RecordingListAdapter(view.getContext(), mDvrDataManager, mItemClickListener, isTablet, isTablet);
        // showErrorIfNeeded reads the attached adapter, so this setAdapter must come before it.
        mRecordingList.setAdapter(mRecordingListAdapter);
        showErrorIfNeeded();
    }

    /**
     * Reloads both adapters from the data manager, then re-evaluates the empty message for
     * whichever adapter is attached.
     */
    public void updateView() {
        updateRecordings();
        showErrorIfNeeded();
    }

    /**
     * Uses the attached adapter, not a tab flag, to decide both whether the list is empty and
     * which message to show; it relies on bind having attached one.
     */
    private void showErrorIfNeeded() {
        if (mRecordingList.getAdapter().getItemCount() == 0) {
            mRecordingList.setVisibility(View.GONE);
            mErrorMessageContainer.setVisibility(View.VISIBLE);
            if (mRecordingList.getAdapter() == mRecordingListAdapter) {
                mErrorMessage.setText(mErrorMessage.getResources().getString(R.string.error_message_no_recordings));
            } else {
                mErrorMessage.setText(mErrorMessage.getResources().getString(R.string.error_message_no_schedule_recordings));
            }
        } else {
            mErrorMessageContainer.setVisibility(View.GONE);
            mRecordingList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Schedules load the same way each time, while recordings load grouped by series or flat
     * depending on the flag, with the second argument matching the flag.
     */
    private void updateRecordings() {
        mScheduleListAdapter.setData(mDvrDataManager.getSchedules());
        mScheduleListAdapter.notifyDataSetChanged();
        if (isRecordingGroupingEnabled) {
            mRecordingListAdapter.setData(mDvrDataManager.getRecordingsGroupBySeries(), true);
        } else {
            mRecordingListAdapter.setData(mDvrDataManager.getRecordings(), false);
        }
        mRecordingListAdapter.notifyDataSetChanged();
    }


    /**
     * Removes pending posts of the runnable but keeps the instance, so a later start reuses the
     * same object. A background task already running still finishes and updates the views.
     */
    public void stopRetrieveDvrStorageRunner() {
        if (mStorageRunnable != null) {
            Log.d(TAG, "stop DVR storage runner");
            mHandler.removeCallbacks(mStorageRunnable);
        }
    }

    /**
     * Posts the runnable at once. Each run starts a background task and reposts itself after
     * RETRIEVE_INTERVAL, so quota refreshes once a minute until stop is called.
     */
    public void startRetrieveDvrStorageRunner() {
        if (mStorageRunnable == null) {
            mStorageRunnable = new Runnable() {
                @Override
                public void run() {
                    RetrieveDvrStorageRunner runner = new RetrieveDvrStorageRunner();
                    runner.execute();
                    mHandler.postDelayed(this, RETRIEVE_INTERVAL);
                }
            };
        }

        mHandler.post(mStorageRunnable);
    }

    /**
     * Wraps retrieveDvrStorage in an AsyncTask to call it off the main thread; the Rx chain inside
     * does its own switching to an io thread and back.
     */
    private class RetrieveDvrStorageRunner extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            retrieveDvrStorage();
            return "success";
        }

        @Override
        protected void onProgressUpdate(String... text) {
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * Subscribes to the storage fetch on an io thread and delivers results on the main thread,
     * which onNext needs because it touches views. Errors and completion do nothing, so a failed
     * fetch leaves the previous quota shown.
     */
    private void retrieveDvrStorage() {
        mDvrDataManager.getDvrStorage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DvrStorage>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(DvrStorage dvrStorage) {
                        // The progress bar's maximum is total hours and its progress is used
                        // hours, so 20 used of 100 fills a fifth of it; the labels show available
                        // hours and used percent through format strings.
                        if (dvrStorage != null) {
                            mQuotaProgress.setMax(dvrStorage.getTotalHours());
                            mQuotaProgress.setProgress(dvrStorage.getUsedHours());
                            mQuotaAvailableHours.setText(mQuotaAvailableHours.getContext().getString(
                                    R.string.quota_available_hours, dvrStorage.getAvailableHours()));
                            mQuotaUsedPercent.setText(mQuotaAvailableHours.getContext().getString(
                                    R.string.quota_used_percent, dvrStorage.getUsedPercentage()));

                            Log.d(TAG, "Dvr storage total hour:" + dvrStorage.getTotalHours() +
                                    " available hour:" + dvrStorage.getAvailableHours());
                        }
                    }
                });
    }

    /**
     * Only reorders the schedule adapter's data; it does not change the attached adapter or the
     * tab state.
     */
    public void sortScheduled(Comparator comparator) {
        mScheduleListAdapter.sortData(comparator);
    }

    /**
     * Rereads the grouping preference, reloads recordings in the matching shape, forces the
     * recordings tab active, then sorts. Loading must come before sortData, or the new data would
     * replace the sorted order. Finally the listener is told the recordings tab is shown.
     */
    public void sortRecordings(Comparator comparator) {
        isRecordingGroupingEnabled = SharedPreferencesUtil.get().getRecordingSortType() != 3 ? true : false;
        if (isRecordingGroupingEnabled) {
            mRecordingListAdapter.setData(mDvrDataManager.getRecordingsGroupBySeries(), true);
        } else {
            mRecordingListAdapter.setData(mDvrDataManager.getRecordings(), false);
        }
        mScheduledButton.setBackground(mUnSelectedBackground);
        mRecordingsButton.setBackground(mSelectedBackground);
        mRecordingsButtonFocusHilite.setVisibility(View.VISIBLE);
        mRecordingsButtonFocusNoHilite.setVisibility(View.GONE);
        mScheduledButtonFocusHilite.setVisibility(View.GONE);
        mScheduledButtonFocusNoHilite.setVisibility(View.VISIBLE);
        mRecordingList.setAdapter(mRecordingListAdapter);
        mRecordingListAdapter.sortData(comparator);
        showErrorIfNeeded();

        mItemClickListener.onRecordingsClick();
    }

    /**
     * Adds vertical space around recording rows only, using the height passed in from bind.
     */
    public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int verticalSpaceHeight;

        public VerticalSpaceItemDecoration(int verticalSpaceHeight) {
            this.verticalSpaceHeight = verticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildViewHolder(view) instanceof RecordingViewHolder) {
                // only do this on recordings. Let schedules be separated by the default border between them.
                if (parent.getChildAdapterPosition(view) == 0) {
                    // add space before first cell only
                    outRect.top = verticalSpaceHeight;
                }
                // Every recording row gets space below it, so together with the first row's top
                // space the rows are evenly separated and padded at both ends.
                outRect.bottom = verticalSpaceHeight;
            }
        }
    }
}
