/*
 * Shows the episodes of a series as recording rows, newest first and without auto-select, using an
 * episode row holder that adds a play or resume action. Data, sorting and selection come from the
 * recording list adapter; only row creation and binding change here.
 */
package com.rentaria.elevate.mobile.ui.dvr.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.ui.dvr.view.utils.SortUtils;
import com.rentaria.elevate.mobile.ui.dvr.view.widget.holder.OnDvrItemClickListener;
import com.rentaria.elevate.mobile.ui.dvr.view.widget.holder.SeriesEpisodeViewHolder;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;

public class SeriesRecordingListAdapter extends RecordingListAdapter {

    public SeriesRecordingListAdapter(Context context, DvrDataManager dvrDataManager, OnDvrItemClickListener onDvrItemClickListener, boolean isTablet) {
        super(context, dvrDataManager, onDvrItemClickListener, isTablet, false);
        // Override the default comparator
        mComparator = SortUtils.RECORDING_DATE_DESCENDING_COMPARATOR;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SeriesEpisodeViewHolder(inflater, parent, mDvrDataManager);
    }

    @Override
    public void onBindDetails(final RecyclerView.ViewHolder viewHolder, final int position, final UserRecordingInfo recordingInfo) {
        SeriesEpisodeViewHolder recordingHolder = (SeriesEpisodeViewHolder) viewHolder;
            recordingHolder.bindDetails(recordingInfo, mIsRecordingsCollapse);
        recordingHolder.addPlayResumeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playing also marks the row selected, so the highlight follows the played
                // episode.
                setSelected(viewHolder.itemView, position);
                // An episode watched to the end restarts from 0; otherwise playback starts at its
                // stored bookmark.
                if (recordingInfo.isWatchedToEnd()) {
                    mItemClickListener.onPlayClick(recordingInfo, 0L);
                } else {
                    mItemClickListener.onPlayClick(recordingInfo, recordingInfo.bookmark);
                }
            }
        });
    }
}
