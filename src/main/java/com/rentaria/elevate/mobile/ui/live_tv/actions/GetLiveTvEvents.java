/*
 * Fetches live TV events for a set of channels over a time range, merges them into the shared
 * EpgCache and returns one gap-filled programme list per channel. setParameter must be called
 * before the observable is built, because the build step and the event mapping both read
 * mRequestData. The ratings list and the events response are zipped. For each channel, the fetched
 * events are converted with parental-block, catch-up and restart flags. Dummy items are stripped
 * from both the cached and the fresh list, the two are merged by program id and sorted by start
 * time. The result is written back to the cache, then gap-filled and flagged for restart and
 * catch-up.
 */
package com.rentaria.elevate.mobile.ui.live_tv.actions;

import android.text.TextUtils;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.api.commons.TVEventsResponse;
import com.rentaria.elevate.mobile.api.commons.entities.Rating;
import com.rentaria.elevate.mobile.api.commons.entities.TVEvent;
import com.rentaria.elevate.mobile.api.commons.entities.TVEventDetails;
import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.core.interactor.BaseUseCase;
import com.rentaria.elevate.mobile.core.interactor.DynamicUseCase;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.epg.misc.EpgCache;
import com.rentaria.elevate.mobile.epg.utils.EpgDateUtils;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.MiscInteractor;
import com.rentaria.elevate.mobile.ui.live_tv.model.AdvTvProgramModel;
import com.rentaria.elevate.mobile.ui.media.common.model.CatchUpTvData;
import com.rentaria.elevate.mobile.ui.media.common.model.UserChannelInfo;
import com.rentaria.elevate.mobile.utils.RatingUtils;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.functions.Func2;

