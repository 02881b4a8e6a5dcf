/*
 * Holds one vendor's VOD state: active media entries, playback bookmarks, purchase records per
 * media asset, favourite media and their IDs, and the parental rating level the cache was built
 * for. Staleness is time-based: setLastUpdateTimestamp() stamps the cache, and isStale() reports
 * true once more than five minutes have passed since then. The lists are copy-on-write, while the
 * maps are plain HashMaps, and the favourite-ID map is handed to callers directly.
 */
package com.rentaria.elevate.mobile.vod;

import com.rentaria.elevate.mobile.api.commons.Purchased;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Container class for per-vendor caches for the VOD DataManager.
 */

public class VodVendorCache {
    private final String TAG = ApplicationUtils.getTag(VodVendorCache.class);
    /**
     * The maximum life of per-vendor caches in milliseconds.
     */
    private final static long STALE_CACHE_DURATION_MS = 5 * 60 * 1000;

    /**
     * The vendor-id for which this VOD cache item is valid.
     */
    private String mVendorID;

    /**
     * The update timestamp for the per-vendor cache. Per-vendor caches are assumed to be valid
     * until the current system time is greater than this time-stamp plus the
     * {@link VodVendorCache#STALE_CACHE_DURATION_MS} value.
     */
    private long mCacheUpdateTimestamp = 0;

    /**
     * The active UserMediaInfo entries for the user.
     */
    private List<UserMediaInfo> mActiveMediaInfoList = new CopyOnWriteArrayList<>();

    /**
     * The user bookmark list for the user.
     */
    private Map<String, Long> mBookmarks = new HashMap<String, Long>();

    /**
     * Purchase records keyed by media asset ID.
     */
    private Map<String, Purchased> mActiveMediaPurchaseInfoMap = new HashMap<>();

    /**
     * Null until the first isParentalRatingLevelChanged call, so that first call always reports a
     * change.
     */
    private String mCacheParentalRatingLevel = null;

    /**
     * Copy-on-write, so iterating the returned list while entries are added or removed does not
     * throw, but every write copies the whole backing array.
     */
    private List<UserMediaInfo> mCacheFavoriteMedia = new CopyOnWriteArrayList<>();;
    /**
     * Favourite flags keyed by media asset ID, held in a plain HashMap with no synchronization.
     */
    private Map<String, Boolean> mCacheFavoriteMediaIds = new HashMap<>();

    public VodVendorCache(String vendorID) {
        this.mVendorID = vendorID;
    }

    public String getVendorID() {
        return mVendorID;
    }

    /**
     * The timestamp starts at 0, so a new cache stays stale until setLastUpdateTimestamp() is
     * called. Example: stamped at 1,000,000 ms, it turns stale at 1,300,001 ms, because 300,000 ms
     * is five minutes and the comparison is strict.
     */
    public boolean isStale() {
        return ((System.currentTimeMillis() - mCacheUpdateTimestamp) > STALE_CACHE_DURATION_MS);
    }

    public boolean isParentalRatingLevelChanged(String ctmParentalRatingLevel) {
        boolean isLevelChanged = false;
        // Compares and records in one step: a null or different cached level is replaced and true
        // is returned, so a second call with the same value returns false. If the cached level is
        // null and null is passed, every call returns true.
        if (  mCacheParentalRatingLevel == null || (!mCacheParentalRatingLevel.equals(ctmParentalRatingLevel))) {
            mCacheParentalRatingLevel = ctmParentalRatingLevel;
            isLevelChanged = true;
        }
        return isLevelChanged;
    }

    public void setLastUpdateTimestamp() {
        mCacheUpdateTimestamp = System.currentTimeMillis();
    }

    public void clearBookmarkList() {
        mBookmarks.clear();
    }

    public void clearFavoriteMediaList() {
        mCacheFavoriteMedia.clear();
    }

    public void clearFavoriteMediaIds(){
        mCacheFavoriteMediaIds.clear();
    }

    public void setBookmark(String mediaID, long bookmarkValue) {
        mBookmarks.put(mediaID, bookmarkValue);
    }

    /**
     * Same effect as addCacheFavoriteMediaIds, and a flag already stored for the ID is
     * overwritten.
     */
    public void setmCacheFavoriteMediaIds(String mediaAssetId, boolean isFavDate){
        mCacheFavoriteMediaIds.put(mediaAssetId,isFavDate);
    }

    public long getBookmark(String mediaID) {
        Long bookmark = mBookmarks.get(mediaID);
        // A media ID with no stored bookmark reads as 0, the same as a bookmark stored as 0, so
        // the two cases cannot be told apart.
        if (bookmark == null) {
            return 0;
        }
        return bookmark.longValue();
    }

    public void clearActiveMediaInfoList() {
        mActiveMediaInfoList.clear();
    }

    public void addActiveMediaInfoList(List<UserMediaInfo> activeMediaInfoList) {
        // Appends without dropping old entries and keeps duplicates, so replacing the contents
        // needs clearActiveMediaInfoList() first.
        mActiveMediaInfoList.addAll(activeMediaInfoList);
    }

    public void addFavoriteMediaInfoList(List<UserMediaInfo> activeMediaInfoList) {
        mCacheFavoriteMedia.addAll(activeMediaInfoList);
    }

    public void addCacheFavoriteMedia(UserMediaInfo userMediaInfo){
        mCacheFavoriteMedia.add(userMediaInfo);
    }
    public void addCacheFavoriteMediaIds(String mediaAssetId, boolean isFavDate){
        mCacheFavoriteMediaIds.put(mediaAssetId,isFavDate);
    }

    public void removeCacheFavoriteMediaIds(String mediaAssetId){
        mCacheFavoriteMediaIds.remove(mediaAssetId);
    }
    /**
     * Removes the first entry that equals the argument, and does nothing if no entry matches.
     */
    public void removeCacheFavoriteMedia(UserMediaInfo userMediaInfo){ mCacheFavoriteMedia.remove(userMediaInfo); }
    public List<UserMediaInfo> getActiveMediaInfoList() {
        // Returns the live list, not a copy, so changes made by the caller alter the cache.
        return mActiveMediaInfoList;
    }

    public void clearActiveMediaPurchaseInfoMap(){
        mActiveMediaPurchaseInfoMap.clear();
    }

    public List<UserMediaInfo> getCacheFavoriteMedia() {
        return mCacheFavoriteMedia;
    }

    public Map<String, Boolean> getCacheFavoriteMediaIds () {
        return mCacheFavoriteMediaIds;
    }

    public void setActiveMediaPurchaseInfo(String mediaAssetId, Purchased purchaseInfo) {
        mActiveMediaPurchaseInfoMap.put(mediaAssetId, purchaseInfo);
    }

    public Purchased getActiveMediaPurchaseInfo(String mediaAssetId) {
        // Returns null for an asset ID that has no stored record.
        return mActiveMediaPurchaseInfoMap.get(mediaAssetId);
    }
}
