/*
 * Dagger factory that builds MiscInteractor from a provider of MiscOCPService.
 */
package com.rentaria.elevate.mobile.mvp.interactor;

import com.rentaria.elevate.mobile.api.api.MiscOCPService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MiscInteractor_Factory implements Factory<MiscInteractor> {
  private final Provider<MiscOCPService> serviceProvider;

  public MiscInteractor_Factory(Provider<MiscOCPService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public MiscInteractor get() {
    // The service is resolved from its provider on each get(), and each call builds a new
    // interactor.
    return newInstance(serviceProvider.get());
  }

  public static MiscInteractor_Factory create(Provider<MiscOCPService> serviceProvider) {
    return new MiscInteractor_Factory(serviceProvider);
  }

  /**
   * Direct construction, bypassing the provider.
   */
  public static MiscInteractor newInstance(MiscOCPService mService) {
    return new MiscInteractor(mService);
  }
}
