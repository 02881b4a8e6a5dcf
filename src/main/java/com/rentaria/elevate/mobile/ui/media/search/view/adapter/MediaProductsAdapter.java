/*
 * Binds search results of one data type (TV, recording or VOD) into RecyclerView rows, cutting
 * long lists and appending a view-all footer cell. setMediaInfoList keeps the full list, shows
 * only its first 20 items when there are more than 29, and triggers a full rebind. getItemCount
 * and getItemViewType then add the footer position after the cut items. The holders are inner
 * classes and read the adapter's data type, managers and listeners directly. Row clicks pass the
 * raw list item to the media listener, and the footer calls the separate view-all listener.
 */
package com.rentaria.elevate.mobile.ui.media.search.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.vod.VodDataManager;
import com.squareup.picasso.Callback;

import java.util.List;

public class MediaProductsAdapter extends RecyclerView.Adapter<MediaProductsAdapter.ViewHolder> {

    /**
     * A full list longer than 29 items is cut to its first 20 and gets one footer row. For
     * example, 35 results give 20 item rows plus the footer (21 positions), while 29 results are
     * all shown.
     */
    private static final int MAX_VISIBLE_SIZE = 29;
    private static final int CATTED_SIZE = 20;
    private static final int VIEW_ALL_TYPE = 2;
    private static final int DEFAULT_TYPE = 1;
    private static final int FUTER_SIZE = 1;

    /**
     * These values choose the layout and binding. VOD rows use the VOD poster and purchase flags,
     * and TV and recording rows use the event poster and DVR badges. Recording rows also load a
     * channel logo.
     */
    public static final int DATA_TV = 0;
    public static final int DATA_RECORDING = 1;
    public static final int DATA_VOD = 2;

    private OnMediaClickListener mOnMediaClickListener;
    private ViewAllOnClickListener viewAllOnClickListener;
    private VodDataManager mVodDataManager;
    private DvrDataManager dvrDataManager;

    /**
     * Both lists are null until setMediaInfoList runs. showViewAll and getItemCount read them, so
     * a list must be set before RecyclerView asks for the count.
     */
    private List<Object> mediaInfoList;
    private List<Object> fullList;
    private int mDataType = DATA_TV;

    public interface OnMediaClickListener {
        void onClick(Object info);
    }

    public interface ViewAllOnClickListener {
        void onClick();
    }

    /**
     * The DVR manager may be null, and TV and recording rows then show no recording badges.
     */
    public MediaProductsAdapter(VodDataManager vodDataManager, DvrDataManager dvrDataManager, OnMediaClickListener onMediaClickListener, ViewAllOnClickListener onAddOnClickListener) {
        mVodDataManager = vodDataManager;
        this.dvrDataManager = dvrDataManager;
        mOnMediaClickListener = onMediaClickListener;
        viewAllOnClickListener = onAddOnClickListener;
    }

