/*
 * Fills a media details screen from a UserMediaInfo: title, subtitle, description, credits,
 * channel, rating, air time, purchase buttons and recording controls. The owner must call bind
 * first to look up every view, then onMediaUpdated for each media item; that method writes text
 * and visibility on those views and calls updateImages to load the channel logo and poster
 * asynchronously. The recording controls depend on the recording that DvrDataManager holds for the
 * media ID and on the SourceContext given at construction. Each call sets the shared views again
 * from the new media, so the holder can be rebound.
 */
package com.rentaria.elevate.mobile.ui.media.dashboard.view.widget.holder;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.ui.media.base.BaseDetailsViewHolder;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.ui.widgets.ExpandableTextView;
import com.rentaria.elevate.mobile.ui.widgets.OpenSansTextView;
import com.rentaria.elevate.mobile.utils.DateUtils;
import com.rentaria.elevate.mobile.utils.FormatterUtils;
import com.rentaria.elevate.mobile.utils.RatingUtils;
import com.rentaria.elevate.mobile.vod.VodDataManager;
import com.squareup.picasso.Callback;

import javax.inject.Inject;

/**
 * Views are cached as fields by bind; reading them before bind finds them null.
 */
public class DetailPageViewHolder extends BaseDetailsViewHolder {

    public static final String TAG = ApplicationUtils.getTag(DetailPageViewHolder.class);

    @Inject
    protected DvrDataManager mDvrDataManager;
    @Inject
    protected VodDataManager mVodDataManager;
    @Inject
    protected OperatorContact mOperatorContact;

    private ImageView mImageViewPoster;
    private OpenSansTextView mDirector;
    private OpenSansTextView mActors;
    private OpenSansTextView mFirstAired;
    private ExpandableTextView mTextViewDescription;
    private TextView mTextViewTitle;
    private TextView mTextViewTitleSub;
    private TextView mButtonMoreDescription;
    protected TextView mTextViewTime;
    protected TextView mTextViewDate;
    private TextView mDirectorLabel;
    private TextView mActorsLabel;
    private TextView mFirstAiredLabel;
    protected TextView mTextViewExpiry;
    private ImageView mImageViewIconNew;
    private View mImageViewIconHD;
    private View mDirectorContainer;
    private View mActorsContainer;
    private View mFirstAiredContainer;
    private TextView mTextViewChanel;
    private ImageView mChanIcon;
    private ScrollView mScrollContent;
    private ImageView mDvrIcon;
    protected ImageView mWarningIcon;
    protected View mWarningMessageContainer;
    protected TextView mWarningText;
    protected TextView mTextViewIconRating;

    /**
     * Stores the screen the details were opened from in the inherited mContext, which later picks
     * DVR-specific times and delete-button rules. Injection runs after the super constructor, so
     * the injected managers are available only from here on.
     */
    public DetailPageViewHolder(View rootView, boolean is_TABLET, SourceContext context) {
        super(rootView, is_TABLET);
        mContext = context;
        App.get().getAppComponent().inject(this);
    }

    /**
     * Leaves mContext at whatever the base class sets, so the DVR-specific branches in
     * onMediaUpdated apply only if the base provides SourceContext.DVR.
     */
    public DetailPageViewHolder(View rootView, boolean is_TABLET) {
        super(rootView, is_TABLET);
        App.get().getAppComponent().inject(this);
    }

