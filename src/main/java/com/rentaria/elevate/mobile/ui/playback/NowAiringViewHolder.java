/*
 * Binds one row of a now-airing channel list: the channel column (number, favourite mark, logo or
 * short name, current-channel bar) and the program column (title, season/episode line, poster,
 * start time, status icons, progress bar). The constructor looks up every child view once and
 * tints the current-channel bar. bindDetails then fills the row for one channel and program,
 * calling clearEventInfo first so a recycled row never keeps the previous program's text or icons.
 * A tap on the row is passed to the ChannelClickListener along with that program's media info.
 */
package com.rentaria.elevate.mobile.ui.playback;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.ui.media.common.model.UserChannelInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.ui.widgets.OpenSansTextView;
import com.rentaria.elevate.mobile.ui.widgets.progress.LTVProgressBar;
import com.rentaria.elevate.mobile.utils.FormatterUtils;
import com.squareup.picasso.Callback;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds direct references to the row's child views so binding never repeats the view lookups.
 */
public class NowAiringViewHolder extends RecyclerView.ViewHolder {

    private final ImageView channelLogo;
    private final OpenSansTextView channelName, channelNumber;
    private final ImageView channelFav;
    private final View channelPlaying;

    private final OpenSansTextView episodeTitle, episodeSeep, episodeTime;
    private final ImageView episodePoster, episodeIconState;
    private final LTVProgressBar episodeProgressPLTV;
    private final ImageView episodeIconRestart, episodeIconRecording, episodeIconNew;

