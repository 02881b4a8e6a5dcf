/*
 * Searches TV events from now until the EPG timeline end for a keyword, then hides those above the
 * user's parental rating limit before returning them as UserMediaInfo items. The rating list is
 * loaded first and paired with the index of the limit. Each emission triggers the event search,
 * whose response is mapped and filtered against that pair. Delivery happens on the Android main
 * thread, and the saved subscription is what stop cancels and isRunning checks.
 */
package com.rentaria.elevate.mobile.ui.media.search.actions;

import android.text.TextUtils;
import android.util.Pair;

import com.rentaria.elevate.mobile.api.commons.SearchTVEventsResponse;
import com.rentaria.elevate.mobile.api.commons.entities.Rating;
import com.rentaria.elevate.mobile.api.commons.entities.TVEvent;
import com.rentaria.elevate.mobile.api.commons.entities.fieldmask.TVSearchEventFieldBitmask;
import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.core.interactor.UseCase;
import com.rentaria.elevate.mobile.epg.utils.EpgDateUtils;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.MiscInteractor;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.vod.VODSortCriteria;
import com.rentaria.elevate.mobile.utils.RatingUtils;
import com.rentaria.elevate.mobile.utils.rx.BaseSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.subscriptions.Subscriptions;

public class GetLiveSearch implements UseCase<List<UserMediaInfo>> {

	private ChannelManagementInteractor mInteractor;
	private MiscInteractor mMiscInteractor;
	/**
	 * Initialised to an unsubscribed subscription, so stop and isRunning behave correctly before
	 * any execute call.
	 */
	private Subscription mSubscription = Subscriptions.unsubscribed();
	private String keyword;
	private UserSessionData mUserSessionData;
	private int mMaxResult;

