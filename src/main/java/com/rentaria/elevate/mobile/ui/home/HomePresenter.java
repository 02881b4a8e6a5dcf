/*
 * Drives the home screen by gathering channel ids from the first homescreen live-TV folder,
 * favourite channels and recently watched channels, then requesting their current TV events in
 * batches. When those products are available, it also fetches promoted VOD assets and recent
 * recordings. load() refreshes the homescreen folder first, and fetchHomeContent() then starts the
 * requests and sets mPendingRequests to how many it started. Successful callbacks decrement that
 * counter, and the view is rendered once it reaches zero. Results sit in static lists, so a new
 * presenter instance can render cached content at once while fresh data loads. DVR changes and
 * message-handler notifications about EPG, channel list or products trigger reloads.
 */
package com.rentaria.elevate.mobile.ui.home;

import android.os.Handler;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.interactor.BaseUseCase;
import com.rentaria.elevate.mobile.core.presenter.BasePresenter;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.epg.misc.EpgCache;
import com.rentaria.elevate.mobile.messaging.MessageHandler;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.MiscInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.UserManagementInteractor;
import com.rentaria.elevate.mobile.ui.dvr.view.utils.SortUtils;
import com.rentaria.elevate.mobile.ui.live_tv.actions.ChannelTimeFrameRequestData;
import com.rentaria.elevate.mobile.ui.live_tv.actions.GetUserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaFolderInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.ui.playback.utils.RecentlyWatchedChannels;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;
import com.rentaria.elevate.mobile.utils.rx.BaseSubscriber;
import com.rentaria.elevate.mobile.vod.VodDataManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomePresenter extends BasePresenter<HomeContract.View> implements DvrDataManager.DvrDataChangeListener, MessageHandler.MessageHandlerListener {

    /**
     * Largest number of channel ids sent in one event request; longer lists are split, e.g. 45 ids
     * become batches of 20, 20 and 5.
     */
    private static final int MAX_REQUEST_EVENTS = 20;
    /**
     * Favourites are taken from the start of the tune-time-ordered database list and capped at
     * this count.
     */
    private static final int MAX_FAV_IDS = 30;
    /**
     * The recordings loop breaks only once the list size exceeds this value, so the swimlane holds
     * at most 30 entries.
     */
    private static final int MAX_SWIMLANE_ITEMS = 29;

    /**
     * Exclusive upper bound for the random extra delay in handleRefresh, giving 0 to 59999 ms on
     * top of the computed delay.
     */
    private static final int DELAY_RAND_MILLIS = 60000;

    /**
     * Margin added to expiration times and start timestamps in handleRefresh and on the first-run
     * fetch.
     */
    private static final long SAFE_DELAY_MILLIS = 1000;

    private static String TAG = ApplicationUtils.getTag(HomePresenter.class);

    @Inject
    DvrDataManager mDvrDataManager;

    @Inject
    MessageHandler mMessageHandler;

    @Inject
    MiscInteractor mMiscInteractor;

    @Inject
    ChannelManagementInteractor channelManagementInteractor;

    @Inject
    EpgCache epgCache;

    @Inject
    UserSessionData mUserData;

    @Inject
    UserManagementInteractor mUserManagementInteractor;

    @Inject
    VodDataManager mVodDataManager;

    /**
     * The current use cases; each is stopped before being replaced, so only the latest of each
     * kind keeps running.
     */
    private GetHomescreenLtvFolder mHomescreenFolderUseCase;
    private GetUserMediaInfo mGetEventsUseCase;

    /**
     * Created on the thread that constructs the presenter; used to post the request for the next
     * batch of channel ids.
     */
    private Handler mHandler = new Handler();

    /**
     * Collects events keyed by channel id across every batch of one fetchEvents chain; a later
     * event for the same channel overwrites the earlier one. It is cleared after the swimlane
     * lists are built, or on error.
     */
    private Map<String, UserMediaInfo> mTvEventsMap = new HashMap<>();
    /**
     * Number of started home-content requests that have not yet reported; rendering happens only
     * when it drops to zero or below.
     */
    private int mPendingRequests = 0;

    /**
     * Static, so ids, results and titles outlive a presenter instance and are shared by all
     * instances.
     */
    private static final List<String> mPromotedChannelsIds = new ArrayList<>();
    private static final List<String> mFavIds = new ArrayList<>();
    private static final List<String> mRecentlyWatchedIds = new ArrayList<String>();

    private static final List<UserMediaInfo> mPromotedChannelsResult = new ArrayList<>();
    private static final List<UserMediaInfo> mFavResult = new ArrayList<>();
    private static final List<UserMediaInfo> mRecentlyWatchedResult = new ArrayList<>();
    private static final List<UserMediaInfo> mRecentRecordings = new ArrayList<>();

    private static String mPromotedChannelsTitle;
    private static String mVodTitle;
    private static String mRecordingTitle;

    /**
     * May be null, either before the first VOD response or after clear(); the view receives it as
     * is.
     */
    private static List<UserMediaInfo> mVodResult;

    /**
     * Reset to true by every constructor; handleRefresh uses it to choose an immediate fetch over
     * a scheduled one, then sets it to false.
     */
    public static boolean mFirstRun = true;

    /**
     * Injection runs here, before load or any callback reads the injected fields.
     */
    public HomePresenter() {
        super(HomeContract.View.class);
        App.get().getAppComponent().inject(this);
        mFirstRun = true;
    }

    /**
     * If a promoted title is cached, it renders the cached lists immediately, otherwise it shows
     * loading. It then re-registers listeners and refreshes the homescreen folder, and
     * fetchHomeContent runs only after that completes. Listeners are removed before being added,
     * so the update callbacks below can call load repeatedly.
     */
    public void load() {
        Log.d(TAG, "HomePresenter: load");
        if(mRecordingTitle == null) {
            mRecordingTitle = App.get().getResources().getString(R.string.home_recently_recorded_swimlane_title);
        }
        if(mPromotedChannelsResult != null && mPromotedChannelsTitle != null) {
            // check if any of the recent recordings are deleted
            if(mRecentRecordings != null) {
                // Walks backwards so that removing index i does not shift entries that have yet to
                // be visited.
                for (int i = mRecentRecordings.size() - 1; i >= 0; i--) {
                    UserMediaInfo recentRecording = mRecentRecordings.get(i);
                    String recordingId = recentRecording.getRecordingId();
                    UserRecordingInfo recording = mDvrDataManager.getRecordingById(recordingId);
                    if (recording == null) {
                        mRecentRecordings.remove(i);
                    }
                }
            }
            getView().renderHomeContent(mPromotedChannelsTitle, mFavResult, mPromotedChannelsResult, mRecentlyWatchedResult, mVodTitle, mVodResult, mRecordingTitle, mRecentRecordings);
        } else {
            getView().showLoading();
        }
        mDvrDataManager.removeDataChangeListener(this);
        mDvrDataManager.addDataChangeListener(this);
        mMessageHandler.removeListener(this);
        mMessageHandler.addListener(this);
        stopUseCase(mHomescreenFolderUseCase);
        // A fresh use case is built on every load because the previous one was just stopped.
        mHomescreenFolderUseCase = new GetHomescreenLtvFolder(mUserData, mUserManagementInteractor);
        mHomescreenFolderUseCase.execute(new BaseSubscriber<Boolean>(getBaseErrorHandler()) {

            @Override
            public void onCompleted() {
                super.onCompleted();
                fetchHomeContent();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Log.e(TAG, "HomePresenter: Failed to load home screen folder", e);
                // On failure the cached or empty content stays on screen; only the loading
                // indicator is hidden.
                getView().hideLoading();
            }
        });
    }

    /**
     * Stops both use cases and detaches from the DVR manager and message handler.
     */
    public void unsubscribe() {
        stopUseCase(mHomescreenFolderUseCase);
        stopUseCase(mGetEventsUseCase);
        mDvrDataManager.removeDataChangeListener(this);
        mMessageHandler.removeListener(this);
    }

    /**
     * Schedules the next event fetch from the earliest endDateTime among the given events.
     * Example: if the earliest end is now+90 s, delayMillis is 91000 and the random delay is 91000
     * to 150999 ms, and the fetch starts at that end plus 1000 ms. On the first run it fetches
     * from now+1 s with no delay. A null or empty list returns early and leaves mFirstRun
     * unchanged.
     */
    public void handleRefresh(List<UserMediaInfo> events) {

        Log.d(TAG, "HomePresenter: handleRefresh");

        setRecentlyWatchedIds();
        setFavIds();

        // Promoted ids and title are replaced only when folders exist; otherwise the previous
        // promoted ids stay. A null or empty title falls back to the string resource.
        if (mUserData.getUserProperties().getHomescreenLtvFolders() != null && !mUserData.getUserProperties().getHomescreenLtvFolders().isEmpty()) {
            mPromotedChannelsIds.clear();
            mPromotedChannelsIds.addAll(mUserData.getUserProperties().getHomescreenLtvFolders().get(0).getChannelIDs());
            mPromotedChannelsTitle = mUserData.getUserProperties().getHomescreenLtvFolders().get(0).getDisplayTitle();
            if(mPromotedChannelsTitle == null || mPromotedChannelsTitle.isEmpty()) {
                mPromotedChannelsTitle = App.get().getResources().getString(R.string.home_trending_now_swimlane_title);
            }
        }
        if(!mFirstRun) {
            long nextEventExpiration = findNextEventExpirationMillis(events);
            if (nextEventExpiration < 0) {
                Log.w(TAG, "HomePresenter: Cannot find any valid timestamp");
                return;
            }
            long delayMillis = (nextEventExpiration - System.currentTimeMillis()) + SAFE_DELAY_MILLIS;
            long seconds = TimeUnit.MILLISECONDS.toSeconds(delayMillis);
            Log.d(TAG, "HomePresenter: handleRefresh next refresh (seconds): " + seconds);
            long randomDelayMillis = delayMillis + new Random().nextInt(DELAY_RAND_MILLIS);
            Log.d(TAG, "HomePresenter: handleRefresh random delay millis: " + randomDelayMillis);
            fetchEvents(buildDistinctChannelsIdsList(), nextEventExpiration + SAFE_DELAY_MILLIS, randomDelayMillis);
        }else{
            fetchEvents(buildDistinctChannelsIdsList(), System.currentTimeMillis() + SAFE_DELAY_MILLIS, 0);
        }
        mFirstRun = false;
    }


    /**
     * Clearing first means the list always mirrors the current database order, never accumulating
     * across calls.
     */
    private void setFavIds(){
        mFavIds.clear();
        List<String> favList = App.get().getDbHelper().getFavChannelsOrderByTuneTime();
        mFavIds.addAll(favList.subList(0, Math.min(favList.size(), MAX_FAV_IDS)));
    }

    private void setRecentlyWatchedIds(){
        mRecentlyWatchedIds.clear();
        mRecentlyWatchedIds.addAll(RecentlyWatchedChannels.getInstance().getRecentlyWatchedChannelsIds());
    }

    /**
     * Order is recently watched, then favourites, then promoted, and a duplicate keeps its first
     * position. Example: recent [A,B], fav [B,C], promoted [C,D] gives [A,B,C,D].
     */
    private List<String> buildDistinctChannelsIdsList(){
        List<String> channelIds = new ArrayList<>();
        channelIds.addAll(mRecentlyWatchedIds);

        for(String id: mFavIds){
            if(!channelIds.contains(id)){
                channelIds.add(id);
            }
        }

        for(String id: mPromotedChannelsIds){
            if(!channelIds.contains(id)){
                channelIds.add(id);
            }
        }

        return channelIds;
    }

    /**
     * The counter is set to 1 for TV events and incremented for each extra request started. If the
     * VOD product is missing, cached VOD items are cleared, and if NDVR is missing, cached
     * recordings are cleared. With NDVR present but no DVR account, recordings are neither fetched
     * nor cleared.
     */
    private void fetchHomeContent() {
        Log.d(TAG, "HomePresent: fetchHomeContent");
        mPendingRequests = 1; //for TV events
        fetchTvEvents();
        if(SharedPreferencesUtil.get().isVodProductAvailable()) {
            mPendingRequests++;
            fetchVodAssets();
        } else {
            if(mVodResult != null) {
                mVodResult.clear();
            }
        }
        if(SharedPreferencesUtil.get().isNDVRProductAvailable()) {
            if(mDvrDataManager.getAccount() != null) {
                mPendingRequests++;
                fetchRecordings();
            }
        } else {
            // clear recordings
            if(mRecentRecordings != null){
                mRecentRecordings.clear();
            }
        }
    }

    /**
     * Triggers fetchRecordings without incrementing the counter, so its decrement can go below
     * zero; rendering then clamps it back to 0.
     */
    @Override
    public void onDvrDataChange() {
        if(SharedPreferencesUtil.get().isNDVRProductAvailable()) {
            fetchRecordings();
        }
    }

    /**
     * Reads recordings on the io scheduler and handles the result on the main thread, where the
     * view and static lists are touched.
     */
    private void fetchRecordings() {
        Log.v(TAG, "HomePresenter: fetchRecordings");
        getRecentRecordings()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<UserRecordingInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mPendingRequests--;
                        Log.e(TAG, "HomePresenter: Failed to recordings", e);
                    }

                    @Override
                    public void onNext(List<UserRecordingInfo> result) {

                        // Sorted with the descending-date comparator before capping, so the cap
                        // keeps the first entries in that order.
                        Collections.sort(result, SortUtils.RECORDING_DATE_DESCENDING_COMPARATOR);

                        // apply swimlane items limit
                        mRecentRecordings.clear();
                        for(UserRecordingInfo recording: result) {
                            mRecentRecordings.add(recording.tvEvent);
                            if(mRecentRecordings.size() > MAX_SWIMLANE_ITEMS) {
                                break;
                            }
                        }

                        mPendingRequests--;
                        // Renders only when every started request has reported, resetting a
                        // negative count to 0.
                        if(mPendingRequests <= 0) {
                            mPendingRequests = 0;
                            // render home screen
                            getView().renderHomeContent(mPromotedChannelsTitle, mFavResult, mPromotedChannelsResult, mRecentlyWatchedResult, mVodTitle, mVodResult, mRecordingTitle, mRecentRecordings);
                            getView().hideLoading();
                        }

                    }
                });

    }

    /**
     * Wraps the synchronous getRecordings call so it runs on whichever scheduler the caller
     * subscribes on, emitting the list once.
     */
    private Observable<List<UserRecordingInfo>> getRecentRecordings() {
        return Observable.create(subscriber -> {
            // get recordings
            List<UserRecordingInfo> recordings = mDvrDataManager.getRecordings();
            subscriber.onNext(recordings);
        });
    }

    /**
     * A successful response replaces both the static VOD list and title; errors only decrement the
     * counter and log.
     */
    private void fetchVodAssets() {
        Log.v(TAG, "HomePresenter: fetchVodAssets");
        mVodDataManager.getPromotedVodMediaList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserMediaFolderInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mPendingRequests--;
                        Log.e(TAG, "HomePresenter: Failed to obtain vod assets", e);
                    }

                    @Override
                    public void onNext(UserMediaFolderInfo folder) {
                        mPendingRequests--;
                        mVodResult = folder.mediaInfoList;
                        mVodTitle = folder.title;
                        if(mPendingRequests <= 0) {
                            mPendingRequests = 0;
                            // render home screen
                            getView().renderHomeContent(mPromotedChannelsTitle, mFavResult, mPromotedChannelsResult, mRecentlyWatchedResult, mVodTitle, mVodResult, mRecordingTitle, mRecentRecordings);
                            getView().hideLoading();
                        }
                    }
                });

    }

    /**
     * Promoted ids are cleared first, so when there are no folders the promoted swimlane becomes
     * empty. The favourite and recently watched ids are then refreshed before requesting events
     * starting now with no delay.
     */
    private void fetchTvEvents() {
        Log.d(TAG, "HomePresenter: fetchTvEvents");

        long now = System.currentTimeMillis();
        // get homescreen folder data
        mPromotedChannelsIds.clear();
        if (mUserData.getUserProperties().getHomescreenLtvFolders() != null && !mUserData.getUserProperties().getHomescreenLtvFolders().isEmpty()) {
            mPromotedChannelsIds.addAll(mUserData.getUserProperties().getHomescreenLtvFolders().get(0).getChannelIDs());
            mPromotedChannelsTitle = mUserData.getUserProperties().getHomescreenLtvFolders().get(0).getDisplayTitle();
            if(mPromotedChannelsTitle == null || mPromotedChannelsTitle.isEmpty()) {
                mPromotedChannelsTitle = App.get().getResources().getString(R.string.home_trending_now_swimlane_title);
            }
        }

        setRecentlyWatchedIds();

        setFavIds();

        // distinct channel ids
        List<String> distinctIds = new ArrayList<>();
        distinctIds.addAll(mPromotedChannelsIds);
        for(String id: mFavIds) {
            if(!distinctIds.contains(id)) {
                distinctIds.add(id);
            }
        }

        for(String id: mRecentlyWatchedIds) {
            if(!distinctIds.contains(id)) {
                distinctIds.add(id);
            }
        }

        // The request uses the recently-watched-first ordering from buildDistinctChannelsIdsList.
        fetchEvents(buildDistinctChannelsIdsList(), now, 0);

    }

    /**
     * Requests events for the first 20 channel ids and chains the rest through TvEventRunnable on
     * the handler. When the last batch arrives, it builds the three channel swimlanes from the
     * accumulated map. An empty or null id list returns without a request or any change to the
     * counter. Synchronized so that stopping and replacing mGetEventsUseCase happens under one
     * lock.
     */
    private synchronized void fetchEvents(final List<String> channelIds, final long startTs, final long startDelayMillis) {
        if(channelIds == null || channelIds.isEmpty()) {
            return;
        }
        Log.d(TAG, "HomePresenter: fetchEvents channelIds to request " + channelIds.size());
        stopUseCase(mGetEventsUseCase);
        final List<String> currentBatch = new ArrayList<>();
        final List<String> stillToProcess;
        if(channelIds.size() > MAX_REQUEST_EVENTS) {
            currentBatch.addAll(channelIds.subList(0, MAX_REQUEST_EVENTS));
            // Copied into a new list so the remainder does not depend on the caller's list.
            stillToProcess = new ArrayList<>(channelIds.subList(MAX_REQUEST_EVENTS, channelIds.size()));
        } else {
            currentBatch.addAll(channelIds);
            stillToProcess = new ArrayList<>();
        }
        mGetEventsUseCase = new GetUserMediaInfo(mUserData, new ChannelTimeFrameRequestData(currentBatch, startTs, startTs, startDelayMillis), channelManagementInteractor, mMiscInteractor);
        mGetEventsUseCase.execute(new BaseSubscriber<List<UserMediaInfo>>(getBaseErrorHandler()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Partial results from earlier batches are discarded, so a failed chain produces
                // no swimlane updates.
                mPendingRequests--;
                mTvEventsMap.clear();
                Log.e(TAG, "HomePresenter: Failed to obtain tv events", e);
                getView().hideLoading();
            }

            @Override
            public void onNext(List<UserMediaInfo> result) {
                super.onNext(result);
                Log.v(TAG, "HomePresenter: fetchEvents onNext");
                mPendingRequests--;
                for(UserMediaInfo tvEvent: result) {
                    mTvEventsMap.put(tvEvent.channelId, tvEvent);
                }
                // Remaining ids go to the handler rather than being requested inline;
                // TvEventRunnable starts the next batch from the current time with no delay.
                if(!stillToProcess.isEmpty()) {
                    // schedule request for the next batch
                    Log.d(TAG, "HomePresenter: fetchEvents schedule request for next batch");
                    TvEventRunnable tvEventRunnable = new TvEventRunnable();
                    tvEventRunnable.setup(stillToProcess, startTs, startDelayMillis);
                    mHandler.post(tvEventRunnable);
                } else {
                    // Renders whatever is cached if all requests have reported, then rebuilds the
                    // lists below.
                    if(mPendingRequests <= 0) {
                        mPendingRequests = 0;
                        // render home screen
                        getView().renderHomeContent(mPromotedChannelsTitle, mFavResult, mPromotedChannelsResult, mRecentlyWatchedResult, mVodTitle, mVodResult, mRecordingTitle, mRecentRecordings);
                        getView().hideLoading();
                    }
                    // Each swimlane keeps its own id order; ids with no event in the map are
                    // logged and skipped, so a swimlane can be shorter than its id list.
                    mPromotedChannelsResult.clear();
                    for(String id: mPromotedChannelsIds) {
                        if(mTvEventsMap.get(id) != null) {
                            mPromotedChannelsResult.add(mTvEventsMap.get(id));
                        } else {
                            Log.w(TAG, "HomePresenter: tv event not found for id " + id);
                        }
                    }
                    mFavResult.clear();
                    for(String id: mFavIds) {
                        if(mTvEventsMap.get(id) != null) {
                            mFavResult.add(mTvEventsMap.get(id));
                        } else {
                            Log.w(TAG, "HomePresenter: tv event not found for id " + id);
                        }
                    }

                    mRecentlyWatchedResult.clear();
                    for(String id: mRecentlyWatchedIds) {
                        if(mTvEventsMap.get(id) != null) {
                            mRecentlyWatchedResult.add(mTvEventsMap.get(id));
                        } else {
                            Log.w(TAG, "HomePresenter: tv event not found for id " + id);
                        }
                    }
                    // Cleared so the next fetchEvents chain starts from an empty map.
                    mTvEventsMap.clear();
                    // render home screen
                    getView().renderHomeContent(mPromotedChannelsTitle, mFavResult, mPromotedChannelsResult, mRecentlyWatchedResult, mVodTitle, mVodResult, mRecordingTitle, mRecentRecordings);
                    getView().hideLoading();

                }
            }
        });
    }

    /**
     * Verbose logging of promoted, favourite and recently watched ids and the events matched to
     * them.
     */
    private void dumpTvEvents() {
        Log.v(TAG, "HomePresenter: PROMOTED CHANNELS TITLE " + mPromotedChannelsTitle);
        Log.v(TAG, "HomePresenter: PROMOTED CHANNELS " + mPromotedChannelsIds.size());
        for(UserMediaInfo tvEvent: mPromotedChannelsResult) {
            Log.v(TAG, "HomePresenter: PROMOTED CHANNELS RESULTS " + tvEvent.channelId + " event " + tvEvent.title);
        }
        Log.v(TAG, "HomePresenter: FAV CHANNELS " + mFavIds.size());
        for(UserMediaInfo tvEvent: mFavResult) {
            Log.v(TAG, "HomePresenter: FAV CHANNELS RESULTS " + tvEvent.channelId + " event " + tvEvent.title);
        }
        Log.v(TAG, "HomePresenter: RECENTLY WATCHED CHANNELS " + mRecentlyWatchedIds.size());
        for(UserMediaInfo tvEvent: mRecentlyWatchedResult) {
            Log.v(TAG, "HomePresenter: RECENTLY WATCHED CHANNELS RESULTS " + tvEvent.channelId + " event " + tvEvent.title);
        }
    }

    /**
     * Null-safe, since the use cases are null until their first creation.
     */
    private void stopUseCase(BaseUseCase useCase) {
        if (useCase != null) {
            useCase.stop();
        }
    }

    /**
     * Carries the remaining channel ids of a batched request to the next fetchEvents call posted
     * on the handler.
     */
    private class TvEventRunnable implements Runnable {

        private List<String> mChannelIds;

        public void setup(List<String> channelIds, final long startTs, final long startDelayMillis) {
            mChannelIds = channelIds;
        }

        @Override
        public void run() {
            if(mChannelIds != null && !mChannelIds.isEmpty()) {
                fetchEvents(mChannelIds, System.currentTimeMillis(), 0);
            } else {
                Log.w(TAG, "fetchEvents channel ids is null or empty");
            }
        }
    }

    /**
     * Returns the smallest endDateTime, or -1 for a null or empty list. Example: ends 1000, 800
     * and 1200 give 800.
     */
    private long findNextEventExpirationMillis(List<UserMediaInfo> events) {
        long closestTime = Long.MAX_VALUE;
        if (events != null && !events.isEmpty()) {
            for (UserMediaInfo event : events) {
                if (closestTime > event.endDateTime) {
                    closestTime = event.endDateTime;
                }
            }
        } else {
            return -1;
        }
        return closestTime;
    }

    /**
     * Static, so it resets data shared by all instances. The promoted title, promoted ids and
     * recordings are kept, so a following load still finds the title and renders empty channel
     * lists rather than showing loading.
     */
    public static void clear() {
        mVodResult = null;
        mVodTitle = null;
        mPromotedChannelsResult.clear();
        mFavResult.clear();
        mRecentlyWatchedResult.clear();
    }

    @Override
    public void onEpgUpdated() {
        clear();
        load();
    }

    @Override
    public void onChannelListUpdated() {
        clear();
        load();
    }

    @Override
    public void onProductsUpdated() {
        clear();
        load();
    }
}
