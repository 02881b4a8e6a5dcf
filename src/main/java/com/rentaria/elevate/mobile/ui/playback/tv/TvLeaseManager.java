/*
 * Keeps a TV playback lease alive for the current asset. createLease gets a lease id from
 * ChannelManagementInteractor and stores it in SharedPreferencesUtil, then posts a
 * RenewLeaseRunnable on a Handler to renew it one minute before expiry. Each successful renewal
 * reschedules itself from the new expiry, so the chain runs until cancelLease removes the posted
 * task or a failure ends retrying. Failures go through canPlaybackContinue, which either schedules
 * a retry with a growing, jittered delay or passes the error to the view's error handler. All
 * network results are observed on the main thread, where the shared fields are read and written.
 */
package com.rentaria.elevate.mobile.ui.playback.tv;

import android.os.Handler;
import android.text.TextUtils;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.api.commons.BaseResponse;
import com.rentaria.elevate.mobile.api.commons.CreateTVLeaseResponse;
import com.rentaria.elevate.mobile.api.commons.entities.MediaPlayLease;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.core.view.MediaLeaseHandlerView;
import com.rentaria.elevate.mobile.exception.APIException;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.player.player.RentariaSharedPreferences;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;
import com.rentaria.elevate.mobile.utils.error_handler.BaseErrorHandler;
import com.rentaria.elevate.mobile.utils.error_handler.MediaLeaseErrorHandler;
import com.rentaria.elevate.mobile.utils.rx.BaseSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TvLeaseManager {

    private static final String TAG = ApplicationUtils.getTag(TvLeaseManager.class);

    /**
     * Server status codes that end retrying at once: 4003, and any code from 4019 through 4999
     * inclusive, as checked in canPlaybackContinue.
     */
    private static final int CPL_DENIED_MAX_LEASES_REACHED = 4003;
    private static final int CPL_DENIED_RANGE_START = 4019;
    private static final int CPL_DENIED_RANGE_END = 4999;

    /**
     * Fallback value passed to the MAX_CPL_RETRY preference lookup in the constructor.
     */
    private static int CPL_RETRY_MAX_DEFAULT = 5;

    @Inject
    ChannelManagementInteractor mChannelManagementInteractor;

    /**
     * The last posted renewal task, kept so that cancelLeaseRenew can remove it from the handler
     * before a new one is posted.
     */
    private Runnable mLeaseRenewRunnable;
    private UserMediaInfo mAsset;
    /**
     * Expiry of the most recent lease, in the same epoch milliseconds as System.currentTimeMillis.
     * It is 0 until a lease call succeeds on this instance, and createLease compares it with the
     * current time.
     */
    private long mLeaseExpiryTime;
    /**
     * Subscriptions from createLease and renewLease, kept so stop() can unsubscribe them. Entries
     * are removed only by stop(), and the call made in cancelLease is never added.
     */
    private List<Subscription> mSubscriptionList;
    /**
     * The view given to the constructor. It is told when a lease is created and is wrapped in
     * MediaLeaseErrorHandler for errors that end retrying.
     */
    private MediaLeaseHandlerView mMediaLeaseErrorHandler;
    /**
     * A handler to schedule lease renew. Synonymous to a timer.
     */
    private Handler mScheduleHandler = new Handler();
    /**
     * Retry state: retries since the last reset, the delay in ms for the next retry as set by
     * updateRetryCountAndDelay, and the cap read in the constructor.
     */
    private int mCPLRetryCount = 0;
    private int mCPLRetryDelayMs = 0;
    private int mCPLRetryMax = 0;
    /**
     * Playback type passed to createLease. renewLease reuses it to choose between sending the
     * channel id and the media id.
     */
    private String mUrlType;

    /**
     * Injection has to run first, because only it sets mChannelManagementInteractor. The player
     * view also serves as the MediaLeaseHandlerView that receives lease callbacks.
     */
    public TvLeaseManager(TvPlayerView<UserMediaInfo> playListAdapter) {
        App.get().getAppComponent().inject(this);
        this.mMediaLeaseErrorHandler = playListAdapter;
        this.mSubscriptionList = new ArrayList<>();
        mCPLRetryMax = RentariaSharedPreferences.instance(App.get().getApplicationContext()).get("MAX_CPL_RETRY", CPL_RETRY_MAX_DEFAULT);
        Log.d(TAG, "[CPL-RETRIES] TvLeaseManager - createLease() - mCPLRetryMax: " + mCPLRetryMax);
    }

    /**
     * Starts a fresh lease for asset. With no saved id it requests one. Otherwise it discards the
     * saved id and calls itself again, which then takes the empty-id path; the id is cancelled on
     * the server first when the remembered expiry is still ahead. The view gets onLeaseCreated
     * before any request is made.
     */
    public void createLease(UserMediaInfo asset, String urlType, boolean isChannelChanged) {
        Log.d(TAG, "createLease(" + asset.channelId + ")");
        //init retry count on createLease
        mCPLRetryCount = 0;

        String leaseId = SharedPreferencesUtil.get().getTvLastLeaseId();
        Subscription subscription = null;
        mAsset = asset;
        mUrlType = urlType;

        mMediaLeaseErrorHandler.onLeaseCreated(asset, isChannelChanged);
        if (TextUtils.isEmpty(leaseId)) {
            String mediaId = null;
            String channelId = null;
            // These == tests compare references, so a type matches only when urlType is the same
            // String instance as the literal. LIVE sends the channel id and the other listed types
            // send the media id. If none matches, both ids stay null.
            if (urlType == "LIVE") {
                channelId = mAsset.channelId;
            } else if (urlType == "PLTV") {
                mediaId = mAsset.mediaID;
            } else if (urlType == "CUTV" || urlType == "SOTV" || urlType == "NDVR") {
                mediaId = mAsset.mediaID;
            }
            // The device id is read from the KEY_REG_COAM_DEVICE_ID preference on every request.
            subscription = mChannelManagementInteractor.createTVLease(channelId, mediaId, SharedPreferencesUtil.get().getStringValueForKey("KEY_REG_COAM_DEVICE_ID"), mUrlType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<CreateTVLeaseResponse>(new MediaLeaseErrorHandler(mMediaLeaseErrorHandler)) {
                        @Override
                        public void onNext(CreateTVLeaseResponse createTVLeaseResponse) {
                            super.onNext(createTVLeaseResponse);
                            String newLeaseId = createTVLeaseResponse.getMediaPlayLease().getId();
                            Log.d(TAG, "[CPL-RETRIES] TvLeaseManager - createLease():createTVLease - onNext - leaseId: " + newLeaseId);
                            SharedPreferencesUtil.get().saveLastTvLeaseId(newLeaseId);
                            // The renewal delay comes from the returned expiry: an expiry 5
                            // minutes ahead gives 240000 ms. An expiry within a minute gives a
                            // delay of zero or less, so no renewal is posted.
                            scheduleLeaseRenew(newLeaseId, getLeaseExpiryDelay(createTVLeaseResponse.getMediaPlayLease()));
                            mLeaseExpiryTime = createTVLeaseResponse.getMediaPlayLease().getExpiry();
                            Log.d(TAG, "Lease created on(" + asset.channelId + ") when the lease id is empty");
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A retryable error posts renewLease(null) after the delay just
                            // computed, and that call takes renewLease's create branch. Otherwise
                            // super hands the error to MediaLeaseErrorHandler.
                            if (canPlaybackContinue(e)) {
                                scheduleLeaseRenew(null, mCPLRetryDelayMs);
                                Log.d(TAG, "Error on lease creation(" + asset.channelId + ")" + "when the lease id is empty" + mCPLRetryDelayMs);
                            } else {
                                super.onError(e);
                                Log.d(TAG, "Error on lease creation(" + asset.channelId + ")" + "when the lease id is empty" + e);
                            }
                        }
                    });
        } else {
            Log.d(TAG, "createLease(" + asset.channelId + ") when there is LeaseID already saved");
            // mLeaseExpiryTime is 0 on a new instance, so an id saved by an earlier instance is
            // only cleared locally and is not cancelled on the server.
            if (mLeaseExpiryTime > System.currentTimeMillis()) {

                try {
                    Log.d(TAG, "try to cancel Lease if the time is expired(" + leaseId + ")" + mLeaseExpiryTime);
                    subscription = mChannelManagementInteractor.cancelTvLease(leaseId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseSubscriber<BaseResponse>(new BaseErrorHandler<>(null)) {
                                @Override
                                public void onError(Throwable e) {
                                    Log.e(TAG, "Failed to cancel lease before creating a new one... when lease time is expired", e);
                                    //Setting empty string so that from next API hit we will sure create a new TV lease
                                    //use EMPTY string instead of null value.
                                    SharedPreferencesUtil.get().saveLastTvLeaseId("");
                                    // Both cancel outcomes clear the saved id before recursing.
                                    // The nested createLease relies on the cleared id reading back
                                    // as empty, so it requests a new lease instead of reaching
                                    // this branch again.
                                    createLease(mAsset, mUrlType, isChannelChanged);
                                }

                                @Override
                                public void onNext(BaseResponse baseResponse) {
                                    super.onNext(baseResponse);
                                    //Setting empty string so that from next API hit we will sure create a new TV lease
                                    //use EMPTY string instead of null value.
                                    SharedPreferencesUtil.get().saveLastTvLeaseId("");
                                    createLease(mAsset, mUrlType, isChannelChanged);
                                    Log.e(TAG, "Cancelled the lease and successfully created new one on lease time expire");
                                }
                            });
                } catch (Exception ex) {
                    Log.d(TAG, "exception: " + ex.getMessage());
                }

            } else {
                //Setting empty string so that from next API hit we will sure create a new TV lease
                //use EMPTY string instead of null value.
                SharedPreferencesUtil.get().saveLastTvLeaseId("");
                // Same clear-then-recurse step as above, but with no server call.
                createLease(mAsset, mUrlType, isChannelChanged);
            }
        }

        // Only this call's own subscription is tracked here. A nested createLease call adds its
        // own.
        if (subscription != null) {
            mSubscriptionList.add(subscription);
        }
    }

    /**
     * Renews at once only when the new asset's mediaID differs from the current one by !=. The
     * renewal then sends the new asset's media id.
     */
    public void updateLeaseAsset(UserMediaInfo newAsset) {
        if (mAsset.mediaID != newAsset.mediaID) {
            Log.d(TAG, "renew lease now in case of mediaId changed- replacing asset: " + mAsset.mediaID + " with asset: " + newAsset.mediaID);
            mAsset = newAsset;
            renewLease(SharedPreferencesUtil.get().getTvLastLeaseId());
        }
    }

    /**
     * Renews leaseId when it is not null, otherwise creates a new lease. Only null selects
     * creation, so an empty saved id still goes to renewTvLease. Both success paths store the new
     * id, reschedule from the new expiry and reset the retry count.
     */
    private void renewLease(String leaseId) {
        Log.d(TAG, "renewLease(" + leaseId + ")");
        String channelId = null;
        String mediaID = mAsset.mediaID;
        // LIVE renewals send no media id.
        if (mUrlType == "LIVE") {
            mediaID = null;
        }

        if (leaseId != null) {
            Log.d(TAG, "renewLease(" + leaseId + ") in case lease id is not empty");
            Subscription s = mChannelManagementInteractor.renewTvLease(leaseId, mediaID)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<CreateTVLeaseResponse>(new MediaLeaseErrorHandler(mMediaLeaseErrorHandler)) {
                        @Override
                        public void onNext(CreateTVLeaseResponse createTVLeaseResponse) {
                            super.onNext(createTVLeaseResponse);
                            String newLeaseId = createTVLeaseResponse.getMediaPlayLease().getId();
                            Log.d(TAG, "[CPL-RETRIES] TvLeaseManager - renewLease():renewTvLease - onNext - newLeaseId: " + newLeaseId);
                            SharedPreferencesUtil.get().saveLastTvLeaseId(newLeaseId);
                            scheduleLeaseRenew(newLeaseId, getLeaseExpiryDelay(createTVLeaseResponse.getMediaPlayLease()));
                            mLeaseExpiryTime = createTVLeaseResponse.getMediaPlayLease().getExpiry();
                            //reset value
                            mCPLRetryCount = 0;
                            Log.d(TAG, "renewLease(" + leaseId + ") in case lease id is not empty successfully");
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The retry is scheduled with a null id, so the next attempt creates a
                            // new lease instead of renewing this one.
                            if (canPlaybackContinue(e)) {
                                scheduleLeaseRenew(null, mCPLRetryDelayMs);
                                Log.d(TAG, "renewLease(" + leaseId + ") in case lease id is not empty having error retry after" + mCPLRetryDelayMs);
                            } else {
                                Log.e(TAG, "Failed to renew lease when the lease id is not empty", e);
                                super.onError(e);
                            }
                        }
                    });
            mSubscriptionList.add(s);
        } else {
            Log.d(TAG, "renewLease in case lease id is empty");
            if (mUrlType == "LIVE") {
                channelId = mAsset.channelId;
                mediaID = null;
            } else if (mUrlType == "PLTV") {
                channelId = null;
                mediaID = mAsset.mediaID;
            } else if (mUrlType == "CUTV" || mUrlType == "SOTV" || mUrlType == "NDVR") {
                channelId = null;
                mediaID = mAsset.mediaID;
            }
            Subscription s = mChannelManagementInteractor.createTVLease(channelId, mediaID, SharedPreferencesUtil.get().getStringValueForKey("KEY_REG_COAM_DEVICE_ID"), mUrlType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<CreateTVLeaseResponse>(new MediaLeaseErrorHandler(mMediaLeaseErrorHandler)) {
                        @Override
                        public void onNext(CreateTVLeaseResponse createTVLeaseResponse) {
                            super.onNext(createTVLeaseResponse);
                            String newLeaseId = createTVLeaseResponse.getMediaPlayLease().getId();
                            Log.d(TAG, "[CPL-RETRIES] TvLeaseManager - renewLease():createTVLease - onNext - leaseId: " + newLeaseId);
                            SharedPreferencesUtil.get().saveLastTvLeaseId(newLeaseId);
                            scheduleLeaseRenew(newLeaseId, getLeaseExpiryDelay(createTVLeaseResponse.getMediaPlayLease()));
                            mLeaseExpiryTime = createTVLeaseResponse.getMediaPlayLease().getExpiry();
                            mCPLRetryCount = 0;
                            Log.d(TAG, "renewLease in case lease id is empty is successful");
                        }

                        @Override
                        public void onError(Throwable e) {
                            //Setting empty string so that from next API hit we will sure create a new TV lease
                            //use EMPTY string instead of null value.
                            SharedPreferencesUtil.get().saveLastTvLeaseId("");
                            // The saved id was already cleared above, so a later createLease sees
                            // no lease to cancel or reuse.
                            if (canPlaybackContinue(e)) {
                                scheduleLeaseRenew(null, mCPLRetryDelayMs);
                                Log.d(TAG, "renewLease in case lease id is empty having error retry after" + mCPLRetryDelayMs);
                            } else {
                                super.onError(e);
                                Log.e(TAG, "Failed to renew lease when the lease id is empty", e);
                            }
                        }
                    });
            mSubscriptionList.add(s);
        }
    }

    /**
     * Cancels the saved lease on the server and removes the posted renewal right away, without
     * waiting for the reply. The saved id is cleared only on success, so after a failed cancel
     * createLease still finds it. With no saved id the method returns before touching any posted
     * renewal.
     */
    public void cancelLease() {
        String leaseId = SharedPreferencesUtil.get().getTvLastLeaseId();
        Log.d(TAG, "cancelLease(" + leaseId + ")");
        if (TextUtils.isEmpty(leaseId)) {
            return;
        }
        mChannelManagementInteractor.cancelTvLease(leaseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponse>(new BaseErrorHandler<>(null)) {
                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, e.getMessage(), e);
                        Log.d(TAG, "cancelLease in case leaseId saved having error");
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        super.onNext(baseResponse);
                        SharedPreferencesUtil.get().saveLastTvLeaseId("");
                        Log.d(TAG, "cancelLease in case leaseId saved successfully");
                    }
                });

        cancelLeaseRenew();
    }

    /**
     * Unsubscribes each tracked call still running and empties the list. A posted renewal is left
     * in place; cancelLease is what removes it.
     */
    public void stop() {
        for (Subscription subscription : mSubscriptionList) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        mSubscriptionList.clear();
    }

    /**
     * Returns false once the max CPL retries is reached or the APIException status is a fatal
     * CPL denial code; otherwise updates the retry count and delay and returns true.
     */
    private boolean canPlaybackContinue(Throwable throwable) {
        Log.d(TAG, "Failed to create/renew CPL " + throwable.getMessage() + " retryCount " + mCPLRetryCount);
        // The cap is checked before the status code, so once mCPLRetryCount reaches mCPLRetryMax
        // any error ends retrying. With the default cap of 5, five retries follow the first
        // failure and the sixth failure stops.
        if (mCPLRetryCount >= mCPLRetryMax) {
            Log.d(TAG, "[CPL-RETRIES] TvLeaseManager - createLease() - onError - canPlaybackContinue - STOP: maximum number of retries reached");
            return false;
        }
        // Errors that are not APIException are retried while under the cap.
        if (throwable instanceof APIException) {
            int errorCode = ((APIException) throwable).getResponse().getStatus();
            Log.d(TAG, "[CPL-RETRIES] TvLeaseManager - createLease() - onError - canPlaybackContinue - (APIException) - code: " + errorCode);
            if(errorCode == CPL_DENIED_MAX_LEASES_REACHED || (errorCode >= CPL_DENIED_RANGE_START && errorCode <= CPL_DENIED_RANGE_END)){
                Log.d(TAG, "[CPL-RETRIES] TvLeaseManager - createLease() - onError - canPlaybackContinue - (APIException) - stopped, fatal code");
                return false;
            }
        }
        updateRetryCountAndDelay();
        return true;
    }

    /**
     * The delay grows linearly with the retry count, in seconds, then gets plus or minus 10% based
     * on the parity of a random number, and is converted to ms. Retry 1: 60 plus or minus 6 gives
     * 66000 or 54000 ms. Retry 3: 180 plus or minus 18 gives 198000 or 162000 ms.
     */
    private void updateRetryCountAndDelay() {
        mCPLRetryCount++;
        mCPLRetryDelayMs = mCPLRetryCount * 60;
        if(new Random().nextInt(1000) % 2 == 0) {
            //add randomness by adding or removing 10%
            mCPLRetryDelayMs += mCPLRetryDelayMs / 10;
        } else {
            mCPLRetryDelayMs -= mCPLRetryDelayMs / 10;
        }
        //and turn into milliseconds
        mCPLRetryDelayMs *= 1000;

        Log.d(TAG, "[CPL-RETRIES] TvLeaseManager - updateRetryCountAndDelay() - retryCount: " + mCPLRetryCount +
                " -retryDelay: " + mCPLRetryDelayMs);
    }

    /**
     * Replaces any posted renewal with one for leaseId, where null means a new lease is created
     * when it fires. A delay of zero or less posts nothing and ends the chain. Retry delays are
     * always at least 54000 ms, so only a lease expiring within a minute hits that case.
     */
    private void scheduleLeaseRenew(String leaseId, long leaseExpiryDelay) {
        Log.d(TAG, "[CPL-RETRIES] TvLeaseManager - scheduleLeaseRenew() - retryCount: " + mCPLRetryCount +
                " -retryDelay: " +leaseExpiryDelay);

        cancelLeaseRenew();
        if (leaseExpiryDelay > 0) {
            mLeaseRenewRunnable = new RenewLeaseRunnable(leaseId);
            mScheduleHandler.postDelayed(mLeaseRenewRunnable, leaseExpiryDelay);
        }
    }

    private void cancelLeaseRenew() {
        mScheduleHandler.removeCallbacks(mLeaseRenewRunnable);
    }

    /**
     * Milliseconds from now until one minute before the lease expiry. The value is zero or
     * negative when expiry is a minute away or less, or already past.
     */
    private long getLeaseExpiryDelay(MediaPlayLease lease) {
        long now = System.currentTimeMillis();
        return lease.getExpiry() - TimeUnit.SECONDS.toMillis(60L) - now;
    }

    /**
     * Holds the id captured when the renewal was scheduled, not the id saved at run time. It runs
     * on the Looper of the thread that built the manager, through mScheduleHandler.
     */
    private class RenewLeaseRunnable implements Runnable {

        private String mLeaseId;

        public RenewLeaseRunnable(String leaseId) {
            mLeaseId = leaseId;
        }

        @Override
        public void run() {
            renewLease(mLeaseId);
        }
    }

}
