/*
 * Binds one recording entry to a list row built from item_recording, filling the poster, channel
 * logo, title and subtitle, warning icons, recording count and a date or status line. The
 * DvrDataManager given at construction is shared by every bind: it supplies the series recording
 * lookup, the blocked-recording check and the retention window. The constructor inflates the row,
 * caches its child views and tints the selected-state border once, so bindDetails only has to set
 * content. A row is drawn as a grouped series (series image, count in brackets) only when the
 * caller asks for grouping and the manager reports the series as a group; otherwise it reflects
 * the single recording's own state. bindDetails may run many times on one holder as rows are
 * reused, so it resets every conditional view before deciding what to show.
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
import com.rentaria.elevate.mobile.ui.dvr.view.utils.DvrExpiryUtils;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserSeriesRecordingInfo;
import com.rentaria.elevate.mobile.utils.DateUtils;
import com.rentaria.elevate.mobile.utils.FormatterUtils;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;
import com.squareup.picasso.Callback;

/**
 * Implementation of the {@link RecyclerView.ViewHolder} for recordings
 */
public class RecordingViewHolder extends RecyclerView.ViewHolder {

    private ImageView mImageViewPoster;
    private AppCompatImageView mChannelIcon;
    private TextView mTextViewTitle;
    private TextView mTextViewTitleSub;
    private TextView mTextViewDate;
    private TextView mTextRecordingCount;
    private ImageView mDvrIconView;
    
    private ImageView mScheduleWarningIconView;
    private ImageView mRecordingWarningIconView;
    
    private DvrDataManager mDvrDataManager;

    /**
     * {@link Constructor}
     *
     * @param layoutInflater The layout inflater.
     * @param parent         The ViewGroup where the layout is inflated.
     * @param dataManager    The DvrDataManager.
     */
    public RecordingViewHolder(final LayoutInflater layoutInflater, final ViewGroup parent, final DvrDataManager dataManager) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself; all
        // findViewById calls below search this itemView.
        super(layoutInflater.inflate(R.layout.item_recording, parent, false));
        mDvrDataManager = dataManager;
        
        mImageViewPoster = itemView.findViewById(R.id.fragment_media_details_image_poster);
        mChannelIcon = itemView.findViewById(R.id.channel_logo);
        mTextViewTitle = itemView.findViewById(R.id.fragment_media_details_label_title);
        mTextViewTitleSub = itemView.findViewById(R.id.fragment_media_details_label_sub_title);
        mTextViewDate = itemView.findViewById(R.id.fragment_media_details_date);
        mTextRecordingCount = itemView.findViewById(R.id.recording_count);
        mDvrIconView = itemView.findViewById(R.id.fragment_media_details_icon_dvr);
        
        mScheduleWarningIconView = itemView.findViewById(R.id.fragment_media_details_icon_warning_schedule);
        mRecordingWarningIconView = itemView.findViewById(R.id.fragment_media_details_icon_warning_recording);