    /**
     * Inflates without attaching to the parent, since RecyclerView attaches the row itself.
     */
    public NowAiringViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.item_now_airing, parent, false));

        channelLogo = itemView.findViewById(R.id.now_airing_channel_logo);
        channelName = itemView.findViewById(R.id.now_airing_channel_name);
        channelNumber = itemView.findViewById(R.id.now_airing_channel_number);
        channelFav = itemView.findViewById(R.id.now_airing_channel_fav);
        channelPlaying = itemView.findViewById(R.id.now_airing_channel_current_bar);

        // Fetched once per holder rather than per bind, because the brand colour doesn't depend on
        // the row's data; binding only changes the bar's visibility.
        int highlightColor = App.get().getBrandingUtil().getThemeConfig().getHighlightColor(itemView.getContext());
        channelPlaying.setBackgroundColor(highlightColor);

        episodeTitle = itemView.findViewById(R.id.now_airing_episode_title);
        episodeSeep = itemView.findViewById(R.id.now_airing_episode_seep);
        episodeTime = itemView.findViewById(R.id.now_airing_episode_time);
        episodePoster = itemView.findViewById(R.id.now_airing_episode_poster);
        episodeIconState = itemView.findViewById(R.id.now_airing_episode_state);
        episodeProgressPLTV = itemView.findViewById(R.id.now_airing_episode_progress_pltv);
        episodeIconRestart = itemView.findViewById(R.id.now_airing_episode_restart_icon);
        episodeIconRecording = itemView.findViewById(R.id.now_airing_episode_recording_icon);
        episodeIconNew = itemView.findViewById(R.id.now_airing_episode_new_icon);
    }

    /**
     * channelInfo and mediaInfo are dereferenced without checks, so both must be non-null;
     * recordingInfo may be null, which hides the recording icon.
     */
    public void bindDetails(UserChannelInfo channelInfo, boolean isCurrentChannel,
                            UserMediaInfo mediaInfo, UserRecordingInfo recordingInfo,
                            ChannelClickListener channelClickListener) {

        // Replaced on every bind so a recycled holder reports the program it shows now, not one
        // captured at an earlier bind.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                channelClickListener.onChannelClick(mediaInfo);
            }
        });

        channelNumber.setText(channelInfo.majorNumber + "");

        // Both start hidden, and the image callback below reveals exactly one of them: the logo on
        // success or the name on failure.
        channelName.setVisibility(View.GONE);
        channelLogo.setVisibility(View.GONE);

        channelFav.setVisibility(channelInfo.isFavorite ? View.VISIBLE : View.GONE);

        App.get().getImageLoader().fetchChannelIcon(channelInfo.channelId).into(channelLogo, new Callback() {
            @Override
            public void onSuccess() {
                channelLogo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {
                // StringUtils.left keeps at most the first six characters, e.g. "Discovery"
                // becomes "Discov", and returns null for a null name.
                channelName.setText(StringUtils.left(channelInfo.channelName, 6));
                channelName.setVisibility(View.VISIBLE);
            }
        });

        // INVISIBLE rather than GONE keeps the bar's space, so rows line up whether or not they
        // are the current channel.
        channelPlaying.setVisibility(isCurrentChannel ? View.VISIBLE : View.INVISIBLE);

        clearEventInfo();

        // An empty media ID means there is no program data: only the placeholder title is set, and
        // the return skips time, icons and progress, which stay as clearEventInfo left them.
        if (mediaInfo.mediaID.isEmpty()) {
            episodeTitle.setText(App.get().getString(R.string.epg_no_info));
            return;
        } else {
            // A blocked program shows a fixed title and a lock icon instead of its real title,
            // episode line and poster; its time, icons and progress are still filled in below.
            if (mediaInfo.isBlocked) {
                episodeTitle.setText(itemView.getResources().getString(R.string.epg_surface_cell_title_blocked));
                episodeIconState.setImageResource(R.drawable.lock_new);
                episodeIconState.setVisibility(View.VISIBLE);
            } else {
                episodeTitle.setText(mediaInfo.title);

                // This local hides the episodeTitle field inside the block; the formatted
                // season/episode text goes to episodeSeep, which stays hidden when the text is
                // empty.
                String episodeTitle = FormatterUtils.formatSeasonEpisodeTitleForSeries(mediaInfo.season, mediaInfo.episodeNum, mediaInfo.episodeName);
                if (!TextUtils.isEmpty(episodeTitle)) {
                    episodeSeep.setText(episodeTitle);
                    episodeSeep.setVisibility(View.VISIBLE);
                }

                App.get().getImageLoader().fetchTVEventImage(mediaInfo.mediaID, mediaInfo.posterID, "720").into(episodePoster);
                episodePoster.setVisibility(View.VISIBLE);
            }
        }

        // Reached on both the blocked and the unblocked path, so time, NEW, restart and recording
        // state are always refreshed when a program exists.
        episodeTime.setText(FormatterUtils.formatEventTimeStart(mediaInfo.startDateTime));
        episodeTime.setVisibility(View.VISIBLE);

        if (mediaInfo.isFirstRun()) {
            episodeIconNew.setVisibility(View.VISIBLE);
        } else {
            episodeIconNew.setVisibility(View.GONE);
        }

        if (mediaInfo.isRestartTvAvailable()) {
            episodeIconRestart.setVisibility(View.VISIBLE);
        } else {
            episodeIconRestart.setVisibility(View.GONE);
        }

        // Shown only for a recording in progress; a recording created from a series gets its own
        // icon.
        if (recordingInfo != null && recordingInfo.isInProgress()) {
            if (recordingInfo.createBySeries) {
                episodeIconRecording.setImageResource(R.drawable.all_series_recording_icon);
            } else {
                episodeIconRecording.setImageResource(R.drawable.all_recording_icon);
            }
            episodeIconRecording.setVisibility(View.VISIBLE);
        } else {
            episodeIconRecording.setVisibility(View.GONE);
        }

        // Passes the start time and the duration as an int, e.g. start 1,000,000 and end 2,800,000
        // give a duration of 1,800,000.
        episodeProgressPLTV.setup(mediaInfo.startDateTime, (int) (mediaInfo.endDateTime - mediaInfo.startDateTime));
        episodeProgressPLTV.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the program column to its empty state: the time and progress views become INVISIBLE
     * so they keep their layout space, and the rest become GONE. bindDetails calls it before
     * filling anything in.
     */
    public void clearEventInfo() {
        episodeTitle.setText("");
        episodeSeep.setText("");
        episodeSeep.setVisibility(View.GONE);
        episodeTime.setText("");
        episodeTime.setVisibility(View.INVISIBLE);
        episodePoster.setImageDrawable(null);
        episodePoster.setVisibility(View.GONE);
        episodeIconState.setVisibility(View.GONE);
        episodeProgressPLTV.setVisibility(View.INVISIBLE);
        episodeIconNew.setVisibility(View.GONE);
        episodeIconRecording.setVisibility(View.GONE);
        episodeIconRestart.setVisibility(View.GONE);
    }

    /**
     * Implemented by the list's owner to handle a row tap; it receives the program's media info,
     * not the channel info.
     */
    public interface ChannelClickListener {

        void onChannelClick(UserMediaInfo mediaInfo);
    }
}
