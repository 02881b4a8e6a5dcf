/*
 * Fetches the details of one live event and maps each returned event to a UserMediaInfo, with
 * channel information attached and no parental-rating check. The event id comes from
 * newRequestData. That field starts as the constructor's request and can be replaced through
 * setParameter, so one instance can be pointed at another event before its chain is built again.
 */
package com.rentaria.elevate.mobile.ui.media.live.actions;

import android.text.TextUtils;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.api.commons.TVEventDetailsResponse;
import com.rentaria.elevate.mobile.api.commons.entities.TVEventDetails;
import com.rentaria.elevate.mobile.core.interactor.BaseUseCase;
import com.rentaria.elevate.mobile.core.interactor.DynamicUseCase;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.ui.media.common.data.MediaRequestData;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;

import rx.Observable;
import rx.functions.Func1;

/**
 * Use case to fetch media details for live media
 */
public class GetUserLiveMediaInfo extends BaseUseCase<MediaRequestData, UserMediaInfo> implements DynamicUseCase<MediaRequestData, UserMediaInfo> {

    private final static String TAG = ApplicationUtils.getTag(GetUserLiveMediaInfo.class);
    private final ChannelManagementInteractor mInteractor;
    /**
     * The request whose mediaID is read when the chain is built; setParameter replaces it.
     */
    private MediaRequestData newRequestData;

    public GetUserLiveMediaInfo(MediaRequestData requestData, ChannelManagementInteractor managementInteractor) {
        super(requestData);
        this.newRequestData = requestData;
        mInteractor = managementInteractor;
    }

    @Override
    protected Observable<UserMediaInfo> buildUseCaseObservable(MediaRequestData data) {
        // mediaID is read from newRequestData when the chain is built, so a chain that is already
        // running keeps the event it started with.
        return mInteractor.getTVEventDetails(newRequestData.mediaID, null)
                .flatMap(new Func1<TVEventDetailsResponse, Observable<TVEventDetails>>() {
                    @Override
                    public Observable<TVEventDetails> call(TVEventDetailsResponse tvEventDetailsResponse) {
                        // Each event in the response continues separately, so the subscriber can
                        // receive several results from one request.
                        return Observable.from(tvEventDetailsResponse.getEvents());
                    }
                })
                .flatMap(new Func1<TVEventDetails, Observable<UserMediaInfo>>() {
                    @Override
                    public Observable<UserMediaInfo> call(final TVEventDetails tvEventDetails) {
                        return Observable.just(mapTVEventDetailsToUserMediaInfo(tvEventDetails, newRequestData));
                    }
                })
                .flatMap(new Func1<UserMediaInfo, Observable<UserMediaInfo>>() {
                    @Override
                    public Observable<UserMediaInfo> call(UserMediaInfo userMedia) {
                        // Channel details from the local database helper are attached before the
                        // media reaches the subscriber.
                        return App.get().getDbHelper().attachChannelInformationToUserData(userMedia);
                    }
                });
    }


    /**
     * Copies the event's fields with the same episode-name and subtitle handling as GetMediaInfo,
     * but computes no block flag.
     */
    private UserMediaInfo mapTVEventDetailsToUserMediaInfo(TVEventDetails eventDetails, MediaRequestData mediaRequestData) {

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
            // Every occurrence of the substring None is removed, so None becomes an empty string;
            // a null or empty name leaves the empty default.
            episodeName = eventDetails.getEpisodeName().replace("None","");
        }
        userMedia.episodeName = episodeName;

        String subTitle = "";
        // The subtitle repeats the episode-name rule on the same source field.
        if(!TextUtils.isEmpty(eventDetails.getEpisodeName())){
            subTitle = eventDetails.getEpisodeName().replace("None","");
        }

        userMedia.subTitle = subTitle;
        // Reads the HD flag from the event's audio-video details.
        userMedia.isHD = eventDetails.getAudioVideo().isHD();
        /**
         * Extended Information
         */
        userMedia.actors = eventDetails.getActors();
        userMedia.directors = eventDetails.getDirectors();
        userMedia.genres = eventDetails.getGenres();
        userMedia.origAirDate = eventDetails.getOrigAirDate();
        userMedia.yearOfRelease = eventDetails.getYearOfRelease();
        userMedia.setRestartDisabled(eventDetails.getRestartDisabled());
        userMedia.setCatchUpAvailableWindow(eventDetails.getCatchUpAvailableWindow());

        return userMedia;
    }

    @Override
    public boolean setParameter(MediaRequestData parameter) {
        // Always returns true; the new request is used the next time the chain is built.
        this.newRequestData = parameter;
        return true;
    }
}
