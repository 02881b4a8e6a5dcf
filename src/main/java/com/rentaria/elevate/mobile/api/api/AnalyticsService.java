package com.rentaria.elevate.mobile.api.api;

import com.rentaria.elevate.mobile.api.analytics.MetricBaseEvent;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Defines all methods that can be use as analytics service, using Retrofit library
 */
public interface AnalyticsService {

    /**
     * Posts all events
     * @param elists list of events
     * @return call of {@link Response} with {@link Void}
     */
    @POST("aer")
    Call<Response<Void>> postAerRecords(@Body List<MetricBaseEvent> elists);
}
