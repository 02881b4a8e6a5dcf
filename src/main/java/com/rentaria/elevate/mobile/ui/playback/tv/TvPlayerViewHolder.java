/*
 * Binds the TV player's overlay from a UserMediaInfo: channel logo, name and number, program title
 * and subtitle, the recording, restart and new icons, and an error message. update picks one of
 * three layouts (blocked, centred title only, or title with subtitle) and then shows channel info
 * for live media or hides it for VOD. The recording icon depends on the injected DVR data manager,
 * which is set in the constructor before any view lookup. The channel logo loads asynchronously,
 * and if it fails the channel name text is shown in its place.
 */
package com.rentaria.elevate.mobile.ui.playback.tv;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.ui.playback.base.BaseViewHolder;
import com.rentaria.elevate.mobile.utils.FormatterUtils;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.squareup.picasso.Callback;

import javax.inject.Inject;

public class TvPlayerViewHolder extends BaseViewHolder {
    /**
     * Package-private so the members injector can assign it; null until the constructor's inject
     * call returns.
     */
    @Inject
    DvrDataManager dvrDataManager;

    private final ImageView imageChannel;
    private final TextView textChannelName;
    private final TextView textChannelNumber;
    private final TextView textTitle;
    private final TextView textTitleCenter;
    private final TextView textSubtitle;

    private final TextView textErrorMessage;
    private final View textErrorMessageContainer;
    private final ImageView recordingIcon;
    private final ImageView newMediaIcon;
    private final ImageView restartAvailableIcon;
    private final View infoDivider;
    private final View channelInfoContainer;

    public TvPlayerViewHolder(final View view) {
        super(view);
        App.get().getAppComponent().inject(this);
        imageChannel = view.findViewById(R.id.player_image_logo);
        textChannelName = view.findViewById(R.id.player_channel_name);
        textChannelNumber = view.findViewById(R.id.player_channel_number);
        textTitle = view.findViewById(R.id.player_asset_title);
        textTitleCenter = view.findViewById(R.id.player_asset_title_center);
        textSubtitle = view.findViewById(R.id.player_asset_subtitle);
        textErrorMessage = view.findViewById(R.id.error_message);
        textErrorMessageContainer = view.findViewById(R.id.error_message_container);
        recordingIcon = view.findViewById(R.id.player_asset_recording_icon);
        newMediaIcon = view.findViewById(R.id.player_asset_icon_new);
        restartAvailableIcon = view.findViewById(R.id.player_asset_restart_icon);
        infoDivider = view.findViewById(R.id.player_info_divider);
        channelInfoContainer = view.findViewById(R.id.player_channel_info);
    }

    @Override
    public View inflateInfoView(final ViewGroup parent) {
        // The TV holder inflates no separate info view; callers get null.
        return null;
    }

    @Override
    public SubtitleView getSubtitleView() {
        // Looked up on every call rather than stored in a field.
        return getView().findViewById(R.id.subtitle_view);
    }

    public void updateRecordingInfo(final UserMediaInfo mediaInfo) {
        // Only a recording that exists and is in progress shows the icon, with the series icon
        // when it was created by series; a missing or finished recording hides it.
        final UserRecordingInfo recording = dvrDataManager.getRecordingByMediaId(mediaInfo.mediaID);
        if (recording != null && recording.isInProgress()) {
            if (recording.createBySeries) {
                recordingIcon.setImageResource(R.drawable.all_series_recording_icon);
            } else {
                recordingIcon.setImageResource(R.drawable.all_recording_icon);
            }
            recordingIcon.setVisibility(View.VISIBLE);
        } else {
            recordingIcon.setVisibility(View.GONE);
        }
    }

