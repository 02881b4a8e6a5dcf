/*
 * Keeps a media play lease alive for a VOD asset that is not a trailer while it plays. createLease
 * first cancels any lease id left in shared preferences, then asks VodDataManager for a new lease.
 * Each success stores the lease id and schedules a renewal one minute before expiry on a Handler,
 * so create, renew and reschedule form a loop. Failures go through canPlaybackContinue, which
 * either schedules a new lease creation after the retry delay or passes the error to the
 * MediaLeaseErrorHandler that wraps the player view. cancelLease releases the stored lease and
 * removes the pending renewal, and stop unsubscribes the tracked requests.
 */
package com.rentaria.elevate.mobile.ui.playback.vod;

import android.os.Handler;
import android.text.TextUtils;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.api.commons.BaseResponse;
import com.rentaria.elevate.mobile.api.commons.MediaLeaseResponse;
import com.rentaria.elevate.mobile.api.commons.entities.MediaPlayLease;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.core.view.MediaLeaseHandlerView;
import com.rentaria.elevate.mobile.exception.APIException;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.playback.tv.TvPlayerView;
import com.rentaria.elevate.mobile.utils.SharedPreferencesUtil;
import com.rentaria.elevate.mobile.utils.error_handler.BaseErrorHandler;
import com.rentaria.elevate.mobile.utils.error_handler.MediaLeaseErrorHandler;
import com.rentaria.elevate.mobile.utils.rx.BaseSubscriber;
import com.rentaria.elevate.mobile.vod.VodDataManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VodLeaseManager {
    private static final String TAG = ApplicationUtils.getTag(VodLeaseManager.class);

    /**
     * Filled in by the app component's inject call in the constructor, so it cannot be used before
     * that call.
     */
    @Inject
    VodDataManager mVodDataManager;

    /**
     * Inclusive bounds of the API status codes that canPlaybackContinue treats as a denied lease,
     * which ends playback at once whatever the retry count.
     */
    private static final int CPL_DENIED_RANGE_START = 1100;
    private static final int CPL_DENIED_RANGE_END = 5000;
    /**
     * The count is raised before this check, so with 3 the first three consecutive failures are
     * retried and the fourth ends playback.
     */
    private static int MAX_CPL_RETRY = 3;
    /**
     * Delay in milliseconds (90 seconds) before retrying after a tolerated failure; it is also
     * used when the computed renewal delay is not positive.
     */
    private static int CPL_RETRY_DELAY = 90 * 1000;

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * this manager, and renewals run on that thread.
     */
    private Handler mScheduleHandler = new Handler();
    /**
     * The last posted renewal, kept so cancelLeaseRenew can remove it from the handler.
     */
    private Runnable mLeaseRenewRunnable;
    /**
     * Subscriptions started by createLease and renewLease, cleared only by stop; the request sent
     * by cancelLease is not added here.
     */
    private List<Subscription> mSubscriptionList;
    private MediaLeaseHandlerView mMediaLeaseErrorHandler;
    /**
     * Consecutive create or renew failures; reset at the start of createLease and after each
     * successful renew or re-create.
     */
    private int mCPLRetryCount = 0;
    /**
     * Asset of the last createLease call, used when a renewal has no lease id and a fresh lease
     * must be created.
     */
    private UserMediaInfo mAsset;

    /**
     * The player view serves as the lease error handler and also receives the onLeaseCreated
     * notice.
     */
    public VodLeaseManager(TvPlayerView<UserMediaInfo> playerView) {
        App.get().getAppComponent().inject(this);
        this.mMediaLeaseErrorHandler = playerView;
        mSubscriptionList = new ArrayList<>();
    }

    /**
     * Trailers get the onLeaseCreated notice but no server lease. If a lease id is stored, both
     * outcomes of cancelling it clear the id and call createLease again, which then takes the
     * create branch because the id is now empty. The view is therefore notified once on each of
     * the two calls.
     */
    public void createLease(UserMediaInfo asset, String productNo, boolean isTrailer, boolean fromResume) {
        Log.d(TAG, "createLease(" + asset.mediaID + ")");
        // Each new playback starts with a fresh failure budget.
        mCPLRetryCount = 0;
        final String lastLeaseId = SharedPreferencesUtil.get().getVodLastLeaseId();
        mAsset = asset;
        mMediaLeaseErrorHandler.onLeaseCreated(asset, fromResume);
        if (!isTrailer) {
            Subscription subscription;
            if (TextUtils.isEmpty(lastLeaseId)) {
                subscription = mVodDataManager.createMediaLease(SharedPreferencesUtil.get().getStringValueForKey("KEY_REG_COAM_DEVICE_ID"), asset.mediaVendor, asset.mediaID, productNo)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<MediaLeaseResponse>(new MediaLeaseErrorHandler(mMediaLeaseErrorHandler)) {
                            @Override
                            public void onNext(MediaLeaseResponse mediaLeaseResponse) {
                                super.onNext(mediaLeaseResponse);
                                final MediaPlayLease playLease = mediaLeaseResponse.getMediaPlayLease();
                                final String leaseId = playLease.getId();
                                SharedPreferencesUtil.get().saveLastVodLeaseId(leaseId);
                                // Stores the id so a later createLease or cancelLease can release
                                // this lease, then starts the renewal loop.
                                scheduleLeaseRenew(leaseId, getLeaseExpiryDelay(mediaLeaseResponse.getMediaPlayLease()));
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A tolerated failure schedules renewLease(null), which creates a
                                // new lease without a product number; otherwise the error handler
                                // reports the error.
                                if (canPlaybackContinue(e)) {
                                    scheduleLeaseRenew(null, CPL_RETRY_DELAY);
                                } else {
                                    super.onError(e);
                                }
                            }
                        });
            } else {
                // a previous lease is still stored: cancel it first, then create a new one
                Log.d(TAG, "cancelLease(" + lastLeaseId + ")");
                subscription = mVodDataManager.cancelMediaLease(lastLeaseId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<BaseResponse>(new BaseErrorHandler<>(null)) {

                            @Override
                            public void onError(Throwable e) {
                                // A failed cancel still clears the stored id before recreating;
                                // otherwise the recursive call would see the same id and try the
                                // cancel again.
                                Log.e(TAG, "Failed to cancel lease before creating a new one...", e);
                                SharedPreferencesUtil.get().saveLastVodLeaseId("");
                                createLease(asset, productNo, isTrailer, fromResume);
                            }

                            @Override
                            public void onNext(BaseResponse baseResponse) {
                                super.onNext(baseResponse);
                                SharedPreferencesUtil.get().saveLastVodLeaseId("");
                                createLease(asset, productNo, isTrailer, fromResume);
                            }
                        });
            }
            // Only the subscription from this call is tracked here; the recursive createLease call
            // tracks its own.
            mSubscriptionList.add(subscription);
        }
    }

    /**
     * Runs from the handler. With an id it renews that lease; with null it creates a new lease for
     * mAsset with no product number. Either success stores the new id, schedules the next renewal
     * and resets the failure count.
     */
    private void renewLease(String leaseId) {
        Log.d(TAG, "renewLease(" + leaseId + ")");

        if (leaseId != null) {
            Subscription subscription = mVodDataManager.renewMediaLease(leaseId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<MediaLeaseResponse>(new MediaLeaseErrorHandler(mMediaLeaseErrorHandler)) {
                        @Override
                        public void onNext(MediaLeaseResponse mediaLeaseResponse) {
                            super.onNext(mediaLeaseResponse);
                            final MediaPlayLease playLease = mediaLeaseResponse.getMediaPlayLease();
                            final String leaseId = playLease.getId();
                            SharedPreferencesUtil.get().saveLastVodLeaseId(leaseId);
                            scheduleLeaseRenew(leaseId, getLeaseExpiryDelay(mediaLeaseResponse.getMediaPlayLease()));
                            mCPLRetryCount = 0;
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (canPlaybackContinue(e)) {
                                scheduleLeaseRenew(null, CPL_RETRY_DELAY);
                            } else {
                                super.onError(e);
                            }
                        }
                    });
            mSubscriptionList.add(subscription);
        } else {
            // Needs mAsset, so this path depends on createLease having been called first.
            Subscription subscription = mVodDataManager.createMediaLease(SharedPreferencesUtil.get().getStringValueForKey("KEY_REG_COAM_DEVICE_ID"), mAsset.mediaVendor, mAsset.mediaID, null)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<MediaLeaseResponse>(new MediaLeaseErrorHandler(mMediaLeaseErrorHandler)) {
                        @Override
                        public void onNext(MediaLeaseResponse mediaLeaseResponse) {
                            super.onNext(mediaLeaseResponse);
                            final MediaPlayLease playLease = mediaLeaseResponse.getMediaPlayLease();
                            final String leaseId = playLease.getId();
                            SharedPreferencesUtil.get().saveLastVodLeaseId(leaseId);
                            scheduleLeaseRenew(leaseId, getLeaseExpiryDelay(mediaLeaseResponse.getMediaPlayLease()));
                            mCPLRetryCount = 0;
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Unlike the other failure paths, a failed re-create clears the stored
                            // id, so the next createLease creates a lease straight away without
                            // cancelling one first.
                            SharedPreferencesUtil.get().saveLastVodLeaseId("");
                            if (canPlaybackContinue(e)) {
                                scheduleLeaseRenew(null, CPL_RETRY_DELAY);
                            } else {
                                super.onError(e);
                            }
                        }
                    });
            mSubscriptionList.add(subscription);
        }
    }

    /**
     * Does nothing when no lease id is stored. Otherwise it sends the cancel, clears the stored id
     * only if the cancel succeeds, and removes the pending renewal at once without waiting for the
     * reply. Requests already in flight stay running until stop.
     */
    public void cancelLease() {
        final String lastLeaseId = SharedPreferencesUtil.get().getVodLastLeaseId();
        Log.d(TAG, "cancelLease(" + lastLeaseId + ")");
        if (TextUtils.isEmpty(lastLeaseId)) {
            return;
        }

        // This subscription is not kept in mSubscriptionList, so stop does not cut it short.
        mVodDataManager.cancelMediaLease(lastLeaseId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<BaseResponse>(new BaseErrorHandler<>(null)) {
            @Override
            public void onError(Throwable e) {
                // A failed cancel only logs, and the id stays stored, so the next createLease
                // tries to cancel it again.
                Log.e(TAG, e.getMessage(), e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                super.onNext(baseResponse);
                SharedPreferencesUtil.get().saveLastVodLeaseId("");
            }
        });
        cancelLeaseRenew();
    }

    /**
     * Unsubscribing drops pending responses, so their callbacks can no longer schedule renewals. A
     * renewal already posted to the handler is not removed here; cancelLease does that.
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
     * Counts the failure, then returns false once there have been more than MAX_CPL_RETRY
     * failures, or for an APIException whose status lies in the denied range, and true otherwise.
     * Example: status 1200 on the first failure returns false; status 500, or any exception that
     * is not an APIException, returns true until the count reaches 4.
     */
    private boolean canPlaybackContinue(Throwable e) {
        Log.d(TAG, "Failed to create/renew CPL " + e.getMessage() + " retryCount " + mCPLRetryCount);
        mCPLRetryCount++;
        if (mCPLRetryCount > MAX_CPL_RETRY) {
            return false;
        } else {
            // statuses in the denied range stop playback without further retries
            if (e instanceof APIException) {
                APIException apiException = (APIException) e;
                final int status = apiException.getResponse().getStatus();
                if (status >= CPL_DENIED_RANGE_START && status <= CPL_DENIED_RANGE_END) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Only one renewal is ever pending, since the previous one is removed first. A delay of zero
     * or less, a lease expiring within a minute or a clock running ahead, renews after the retry
     * delay, so a renewal always follows without renewing back to back.
     */
    private void scheduleLeaseRenew(String leaseId, long delay) {
        cancelLeaseRenew();
        mLeaseRenewRunnable = new RenewLeaseRunnable(leaseId);
        mScheduleHandler.postDelayed(mLeaseRenewRunnable, delay > 0 ? delay : CPL_RETRY_DELAY);
    }

    private void cancelLeaseRenew() {
        mScheduleHandler.removeCallbacks(mLeaseRenewRunnable);
    }

    // time left until one minute before the lease expires
    private long getLeaseExpiryDelay(MediaPlayLease lease) {
        final long nowMillis = System.currentTimeMillis();
        // Example: a lease expiring at 1,000,000 ms with the clock at 700,000 ms gives 1,000,000 -
        // 60,000 - 700,000 = 240,000 ms, so the renewal fires four minutes later.
        return lease.getExpiry() - TimeUnit.SECONDS.toMillis(60) - nowMillis;
    }

    /**
     * Captures the lease id when the renewal is scheduled, so the run uses that id, or null to
     * request a new lease.
     */
    private class RenewLeaseRunnable implements Runnable {
        private String mLeaseId;

        public RenewLeaseRunnable(String leaseId) {
            this.mLeaseId = leaseId;
        }

        @Override
        public void run() {
            renewLease(mLeaseId);
        }
    }
}
