/*
 * Shows a series' upcoming recordings under day headers, reusing the schedule list's grouping and
 * selection with auto-select turned off. Recording rows use the episode row holder, and header
 * rows keep the date holder.
 */
package com.rentaria.elevate.mobile.ui.dvr.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.ui.dvr.view.widget.holder.DateViewHolder;
import com.rentaria.elevate.mobile.ui.dvr.view.widget.holder.OnDvrItemClickListener;
import com.rentaria.elevate.mobile.ui.dvr.view.widget.holder.SeriesEpisodeViewHolder;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;

public class SeriesScheduleListAdapter extends ScheduleListAdapter {

    public SeriesScheduleListAdapter(Context context, DvrDataManager dvrDataManager, OnDvrItemClickListener onDvrItemClickListener, boolean isTablet) {
        super(context, dvrDataManager, onDvrItemClickListener, isTablet, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type comes from the parent's getItemViewType, so headers and recordings get
        // matching holders, and the cast in onBindDetails holds because this method created that
        // holder.
        if (viewType == TYPE_RECORDING) {
            return new SeriesEpisodeViewHolder(inflater, parent, mDvrDataManager);
        } else {
            return  new DateViewHolder(inflater, parent);
        }
    }

    @Override
    public void onBindDetails(final RecyclerView.ViewHolder viewHolder, final UserRecordingInfo recordingInfo) {
        SeriesEpisodeViewHolder recordingHolder = (SeriesEpisodeViewHolder) viewHolder;
        // The collapse flag is always false, as in the parent.
        recordingHolder.bindDetails(recordingInfo, false);
    }
}
