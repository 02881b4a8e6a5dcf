/*
 * Keeps an in-memory cache of one network DVR account's recordings, schedules, series rules,
 * channel details and account record, and exposes DVR operations as Rx Observables that call
 * DvrService synchronously inside their subscribe body. startSync starts a repeating task on
 * mHandler that launches SyncRecordingsRunner, which fetches channels, ratings, series, recordings
 * and the account and then rebuilds every map and list together. Write operations send the request
 * to the server first and then update the cache through addRecording, updateRecording and
 * removeRecording, which keep the id map, the event map, the flat list and the per-series groups
 * in step. Listeners learn of changes through callbacks posted to mHandler, and the public getters
 * filter entries through the parental-rating checks.
 */
package com.rentaria.elevate.mobile.dvr;

import android.os.AsyncTask;
import android.os.Handler;

import com.rentaria.elevate.mobile.api.api.DvrService;
import com.rentaria.elevate.mobile.api.commons.DvrAccountResponse;
import com.rentaria.elevate.mobile.api.commons.DvrBookmarkOption;
import com.rentaria.elevate.mobile.api.commons.DvrBookmarkResponse;
import com.rentaria.elevate.mobile.api.commons.DvrCreateRecordingResponse;
import com.rentaria.elevate.mobile.api.commons.DvrCreateSeriesRecordingResponse;
import com.rentaria.elevate.mobile.api.commons.DvrDeleteRecordingsOptions;
import com.rentaria.elevate.mobile.api.commons.DvrDeleteRecordingsResponse;
import com.rentaria.elevate.mobile.api.commons.DvrModifyRecordingOptions;
import com.rentaria.elevate.mobile.api.commons.DvrModifySeriesOptions;
import com.rentaria.elevate.mobile.api.commons.DvrPlaybackUrlResponse;
import com.rentaria.elevate.mobile.api.commons.DvrRecordingOptions;
import com.rentaria.elevate.mobile.api.commons.DvrRecordingProtectedOption;
import com.rentaria.elevate.mobile.api.commons.DvrRecordingsResponse;
import com.rentaria.elevate.mobile.api.commons.DvrSeriesResponse;
import com.rentaria.elevate.mobile.api.commons.DvrSeriesUpdateResponse;
import com.rentaria.elevate.mobile.api.commons.DvrUpdateBufferResponse;
import com.rentaria.elevate.mobile.api.commons.entities.DvrAccount;
import com.rentaria.elevate.mobile.api.commons.entities.DvrStorage;
import com.rentaria.elevate.mobile.api.commons.entities.Product;
import com.rentaria.elevate.mobile.api.commons.entities.Rating;
import com.rentaria.elevate.mobile.api.commons.entities.Recording;
import com.rentaria.elevate.mobile.api.commons.entities.SeriesRecording;
import com.rentaria.elevate.mobile.api.commons.entities.TVEventDetails;
import com.rentaria.elevate.mobile.api.commons.entities.TVPlayURL;
import com.rentaria.elevate.mobile.api.muss.DvrSearchHit;
import com.rentaria.elevate.mobile.api.muss.DvrSearchResponse;
import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.epg.misc.TVDBHelper;
import com.rentaria.elevate.mobile.muss.MussDataManager;
import com.rentaria.elevate.mobile.mvp.interactor.MiscInteractor;
import com.rentaria.elevate.mobile.ui.media.common.model.CatchUpTvData;
import com.rentaria.elevate.mobile.ui.media.common.model.UserChannelInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserRecordingInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserSeriesRecordingInfo;
import com.rentaria.elevate.mobile.utils.RatingUtils;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;

/**
 * One instance per injector scope. All of the state below is shared by Handler callbacks,
 * SyncRecordingsRunner background threads and whatever threads subscribe to the returned
 * Observables.
 */
@Singleton
public class DvrDataManager {
    private static String TAG = ApplicationUtils.getTag(DvrDataManager.class);
    /**
     * Key looked up in the DVR product's properties by setDvrProduct. Its value is read as a whole
     * number of hours.
     */
    private static String NDVR_RETENTION_WINDOW_HOURS_KEY = "product.ndvr.retention.window.hours";

    /**
     * getPlaybackUrl returns the first playback URL whose container matches this value, ignoring
     * case.
     */
    private static final String PROTOCOL = "DASH";

    /**
     * Longest gap, in milliseconds, between scheduled syncs: 5*60*1000 = 300000 ms, which is five
     * minutes. startSync can choose a shorter gap when a recording expires sooner.
     */
    private static int SYNC_PERIOD = 5*60*1000;
    /**
     * Delay before the retry that follows the first failed sync in a row: 5000 ms.
     */
    private static int FAST_RETRY_DELAY = 5*1000;
    /**
     * Delay before the retries that follow the second, third and fourth failed syncs in a row:
     * 30000 ms.
     */
    private static int SLOW_RETRY_DELAY = 30*1000;
    /**
     * Largest number of recording ids sent in one bulk delete request. For example, 250 ids go out
     * as batches of 100, 100 and 50.
     */
    private static int MAX_MSP_DELETE_IDS = 100;

    /**
     * Set by startSync and passed to every service call. It is null until startSync runs, and
     * while it is null the sync fetches nothing.
     */
    private String mAccountId;
    /**
     * Replaced only by a sync whose three requests all succeeded, and reset to null when startSync
     * switches accounts.
     */
    private DvrAccount mAccount;
    /**
     * A value of 0 means no retention window is known. isExpired only reports a recording as
     * expired when this value is positive.
     */
    private long mDvrRetentionWindow = 0;  // in hours

    /**
     * Count of syncs in a row that ended with mSyncError set. Every path that finishes cleanly
     * resets it to 0, and it decides whether another retry is scheduled and which delay is used.
     */
    private int mRetryCount = 0;
    /**
     * Set to true at the start of every sync run and cleared only when the run completes cleanly.
     * The request helpers also set it when they fail.
     */
    private boolean mSyncError = false;
    /**
     * Stops a second periodic loop from being scheduled. It is cleared only when startSync
     * receives a different account id.
     */
    private boolean mSyncStarted = false;

    /**
     * Created with the no-argument constructor, so it runs tasks on the looper of the thread that
     * built this manager. It holds the periodic sync, the retries and the listener notifications.
     * removeCallbacksAndMessages(null) drops all of them at once.
     */
    private Handler mHandler = new Handler();

    private DvrService mService;
    private MussDataManager mMussDataManager;
    private MiscInteractor mMiscInteractor;

    /**
     * Channel details keyed by channelId. mapUserMediaInfo and createDummyRecording read it to
     * fill in channel number, name and subscription, so it must be filled before recordings are
     * mapped.
     */
    private Map<String, UserChannelInfo> mChannels = Collections.synchronizedMap(new HashMap<String, UserChannelInfo>());
    /**
     * Maps a recording id to its model. Each entry should be the same object that is held in
     * mRecordings and in the event map.
     */
    private Map<String, UserRecordingInfo> mRecordingsById = Collections.synchronizedMap(new HashMap<String, UserRecordingInfo>());
    /**
     * Maps the event's media id to its recording model. Only one recording per event is kept, so a
     * later put for the same event replaces the earlier entry.
     */
    private Map<String, UserRecordingInfo> mRecordingsByEventId = Collections.synchronizedMap(new HashMap<String, UserRecordingInfo>());
    /**
     * Holds past recordings and future schedules together; isSchedule tells them apart. Being
     * copy-on-write, the list can be iterated by the getters while a sync clears and refills it.
     */
    private List<UserRecordingInfo> mRecordings = new CopyOnWriteArrayList<UserRecordingInfo>();
    /**
     * The key is channelId followed directly by seriesId, with no separator: channel "12" and
     * series "345" give "12345". Every lookup in this class builds the key the same way.
     */
    private Map<String, UserSeriesRecordingInfo> mSeriesRecordingByChannelAndSeriesId  = new ConcurrentHashMap<String, UserSeriesRecordingInfo>();

