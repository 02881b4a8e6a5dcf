/*
 * Supplies an OkHttpClient for injection by taking a Cache, a CookieJar and an AerUrlInterceptor
 * from their providers and passing them to WebModule.okHttpClientAer. The constructor and create
 * only store the module and the three providers, so nothing is built until get runs. Each get call
 * asks every provider again and calls the module method again; the factory keeps no result of its
 * own.
 */
package com.rentaria.elevate.mobile.di;

import com.rentaria.elevate.mobile.authentication.AerUrlInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

public final class WebModule_OkHttpClientAerFactory implements Factory<OkHttpClient> {
  private final WebModule module;

  private final Provider<Cache> cacheProvider;

  private final Provider<CookieJar> cookieJarProvider;

  private final Provider<AerUrlInterceptor> configUrlInterceptorProvider;

  public WebModule_OkHttpClientAerFactory(WebModule module, Provider<Cache> cacheProvider,
      Provider<CookieJar> cookieJarProvider,
      Provider<AerUrlInterceptor> configUrlInterceptorProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
    this.cookieJarProvider = cookieJarProvider;
    this.configUrlInterceptorProvider = configUrlInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Java evaluates arguments left to right, so the cache provider is asked first, then the
    // cookie jar, then the interceptor.
    return okHttpClientAer(module, cacheProvider.get(), cookieJarProvider.get(), configUrlInterceptorProvider.get());
  }

  public static WebModule_OkHttpClientAerFactory create(WebModule module,
      Provider<Cache> cacheProvider, Provider<CookieJar> cookieJarProvider,
      Provider<AerUrlInterceptor> configUrlInterceptorProvider) {
    return new WebModule_OkHttpClientAerFactory(module, cacheProvider, cookieJarProvider, configUrlInterceptorProvider);
  }

  public static OkHttpClient okHttpClientAer(WebModule instance, Cache cache, CookieJar cookieJar,
      AerUrlInterceptor configUrlInterceptor) {
    // If the module method returns null, Dagger's checkNotNull throws a NullPointerException with
    // this message, so get never hands out null.
    return Preconditions.checkNotNull(instance.okHttpClientAer(cache, cookieJar, configUrlInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
