/*
 * Shows one channel's header cell: major number, logo, a name fallback and a favorite marker.
 * bindDetails writes the number and asks the app image loader for the logo; the name text is shown
 * only when that load fails. Rebinding is skipped while the same major number is already shown,
 * tracked in majorNumber, which starts at Integer.MIN_VALUE so the first bind always runs.
 * bindFavorite is separate and has no such check, so the favorite marker can change without
 * refetching the icon.
 */
package com.rentaria.elevate.mobile.ui.live_tv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.ui.media.common.model.UserChannelInfo;
import com.rentaria.elevate.mobile.utils.UIUtils;
import com.squareup.picasso.Callback;

public class HeaderChannelViewHolder extends RecyclerView.ViewHolder {

    private int majorNumber = Integer.MIN_VALUE;
    private final ImageView channelIcon;
    private final TextView channelName;
    private final ImageView favoriteIcon;
    private final TextView chanId;

    public HeaderChannelViewHolder(LayoutInflater inflater, ViewGroup container) {
        super(inflater.inflate(R.layout.channels_header_item, container, false));
        channelIcon = itemView.findViewById(R.id.channel_logo);
        chanId = itemView.findViewById(R.id.tv_chan_id);
        favoriteIcon = itemView.findViewById(R.id.iv_favorite_indicator);
        channelName = itemView.findViewById(R.id.channel_name);
    }

    public void bindDetails(final UserChannelInfo channel) {

        // Only the major number is compared, so another channel with the same number, or a changed
        // subscription state, leaves the cell as it is.
        if (majorNumber == channel.majorNumber)
            return;

        majorNumber = channel.majorNumber;
        chanId.setText(String.valueOf(channel.majorNumber));
        // Clearing the name first keeps a recycled holder from showing the previous channel's name
        // while the logo loads; only onError fills it again.
        channelName.setText("");

        App.get().getImageLoader()
                .fetchChannelIcon(channel.channelId)
                .into(channelIcon, new Callback() {
                    @Override
                    public void onSuccess() {
                        channelName.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        channelName.setVisibility(View.VISIBLE);
                        channelName.setText(channel.channelName);
                    }
                });


        // The number and favorite marker are shown disabled for channels the user is not
        // subscribed to.
        if (!channel.isSubscribed)
            UIUtils.makeViewsDisabled(chanId, favoriteIcon);
        else
            UIUtils.makeViewsEnabled(chanId, favoriteIcon);

    }

    public void bindFavorite(UserChannelInfo channel) {
        // INVISIBLE rather than GONE keeps the marker's space in the layout when a channel is not
        // a favorite.
        favoriteIcon.setVisibility(channel.isFavorite ? View.VISIBLE : View.INVISIBLE);
    }
}
