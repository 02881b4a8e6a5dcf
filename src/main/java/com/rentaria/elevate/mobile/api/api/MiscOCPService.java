/*
 * Fetches the ratings list through a fixed command, wrapped as an RxJava Observable.
 */
package com.rentaria.elevate.mobile.api.api;

import com.rentaria.elevate.mobile.api.commons.RatingsListResponse;

import retrofit2.http.GET;

import rx.Observable;

public interface MiscOCPService {

    @GET("?cmd=get_ratings_list")
    Observable<RatingsListResponse> getRatingsList();
}
