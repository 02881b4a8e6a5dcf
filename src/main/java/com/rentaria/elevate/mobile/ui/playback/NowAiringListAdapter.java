/*
 * Feeds a RecyclerView with one row per subscribed channel. Each row pairs the channel with its
 * current event, looked up by channel ID, and with that event's recording, looked up by media ID.
 * The row whose channel ID equals the one given at construction is flagged as currently playing.
 * Every setData call replaces the rows and forces a full rebind. Each holder receives the click
 * listener at bind time.
 */
package com.rentaria.elevate.mobile.ui.playback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.ui.media.common.model.UserChannelInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class NowAiringListAdapter extends RecyclerView.Adapter<NowAiringViewHolder> {

    private List<UserChannelInfo> mSubscribedChannels = new ArrayList<>();
    private LinkedHashMap<String, UserMediaInfo> mEvents = new LinkedHashMap<>();
    private LinkedHashMap<String, UserRecordingInfo> mRecordingInfo = new LinkedHashMap<>();
    private NowAiringViewHolder.ChannelClickListener mChannelClickListener;
    private String mCurrentPlayingChannelId;
    private final LayoutInflater inflater;

    public NowAiringListAdapter(Context context, String channelId) {
        mCurrentPlayingChannelId = channelId;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null channel list clears the rows. Null event or recording maps keep the previous maps.
     * Non-null ones are used as is, not copied.
     */
    public void setData(@Nullable List<UserChannelInfo> channels,
                        @Nullable LinkedHashMap<String, UserMediaInfo> events,
                        @Nullable LinkedHashMap<String, UserRecordingInfo> recordingInfos) {
        // With a null channel list, the event and recording maps stay untouched even when non-null
        // ones are passed.
        mSubscribedChannels.clear();
        if (channels != null) {
            mSubscribedChannels.addAll(channels);
            if (events != null) {
                mEvents = events;
            }
            if (recordingInfos != null) {
                mRecordingInfo = recordingInfos;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, so a caller's edits skip the adapter's change
     * notifications.
     */
    public List<UserChannelInfo> getData() {
        return mSubscribedChannels;
    }

    @Override
    public NowAiringViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NowAiringViewHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull NowAiringViewHolder holder, int position) {
        UserChannelInfo channelInfo = mSubscribedChannels.get(position);
        final UserMediaInfo event = mEvents.get(channelInfo.channelId);
        // Every bound channel needs an entry in mEvents, because the event's media ID keys the
        // recording lookup; a missing recording simply yields null.
        final UserRecordingInfo recordingInfo = mRecordingInfo.get(event.mediaID);

        holder.bindDetails(channelInfo, channelInfo.channelId.equals(mCurrentPlayingChannelId), event, recordingInfo, mChannelClickListener);

    }

    @Override
    public int getItemCount() {
        return mSubscribedChannels == null ? 0 : mSubscribedChannels.size();
    }

    @Override
    public long getItemId(int position) {
        // Each row's ID is its channel's major number, so two channels with the same major number
        // share an ID.
        return mSubscribedChannels == null ? super.getItemId(position) : mSubscribedChannels.get(position).majorNumber;
    }

    public void setItemClickListener(NowAiringViewHolder.ChannelClickListener listener) {
        mChannelClickListener = listener;
    }

}
