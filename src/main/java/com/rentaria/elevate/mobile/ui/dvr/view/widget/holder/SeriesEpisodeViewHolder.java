/*
 * Binds one episode inside a grouped recording list to a row built from item_recording_episode. It
 * fills the poster, the season/episode line and the title line, a date or status line, a
 * play/resume button, and the new and warning icons. The DvrDataManager given at construction is
 * used only to check whether a recording is blocked. Click handling for the play/resume button is
 * attached separately through addPlayResumeOnClickListener, while bindDetails sets only that
 * button's visibility and label on each bind. As in the sibling recording holder, the constructor
 * tints the selected border once, and bindDetails resets the conditional icons because holders are
 * reused.
 */
package com.rentaria.elevate.mobile.ui.dvr.view.widget.holder;

import android.content.Context;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.utils.DateUtils;
import com.rentaria.elevate.mobile.utils.FormatterUtils;
import com.squareup.picasso.Callback;

/**
 * Implementation of the {@link RecyclerView.ViewHolder} for recordings in grouped recordings
 */
public class SeriesEpisodeViewHolder extends RecyclerView.ViewHolder {

    private ImageView mImageViewPoster;
    
    private TextView mTextViewSeasonEpisodeInfo;
    private TextView mTextViewEpisodeTitle;
    private TextView mTextViewDate;
    
    private ImageView mDvrIconView;
    private ImageView mNewIconView;
    private ImageView mWarningIcon;
    private AppCompatImageView mChannelIcon;
    private TextView mPlayResumeButton;
    private TextView mSubscribeButton;
    
    private DvrDataManager mDvrDataManager;
    
    /**
     * {@link Constructor}
     *
     * @param layoutInflater The layout inflater.
     * @param parent         The ViewGroup where the layout is inflated.
     * @param dataManager    The DvrDataManager.
     */
    public SeriesEpisodeViewHolder(final LayoutInflater layoutInflater, final ViewGroup parent, final DvrDataManager dataManager) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        super(layoutInflater.inflate(R.layout.item_recording_episode, parent, false));

        mDvrDataManager = dataManager;
        mImageViewPoster = itemView.findViewById(R.id.fragment_media_details_image_poster);
        mTextViewSeasonEpisodeInfo = itemView.findViewById(R.id.fragment_recording_details_label_season_episode_info);
        mTextViewEpisodeTitle = itemView.findViewById(R.id.fragment_media_details_label_episode_title);
        mTextViewDate = itemView.findViewById(R.id.fragment_media_details_date);
        
        mDvrIconView = itemView.findViewById(R.id.fragment_media_details_icon_dvr);
        mNewIconView = itemView.findViewById(R.id.fragment_media_details_icon_new);
        mWarningIcon = itemView.findViewById(R.id.fragment_media_details_icon_warning);
        mPlayResumeButton = itemView.findViewById(R.id.fragment_media_details_play_resume_button);
        mSubscribeButton = itemView.findViewById(R.id.fragment_media_details_subscribe_button);
        
