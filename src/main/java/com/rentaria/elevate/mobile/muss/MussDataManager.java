/*
 * Wraps the blocking MUSS search call in an RxJava 2 Observable. Each subscription sends one
 * request with the keyword search type, the given keywords and the session's account id, then
 * emits the body once or fails. The account id is read when the observable is subscribed to, not
 * when searchNdvr is called.
 */
package com.rentaria.elevate.mobile.muss;

import com.rentaria.elevate.mobile.api.api.MussService;
import com.rentaria.elevate.mobile.api.muss.DvrSearchResponse;
import com.rentaria.elevate.mobile.authentication.UserSessionData;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.Observable;
import retrofit2.Response;

/**
 * Searches the recordings of the logged-in account through MUSS (the unified search service).
 * The request runs when the observable is subscribed to, on the subscriber's thread.
 */
@Singleton
public class MussDataManager {

    private static final String TAG = ApplicationUtils.getTag(MussDataManager.class);

    /**
     * MUSS search type: a keyword search over the recordings.
     */
    private static final String SEARCH_TYPE = "keyword";

    private final MussService mService;
    private final UserSessionData mUserSessionData;

    @Inject
    public MussDataManager(MussService service, UserSessionData userSessionData) {
        mService = service;
        mUserSessionData = userSessionData;
    }

    /**
     * Emits the search answer for the given keywords; an HTTP failure or an empty body is an
     * error.
     */
    public Observable<DvrSearchResponse> searchNdvr(final String keywords) {
        // fromCallable defers the request until subscription, and each new subscriber sends its
        // own request. An exception thrown inside, including the IOException below or one from
        // execute(), reaches onError.
        return Observable.fromCallable(() -> {
            Response<DvrSearchResponse> response = mService
                    .searchNdvr(SEARCH_TYPE, keywords, mUserSessionData.getAccountId())
                    .execute();
            Log.d(TAG, "searchNdvr(" + keywords + ") code " + response.code());
            // A successful HTTP answer with no body is treated like an HTTP failure, so
            // subscribers only ever receive a non-null response.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("NDVR search failed with HTTP " + response.code());
            }
            return response.body();
        });
    }
}
