/*
 * Shows a vertical list of rows, one per folder-content result, each with a title, a horizontal
 * media list and a horizontal folder list fed by two nested adapters that every row creates in its
 * holder. Results are appended one at a time through addData, and onBindViewHolder decides which
 * parts of a row are visible and sets its bottom margin. Bound holders are tracked in
 * mActiveHolders until they are recycled. This lets updateIfNeeded ask each tracked row's media
 * adapter to refresh, then show or hide that row based on the new item count.
 */
package com.rentaria.elevate.mobile.ui.vod.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.ui.media.common.model.VodFolderContentResult;
import com.rentaria.elevate.mobile.vod.VodDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to display FolderContents
 */

public class SwimLaneListAdapter extends RecyclerView.Adapter {
    public static final String TAG = ApplicationUtils.getTag(SwimLaneListAdapter.class);

    private FolderListAdapter.FolderListener mFolderListener;
    private MediaListAdapter.MediaListener mMediaListener;
    private VodDataManager mVodDataManager;

    /**
     * Results in display order; an adapter position is the index into this list.
     */
    private List<VodFolderContentResult> mFolderContents = new ArrayList<>();

    private Context mContext;

    // Holders currently bound, so their media lists can be refreshed in place
    private List<ViewHolder> mActiveHolders = new ArrayList<>();


    public SwimLaneListAdapter(Context context,
                               VodDataManager vodDataManager,
                               FolderListAdapter.FolderListener folderListener,
                               MediaListAdapter.MediaListener mediaListener) {
        mContext = context;
        mVodDataManager = vodDataManager;
        mFolderListener = folderListener;
        mMediaListener = mediaListener;
    }

