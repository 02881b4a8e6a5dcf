/*
 * Feeds a RecyclerView with folder rows and, for long lists, one extra trailing view-all row.
 * setData replaces the held folders and addData appends to them; either can cap the visible count
 * at SHOW_VIEW_ALL_SIZE and turn on the extra row. getItemCount and getItemViewType derive every
 * position from that count. Each ViewHolder keeps a reference back to the adapter, so a click goes
 * through notifyFolderClick. That method sends a folder row to onFolderClick, and the view-all row
 * to onFolderViewAllClick with the full held list.
 */
package com.rentaria.elevate.mobile.ui.vod.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.entities.VodFolder;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.vod.VodDataManager;

import java.util.ArrayList;
import java.util.List;

public class FolderListAdapter  extends RecyclerView.Adapter {
    public static final String TAG = ApplicationUtils.getTag(FolderListAdapter.class);
    private static int ITEM_VIEW_ALL = 0;
    private static int ITEM_VIEW_FOLDER = 1;

    /**
     * When the caller asks for it, a list of at least 30 folders shows only its first 20 plus the
     * view-all row. For example, 35 folders give a getItemCount of 21.
     */
    private static int SHOW_VIEW_ALL_THRESHOLD = 30;
    private static int SHOW_VIEW_ALL_SIZE = 20;

    private Context mContext;

    /**
     * Number of folder rows shown. It equals mFolderList.size() unless it is capped at
     * SHOW_VIEW_ALL_SIZE; mFolderList still holds every folder either way.
     */
    private int mFolderListSize;
    private List<VodFolder> mFolderList = new ArrayList<>();
    private String mVendorId;
    private boolean mShowViewAll = false;

    private FolderListener mListener;
    private VodDataManager mVodDataManager;
    /**
     * Parent folder, handed to the listener with a view-all click.
     */
    private VodFolder mFolder;
    private Boolean mInSwimLane;

    /**
     * Clears and refills the held folders, then redraws every row. Because the count is reset to
     * zero first, a null or empty list leaves no folder rows.
     */
    public void setData(String vendorId, VodFolder folder, List<VodFolder> list, boolean showViewAll) {
        mFolderList.clear();
        mFolderListSize = 0;
        mFolder = folder;
        if (list != null && list.size() > 0) {
            mFolderList.addAll(list);
            mFolderListSize = mFolderList.size();

            // Example: 40 folders with showViewAll give mFolderListSize 20, and the view-all row
            // appears at position 20.
            if (showViewAll && list.size() >= SHOW_VIEW_ALL_THRESHOLD) {
                mFolderListSize = SHOW_VIEW_ALL_SIZE;
                mShowViewAll = true;
            }
        }

        mVendorId = vendorId;
        notifyDataSetChanged();
    }

    /**
     * Appends to the held folders; with a null or empty list nothing is added and the count is
     * left as it was.
     */
    public void addData(String vendorId, VodFolder folder, List<VodFolder> list, boolean showViewAll) {
        mVendorId = vendorId;
        int oldFolderCount = mFolderListSize;
        mFolder = folder;

        if (list != null && list.size() > 0) {
            // The old full size is the index of the first appended folder.
            int startPosition = mFolderList.size();
            mFolderList.addAll(list);
            mFolderListSize = mFolderList.size();

            // Here the threshold is checked against the appended batch alone, not the combined
            // list.
            if (showViewAll && list.size() >= SHOW_VIEW_ALL_THRESHOLD) {
                mFolderListSize = SHOW_VIEW_ALL_SIZE;
                mShowViewAll = showViewAll;
            }

            // An empty adapter, or one whose visible count does not simply grow by the appended
            // range, gets a full refresh; otherwise only the appended range is announced,
            // starting at the old size.
            if (startPosition == 0 || oldFolderCount != startPosition || mFolderListSize != mFolderList.size()) {
                notifyDataSetChanged();
            }
            else {
                notifyItemRangeInserted(startPosition, list.size());
            }
        }
    }

    public  FolderListAdapter(Context context, VodDataManager vodDataManager, FolderListener listener, boolean inSwimLane) {
        mContext = context;
        mVodDataManager = vodDataManager;
        mListener = listener;
        mInSwimLane = inSwimLane;
    }

    public static class ViewHolder  extends RecyclerView.ViewHolder {
        private FolderListAdapter mAdapter;
        public TextView mTitle;
        public int mType;


        public ViewHolder(FolderListAdapter adapter, View view, int type) {
            super(view);
            mAdapter = adapter;
            mType = type;
            mTitle = (TextView)view.findViewById(R.id.folder_title);

            // The holder is stored as the view's tag so the click listener can recover it from the
            // clicked view.
            view.setTag(this);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FolderListAdapter.ViewHolder holder = (FolderListAdapter.ViewHolder)view.getTag();
                    // getAdapterPosition can be NO_POSITION (-1) during layout changes; the bounds
                    // check in notifyFolderClick then drops the click.
                    holder.mAdapter.notifyFolderClick(holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = null;

        // Folder rows use the swim-lane or the wall layout, as chosen in the constructor; any
        // other view type gets the view-all layout.
        if (viewType == ITEM_VIEW_FOLDER) {
            if (mInSwimLane) {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.vod_folder_item, parent, false);
            }
            else {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.vod_wall_folder_item, parent, false);
            }
        }
        else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.vod_folder_view_all_item, parent, false);
        }

        ViewHolder viewHolder = new ViewHolder(this, itemView, viewType);
        return viewHolder;
    }

    public void notifyFolderClick(int position) {
        // A click is dispatched only when a listener is set and the position lies in
        // 0..getItemCount()-1.
        if (mListener != null &&  position >= 0 && position < getItemCount()) {

            if (getItemViewType(position) == ITEM_VIEW_FOLDER) {
                mListener.onFolderClick(mVendorId, mFolderList.get(position));
            } else {
                // The view-all row passes the whole held list, including folders beyond the
                // visible cap.
                mListener.onFolderViewAllClick(mVendorId, mFolder, mFolderList);
            }
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        {
            ViewHolder folderHolder = (ViewHolder) holder;
            // Only folder rows are bound; the view-all row keeps its inflated content.
            if (folderHolder.mType == ITEM_VIEW_FOLDER) {
                VodFolder folder = mFolderList.get(position);
                // zero-width space lets long names wrap after hyphens
                folderHolder.mTitle.setText(folder.name.replace("-", "-\u200B"));
                folderHolder.mTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for view-all; for example, 20 visible folders give 21 rows.
        return (mShowViewAll) ? mFolderListSize + 1: mFolderListSize;
    }

    @Override
    public int getItemViewType(int position) {

        // The view-all row sits exactly at index mFolderListSize, just after the last visible
        // folder.
        if (mShowViewAll && position == mFolderListSize) {
            return ITEM_VIEW_ALL;
        }

        return ITEM_VIEW_FOLDER;
    }

    public interface FolderListener {
        void onFolderClick(String vendorId, VodFolder folder);
        void onFolderViewAllClick(String vendorId, VodFolder folder, List<VodFolder> list);
    }

}