        setColorState(itemView.getContext(), itemView);
    }

    /**
     * Sets the OnClickListener for the play/resume button. This should only handle button clicks
     *
     * @param onClickListener the {@link View.OnClickListener} handling clicks for the play/resume button
     */
    public void addPlayResumeOnClickListener(View.OnClickListener onClickListener) {
        // The listener stays on the button across binds, so the caller needs a way to tell which
        // item a click belongs to.
        mPlayResumeButton.setOnClickListener(onClickListener);
    }

    /**
     * Binds the information of the {@link UserRecordingInfo} to the Views in this {@link SeriesEpisodeViewHolder}.
     *
     * @param event          the {@link UserRecordingInfo} to bind this to
     * @param isGroupedEvent True if this series is to be displayed as grouped
     */
    public void bindDetails(UserRecordingInfo event, boolean isGroupedEvent) {
        updateImages(event.tvEvent);

        String seasonEpisodeInfo = FormatterUtils.formatSeasonEpisode(event.tvEvent.season, event.tvEvent.episodeNum);

        // The title starts visible on every bind and is hidden only when season info exists but
        // the episode name is empty.
        mTextViewEpisodeTitle.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(seasonEpisodeInfo)) {
            mTextViewSeasonEpisodeInfo.setVisibility(View.VISIBLE);
            mTextViewSeasonEpisodeInfo.setText(seasonEpisodeInfo);
            if (TextUtils.isEmpty(event.tvEvent.episodeName)) {
                mTextViewEpisodeTitle.setVisibility(View.GONE);
            } else {
                mTextViewEpisodeTitle.setText(event.tvEvent.episodeName);
            }
        } else {
            // Without season info, the title line falls back to the show title when there is no
            // episode name, so the row always has some text.
            mTextViewSeasonEpisodeInfo.setVisibility(View.GONE);
            if (TextUtils.isEmpty(event.tvEvent.episodeName)) {
                mTextViewEpisodeTitle.setText(event.tvEvent.title);
            } else {
                mTextViewEpisodeTitle.setText(event.tvEvent.episodeName);
            }
        }
      
        // An in-progress recording shows the DVR icon, choosing the series icon when the recording
        // was created by a series and the single-recording icon otherwise.
        if (event.isInProgress()) {
            mTextViewDate.setText(mTextViewDate.getResources().getString(R.string.recording_now));
            mDvrIconView.setVisibility(View.VISIBLE);
            if (event.createBySeries){
                mDvrIconView.setImageResource(R.drawable.all_series_recording_icon);
            }else{
                mDvrIconView.setImageResource(R.drawable.all_recording_icon);
            }

        } else if (event.isSchedule()) {
            mTextViewDate.setText(FormatterUtils.formatEventTimeFrame(event.startDateTime, event.endDateTime));
            
        } else if (event.isCompleted()) {
            mDvrIconView.setVisibility(View.GONE);
            // A recording that belongs to a series rule uses the "last recorded" label; a
            // standalone recording uses "recorded". Each label is followed by "today" or the
            // formatted day of the end time.
            if (event.seriesRecordingID != null) {
                if (DateUtils.isToday(event.endDateTime)) {
                    mTextViewDate.setText(mTextViewDate.getResources().getString(R.string.last_recorded) +
                            mTextViewDate.getResources().getString(R.string.recording_today));
                    
                } else {
                    mTextViewDate.setText(mTextViewDate.getResources().getString(R.string.last_recorded) +
                            FormatterUtils.formatLiveEventDay(event.endDateTime));
                }
            } else {
                if (DateUtils.isToday(event.endDateTime)) {
                    mTextViewDate.setText(mTextViewDate.getResources().getString(R.string.recorded) +
                            mTextViewDate.getResources().getString(R.string.recording_today));
                    
                } else {
                    mTextViewDate.setText(mTextViewDate.getResources().getString(R.string.recorded) +
                            FormatterUtils.formatLiveEventDay(event.endDateTime));
                }
            }
        }
        
        // The button appears only for a playable recording on a subscribed channel.
        if (event.playable && event.tvEvent.isSubscribed) {
            mPlayResumeButton.setVisibility(View.VISIBLE);
            
            // A non-zero bookmark that has not reached the end gives Resume. A bookmark of 0, or a
            // recording already watched to the end, gives Play.
            if (event.bookmark != 0 && !event.isWatchedToEnd()) {
                mPlayResumeButton.setText(R.string.fragment_media_details_button_resume);
                
            } else {
                mPlayResumeButton.setText(R.string.fragment_media_details_button_play);
            }
        } else {
            mPlayResumeButton.setVisibility(View.GONE);
        }

        // Both icons are reset before the checks so that a reused row does not carry over the
        // previous item's state.
        mNewIconView.setVisibility(View.GONE);
        mWarningIcon.setVisibility(View.GONE);
        // The new icon is limited to scheduled items marked as first run.
        if (event.isSchedule() && event.tvEvent.isFirstRun) {
            mNewIconView.setVisibility(View.VISIBLE);
        }

        // Any one of three conditions shows the warning: an error, an unsubscribed channel, or a
        // recording blocked by the data manager.
        if (event.hasError() || !event.tvEvent.isSubscribed || mDvrDataManager.isRecordingBlocked(event)) {
            mWarningIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always requests the event image by media and poster ID. There is no series-image branch here
     * and no clearing branch.
     */
    private void updateImages(UserMediaInfo event) {
        final String imageDescription = mImageViewPoster.getContext().getResources().getString(R.string.poster_details);
        App.get().getImageLoader()
                .fetchTVEventImage(event.mediaID, event.posterID, imageDescription)
                .into(mImageViewPoster, new Callback() {
                    @Override
                    public void onSuccess() {
                    }
                    @Override
                    public void onError() {
                    }
                });
    }

    /**
     * Tints the selected border stroke with the theme highlight color. It assumes the background
     * is a StateListDrawable whose first child is a LayerDrawable containing a GradientDrawable
     * layer with id selected_drawable.
     */
    private void setColorState(Context context, View background) {
        if (context != null && background != null) {
            int highlightColor = App.get().getBrandingUtil().getThemeConfig().getHighlightColor(context);
            StateListDrawable cardBackground = (StateListDrawable) background.getBackground();

            DrawableContainer.DrawableContainerState containerState = (DrawableContainer.DrawableContainerState) cardBackground.getConstantState();
            if (containerState != null && containerState.getChildren() != null && containerState.getChildren().length > 0) {

                LayerDrawable item = (LayerDrawable) containerState.getChildren()[0];
                GradientDrawable itemBorder = (GradientDrawable) item.findDrawableByLayerId(R.id.selected_drawable);
                if (itemBorder != null) {
                    itemBorder.setStroke(
                            context.getResources().getDimensionPixelOffset(R.dimen.epg_selected_item_stroke_width),
                            highlightColor);
                }
            }
            // Sets the modified drawable back as the row background.
            background.setBackground(cardBackground);
        }
    }
}
