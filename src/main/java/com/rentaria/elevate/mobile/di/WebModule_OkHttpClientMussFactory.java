/*
 * Builds the OkHttpClient for Muss calls by passing a Cache, a CookieJar and a MussUrlInterceptor
 * to WebModule.okHttpClientMuss. The constructor and create only record the module and providers,
 * so work is deferred until get. Each get queries all three providers again and calls the module
 * method again, without caching the client itself.
 */
package com.rentaria.elevate.mobile.di;

import com.rentaria.elevate.mobile.authentication.MussUrlInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

public final class WebModule_OkHttpClientMussFactory implements Factory<OkHttpClient> {
  private final WebModule module;

  private final Provider<Cache> cacheProvider;

  private final Provider<CookieJar> cookieJarProvider;

  /**
   * Holds a MussUrlInterceptor provider even though the field name says config URL interceptor.
   */
  private final Provider<MussUrlInterceptor> configUrlInterceptorProvider;

  public WebModule_OkHttpClientMussFactory(WebModule module, Provider<Cache> cacheProvider,
      Provider<CookieJar> cookieJarProvider,
      Provider<MussUrlInterceptor> configUrlInterceptorProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
    this.cookieJarProvider = cookieJarProvider;
    this.configUrlInterceptorProvider = configUrlInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Arguments are evaluated left to right: cache first, then cookie jar, then the interceptor.
    return okHttpClientMuss(module, cacheProvider.get(), cookieJarProvider.get(), configUrlInterceptorProvider.get());
  }

  public static WebModule_OkHttpClientMussFactory create(WebModule module,
      Provider<Cache> cacheProvider, Provider<CookieJar> cookieJarProvider,
      Provider<MussUrlInterceptor> configUrlInterceptorProvider) {
    return new WebModule_OkHttpClientMussFactory(module, cacheProvider, cookieJarProvider, configUrlInterceptorProvider);
  }

  public static OkHttpClient okHttpClientMuss(WebModule instance, Cache cache, CookieJar cookieJar,
      MussUrlInterceptor configUrlInterceptor) {
    // Dagger's checkNotNull turns a null result into a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.okHttpClientMuss(cache, cookieJar, configUrlInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
