/*
 * Requests a playback URL for a time-shifted event through a fixed command, reusing the
 * TVChannelURLResponse type of live channel URLs. The stream format parameters mirror
 * getTVChannelURL in LiveTVService, and any null argument is omitted.
 */
package com.rentaria.elevate.mobile.api.api;

import com.rentaria.elevate.mobile.api.commons.TVChannelURLResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Defines the endpoints for the Time Shift Service.
 */
public interface TimeShiftTVService {

    @GET("?cmd=tstv_get_playback_url")
    Observable<TVChannelURLResponse> getTVPlaybackURL(
            @Query("type") String recordingType,
            @Query("event") String eventId,
            @Query("proto") String streamingProtocols,
            @Query("cont") String streamingContainer,
            @Query("venc") String videoEncoding,
            @Query("aenc") String audioEncoding,
            @Query("ntwk") String networkOperator
    );
}
