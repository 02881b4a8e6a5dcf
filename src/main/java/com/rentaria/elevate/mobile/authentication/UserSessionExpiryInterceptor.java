/*
 * Passes every request down the chain, buffers the whole response body, and decides whether the
 * session must be renewed: either the locally stored idle deadline has passed, or the JSON body
 * carries a numeric status of 101. When renewal is needed it logs in again with the stored
 * credentials, stores a new idle deadline in the shared UserSessionData, and sends the original
 * request once more. The login outcome travels from the subscriber back to refreshToken through
 * mTokenRefreshed. Without valid credentials or after a failed login, the caller gets the buffered
 * copy of the first response.
 */
package com.rentaria.elevate.mobile.authentication;

import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.api.api.AuthService;
import com.rentaria.elevate.mobile.api.commons.LoginResponse;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.utils.error_handler.BaseErrorHandler;
import com.rentaria.elevate.mobile.utils.rx.BaseSubscriber;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealResponseBody;

import rx.schedulers.Schedulers;

/**
 * Intercepts all calls to backend API and parses response to see if reauthentication is required.
 *
 */
public class UserSessionExpiryInterceptor implements Interceptor {

	private static final int RESPONSE_CODE_NO_SESSION = 101;
	private static final String TAG = ApplicationUtils.getTag(UserSessionExpiryInterceptor.class);
	private static final String KEY_STATUS = "status";
	@Inject
	AuthService mAuthService;
	@Inject
	AccountAuthenticator mUserData;
	@Inject
	UserSessionData userSession;
	@Inject
	UUID deviceID;
	/**
	 * Set by the login subscriber's onNext or onError and read by refreshToken right after
	 * subscribe returns.
	 */
	private boolean mTokenRefreshed = false;


	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		Response response = chain.proceed(request);
		// Reading the stream consumes the body, so the bytes are kept both for parsing and for a
		// replacement response the caller can still read.
		byte[] responseBytes = extract(response.body().byteStream());
		Response interceptedResponse = copyResponse(response, responseBytes);
		// Injection must come before isRefreshRequired, which reads userSession.
		App.get()
				.getAppComponent().inject(this);

