/*
 * Supplies the AerUrlInterceptor from a WebModule. get() and the static aerUrlInterceptor both
 * call the module's provider, which takes no dependencies.
 */
package com.rentaria.elevate.mobile.di;

import com.rentaria.elevate.mobile.authentication.AerUrlInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WebModule_AerUrlInterceptorFactory implements Factory<AerUrlInterceptor> {
  private final WebModule module;

  public WebModule_AerUrlInterceptorFactory(WebModule module) {
    this.module = module;
  }

  @Override
  public AerUrlInterceptor get() {
    return aerUrlInterceptor(module);
  }

  public static WebModule_AerUrlInterceptorFactory create(WebModule module) {
    return new WebModule_AerUrlInterceptorFactory(module);
  }

  public static AerUrlInterceptor aerUrlInterceptor(WebModule instance) {
    // A null from the module becomes a NullPointerException with this message instead of reaching
    // the caller.
    return Preconditions.checkNotNull(instance.aerUrlInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
