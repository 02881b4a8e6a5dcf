/*
 * Builds DeviceManagementInteractor instances for Dagger from five Providers, one for each
 * constructor argument. get() asks every provider for a value on each call and passes the values
 * to newInstance in constructor order. create is the static way to build the factory itself from
 * the providers.
 */
package com.rentaria.elevate.mobile.mvp.interactor;

import com.rentaria.elevate.mobile.api.api.portal.DeviceManagementService;
import com.rentaria.elevate.mobile.authentication.AccountAuthenticator;
import com.rentaria.elevate.mobile.ui.login.model.BackdoorConfig;

import dagger.internal.Factory;

import java.util.UUID;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Each get() call produces a new interactor, because newInstance always calls the constructor.
 */
public final class DeviceManagementInteractor_Factory implements Factory<DeviceManagementInteractor> {
  /**
   * Providers are stored rather than values, so dependencies are resolved only when get() runs.
   */
  private final Provider<DeviceManagementService> deviceManagementServiceProvider;

  private final Provider<AccountAuthenticator> authenticatorProvider;

  private final Provider<Retrofit.Builder> samlRetrofitBuilderProvider;

  private final Provider<BackdoorConfig> backdoorConfigProvider;

  private final Provider<UUID> deviceIDProvider;

  public DeviceManagementInteractor_Factory(
      Provider<DeviceManagementService> deviceManagementServiceProvider,
      Provider<AccountAuthenticator> authenticatorProvider,
      Provider<Retrofit.Builder> samlRetrofitBuilderProvider,
      Provider<BackdoorConfig> backdoorConfigProvider,
      Provider<UUID> deviceIDProvider) {
    this.deviceManagementServiceProvider = deviceManagementServiceProvider;
    this.authenticatorProvider = authenticatorProvider;
    this.samlRetrofitBuilderProvider = samlRetrofitBuilderProvider;
    this.backdoorConfigProvider = backdoorConfigProvider;
    this.deviceIDProvider = deviceIDProvider;
  }

  @Override
  public DeviceManagementInteractor get() {
    // Argument order must match the constructor: service, authenticator, SAML Retrofit builder,
    // BackdoorConfig, device UUID.
    return newInstance(deviceManagementServiceProvider.get(), authenticatorProvider.get(), samlRetrofitBuilderProvider.get(), backdoorConfigProvider.get(), deviceIDProvider.get());
  }

  /**
   * Static creation point; it only wraps the providers and resolves none of them.
   */
  public static DeviceManagementInteractor_Factory create(
      Provider<DeviceManagementService> deviceManagementServiceProvider,
      Provider<AccountAuthenticator> authenticatorProvider,
      Provider<Retrofit.Builder> samlRetrofitBuilderProvider,
      Provider<BackdoorConfig> backdoorConfigProvider,
      Provider<UUID> deviceIDProvider) {
    return new DeviceManagementInteractor_Factory(deviceManagementServiceProvider, authenticatorProvider, samlRetrofitBuilderProvider, backdoorConfigProvider, deviceIDProvider);
  }

  /**
   * Direct construction without providers, taking the same five arguments in the same order.
   */
  public static DeviceManagementInteractor newInstance(
      DeviceManagementService deviceManagementService,
      AccountAuthenticator mAuthenticator, Retrofit.Builder samlRetrofitBuilder,
      BackdoorConfig mBackdoorConfig, UUID deviceID) {
    return new DeviceManagementInteractor(deviceManagementService, mAuthenticator, samlRetrofitBuilder, mBackdoorConfig, deviceID);
  }
}
