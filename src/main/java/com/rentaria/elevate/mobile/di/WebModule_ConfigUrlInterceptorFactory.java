/*
 * Builds a ConfigUrlInterceptor by combining a WebModule with a BackdoorConfig. The config comes
 * from another Provider in the graph, and get() fetches it and passes it to the module's
 * configUrlInterceptor method. Any caching is the graph's job; this factory keeps none.
 */
package com.rentaria.elevate.mobile.di;

import com.rentaria.elevate.mobile.authentication.ConfigUrlInterceptor;
import com.rentaria.elevate.mobile.ui.login.model.BackdoorConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WebModule_ConfigUrlInterceptorFactory implements Factory<ConfigUrlInterceptor> {
  private final WebModule module;

  /**
   * Kept as a Provider, so the BackdoorConfig is fetched on each get() rather than when the
   * factory is constructed.
   */
  private final Provider<BackdoorConfig> backdoorConfigProvider;

  public WebModule_ConfigUrlInterceptorFactory(WebModule module,
      Provider<BackdoorConfig> backdoorConfigProvider) {
    this.module = module;
    this.backdoorConfigProvider = backdoorConfigProvider;
  }

  @Override
  public ConfigUrlInterceptor get() {
    // The config is resolved first, then handed to the module, so a failure in that Provider
    // happens before the module is called.
    return configUrlInterceptor(module, backdoorConfigProvider.get());
  }

  public static WebModule_ConfigUrlInterceptorFactory create(WebModule module,
      Provider<BackdoorConfig> backdoorConfigProvider) {
    return new WebModule_ConfigUrlInterceptorFactory(module, backdoorConfigProvider);
  }

  public static ConfigUrlInterceptor configUrlInterceptor(WebModule instance,
      BackdoorConfig backdoorConfig) {
    // A null interceptor from the module raises a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.configUrlInterceptor(backdoorConfig), "Cannot return null from a non-@Nullable @Provides method");
  }
}
