/*
 * Builds ExoPlayer media sources for DASH and HLS URLs and a Widevine DRM session manager, all
 * sharing one User-Agent made from the device manufacturer and model. Each media source gets a
 * fresh data source factory plus the DRM session manager passed in by the caller.
 * buildSessionManager creates a session manager whose license callback is built from the given
 * license URL and an HTTP data source.
 */
package com.rentaria.elevate.mobile.player.player.exo;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.player.player.base.Callback;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import java.util.UUID;

public class ExoMediaSourceBuilder {
    private static final String TAG = ExoMediaSourceBuilder.class.getCanonicalName();

    /**
     * Computed once at class load and reused by every data source factory and by the license
     * callback.
     */
    private static final String USER_AGENT = getUserAgent();

    static MediaSource buildDashMediaSource(Context context, String url, DrmSessionManager drmSessionManager, long liveOffset) {
        Log.d(TAG, "buildDashMediaSource with liveOffset " + liveOffset);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, USER_AGENT);

        DashMediaSource.Factory factory = new DashMediaSource.Factory(dataSourceFactory);
        // The true flag makes liveOffset, in milliseconds, replace any presentation delay declared
        // in the manifest; e.g. 30000 keeps playback 30 s behind the live edge.
        factory.setLivePresentationDelayMs(liveOffset, true);
        factory.setDrmSessionManager(drmSessionManager);

        // Uri.parse does not validate the URL, so a malformed one fails only when loading starts.
        return factory.createMediaSource(Uri.parse(url));
    }

    static MediaSource buildHlsMediaSource(Context context, String url, DrmSessionManager drmSessionManager) {
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, USER_AGENT);
        HlsMediaSource.Factory factory = new HlsMediaSource.Factory(dataSourceFactory);
        factory.setDrmSessionManager(drmSessionManager);

        return factory.createMediaSource(Uri.parse(url));
    }

    static RentariaDrmSessionManager buildSessionManager(Context context,
                                                                             final String licenseUrl, Callback callback) {
        // Any exception while building the license callback or the session manager is logged and
        // turned into a null result, so callers must handle null.
        try {
            UUID drmSchemeUuid = C.WIDEVINE_UUID;

            RentariaHttpMediaDrmCallback drmCallback = new RentariaHttpMediaDrmCallback(licenseUrl, new DefaultHttpDataSourceFactory(USER_AGENT));
            return new RentariaDrmSessionManager(context, drmSchemeUuid, drmCallback);
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
            return null;
        }
    }

    private static String getUserAgent() {
        // Produces a fixed product prefix followed by "(manufacturer; model)".
        StringBuilder result = new StringBuilder("Elevate AN Mobile/1.48.12 (");
        result.append(Build.MANUFACTURER).append("; ").append(Build.MODEL).append(")");

        return result.toString();
    }
}
