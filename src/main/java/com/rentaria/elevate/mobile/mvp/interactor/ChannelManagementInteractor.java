/*
 * Thin facade over two services. Each method forwards its arguments unchanged to one call of
 * LiveTVService or TimeShiftTVService and composes the base class's status check. The returned
 * Observable therefore emits an answer only when its status is 0. Nothing is cached or combined
 * here, so each subscription simply subscribes to the service's observable. The lease methods
 * belong together: createTVLease opens a lease, and renewTvLease and cancelTvLease act on one by
 * its id.
 */
package com.rentaria.elevate.mobile.mvp.interactor;

import com.rentaria.elevate.mobile.api.api.LiveTVService;
import com.rentaria.elevate.mobile.api.api.TimeShiftTVService;
import com.rentaria.elevate.mobile.api.commons.BaseResponse;
import com.rentaria.elevate.mobile.api.commons.CreateTVLeaseResponse;
import com.rentaria.elevate.mobile.api.commons.SearchTVEventsResponse;
import com.rentaria.elevate.mobile.api.commons.TVChannelURLResponse;
import com.rentaria.elevate.mobile.api.commons.TVChannelsResponse;
import com.rentaria.elevate.mobile.api.commons.TVEpisodesMediaResponse;
import com.rentaria.elevate.mobile.api.commons.TVEventDetailsResponse;
import com.rentaria.elevate.mobile.api.commons.TVEventsResponse;
import com.rentaria.elevate.mobile.api.commons.entities.fieldmask.TVChannelFieldsBitmask;
import com.rentaria.elevate.mobile.api.commons.entities.fieldmask.TVEventDetailsFieldsBitmask;
import com.rentaria.elevate.mobile.api.commons.entities.fieldmask.TVSearchEventFieldBitmask;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;

/**
 * Channels, events, episodes, search, stream URLs and TV leases from the MSP's live TV and time
 * shift services. Every answer with a failure status reaches subscribers as an APIException. Times
 * are in milliseconds, as on the events the server returns; a null argument leaves its query
 * parameter out.
 */
@Singleton
public class ChannelManagementInteractor extends BaseInteractor {

    /**
     * Event type of the catch-up episodes.
     */
    private static final String EVENT_TYPE_CUTV = "CUTV";

    private final LiveTVService mLiveTVService;
    private final TimeShiftTVService mTimeShiftTVService;

    @Inject
    public ChannelManagementInteractor(LiveTVService liveTVService, TimeShiftTVService timeShiftTVService) {
        mLiveTVService = liveTVService;
        mTimeShiftTVService = timeShiftTVService;
    }

    /**
     * The channels of the given type (all types for null), with their channel properties, which
     * the channel database stores.
     */
    public Observable<TVChannelsResponse> getChannelsList(String channelType, TVChannelFieldsBitmask fieldBitmask) {
        // The boolean argument is fixed at true for every caller. Callers choose only the channel
        // type and, through the bitmask, which channel fields come back.
        return mLiveTVService.getTVChannels(channelType, true, fieldBitmask)
                .compose(this.<TVChannelsResponse>transformRequestAndMapError());
    }

    /**
     * Every field of the events of the given channels between start and end.
     */
    public Observable<TVEventsResponse> getChannelsEvents(List<String> channelIds, long startMillis, long endMillis) {
        // Unlike getTVEventDetails, callers cannot choose the fields here. A new ALL bitmask is
        // built on every call, so event lists always carry every field, and a wide time span or
        // many channel ids gives a large answer.
        return mLiveTVService.getTVEvents(channelIds, startMillis, endMillis,
                new TVEventDetailsFieldsBitmask(TVEventDetailsFieldsBitmask.ALL))
                .compose(this.<TVEventsResponse>transformRequestAndMapError());
    }

    /**
     * Details of one event by id, limited to the fields set in fieldBitmask, which the caller
     * chooses.
     */
    public Observable<TVEventDetailsResponse> getTVEventDetails(String eventId, TVEventDetailsFieldsBitmask fieldBitmask) {
        return mLiveTVService.getTVEventDetails(eventId, fieldBitmask)
                .compose(this.<TVEventDetailsResponse>transformRequestAndMapError());
    }

