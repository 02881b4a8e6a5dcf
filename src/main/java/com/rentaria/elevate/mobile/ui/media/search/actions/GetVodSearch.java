/*
 * Fetches VOD media matching a keyword through VodDataManager and returns the list to a
 * subscriber. The work is subscribed on the io scheduler and the results are observed on the
 * Android main thread.
 */
package com.rentaria.elevate.mobile.ui.media.search.actions;

import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.core.interactor.UseCase;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.utils.rx.BaseSubscriber;
import com.rentaria.elevate.mobile.vod.VodDataManager;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

public class GetVodSearch implements UseCase<List<UserMediaInfo>> {

	private VodDataManager mVodDataManager;
	/**
	 * Unsubscribed at start, so isRunning reports false until execute runs.
	 */
	private Subscription mSubscription = Subscriptions.unsubscribed();
	private String keyword;
	private UserSessionData mUserSessionData;
	private int mMaxResult;


	public GetVodSearch(VodDataManager interactor, UserSessionData userSessionData, int maxResult) {
		this.mVodDataManager = interactor;
		this.mUserSessionData = userSessionData;
		this.mMaxResult = maxResult;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * Both null and empty keywords map to null before reaching the data manager.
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
		// The resulting subscription is kept so stop can cancel it and isRunning can report it.
		this.mSubscription = this.buildUseCaseObservable()
				.subscribeOn(Schedulers.io())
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
		// Passes the keyword, mMaxResult and a null third argument straight to the data manager.
		return mVodDataManager.getVodSearchMediaList(getKeyword(), mMaxResult, null);
	}
}
