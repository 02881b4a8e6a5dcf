/*
 * Carries ExoPlayer's DRM provisioning and licence requests over HTTP. Both go through
 * executePost, which sends the body as a POST on one data source and follows a bounded number of
 * 307/308 redirects. Licence replies arrive as JSON whose license field holds Base64 text, which
 * is decoded to the raw bytes handed back to the DRM. Any I/O or JSON failure is rethrown as the
 * MediaDrmCallbackException built by requestFailed.
 */
package com.rentaria.elevate.mobile.player.player.exo;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.drm.MediaDrmCallbackException;
import com.google.android.exoplayer2.upstream.DataSourceInputStream;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"BooleanMethodIsAlwaysInverted", "WeakerAccess"})
public class RentariaHttpMediaDrmCallback implements MediaDrmCallback {


    /**
     * JSON field of the key response that holds the license.
     */
    private static final String LICENSE = "license";
    private static final String TAG = ApplicationUtils.getTag(RentariaHttpMediaDrmCallback.class);
    /**
     * The maximum number of redirects to follow when executing a request.
     */
    private static final int MAX_MANUAL_REDIRECTS = 5;

    private final HttpDataSource.Factory dataSourceFactory;
    private final String defaultLicenseUrl;
    private final boolean forceDefaultLicenseUrl;
    // Extra headers merged into every key request after Content-Type, so an entry with that name
    // replaces it. Access is synchronized on the map itself.
    private final Map<String, String> keyRequestProperties;

    public RentariaHttpMediaDrmCallback(String defaultLicenseUrl, HttpDataSource.Factory dataSourceFactory) {
        // Key requests use their own licence URL when they give one.
        this(defaultLicenseUrl, /* forceDefaultLicenseUrl= */ false, dataSourceFactory);
    }

    /**
     * @param defaultLicenseUrl          The default license URL. Used for key requests that do not specify
     *                                   their own license URL.
     * @param forceDefaultLicenseUrl     Whether to use {@code defaultLicenseUrl} for key requests that
     *                                   include their own license URL.
     * @param dataSourceFactory          A factory from which to obtain {@link HttpDataSource} instances.
     */
    public RentariaHttpMediaDrmCallback(
            String defaultLicenseUrl, boolean forceDefaultLicenseUrl, HttpDataSource.Factory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
        this.defaultLicenseUrl = defaultLicenseUrl;
        this.forceDefaultLicenseUrl = forceDefaultLicenseUrl;
        this.keyRequestProperties = new HashMap<>();
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request)
            throws MediaDrmCallbackException {
        // The provisioning payload is turned into text with the platform charset and appended to
        // the default URL as a query parameter. The request itself carries an empty body and no
        // extra headers.
        String url = request.getDefaultUrl() + "&signedRequest=" + new String(request.getData());
        try {
            return executePost(dataSourceFactory, url, /* httpBody= */ new byte[0], /* requestProperties= */ null);
        } catch (IOException e) {
            throw requestFailed(url, e);
        }
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws MediaDrmCallbackException {
        Log.d(TAG, "[DRM] executeKeyRequest(): Called");
        String url = request.getLicenseServerUrl();
        // Falls back to the default URL when forced to, or when the request's URL is null or
        // empty.
        if (forceDefaultLicenseUrl || TextUtils.isEmpty(url)) {
            url = defaultLicenseUrl;
        }
        Map<String, String> requestProperties = new HashMap<>();
        // Add standard request properties for supported schemes.
        requestProperties.put("Content-Type", "text/xml");
        // Add additional request properties.
        synchronized (keyRequestProperties) {
            requestProperties.putAll(keyRequestProperties);
        }
        char[] chars = Arrays.toString(request.getData()).toCharArray();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < chars.length; i++) {
            sb.append(Integer.toHexString((int) chars[i]));
        }
        try {
            // The raw request bytes form the body. The reply must be a JSON object with a string
            // license field; otherwise the JSONException is rethrown as a
            // MediaDrmCallbackException.
            byte[] response = executePost(dataSourceFactory, url, request.getData(), requestProperties);
            JSONObject jobj = new JSONObject(new String(response));
            String licence = jobj.getString(LICENSE);
            return Base64.decode(licence, Base64.DEFAULT);
        } catch (IOException | JSONException e) {
            throw requestFailed(url, e);
        }
    }

    /**
     * ExoPlayer takes a failed provision or key request as a MediaDrmCallbackException that
     * carries the request.
     */
    private static MediaDrmCallbackException requestFailed(String url, Exception cause) {
        // Reports zero bytes loaded and no response headers, carrying only the URL and the cause.
        DataSpec dataSpec = new DataSpec(Uri.parse(url));
        return new MediaDrmCallbackException(dataSpec, dataSpec.uri, Collections.<String, List<String>>emptyMap(), 0, cause);
    }

    private static byte[] executePost(HttpDataSource.Factory dataSourceFactory, String url,
                                      byte[] httpBody, Map<String, String> requestProperties) throws IOException {
        // One data source serves the first attempt and every redirect, so the headers are set once
        // and reused on each attempt.
        HttpDataSource dataSource = dataSourceFactory.createDataSource();
        if (requestProperties != null) {
            for (Map.Entry<String, String> requestProperty : requestProperties.entrySet()) {
                dataSource.setRequestProperty(requestProperty.getKey(), requestProperty.getValue());
            }
        }
        // Follow 307/308 redirect responses manually, at most MAX_MANUAL_REDIRECTS times.
        int manualRedirectCount = 0;
        while (true) {
            // Rebuilt on each pass because url changes on a redirect; gzip responses are allowed,
            // and the whole body is read.
            DataSpec dataSpec =
                    new DataSpec(
                            Uri.parse(url),
                            httpBody,
                            /* absoluteStreamPosition= */ 0,
                            /* position= */ 0,
                            /* length= */ C.LENGTH_UNSET,
                            /* key= */ null,
                            DataSpec.FLAG_ALLOW_GZIP);
            DataSourceInputStream inputStream = new DataSourceInputStream(dataSource, dataSpec);
            try {
                return Util.toByteArray(inputStream);
            }catch(HttpDataSource.InvalidResponseCodeException e){
                // The counter rises only on 307 or 308, and the post-increment lets five redirects
                // through; on the sixth, 5 < 5 fails and the exception is rethrown.
                boolean manuallyRedirect =
                        (e.responseCode == 307 || e.responseCode == 308)
                                && manualRedirectCount++ < MAX_MANUAL_REDIRECTS;
                // A missing Location header yields null, and then the original exception is
                // rethrown.
                url = manuallyRedirect ? getRedirectUrl(e) : null;
                if (url == null) {
                    throw e;
                }
            } finally {
                // Closed after every attempt, whether it returned, redirected or failed.
                Util.closeQuietly(inputStream);
            }
        }
    }

    // Looks up the header under the exact key "Location" and takes its first value. It returns
    // null when the headers or that entry are absent or empty.
    private static String getRedirectUrl(HttpDataSource.InvalidResponseCodeException exception) {
        Map<String, List<String>> headerFields = exception.headerFields;
        if (headerFields != null) {
            List<String> locationHeaders = headerFields.get("Location");
            if (locationHeaders != null && !locationHeaders.isEmpty()) {
                return locationHeaders.get(0);
            }
        }
        return null;
    }
}