    @Override
    public void bind() {
        Log.d(TAG, "DetailPageViewHolder bind ");
        // The base bind runs first; mTextViewRecord and mTextViewDeleteRecord are inherited fields
        // that this method assigns below.
        super.bind();
        mImageViewPoster = rootView.findViewById(R.id.fragment_media_details_image_poster);
        mTextViewTitle = rootView.findViewById(R.id.fragment_media_details_label_title);
        mTextViewTitleSub = rootView.findViewById(R.id.fragment_media_details_label_sub_title);
        mTextViewDescription = rootView.findViewById(R.id.fragment_media_details_label_description);
        mButtonMoreDescription = rootView.findViewById(R.id.button_more_description);
        mImageViewIconNew = rootView.findViewById(R.id.fragment_media_details_icon_new);
        mImageViewIconHD = rootView.findViewById(R.id.fragment_media_details_icon_hd);
        mTextViewIconRating = rootView.findViewById(R.id.fragment_media_details_icon_rating_text);
        // findViewById returns null when the layout has no such id; the date and time views are
        // null-checked later for this reason.
        mTextViewDate = rootView.findViewById(R.id.fragment_media_details_label_date);
        mTextViewTime = rootView.findViewById(R.id.fragment_media_details_label_time);
        mTextViewExpiry = rootView.findViewById(R.id.fragment_media_details_label_expiry);
        mTextViewChanel = rootView.findViewById(R.id.fragment_media_details_label_chanel);
        mChanIcon = rootView.findViewById(R.id.fragment_media_details_channel_icon);
        // The scroll view may be missing from a layout, so the expand handler checks it for null
        // before scrolling.
        mScrollContent = rootView.findViewById(R.id.fragment_media_details_scroll_content);
        mTextViewRecord = rootView.findViewById(R.id.button_record);
        mTextViewDeleteRecord = rootView.findViewById(R.id.button_delete_record);
        mDvrIcon = rootView.findViewById(R.id.fragment_media_details_icon_dvr);
        mWarningIcon = rootView.findViewById(R.id.fragment_media_details_icon_warning);
        mWarningMessageContainer = rootView.findViewById(R.id.warning_details);
        mWarningText = rootView.findViewById(R.id.warning_text);
        mDirectorContainer = rootView.findViewById(R.id.fragment_media_details_container_director);
        mDirectorLabel = rootView.findViewById(R.id.fragment_media_details_label_director);
        mDirector = rootView.findViewById(R.id.fragment_media_details_director);

        mActorsContainer = rootView.findViewById(R.id.fragment_media_details_container_actors);
        mActorsLabel = rootView.findViewById(R.id.fragment_media_details_label_actors);
        mActors = rootView.findViewById(R.id.fragment_media_details_actors);

        mFirstAiredContainer = rootView.findViewById(R.id.fragment_media_details_container_first_aired);
        mFirstAiredLabel = rootView.findViewById(R.id.fragment_media_details_label_first_aired);
        mFirstAired = rootView.findViewById(R.id.fragment_media_details_first_aired);
    }