		boolean requiresTokenRefresh = isRefreshRequired(request, responseBytes);
		if (requiresTokenRefresh) {
			interceptedResponse = refreshToken(request, interceptedResponse, chain);
		}
		return interceptedResponse;
	}

	/**
	 * Reads to end of stream in 3072-byte chunks; the whole body is held in memory, and an empty
	 * body yields a zero-length array.
	 */
	private static byte[] extract(InputStream stream) throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[3072];
		int len;
		while ((len = stream.read(buffer, 0, buffer.length)) != -1) {
			byteArrayOutputStream.write(buffer, 0, len);
		}
		byteArrayOutputStream.flush();
		return byteArrayOutputStream.toByteArray();
	}

	private boolean isRefreshRequired(Request request, byte[] previousResponseBody) throws IOException {
		boolean requiresTokenRefresh;
		// local session timeout is not checked for login requests.
		if (!request.url()
				.toString()
				.contains("cmd=login")
				&& userSession.getNextLoginMillis() > 0 && System.currentTimeMillis() >= userSession.getNextLoginMillis()) {
			//check for local session timeout
			requiresTokenRefresh = true;
			Log.d(TAG, "Session expired, need to relogin!");
		}
		else if (previousResponseBody != null && previousResponseBody.length != 0) {
			// Lenient parsing tolerates slightly malformed JSON; only a top-level object is
			// inspected, and nested values are skipped whole.
			JsonReader jsonReader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(previousResponseBody)));
			jsonReader.setLenient(true);
			if (jsonReader.peek() == JsonToken.BEGIN_OBJECT) {
				jsonReader.beginObject();
				int status = -1;
				// The last numeric status key wins, matched case-insensitively; a quoted value
				// such as "101" is skipped, leaving -1. Example: {"status":101,"data":{}} yields
				// 101, so a refresh is required.
				while (jsonReader.hasNext()) {
					String name = jsonReader.nextName();
					if (KEY_STATUS.equalsIgnoreCase(name)) {
						if (jsonReader.peek() == JsonToken.NUMBER) {
							status = jsonReader.nextInt();
							Log.d(TAG, "Interceptor parser retrieved response status code : " + status);
						}
						else {
							jsonReader.skipValue();
						}
					}
					else {
						jsonReader.skipValue();
					}
				}
				jsonReader.endObject();
				requiresTokenRefresh = status == RESPONSE_CODE_NO_SESSION;
			}
			else {
				requiresTokenRefresh = false;
			}
		}
		else {
			requiresTokenRefresh = false;
		}
		return requiresTokenRefresh;
	}

	private Response refreshToken(Request request, Response response, Chain chain) throws IOException {
		Log.d(TAG, "refreshToken()");

		// let's check if our credentials are available
		if (!mUserData.hasValidUserData()) {
			// One reload is attempted; if the data is still invalid, the next check returns the
			// buffered first response.
			mUserData.reloadCredentials();
		}

		if (!mUserData.hasValidUserData()) {
			Log.e(TAG, "Refresh token necessary but invalid stored user data... returning original response.");
			return response;

		}

		// Locks on this interceptor so concurrent requests that each see an expired session log in
		// one after another, not in parallel.
		synchronized (this) {
			Log.d(TAG, "Trying to refresh session...");
			// Both schedulers are immediate, so the subscription runs on the calling thread and
			// the mTokenRefreshed check below depends on the subscriber having run before
			// subscribe returns.
			mAuthService.login(mUserData.getUsername(), mUserData.getPassword(), "Android " + Build.VERSION.RELEASE, deviceID.toString())
					.subscribeOn(Schedulers.immediate())
					.observeOn(Schedulers.immediate())
					.subscribe(createLoginSubscriber());
		}

		if (mTokenRefreshed) {
			Log.d(TAG, "Token refresh successful. Retrying request..");
			// The retried response is returned as is, without buffering or a second status check,
			// so at most one refresh happens per call.
			return chain.proceed(createRetryRequest(request));
		}

		Log.e(TAG, "Token refresh failed...");
		return response;
	}

	private BaseSubscriber<LoginResponse> createLoginSubscriber() {
		return new BaseSubscriber<LoginResponse>(new BaseErrorHandler<>(null)) {
			@Override
			public void onError(Throwable e) {
				super.onError(e);
				Log.e(TAG, "login failed " + e.getMessage(), e);
				mTokenRefreshed = false;
			}

			@Override
			public void onNext(LoginResponse loginResponse) {
				super.onNext(loginResponse);
				// Status 100 or 0 counts as success; any other status makes refreshToken return
				// the original response.
				mTokenRefreshed = loginResponse.getStatus() == 100 || loginResponse.getStatus() == 0;
				long nextLoginMillis = -1;
				if (loginResponse.getConfig() != null) {
					Log.d(TAG, "Refresh session - success...");
					try {
						// Example: timeToIdleSeconds "600" gives 600000 ms, so the deadline is now
						// + 600000 - 30000, renewing 30 seconds before the idle limit. A parse
						// failure keeps -1, disabling the local check.
						long timeToIdle = TimeUnit.SECONDS.toMillis(Long.parseLong(loginResponse.getConfig()
								.getTimeToIdleSeconds()));
						nextLoginMillis = System.currentTimeMillis() + timeToIdle - TimeUnit.SECONDS.toMillis(30L);
					}
					catch (Exception e) {
						Log.e(TAG, "Failed to parse loginResponse.getConfig().getTimeToIdleSeconds() ", e);
					}
				}
				// Written even when config is absent, which resets the deadline to -1.
				userSession.setNextLoginMillis(nextLoginMillis);
			}

		};
	}

	private Request createRetryRequest(Request request) {
		// Keeps the same URL, headers and body; the copy is what chain.proceed sends again.
		return request.newBuilder()
				.build();
	}

	private Response copyResponse(Response response, final byte[] responseBody) throws IOException {
		// Code, headers and other fields come from the original response; only the body is
		// replaced by the buffered bytes with the original content type.
		return response.newBuilder()
				.body(RealResponseBody.create(response.body()
						.contentType(), responseBody))
				.build();
	}
}