    public void update(final UserMediaInfo info) {
        // A blocked item shows the centred blocked title and the error container and hides
        // progress, title and subtitle; the three icons keep whatever visibility they had before.
        if (info.isBlocked) {
            textTitleCenter.setText(R.string.epg_surface_cell_title_blocked);
            textErrorMessage.setText(R.string.BlockedContentMessage);
            getProgressBar().setVisibility(View.GONE);
            textTitle.setVisibility(View.GONE);
            textSubtitle.setVisibility(View.GONE);
            textTitleCenter.setVisibility(View.VISIBLE);
            textErrorMessageContainer.setVisibility(View.VISIBLE);

        } else {
            textErrorMessageContainer.setVisibility(View.GONE);
            // Empty when there is no season or episode text; this decides between the centred and
            // the two-line layout below.
            final String season = FormatterUtils.formatSeasonEpisodeTitleForSeries(info.season, info.episodeNum, info.episodeName);
            if (info.mediaType != UserMediaInfo.MediaType.VOD) {
                // VOD skips the DVR lookup, so the recording icon keeps its previous visibility.
                updateRecordingInfo(info);
            }
            if (info.isRestartTvAvailable()) {
                restartAvailableIcon.setVisibility(View.VISIBLE);
            } else {
                restartAvailableIcon.setVisibility(View.GONE);
            }
            if (info.isFirstRun()) {
                newMediaIcon.setVisibility(View.VISIBLE);
            } else {
                newMediaIcon.setVisibility(View.GONE);
            }

            // The icon visibilities set just above must be in place before this check; the simple
            // layout is chosen only when there is no season text and all three icons are GONE.
            if (season.isEmpty() && recordingIcon.getVisibility() == View.GONE && restartAvailableIcon.getVisibility() == View.GONE && newMediaIcon.getVisibility() == View.GONE) {
                if (info.mediaType == UserMediaInfo.MediaType.VOD) {
                    textTitle.setText(info.title);
                    // For VOD the subtitle line shows the year, e.g. 2015 becomes "2015".
                    textSubtitle.setText(String.valueOf(info.year));
                    textTitleCenter.setVisibility(View.GONE);
                    textSubtitle.setVisibility(View.VISIBLE);
                    textTitle.setVisibility(View.VISIBLE);
                } else {
                    // Live items in the simple layout show only the centred title.
                    textTitleCenter.setText(info.title);
                    textTitle.setVisibility(View.GONE);
                    textSubtitle.setVisibility(View.GONE);
                    textTitleCenter.setVisibility(View.VISIBLE);
                }
            } else {
                textTitle.setText(info.title);
                // The cast requires the control-button bar's parent to be a LinearLayout.
                final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getView().findViewById(R.id.player_top_bar_control_buttons).getLayoutParams();
                // A season string of one character or less is treated as absent: the subtitle is
                // cleared and the button margin is reset to 0.
                if (season.length() > 1) {
                    textSubtitle.setText(season);
                    // 10 dp converted to pixels for this screen, e.g. 20 px at density 2.0; the
                    // cast truncates any fraction.
                    final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getView().getResources().getDisplayMetrics());
                    layoutParams.leftMargin = padding;
                } else {
                    textSubtitle.setText("");
                    layoutParams.leftMargin = 0;
                }
                // Setting the params back applies the changed left margin to the bar.
                getView().findViewById(R.id.player_top_bar_control_buttons).setLayoutParams(layoutParams);
                textTitleCenter.setVisibility(View.GONE);
                textSubtitle.setVisibility(View.VISIBLE);
                textTitle.setVisibility(View.VISIBLE);
            }
        }

        // For VOD the channel number and logo are hidden; SVOD also removes the name and divider
        // (GONE), while other VOD hides the whole channel container and makes the divider
        // INVISIBLE so it keeps its space.
        if (info.mediaType == UserMediaInfo.MediaType.VOD) {
            textChannelNumber.setVisibility(View.GONE);
            imageChannel.setVisibility(View.GONE);
            if (info.isSVOD()) {
                textChannelName.setVisibility(View.GONE);
                infoDivider.setVisibility(View.GONE);
            } else {
                channelInfoContainer.setVisibility(View.GONE);
                textChannelName.setVisibility(View.GONE);
                infoDivider.setVisibility(View.INVISIBLE);
            }
        } else {
            textChannelNumber.setText(String.valueOf(info.channelNumber));
            // The callbacks run after update returns: on success the logo replaces the name, on
            // failure the logo turns INVISIBLE, keeping its space, and the channel name text is
            // shown instead.
            App.get().getImageLoader()
                    .fetchChannelIcon(info.channelId)
                    .into(imageChannel, new Callback() {
                        @Override
                        public void onSuccess() {
                            textChannelName.setVisibility(View.GONE);
                            imageChannel.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                            imageChannel.setVisibility(View.INVISIBLE);
                            textChannelName.setText(info.channelName);
                            textChannelName.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    public void setStartEndTime(final String startTime, final String endTime) {
        // These time views come from the base holder.
        getTextStartTime().setText(startTime);
        getTextEndTime().setText(endTime);
    }

    /**
     * Hides the progress bar and shows the message, leaving the title views as they are.
     */
    public void showErrorMessage(String errorMessage) {
        getProgressBar().setVisibility(View.GONE);
        textErrorMessageContainer.setVisibility(View.VISIBLE);
        textErrorMessage.setText(errorMessage);
    }

    public ImageView getNewMediaIcon() {
        return newMediaIcon;
    }

    public ImageView getRestartAvailableIcon() {
        return restartAvailableIcon;
    }
}