    @Override
    public void onMediaUpdated(UserMediaInfo media) {
        updateImages(media);

        // The subtitle takes the first usable value: formatted season/episode text, then subTitle,
        // then a positive year, then yearOfRelease. A formatter result of the literal "None"
        // counts as no episode. With none of them, the subtitle is hidden and the title may use
        // the max_title_lines limit.
        mTextViewTitle.setText(media.title);
        String episodeName = FormatterUtils.formatSeasonEpisodeTitleForSeries(media.season, media.episodeNum, media.episodeName);
        if (!TextUtils.isEmpty(episodeName) && !episodeName.equals("None")) {
            mTextViewTitleSub.setText(episodeName);
        } else if (!TextUtils.isEmpty(media.subTitle)) {
            mTextViewTitleSub.setText(media.subTitle);
        } else if (media.year > 0) {
            mTextViewTitleSub.setText(Integer.toString(media.year));
        } else if (media.yearOfRelease != null) {
            mTextViewTitleSub.setText(media.yearOfRelease);
        } else {
            mTextViewTitleSub.setVisibility(View.GONE);
            mTextViewTitle.setMaxLines(mTextViewTitle.getContext().getResources().getInteger(R.integer.max_title_lines));
        }

        mTextViewDescription.setText(Html.fromHtml(media.description));
        // isEllipsized is only meaningful once the text has been laid out, so the check is
        // deferred with post. The "more" button is shown and wired only when text is cut off;
        // tapping it expands the text, hides itself, and scrolls to the bottom after the expanded
        // layout.
        mTextViewDescription.post(() -> {
            if (mTextViewDescription.isEllipsized()) {
                mButtonMoreDescription.setOnClickListener(view -> {
                    mTextViewDescription.expand();
                    mButtonMoreDescription.setVisibility(View.GONE);
                    if (mScrollContent != null) {
                        mScrollContent.post(() -> {
                            mScrollContent.fullScroll(View.FOCUS_DOWN);
                        });
                    }
                });
                mButtonMoreDescription.setVisibility(View.VISIBLE);
            } else {
                mButtonMoreDescription.setVisibility(View.GONE);
            }
        });

        // This runs before the posted check, so an empty description is replaced by the
        // placeholder text first and the ellipsis test measures the placeholder.
        if (mTextViewDescription.getText().length() == 0) {
            mTextViewDescription.setText(mTextViewDescription.getContext().getResources().getText(R.string.detail_no_description_available));
        }

        // Joins the names with ", " only between entries, because i is advanced inside get; for
        // ["A", "B", "C"] this gives "A, B, C". A null or empty list hides the whole container.
        if (media.directors != null && !media.directors.isEmpty()) {
            String listDirector = "";
            int i = 0;
            while (i < media.directors.size()) {
                listDirector += media.directors.get(i++);
                if (i < media.directors.size()) {
                    listDirector += ", ";
                }
            }
            mDirectorContainer.setVisibility(View.VISIBLE);
            mDirectorLabel.setVisibility(View.VISIBLE);
            mDirector.setVisibility(View.VISIBLE);
            mDirector.setText(listDirector);
        } else {
            mDirectorContainer.setVisibility(View.GONE);
        }

        // Same join as the directors: for ["X", "Y"] the result is "X, Y". No separator is added
        // after the last name.
        if ((media.actors != null && !media.actors.isEmpty())) {
            mActorsContainer.setVisibility(View.VISIBLE);
            mActorsLabel.setVisibility(View.VISIBLE);
            String listActor = "";
            int j = 0;
            while (j < media.actors.size()) {
                listActor += media.actors.get(j++);
                if (j < media.actors.size()) {
                    listActor += ", ";
                }
            }
            mActors.setVisibility(View.VISIBLE);
            mActors.setText(listActor);
        } else {
            mActorsContainer.setVisibility(View.GONE);
        }

        if (!(media.origAirDate == null || media.origAirDate.isEmpty())) {
            mFirstAiredContainer.setVisibility(View.VISIBLE);
            mFirstAiredLabel.setVisibility(View.VISIBLE);
            mFirstAired.setVisibility(View.VISIBLE);
            mFirstAired.setText(media.origAirDate);
        } else {
            mFirstAiredContainer.setVisibility(View.GONE);
        }
        // Both values go through %s, so a major number of 5 and the name "News" produce "5 News";
        // a null part prints as "null".
        mTextViewChanel.setText(String.format("%s %s", media.channelMajorNumber, media.channelName));

        // "unrated" is not shown in the UI
        String displayableRatingName = RatingUtils.getDisplayableRatingName(media.rating);
        // A null displayable name is hidden as well as "unrated", matched without regard to case.
        if (!(displayableRatingName == null || displayableRatingName.equalsIgnoreCase("unrated"))) {
            mTextViewIconRating.setText(displayableRatingName);
            mTextViewIconRating.setVisibility(View.VISIBLE);

        } else {
            mTextViewIconRating.setVisibility(View.GONE);

        }
        if (mTextViewDate != null && mTextViewTime != null) {
            mTextViewDate.setText(DateUtils.getDayOfWeek(mTextViewDate.getContext(), media.startDateTime));

            mTextViewTime.setText(FormatterUtils.formatEventTimeFrame(media.startDateTime, media.endDateTime));
        }

        mTextViewWatch.setTag(Integer.valueOf(8));
        mTextViewSubscribe.setTag(Integer.valueOf(6));
        if (isTablet) {
            mTextViewWatch.setVisibility(media.isSubscribed ? View.VISIBLE : View.GONE);
        }
        mTextViewSubscribe.setVisibility(media.isSubscribed ?View.GONE : View.VISIBLE);

        // Every recording control is reset to hidden first, so nothing from a previously bound
        // media item stays visible when the branches below don't set it.
        mTextViewDeleteRecord.setVisibility(View.GONE);
        mTextViewRecord.setVisibility(View.GONE);
        mDvrIcon.setVisibility(View.GONE);
        mWarningIcon.setVisibility(View.GONE);

        // With a recording: the button reads "modify", and the DVR icon shows whether it is
        // scheduled or in progress, and whether it is single or series. Without one, the record
        // button appears only for a subscribed program that is not past.
        if (media.isNDVRAvailable()) {

            UserRecordingInfo recordInfo = mDvrDataManager.getRecordingByMediaId(media.mediaID);
            mTextViewDeleteRecord.setVisibility(View.GONE);
            if (recordInfo != null) {
                // When opened from the DVR screen, the time line shows the recording's own start
                // and end, overwriting the event times set above.
                if (mContext == SourceContext.DVR) {
                    if ((mTextViewDate != null) && (mTextViewTime != null)) {
                        mTextViewTime.setText(FormatterUtils.formatEventTimeFrame(recordInfo.startDateTime, recordInfo.endDateTime));
                    }
                }

                mTextViewRecord.setVisibility(View.VISIBLE);
                mTextViewRecord.setText(R.string.modify_recording);
                mDvrIcon.setVisibility(View.VISIBLE);
                if (recordInfo.isSchedule()) {
                    if (recordInfo.createBySeries) {
                        mDvrIcon.setImageResource(R.drawable.all_scheduled_series_recording_icon);
                    } else {
                        mDvrIcon.setImageResource(R.drawable.all_scheduled_icon);
                    }
                } else {
                    // A recording that is neither scheduled nor in progress gets no DVR icon. Its
                    // delete button appears only in the DVR context, while an in-progress one can
                    // be deleted from any context.
                    if (recordInfo.isInProgress()) {
                        mTextViewDeleteRecord.setVisibility(View.VISIBLE);
                        mDvrIcon.setVisibility(View.VISIBLE);
                        if (recordInfo.createBySeries) {
                            mDvrIcon.setImageResource(R.drawable.all_series_recording_icon);
                        } else {
                            mDvrIcon.setImageResource(R.drawable.all_recording_icon);
                        }
                    } else {
                        mDvrIcon.setVisibility(View.GONE);
                        if (mContext == SourceContext.DVR) {
                            mTextViewDeleteRecord.setVisibility(View.VISIBLE);
                        }
                    }

                    // The warning icon is only reachable for recordings that are not scheduled: an
                    // error, or a block reported by DvrDataManager, shows it.
                    if (recordInfo.hasError() || mDvrDataManager.isRecordingBlocked(recordInfo)) {
                        mWarningIcon.setVisibility(View.VISIBLE);
                    }
                }

                Drawable img = ContextCompat.getDrawable(mTextViewRecord.getContext(), R.drawable.all_modify_recording_icon);
                mTextViewRecord.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
            } else if (!media.isPastProgram() && media.isSubscribed) {
                mTextViewRecord.setVisibility(View.VISIBLE);
                mTextViewRecord.setText(R.string.fragment_media_details_button_record);

                Drawable img = ContextCompat.getDrawable(mTextViewRecord.getContext(), R.drawable.all_record_icon);
                mTextViewRecord.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
            }
        }

        // The base update runs after this class has set its own views. HD and "new" icons are
        // written after it.
        super.onMediaUpdated(media);

        mImageViewIconHD.setVisibility(media.isHD ? View.VISIBLE : View.GONE);
        // The "new" icon is only ever made visible here and never hidden, so it depends on its
        // earlier state for media that is not a first run.
        if (media.isFirstRun) {
            mImageViewIconNew.setVisibility(View.VISIBLE);
        }
    }