public class GetLiveTvEvents extends BaseUseCase<TvEventRequestData, List<List<AdvTvProgramModel>>>
        implements DynamicUseCase<TvEventRequestData, List<List<AdvTvProgramModel>>> {

    private static final String TAG = ApplicationUtils.getTag(GetLiveTvEvents.class);
    private final ChannelManagementInteractor mChannelInteractor;
    private final MiscInteractor mMiscInteractor;
    private final UserSessionData mUserSessionData;
    private final EpgCache mEpgCache;

    /**
     * Set only by setParameter and read without a null check when building and mapping, so it must
     * be set before execution.
     */
    private TvEventRequestData mRequestData;

    private final long epgStartMillis;
    private final long epgEndMillis;
    private final String textNoInfo;

    public GetLiveTvEvents(TvEventRequestData requestData, ChannelManagementInteractor channelInteractor,
                           MiscInteractor miscInteractor, UserSessionData sessionData, EpgCache epgCache) {
        super(requestData);
        mChannelInteractor = channelInteractor;
        mMiscInteractor = miscInteractor;
        mUserSessionData = sessionData;
        mEpgCache = epgCache;
        // The timeline bounds and the no-info text are captured once. textNoInfo titles events
        // that have no name and is also the gap-fill placeholder.
        epgStartMillis = EpgDateUtils.getTimelineStartTime();
        epgEndMillis = EpgDateUtils.getTimelineEndTime();
        textNoInfo = App.get().getString(R.string.epg_no_info);
    }

    @Override
    protected Observable<List<List<AdvTvProgramModel>>> buildUseCaseObservable(TvEventRequestData requestData) {
        // Overwrites the incoming request with the values from setParameter, so the last parameter
        // set wins over the request given to the constructor.
        requestData.channelData = mRequestData.channelData;
        requestData.startTime = mRequestData.startTime;
        requestData.endTime = mRequestData.endTime;
        // Ids come from the map's key set in insertion order, which fixes both the fetch request
        // and the order of result rows.
        final List<String> channelIds = retrieveIdsFromChannelInfo(requestData.channelData);
        final Observable<List<Rating>> ratingsListObservable = mMiscInteractor.getRatingsList();
        final Observable<TVEventsResponse> channelsEventsObservable =
                mChannelInteractor.getChannelsEvents(channelIds, requestData.startTime, requestData.endTime);
        // zip emits once both the ratings list and the events response have arrived, and pairs
        // them for the per-channel conversion.
        return Observable.zip(ratingsListObservable, channelsEventsObservable,
                new Func2<List<Rating>, TVEventsResponse, List<List<AdvTvProgramModel>>>() {
                    @Override
                    public List<List<AdvTvProgramModel>> call(List<Rating> ratings, TVEventsResponse tvEventsResponse) {
                        final List<List<AdvTvProgramModel>> result = new ArrayList<>();
                        for (int i = 0; i < channelIds.size(); i++) {
                            final String channelId = channelIds.get(i);
                            final UserChannelInfo channelInfo = mRequestData.channelData.get(channelId);
                            // Null when the response has no entry for this channel; convertResult
                            // then returns an empty list.
                            final List<TVEventDetails> fetchedData = tvEventsResponse.getChannelEventsMap().get(channelId);
                            final List<AdvTvProgramModel> convertedList = convertResult(
                                fetchedData, ratings, getUserRatingIndex(ratings), textNoInfo);
                            // Uses the channel's cached list, or a new empty list when the cache
                            // has nothing for it yet.
                            List<AdvTvProgramModel> list = mEpgCache.getData().get(channelId);
                            if (list == null) {
                                list = new CopyOnWriteArrayList<>();
                            }
                            // Dummy items are dropped from both lists before merging, so only real
                            // events are compared by id and stored in the cache.
                            clearDummyItems(list);
                            clearDummyItems(convertedList);
                            List<AdvTvProgramModel> mergedList = mergeResult(list, convertedList);
                            sortEventsList(mergedList);
                            // The merged, sorted list replaces the cache entry, so later reads of
                            // this cache see the fetched events.
                            mEpgCache.getData().put(channelId, mergedList);
                            // Fills gaps using the full timeline bounds together with the
                            // requested start and end.
                            final List<AdvTvProgramModel> filledEvents = ProgramUtils.fillGaps(channelInfo,
                                mergedList,
                                epgStartMillis, epgEndMillis,
                                mRequestData.startTime, mRequestData.endTime, textNoInfo);
                            ProgramUtils.setRestartAndCatchUpTvAvailability(channelInfo, filledEvents);
                            // Each row is copied into a new ArrayList before it is added to the
                            // result.
                            result.add(new ArrayList<>(filledEvents));
                        }
                        return result;
                    }
                });
    }

    /**
     * Returns -1 when the user, the settings or the max parental rating is missing or empty.
     * Otherwise it returns the index that RatingUtils gives for that rating in the ratings list.
     */
    private int getUserRatingIndex(List<Rating> ratings) {
        int userRatingIndex = -1;
        if (mUserSessionData.getUser() != null &&
                mUserSessionData.getUser().getSettings() != null &&
                !TextUtils.isEmpty(mUserSessionData.getUser().getSettings().getMaxParConEventRating())) {
            userRatingIndex =
                RatingUtils.getRatingIndex(
                    ratings,
                    mUserSessionData.getUser().getSettings().getMaxParConEventRating());
        }
        return userRatingIndex;
    }

    @Override
    public boolean setParameter(TvEventRequestData requestData) {
        // Always reports success; the stored request takes effect on the next build.
        mRequestData = requestData;
        return true;
    }

    private void sortEventsList(List<AdvTvProgramModel> list) {
        // Sorts ascending by start time. Collections.sort is stable, so events with equal starts
        // keep the merged order, cached before fetched.
        Collections.sort(
            list,
            new Comparator<AdvTvProgramModel>() {
                @Override
                public int compare(AdvTvProgramModel o1, AdvTvProgramModel o2) {
                    return Long.compare(o1.getStartTime(), o2.getStartTime());
                }
            });
    }

    /**
     * A null event list yields an empty list rather than null.
     */
    private List<AdvTvProgramModel> convertResult(List<TVEventDetails> tvEvents, List<Rating> ratingsList,
                                                  int ratingIndex, String textNoInfo) {
        final List<AdvTvProgramModel> programModels = new ArrayList<>();
        if (tvEvents != null) {
            for (TVEventDetails tvEventModel : tvEvents) {
                programModels.add(mapTvEventToProgramModel(ratingsList, tvEventModel, ratingIndex, textNoInfo));
            }
        }
        return programModels;
    }

    private AdvTvProgramModel mapTvEventToProgramModel(List<Rating> ratingsList, TVEvent tvEvent,
            int userRatingIndex, String textNoInfo) {
        AdvTvProgramModel programModel = new AdvTvProgramModel();
        programModel.setProgramID(tvEvent.getId());
        // An event with a null or empty name is titled with the no-info text.
        programModel.setTitle(TextUtils.isEmpty(tvEvent.getEventName()) ? textNoInfo : tvEvent.getEventName());
        programModel.setStartTime(tvEvent.getStartDateTime());
        programModel.setEndTime(tvEvent.getEndDateTime());
        // The channel info is looked up by the event's own channel id, so it is null for an event
        // whose channel is not in the request map.
        programModel.setChannelInfo(mRequestData.channelData.get(tvEvent.getChannelID()));
        programModel.setFirstRun(tvEvent.isFirstRun());
        if (SharedPreferencesUtil.get().isCatchUpTvProductAvailable()) {
            programModel.setCatchUpAvailableWindow(tvEvent.getCatchUpAvailableWindow());
            // A negative window means the event carries no value, so the channel decides: catch-up
            // is available only for the TIME type. Otherwise any positive window enables it. For
            // example, a window of 0 means unavailable, and a window of 3 means available.
            if (tvEvent.getCatchUpAvailableWindow() < 0) {
                programModel.setCatchUpAvailable(
                    mRequestData.channelData.get(tvEvent.getChannelID()).catchUpTvData.getCatchUpTvType() ==
                        CatchUpTvData.CatchUpTvType.TIME);
            } else {
                programModel.setCatchUpAvailable(tvEvent.getCatchUpAvailableWindow() > 0);
            }
        }
        if (SharedPreferencesUtil.get().isRestartTvProductAvailable()) {
            programModel.setRestartDisabled(tvEvent.getRestartDisabled());
            // A negative value defers to the channel's restart flag. A value of 0 enables restart,
            // and any positive value disables it.
            if (tvEvent.getRestartDisabled() < 0) {
                programModel.setRestartTvAvailable(
                    mRequestData.channelData.get(tvEvent.getChannelID()).isRestartTvAvailable);
            } else {
                programModel.setRestartTvAvailable(tvEvent.getRestartDisabled() == 0);
            }
        }
        // The branches are checked in order, after the case where RatingUtils reports the user
        // index as the maximum. Traced examples: user 2 and event 3 gives 2 < 3, so the event is
        // blocked. User 2 and event 1 is not blocked. User 1 with an unknown event rating (-1) is
        // blocked. User 0 with event -1 is not blocked, since 0 < -1 is false. User -1 with event
        // 5 is not blocked. User -1 with event 0 falls through to -1 < 0 and is blocked.
        int eventRatingIndex =
            RatingUtils.getRatingIndex(ratingsList, tvEvent.getRating());
        if (RatingUtils.isRatingIndexMax(ratingsList, userRatingIndex)) {
            programModel.setBlocked(false);
        } else if (userRatingIndex < 0 && eventRatingIndex < 0) {
            programModel.setBlocked(false);
        } else if (userRatingIndex < 0 && eventRatingIndex > 0) {
            programModel.setBlocked(false);
        } else if (userRatingIndex > 0 && eventRatingIndex < 0) {
            programModel.setBlocked(true);
        } else if (userRatingIndex < eventRatingIndex) {
            programModel.setBlocked(true);
        } else {
            programModel.setBlocked(false);
        }
        return programModel;
    }

    /**
     * Copies the key set into a list, preserving the LinkedHashMap insertion order.
     */
    private List<String> retrieveIdsFromChannelInfo(LinkedHashMap<String, UserChannelInfo> channelData) {
        final Set<String> keys = channelData.keySet();
        return new ArrayList<>(keys);
    }

    /**
     * Removes dummy items in place through the iterator; a null list is ignored.
     */
    private void clearDummyItems(List<AdvTvProgramModel> list) {
        if (list == null) return;
        final Iterator<AdvTvProgramModel> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isDummy()) {
                iterator.remove();
            }
        }
    }

    private List<AdvTvProgramModel> mergeResult(List<AdvTvProgramModel> list, List<AdvTvProgramModel> newList) {
        // no merge needed when not enough items in the list; new (fetched) items list replaces old list (cached)
        if (list.size() == 1) return newList;
        // simple merge: add fetched items whose program id is not cached yet
        final List<AdvTvProgramModel> mergedList = new ArrayList<>(list);
        // Keeps the cached items first, then appends each fetched item whose id is not cached. For
        // an id present in both lists, the cached version wins. Example: cached [A, B] and fetched
        // [B, C] give [A, B, C]. An empty cached list skips the size check and takes all fetched
        // items.
        for (AdvTvProgramModel newModel : newList) {
            boolean presentInList = false;
            for (AdvTvProgramModel model : list) {
                if (newModel.getProgramID().equals(model.getProgramID())) {
                    presentInList = true;
                    break;
                }
            }
            if (!presentInList) {
                mergedList.add(newModel);
            }
        }
        return mergedList;
    }

}
