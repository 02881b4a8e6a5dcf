/*
 * Builds the OkHttpClient for Ndvr calls by passing a Cache, a CookieJar and a DvrUrlInterceptor
 * to WebModule.okHttpClientNdvr. The constructor and create only record the module and providers,
 * so nothing is built until get. Each get queries all three providers again and calls the module
 * method again, with no caching inside the factory.
 */
package com.rentaria.elevate.mobile.di;

import com.rentaria.elevate.mobile.authentication.DvrUrlInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

public final class WebModule_OkHttpClientNdvrFactory implements Factory<OkHttpClient> {
  private final WebModule module;

  private final Provider<Cache> cacheProvider;

  private final Provider<CookieJar> cookieJarProvider;

  /**
   * Holds a DvrUrlInterceptor provider even though the field name says config URL interceptor.
   */
  private final Provider<DvrUrlInterceptor> configUrlInterceptorProvider;

  public WebModule_OkHttpClientNdvrFactory(WebModule module, Provider<Cache> cacheProvider,
      Provider<CookieJar> cookieJarProvider,
      Provider<DvrUrlInterceptor> configUrlInterceptorProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
    this.cookieJarProvider = cookieJarProvider;
    this.configUrlInterceptorProvider = configUrlInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Arguments are evaluated left to right: cache first, then cookie jar, then the interceptor.
    return okHttpClientNdvr(module, cacheProvider.get(), cookieJarProvider.get(), configUrlInterceptorProvider.get());
  }

  public static WebModule_OkHttpClientNdvrFactory create(WebModule module,
      Provider<Cache> cacheProvider, Provider<CookieJar> cookieJarProvider,
      Provider<DvrUrlInterceptor> configUrlInterceptorProvider) {
    return new WebModule_OkHttpClientNdvrFactory(module, cacheProvider, cookieJarProvider, configUrlInterceptorProvider);
  }

  public static OkHttpClient okHttpClientNdvr(WebModule instance, Cache cache, CookieJar cookieJar,
      DvrUrlInterceptor configUrlInterceptor) {
    // Dagger's checkNotNull turns a null result into a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.okHttpClientNdvr(cache, cookieJar, configUrlInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
