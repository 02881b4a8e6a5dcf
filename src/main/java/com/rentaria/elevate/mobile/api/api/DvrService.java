package com.rentaria.elevate.mobile.api.api;

import com.rentaria.elevate.mobile.api.commons.DvrAccountResponse;
import com.rentaria.elevate.mobile.api.commons.DvrBookmarkOption;
import com.rentaria.elevate.mobile.api.commons.DvrBookmarkResponse;
import com.rentaria.elevate.mobile.api.commons.DvrCreateRecordingResponse;
import com.rentaria.elevate.mobile.api.commons.DvrCreateSeriesRecordingResponse;
import com.rentaria.elevate.mobile.api.commons.DvrDeleteRecordingsOptions;
import com.rentaria.elevate.mobile.api.commons.DvrDeleteRecordingsResponse;
import com.rentaria.elevate.mobile.api.commons.DvrModifyRecordingOptions;
import com.rentaria.elevate.mobile.api.commons.DvrModifySeriesOptions;
import com.rentaria.elevate.mobile.api.commons.DvrPlaybackUrlResponse;
import com.rentaria.elevate.mobile.api.commons.DvrRecordingOptions;
import com.rentaria.elevate.mobile.api.commons.DvrRecordingProtectedOption;
import com.rentaria.elevate.mobile.api.commons.DvrRecordingsResponse;
import com.rentaria.elevate.mobile.api.commons.DvrSeriesResponse;
import com.rentaria.elevate.mobile.api.commons.DvrSeriesUpdateResponse;
import com.rentaria.elevate.mobile.api.commons.DvrUpdateBufferResponse;
import com.rentaria.elevate.mobile.api.commons.entities.Recording;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Defines all methods that can be use as DVR service, using Retrofit library.
 */
public interface DvrService {

    /**
     * Gets account information such as Quota.
     */
    @GET("account/{accountId}/info")
    Call<DvrAccountResponse> getAccount(@Path("accountId") String accountId);

    /**
     * Gets information about a particular recording such as title.
     */
    @GET("account/{accountId}/recording/{recordingId}")
    Call<Recording> getRecording(@Path("accountId") String accountId,
                                 @Path("recordingId") String recordingId);

    /**
     * Gets all recordings belonging to a particular account.
     *
     * @param statuses  Optional statuses to filter recordings for.
     */
    @GET("account/{accountId}/recordings")
    Call<DvrRecordingsResponse> getRecordings(@Path("accountId") String accountId,
                                              @Query("status") List<String> statuses);

    /**
     * Gets all series recordings belonging to a particular account.
     */
    @GET("account/{accountId}/series")
    Call<DvrSeriesResponse> getSeries(@Path("accountId") String accountId);

    /**
     * Creates a recording on an account.
     */
    @POST("account/{accountId}/recording")
    Call<DvrCreateRecordingResponse> createRecording(@Path("accountId") String accountId,
                                                     @Body DvrRecordingOptions recordingOptions);

    /**
     * Creates a series recording on an account.
     */
    @POST("account/{accountId}/series")
    Call<DvrCreateSeriesRecordingResponse> createSeriesRecording(@Path("accountId") String accountId,
                                                                 @Body DvrRecordingOptions recordingOptions);

    /**
     * Deletes a series recording on an account.
     */
    @DELETE("/account/{accountId}/series/{seriesSchedId}")
    Call<Response<Void>> deleteSeriesRecording(@Path("accountId") String accountId,
                                               @Path("seriesSchedId") String seriesSchedId);

    /**
     * Deletes a normal recording.
     */
    @DELETE("account/{accountId}/recording/{recordingId}")
    Call<Response<Void>> deleteRecording(@Path("accountId") String accountId,
                                         @Path("recordingId") String recordingId);

    /**
     * Deletes multiple normal recordings.
     *
     * @param accountId                      User account ID of the recording owner
     * @param deleteRecordingsOptionsRequest Request object containing the recording to delete.
     */
    @HTTP(method = "DELETE", path = "account/{accountId}/recordings", hasBody = true)
    Call<DvrDeleteRecordingsResponse> deleteRecordings(
            @Path("accountId") String accountId,
            @Body DvrDeleteRecordingsOptions deleteRecordingsOptionsRequest);


    /**
     * Modify recording resources.
     */
    @PATCH("account/{accountId}/recording/{recordingId}")
    Call<DvrUpdateBufferResponse> modifyRecording(@Path("accountId") String accountId,
                                                  @Path("recordingId") String recordingId,
                                                  @Body DvrModifyRecordingOptions dvrUpdateBufferOption);

    /**
     * Modify series recording resources.
     */
    @PATCH("account/{accountId}/series/{seriesRecordingId}")
    Call<DvrSeriesUpdateResponse> modifySeriesRecording(@Path("accountId") String accountId,
                                                        @Path("seriesRecordingId") String seriesRecordingId,
                                                        @Body DvrModifySeriesOptions options);


    /**
     * Modify recording resources, protected.
     */
    @PATCH("account/{accountId}/recording/{recordingId}")
    Call<DvrUpdateBufferResponse> setProtected(@Path("accountId") String accountId,
                                               @Path("recordingId") String recordingId,
                                               @Body DvrRecordingProtectedOption protectedOption);

    /**
     * Modify recording resources, bookmark.
     */
    @PATCH("account/{accountId}/recording/{recordingId}")
    Call<DvrBookmarkResponse> setBookmark(@Path("accountId") String accountId,
                                          @Path("recordingId") String recordingId,
                                          @Body DvrBookmarkOption bookmarkOption);


    /**
     * Get all playback urls for a particular DVR recording.
     */
    @GET("account/{accountId}/recording/{recordingId}/playbackurls")
    Call<DvrPlaybackUrlResponse> getRecordingPlaybackUrl(@Path("accountId") String accountId,
                                                         @Path("recordingId") String recordingId);

}
