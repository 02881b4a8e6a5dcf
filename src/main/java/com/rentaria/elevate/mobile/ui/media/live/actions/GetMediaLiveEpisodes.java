/*
 * Lists the airings of one series that fall inside the guide's timeline window, ordered by start
 * time. A first request for the series' episodes, with a page size of 50 and the total count
 * included, learns how many exist. When more than one exists, the list is requested again with
 * that total as the page size. Each event inside the timeline window is mapped to a UserMediaInfo,
 * the list is sorted by start time, and channel information from the local database is attached to
 * the whole list.
 */
package com.rentaria.elevate.mobile.ui.media.live.actions;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.api.commons.TVEpisodesMediaResponse;
import com.rentaria.elevate.mobile.api.commons.entities.TVEvent;
import com.rentaria.elevate.mobile.api.commons.entities.TVEventDetails;
import com.rentaria.elevate.mobile.api.commons.entities.fieldmask.TVSearchEventFieldBitmask;
import com.rentaria.elevate.mobile.core.interactor.BaseUseCase;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.epg.utils.EpgDateUtils;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.ui.media.common.data.MediaRequestData;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class GetMediaLiveEpisodes extends BaseUseCase<MediaRequestData, List<UserMediaInfo>> {

    private final static String TAG = ApplicationUtils.getTag(GetMediaLiveEpisodes.class);
    private final ChannelManagementInteractor mInteractor;
    /**
     * Passed as the include argument of the first request so its page info carries the total
     * count; the second request passes null instead.
     */
    private static final String INCL_TOTAL = "total";

    public GetMediaLiveEpisodes(ChannelManagementInteractor managementInteractor, MediaRequestData requestData) {
        super(requestData);
        mInteractor = managementInteractor;
    }

    @Override
    protected Observable<List<UserMediaInfo>> buildUseCaseObservable(final MediaRequestData data) {
        // The same field mask is passed to both requests, so both return the same event fields.
        final TVSearchEventFieldBitmask bitmask = new TVSearchEventFieldBitmask(738230721);

        return mInteractor.getMediaEpisodeList(data.seriesID, System.currentTimeMillis(), bitmask, 50, INCL_TOTAL)
                .flatMap(new Func1<TVEpisodesMediaResponse, Observable<List<UserMediaInfo>>>() {
                    @Override
                    public Observable<List<UserMediaInfo>> call(TVEpisodesMediaResponse tvEpisodesMediaResponse) {
                        // The total is read from the first response's page info and sets the page
                        // size of the follow-up request.
                        int totalEvent = tvEpisodesMediaResponse.getPageInfo().getTotalCount();

                        Observable<TVEpisodesMediaResponse> episodesMediaResponseObservable;

                        // A total of 0 or 1 reuses the first response. A total of 120 triggers a
                        // second request with 120 as the page size, and the first page of 50 is
                        // then not used.
                        if (totalEvent > 1) {
                            episodesMediaResponseObservable = mInteractor.getMediaEpisodeList(data.seriesID, System.currentTimeMillis(), bitmask, totalEvent, null);
                        } else {
                            episodesMediaResponseObservable = Observable.just(tvEpisodesMediaResponse);
                        }

                        // Only one response, either the first or the re-requested one, reaches the
                        // mapper, so a single list is emitted.
                        return episodesMediaResponseObservable.map(new Func1<TVEpisodesMediaResponse, List<UserMediaInfo>>() {
                            @Override
                            public List<UserMediaInfo> call(TVEpisodesMediaResponse tvEpisodesMediaResponse) {
                                return mapSearchResultToUserMedia(tvEpisodesMediaResponse, data);
                            }
                        });
                    }
                })
                .map(new Func1<List<UserMediaInfo>, List<UserMediaInfo>>() {
                    @Override
                    public List<UserMediaInfo> call(List<UserMediaInfo> userMediaList) {
                        return sortResultsByDate(userMediaList);
                    }
                })
                .concatMap(new Func1<List<UserMediaInfo>, Observable<List<UserMediaInfo>>>() {
                    @Override
                    public Observable<List<UserMediaInfo>> call(List<UserMediaInfo> userMedia) {
                        return App.get().getDbHelper().attachChannelInformationToUserData(userMedia);
                    }
                });
    }

    /**
     * Copies the fields of each event that passes the timeline checks. It sets fewer fields than
     * the single-event use cases: there is no rating, description, HD flag, subtitle or block
     * flag.
     */
    private static List<UserMediaInfo> mapSearchResultToUserMedia(TVEpisodesMediaResponse episodesMediaResponse, MediaRequestData mediaRequestData) {
        List<UserMediaInfo> mediaList = new ArrayList<>();
        for (TVEventDetails tvEvent :
                episodesMediaResponse.getTVMedia()) {
            // An event is kept when it overlaps the timeline window. Because both checks are
            // strict, an event that ends exactly at the window start, or starts exactly at the
            // window end, is kept.
            if (!isPastEvent(tvEvent) && !isFutureEvent(tvEvent)) {
                UserMediaInfo userMedia = new UserMediaInfo();

                userMedia.channelId = tvEvent.getChannelID();
                userMedia.mediaID = tvEvent.getId();
                userMedia.title = tvEvent.getEventName();
                userMedia.episodeName = tvEvent.getEpisodeName();
                userMedia.episodeNum = tvEvent.getEpisodeNum();
                userMedia.season = tvEvent.getSeason();
                userMedia.startDateTime = tvEvent.getStartDateTime();
                userMedia.endDateTime = tvEvent.getEndDateTime();
                userMedia.posterID = tvEvent.getPosterID();
                userMedia.isFirstRun = tvEvent.isFirstRun();

                userMedia.posterID = tvEvent.getPosterID();

                /**
                 * Extended information
                 */

                userMedia.actors = tvEvent.getActors();
                userMedia.directors = tvEvent.getDirectors();
                userMedia.genres = tvEvent.getGenres();
                userMedia.origAirDate = tvEvent.getOrigAirDate();
                userMedia.yearOfRelease = tvEvent.getYearOfRelease();
                userMedia.setRestartDisabled(tvEvent.getRestartDisabled());
                userMedia.setCatchUpAvailableWindow(tvEvent.getCatchUpAvailableWindow());

                mediaList.add(userMedia);
            }
        }
        return mediaList;
    }

    private static boolean isPastEvent(TVEvent event) {
        return event.getEndDateTime() < EpgDateUtils.getTimelineStartTime();
    }

    private static boolean isFutureEvent(TVEvent event) {
        return event.getStartDateTime() > EpgDateUtils.getTimelineEndTime();
    }

    /**
     * Sorts the given list in place and returns that same list. Equal start times compare as 0, so
     * the stable sort keeps their order from the response.
     */
    private static List<UserMediaInfo> sortResultsByDate(List<UserMediaInfo> userMediaInfos) {
        Collections.sort(userMediaInfos, new Comparator<UserMediaInfo>() {
            @Override
            public int compare(UserMediaInfo mediaInfo, UserMediaInfo t1) {
                if (mediaInfo.startDateTime == t1.startDateTime) return 0;
                return mediaInfo.startDateTime < t1.startDateTime ? -1 : 1;
            }
        });

        return userMediaInfos;
    }
}
