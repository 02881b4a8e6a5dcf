/*
 * Runs DvrDataManager's series scheduling against canned HTTP answers. An OkHttp interceptor
 * answers every request locally: the POST to the account's series path gets the creation body, and
 * any other request gets the single-recording body. The service is built the same way as the
 * app's, so the Gson type adapters and RxJava call adaptation take part in reading both bodies.
 * Afterwards the test reads back the manager's own series and recording lookups, so it only passes
 * if the manager keeps what the server returned.
 */
package com.rentaria.elevate.mobile.dvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.GsonBuilder;
import com.rentaria.elevate.mobile.api.api.DvrService;
import com.rentaria.elevate.mobile.api.commons.parse.TypeAdapters;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;
import com.rentaria.elevate.mobile.ui.media.common.model.UserSeriesRecordingInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Recording a series: the NDVR answers the new rule with the recordings it scheduled, and each of
 * them is read back and kept under the series.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DvrSeriesRecordingTest {

    @Test
    public void keepsTheNewRuleAndItsScheduledRecordings() {
        // The start is in epoch seconds, one hour ahead, so the recording lies in the future. For
        // example, now at 1,700,000,000,000 ms gives a start of 1,700,003,600.
        long start = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + 3600;
        // The status SuccessQuotaWarn is what the assertions expect to become WARN_QUOTA. The
        // scheduled list carries only r7's id, so the recording's details can only come from the
        // second body.
        final String created = "{\"status\":\"SuccessQuotaWarn\","
                + "\"series\":{\"id\":\"rule1\",\"seriesId\":\"ser1\",\"channelId\":\"c1\",\"firstRunOnly\":true},"
                + "\"scheduled\":[{\"recordingId\":\"r7\"}]}";
        // createdBy names the series rule rule1. The event's channel and series ids match the
        // media below, and the end is 1800 s, one half hour, after the start.
        final String recording = "{\"recordingId\":\"r7\",\"status\":\"pending\",\"recordingStartTime\":" + start
                + ",\"recordingEndTime\":" + (start + 1800) + ",\"createdBy\":{\"type\":\"series\",\"id\":\"rule1\"},"
                + "\"event\":{\"id\":\"e7\",\"channelID\":\"c1\",\"seriesID\":\"ser1\",\"title\":\"News\"}}";
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    // Both the method and the exact path must match. A GET to the same path, or a
                    // POST anywhere else, receives the recording body instead.
                    boolean create = "POST".equals(request.method())
                            && request.url().encodedPath().equals("/account/acc1/series");
                    // Creation is answered with 201 and everything else with 200. Both use the
                    // message "OK" and a JSON media type.
                    return new Response.Builder()
                            .request(request)
                            .protocol(Protocol.HTTP_1_1)
                            .code(create ? 201 : 200)
                            .message("OK")
                            .body(ResponseBody.create(MediaType.parse("application/json"), create ? created : recording))
                            .build();
                })
                .build();
        DvrService service = service(client);
        // Only the service is supplied and the other four collaborators are null. The test can
        // only pass if scheduling and the lookups below never reach them.
        DvrDataManager dvrDataManager = new DvrDataManager(service, null, null, null, null);
        // The interceptor expects acc1 in the POST path.
        dvrDataManager.startSync("acc1");
        UserMediaInfo media = new UserMediaInfo();
        media.seriesID = "ser1";
        media.channelId = "c1";
        media.title = "News";

        // Blocks until the first emitted result, so the assertions below read the manager's state
        // only after that result exists.
        DvrDataManager.DvrDataResult result = dvrDataManager
                .scheduleSeriesRecording(media, 2, 5, true, false).toBlocking().first();

        assertTrue(result.success);
        assertEquals(DvrDataManager.DvrDataResult.WARN_QUOTA, result.warnCode);
        // Looks up the series by channel id first and then series id, the same pair set on the
        // media above.
        UserSeriesRecordingInfo series = dvrDataManager.getSeriesRecording("c1", "ser1");
        assertEquals("rule1", series.getId());
        assertEquals(1, series.getAllSchedules().size());
        assertEquals("r7", series.getAllSchedules().get(0).recordingID);
        // The recording fetched for r7 must be flagged as made by a series, matching the series
        // type in its createdBy.
        assertTrue(dvrDataManager.getRecordingById("r7").createBySeries);
    }

    /**
     * The app's NDVR client, as its DI builds it, over the given HTTP client.
     */
    static DvrService service(OkHttpClient client) {
        // The base URL ends in a slash, so Retrofit resolves service paths such as the series path
        // relative to it.
        return new Retrofit.Builder()
                .baseUrl("https://ndvr.example/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(TypeAdapters.registerTypeAdapters(new GsonBuilder()).create()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(DvrService.class);
    }
}
