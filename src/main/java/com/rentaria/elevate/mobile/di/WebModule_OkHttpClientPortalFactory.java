/*
 * Builds the OkHttpClient for portal calls by passing a Cache, a CookieJar and a
 * UserSessionExpiryInterceptor to WebModule.okHttpClientPortal. Unlike the MSP, Aer, Muss and Ndvr
 * client factories, it takes no URL interceptor. The constructor and create only store the module
 * and providers, and each get queries them anew and calls the module method again.
 */
package com.rentaria.elevate.mobile.di;

import com.rentaria.elevate.mobile.authentication.UserSessionExpiryInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

public final class WebModule_OkHttpClientPortalFactory implements Factory<OkHttpClient> {
  private final WebModule module;

  private final Provider<Cache> cacheProvider;

  private final Provider<CookieJar> cookieJarProvider;

  /**
   * Supplies the single interceptor handed to the portal client builder as networkInterceptor.
   */
  private final Provider<UserSessionExpiryInterceptor> networkInterceptorProvider;

  public WebModule_OkHttpClientPortalFactory(WebModule module, Provider<Cache> cacheProvider,
      Provider<CookieJar> cookieJarProvider,
      Provider<UserSessionExpiryInterceptor> networkInterceptorProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
    this.cookieJarProvider = cookieJarProvider;
    this.networkInterceptorProvider = networkInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Arguments are evaluated left to right: cache, then cookie jar, then the expiry interceptor.
    return okHttpClientPortal(module, cacheProvider.get(), cookieJarProvider.get(), networkInterceptorProvider.get());
  }

  public static WebModule_OkHttpClientPortalFactory create(WebModule module,
      Provider<Cache> cacheProvider, Provider<CookieJar> cookieJarProvider,
      Provider<UserSessionExpiryInterceptor> networkInterceptorProvider) {
    return new WebModule_OkHttpClientPortalFactory(module, cacheProvider, cookieJarProvider, networkInterceptorProvider);
  }

  public static OkHttpClient okHttpClientPortal(WebModule instance, Cache cache,
      CookieJar cookieJar, UserSessionExpiryInterceptor networkInterceptor) {
    // A null result from the module method is rejected here with a NullPointerException and this
    // message.
    return Preconditions.checkNotNull(instance.okHttpClientPortal(cache, cookieJar, networkInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
