/*
 * Builds the networking objects the app injects: five named Retrofit instances, each wired to its
 * own named OkHttpClient, plus the Cache, CookieJar, Gson and interceptors those clients share. A
 * request for a named Retrofit first resolves the OkHttpClient with the matching private name,
 * which in turn pulls in the singleton Cache, the CookieJar and one or two interceptors.
 * Everything here is @Singleton except application() and the interceptor-free Gson path, so all
 * API clients share one cookie store and one disk cache. The image client is separate: it has its
 * own dispatcher and timeout, and it uses no cookie jar or interceptors.
 */
package com.rentaria.elevate.mobile.di;

import com.rentaria.elevate.mobile.App;
import com.rentaria.elevate.mobile.api.commons.parse.TypeAdapters;
import com.rentaria.elevate.mobile.authentication.AerUrlInterceptor;
import com.rentaria.elevate.mobile.authentication.ConfigUrlInterceptor;
import com.rentaria.elevate.mobile.authentication.DvrUrlInterceptor;
import com.rentaria.elevate.mobile.authentication.MussUrlInterceptor;
import com.rentaria.elevate.mobile.authentication.UserSessionExpiryInterceptor;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.di.identifiers.ImageDownloadOkClient;
import com.rentaria.elevate.mobile.ui.login.model.BackdoorConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dagger.Provides;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.inject.Named;
import javax.inject.Singleton;

import okhttp3.Cache;
import okhttp3.CookieJar;
import okhttp3.Credentials;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@dagger.Module
public class WebModule {

    /**
     * Log tag, used only when the cookie jar is created.
     */
    private final static String TAG = ApplicationUtils.getTag(WebModule.class);

    public static final String ID_RETROFIT_AER = "retrofitAer";
    public static final String ID_RETROFIT_MUSS = "retrofitMuss";

    /**
     * Client names stay private because only the Retrofit providers in this module refer to them.
     */
    private static final String ID_OK_HTTP_AER = "okHttpClientAer";
    private static final String ID_OK_HTTP_MUSS = "okHttpClientMuss";

    public static final String ID_RETROFIT_NDVR = "retrofitNdvr";
    public static final String ID_RETROFIT_PORTAL = "retrofitPortal";

    public static final String ID_RETROFIT_MSP = "retrofitMsp";

    private static final String ID_OK_HTTP_NDVR = "okHttpClientNdvr";
    private static final String ID_OK_HTTP_PORTAL = "okHttpClientPortal";
    private static final String ID_OK_HTTP_MSP = "okHttpClientMsp";

    private final App app;
    /**
     * Retrofit.Builder.build() fails without a base URL, so the Aer and Muss Retrofits are given
     * this fixed one.
     */
    private static final String DUMMY_URL = "https://dummy_url";
    /**
     * 48 × 1024 × 1024 = 50,331,648 bytes (48 MiB). The product fits in an int before it is
     * widened to long.
     */
    private static final long HTTP_CACHE_SIZE = 48 * 1024 * 1024;
    /**
     * 6 hours converted to 21,600 seconds.
     */
    private static final long IMAGE_CACHE_VALIDITY = TimeUnit.HOURS.toSeconds(6);


    /**
     * The App is kept so httpCache can reach its cache directory and application() can expose it.
     */
    public WebModule(App app) {
        this.app = app;
    }


    /**
     * This provider is unscoped, but it returns the same App held since construction.
     */
    @Provides public App application() {
        return app;
    }

