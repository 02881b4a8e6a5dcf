/*
 * Drives a recording-options panel for one TV program. bind looks up the panel's views and
 * registers listeners; updateView then fills them from a media item, an optional single recording
 * and an optional series recording. The holder keeps shared state for later events: the current
 * media and recording, the pending pre- and post-buffer values, and the protection flag. Toggling
 * the series switch, changing a buffer or changing the keep value rewrites the main button's text
 * and its Integer tag. onClick turns the clicked view into an action code and reports it to the
 * listener. Call bind first, then updateView, before any click or switch change, because those
 * handlers read fields that stay null until then.
 */
package com.rentaria.elevate.mobile.ui.dvr.view.widget.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.ui.dvr.view.utils.BufferOptionUtils;
import com.rentaria.elevate.mobile.ui.dvr.view.utils.KeepOptionUtils;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserSeriesRecordingInfo;
import com.rentaria.elevate.mobile.ui.widgets.CustomSwitch;
import com.rentaria.elevate.mobile.utils.DateUtils;
import com.rentaria.elevate.mobile.utils.FormatterUtils;
import com.squareup.picasso.Callback;

/**
 * One instance serves every button and the series switch. The constructor flags choose the tablet
 * poster and title handling, and which keep-option texts are used.
 */
public class RecordOptionPageViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Null when the program has no single recording. While it is null, buffer and keep changes
     * never switch the main button to save.
     */
    private UserRecordingInfo mRecordingInfo;
    /**
     * Set by updateView and read later by onClick and onCheckedChanged without a null check.
     */
    private UserMediaInfo mMediaInfo;
    /**
     * While this is null, every click is ignored.
     */
    private RecordOptionActionListener mListener;

    private ImageView mImageViewPoster;
    private TextView mTextViewTitle;
    private TextView mTextViewTitleSub;
    private TextView mTextViewDateTimeChanel;
    private TextView mTextViewChanel;
    private View mOptionsContainer;
    private View mSeriesOptionContainer;
    private View mNewEpisodesOnlyOptionContainer;
    private CustomSwitch mSeriesOptionSelection;
    private CustomSwitch mNewEpisodesOnlyOptionSelection;
    private View mModifyEpisodeContainer;
    private TextView mModifyEpisode;
    private View mModifySeriesContainer;
    private TextView mDeleteAllRecordings;
    private TextView mDeleteAllRecordingsMessage;
    private View mModifySeriesDivider;
    private TextView mCancelSeries;

    private TextView mTextViewRecord;
    private TextView mStartRecordingBufferOption;
    private TextView mStartRecordingBufferValue;
    private TextView mStopRecordingBufferOption;
    private TextView mStopRecordingBufferValue;
    private View mBufferOptionContainer;
    private TextView mKeepOption;
    private TextView mKeepValue;
    private View mKeepOptionContainer;
    private ImageView mDvrIcon;

    /**
     * hasExpiry is passed to KeepOptionUtils.getKeepText each time the keep text is rebuilt.
     */
    private boolean isTablet;
    private boolean hasExpiry;
    /**
     * Current keep choice, sent with every action. updateView seeds it from the recording or
     * series recording, and setKeepValue overwrites it.
     */
    private boolean mRecordingProtected;
    /**
     * Set true when updateView is given a series recording in series mode, and false when it is
     * given a single recording. In other cases it keeps its earlier value.
     */
    private boolean mIsSeriesRecording;
    /**
     * Pending buffer choices, written only by the two buffer setters. They are compared against
     * the recording's stored values to detect edits.
     */
    private int mPreBuffer = 0;
    private int mPostBuffer = 0;

    public RecordOptionPageViewHolder(boolean isTab, boolean hasExp) {
        isTablet = isTab;
        hasExpiry = hasExp;
    }

    @Override
    public void onClick(View v) {
        // Every branch below assigns key, so the initial 0 is only a placeholder.
        if(mListener != null) {
            int key = 0;
            int preBuffer = 0;
            int postBuffer = 0;
            boolean onlyEpisode = false;
            if (v == mModifyEpisode) {
                // The tag was set by updateView to ACTION_CANCEL_SCHEDULE (2) or
                // ACTION_DELETE_RECORDING (4). That only happens when a recording exists;
                // otherwise the container holding this view is hidden.
                key = (Integer) mModifyEpisode.getTag();
            } else if (v == mTextViewRecord) {
                key = (Integer) mTextViewRecord.getTag();
                // Keys 1 and 11 are ACTION_RECORD_SERIES and ACTION_SAVE_SERIES. Only these
                // forward the new-episodes-only switch. For example, series switch on gives tag 1,
                // and with new-episodes checked onlyEpisode becomes true.
                if ((key == 1 || key == 11) && mNewEpisodesOnlyOptionSelection.isChecked()) {
                    onlyEpisode = true;
                }
                // Only the main button sends both pending buffers; the other actions send 0 except
                // the matching buffer picker.
                preBuffer = mPreBuffer;
                postBuffer = mPostBuffer;
            } else if (v == mCancelSeries) {
                key = 6;
            } else if (v == mDeleteAllRecordings || v == mDeleteAllRecordingsMessage) {
                key = 5;
            } else if (v == mStartRecordingBufferOption || v == mStartRecordingBufferValue) {
                // Because && binds tighter than ||, this reads as: series switch on, or (future
                // program and the recording is absent or scheduled). In any other case the click
                // returns without an event.
                if (mSeriesOptionSelection.isChecked() || (mMediaInfo.isFutureProgram())
                    && (mRecordingInfo == null || mRecordingInfo.isSchedule())) {
                    preBuffer = mPreBuffer;
                    key = 8;
                } else {
                    return;
                }
            } else if (v == mStopRecordingBufferOption || v == mStopRecordingBufferValue) {
                // Unlike the start buffer, this does not require a future program. It passes when
                // the series switch is on, when there is no recording, or when the recording is
                // scheduled.
                if(mSeriesOptionSelection.isChecked() || (mRecordingInfo == null || mRecordingInfo.isSchedule())) {
                    postBuffer = mPostBuffer;
                    key = 9;
                } else {
                    return;
                }
            } else if (v == mKeepOption || v == mKeepValue) {
                key = 12;
            } else {
                // Views not matched above report ACTION_CLOSE (7).
                key = 7;
            }
            // The second argument carries the pre-buffer.
            mListener.onAction(key, preBuffer, postBuffer, onlyEpisode, mRecordingProtected);
        }
    }

    /**
     * bind attaches this only to the series switch; the new-episodes switch gets its own listener
     * in updateView. Checking the switch moves the panel into series-recording form.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            updateImages(mMediaInfo, true);
            if(mRecordingInfo != null) {
                mTextViewRecord.setText(R.string.save);
            } else {
                mTextViewRecord.setText(R.string.record_series);
            }
            mNewEpisodesOnlyOptionContainer.setVisibility(View.VISIBLE);
            // The tag is ACTION_RECORD_SERIES in both cases, even when an existing recording makes
            // the text read save.
            mTextViewRecord.setTag(RecordOptionActionListener.ACTION_RECORD_SERIES);
            enablePreRecordingBuffer(true);
            enablePostRecordingBuffer(true);
            updateTitleSubView(mMediaInfo, true);
            updateDateTimeChannelView(mMediaInfo, true);
            setKeepValue(mRecordingProtected, hasExpiry, true);
        } else {
            updateImages(mMediaInfo, false);
            if(mRecordingInfo != null) {
                mTextViewRecord.setText(R.string.close);
                mTextViewRecord.setTag(RecordOptionActionListener.ACTION_CLOSE);
                mNewEpisodesOnlyOptionContainer.setVisibility(View.GONE);
                if(mRecordingInfo.isSchedule()) {
                    enablePreRecordingBuffer(true);
                    enablePostRecordingBuffer(true);
                } else {
                    enablePreRecordingBuffer(false);
                    enablePostRecordingBuffer(false);
                }
            } else {
                mTextViewRecord.setText(R.string.record_episode);
                mTextViewRecord.setTag(RecordOptionActionListener.ACTION_RECORD_EPISODE);
                mNewEpisodesOnlyOptionContainer.setVisibility(View.GONE);
                // Without a recording, both buffers are coloured enabled only for future programs.
                if(mMediaInfo.isFutureProgram()) {
                    enablePreRecordingBuffer(true);
                    enablePostRecordingBuffer(true);
                } else {
                    enablePreRecordingBuffer(false);
                    enablePostRecordingBuffer(false);
                }
            }
            updateTitleSubView(mMediaInfo, false);
            updateDateTimeChannelView(mMediaInfo, false);
            setKeepValue(mRecordingProtected, hasExpiry, false);
        }
    }

    /**
     * The date view may be absent from the bound layout, so a null lookup skips it. In episode
     * mode it shows the weekday and the time frame joined by " | ".
     */
    private void updateDateTimeChannelView(UserMediaInfo info, boolean isSeries) {
        if(mTextViewDateTimeChanel != null) {
            if(isSeries) {
                mTextViewDateTimeChanel.setVisibility(View.GONE);
            } else {
                mTextViewDateTimeChanel.setVisibility(View.VISIBLE);
                mTextViewDateTimeChanel.setText(FormatterUtils.addSeparatorToStringList(" | "
                        , DateUtils.getDayOfWeek(mTextViewDateTimeChanel.getContext(), info.startDateTime)
                        , FormatterUtils.formatEventTimeFrame(info.startDateTime, info.endDateTime)));
            }
        }
    }

    /**
     * The subtitle priority is the formatted season/episode/title string first, then
     * info.subTitle. If both are empty, the subtitle is hidden.
     */
    private void updateTitleSubView(UserMediaInfo info, boolean isSeries) {
        String seasonEpisodeAndTitle = FormatterUtils.formatSeasonEpisodeTitleForSeries(info.season,
                info.episodeNum, info.episodeName);

        if(!isSeries) {
            mTextViewTitleSub.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(seasonEpisodeAndTitle)) {
                mTextViewTitleSub.setText(seasonEpisodeAndTitle);
            }  else if(!TextUtils.isEmpty(info.subTitle)) {
                mTextViewTitleSub.setText(info.subTitle);
            } else {
                mTextViewTitleSub.setVisibility(View.GONE);
                // On phones a hidden subtitle lets the title take the configured max_title_lines.
                // Nothing here restores the earlier limit when a subtitle shows again.
                if(!isTablet) {
                    mTextViewTitle.setMaxLines(mTextViewTitle.getContext().getResources()
                            .getInteger(R.integer.max_title_lines));
                }
            }
        } else {
            mTextViewTitleSub.setVisibility(View.GONE);
        }
    }

    /**
     * Must run once with the inflated panel root before any other method. Each lookup is cast to
     * the expected widget type, so the layout must provide these ids with matching types.
     */
    public void bind(View view) {
        mImageViewPoster = (ImageView) view.findViewById(R.id.fragment_media_details_image_poster);
        mTextViewTitle = (TextView) view.findViewById(R.id.fragment_media_details_label_title);
        mTextViewTitleSub = (TextView) view.findViewById(R.id.fragment_media_details_label_sub_title);
        mTextViewDateTimeChanel = (TextView) view.findViewById(R.id.fragment_media_details_date);
        mTextViewChanel = (TextView) view.findViewById(R.id.fragment_media_details_channel);
        mOptionsContainer = view.findViewById(R.id.options_container);
        mSeriesOptionContainer = view.findViewById(R.id.series_option_container);
        mNewEpisodesOnlyOptionContainer = view.findViewById(R.id.new_episode_only_option_container);
        mSeriesOptionSelection = (CustomSwitch) view.findViewById(R.id.series_option);
        mNewEpisodesOnlyOptionSelection = (CustomSwitch) view.findViewById(R.id.new_episode_only_option);
        mModifyEpisodeContainer = view.findViewById(R.id.modify_episode_option_container);
        mModifyEpisode = (TextView) view.findViewById(R.id.modify_episode_option);
        mModifySeriesContainer = view.findViewById(R.id.modify_series_option_container);
        mDeleteAllRecordings = (TextView) view.findViewById(R.id.delete_all_recordings_button);
        mDeleteAllRecordingsMessage = (TextView) view.findViewById(R.id.delete_all_recordings_message);
        mModifySeriesDivider = view.findViewById(R.id.series_option_divider);
        mCancelSeries = (TextView) view.findViewById(R.id.cancel_series_button);
        mTextViewRecord = (TextView) view.findViewById(R.id.button_record);
        mStartRecordingBufferOption = (TextView) view.findViewById(R.id.start_buffer_option_button);
        mStartRecordingBufferValue = (TextView) view.findViewById(R.id.start_buffer_option_value);
        mStopRecordingBufferOption = (TextView) view.findViewById(R.id.stop_buffer_option_button);
        mStopRecordingBufferValue = (TextView) view.findViewById(R.id.stop_buffer_option_value);
        mBufferOptionContainer = view.findViewById(R.id.buffer_option_container);
        mKeepOption = (TextView) view.findViewById(R.id.keep_option_button);
        mKeepValue = (TextView) view.findViewById(R.id.keep_option_value);
        mKeepOptionContainer = view.findViewById(R.id.keep_option_container);
        mDvrIcon = (ImageView) view.findViewById(R.id.fragment_media_details_icon_dvr);

        mTextViewRecord.setOnClickListener(this);
        mModifyEpisode.setOnClickListener(this);
        mDeleteAllRecordings.setOnClickListener(this);
        mDeleteAllRecordingsMessage.setOnClickListener(this);
        mCancelSeries.setOnClickListener(this);
        // The new-episodes switch is not registered here; updateView gives it a listener tied to
        // the series recording.
        mSeriesOptionSelection.setOnCheckedChangeListener(this);
        mStartRecordingBufferOption.setOnClickListener(this);
        mStartRecordingBufferValue.setOnClickListener(this);
        mStopRecordingBufferOption.setOnClickListener(this);
        mStopRecordingBufferValue.setOnClickListener(this);
        mKeepValue.setOnClickListener(this);
        mKeepOption.setOnClickListener(this);

        // The main button takes the branding theme's highlight colour.
        int color = App.get().getBrandingUtil().getThemeConfig().getHighlightColor(view.getContext());
        mTextViewRecord.setBackgroundColor(color);

    }

    public void setRecordActionListener(RecordOptionActionListener listener) {
        mListener = listener;
    }

    /**
     * Reads the switch directly, so it is valid only after bind.
     */
    public boolean isSeriesSelected() {
        return mSeriesOptionSelection.isChecked();
    }

    public boolean isEpisodesOnlySelected() {
        return mNewEpisodesOnlyOptionSelection.isChecked();
    }

    /**
     * Action codes travel as ints, stored in button tags and passed to onAction.
     */
    public interface RecordOptionActionListener {
        int ACTION_RECORD_EPISODE = 0;
        int ACTION_RECORD_SERIES = 1;
        int ACTION_CANCEL_SCHEDULE = 2;
        int ACTION_STOP_RECORDING = 3;
        int ACTION_DELETE_RECORDING = 4;
        int ACTION_DELETE_ALL_SERIES_RECORDING = 5;
        int ACTION_CANCEL_SERIES = 6;
        int ACTION_CLOSE = 7;
        int ACTION_SELECT_START_BUFFER = 8;
        int ACTION_SELECT_STOP_BUFFER = 9;
        int ACTION_SAVE = 10;
        int ACTION_SAVE_SERIES = 11;
        int ACTION_SELECT_KEEP_OPTION = 12;
        /**
         * buffer is the pre-buffer. Both buffers are 0 unless the action comes from the main
         * button (both values) or a buffer picker (its own value).
         */
        void onAction(int key, int buffer, int postBuffer, boolean onlyEpisode, boolean recordingProtected);
    }

    /**
     * isSeries selects series-management mode, which hides the buffers, or single-episode mode.
     * All of the view's visibility, texts and tags are reset on each call.
     */
    public void updateView(final UserMediaInfo data, UserRecordingInfo recordingInfo, final UserSeriesRecordingInfo seriesRecordingInfo, boolean isSeries) {

        mRecordingInfo = recordingInfo;
        mMediaInfo = data;
        updateImages(mMediaInfo, isSeries);
        mTextViewTitle.setText(mMediaInfo.title);
        // Local buffers stay 0 when there is no recording, so an unrecorded program starts with
        // zero pending buffers. In series mode the setters are not called, and the earlier pending
        // values remain.
        int preBuffer = 0;
        int postBuffer = 0;
        mTextViewRecord.setVisibility(View.VISIBLE);
        if(isSeries) {
            mBufferOptionContainer.setVisibility(View.GONE);
            mOptionsContainer.setVisibility(View.VISIBLE);
            mModifyEpisodeContainer.setVisibility(View.GONE);
            mNewEpisodesOnlyOptionContainer.setVisibility(View.GONE);
            mSeriesOptionContainer.setVisibility(View.GONE);
            mModifySeriesContainer.setVisibility(View.VISIBLE);
            mTextViewRecord.setText(R.string.close);
            mTextViewRecord.setTag(RecordOptionActionListener.ACTION_CLOSE);
            // Cancel series and the new-episodes switch appear only when a series recording
            // exists.
            if(seriesRecordingInfo != null) {
                mRecordingProtected = seriesRecordingInfo.isRecordingProtected();
                mIsSeriesRecording = true;
                mModifySeriesDivider.setVisibility(View.VISIBLE);
                mCancelSeries.setVisibility(View.VISIBLE);
                mCancelSeries.setTag(RecordOptionActionListener.ACTION_CANCEL_SERIES);
                mNewEpisodesOnlyOptionContainer.setVisibility(View.VISIBLE);
                // setChecked runs before the new listener is attached, so seeding the stored value
                // does not trigger it.
                mNewEpisodesOnlyOptionSelection.setChecked(seriesRecordingInfo.getFirstRunOnly());
                mNewEpisodesOnlyOptionSelection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The button compares the switch to the stored first-run flag. A different
                        // value gives Save with ACTION_SAVE_SERIES (11); switching back to the
                        // stored value gives Close again.
                        if(seriesRecordingInfo.getFirstRunOnly() != isChecked) {
                            mTextViewRecord.setText(R.string.save);
                            mTextViewRecord.setTag(RecordOptionActionListener.ACTION_SAVE_SERIES);
                        } else {
                            mTextViewRecord.setText(R.string.close);
                            mTextViewRecord.setTag(RecordOptionActionListener.ACTION_CLOSE);
                        }
                    }
                });
            } else {
                mModifySeriesDivider.setVisibility(View.GONE);
                mCancelSeries.setVisibility(View.GONE);
            }
            // This block runs after the one above, so it has the final say on the divider. A
            // series recording with no recordings ends with the divider hidden.
            if(seriesRecordingInfo != null && seriesRecordingInfo.getAllRecordings().size() > 0) {
                mModifySeriesDivider.setVisibility(View.VISIBLE);
                mDeleteAllRecordings.setVisibility(View.VISIBLE);
                mDeleteAllRecordingsMessage.setVisibility(View.VISIBLE);
                mDeleteAllRecordings.setTag(RecordOptionActionListener.ACTION_DELETE_ALL_SERIES_RECORDING);
                // The message takes the title from recordingInfo.tvEvent, so this path expects
                // recordingInfo to be non-null.
                mDeleteAllRecordingsMessage.setText(mDeleteAllRecordingsMessage.getContext().getString(R.string.delete_all_recordings_message, recordingInfo.tvEvent.title));
            } else {
                mModifySeriesDivider.setVisibility(View.GONE);
                mDeleteAllRecordings.setVisibility(View.GONE);
                mDeleteAllRecordingsMessage.setVisibility(View.GONE);
            }
            // Series mode reuses the subtitle for the channel. For example, channelNumber "7" and
            // channelName "News" give "7 News".
            mTextViewTitleSub.setText(data.channelNumber + " " + data.channelName);
        } else {
            mBufferOptionContainer.setVisibility(View.VISIBLE);
            updateTitleSubView(data, isSeries);

            if(mTextViewChanel != null) {
                mTextViewChanel.setText(data.channelNumber + " " + data.channelName);
            }

            updateDateTimeChannelView(mMediaInfo, isSeries);

            if(recordingInfo != null) {
                mRecordingProtected = recordingInfo.isRecordingProtected();
                mIsSeriesRecording = false;
                preBuffer = recordingInfo.preBuffer;
                postBuffer = recordingInfo.postBuffer;
                // The series switch is offered for a recording that is not completed, has a
                // non-empty seriesID and has no existing series recording (none given, or one with
                // a null id).
                if(!recordingInfo.isCompleted() && mMediaInfo.seriesID != null && mMediaInfo.seriesID.length() > 0 &&
                        (seriesRecordingInfo == null || seriesRecordingInfo.getId() == null)) {
                    mSeriesOptionContainer.setVisibility(View.VISIBLE);
                } else {
                    mSeriesOptionContainer.setVisibility(View.GONE);
                }
                mOptionsContainer.setVisibility(View.VISIBLE);
                mNewEpisodesOnlyOptionContainer.setVisibility(View.GONE);
                mModifyEpisodeContainer.setVisibility(View.VISIBLE);
                // A scheduled recording can be cancelled and keeps its buffers editable. An
                // in-progress or completed one can only be deleted, and its buffers are greyed.
                if(recordingInfo.isSchedule()) {
                    mModifyEpisode.setText(R.string.recording_detail_page_cancel_episode);
                    mModifyEpisode.setTag(RecordOptionActionListener.ACTION_CANCEL_SCHEDULE);
                    mDvrIcon.setVisibility(View.VISIBLE);
                    if(recordingInfo.createBySeries) {
                        mDvrIcon.setImageResource(R.drawable.all_scheduled_series_recording_icon);
                    } else {
                        mDvrIcon.setImageResource(R.drawable.all_scheduled_icon);
                    }
                    enablePreRecordingBuffer(true);
                    enablePostRecordingBuffer(true);
                } else {
                    enablePreRecordingBuffer(false);
                    enablePostRecordingBuffer(false);
                    // Completed recordings get no DVR icon; this branch never hides it.
                    if(!recordingInfo.isCompleted()) {
                        mDvrIcon.setVisibility(View.VISIBLE);
                        if(recordingInfo.createBySeries) {
                            mDvrIcon.setImageResource(R.drawable.all_series_recording_icon);
                        } else {
                            mDvrIcon.setImageResource(R.drawable.all_recording_icon);
                        }
                    }
                    mModifyEpisode.setText(R.string.delete_recording);
                    mModifyEpisode.setTag(RecordOptionActionListener.ACTION_DELETE_RECORDING);
                }
                // Close is the default. The setters below receive the recording's own buffer
                // values, so they do not switch it to save.
                mTextViewRecord.setText(R.string.close);
                mTextViewRecord.setTag(RecordOptionActionListener.ACTION_CLOSE);
            } else {//not recording
                mModifyEpisodeContainer.setVisibility(View.GONE);
                // For an unrecorded series program without a series recording, the series switch
                // is offered unchecked and the tag starts as ACTION_RECORD_EPISODE.
                if(mMediaInfo.seriesID != null && mMediaInfo.seriesID.length() != 0 &&
                        (seriesRecordingInfo == null || seriesRecordingInfo.getId() == null)) {
                    mOptionsContainer.setVisibility(View.VISIBLE);
                    mSeriesOptionContainer.setVisibility(View.VISIBLE);
                    mSeriesOptionSelection.setChecked(false);
                    mNewEpisodesOnlyOptionContainer.setVisibility(View.GONE);
                    mSeriesOptionContainer.setVisibility(View.VISIBLE);
                    mTextViewRecord.setTag(RecordOptionPageViewHolder.RecordOptionActionListener.ACTION_RECORD_EPISODE);
                } else {
                    mOptionsContainer.setVisibility(View.VISIBLE);
                    mNewEpisodesOnlyOptionContainer.setVisibility(View.GONE);
                    mTextViewRecord.setText(R.string.record_episode);
                    mTextViewRecord.setTag(RecordOptionPageViewHolder.RecordOptionActionListener.ACTION_RECORD_EPISODE);
                    mSeriesOptionContainer.setVisibility(View.GONE);
                }

                // A past unrecorded program greys the pre-buffer but keeps the post-buffer
                // coloured enabled.
                if(mMediaInfo.isFutureProgram()) {
                    enablePreRecordingBuffer(true);
                    enablePostRecordingBuffer(true);
                } else {
                    enablePreRecordingBuffer(false);
                    enablePostRecordingBuffer(true);
                }
            }
            // These store the pending values and render their text. With a recording, the values
            // equal the stored ones; without one, the comparison is skipped.
            setPreRecordingBufferValue(preBuffer);
            setPostRecordingBufferValue(postBuffer);
        }
        // When neither recording kind was given, mRecordingProtected and mIsSeriesRecording carry
        // over from the previous call.
        setKeepValue(mRecordingProtected, hasExpiry, mIsSeriesRecording);
    }

    /**
     * Only changes colours: white and white_alpha_80 when enabled, white_alpha_27 for both views
     * when disabled. Whether a click is acted on is decided separately in onClick.
     */
    private void enablePreRecordingBuffer(boolean enabled) {
        if(enabled) {
            mStartRecordingBufferOption.setTextColor(mStartRecordingBufferOption.getContext().getResources().getColor(R.color.white));
            mStartRecordingBufferValue.setTextColor(mStartRecordingBufferOption.getContext().getResources().getColor(R.color.white_alpha_80));
        } else {
            mStartRecordingBufferOption.setTextColor(mStartRecordingBufferOption.getContext().getResources().getColor(R.color.white_alpha_27));
            mStartRecordingBufferValue.setTextColor(mStartRecordingBufferOption.getContext().getResources().getColor(R.color.white_alpha_27));
        }
    }

    private void enablePostRecordingBuffer(boolean enabled) {
        if(enabled) {
            mStopRecordingBufferOption.setTextColor(mStopRecordingBufferOption.getContext().getResources().getColor(R.color.white));
            mStopRecordingBufferValue.setTextColor(mStopRecordingBufferOption.getContext().getResources().getColor(R.color.white_alpha_80));
        } else {
            mStopRecordingBufferOption.setTextColor(mStopRecordingBufferOption.getContext().getResources().getColor(R.color.white_alpha_27));
            mStopRecordingBufferValue.setTextColor(mStopRecordingBufferOption.getContext().getResources().getColor(R.color.white_alpha_27));
        }
    }

    /**
     * Stores the pending pre-buffer and shows the text from BufferOptionUtils for the start type.
     * The button is switched to save but never back. For example, if the recording's preBuffer is
     * 0 and 2 is chosen, the button becomes Save/ACTION_SAVE (10); choosing 0 again leaves it as
     * Save.
     */
    public void setPreRecordingBufferValue(int preBuffer) {
        mPreBuffer = preBuffer;
        String bufferValue = BufferOptionUtils.getBufferText(mStartRecordingBufferValue.getContext(),
                BufferOptionUtils.TYPE_START_BUFFER, mPreBuffer);
        mStartRecordingBufferValue.setText(bufferValue);
        if(mRecordingInfo != null && mPreBuffer != mRecordingInfo.preBuffer) {
            mTextViewRecord.setText(R.string.save);
            mTextViewRecord.setTag(RecordOptionActionListener.ACTION_SAVE);
        }

    }

    /**
     * Same pattern as the pre-buffer setter, applied to the stop buffer and the recording's
     * postBuffer.
     */
    public void setPostRecordingBufferValue(int postBuffer) {
        mPostBuffer = postBuffer;
        String bufferValue = BufferOptionUtils.getBufferText(mStopRecordingBufferValue.getContext(),
                BufferOptionUtils.TYPE_STOP_BUFFER, mPostBuffer);
        mStopRecordingBufferValue.setText(bufferValue);
        if(mRecordingInfo != null && mPostBuffer != mRecordingInfo.postBuffer) {
            mTextViewRecord.setText(R.string.save);
            mTextViewRecord.setTag(RecordOptionActionListener.ACTION_SAVE);
        }
    }

    /**
     * The keep array is indexed 0 for unprotected and 1 for protected, so getKeepText must return
     * at least two entries. A protection change against the recording gives ACTION_SAVE_SERIES
     * (11) in series form, else ACTION_SAVE (10). Reverting the choice does not restore Close.
     */
    public void setKeepValue(boolean protect, boolean hasExpiry, boolean isSeries) {
        mRecordingProtected = protect;
        String[] valueArray = KeepOptionUtils.getKeepText(mKeepValue.getContext(), hasExpiry, isSeries);
        if(mRecordingProtected) {
            mKeepValue.setText(valueArray[1]);
        } else {
            mKeepValue.setText(valueArray[0]);
        }
        if(mRecordingInfo != null && mRecordingProtected != mRecordingInfo.isRecordingProtected()) {
            mTextViewRecord.setText(R.string.save);
            if(isSeries) {
                mTextViewRecord.setTag(RecordOptionActionListener.ACTION_SAVE_SERIES);
            } else {
                mTextViewRecord.setTag(RecordOptionActionListener.ACTION_SAVE);
            }
        }
    }

    /**
     * A null media item leaves the poster unchanged. The poster size string depends on isTablet.
     */
    private void updateImages(UserMediaInfo mediaInfo, boolean isSeries) {
        if(mediaInfo == null) {
            return;
        }
        String posterType = mImageViewPoster.getContext().getResources().getString(isTablet ? R.string.poster_details_tablet : R.string.poster_details);
        // Series form loads by seriesID; episode form loads by mediaID and posterID. Both
        // callbacks are empty, so the load outcome triggers nothing further here.
        if (isSeries) {
            App
                    .get()
                    .getImageLoader()
                    .fetchSeriesImage(mediaInfo.seriesID, posterType)
                    .into(mImageViewPoster, new Callback(){

                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });
        } else {
            App.get().getImageLoader().fetchTVEventImage(mediaInfo.mediaID, mediaInfo.posterID, posterType).into(mImageViewPoster, new Callback(){
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                }
            });
        }
    }

}