    /**
     * Replaced on every sync. The positions RatingUtils finds in this list are the indices
     * compared by the three rating-block checks.
     */
    private List<Rating> mRatingsList = new CopyOnWriteArrayList<>();
    private UserSessionData mUserSession;

    private TVDBHelper mDbHelper;

    /**
     * Plain list of change listeners. notifyDataChangeListeners iterates it inside a task posted
     * to mHandler.
     */
    private List<DvrDataChangeListener> mListeners = new ArrayList<>();

    /**
     * Only stores the injected collaborators. No data is loaded and nothing is scheduled until
     * startSync is called.
     */
    @Inject
    public DvrDataManager(DvrService service,
                   MussDataManager mussDataManager,
                   MiscInteractor miscInteractor,
                   UserSessionData userSessionData,
                   TVDBHelper tvdbHelper) {
        mService = service;
        mMussDataManager = mussDataManager;
        mMiscInteractor = miscInteractor;
        mUserSession = userSessionData;
        mDbHelper = tvdbHelper;
    }

    /**
     * Reads the retention window in hours from the product properties. For example, a property
     * value of "72" stores 72, which lets isExpired start reporting expired recordings.
     */
    public void setDvrProduct(Product product) {
        if (product != null) {
            if (product.getProperties() != null) {
                try {
                    mDvrRetentionWindow = Integer.parseInt(product.getProperties().get(NDVR_RETENTION_WINDOW_HOURS_KEY));
                } catch (NumberFormatException e) {
                    // A missing or non-numeric property leaves the window as it is, as a null
                    // product or properties do.
                }
            }
        }
    }

    /**
     * Sends a blocking request with a null status list, meaning no status filter, unlike the
     * "pending"-only request in modifySeriesRecoding. Any exception, including one from a null
     * body, sets mSyncError and returns null, and the sync runner treats that null as failure.
     */
    private List<Recording> getRecordingsRequest(String accountId) {
        try {
            Call<DvrRecordingsResponse> call = mService.getRecordings(accountId, null);
            DvrRecordingsResponse response = call.execute().body();
            return response.getRecordings();
        }
        catch(Exception e) {
            mSyncError = true;
            return null;
        }
    }

    /**
     * Blocking fetch of the account's series rules. Like the other request helpers, it turns any
     * exception into a null result and sets mSyncError.
     */
    private List<SeriesRecording> getSeriesRequest(String accountId) {
        try {
            Call<DvrSeriesResponse> call = mService.getSeries(accountId);
            DvrSeriesResponse response = call.execute().body();
            return response.getSeries();
        }
        catch(Exception e) {
            mSyncError = true;
            return null;
        }
    }

    /**
     * Blocking fetch of the account's DVR record. Besides the sync, getDvrStorage also uses it,
     * and a failure there sets mSyncError too.
     */
    private DvrAccount getAccountRequest(String accountId) {
        try {
            Call<DvrAccountResponse> call = mService.getAccount(accountId);
            DvrAccountResponse response = call.execute().body();
            return response.getNdvr();
        }
        catch(Exception e) {
            mSyncError = true;
            return null;
        }
    }

    /**
     * Returns the smallest positive time-to-expiry, in seconds, among cached non-schedule entries,
     * or -1 when none has one. For example, values of 0, 3600 and 120 give 120, because zero and
     * negative values are skipped.
     */
    public long getTimeToNextRecordingExpiry() {
        long leastTime = Long.MAX_VALUE;

        for (UserRecordingInfo recording : mRecordings) {
            if (!recording.isSchedule()) {
                if (leastTime > recording.getTimeToExpirySec() && recording.getTimeToExpirySec() > 0) {
                    leastTime = recording.getTimeToExpirySec();
                }
            }
        }

        return leastTime == Long.MAX_VALUE ? -1 : leastTime;
    }

    public long getDvrRetentionWindow() {
        return mDvrRetentionWindow;
    }

    /**
     * Cancels everything queued on mHandler and clears the channel, event and id maps, but leaves
     * the flat list and series map until the next sync replaces them. It then starts a loop that
     * syncs at once and again every SYNC_PERIOD, without the expiry-based shortening startSync
     * uses. mSyncStarted is left unchanged.
     */
    private void restartSync() {
        mHandler.removeCallbacksAndMessages(null);
        mChannels.clear();
        mRecordingsByEventId.clear();
        mRecordingsById.clear();
        // The notification is posted after the queue is cleared, so it still runs.
        notifyDataChangeListeners();

        Runnable task = new Runnable() {
            @Override
            public void run() {
                new SyncRecordingsRunner().execute();
                mHandler.postDelayed(this, SYNC_PERIOD);
            }
        };

        mHandler.post(task);
    }

    /**
     * Calling it again with the same account id does nothing. A different id tears down the
     * running loop and all cached data, and only then does the block below start a loop for the
     * new account.
     */
    public void startSync(String accountId) {
        if (mSyncStarted && mAccountId != null) {
            // Account changed: reset the state before syncing again
            if (!mAccountId.equals(accountId)) {
                // Besides the maps restartSync clears, this also empties the flat list, the series
                // map and the account. Clearing mSyncStarted lets the block below schedule a fresh
                // loop under the new id.
                mHandler.removeCallbacksAndMessages(null);
                mSyncStarted = false;
                mAccount = null;
                mChannels.clear();
                mRecordingsByEventId.clear();
                mRecordingsById.clear();
                mRecordings.clear();
                mSeriesRecordingByChannelAndSeriesId.clear();
                notifyDataChangeListeners();
            }
        }
        if (!mSyncStarted) {
            mAccountId = accountId;
            mSyncStarted = true;
            Runnable task = new Runnable() {
                @Override
                public void run() {

                    // Each run picks its own next delay from the expiries cached at that moment.
                    Long timeToNextRecordingExpirySec = getTimeToNextRecordingExpiry();
                    // When no recording expires, -1 seconds becomes -1000 ms, which fails the
                    // positive test below, so the normal period is used.
                    Long timePeriod =  timeToNextRecordingExpirySec * 1000;

                    new SyncRecordingsRunner().execute();

                    // Syncs sooner when a recording expires within the normal period. For example,
                    // 90 s to expiry gives 90000 ms, which is under 300000, so the next run comes
                    // 90 s later.
                    if (timePeriod > 0 && timePeriod < SYNC_PERIOD) {
                        mHandler.postDelayed(this, timePeriod);
                    } else {
                        mHandler.postDelayed(this, SYNC_PERIOD);
                    }
                }
            };
            // The first run waits 1000 ms rather than starting at once.
            mHandler.postDelayed(task, TimeUnit.SECONDS.toMillis(1));
        }
    }

    /**
     * Looks up by event media id. The result is null for events with no cached recording,
     * including before the first sync.
     */
    public UserRecordingInfo getRecordingByMediaId(String mediaId) {
        return mRecordingsByEventId.get(mediaId);
    }

    public UserRecordingInfo getRecordingById(String id) {
        return mRecordingsById.get(id);
    }

    /**
     * Builds a list for a grouped view. It holds every standalone entry (no series id) that is not
     * a schedule, not blocked and not expired, followed by one entry per cached series. Recordings
     * that belong to a series appear only as that series' representative.
     */
    public List<UserRecordingInfo> getRecordingsGroupBySeries() {
        List<UserRecordingInfo> recordings = new ArrayList<>();

        for (UserRecordingInfo rec : mRecordings) {
            if (!rec.isSchedule()) {
                if (!isEventBlocked(rec) && (rec.tvEvent.seriesID == null || rec.tvEvent.seriesID.isEmpty()) && !isExpired(rec)) {
                    recordings.add(rec);
                }
            }
        }

        // A series adds its most recent recording if the event rating allows it. A series with a
        // recent recording that is blocked adds nothing. A series without a recent recording adds
        // a placeholder only if it has a title and a server id and passes the series rating check.
        for (UserSeriesRecordingInfo info : mSeriesRecordingByChannelAndSeriesId.values()) {
            UserRecordingInfo recentRec = info.getRecentRecording();
            if (recentRec != null) {
                if (!isEventBlocked(recentRec)) {
                    recordings.add(recentRec);
                }
            }
            else if (info.getTitle() != null && !info.getTitle().isEmpty() && info.getId() != null && !isSeriesBlocked(info)) {
                recordings.add(createDummyRecording(info));
            }
        }

        return recordings;
    }

