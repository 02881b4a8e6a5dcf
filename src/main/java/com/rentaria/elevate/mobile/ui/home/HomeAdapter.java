/*
 * Feeds a RecyclerView an optional text label row followed by one row per media item; when a
 * header is set, adapter position 0 is the label and each later position n binds data index n
 * minus 1. Item rows load the poster and channel logo through the app image loader, fade title and
 * subtitle in, and run a progress bar whose completion is reported to ProgressListener.onEnd.
 * Clicks go to OnItemCLickListener with the bound item. No rows appear until setData receives a
 * non-null list.
 */
package com.rentaria.elevate.mobile.ui.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.widgets.progress.BaseLTVProgressBar;
import com.rentaria.elevate.mobile.ui.widgets.progress.LTVProgressBar;
import com.rentaria.elevate.mobile.utils.FormatterUtils;
import com.squareup.picasso.Callback;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned by getItemViewType for the header row; TYPE_ITEM covers every media row.
     */
    public static final int TYPE_LABEL = 0;
    public static final int TYPE_ITEM = 1;

    /**
     * Null until setData gets a list; getItemCount then reports zero rows even if a header was
     * set.
     */
    private List<UserMediaInfo> mData;
    private OnItemCLickListener mOnItemCLickListener;
    private ProgressListener mProgressListener;
    /**
     * Null means no label row, so positions map straight to list indices.
     */
    private String mTextHeader;

    void setOnItemCLickListener(OnItemCLickListener onItemCLickListener) {
        mOnItemCLickListener = onItemCLickListener;
    }

    void setProgressListener(ProgressListener listener) {
        mProgressListener = listener;
    }

    /**
     * A null list is ignored, keeping the previous header and data; otherwise both are replaced
     * and every row is rebound.
     */
    void setData(String header, List<UserMediaInfo> data) {
        if (data == null) {
            return;
        }
        mTextHeader = header;
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_LABEL inflates item_homescreen_label; every other type gets an item_home media row.
        if (viewType == TYPE_LABEL) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_homescreen_label, parent, false);
            return new ViewHolderLabel(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home, parent, false);
        return new ViewHolderMediaItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_LABEL:
                ViewHolderLabel header = (ViewHolderLabel) holder;
                header.setup(mTextHeader);
                break;
            case TYPE_ITEM:
                ViewHolderMediaItem item = (ViewHolderMediaItem) holder;
                // With a header, position 3 binds mData.get(2); without one, it binds
                // mData.get(3).
                item.setup(mData.get(position - (mTextHeader == null ? 0 : 1)));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Five items with a header give 6 rows; a header with an empty list still shows the lone
        // label row.
        return mData != null ? mData.size() + (mTextHeader == null ? 0 : 1) : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the label, and only while a header is set.
        return position == 0 && mTextHeader != null ? TYPE_LABEL : TYPE_ITEM;
    }

    private class ViewHolderMediaItem extends RecyclerView.ViewHolder {

        private LTVProgressBar mProgressBar;
        private View mImageTextGradient;
        private ImageView mImageCover;
        private TextView mTextTitle;
        private TextView mTextSubtitle;

        /**
         * Width string handed to the image loader, picked once per holder from the is_tablet flag.
         */
        private String posterWidth;

        private ImageView mImageLogo;
        private ImageView mLogoGradient;
        private TextView mChannelName;
        private View mContainerBlocked;

        ViewHolderMediaItem(View itemView) {
            super(itemView);
            mTextTitle = (TextView) itemView.findViewById(R.id.text_title);
            mTextSubtitle = (TextView) itemView.findViewById(R.id.text_subtitle);
            mProgressBar = (LTVProgressBar) itemView.findViewById(R.id.progress_bar);
            mImageTextGradient = itemView.findViewById(R.id.image_name_gradient);
            mImageCover = (ImageView) itemView.findViewById(R.id.image_cover);
            mImageLogo = (ImageView) itemView.findViewById(R.id.image_logo);
            mChannelName = (TextView) itemView.findViewById(R.id.channel_name);
            mLogoGradient = (ImageView) itemView.findViewById(R.id.image_logo_fade);
            mContainerBlocked = itemView.findViewById(R.id.container_blocked);
            boolean isTablet = itemView.getContext().getResources().getBoolean(R.bool.is_tablet);

            posterWidth = itemView.getContext().getResources()
                    .getString(isTablet ? R.string.poster_home_tablet : R.string.poster_details);
        }

        /**
         * Every bind reattaches the click and progress listeners so a recycled holder reports the
         * item it now shows, not an earlier one.
         */
        void setup(final UserMediaInfo mediaInfo) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemCLickListener != null) {
                        mOnItemCLickListener.onClick(v, mediaInfo);
                    }
                }
            });

            String newImageText = "";
            String newImageSubtitle = "";
            // Blocked items show no poster, a translucent black cover and the blocked container;
            // their title and subtitle stay empty, which hides the subtitle below.
            if (mediaInfo.isBlocked) {
                mImageCover.setImageDrawable(null);
                mImageCover.setBackgroundColor(itemView.getResources().getColor(R.color.black_alpha_60));
                mImageTextGradient.setVisibility(View.INVISIBLE);
                mContainerBlocked.setVisibility(View.VISIBLE);
            } else {
                newImageText = mediaInfo.title;
                // The subtitle is built from season, episode number and episode name; when the
                // result is empty the subtitle view is hidden.
                newImageSubtitle = FormatterUtils.formatSeasonEpisodeTitleForSeries(mediaInfo.season,
                        mediaInfo.episodeNum, mediaInfo.episodeName);

                final ImageView imageCover = mImageCover;
                App.get().getImageLoader().fetchTVEventImage(mediaInfo.mediaID, mediaInfo.posterID, posterWidth).into(imageCover);
                imageCover.getContext().getResources().getDisplayMetrics();
                mImageTextGradient.setVisibility(View.VISIBLE);
                // Clears the black background the blocked branch may have left on this recycled
                // view.
                mImageCover.setBackground(null);
                mContainerBlocked.setVisibility(View.GONE);
            }

            // Fade the title in when the displayed text differs from the new one.
            mTextTitle.setText(newImageText);
            if (mTextTitle.getText() != null && !mTextTitle.getText().equals(newImageText)) {
                mTextTitle.setAlpha(0.0f);
                mTextTitle.setText(newImageText);
                mTextTitle.animate().alpha(1.0f).setDuration(500).start();
            } else {
                mTextTitle.setText(newImageText);
                mTextTitle.setAlpha(1.0f);
            }

            // Hide an empty subtitle; otherwise fade it in when the displayed text differs.
            if (newImageSubtitle.isEmpty()) {
                mTextSubtitle.setVisibility(View.GONE);
            } else {
                mTextSubtitle.setVisibility(View.VISIBLE);
                mTextSubtitle.setText(newImageSubtitle);
                if (mTextSubtitle.getText() != null && !mTextSubtitle.getText().equals(newImageSubtitle)) {
                    mTextSubtitle.setAlpha(0.0f);
                    mTextSubtitle.setText(newImageSubtitle);
                    mTextSubtitle.animate().alpha(1.0f).setDuration(500).start();
                } else {
                    mTextSubtitle.setText(newImageSubtitle);
                    mTextSubtitle.setAlpha(1.0f);
                }
            }

            // Shows the bar only while progress is in [0, max); exactly max hides it and calls
            // onEnd, so with max 100 a progress of 100 ends the item and -1 only hides the bar.
            mProgressBar.setProgressListener(new BaseLTVProgressBar.ProgressListener() {
                @Override
                public void onProgressUpdate(int progress) {
                    mProgressBar.setVisibility(progress >= 0 && progress < mProgressBar.getMax() ? View.VISIBLE : View.GONE);
                    if (progress == mProgressBar.getMax() && mProgressListener != null) {
                        mProgressListener.onEnd(mediaInfo);
                    }
                }
            });

            // Passes the start time and the duration, end minus start, narrowed to int.
            mProgressBar.setup(mediaInfo.startDateTime, (int) (mediaInfo.endDateTime - mediaInfo.startDateTime));

            // Reset before the asynchronous fetch so a recycled row does not keep the previous
            // item's gradient or channel name until a callback runs.
            mLogoGradient.setVisibility(View.INVISIBLE);
            mChannelName.setVisibility(View.INVISIBLE);
            // Fetch the channel logo; show the channel name if it fails to load
            App.get().getImageLoader().fetchChannelIcon(mediaInfo.channelId)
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
    }

    /**
     * Casts the inflated root itself to TextView, so item_homescreen_label must have a TextView as
     * its root.
     */
    private class ViewHolderLabel extends RecyclerView.ViewHolder {

        private TextView mText;

        ViewHolderLabel(View view) {
            super(view);
            mText = (TextView) view;
        }

        void setup(String text) {
            mText.setText(text);
        }
    }

    /**
     * Receives the clicked row view and the item bound to it.
     */
    public interface OnItemCLickListener {
        void onClick(View view, UserMediaInfo userMediaInfo);
    }

    /**
     * Called when an item's progress bar reaches its maximum.
     */
    public interface ProgressListener {
        void onEnd(UserMediaInfo userMediaInfo);
    }
}
