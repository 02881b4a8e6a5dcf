/*
 * Singleton OkHttp interceptor that moves each request onto the MSP base URL held in the injected
 * BackdoorConfig. When the config or its mspUrl is null, the request goes out unchanged. Otherwise
 * the original path segments are appended to that base and the query string is copied in its
 * encoded form. mspUrl is read on every request, so changing it on the same config object affects
 * later calls.
 */
package com.rentaria.elevate.mobile.authentication;

import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.ui.login.model.BackdoorConfig;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

@Singleton
public class ConfigUrlInterceptor implements Interceptor {

    private static final String TAG = ApplicationUtils.getTag(ConfigUrlInterceptor.class);

    private BackdoorConfig configParams;

    @Inject
    public ConfigUrlInterceptor(
            BackdoorConfig configParams) {
        this.configParams = configParams;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Request originalRequest = chain.request();
        HttpUrl originalHttpUrl = originalRequest.url();

        // Without an MSP URL there is nothing to redirect to, so the original request proceeds.
        if (this.configParams == null || this.configParams.mspUrl == null) {
            return chain.proceed(originalRequest);
        }

        Request request = originalRequest.newBuilder()
                .url(this.buildUpdatedUrl(originalHttpUrl, this.configParams.mspUrl))
                .build();

        return chain.proceed(request);
    }

    private HttpUrl buildUpdatedUrl(HttpUrl originalHttpUrl, String baseUrl) {

        // mspUrl must parse as an http or https URL, because HttpUrl.parse returns null otherwise.
        HttpUrl newBaseUrl = HttpUrl.parse(baseUrl);

        HttpUrl.Builder builder = newBaseUrl.newBuilder();

        // Get all the path elements in old url and add them to new url
        for (String pathSegment : originalHttpUrl.pathSegments()) {
            builder.addPathSegments(pathSegment);
        }

        // Add the query parameters as well
        builder.encodedQuery(originalHttpUrl.encodedQuery());

        // encodedQuery keeps the caller's escapes, such as %2B, exactly as sent, and a null
        // original query leaves the rebuilt URL with no query.
        return builder.build();
    }
}
