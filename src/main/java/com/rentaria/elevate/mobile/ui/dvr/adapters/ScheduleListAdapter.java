/*
 * Lists scheduled recordings grouped by day, with a header before the first recording of each
 * calendar day, and tracks one selected recording row. setData sorts recordings by ascending
 * schedule date, then builds a mixed list. Headers are Strings for today and tomorrow or Dates for
 * other days, and recordings are UserRecordingInfo objects; getItemViewType tells them apart by
 * class. Selection only rests on recording rows, so the selection logic steps past header
 * positions. Binding, auto-select and taps work as in the flat recording list but report through
 * onScheduleClick.
 */
package com.rentaria.elevate.mobile.ui.dvr.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.ui.dvr.view.utils.SortUtils;
import com.rentaria.elevate.mobile.ui.dvr.view.widget.holder.DateViewHolder;
import com.rentaria.elevate.mobile.ui.dvr.view.widget.holder.OnDvrItemClickListener;
import com.rentaria.elevate.mobile.ui.dvr.view.widget.holder.RecordingViewHolder;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ScheduleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * TYPE_DATE covers both String and Date header entries.
     */
    protected static int TYPE_DATE = 0;
    protected static int TYPE_RECORDING = 1;
    protected final LayoutInflater inflater;
    /**
     * Headers and recordings in display order; each header sits right before the recordings of its
     * day.
     */
    private List<Object> mData;
    protected DvrDataManager mDvrDataManager;
    private OnDvrItemClickListener mItemClickListener;
    private Context mContext;
    private View mSelectedView = null;
    private int mSelectedPosition = -1;
    private boolean mAutoSelect;//true to select and report the item at the selected position when it is bound.
    private boolean mIsTablet;

    public ScheduleListAdapter(Context context, DvrDataManager dvrDataManager, OnDvrItemClickListener onDvrItemClickListener, boolean isTablet, boolean autoSelect) {
        inflater = LayoutInflater.from(context);
        mData = new ArrayList<>();
        mDvrDataManager = dvrDataManager;
        mItemClickListener = onDvrItemClickListener;
        mContext = context;
        mIsTablet = isTablet;
        mAutoSelect = autoSelect;
    }

    public void sortData(Comparator comparator) { }

    /**
     * On tablets, moves to the first recording row, skipping leading headers: for [Today, rec,
     * rec] it selects 1. If there is no recording, it ends at getItemCount().
     */
    public void clearSelection() {
        if (mIsTablet) {
            mSelectedPosition = 0;
            while (mSelectedPosition < getItemCount() && getItemViewType(mSelectedPosition) != TYPE_RECORDING) {
                mSelectedPosition++;
            }
        } else
            mSelectedPosition = -1;
    }

    /**
     * Sets the data to be displayed.
     *
     * @param data the data to be displayed.
     */
    public void setData(List<UserRecordingInfo> data) {
        if (data != null) {
            // Ascending order is needed because a header is only added when a recording's day
            // differs from the previous recording's day; unsorted input would repeat headers for
            // the same day.
            Collections.sort(data, SortUtils.SCHEDULE_DATE_ASSENDING_COMPARATOR);
        }

        mData.clear();
        if (data != null) {
            Date currentDate = null;
            for (UserRecordingInfo recordingInfo : data) {
                Date date = new Date(recordingInfo.startDateTime);
                // Example: two recordings today and one on a later day give [Today, rec, rec,
                // Date, rec].
                if (currentDate == null || !DateUtils.isSameDay(date, currentDate)) {

                    // Today and tomorrow are judged against the device clock when setData runs;
                    // other days store a Date for DateViewHolder to show.
                    if (DateUtils.isSameDay(date, new Date())) {
                        mData.add(mContext.getResources().getString(R.string.recording_today));
                    } else if (DateUtils.isTomorrow(recordingInfo.startDateTime)) {
                        mData.add(mContext.getResources().getString(R.string.recording_tomorrow));
                    } else {
                        mData.add(new Date(recordingInfo.startDateTime));
                    }
                }
                mData.add(recordingInfo);

                currentDate = date;
            }
        }

        // The previous highlighted view is dropped; binding the selected row sets it again.
        mSelectedView = null;
        // If the list shrank below the selection, it moves to the last row and steps back over
        // headers: for [Today, rec, Date, rec] and an old position of 9, it lands on 3. The loop
        // stops at 0, which may still be a header.
        if (mSelectedPosition >= getItemCount()) {
            mSelectedPosition = getItemCount() - 1;
            while (mSelectedPosition > 0 && (getItemViewType(mSelectedPosition) != TYPE_RECORDING)) {
                mSelectedPosition--;
            }
        } else if (mSelectedPosition == -1) {
            if (mIsTablet) {
                mSelectedPosition = 0;
                while (mSelectedPosition < getItemCount() && getItemViewType(mSelectedPosition) != TYPE_RECORDING) {
                    mSelectedPosition++;
                }
            }
        } else if (getItemViewType(mSelectedPosition) != TYPE_RECORDING) {
            while (mSelectedPosition < getItemCount() && getItemViewType(mSelectedPosition) != TYPE_RECORDING) {
                mSelectedPosition++;
            }
        }
    }

    public List<Object> getData() { return mData; }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         if (viewType == TYPE_RECORDING) {
            return new RecordingViewHolder(inflater, parent, mDvrDataManager);
        } else {
            return  new DateViewHolder(inflater, parent);
        }
    }

    /**
     * Binds the recording with its series-collapse flag always false, unlike the flat recording
     * list.
     */
    public void onBindDetails(final RecyclerView.ViewHolder viewHolder, final UserRecordingInfo recordingInfo) {
        RecordingViewHolder recordingHolder = (RecordingViewHolder) viewHolder;
        recordingHolder.bindDetails(recordingInfo, false);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final Object data = mData.get(position);
        if (data instanceof UserRecordingInfo) {
            final UserRecordingInfo recordingInfo = (UserRecordingInfo) data;
            onBindDetails(viewHolder, recordingInfo);

            // Recycled rows keep their earlier selected state, so each branch sets it; with
            // auto-select, each bind of this row reports it again.
            if (mSelectedPosition == position) {
                mSelectedView = viewHolder.itemView;
                if (mAutoSelect) {
                    viewHolder.itemView.setSelected(true);
                    mItemClickListener.onScheduleClick(recordingInfo);
                } else
                    viewHolder.itemView.setSelected(false);
            } else {
                viewHolder.itemView.setSelected(false);
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mSelectedView != null) {
                        mSelectedView.setSelected(false);
                    }

                    v.setSelected(true);
                    mSelectedView = v;
                    mSelectedPosition = position;

                    mItemClickListener.onScheduleClick(recordingInfo);
                }
            });

        } else {

            // Header rows bind a Date for other days or a String already resolved for today or
            // tomorrow.
            if (data instanceof Date) {
                ((DateViewHolder) viewHolder).bindDetails((Date) data);
            } else if ((data instanceof String)) {
                ((DateViewHolder) viewHolder).bindDetails((String) data);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry that is not a recording counts as a header, so onCreateViewHolder builds a
        // DateViewHolder for it.
        return mData.get(position) instanceof UserRecordingInfo ? TYPE_RECORDING : TYPE_DATE;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override public long getItemId(int position) {
        // Returns the default id, so no recording id is used for these rows.
        return super.getItemId(position);
    }
}
