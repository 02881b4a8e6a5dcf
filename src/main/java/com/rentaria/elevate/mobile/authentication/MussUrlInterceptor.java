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

/**
 * Redirects requests to the configured MUSS url
 * Inject correct auth token to MUSS
 *
 */
public class MussUrlInterceptor implements Interceptor {

	private static final String TAG = ApplicationUtils.getTag(MussUrlInterceptor.class);

	@Inject
	AuthService mAuthService;

	@Inject
	AccountAuthenticator mUserData;

	/**
	 * Static, so the cached token and the user it was fetched for are shared by every instance and
	 * every request thread.
	 */
	private static AuthToken mAuthToken = null;
	private static String mUserName = null;

	private BackdoorConfig configParams;

	@Inject
	public MussUrlInterceptor(BackdoorConfig configParams) {
		this.configParams = configParams;
	}

	@Override
	public Response intercept(final Chain chain) throws IOException {

		// Fields are injected again on each request, so the injected services are always set
		// before they are read below.
		App.get().getAppComponent().inject(this);

		final Request request = chain.request();
		final HttpUrl oldUrl = request.url();

		//check for MUSS configuration
		if ((configParams != null) && (configParams.mussUrl != null)) {

			//retrieve new auth token
			if (mAuthToken == null || mAuthToken.isExpire() || (mUserName != null && !mUserName.equals(mUserData.getUsername()))) {

				String serviceNames = "ndvrService";
				//Get Auth token for MUSS access and autologin
				Log.d(TAG, "Retrieve new auth token");
				// Blocks the calling network thread until the first emission arrives; an error
				// from the call is rethrown out of intercept as an IOException.
				try {
					mAuthToken = mAuthService.getAuthToken(serviceNames)
											   .toBlocking()
											   .first()
											   .getAuth();
				} catch (RuntimeException e) {
					throw new IOException("Failed to retrieve auth token", e);
				}
				mUserName = mUserData.getUsername();
			}

			// A missing token still sends the header, with an empty value.
			String authTokenValue = "";
			if (mAuthToken != null) {
				authTokenValue = mAuthToken.getToken();
			}
			else {
				Log.d(TAG, "Failed to retrieve auth token");
			}

			return chain.proceed(request.newBuilder()
					.url(buildUpdatedUrl(oldUrl, configParams.mussUrl))
					.addHeader("X-Rentaria-Auth-Token", authTokenValue)
					.build());

		}

		//let the original request go through
		return chain.proceed(request);
	}

	private HttpUrl buildUpdatedUrl(HttpUrl url, String mussUrl) {

		// Only the path segments and query of the original request survive; its scheme, host and
		// port are replaced by those of mussUrl, whose own path comes first.
		HttpUrl.Builder builder = HttpUrl.parse(mussUrl).newBuilder();
		for (String segmemt : url.pathSegments()) {
			builder.addPathSegments(segmemt);
		}
		builder.query(url.query());
		return builder.build();
	}
}
