/*
 * Loads the catch-up episodes of one series that aired in the last seven days as one list of
 * UserMediaInfo. A first request asks for a total count. When that total is above one, a second
 * request fetches that many events; otherwise the first response is used. The events are copied
 * into UserMediaInfo, sorted newest first, given channel details by the database helper, and
 * finally pruned of any whose catch-up window has already closed. All steps share one "now" taken
 * when the observable is built.
 */
package com.rentaria.elevate.mobile.ui.media.cutv.presenter;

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
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

public class GetMediaCUTvEpisodes extends BaseUseCase<MediaRequestData, List<UserMediaInfo>> {
    private final static String TAG = ApplicationUtils.getTag(GetMediaCUTvEpisodes.class);
    private static final String INCL_TOTAL = "total";
    private final ChannelManagementInteractor mInteractor;

    public GetMediaCUTvEpisodes(ChannelManagementInteractor interactor,
                                MediaRequestData requestData) {
        super(requestData);
        mInteractor = interactor;
    }

    @Override
    protected Observable<List<UserMediaInfo>> buildUseCaseObservable(final MediaRequestData requestData) {

        // fields requested for each episode
        final TVSearchEventFieldBitmask fieldBitmask = new TVSearchEventFieldBitmask(738230721);

        // Captured once so both requests and the final pruning use the same instant. The window
        // runs from now minus 604,800,000 ms (seven days) up to now.
        final long now = System.currentTimeMillis();
        // The first call passes 50 and INCL_TOTAL so that its response carries the total count
        // read below.
        return mInteractor
                .getMediaEpisodeCUTvList(
                        requestData.seriesID,
                        now - TimeUnit.DAYS.toMillis(7),
                        now,
                        fieldBitmask,
                        50,
                        INCL_TOTAL)
                .flatMap(response -> {
                    final int totalCount = response.getPageInfo().getTotalCount();
                    // With a total above one, the list is requested again with the total as the
                    // count, so a total of 80 triggers a second call for 80 events. A total of 0
                    // or 1 reuses the first response.
                    final Observable<TVEpisodesMediaResponse> ep = totalCount > 1
                            ? mInteractor
                            .getMediaEpisodeCUTvList(
                                    requestData.seriesID,
                                    now - TimeUnit.DAYS.toMillis(7),
                                    now,
                                    fieldBitmask,
                                    totalCount,
                                    null)
                            : Observable.just(response);

                    return ep.map(tvEpisodesMediaResponse -> mapSearchResultToUserMedia(tvEpisodesMediaResponse, requestData));
                }).map(GetMediaCUTvEpisodes::sortResultsByDate)
                .concatMap((mediaList) -> App.get().getDbHelper().attachChannelInformationToUserData(mediaList))
                .doOnNext(list -> {
                    // Removes entries in place through the iterator, so the list emitted by
                    // attachChannelInformationToUserData must be mutable.
                    final Iterator<UserMediaInfo> mediaInfoIterator = list.iterator();
                    while (mediaInfoIterator.hasNext()) {
                        final UserMediaInfo mediaInfo = mediaInfoIterator.next();
                        // An entry with catch-up data is dropped when its start falls before now
                        // minus its catch-up duration. With a duration of 3,600,000 ms, a start
                        // 4,000,000 ms before now is dropped and one 3,000,000 ms before now is
                        // kept. Entries without catch-up data are always kept.
                        if (mediaInfo.getCatchUpTvData() != null && mediaInfo.startDateTime < now - mediaInfo.getCatchUpDuration()) {
                            mediaInfoIterator.remove();
                        }
                    }
                });
    }

    /**
     * Copies each event's fields one by one into a new UserMediaInfo, preserving response order.
     * Fields not copied keep their defaults.
     */
    private static List<UserMediaInfo> mapSearchResultToUserMedia(TVEpisodesMediaResponse mediaResponse, MediaRequestData requestData) {
        final List<UserMediaInfo> userMediaInfoList = new ArrayList<>();
        for (TVEventDetails tvEventDetails : mediaResponse.getTVMedia()) {
            UserMediaInfo mediaInfo = new UserMediaInfo();
            mediaInfo.channelId = tvEventDetails.getChannelID();
            mediaInfo.mediaID = tvEventDetails.getId();
            mediaInfo.title = tvEventDetails.getEventName();
            mediaInfo.episodeName = tvEventDetails.getEpisodeName();
            mediaInfo.episodeNum = tvEventDetails.getEpisodeNum();
            mediaInfo.season = tvEventDetails.getSeason();
            mediaInfo.startDateTime = tvEventDetails.getStartDateTime();
            mediaInfo.endDateTime = tvEventDetails.getEndDateTime();
            mediaInfo.posterID = tvEventDetails.getPosterID();
            mediaInfo.isFirstRun = tvEventDetails.isFirstRun();
            mediaInfo.actors = tvEventDetails.getActors();
            mediaInfo.directors = tvEventDetails.getDirectors();
            mediaInfo.genres = tvEventDetails.getGenres();
            mediaInfo.origAirDate = tvEventDetails.getOrigAirDate();
            mediaInfo.yearOfRelease = tvEventDetails.getYearOfRelease();
            mediaInfo.setRestartDisabled(tvEventDetails.getRestartDisabled());
            mediaInfo.setCatchUpAvailableWindow(tvEventDetails.getCatchUpAvailableWindow());
            userMediaInfoList.add(mediaInfo);
        }
        return userMediaInfoList;
    }

    private static boolean isPastEvent(TVEvent tvEvent) {
        return tvEvent.getEndDateTime() < EpgDateUtils.getTimelineStartTime();
    }

    private static boolean isFutureEvent(TVEvent tvEvent) {
        return tvEvent.getStartDateTime() > EpgDateUtils.getTimelineEndTime();
    }

    /**
     * Sorts the given list in place and returns that same list. For example, end times 1000 and
     * 2000 come out as 2000 first; with equal ends, starts of 1200 and 1500 come out as 1500
     * first.
     */
    private static List<UserMediaInfo> sortResultsByDate(final List<UserMediaInfo> sourceList) {
        Collections.sort(sourceList, new Comparator<UserMediaInfo>() {
            @Override
            public int compare(UserMediaInfo lhs, UserMediaInfo rhs) {
                // The later end time sorts first, so newer episodes lead. Equal end times fall
                // back to the later start time first.
                final int byEnd = Long.compare(rhs.endDateTime, lhs.endDateTime);
                if (byEnd != 0) {
                    return byEnd;
                } else {
                    return Long.compare(rhs.startDateTime, lhs.startDateTime);
                }
            }
        });

        return sourceList;
    }
}
