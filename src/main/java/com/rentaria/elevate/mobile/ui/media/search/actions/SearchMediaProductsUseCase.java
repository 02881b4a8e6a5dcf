/*
 * Runs one combined media search for a keyword: it first loads the rating list and the user's
 * parental limit, then zips four searches into a SearchMediaResult. The four are TV events from
 * now to the EPG timeline end, TV events from the past seven days, recordings from mDvrDataManager
 * and titles from mVodDataManager. TV events are mapped to UserMediaInfo with events above the
 * user's limit removed, and the past list then gets channel details attached before the result is
 * emitted. Work runs on the io scheduler and is delivered on the Android main thread; callers set
 * the keyword, call stop, then call execute.
 */
package com.rentaria.elevate.mobile.ui.media.search.actions;

import android.text.TextUtils;
import android.util.Pair;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.api.commons.SearchTVEventsResponse;
import com.rentaria.elevate.mobile.api.commons.entities.Rating;
import com.rentaria.elevate.mobile.api.commons.entities.TVEvent;
import com.rentaria.elevate.mobile.api.commons.entities.fieldmask.TVSearchEventFieldBitmask;
import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.core.interactor.UseCase;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.epg.utils.EpgDateUtils;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.MiscInteractor;
import com.rentaria.elevate.mobile.ui.media.common.model.SearchMediaResult;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.ui.vod.VODSortCriteria;
import com.rentaria.elevate.mobile.utils.RatingUtils;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;
import com.rentaria.elevate.mobile.utils.rx.BaseSubscriber;
import com.rentaria.elevate.mobile.vod.VodDataManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func4;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

public class SearchMediaProductsUseCase implements UseCase<SearchMediaResult> {

    private ChannelManagementInteractor mInteractor;
    private MiscInteractor mMiscInteractor;
    private DvrDataManager mDvrDataManager;
    private VodDataManager mVodDataManager;
    private UserSessionData mUserSessionData;

    /**
     * Cap on results passed to each of the four searches; the presenters shown create this use
     * case with 50.
     */
    private int mMaxResult;

    private String keyword;

    /**
     * Starts as an already unsubscribed Subscription, so stop() does nothing and isRunning()
     * returns false before the first execute().
     */
    private Subscription mSubscription = Subscriptions.unsubscribed();

