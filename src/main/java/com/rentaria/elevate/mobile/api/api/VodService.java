/*
 * Wraps the VOD command set. Each method sends a fixed cmd, most of them together with an mv
 * argument, plus their own query parameters. Browsing, search, details, prices, bookmarks and the
 * lease methods return RxJava Observables. setBookmark and setVodFavorite return plain Retrofit
 * Calls instead, which run only on execute or enqueue. Null boxed arguments are omitted from the
 * URL, while primitives such as showPrice and bkmk are always sent.
 */
package com.rentaria.elevate.mobile.api.api;

import com.rentaria.elevate.mobile.api.commons.BaseResponse;
import com.rentaria.elevate.mobile.api.commons.MediaLeaseResponse;
import com.rentaria.elevate.mobile.api.commons.VodBookmarkListResponse;
import com.rentaria.elevate.mobile.api.commons.VodFolderListResponse;
import com.rentaria.elevate.mobile.api.commons.VodFolderMediaListResponse;
import com.rentaria.elevate.mobile.api.commons.VodGetMediaResponse;
import com.rentaria.elevate.mobile.api.commons.VodMediaPriceListResponse;
import com.rentaria.elevate.mobile.api.commons.VodPurchaseMediaResponse;
import com.rentaria.elevate.mobile.api.commons.entities.fieldmask.MediaFieldsBitmask;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Defines endpoints for VOD service
 */
public interface VodService {

    /**
     * Paging is controlled by nIndex and maxNumItem, which go out as nidx and nmax. Passing null
     * for either leaves it out of the query.
     */
    @GET("?cmd=vod_folder_media")
    Observable<VodFolderMediaListResponse> getVodFolderMediaList(@Query("mv") String mv,
                                                                 @Query("mf") String folder,
                                                                 @Query("distinct") String distinct,
                                                                 @Query("sort") String sort,
                                                                 @Query("nidx") Integer nIndex,
                                                                 @Query("nmax") Integer maxNumItem);

    /**
     * Details come back as the same VodFolderMediaListResponse used by the folder listings.
     * mediaList is a single String here, not a repeated parameter as in getBookmarks.
     */
    @GET("?cmd=vod_media_details")
    Observable<VodFolderMediaListResponse> getVodMediaDetails(@Query("mv") String mv,
                                                              @Query("m") String mediaList);

    /**
     * showPrice is a primitive boolean, so showPrice=true or showPrice=false is always appended.
     */
    @GET("?cmd=vod_purchased_media")
    Observable<VodFolderMediaListResponse> getVodPurchaseList(@Query("mv") String mv,
                                                                 @Query("filt") String filter,
                                                                 @Query("showPrice") boolean showPrice,
                                                                 @Query("nidx") Integer nIndex,
                                                                 @Query("nmax") Integer maxNumItem);

    /**
     * Unlike search, this call takes its field selection as a plain Integer rather than a
     * MediaFieldsBitmask, so the number is sent as given.
     */
    @GET("?cmd=vod_get_episode_list")
    Observable<VodFolderMediaListResponse> getEpisodeList(@Query("mv") String mVersion,
                                                          @Query("series") String series,
                                                          @Query("nidx") Integer nIndex,
                                                          @Query("nmax") Integer nMax,
                                                          @Query("flds") Integer mediaFields);

    @GET("?cmd=vod_special_media")
    Observable<VodFolderMediaListResponse> getVodSpecialList(@Query("mv") String mv,
                                                             @Query("spcl") String special, @Query("nidx") Integer nIndex, @Query("nmax") Integer nMax);

    /**
     * person adds one ppl parameter per list element, so two names put ppl in the URL twice.
     * mediaFields goes through Retrofit's string conversion, which is toString() unless a
     * converter supplies one.
     */
    @GET("?cmd=vod_search_media")
    Observable<VodFolderMediaListResponse> search(@Query("mv") String mv,
                                                  @Query("kwds") String query,
                                                  @Query("nmax") Integer nMax,
                                                  @Query("flds") MediaFieldsBitmask mediaFields,
                                                  @Query("ppl") List<String> person,
                                                  @Query("subSort") String subSort,
                                                  @Query("distinct") String distinct);

    /**
     * Each media ID in the list becomes its own m parameter, the same way as in getMediaPrices.
     */
    @GET("?cmd=vod_get_bookmarks")
    Observable<VodBookmarkListResponse> getBookmarks(@Query("mv") String mediaVersion,
                                                     @Query("m") List<String> mediaList);

    @GET("?cmd=vod_media_prices")
    Observable<VodMediaPriceListResponse> getMediaPrices(@Query("mv") String mediaVersion,
                                                         @Query("m") List<String> mediaList);

    /**
     * Gets vodMediaFolderList
     *
     * @param mv       version:apply to mobile API
     * @param folderId Mandatory root filter folder
     * @return vodMediaFolderList
     */
    @GET("?cmd=vod_folders")
    Observable<VodFolderListResponse> getVodFolderList(@Query("mv") String mv,
                                                       @Query("mf") String folderId);

    /**
     * Play and trailer URLs share the same request shape and response type and differ only in cmd.
     */
    @GET("?cmd=vod_play_url")
    Observable<VodGetMediaResponse> getPlayUrl(@Query("mv") String mv,
                                               @Query("m") String mediaId);

    @GET("?cmd=vod_trailer_url")
    Observable<VodGetMediaResponse> getTrailerUrl(@Query("mv") String mv,
                                                  @Query("m") String mediaId);

    /**
     * Opens a lease that renewLease and cancelLease then address by its lease String.
     * cancelDeviceLease sends no lease at all and shares its command with
     * LiveTVService.cancelDeviceLeases.
     */
    @GET("?cmd=vod_play_lease_new")
    Observable<MediaLeaseResponse> createLease(
            @Query("device") String deviceId,
            @Query("mv") String mv,
            @Query("m") String m,
            @Query("purch") String purch);

    @GET("?cmd=vod_play_lease_renew")
    Observable<MediaLeaseResponse> renewLease(@Query("lease") String lease);

    @GET("?cmd=vod_play_lease_cancel")
    Observable<BaseResponse> cancelLease(@Query("lease") String lease);

    @GET("?cmd=cancel_device_leases")
    Observable<BaseResponse> cancelDeviceLease();

    /**
     * The user ID and password go out as uid and psw query parameters, the same names that login
     * uses in AuthService.
     */
    @GET("?cmd=vod_purchase_media")
    Observable<VodPurchaseMediaResponse> purchaseMedia(@Query("mv") String version,
                                                       @Query("m") String mediaId,
                                                       @Query("uid") String userId,
                                                       @Query("psw") String password);

    /**
     * Returns a Call rather than an Observable, so nothing is sent until execute or enqueue. time
     * is a primitive long, so bkmk is always present, even when its value is 0.
     */
    @GET("?cmd=vod_bookmark")
    Call<BaseResponse> setBookmark(@Query("mv")String mediaVersion,
                                   @Query("m") String mediaId,
                                   @Query("purch") String purchaseGuid,
                                   @Query("bkmk") long time);

    /**
     * A POST with no body, so all three values travel as query parameters. isSet is a String, so
     * the caller decides its exact text.
     */
    @POST("?cmd=vod_fave")
    Call<Response<Void>> setVodFavorite(@Query("mv") String mediaVersion,
                                           @Query("m") String mediaId,
                                           @Query("set") String isSet);

}
