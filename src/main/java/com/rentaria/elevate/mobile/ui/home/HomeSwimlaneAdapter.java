/*
 * Adapts a list of UserMediaInfo into one horizontal row of home-screen cards. The data type
 * passed to setData chooses the layouts built in onCreateViewHolder, how many positions exist, and
 * which branches the ViewHolder takes while binding. Most row types end with a trailing "more"
 * card. Recently-watched rows have none and instead show a single placeholder when their list is
 * empty. Binding sends items that carry a media vendor down a VOD path that loads a series image
 * and falls back to a poster. All other items take a TV path that loads event images, channel
 * icons, recording badges and a progress bar. Click and progress listeners live on the adapter and
 * are read only when their events fire.
 */
package com.rentaria.elevate.mobile.ui.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.ui.dvr.view.utils.SortUtils;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.ui.widgets.progress.BaseLTVProgressBar;
import com.rentaria.elevate.mobile.ui.widgets.progress.LTVProgressBar;
import com.rentaria.elevate.mobile.utils.FormatterUtils;
import com.rentaria.elevate.mobile.vod.VodDataManager;
import com.squareup.picasso.Callback;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class HomeSwimlaneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_MORE = 1;
    public static final int TYPE_EMPTY = 2;

    /**
     * Data types passed to setData. They steer layout choice, item count, poster width and which
     * images a card loads.
     */
    public static final int DATA_TV = 0;
    public static final int DATA_RECORDING = 1;
    public static final int DATA_VOD = 2;
    public static final int DATA_FAVORITE = 3;
    public static final int DATA_RECENTLY_WATCHED = 4;

    private static final String TAG = ApplicationUtils.getTag(HomeSwimlaneAdapter.class);

    /**
     * Both managers are filled by the App component in the constructor and are used during
     * binding, so they must be present before any item is bound.
     */
    @Inject
    DvrDataManager mDvrDataManager;

    @Inject
    VodDataManager mVodDataManager;

    private OnItemClickListener mOnItemClickListener;
    private OnMoreItemClickListener mOnMoreItemClickListener;
    private ProgressListener mProgressListener;

    /**
     * Stays null until setData receives a non-null list. The adapter keeps the caller's list
     * object rather than a copy.
     */
    private List<UserMediaInfo> mMediaInfoList;

    /**
     * Read when each ViewHolder is constructed, so a holder keeps the layout and poster width
     * chosen for the type current at its creation.
     */
    private int mDataType = DATA_TV;

    /**
     * Injection happens here, so the App instance and its component must already exist when the
     * adapter is created.
     */
    public HomeSwimlaneAdapter() {
        App.get().getAppComponent().inject(this);
    }

    void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    void setOnMoreItemClickListener(OnMoreItemClickListener onMoreItemClickListener) {
        mOnMoreItemClickListener = onMoreItemClickListener;
    }

    /**
     * Item cards use the VOD layout only for DATA_VOD rows. The empty placeholder is wrapped in a
     * plain ViewHolder, whose constructor tolerates missing views because findViewById then just
     * yields null. Any other view type is the "more" card: recordings and VOD have their own
     * layouts, and every other type, including TV and favorites, uses the guide layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            if (mDataType == DATA_VOD) {
                return new ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_vod, parent, false));
            } else {
                return new ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.home_swimlane_item_view, parent, false));
            }
        } else if (viewType == TYPE_EMPTY) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_swimlane_empty_item_view, parent, false));
        } else if (mDataType == DATA_RECORDING) {
            return new ViewHolderMore(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_swimlane_my_recordings_item, parent, false));
        } else if (mDataType == DATA_VOD) {
            return new ViewHolderMore(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_swimlane_vod_item, parent, false));
        } else {
            return new ViewHolderMore(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_swimlane_guide_item, parent, false));
        }
    }

    /**
     * Only item and "more" positions are bound. Empty placeholders are left as inflated, and an
     * item is skipped while the list is still null.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ITEM) {
            if (mMediaInfoList != null) {
                ((ViewHolder) holder).setup(mMediaInfoList.get(position));
            }
        } else if (getItemViewType(position) == TYPE_MORE) {
            ((ViewHolderMore) holder).setup();
        }
    }

    /**
     * For a TV list of three items the count is 4, so positions 0 to 2 are items and position 3 is
     * "more". A null list makes every position an item, which is checked before the placeholder
     * rule, so a recently-watched row with a null list gets one item position that binding then
     * skips.
     */
    @Override
    public int getItemViewType(int position) {
        if (mMediaInfoList == null) {
            return TYPE_ITEM;
        }

        // The placeholder is chosen only for a recently-watched row whose list is non-null but
        // empty, where getItemCount reports exactly one position.
        if (mDataType == DATA_RECENTLY_WATCHED && getItemCount() == 1 &&
                (mMediaInfoList == null || mMediaInfoList.isEmpty())) {
            return TYPE_EMPTY;
        }

        if (mDataType == DATA_RECENTLY_WATCHED || position != getItemCount() - 1) {
            return TYPE_ITEM;
        }

        return TYPE_MORE;
    }

    /**
     * Recently-watched rows show their items and no "more" card, with a minimum of one position
     * for the placeholder. Every other type adds one for the trailing "more" card, but shows
     * nothing at all while the list is null.
     */
    @Override
    public int getItemCount() {
        if (mDataType == DATA_RECENTLY_WATCHED) {
            if (mMediaInfoList == null || mMediaInfoList.isEmpty()) {
                return 1;
            } else {
                return mMediaInfoList.size();
            }
        } else {
            return mMediaInfoList == null ? 0 : mMediaInfoList.size() + 1;
        }
    }

    /**
     * The data type is stored before the null check, so calling setData with a null list still
     * changes the type. In that case the previous list is kept and no refresh is posted.
     */
    public void setData(List<UserMediaInfo> dataList, int dataType) {
        mDataType = dataType;

        if (null == dataList) {
            return;
        }
        mMediaInfoList = dataList;
        // Sorting happens in place on the caller's list, so the caller also sees the newest-first
        // order.
        if (mDataType == DATA_RECORDING) {
            Collections.sort(mMediaInfoList, SortUtils.RECORDING_DATE_DESCENDING_COMPARATOR);
        }
        // A full refresh is used because both the items and the view types of every position may
        // have changed.
        notifyDataSetChanged();
    }

    /**
     * Shared by item cards and the empty placeholder. Each layout contains only some of these ids,
     * so any field may be null depending on which layout was inflated.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {

        private View mFlag;
        private TextView mTextTitle;
        private TextView mTextSubtitle;
        private LTVProgressBar mProgressBar;
        private ImageView mImageLogo;
        private ImageView mImageCover;
        private ImageView mImageFlag;

        private ImageView mChannelLogo;
        private TextView mChannelNameFav;
        private LinearLayout mFavBlockView;

        private View mImageTextGradient;
        private View mContainerBlocked;
        private ImageView mRecordingIcon;
        private ImageView mSeriesRecordingIcon;
        private ImageView mWarningIcon;
        private ImageView mIconGradient;
        private TextView mChannelName;
        private ImageView mLogoGradient;
        private LinearLayout mBlockView;

        /**
         * Width token chosen from string resources and passed unchanged to the image loader when
         * requesting posters.
         */
        private String mPosterWidth;


        public ViewHolder(View itemView) {
            super(itemView);

            mTextTitle = itemView.findViewById(R.id.text_title);
            mTextSubtitle = itemView.findViewById(R.id.text_subtitle);
            mProgressBar = itemView.findViewById(R.id.progress_bar);
            mImageTextGradient = itemView.findViewById(R.id.image_name_gradient);
            mImageCover = itemView.findViewById(R.id.image_cover);
            mImageLogo = itemView.findViewById(R.id.image_logo);

            mChannelLogo = itemView.findViewById(R.id.channel_logo);
            mChannelNameFav = itemView.findViewById(R.id.channel_name_fav);
            mChannelName = itemView.findViewById(R.id.channel_name);
            mLogoGradient = itemView.findViewById(R.id.image_logo_fade);

            mContainerBlocked = itemView.findViewById(R.id.container_blocked);
            mRecordingIcon = itemView.findViewById(R.id.recording_icon);
            mSeriesRecordingIcon = itemView.findViewById(R.id.series_recording_icon);
            mWarningIcon = itemView.findViewById(R.id.warning_icon);
            mIconGradient = itemView.findViewById(R.id.image_icon_fade);
            mFlag = itemView.findViewById(R.id.flag);
            mImageFlag = itemView.findViewById(R.id.image_flag);
            mFavBlockView = itemView.findViewById(R.id.container_blocked_Fav);
            mBlockView = itemView.findViewById(R.id.container_blocked);
            // The flag background is tinted with the brand highlight colour only when the layout
            // contains an image_flag view.
            if (mImageFlag != null) {
                mFlag.setBackgroundColor(App.get().getBrandingUtil()
                        .getThemeConfig().getHighlightColor(itemView.getContext()));
            }

            // The tablet flag and the data type at creation pick one of four poster width
            // resources. This value is not recomputed when the holder is rebound.
            boolean isTablet = itemView.getContext().getResources().getBoolean(R.bool.is_tablet);
            if (mDataType == DATA_VOD) {
                mPosterWidth = itemView.getContext().getResources()
                        .getString(isTablet ? R.string.poster_vod_swimlane_tablet : R.string.poster_vod_swimlane);
            } else {
                mPosterWidth = itemView.getContext().getResources()
                        .getString(isTablet ? R.string.poster_home_swimlane_tablet : R.string.poster_home_swimlane);
            }
        }

        /**
         * The click listener captures this mediaInfo, but the adapter's item listener is read at
         * click time, so it may be set after binding. A non-null mediaVendor is what routes an
         * item to the VOD path.
         */
        public void setup(final UserMediaInfo mediaInfo) {
            if (mediaInfo == null) {
                return;
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(view, mediaInfo);
                    }
                }
            });

            if (mediaInfo.mediaVendor != null) {
                setupVodMedia(mediaInfo);
            } else {
                setupTvEvent(mediaInfo);
            }
        }

        /**
         * Loads the poster by vendor image path and media ID. If that fails, the card falls back
         * to showing the title text, leaving the cover's current visibility unchanged.
         */
        private void fetchVodPoster(final UserMediaInfo mediaInfo) {
            App.get().getImageLoader()
                    .fetchVodImage(mVodDataManager.getVendorImagePath(mediaInfo.mediaVendor), mediaInfo.mediaID,
                            mPosterWidth, false).into(mImageCover, new Callback() {
                @Override
                public void onSuccess() {
                    mImageCover.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    mTextTitle.setText(mediaInfo.title);
                    mTextTitle.setVisibility(View.VISIBLE);
                }
            });
        }

        /**
         * Tries the series image first. On failure it chains to fetchVodPoster, so a card can make
         * two image requests before it settles.
         */
        private void fetchVodSeries(final UserMediaInfo mediaInfo) {
            App.get().getImageLoader()
                    .fetchVodSeriesImage(mVodDataManager.getVendorImagePath(mediaInfo.mediaVendor), mediaInfo.seriesID,
                            mPosterWidth, false).into(mImageCover, new Callback() {
                @Override
                public void onSuccess() {
                    mImageCover.setVisibility(View.VISIBLE);
                    mImageTextGradient.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    fetchVodPoster(mediaInfo);
                }
            });
        }

        /**
         * The title and flag are hidden first so a recycled card shows neither until they are
         * needed again. The flag shows a play icon for subscribed items, which takes priority over
         * the check icon for purchased items, and stays hidden when neither applies. This path
         * expects the layout to contain the title, flag and image_flag views.
         */
        public void setupVodMedia(final UserMediaInfo mediaInfo) {
            mTextTitle.setVisibility(View.INVISIBLE);
            mFlag.setVisibility(View.INVISIBLE);

            if (mediaInfo.seriesID != null && !mediaInfo.seriesID.isEmpty()) {
                fetchVodSeries(mediaInfo);
            } else {
                fetchVodPoster(mediaInfo);
            }

            if (mediaInfo.isSubscribed) {
                mFlag.setVisibility(View.VISIBLE);
                mImageFlag.setImageResource(R.drawable.all_play_flag_icon);

            } else if (mediaInfo.isPurchased) {
                mFlag.setVisibility(View.VISIBLE);
                mImageFlag.setImageResource(R.drawable.all_check_flag_icon);
            }
        }

        /**
         * Recording badges and the icon gradient are reset at the start because holders are
         * recycled. Only the recording checks later in the method turn them back on.
         */
        public void setupTvEvent(final UserMediaInfo mediaInfo) {
            mIconGradient.setVisibility(View.INVISIBLE);
            mSeriesRecordingIcon.setVisibility(View.GONE);
            mRecordingIcon.setVisibility(View.GONE);
            mWarningIcon.setVisibility(View.GONE);
            String title;
            String subtitle;

            // A blocked item gets an empty title and subtitle, a translucent black cover with no
            // image, and the blocked container instead of the channel logo.
            if (mediaInfo.isBlocked) {
                title = "";
                subtitle = "";
                mImageCover.setImageDrawable(null);
                mImageCover.setBackgroundColor(itemView.getResources().getColor(R.color.black_alpha_60));
                mImageTextGradient.setVisibility(View.INVISIBLE);
                mContainerBlocked.setVisibility(View.VISIBLE);
                mChannelLogo.setVisibility(View.GONE);
            } else {
                title = mediaInfo.title;
                subtitle = FormatterUtils.formatSeasonEpisodeTitleForSeries(mediaInfo.season, mediaInfo.episodeNum, mediaInfo.episodeName);

                // Only VOD, recording and TV rows load an event image here. Favorites and
                // recently-watched rows get a plain cover and the channel icon below instead.
                if ((mDataType == DATA_VOD) || (mDataType == DATA_RECORDING) || (mDataType == DATA_TV)) {
                    App.get().getImageLoader()
                            .fetchTVEventImage(mediaInfo.mediaID, mediaInfo.posterID, mPosterWidth)
                            .into(mImageCover, new Callback() {
                                @Override
                                public void onSuccess() {
                                    mImageCover.setVisibility(View.VISIBLE);
                                    mImageTextGradient.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onError() {
                                    mImageCover.setVisibility(View.INVISIBLE);
                                    mImageTextGradient.setVisibility(View.INVISIBLE);
                                }
                            });

                    mContainerBlocked.setVisibility(View.GONE);
                }
            }

            // Clears the cover for favorites and recently-watched rows, then shows the channel
            // icon, falling back to the channel name text if the icon fails to load.
            if ((mDataType == DATA_FAVORITE) || (mDataType == DATA_RECENTLY_WATCHED)) {
                mImageCover.setImageDrawable(null);
                mImageCover.setBackgroundColor(itemView.getResources().getColor(R.color.black_alpha_60));

                App.get().getImageLoader()
                        .fetchChannelIcon(mediaInfo.channelId)
                        .into(mChannelLogo, new Callback() {
                            @Override
                            public void onSuccess() {
                                mChannelLogo.setVisibility(View.VISIBLE);
                                mChannelNameFav.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                mChannelLogo.setVisibility(View.GONE);
                                mChannelNameFav.setVisibility(View.VISIBLE);
                                mChannelNameFav.setText(mediaInfo.channelName);
                            }
                        });

                // mBlockView and mContainerBlocked are looked up by the same id, so a blocked
                // favorite hides the container shown earlier and uses the lock icon and favorites
                // block container instead.
                if (mediaInfo.isBlocked) {
                    mBlockView.setVisibility(View.GONE);
                    mImageLogo.setVisibility(View.VISIBLE);
                    mImageLogo.setImageResource(R.drawable.lock);
                    mFavBlockView.setVisibility(View.VISIBLE);
                } else {
                    mImageLogo.setVisibility(View.INVISIBLE);
                    mLogoGradient.setVisibility(View.INVISIBLE);
                    mChannelName.setVisibility(View.GONE);
                    mChannelNameFav.setVisibility(View.GONE);
                    mFavBlockView.setVisibility(View.GONE);
                }
            }

            // Fades the title in over 500 ms when the stored text does not equal title after
            // setting it; otherwise it is shown at full opacity.
            mTextTitle.setText(title);
            if (null != mTextTitle.getText() && !mTextTitle.getText().equals(title)) {
                mTextTitle.setAlpha(0F);
                mTextTitle.setText(title);
                mTextTitle.animate().alpha(1F).setDuration(500).start();
            } else {
                mTextTitle.setText(title);
                mTextTitle.setAlpha(1F);
            }

            // An empty subtitle hides the view, which is always the case for blocked items because
            // their subtitle is set to the empty string.
            if (subtitle.isEmpty()) {
                mTextSubtitle.setVisibility(View.GONE);
            } else {
                mTextSubtitle.setVisibility(View.VISIBLE);
                mTextSubtitle.setText(subtitle);

                if (null != mTextSubtitle.getText() && !mTextSubtitle.getText().equals(subtitle)) {
                    mTextSubtitle.setAlpha(0F);
                    mTextSubtitle.setText(subtitle);
                    mTextSubtitle.animate().alpha(1F).setDuration(500).start();
                } else {
                    mTextSubtitle.setText(subtitle);
                    mTextSubtitle.setAlpha(1F);
                }
            }
            // TV rows show the channel logo over a gradient. If the icon fails, the channel name
            // text is shown instead.
            if (mDataType == DATA_TV) {
                mLogoGradient.setVisibility(View.INVISIBLE);
                mChannelName.setVisibility(View.INVISIBLE);
                App.get().getImageLoader()
                        .fetchChannelIcon(mediaInfo.channelId)
                        .into(mImageLogo, new Callback() {
                            @Override
                            public void onSuccess() {
                                mImageLogo.setVisibility(View.VISIBLE);
                                mLogoGradient.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError() {
                                mImageLogo.setVisibility(View.INVISIBLE);
                                mChannelName.setText(mediaInfo.channelName);
                                mChannelName.setVisibility(View.VISIBLE);
                            }
                        });
            }

            // The recording lookup runs for every row type. Its result feeds both the
            // recording-only badges and the in-progress icon applied later to any row.
            UserRecordingInfo recordingInfo = mDvrDataManager.getRecordingByMediaId(mediaInfo.mediaID);
            if (mDataType == DATA_RECORDING && recordingInfo != null) {
                // A recording with a bookmark shows its watched percentage on a 0 to 100 scale, so
                // a value of 40 fills 40 of 100.
                if (recordingInfo.bookmark > 0) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setMax(100);
                    mProgressBar.setProgress(recordingInfo.getWatchedPercentage());
                } else {
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
                // Any one of three conditions raises the warning badge: a recording error, an
                // unsubscribed event, or a recording the DVR manager reports as blocked.
                if (recordingInfo.hasError() || !recordingInfo.tvEvent.isSubscribed || mDvrDataManager.isRecordingBlocked(recordingInfo)) {
                    mIconGradient.setVisibility(View.VISIBLE);
                    mWarningIcon.setVisibility(View.VISIBLE);
                }
                if (recordingInfo.isInProgress()) {
                    mIconGradient.setVisibility(View.VISIBLE);
                    if (mediaInfo.isCreateBySeries()) {
                        mSeriesRecordingIcon.setVisibility(View.VISIBLE);
                    } else {
                        mRecordingIcon.setVisibility(View.VISIBLE);
                    }
                }
            }

            // The bar is shown only while progress lies in the range from 0 up to, but not
            // including, its max. When progress reaches exactly the max, the adapter's progress
            // listener, if one is set, is told that the item has ended.
            mProgressBar.setProgressListener(new BaseLTVProgressBar.ProgressListener() {
                @Override
                public void onProgressUpdate(int progress) {
                    mProgressBar.setVisibility(progress >= 0 && progress < mProgressBar.getMax() ? View.VISIBLE : View.INVISIBLE);

                    if (progress == mProgressBar.getMax() && mProgressListener != null) {
                        mProgressListener.onEnd(mediaInfo);
                    }
                }
            });
            // The duration is end minus start cast to int. For a start of 1000 and an end of 4600
            // the bar gets 3600, while differences beyond Integer.MAX_VALUE wrap around.
            mProgressBar.setup(mediaInfo.startDateTime, (int) (mediaInfo.endDateTime - mediaInfo.startDateTime));

            // Applies the in-progress badge regardless of data type, so a TV or favorite card also
            // shows a recording icon when a matching recording is in progress. Series recordings
            // get the series icon.
            if (recordingInfo != null && recordingInfo.isInProgress()) {
                mIconGradient.setVisibility(View.VISIBLE);
                if (mediaInfo.isCreateBySeries()) {
                    mSeriesRecordingIcon.setVisibility(View.VISIBLE);
                } else {
                    mRecordingIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Holder for the trailing "more" card. A click reports only the view to the adapter's more
     * listener, with no item attached.
     */
    protected class ViewHolderMore extends RecyclerView.ViewHolder {

        public ViewHolderMore(View itemView) {
            super(itemView);
        }

        public void setup() {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnMoreItemClickListener != null) {
                        mOnMoreItemClickListener.onClick(view);
                    }
                }
            });
        }
    }

    protected class ViewHolderEmpty extends RecyclerView.ViewHolder {

        public ViewHolderEmpty(View itemView) {
            super(itemView);
        }

        public void setup() {
        }
    }

    /**
     * Receives the clicked card view and the UserMediaInfo that was bound to that card when setup
     * ran.
     */
    public interface OnItemClickListener {
        void onClick(View view, UserMediaInfo mediaInfo);
    }

    public interface OnMoreItemClickListener {
        void onClick(View view);
    }

    /**
     * Called with the bound item when its progress bar reaches its maximum.
     */
    public interface ProgressListener {
        void onEnd(UserMediaInfo mediaInfo);
    }
}