	public GetLiveSearch(ChannelManagementInteractor interactor, MiscInteractor miscInteractor, UserSessionData userSessionData, int maxResult) {
		this.mInteractor = interactor;
		this.mMaxResult = maxResult;
		this.mMiscInteractor  = miscInteractor;
		this.mUserSessionData = userSessionData;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * Turns an empty keyword into null too, so the search never receives an empty string.
	 */
	private String getKeyword() {
		if (keyword != null && !keyword.isEmpty()) {
			return keyword;
		} else {
			return null;
		}
	}

	@Override
	public void reset() {
	}

	@Override
	public void execute(BaseSubscriber<List<UserMediaInfo>> useCaseSubscriber) {
		// Only observeOn is applied, so where the search runs depends on the interactor
		// observables.
		this.mSubscription = this.buildUseCaseObservable()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(useCaseSubscriber);
	}

	@Override
	public void stop() {
		if (this.mSubscription != null) {
			this.mSubscription.unsubscribe();
		}
	}

	@Override
	public boolean isRunning() {
		return mSubscription != null && !mSubscription.isUnsubscribed();
	}

	private Observable<List<UserMediaInfo>> buildUseCaseObservable() {
		// Building the search inside flatMap means it starts only after the ratings arrive and the
		// limit index is resolved.
		return getRatingsObservable()
				.flatMap(ratingListMap -> getLiveMediaObservable()
						.map(searchTVEventsResponse -> mapSearchResultToUserMedia(
								searchTVEventsResponse, ratingListMap.first, ratingListMap.second)));
	}

	private Observable<SearchTVEventsResponse> getLiveMediaObservable() {
		long currentTimeMillis = System.currentTimeMillis();
		// The window runs from the current time to EpgDateUtils.getTimelineEndTime().
		// GetCUTvSearch instead looks back seven days and passes "CUTV", while the last filter
		// here is null.
		return mInteractor.search(getKeyword(), new TVSearchEventFieldBitmask(235970881), mMaxResult,
						null,
						currentTimeMillis,
						EpgDateUtils.getTimelineEndTime(),
						null, VODSortCriteria.TITLE.orderValue, "series", null);
	}

	private Observable<Pair<List<Rating>, Integer>> getRatingsObservable() {
		return mMiscInteractor.getRatingsList()
				.flatMap(new Func1<List<Rating>, Observable<Pair<List<Rating>, Integer>>>() {
					@Override
					public Observable<Pair<List<Rating>, Integer>> call(List<Rating> ratingList) {
						// -1 marks no limit. It is used when the user, the settings or the maximum
						// rating setting is absent or empty.
						int maxParRating = -1;
						if (mUserSessionData.getUser() != null
								&& mUserSessionData.getUser().getSettings() != null
								&& !TextUtils.isEmpty(mUserSessionData.getUser().getSettings().getMaxParConEventRating()))
							maxParRating = RatingUtils.getRatingIndex(ratingList, mUserSessionData.getUser().getSettings().getMaxParConEventRating());

						return Observable.just(new Pair<>(ratingList, maxParRating));

					}
				});
	}

	private List<UserMediaInfo> mapSearchResultToUserMedia(SearchTVEventsResponse searchTVEventsResponse, List<Rating> ratings, int maxRating) {
		// Sized for every event, though blocked ones never get added.
		List<UserMediaInfo> movieInfos = new ArrayList<>(searchTVEventsResponse.getEvents().size());

		for (TVEvent tvEvent : searchTVEventsResponse.getEvents()) {

			UserMediaInfo userMediaInfo = new UserMediaInfo();
			userMediaInfo.mediaID = tvEvent.getId();
			userMediaInfo.seriesID = tvEvent.getSeriesID();
			userMediaInfo.posterID = tvEvent.getPosterID();
			userMediaInfo.title = tvEvent.getEventName();
			userMediaInfo.rating = tvEvent.getRating();
			userMediaInfo.isFirstRun = tvEvent.isFirstRun();
			userMediaInfo.channelId = tvEvent.getChannelID();
			userMediaInfo.startDateTime = tvEvent.getStartDateTime();
			userMediaInfo.endDateTime = tvEvent.getEndDateTime();
			// A null or empty episode name yields an empty string. Otherwise every "None"
			// substring is stripped, and subTitle receives the same text.
			userMediaInfo.episodeName = TextUtils.isEmpty(tvEvent.getEpisodeName()) ? "" : tvEvent.getEpisodeName().replace("None", "");
			userMediaInfo.subTitle = TextUtils.isEmpty(tvEvent.getEpisodeName()) ? "" : tvEvent.getEpisodeName().replace("None", "");
			userMediaInfo.setRestartDisabled(tvEvent.getRestartDisabled());
			userMediaInfo.setCatchUpAvailableWindow(tvEvent.getCatchUpAvailableWindow());

			// Take a limit index of 3. An event at index 5 gives 3 < 5 and is blocked, while one
			// at index 2 reaches the final else and is kept. A negative event index with this
			// positive limit is blocked. A limit of -1 keeps events with a negative or positive
			// index, and a limit that isRatingIndexMax accepts bypasses all checks.
			int eventRatingLevel = RatingUtils.getRatingIndex(ratings, tvEvent.getRating());
			if (RatingUtils.isRatingIndexMax(ratings, maxRating))
				userMediaInfo.isBlocked = false;
			else if(maxRating < 0 && eventRatingLevel < 0)
				userMediaInfo.isBlocked = false;
			else if (maxRating < 0 && eventRatingLevel > 0)
				userMediaInfo.isBlocked = false;
			else if (maxRating > 0 && eventRatingLevel < 0)
				userMediaInfo.isBlocked = true;
			else if (maxRating < eventRatingLevel)
				userMediaInfo.isBlocked = true;
			else
				userMediaInfo.isBlocked = false;

			// Only unblocked items reach the list, so the caller never receives blocked events.
			if (!userMediaInfo.isBlocked)
				movieInfos.add(userMediaInfo);
		}

		return movieInfos;
	}
}
