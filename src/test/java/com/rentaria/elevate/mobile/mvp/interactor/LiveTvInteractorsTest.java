/*
 * Tests AvailableProductInteractor and ChannelManagementInteractor against a LiveTVService built
 * by Retrofit whose OkHttp client never reaches a network. An interceptor records each request URL
 * in mRequests and answers with a fixed JSON body. Each test builds the service with the answer it
 * needs, calls an interactor and blocks for its first emitted value. It then checks the query
 * parameters sent, and what came back or was handed to the VOD and DVR data managers.
 */
package com.rentaria.elevate.mobile.mvp.interactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.GsonBuilder;
import com.rentaria.elevate.mobile.api.api.LiveTVService;
import com.rentaria.elevate.mobile.api.commons.TVEpisodesMediaResponse;
import com.rentaria.elevate.mobile.api.commons.entities.ProductSubType;
import com.rentaria.elevate.mobile.api.commons.entities.fieldmask.TVSearchEventFieldBitmask;
import com.rentaria.elevate.mobile.api.commons.parse.TypeAdapters;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.vod.VodDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The products read at start-up and by the products timer, and the catch-up episode list, through
 * the MSP's live TV service answering from here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveTvInteractorsTest {

    /**
     * Filled by the interceptor in request order. JUnit 4 makes a new instance for each test
     * method, so every test starts with this list empty.
     */
    private final List<HttpUrl> mRequests = new ArrayList<>();

    @Test
    public void marksTheSubscribedSubTypesAndHandsOnTheVodAndNdvrProducts() {
        // Four products: vod with a vendor and a poster-prefix property, ndvr with a 48-hour
        // retention property, Elevate_CUTV, and svod_movies.
        LiveTVService service = liveTvServiceAnswering("{\"status\":0,\"message\":\"\",\"sysTime\":1,\"products\":["
                + "{\"subType\":\"vod\",\"vendor\":\"mv1\",\"properties\":{\"rentaria.elevate.ott.ux.vod.poster.prefix\":\"https://img.example/\"}},"
                + "{\"subType\":\"ndvr\",\"properties\":{\"product.ndvr.retention.window.hours\":\"48\"}},"
                + "{\"subType\":\"Elevate_CUTV\"},"
                + "{\"subType\":\"svod_movies\"}]}");
        // Both managers are built with null collaborators; the test only reads back the values the
        // interactor stores in them.
        VodDataManager vodDataManager = new VodDataManager(null, null);
        DvrDataManager dvrDataManager = new DvrDataManager(null, null, null, null, null);

        Map<ProductSubType, Boolean> products = new AvailableProductInteractor(service, vodDataManager, dvrDataManager)
                .getAvailableProducts().toBlocking().first();

        assertEquals("act_get_products", mRequests.get(0).queryParameter("cmd"));
        // Five keys although four products were sent: VOD, NDVR and CUTV come back true, while
        // PLTV and RESTART_TV are present as false.
        assertEquals(5, products.size());
        assertTrue(products.get(ProductSubType.VOD));
        assertTrue(products.get(ProductSubType.NDVR));
        assertTrue(products.get(ProductSubType.CUTV));
        assertFalse(products.get(ProductSubType.PLTV));
        assertFalse(products.get(ProductSubType.RESTART_TV));
        // The vod product's poster-prefix property is stored under its vendor name, mv1.
        assertEquals("https://img.example/", vodDataManager.getVendorImagePath("mv1"));
        // The retention property arrives as the string "48" and is read back as the number 48.
        assertEquals(48, dvrDataManager.getDvrRetentionWindow());
    }

    @Test
    public void anNdvrProductWithoutItsRetentionWindowStillCounts() {
        LiveTVService service = liveTvServiceAnswering("{\"status\":0,\"message\":\"\",\"sysTime\":1,\"products\":["
                + "{\"subType\":\"ndvr\",\"properties\":{}}]}");
        // A fresh manager, so the 0 checked below is what it holds when no retention window is
        // given.
        DvrDataManager dvrDataManager = new DvrDataManager(null, null, null, null, null);

        Map<ProductSubType, Boolean> products = new AvailableProductInteractor(service, new VodDataManager(null, null),
                dvrDataManager).getAvailableProducts().toBlocking().first();

        assertTrue(products.get(ProductSubType.NDVR));
        // An empty properties map leaves the retention window at 0 instead of failing the whole
        // product read.
        assertEquals(0, dvrDataManager.getDvrRetentionWindow());
    }

    @Test
    public void asksForCatchUpEpisodesAndReadsTheirPagingDetails() {
        // One event in this page (index 0, count 1) out of a total of 7, with more to fetch.
        LiveTVService service = liveTvServiceAnswering("{\"status\":0,\"message\":\"\",\"sysTime\":1,"
                + "\"resultsInfo\":{\"index\":0,\"count\":1,\"totalCount\":7,\"hasMore\":true},"
                + "\"events\":[{\"id\":\"e1\",\"channelID\":\"c1\",\"seriesID\":\"s1\"}]}");

        // Arguments: series s1, a time window of 1000 to 2000, an empty field bitmask, 50, and
        // "total".
        TVEpisodesMediaResponse response = new ChannelManagementInteractor(service, null)
                .getMediaEpisodeCUTvList("s1", 1000L, 2000L, new TVSearchEventFieldBitmask(0), 50, "total")
                .toBlocking().first();

        HttpUrl request = mRequests.get(0);
        assertEquals("tv_get_episode_list", request.queryParameter("cmd"));
        // eventType=CUTV is added by the interactor itself; it is not among the arguments passed
        // in.
        assertEquals("CUTV", request.queryParameter("eventType"));
        assertEquals("total", request.queryParameter("incl"));
        // totalCount is the size of the whole result (7), not the one event in this page.
        assertEquals(7, response.getPageInfo().getTotalCount());
        assertTrue(response.getPageInfo().hasMore());
        assertEquals("e1", response.getTVMedia().get(0).getId());
    }

    /**
     * The service as the app builds it (Gson with the app's adapters, RxJava 1 calls), with every
     * request answered by the given body.
     */
    private LiveTVService liveTvServiceAnswering(final String body) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    mRequests.add(chain.request().url());
                    return new Response.Builder()
                            .request(chain.request())
                            .protocol(Protocol.HTTP_1_1)
                            .code(200)
                            .message("OK")
                            .body(ResponseBody.create(MediaType.parse("application/json"), body))
                            .build();
                })
                .build();
        // Retrofit requires a base URL ending in a slash. The app's TypeAdapters are registered on
        // Gson so responses parse as they do in the app. The RxJava call adapter returns the
        // Observables that the tests block on.
        return new Retrofit.Builder()
                .baseUrl("https://msp.example/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(TypeAdapters.registerTypeAdapters(new GsonBuilder()).create()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(LiveTVService.class);
    }
}
