/*
 * Backs a RecyclerView of channel header rows with its own list of channel info objects. setData
 * replaces the contents without notifying the view, so callers must refresh it themselves.
 * updateChannel swaps one matching entry and notifies only that row, and each bound row is tagged
 * with its channel id.
 */
package com.rentaria.elevate.mobile.ui.live_tv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.ui.live_tv.HeaderChannelViewHolder;
import com.rentaria.elevate.mobile.ui.media.common.model.UserChannelInfo;

import java.util.ArrayList;
import java.util.List;

public class ChannelListAdapter extends RecyclerView.Adapter<HeaderChannelViewHolder> {

    private final LayoutInflater inflater;
    private List<UserChannelInfo> mData;

    public ChannelListAdapter(Context context) {
        super();
        inflater = LayoutInflater.from(context);
        this.mData = new ArrayList<>();
    }


    public void setData(List<UserChannelInfo> list) {
        // Clears and refills the same list object, so a reference from getData sees the new
        // contents; a null argument leaves the list empty.
        this.mData.clear();
        if (list != null) {
            this.mData.addAll(list);
        }
    }

    public void updateChannel(UserChannelInfo channelInfo) {
        for (int i = 0; i < mData.size(); i++) {
            UserChannelInfo userChannelInfo = mData.get(i);
            // Matches ids ignoring case and replaces only the first match; entries with a null id
            // are skipped.
            if (userChannelInfo.channelId != null && userChannelInfo.channelId.equalsIgnoreCase(channelInfo.channelId)) {
                mData.set(i, channelInfo);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Returns 0 when no channel matches, the same value as a match on the first row; matching here
     * is case-sensitive.
     */
    public int getChannelPosition(String channelId) {
        int pos = 0;
        for (int i = 0; i < mData.size(); i++) {
            UserChannelInfo userChannelInfo = mData.get(i);
            if (userChannelInfo.channelId.equals(channelId)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    public List<UserChannelInfo> getData() {
        return mData;
    }

    @Override
    public HeaderChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HeaderChannelViewHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(HeaderChannelViewHolder holder, int position) {
        UserChannelInfo userChannelInfo = mData.get(position);

        holder.itemView.setTag(R.id.channel_header_tag, userChannelInfo.channelId);
        holder.bindDetails(userChannelInfo);
        holder.bindFavorite(userChannelInfo);

    }


    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the channel's major number as the row id.
        return mData == null ? super.getItemId(position) : mData.get(position).majorNumber;
    }
}
