/*
 * Serves video-on-demand catalogue data to the UI as reactive streams: tabs, folder contents,
 * search results, series details, prices, play and trailer URLs, favorites, bookmarks, leases and
 * purchases. Each public method returns an Observable whose body runs on every subscription and
 * makes blocking service calls. VodMedia entries become UserMediaInfo through mapVodMediaList,
 * with price fields merged in when a price lookup succeeds. A per-vendor cache of favorites,
 * active purchases and bookmarks is refreshed by updateCacheIfNeeded and read by the favorite,
 * bookmark and purchased queries. getVodTabs rebuilds mParconHideFolders, which
 * getSubFolderContent and getTabContent then consult, so it has to run first for that filtering to
 * take effect.
 */
package com.rentaria.elevate.mobile.vod;

import android.util.Log;

import com.rentaria.elevate.mobile.api.api.VodService;
import com.rentaria.elevate.mobile.api.commons.BaseResponse;
import com.rentaria.elevate.mobile.api.commons.CustomUserDataResponse;
import com.rentaria.elevate.mobile.api.commons.MediaLeaseResponse;
import com.rentaria.elevate.mobile.api.commons.Purchased;
import com.rentaria.elevate.mobile.api.commons.ResultsInfo;
import com.rentaria.elevate.mobile.api.commons.VodBookmarkListResponse;
import com.rentaria.elevate.mobile.api.commons.VodFolderListResponse;
import com.rentaria.elevate.mobile.api.commons.VodFolderMediaListResponse;
import com.rentaria.elevate.mobile.api.commons.VodGetMediaResponse;
import com.rentaria.elevate.mobile.api.commons.VodMediaPriceListResponse;
import com.rentaria.elevate.mobile.api.commons.VodPurchaseMediaResponse;
import com.rentaria.elevate.mobile.api.commons.entities.AccountInfoFolder;
import com.rentaria.elevate.mobile.api.commons.entities.AccountInfoResponse;
import com.rentaria.elevate.mobile.api.commons.entities.AccountInfoTab;
import com.rentaria.elevate.mobile.api.commons.entities.MediaPrice;
import com.rentaria.elevate.mobile.api.commons.entities.Product;
import com.rentaria.elevate.mobile.api.commons.entities.SourceSummary;
import com.rentaria.elevate.mobile.api.commons.entities.VodFolder;
import com.rentaria.elevate.mobile.api.commons.entities.VodMedia;
import com.rentaria.elevate.mobile.api.commons.entities.VodPlayMedia;
import com.rentaria.elevate.mobile.api.commons.entities.VodPlayUrl;
import com.rentaria.elevate.mobile.api.commons.entities.fieldmask.MediaFieldsBitmask;
import com.rentaria.elevate.mobile.authentication.AccountAuthenticator;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.exception.APIException;
import com.rentaria.elevate.mobile.mvp.interactor.DeviceManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.UserManagementInteractor;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaFolderInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.VodFolderContentResult;
import com.rentaria.elevate.mobile.ui.media.common.model.VodSeriesInfo;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit2.Response;

import rx.Observable;

/**
 * Scoped as a singleton, so the product map, the vendor caches and the hide map are shared by
 * every caller that gets this instance from the same injector.
 */
@Singleton
public class VodDataManager {
    public static final String TAG = ApplicationUtils.getTag(VodDataManager.class);

    /**
     * Combined with SEASON_INFO_FLDS by bitwise OR in getSeriesInfo. 256 | 8 gives a mask of 264,
     * which is sent only when ignoreCache is false.
     */
    private static final int RELEASE_YEAR_FLDS = 8;
    private static final int SEASON_INFO_FLDS = 256;

    /**
     * Page size for the favorites requests in updateCacheIfNeeded. Each follow-up page asks for up
     * to 50 more items, starting at index + count of the previous page.
     */
    private static final int MAX_FAV_PER_REQUEST = 50;
    /**
     * Page size for the active-purchase requests in updateCacheIfNeeded, paged the same way as
     * favorites.
     */
    private static final int MAX_PURCHASE_PER_REQUEST = 50;
    private static final long STALE_CACHE_DURATION_MS = 300000L; // 5 mins
    /**
     * Public threshold used by getBookmarkMediaList. A title counts as still in progress only
     * while its watched percentage is below this value: 96 is listed, while 97 and above are
     * dropped.
     */
    public static final int MAX_PLAYBACK_PERCENTAGE_VIEWED = 97;
    /**
     * Caps only the first media page that getSubFolderContent fetches for the opened folder. Its
     * no-subfolder branch pages through the rest with no limit.
     */
    private static final int MEDIA_NMAX_DEFAULT = 30;
    /**
     * Property key that getVendorImagePath looks up in a vendor product's properties.
     */
    private static String POSTER_PREFIX_KEY = "rentaria.elevate.ott.ux.vod.poster.prefix";
    /**
     * Used as the media sort for folder listings. It is also the fallback copied into synthetic
     * folders whose parent account folder has no sort of its own.
     */
    private static final String DEFAULT_SORT = "title";
    /**
     * The order is significant. The URL pickers scan the whole URL list for the first container
     * before moving to the next one, so a DASH entry anywhere in the list beats an UNKNOWN entry
     * that appears earlier.
     */
    private static final String[] PLAYBACK_TYPE_PRIORITY = { "DASH", "UNKNOWN" };

    /**
     * Keyed by vendor id. getVendorID takes a key from this map, and getVendorImagePath reads a
     * product's properties from it.
     */
    private HashMap<String,Product> mVodProducts = new HashMap<String,Product>();
    private long mCacheUpdateTimestamp = 0;
    private VodService mService;

    /**
     * Holds one cache per vendor id. getVendorCache creates entries on first use, and nothing in
     * this class removes them.
     */
    private List<VodVendorCache> mVendorCaches = new ArrayList<VodVendorCache>();
    /**
     * Folder ids that are hidden by the parental flag. Only the presence of a key is tested, so
     * any folder id missing from the map is shown. getVodTabs clears and refills the map on every
     * subscription.
     */
    private Map<String,Boolean> mParconHideFolders = new HashMap<String,Boolean>();
    /**
     * The lock state that the caches were last built under. updateCacheIfNeeded forces a refresh
     * when the current lock differs, for example when it goes from false to true, and then stores
     * the new state here.
     */
    private Boolean mCacheParconEnabled = false;

    private DeviceManagementInteractor mDeviceManagerInteractor;

    /**
     * Set by field injection, which happens after the constructor returns, so this field can't be
     * used inside the constructor. getVodTabs and updateCacheIfNeeded use it to read the parental
     * lock and rating.
     */
    @Inject
    UserManagementInteractor mUserManagementInteractor;

    /**
     * Also field-injected. It supplies the username and password that purchaseMedia sends with
     * each purchase request.
     */
    @Inject
    AccountAuthenticator mAccountAuthenticator;

    @Inject
    public VodDataManager(VodService service, DeviceManagementInteractor iDeviceManagementInteractor) {
        mService = service;
        mDeviceManagerInteractor = iDeviceManagementInteractor;
    }

    /**
     * A product for a vendor that already has one replaces it. getVendorID returns null until at
     * least one product has been added, so any search made before then goes out with a null
     * vendor.
     */
    public void addVodProduct(Product product) {
        mVodProducts.put(product.getVendor(), product);
    }

    /**
     * Combines every account folder flagged for the home screen, across all VOD tabs, into one
     * UserMediaFolderInfo. It emits a single value and then completes. The title ends up as the
     * title of the last promoted folder that returned at least one media item.
     */
    public Observable<UserMediaFolderInfo> getPromotedVodMediaList() {
        return Observable.create(iSubscriber -> {
            List<UserMediaInfo> mediaInfoList = new ArrayList<UserMediaInfo>();
            UserMediaFolderInfo mediaFolderInfo = new UserMediaFolderInfo();
            mediaFolderInfo.mediaInfoList = mediaInfoList;
            // Holds the mvid of the first promoted folder, because it is assigned only while still
            // null. It is used for one more cache refresh after the result has been emitted.
            String lastMvid = null;

            try {
                // toBlocking().first() blocks the subscribing thread until the first response
                // arrives. Every Observable in this class does the same, so subscribers should run
                // them off the UI thread.
                Observable<AccountInfoResponse> accountInfoObservable = mDeviceManagerInteractor.getAccountInfo("VOD");
                AccountInfoResponse accountInfo = accountInfoObservable.toBlocking().first();

                if (accountInfo.isSuccess()) {

                    // we need to traverse through the account tabs and folders
                    Iterator<AccountInfoTab> tabsIt = accountInfo.getTabs().iterator();

                    while (tabsIt.hasNext()) {

                        Iterator<AccountInfoFolder> foldersIt = tabsIt.next().getFolders().iterator();

                        while (foldersIt.hasNext()) {
                            AccountInfoFolder folder = foldersIt.next();
                            boolean promotedField = folder.getDisplayOnHomescreen();

                            if (promotedField) {


                                // Spaces in the folder id are replaced with '*' before the
                                // request, so "Kids Movies" is sent as "Kids*Movies". The
                                // unmodified id is still what gets stored on each mapped item.
                                Observable<VodFolderMediaListResponse> vodFolderMediaListObservable = mService.getVodFolderMediaList(folder.getMvid(), folder.getFolderID().replaceAll(" ", "*"), "series", null, null, null);
                                VodFolderMediaListResponse response = vodFolderMediaListObservable.toBlocking().first();

                                if (lastMvid == null) {
                                    lastMvid = folder.getMvid();
                                }
                                if (response.isSuccess()) {
                                    List<String> mediaIdList = new ArrayList<String>();
                                    for (VodMedia m : response.getVodMedia()) {
                                        // The title is set inside the media loop, so a promoted
                                        // folder with no media leaves the previous title in place.
                                        mediaFolderInfo.title = folder.getTitle();
                                        mediaIdList.add(m.getId());
                                    }

                                    // One price request covers every id in this folder. If it
                                    // fails, the media are still added, just without price,
                                    // purchase or subscription fields.
                                    Observable<VodMediaPriceListResponse> getVodPricesObservable = mService.getMediaPrices(folder.getMvid(), mediaIdList);
                                    VodMediaPriceListResponse mediaPriceListResponse = getVodPricesObservable.toBlocking().first();

                                    if (mediaPriceListResponse.isSuccess()) {
                                        mediaInfoList.addAll(mapVodMediaList(folder.getMvid(), folder.getFolderID(), response.getVodMedia(), mediaPriceListResponse.vodMediaPrices));
                                    } else {
                                        // no price info
                                        mediaInfoList.addAll(mapVodMediaList(folder.getMvid(), folder.getFolderID(), response.getVodMedia(), null));
                                    }
                                }
                            }
                            // Called for every folder visited, whether it is promoted or not.
                            // updateCacheIfNeeded decides for itself whether to fetch anything,
                            // using its force, parental and stale checks.
                            updateCacheIfNeeded(folder.getMvid(), false);
                        }
                    }
                }
                // If the account info request fails, this still emits, with an empty media list
                // and a null title.
                iSubscriber.onNext(mediaFolderInfo);
                if (lastMvid != null) {
                    updateCacheIfNeeded(lastMvid, false);
                }
            } catch (Exception e) {
                iSubscriber.onError(e);
            } finally {
                iSubscriber.onCompleted();
            }
        });
    }