        // Runs once per holder, not per bind, because the tint depends only on the theme's
        // highlight color.
        setColorState(itemView.getContext(), itemView);
    }

    /**
     * Binds the information of the {@link UserRecordingInfo} to the Views in this {@link RecordingViewHolder}.
     *
     * @param event          the {@link UserRecordingInfo} to bind this to
     * @param isGroupedEvent True if this series is to be displayed as grouped
     */
    public void bindDetails(UserRecordingInfo event, boolean isGroupedEvent) {
        // show poster and channel info
        updateImages(event.tvEvent, isGroupedEvent);

        mTextViewTitle.setText(event.tvEvent.title);

        String episodeTitle = FormatterUtils.formatSeasonEpisodeTitleForSeries(event.tvEvent.season, event.tvEvent.episodeNum, event.tvEvent.episodeName);
        if (!TextUtils.isEmpty(episodeTitle)) {
            mTextViewTitleSub.setVisibility(View.VISIBLE);
            mTextViewTitleSub.setText(episodeTitle);
        } else if (!TextUtils.isEmpty(event.tvEvent.subTitle)) {
            mTextViewTitleSub.setVisibility(View.VISIBLE);
            mTextViewTitleSub.setText(event.tvEvent.subTitle);
        } else {
            mTextViewTitleSub.setVisibility(View.GONE);
        }
        
        // Both warnings are hidden first so that a reused row never keeps an icon from the item it
        // showed before.
        mScheduleWarningIconView.setVisibility(View.GONE);
        mRecordingWarningIconView.setVisibility(View.GONE);
        // The same lookup is made again in updateImages; this result is reused further down to
        // choose the "last recorded" wording for group members.
        UserSeriesRecordingInfo seriesRecording = mDvrDataManager.getSeriesRecording(event.tvEvent.channelId, event.tvEvent.seriesID);
        if (seriesRecording != null && seriesRecording.isGroup() && isGroupedEvent) {
            mTextRecordingCount.setVisibility(View.VISIBLE);
            // The count is the size of the series' recording list, e.g. 4 recordings give "(4)".
            mTextRecordingCount.setText("(" + seriesRecording.getRecordings().size() + ")");
            
            if (!event.tvEvent.isSubscribed || seriesRecording.hasErrorOrBlockedRecordings()) {
                mRecordingWarningIconView.setVisibility(View.VISIBLE);
                // In a grouped row the warning icon takes the place of the count, so the two are
                // never visible together.
                mTextRecordingCount.setVisibility(View.GONE);
            }

        } else {
            // INVISIBLE rather than GONE keeps the count's space, so non-grouped rows line up with
            // grouped ones.
            mTextRecordingCount.setVisibility(View.INVISIBLE);
            if (!event.tvEvent.isSubscribed || event.hasError() || mDvrDataManager.isRecordingBlocked(event)) {
                // A scheduled item gets the schedule warning icon, while a recorded or in-progress
                // item gets the recording warning icon.
                if (event.isSchedule()) {
                    mScheduleWarningIconView.setVisibility(View.VISIBLE);
                    
                } else {
                    mRecordingWarningIconView.setVisibility(View.VISIBLE);
                }
            }
        }

        // The DVR icon is shown again only in the in-progress branch; the date view is hidden
        // while its text changes and made visible again at the end.
        mDvrIconView.setVisibility(View.GONE);
        mTextViewDate.setVisibility(View.GONE);
        if (event.isInProgress()) {
            mTextViewDate.setText(mTextViewDate.getResources().getString(R.string.recording_now));
            mDvrIconView.setVisibility(View.VISIBLE);
            if (event.createBySeries){
                mDvrIconView.setImageResource(R.drawable.all_series_recording_icon);
            }else{
                mDvrIconView.setImageResource(R.drawable.all_recording_icon);
            }
            
        } else if (event.isSchedule()) {
            if(isGroupedEvent){
                // In a grouped row, a scheduled item clears both the date and the subtitle text,
                // including any subtitle set above.
                mTextViewDate.setText("");
                mTextViewTitleSub.setText("");
                
            }else{
                mTextViewDate.setText(FormatterUtils.formatEventTimeFrame(event.startDateTime, event.endDateTime));
            }
          
        } else {
            // show expiry info when it is enabled && "DvrRetentionWindow" is set. otherwise, use old date info
            int currentSortType = SharedPreferencesUtil.get().getRecordingSortType();
            long secondsExpiry = event.getTimeToExpirySec();
            long retention = mDvrDataManager.getDvrRetentionWindow();
            // Expiry text needs all three conditions: a positive retention window, a stored sort
            // type equal to 3, and a non-negative time to expiry. For example, a retention of 0
            // falls through to the recorded-date text.
            if (retention > 0 && currentSortType == 3 && secondsExpiry >= 0) {
                // show expiry info
                mTextViewDate.setText(DvrExpiryUtils.formatExpiryText(itemView.getContext(), secondsExpiry));
                
            } else if (seriesRecording != null && seriesRecording.isGroup()) {
                // An end time of -1 has no date to show. The early return is needed because
                // otherwise the final line would make the date visible again.
                if (event.endDateTime == -1){
                    mTextViewDate.setText(" ");
                    mTextViewDate.setVisibility(View.INVISIBLE);
                    mTextViewTitleSub.setVisibility(View.INVISIBLE);
                    return;
                }
                // The text is built as the "last recorded" label followed by either the "today"
                // string or the formatted day of the end time.
                if (DateUtils.isToday(event.endDateTime)) {
                    mTextViewDate.setText(mTextViewDate.getResources().getString(R.string.last_recorded) +
                            mTextViewDate.getResources().getString(R.string.recording_today));
                    
                } else {
                    mTextViewDate.setText(mTextViewDate.getResources().getString(R.string.last_recorded) +
                            FormatterUtils.formatLiveEventDay(event.endDateTime));
                }
                
            } else {
                // This is the same pattern as the grouped case, but it uses the "recorded" label
                // for recordings that are not in a group.
                if (DateUtils.isToday(event.endDateTime)) {
                    mTextViewDate.setText(mTextViewDate.getResources().getString(R.string.recorded) +
                            mTextViewDate.getResources().getString(R.string.recording_today));
                    
                } else {
                    mTextViewDate.setText(mTextViewDate.getResources().getString(R.string.recorded) +
                            FormatterUtils.formatLiveEventDay(event.endDateTime));
                }
            }
        }
        // Every branch reaches this line except the early return for an end time of -1.
        mTextViewDate.setVisibility(View.VISIBLE);
    }

    /**
     * Chooses the poster source in order: the series image for a grouped row, then the event image
     * when both its media and poster IDs exist, and otherwise no image. The channel logo is always
     * requested.
     */
    private void updateImages(UserMediaInfo event, boolean isGroupedEvent) {
        String imageDescription = mImageViewPoster.getContext().getResources().getString(R.string.poster_details);
        UserSeriesRecordingInfo seriesRecording = mDvrDataManager.getSeriesRecording(event.channelId, event.seriesID);

        // Grouping needs a non-null seriesID as well, since that ID is the key used for the series
        // image fetch.
        if (seriesRecording != null && event.seriesID != null  && seriesRecording.isGroup() && isGroupedEvent) {
            App.get().getImageLoader()
                    .fetchSeriesImage(event.seriesID, imageDescription)
                    .into(mImageViewPoster, new Callback() {
                        @Override
                        public void onSuccess() {                
                        }
                        @Override
                        public void onError() {
                        }
                    });
        } else if (event.mediaID != null && event.posterID != null) {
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
        } else {
            // Clearing the drawable stops a reused row from keeping the previous item's poster
            // while no new image is loaded.
            mImageViewPoster.setImageDrawable(null);
        }

        // The logo's visibility is driven by the load result. INVISIBLE on error keeps the layout
        // space so the text does not shift.
        App.get().getImageLoader()
                .fetchChannelIcon(event.channelId)
                .into(mChannelIcon, new Callback() {
                    @Override
                    public void onSuccess() {
                        mChannelIcon.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onError() {
                        mChannelIcon.setVisibility(View.INVISIBLE);
                    }
                });
    }


    /**
     * Sets the stroke of the selected-state border to the theme highlight color. The casts require
     * the row background to be a StateListDrawable whose first child is a LayerDrawable holding a
     * GradientDrawable layer with id selected_drawable.
     */
    private void setColorState(Context context, View background) {
        if (context != null && background != null) {
            int highlightColor = App.get().getBrandingUtil().getThemeConfig().getHighlightColor(context);
            StateListDrawable cardBackground = (StateListDrawable) background.getBackground();

            DrawableContainer.DrawableContainerState containerState = (DrawableContainer.DrawableContainerState) cardBackground.getConstantState();
            // Only the first child state is tinted, and only when the container reports at least
            // one child.
            if (containerState != null && containerState.getChildren() != null && containerState.getChildren().length > 0) {

                LayerDrawable item = (LayerDrawable) containerState.getChildren()[0];
                GradientDrawable itemBorder = (GradientDrawable) item.findDrawableByLayerId(R.id.selected_drawable);
                if (itemBorder != null) {
                    itemBorder.setStroke(
                            context.getResources().getDimensionPixelOffset(R.dimen.epg_selected_item_stroke_width),
                            highlightColor);
                }
            }
            // The same drawable instance is set back onto the view after its border stroke was
            // changed.
            background.setBackground(cardBackground);
        }
    }
}