    /**
     * Refreshes only rows still tracked as bound. A row whose media adapter ends up with items has
     * its title and media list shown and the standard bottom margin restored. Otherwise only the
     * title and media list are hidden, and the folder list and margin are left as they were.
     */
    public void updateIfNeeded() {
        for (ViewHolder holder : mActiveHolders) {
            if (holder.mMediaListAdapter != null) {
                holder.mMediaListAdapter.updateIfNeeded();
                if (holder.mMediaListAdapter.getItemCount() > 0) {
                    holder.mTitle.setVisibility(View.VISIBLE);
                    holder.mMediaList.setVisibility(View.VISIBLE);
                    ((ViewGroup.MarginLayoutParams) holder.mRootView.getLayoutParams()).setMargins(0, 0, 0,
                            mContext.getResources().getDimensionPixelOffset(R.dimen.vod_swimlane_margin_bottom));
                }else{
                    holder.mTitle.setVisibility(View.GONE);
                    holder.mMediaList.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Appends one result at the end. For example, with two rows already present addedItemPos is 2,
     * and a single insertion at position 2 is announced. On the very first add the whole data set
     * is refreshed instead.
     */
    public void addData(VodFolderContentResult vodFolderContentResult) {
        int addedItemPos = mFolderContents.size();
        mFolderContents.add(vodFolderContentResult);
        if (addedItemPos == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(addedItemPos, 1);
        }
    }

    @Override
    public SwimLaneListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.vod_swimlane, parent, false);
        return new ViewHolder(this, view);
    }

    /**
     * Stops tracking a holder once the RecyclerView recycles it, so updateIfNeeded only touches
     * rows that have not been recycled.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        mActiveHolders.remove(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VodFolderContentResult vodFolderContentResult = mFolderContents.get(position);
        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
        ViewHolder viewHolder = (ViewHolder) holder;
        mActiveHolders.add(viewHolder);
        viewHolder.mTitle.setText(vodFolderContentResult.folder.name);
        // The row's media adapter is always given data. With no media it gets a null list and a
        // false has-more flag, so a reused holder does not keep items from its previous binding.
        if (vodFolderContentResult.mediaList != null && !vodFolderContentResult.mediaList.isEmpty()) {
            viewHolder.mMediaList.setVisibility(View.VISIBLE);
            viewHolder.mMediaListAdapter.setData(vodFolderContentResult.vendorId, vodFolderContentResult.folder, vodFolderContentResult.mediaList, vodFolderContentResult.mediaListHasMore);
        } else {
            viewHolder.mMediaList.setVisibility(View.GONE);
            viewHolder.mMediaListAdapter.setData(vodFolderContentResult.vendorId, vodFolderContentResult.folder, null, false);
        }

        // The folder list is hidden when the result flags it hidden or it has no folders; in that
        // case its adapter is not given new data.
        if (vodFolderContentResult.hideFolderList
                || vodFolderContentResult.folderList == null
                || vodFolderContentResult.folderList.isEmpty()) {
            viewHolder.mFolderList.setVisibility(View.GONE);
        } else {
            viewHolder.mFolderList.setVisibility(View.VISIBLE);
            viewHolder.mFolderListAdapter.setData(vodFolderContentResult.vendorId, vodFolderContentResult.folder,
                    vodFolderContentResult.folderList, true);
        }

        // An empty result hides the title and removes the bottom margin so the row takes no extra
        // space. Bookmark or purchase results additionally get their media data cleared again.
        if (vodFolderContentResult.isEmpty()) {
            viewHolder.mTitle.setVisibility(View.GONE);
            if (vodFolderContentResult.isBookmarkOrPurchase()) {
                viewHolder.mMediaListAdapter.setData(vodFolderContentResult.vendorId, vodFolderContentResult.folder, null, false);
            }
            ((ViewGroup.MarginLayoutParams) viewHolder.mRootView.getLayoutParams()).setMargins(0, 0, 0, 0);
        } else {
            viewHolder.mTitle.setVisibility(View.VISIBLE);
            ((ViewGroup.MarginLayoutParams) viewHolder.mRootView.getLayoutParams()).setMargins(0, 0, 0,
                    mContext.getResources().getDimensionPixelOffset(R.dimen.vod_swimlane_margin_bottom));
        }
    }

    @Override
    public int getItemCount() {
        return mFolderContents == null ? 0 : mFolderContents.size();
    }

    /**
     * Holds one row's views and builds its two nested adapters from the outer adapter's context,
     * data manager and listeners, so each row owns its own pair of adapters.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private SwimLaneListAdapter mAdapter;
        public View mRootView;
        public TextView mTitle;
        public RecyclerView mMediaList;
        public RecyclerView mFolderList;
        public MediaListAdapter mMediaListAdapter;
        public FolderListAdapter mFolderListAdapter;


        public ViewHolder(SwimLaneListAdapter adapter, View itemView) {
            super(itemView);
            mRootView = itemView;
            mAdapter = adapter;
            mTitle = itemView.findViewById(R.id.swimlane_title);
            mMediaList = itemView.findViewById(R.id.media_list);
            mFolderList = itemView.findViewById(R.id.folder_list);
            // The media list keeps focus on its first or last item when navigation would move past
            // that end; returning null leaves every other move to the default focus search. For
            // example, with 5 items, FOCUS_RIGHT on position 4 returns the focused view, so focus
            // stays put.
            mMediaList.setLayoutManager(new LinearLayoutManager(mAdapter.mContext, RecyclerView.HORIZONTAL, false) {
                @Override
                public View onInterceptFocusSearch(View focused, int direction) {
                    int pos = getPosition(focused);
                    int count = getItemCount();
                    switch (direction) {
                        case View.FOCUS_RIGHT:
                            if (pos == count - 1) return focused;
                            break;
                        case View.FOCUS_LEFT:
                            if (pos == 0) return focused;
                            break;
                        case View.FOCUS_BACKWARD:
                            if (pos == 0) return focused;
                            break;
                        case View.FOCUS_FORWARD:
                            if (pos == count - 1) return focused;
                            break;
                    }
                    return null;
                }
            });

            // Applies the same end-of-row focus trapping to the folder list.
            mFolderList.setLayoutManager(new LinearLayoutManager(mAdapter.mContext, RecyclerView.HORIZONTAL, false) {
                @Override
                public View onInterceptFocusSearch(View focused, int direction) {
                    int pos = getPosition(focused);
                    int count = getItemCount();
                    switch (direction) {
                        case View.FOCUS_RIGHT:
                            if (pos == count - 1) return focused;
                            break;
                        case View.FOCUS_LEFT:
                            if (pos == 0) return focused;
                            break;
                        case View.FOCUS_BACKWARD:
                            if (pos == 0) return focused;
                            break;
                        case View.FOCUS_FORWARD:
                            if (pos == count - 1) return focused;
                            break;
                    }
                    return null;
                }
            });

            // Declares that the folder list's own size does not change with its adapter's
            // contents.
            mFolderList.setHasFixedSize(true);

            mMediaListAdapter = new MediaListAdapter(mAdapter.mContext,
                    mAdapter.mVodDataManager,
                    mAdapter.mMediaListener,
                    true);
            mFolderListAdapter = new FolderListAdapter(mAdapter.mContext,
                    mAdapter.mVodDataManager,
                    mAdapter.mFolderListener,
                    true);

            mMediaList.setAdapter(mMediaListAdapter);
            mFolderList.setAdapter(mFolderListAdapter);
        }
    }
}
