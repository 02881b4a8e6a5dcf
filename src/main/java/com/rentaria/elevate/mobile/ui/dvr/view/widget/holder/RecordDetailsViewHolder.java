/*
 * Adapts the shared media detail page to a DVR recording or schedule. After the base class update,
 * it looks up the recording by media id and, if one exists, sets the watched progress, the play
 * and resume buttons, the date and duration line, the expiry text and a warning. If no recording
 * matches, only the Watch and Play-from-start buttons are hidden. All views and the DVR and
 * operator objects used here are inherited from DetailPageViewHolder.
 */
package com.rentaria.elevate.mobile.ui.dvr.view.widget.holder;

import android.view.View;
import android.widget.HorizontalScrollView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.ui.dvr.view.utils.DvrExpiryUtils;
import com.rentaria.elevate.mobile.ui.media.base.BaseDetailsViewHolder;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.ui.media.dashboard.view.widget.holder.DetailPageViewHolder;
import com.rentaria.elevate.mobile.utils.DateUtils;
import com.rentaria.elevate.mobile.utils.FormatterUtils;

import java.util.concurrent.TimeUnit;

public class RecordDetailsViewHolder extends DetailPageViewHolder {

    public RecordDetailsViewHolder( View root, boolean isTablet ,BaseDetailsViewHolder.SourceContext sourceContext) {
        super(root, isTablet,sourceContext);
    }

    @Override
    public void onMediaUpdated(UserMediaInfo mediaInfo) {
        // The base class runs first, so the visibility and text set below override what it sets.
        super.onMediaUpdated(mediaInfo);
        // Both buttons start hidden and are shown again only by the branches below.
        mTextViewWatch.setVisibility(View.GONE);
        mTextViewPlayFromStart.setVisibility(View.GONE);
        UserRecordingInfo recording = mDvrDataManager.getRecordingByMediaId(mediaInfo.mediaID);
        if (recording != null) {
            // The bar is stopped and made determinate from 0 to 100 before the watched percentage
            // is set.
            baseProgressBar.stop();
            baseProgressBar.setMax(100);
            baseProgressBar.setProgress(recording.getWatchedPercentage());
            baseProgressBar.setVisibility(View.VISIBLE);

            // Play controls change only for playable recordings on subscribed channels; otherwise
            // Resume keeps whatever state the base class gave it.
            if(recording.playable && recording.tvEvent.isSubscribed) {
                // A recording watched to the end shows only Play from start. Otherwise a positive
                // bookmark shows both Resume and Play from start, while a zero bookmark shows a
                // single Play button.
                if (recording.isWatchedToEnd()) {
                    mTextViewResume.setVisibility(View.GONE);
                    mTextViewPlayFromStart.setVisibility(View.VISIBLE);
                } else {
                    mTextViewResume.setVisibility(View.VISIBLE);
                    if (recording.bookmark > 0) {
                        // Show separate resume and play buttons
                        mTextViewPlayFromStart.setVisibility(View.VISIBLE);
                        mTextViewResume.setText(R.string.fragment_media_details_button_resume);
                    } else {
                        // Single button - Play
                        mTextViewResume.setText(R.string.fragment_media_details_button_play);
                    }
                }
            }

            //Date and duration related texts
            if (!recording.isSchedule() && mTextViewDate != null && mTextViewTime != null) {
                // Completed recordings measure duration to their end time, and in-progress ones
                // measure it to now. For example, a start at 20:00 with now at 20:45 gives 45
                // minutes. A recording with an error shows 0. The time line is cleared because the
                // date line carries the duration.
                long recordingEndTime = recording.isCompleted() ? recording.endDateTime : System.currentTimeMillis();
                long duration = TimeUnit.MILLISECONDS.toMinutes(
                        (recordingEndTime - recording.startDateTime));
                if (recording.hasError()){
                    duration = 0;
                }
                mTextViewDate.setText(FormatterUtils.addSeparatorToStringList(" | ",DateUtils.getDayOfWeek(mTextViewDate.getContext(), mediaInfo.startDateTime),
                       mTextViewDate.getResources().getString(R.string.recording_duration,duration)));
                mTextViewTime.setText("");
            }

          // Expiry text is shown only when the DVR has a positive retention window, and never for
          // schedules.
          if(mDvrDataManager.getDvrRetentionWindow() > 0 && !recording.isSchedule() && mTextViewExpiry != null ){
              mTextViewExpiry.setText(DvrExpiryUtils.formatExpiryText(mTextViewExpiry.getContext(),recording.getTimeToExpirySec()));
              mTextViewExpiry.setVisibility(View.VISIBLE);
          }

            // The warnings are reset and the control buttons shown again first, so an earlier
            // expired recording does not leave them hidden.
            mWarningIcon.setVisibility(View.GONE);
            mWarningMessageContainer.setVisibility(View.GONE);
            rootView.findViewById(R.id.fragment_media_details_control_buttons).setVisibility(View.VISIBLE);

            if(recording.hasError()){
                mWarningIcon.setVisibility(View.VISIBLE);
            }

            final boolean recordingBlocked = mDvrDataManager.isRecordingBlocked(recording);
            final boolean expired = mDvrDataManager.isExpired(recording);
            // The warning message follows a fixed precedence: expired, then parental-control
            // blocked, then error, then unsubscribed channel.
            if ( !recording.tvEvent.isSubscribed || recordingBlocked || recording.hasError() || expired ) {
                mWarningIcon.setVisibility(View.VISIBLE);
                mWarningMessageContainer.setVisibility(View.VISIBLE);

                if (expired) {
                    mWarningText.setText(R.string.dvr_warning_recording_expired);
                    // An expired recording loses all its control buttons; they are shown again
                    // for a later non-expired recording.
                    HorizontalScrollView controlsContainer = rootView.findViewById(R.id.fragment_media_details_control_buttons);
                    controlsContainer.setVisibility(View.GONE);
                }
                else if ( recordingBlocked ) {
                    if (recording.isSchedule()) {
                        mWarningText.setText(R.string.dvr_warning_parcon_schedule);
                    }
                    else {
                        mWarningText.setText(R.string.dvr_warning_parcon_recording);
                    }
                } else if (recording.hasError()) {
                    if (recording.errorCode == UserRecordingInfo.ERROR_QUOTA) {
                        mWarningText.setText(R.string.dvr_warning_quota_error);
                    } else if (recording.errorCode == UserRecordingInfo.ERROR_EVENTNOTAIR) {
                        if (recording.isSchedule()) {
                            mWarningText.setText(R.string.dvr_warning_schedule_event_not_air_error);
                        } else {
                            mWarningText.setText(R.string.dvr_warning_recording_event_not_air_error);
                        }
                    } else {
                        // The {OP_NUMBER} placeholder in the generic error string is replaced with
                        // the operator's technical-support phone number.
                        String operatorPhone = mOperatorContact.getPhoneNumberTechSupport();
                        String errorMessage = mWarningText.getResources().getString(R.string.dvr_warning_generic_error);
                        errorMessage = errorMessage.replace("{OP_NUMBER}", operatorPhone);
                        mWarningText.setText(errorMessage);
                    }
                } else {
                    mWarningText.setText(R.string.dvr_warning_unsubsribed_channel_series);
                }
            }
        }
    }
}
