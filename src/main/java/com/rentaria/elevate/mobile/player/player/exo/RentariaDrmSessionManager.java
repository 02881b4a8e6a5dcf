/*
 * Wraps ExoPlayer's DefaultDrmSessionManager so that licences fetched for content are kept and
 * reused offline. The wrapper listens to its own DRM events. When keys load or are restored, it
 * stores the session's key-set id against the content's scheme init data, with the remaining
 * licence duration. A later acquisition for the same init data switches the delegate to playback
 * mode with that key-set instead of downloading a new licence. mKeyPending and mCurrentSession
 * carry state between acquireSession and the event callbacks, and an error or a session release
 * resets them.
 */
package com.rentaria.elevate.mobile.player.player.exo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.ExoMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.UnsupportedMediaCrypto;
import com.google.android.exoplayer2.drm.WidevineUtil;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class RentariaDrmSessionManager implements DrmSessionManager, DrmSessionEventListener {

    private final static String TAG = RentariaDrmSessionManager.class.getName();

    /**
     * Last session handed out for DRM content; the key callbacks read it, and it is cleared when a
     * session is released.
     */
    private DrmSession mCurrentSession;
    private UUID mUuid;
    /**
     * Set by the first DRM acquisition and cleared on error or release; while it is set, further
     * acquisitions skip the offline key lookup and the mode change.
     */
    private final AtomicBoolean mKeyPending = new AtomicBoolean(false);

    private OfflineKeyManager mOfflineKeyManager = null;
    /**
     * Scheme data of the last content that did the key lookup, used as the storage key for its
     * key-set id.
     */
    private byte[] mSchemeInitD;
    private boolean mEnableOfflineKeys = true;
    private DefaultDrmSessionManager mDefaultDrmSessionManager;
    /**
     * DRM event listeners with the handlers they are called on; they are registered on the event
     * dispatcher of each session acquired.
     */
    private final Map<DrmSessionEventListener, Handler> mEventListeners = new ConcurrentHashMap<>();

    /**
     * Multi-session mode allows several sessions at once. Clear video and audio tracks also go
     * through DRM sessions, and clear samples play before keys arrive. new Handler() binds this
     * manager's own callbacks to the constructing thread's looper, so the constructor must run on
     * a thread that has one.
     */
    public RentariaDrmSessionManager(Context context, UUID uuid, RentariaHttpMediaDrmCallback mediaDrmCallback) {
        mUuid = uuid;
        mDefaultDrmSessionManager = new DefaultDrmSessionManager.Builder()
                .setUuidAndExoMediaDrmProvider(mUuid, FrameworkMediaDrm.DEFAULT_PROVIDER)
                .setMultiSession(true)
                .setUseDrmSessionsForClearContent(C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO)
                .setPlayClearSamplesWithoutKeys(true)
                .build(mediaDrmCallback);
        mEventListeners.put(this, new Handler());
        mOfflineKeyManager = new OfflineKeyManager(context);
    }

    /**
     * Takes effect on the next acquisition that looks up stored keys; while disabled, that
     * acquisition always switches to download mode.
     */
    public void enableOfflineKeys(boolean enable) {
        Log.d(TAG, "enableOfflineKeys " + enable);
        mEnableOfflineKeys = enable;
    }

    @Override
    public void prepare() {
        mDefaultDrmSessionManager.prepare();
    }

    @Override
    public void release() {
        mDefaultDrmSessionManager.release();
    }

    /**
     * True unless the delegate reports UnsupportedMediaCrypto for a format that carries this init
     * data.
     */
    public boolean canAcquireSession(DrmInitData drmInitData) {
        return mDefaultDrmSessionManager.getExoMediaCryptoType(new Format.Builder().setDrmInitData(drmInitData).build()) != UnsupportedMediaCrypto.class;
    }

    /**
     * Session for content without DRM init data (clear content through DRM sessions).
     */
    private DrmSession acquirePlaceholderSession(Looper playbackLooper, DrmSessionEventListener.EventDispatcher eventDispatcher, Format format) {
        return mDefaultDrmSessionManager.acquireSession(playbackLooper, eventDispatcher, format);
    }

    @Override
    public DrmSession acquireSession(Looper playbackLooper, DrmSessionEventListener.EventDispatcher eventDispatcher, Format format) {
        // The dispatcher is shared by the media source's periods, so each listener is taken off
        // before it is added, to be registered once.
        for (Map.Entry<DrmSessionEventListener, Handler> listener : mEventListeners.entrySet()) {
            eventDispatcher.removeEventListener(listener.getKey());
            eventDispatcher.addEventListener(listener.getValue(), listener.getKey());
        }
        DrmInitData initData = format.drmInitData;
        if (initData == null) {
            return acquirePlaceholderSession(playbackLooper, eventDispatcher, format);
        }
        // getAndSet returns the old value, so only the first DRM acquisition after a reset chooses
        // between stored and fresh keys. Later ones keep whatever mode the delegate already has.
        if (mKeyPending.getAndSet(true)) {
            mCurrentSession = mDefaultDrmSessionManager.acquireSession(playbackLooper, eventDispatcher, format);
            return mCurrentSession;
        }
        // Assumes the init data holds an entry for this scheme UUID; without one, schemeData stays
        // null and this throws.
        DrmInitData.SchemeData schemeData = null;
        for (int i = 0; i < initData.schemeDataCount && schemeData == null; i++) {
            schemeData = initData.get(i).matches(mUuid) ? initData.get(i) : null;
        }
        mSchemeInitD = schemeData.data;
        byte[] keysetId = mOfflineKeyManager.loadKeySetId(mSchemeInitD);
        if (keysetId != null && mEnableOfflineKeys) {
            // The mode is left unchanged when the current session already holds this key-set.
            if (mCurrentSession == null || !Arrays.equals(mCurrentSession.getOfflineLicenseKeySetId(), keysetId)) {
                Log.d(TAG, "use offline drm key");
                mDefaultDrmSessionManager.setMode(DefaultDrmSessionManager.MODE_PLAYBACK, keysetId);
            }
        } else {
            Log.d(TAG, "request new drm key");
            // With no stored key-set, or with offline keys disabled, download mode requests a
            // licence that can then be kept.
            mDefaultDrmSessionManager.setMode(DefaultDrmSessionManager.MODE_DOWNLOAD, null);
        }
        mCurrentSession = mDefaultDrmSessionManager.acquireSession(playbackLooper, eventDispatcher, format);
        return mCurrentSession;
    }

    /**
     * Listeners added here are attached to event dispatchers on the next acquireSession call, not
     * to sessions already acquired.
     */
    public final void addListener(Handler handler, DrmSessionEventListener eventListener) {
        mEventListeners.put(eventListener, handler);
    }

    public final void removeListener(DrmSessionEventListener eventListener) {
        mEventListeners.remove(eventListener);
    }

    @Override
    public Class<? extends ExoMediaCrypto> getExoMediaCryptoType(Format format) {
        return mDefaultDrmSessionManager.getExoMediaCryptoType(format);
    }

    /**
     * Saves the current session's key-set id and remaining licence duration under the last scheme
     * data, so the next acquisition for that content can restore it.
     */
    @Override
    public void onDrmKeysLoaded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
        Log.d(TAG, "onDrmKeysLoaded");
        if (mCurrentSession != null) {
            mOfflineKeyManager.storeKeySetId(mSchemeInitD, mCurrentSession.getOfflineLicenseKeySetId(), WidevineUtil.getLicenseDurationRemainingSec(mCurrentSession));
        }
    }

    /**
     * Clearing the flag lets the next acquisition repeat the key-set lookup and choose a mode
     * again.
     */
    @Override
    public void onDrmSessionManagerError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, Exception e) {
        mKeyPending.set(false);
        Log.d(TAG, "onDrmSessionManagerError");
    }

    @Override
    public void onDrmKeysRestored(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
        Log.d(TAG, "onDrmKeysRestored");
        if (mCurrentSession != null) {
            mOfflineKeyManager.storeKeySetId(mSchemeInitD, mCurrentSession.getOfflineLicenseKeySetId(), WidevineUtil.getLicenseDurationRemainingSec(mCurrentSession));
        }
    }

    @Override
    public void onDrmKeysRemoved(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
    }

    @Override
    public void onDrmSessionAcquired(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
    }

    /**
     * Forgets the session, so key callbacks no longer store its key-set, and reopens the offline
     * lookup for the next acquisition.
     */
    @Override
    public void onDrmSessionReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
        mKeyPending.set(false);
        mCurrentSession = null;
    }
}
