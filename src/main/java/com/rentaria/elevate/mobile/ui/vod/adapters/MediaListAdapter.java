/*
 * Feeds a RecyclerView with media cards for one VodFolder, optionally ending in a view-all card.
 * setData replaces the held items and addData appends to them, and either can cap the visible
 * count at SHOW_VIEW_ALL_SIZE. Binding fills each card's title, its purchase or subscription flag,
 * and a progress bar for purchased, bookmarked or favorite folders. It also loads a poster through
 * the app image loader, trying series art before media art. updateIfNeeded re-syncs the items with
 * VodDataManager for those three folder kinds. Clicks go from each ViewHolder to notifyMediaClick
 * and on to the MediaListener.
 */
package com.rentaria.elevate.mobile.ui.vod.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.entities.VodFolder;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.VodFolderContentResult;
import com.rentaria.elevate.mobile.ui.widgets.AspectRatioImageView;
import com.rentaria.elevate.mobile.vod.VodDataManager;
import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MediaListAdapter extends RecyclerView.Adapter {
    public static final String TAG = ApplicationUtils.getTag(MediaListAdapter.class);
    private static int ITEM_VIEW_ALL = 0;
    private static int ITEM_VIEW_MEDIA = 1;

    /**
     * With showViewAll, 30 or more items show only 20 cards plus a view-all card; for example, 45
     * items give a getItemCount of 21.
     */
    private static int SHOW_VIEW_ALL_THRESHOLD = 30;
    private static int SHOW_VIEW_ALL_SIZE = 20;

    private Context mContext;

    /**
     * Number of media cards shown. mMediaList keeps every item even when this count is capped.
     */
    private int mMediaListCount;
    private List<UserMediaInfo> mMediaList = new ArrayList<>();
    private List<ViewHolder> mVisibleViewHolder = new ArrayList<>();

    private String mVendorId;
    private boolean mShowViewAll = false;

    private MediaListener mListener;
    private VodDataManager mVodDataManager;
    /**
     * Poster width string, read from resources in the constructor; its value differs between
     * tablet and phone.
     */
    private String mPosterWidth;
    private VodFolder mFolder;
    private Boolean mInSwimLane;

    /**
     * Needs mFolder to be set by setData or addData first. Any exception, including one from a
     * null folder or a failed fetch, is logged and swallowed. A favorites folder drops items no
     * longer marked favorite. Bookmarked and purchased folders fetch a fresh list and replace the
     * held one.
     */
    public void updateIfNeeded() {
        try {

            if (mFolder.isFavorite()) {
                List<Integer> updateIndices = new ArrayList<>();
                List<UserMediaInfo> toDrop = new ArrayList<>();

                // Indices are collected in ascending order during the scan, before any removal
                // shifts positions.
                for (int i = 0; i < mMediaList.size(); i++) {
                    UserMediaInfo info = mMediaList.get(i);

                    if (!mVodDataManager.isFavorite(info.mediaVendor, info.getMediaID())) {
                        updateIndices.add(i);
                        toDrop.add(info);
                    }
                }
                mMediaList.removeAll(toDrop);
                // The count is reset to the full remaining size, so any earlier view-all cap no
                // longer limits the cards shown.
                mMediaListCount = mMediaList.size();
                // Each index is announced as removed one by one in descending order, so every
                // index still refers to its pre-removal position.
                for (int k = updateIndices.size() - 1; k >= 0; k--) {
                    notifyItemRangeRemoved(updateIndices.get(k), 1);
                }
            } else if (mFolder.isBookmarked()) {
                // toBlocking().first() waits on the calling thread for the first emitted result
                // before continuing.
                VodFolderContentResult contentResult = mVodDataManager.getBookmarkMediaList(mVendorId).toBlocking().first();
                if (contentResult != null && contentResult.mediaList != null) {
                    // Only the counts are compared, so a fresh list of the same size with
                    // different items leaves the held list unchanged.
                    if ( contentResult.mediaList.size() != mMediaList.size() ) {
                        mMediaList.clear();
                        mMediaList.addAll(contentResult.mediaList);
                        mMediaListCount = mMediaList.size();
                        notifyDataSetChanged();
                    }
                }
            } else if (mFolder.isPurchased()) {
                // Same replacement rule as the bookmarked branch, using the purchased list for
                // this vendor.
                VodFolderContentResult contentResult = mVodDataManager.getPurchasedMediaList(mVendorId).toBlocking().first();
                if (contentResult != null && contentResult.mediaList != null) {
                    if ( contentResult.mediaList.size() != mMediaList.size() ) {
                        mMediaList.clear();
                        mMediaList.addAll(contentResult.mediaList);
                        mMediaListCount = mMediaList.size();
                        notifyDataSetChanged();
                    }
                }
            }

        } catch (Exception e) {
            Log.d(TAG,"Failed to update mediaListAdapter");
            e.printStackTrace();
        }
    }

    /**
     * An empty or null list clears the items and notifies the view.
     */
    public void setData(String vendorId, VodFolder folder, List<UserMediaInfo> list, boolean showViewAll) {
        // Unlike addData, this resets mShowViewAll before the threshold check, so a shorter list
        // drops the view-all card.
        mMediaList.clear();
        mMediaListCount = 0;
        mShowViewAll = false;
        if (list != null && list.size() > 0) {
            mMediaList.addAll(list);
            mMediaListCount = mMediaList.size();

            // The threshold applies to the full new list; for example, 30 items with showViewAll
            // give 20 cards and a view-all card at position 20.
            if (showViewAll && mMediaList.size() >= SHOW_VIEW_ALL_THRESHOLD) {
                mMediaListCount = SHOW_VIEW_ALL_SIZE;
                mShowViewAll = true;
            }

        }
        notifyDataSetChanged();
        mVendorId = vendorId;
        mFolder = folder;
    }

    /**
     * Appends items, and records the vendor and folder even when the list is null or empty. The
     * threshold is checked against the combined list: 25 held items plus 10 new make 35, which
     * caps the count at 20 and turns on view-all.
     */
    public void addData(String vendorId, VodFolder folder, List<UserMediaInfo> list, boolean showViewAll) {
        if (list != null && list.size() > 0) {
            int startPosition = mMediaList.size();
            mMediaList.addAll(list);

            mMediaListCount = mMediaList.size();
            if (showViewAll && mMediaList.size() >= SHOW_VIEW_ALL_THRESHOLD) {
                mMediaListCount = SHOW_VIEW_ALL_SIZE;
                mShowViewAll = true;
            }

            // A full redraw is needed when the adapter was empty, or when view-all is on and the
            // capped count no longer grows by the appended range. Otherwise only the new range is
            // announced, starting at the old size.
            if (startPosition == 0 || mShowViewAll) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(startPosition, list.size());
            }
        }

        mVendorId = vendorId;
        mFolder = folder;

    }

    public MediaListAdapter(Context mContext, VodDataManager mVodDataManager, MediaListener mListener, boolean inSwimLane) {
        // The is_tablet boolean resource selects which poster width string is used.
        boolean isTablet = mContext.getResources().getBoolean(R.bool.is_tablet);

        this.mContext = mContext;
        this.mVodDataManager = mVodDataManager;
        this.mListener = mListener;
        this.mInSwimLane = inSwimLane;
        mPosterWidth = mContext.getResources().getString((isTablet) ? R.string.vod_poster_search_tablet : R.string.vod_poster_search);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private MediaListAdapter mAdapter;
        private AspectRatioImageView mPoster;
        public TextView mTitle;
        public View mFlag;
        public ProgressBar mBookmarkProgress;
        public int mType;
        int mPosition;
        View mFocusView;
        public ImageView mImageFlag;

        public ViewHolder(MediaListAdapter adapter, View view, int type) {
            super(view);

            itemView.getContext().getResources().getBoolean(R.bool.is_tablet);

            mAdapter = adapter;
            mType = type;
            mPoster = (AspectRatioImageView) view.findViewById(R.id.vod_card_image);
            // findViewById returns null when the inflated layout lacks a view, so the poster and
            // flag are checked before use.
            if (mPoster != null) {
                mPoster.setAspectRatio(2, 3);
            }
            mFlag = itemView.findViewById(R.id.flag);
            mImageFlag = (ImageView) itemView.findViewById(R.id.image_flag);
            mTitle = (TextView) view.findViewById(R.id.vod_title);
            mBookmarkProgress = (ProgressBar) view.findViewById(R.id.progress_indicator);
            mFocusView = view.findViewById(R.id.focus_view);

            if(mFlag!= null) {
                // The flag background takes the highlight colour from the app's branding theme
                // config.
                ColorDrawable drawable =  new ColorDrawable(App.get().getBrandingUtil().getThemeConfig().getHighlightColor(view.getContext()));
                mFlag.setBackground(drawable);
            }

            // The holder is stored as the view's tag so the shared click listener can recover it.
            view.setTag(this);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHolder holder = (ViewHolder) view.getTag();

                    // A NO_POSITION (-1) result is dropped by the bounds check in
                    // notifyMediaClick.
                    holder.mAdapter.notifyMediaClick(holder.getAdapterPosition());
                }
            });
        }
    }

    /**
     * Loads the media poster by media ID from the vendor's image path. On success the title text
     * is hidden and the poster shown; on failure the title is shown as text instead.
     */
    private void fetchVodPoster(UserMediaInfo userInfo, ViewHolder holder) {

        App.get().getImageLoader().fetchVodImage
                (mVodDataManager.getVendorImagePath(userInfo.mediaVendor),userInfo.mediaID, mPosterWidth, false)
                .into(holder.mPoster, new Callback() {
            @Override
            public void onSuccess() {
                holder.mTitle.setVisibility(View.GONE);
                holder.mPoster.setVisibility(View.VISIBLE);
            }
            @Override
            public void onError() {
                holder.mTitle.setText(userInfo.title);
                holder.mTitle.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Loads series art by series ID. On error it chains to fetchVodPoster, so a card tries series
     * art first, then media art, then falls back to the text title.
     */
    private void fetchVodSeriesPoster(UserMediaInfo userInfo, ViewHolder holder) {

        App.get().getImageLoader().fetchVodSeriesImage
                (mVodDataManager.getVendorImagePath(userInfo.mediaVendor),userInfo.seriesID, mPosterWidth, false)
                .into(holder.mPoster, new Callback() {
                    @Override
                    public void onSuccess() {
                        holder.mTitle.setVisibility(View.GONE);
                        holder.mPoster.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onError() {
                            // fall back to the plain media poster
                            fetchVodPoster(userInfo, holder);
                    }
                });

    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = null;

        // Media cards use the swim-lane or the wall layout, as chosen in the constructor; any
        // other view type gets the view-all card.
        if (viewType == ITEM_VIEW_MEDIA) {
            if (mInSwimLane) {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.vod_media_item, parent, false);
            }
            else {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.vod_wall_media_item, parent, false);
            }
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.vod_view_all_card_item, parent, false);
        }

        ViewHolder viewHolder = new ViewHolder(this, itemView, viewType);
        return viewHolder;
    }

    /**
     * Hides the flag, then shows a play icon for subscribed items or a check icon for purchased
     * ones; a subscribed item gets the play icon even if it is also purchased. The media layouts
     * must provide both flag views.
     */
    private void setFlag(ViewHolder holder, UserMediaInfo item) {
        holder.mFlag.setVisibility(View.GONE);

        if (item.isSubscribed) {
            holder.mFlag.setVisibility(View.VISIBLE);
            holder.mImageFlag.setImageResource(R.drawable.all_play_flag_icon);
        } else if (item.isPurchased) {
            holder.mFlag.setVisibility(View.VISIBLE);
            holder.mImageFlag.setImageResource(R.drawable.all_check_flag_icon);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        {
            ViewHolder mediaHolder = (ViewHolder) holder;

            // Only media cards are bound; the view-all card keeps its inflated content.
            if (mediaHolder.mType == ITEM_VIEW_MEDIA) {
                mVisibleViewHolder.add(mediaHolder);
                UserMediaInfo item = mMediaList.get(position);
                mediaHolder.mTitle.setText(item.title);
                mediaHolder.mTitle.setVisibility(View.VISIBLE);
                mediaHolder.mPosition = position;

                setFlag(mediaHolder, item);

                mediaHolder.mBookmarkProgress.setVisibility(View.GONE);
                // mFolder must be set before binding, since the progress bar depends on the folder
                // kind.
                if (mFolder.isPurchased() || mFolder.isBookmarked() || mFolder.isFavorite())  {
                    mediaHolder.mBookmarkProgress.setVisibility(View.VISIBLE);
                    long bookmark = mVodDataManager.getBookmark(item.mediaVendor, item.getMediaID());
                    // mediaDuration is converted from seconds to milliseconds, so the bookmark is
                    // treated as milliseconds. For example, a bookmark of 1,800,000 over 3600 s
                    // (3,600,000 ms) gives a progress of 50. A zero duration gives 0 rather than
                    // dividing by zero.
                    long durationMillis = TimeUnit.SECONDS.toMillis(item.mediaDuration);
                    int progress = durationMillis > 0 ? (int)((bookmark * 100)/durationMillis) : 0;
                    mediaHolder.mBookmarkProgress.setProgress(progress);
                }

                // Items with a non-empty series ID start from the series poster.
                if (item.seriesID != null && ! item.seriesID.isEmpty()) {
                    fetchVodSeriesPoster (item, mediaHolder);
                }
                else {
                    fetchVodPoster(item, mediaHolder);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra card for view-all; for example, 20 visible cards give 21.
        return (mShowViewAll) ? mMediaListCount + 1: mMediaListCount;
    }

    @Override
    public int getItemViewType(int position) {

        // The view-all card sits at index mMediaListCount, right after the last visible card.
        if (mShowViewAll && position == mMediaListCount) {
            return ITEM_VIEW_ALL;
        }
        return ITEM_VIEW_MEDIA;
    }

    public void notifyMediaClick(int position) {
        // A click is dispatched only when a listener is set and the position lies in
        // 0..getItemCount()-1.
        if (mListener != null &&  position >= 0 && position < getItemCount()) {

            if (getItemViewType(position) == ITEM_VIEW_MEDIA) {
                mListener.onMediaClick(mVendorId, mFolder, mMediaList.get(position));
            } else {
                // The view-all card passes only the vendor and folder, not the held items.
                mListener.onMediaViewAllClick(mVendorId, mFolder);
            }
        }
    }

    public interface MediaListener {
        void onMediaClick(String vendorId, VodFolder folder, UserMediaInfo mediaItem);
        void onMediaViewAllClick(String vendorId, VodFolder folder);
    }
}
