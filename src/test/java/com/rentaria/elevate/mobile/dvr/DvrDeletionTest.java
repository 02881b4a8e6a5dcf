/*
 * Runs DvrDataManager over an OkHttp client whose interceptor answers every request from answer,
 * so no network is used. answer acts as the NDVR: a POST schedules a series of 102 past recordings
 * and one future one, a GET describes a single recording, and deletions are logged to mDeletions
 * and answered according to their id. Each test builds this state with seriesWithRecordings, then
 * checks the results and the logged requests.
 */
package com.rentaria.elevate.mobile.dvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rentaria.elevate.mobile.api.api.DvrService;
import com.rentaria.elevate.mobile.ui.media.common.model.UserMediaInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Deleting recordings against an NDVR that deletes what it is asked to: one recording, all the
 * recordings of a series (at most 100 ids a request), and a series rule with its schedules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DvrDeletionTest {

    /**
     * Seconds since the epoch, fixed when the class loads; recordings are placed in the past or
     * the future relative to this value.
     */
    private static final long NOW = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());

    /** The deletions the NDVR was asked for, in order. */
    private final List<String> mDeletions = new ArrayList<>();

    private Response answer(Request request) throws Exception {
        String path = request.url().encodedPath();
        // The last path segment, used as the recording id in GETs and in single deletions.
        String id = path.substring(path.lastIndexOf('/') + 1);
        int code = 200;
        String body = "{}";
        if ("POST".equals(request.method())) {
            // The series rule and its recordings: 102 recorded already, one to come.
            JsonArray scheduled = new JsonArray();
            // i runs from 0 to 102, which gives 103 items: r0 to r101, then next.
            for (int i = 0; i <= 102; i++) {
                JsonObject item = new JsonObject();
                item.addProperty("recordingId", i < 102 ? "r" + i : "next");
                scheduled.add(item);
            }
            code = 201;
            body = "{\"status\":\"Success\",\"series\":{\"id\":\"rule1\",\"seriesId\":\"ser1\",\"channelId\":\"c1\"},"
                    + "\"scheduled\":" + scheduled + "}";
        } else if ("GET".equals(request.method())) {
            // next starts an hour from now. Every other recording started two hours ago and, being
            // 1800 s long, ended 90 minutes ago.
            long start = "next".equals(id) ? NOW + 3600 : NOW - 7200;
            body = "{\"recordingId\":\"" + id + "\",\"status\":\"complete\",\"recordingStartTime\":" + start
                    + ",\"recordingEndTime\":" + (start + 1800) + ",\"createdBy\":{\"type\":\"series\",\"id\":\"rule1\"},"
                    + "\"event\":{\"id\":\"e-" + id + "\",\"channelID\":\"c1\",\"seriesID\":\"ser1\",\"title\":\"News\"}}";
        } else if (path.endsWith("/recordings")) {
            Buffer sent = new Buffer();
            request.body().writeTo(sent);
            JsonObject asked = JsonParser.parseString(sent.readUtf8()).getAsJsonObject();
            mDeletions.add(asked.has("series") ? "series " + asked.get("series")
                    : asked.getAsJsonArray("recordingIds").size() + " ids");
            JsonObject out = new JsonObject();
            out.addProperty("status", "Success");
            // Every requested id is reported as deleted; a series request reports none.
            out.add("deletedRecordingIds", asked.has("recordingIds") ? asked.get("recordingIds") : new JsonArray());
            body = out.toString();
        } else {
            // Single deletion: the path is logged, and id gone answers 404, broken answers 500,
            // and any other id answers 200.
            mDeletions.add(path);
            code = "gone".equals(id) ? 404 : "broken".equals(id) ? 500 : 200;
        }
        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(code).message("-")
                .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
    }

    private DvrDataManager seriesWithRecordings() {
        // Every request is answered here without reaching the network, and any failure inside
        // answer becomes an AssertionError.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            try {
                return answer(chain.request());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }).build();
        DvrService service = DvrSeriesRecordingTest.service(client);
        // Only the DvrService is given; the other collaborators are null.
        DvrDataManager dvr = new DvrDataManager(service, null, null, null, null);
        // acc1 is the account id that appears in every request path logged below.
        dvr.startSync("acc1");
        UserMediaInfo media = new UserMediaInfo();
        media.seriesID = "ser1";
        media.channelId = "c1";
        // The POST answer gives the manager rule1 and its 103 items.
        assertTrue(dvr.scheduleSeriesRecording(media, 0, 0, false, false).toBlocking().first().success);
        return dvr;
    }

    @Test
    public void deletingOneRecordingCountsOneAlreadyGoneAsDeleted() {
        DvrDataManager dvr = seriesWithRecordings();
        assertTrue(dvr.deleteRecording("r0").toBlocking().first().success);
        assertNull(dvr.getRecordingById("r0"));
        // A 404 counts as success, because the recording is already gone.
        assertTrue(dvr.deleteRecording("gone").toBlocking().first().success);
        DvrDataManager.DvrDataResult failed = dvr.deleteRecording("broken").toBlocking().first();
        assertFalse(failed.success);
        assertEquals(500, failed.errorCode);
        // Each single deletion is one request to its own path, logged in call order.
        assertEquals("[/account/acc1/recording/r0, /account/acc1/recording/gone, /account/acc1/recording/broken]",
                mDeletions.toString());
    }

    @Test
    public void deletingAllOfASeriesGoesInHundredsAndCancellingItDropsWhatIsToCome() {
        DvrDataManager dvr = seriesWithRecordings();
        assertTrue(dvr.deleteRecordings("ser1", "c1").toBlocking().first().success);
        // The 102 past recordings are sent as 100 ids and then 2; next, which is still to come, is
        // not asked for.
        assertEquals("[100 ids, 2 ids]", mDeletions.toString());
        assertEquals(0, dvr.getSeriesRecording("c1", "ser1").getAllRecordings().size());
        // next remains as the single schedule.
        assertEquals(1, dvr.getSeriesRecording("c1", "ser1").getAllSchedules().size());

        // The rule goes first, then what it scheduled and is still to come.
        mDeletions.clear();
        assertTrue(dvr.deleteSeriesRecording("ser1", "c1").toBlocking().first().success);
        // The rule is deleted by its path first. Then one body request names the rule with status
        // pending, to drop the items it scheduled that are still to come.
        assertEquals("[/account/acc1/series/rule1, series {\"id\":\"rule1\",\"status\":\"pending\"}]", mDeletions.toString());

        // Nothing is asked for a series the app does not know.
        mDeletions.clear();
        // An unknown series gives errorCode -1, and no request is logged.
        assertEquals(-1, dvr.deleteRecordings("other", "c1").toBlocking().first().errorCode);
        assertTrue(mDeletions.isEmpty());
    }
}