    /**
     * Loads the details of one media item, prices that single id, and emits the mapped list.
     * mediaFolder is left null on the result. A null vendor emits null instead of an error.
     */
    public Observable<List<UserMediaInfo>> getVodMediaDetails(UserMediaInfo mediaInfo)     {
        return Observable.create(iSubscriber -> {
            try {
                String mediaVendorID = mediaInfo.mediaVendor;
                List<VodMedia> vodMediaList = new ArrayList<VodMedia>();
                List<UserMediaInfo> userMediaInfoList = new ArrayList<UserMediaInfo>();

                if (mediaVendorID == null) {
                    Log.i(TAG, "getVodMediaDetails - mediaVendorID is null");
                    iSubscriber.onNext(null);
                } else {
                    if (mediaVendorID != null) {
                        Observable<VodFolderMediaListResponse> vodFolderListMediaListResponse = mService.getVodMediaDetails(mediaVendorID, mediaInfo.mediaID);
                        VodFolderMediaListResponse folderMediaListResponse = vodFolderListMediaListResponse.toBlocking().first();

                        if (folderMediaListResponse.isSuccess()) {
                            vodMediaList = folderMediaListResponse.getVodMedia();
                        }
                        // Prices are requested only when the detail lookup succeeded. When it
                        // fails, the emitted list is empty.
                        if (folderMediaListResponse.isSuccess()) {
                            List<String> mediaIdList = new ArrayList<String>();
                            mediaIdList.add(mediaInfo.getMediaID());
                            Observable<VodMediaPriceListResponse> getVodPricesObservable = mService.getMediaPrices(mediaInfo.mediaVendor, mediaIdList);
                            VodMediaPriceListResponse mediaPriceListResponse = getVodPricesObservable.toBlocking().first();
                            if (mediaPriceListResponse.isSuccess()) {
                                userMediaInfoList.addAll(mapVodMediaList(mediaVendorID, null, vodMediaList, mediaPriceListResponse.vodMediaPrices));
                            } else {
                                // no price info
                                userMediaInfoList.addAll(mapVodMediaList(mediaVendorID, null, folderMediaListResponse.getVodMedia(), null));
                            }
                        }
                    }
                    iSubscriber.onNext(userMediaInfoList);
                }
            } catch (Exception e) {
                Log.d(TAG, " getVodMediaDetails error: " + e.toString());
                iSubscriber.onError(e);
            }
        });
    }

    /**
     * Fetches a named special list without paging arguments and maps it with no prices, so price
     * and purchase fields keep their defaults. The list name is stored as each item's mediaFolder.
     */
    public Observable<List<UserMediaInfo>> getVodSpecialList(String vendorId, String specialListName) {
        return Observable.create(iSubscriber -> {
            try     {
                List<UserMediaInfo> userMediaInfoList = new ArrayList<UserMediaInfo>();
                Observable<VodFolderMediaListResponse> getFavoriteListObservable = mService.getVodSpecialList(vendorId, specialListName, null, null);
                VodFolderMediaListResponse favoriteListResponse = getFavoriteListObservable.toBlocking().first();

                if (favoriteListResponse.isSuccess()) {
                    userMediaInfoList.addAll(mapVodMediaList(vendorId, specialListName, favoriteListResponse.getVodMedia(),null));
                }
                iSubscriber.onNext(userMediaInfoList);
            } catch (Exception exp) {
                iSubscriber.onError(exp);
            } finally {
                iSubscriber.onCompleted();
            }
        });
    }

