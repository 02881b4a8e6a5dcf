/*
 * A RecyclerView adapter that binds UserMediaInfo episodes into item_episode rows. Each row shows
 * a poster, a channel logo with a channel-name fallback, the season and episode title, the day and
 * time window, a first-run marker, a progress bar and DVR status icons. On tablets it tracks one
 * selected row, drawn with a stroked highlight through a state-list background, and moves the
 * selection on click. Clicks go to an optional ClickListener with the item and its adapter
 * position.
 */
package com.rentaria.elevate.mobile.ui.media.live.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BaseBookMark;
import com.rentaria.elevate.mobile.player.player.base.bookmark.BookMarkUtils;
import com.rentaria.elevate.mobile.player.player.base.bookmark.CatchUpBookMark;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.ui.widgets.progress.BaseLTVProgressBar;
import com.rentaria.elevate.mobile.ui.widgets.progress.LTVProgressBar;
import com.rentaria.elevate.mobile.utils.DateUtils;
import com.rentaria.elevate.mobile.utils.FormatterUtils;
import com.squareup.picasso.Callback;

import java.util.List;

public class EpisodeListAdapter extends RecyclerView.Adapter<EpisodeListAdapter.ViewHolder> {

    /**
     * Optional. While it is null, clicks do nothing at all, including changing the tablet
     * selection.
     */
    private ClickListener mClickListener;
    /**
     * Null until setInfoList is called, and getItemCount reports zero in that case. setInfoList
     * keeps the given list by reference and redraws every row.
     */
    private List<UserMediaInfo> mInfoList;
    /**
     * May be null, and then no DVR or warning icons are shown.
     */
    private DvrDataManager mDvrDataManager;
    private boolean mIsTablet;
    /**
     * Adapter position of the highlighted tablet row. It starts at the first row and only clicks
     * change it.
     */
    private int selectedPosition = 0;

    public EpisodeListAdapter(DvrDataManager dvrDataManager, boolean isTablet) {
        mDvrDataManager = dvrDataManager;
        mIsTablet = isTablet;
    }

    public void setInfoList(List<UserMediaInfo> infoList) {
        this.mInfoList = infoList;
        notifyDataSetChanged();
    }

