/*
 * Builds per-channel programme rows from the in-memory EpgCache alone, without calling any
 * interactor. The constructor captures the timeline start and end once. On subscription,
 * buildUseCaseObservable walks the requested channels in the map's insertion order and looks up
 * each channel's cached programmes by channel id. It passes them to ProgramUtils.fillGaps over the
 * whole timeline with an empty placeholder text. The result holds one list per requested channel,
 * in request order.
 */
package com.rentaria.elevate.mobile.ui.live_tv.actions;

import com.rentaria.elevate.mobile.core.interactor.BaseUseCase;
import com.rentaria.elevate.mobile.epg.misc.EpgCache;
import com.rentaria.elevate.mobile.epg.utils.EpgDateUtils;
import com.rentaria.elevate.mobile.ui.live_tv.model.AdvTvProgramModel;
import com.rentaria.elevate.mobile.ui.media.common.model.UserChannelInfo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;

/**
 *
 * Use case for retrieving epg data from cache only.
 *
 */
public class GetEpgCachedData extends BaseUseCase<GetEpgCachedData.RequestData, List<List<AdvTvProgramModel>>> {

    private final EpgCache mEpgCache;
    private final long mEpgStartMillis;
    private final long mEpgEndMillis;
    private final String mPlaceholderText;

    public GetEpgCachedData(RequestData requestData, EpgCache epgCache) {
        super(requestData);
        mEpgCache = epgCache;
        // The timeline bounds are fixed at construction, so an instance that is kept for a long
        // time keeps the window it was created with.
        mEpgStartMillis = EpgDateUtils.getTimelineStartTime();
        mEpgEndMillis = EpgDateUtils.getTimelineEndTime();
        mPlaceholderText = "";
    }

    @Override
    protected Observable<List<List<AdvTvProgramModel>>> buildUseCaseObservable(final RequestData requestData) {
        return Observable.fromCallable(new Callable<List<List<AdvTvProgramModel>>>() {
            @Override
            public List<List<AdvTvProgramModel>> call() {
                // fromCallable defers this read until subscription, so each subscription sees the
                // cache contents at that moment rather than at construction.
                final LinkedHashMap<String, List<AdvTvProgramModel>> fetchedList = mEpgCache.getData();
                final List<List<AdvTvProgramModel>> result = new CopyOnWriteArrayList<>();
                for (UserChannelInfo channelInfo : requestData.channelData.values()) {
                    // For a channel with no cache entry, fillGaps receives null here. The timeline
                    // bounds fill both the EPG range and the requested range, so gaps are filled
                    // across the whole timeline.
                    final List<AdvTvProgramModel> filledEvents = ProgramUtils.fillGaps(channelInfo,
                        fetchedList.get(channelInfo.channelId),
                        mEpgStartMillis, mEpgEndMillis, mEpgStartMillis, mEpgEndMillis, mPlaceholderText);
                    result.add(filledEvents);
                }
                return result;
            }
        });
    }

    /**
     * The request data.
     */
    public static class RequestData {
        /**
         * The iteration order of this map decides the order of rows in the result.
         */
        private LinkedHashMap<String, UserChannelInfo> channelData; // channelId -> userChannelInfo

        public RequestData(LinkedHashMap<String, UserChannelInfo> channelData) {
            this.channelData = channelData;
        }
    }
}
