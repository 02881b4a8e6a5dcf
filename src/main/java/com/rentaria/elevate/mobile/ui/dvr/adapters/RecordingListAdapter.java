/*
 * Lists user recordings as one flat list, sorted by a comparator picked from the saved recording
 * sort preference, and tracks one selected row. setData sorts the incoming list, copies it into
 * the adapter's own list and clamps the selected position. Binding fills each row through
 * onBindDetails, which subclasses override, and highlights the row at the selected position. On
 * tablets, position 0 stays selected when nothing else is chosen. With auto-select, binding the
 * selected row also reports it to the click listener, and taps update the selected view and
 * position before reporting the recording.
 */
package com.rentaria.elevate.mobile.ui.dvr.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.ui.dvr.view.utils.SortUtils;
import com.rentaria.elevate.mobile.ui.dvr.view.widget.holder.OnDvrItemClickListener;
import com.rentaria.elevate.mobile.ui.dvr.view.widget.holder.RecordingViewHolder;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecordingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<UserRecordingInfo> mData;
    protected final LayoutInflater inflater;
    protected DvrDataManager mDvrDataManager;
    protected OnDvrItemClickListener mItemClickListener;
    /**
     * A raw Comparator applied to UserRecordingInfo elements; the constructor replaces this first
     * value from preferences.
     */
    protected Comparator mComparator = SortUtils.RECORDING_TITLE_COMPARATOR;
    /**
     * The highlighted row on screen, kept so a tap can clear its highlight without a full redraw;
     * mSelectedPosition is -1 when no row is selected.
     */
    private View mSelectedView = null;
    private int mSelectedPosition = -1;
    private boolean mAutoSelect;//true to select and report the item at the selected position when it is bound.
    protected boolean mIsRecordingsCollapse;
    private boolean mIsTablet;

    public RecordingListAdapter(Context context, DvrDataManager dvrDataManager, OnDvrItemClickListener onDvrItemClickListener, boolean isTablet, boolean autoSelect) {
        inflater = LayoutInflater.from(context);
        mData = new ArrayList<>();
        mDvrDataManager = dvrDataManager;
        mItemClickListener = onDvrItemClickListener;
        mIsTablet = isTablet;
        mAutoSelect = autoSelect;

        // Stored sort types 1, 2 and 3 map to the title, descending-date and ascending-expiry
        // comparators; any other value falls back to the title comparator.
        switch (SharedPreferencesUtil.get().getRecordingSortType()) {
            case 1:
                mComparator = SortUtils.RECORDING_TITLE_COMPARATOR;
                break;
            case 2:
                mComparator = SortUtils.RECORDING_DATE_DESCENDING_COMPARATOR;
                break;
            case 3:
                mComparator = SortUtils.RECORDING_ASCENDING_EXPIRY_COMPARATOR;
                break;
            default:
                mComparator = SortUtils.RECORDING_TITLE_COMPARATOR;
        }
    }

    /**
     * Resets the selection to the first row on tablets and to none (-1) otherwise. It does not
     * redraw, so sortData follows it with a notify.
     */
    public void clearSelection() {
        if (mIsTablet) {
            mSelectedPosition = 0;
        } else
            mSelectedPosition = -1;
    }

    public void sortData(Comparator comparator) {
        clearSelection();
        mComparator = comparator;
        // Sorts the adapter's own list in place and keeps the comparator, so later setData calls
        // use the same order.
        Collections.sort(mData, comparator);
        notifyDataSetChanged();
    }

    /**
     * Sets the data to be displayed.
     *
     * @param data the data to be displayed.
     */
    public void setData(List<UserRecordingInfo> data, boolean collapseSeries) {
        // The caller's list is sorted in place before it is copied, so the caller sees the new
        // order as well.
        if (data != null) {
            Collections.sort(data, mComparator);
        }
        mIsRecordingsCollapse = collapseSeries;

        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }

        // The old highlighted view may have been recycled, so it is dropped; binding the selected
        // row sets it again.
        mSelectedView = null;
        // Clamps the selection after the list shrinks: with 3 items and position 5 selected, the
        // position becomes 2. An empty list gives -1, which tablets then turn into 0.
        if (mSelectedPosition >= getItemCount()) {
            mSelectedPosition = getItemCount() - 1;
        }
        if (mIsTablet && mSelectedPosition == -1) {
            mSelectedPosition = 0;
        }
        notifyDataSetChanged();
    }

    public List<UserRecordingInfo> getData() { return mData; }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordingViewHolder(inflater, parent, mDvrDataManager);
    }

    public void onBindDetails(final RecyclerView.ViewHolder viewHolder, final int position, final UserRecordingInfo recordingInfo) {
        RecordingViewHolder recordingHolder = (RecordingViewHolder) viewHolder;
        recordingHolder.bindDetails(recordingInfo, mIsRecordingsCollapse);
    }

    public void setSelected(View v, int position) {
        if (mSelectedView != null) {
            mSelectedView.setSelected(false);
        }

        v.setSelected(true);
        mSelectedView = v;
        mSelectedPosition = position;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final UserRecordingInfo recordingInfo = mData.get(position);

        onBindDetails(viewHolder, position, recordingInfo);
        // Recycled rows keep their earlier selected state, so every branch sets it. With
        // auto-select, each bind of the selected row, such as after every notifyDataSetChanged,
        // reports it to the listener again.
        if (position == mSelectedPosition) {
            mSelectedView = viewHolder.itemView;
            if (mAutoSelect) {
                viewHolder.itemView.setSelected(true);
                mItemClickListener.onRecordingClick(recordingInfo);
            }
            else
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

                mItemClickListener.onRecordingClick(recordingInfo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override public long getItemId(int position) {
        // Uses the recording's recordingID, converted with Long.valueOf, as the item id.
        return mData == null ? super.getItemId(position) : Long.valueOf(mData.get(position).recordingID);
    }
}
