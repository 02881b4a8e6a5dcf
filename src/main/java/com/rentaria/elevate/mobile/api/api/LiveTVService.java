/*
 * Maps live TV operations onto one command-style endpoint. Each method fixes a cmd value, turns
 * its arguments into query parameters and returns a cold RxJava Observable that runs the request
 * on subscription. Boxed arguments left null are dropped from the URL, so every optional filter
 * can simply be skipped. Playback goes through leases: createTVLease opens one for a channel or
 * event, renewTvLease and cancelTVLease act on it by its lease id, and cancelDeviceLeases sends no
 * id at all.
 */
package com.rentaria.elevate.mobile.api.api;

import com.rentaria.elevate.mobile.api.commons.BaseResponse;
import com.rentaria.elevate.mobile.api.commons.CreateTVLeaseResponse;
import com.rentaria.elevate.mobile.api.commons.SearchTVEventsResponse;
import com.rentaria.elevate.mobile.api.commons.TVChannelURLResponse;
import com.rentaria.elevate.mobile.api.commons.TVChannelsResponse;
import com.rentaria.elevate.mobile.api.commons.TVEpisodesMediaResponse;
import com.rentaria.elevate.mobile.api.commons.TVEventDetailsResponse;
import com.rentaria.elevate.mobile.api.commons.TVEventsResponse;
import com.rentaria.elevate.mobile.api.commons.entities.ProductsResponse;
import com.rentaria.elevate.mobile.api.commons.entities.fieldmask.TVChannelFieldsBitmask;
import com.rentaria.elevate.mobile.api.commons.entities.fieldmask.TVEventDetailsFieldsBitmask;
import com.rentaria.elevate.mobile.api.commons.entities.fieldmask.TVSearchEventFieldBitmask;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Defines all methods that can be use as live TV service, using Retrofit and RxJava libraries.
 */
public interface LiveTVService {

    /**
     * Every argument is boxed, so any of them may be null, and Retrofit then leaves that parameter
     * out. The people list repeats ppl once per element. The server only sees the query names, so
     * startTime fills sort and subSortTitle fills subSort, whatever value is passed. The bitmask
     * is written with Retrofit's string conversion, which is toString() unless a converter factory
     * supplies one.
     */
    @GET("?cmd=tv_search_events")
    Observable<SearchTVEventsResponse> search(@Query("kwds") String query,
                                              @Query("flds") TVSearchEventFieldBitmask fieldBitmask,
                                              @Query("nmax") Integer maxCount,
                                              @Query("ppl") List<String> people,
                                              @Query("from") Long from,
                                              @Query("to") Long to,
                                              @Query("sort") String startTime,
                                              @Query("subSort") String subSortTitle,
                                              @Query("distinct") String distinct,
                                              @Query("eventType") String eventType);

    /**
     * includeChannelProperties is sent as chnProps=true or chnProps=false, or omitted entirely
     * when it is null.
     */
    @GET("?cmd=tv_get_channels")
    Observable<TVChannelsResponse> getTVChannels(@Query("type") String channelType,
                                                 @Query("chnProps") Boolean includeChannelProperties,
                                                 @Query("flds") TVChannelFieldsBitmask fieldBitmask);

    @GET("?cmd=tv_event_details")
    Observable<TVEventDetailsResponse> getTVEventDetails(@Query("id") String tvEventId,
                                                         @Query("flds") TVEventDetailsFieldsBitmask fieldBitmask);

    /**
     * from and to are primitive longs, so unlike the search range they are always sent. channelIDs
     * adds one chn parameter per element, so two IDs give chn twice in the URL.
     */
    @GET("?cmd=tv_get_events")
    Observable<TVEventsResponse> getTVEvents(@Query("chn") List<String> channelIDs,
                                             @Query("from") long fromUnixTime,
                                             @Query("to") long endUnixTime,
                                             @Query("flds") TVEventDetailsFieldsBitmask fieldBitmask);

    @GET("?cmd=tv_play_lease_new")
    Observable<CreateTVLeaseResponse> createTVLease(@Query("chn") String channelId,
                                                    @Query("event") String eventId,
                                                    @Query("device") String deviceId,
                                                    @Query("type") String leaseType);

    /**
     * Renewal answers with the same CreateTVLeaseResponse type as creation, so the reply can be
     * read the same way in both cases.
     */
    @GET("?cmd=tv_play_lease_renew")
    Observable<CreateTVLeaseResponse> renewTvLease(@Query("lease") String leaseId,
                                                   @Query("event") String eventId);

    @GET("?cmd=tv_play_lease_cancel")
    Observable<BaseResponse> cancelTVLease(@Query("lease") String leaseId);

    /**
     * Uses the same cancel_device_leases command as VodService.cancelDeviceLease and sends nothing
     * besides the cmd.
     */
    @GET("?cmd=cancel_device_leases")
    Observable<BaseResponse> cancelDeviceLeases();

    /**
     * The stream format arguments and the pin are separate String parameters, and any one left
     * null is left out of the URL.
     */
    @GET("?cmd=tv_get_channel_url")
    Observable<TVChannelURLResponse> getTVChannelURL(@Query("chn") String channelId,
                                                     @Query("ntwk") String networkOperator,
                                                     @Query("proto") String streamingProtocols,
                                                     @Query("cont") String streamingContainer,
                                                     @Query("venc") String videoEncoding,
                                                     @Query("aenc") String audioEncoding,
                                                     @Query("pin") String pin);

    /**
     * The subscribedOnly=true filter is fixed in the path, so this call has no way to ask for
     * products outside that filter.
     */
    @GET("?cmd=act_get_products&subscribedOnly=true")
    Observable<ProductsResponse> getAvailableProducts();

    /**
     * Shares the tv_get_episode_list command with getMediaEpisodeCUTvList. This variant sends no
     * to bound and no eventType, and a null from or nMax is dropped as well.
     */
    @GET("?cmd=tv_get_episode_list")
    Observable<TVEpisodesMediaResponse> getMediaEpisodeList(@Query("tvseries") String tvSeries,
                                                            @Query("from") Long from,
                                                            @Query("flds") TVSearchEventFieldBitmask fields,
                                                            @Query("nmax") Integer nMax,
                                                            @Query("incl") String products);

    /**
     * Same command as getMediaEpisodeList, with an upper to bound and an eventType added. Both
     * extra values are optional, because null values are omitted.
     */
    @GET("?cmd=tv_get_episode_list")
    Observable<TVEpisodesMediaResponse> getMediaEpisodeCUTvList(@Query("tvseries") String tvSeries,
                                                                @Query("from") Long from,
                                                                @Query("to") Long to,
                                                                @Query("flds") TVSearchEventFieldBitmask fields,
                                                                @Query("nmax") Integer nMax,
                                                                @Query("incl") String products,
                                                                @Query("eventType") String eventType);
}