    public List<UserRecordingInfo> getRecordings() {
        List<UserRecordingInfo> recordings = new ArrayList<>();
        for (UserRecordingInfo rec : mRecordings) {
            if (!rec.isSchedule()) {
                if (!isEventBlocked(rec) && !isExpired(rec)) {
                    recordings.add(rec);
                }
            }
        }
        return recordings;
    }

    /**
     * A recording counts as expired only when a retention window is configured and its remaining
     * time is exactly 0. With the window at 0, nothing ever counts as expired.
     */
    public boolean isExpired(UserRecordingInfo rec) {
        long dvrRetentionWindowHoursInMs = getDvrRetentionWindow();
        if (dvrRetentionWindowHoursInMs > 0 && rec.getTimeToExpirySec() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the future schedules that pass the event-rating check. Unlike the recording lists,
     * it applies no expiry test.
     */
    public List<UserRecordingInfo> getSchedules() {
        List<UserRecordingInfo> recordings = new ArrayList<>();
        for (UserRecordingInfo rec : mRecordings) {
            if (rec.isSchedule() && !isEventBlocked(rec)) {
                recordings.add(rec);
            }
        }
        return recordings;
    }

    /**
     * Returns null without a lookup if either id is null. Otherwise it builds the same
     * concatenated key as every other series lookup.
     */
    public UserSeriesRecordingInfo getSeriesRecording(String channelId, String seriesId ) {
        UserSeriesRecordingInfo info = null;
        if (channelId != null && seriesId != null) {
            String key = channelId + seriesId;
            info = mSeriesRecordingByChannelAndSeriesId.get(key);
        }
        return info;
    }

    /**
     * On subscribe, makes a blocking request and emits the first URL whose container is DASH. It
     * emits null when the response is not 200, the body has no URLs or none of them matches. The
     * finally block calls onCompleted after both the onNext path and the onError path.
     */
    public Observable<TVPlayURL> getPlaybackUrl(final String recordingId) {
        return Observable.create(new Observable.OnSubscribe<TVPlayURL>() {

            @Override
            public void call(Subscriber<? super TVPlayURL> subscriber) {
                try {
                    Call<DvrPlaybackUrlResponse> call = mService.getRecordingPlaybackUrl(mAccountId, recordingId);

                    TVPlayURL playUrl = null;
                    Response<DvrPlaybackUrlResponse> response = call.execute();
                    if (response.code() == 200) {
                        DvrPlaybackUrlResponse body = response.body();
                        if (body != null && body.getPlaybackUrls() != null) {
                            List<TVPlayURL> playUrls = body.getPlaybackUrls();
                            for (TVPlayURL url : playUrls) {
                                if (PROTOCOL.equalsIgnoreCase(url.getContainer())) {
                                    playUrl = url;
                                    break;
                                }
                            }
                        }
                    }
                    subscriber.onNext(playUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        });
    }


    /**
     * Only HTTP 201 counts as created. The new recording is then fetched and cached with a
     * notification, but a failed detail fetch still reports success. The body status goes into
     * DvrDataResult, so "SuccessQuotaWarn" sets WARN_QUOTA, and any other code is returned as
     * errorCode.
     */
    public Observable<DvrDataResult> scheduleRecording(final String eventId, final int preBuffer, final int postBuffer, final long pin, final boolean isProtected) {
        return  Observable.create(new Observable.OnSubscribe<DvrDataResult>() {

            @Override
            public void call(Subscriber<? super DvrDataResult> subscriber) {
                try {
                    Call<DvrCreateRecordingResponse> call = mService.createRecording(mAccountId, new DvrRecordingOptions(eventId, preBuffer, postBuffer, pin, isProtected));
                    Response<DvrCreateRecordingResponse> response = call.execute();

                    DvrDataResult result = null;
                    if (response.code() == 201) {
                        DvrCreateRecordingResponse body = response.body();

                        // Get the recording details from server
                        String id = body.getRecordingId();
                        Call<Recording> recording = mService.getRecording(mAccountId, id);
                        Response<Recording> recordingResponse = recording.execute();
                        if (recordingResponse.code() == 200) {
                            Recording recordingDetail = recordingResponse.body();
                            if (recordingDetail != null) {
                                addRecording(recordingDetail, true);
                            }
                        }


                        result = new DvrDataResult(true,0, body.getStatus());
                    } else {
                        result = new DvrDataResult(false, response.code(), null);
                    }

                    subscriber.onNext(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        });
    }

    public Observable<DvrDataResult> deleteRecording(final String recordingId) {
        return  Observable.create(new Observable.OnSubscribe<DvrDataResult>() {

            @Override
            public void call(Subscriber<? super DvrDataResult> subscriber) {
                try {
                    DvrDataResult result = null;
                    Call<Response<Void>> call = mService.deleteRecording(mAccountId, recordingId);
                    Response<Response<Void>> r = call.execute();
                    // A 404 counts as success too, so a recording the server no longer has is
                    // still dropped from the cache.
                    if (r.code() == 200 || r.code() == 404) {
                        removeRecording(recordingId, true);
                        result = new DvrDataResult(true, 0, null);
                    } else {
                        result = new DvrDataResult(false, r.code(), null);
                    }
                    subscriber.onNext(result);
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * Works in three phases: delete the series rule, bulk-delete the series' schedules in batches,
     * then repeat a series-wide "pending" delete until the server stops answering PartialSuccess.
     * When no series is cached for the key, seriesInfo is null, the getId call throws, and the
     * subscriber receives onError.
     */
    public Observable<DvrDataResult> deleteSeriesRecording(final String seriesId, final String channelId) {
        return  Observable.create(new Observable.OnSubscribe<DvrDataResult>() {

            @Override
            public void call(Subscriber<? super DvrDataResult> subscriber) {
                try {
                    boolean success = true;
                    boolean restartSync = false;
                    DvrDataResult result = new DvrDataResult(true, 0, null);
                    UserSeriesRecordingInfo seriesInfo = getSeriesRecording(channelId, seriesId);
                    // Captured before the rule is deleted. After a successful delete this keeps
                    // the old id even though seriesInfo's id becomes null, so the next phase takes
                    // the not-created-by-series branch and the pending delete still names the
                    // series.
                    String recordingSeriesId = seriesInfo.getId();


                    // Delete the series id - successful task will make the series id null.
                    if (recordingSeriesId != null) {
                        Call<Response<Void>> call = mService.deleteSeriesRecording(mAccountId, recordingSeriesId);
                        Response<Response<Void>> r = call.execute();
                        if (r.code() == 200) {
                            seriesInfo.setId(null);
                        } else {
                            success = false;
                            restartSync = true;
                            result = new DvrDataResult(false, r.code(), null);
                        }
                    }

                    // Delete all the rest of the scheduled and pending recordings associated with the series
                    if (success) {
                        List<UserRecordingInfo> recordings = null;
                        if (recordingSeriesId == null) {
                            // Series id is already deleted. Delete all scheduled and pending.
                            recordings = seriesInfo.getAllSchedules();
                        } else {
                            // Series id still exists. Delete all scheduled and pending that were not created by series.
                            recordings = seriesInfo.getSchedulesNotCreatedBySeries();
                        }

                        List<String> recordingsToDelete = new ArrayList<>();
                        for (UserRecordingInfo recording : recordings) {
                            // Whenever any schedule is sent for deletion, a full resync runs at
                            // the end, even if every request succeeds.
                            restartSync = true;
                            recordingsToDelete.add(recording.recordingID);
                            // Sends a full batch as soon as it fills. For example, 230 schedules
                            // go out as 100 and 100 here, then the remaining 30 below. A failed
                            // batch stops the loop, and the list is cleared before the break.
                            if(recordingsToDelete.size() == MAX_MSP_DELETE_IDS) {
                                result = deleteRecordings(recordingsToDelete);
                                recordingsToDelete.clear();
                                if (!result.success) {
                                    break;
                                }
                            }
                        }

                        // After a failed batch the list is already empty and the result is a
                        // failure, so no further requests are sent.
                        if (result.success) {
                            if (recordingsToDelete.size() > 0) {
                                result = deleteRecordings(recordingsToDelete);
                                recordingsToDelete.clear();
                            }

                            // Delete the pending recordings still left for the series
                            if (result.success) {
                                // The id list is empty at this point because it was cleared after
                                // the last batch, so the server chooses the recordings by series
                                // id and the "pending" status alone. If the series had no server
                                // id, null is sent.
                                DvrDeleteRecordingsOptions options = new DvrDeleteRecordingsOptions(recordingsToDelete, recordingSeriesId, "pending");

                                boolean finished = false;
                                boolean completed = true;
                                int errorCode = 0;
                                // A 200 with Success, or with NoOperation and empty id lists, ends
                                // the loop as complete. PartialSuccess repeats the same request,
                                // with no limit on the number of rounds. Any other status fails
                                // with errorCode 0, and a non-200 response fails with its HTTP
                                // code.
                                while (!finished) {
                                    Call<DvrDeleteRecordingsResponse> callR = mService.deleteRecordings(mAccountId, options);
                                    Response<DvrDeleteRecordingsResponse> rR = callR.execute();
                                    if (rR.code() == 200) {
                                        DvrDeleteRecordingsResponse recordingResponse = rR.body();
                                        String status = recordingResponse.getStatus();
                                        if (status.equalsIgnoreCase("Success") ||
                                                (status.equalsIgnoreCase("NoOperation") &&
                                                        recordingResponse.getNotFoundRecordingIds().size() == 0 &&
                                                        recordingResponse.getUnprocessedRecordingIds().size() == 0 &&
                                                        recordingResponse.getNotFoundRecordingIds().size() == 0)) {
                                            finished = true;
                                            completed = true;
                                        } else if (status.equalsIgnoreCase("PartialSuccess")) {
                                            finished = false;
                                        } else {
                                            finished = true;
                                            completed = false;
                                            restartSync = true;
                                        }
                                    } else {
                                        finished = true;
                                        errorCode = rR.code();
                                        completed = false;
                                    }
                                }

                                // On failure, a resync restores the cache from the server. On
                                // success, every remaining schedule of the series is removed
                                // locally without notifications, followed by a single
                                // notification.
                                if (!completed) {
                                    result = new DvrDataResult(false, errorCode, null);
                                    restartSync = true;
                                } else {
                                    for (UserRecordingInfo info : seriesInfo.getAllSchedules()) {
                                        removeRecording(info.recordingID, false);
                                    }
                                    notifyDataChangeListeners();
                                    result = new DvrDataResult(true, 0, null);
                                }
                            }
                        }
                    }

                    // restartSync also drops any queued retries and notifications, then rebuilds
                    // the cache with an immediate sync.
                    if (restartSync) {
                        restartSync();
                    }

                    subscriber.onNext(result);
                    notifyDataChangeListeners();
                } catch (Exception e) {
                    Log.i(TAG, "deleteSeriesRecording() --- EXCEPTION: " + e.toString());
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * Sends one bulk delete. Only Success, or NoOperation with empty id lists, counts as success,
     * and then exactly the ids the server reports as deleted leave the cache. A 200 with any other
     * status fails with errorCode 200. An exception is swallowed and the initial result is
     * returned: failure with -1.
     */
    private DvrDataResult deleteRecordings(List<String> recordingIds) {
        DvrDataResult result = new DvrDataResult(false, -1, null);

        try {
            DvrDeleteRecordingsOptions options = new DvrDeleteRecordingsOptions(recordingIds, null, null);
            Call<DvrDeleteRecordingsResponse> call = mService.deleteRecordings(mAccountId, options);

            Response<DvrDeleteRecordingsResponse> r = call.execute();
            if (r.code() == 200) {
                DvrDeleteRecordingsResponse recordingResponse = r.body();
                String status = recordingResponse.getStatus();

                if (status.equalsIgnoreCase("Success") ||
                        (status.equalsIgnoreCase("NoOperation") &&
                                recordingResponse.getNotFoundRecordingIds().size() == 0 &&
                                recordingResponse.getUnprocessedRecordingIds().size() == 0 &&
                                recordingResponse.getNotFoundRecordingIds().size() == 0)) {


                    // Delete all the deleted recordings
                    List<String> deletedRecordingIds = recordingResponse.getDeletedRecordingIds();
                    if (deletedRecordingIds != null) {
                        for (String  deletedRecordingId : deletedRecordingIds) {
                            removeRecording(deletedRecordingId, false);
                        }

                        notifyDataChangeListeners();
                    }
                    result.success = true;
                    result.errorCode = 0;
                } else {
                    result.success = false;
                    result.errorCode = r.code();
                }
            } else {
                result.success = false;
                result.errorCode = r.code();
            }
        } catch (Exception e) {
            // IGNORE
        }

        return result;
    }

    /**
     * Deletes every cached recording of one series in batches of MAX_MSP_DELETE_IDS without
     * touching the series rule. An unknown series emits failure with -1, and a resync runs only
     * after a failed batch.
     */
    public Observable<DvrDataResult> deleteRecordings(final String seriesId, final String channelId) {
        return  Observable.create(new Observable.OnSubscribe<DvrDataResult>() {

            @Override
            public void call(Subscriber<? super DvrDataResult> subscriber) {
                try {
                    DvrDataResult result = new DvrDataResult(true, 0, null);
                    UserSeriesRecordingInfo seriesInfo = getSeriesRecording(channelId, seriesId);
                    if (seriesInfo != null) {
                        List<UserRecordingInfo> recordings = seriesInfo.getAllRecordings();

                        List<String> recordingsToDelete = new ArrayList<>();
                        for (UserRecordingInfo recording : recordings) {
                            recordingsToDelete.add(recording.recordingID);
                            if(recordingsToDelete.size() == MAX_MSP_DELETE_IDS) {
                                result = deleteRecordings(recordingsToDelete);
                                recordingsToDelete.clear();
                                if (!result.success) {
                                   break;
                                }
                            }
                        }

                        // After a failed batch the list was cleared before the break, so this
                        // sends nothing and the failure result stands. Here the final batch is not
                        // cleared afterwards, because the list is not used again.
                        if (recordingsToDelete.size() > 0) {
                            result = deleteRecordings(recordingsToDelete);
                        }

                        if (!result.success) {
                            restartSync();
                        }
                    } else {
                        result.success = false;
                        result.errorCode = -1;
                    }

                    subscriber.onNext(result);

                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        });
    }


    /**
     * Only HTTP 201 counts as created. The series entry for channel plus series is created if
     * missing, each scheduled recording the server reports is fetched and cached, and listeners
     * get one notification at the end.
     */
    public Observable<DvrDataResult> scheduleSeriesRecording(final UserMediaInfo media, final int preBuffer, final int postBuffer, final boolean firstRun, final boolean isProtected) {
        return  Observable.create(new Observable.OnSubscribe<DvrDataResult>() {

            @Override
            public void call(Subscriber<? super DvrDataResult> subscriber) {
            try {
                Call<DvrCreateSeriesRecordingResponse> call = mService.createSeriesRecording(mAccountId, new DvrRecordingOptions(media.seriesID, media.channelId, preBuffer, postBuffer, firstRun, isProtected));
                Response<DvrCreateSeriesRecordingResponse> r = call.execute();

                DvrDataResult result = null;
                if (r.code() == 201) {
                    DvrCreateSeriesRecordingResponse response = r.body();

                    // Add scheduled recordings to internal data structures
                    List<DvrCreateSeriesRecordingResponse.Scheduled> scheduledList = response.getScheduled();
                    String id = response.getSeries().getId();
                    // The lookup uses the media's channel and series ids, so the new entry matches
                    // the key that addRecording builds from those events.
                    UserSeriesRecordingInfo info = mSeriesRecordingByChannelAndSeriesId.get(media.channelId + media.seriesID);

                    if (info == null) {
                        info = new UserSeriesRecordingInfo(DvrDataManager.this);
                        info.setId(id);
                        info.setSeriesId(media.seriesID);
                        info.setChannelId(media.channelId);
                        info.setAccountId(mAccountId);
                        info.setFirstRunOnly(firstRun);

                        info.setRating(media.rating);
                        info.setTitle(media.title);
                        info.setRecordingProtected(isProtected);

                        mSeriesRecordingByChannelAndSeriesId.put(media.channelId + media.seriesID, info);
                    } else {
                        // Already known: fill in a missing series id; the chosen options follow below
                        if (info.getId() == null) {
                            info.setId(id);
                        }
                    }

                    // The chosen options are applied whether the entry was just created or already
                    // existed.
                    info.setFirstRunOnly(firstRun);
                    info.setRecordingProtected(isProtected);
                    // Each scheduled item needs its own blocking detail request. An item whose
                    // fetch is not 200 or has no body is skipped without failing the whole
                    // operation.
                    for (DvrCreateSeriesRecordingResponse.Scheduled scheduled : scheduledList) {
                        Call<Recording> recording = mService.getRecording(mAccountId, scheduled.getRecordingId());
                        Response<Recording> recordingResponse = recording.execute();
                        if (recordingResponse.code() == 200) {
                            Recording recordingDetail = recordingResponse.body();
                            if (recordingDetail != null) {
                                addRecording(recordingDetail, false);
                            }
                        }
                    }
                    notifyDataChangeListeners();
                    result = new DvrDataResult(true, 0, response.getStatus());
                } else {
                    result = new DvrDataResult(false, r.code(), null);
                }

                subscriber.onNext(result);
            } catch (Exception e) {
                subscriber.onError(e);
            } finally {
                subscriber.onCompleted();
            }

            }
        });
    }


    /**
     * Only a 200 reply counts as success. The cached bookmark has already changed by the time the
     * request is sent, so a failed request is not rolled back.
     */
    public Observable<DvrDataResult> setBookmark(final String recordingId, final long bookmark) {
        return  Observable.create(new Observable.OnSubscribe<DvrDataResult>() {
            @Override
            public void call(Subscriber<? super DvrDataResult> subscriber) {
                try {
                    // Update bookmark in memory even if the server request fails
                    UserRecordingInfo recording = mRecordingsById.get(recordingId);
                    if (recording != null) {
                        recording.bookmark = bookmark;
                    }

                    Call<DvrBookmarkResponse> call = mService.setBookmark(mAccountId, recordingId, new DvrBookmarkOption(bookmark));
                    Response<DvrBookmarkResponse> r = call.execute();

                    DvrDataResult result = null;
                    if (r.code() == 200) {
                        DvrBookmarkResponse response = r.body();
                        String message = response.getMessage();
                        String status = response.getStatus();
                        result = new DvrDataResult(true, 0, null);
                    } else {
                        result = new DvrDataResult(false, r.code(), null);
                    }

                    subscriber.onNext(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * A 200 with status "NoOperation" is reported as failure carrying 200. Any other 200 status
     * triggers a fetch of the recording, which then replaces the cached entry through
     * updateRecording.
     */
    public Observable<DvrDataResult> setProtected(final String recordingId, final boolean isProtected) {
        return  Observable.create(new Observable.OnSubscribe<DvrDataResult>() {
            @Override
            public void call(Subscriber<? super DvrDataResult> subscriber) {
                try {
                    Call<DvrUpdateBufferResponse> call = mService.setProtected(mAccountId, recordingId, new DvrRecordingProtectedOption(isProtected));
                    Response<DvrUpdateBufferResponse> r = call.execute();

                    DvrDataResult result = null;
                    if (r.code() == 200) {
                        DvrUpdateBufferResponse response = r.body();
                        String status = response.getStatus();
                        if (status.equals("NoOperation")) {
                            result = new DvrDataResult(false, r.code(), null);
                        } else {
                            // Update recording in memory
                            Call<Recording> recording = mService.getRecording(mAccountId, recordingId);
                            Response<Recording> recordingResponse = recording.execute();
                            if (recordingResponse.code() == 200) {
                                Recording recordingDetail = recordingResponse.body();
                                if (recordingDetail != null) {
                                    updateRecording(recordingDetail, true);
                                }
                            }
                            result = new DvrDataResult(true, 0, null);
                        }
                    } else {
                        result = new DvrDataResult(false, r.code(), null);
                    }

                    subscriber.onNext(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * Follows the same flow as setProtected, but sends the pre-buffer and post-buffer along with
     * the protection flag. A refetch that is not 200 still reports success and leaves the cache
     * unchanged.
     */
    public Observable<DvrDataResult> modifyRecording(final String recordingId, final int preBuffer, final int postBuffer, final boolean isProtected) {
        return  Observable.create(new Observable.OnSubscribe<DvrDataResult>() {
            @Override
            public void call(Subscriber<? super DvrDataResult> subscriber) {
                try {
                    String status = null;
                    Call<DvrUpdateBufferResponse> call = mService.modifyRecording(mAccountId, recordingId, new DvrModifyRecordingOptions(preBuffer, postBuffer, isProtected));
                    Response<DvrUpdateBufferResponse> r = call.execute();

                    DvrDataResult result = null;
                    if (r.code() == 200) {
                        DvrUpdateBufferResponse response = r.body();
                        status = response.getStatus();
                        if (status.equals("NoOperation")) {
                            result = new DvrDataResult(false, r.code(), null);
                        } else {
                            // Update recording in memory
                            Call<Recording> recording = mService.getRecording(mAccountId, recordingId);
                            Response<Recording> recordingResponse = recording.execute();
                            if (recordingResponse.code() == 200) {
                                Recording recordingDetail = recordingResponse.body();
                                if (recordingDetail != null) {
                                    updateRecording(recordingDetail, true);
                                }
                            }
                            result = new DvrDataResult(true, 0, null);
                        }
                    } else {
                        result = new DvrDataResult(false, r.code(), null);
                    }

                    subscriber.onNext(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * Needs a cached series entry with a server id. Without one, no request is made and the
     * initial result (success true, errorCode -1) is emitted. On a changed rule, the schedules
     * created by the series are rebuilt from the server's pending list.
     */
    public Observable<DvrDataResult> modifySeriesRecoding(final String seriesId, final String channelId, final int preBuffer, final int postBuffer, final boolean isFirstRunOnly, final boolean isProtected) {
        return  Observable.create(new Observable.OnSubscribe<DvrDataResult>() {
            @Override
            public void call(Subscriber<? super DvrDataResult> subscriber) {
                try {
                    String status = null;

                    UserSeriesRecordingInfo info = mSeriesRecordingByChannelAndSeriesId.get(channelId + seriesId);

                    DvrDataResult result = new DvrDataResult(true, -1, null);

                    if (info != null && info.getId() != null) {
                        Call<DvrSeriesUpdateResponse> call = mService.modifySeriesRecording(mAccountId, info.getId(), new DvrModifySeriesOptions(isFirstRunOnly, isProtected));
                        Response<DvrSeriesUpdateResponse> r = call.execute();

                        if (r.code() == 200) {
                            DvrSeriesUpdateResponse response = r.body();

                            // The local options are updated on any 200 reply, including
                            // NoOperation.
                            info.setFirstRunOnly(isFirstRunOnly);
                            info.setRecordingProtected(isProtected);

                            status = response.getStatus();
                            if (status.equals("NoOperation")) {
                                result = new DvrDataResult(false, r.code(), null);
                            } else {
                                // Re-populate all the series in memory for the specified series id
                                // Remove all schedules created by the series
                                ArrayList<UserRecordingInfo> copy = new ArrayList<>();
                                copy.addAll(info.getAllSchedules());
                                for (UserRecordingInfo recording : copy) {
                                    // Only schedules the series created are replaced. Manually
                                    // scheduled episodes stay as they are.
                                    if (recording.createBySeries) {
                                        removeRecording(recording.recordingID, false);
                                    }
                                }

                                // Get a new list of pending recordings
                                ArrayList<String> statusList = new ArrayList<>();
                                statusList.add("pending");
                                // This request covers every pending recording in the account. The
                                // loop below keeps only those whose series recording id equals
                                // this rule's id.
                                Call<DvrRecordingsResponse> call2 = mService.getRecordings(mAccountId, statusList);
                                Response<DvrRecordingsResponse> response2 = call2.execute();
                                if (response2.isSuccessful()) {
                                    // Find recordings that belong to the series id
                                    for (Recording recording: response2.body().getRecordings()) {
                                        String id = recording.getSeriesRecId();
                                        if (id != null && id.equals(info.getId())) {
                                            addRecording(recording, false);
                                        }
                                    }
                                }
                                notifyDataChangeListeners();
                                result = new DvrDataResult(true, 0, null);
                            }
                        } else {
                            result = new DvrDataResult(false, r.code(), null);
                        }
                    }

                    subscriber.onNext(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * Runs a blocking search, maps each hit to a recording model, drops blocked events, and keeps
     * at most one result per channel plus series. Any exception still emits the list gathered so
     * far rather than an error.
     */
    public Observable<List<UserRecordingInfo>> search(final String query, final int maxResults) {
        return Observable.create(new Observable.OnSubscribe<List<UserRecordingInfo>>() {
            @Override
            public void call(Subscriber<? super List<UserRecordingInfo>> subscriber) {
                List<UserRecordingInfo> listToReturn = new ArrayList<UserRecordingInfo>();

                try {
                    Map<String, UserRecordingInfo> eventAndSeriesMapToCheckDuplicate = new HashMap<>();

                    DvrSearchResponse response = mMussDataManager.searchNdvr(query).blockingFirst();
                    if (response != null) {
                        List<DvrSearchHit> hits = response.getHits();
                        if (hits != null) {
                            for (DvrSearchHit hit : hits) {
                                UserRecordingInfo info = mapUserRecordingInfo(hit.source);
                                if (info != null) {
                                    // For a hit without a series, this key ends in "null" or is
                                    // just the channel id. Such keys are never stored below, so
                                    // non-series hits are never treated as duplicates.
                                    String seriesKey = info.tvEvent.channelId + info.tvEvent.seriesID;
                                    if (!isEventBlocked(info) && !eventAndSeriesMapToCheckDuplicate.containsKey(seriesKey)) {
                                        UserSeriesRecordingInfo mSeriesRecordingByChannelAndSeriesId = DvrDataManager.this.mSeriesRecordingByChannelAndSeriesId.get(seriesKey);
                                        // For a series already in the cache that has one, the
                                        // cached most recent recording replaces the search hit.
                                        if (mSeriesRecordingByChannelAndSeriesId != null && mSeriesRecordingByChannelAndSeriesId.getRecentRecording() != null) {
                                            // For a known series, show its most recent recording instead of the search hit
                                            info = mSeriesRecordingByChannelAndSeriesId.getRecentRecording();
                                        }

                                        // Reaching maxResults only stops adding entries. The
                                        // remaining hits are still examined.
                                        if (listToReturn.size() < maxResults) {
                                            listToReturn.add(info);
                                        }

                                        if (info.tvEvent.seriesID != null && !info.tvEvent.seriesID.isEmpty()) {
                                            eventAndSeriesMapToCheckDuplicate.put(seriesKey, info);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    subscriber.onNext(listToReturn);
                } catch (Exception e) {
                     subscriber.onNext(listToReturn);
                } finally {
                    subscriber.onCompleted();
                }
            }
        });
    }


    /**
     * Makes a fresh account request each time. It emits the storage only when both the account and
     * its storage are present; otherwise it completes with no item, and because getAccountRequest
     * swallows exceptions, failed requests end the same way.
     */
    public Observable<DvrStorage> getDvrStorage() {
        return Observable.create(new Observable.OnSubscribe<DvrStorage>() {
            @Override
            public void call(Subscriber<? super DvrStorage> subscriber) {
                try {
                    DvrAccount account = getAccountRequest(mAccountId);
                    if (account != null) {
                        DvrStorage storage = account.getStorage();
                        if (storage != null) {
                            subscriber.onNext(storage);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
                finally {
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * Returns the account from the last fully successful sync. It is null before the first one and
     * after an account switch.
     */
    public DvrAccount getAccount() {
        return mAccount;
    }

    /**
     * No duplicate check is made, so a listener added twice is called twice per notification.
     */
    public void addDataChangeListener(DvrDataChangeListener listener) {
        mListeners.add(listener);
    }

    public void removeDataChangeListener(DvrDataChangeListener listener) {
        mListeners.remove(listener);
    }

    // Internal delete method.
    private void removeRecording(String recordingId, boolean isNotify) {
        // An id that is not cached is ignored, and no notification is sent.
        UserRecordingInfo info = mRecordingsById.get(recordingId);

        if (info != null) {
            mRecordingsByEventId.remove(info.tvEvent.mediaID);
            mRecordingsById.remove(recordingId);
            mRecordings.remove(info);
            // The series entry is dropped only when it has no recordings left and no server id,
            // meaning it existed only to group recordings. Entries backed by a rule stay even when
            // empty.
            if (info != null && info.tvEvent.seriesID != null) {
                String seriesKey = info.tvEvent.channelId + info.tvEvent.seriesID;
                UserSeriesRecordingInfo seriesInfo = mSeriesRecordingByChannelAndSeriesId.get(seriesKey);
                if (seriesInfo != null) {
                    seriesInfo.removeRecording(info);
                    if (seriesInfo.isEmpty() && seriesInfo.getId() == null) {
                        mSeriesRecordingByChannelAndSeriesId.remove(seriesInfo.getChannelId() + seriesInfo.getSeriesId());
                    }
                }
            }

            if (isNotify) {
                notifyDataChangeListeners();
            }
        }
    }

    /**
     * Replaces the cached model for an id with one mapped from the server copy. If no old model is
     * cached, removing it from the list and the series group changes nothing, and the new model is
     * simply added.
     */
    private void updateRecording(Recording recording, boolean isNotify) {
        UserRecordingInfo newInfo = mapUserRecordingInfo(recording);
        UserRecordingInfo oldInfo = mRecordingsById.get(recording.getRecordingId());

        mRecordingsByEventId.put(recording.getEvent().getId(), newInfo);
        mRecordingsById.put(recording.getRecordingId(), newInfo);

        mRecordings.remove(oldInfo);
        mRecordings.add(newInfo);

        // Update series if applicable
        if (newInfo.tvEvent.seriesID != null && !newInfo.tvEvent.seriesID.isEmpty()) {
            String seriesKey = newInfo.tvEvent.channelId + newInfo.tvEvent.seriesID;
            UserSeriesRecordingInfo seriesInfo = mSeriesRecordingByChannelAndSeriesId.get(seriesKey);

            if (seriesInfo == null) {
                seriesInfo = new UserSeriesRecordingInfo(this);
                seriesInfo.setChannelId(newInfo.tvEvent.channelId);
                seriesInfo.setSeriesId(newInfo.tvEvent.seriesID);
                mSeriesRecordingByChannelAndSeriesId.put(seriesKey, seriesInfo);
                seriesInfo.addRecording(newInfo);
            } else {
                seriesInfo.removeRecording(oldInfo);
                seriesInfo.addRecording(newInfo);
            }
        }

        if (isNotify) {
            notifyDataChangeListeners();
        }
    }

    /**
     * Maps and caches a recording and attaches it to its series group, creating a bare group
     * (channel and series id only) when none exists. The id must not already be cached, because
     * the flat list would then hold both models.
     */
    private void addRecording(Recording recording, boolean isNotify) {

        UserRecordingInfo newInfo = mapUserRecordingInfo(recording);

        mRecordingsByEventId.put(recording.getEvent().getId(), newInfo);
        mRecordingsById.put(recording.getRecordingId(), newInfo);
        mRecordings.add(newInfo);

        // Update series if applicable
        if (newInfo.tvEvent.seriesID != null && !newInfo.tvEvent.seriesID.isEmpty()) {
            String seriesKey = newInfo.tvEvent.channelId + newInfo.tvEvent.seriesID;
            UserSeriesRecordingInfo seriesInfo = mSeriesRecordingByChannelAndSeriesId.get(seriesKey);

            if (seriesInfo == null) {
                seriesInfo = new UserSeriesRecordingInfo(this);
                seriesInfo.setChannelId(newInfo.tvEvent.channelId);
                seriesInfo.setSeriesId(newInfo.tvEvent.seriesID);
                mSeriesRecordingByChannelAndSeriesId.put(seriesKey, seriesInfo);
                seriesInfo.addRecording(newInfo);
            } else {
                seriesInfo.addRecording(newInfo);
            }
        }

        if (isNotify) {
            notifyDataChangeListeners();
        }
    }

    /**
     * Adds or overwrites entries keyed by channelId. The sync clears the map before calling this.
     */
    private void processChannels(List<UserChannelInfo> channels) {
        for (UserChannelInfo channel : channels) {
            mChannels.put(channel.channelId, channel);
        }
    }

    /**
     * Builds one series entry per server rule. A null title or rating becomes "", so a rule
     * without a rating is never blocked by isSeriesBlocked, and one without a title never gets a
     * placeholder in the grouped list.
     */
    private void processSeries(List<SeriesRecording> series) {
        for (SeriesRecording s : series) {
            UserSeriesRecordingInfo info = new UserSeriesRecordingInfo(DvrDataManager.this);
            info.setAccountId(s.getAccountId());
            info.setId(s.getId());
            info.setSeriesId(s.getSeriesId());
            info.setChannelId(s.getChannelId());
            info.setFirstRunOnly(s.getFirstRunOnly());
            info.setTitle(s.getTitle() == null? "" : s.getTitle());
            info.setRating(s.getRating() == null? "" : s.getRating());
            info.setRecordingProtected(s.isRecordingProtected());

            // The sync runs this before processRecordings, so addRecording finds these entries and
            // attaches recordings to them instead of creating bare groups.
            mSeriesRecordingByChannelAndSeriesId.put(s.getChannelId() + s.getSeriesId(), info);
        }
    }

    /**
     * Adds each recording without notifying and then sends one notification for the whole batch.
     */
    private void processRecordings(List<Recording> recordings) {
        for (Recording recording : recordings) {
            addRecording(recording, false);
        }
        notifyDataChangeListeners();
    }

    /**
     * Compares the event rating's index in mRatingsList with the user's maximum allowed index. For
     * example, user 1 against event 2 is blocked, and user 2 against event 1 is allowed. An event
     * with a negative index is blocked unless the user index is 0 or below: with the user at 0 and
     * the event at -1, 0 < -1 is false, so it is allowed.
     */
    public boolean isEventBlocked(UserRecordingInfo rec) {
        int ratingIndexOfRecording = RatingUtils.getRatingIndex(mRatingsList, rec.tvEvent.rating);
        int ratingIndexOfUser = RatingUtils.getRatingIndex(mRatingsList, mUserSession.getUser().getSettings().getMaxParConEventRating());

        // If recording does not have a rating and max rating of user is above the lowest then block
        if (ratingIndexOfUser > 0 && ratingIndexOfRecording < 0) {
            return true;
        }

        return ratingIndexOfUser < ratingIndexOfRecording;
    }

    /**
     * Applies the same rule as isEventBlocked, but to the rating stored on the recording itself
     * rather than the one on its event.
     */
    public boolean isRecordingBlocked(UserRecordingInfo rec) {
        int ratingIndexOfRecording = RatingUtils.getRatingIndex(mRatingsList, rec.rating);
        int ratingIndexOfUser = RatingUtils.getRatingIndex(mRatingsList, mUserSession.getUser().getSettings().getMaxParConEventRating());

        // If recording does not have a rating and max rating of user is above the lowest then block
        if (ratingIndexOfUser > 0 && ratingIndexOfRecording < 0) {
            return true;
        }

        return ratingIndexOfUser < ratingIndexOfRecording;
    }

    /**
     * Applies the same index comparison to the rule's stored rating. A null or empty rating is
     * never blocked, whereas an event without a rating index can be.
     */
    public boolean isSeriesBlocked(UserSeriesRecordingInfo info) {
        boolean isBlocked = false;

        if (info.getRating() != null && !info.getRating().isEmpty()) {
            int ratingIndexOfRecording = RatingUtils.getRatingIndex(mRatingsList,info.getRating());
            int ratingIndexOfUser = RatingUtils.getRatingIndex(mRatingsList, mUserSession.getUser().getSettings().getMaxParConEventRating());

            // If recording does not have a rating and max rating of user is above the lowest then block
            if (ratingIndexOfUser > 0 && ratingIndexOfRecording < 0) {
                isBlocked = true;
            } else if (ratingIndexOfUser < ratingIndexOfRecording) {
                isBlocked = true;
            }
        }

        return  isBlocked;
    }

    /**
     * A status of "error" gives ERROR_UNKNOWN, but any non-null error code overrides it. For
     * example, status "error" with "err-none" maps to ERROR_NONE, and an unrecognised code maps to
     * ERROR_UNKNOWN.
     */
    private int mapRecordingError (String errCode, String status) {
        int recError = UserRecordingInfo.ERROR_NONE;

        if (status.equals("error")) {
            recError = UserRecordingInfo.ERROR_UNKNOWN;
        }

        if (errCode != null) {
            if (errCode.equals("err-none")) {
                recError = UserRecordingInfo.ERROR_NONE;
            } else if (errCode.equals("err-system")) {
                recError = UserRecordingInfo.ERROR_SYSTEM;
            } else if (errCode.equals("err-recorder")) {
                recError = UserRecordingInfo.ERROR_RECORDER;
            } else if (errCode.equals("err-nsf-quota")) {
                recError = UserRecordingInfo.ERROR_QUOTA;
            } else if (errCode.equals("err-event-not-air")) {
                recError = UserRecordingInfo.ERROR_EVENTNOTAIR;
            } else {
                recError = UserRecordingInfo.ERROR_UNKNOWN;
            }
        }

        return recError;
    }

    /**
     * Copies the server recording into the UI model. Its channel fields depend on what mChannels
     * holds at the moment this runs.
     */
    private UserRecordingInfo mapUserRecordingInfo(Recording message) {
        UserRecordingInfo dvrMedia = new UserRecordingInfo();
        dvrMedia.recordingID = message.getRecordingId();
        dvrMedia.seriesRecordingID = message.getSeriesRecId();
        dvrMedia.startDateTime = message.getRecordingStartTimeMs();
        dvrMedia.endDateTime = message.getRecordingEndTimeMs();
        dvrMedia.recordingExpiryTime = message.getRecordingExpiryTime();
        dvrMedia.tvEvent = mapUserMediaInfo(message.getEvent());
        dvrMedia.errorCode = mapRecordingError(message.getRecordingError(), message.getStatus());
        dvrMedia.playable = message.isPlayable();
        dvrMedia.percentComplete = message.getRecordingPercent();
        dvrMedia.createBySeries = message.isSeriesRecording();
        dvrMedia.bookmark = message.getBookmark();
        dvrMedia.preBuffer = message.getPreBuffer();
        dvrMedia.postBuffer = message.getPostBuffer();
        dvrMedia.rating = message.getRating();
        dvrMedia.recordingProtected = message.isRecordingProtected();

        return dvrMedia;
    }

    /**
     * Marks every event as available for nDVR and unavailable for catch-up. isSubscribed stays
     * false unless the channel is cached. channelNumber and channelMajorNumber both take the
     * channel's major number.
     */
    private UserMediaInfo mapUserMediaInfo (TVEventDetails message) {
        UserMediaInfo userMediaInfo = new UserMediaInfo();
        userMediaInfo.mediaID = message.getId();
        userMediaInfo.seriesID = message.getSeriesID();
        userMediaInfo.title = message.getEventName();
        userMediaInfo.episodeName = message.getEpisodeName();
        userMediaInfo.episodeNum = message.getEpisodeNumber();
        userMediaInfo.season = message.getSeasonNumber();
        userMediaInfo.posterID = message.getPosterID();
        userMediaInfo.startDateTime = message.getStartDateTime();
        userMediaInfo.endDateTime = message.getEndDateTime();
        userMediaInfo.channelId = message.getChannelID();
        userMediaInfo.description = message.getShortDesc();
        userMediaInfo.rating = message.getRating();
        userMediaInfo.isSubscribed = false;
        userMediaInfo.actors = message.getActors();
        userMediaInfo.directors = message.getDirectors();
        userMediaInfo.genres = message.getGenres();
        userMediaInfo.origAirDate = message.getOrigAirDate();
        userMediaInfo.yearOfRelease = message.getYearOfRelease();
        userMediaInfo.setPlTvAvailable(false);
        userMediaInfo.setCatchUpTvData(new CatchUpTvData("no"));
        userMediaInfo.setNDVRAvailable(true);
        userMediaInfo.isFirstRun = message.isFirstRun();

        UserChannelInfo channel = mChannels.get(userMediaInfo.channelId);
        if (channel != null) {
            userMediaInfo.channelNumber = channel.majorNumber;
            userMediaInfo.channelMajorNumber = channel.majorNumber;
            userMediaInfo.channelName = channel.channelName;
            userMediaInfo.isSubscribed = channel.isSubscribed;
        }

        return userMediaInfo;
    }

    /**
     * An AsyncTask whose work runs entirely in doInBackground. Every schedule creates a new
     * instance because an AsyncTask instance can be executed only once.
     */
    private class SyncRecordingsRunner extends AsyncTask<String, String, String> {
        @Override protected void onPreExecute() {}

        @Override
        protected String doInBackground(final String... params) {

            // Starts from failure, so any early exit that does not clear the flag, such as finding
            // no channels, leads to a retry below.
            mSyncError = true;
            try {
                // When the nDVR product is not available, nothing is fetched, the cache is left as
                // it is, and listeners are only notified.
                if (SharedPreferencesUtil.get().isNDVRProductAvailable()) {
                    if (mAccountId != null) {
                        // Blocking read of channels from the local TV database. An empty result
                        // skips the server requests and leaves mSyncError set.
                        List<UserChannelInfo> channels = mDbHelper.getChannels(null, null).toBlocking().first();

                        if (channels.size() > 0) {
                            // The ratings are replaced even if the requests that follow fail.
                            mRatingsList = mMiscInteractor.getRatingsList().toBlocking().first();
                            List<SeriesRecording> series = getSeriesRequest(mAccountId);
                            List<Recording> recordings = getRecordingsRequest(mAccountId);
                            DvrAccount account = getAccountRequest(mAccountId);

                            // The cache is replaced only when the series, recordings and account
                            // requests all succeeded. A failed request returns null and leaves the
                            // cache as it is, so the retry block below runs.
                            if (series != null && recordings != null && account != null) {
                                // The channels are refilled before the recordings because mapping
                                // reads mChannels. The series are refilled before the recordings
                                // so each recording joins an entry that carries the rule's id and
                                // title.
                                mAccount = account;
                                mChannels.clear();
                                processChannels(channels);
                                mSeriesRecordingByChannelAndSeriesId.clear();
                                processSeries(series);
                                mRecordingsByEventId.clear();
                                mRecordingsById.clear();
                                mRecordings.clear();
                                processRecordings(recordings);
                                mSyncError = false;
                                mRetryCount = 0;
                            }
                        }
                    }
                    else {
                        // no user
                        mSyncError = false;
                        mRetryCount = 0;
                        notifyDataChangeListeners();
                    }
                } else {
                    // no product
                    mSyncError = false;
                    mRetryCount = 0;
                    notifyDataChangeListeners();
                }
            } catch (Exception e) {
                Log.d(TAG, "Failed to retrieve recordings from server");
            }

            // Each failed run adds a one-off retry next to the periodic loop; the periodic loop is
            // not changed.
            if (mSyncError) {
                mRetryCount++;

                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        new SyncRecordingsRunner().execute();
                    }
                };

                // Retry while there have been fewer than 5 consecutive failures
                if (mRetryCount < 5) {
                    // The count is incremented before this test, so the first failure retries
                    // after 5 s and the second to fourth after 30 s. The fifth and later failures
                    // schedule nothing until a clean run resets the count.
                    if (mRetryCount == 1) {
                        mHandler.postDelayed(task, FAST_RETRY_DELAY);
                    } else {
                        mHandler.postDelayed(task, SLOW_RETRY_DELAY);
                    }
                }

                notifyDataChangeListeners();
            }

            // No caller reads the returned string, and onPostExecute does nothing with it.
            return "success";
        }

        @Override protected void onPostExecute(final String success) {}

        @Override protected void onProgressUpdate(final String... values) {}


        public UserSeriesRecordingInfo getSeriesRecordingInfo(String seriesId) {
            return null;
        }
    }

    /**
     * Posts the listener loop to mHandler, so listeners run on the handler's thread after any
     * tasks already queued. Each call posts its own task, so several changes produce several
     * callbacks.
     */
    private void notifyDataChangeListeners() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                for (DvrDataChangeListener listener : mListeners) {
                    listener.onDvrDataChange();
                }
            }
        };
        mHandler.post(task);
    }

    /**
     * Carries no data with the callback. Listeners must read the new state back through the
     * getters.
     */
    public interface DvrDataChangeListener {
        void onDvrDataChange();
    }

    /**
     * Result of one DVR operation. errorCode holds an HTTP status on server failures, 0 on
     * success, and -1 when no status is available.
     */
    public static class DvrDataResult {
        public static int WARN_NONE = 0;
        public static int WARN_QUOTA = 1;

        public boolean success = false;
        public int errorCode = -1;
        public int warnCode = WARN_NONE;

        /**
         * Only the status "SuccessQuotaWarn" sets WARN_QUOTA. Any other status, or null, leaves
         * WARN_NONE. Some operations set the public fields directly after construction.
         */
        public DvrDataResult(boolean success, int errorCode, String status) {
            this.success = success;
            this.errorCode = errorCode;
            this.warnCode = WARN_NONE;

            if (status != null) {
                if (status.equals("SuccessQuotaWarn")) {
                    this.warnCode = WARN_QUOTA;
                }
            }
        }
    }

    /**
     * Builds a placeholder for a series rule that has no recordings yet. It has no recording id
     * and no event id, and channel details are filled in only when the channel is cached.
     */
    public UserRecordingInfo createDummyRecording(UserSeriesRecordingInfo s) {
        UserRecordingInfo userRecordingInfo = new UserRecordingInfo();
        UserMediaInfo dummyInfo = new UserMediaInfo();
        userRecordingInfo.rating = s.getRating();
        userRecordingInfo.seriesRecordingID = s.getId();
        userRecordingInfo.endDateTime = -1; // Use this as indicator that there is no recording and this is an empty shell for schedule information only.
        dummyInfo.title = s.getTitle();
        dummyInfo.channelId = s.getChannelId();
        dummyInfo.seriesID = s.getSeriesId();
        if (mChannels != null) {
            UserChannelInfo info = mChannels.get(s.getChannelId());
            if (info != null) {
                dummyInfo.isSubscribed = info.isSubscribed;
                dummyInfo.channelMajorNumber = info.majorNumber;
                dummyInfo.channelNumber = info.majorNumber;
                dummyInfo.channelName = info.channelName;
            }
        }
        userRecordingInfo.tvEvent = dummyInfo;
        return userRecordingInfo;
    }
}