    private void updateImages(UserMediaInfo media) {
        // The requested image width comes from a string resource chosen by device type and is
        // passed as text to the image loader.
        String imageWidth = mImageViewPoster.getContext().getResources().getString(isTablet ? R.string.poster_details_tablet : R.string.poster_details);
        //update new image for the channel logo and event banner.
        if (media.mediaType == UserMediaInfo.MediaType.LIVE_TV) {
            // Live TV loads both the channel logo and the event poster by media and poster ID. VOD
            // loads only the poster. Other media types load no image, so the views keep what they
            // last showed.
            App.get().getImageLoader().fetchChannelDetailsIcon(media.channelId).into(mChanIcon, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                }
            });
            App.get().getImageLoader().fetchTVEventImage(media.mediaID, media.posterID, imageWidth).into(mImageViewPoster, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                }
            });
        } else if ( media.mediaType == UserMediaInfo.MediaType.VOD) {
            // A non-empty seriesID asks for the series artwork first; fetchVodSeries falls back to
            // the episode poster on failure.
            if (media.seriesID != null && !media.seriesID.isEmpty()) {
                fetchVodSeries(media, imageWidth);
            } else {
                fetchVodPoster(media, imageWidth);
            }
        }
    }

    /**
     * The poster view is made visible only when the image loads; on failure it keeps its current
     * visibility and content.
     */
    private void fetchVodPoster(UserMediaInfo mediaInfo, String width) {
        App.get().getImageLoader().fetchVodImage(mVodDataManager.getVendorImagePath(mediaInfo.mediaVendor), mediaInfo.mediaID, width, true)
                .into(mImageViewPoster, new Callback() {
                    @Override
                    public void onSuccess() {
                        mImageViewPoster.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError() {
                    }
                });
    }

    private void fetchVodSeries(UserMediaInfo mediaInfo, String width) {
        // Artwork is looked up by the vendor image path from VodDataManager plus the series ID. If
        // that load fails, the single-item poster is tried once, and a failure there ends the
        // chain.
        App.get().getImageLoader().fetchVodSeriesImage(mVodDataManager.getVendorImagePath(mediaInfo.mediaVendor), mediaInfo.seriesID, width, true)
                .into(mImageViewPoster, new Callback() {
                    @Override
                    public void onSuccess() {
                        mImageViewPoster.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError() {
                        // fall back to the poster of the episode itself
                        fetchVodPoster(mediaInfo, width);
                    }
                });
    }
}
