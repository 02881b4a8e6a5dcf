/*
 * Calls the callback's key request directly with a hand-built Widevine KeyRequest, the way
 * ExoPlayer's DRM session would. It then checks that the licence server's refusal comes back as a
 * MediaDrmCallbackException whose cause holds the HTTP status.
 */
package com.rentaria.elevate.mobile.player.player.exo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.MediaDrmCallbackException;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A refused DRM licence: the licence server's refusal fails the key request as ExoPlayer
 * expects, which it reports to the player as a DRM session error. The host has no DRM module to
 * make a real key request, so the request is given here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RentariaHttpMediaDrmCallbackTest {

    @Test
    public void licenceRefusedByTheServerFailsTheKeyRequest() {
        RentariaHttpMediaDrmCallback callback = new RentariaHttpMediaDrmCallback(
                "https://client-auth.service.example/drm/license?keyID=k1&deviceID=d1", new DefaultHttpDataSourceFactory("test"));

        // The two bytes are only enough to form a KeyRequest; the test needs the server at the
        // callback's URL to answer with a refusal, not a licence.
        MediaDrmCallbackException refused = assertThrows(MediaDrmCallbackException.class,
                () -> callback.executeKeyRequest(C.WIDEVINE_UUID, new ExoMediaDrm.KeyRequest(new byte[] {1, 2}, "")));
        // The cast throws ClassCastException rather than failing the assertion when the cause is
        // some other error, such as a connection failure.
        assertEquals(403, ((HttpDataSource.InvalidResponseCodeException) refused.getCause()).responseCode);
    }
}
