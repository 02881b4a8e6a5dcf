/*
 * Looks up one TV event by id and turns it into a UserMediaInfo that also says whether the user's
 * parental limit blocks it. setParameter stores the id, and execute builds and subscribes the
 * chain. The event-details response is split into its events, and the ratings list is fetched for
 * each event. The user's maximum-rating setting becomes an index in that list, each event is
 * mapped and compared against that index, and channel information from the local database is
 * attached. Work runs on the io scheduler and results arrive on the Android main thread.
 */
package com.rentaria.elevate.mobile.ui.media.live.actions;

import android.text.TextUtils;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.api.commons.TVEventDetailsResponse;
import com.rentaria.elevate.mobile.api.commons.entities.Rating;
import com.rentaria.elevate.mobile.api.commons.entities.TVEventDetails;
import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.core.interactor.UseCase;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.MiscInteractor;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.utils.RatingUtils;
import com.rentaria.elevate.mobile.utils.rx.BaseSubscriber;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

/**
 * Use case to fetch media details and determine if the media is blocked or not
 */

public class GetMediaInfo implements UseCase<UserMediaInfo> {

    private final static String TAG = ApplicationUtils.getTag(GetMediaInfo.class);

    private final ChannelManagementInteractor mInteractor;
    private final MiscInteractor mMiscInteractor;
    private final UserSessionData mUserSessionData;

    /**
     * Starts as an already-unsubscribed subscription, so isRunning reports false before the first
     * execute.
     */
    private Subscription mSubscription = Subscriptions.unsubscribed();

    public GetMediaInfo(ChannelManagementInteractor channelManagementInteractor, MiscInteractor miscInteractor, UserSessionData userSessionData) {

        mInteractor = channelManagementInteractor;
        mMiscInteractor = miscInteractor;
        mUserSessionData = userSessionData;
    }

    @Override
    public void execute(BaseSubscriber<UserMediaInfo> useCaseSubscriber) {
        // The chain is built at this moment, so it uses whichever id setParameter stored last.
        mSubscription = buildUseCaseObservable().subscribe(useCaseSubscriber);
    }

