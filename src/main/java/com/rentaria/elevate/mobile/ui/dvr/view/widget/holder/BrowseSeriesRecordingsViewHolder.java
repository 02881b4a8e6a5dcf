/*
 * Shows one series on a DVR page, where two tab buttons switch a single RecyclerView between a
 * recordings adapter and a schedules adapter. The constructor only stores the data manager and
 * click listener. bind(root) must run before updateView, because bind looks up the views and
 * creates both adapters that updateView fills. updateView passes the series' recordings and
 * schedules to both adapters and refreshes the header text, images and warning. showErrorIfNeeded
 * then swaps the list for an empty-state message whenever the attached adapter has no items.
 */
package com.rentaria.elevate.mobile.ui.dvr.view.widget.holder;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.ui.dvr.adapters.ScheduleListAdapter;
import com.rentaria.elevate.mobile.ui.dvr.adapters.SeriesRecordingListAdapter;
import com.rentaria.elevate.mobile.ui.dvr.adapters.SeriesScheduleListAdapter;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserSeriesRecordingInfo;
import com.squareup.picasso.Callback;

import java.util.Collections;
import java.util.List;

/**
 * A ViewHolder for a series recordings page.
 */
public class BrowseSeriesRecordingsViewHolder {

    private TextView mTextViewTitle;
    private TextView mTextViewTitleSub;
    private TextView mRecordingsButton;
    private TextView mScheduledButton;
    private TextView mModifySeriesButton;
    private TextView mErrorMessage;
    private View mWarningMessageContainer;

    /**
     * Each tab has two indicator views: the "Hilite" one is tinted with the theme highlight color
     * and shown under the selected tab, and the "NoHilite" one is shown under the unselected tab.
     * Tab clicks toggle each pair oppositely.
     */
    private View mRecordingsButtonFocusHilite;
    private View mRecordingsButtonFocusNoHilite;
    private View mScheduledButtonFocusHilite;
    private View mScheduledButtonFocusNoHilite;

    private View mSeriesHeader;
    private ImageView mImageViewPoster;
    private AppCompatImageView mChannelIcon;
    /**
     * This one list serves both tabs. Whichever adapter is attached marks the active tab, and
     * showErrorIfNeeded relies on that to pick its message.
     */
    private RecyclerView mRecordingList;
    private ScheduleListAdapter mScheduleListAdapter;
    private SeriesRecordingListAdapter mRecordingListAdapter;
    private DvrDataManager mDvrDataManager;
    /**
     * These two backgrounds are swapped between the two tab buttons on every tab click.
     */
    private ColorDrawable mSelectedBackground;
    private ColorDrawable mUnSelectedBackground;
    /**
     * Read in bind from R.bool.is_tablet. It gates the sort button, chooses the poster size and is
     * passed to both adapters.
     */
    private boolean isTablet;

    private ImageView mSortButton;

    private OnDvrItemClickListener mItemClickListener;

    /**
     * Construct a ViewHolder object based on the specified @{@link com.rentaria.elevate.mobile.dvr.DvrDataManager}.
     *
     * @param dvrDataManager The source of recordings
     * @param itemClickListener  Listener of Recording item click events
     */
    public BrowseSeriesRecordingsViewHolder(DvrDataManager dvrDataManager, OnDvrItemClickListener itemClickListener) {
        this.mDvrDataManager = dvrDataManager;
        this.mItemClickListener = itemClickListener;
    }