    /**
     * subList returns a view backed by searchResultList, not a copy. A list of 30 gives rows for
     * indexes 0 to 19 plus the footer.
     */
    public void setMediaInfoList(List<Object> searchResultList, int dataType) {
        mDataType = dataType;
        fullList = searchResultList;
        mediaInfoList = showViewAll() ? searchResultList.subList(0, CATTED_SIZE) : searchResultList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Masking with 3 drops the data type bits. A VOD row has view type 9, and 9 & 3 gives 1,
        // so it inflates the VOD item layout. Any other low bits mean the footer.
        if((viewType & 3) == DEFAULT_TYPE) {
            if (mDataType == DATA_VOD) {
                return new DefaultViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod, parent, false));
            }
            return new DefaultViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_swingline_item_view, parent, false));
        }

        if (mDataType == DATA_VOD) {
            return new ViewAllViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_view_all_vod, parent, false));
        }
        return new ViewAllViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_view_all_item_view, parent, false));

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if((getItemViewType(position) & 3) == DEFAULT_TYPE) {
            if(mediaInfoList != null)
                ((DefaultViewHolder)holder).bind(mediaInfoList.get(holder.getAdapterPosition()));
        } else {
            ((ViewAllViewHolder)holder).bind();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions at or past the cut list size can only be the appended view-all cell, since it
        // is the sole extra row.
        // The data type is folded into the view type so holders built for one type are not
        // reused for another.
        if( showViewAll() && position >= mediaInfoList.size())
            return (mDataType << 2) | VIEW_ALL_TYPE;
        // For recordings (type 1), a normal row is 1<<2|1 = 5 and the footer is 1<<2|2 = 6.
        return (mDataType << 2) | DEFAULT_TYPE;
    }

    @Override
    public int getItemCount() {
        if(showViewAll())
            return mediaInfoList.size() + FUTER_SIZE;
        return mediaInfoList.size();
    }

    private boolean showViewAll() {
        // This tests the full list, because the cut list of 20 never exceeds the limit.
        return fullList.size() > MAX_VISIBLE_SIZE;
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView channelLogo;
        ImageView channelFadeIcon;
        TextView channelName;
        ImageView dvrIcon;
        ImageView warningIcon;
        ImageView fadeIcon;
        View clickableView;

        TextView mTextTitle;
        View mImageTextGradient;

        View mFlag;
        ImageView mImageFlag;

        ImageView poster;
        String mPosterWidth;

        public ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.search_title);
            channelLogo = view.findViewById(R.id.image_logo);
            channelFadeIcon = view.findViewById(R.id.image_logo_fade);
            channelName = view.findViewById(R.id.channel_name);
            dvrIcon = view.findViewById(R.id.recording_icon);
            warningIcon = view.findViewById(R.id.warning_icon);
            fadeIcon = view.findViewById(R.id.image_icon_fade);
            clickableView = view.findViewById(R.id.view_search);

            mTextTitle = view.findViewById(R.id.text_title);
            mImageTextGradient = view.findViewById(R.id.image_name_gradient);
            mFlag = view.findViewById(R.id.flag);
            mImageFlag = view.findViewById(R.id.image_flag);
            if (mImageFlag != null) {
                int highlightColor = App.get().getBrandingUtil().getThemeConfig().getHighlightColor(view.getContext());
                mFlag.setBackgroundColor(highlightColor);
            }

            // mDataType is read at construction, so the poster view and the width string passed to
            // the image loader stay fixed for this holder's lifetime. findViewById gives null for
            // ids absent from the inflated layout.
            boolean isTablet = view.getContext().getResources().getBoolean(R.bool.is_tablet);
            if (mDataType == DATA_VOD) {
                poster = view.findViewById(R.id.image_cover);
                mPosterWidth = view.getContext().getResources().getString(isTablet ?
                        R.string.poster_vod_swimlane_tablet : R.string.poster_vod_swimlane);
            } else {
                poster = view.findViewById(R.id.search_poster);
                mPosterWidth = view.getContext().getResources().getString(isTablet ?
                        R.string.poster_search_tablet : R.string.poster_search);
            }
        }
    }

    protected class DefaultViewHolder extends ViewHolder {
        DefaultViewHolder(View view) {
            super(view);
        }

        /**
         * A UserRecordingInfo supplies its tvEvent. Any other item, or a recording with no event,
         * leaves the row as it was.
         */
        protected void bind(Object info) {
            UserMediaInfo mediaInfo = null;
            if(info instanceof UserMediaInfo)
                mediaInfo = (UserMediaInfo)info;
            else if(info instanceof UserRecordingInfo)
                mediaInfo = ((UserRecordingInfo)info).tvEvent;
            if(mediaInfo == null) return;

            // The click looks the item up again at the holder's current position and passes the
            // original object, which may be a UserRecordingInfo rather than its event.
            clickableView.setOnClickListener(v -> mOnMediaClickListener.onClick(mediaInfoList.get(getAdapterPosition())));
            if (mDataType == DATA_VOD) {
                setupVodMedia(mediaInfo);
            } else {
                title.setText(mediaInfo.title);
                if (mDataType == DATA_RECORDING) {
                    fetchChannelLogo(mediaInfo);
                }
                App.get().getImageLoader().fetchTVEventImage(mediaInfo.mediaID, mediaInfo.posterID, mPosterWidth).into(poster);

                // Badges are hidden first because recycled holders would otherwise keep the
                // previous row's icons.
                dvrIcon.setVisibility(View.GONE);
                warningIcon.setVisibility(View.GONE);
                fadeIcon.setVisibility(View.GONE);
                if (dvrDataManager != null) {
                    UserRecordingInfo userRecordingInfo = dvrDataManager.getRecordingByMediaId(mediaInfo.mediaID);
                    // A recording shows the fade overlay. The DVR icon appears only for a
                    // scheduled or in-progress recording, using the series variant when it was
                    // created by series.
                    if (userRecordingInfo != null) {
                        fadeIcon.setVisibility(View.VISIBLE);
                        if(userRecordingInfo.isSchedule()) {
                            dvrIcon.setVisibility(View.VISIBLE);
                            if (userRecordingInfo.isCreateBySeries()) {
                                dvrIcon.setImageResource(R.drawable.all_scheduled_series_recording_icon);
                            } else {
                                dvrIcon.setImageResource(R.drawable.all_scheduled_icon);
                            }
                        } else if (userRecordingInfo.isInProgress()) {
                            dvrIcon.setVisibility(View.VISIBLE);
                            if (userRecordingInfo.isCreateBySeries()) {
                                dvrIcon.setImageResource(R.drawable.all_series_recording_icon);
                            } else {
                                dvrIcon.setImageResource(R.drawable.all_recording_icon);
                            }
                        }

                        // The warning does not depend on the state branch above, so it can show
                        // even when no DVR icon does.
                        if (userRecordingInfo.hasError() || dvrDataManager.isRecordingBlocked(userRecordingInfo)) {
                            warningIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

        /**
         * fetch Tv channel logo
         */
        private void fetchChannelLogo(UserMediaInfo mediaInfo) {
            // Both views are hidden before the asynchronous Picasso load. The callback then shows
            // either the logo with its fade or, on failure, the channel name as text.
            channelLogo.setVisibility(View.GONE);
            channelName.setVisibility(View.GONE);
            App.get().getImageLoader()
                    .fetchChannelIcon(mediaInfo.channelId)
                    .into(channelLogo, new Callback() {
                        @Override
                        public void onSuccess() {
                            channelLogo.setVisibility(View.VISIBLE);
                            channelFadeIcon.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                            channelName.setText(mediaInfo.channelName);
                            channelName.setVisibility(View.VISIBLE);
                        }
                    });
        }

        /**
         * load VOD poster
         */
        private void fetchVodPoster(UserMediaInfo mediaInfo) {
            App.get().getImageLoader().fetchVodImage(mVodDataManager.getVendorImagePath(mediaInfo.mediaVendor), mediaInfo.mediaID, mPosterWidth, false).into(poster, new Callback() {
                @Override
                public void onSuccess() {
                    poster.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    mTextTitle.setText(mediaInfo.title);
                    mTextTitle.setVisibility(View.VISIBLE);
                }
            });
        }

        /**
         * load VOD series poster
         */
        private void fetchVodSeries(UserMediaInfo mediaInfo) {

            // Series artwork is tried first. On failure it falls back to fetchVodPoster, which in
            // turn falls back to the title text.
            App.get().getImageLoader().fetchVodSeriesImage(mVodDataManager.getVendorImagePath(mediaInfo.mediaVendor), mediaInfo.seriesID, mPosterWidth, false)
                    .into(poster, new Callback() {
                        @Override
                        public void onSuccess() {
                            poster.setVisibility(View.VISIBLE);
                            mImageTextGradient.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                            fetchVodPoster(mediaInfo);
                        }
                    });
        }

        /**
         * display for VOD
         */
        private void setupVodMedia(UserMediaInfo mediaInfo) {
            // Title and flag start hidden so a recycled holder drops the previous item's. A
            // non-empty seriesID selects the series artwork.
            mTextTitle.setVisibility(View.INVISIBLE);
            mFlag.setVisibility(View.INVISIBLE);
            if (mediaInfo.seriesID != null && !mediaInfo.seriesID.isEmpty()) {
                fetchVodSeries(mediaInfo);
            } else {
                fetchVodPoster(mediaInfo);
            }

            // Subscribed takes precedence over purchased, and with neither set the flag stays
            // hidden.
            if (mediaInfo.isSubscribed) {
                mFlag.setVisibility(View.VISIBLE);
                mImageFlag.setImageResource(R.drawable.all_play_flag_icon);
            } else if (mediaInfo.isPurchased) {
                mFlag.setVisibility(View.VISIBLE);
                mImageFlag.setImageResource(R.drawable.all_check_flag_icon);
            }
        }
    }

    private class ViewAllViewHolder extends ViewHolder {

        ViewAllViewHolder(View view) {
            super(view);
        }

        void bind() {
            // The whole footer cell is clickable and carries no item, so the listener takes no
            // argument.
            itemView.setOnClickListener(v -> viewAllOnClickListener.onClick());
        }
    }
}
