/*
 * Dagger factory that builds a ConfigUrlInterceptor from a Provider of BackdoorConfig. get asks
 * the provider for the config on each call and passes it to newInstance, which only calls the
 * constructor. create wraps a provider in a new factory.
 */
package com.rentaria.elevate.mobile.authentication;

import com.rentaria.elevate.mobile.ui.login.model.BackdoorConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConfigUrlInterceptor_Factory implements Factory<ConfigUrlInterceptor> {
  private final Provider<BackdoorConfig> configParamsProvider;

  public ConfigUrlInterceptor_Factory(Provider<BackdoorConfig> configParamsProvider) {
    this.configParamsProvider = configParamsProvider;
  }

  @Override
  public ConfigUrlInterceptor get() {
    return newInstance(configParamsProvider.get());
  }

  public static ConfigUrlInterceptor_Factory create(
      Provider<BackdoorConfig> configParamsProvider) {
    return new ConfigUrlInterceptor_Factory(configParamsProvider);
  }

  public static ConfigUrlInterceptor newInstance(BackdoorConfig configParams) {
    return new ConfigUrlInterceptor(configParams);
  }
}
