/*
 * Produces a DvrUrlInterceptor from a WebModule and a BackdoorConfig. The config is supplied
 * through a Provider, and each get() asks that Provider for the current config before calling
 * dvrUrlInterceptor on the module. The factory itself holds no interceptor between calls.
 */
package com.rentaria.elevate.mobile.di;

import com.rentaria.elevate.mobile.authentication.DvrUrlInterceptor;
import com.rentaria.elevate.mobile.ui.login.model.BackdoorConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WebModule_DvrUrlInterceptorFactory implements Factory<DvrUrlInterceptor> {
  private final WebModule module;

  /**
   * Stored unresolved, so the BackdoorConfig dependency is looked up only when get() runs.
   */
  private final Provider<BackdoorConfig> backdoorConfigProvider;

  public WebModule_DvrUrlInterceptorFactory(WebModule module,
      Provider<BackdoorConfig> backdoorConfigProvider) {
    this.module = module;
    this.backdoorConfigProvider = backdoorConfigProvider;
  }

  @Override
  public DvrUrlInterceptor get() {
    // The config is obtained before the module method runs. An exception from its Provider
    // therefore stops creation before the module is reached.
    return dvrUrlInterceptor(module, backdoorConfigProvider.get());
  }

  public static WebModule_DvrUrlInterceptorFactory create(WebModule module,
      Provider<BackdoorConfig> backdoorConfigProvider) {
    return new WebModule_DvrUrlInterceptorFactory(module, backdoorConfigProvider);
  }

  public static DvrUrlInterceptor dvrUrlInterceptor(WebModule instance,
      BackdoorConfig backdoorConfig) {
    // checkNotNull turns a null result into a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.dvrUrlInterceptor(backdoorConfig), "Cannot return null from a non-@Nullable @Provides method");
  }
}
