/*
 * Turns incoming data-update messages into delayed refreshes of products, the channel list and the
 * EPG cache, and tells registered listeners when each one finishes. Each on*Message method drops a
 * null or not-newer property, records a newer one, and reschedules its runnable with that
 * property's random delay, so a burst of messages yields one run. A finished product reload chains
 * straight into a channel list reload, which clears the EPG cache. registerForMessages subscribes
 * to the account and service-domain topics and retries the whole registration after a minute if
 * either fails.
 */
package com.rentaria.elevate.mobile.messaging;

import android.os.Handler;
import android.util.Log;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.api.commons.entities.ProductSubType;
import com.rentaria.elevate.mobile.api.commons.entities.TVChannel;
import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.epg.misc.EpgCache;
import com.rentaria.elevate.mobile.messaging.model.DataUpdateProperty;
import com.rentaria.elevate.mobile.mvp.interactor.AvailableProductInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.ChannelManagementInteractor;
import com.rentaria.elevate.mobile.mvp.interactor.UserManagementInteractor;
import com.rentaria.elevate.mobile.ui.live_tv.actions.TvChannelRequestData;
import com.rentaria.elevate.mobile.ui.startup.StartPresenter;
import com.rentaria.elevate.mobile.ui.startup.actions.GetAvailableProducts;
import com.rentaria.elevate.mobile.ui.startup.actions.RequestAndStoreTvChannels;
import com.rentaria.elevate.mobile.utils.error_handler.BaseErrorHandler;
import com.rentaria.elevate.mobile.utils.rx.BaseSubscriber;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MessageHandler {

    /**
     * Called from the subscriber callbacks and handler runnables below, in the order listeners
     * were added.
     */
    public interface MessageHandlerListener {
        void onProductsUpdated();
        void onChannelListUpdated();
        void onEpgUpdated();
    }

    private static final String TAG = ApplicationUtils.getTag(MessageHandler.class);
    /**
     * Retry delay for topic registration: 60 seconds.
     */
    private static int REGISTER_RETRY_MS = 60_000;

    @Inject
    ChannelManagementInteractor mChannelManagementInteractor;
    @Inject
    UserManagementInteractor mUserManagementInteractor;
    @Inject
    AvailableProductInteractor mAvailableProductInteractor;
    @Inject
    EpgCache mEpgCache;

    /**
     * The last accepted property per message type, null until the first one is accepted; each new
     * message is checked with isNewerThan against it.
     */
    private DataUpdateProperty mLastEntitlementUpdate = null;
    private DataUpdateProperty mLastChannelListUpdate = null;
    private DataUpdateProperty mLastEpgUpdate = null;

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that builds this
     * singleton; the three runnables and the retry all run there.
     */
    private Handler mHandler = new Handler();
    private RequestAndStoreTvChannels mGetRawChannels;
    private GetAvailableProducts mGetAvailableProducts;

    /**
     * Copy-on-write, so a listener may add or remove listeners while being notified without
     * disturbing the loop in progress.
     */
    private List<MessageHandlerListener> mListeners = new CopyOnWriteArrayList<>();

    /**
     * Reloads the available products and, once done, triggers a channel list update.
     */
    private Runnable mProductUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "updateProducts start ");
            if(mGetAvailableProducts.isRunning()) {
                mGetAvailableProducts.stop();
            }
            // On failure only the base onError runs, so listeners hear nothing and no channel
            // reload follows.
            mGetAvailableProducts.execute(new StartPresenter.GetAvailableProductsSubscriber<Map<ProductSubType, Boolean>>(new BaseErrorHandler<>(null)) {
                @Override
                public void onCompleted() {
                    super.onCompleted();
                    Log.d(TAG, "updateProducts done");
                    for(MessageHandlerListener listener : mListeners) {
                        listener.onProductsUpdated();
                    }
                    // Drops any channel reload still waiting on its random delay and runs one now
                    // instead, merging the pending run into this one.
                    mHandler.removeCallbacks(mChannelListUpdateRunnable);
                    mHandler.post(mChannelListUpdateRunnable);
                }

                @Override
                public void onError(final Throwable e) {
                    super.onError(e);
                }
            });
        }
    };

    private Runnable mChannelListUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "updateChannelList start");
            if(mGetRawChannels.isRunning()) {
                mGetRawChannels.stop();
            }
            TvChannelRequestData requestParameter = new TvChannelRequestData();
            // Channels are requested without user data.
            requestParameter.includeUserData = false;
            mGetRawChannels.setParameter(requestParameter);

            mGetRawChannels.execute(new BaseSubscriber<List<TVChannel>>(new BaseErrorHandler<>(null)) {
                @Override
                public void onCompleted() {
                    Log.d(TAG, "updateChannelList done");
                    // The EPG cache is emptied before listeners are told; they get
                    // onChannelListUpdated only, not onEpgUpdated.
                    mEpgCache.clearCache();
                    super.onCompleted();
                    for(MessageHandlerListener listener : mListeners) {
                        listener.onChannelListUpdated();
                    }
                }
            });

        }
    };


    private Runnable mClearEpgCacheRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "clear epg cache");
            mEpgCache.clearCache();
            for(MessageHandlerListener listener : mListeners) {
                listener.onEpgUpdated();
            }
        }
    };

    @Inject
    MessageHandler() {
        // Injection must finish before the two actions are built, because they take the injected
        // interactors.
        App.get().getAppComponent().inject(this);
        mGetRawChannels = new RequestAndStoreTvChannels(mChannelManagementInteractor);
        mGetAvailableProducts = new GetAvailableProducts(mAvailableProductInteractor);
    }

    public void onEntitlementMessage(DataUpdateProperty entitlement) {
        Log.d(TAG, "onEntitlementMessage");
        // When a second, newer entitlement message arrives before the first run, it replaces that
        // pending run and restarts the wait with its own random delay; a message that is not newer
        // is only logged.
        if (entitlement != null && entitlement.isNewerThan(mLastEntitlementUpdate)) {
            mLastEntitlementUpdate = entitlement;

            mHandler.removeCallbacks(mProductUpdateRunnable);
            mHandler.postDelayed(mProductUpdateRunnable, entitlement.getRandomUpdateWindowDelayMs());
        } else {
            Log.d(TAG, "onEntitlementMessage entitlement is up to date");
        }
    }

    public void onChannelListMessage(DataUpdateProperty channelListProperty) {
        Log.d(TAG, "onChannelListMessage");
        if(channelListProperty != null && channelListProperty.isNewerThan(mLastChannelListUpdate)) {
            Log.d(TAG, "onChannelListMessage delay " + channelListProperty.getRandomUpdateWindowDelayMs());
            mLastChannelListUpdate = channelListProperty;
            mHandler.removeCallbacks(mChannelListUpdateRunnable);
            mHandler.postDelayed(mChannelListUpdateRunnable, channelListProperty.getRandomUpdateWindowDelayMs());
        } else {
            Log.d(TAG, "onChannelListMessage channelList is up to date");
        }
    }

    public void onEpgMessage(DataUpdateProperty epgProperty) {
        // Same gating and rescheduling as the other message types, but the run only clears the EPG
        // cache and sends onEpgUpdated.
        if(epgProperty != null && epgProperty.isNewerThan(mLastEpgUpdate)) {
            Log.d(TAG, "onEpgMessage delay " + epgProperty.getRandomUpdateWindowDelayMs());
            mLastEpgUpdate = epgProperty;
            mHandler.removeCallbacks(mClearEpgCacheRunnable);
            mHandler.postDelayed(mClearEpgCacheRunnable, epgProperty.getRandomUpdateWindowDelayMs());
        } else {
            Log.d(TAG, "onEpgMessage epg is up to date");
        }
    }

    public void registerForMessages(final UserSessionData userSessionData) {

        Log.d(TAG, "registerForMessages");
        // Without a session nothing is subscribed and no retry is scheduled.
        if(userSessionData == null) {
            return;
        }

        // Shared by both topics, so failures of both schedule only one retry.
        final Runnable retryRunnable = new Runnable() {
            @Override
            public void run() {
                registerForMessages(userSessionData);
            }
        };

        // Each call builds its own retry runnable, so removeCallbacks here does not cancel a retry
        // scheduled by an earlier call.
        FirebaseMessaging.getInstance().subscribeToTopic(userSessionData.getAccountId())
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(final Task<Void> task) {
                        Log.d(TAG, "message topic registered "+ userSessionData.getAccountId() + " success " + task.isSuccessful());
                        // A failure reruns the whole registration after REGISTER_RETRY_MS, which
                        // resubscribes both topics, including one that already succeeded.
                        if(!task.isSuccessful()) {
                            mHandler.removeCallbacks(retryRunnable);
                            mHandler.postDelayed(retryRunnable, REGISTER_RETRY_MS);
                        }
                    }
                });

        // Same handling for the service-domain id topic.
        FirebaseMessaging.getInstance().subscribeToTopic(userSessionData.getServiceDomainId())
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(final Task<Void> task) {
                        Log.d(TAG, "message topic registered "+ userSessionData.getServiceDomainId() + " success " + task.isSuccessful());
                        if(!task.isSuccessful()) {
                            mHandler.removeCallbacks(retryRunnable);
                            mHandler.postDelayed(retryRunnable, REGISTER_RETRY_MS);
                        }
                    }
                });

    }

    public void addListener(MessageHandlerListener listener) {
        // There is no duplicate check, so a listener added twice is notified twice.
        mListeners.add(listener);
    }

    public void removeListener(MessageHandlerListener listener) {
        // Removes one registration of the listener; a listener that was never added is ignored.
        mListeners.remove(listener);
    }
}
