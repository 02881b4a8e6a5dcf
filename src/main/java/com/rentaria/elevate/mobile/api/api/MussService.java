/*
 * Searches through a path-based endpoint rather than a cmd query, returning a Call that runs only
 * when executed or enqueued.
 */
package com.rentaria.elevate.mobile.api.api;

import com.rentaria.elevate.mobile.api.muss.DvrSearchResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MussService {

    @GET("search/search_ndvr")
    Call<DvrSearchResponse> searchNdvr(@Query("type") String type, @Query("kwds") String keywords, @Query("accountId") String accountId);
}