    /**
     * Bind this ViewHolder to a series Recording view hierarchy.
     *
     * @param root Root of a series Recording view hierarchy.
     */
    public void bind(View root) {
        // Both backgrounds are created once per bind and reused by the tab click handlers.
        mSelectedBackground = new ColorDrawable(root.getContext().getResources().getColor(R.color.white_alpha_10));
        mUnSelectedBackground = new ColorDrawable(root.getContext().getResources().getColor(R.color.transparent));

        mSeriesHeader = root.findViewById(R.id.series_header);

        mRecordingsButton = root.findViewById(R.id.button_recordings);
        mScheduledButton = root.findViewById(R.id.button_scheduled);
        
        mRecordingsButtonFocusHilite = root.findViewById(R.id.button_recordings_focus);
        mRecordingsButtonFocusNoHilite = root.findViewById(R.id.button_recordings_unfocus);
        mScheduledButtonFocusHilite = root.findViewById(R.id.button_scheduled_focus);
        mScheduledButtonFocusNoHilite = root.findViewById(R.id.button_scheduled_unfocus);

        mRecordingList = root.findViewById(R.id.recording_list);

        mImageViewPoster = root.findViewById(R.id.fragment_media_details_image_poster);
        mChannelIcon = root.findViewById(R.id.fragment_media_details_channel_icon);

        mTextViewTitle = root.findViewById(R.id.fragment_media_details_label_title);
        mTextViewTitleSub = root.findViewById(R.id.fragment_media_details_label_sub_title);
        mModifySeriesButton = root.findViewById(R.id.button_modify_series);

        isTablet = root.getResources().getBoolean(R.bool.is_tablet);
        mSortButton = root.findViewById(R.id.fragment_browse_recordings_sort_icon);
        mErrorMessage = root.findViewById(R.id.error_message);
        mWarningMessageContainer = root.findViewById(R.id.warning_message);

        // The modify-series button may be absent from some layouts, so its listener is attached
        // only when found. updateRecordings also checks for it before use.
        if (mModifySeriesButton != null) {
            mModifySeriesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onModifySeriesClick();
                }
            });
        }

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(root.getContext());
        // getDimension returns pixels as a float, and the cast truncates it, so 8.6 px becomes 8
        // px of spacing.
        final VerticalSpaceItemDecoration itemSeparator = new VerticalSpaceItemDecoration((int) root.getContext().getResources().getDimension(R.dimen.dvr_recording_separator_height));
        mRecordingList.addItemDecoration(itemSeparator);
        mRecordingList.setLayoutManager(linearLayoutManager);

        // The highlight views get the branding color once here, so tab switches only change their
        // visibility.
        int highlightColor = App.get().getBrandingUtil().getThemeConfig().getHighlightColor(root.getContext());
        mRecordingsButtonFocusHilite.setBackgroundColor(highlightColor);
        mScheduledButtonFocusHilite.setBackgroundColor(highlightColor);

        // The recordings tab marks itself selected, restores the sort button on tablets (full
        // alpha, enabled) and notifies the listener. It then swaps in the recordings adapter
        // before calling showErrorIfNeeded, because that check reads whichever adapter is
        // attached.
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
                mRecordingListAdapter.clearSelection();
                mRecordingList.setAdapter(mRecordingListAdapter);
                mRecordingListAdapter.notifyDataSetChanged();
                showErrorIfNeeded();
            }
        });

        // The schedules tab mirrors the recordings tab. It also dims the sort button to alpha 60
        // and disables it on tablets while schedules are shown.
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

        // Both adapters are created here, and the recordings adapter is attached first, so the
        // list starts on recordings.
        mScheduleListAdapter = new SeriesScheduleListAdapter(root.getContext(), mDvrDataManager, mItemClickListener, isTablet);
        mRecordingListAdapter = new SeriesRecordingListAdapter(root.getContext(), mDvrDataManager, mItemClickListener, isTablet);
        mRecordingList.setAdapter(mRecordingListAdapter);

        // If the recordings adapter starts with no items, the empty message shows at once, before
        // updateView supplies any data.
        showErrorIfNeeded();
    }


    /**
     * Expects an adapter to be attached, which bind guarantees. With zero items it hides the list
     * and shows the error text. The text is chosen by comparing the attached adapter with
     * mRecordingListAdapter: an empty schedules tab shows the no-schedule-recordings string, and
     * an empty recordings tab shows the no-recordings string.
     */
    private void showErrorIfNeeded() {
        RecyclerView.Adapter adapter = mRecordingList.getAdapter();
        if (adapter.getItemCount() == 0) {
            mRecordingList.setVisibility(View.GONE);
            mErrorMessage.setVisibility(View.VISIBLE);
            if (mRecordingList.getAdapter() == mRecordingListAdapter) {
                mErrorMessage.setText(mErrorMessage.getResources().getString(R.string.error_message_no_recordings));
            } else {
                mErrorMessage.setText(mErrorMessage.getResources().getString(R.string.error_message_no_schedule_recordings));
            }
        } else {
            mErrorMessage.setVisibility(View.GONE);
            mRecordingList.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Update the current recordings for the displayed series.
     */
    public void updateView(UserSeriesRecordingInfo seriesRecording) {
        // The data is updated before the empty check runs, so the check sees the new item counts.
        updateRecordings(seriesRecording);
        showErrorIfNeeded();
    }

    /**
     * A null series leaves both lists empty and the modify button hidden, keeps the current title
     * and images, and sets the sub-title counts to 0 and 0.
     */
    private void updateRecordings(UserSeriesRecordingInfo seriesRecording) {
        UserRecordingInfo recording = null;
        List<UserRecordingInfo> recordings = Collections.emptyList();
        List<UserRecordingInfo> schedules = Collections.emptyList();

        // The button is hidden first and shown again only when the series has a series schedule,
        // so stale visibility from an earlier series never carries over.
        if (mModifySeriesButton != null) {
            mModifySeriesButton.setVisibility(View.GONE);
        }

        if (seriesRecording != null) {
            recordings = seriesRecording.getRecordings();
            schedules = seriesRecording.getSchedules();
            if (seriesRecording.hasSeriesSchedule() && mModifySeriesButton != null) {
                mModifySeriesButton.setVisibility(View.VISIBLE);
            }
        }

        // Both adapters receive data whichever tab is active, so a later tab switch shows current
        // items without another update.
        mScheduleListAdapter.setData(schedules);
        mScheduleListAdapter.notifyDataSetChanged();

        // A representative item is picked: the first schedule if there is one, otherwise the first
        // recording. It only decides the sub-title branch and the subscription warning.
        if (schedules.size() > 0) {
            recording = schedules.get(0);
        }

        if (recording == null) {
            if (recordings.size() > 0) {
                recording = recordings.get(0);
            }
        }

        mRecordingListAdapter.setData(recordings, false);
        mRecordingListAdapter.notifyDataSetChanged();

       // The warning is reset on every update and shown again only if the representative item's
       // channel is unsubscribed.
       mWarningMessageContainer.setVisibility(View.GONE);

        if (seriesRecording != null) {
            updateImages(seriesRecording);
            mTextViewTitle.setText(seriesRecording.getTitle());
        }

        // With 3 recordings and 2 schedules, the sub-title is series_recordings_count formatted
        // with 3 and 2. Only the first item decides the warning.
        if (recording != null) {
            mTextViewTitleSub.setText(mTextViewTitleSub.getResources().getString(R.string.series_recordings_count, recordings.size(), schedules.size()));
            if (!recording.tvEvent.isSubscribed) {
                mWarningMessageContainer.setVisibility(View.VISIBLE);
            }
        } else {
            // The representative is null only when both lists are empty, so 0 and 0 match the real
            // sizes.
            mTextViewTitleSub.setText(mTextViewTitleSub.getResources().getString(R.string.series_recordings_count, 0, 0));
        }
    }

    /**
     * The poster size string depends on the tablet flag. The series poster is fetched by series
     * id, and the channel icon by channel id.
     */
    private void updateImages(UserSeriesRecordingInfo seriesRecording) {
        Resources resources = mImageViewPoster.getContext().getResources();
        String posterSize = isTablet ? resources.getString(R.string.poster_details_tablet) : resources.getString(R.string.poster_details);
        App.get().getImageLoader().fetchSeriesImage(seriesRecording.getSeriesId(), posterSize).into(mImageViewPoster, new Callback() {
            @Override
            public void onError() {
            }

            @Override
            public void onSuccess() {
            }
        });

        App.get().getImageLoader().fetchChannelIcon(seriesRecording.getChannelId()).into(mChannelIcon, new Callback() {
            @Override
            public void onSuccess() {
                // The channel icon is made visible once its image loads.
                mChannelIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {
                mChannelIcon.setVisibility(View.INVISIBLE);
                mChannelIcon.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Item decorator used for adding vertical space between recordings.
     */
    public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Spacing in pixels, applied above the first episode row and below every episode row.
         */
        private final int verticalSpaceHeight;

        /**
         * Constructs a item decorator with a vertical space.
         *
         * @param verticalSpaceHeight The vertical spacing, in pixels.
         */
        public VerticalSpaceItemDecoration(int verticalSpaceHeight) {
            this.verticalSpaceHeight = verticalSpaceHeight;
        }

        /**
         * Only SeriesEpisodeViewHolder rows get offsets; other row types get none. With a height
         * of 8, the first row gets 8 px above and 8 px below, and each later row gets 8 px below,
         * giving 8 px between rows.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
            if (holder instanceof SeriesEpisodeViewHolder) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = verticalSpaceHeight;
                }

                outRect.bottom = verticalSpaceHeight;
            }
        }
    }
}
