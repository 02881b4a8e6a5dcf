/*
 * Produces a flat, time-sorted list of UserMediaInfo for the requested channels within a time
 * window. Three sources are zipped: channel records from the app database, channel events from the
 * channel interactor, and the ratings list. The inner mapper joins events to their channel by
 * channel id, drops events outside the window, copies event and channel fields and computes a
 * parental-block flag. The result is optionally delayed, the work is subscribed on the io
 * scheduler, and results are delivered on the Android main thread.
 */
package com.rentaria.elevate.mobile.ui.live_tv.actions;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.api.commons.TVEventsResponse;
import com.rentaria.elevate.mobile.api.commons.entities.Rating;
import com.rentaria.elevate.mobile.api.commons.entities.TVEventDetails;
import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.core.interactor.BaseUseCase;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.MiscInteractor;
import com.rentaria.elevate.mobile.ui.media.common.model.UserChannelInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.utils.RatingUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

public class GetUserMediaInfo extends BaseUseCase<ChannelTimeFrameRequestData, List<UserMediaInfo>> {

    private static final String TAG = ApplicationUtils.getTag(GetUserMediaInfo.class);
    private final ChannelManagementInteractor mChannelInteractor;
    private final MiscInteractor mMiscInteractor;
    private final UserSessionData mUserData;

    public GetUserMediaInfo(UserSessionData userData, ChannelTimeFrameRequestData requestData,
            ChannelManagementInteractor channelInteractor, MiscInteractor miscInteractor) {
        super(requestData);
        mChannelInteractor = channelInteractor;
        mUserData = userData;
        mMiscInteractor = miscInteractor;
    }

