/*
 * Builds the OkHttpClient used for MSP calls by passing a Cache, a CookieJar, a
 * UserSessionExpiryInterceptor and a ConfigUrlInterceptor to WebModule.okHttpClientMsp.
 * Construction and create only store the module and providers. On each get, every provider is
 * queried afresh and the module method is called again. This is the only client factory here that
 * takes both an expiry interceptor and a URL interceptor.
 */
package com.rentaria.elevate.mobile.di;

import com.rentaria.elevate.mobile.authentication.ConfigUrlInterceptor;
import com.rentaria.elevate.mobile.authentication.UserSessionExpiryInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

public final class WebModule_OkHttpClientMspFactory implements Factory<OkHttpClient> {
  private final WebModule module;

  private final Provider<Cache> cacheProvider;

  private final Provider<CookieJar> cookieJarProvider;

  /**
   * Supplies the module method's networkInterceptor argument, separate from the config URL
   * interceptor stored next.
   */
  private final Provider<UserSessionExpiryInterceptor> networkInterceptorProvider;

  private final Provider<ConfigUrlInterceptor> configUrlInterceptorProvider;

  public WebModule_OkHttpClientMspFactory(WebModule module, Provider<Cache> cacheProvider,
      Provider<CookieJar> cookieJarProvider,
      Provider<UserSessionExpiryInterceptor> networkInterceptorProvider,
      Provider<ConfigUrlInterceptor> configUrlInterceptorProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
    this.cookieJarProvider = cookieJarProvider;
    this.networkInterceptorProvider = networkInterceptorProvider;
    this.configUrlInterceptorProvider = configUrlInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Providers are queried in argument order (cache, cookie jar, expiry interceptor, URL
    // interceptor), and the order of the values must match okHttpClientMsp's parameters.
    return okHttpClientMsp(module, cacheProvider.get(), cookieJarProvider.get(), networkInterceptorProvider.get(), configUrlInterceptorProvider.get());
  }

  public static WebModule_OkHttpClientMspFactory create(WebModule module,
      Provider<Cache> cacheProvider, Provider<CookieJar> cookieJarProvider,
      Provider<UserSessionExpiryInterceptor> networkInterceptorProvider,
      Provider<ConfigUrlInterceptor> configUrlInterceptorProvider) {
    return new WebModule_OkHttpClientMspFactory(module, cacheProvider, cookieJarProvider, networkInterceptorProvider, configUrlInterceptorProvider);
  }

  public static OkHttpClient okHttpClientMsp(WebModule instance, Cache cache, CookieJar cookieJar,
      UserSessionExpiryInterceptor networkInterceptor,
      ConfigUrlInterceptor configUrlInterceptor) {
    // A null from the module method becomes a NullPointerException with this message rather than
    // reaching the caller.
    return Preconditions.checkNotNull(instance.okHttpClientMsp(cache, cookieJar, networkInterceptor, configUrlInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