    /**
     * The coming episodes of a series from the given time; products "total" adds the total count
     * to the paging details.
     */
    public Observable<TVEpisodesMediaResponse> getMediaEpisodeList(String seriesId, long from,
                                                                   TVSearchEventFieldBitmask fields,
                                                                   int maxCount, String products) {
        // maxCount and products are sent as given; this method adds no default page size.
        return mLiveTVService.getMediaEpisodeList(seriesId, from, fields, maxCount, products)
                .compose(this.<TVEpisodesMediaResponse>transformRequestAndMapError());
    }

    /**
     * The catch-up episodes of a series that aired between from and to.
     */
    public Observable<TVEpisodesMediaResponse> getMediaEpisodeCUTvList(String seriesId, long from, long to,
                                                                       TVSearchEventFieldBitmask fields,
                                                                       int maxCount, String products) {
        // Works like getMediaEpisodeList but is bounded by to as well, and the event type is fixed
        // to CUTV, so the series' other event types are left out.
        return mLiveTVService.getMediaEpisodeCUTvList(seriesId, from, to, fields, maxCount, products, EVENT_TYPE_CUTV)
                .compose(this.<TVEpisodesMediaResponse>transformRequestAndMapError());
    }

    /**
     * Every argument is forwarded in the same order. The boxed Integer and Long parameters can be
     * null, and per the class rule a null leaves that query parameter out. A search by keywords
     * alone therefore passes null for maxCount, people, from, to and the sort, subSort, distinct
     * and eventType options.
     */
    public Observable<SearchTVEventsResponse> search(String keywords, TVSearchEventFieldBitmask fields, Integer maxCount,
                                                     List<String> people, Long from, Long to, String sort,
                                                     String subSort, String distinct, String eventType) {
        return mLiveTVService.search(keywords, fields, maxCount, people, from, to, sort, subSort, distinct, eventType)
                .compose(this.<SearchTVEventsResponse>transformRequestAndMapError());
    }

    /**
     * The live stream URLs of a channel.
     */
    public Observable<TVChannelURLResponse> getTVChannelURL(String channelId, String networkOperator,
                                                            String streamingProtocols, String streamingContainer,
                                                            String videoEncoding, String audioEncoding, String pin) {
        // The argument order differs from getTVPlaybackURL: networkOperator comes second here but
        // last there, so callers moving between the two must reorder.
        return mLiveTVService.getTVChannelURL(channelId, networkOperator, streamingProtocols, streamingContainer,
                videoEncoding, audioEncoding, pin)
                .compose(this.<TVChannelURLResponse>transformRequestAndMapError());
    }

    /**
     * The time shifted stream URLs of an event; type is "PLTV", "CUTV" or "SOTV" (restart).
     */
    public Observable<TVChannelURLResponse> getTVPlaybackURL(String type, String eventId, String streamingProtocols,
                                                             String streamingContainer, String videoEncoding,
                                                             String audioEncoding, String networkOperator) {
        // Goes to the time shift service, not the live TV service, and an event id rather than a
        // channel id selects the content.
        return mTimeShiftTVService.getTVPlaybackURL(type, eventId, streamingProtocols, streamingContainer,
                videoEncoding, audioEncoding, networkOperator)
                .compose(this.<TVChannelURLResponse>transformRequestAndMapError());
    }

    /**
     * A new lease of the given type ("LIVE", "PLTV", "CUTV", "SOTV", "NDVR") for a channel (live)
     * or an event (the others) on this device.
     */
    public Observable<CreateTVLeaseResponse> createTVLease(String channelId, String eventId, String deviceId, String leaseType) {
        // Either the channel id or the event id may be null, depending on the lease type; a null
        // leaves that parameter out of the request.
        return mLiveTVService.createTVLease(channelId, eventId, deviceId, leaseType)
                .compose(this.<CreateTVLeaseResponse>transformRequestAndMapError());
    }

    public Observable<CreateTVLeaseResponse> renewTvLease(String leaseId, String eventId) {
        // Renews the lease named by leaseId and emits the same CreateTVLeaseResponse type as
        // createTVLease.
        return mLiveTVService.renewTvLease(leaseId, eventId)
                .compose(this.<CreateTVLeaseResponse>transformRequestAndMapError());
    }

    public Observable<BaseResponse> cancelTvLease(String leaseId) {
        // The answer type is the bare BaseResponse, because only its status matters; a successful
        // cancel emits that answer once.
        return mLiveTVService.cancelTVLease(leaseId)
                .compose(this.<BaseResponse>transformRequestAndMapError());
    }
}
