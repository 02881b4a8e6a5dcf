/*
 * OkHttp interceptor that moves each request onto the base URL of an AerEndPoint and adds that
 * endpoint's X-MagicID header. The endpoint comes from setAerEndpoint; until both it and its url
 * are non-null, requests go out unchanged. The new URL keeps the original path segments after the
 * new base, and keeps the decoded query.
 */
package com.rentaria.elevate.mobile.authentication;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.api.commons.AerEndPoint;

import java.io.IOException;

import javax.inject.Inject;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AerUrlInterceptor implements Interceptor {

    private AerEndPoint mAerEndpoint;

    @Inject
    public AerUrlInterceptor() {
        // Default constructor
    }

    public void setAerEndpoint(AerEndPoint endpoint) {
        this.mAerEndpoint = endpoint;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // Runs the app component's injection into this instance on every request.
        App.get().getAppComponent().inject(this);
        Request originalRequest = chain.request();
        HttpUrl originalHttpUrl = originalRequest.url();

        // With no endpoint or no url, the request is sent as is and no X-MagicID header is added.
        if (this.mAerEndpoint == null || mAerEndpoint.url == null)
            return chain.proceed(originalRequest);

        Request request = originalRequest.newBuilder()
                .url(buildUpdatedUrl(originalHttpUrl, this.mAerEndpoint.url))
                .addHeader("X-MagicID", mAerEndpoint.magicID)
                .build();

        return chain.proceed(request);
    }

    private HttpUrl buildUpdatedUrl(HttpUrl originalHttpUrl, String baseUrl) {
        // baseUrl must be a well-formed http or https URL, because HttpUrl.parse returns null for
        // anything else.
        HttpUrl newBaseUrl = HttpUrl.parse(baseUrl);

        HttpUrl.Builder builder = newBaseUrl.newBuilder();
        // Get all the path elements in old url and add them to new url
        for (String pathSegment : originalHttpUrl.pathSegments()) {
            builder.addPathSegments(pathSegment);
        }
        // Add the query parameters as well
        builder.query(originalHttpUrl.query());

        // query() takes the decoded query, so the builder encodes it again, and any query on the
        // base URL is replaced.
        return builder.build();
    }
}
