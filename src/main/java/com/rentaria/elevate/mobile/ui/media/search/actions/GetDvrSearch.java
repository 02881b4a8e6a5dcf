/*
 * Runs a keyword search over recordings through DvrDataManager and passes the resulting
 * UserRecordingInfo list to a subscriber. execute subscribes on the io scheduler and delivers on
 * the Android main thread, and the stored subscription backs both stop and isRunning.
 */
package com.rentaria.elevate.mobile.ui.media.search.actions;

import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.core.interactor.UseCase;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.utils.rx.BaseSubscriber;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

public class GetDvrSearch implements UseCase<List<UserRecordingInfo>> {

	private DvrDataManager mDvrDataManager;
	/**
	 * Begins unsubscribed, so isRunning is false before execute.
	 */
	private Subscription mSubscription = Subscriptions.unsubscribed();
	private String keyword;
	private UserSessionData mUserSessionData;
	private int mMaxResult;

	public GetDvrSearch(DvrDataManager interactor, UserSessionData userSessionData, int maxResult) {
		this.mDvrDataManager = interactor;
		this.mUserSessionData = userSessionData;
		this.mMaxResult = maxResult;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * An empty or null keyword is sent to the search as null.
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
	public void execute(BaseSubscriber<List<UserRecordingInfo>> useCaseSubscriber) {
		// subscribeOn(io) moves the search off the calling thread, and observeOn returns results
		// on the main thread.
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

	private Observable<List<UserRecordingInfo>> buildUseCaseObservable() {
		// mMaxResult is handed unchanged to the data manager's search.
		return mDvrDataManager.search(getKeyword(), mMaxResult);
	}

}
