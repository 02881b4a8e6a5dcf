/*
 * Drives the event details panel of the program guide. bind() looks up the child views,
 * refreshContents() fills them from a UserMediaInfo, and updateChannel() adds the channel icon,
 * name and subscribe button. The record button, DVR icons and delete button depend on a recording
 * that the injected DvrDataManager finds by the event's media ID. When the source context is
 * SourceContext.DVR, extra DVR details are shown. The view fields stay null until bind() runs, and
 * a right swipe calls the interaction listener without a null check.
 */
package com.rentaria.elevate.mobile.epg.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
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
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.ui.live_tv.SwipeRelativeLayout;
import com.rentaria.elevate.mobile.ui.media.base.BaseDetailsViewHolder;
import com.rentaria.elevate.mobile.ui.media.common.model.UserChannelInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.ui.widgets.ExpandableTextView;
import com.rentaria.elevate.mobile.ui.widgets.OpenSansTextView;
import com.rentaria.elevate.mobile.utils.DateUtils;
import com.rentaria.elevate.mobile.utils.FormatterUtils;
import com.rentaria.elevate.mobile.utils.RatingUtils;
import com.rentaria.elevate.mobile.utils.UIUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import jp.wasabeef.picasso.transformations.CropTransformation;

public class EpgEventDetailsViewHolder extends BaseDetailsViewHolder {

  /**
   * Used only for the debug log line at the start of refreshContents.
   */
  private static final String TAG = ApplicationUtils.getTag(EpgEventDetailsViewHolder.class);

  /**
   * Filled by inject(this) in both constructors; refreshContents uses it to look up the event's
   * recording and whether that recording is blocked.
   */
  @Inject
  DvrDataManager mDvrDataManager;

  private ImageView mHDIcon;
  private ImageView mNewIcon;
  private ImageView mButtonClose;
  private TextView mRatingIconTextView;
  private ExpandableTextView mEventDescription;
  private OpenSansTextView mEventTimeframe;
  private OpenSansTextView mEventdate;
  private OpenSansTextView mEventChannelName;
  private OpenSansTextView mEventSeasonEpisode;
  private OpenSansTextView mEventName;
  private ImageView mChanIcon;
  private View mTitleContainer;
  private ImageView mPoster;
  private ScrollView mScrollView;
  private TextView mTextViewRecord;
  private ImageView mDvrIconView;
  private ImageView mDvrWarningIconView;
  private TextView mDeleteRecording;
  private EpgEventDetailsFragment.DetailsInteractionListener mInteractionListener;
  private View mBackgroundContainer;
  private TextView mButtonMoreDescription;

  private SwipeRelativeLayout mSwipeRelativeLayout;

  private View mDirectorContainer;
  private TextView mDirectorLabel;
  private OpenSansTextView mDirector;
  private View mActorsContainer;
  private TextView mActorsLabel;
  private OpenSansTextView mActors;
  private View mFirstAiredContainer;
  private TextView mFirstAiredLabel;
  private OpenSansTextView mFirstAired;

  /**
   * mContext is not set here, so the DVR-only branches in refreshContents depend on the value the
   * base class holds.
   */
  public EpgEventDetailsViewHolder(View rootView, boolean isTablet) {
    super(rootView, isTablet);
    App.get().getAppComponent().inject(this);
  }

  /**
   * With SourceContext.DVR, refreshContents shows recording times and duration and offers delete
   * for finished recordings.
   */
  public EpgEventDetailsViewHolder(View root, boolean isTablet, SourceContext context) {
    super(root, isTablet);
    mContext = context;
    App.get().getAppComponent().inject(this);
  }

