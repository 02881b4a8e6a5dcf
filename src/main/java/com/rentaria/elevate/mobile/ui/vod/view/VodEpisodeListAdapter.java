/*
 * Binds one row per UserMediaInfo in mInfoList. Each bind loads the poster, sets the title,
 * running time and progress bar, and picks the action from the item's entitlement. Row and play
 * taps go to the ClickListener, which is read at tap time, so a listener set after binding still
 * applies. The subscription dialog uses the operator contact and needs an Activity context, and
 * setInfoList swaps the list and redraws every row.
 */
package com.rentaria.elevate.mobile.ui.vod.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.entities.OperatorContact;
import com.rentaria.elevate.mobile.ui.dialogs.Dialogs;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.utils.FormatterUtils;
import com.rentaria.elevate.mobile.vod.VodDataManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Episodes of one VOD season (BrowseVodSeriesActivity): poster, episode title, running time and
 * watched progress, and an action that plays an entitled episode, explains how to subscribe to an
 * SVOD one, or shows the price of a rental. A tap on the row opens the episode's details.
 */
public class VodEpisodeListAdapter extends RecyclerView.Adapter<VodEpisodeListAdapter.ViewHolder> {

    /**
     * Only the subscription dialog uses it, and only when it is an Activity.
     */
    private final Context mContext;
    private final VodDataManager mVodDataManager;
    /**
     * May stay null; the dialog then receives a null number.
     */
    private OperatorContact mOperatorContact;
    /**
     * Optional: with no listener set, row and play taps do nothing.
     */
    private ClickListener mClickListener;
    /**
     * Held as given, not copied; a change to this list shows only after another setInfoList or
     * notify call.
     */
    private List<UserMediaInfo> mInfoList;

    public interface ClickListener {
        /**
         * The row was tapped.
         */
        void onClick(UserMediaInfo mediaInfo);

        /**
         * The play action of an entitled episode was tapped.
         */
        void onPlay(UserMediaInfo mediaInfo);
    }

    public VodEpisodeListAdapter(Context context, VodDataManager vodDataManager) {
        mContext = context;
        mVodDataManager = vodDataManager;
    }

    /**
     * Its subscription number is given in the dialog of an SVOD episode the user lacks.
     */
    public void setOperatorContact(OperatorContact operatorContact) {
        mOperatorContact = operatorContact;
    }

    public void setClickListener(ClickListener clickListener) {
        mClickListener = clickListener;
    }

    public void setInfoList(List<UserMediaInfo> infoList) {
        mInfoList = infoList;
        // Redraws every row, since nothing here tracks which items changed.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod_episode, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Assumes mInfoList is non-null; getItemCount ensures this by reporting zero rows until a
        // list is set.
        holder.bind(mInfoList.get(position));
    }

    @Override
    public int getItemCount() {
        return mInfoList == null ? 0 : mInfoList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mPoster;
        private final ProgressBar mProgress;
        private final TextView mTitle;
        private final TextView mInfo;
        private final TextView mAction;
        /**
         * Read from resources once per holder and passed to every image fetch for that holder.
         */
        private final String mPosterWidth;

        ViewHolder(View itemView) {
            super(itemView);
            mPoster = itemView.findViewById(R.id.vod_episode_poster);
            mProgress = itemView.findViewById(R.id.vod_episode_progress);
            mTitle = itemView.findViewById(R.id.vod_episode_title);
            mInfo = itemView.findViewById(R.id.vod_episode_info);
            mAction = itemView.findViewById(R.id.vod_episode_action);
            mPosterWidth = itemView.getResources().getString(R.string.poster_episode_list);
        }

        void bind(UserMediaInfo item) {
            App.get().getImageLoader()
                    .fetchVodImage(mVodDataManager.getVendorImagePath(item.mediaVendor), item.mediaID, mPosterWidth, false)
                    .into(mPoster);

            // Falls back to the plain title when the season and episode text is null or empty.
            String episodeTitle = FormatterUtils.formatSeasonEpisodeTitleForSeries(item.season, item.episodeNum, item.episodeName);
            mTitle.setText(TextUtils.isEmpty(episodeTitle) ? item.title : episodeTitle);
            // mediaDuration is in seconds, and toMinutes truncates: 2730 seconds shows as 45
            // minutes.
            mInfo.setText(mInfo.getResources().getString(R.string.recording_duration,
                    TimeUnit.SECONDS.toMinutes(item.mediaDuration)));

            // The watched share needs a running time to divide by.
            int watchedPercentage = item.mediaDuration > 0 ? mVodDataManager.getWatchedPercentage(item) : 0;
            // A maximum of 100 lets the percentage map straight onto the bar.
            mProgress.setMax(100);
            mProgress.setProgress(watchedPercentage);
            // Hidden when nothing has been watched, including items with no duration.
            mProgress.setVisibility(watchedPercentage > 0 ? View.VISIBLE : View.GONE);

            // Set on every bind because holders are reused; the lambda captures this row's item.
            itemView.setOnClickListener(v -> {
                if (mClickListener != null) {
                    mClickListener.onClick(item);
                }
            });

            // Checked before the SVOD branch, so an entitled SVOD episode plays instead of
            // offering a subscription.
            if (item.isSubscribed || item.isPurchased) {
                mAction.setText(R.string.play);
                // Each branch sets its own listener, so a reused holder never keeps the previous
                // row's action.
                mAction.setOnClickListener(v -> {
                    if (mClickListener != null) {
                        mClickListener.onPlay(item);
                    }
                });
            } else if (item.isSVOD()) {
                mAction.setText(R.string.vod_episode_subscribe);
                mAction.setOnClickListener(v -> {
                    // With a non-Activity context, the tap does nothing.
                    if (mContext instanceof Activity) {
                        Dialogs.showSubscriptionInfoDialog((Activity) mContext,
                                mOperatorContact != null ? mOperatorContact.getPhoneNumberChannelSubscribe() : null);
                    }
                });
            } else {
                // A rental is explained on the details page, which the row opens.
                mAction.setText(item.mediaPrice);
                // Behaves exactly like a tap on the row.
                mAction.setOnClickListener(v -> {
                    if (mClickListener != null) {
                        mClickListener.onClick(item);
                    }
                });
            }
        }
    }
}
