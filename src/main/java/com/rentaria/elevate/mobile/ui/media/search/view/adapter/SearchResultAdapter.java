/*
 * Binds a flat, uncapped list of search results of one data type into RecyclerView rows, with one
 * layout per type. setMediaInfoList stores the list and type and rebinds everything.
 * getItemViewType returns the type itself, so VOD and non-VOD holders are kept apart. Each holder
 * looks up the views of its layout when it is constructed and sets its click listener once. bind
 * then fills the views for TV and recording events or VOD items, loading pictures asynchronously
 * through the app image loader.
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
import com.rentaria.elevate.mobile.ui.widgets.AspectRatioImageView;
import com.rentaria.elevate.mobile.vod.VodDataManager;
import com.squareup.picasso.Callback;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder> {
    public static final int DATA_TV = 0;
    public static final int DATA_RECORDING = 1;
    public static final int DATA_VOD = 2;

    private OnClickListener mOnClickListener;
    private VodDataManager mVodDataManager;
    private DvrDataManager mDvrDataManager;

    private List<Object> mMediaInfoList;
    private int mDataType = DATA_TV;

    public interface OnClickListener {
        void onClick(UserMediaInfo info);
    }

    /**
     * The DVR manager may be null, and TV and recording rows then show no recording badges.
     */
    public SearchResultAdapter(VodDataManager vodDataManager, DvrDataManager dvrDataManager, OnClickListener onClickListener) {
        mDvrDataManager = dvrDataManager;
        mVodDataManager = vodDataManager;
        mOnClickListener = onClickListener;
    }

    public void setMediaInfoList(List<Object> mediaInfoList, int dataType) {
        mDataType = dataType;
        mMediaInfoList = mediaInfoList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (mDataType == DATA_VOD) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_view_all_vod_item_view, parent, false));
        }
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(mMediaInfoList.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the type (0, 1 or 2) keeps a separate view pool per layout, which is needed
        // because the constructor picks its views by type.
        return mDataType;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any results arrive.
        return mMediaInfoList == null ? 0 : mMediaInfoList.size();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        private AspectRatioImageView poster;
        private String mPosterWidth;

        private TextView title;
        private ImageView dvrIcon;
        private ImageView warningIcon;
        private ImageView fadeIcon;
        ImageView channelLogo;
        ImageView channelFadeIcon;
        TextView channelName;

        private TextView mTextTitle;
        private View mImageTextGradient;
        private View mFlag;
        private ImageView mImageFlag;

        private View clickableView;

        public ViewHolder(View view) {
            super(view);

            // Only the chosen layout's views are looked up and the other group of fields stays
            // null. bind therefore has to follow the same mDataType branch the constructor took.
            boolean isTablet = view.getContext().getResources().getBoolean(R.bool.is_tablet);
            if (mDataType == DATA_VOD) {
                mTextTitle = view.findViewById(R.id.text_title);
                mImageTextGradient = view.findViewById(R.id.image_name_gradient);
                poster = view.findViewById(R.id.view_all_poster);
                // This fixes the VOD poster at 2 wide to 3 tall.
                poster.setAspectRatio(2, 3);
                mPosterWidth = view.getContext().getResources().getString(isTablet ?
                        R.string.vod_poster_search_tablet : R.string.vod_poster_search);

                mFlag = view.findViewById(R.id.flag);
                mImageFlag = view.findViewById(R.id.image_flag);
                // The flag background takes the theme highlight colour, but only when the layout
                // has the flag image.
                if (mImageFlag != null) {
                    int highlightColor = App.get().getBrandingUtil().getThemeConfig().getHighlightColor(view.getContext());
                    mFlag.setBackgroundColor(highlightColor);
                }
            } else {
                poster = view.findViewById(R.id.search_poster);
                mPosterWidth = view.getContext().getResources().getString(isTablet ?
                        R.string.poster_search_tablet : R.string.poster_search);

                title = view.findViewById(R.id.search_title);
                dvrIcon = view.findViewById(R.id.recording_icon);
                warningIcon = view.findViewById(R.id.warning_icon);
                fadeIcon = view.findViewById(R.id.image_icon_fade);
                channelLogo = view.findViewById(R.id.image_logo);
                // This id is the same one fadeIcon uses, so both fields refer to one view.
                channelFadeIcon = view.findViewById(R.id.image_icon_fade);
                channelName = view.findViewById(R.id.channel_name);
            }
            clickableView = view.findViewById(R.id.view_search);
            // The listener is set once and resolves the position at click time. NO_POSITION means
            // the holder no longer maps to an item, so the click is dropped. A recording is
            // reported as its tvEvent.
            clickableView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                Object info = mMediaInfoList.get(position);
                if (info instanceof UserRecordingInfo) {
                    mOnClickListener.onClick(((UserRecordingInfo) info).tvEvent);
                } else {
                    mOnClickListener.onClick((UserMediaInfo) info);
                }
            });
        }

        /**
         * Items of any other type, or a recording without an event, leave the row untouched.
         */
        public void bind(Object info) {
            UserMediaInfo mediaInfo = null;
            if (info instanceof UserMediaInfo) {
                mediaInfo = (UserMediaInfo) info;
            } else if (info instanceof UserRecordingInfo) {
                mediaInfo = ((UserRecordingInfo) info).tvEvent;
            }
            if (mediaInfo == null) return;

            if (mDataType == DATA_VOD) {
                setupVodMedia(mediaInfo);
            } else {
                title.setText(mediaInfo.title);
                App.get().getImageLoader().fetchTVEventImage(mediaInfo.mediaID, mediaInfo.posterID, mPosterWidth).into(poster);
                if (mDataType == DATA_RECORDING) {
                    fetchChannelLogo(mediaInfo);
                }

                // Badges are reset because holders are recycled.
                dvrIcon.setVisibility(View.GONE);
                warningIcon.setVisibility(View.GONE);
                fadeIcon.setVisibility(View.GONE);
                if (mDvrDataManager != null) {
                    UserRecordingInfo userRecordingInfo = mDvrDataManager.getRecordingById(mediaInfo.mediaID);
                    // Any recording found shows both the fade and the DVR icon. A scheduled
                    // recording gets a scheduled icon and any other state a recording icon, each
                    // with a series variant when it was created by series.
                    if (userRecordingInfo != null) {
                        fadeIcon.setVisibility(View.VISIBLE);
                        dvrIcon.setVisibility(View.VISIBLE);
                        if (userRecordingInfo.isSchedule()) {
                            if (userRecordingInfo.isCreateBySeries()) {
                                dvrIcon.setImageResource(R.drawable.all_scheduled_series_recording_icon);
                            } else {
                                dvrIcon.setImageResource(R.drawable.all_scheduled_icon);
                            }
                        } else {
                            if (userRecordingInfo.isCreateBySeries()) {
                                dvrIcon.setImageResource(R.drawable.all_series_recording_icon);
                            } else {
                                dvrIcon.setImageResource(R.drawable.all_record_icon);
                            }
                        }

                        // The warning shows for an errored or blocked recording whatever its
                        // state.
                        if (userRecordingInfo.hasError() || mDvrDataManager.isRecordingBlocked(userRecordingInfo)) {
                            warningIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

        /**
         * fetch TV channel logo
         */
        private void fetchChannelLogo(UserMediaInfo mediaInfo) {
            // Both views are hidden before the load, and the Picasso callback shows either the
            // logo with its fade or the channel name as text.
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
            // Success hides the title text and shows the poster. Failure sets the title and hides
            // the poster.
            App.get().getImageLoader().fetchVodImage(mVodDataManager.getVendorImagePath(mediaInfo.mediaVendor), mediaInfo.mediaID, mPosterWidth, false).into(poster, new Callback() {
                @Override
                public void onSuccess() {
                    mTextTitle.setVisibility(View.GONE);
                    poster.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    mTextTitle.setText(mediaInfo.title);
                    poster.setVisibility(View.GONE);
                    mTextTitle.setVisibility(View.VISIBLE);
                }
            });
        }

        /**
         * load VOD series poster
         */
        private void fetchVodSeries(UserMediaInfo mediaInfo) {

            // On success the poster and gradient appear while the title set by setupVodMedia stays
            // visible. On failure the item's own poster is tried.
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
            // The title is shown first so text is visible while the image loads, and the image
            // callbacks then decide whether it stays.
            mTextTitle.setText(mediaInfo.title);
            mTextTitle.setVisibility(View.VISIBLE);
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
}
