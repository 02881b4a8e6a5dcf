/*
 * Supplies the module's CookieJar. Each get() calls cookieJar(), which builds a new
 * CookieManager-backed jar unless the graph reuses an earlier result.
 */
package com.rentaria.elevate.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.CookieJar;

public final class WebModule_CookieJarFactory implements Factory<CookieJar> {
  private final WebModule module;

  public WebModule_CookieJarFactory(WebModule module) {
    this.module = module;
  }

  @Override
  public CookieJar get() {
    return cookieJar(module);
  }

  public static WebModule_CookieJarFactory create(WebModule module) {
    return new WebModule_CookieJarFactory(module);
  }

  public static CookieJar cookieJar(WebModule instance) {
    // A null jar from the module throws a NullPointerException with this message rather than being
    // returned.
    return Preconditions.checkNotNull(instance.cookieJar(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