    @Provides
    @Named(ID_RETROFIT_AER)
    @Singleton
    public Retrofit retrofitAer(@Named(ID_OK_HTTP_AER) OkHttpClient okHttpClient, Gson gson) {
        // The Gson converter reads and writes bodies with the shared Gson. The RxJava call adapter
        // lets service methods return RxJava types instead of Call.
        return new Retrofit.Builder().client(okHttpClient).addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).baseUrl(DUMMY_URL).build();
    }

    @Provides
    @Named(ID_RETROFIT_NDVR)
    @Singleton
    public Retrofit retrofitNdvr(@Named(ID_OK_HTTP_NDVR) OkHttpClient okHttpClient, Gson gson) {
        // Uses the same fixed base URL as retrofitMsp and retrofitPortal.
        return new Retrofit.Builder().client(okHttpClient).addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).baseUrl("https://client-auth.service.example/").build();
    }

    @Provides
    @Named(ID_RETROFIT_MUSS)
    @Singleton
    public Retrofit retrofitMuss(@Named(ID_OK_HTTP_MUSS) OkHttpClient okHttpClient, Gson gson) {
        return new Retrofit.Builder().client(okHttpClient).addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).baseUrl(DUMMY_URL).build();
    }


    @Provides
    @Named(ID_RETROFIT_MSP)
    @Singleton
    public Retrofit retrofitMsp(@Named(ID_OK_HTTP_MSP) OkHttpClient okHttpClient, Gson gson) {
        return new Retrofit.Builder().client(okHttpClient).addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).baseUrl("https://client-auth.service.example/").build();
    }

    @Provides
    @Named(ID_RETROFIT_PORTAL)
    @Singleton
    public Retrofit retrofitPortal(@Named(ID_OK_HTTP_PORTAL) OkHttpClient okHttpClient, Gson gson) {
        return new Retrofit.Builder().client(okHttpClient).addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).baseUrl("https://client-auth.service.example/").build();
    }

    @Provides
    @Singleton
    public Retrofit.Builder samlRetrofitPortal(@Named(ID_OK_HTTP_PORTAL) OkHttpClient okHttpClient, Gson gson) {
        return new Retrofit.Builder().client(okHttpClient).addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create());
    }


    @Provides
    @Named(ID_OK_HTTP_AER)
    @Singleton
    public OkHttpClient okHttpClientAer(Cache cache, CookieJar cookieJar, AerUrlInterceptor interceptor) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Force okHttp to use http1.1
        builder.protocols(Arrays.asList(Protocol.HTTP_1_1));
        builder.addInterceptor(interceptor);
        // The cache is null when the app had no cache directory. The client then makes every
        // request over the network.
        if (cache != null) {
            builder.cache(cache);
        }
        // Every client except the image one uses a 20 s connect timeout and 75 s read and write
        // timeouts.
        return builder.cookieJar(cookieJar)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(75, TimeUnit.SECONDS)
                .writeTimeout(75, TimeUnit.SECONDS)
                .build();
    }

    @Provides
    @Named(ID_OK_HTTP_MUSS)
    @Singleton
    public OkHttpClient okHttpClientMuss(Cache cache, CookieJar cookieJar, MussUrlInterceptor interceptor) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Force okHttp to use http1.1
        builder.protocols(Arrays.asList(Protocol.HTTP_1_1));
        builder.addInterceptor(interceptor);
        if (cache != null) {
            builder.cache(cache);
        }
        // This interceptor is added after MussUrlInterceptor, so it sees the request after that
        // interceptor has acted on it. header() replaces any existing Authorization value with a
        // Basic credential built by Credentials.basic.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                String auth = Credentials.basic("USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER");
                Request request = chain.request().newBuilder().header("Authorization", auth).build();
                return chain.proceed(request);
            }
        });
        return builder.cookieJar(cookieJar)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(75, TimeUnit.SECONDS)
                .writeTimeout(75, TimeUnit.SECONDS)
                .build();
    }


    @Provides
    @Named(ID_OK_HTTP_MSP)
    @Singleton
    public OkHttpClient okHttpClientMsp(Cache cache, CookieJar cookieJar, UserSessionExpiryInterceptor interceptor,
                                        ConfigUrlInterceptor configUrlInterceptor) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Application interceptors run in the order they are added. configUrlInterceptor sees each
        // request first and the response last, wrapping the session-expiry interceptor. This
        // client does not restrict protocols, so HTTP/2 may be used.
        builder.addInterceptor(configUrlInterceptor);
        builder.addInterceptor(interceptor);
        if (cache != null) {
            builder.cache(cache);
        }
        return builder.cookieJar(cookieJar)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(75, TimeUnit.SECONDS)
                .writeTimeout(75, TimeUnit.SECONDS)
                .build();
    }


    @Provides
    @Named(ID_OK_HTTP_NDVR)
    @Singleton
    public OkHttpClient okHttpClientNdvr(Cache cache, CookieJar cookieJar, DvrUrlInterceptor interceptor) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Force okHttp to use http1.1
        builder.protocols(Arrays.asList(Protocol.HTTP_1_1));
        builder.addInterceptor(interceptor);
        if (cache != null) {
            builder.cache(cache);
        }
        return builder.cookieJar(cookieJar)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(75, TimeUnit.SECONDS)
                .writeTimeout(75, TimeUnit.SECONDS)
                .build();
    }


    @Provides
    @Named(ID_OK_HTTP_PORTAL)
    @Singleton
    public OkHttpClient okHttpClientPortal(Cache cache, CookieJar cookieJar, UserSessionExpiryInterceptor interceptor) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.addInterceptor(interceptor);
        if (cache != null) {
            builder.cache(cache);
        }
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                String auth = Credentials.basic("USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER");
                Request request = chain.request().newBuilder().header("Authorization", auth).build();
                return chain.proceed(request);
            }
        });
        return builder.cookieJar(cookieJar)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(75, TimeUnit.SECONDS)
                .writeTimeout(75, TimeUnit.SECONDS)
                .build();
    }


    @ImageDownloadOkClient
    @Provides
    @Singleton
    OkHttpClient imageDownloadOkHttpClient(Cache cache) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Asynchronous calls on this client run on a pool of two threads, so at most two downloads
        // proceed at once and the rest wait in the pool's queue. Synchronous execute() calls run
        // on the caller's thread instead.
        builder.dispatcher(new Dispatcher(Executors.newFixedThreadPool(2)));
        if (cache != null) {
            builder.cache(cache);
        }
        // Only the connect timeout is raised, to one minute. Read and write keep OkHttp's
        // defaults, and no cookie jar is attached.
        return builder.connectTimeout(1L, TimeUnit.MINUTES)
                .build();
    }

    @Provides
    @Singleton
    Cache httpCache() {
        // Returns null when getCacheDir() yields null. Every client provider checks for that
        // before calling builder.cache().
        return app.getCacheDir() != null ? new Cache(app.getCacheDir(), HTTP_CACHE_SIZE) : null;
    }

    @Provides
    @Singleton
    CookieJar cookieJar() {
        Log.d(TAG, " --- instantiating Cookie Jar singleton ---");
        // CookieManager keeps cookies in memory only, so they last as long as the process.
        // ACCEPT_ALL stores cookies from any host, not just the one that was requested.
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        // JavaNetCookieJar lets OkHttp use the CookieManager. Since this is a singleton, all five
        // API clients read and write the same cookies.
        return new JavaNetCookieJar(cookieManager);
    }

    @Provides
    @Singleton
    Gson gson() {
        final GsonBuilder builder = new  GsonBuilder();
        // The adapters registered here apply to every Retrofit built in this module, because they
        // all share this Gson.
        return TypeAdapters.registerTypeAdapters(builder).create();
    }

    @Provides
    @Singleton
    UserSessionExpiryInterceptor sessionExpiryInterceptor() {
        // As a singleton, one instance serves both the MSP and Portal clients, so any state it
        // keeps is shared between them.
        return new UserSessionExpiryInterceptor();
    }

    @Provides
    @Singleton
    ConfigUrlInterceptor configUrlInterceptor(BackdoorConfig backdoorConfig) {
        // The Config, DVR and MUSS interceptors all receive the same BackdoorConfig from the
        // graph. The AER interceptor takes none.
        return new ConfigUrlInterceptor(backdoorConfig);
    }

    @Provides
    @Singleton
    DvrUrlInterceptor dvrUrlInterceptor(BackdoorConfig backdoorConfig) {
        return new DvrUrlInterceptor(backdoorConfig);
    }

    @Provides
    @Singleton
    AerUrlInterceptor aerUrlInterceptor() {
        return  new AerUrlInterceptor();
    }

    @Provides
    @Singleton
    MussUrlInterceptor mussUrlInterceptor(BackdoorConfig backdoorConfig) {
        return new MussUrlInterceptor(backdoorConfig);
    }

}
