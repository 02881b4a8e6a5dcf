/*
 * Checks that ConfigUrlInterceptor moves each request onto the configured MSP address. A second
 * interceptor, added after it, records the URL it receives and answers at once, so the rewritten
 * request can be inspected without any network.
 */
package com.rentaria.elevate.mobile.authentication;

import static org.junit.Assert.assertEquals;

import com.rentaria.elevate.mobile.ui.login.model.BackdoorConfig;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The MSP address that device registration hands out: each MSP request goes to it, with the
 * request's own path and query after the address's path.
 */
public class ConfigUrlInterceptorTest {

    @Test
    public void requestsGoToTheMspAddressWithTheirPathOnce() throws Exception {
        BackdoorConfig config = new BackdoorConfig();
        config.mspUrl = "https://msp.example/api/";
        List<HttpUrl> sent = new ArrayList<>();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new ConfigUrlInterceptor(config))
                .addInterceptor(chain -> {
                    // OkHttp runs application interceptors in the order they are added, so this
                    // one sees the URL after ConfigUrlInterceptor has changed it.
                    sent.add(chain.request().url());
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("-").body(ResponseBody.create(null, "")).build();
                }).build();

        client.newCall(new Request.Builder().url("https://client-auth.service.example/a/b?cmd=x").build()).execute();

        assertEquals("https://msp.example/api/a/b?cmd=x", sent.get(0).toString());
    }
}