    public SearchMediaProductsUseCase(ChannelManagementInteractor channelManagementInteractor,
                                      MiscInteractor miscInteractor,
                                      DvrDataManager dvrDataManager,
                                      VodDataManager vodDataManager,
                                      UserSessionData userSessionData,
                                      int maxResult) {
        this.mInteractor = channelManagementInteractor;
        this.mMiscInteractor = miscInteractor;
        this.mDvrDataManager = dvrDataManager;
        this.mVodDataManager = vodDataManager;
        this.mUserSessionData = userSessionData;
        this.mMaxResult = maxResult;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    private String getKeyword() {
        // Turns both null and empty text into null before it reaches any of the search calls.
        return (TextUtils.isEmpty(keyword)) ? null : keyword;
    }

    @Override
    public void execute(BaseSubscriber<SearchMediaResult> observer) {
        // Overwrites the held subscription without unsubscribing the previous one, so callers call
        // stop() first, as both presenters do, or an older search keeps running.
        this.mSubscription = this.buildUseCaseObservable().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    @Override
    public void reset() {

    }

    @Override
    public void stop() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    @Override
    public boolean isRunning() {
        return mSubscription != null && !mSubscription.isUnsubscribed();
    }

    private Observable<SearchMediaResult> buildUseCaseObservable() {
        // Ratings are fetched first because each zipped result is filtered against them; zip waits
        // for one item from each of the four searches and combines them in a single call, so a
        // search that emits nothing holds back the whole result.
        return getRatingsObservable()
                .flatMap(ratingsAndIndex -> Observable.zip(
                getLiveMediaObservable(),
                getPastMediaObservable(),
                getDvrSearchObservable(),
                getVodSearchObservable(),
                new Func4<SearchTVEventsResponse, SearchTVEventsResponse, List<UserRecordingInfo>, List<UserMediaInfo>, SearchMediaResult>() {
                    @Override
                    public SearchMediaResult call(SearchTVEventsResponse liveMediaInfos,
                                                  SearchTVEventsResponse pastMediaInfos,
                                                  List<UserRecordingInfo> dvrRecordingInfos,
                                                  List<UserMediaInfo> vodMediaInfos) {
                        // Live and past events go through the same rating filter, while the DVR
                        // and VOD lists pass through unchanged and may be null.
                        return new SearchMediaResult(mapSearchResultToUserMedia(liveMediaInfos, ratingsAndIndex.first, ratingsAndIndex.second),
                                mapSearchResultToUserMedia(pastMediaInfos, ratingsAndIndex.first, ratingsAndIndex.second),
                                dvrRecordingInfos,
                                vodMediaInfos);
                    }
                }))
                .flatMap(new Func1<SearchMediaResult, Observable<SearchMediaResult>>() {
                    @Override
                    public Observable<SearchMediaResult> call(SearchMediaResult searchMediaResult) {
                        // Only the past list gets channel information from the database helper; a
                        // new SearchMediaResult is built so that its past list is the helper's
                        // output while the other three lists are kept.
                        return App.get()
                                .getDbHelper()
                                .attachChannelInformationToUserData(searchMediaResult.getPastMedia())
                                .map(new Func1<List<UserMediaInfo>, SearchMediaResult>() {
                                    @Override
                                    public SearchMediaResult call(List<UserMediaInfo> userMediaInfoList) {
                                        return new SearchMediaResult(searchMediaResult.getLiveMedia(),
                                                userMediaInfoList,
                                                searchMediaResult.getDvrMedia(),
                                                searchMediaResult.getVodMedia());
                                    }
                                });
                    }
                });
    }

    private Observable<SearchTVEventsResponse> getLiveMediaObservable() {
        // Window runs from the current time to the EPG timeline end, sorted by title, with the
        // same field bitmask and cap as the past search.
        return mInteractor.search(
                getKeyword(),
                new TVSearchEventFieldBitmask(235970881),
                mMaxResult,
                null,
                System.currentTimeMillis(),
                EpgDateUtils.getTimelineEndTime(),
                null,
                VODSortCriteria.TITLE.orderValue,
                "series",
                null);
    }

    private Observable<SearchTVEventsResponse> getPastMediaObservable() {
        // now is read once so both window ends share it; for example now = 1,000,000,000,000 gives
        // a start of 999,395,200,000, seven days (604,800,000 ms) earlier.
        long now = System.currentTimeMillis();

        return mInteractor.search(
                getKeyword(),
                new TVSearchEventFieldBitmask(235970881),
                mMaxResult,
                null,
                now - TimeUnit.DAYS.toMillis(7),
                now,
                null,
                VODSortCriteria.TITLE.orderValue,
                "series",
                "CUTV");

    }

    private Observable<List<UserRecordingInfo>> getDvrSearchObservable() {

        // When the product is not available, a single null list is emitted instead of a search so
        // zip still gets its third value; consumers must treat a null list as no results.
        if (SharedPreferencesUtil.get().isNDVRProductAvailable()) {
            return mDvrDataManager.search(getKeyword(), mMaxResult);
        }

        return Observable.create(subscriber -> subscriber.onNext(null));
    }

    private Observable<List<UserMediaInfo>> getVodSearchObservable() {

        // Same as the DVR case: without the product, zip receives a null VOD list.
        if (SharedPreferencesUtil.get().isVodProductAvailable()) {
            return mVodDataManager.getVodSearchMediaList(getKeyword(), mMaxResult, null);
        }

        return Observable.create(subscriber -> subscriber.onNext(null));
    }

    private Observable<Pair<List<Rating>, Integer>> getRatingsObservable() {

        return mMiscInteractor
                .getRatingsList()
                .flatMap(new Func1<List<Rating>, Observable<Pair<List<Rating>, Integer>>>() {
                    @Override
                    public Observable<Pair<List<Rating>, Integer>> call(List<Rating> ratings) {

                        // -1 means no limit and is used when there is no user, no settings or an
                        // empty max rating; otherwise it is the position RatingUtils finds for
                        // that rating in the list.
                        int ratingIndex = (mUserSessionData.getUser() != null
                                && mUserSessionData.getUser().getSettings() != null
                                && !TextUtils.isEmpty(mUserSessionData.getUser().getSettings().getMaxParConEventRating())) ?
                                RatingUtils.getRatingIndex(
                                        ratings,
                                        mUserSessionData.getUser().getSettings().getMaxParConEventRating()) : -1;

                        // The Pair carries the ratings as first and the limit index as second into
                        // the zip step.
                        return Observable.just(new Pair<>(ratings, ratingIndex));
                    }
                });
    }

    private List<UserMediaInfo> mapSearchResultToUserMedia(SearchTVEventsResponse searchTvEvents, List<Rating> ratings, int maxRatingIndex) {
        // Capacity is the event count, but blocked events are skipped, so the returned list can be
        // shorter, and it is empty when there are no events.
        List<UserMediaInfo> tempMediaInfoList = new ArrayList<>(searchTvEvents.getEvents().size());
        for (TVEvent event : searchTvEvents.getEvents()) {
            UserMediaInfo eventInfo = new UserMediaInfo();
            eventInfo.mediaID = event.getId();
            eventInfo.seriesID = event.getSeriesID();
            eventInfo.posterID = event.getPosterID();
            eventInfo.title = event.getEventName();
            eventInfo.rating = event.getRating();
            eventInfo.isFirstRun = event.isFirstRun();
            eventInfo.channelId = event.getChannelID();
            eventInfo.startDateTime = event.getStartDateTime();
            eventInfo.endDateTime = event.getEndDateTime();
            // Every occurrence of the text "None" is removed, so "None" becomes an empty string; a
            // null or empty name also gives an empty string, and subTitle gets the same value.
            eventInfo.episodeName = TextUtils.isEmpty(event.getEpisodeName()) ? ""
                    : event.getEpisodeName().replace("None", "");
            eventInfo.subTitle = TextUtils.isEmpty(event.getEpisodeName()) ? ""
                    : event.getEpisodeName().replace("None", "");
            eventInfo.setRestartDisabled(event.getRestartDisabled());
            eventInfo.setCatchUpAvailableWindow(event.getCatchUpAvailableWindow());

            // The checks below treat a negative index on either side as unrated.
            int media_rating_index = RatingUtils.getRatingIndex(ratings, event.getRating());

            // user allows the highest rating: nothing is blocked
            if (RatingUtils.isRatingIndexMax(ratings, maxRatingIndex)) {
                eventInfo.isBlocked = false;
            }
            // if both media and user rating are unrated
            else if (maxRatingIndex < 0
                    && media_rating_index < 0) {
                eventInfo.isBlocked = false;
            }
            // no user limit set and media is rated
            else if (maxRatingIndex < 0
                    && media_rating_index > 0) {
                eventInfo.isBlocked = false;
            }
            // user limit set and media is unrated
            else if (maxRatingIndex > 0
                    && media_rating_index < 0) {
                eventInfo.isBlocked = true;
            }
            // maxRatingIndex = information set by user in parental control
            else if (maxRatingIndex < media_rating_index) {
                // Example: with limit index 2, media index 3 is blocked while 2 or 1 is shown.
                // Index 0 is not caught by the sign checks above and reaches this comparison, so a
                // limit of -1 with media index 0 gives -1 < 0 and is blocked.
                eventInfo.isBlocked = true;
            } else { // user view authorization is high or equal than media rating
                eventInfo.isBlocked = false;
            }

            // Blocked events are dropped rather than returned with a flag, so callers never see
            // them.
            if (!eventInfo.isBlocked) {
                tempMediaInfoList.add(eventInfo);
            }
        }
        return tempMediaInfoList;
    }
}