    @Override
    public void stop() {
        if (mSubscription != null) {
            // Cancels the current chain, so the subscriber receives no further results from it.
            mSubscription.unsubscribe();
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public boolean isRunning() {
        return mSubscription != null && !mSubscription.isUnsubscribed();
    }

    private String mediaId;

    /**
     * Must be called before execute, because the id is read when the chain is built and is passed
     * to getTVEventDetails as given.
     */
    public void setParameter(String mediaId){
        this.mediaId = mediaId;
    }

    protected Observable<UserMediaInfo> buildUseCaseObservable() {

        return mInteractor.getTVEventDetails(mediaId, null)
                .flatMap(new Func1<TVEventDetailsResponse, Observable<TVEventDetails>>() {
                    @Override
                    public Observable<TVEventDetails> call(TVEventDetailsResponse tvEventDetailsResponse) {
                        // A response can carry several events and each one continues down the
                        // chain, so the subscriber may receive one result per event.
                        return Observable.from(tvEventDetailsResponse.getEvents());
                    }
                })
                .flatMap(new Func1<TVEventDetails, Observable<UserMediaInfo>>() {
                    @Override
                    public Observable<UserMediaInfo> call(final TVEventDetails tvEventDetails) {
                        // The ratings list is requested again for every event and supplies the
                        // order in which ratings are compared.
                        return mMiscInteractor.getRatingsList()
                                .flatMap(new Func1<List<Rating>, Observable<UserMediaInfo>>() {
                                    @Override
                                    public Observable<UserMediaInfo> call(List<Rating> ratingList) {
                                        // -1 means no limit. It stays -1 when there is no user, no
                                        // settings or an empty maximum rating; otherwise it
                                        // becomes the position of that setting in the ratings
                                        // list.
                                        int maxRatingIndex = -1;
                                        if (mUserSessionData.getUser() != null &&
                                                mUserSessionData.getUser().getSettings() != null
                                                && !TextUtils.isEmpty(mUserSessionData.getUser().getSettings().getMaxParConEventRating())) {
                                            maxRatingIndex = RatingUtils.getRatingIndex(ratingList, mUserSessionData.getUser().getSettings().getMaxParConEventRating());
                                        }

                                        return Observable.just(mapTVEventDetailsToUserMedia(tvEventDetails, ratingList, maxRatingIndex));
                                    }
                                });

                    }
                })
                .flatMap(new Func1<UserMediaInfo, Observable<UserMediaInfo>>() {
                    @Override
                    public Observable<UserMediaInfo> call(UserMediaInfo userMedia) {
                        // Channel details come from the local database helper and are added to the
                        // media before it reaches the subscriber.
                        return App.get().getDbHelper().attachChannelInformationToUserData(userMedia);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private UserMediaInfo mapTVEventDetailsToUserMedia(TVEventDetails eventDetails, List<Rating> ratingList, int maxRatingIndex) {
        UserMediaInfo userMedia = new UserMediaInfo();
        userMedia.mediaID = eventDetails.getId();
        userMedia.seriesID = eventDetails.getSeriesID();
        userMedia.posterID = eventDetails.getPosterID();
        userMedia.title = eventDetails.getEventName();
        userMedia.rating = eventDetails.getRating();
        userMedia.isFirstRun = eventDetails.isFirstRun();
        userMedia.description = eventDetails.getShortDesc();
        userMedia.season = eventDetails.getSeason();
        userMedia.episodeNum = eventDetails.getEpisodeNum();
        userMedia.channelId = eventDetails.getChannelID();
        userMedia.startDateTime = eventDetails.getStartDateTime();
        userMedia.endDateTime = eventDetails.getEndDateTime();


        String episodeName = "";
        if(!TextUtils.isEmpty(eventDetails.getEpisodeName())){
            // Removes every occurrence of the substring None, so an episode name of None becomes
            // an empty string; a null or empty name keeps the empty default.
            episodeName = eventDetails.getEpisodeName().replace("None","");
        }
        userMedia.episodeName = episodeName;


        // The subtitle follows the same rule as the episode name and reads the same source field.
        String subtitleText = "";
        if(!TextUtils.isEmpty(eventDetails.getEpisodeName())){
            subtitleText = eventDetails.getEpisodeName().replace("None","");
        }
        userMedia.subTitle = subtitleText;
        userMedia.isHD = eventDetails.getAudioVideo().isHD();
        //set data for extended information
        userMedia.actors = eventDetails.getActors();
        userMedia.directors = eventDetails.getDirectors();
        userMedia.genres = eventDetails.getGenres();
        userMedia.origAirDate = eventDetails.getOrigAirDate();
        userMedia.yearOfRelease = eventDetails.getYearOfRelease();
        userMedia.setRestartDisabled(eventDetails.getRestartDisabled());
        userMedia.setCatchUpAvailableWindow(eventDetails.getCatchUpAvailableWindow());

        // This event's position in the ordered ratings list, compared below with the user's limit;
        // a negative value is handled as a separate case.
        int ratingIndex = RatingUtils.getRatingIndex(ratingList, eventDetails.getRating());

        // When the user's limit is reported as the top of the list, the event is left unblocked
        // whatever its own rating is.
        if (RatingUtils.isRatingIndexMax(ratingList, maxRatingIndex)) {
            userMedia.isBlocked = false;
        } else {
            // Otherwise the indexes decide. No limit leaves the event unblocked whether or not its
            // rating was matched, and a positive limit with an unmatched rating blocks it. A
            // matched rating blocks only when its index is above the limit: a limit of 2 with a
            // rating of 4 is blocked, while a limit of 3 with a rating of 1 is not.
            if (maxRatingIndex < 0 && ratingIndex < 0) {
                userMedia.isBlocked = false;
            } else if (maxRatingIndex < 0 && ratingIndex > 0) {
                userMedia.isBlocked = false;
            } else if (maxRatingIndex > 0 && ratingIndex < 0) {
                userMedia.isBlocked = true;
            } else if (maxRatingIndex < ratingIndex) {
                userMedia.isBlocked = true;
            } else {
                userMedia.isBlocked = false;
            }
        }
        return userMedia;
    }
}