    /**
     * Returns an RxJava 2 Observable, unlike the other methods here. The Retrofit call runs
     * synchronously inside subscribe. Only HTTP 200 counts as success; any other code emits false,
     * and an exception goes to onError.
     */
    public io.reactivex.Observable<Boolean> setVodFavorite(String vendorId, UserMediaInfo mediaInfo, String onFlag) {
        return io.reactivex.Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                try {
                    retrofit2.Response<?> response = mService.setVodFavorite(vendorId, mediaInfo.getMediaID(), onFlag).execute();

                    if (response.code() == 200) {
                        // Only the exact string "ON" adds the favorite; any other flag value goes
                        // to the removal branch. The cache changes only after the server accepts
                        // the change, so isFavorite stays in line with what the server holds.
                        if (onFlag.equals("ON")) {
                            getVendorCache(vendorId).addCacheFavoriteMedia(mediaInfo);
                            getVendorCache(vendorId).addCacheFavoriteMediaIds(mediaInfo.getMediaID(), true);
                        } else {
                            getVendorCache(vendorId).removeCacheFavoriteMediaIds(mediaInfo.getMediaID());
                            getVendorCache(vendorId).removeCacheFavoriteMedia(mediaInfo);
                        }
                        e.onNext(true);
                    } else {
                        Log.d(TAG, "getVodFavorites response error code: " + response.code());
                        e.onNext(false);
                    }
                } catch (Exception ex) {
                    Log.d(TAG, "setVodFavorite error: " + ex.toString());
                    e.onError(ex);
                } finally {
                    e.onComplete();
                }
            }
        });
    }

    /**
     * Stops at the first source summary that restricts fast-forward. An empty summary list yields
     * false.
     */
    private boolean verifyVodTrickplayRestrictions(VodMedia vodMedia) {
        boolean isTrickplayRestricted = false;
        for (SourceSummary summary: vodMedia.getSourceSummary()) {
           if(summary.getIsFFWDRestricted()) {
               isTrickplayRestricted = true;
               break;
           }
        }

        return isTrickplayRestricted;
    }
    /**
     * Searches the vendor returned by getVendorID, using indexFrom as the offset and mediaFlds as
     * the field mask. A failed search is logged and emits an empty list instead of an error.
     */
    public Observable<List<UserMediaInfo>> getVodSearchMediaList(String query, int indexFrom, MediaFieldsBitmask mediaFlds) {
        return Observable.create(iSubscriber -> {
            List<UserMediaInfo> mediaInfoList = new ArrayList<UserMediaInfo>();

            try {
                Observable<VodFolderMediaListResponse> vodFolderSearchMediaListResponse = mService.search(getVendorID(), query, indexFrom, mediaFlds, null, null, "series");
                VodFolderMediaListResponse folderSearchMediaListResponse = vodFolderSearchMediaListResponse.toBlocking().first();

                if (folderSearchMediaListResponse.isSuccess()) {

                    List<String> mediaIdList = new ArrayList<String>();
                    for (VodMedia m : folderSearchMediaListResponse.getVodMedia()) {
                        mediaIdList.add(m.getId());
                    }

                    Observable<VodMediaPriceListResponse> mediaPriceListResponseObservable = mService.getMediaPrices(getVendorID(), mediaIdList);
                    VodMediaPriceListResponse mediaPriceListResponse = mediaPriceListResponseObservable.toBlocking().first();

                    if (mediaPriceListResponse.isSuccess()) {
                        mediaInfoList.addAll(mapVodMediaList(getVendorID(), null, folderSearchMediaListResponse.getVodMedia(), mediaPriceListResponse.vodMediaPrices));
                    } else {
                        mediaInfoList.addAll(mapVodMediaList(getVendorID(), null, folderSearchMediaListResponse.getVodMedia(), null));
                    }
                } else {
                    Log.d(TAG, "vod search failed: " + folderSearchMediaListResponse.getStatus() + " message:" + folderSearchMediaListResponse.getMessage());
                }
                iSubscriber.onNext(mediaInfoList);
            } catch(Exception e) {
                iSubscriber.onError(e);
                Log.d(TAG, "getVodSearchMediaList error: " + e.toString());
            } finally {
                iSubscriber.onCompleted();
            }
        });

    }

    /**
     * Takes the first key of a HashMap key set. HashMap does not keep insertion order, so with
     * several products the vendor chosen is not necessarily the first one added. Returns null when
     * no product has been added.
     */
    private String getVendorID() {
        return !mVodProducts.isEmpty() ? (String)(mVodProducts.keySet().toArray())[0] : null;
    }

    /**
     * Returns "" when the vendor has no product or the product has no properties.
     */
    public String getVendorImagePath(String vendorID) {
        Product vodProduct = mVodProducts.get(vendorID);
        if (vodProduct != null && vodProduct.getProperties() != null) {
            return vodProduct.getProperties().get(POSTER_PREFIX_KEY);
        }
        else {
            return "";
        }
    }

    /**
     * Builds the tab list for the VOD screen. As a side effect, it rebuilds mParconHideFolders
     * from the flags on each tab and folder.
     */
    public Observable<List<AccountInfoTab>> getVodTabs() {
        return Observable.create(iSubscriber -> {
            List<AccountInfoTab> tabList = new ArrayList<AccountInfoTab>();

            try{
                boolean parconLock = false;

                // Cleared before any request, so if a request fails the map is left empty, which
                // hides nothing.
                mParconHideFolders.clear();

                // check for the parconState and userRating
                Observable<CustomUserDataResponse> userDataResponseObservable = mUserManagementInteractor.getParconStateAndRating();
                CustomUserDataResponse customUserDataResponse = userDataResponseObservable.toBlocking().first();

                if (customUserDataResponse != null && customUserDataResponse.getCustomUserData() != null){
                    if (customUserDataResponse.getCustomUserData().getParconDisabled() != null && !customUserDataResponse.getCustomUserData().getParconDisabled().isEmpty()){
                        // The lock is the inverse of the first flag in the list: [false] means
                        // locked, [true] means unlocked, and a null or empty list leaves it
                        // unlocked.
                        parconLock = !customUserDataResponse.getCustomUserData().getParconDisabled().get(0).booleanValue();
                    }
                }

                Observable<AccountInfoResponse> accountInfoObservable = mDeviceManagerInteractor.getAccountInfo("VOD");
                AccountInfoResponse accountInfo = accountInfoObservable.toBlocking().first();

                if (accountInfo.isSuccess()){

                    Iterator<AccountInfoTab> tabsIt = accountInfo.getTabs().iterator();
                    while (tabsIt.hasNext()){
                        AccountInfoTab tab = tabsIt.next();

                        // A DYNAMIC tab is not emitted as-is. Each subfolder of each of its
                        // folders becomes its own DYNAMIC tab with a single folder, titled after
                        // the subfolder; a folder with subfolders A and B yields two tabs. The
                        // tabs follow server order, unsorted.
                        if (tab.getTab().equals("DYNAMIC")){
                            List<AccountInfoFolder> folderList = tab.getFolders();
                            Iterator<AccountInfoFolder> it = folderList.iterator();
                            while (it.hasNext()){
                                AccountInfoFolder folder = it.next();

                                Observable<VodFolderListResponse> vodFolderListResponse = mService.getVodFolderList(folder.getMvid(), folder.getFolderID());
                                VodFolderListResponse folderListResponse = vodFolderListResponse.toBlocking().first();

                                if (folderListResponse.isSuccess()){
                                    Iterator<VodFolder> folderIt = folderListResponse.folder_list.iterator();
                                    while (folderIt.hasNext()){
                                        VodFolder subFolder = folderIt.next();

                                        AccountInfoFolder newFolder = new AccountInfoFolder();
                                        newFolder.setMvid(folder.getMvid());
                                        newFolder.setFolderID(subFolder.id);
                                        newFolder.setTitle(subFolder.name);
                                        // The synthetic folder inherits the parent account
                                        // folder's sort, or "title" when the parent has none.
                                        String folderSort = (null != folder.getSort()) ? folder.getSort() : DEFAULT_SORT;
                                        newFolder.setSort(folderSort);

                                        List<AccountInfoFolder> newFolderList = new ArrayList<AccountInfoFolder>();
                                        newFolderList.add(newFolder);
                                        AccountInfoTab newTab = new AccountInfoTab();
                                        newTab.setTitle(subFolder.name);
                                        newTab.setTab("DYNAMIC");
                                        newTab.setFolders(newFolderList);

                                        tabList.add(newTab);
                                    }
                                }
                            }
                        } else {

                            // Only tabs flagged for hiding contribute hidden folders. Within such
                            // a tab, a folder is recorded only when its flag string equals "true",
                            // ignoring case.
                            if (tab.getParconHide()) {
                                List<AccountInfoFolder> folderList = tab.getFolders();
                                Iterator<AccountInfoFolder> it = folderList.iterator();
                                while (it.hasNext()){
                                    AccountInfoFolder folder = it.next();
                                    if (folder.getParconHide().equalsIgnoreCase("true")){
                                        mParconHideFolders.put(folder.getFolderID(), true);
                                    }
                                }
                            }

                            // A tab is dropped only when the lock is on and the tab is flagged.
                            // The hide map above is filled whether or not the lock is on.
                            if (!(parconLock && tab.getParconHide())) {
                                tabList.add(tab);
                            }
                        }
                    }
                }

                iSubscriber.onNext(tabList);
            }
            catch (Exception e){
                Log.d(TAG, " getVodTabs error: " + e.toString());
                iSubscriber.onError(e);
            } finally {
                iSubscriber.onCompleted();
            }
        });
    }

    /**
     * Streams every media item of one folder, one page per emission. The first emission keeps the
     * default result type; later ones are marked TYPE_APPEND so the subscriber adds them to what
     * it already shows.
     */
    public Observable<VodFolderContentResult> getFolderMediaList(String vendorId, VodFolder folder) {
        return Observable.create(iSubscriber -> {
            VodFolderContentResult vodFolderContentResult = new VodFolderContentResult();
            vodFolderContentResult.folder = folder;
            vodFolderContentResult.vendorId = vendorId;
            vodFolderContentResult.containsMediaOnly = true;

            try {

                String folderId = folder.id.replaceAll(" ", "*");

                Observable<VodFolderMediaListResponse> vodFolderMediaListResponse = mService.getVodFolderMediaList(vendorId, folderId, "series", DEFAULT_SORT, null, null);
                VodFolderMediaListResponse folderMediaListResponse = vodFolderMediaListResponse.toBlocking().first();
                boolean dataEmitted = false;
                // Each next page starts at index + count; for example, index 0 and count 30 with
                // more remaining asks for index 30. The loop ends when a page reports no more
                // items or a response fails. A failure on a later page ends the stream quietly,
                // after the earlier pages have been emitted.
                while (folderMediaListResponse.isSuccess()) {
                    Map<String, MediaPrice> mediaPriceList = getVodMediaPrices(vendorId, folderMediaListResponse.getVodMedia());
                    vodFolderContentResult.mediaList = mapVodMediaList(vendorId, folder.id, folderMediaListResponse.getVodMedia(), mediaPriceList);

                    ResultsInfo rsInfo = folderMediaListResponse.getResultsInfo();
                    vodFolderContentResult.mediaListHasMore = rsInfo.hasMore();
                    iSubscriber.onNext(vodFolderContentResult);

                    // A fresh object is built for each page because the previous one has already
                    // been handed to the subscriber. Reusing it would change data that was already
                    // delivered.
                    vodFolderContentResult = new VodFolderContentResult();
                    vodFolderContentResult.resultType = VodFolderContentResult.TYPE_APPEND;
                    vodFolderContentResult.vendorId = vendorId;
                    vodFolderContentResult.folder = folder;
                    dataEmitted = true;

                    if (rsInfo.hasMore()) {
                        vodFolderMediaListResponse = mService.getVodFolderMediaList(vendorId, folderId, "series", DEFAULT_SORT, rsInfo.getIndex() + rsInfo.getCount(), null);
                        folderMediaListResponse = vodFolderMediaListResponse.toBlocking().first();
                    } else {
                        break;
                    }
                }

                // Makes sure the subscriber gets one value even when the first page fails. That
                // value carries the folder, the vendor and containsMediaOnly, but no media list.
                if (!dataEmitted){
                    iSubscriber.onNext(vodFolderContentResult);
                }
            }
            catch (Exception e){
                Log.d(TAG, " getFolderMediaList error: " + e.toString());
                e.printStackTrace();
                iSubscriber.onError(e);
            } finally {
                iSubscriber.onCompleted();
            }
        });
    }

    /**
     * Emits one result holding a name-sorted copy of the folder's subfolders. Unlike
     * getSubFolderContent, it does not filter hidden folders. When the request fails or returns no
     * subfolders, folderList stays unset.
     */
    public Observable<VodFolderContentResult> getSubFolderList(String vendorId, VodFolder folder) {
        return Observable.create(iSubscriber -> {

            VodFolderContentResult folderContentList = new VodFolderContentResult();
            folderContentList.folder = folder;
            folderContentList.vendorId = vendorId;

            try {
                Observable<VodFolderListResponse> vodFolderListResponse = mService.getVodFolderList(vendorId, folder.id);
                VodFolderListResponse folderListResponse = vodFolderListResponse.toBlocking().first();

                if (folderListResponse.isSuccess() && (folderListResponse.folder_list.size() > 0)) {
                    folderContentList.folderList = new ArrayList<VodFolder>();
                    Iterator<VodFolder> it = folderListResponse.folder_list.iterator();
                    while (it.hasNext()){
                        folderContentList.folderList.add(it.next());
                    }
                    Collections.sort(folderContentList.folderList, FOLDER_COMPARATOR);
                }

                iSubscriber.onNext(folderContentList);
            }
            catch (Exception e){
                Log.d(TAG, " getFolderMediaList error: " + e.toString());
                e.printStackTrace();
                iSubscriber.onError(e);
            } finally {
                iSubscriber.onCompleted();
            }
        });
    }


    /**
     * Handles two cases. If the server returns subfolders, it emits this folder's first media page
     * (when there is one), then one result for each visible subfolder with that subfolder's own
     * subfolders and first media page. If there are no subfolders, it pages through all of this
     * folder's media, like getFolderMediaList.
     */
    public Observable<VodFolderContentResult> getSubFolderContent(String vendorId, VodFolder folder) {
        return Observable.create(iSubscriber -> {

            VodFolderContentResult folderContentList = new VodFolderContentResult();
            folderContentList.folder = folder;
            folderContentList.vendorId = vendorId;

            try {
                Observable<VodFolderListResponse> vodFolderListResponse = mService.getVodFolderList(vendorId, folder.id);
                VodFolderListResponse folderListResponse = vodFolderListResponse.toBlocking().first();

                String folderId = folder.id.replaceAll(" ", "*");

                // Only the first 30 items are requested here. The mediaListHasMore flag tells the
                // subscriber whether more remain.
                Observable<VodFolderMediaListResponse> vodFolderMediaListObservable = mService.getVodFolderMediaList(vendorId, folderId, "series", DEFAULT_SORT, null, MEDIA_NMAX_DEFAULT);
                VodFolderMediaListResponse folderMediaListObservable = vodFolderMediaListObservable.toBlocking().first();

                List<VodFolder> folderList;
                boolean dataEmitted = false;

                // The size check uses the raw server list, before hidden folders are removed. A
                // folder whose subfolders are all hidden still takes this branch, with an empty
                // folderList.
                if (folderListResponse.isSuccess() && (folderListResponse.folder_list.size() > 0)) {
                    folderContentList.folderList = new ArrayList<VodFolder>();
                    Iterator<VodFolder> it = folderListResponse.folder_list.iterator();
                    while (it.hasNext()){
                        VodFolder vodFolder = it.next();
                        if (mParconHideFolders.get(vodFolder.id) == null) {
                            folderContentList.folderList.add(vodFolder);
                        }
                    }
                    Collections.sort(folderContentList.folderList, FOLDER_COMPARATOR);

                    // This folder's own media are emitted, with hideFolderList set, only when the
                    // first page has at least one item. Otherwise nothing is emitted here, and the
                    // subfolder results that follow carry the data.
                    if (folderMediaListObservable.isSuccess() && (folderMediaListObservable.getVodMedia().size() > 0)){
                        Map<String,MediaPrice> mediaPriceList = getVodMediaPrices(vendorId, folderMediaListObservable.getVodMedia());
                        folderContentList.mediaList = mapVodMediaList(vendorId, folder.id, folderMediaListObservable.getVodMedia(), mediaPriceList);
                        folderContentList.hideFolderList = true;

                        ResultsInfo rsInfo = folderMediaListObservable.getResultsInfo();
                        if (rsInfo.hasMore()){
                            folderContentList.mediaListHasMore = true;
                            // Indicate that we need to do another call to get more media
                        }

                        iSubscriber.onNext(folderContentList);
                        dataEmitted = true;
                    }

                    // A copy is taken because folderContentList is replaced on every pass of the
                    // subfolder loop below.
                    folderList = new ArrayList<VodFolder>();
                    folderList.addAll(folderContentList.folderList);
                } else {
                    // No subfolders were returned, so the folder is treated as media only and
                    // paged to the end. Each page after the first is emitted as TYPE_APPEND.
                    folderContentList.containsMediaOnly = true;
                    while ((folderMediaListObservable.isSuccess())) {
                        Map<String, MediaPrice> mediaPriceList = getVodMediaPrices(vendorId, folderMediaListObservable.getVodMedia());
                        folderContentList.mediaList = mapVodMediaList(vendorId, folder.id, folderMediaListObservable.getVodMedia(), mediaPriceList);

                        ResultsInfo rsInfo = folderMediaListObservable.getResultsInfo();
                        folderContentList.mediaListHasMore = rsInfo.hasMore();
                        iSubscriber.onNext(folderContentList);

                        folderContentList = new VodFolderContentResult();
                        dataEmitted = true;

                        folderContentList.resultType = VodFolderContentResult.TYPE_APPEND;
                        folderContentList.vendorId = vendorId;
                        folderContentList.folder = folder;

                        if (rsInfo.hasMore()) {
                            vodFolderMediaListObservable = mService.getVodFolderMediaList(vendorId, folderId, "series", DEFAULT_SORT, rsInfo.getIndex() + rsInfo.getCount(), null);
                            folderMediaListObservable = vodFolderMediaListObservable.toBlocking().first();
                        } else {
                            break;
                        }
                    }
                    // A null list tells the code below to skip the per-subfolder pass.
                    folderList = null;
                }

                // Builds one result per visible subfolder, in sorted order. Once anything has been
                // emitted, each result is marked TYPE_APPEND so the subscriber adds it instead of
                // replacing what it has.
                if (folderList != null){
                    Iterator<VodFolder> fIt = folderList.iterator();
                    while (fIt.hasNext()) {
                        VodFolder f = fIt.next();
                        folderContentList = new VodFolderContentResult();
                        folderContentList.folder = f;
                        folderContentList.vendorId = vendorId;
                        if (dataEmitted == true) {
                            folderContentList.resultType = VodFolderContentResult.TYPE_APPEND;
                        }
                        // Each subfolder costs two requests, its subfolder list and its first 30
                        // media, plus a price request when media come back. Ten subfolders
                        // therefore mean at least twenty calls, run one after another.
                        folderListResponse = mService.getVodFolderList(vendorId, f.id).toBlocking().first();
                        Observable<VodFolderMediaListResponse> vodFolderMediaListResponse = mService.getVodFolderMediaList(vendorId, f.id.replaceAll(" ", "*"), "series", DEFAULT_SORT, null, 30);
                        VodFolderMediaListResponse folderMediaListResponse = vodFolderMediaListResponse.toBlocking().first();

                        if (folderListResponse.isSuccess()) {
                            folderContentList.folderList = new ArrayList<VodFolder>();
                            Iterator<VodFolder> it = folderListResponse.folder_list.iterator();
                            while (it.hasNext()) {
                                VodFolder vodFolder = it.next();
                                if (mParconHideFolders.get(vodFolder.id) == null) {
                                    folderContentList.folderList.add(vodFolder);
                                }
                            }
                            Collections.sort(folderContentList.folderList, FOLDER_COMPARATOR);
                        }

                        if (folderMediaListResponse.isSuccess()) {
                            Map<String, MediaPrice> mediaPriceList = getVodMediaPrices(vendorId, folderMediaListResponse.getVodMedia());
                            folderContentList.mediaList = mapVodMediaList(vendorId, folder.id, folderMediaListResponse.getVodMedia(), mediaPriceList);

                            ResultsInfo rsInfo = folderMediaListResponse.getResultsInfo();
                            if (rsInfo.hasMore()) {
                                // Indicate that we need to do another call to get more media

                                folderContentList.mediaListHasMore = true;
                            }
                        }

                        iSubscriber.onNext(folderContentList);
                        dataEmitted = true;
                    }
                }
                // Makes sure a subscriber always receives one value, even when the server returned
                // nothing usable.
                if (!dataEmitted) {
                    iSubscriber.onNext(folderContentList);
                }
            }
            catch (Exception e){
                Log.d(TAG, " getFolderContent error: " + e.toString());
                e.printStackTrace();
                iSubscriber.onError(e);
            } finally {
                iSubscriber.onCompleted();
            }
        });
    }

    /**
     * Emits one result per folder of the tab, skipping empty ones, and ends with at least one
     * emission. The FAVOURITES, BOOKMARKED and PURCHASED folder ids are served from the vendor
     * cache; every other folder is fetched from the service.
     */
    public Observable<VodFolderContentResult> getTabContent(AccountInfoTab tab){
        return Observable.create(iSubscriber -> {

            VodFolderContentResult folderContentList = new VodFolderContentResult();
            Map<String,AccountInfoFolder> addedFolderList = new HashMap<String,AccountInfoFolder>();

            List<AccountInfoFolder> accountFolderList = tab.getFolders();

            Log.d(TAG, "getTabContent " + tab);

            try {
                boolean dataEmitted = false;

                // When the tab has no folder list, the loop is skipped and a single empty result
                // is emitted at the end.
                if (accountFolderList != null) {
                    // For a DYNAMIC tab, each folder is expanded into itself followed by its
                    // visible subfolders, sorted by name. The original folders are recorded in
                    // addedFolderList so the loop below doesn't attach a subfolder list to them.
                    if (tab.getTab().equals("DYNAMIC")) {
                        List<AccountInfoFolder> newFldList = new ArrayList<AccountInfoFolder>();
                        Iterator<AccountInfoFolder> it = accountFolderList.iterator();

                        while (it.hasNext()) {
                            AccountInfoFolder f = it.next();
                            newFldList.add(f);
                            addedFolderList.put(f.getFolderID(), f);

                            Observable<VodFolderListResponse> vodFolderListResponse = mService.getVodFolderList(f.getMvid(), f.getFolderID());
                            VodFolderListResponse folderListResponse = vodFolderListResponse.toBlocking().first();

                            if (folderListResponse.isSuccess()) {
                                // The response's own list is sorted in place before its entries
                                // are copied, so the expanded folders follow name order.
                                Collections.sort(folderListResponse.folder_list, VodDataManager.FOLDER_COMPARATOR);
                                Iterator<VodFolder> folderIt = folderListResponse.folder_list.iterator();
                                while (folderIt.hasNext()) {
                                    VodFolder folder = folderIt.next();
                                    if (mParconHideFolders.get(folder.id) == null) {
                                        AccountInfoFolder newFolder = new AccountInfoFolder();
                                        newFolder.setTitle(folder.name);
                                        newFolder.setMvid(f.getMvid());
                                        newFolder.setFolderID(folder.id);
                                        newFolder.setSort((null != f.getSort()) ? f.getSort() : DEFAULT_SORT);
                                        newFldList.add(newFolder);
                                    }
                                }
                            }
                        }
                        accountFolderList = newFldList;
                    }

                    for (AccountInfoFolder accountInfoFolder : accountFolderList) {

                        folderContentList.folder = new VodFolder();
                        folderContentList.folder.name = accountInfoFolder.getTitle();
                        folderContentList.folder.id = accountInfoFolder.getFolderID();
                        folderContentList.vendorId = accountInfoFolder.getMvid();

                        Integer endCount = null;

                        try {
                            // An end poster count of "12" limits the media request to 12 items. A
                            // null, empty or non-numeric value throws inside this try, endCount
                            // stays null, and no limit is sent.
                            endCount = Integer.valueOf(Integer.parseInt(accountInfoFolder.getEndPosterCount()));
                        }
                        catch (Exception ex) {

                        }

                        // These three ids are answered from the vendor cache after a refresh check
                        // instead of a folder request. BOOKMARKED and PURCHASED block on the same
                        // Observables that subscribers use, so their filtering rules apply here as
                        // well.
                        if (accountInfoFolder.getFolderID().equals("FAVOURITES")){
                            updateCacheIfNeeded(accountInfoFolder.getMvid(), false);
                            folderContentList.folderList = null;
                            folderContentList.mediaList = getVendorCache(accountInfoFolder.getMvid()).getCacheFavoriteMedia();

                        } else if (accountInfoFolder.getFolderID().equals("BOOKMARKED")){
                            updateCacheIfNeeded(accountInfoFolder.getMvid(), false);
                            Observable<VodFolderContentResult> folderContentResultObservable = getBookmarkMediaList(accountInfoFolder.getMvid());
                            VodFolderContentResult bookmarkList = folderContentResultObservable.toBlocking().first();
                            folderContentList.folderList = null;
                            folderContentList.mediaList = bookmarkList.mediaList;
                        } else if (accountInfoFolder.getFolderID().equals("PURCHASED")){
                            updateCacheIfNeeded(accountInfoFolder.getMvid(), false);
                            Observable<VodFolderContentResult> folderContentResultObservable = getPurchasedMediaList(accountInfoFolder.getMvid());
                            VodFolderContentResult bookmarkList = folderContentResultObservable.toBlocking().first();
                            folderContentList.folderList = null;
                            folderContentList.mediaList = bookmarkList.mediaList;
                        } else {

                            Observable<VodFolderListResponse> vodFolderListResponse = mService.getVodFolderList(accountInfoFolder.getMvid(), accountInfoFolder.getFolderID());
                            VodFolderListResponse folderListResponse = vodFolderListResponse.toBlocking().first();

                            // Parents recorded while expanding a DYNAMIC tab get no subfolder
                            // list, since their subfolders already appear as separate entries. The
                            // folder-list request above is still made for them.
                            if (addedFolderList.containsKey(accountInfoFolder.getFolderID())) {
                                folderContentList.folderList = null;
                            } else {
                                if (folderListResponse.isSuccess()) {
                                    // When the tab itself is flagged for hiding, the server list
                                    // is used unfiltered and is sorted in place.
                                    if (tab.getParconHide()) {
                                        // Ignore the check if the tab has been locked
                                        folderContentList.folderList = folderListResponse.folder_list;
                                    } else {
                                        folderContentList.folderList = new ArrayList<VodFolder>();
                                        Iterator<VodFolder> it = folderListResponse.folder_list.iterator();
                                        while (it.hasNext()) {
                                            VodFolder folder = it.next();
                                            if (mParconHideFolders.get(folder.id) == null) {
                                                folderContentList.folderList.add(folder);
                                            }
                                        }
                                    }
                                    Collections.sort(folderContentList.folderList, FOLDER_COMPARATOR);
                                }
                            }

                            // Passes the folder's own sort and the parsed endCount, which may be
                            // null and then sends no limit. Only the first page is fetched;
                            // mediaListHasMore reports whether more exist.
                            Observable<VodFolderMediaListResponse> vodFolderMediaListObservable = mService.getVodFolderMediaList(accountInfoFolder.getMvid(), accountInfoFolder.getFolderID().replaceAll(" ", "*"), "series", accountInfoFolder.getSort(), null, endCount);
                            VodFolderMediaListResponse folderMediaListResponse = vodFolderMediaListObservable.toBlocking().first();

                            if (folderMediaListResponse.isSuccess()) {
                                Map<String, MediaPrice> mediaPriceList = getVodMediaPrices(accountInfoFolder.getMvid(), folderMediaListResponse.getVodMedia());
                                folderContentList.mediaList = mapVodMediaList(accountInfoFolder.getMvid(), accountInfoFolder.getFolderID(), folderMediaListResponse.getVodMedia(), mediaPriceList);

                                ResultsInfo rsInfo = folderMediaListResponse.getResultsInfo();
                                if (rsInfo.hasMore()) {
                                    // Indicate that we need to do another call to get more media
                                    folderContentList.mediaListHasMore = true;
                                }
                            }
                        }
                        // Empty results are skipped. After each emission a fresh TYPE_APPEND
                        // result is started, so the first emission replaces the subscriber's
                        // content and the later ones add to it.
                        if (!folderContentList.isEmpty()){
                            iSubscriber.onNext(folderContentList);
                            dataEmitted = true;
                            folderContentList = new VodFolderContentResult();
                            folderContentList.resultType = VodFolderContentResult.TYPE_APPEND;
                        }
                    }
                }

                // If every folder came back empty, the last, empty result is emitted so the
                // subscriber still gets a value.
                if (!dataEmitted){
                    iSubscriber.onNext(folderContentList);
                }
            }
            catch (Exception e){
                Log.d(TAG, " getTabContent error: " + e.toString());
                e.printStackTrace();
                iSubscriber.onError(e);
            } finally {
                iSubscriber.onCompleted();
            }
        });
    }

    /**
     * Keeps the input order. The price map may be null, and an id missing from it just means that
     * item gets no price fields.
     */
    private List<UserMediaInfo> mapVodMediaList(String mediaVendor, String mediaFolder, List<VodMedia> mediaList, final Map<String,MediaPrice> mediaPricesList) {
        List<UserMediaInfo> outList = new ArrayList<UserMediaInfo>();

        Iterator<VodMedia> it = mediaList.iterator();
        while(it.hasNext()) {
            VodMedia vodMedia = it.next();
            // price info may be missing
            MediaPrice mediaPrice = (mediaPricesList != null) ? mediaPricesList.get(vodMedia.getId()) : null;
            outList.add(mapVodMediaToUserMediaInfo(mediaVendor, mediaFolder, vodMedia, mediaPrice));
        }

        return outList;
    }


    /**
     * Uses the long description unless it is null or empty, in which case the short description is
     * used.
     */
    private UserMediaInfo mapVodMediaToUserMediaInfo(String mediaVendor, String mediaFolder, VodMedia vodMedia, MediaPrice mediaPrice) {

        String longDescription = vodMedia.getLongDesc();
        String description;

        if ((null == longDescription) || (longDescription.isEmpty()))   {
            description = vodMedia.getShortDesc();
        }   else    {
            description = longDescription;
        }

        UserMediaInfo userMediaInfo = new UserMediaInfo();

        userMediaInfo.mediaID = vodMedia.getId();
        userMediaInfo.mediaType = UserMediaInfo.MediaType.VOD;
        userMediaInfo.title = vodMedia.getTitle();
        userMediaInfo.description = description;
        userMediaInfo.seriesID = vodMedia.getSeriesID();
        userMediaInfo.season = vodMedia.getSeason();
        userMediaInfo.episodeNum = vodMedia.getEpisodeNum();
        userMediaInfo.episodeName = vodMedia.getEpisodeName();
        userMediaInfo.posterID = vodMedia.getPosterID();
        userMediaInfo.actors = vodMedia.getActors();
        userMediaInfo.directors = vodMedia.getDirectors();
        userMediaInfo.rating = vodMedia.getRating();
        userMediaInfo.mediaFolder = mediaFolder;
        userMediaInfo.mediaVendor = mediaVendor;
        // A missing year is stored as -1.
        userMediaInfo.year = (vodMedia.getYear() == null) ? -1 : vodMedia.getYear().intValue();
        userMediaInfo.mediaDuration = vodMedia.getDuration();
        userMediaInfo.genres = vodMedia.getGenres();
        // When there is no price entry, the purchase, price and subscription fields keep the
        // defaults from UserMediaInfo. A subscription-only entry sets the purchase and
        // subscription fields but not mediaPrice.
        if (mediaPrice != null) {
            userMediaInfo.isPurchased = mediaPrice.isPurchased;
            if(!mediaPrice.isSubscriptionOnly) {
                userMediaInfo.mediaPrice = mediaPrice.price;
            }
            userMediaInfo.isSubscribed = mediaPrice.isSubscribedToSvodProduct();
            userMediaInfo.mediaSubscriptionName = mediaPrice.getSubscriptionName();
        }

        // check with settings if trickplay verification is required
        if(SharedPreferencesUtil.get().isEnableVodTrickplayRestrictions()) {
            userMediaInfo.setTrickplayRestricted(verifyVodTrickplayRestrictions(vodMedia));
        } else {
            userMediaInfo.setTrickplayRestricted(false);
        }
        return userMediaInfo;
    }

    /**
     * Finds the cache for a vendor with a linear search. vendorCache is reset after every
     * non-matching entry, so a loop that ends without a match leaves it null. A miss creates and
     * stores a new cache, so this never returns null and later calls share that cache.
     */
    private VodVendorCache getVendorCache(String vendorID) {
        VodVendorCache vendorCache = null;
        Iterator<VodVendorCache> it = mVendorCaches.iterator();
        while (it.hasNext()){
            vendorCache = it.next();
            if (vendorCache.getVendorID().equals(vendorID)){
                break;
            }
            vendorCache = null;
        }

        if (vendorCache == null){
            vendorCache = new VodVendorCache(vendorID);
            mVendorCaches.add(vendorCache);
        }

        return vendorCache;
    }

    /**
     * Refreshes one vendor's favorites, active purchases and bookmarks. It refreshes when forced,
     * when the parental lock state has changed, when the cache reports a rating change, or when
     * the cache reports itself stale. Favorites and purchases are each paged 50 at a time until
     * the server reports no more.
     */
    private void updateCacheIfNeeded (String vendorID, boolean forceUpdate){
        // Every exception is caught and logged here, so callers carry on with whatever the cache
        // already holds.
        try{
            int totalCount = 0;
            boolean parconLock = false;
            String parconRating = null;

            // check for the parconState and userRating
            Observable<CustomUserDataResponse> userDataResponseObservable = mUserManagementInteractor.getParconStateAndRating();
            CustomUserDataResponse customUserDataResponse = userDataResponseObservable.toBlocking().first();

            if (customUserDataResponse != null && customUserDataResponse.getCustomUserData() != null){
                if (customUserDataResponse.getCustomUserData().getParconDisabled() != null && !customUserDataResponse.getCustomUserData().getParconDisabled().isEmpty()){
                    parconLock = !customUserDataResponse.getCustomUserData().getParconDisabled().get(0).booleanValue();
                }

                // Only the first rating entry is used. A null or empty list leaves the rating null
                // for the change check.
                if (customUserDataResponse.getCustomUserData().getUserRating() != null
                        && !customUserDataResponse.getCustomUserData().getUserRating().isEmpty()){
                    parconRating = customUserDataResponse.getCustomUserData().getUserRating().get(0);
                }
            }


                // A change in lock state forces this refresh and records the new state, so the
                // same state does not force another refresh on the next call.
                if (mCacheParconEnabled.booleanValue() != parconLock){
                    mCacheParconEnabled = Boolean.valueOf(parconLock);
                    forceUpdate = true;
                }

                List<String> mediaIdList = new ArrayList<String>();
                VodVendorCache vendorCache = getVendorCache (vendorID);

                // A change in the rating level, as reported by the cache, also forces a refresh.
                boolean parconUpdate = vendorCache.isParentalRatingLevelChanged(parconRating);

                if (parconUpdate){
                    forceUpdate = true;
                }

                if (forceUpdate || vendorCache.isStale()){
                    // The timestamp is set before any request, so it is already updated even if a
                    // request below throws.
                    vendorCache.setLastUpdateTimestamp();

                    String getFolderName = "FAVORITES";
                    Log.v(TAG, "VOD-CACHE: getVodSpecialListImpl[ " + vendorID + " ] - FAVORITES request count=" + MAX_FAV_PER_REQUEST);

                    // The first page is requested with a null index and a size of 50.
                    Observable<VodFolderMediaListResponse> vodFolderMediaListResponse = mService.getVodSpecialList(vendorID, "FAVORITES", null, MAX_FAV_PER_REQUEST);
                    VodFolderMediaListResponse folderMediaListResponse = vodFolderMediaListResponse.toBlocking().first();

                    if (folderMediaListResponse.isSuccess()) {
                        totalCount = folderMediaListResponse.getResultsInfo().getCount();

                        Log.v(TAG, "VOD-CACHE: getVodSpecialListImpl[ " + vendorID + " ] - " + getFolderName + " returned count=" + totalCount);

                        // The old favorites are cleared only after the first page succeeds, so a
                        // failed request keeps the previous list.
                        vendorCache.clearFavoriteMediaList();

                        if (folderMediaListResponse.getVodMedia() != null && folderMediaListResponse.getVodMedia().size() > 0){
                            Map<String,MediaPrice> mediaPriceMap = getVodMediaPrices(vendorID, folderMediaListResponse.getVodMedia());

                            List<UserMediaInfo> mediaList = mapVodMediaList(vendorID, getFolderName, folderMediaListResponse.getVodMedia(), mediaPriceMap);
                            vendorCache.addFavoriteMediaInfoList(mediaList);
                        }

                        // Pages continue from index + count; a first page at index 0 with count 50
                        // and more remaining asks for index 50. totalCount is used only in the log
                        // lines.
                        while (folderMediaListResponse.isSuccess() && folderMediaListResponse.getResultsInfo().hasMore()){
                            Log.v(TAG, "VOD-CACHE: getVodSpecialListImpl[ " + vendorID + " ] - FAVORITES request count=" + MAX_FAV_PER_REQUEST);

                            int fromIndex = folderMediaListResponse.getResultsInfo().getIndex() + folderMediaListResponse.getResultsInfo().getCount();
                            Log.v(TAG, "VOD-CACHE: getVodSpecialListImpl[ " + vendorID + " ] - FAVORITES index= " + fromIndex + " request count=" + MAX_FAV_PER_REQUEST);

                            Observable<VodFolderMediaListResponse> resultsList = mService.getVodSpecialList(vendorID, "FAVORITES", fromIndex, MAX_FAV_PER_REQUEST);
                            folderMediaListResponse = resultsList.toBlocking().first();
                            Log.v(TAG, "VOD-CACHE: getVodSpecialListImpl[ " + vendorID + " ] - FAVORITES request count=" + folderMediaListResponse.getResultsInfo().getCount());

                            totalCount += folderMediaListResponse.getResultsInfo().getCount();
                            Log.v(TAG, "VOD-CACHE: getVodSpecialListImpl[ " + vendorID + " ] - FAVORITES total count=" + totalCount);

                            if (folderMediaListResponse.getVodMedia() != null && folderMediaListResponse.getVodMedia().size() > 0){
                                Map<String,MediaPrice> mediaPriceMap = getVodMediaPrices(vendorID, folderMediaListResponse.getVodMedia());
                                List<UserMediaInfo> mediaList = mapVodMediaList(vendorID, getFolderName, folderMediaListResponse.getVodMedia(), mediaPriceMap);
                                vendorCache.addFavoriteMediaInfoList(mediaList);
                            }
                        }

                        // The id map is rebuilt from the complete cached favorites list after all
                        // pages are in, so isFavorite matches that list.
                        vendorCache.clearFavoriteMediaIds();
                        Iterator<UserMediaInfo> it = vendorCache.getCacheFavoriteMedia().iterator();
                        while (it.hasNext()) {
                            UserMediaInfo mediaInfo = it.next();
                            vendorCache.setmCacheFavoriteMediaIds(mediaInfo.getMediaID(), true);
                        }
                    }

                    getFolderName = "PURCHASED";
                    Log.v(TAG, "VOD-CACHE: getVodSpecialListImpl[ " + vendorID + " ] - PURCHASE request count=" + MAX_PURCHASE_PER_REQUEST);

                    // The literal "ACTIVE" and true arguments are passed unchanged on every
                    // purchase page request.
                    Observable<VodFolderMediaListResponse> purchaseFolderMediaListResponse = mService.getVodPurchaseList(vendorID, "ACTIVE", true, null, MAX_PURCHASE_PER_REQUEST);
                    VodFolderMediaListResponse purchaseMediaListResponse = purchaseFolderMediaListResponse.toBlocking().first();

                    if (purchaseMediaListResponse.isSuccess()) {
                        // The active list, the bookmarks and the purchase info are cleared
                        // together, and only after the first purchase page succeeds. This keeps
                        // the three in step with each other.
                        vendorCache.clearActiveMediaInfoList();
                        vendorCache.clearBookmarkList();
                        vendorCache.clearActiveMediaPurchaseInfoMap();

                        if (purchaseMediaListResponse.getVodMedia() != null && purchaseMediaListResponse.getVodMedia().size() > 0) {
                            Map<String,MediaPrice> mediaPriceMap = getVodMediaPrices(vendorID, purchaseMediaListResponse.getVodMedia());

                            List<UserMediaInfo> mediaList = mapVodMediaList(vendorID, getFolderName, purchaseMediaListResponse.getVodMedia(), mediaPriceMap);
                            vendorCache.addActiveMediaInfoList(mediaList);
                            for (VodMedia media : purchaseMediaListResponse.getVodMedia()) {
                                mediaIdList.add(media.getId());
                                // The purchase record is kept per media id because setBookmark
                                // needs it to send a bookmark to the server.
                                vendorCache.setActiveMediaPurchaseInfo(media.getId(), media.getPurchased());
                            }
                            // One bookmark request covers all the ids on this page.
                            Observable<VodBookmarkListResponse> getBookmarkObservable = mService.getBookmarks(vendorID, mediaIdList);
                            VodBookmarkListResponse getBookmarkResponse = getBookmarkObservable.toBlocking().first();

                            if (getBookmarkResponse.isSuccess()) {
                                for (VodMedia media : purchaseMediaListResponse.getVodMedia()) {
                                    Long bookmark = getBookmarkResponse.bookmarks.get(media.getId());
                                    if (bookmark == null){
                                            bookmark = Long.valueOf(0);
                                    }
                                    // The server gives bookmarks in seconds and the cache stores
                                    // milliseconds: 90 becomes 90000. An id with no bookmark is
                                    // stored as 0.
                                    vendorCache.setBookmark(media.getId(), TimeUnit.SECONDS.toMillis(bookmark.longValue()));
                                }

                            }
                        }

                        while (purchaseMediaListResponse.isSuccess() && purchaseMediaListResponse.getResultsInfo().hasMore()){
                            int fromIndex = purchaseMediaListResponse.getResultsInfo().getIndex() + purchaseMediaListResponse.getResultsInfo().getCount();
                            Log.v(TAG, "VOD-CACHE: getVodSpecialListImpl[ " + vendorID + " ] - PURCHASE index= " + fromIndex + " request count=" + MAX_PURCHASE_PER_REQUEST);

                            Observable<VodFolderMediaListResponse> resultsList = mService.getVodPurchaseList(vendorID, "ACTIVE", true, fromIndex, MAX_PURCHASE_PER_REQUEST);
                            purchaseMediaListResponse = resultsList.toBlocking().first();
                            Log.v(TAG, "VOD-CACHE: getVodSpecialListImpl[ " + vendorID + " ] - PURCHASE request count=" + purchaseMediaListResponse.getResultsInfo().getCount());

                            totalCount += purchaseMediaListResponse.getResultsInfo().getCount();
                            Log.v(TAG, "VOD-CACHE: getVodSpecialListImpl[ " + vendorID + " ] - PURCHASE total count=" + totalCount);

                            if (purchaseMediaListResponse.getVodMedia() != null && purchaseMediaListResponse.getVodMedia().size() > 0){
                                Map<String,MediaPrice> mediaPriceMap = getVodMediaPrices(vendorID, purchaseMediaListResponse.getVodMedia());

                                List<UserMediaInfo> mediaList = mapVodMediaList(vendorID, getFolderName, purchaseMediaListResponse.getVodMedia(), mediaPriceMap);
                                vendorCache.addActiveMediaInfoList(mediaList);
                                // The id list is cleared on each page, so each bookmark request
                                // covers only that page's items.
                                mediaIdList.clear();
                                for (VodMedia media : purchaseMediaListResponse.getVodMedia()) {
                                    mediaIdList.add(media.getId());
                                    vendorCache.setActiveMediaPurchaseInfo(media.getId(), media.getPurchased());
                                }
                                Observable<VodBookmarkListResponse> getBookmarkObservable = mService.getBookmarks(vendorID, mediaIdList);
                                VodBookmarkListResponse getBookmarkResponse = getBookmarkObservable.toBlocking().first();

                                if (getBookmarkResponse.isSuccess()) {
                                    for (VodMedia media : purchaseMediaListResponse.getVodMedia()) {
                                        Long bookmark = getBookmarkResponse.bookmarks.get(media.getId());
                                        if (bookmark == null){
                                                bookmark = Long.valueOf(0);
                                        }
                                        vendorCache.setBookmark(media.getId(), TimeUnit.SECONDS.toMillis(bookmark.longValue()));
                                        vendorCache.setActiveMediaPurchaseInfo(media.getId(), media.getPurchased());
                                    }
                                }
                            }
                        }
                    }
                }
        }
        catch (Exception e){
            Log.d(TAG, "getVodFavorites exception: " + e.toString());
        }
    }

    /**
     * Reads only the vendor cache and makes no request, so it shows whatever the last
     * updateCacheIfNeeded stored. Only active purchases with a positive bookmark below the viewed
     * threshold are listed.
     */
    public Observable<VodFolderContentResult> getBookmarkMediaList(String vendorID){
        return Observable.create(iSubscriber -> {

            VodFolderContentResult folderContentResult = new VodFolderContentResult();
            folderContentResult.folderList = null;
            folderContentResult.mediaList = new ArrayList<UserMediaInfo>();

            try {
                Iterator<UserMediaInfo> it = getVendorCache(vendorID).getActiveMediaInfoList().iterator();
                while (it.hasNext()){
                    UserMediaInfo mediaInfo = it.next();
                    Long bookmark = getVendorCache(vendorID).getBookmark(mediaInfo.getMediaID());

                    if (bookmark != null && bookmark > 0){
                        // A bookmark of 3,000,000 ms on a 3,100 s title gives 300,000,000 /
                        // 3,100,000, which is 96 after truncation, so the title is kept. A zero
                        // duration makes this division throw, and the stream ends with onError.
                        int watchedPercentage = (int) (bookmark * 100 / TimeUnit.SECONDS.toMillis(mediaInfo.mediaDuration));

                        if (watchedPercentage < MAX_PLAYBACK_PERCENTAGE_VIEWED){
                            folderContentResult.mediaList.add(mediaInfo);
                        }
                    }
                }

                iSubscriber.onNext(folderContentResult);
            }
            catch (Exception e){
                Log.d(TAG, " getBookmarkMediaList error: " + e.toString());
                e.printStackTrace();
                iSubscriber.onError(e);
            } finally {
                iSubscriber.onCompleted();
            }
        });
    }

    /**
     * Lists the cached active purchases that are not isSVOD, using no request.
     */
    public Observable<VodFolderContentResult> getPurchasedMediaList(String vendorID){
        return Observable.create(iSubscriber -> {
            VodFolderContentResult folderContentResult = new VodFolderContentResult();
            folderContentResult.folderList = null;
            folderContentResult.mediaList = new ArrayList<UserMediaInfo>();

            try {
                Iterator<UserMediaInfo> it = getVendorCache(vendorID).getActiveMediaInfoList().iterator();
                while (it.hasNext()){
                    UserMediaInfo mediaInfo = it.next();

                    if (!mediaInfo.isSVOD()){
                                folderContentResult.mediaList.add(mediaInfo);
                            }
                        }

                iSubscriber.onNext(folderContentResult);
            }
            catch (Exception e){
                Log.d(TAG, " getPurchasedMediaList error: " + e.toString());
                e.printStackTrace();
                iSubscriber.onError(e);
            } finally {
                iSubscriber.onCompleted();
            }
            });
        }

    /**
     * Reads the cached id map without refreshing it, so the answer reflects the last refresh or
     * local favorite change.
     */
    public boolean isFavorite(String vendorID, String mediaID){
        return getVendorCache(vendorID).getCacheFavoriteMediaIds().containsKey(mediaID);
    }

    public long getBookmark(String vendorID, String mediaID){
        // A media id that has no stored bookmark reads as 0.
        return getVendorCache(vendorID).getBookmark(mediaID);
    }

    /**
     * Rounds any started title up to at least 1%: 10,000 ms of a 3,600 s title gives 1,000,000 /
     * 3,600,000, which is 0, so 1 is returned. A zero duration makes the division throw to the
     * caller.
     */
    public int getWatchedPercentage(UserMediaInfo mediaInfo){
        long bookmark = getBookmark(mediaInfo.mediaVendor, mediaInfo.mediaID);
        int watchedPercentage = (int) (bookmark * 100 / TimeUnit.SECONDS.toMillis(mediaInfo.mediaDuration));
        if ((watchedPercentage == 0) && (bookmark != 0)){
            return 1;
        } else {
            return watchedPercentage;
        }
    }

    /**
     * Returns null without making a request when the list is empty, and null when the request
     * fails. mapVodMediaList accepts null, so such items simply get no price fields.
     */
    private Map<String,MediaPrice> getVodMediaPrices (String vendorID, List<VodMedia> mediaList){
        List<String> mediaIdList = new ArrayList<String>();
        Iterator<VodMedia> mediaIt = mediaList.iterator();

        while (mediaIt.hasNext()){
            mediaIdList.add(mediaIt.next().getId());
        }

        if (!mediaIdList.isEmpty()){
            Observable<VodMediaPriceListResponse> getVodPricesObservable = mService.getMediaPrices(vendorID, mediaIdList);
            VodMediaPriceListResponse mediaPriceListResponse = getVodPricesObservable.toBlocking().first();

            if (mediaPriceListResponse.isSuccess()){
                return mediaPriceListResponse.vodMediaPrices;
            }
        }
        return null;
    }

    /**
     * Writes price data into the UserMediaInfo objects passed in and emits those same objects, in
     * the same order. A null input list emits an empty list. A failed price response emits the
     * inputs unchanged.
     */
    public Observable<List<UserMediaInfo>> getPricesForMediaList(String vendorID, List<UserMediaInfo> mediaList) {
        return Observable.create(iSubscriber -> {
            try {
                List<UserMediaInfo> outList = new ArrayList<UserMediaInfo>();
                Map<String,MediaPrice> mediaPriceMap = new HashMap<String,MediaPrice>();

                if (mediaList != null) {

                    MediaPrice mediaPrice;
                    List<String> mediaIdList = new ArrayList<String>();

                    Iterator<UserMediaInfo> it = mediaList.iterator();
                    while (it.hasNext()) {
                        UserMediaInfo mediaInfo = it.next();
                        mediaIdList.add(mediaInfo.mediaID);
                    }

                    Observable<VodMediaPriceListResponse> getVodPricesObservable = mService.getMediaPrices(vendorID, mediaIdList);
                    VodMediaPriceListResponse mediaPriceListResponse = getVodPricesObservable.toBlocking().first();

                    if (mediaPriceListResponse.isSuccess()){
                        mediaPriceMap = mediaPriceListResponse.vodMediaPrices;

                        it = mediaList.iterator();
                        while (it.hasNext()){
                            UserMediaInfo mediaInfo = it.next();
                            mediaPrice = mediaPriceMap.get(mediaInfo.mediaID);
                            if (mediaPrice != null){
                                mediaInfo.isPurchased = mediaPrice.isPurchased;
                                if (!mediaPrice.isSubscriptionOnly) {
                                    mediaInfo.mediaPrice = mediaPrice.price;
                                }
                                mediaInfo.isSubscribed = mediaPrice.isSubscribedToSvodProduct();
                                mediaInfo.mediaSubscriptionName = mediaPrice.getSubscriptionName();
                            }
                            outList.add(mediaInfo);
                        }
                    } else {
                        // no price info
                        outList.addAll(mediaList);
                        Log.d(TAG, "getPricesForMediaList status: " + mediaPriceListResponse.getStatus());
                    }
                }
                iSubscriber.onNext(outList);
            } catch (Exception e) {
                Log.d(TAG, " getPricesForMediaList error: " + e.toString());
                e.printStackTrace();
                iSubscriber.onError(e);
            } finally {
                iSubscriber.onCompleted();
            }
        });
    }



    /**
     * Walks every episode page of a series to work out its name, season range, season count and
     * year range. Episodes are grouped by season only when ignoreCache is true.
     */
    public Observable<VodSeriesInfo> getSeriesInfo(String vendorId, String seriesId, boolean ignoreCache) {
        return Observable.create(iSubscriber -> {
            try {
                VodSeriesInfo seriesInfo = new VodSeriesInfo();
                VodFolderMediaListResponse folderMediaListResponse;
                Map<Integer, Integer> seasonYearMap = new HashMap<Integer, Integer>();
                Map<String, MediaPrice> mediaPriceList = new HashMap<String, MediaPrice>();
                List<VodMedia> vodMediaList = new ArrayList<VodMedia>();
                List<UserMediaInfo> userMediaInfoList = new ArrayList<UserMediaInfo>();

                // With ignoreCache, the request carries no field mask; otherwise it carries mask
                // 264 built from the two field constants. Follow-up pages use the same choice.
                if (ignoreCache) {
                    folderMediaListResponse = mService.getEpisodeList(vendorId, seriesId, null, null, null).toBlocking().first();
                } else {
                    folderMediaListResponse = mService.getEpisodeList(vendorId, seriesId, null, null, SEASON_INFO_FLDS|RELEASE_YEAR_FLDS).toBlocking().first();
                }

                while (folderMediaListResponse.isSuccess()) {

                    List<String> mediaIdList = new ArrayList<String>();

                    // Only this branch keeps the episodes. Without ignoreCache, vodMediaList stays
                    // empty, so seasonEpisodeListMap stays empty and only the name, season range
                    // and years are filled.
                    if (ignoreCache) {
                        Iterator<VodMedia> it = folderMediaListResponse.getVodMedia().iterator();

                        while (it.hasNext()) {
                            VodMedia media = it.next();
                            if (seriesInfo.name == null) {
                                seriesInfo.name = media.getTitle();
                            }

                            // -1 is treated as not set, so the first episode's season starts both
                            // the lower and the upper bound.
                            if ((seriesInfo.startSeasonNumber == -1) || (seriesInfo.startSeasonNumber > media.getSeason())) {
                                seriesInfo.startSeasonNumber = media.getSeason();
                            }

                            if ((seriesInfo.endSeasonNumber == -1) || (seriesInfo.endSeasonNumber < media.getSeason())) {
                                seriesInfo.endSeasonNumber = media.getSeason();
                            }

                            // The last episode seen decides a season's year. The later min/max
                            // pass uses these per-season values and skips a null year.
                            seasonYearMap.put(media.getSeason(), media.getYear());
                            mediaIdList.add(media.getId());
                        }
                        vodMediaList.addAll(folderMediaListResponse.getVodMedia());
                    } else {
                        Iterator<VodMedia> it = folderMediaListResponse.getVodMedia().iterator();

                        while (it.hasNext()) {
                            VodMedia media = it.next();
                            if (seriesInfo.name == null) {
                                seriesInfo.name = media.getTitle();
                            }

                            seasonYearMap.put(media.getSeason(), media.getYear());

                            if ((seriesInfo.startSeasonNumber == -1) || (seriesInfo.startSeasonNumber > media.getSeason())) {
                                seriesInfo.startSeasonNumber = media.getSeason();
                            }

                            if ((seriesInfo.endSeasonNumber == -1) || (seriesInfo.endSeasonNumber < media.getSeason())) {
                                seriesInfo.endSeasonNumber = media.getSeason();
                            }
                        }
                    }

                    ResultsInfo rsInfo = folderMediaListResponse.getResultsInfo();

                    if (rsInfo.hasMore()) {
                        if (ignoreCache) {
                            folderMediaListResponse = mService.getEpisodeList(vendorId, seriesId, rsInfo.getIndex() + rsInfo.getCount(), null, null).toBlocking().first();
                        } else {
                            folderMediaListResponse = mService.getEpisodeList(vendorId, seriesId, rsInfo.getIndex() + rsInfo.getCount(), null, SEASON_INFO_FLDS|RELEASE_YEAR_FLDS).toBlocking().first();
                        }
                    } else {
                        break;
                    }
                }

                // The price map is always empty here, so the episodes carry no price or purchase
                // fields.
                userMediaInfoList.addAll(mapVodMediaList(vendorId, null, vodMediaList, mediaPriceList));

                Iterator<UserMediaInfo> userMediaInfoListListIt = userMediaInfoList.iterator();

                while (userMediaInfoListListIt.hasNext()) {
                    UserMediaInfo mediaInfo = userMediaInfoListListIt.next();

                    // Episodes are grouped by season number and keep the order in which the server
                    // returned them.
                    List<UserMediaInfo> seasonList = seriesInfo.seasonEpisodeListMap.get(mediaInfo.season);
                    if (seasonList == null) {
                        seasonList = new ArrayList<UserMediaInfo>();
                        seriesInfo.seasonEpisodeListMap.put(mediaInfo.season, seasonList);
                    }
                    seasonList.add(mediaInfo);
                }

                // The count of distinct season numbers seen, including seasons whose year is null.
                seriesInfo.numOfSeason = seasonYearMap.size();

                Iterator<Map.Entry<Integer, Integer>> entrySetIt = seasonYearMap.entrySet().iterator();

                // Years are taken across seasons, with 0 meaning not set. Seasons {1: 2015, 2:
                // 2016, 3: null} give startYear 2015 and endYear 2016, while numOfSeason is 3.
                while (entrySetIt.hasNext()) {
                    Map.Entry<Integer, Integer> entry = entrySetIt.next();
                    if (entry.getValue() == null) {
                        continue;
                    }
                    if ((seriesInfo.startYear == 0) || (entry.getValue() < seriesInfo.startYear)) {
                        seriesInfo.startYear = entry.getValue();

                    }
                    if ((seriesInfo.endYear == 0) || (entry.getValue() > seriesInfo.endYear)) {
                        seriesInfo.endYear = entry.getValue();
                    }

                }

                iSubscriber.onNext(seriesInfo);
            } catch (Exception e) {
                Log.d(TAG, " getSeriesInfo error: " + e.toString());
                e.printStackTrace();
                iSubscriber.onError(e);
            } finally {
                iSubscriber.onCompleted();
            }
        });
    }

    /**
     * Picks a trailer URL by container priority: all entries are checked for DASH first, then for
     * UNKNOWN. Each candidate also needs a protocol that starts with "http".
     */
    public Observable<VodPlayUrl> getVodTrailer(String vendorID, String mediaID){
        return Observable.create(iSubscriber -> {
            try{
                Observable<VodGetMediaResponse> getTrailerUrlObservable = mService.getTrailerUrl(vendorID, mediaID);
                VodGetMediaResponse getTrailerUrlResponse = getTrailerUrlObservable.toBlocking().first();

                VodPlayUrl vodTrailerUrl = null;
                boolean trailerUrlFound = false;

                if (getTrailerUrlResponse.isSuccess()){
                    VodPlayMedia vodTrailerMedia = getTrailerUrlResponse.getVodMedia();
                    int priorityIt = 0;
                    Iterator<VodPlayUrl> it;
                    while ((priorityIt <PLAYBACK_TYPE_PRIORITY.length) && !trailerUrlFound) {
                        it = vodTrailerMedia.getVodTrailerUrlList().iterator();
                        while (it.hasNext()) {
                            VodPlayUrl trailerUrl = it.next();
                            // The protocol is lowercased before the prefix test, so "HTTPS"
                            // matches while "rtsp" does not. A null protocol throws and ends the
                            // stream with onError.
                            String protocol = trailerUrl.protocol.toLowerCase();
    
                            if (PLAYBACK_TYPE_PRIORITY[priorityIt].equalsIgnoreCase(trailerUrl.container) && protocol.startsWith("http")) {
                                trailerUrlFound = true;
                                vodTrailerUrl = trailerUrl;
                                break;
                            }
                        }
                        priorityIt++;
                    }
                }

                // Emits null when the request fails or no URL meets both conditions.
                iSubscriber.onNext(vodTrailerUrl);
            }
            catch (Exception e){
                Log.d(TAG, " getVodPlayUrl error: " + e.toString());
                iSubscriber.onError(e);
            } finally {
                iSubscriber.onCompleted();
            }
        });
    }

    /**
     * Picks the play URL with the same container-priority search as getVodTrailer, applied to the
     * play URL list.
     */
    public Observable<VodPlayUrl> getVodPlayUrl(String vendorID, String mediaID){
        return Observable.create(iSubscriber -> {
            try{
                Observable<VodGetMediaResponse> getPlayUrlObservable = mService.getPlayUrl(vendorID, mediaID);
                VodGetMediaResponse getPlayUrlResponse = getPlayUrlObservable.toBlocking().first();

                VodPlayUrl vodPlayUrl = null;
                boolean playUrlFound = false;

                if (getPlayUrlResponse.isSuccess()){
                    VodPlayMedia vodMedia = getPlayUrlResponse.getVodMedia();
                    int priorityIt = 0;
                    Iterator<VodPlayUrl> it;

                    while ((priorityIt <PLAYBACK_TYPE_PRIORITY.length) && !playUrlFound) {
                        it = vodMedia.getVodPlayUrlList().iterator();
                        while (it.hasNext()) {
                            VodPlayUrl playUrl = it.next();
                            String protocol = playUrl.protocol.toLowerCase();

                            if (PLAYBACK_TYPE_PRIORITY[priorityIt].equalsIgnoreCase(playUrl.container) && protocol.startsWith("http")) {
                                playUrlFound = true;
                                vodPlayUrl = playUrl;
                                break;
                            }
                        }
                        priorityIt++;
                    }
                }

                iSubscriber.onNext(vodPlayUrl);
            }
            catch (Exception e){
                Log.d(TAG, " getVodPlayUrl error: " + e.toString());
                iSubscriber.onError(e);
            } finally {
                iSubscriber.onCompleted();
            }
        });
    }

    /**
     * A non-success response is turned into an APIException carrying that response, so subscribers
     * handle server refusals through onError.
     */
    public Observable<MediaLeaseResponse> createMediaLease(String vendorID, String mediaVendor, String mediaId, String mediaType){
        return Observable.create(iSubscriber -> {
            try{
                Observable<MediaLeaseResponse> mediaLeaseObservable = mService.createLease(vendorID, mediaVendor, mediaId, mediaType);
                MediaLeaseResponse mediaLeaseResponse = mediaLeaseObservable.toBlocking().first();

                if (mediaLeaseResponse.isSuccess()){
                    iSubscriber.onNext(mediaLeaseResponse);
                }
                else {
                    iSubscriber.onError(new APIException(mediaLeaseResponse));
                }
            }
            catch (Exception e){
                Log.d(TAG, " getVodTrailer error: " + e.toString());
                iSubscriber.onError(e);
            } finally {
                iSubscriber.onCompleted();
            }
        });
    }

    /**
     * Renews an existing lease by id, reporting a non-success response through onError in the same
     * way as createMediaLease.
     */
    public Observable<MediaLeaseResponse> renewMediaLease (String leaseId){
        return Observable.create(iSubscriber -> {
            try{
                Observable<MediaLeaseResponse> mediaLeaseObservable = mService.renewLease(leaseId);
                MediaLeaseResponse mediaLeaseResponse = mediaLeaseObservable.toBlocking().first();

                if (mediaLeaseResponse.isSuccess()){
                    iSubscriber.onNext(mediaLeaseResponse);
                }
                else {
                    iSubscriber.onError(new APIException(mediaLeaseResponse));
                }
            }
            catch (Exception e){
                Log.d(TAG, " getVodTrailer error: " + e.toString());
                iSubscriber.onError(e);
            } finally {
                iSubscriber.onCompleted();
            }
        });
    }

    /**
     * Emits the cancel response whatever its status; only exceptions reach onError.
     */
    public Observable<BaseResponse> cancelMediaLease (String leaseId){
        return Observable.create(iSubscriber -> {
            try{
                Observable<BaseResponse> cancelLeaseObservable = mService.cancelLease(leaseId);
                BaseResponse cancelLeaseResponse = cancelLeaseObservable.toBlocking().first();
                iSubscriber.onNext(cancelLeaseResponse);
            }
            catch (Exception e){
                Log.d(TAG, " getVodTrailer error: " + e.toString());
                iSubscriber.onError(e);
            } finally {
                iSubscriber.onCompleted();
            }
        });
    }

    /**
     * Stores the position in the cache first, so getBookmark and getWatchedPercentage reflect it
     * even when nothing is sent. It is sent to the server only when the cache holds purchase info
     * for this media. Without that info it emits false and makes no request.
     */
    public Observable<Boolean> setBookmark(String vendorID, String mediaID, long currentTimeMills){
        return Observable.create(iSubscriber -> {
            try{
                // update the local cache first
                getVendorCache(vendorID).setBookmark(mediaID, currentTimeMills);
                Purchased purchased = getVendorCache(vendorID).getActiveMediaPurchaseInfo(mediaID);

                if (purchased != null) {
                    // Milliseconds are truncated to whole seconds: 90,500 ms is sent as 90.
                    retrofit2.Call<BaseResponse> setBookmarkCall = mService.setBookmark(vendorID, mediaID, purchased.purchaseID, TimeUnit.MILLISECONDS.toSeconds(currentTimeMills));
                    Response<BaseResponse> setBookmarkResponse = setBookmarkCall.execute();
                    // true is emitted once the call has returned, whatever status the response
                    // carries.
                    iSubscriber.onNext(true);
                } else {
                    iSubscriber.onNext(false);
                }
            }
        catch (Exception e){
            Log.d(TAG, " setBookmark error: " + e.toString());
            iSubscriber.onError(e);
        } finally {
            iSubscriber.onCompleted();
        }
    });
}

    /**
     * Sends the purchase with the account's stored credentials, then forces a cache refresh so the
     * new title shows up in the purchased and bookmark lists. Refresh errors are swallowed, so the
     * purchase response is emitted either way.
     */
    public Observable<VodPurchaseMediaResponse> purchaseMedia(String vendorID, String offerId){
        return Observable.create(iSubscriber -> {
            try{
                Observable<VodPurchaseMediaResponse> purchaseMediaObservable = mService.purchaseMedia(vendorID, offerId, mAccountAuthenticator.getUsername(), mAccountAuthenticator.getPassword());
                VodPurchaseMediaResponse purchaseMediaResponse = purchaseMediaObservable.toBlocking().first();
                updateCacheIfNeeded(vendorID, true);
                iSubscriber.onNext(purchaseMediaResponse);
            }
            catch (Exception e){
                Log.d(TAG, " purchaseMedia error: " + e.toString());
                e.printStackTrace();
                iSubscriber.onError(e);
            } finally {
                iSubscriber.onCompleted();
            }
        });
    }

    /**
     * Orders folders by String.compareTo on their names, which is case-sensitive: "Zoo" sorts
     * before "apple" because uppercase letters have lower code values. A folder with a null name
     * throws.
     */
    public static final Comparator<Object> FOLDER_COMPARATOR = new Comparator<Object>() {
        @Override
        public int compare(Object iFolder1, Object iFolder2) {
            return ((VodFolder) iFolder1).name.compareTo(((VodFolder) iFolder2).name);
        }
    };

}
