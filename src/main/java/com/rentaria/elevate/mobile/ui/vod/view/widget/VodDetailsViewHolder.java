/*
 * Fills the VOD details page for one media item: runtime in minutes, a watched-progress bar, the
 * play, resume and play-from-start actions, and the My List toggle. It also shows the trailer and
 * more-episodes entries, and either a price with a rent action or a subscribe action. The data
 * manager supplies the watched percentage and favorite state, and the remaining views come from
 * DetailPageViewHolder.
 */
package com.rentaria.elevate.mobile.ui.vod.view.widget;

import android.view.View;
import android.widget.TextView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.ui.media.base.BaseDetailsViewHolder;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.dashboard.view.widget.holder.DetailPageViewHolder;
import com.rentaria.elevate.mobile.vod.VodDataManager;

import java.util.concurrent.TimeUnit;

public class VodDetailsViewHolder extends DetailPageViewHolder
{
	private boolean mShowMoreEpisodes;
	private TextView mTextViewChanel;

	public final static String TAG = ApplicationUtils.getTag(VodDetailsViewHolder.class);

	public VodDetailsViewHolder(View view, VodDataManager vodDataManager, boolean hasTrailer, boolean showMoreEpisodes, BaseDetailsViewHolder.SourceContext sourceContext)
	{
		super(view, hasTrailer,sourceContext);
		mVodDataManager = vodDataManager;
		mShowMoreEpisodes = showMoreEpisodes;
		mTextViewChanel = (TextView)view.findViewById(R.id.fragment_media_details_label_chanel);
	}

	public void onMediaUpdated(UserMediaInfo mediaInfo, boolean hasTrailer)
	{

		super.onMediaUpdated(mediaInfo);
		// toMinutes truncates, so a mediaDuration of 5,459 seconds shows as 90 minutes.
		long mediaRuntime = TimeUnit.SECONDS.toMinutes(mediaInfo.mediaDuration);
		mTextViewDate.setText(mTextViewDate.getResources().getString(R.string.recording_duration, mediaRuntime));

		//vod details show no time
		mTextViewTime.setText("");
		
		// The bar is stopped and given a maximum of 100, so the percentage maps directly onto it.
		int progressPercentage = mVodDataManager.getWatchedPercentage(mediaInfo);
		baseProgressBar.stop();
		baseProgressBar.setMax(100);
		baseProgressBar.setProgress(progressPercentage);
		baseProgressBar.setVisibility(View.VISIBLE);

		mTextViewWatch.setVisibility(View.GONE);
		mTextViewPlayFromStart.setVisibility(View.GONE);

		// Playback actions change only for purchased or subscribed media; otherwise this method
		// leaves Resume untouched.
		if((mediaInfo.isPurchased || mediaInfo.isSubscribed))
		{
			mTextViewResume.setVisibility(View.VISIBLE);

			// Example: 0% shows Play alone, 50% shows Resume plus Play From Start, and 97% or more
			// hides Resume and offers only Play From Start.
			if (progressPercentage == 0)
			{
				mTextViewResume.setText(R.string.fragment_media_details_button_play);
			}
			else if (progressPercentage >= 97)
			{
				mTextViewResume.setVisibility(View.GONE);
				mTextViewPlayFromStart.setVisibility(View.VISIBLE);
			}
			else
			{
				mTextViewPlayFromStart.setVisibility(View.VISIBLE);
				mTextViewResume.setText(R.string.fragment_media_details_button_resume);

			}
		}


		if(mVodDataManager.isFavorite(mediaInfo.mediaVendor,mediaInfo.mediaID))
		{
			mTextViewRemoveMyListAction.setVisibility(View.VISIBLE);
			mTextViewAddToMyListAction.setVisibility(View.GONE);
		}
		else
		{
			mTextViewAddToMyListAction.setVisibility(View.VISIBLE);
			mTextViewRemoveMyListAction.setVisibility(View.GONE);
		}

		// Trailer and More Episodes are only ever shown here, never hidden, so their earlier state
		// stays when the condition is false.
		if ((hasTrailer))
		{
			mTextViewWatchTrailer.setVisibility(View.VISIBLE);
		}

		if (mediaInfo != null && mediaInfo.seriesID != null && !mediaInfo.seriesID.isEmpty() && mShowMoreEpisodes)
		{
			mTextViewMoreEpisodes.setVisibility(View.VISIBLE);
		}

		// Rental (non-SVOD) media shows its price in the label and a Rent action until it is
		// purchased. SVOD media hides the price and shows Subscribe until the user is subscribed.
		if (!mediaInfo.isSVOD())
		{
			mTextViewSubscribe.setVisibility(View.GONE);
			mTextViewChanel.setVisibility(mediaInfo.isPurchased ? View.GONE : View.VISIBLE);
			if(!mediaInfo.isPurchased)
			{
				mTextViewChanel.setText(mediaInfo.mediaPrice);
				mTextViewRent.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			mTextViewChanel.setVisibility(View.GONE);
			if(!mediaInfo.isSubscribed)
			{
				mTextViewSubscribe.setVisibility(View.VISIBLE);
			}
		}
	}
}
