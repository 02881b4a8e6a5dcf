/*
 * OkHttp interceptor that sends requests to the nDVR base URL from BackdoorConfig and adds an auth
 * token header. Before each request it injects its AuthService and AccountAuthenticator. It reuses
 * a token cached in static fields shared by all instances, and blocks on AuthService for a new one
 * when the cache is empty or expired, or was filled for another username. A failed token fetch
 * reaches the OkHttp caller as an IOException. The URL keeps the original path segments after the
 * nDVR base, and keeps the decoded query.
 */
package com.rentaria.elevate.mobile.authentication;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.api.api.AuthService;
import com.rentaria.elevate.mobile.api.commons.entities.AuthToken;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.ui.login.model.BackdoorConfig;

import java.io.IOException;

import javax.inject.Inject;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class DvrUrlInterceptor implements Interceptor {

    private static final String TAG = ApplicationUtils.getTag(DvrUrlInterceptor.class);

    private BackdoorConfig configParams;
    @Inject
    AuthService mAuthService;
    @Inject
    AccountAuthenticator mUserData;

    /**
     * Static, so one cached token serves every DvrUrlInterceptor instance.
     */
    private static AuthToken mAuthToken = null;

    /**
     * Username that the cached token was fetched for, compared with the current account to detect
     * an account switch.
     */
    private static String mUserName = null;

    @Inject
    public DvrUrlInterceptor(
            BackdoorConfig configParams) {
        this.configParams = configParams;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        // Injection fills mAuthService and mUserData, which the token logic below needs.
        App.get().getAppComponent().inject(this);

        Request originalRequest = chain.request();
        HttpUrl originalHttpUrl = originalRequest.url();

        // Without an nDVR base URL, no token is fetched and the request passes through unchanged.
        if (configParams == null || configParams.ndvrUrl == null)
            return chain.proceed(originalRequest);

        try {
            if (mAuthToken == null || mAuthToken.isExpire()) {
                Log.d(TAG, "Retrieve new auth token");
                // toBlocking().first() makes the calling OkHttp thread wait until the first result
                // is emitted.
                mAuthToken = mAuthService.getAuthToken("ndvrService").toBlocking().first().getAuth();
                mUserName = mUserData.getUsername();
            }else if(mUserName != null && !mUserName.equals(mUserData.getUsername())){ // Check on the user name when the app swap from one account to another
                Log.d(TAG, "Retrieve new auth token");
                // Example: a token fetched while user A was signed in, after a switch to user B,
                // differs by name, so a new token is fetched even though the old one has not
                // expired. A null mUserName skips this check.
                mAuthToken = mAuthService.getAuthToken("ndvrService").toBlocking().first().getAuth();
                mUserName = mUserData.getUsername();
            }
        } catch (RuntimeException e) {
            // Wrapping the error as an IOException lets it reach the caller through OkHttp's usual
            // failure path.
            throw new IOException("Failed to retrieve auth token", e);
        }

        // When no token is cached, the header is still sent, with an empty value.
        String apiToken = "";
        if (mAuthToken != null)
            apiToken =  mAuthToken.getToken();
        else {
            Log.d(TAG, "Failed to retrieve auth token");
        }

        Request request = originalRequest.newBuilder()
                .url(buildUpdatedUrl(originalHttpUrl, configParams.ndvrUrl))
                .addHeader("X-Rentaria-Auth-Token", apiToken)
                .build();

        return chain.proceed(request);
    }

    private HttpUrl buildUpdatedUrl(HttpUrl originalHttpUrl, String baseUrl) {
        HttpUrl newBaseUrl = HttpUrl.parse(baseUrl);

        HttpUrl.Builder builder = newBaseUrl.newBuilder();
        // Get all the path elements in old url and add them to new url
        for (String pathSegment : originalHttpUrl.pathSegments()) {
            builder.addPathSegments(pathSegment);
        }
        // Add the query parameters as well
        builder.query(originalHttpUrl.query());

        return builder.build();
    }

}
