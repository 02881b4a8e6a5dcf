/*
 * Passes the module's HTTP Cache through as is. It does no null check, because the module returns
 * null when there is no cache directory.
 */
package com.rentaria.elevate.mobile.di;

import dagger.internal.Factory;

import okhttp3.Cache;

public final class WebModule_HttpCacheFactory implements Factory<Cache> {
  private final WebModule module;

  public WebModule_HttpCacheFactory(WebModule module) {
    this.module = module;
  }

  @Override
  public Cache get() {
    return httpCache(module);
  }

  public static WebModule_HttpCacheFactory create(WebModule module) {
    return new WebModule_HttpCacheFactory(module);
  }

  public static Cache httpCache(WebModule instance) {
    // The result is returned unchanged, so callers must handle null, as the client providers do.
    return instance.httpCache();
  }
}