    @Override
    protected Observable<List<UserMediaInfo>> buildUseCaseObservable(ChannelTimeFrameRequestData requestData) {
        // zip waits for one emission from each of the three sources before mapping, and an error
        // from any source ends the stream with that error.
        Observable<List<UserMediaInfo>> observable = Observable.zip(
                App.get().getDbHelper().getChannels(requestData.getChannelIds()),
                mChannelInteractor.getChannelsEvents(requestData.getChannelIds(), requestData.getStartMillis(), requestData.getEndMillis()),
                mMiscInteractor.getRatingsList(),
                new TvEventsResponseToUserMediaInfoMapper(requestData));
        // A delay of 0, the default from the three-argument request constructor, or a negative
        // delay leaves the stream undelayed.
        if (requestData.getDelayMillis() > 0) {
            observable = observable.delay(requestData.getDelayMillis(), TimeUnit.MILLISECONDS);
        }
        // subscribeOn makes the database and network sources start on the io scheduler, and
        // observeOn delivers the mapped list on the main thread.
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private class TvEventsResponseToUserMediaInfoMapper implements Func3<List<UserChannelInfo>, TVEventsResponse, List<Rating>, List<UserMediaInfo>> {

        /**
         * Supplies the time window used to filter events.
         */
        private ChannelTimeFrameRequestData mRequestData;

        TvEventsResponseToUserMediaInfoMapper(ChannelTimeFrameRequestData requestData) {
            mRequestData = requestData;
        }

        @Override
        public List<UserMediaInfo> call(List<UserChannelInfo> userChannelInfos, TVEventsResponse tvEventsResponse, List<Rating> ratings) {
            final List<UserMediaInfo> userChannelEventDetails = new ArrayList<>();
            // Channels are visited in the order the database returns them. A channel with no event
            // list, or an empty one, adds nothing.
            for (int i = 0; i < userChannelInfos.size(); i++) {
                final List<TVEventDetails> tvEventDetailsList = tvEventsResponse.getChannelEventsMap().get(userChannelInfos.get(i).channelId);
                if (tvEventDetailsList != null && !tvEventDetailsList.isEmpty()) {
                    userChannelEventDetails.addAll(mapTVEventsList(userChannelInfos.get(i), tvEventDetailsList, ratings));
                }
            }
            // Events from all channels are sorted together by start time. The sort is stable, so
            // events with equal starts keep their channel order.
            Collections.sort(
                    userChannelEventDetails,
                    new Comparator<UserMediaInfo>() {
                        public int compare(UserMediaInfo o1, UserMediaInfo o2) {
                            return Long.compare(o1.startDateTime, o2.startDateTime);
                        }
                    });
            return userChannelEventDetails;
        }

        private List<UserMediaInfo> mapTVEventsList(UserChannelInfo userChannelInfo,
                List<TVEventDetails> tvEventDetailsList, List<Rating> ratings) {
            final List<UserMediaInfo> userMediaInfos = new ArrayList<>(tvEventDetailsList.size());
            for (TVEventDetails tvEventModel : tvEventDetailsList) {
                // Keeps any event that overlaps the window, including one that only touches an
                // edge. With a window of 100 to 200, an event from 50 to 100 is kept because 100 <
                // 100 is false, while an event from 50 to 99 is dropped.
                if (tvEventModel.getEndDateTime() < mRequestData.getStartMillis() ||
                        tvEventModel.getStartDateTime() > mRequestData.getEndMillis()) continue;
                final UserMediaInfo mediaInfo = new UserMediaInfo();
                mediaInfo.mediaID = tvEventModel.getId();
                mediaInfo.seriesID = tvEventModel.getSeriesID();
                mediaInfo.title = tvEventModel.getEventName();
                mediaInfo.episodeName = tvEventModel.getEpisodeName();
                mediaInfo.episodeNum = tvEventModel.getEpisodeNumber();
                mediaInfo.season = tvEventModel.getSeasonNumber();
                mediaInfo.posterID = tvEventModel.getPosterID();
                mediaInfo.startDateTime = tvEventModel.getStartDateTime();
                mediaInfo.endDateTime = tvEventModel.getEndDateTime();
                mediaInfo.channelId = tvEventModel.getChannelID();
                mediaInfo.rating = tvEventModel.getRating();
                mediaInfo.isFirstRun = tvEventModel.isFirstRun();
                mediaInfo.actors = tvEventModel.getActors();
                mediaInfo.directors = tvEventModel.getDirectors();
                mediaInfo.genres = tvEventModel.getGenres();
                mediaInfo.origAirDate = tvEventModel.getOrigAirDate();
                mediaInfo.yearOfRelease = tvEventModel.getYearOfRelease();
                mediaInfo.setRestartDisabled(tvEventModel.getRestartDisabled());
                mediaInfo.setCatchUpAvailableWindow(tvEventModel.getCatchUpAvailableWindow());
                // Channel number, name, subscription and playback flags come from the database
                // channel record, not from the event.
                mediaInfo.channelNumber = userChannelInfo.majorNumber;
                mediaInfo.channelName = userChannelInfo.channelName;
                mediaInfo.isSubscribed = userChannelInfo.isSubscribed;
                mediaInfo.setPlTvAvailable(userChannelInfo.isPlTvAvailable);
                mediaInfo.setNDVRAvailable(userChannelInfo.isNDVRAvailable);
                mediaInfo.setCatchUpTvData(userChannelInfo.catchUpTvData);
                mediaInfo.setFFWDEnabledCUTV(userChannelInfo.isFFWDEnabledCUTV);
                mediaInfo.setFFWDEnabledSOTV(userChannelInfo.isFFWDEnabledSOTV);
                mediaInfo.setFFWDEnabledPLTV(userChannelInfo.isFFWDEnabledPLTV);
                // The user's max rating index is looked up again for each event, and the user and
                // their settings are dereferenced without a check, so both must be present.
                final int ratingIndex = RatingUtils.getRatingIndex(ratings, mUserData.getUser().getSettings().getMaxParConEventRating());
                final int eventRatingIndex = RatingUtils.getRatingIndex(ratings, tvEventModel.getRating());
                // Follows the same ordered branches as GetLiveTvEvents. For example, a user index
                // of 2 and an event index of 3 block the event, while a user index of 0 with an
                // unknown event rating (-1) does not.
                if (RatingUtils.isRatingIndexMax(ratings, ratingIndex)) {
                    mediaInfo.isBlocked = false;
                } else if (ratingIndex < 0 && eventRatingIndex < 0) {
                    mediaInfo.isBlocked = false;
                } else if (ratingIndex < 0 && eventRatingIndex > 0) {
                    mediaInfo.isBlocked = false;
                } else if (ratingIndex > 0 && eventRatingIndex < 0) {
                    mediaInfo.isBlocked = true;
                } else if (ratingIndex < eventRatingIndex) {
                    mediaInfo.isBlocked = true;
                } else {
                    mediaInfo.isBlocked = false;
                }
                userMediaInfos.add(mediaInfo);
            }
            return userMediaInfos;
        }

    }
}