  @Override
  public void bind() {
    // The base views are bound first. Each lookup below yields null if the layout lacks that id,
    // and most later code uses these fields without checking.
    super.bind();
    mBackgroundContainer = rootView.findViewById(R.id.background_container);
    mSwipeRelativeLayout = rootView.findViewById(R.id.swipe_relative_layout);
    mNewIcon = rootView.findViewById(R.id.iv_event_new);
    mHDIcon = rootView.findViewById(R.id.iv_event_hd);
    mButtonClose = rootView.findViewById(R.id.event_details_button_close);
    mRatingIconTextView = rootView.findViewById(R.id.fragment_media_details_icon_rating_text);
    mEventDescription = rootView.findViewById(R.id.tv_epg_event_desc);
    mButtonMoreDescription = rootView.findViewById(R.id.tv_epg_event_button_more_desc);
    mEventTimeframe = rootView.findViewById(R.id.tv_event_timeframe);
    mEventdate = rootView.findViewById(R.id.tv_event_date);
    mEventChannelName = rootView.findViewById(R.id.tv_event_channel);
    mEventSeasonEpisode = rootView.findViewById(R.id.tv_event_season_episode);
    mEventName = rootView.findViewById(R.id.tv_event_name);
    mChanIcon = rootView.findViewById(R.id.iv_channel_icon);
    mPoster = rootView.findViewById(R.id.iv_event_details_poster);
    mScrollView = rootView.findViewById(R.id.scroll_view);
    mTitleContainer = rootView.findViewById(R.id.title_container);
    mTextViewRecord = rootView.findViewById(R.id.button_record);
    mDeleteRecording = rootView.findViewById(R.id.button_delete_record);
    mDvrIconView = rootView.findViewById(R.id.iv_icon_dvr);
    mDvrWarningIconView = rootView.findViewById(R.id.iv_icon_warning);

    mDirectorContainer = rootView.findViewById(R.id.epg_event_details_container_director);
    mDirectorLabel = rootView.findViewById(R.id.epg_event_details_label_director);
    mDirector = rootView.findViewById(R.id.epg_event_details_director);

    mActorsContainer = rootView.findViewById(R.id.epg_event_details_container_actors);
    mActorsLabel = rootView.findViewById(R.id.epg_event_details_label_actors);
    mActors = rootView.findViewById(R.id.epg_event_details_actors);

    mFirstAiredContainer = rootView.findViewById(R.id.epg_event_details_container_first_aired);
    mFirstAiredLabel = rootView.findViewById(R.id.epg_event_details_label_first_aired);
    mFirstAired = rootView.findViewById(R.id.epg_event_details_first_aired);

    // On phones the record button takes the brand highlight colour; on tablets it keeps the
    // background from the layout.
    if (!isTablet) {
      int themeHighlightColor = App.get().getBrandingUtil().getThemeConfig().getHighlightColor(
          rootView.getContext());
      mTextViewRecord.setBackgroundColor(themeHighlightColor);
    }
  }

  /**
   * Must be set before the user can swipe right, because onSwipeRight calls the listener without
   * checking for null.
   */
  public void setInteractionListener(EpgEventDetailsFragment.DetailsInteractionListener listener) {
    mInteractionListener = listener;
  }

  /**
   * The crop ratio passed to CropTransformation is drawer width divided by the display's y extent,
   * centred both ways. For example, a 600 px drawer and a 1920 px y extent give 0.3125.
   */
  public void updateBackground(Activity activity) {
    Point pixels = UIUtils.getDisplaySize(activity.getWindowManager());
    int drawerWidth = Math.round(
        mSwipeRelativeLayout.getContext().getResources().getDimension(
            R.dimen.epg_event_detail_drawer_with_shadow));
    int displayWidth = pixels.y;

    // Only a successful load changes anything. Failure and placeholder callbacks are empty, so on
    // failure the container keeps its current background.
    Target loadTarget = new Target() {

      @Override
      public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        mBackgroundContainer.setBackground(new BitmapDrawable(
            mBackgroundContainer.getContext()
                .getResources(), bitmap));
      }

      @Override
      public void onBitmapFailed(Drawable errorDrawable) {

      }

      @Override
      public void onPrepareLoad(Drawable placeHolderDrawable) {

      }
    };