    public void setClickListener(ClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_episode, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EpisodeListAdapter.ViewHolder holder, int position) {
        holder.bind(mInfoList.get(position));

        if (mIsTablet) {
            holder.itemView.setSelected(selectedPosition == holder.getAdapterPosition());
        }

        // A new listener is attached on each bind. It reads getAdapterPosition at click time, so
        // it uses the row's current place rather than the position it was bound at.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null) {
                    mClickListener.onClick(mInfoList.get(holder.getAdapterPosition()), holder.getAdapterPosition());

                    if (mIsTablet) {
                        // Both the old and new rows are refreshed so one loses and the other gains
                        // the selected state. For example, moving from 0 to 3 rebinds rows 0 and
                        // 3.
                        int mCurrentPosition = selectedPosition;
                        selectedPosition = holder.getAdapterPosition();

                        notifyItemChanged(mCurrentPosition);
                        notifyItemChanged(selectedPosition);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mInfoList == null ? 0 : mInfoList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mEpisodeImageView;
        private TextView mEpisodeTitle;
        private TextView mEpisodeSubtitle;
        private TextView mEpisodeTime;
        private TextView mChannelName;
        private ImageView mChannelLogo;
        private View mNewIcon;
        private ImageView mDvrIcon;
        private ImageView mWarningIcon;
        private BaseLTVProgressBar mLiveProgressBar;
        /**
         * Width string taken from resources and passed as-is to the image loader for each poster
         * request.
         */
        private String posterWidth;

        public ViewHolder(View itemView) {
            super(itemView);

            mEpisodeImageView = (ImageView) itemView.findViewById(R.id.episode_poster);
            mEpisodeTitle = (TextView) itemView.findViewById(R.id.episode_title);
            mEpisodeSubtitle = (TextView) itemView.findViewById(R.id.episode_subtitle);
            mEpisodeTime = (TextView) itemView.findViewById(R.id.episode_time);
            mChannelName = (TextView) itemView.findViewById(R.id.channel_name);
            mChannelLogo = (ImageView) itemView.findViewById(R.id.channel_logo);
            mNewIcon = itemView.findViewById(R.id.new_icon);
            mDvrIcon = (ImageView) itemView.findViewById(R.id.recording_icon);
            mWarningIcon = (ImageView) itemView.findViewById(R.id.warning_icon);
            mLiveProgressBar = (LTVProgressBar) itemView.findViewById(R.id.progress_bar);
            posterWidth = itemView.getContext().getResources().getString(R.string.poster_episode_list);
        }

        void bind(UserMediaInfo item) {
            App.get().getImageLoader()
                    .fetchTVEventImage(item.mediaID, item.posterID, posterWidth)
                    .into(mEpisodeImageView);

            // The name is hidden on every bind because holders are recycled. It reappears only
            // when the logo fails to load, and then it stands in for the logo.
            mChannelName.setVisibility(View.INVISIBLE);
            App.get().getImageLoader().fetchChannelIcon(item.channelId).into(mChannelLogo, new Callback() {
                @Override
                public void onSuccess() {
                    mChannelLogo.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    mChannelLogo.setVisibility(View.INVISIBLE);
                    mChannelName.setText(item.channelName);
                    mChannelName.setVisibility(View.VISIBLE);
                }
            });

            String episodeTitle = FormatterUtils.formatSeasonEpisodeTitleForSeries(item.season, item.episodeNum, item.episodeName);
            mEpisodeTitle.setText(episodeTitle);

            String dayOfWeek = DateUtils.getDayOfWeek(mEpisodeSubtitle.getContext(), item.startDateTime);
            mEpisodeSubtitle.setText(dayOfWeek);

            String eventTimeFrame = FormatterUtils.formatEventTimeFrame(item.startDateTime, item.endDateTime);
            mEpisodeTime.setText(eventTimeFrame);

            mNewIcon.setVisibility(item.isFirstRun ? View.VISIBLE : View.GONE);

            // Uses the app-wide bookmark, so at most the one media it refers to shows saved
            // catch-up progress.
            BaseBookMark baseBookMark = BookMarkUtils.getInstance(App.get()).getBookMark();
            // Stops any live updater left from a previous bind of this recycled holder before the
            // bar is configured again.
            mLiveProgressBar.stop();

            // For a catch-up bookmark on this media the bar is static. Its max is the event length
            // and its value is the paused point, both truncated to int. For example, start 1000
            // and end 4600 give max 3600, and a pause at 1200 fills a third.
            if(baseBookMark instanceof CatchUpBookMark && baseBookMark.isMediaBookMarked(item.mediaID)){
                int progressPosition = (int) baseBookMark.getPauseCurrentTimeTimestampPoint();
                int endTimestampPoint = (int) (item.endDateTime - item.startDateTime);

                mLiveProgressBar.setMax(endTimestampPoint);
                mLiveProgressBar.setProgress(progressPosition);
            }else {
                // Otherwise the bar follows time from the event start over its duration. The
                // listener keeps the bar visible only while progress is at least zero and below
                // max.
                mLiveProgressBar.setProgressListener(new BaseLTVProgressBar.ProgressListener() {
                    @Override
                    public void onProgressUpdate(int progress) {
                        mLiveProgressBar.setVisibility(progress >= 0 && progress < mLiveProgressBar.getMax() ? View.VISIBLE : View.GONE);
                    }
                });

                mLiveProgressBar.setup(item.startDateTime, (int) (item.endDateTime - item.startDateTime));
                mLiveProgressBar.startUpdate();
            }

            StateListDrawable stateListDrawable = new StateListDrawable();
            // The selected state must be added before the empty state set, because
            // StateListDrawable uses the first matching entry and an empty set matches every
            // state.
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, getShape(itemView.getContext()));
            stateListDrawable.addState(new int[]{}, new ColorDrawable(itemView.getContext().getResources().getColor(R.color.black_alpha_60)));

            itemView.setBackground(stateListDrawable);

            // Both icons are reset each bind because holders are recycled.
            mDvrIcon.setVisibility(View.GONE);
            mWarningIcon.setVisibility(View.GONE);

            if (mDvrDataManager != null) {
                UserRecordingInfo recordingInfo = mDvrDataManager.getRecordingByMediaId(item.mediaID);

                if (recordingInfo != null) {
                    // A scheduled recording takes precedence over one in progress, and each case
                    // picks a series or single drawable. If neither applies, the icon stays
                    // hidden.
                    if (recordingInfo.isSchedule()) {
                        mDvrIcon.setVisibility(View.VISIBLE);

                        if (recordingInfo.isCreateBySeries()) {
                            mDvrIcon.setImageResource(R.drawable.all_scheduled_series_recording_icon);
                        } else {
                            mDvrIcon.setImageResource(R.drawable.all_scheduled_icon);
                        }
                    } else if (recordingInfo.isInProgress()) {
                        mDvrIcon.setVisibility(View.VISIBLE);

                        if(recordingInfo.isCreateBySeries()) {
                            mDvrIcon.setImageResource(R.drawable.all_series_recording_icon);
                        } else {
                            mDvrIcon.setImageResource(R.drawable.all_recording_icon);
                        }
                    }

                    // The warning is independent of the schedule state and shows for a recording
                    // error or a blocked recording.
                    if (recordingInfo.hasError() || mDvrDataManager.isRecordingBlocked(recordingInfo)) {
                        mWarningIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        /**
         * Uses the same semi-transparent fill as the unselected state, plus a stroke whose width
         * comes from a dimension resource and whose color is the theme highlight color.
         */
        private GradientDrawable getShape(Context context) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setColor(context.getResources().getColor(R.color.black_alpha_60));
            shape.setStroke(context.getResources().getDimensionPixelSize(R.dimen.episode_selected_item_stroke_width),
                    App.get().getBrandingUtil().getThemeConfig().getHighlightColor(context));
            return shape;
        }
    }

    public interface ClickListener {
        void onClick(UserMediaInfo userMediaInfo, int position);
    }
}
