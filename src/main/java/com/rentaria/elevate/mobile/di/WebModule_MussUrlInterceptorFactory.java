/*
 * Creates a MussUrlInterceptor from a WebModule and a BackdoorConfig. get() resolves the config
 * from its Provider and passes it to the module's mussUrlInterceptor, so every call reflects
 * whatever that Provider currently returns. No interceptor is kept in the factory.
 */
package com.rentaria.elevate.mobile.di;

import com.rentaria.elevate.mobile.authentication.MussUrlInterceptor;
import com.rentaria.elevate.mobile.ui.login.model.BackdoorConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WebModule_MussUrlInterceptorFactory implements Factory<MussUrlInterceptor> {
  private final WebModule module;

  /**
   * The Provider is held rather than its value, so the config is not resolved when the factory is
   * built.
   */
  private final Provider<BackdoorConfig> backdoorConfigProvider;

  public WebModule_MussUrlInterceptorFactory(WebModule module,
      Provider<BackdoorConfig> backdoorConfigProvider) {
    this.module = module;
    this.backdoorConfigProvider = backdoorConfigProvider;
  }

  @Override
  public MussUrlInterceptor get() {
    // The BackdoorConfig is fetched first. If its Provider throws, the module method is never
    // called.
    return mussUrlInterceptor(module, backdoorConfigProvider.get());
  }

  public static WebModule_MussUrlInterceptorFactory create(WebModule module,
      Provider<BackdoorConfig> backdoorConfigProvider) {
    return new WebModule_MussUrlInterceptorFactory(module, backdoorConfigProvider);
  }

  public static MussUrlInterceptor mussUrlInterceptor(WebModule instance,
      BackdoorConfig backdoorConfig) {
    // A null interceptor from the module leads to a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.mussUrlInterceptor(backdoorConfig), "Cannot return null from a non-@Nullable @Provides method");
  }
}
