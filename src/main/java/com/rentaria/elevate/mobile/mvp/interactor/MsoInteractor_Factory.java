/*
 * Dagger factory that builds MsoInteractor from a provider of MsoService.
 */
package com.rentaria.elevate.mobile.mvp.interactor;

import com.rentaria.elevate.mobile.api.api.portal.MsoService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MsoInteractor_Factory implements Factory<MsoInteractor> {
  private final Provider<MsoService> msoServiceProvider;

  public MsoInteractor_Factory(Provider<MsoService> msoServiceProvider) {
    this.msoServiceProvider = msoServiceProvider;
  }

  @Override
  public MsoInteractor get() {
    // The service is resolved from its provider on each get(), and each call builds a new
    // interactor.
    return newInstance(msoServiceProvider.get());
  }

  public static MsoInteractor_Factory create(Provider<MsoService> msoServiceProvider) {
    return new MsoInteractor_Factory(msoServiceProvider);
  }

  /**
   * Direct construction, bypassing the provider.
   */
  public static MsoInteractor newInstance(MsoService msoService) {
    return new MsoInteractor(msoService);
  }
}