    App
        .get()
        .getImageLoader()
        .fetchImageFromURL(App
            .get()
            .getBrandingUtil()
            .getThemeConfig()
            .getBackgroundPosterURL(mBackgroundContainer.getContext()))
        .transform(
            new CropTransformation(
                (float) drawerWidth / displayWidth,
                CropTransformation.GravityHorizontal.CENTER,
                CropTransformation.GravityVertical.CENTER)
        )
        .into(loadTarget);
    // Picasso holds a Target only weakly. Storing it as the view's tag keeps it alive until the
    // load finishes; otherwise it could be collected and the background would never be set.
    mBackgroundContainer.setTag(loadTarget);
  }

  public void refreshContents(final UserMediaInfo info) {
    Log.d(TAG, "EpgEventDetailsViewHolder ---------------- refreshContents  ------------------");

    // The holder is refilled for each event, so it scrolls back to the top before showing new
    // content.
    mScrollView.scrollTo(0, 0);

    App.get().getImageLoader()
        .fetchTVEventImage(info.mediaID, info.posterID,
            mPoster.getContext().getResources().getString(R.string.poster_details))
        .into(mPoster);

    mEventName.setText(info.title);

    mEventSeasonEpisode.setVisibility(View.VISIBLE);
    // The subtitle falls back in order: formatted season and episode text, then the episode name,
    // then the release year, then empty.
    String formatterSeasonEpisodeTitle = FormatterUtils.formatSeasonEpisodeTitleForSeries(
        info.season, info.episodeNum, info.episodeName);
    if (!TextUtils.isEmpty(formatterSeasonEpisodeTitle)) {
      mEventSeasonEpisode.setText(formatterSeasonEpisodeTitle);
    } else if (info.episodeName != null && !TextUtils.isEmpty(info.episodeName)) {
      mEventSeasonEpisode.setText(info.episodeName);
    } else if (info.yearOfRelease != null) {
      mEventSeasonEpisode.setText(info.yearOfRelease);
    } else {
      mEventSeasonEpisode.setText("");
    }

    int paddingTop =
        (int) mTitleContainer.getContext().getResources().getDimension(R.dimen.title_container_padding_top);
    int title_lines = mEventName.getContext().getResources().getInteger(R.integer.title_lines);
    // An empty subtitle is hidden, and the title gets max_title_lines and the smaller top padding
    // to use the freed space. Both values are reset on every call, so a reused panel does not keep
    // the previous event's layout.
    if (mEventSeasonEpisode.getText().length() == 0) {
      title_lines = mEventName.getContext().getResources().getInteger(R.integer.max_title_lines);
      mEventSeasonEpisode.setVisibility(View.GONE);
      paddingTop =
          (int) mTitleContainer.getContext().getResources().getDimension(R.dimen.title_container_padding_top_min);
    }
    mEventName.setMaxLines(title_lines);
    mTitleContainer.setPadding(0, paddingTop, 0, 0);

    mEventdate.setText(DateUtils.getDayOfWeek(mEventdate.getContext(), info.startDateTime));
    mEventTimeframe.setText(FormatterUtils.formatEventTimeFrame(info.startDateTime, info.endDateTime));
    mEventDescription.setText(Html.fromHtml(info.description));
    // Collapsing first means the ellipsis check below measures the collapsed text, not an
    // expansion left over from a previous event.
    mEventDescription.collapseWithoutAnimation();

    // Posting delays the check until the new text has been laid out, since only then is it known
    // whether it is ellipsized.
    mEventDescription.post(() -> {
      if (mEventDescription.isEllipsized()) {
        mButtonMoreDescription.setOnClickListener(view -> {
          mEventDescription.expand();
          mButtonMoreDescription.setVisibility(View.GONE);
          if(mScrollView != null){
            // Posting the scroll lets the expanded text be laid out first, so the scroll reaches
            // the real bottom.
            mScrollView.post(() -> mScrollView.fullScroll(View.FOCUS_DOWN));
          }
        });
        mButtonMoreDescription.setVisibility(View.VISIBLE);
      } else {
        mButtonMoreDescription.setVisibility(View.GONE);
      }
    });

    /*
     * If there is no description, use the default description.
     */
    if (mEventDescription.getText().length() == 0) {
      mEventDescription.setText(mEventDescription.getContext().getResources().getText(R.string.detail_no_description_available));
    }

    // Names are joined with ", " added only between items, so ["A", "B", "C"] becomes "A, B, C"
    // with no trailing comma. The result is rendered as HTML.
    if (info.directors != null && !info.directors.isEmpty()) {
      mDirectorContainer.setVisibility(View.VISIBLE);
      mDirectorLabel.setVisibility(View.VISIBLE);
      String directors = "";
      for (int i = 0; i < info.directors.size(); i++) {
        directors = directors.concat(info.directors.get(i));
        if (i + 1 < info.directors.size()) {
          directors = directors.concat(", ");
        }
      }
      mDirector.setVisibility(View.VISIBLE);
      mDirector.setText(Html.fromHtml(directors));
    } else {
      mDirectorContainer.setVisibility(View.GONE);
    }

    // Built the same way as the director line, then rendered as HTML.
    if (info.actors != null && !info.actors.isEmpty()) {
      mActorsContainer.setVisibility(View.VISIBLE);
      mActorsLabel.setVisibility(View.VISIBLE);
      String actors = "";
      for (int i = 0; i < info.actors.size(); i++) {
        actors = actors.concat(info.actors.get(i));
        if (i + 1 < info.actors.size()) {
          actors = actors.concat(", ");
        }
      }
      mActors.setVisibility(View.VISIBLE);
      mActors.setText(Html.fromHtml(actors));
    } else {
      mActorsContainer.setVisibility(View.GONE);
    }

    // The first aired value is shown exactly as it arrives, without date formatting.
    if (info.origAirDate != null && !info.origAirDate.isEmpty()) {
      mFirstAiredContainer.setVisibility(View.VISIBLE);
      mFirstAiredLabel.setVisibility(View.VISIBLE);
      mFirstAired.setVisibility(View.VISIBLE);
      mFirstAired.setText(info.origAirDate);
    } else {
      mFirstAiredContainer.setVisibility(View.GONE);
    }

    // We need to hide Resume and Delete Recording by default.
    mTextViewResume.setVisibility(View.GONE);
    // Everything is hidden first so nothing from the previous event remains; the branches below
    // only turn these views on.
    mDeleteRecording.setVisibility(View.GONE);
    mDvrWarningIconView.setVisibility(View.GONE);

    // With nDVR, the record button and icons depend on three cases: a scheduled recording, an
    // in-progress or finished recording, or no recording for this media ID.
    if (info.isNDVRAvailable()) {
      UserRecordingInfo recordingByMediaId;
      mTextViewRecord.setVisibility(View.VISIBLE);
      // Null means no recording exists for this event, which leads to the normal record flow
      // below.
      recordingByMediaId = mDvrDataManager.getRecordingByMediaId(info.mediaID);
      if (recordingByMediaId != null) {
        /* scheduled recording */
        if (recordingByMediaId.isSchedule()) {
          mDvrIconView.setVisibility(View.VISIBLE);
          mTextViewRecord.setText(R.string.modify_recording);
          Drawable drawable = ContextCompat.getDrawable(mTextViewRecord.getContext(),
              R.drawable.all_modify_recording_icon);
          mTextViewRecord.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
          if (recordingByMediaId.createBySeries) {
            mDvrIconView.setImageResource(R.drawable.all_scheduled_series_recording_icon);
          } else {
            mDvrIconView.setImageResource(R.drawable.all_scheduled_icon);
          }
          if (mContext == SourceContext.DVR) {
            mEventTimeframe.setText(FormatterUtils.formatEventTimeFrame(
                recordingByMediaId.startDateTime, recordingByMediaId.endDateTime));
          }
        } else {
          /* recording in progress or finished */
          if (mContext == SourceContext.DVR && !recordingByMediaId.isSchedule()) {
            // The duration runs to the recording end when completed, otherwise to now. For
            // example, a start at 20:00 and a completed end at 21:30 gives 90 minutes. Any error
            // forces it to 0. The date line becomes day and duration joined by " | ", and the
            // timeframe is cleared.
            long end = recordingByMediaId.isCompleted() ? recordingByMediaId.endDateTime :
                System.currentTimeMillis();
            long duration = TimeUnit.MILLISECONDS
                .toMinutes(end - recordingByMediaId.startDateTime);
            duration = recordingByMediaId.hasError() ? 0 : duration;
            mEventdate.setText(FormatterUtils.addSeparatorToStringList(" | ",
                DateUtils.getDayOfWeek(mEventdate.getContext(), info.startDateTime),
                mEventdate.getResources().getString(R.string.recording_duration, duration)));
            mEventTimeframe.setText("");
          }
          // An in-progress recording always offers delete and shows a series or single recording
          // icon.
          if (recordingByMediaId.isInProgress()) {
            mDeleteRecording.setVisibility(View.VISIBLE);
            mDvrIconView.setVisibility(View.VISIBLE);

            mTextViewRecord.setText(R.string.modify_recording);
            Drawable drawable = ContextCompat.getDrawable(mTextViewRecord.getContext(),
                R.drawable.all_modify_recording_icon);
            mTextViewRecord.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

            if (recordingByMediaId.createBySeries) {
              mDvrIconView.setImageResource(R.drawable.all_series_recording_icon);
            } else {
              mDvrIconView.setImageResource(R.drawable.all_recording_icon);
            }
          } else {
            // A finished recording offers delete only in the DVR context, and its DVR icon is
            // hidden.
            if (mContext == SourceContext.DVR) {
              mDeleteRecording.setVisibility(View.VISIBLE);
            }
            mTextViewRecord.setVisibility(View.VISIBLE);
            mTextViewRecord.setText(R.string.modify_recording);
            Drawable drawable = ContextCompat.getDrawable(mTextViewRecord.getContext(),
                R.drawable.all_modify_recording_icon);
            mTextViewRecord.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

            mDvrIconView.setVisibility(View.GONE);
          }
          // The warning icon is hidden by default above and only made visible here.
          if (recordingByMediaId.hasError()
              || mDvrDataManager.isRecordingBlocked(recordingByMediaId)) {
            mDvrWarningIconView.setVisibility(View.VISIBLE);
          }
        }
      } else {
        /* normal flow */
        mDvrIconView.setVisibility(View.GONE);
        // With no recording, the record button stays only for subscribed events that have not
        // already aired.
        if (info.isSubscribed) {
          if (info.isPastProgram()) {
            mTextViewRecord.setVisibility(View.GONE);
          } else {
            mTextViewRecord.setText(R.string.fragment_media_details_button_record);
            Drawable drawable = ContextCompat.getDrawable(mTextViewRecord.getContext(),
                R.drawable.all_record_icon);
            mTextViewRecord.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
          }
        } else {
          mTextViewRecord.setVisibility(View.GONE);
        }
      }
    } else {
      // Without nDVR, no record button and no DVR icon are shown.
      mTextViewRecord.setVisibility(View.GONE);
      mDvrIconView.setVisibility(View.GONE);
    }

    onMediaUpdated(info);

    // HD and NEW icons
    if (info.isHD) {
      mHDIcon.setVisibility(View.VISIBLE);
    } else {
      mHDIcon.setVisibility(View.GONE);
    }

    // The NEW icon is only turned on here; in this class only updateChannel hides it.
    if (info.isFirstRun) {
      mNewIcon.setVisibility(View.VISIBLE);
    }

    // The rating is shown unless it is null or equals "unrated" in any letter case.
    String prefRatingName = RatingUtils.getDisplayableRatingName(info.rating);

    if (prefRatingName != null && !prefRatingName.equalsIgnoreCase("unrated")) {
      mRatingIconTextView.setText(prefRatingName);
      mRatingIconTextView.setVisibility(View.VISIBLE);
    } else {
      mRatingIconTextView.setVisibility(View.GONE);
    }

    // Both watch buttons carry the event as their tag, so the listener set through
    // setEventPlayButtonClickListener can read it from the clicked view.
    mTextViewWatch.setTag(info);
    mTextViewWatchAfterRestart.setTag(info);

    // The swipe listener is replaced on each refresh. A right swipe unlocks the drawer through the
    // interaction listener; a left swipe does nothing.
    mSwipeRelativeLayout.setSwipeListener(new SwipeRelativeLayout.SwipeListener() {
      @Override
      public void onSwipeRight() {
        mInteractionListener.unlockDrawer();
      }

      @Override
      public void onSwipeLeft() {
      }
    });

    super.onMediaUpdated(info);
  }

  public void setButtonCloseClickListener(View.OnClickListener listener) {
    mButtonClose.setOnClickListener(listener);
  }

  public void setEventPlayButtonClickListener(View.OnClickListener listener) {
    mTextViewWatch.setOnClickListener(listener);
    mTextViewWatchAfterRestart.setOnClickListener(listener);
  }

  /**
   * The channel line is the major number and name joined by a space, for example "12 News". The
   * NEW ribbon is hidden, and the subscribe button shows only for channels the user has not
   * subscribed to.
   */
  public void updateChannel(UserChannelInfo channel) {
    super.onUpdateChannel(channel);

    App.get().getImageLoader().fetchChannelDetailsIcon(channel.channelId).into(mChanIcon);
    mEventChannelName.setText(String.format("%s %s", channel.majorNumber, channel.channelName));

    // Hide the ribbons
    UIUtils.setVisibility(View.GONE, new View[]{mNewIcon});

    showHideControls(channel);
  }

  /**
   * Hides only the subscribe button; the other buttons keep their state.
   */
  public void resetButtons() {
    mTextViewSubscribe.setVisibility(View.GONE);
  }

  private void showHideControls(UserChannelInfo channel) {

    mTextViewSubscribe.setVisibility(channel.isSubscribed ? View.GONE : View.VISIBLE);
  }
}
