/*
 * Builds the image-download OkHttpClient from a WebModule and a Cache. Each get() asks the Cache
 * Provider first; that Provider can yield null, which the module method accepts by skipping the
 * cache. The module's client result is then checked for null.
 */
package com.rentaria.elevate.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class WebModule_ImageDownloadOkHttpClientFactory implements Factory<OkHttpClient> {
  private final WebModule module;

  /**
   * Looked up on each get(). A null Cache passes through to the module, which then builds the
   * client without a cache.
   */
  private final Provider<Cache> cacheProvider;

  public WebModule_ImageDownloadOkHttpClientFactory(WebModule module,
      Provider<Cache> cacheProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public OkHttpClient get() {
    return imageDownloadOkHttpClient(module, cacheProvider.get());
  }

  public static WebModule_ImageDownloadOkHttpClientFactory create(WebModule module,
      Provider<Cache> cacheProvider) {
    return new WebModule_ImageDownloadOkHttpClientFactory(module, cacheProvider);
  }

  public static OkHttpClient imageDownloadOkHttpClient(WebModule instance, Cache cache) {
    // Only the client is null-checked here; a null Cache argument is allowed.
    return Preconditions.checkNotNull(instance.imageDownloadOkHttpClient(cache), "Cannot return null from a non-@Nullable @Provides method");
  }
}
